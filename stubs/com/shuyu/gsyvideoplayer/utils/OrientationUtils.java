// Stands in for GSYVideoPlayer's OrientationUtils: turns the activity to landscape and back, by tap or by the sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private boolean mLand;
    /** Set when the screen was turned by hand; the sensor waits until the device matches it. */
    private boolean mByHand;

    /**
     * The player argument is ignored in this stub, which only turns the activity; the library's
     * OrientationUtils also works with the player it is given.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN) return;
                boolean land = (angle > 60 && angle < 120) || (angle > 240 && angle < 300);
                boolean port = angle < 30 || angle > 330;
                if (land == mLand && (land || port)) mByHand = false;
                else if (!mByHand && (land || port)) setLand(land);
            }
        };
        mListener.enable();
    }

    private void setLand(boolean land) {
        mLand = land;
        mActivity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setEnable(boolean enable) {
        if (enable) mListener.enable();
        else mListener.disable();
    }

    public void resolveByClick() {
        mByHand = true;
        setLand(!mLand);
    }

    public void backToProtVideo() {
        if (!mLand) return;
        mByHand = true;
        setLand(false);
    }

    public void releaseListener() {
        mListener.disable();
    }
}
