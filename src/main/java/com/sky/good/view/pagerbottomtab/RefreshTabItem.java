/*
 * Spins this tab's icon without end each time onRepeat is called, until stopAnimation ends it. The
 * animator is built on the first onRepeat and reused after that.
 */
package com.sky.good.view.pagerbottomtab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.sky.good.R;

import me.majiajie.pagerbottomtabstrip.item.MaterialItemView;

public class RefreshTabItem extends MaterialItemView{

    /**
     * Null until the first onRepeat, so stopAnimation must check for null before touching it.
     */
    ObjectAnimator mAnimator;
    public RefreshTabItem(@NonNull Context context) {
        super(context);
    }

    public RefreshTabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshTabItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRepeat() {
        super.onRepeat();
        if(mAnimator==null){
            mAnimator = ObjectAnimator.ofFloat(findViewById(R.id.icon), "Rotation", 0.0F, -360.0F);
            // Repeats without end, so it spins one turn per second until stopAnimation
            // ends it.
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimator.setDuration(1000);
            mAnimator.setInterpolator(new LinearInterpolator());
        }
        //动画没有执行时
        if(!mAnimator.isStarted()){
            // Starting only when not already running keeps a second onRepeat from restarting the
            // spin from zero.
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        if(mAnimator==null) return;
        if(mAnimator.isStarted()){
            // end() moves the rotation to its final value of -360 degrees, which looks the same as
            // the starting angle, so the icon stops upright.
            mAnimator.end();
        }
    }
}
