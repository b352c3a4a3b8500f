/*
 * Shows a tab bar over a ViewPager of pages whose titles and urls come from the application's
 * hot-module configuration. initConfig runs before the adapter is built: it takes the key list as
 * tab titles and collects the configured url for each key in order. MyFragmentAdapter then gets
 * the titles and urls, and the TabLayout takes its tab labels from the pager. When no keys are
 * loaded yet, it asks the app to fetch config data and the pager starts with empty lists.
 */
package com.sky.good.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.adapter.MyFragmentAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页上方推荐频道页面
 */
public class HotModuleActivity extends SwipeBackConsumerActivity implements View.OnClickListener {


    private final String TAG=HotModuleActivity.class.getSimpleName();
    private MyFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabs;
    private TextView back;
    private Toolbar mToolbar;
    private List<String> pageTitles;
    private List<String> fragmentUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hotmodule);
        //避免toolbar工具栏与状态栏重叠
        mToolbar=getView(R.id.my_toolbar);
        immersionBar.titleBarMarginTop(R.id.appbar);

        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        if(bar != null){
            bar.setDisplayHomeAsUpEnabled(true);
        }


        Log.d(TAG, "onCreate: ");
        mViewPager=getView(R.id.mymessage_view);
        mTabs=getView(R.id.mymessage_tablayout);
        pageTitles=new ArrayList<>();
        fragmentUrls=new ArrayList<>();

        // Must run before the adapter is created, since it replaces pageTitles and fills the
        // fragmentUrls that the adapter receives.
        initConfig();

        mAdapter=new MyFragmentAdapter(getSupportFragmentManager(),pageTitles);
        mAdapter.addUrls(fragmentUrls);

        mViewPager.setAdapter(mAdapter);
        //绑定tabLayout与ViewPager 如此一来TablayoutTab标签就自带 viewpager的标题信息了
        mTabs.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow acts, going back; every item is reported as handled.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    /**
     * 中间件向服务器请求页面标签和frgment渲染的数据源url
     */
    private void initConfig(){
        Log.d(TAG, "initConfig: "+mApp.getHotModuleKeys());
        if(ArrayUtil.isValidate(mApp.getHotModuleKeys())){
            //载入标题+url的映射关系
            pageTitles=mApp.getHotModuleKeys();
            int size=pageTitles.size();
            for (int i=0;i<size;i++){
                String key=pageTitles.get(i);
                if(mApp.getHotModuleConfig().containsKey(key))
                    fragmentUrls.add(mApp.getHotModuleConfig().get(key));
            }
        }
        else {
            // The lists stay empty here; this method does not read the keys again after the
            // request.
            mApp.getConfigData();
        }
    }

}
