// Stands in for PagerBottomTabStrip's PageNavigationView: a row of material tab items; child i is item i.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.MaterialItemView;

public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialBuilder material() {
        return new MaterialBuilder();
    }

    public class MaterialBuilder {
        private final List<Object[]> mItems = new ArrayList<>();
        private int mDefaultColor = Color.GRAY;
        private int mMessageColor = Color.RED;

        public MaterialBuilder addItem(int drawableRes, int checkedDrawableRes, String title, int checkedColor) {
            mItems.add(new Object[]{drawableRes, checkedDrawableRes, title, checkedColor});
            return this;
        }

        public MaterialBuilder setDefaultColor(int color) {
            mDefaultColor = color;
            return this;
        }

        public MaterialBuilder setMessageBackgroundColor(int color) {
            mMessageColor = color;
            return this;
        }

        public NavigationController build() {
            removeAllViews();
            List<MaterialItemView> views = new ArrayList<>();
            for (Object[] item : mItems) {
                MaterialItemView view = new MaterialItemView(getContext());
                view.initialization((String) item[2], (Integer) item[0], (Integer) item[1],
                        mDefaultColor, (Integer) item[3], mMessageColor);
                addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                views.add(view);
            }
            return new NavigationController(views);
        }
    }
}
