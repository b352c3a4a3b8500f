/*
 * Builds bottom-tab pages from an array of fragment class names. Each fragment is created by
 * reflection the first time its position is requested, then cached in a parallel array so later
 * calls return the same instance. The page count is the length of the class-name array.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sky.good.fragment.ProductSwipeFragment;

public class BottomFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Tab名称定义的Key
     */
    private static final String BUNDLE_KEY_TABITEM = "TABITEM_NAME";

    private Context mContext;

    /**
     * Fully qualified fragment class names; index i becomes page i.
     */
    private String[] mFragmentClassName;

    /**
     * Same length as the name array; a null slot means that page has not been built yet.
     */
    private Fragment[] mFragments;

    /**
     * 构造
     *
     * @param fragmentManager
     * @param fragmentClassName 用一个全局数组变量来接收，后边做相应的操作
     */
    public BottomFragmentAdapter(FragmentManager fragmentManager, Context context, String[] fragmentClassName) {
        super(fragmentManager);
        mContext = context;
        mFragmentClassName = fragmentClassName;
        mFragments = new Fragment[mFragmentClassName.length];
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = mFragments[position];

        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_TABITEM, mFragmentClassName[position]);
            // Only ProductSwipeFragment pages get the extra channelId argument; other classes
            // receive only their own class name.
            if(mFragmentClassName[position].equals(ProductSwipeFragment.class.getName())){
                bundle.putInt("channelId", 2);
            }
            fragment = Fragment.instantiate(mContext, mFragmentClassName[position],
                    bundle);
            mFragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentClassName.length;
    }

}
