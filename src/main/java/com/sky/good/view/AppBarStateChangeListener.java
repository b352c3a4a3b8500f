/*
 * Turns AppBarLayout offset callbacks into EXPANDED, COLLAPSED or IDLE and calls onStateChanged
 * only when that state differs from the last one.
 */
package com.sky.good.view;

import android.support.design.widget.AppBarLayout;

/**
 * 把 AppBarLayout 的偏移回调变成 展开/折叠/中间 三种状态，状态变化时才回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starting at IDLE means a first callback in the middle of the range reports nothing.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a scroll range of 300, offset 0 is EXPANDED, -150 is IDLE and -300 is COLLAPSED.
        State state = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
