/*
 * A video player with its own layout that keeps a cover image visible until the first frame is
 * drawn. Touch control is turned off: double taps do nothing, and swipes cannot change position,
 * volume or brightness. loadThumbImage records the cover URL and default resource, so
 * startWindowFullscreen can load the same cover into the fullscreen player. setViewShowState stops
 * the parent from hiding the cover. onSurfaceUpdated hides it by setting visibility directly,
 * going around that block.
 */
package com.sky.good.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.sky.good.R;
import com.sky.good.utils.imageloader.ImageLoaderUtil;

public class EmptyControlVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "EmptyControlVideoPlayer";
    /**
     * Set by each constructor. loadThumbImage uses its application context for image loading.
     */
    Context mContext;
    //必备构造函数
    public EmptyControlVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        this.mContext = context;
        Log.d(TAG, "EmptyControlVideoPlayer: ");
    }

    public EmptyControlVideoPlayer(Context context) {
        super(context);
        this.mContext = context;
        Log.d(TAG, "EmptyControlVideoPlayer: ");
    }

    public EmptyControlVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        Log.d(TAG, "EmptyControlVideoPlayer: ");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }

    ImageView mThumbImage;
    @Override
    protected void init(Context context) {
        super.init(context);
        // loadThumbImage loads the cover into this view.
        mThumbImage = findViewById(R.id.thumbImage);
        // In state -1, normal or error, no frame is playing, so the cover is forced visible.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        Log.d(TAG, "init: ");
    }

    @Override
    protected void touchDoubleUp() {
        //不需要 double 事件
    }

    /**
     * 滑动过程中，关闭滑动操作。
     * */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // super runs first and may set these flags from the swipe. Clearing them afterwards
        // cancels any seek, volume or brightness change.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸滑动调节进度、声音、亮度
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /**
     * Remembered so startWindowFullscreen can load the same cover again. Null and 0 until
     * loadThumbImage is called.
     */
    String mThumbUrl;
    int mDefaultRes;
    /**
     * 加载首帧图片
     * */
    public void loadThumbImage(String url,int defaultRes){
        mThumbUrl = url;
        mDefaultRes = defaultRes;
        ImageLoaderUtil.getInstance().loadImage(mContext.getApplicationContext(), url,defaultRes, mThumbImage);
    }

    /**
     * 全屏时将对应处理参数逻辑赋给全屏播放器
     * @param context                  上下文
     * @param actionBar                是否有actionBar
     * @param statusBar                是否有状态栏
     * @return                         实例
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast expects the fullscreen copy to be this class. Loading the remembered cover into
        // it means fullscreen shows the same image until its first frame.
        EmptyControlVideoPlayer emptyControlVideo = (EmptyControlVideoPlayer) gsyBaseVideoPlayer;
        emptyControlVideo.loadThumbImage(mThumbUrl,mDefaultRes);
        return gsyBaseVideoPlayer;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        //第一帧来了，隐藏第一帧的图片
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            // Set directly, because setViewShowState drops any non-visible request for this
            // layout.
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 封面布局只允许被设置为显示，不被父类隐藏
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Only requests to hide or remove the cover are dropped. Showing it, and changes to any
        // other view, go on to the parent.
        if(view == mThumbImageViewLayout &&visibility!=View.VISIBLE){
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        super.onClick(v);
    }

}
