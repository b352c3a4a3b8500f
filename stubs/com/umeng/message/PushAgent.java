// Stands in for Umeng push's PushAgent: no push channel; registration hands back this install's own token.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * The token is a random UUID kept in this app's preferences rather than one issued by the Umeng
 * push service, so no push ever arrives.
 */
public class PushAgent {
    private static PushAgent sAgent;
    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sAgent == null) sAgent = new PushAgent(context);
        return sAgent;
    }

    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
