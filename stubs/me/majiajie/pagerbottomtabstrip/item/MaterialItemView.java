// Stands in for PagerBottomTabStrip's MaterialItemView: a tab with icon (R.id.icon), title and message dot.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialItemView extends FrameLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mMessage;
    private int mDrawable, mCheckedDrawable, mDefaultColor, mCheckedColor;

    public MaterialItemView(Context context) {
        this(context, null);
    }

    public MaterialItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setId(com.sky.good.R.id.icon);
        box.addView(mIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(mTitle);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMessage = new View(context);
        mMessage.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dp(16);
        lp.topMargin = dp(4);
        addView(mMessage, lp);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void initialization(String title, int drawable, int checkedDrawable, int defaultColor, int checkedColor, int messageColor) {
        mDrawable = drawable;
        mCheckedDrawable = checkedDrawable;
        mDefaultColor = defaultColor;
        mCheckedColor = checkedColor;
        mTitle.setText(title);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(messageColor);
        mMessage.setBackground(dot);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        int color = checked ? mCheckedColor : mDefaultColor;
        mIcon.setImageResource(checked ? mCheckedDrawable : mDrawable);
        mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mTitle.setTextColor(color);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setHasMessage(boolean hasMessage) {
        mMessage.setVisibility(hasMessage ? VISIBLE : GONE);
    }

    /** Called when the checked tab is tapped again. */
    public void onRepeat() {
    }
}
