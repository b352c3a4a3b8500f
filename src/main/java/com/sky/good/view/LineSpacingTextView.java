package com.sky.good.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;

/**
 * TextView for the two-line buy buttons: the line spacing that TextView also puts below the last
 * line is taken off the bottom padding, so wrapped text is not too tall and centred text sits in
 * the middle.
 */
public class LineSpacingTextView extends AppCompatTextView {

    public LineSpacingTextView(Context context) {
        super(context);
    }

    @Override
    public int getCompoundPaddingBottom() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0)
            return super.getCompoundPaddingBottom();
        int last = layout.getLineCount() - 1;
        int extra = layout.getLineBottom(last) - layout.getLineBaseline(last) - getPaint().getFontMetricsInt().descent;
        return super.getCompoundPaddingBottom() - Math.max(extra, 0);
    }
}
