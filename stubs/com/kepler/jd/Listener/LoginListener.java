// Stands in for JD Kepler's LoginListener: the JD sign-in callbacks.
package com.kepler.jd.Listener;

public interface LoginListener {
    void authSuccess();

    void authFailed(int errCode);
}
