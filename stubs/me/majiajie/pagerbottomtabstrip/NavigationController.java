// Stands in for PagerBottomTabStrip's NavigationController: selection, titles, message dots, ViewPager binding.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.MaterialItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<MaterialItemView> mItems;
    private final List<OnTabItemSelectedListener> mListeners = new ArrayList<>();
    private ViewPager mViewPager;
    private int mSelected = -1;

    NavigationController(List<MaterialItemView> items) {
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        if (!items.isEmpty()) select(0);
    }

    private void select(int index) {
        if (index == mSelected) {
            mItems.get(index).onRepeat();
            for (OnTabItemSelectedListener l : mListeners) l.onRepeat(index);
            return;
        }
        int old = mSelected;
        mSelected = index;
        for (int i = 0; i < mItems.size(); i++) mItems.get(i).setChecked(i == index);
        if (mViewPager != null) mViewPager.setCurrentItem(index, false);
        for (OnTabItemSelectedListener l : mListeners) l.onSelected(index, old);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mSelected && position < mItems.size()) select(position);
            }
        });
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListeners.add(listener);
    }

    public void setTitle(int index, String title) {
        mItems.get(index).setTitle(title);
    }

    public void setHasMessage(int index, boolean hasMessage) {
        mItems.get(index).setHasMessage(hasMessage);
    }
}
