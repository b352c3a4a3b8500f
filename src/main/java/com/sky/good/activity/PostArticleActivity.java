/*
 * Hosts a ProductSwipeFragment for the CHANNEL_SHAIDAN channel in a swipe-back activity; the
 * fragment gets the "pageButtonIndex" intent extra, or -1 when that extra is absent.
 */
package com.sky.good.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.fragment.ProductSwipeFragment;

public class PostArticleActivity extends SwipeBackConsumerActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postarticle);

        ProductSwipeFragment mainFragment = ProductSwipeFragment.newInstance(ProductSwipeFragment.CHANNEL_SHAIDAN, getIntent().getIntExtra("pageButtonIndex", -1));
        // commitAllowingStateLoss lets the commit run even after state was saved, at the risk of
        // losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.post_list, mainFragment).commitAllowingStateLoss();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
