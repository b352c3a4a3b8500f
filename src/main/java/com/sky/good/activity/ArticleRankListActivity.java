package com.sky.good.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.sky.good.R;
import com.sky.good.adapter.MyFragmentAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ArticleBean;
import com.sky.good.utils.ViewControllerNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内链接 vc=articleranklist 打开的排行榜：每个榜单一个标签页，打开时选中点击的榜单
 */
public class ArticleRankListActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_rank_list);
        initToolbar();
        setToolbarTitle(getIntent().getStringExtra(ArticleBean.KEY_RANKLIST_PAGETITLE));

        List<String> titles = getIntent().getStringArrayListExtra(ArticleBean.KEY_RANKLIST_TABTITLES);
        List<String> pageUrls = getIntent().getStringArrayListExtra(ArticleBean.KEY_RANKLIST_PAGEURLS);
        if (titles == null) titles = new ArrayList<>();
        // 榜单链接本身是 vc=articleranklist 的站内链接，列表地址在它的 url 参数里
        List<String> urls = new ArrayList<>();
        if (pageUrls != null) {
            for (String url : pageUrls) {
                urls.add(new ViewControllerNavigation(url).getTargetUrl());
            }
        }
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), titles);
        adapter.addUrls(urls);
        ViewPager viewPager = getView(R.id.ranklist_viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) getView(R.id.ranklist_tablayout)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra(ArticleBean.KEY_RANKLIST_SELECTEDINDEX, 0));
    }
}
