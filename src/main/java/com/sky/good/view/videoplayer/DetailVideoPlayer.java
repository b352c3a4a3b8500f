/*
 * A standard video player that logs its UI state changes and passes three of them to an optional
 * IChangeUICallback: entering preparing, a tap toggling the controls, and hiding all widgets. Each
 * hook runs the parent's logic first and then calls the callback, so listeners see the UI after
 * the change. With no callback set, it behaves like the parent plus logging, except that the back
 * button is shown only in fullscreen.
 */
package com.sky.good.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class DetailVideoPlayer extends StandardGSYVideoPlayer {
    private static final String TAG="DetailVideoPlayer";
    public void setChangeCallback(IChangeUICallback changeCallback) {
        mChangeCallback = changeCallback;
    }

    /**
     * May stay null. Every method that forwards to it checks it for null first, so
     * setChangeCallback is optional.
     */
    public IChangeUICallback mChangeCallback;

    //必备构造函数
    public DetailVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DetailVideoPlayer(Context context) {
        super(context);
    }

    public DetailVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        Log.d(TAG, "setStateAndUi: "+state);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Runs after the parent has laid out the normal state, so this setting wins. The back
        // button is visible in fullscreen and gone inline.
        setViewShowState(getBackButton(), mIfCurrentIsFullscreen ? VISIBLE : GONE);
        Log.d(TAG, "changeUiToNormal: ");
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Log.d(TAG, "changeUiToPlayingShow: ");
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Log.d(TAG, "changeUiToPreparingShow: ");
        if(mChangeCallback!=null){
            mChangeCallback.onChangeUiToPreparingShowCallback();
        }

    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        Log.d(TAG, "changeUiToCompleteShow: ");

    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        Log.d(TAG, "changeUiToCompleteClear: ");
    }

    /**
     * 单击触发的事件
     */
    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        Log.d(TAG, "onClickUiToggle: ");

        // Reads the bottom bar after super has toggled it, so isBottomShow gives the new state.
        // True means the controls are now showing. Nothing is sent if the bottom container is
        // null.
        if(mChangeCallback!=null&&mBottomContainer!=null){
            mChangeCallback.onClickUiToggleCallback(mBottomContainer.getVisibility()==VISIBLE);
        }

    }

    @Override
    protected void resolveUIState(int state) {
        super.resolveUIState(state);
        Log.d(TAG, "resolveUIState: " + state);
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Called after super, so the listener runs once the widgets are already hidden.
        if(mChangeCallback!=null){
            mChangeCallback.hideAllWidgetCallback();
        }
        Log.d(TAG, "hideAllWidget: ");
    }

    /**
     * Receives the three UI changes this player forwards. Each one arrives after the parent has
     * acted, so an implementation can react to the change but cannot stop it.
     */
    public interface IChangeUICallback{
        void onChangeUiToPreparingShowCallback();
        void onClickUiToggleCallback(boolean isBottomShow);
        void hideAllWidgetCallback();
    }

}
