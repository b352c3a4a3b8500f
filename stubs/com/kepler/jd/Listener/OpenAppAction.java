// Stands in for JD Kepler's OpenAppAction: the status of opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
