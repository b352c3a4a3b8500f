// Stands in for GSYVideoPlayer's GSYVideoManager: the shared mute flag and the back key out of fullscreen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    /** Kept for the sound, which this player does not make. */
    private boolean mNeedMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }

    /** Leaves fullscreen if the activity shows a fullscreen player; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        View full = ((Activity) context).findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (!(full instanceof GSYBaseVideoPlayer)) return false;
        ((GSYBaseVideoPlayer) full).clearFullscreenLayout();
        return true;
    }
}
