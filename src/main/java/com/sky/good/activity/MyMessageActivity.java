package com.sky.good.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.fragment.MyMessageFragment;

/**
 * 我的消息：收到的评论（第 0 页）与我发出的评论（第 1 页）两个标签
 */
public class MyMessageActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initToolbar();
        setToolbarTitle(R.string.str_mymessage_title);

        final String[] titles = getResources().getStringArray(R.array.str_mymessage_tabs);
        ViewPager viewPager = getView(R.id.mymessage_view);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyMessageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) getView(R.id.mymessage_tablayout)).setupWithViewPager(viewPager);
    }
}
