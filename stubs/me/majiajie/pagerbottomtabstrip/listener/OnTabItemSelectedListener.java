// Stands in for PagerBottomTabStrip's OnTabItemSelectedListener: tab selection and repeat-tap callbacks.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
