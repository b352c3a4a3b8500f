// Stands in for JD Kepler's KeplerApiManager: no JD; logs the web page it was asked to open, sign-in keeps a plain flag.
package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final String TAG = "KeplerApiManager";
    private static final int STATUS_OPENED = 3;
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    private boolean mLogin;

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public static void asyncInitSdk(Application application, String appKey, String keySecret) {
        Log.i(TAG, "init");
    }

    public void checkLoginState(ActionCallBck callBck) {
        if (mLogin) callBck.onDateCall(0, "login");
        else callBck.onErrCall(-1, "not login");
    }

    public void login(Activity activity, LoginListener listener) {
        mLogin = true;
        listener.authSuccess();
    }

    public void cancelAuth(Context context) {
        mLogin = false;
    }

    /** Opens web addresses only; anything else fails as a page it cannot open. */
    public void openJDUrlPage(String url, KeplerAttachParameter param, Context context, OpenAppAction action, int timeout) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw new IllegalArgumentException("not a web address: " + url);
        Log.i(TAG, "open " + url + " (" + param + ")");
        action.onStatus(STATUS_OPENED);
    }
}
