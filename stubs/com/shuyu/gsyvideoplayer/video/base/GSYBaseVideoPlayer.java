// Stands in for GSYVideoPlayer's GSYBaseVideoPlayer: the player view, its states, callbacks, gestures and
// fullscreen. Nothing is decoded or drawn: a started video goes through preparing to playing at once.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.sky.good.R;

import java.io.File;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener {
    protected static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;
    /** The id of a fullscreen player in its activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mChangePosition, mChangeVolume, mBrightness;
    protected RelativeLayout mThumbImageViewLayout;
    protected ViewGroup mBottomContainer, mTopContainer;
    protected View mStartButton, mLoadingView;
    private View mBackButton, mFullscreenButton;
    private TextView mTitleTextView;
    GSYBaseVideoPlayer mFullPlayer;
    private GSYBaseVideoPlayer mOriginPlayer;
    private String mUrl, mTitle;
    private VideoAllCallBack mVideoAllCallBack;
    private boolean mIsTouchWiget;
    private float mDownX;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void resolveUIState(int state);

    protected abstract void onClickUiToggle();

    protected abstract void hideAllWidget();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mLoadingView = findViewById(R.id.loading);
        mTitleTextView = findViewById(R.id.title);
        for (View v : new View[]{mStartButton, mBackButton, mFullscreenButton}) {
            if (v != null) v.setOnClickListener(this);
        }
        View surface = findViewById(R.id.surface_container);
        if (surface == null) return;
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownX = e.getX();
                mChangePosition = mChangeVolume = mBrightness = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Only which of the three a swipe changes is recorded here, and no position,
                // volume or brightness actually changes; the library applies the swipe as the
                // finger moves.
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(e2.getX() - e1.getX()), Math.abs(e2.getY() - e1.getY()));
                    if (mChangeVolume && mVideoAllCallBack != null)
                        mVideoAllCallBack.onTouchScreenSeekVolume(mUrl, mTitle, GSYBaseVideoPlayer.this);
                }
                return true;
            }
        });
        surface.setOnTouchListener((v, e) -> (mIsTouchWiget || mIfCurrentIsFullscreen) && detector.onTouchEvent(e));
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        Debuger.printfLog(getClass().getSimpleName() + " state " + state);
        resolveUIState(state);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void touchDoubleUp() {
        clickStartIcon();
    }

    /** Decides what a swipe changes: position (across), volume (right half) or brightness (left half). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (absDeltaX > slop && absDeltaX >= absDeltaY) {
            mChangePosition = true;
        } else if (absDeltaY > slop) {
            if (mDownX > getWidth() / 2f) mChangeVolume = true;
            else mBrightness = true;
        }
    }

    /** Called by a renderer when a frame arrives; there is none here. */
    public void onSurfaceUpdated(Surface surface) {
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** One row plays at a time here, so the row's tag and position are not needed. */
    public void setPlayTag(String playTag) {
    }

    public void setPlayPosition(int playPosition) {
    }

    /** The player never turns the screen by itself here; OrientationUtils does. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    /**
     * cacheWithPlay, cachePath and mapHeadData are ignored in this stub; the library uses them to
     * cache the video while it plays and to send the headers with its request.
     */
    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            return;
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        // This post stands in for the library's asynchronous prepare. It checks the fullscreen
        // copy first because entering fullscreen before the post runs moves the preparing state
        // there. It stops if that player has left preparing in the meantime.
        new Handler(Looper.getMainLooper()).post(() -> {
            GSYBaseVideoPlayer player = mFullPlayer != null ? mFullPlayer : this;
            if (player.mCurrentState != CURRENT_STATE_PREPAREING) return;
            player.setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, player);
        });
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PAUSE);
    }

    /**
     * seek is ignored here because nothing plays; in the library, true means seeking back to the
     * position saved at pause.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /**
     * Only the state goes back to normal here; the library's release also frees the shared media
     * player.
     */
    public void release() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume(false);
        else if (mCurrentState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) clearFullscreenLayout();
            else startWindowFullscreen(getContext(), true, true);
        } else if (v == mBackButton && mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
        }
    }

    /** Covers the activity's content with a new player of this class, in the same state. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = (Activity) context;
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(FULLSCREEN_ID);
        full.mOriginPlayer = this;
        mFullPlayer = full;
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mIsTouchWiget = mIsTouchWiget;
        if (full.mTitleTextView != null) full.mTitleTextView.setText(mTitle);
        // The actionBar argument is ignored in this stub; in the library, true also hides the
        // activity's action bar.
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** On a fullscreen player: removes it and hands its state back to the player it came from. */
    public void clearFullscreenLayout() {
        GSYBaseVideoPlayer origin = mOriginPlayer;
        if (origin == null) return;
        mOriginPlayer = null;
        origin.mFullPlayer = null;
        ((ViewGroup) getParent()).removeView(this);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        origin.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, origin);
    }
}
