package com.sky.good.activity;

import android.os.Bundle;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.fragment.ProductSwipeFragment;

/**
 * 站内链接 vc=articlelist 打开的文章列表：标题 title，列表地址 url
 */
public class ArticleListActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        initToolbar();
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.article_list, ProductSwipeFragment.newInstance(getIntent().getStringExtra("url"), title))
                .commitAllowingStateLoss();
    }
}
