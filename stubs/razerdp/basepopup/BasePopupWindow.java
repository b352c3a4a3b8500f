// Stands in for BasePopup 1.x BasePopupWindow: a full-window popup over android.widget.PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final View mAnimaView;

    public BasePopupWindow(Context context) {
        mContext = context;
        View popupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, getClickToDismissView());
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public Context getContext() {
        return mContext;
    }

    /** Off: neither a touch outside nor the back key closes it. */
    public void setDismissWhenTouchOutside(boolean dismiss) {
        mPopupWindow.setOutsideTouchable(dismiss);
        mPopupWindow.setFocusable(dismiss);
    }

    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(listener);
        }
    }

    protected Animation getTranslateAnimation(int fromY, int toY, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(durationMillis);
        return animation;
    }

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) mAnimaView.startAnimation(animation);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        // This stub closes the popup at once, whereas BasePopupWindow can run an exit animation
        // before dismissing.
        mPopupWindow.dismiss();
    }
}
