// Stands in for JD Kepler's ActionCallBck: the answer to a login-state check.
package com.kepler.jd.Listener;

public interface ActionCallBck {
    boolean onDateCall(int code, String msg);

    boolean onErrCall(int code, String msg);
}
