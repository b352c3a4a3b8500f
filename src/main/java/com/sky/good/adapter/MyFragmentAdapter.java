/*
 * Pager adapter that builds one ProductSwipeFragment per page title, creating it on first request
 * and caching it by position. A page gets a URL-based fragment when a URL list set through addUrls
 * has an entry for its position, and a position-based one otherwise. Both kinds also receive the
 * page title.
 */
package com.sky.good.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sky.good.fragment.ProductSwipeFragment;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    private List<String> pageTitles;

    private List<String> fragmentUrls;

    public MyFragmentAdapter(FragmentManager fm, List<String> pagetitles) {
        super(fm);
        // Sized once from the title count given here.
        fragments = new Fragment[pagetitles.size()];
        this.pageTitles = pagetitles;
    }

    /**
     * Only affects pages not yet built, since cached fragments are never recreated.
     */
    public void addUrls(List<String> urls){
        this.fragmentUrls = urls;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            if(fragmentUrls != null && fragmentUrls.size() > position){
                fragments[position] = ProductSwipeFragment.newInstance(fragmentUrls.get(position),getPageTitle(position));
            }else {
                fragments[position] = ProductSwipeFragment.newInstance(position,getPageTitle(position));
            }

        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    /**
     * Returns null for an out-of-range position or for a page that has not been built yet.
     */
    public Fragment getCurrentFragment(int position){
        if(position < 0 || position >= fragments.length){
            return null;
        }
        return this.fragments[position];
    }
}
