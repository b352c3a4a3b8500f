// Stands in for GSYVideoPlayer's Debuger: a switch for the player's debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void printfLog(String log) {
        if (sDebug) Log.d("GSYVideoPlayer", log);
    }
}
