// Stands in for BadgeView's QBadgeView: a small view over the target's parent drawing the number (-1 = dot).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private View mTarget;
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private int mOffsetX, mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws over the target in its parent's overlay and follows its layout. */
    public Badge bindTarget(View target) {
        mTarget = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        place();
        return this;
    }

    private void place() {
        if (mTarget == null) return;
        int h = (int) (mNumber < 0 ? 8 * mDensity : mPaint.getTextSize() + 6 * mDensity);
        int w = mNumber < 0 ? h : Math.max(h, (int) (mPaint.measureText(String.valueOf(mNumber)) + 10 * mDensity));
        Rect box = new Rect(mTarget.getLeft(), mTarget.getTop(), mTarget.getRight(), mTarget.getBottom());
        Rect out = new Rect();
        Gravity.apply(mGravity, w, h, box, mOffsetX, mOffsetY, out, mTarget.getLayoutDirection());
        layout(out.left, out.top, out.right, out.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) return;
        float r = getHeight() / 2f;
        mPaint.setColor(Color.RED);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, mPaint);
        if (mNumber > 0) {
            mPaint.setColor(Color.WHITE);
            // Numbers are drawn exactly as given here, whereas QBadgeView by default shows large
            // counts (over 99) as "99+".
            canvas.drawText(String.valueOf(mNumber), getWidth() / 2f, r - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mNumber = badgeNum;
        place();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = (int) (isDpValue ? offsetX * mDensity : offsetX);
        mOffsetY = (int) (isDpValue ? offsetY * mDensity : offsetY);
        place();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub and the badge just disappears, whereas
        // QBadgeView can play a hide animation when the flag is true.
        setBadgeNumber(0);
    }
}
