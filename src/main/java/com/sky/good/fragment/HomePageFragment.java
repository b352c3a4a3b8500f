/*
 * Builds the home screen: a toolbar with a search entry and a hot-module menu action, above a tab
 * strip bound to a ViewPager of child fragments whose titles and default tab come from the
 * application's config bean. The view is inflated once and kept in mFragmentView; later
 * onCreateView calls detach it from its old parent and return the same instance. If the config is
 * not loaded yet, the fragment registers itself as the application's config listener, and
 * initConfigStatus builds the pager adapter once the data arrives. Refresh requests from
 * MainActivity, and reselecting the current tab, are forwarded to the child fragment the pager is
 * showing.
 */
package com.sky.good.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.good.MainActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.activity.HotModuleActivity;
import com.sky.good.activity.SearchViewActivity;
import com.sky.good.adapter.MyFragmentAdapter;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class HomePageFragment extends BaseFragment implements PriceApplication.IConfigInitListener, View.OnClickListener, MainActivity.IRefreshData {
    private TextView tvSearch;
    private Toolbar mToolbar;
    private TabLayout tabs;
    private ViewPager vpFragment;

    private String TAG = HomePageFragment.class.getSimpleName();
    private MyFragmentAdapter fragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: bundle:"+savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu: ");
        // 清除以前渲染的menu
        mToolbar.getMenu().clear();
        // The clear removes the items inflated straight into the toolbar in onCreateView, so the
        // search menu is not shown twice once it is inflated here as well.
        inflater.inflate(R.menu.mytoolbar_menu_search,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The hot-module item records an analytics event before opening its screen.
        if(item.getItemId()==R.id.action_hotmodule_icon){
            MobclickAgent.onEvent(getActivity(), "hotmodule");
            Intent intent = new Intent(getActivity(),HotModuleActivity.class);
            startActivityLeftIn(intent);
        }
        // Returns true for every item, so any item counts as handled even though only the
        // hot-module one acts.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: inflater:"+inflater+" | bundle:"+savedInstanceState);
        // The view is built only the first time; on later calls the cached tree goes to the else
        // branch below.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_homepage, container, false);

            mToolbar = getView(R.id.my_toolbar);
            //设置此属性让menu显示
            setHasOptionsMenu(true);
            ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
            mToolbar.inflateMenu(R.menu.mytoolbar_menu_search);
            mToolbar.setTitle("");
            tvSearch = mToolbar.findViewById(R.id.tv_search);
            tvSearch.setOnClickListener(this);

            tabs = getView(R.id.mytabs);
            vpFragment = getView(R.id.vp_fragment);

            // With the config ready, the tabs are built at once. Otherwise they are built in
            // initConfigStatus when the application calls back.
            if(mApp.getConfigBean() != null){
                initViewConfig();
            }else{
                // 设置完成配置数据后回调监听
                // 处理保存
                if(savedInstanceState!=null && mApp.getConfigBean() == null){
                    mApp.setConfigInitListener(this);
                    mApp.getConfigData();
                }else{
                    Log.d(TAG, "onCreateView: getConfigBean is null");
                    mApp.setConfigInitListener(this);
                }
            }
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.d(TAG, "onTabSelected: "+tab.getText());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Log.d(TAG, "onTabUnselected: "+tab.getText());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Log.d(TAG, "onTabReselected: "+tab.getText());
                    // Reselecting a tab refreshes that page. The cast needs every page fragment to
                    // implement IRefreshData.
                    MainActivity.IRefreshData currFragment = (MainActivity.IRefreshData)fragmentAdapter.getCurrentFragment(vpFragment.getCurrentItem());
                    if(currFragment!=null){
                        currFragment.refreshData();
                    }

                }
            });

        } else {
            // A cached view may still be attached to the container it had before, and must be
            // removed before it is returned for a new parent.
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }


        }
        return mFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: "+outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshData(){
        if(fragmentAdapter!=null){
            // Does nothing until initViewConfig has created the adapter; after that it refreshes
            // only the page at the pager's current position.
            ProductSwipeFragment currFragment = (ProductSwipeFragment)fragmentAdapter.getCurrentFragment(vpFragment.getCurrentItem());
            if(currFragment!=null){
                currFragment.refreshData();
            }
        }
    };

    @Override
    public void refresh(MainActivity.IRefreshComplete Iresult){
        if(fragmentAdapter!=null){
            // Same lookup as refreshData, passing the completion callback on to the page.
            ProductSwipeFragment currFragment = (ProductSwipeFragment)fragmentAdapter.getCurrentFragment(vpFragment.getCurrentItem());
            if(currFragment!=null){
                currFragment.refresh(Iresult);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initConfigStatus(boolean isInitConfig) {
        Log.d(TAG, "initConfigStatus: ");
        // The flag is ignored; the tabs are built whenever the callback fires, and the config bean
        // must be non-null by then.
        initViewConfig();
    }

    private void initViewConfig(){
        Log.d(TAG, "initViewConfig: ");
        List<String> titles = mApp.getConfigBean().getHomepage().getTitles();
        // The config index counts from 1, so a default of 2 selects pager position 1, the second
        // tab.
        int curIndex = mApp.getConfigBean().getHomepage().getDefaultHomeIndex()-1;

        fragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), titles);
        vpFragment.setAdapter(fragmentAdapter);
        // The true argument makes the tabs rebuild themselves when the adapter's data changes.
        tabs.setupWithViewPager(vpFragment,true);
        vpFragment.setCurrentItem(curIndex);
        // Posted so the tab views exist and have been laid out. The private TabLayout fields are
        // read by reflection, under their names in the design library the app ships with, on any
        // SDK level. If a field is missing, the exception is caught and the tabs keep their
        // default look.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String mTabStrip4name = "slidingTabIndicator";
                    String title4name = "textView";
                    Field mTabStripField = tabs.getClass().getDeclaredField(mTabStrip4name);
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabs);

                    // Gap of 12 dp on each side of a tab, converted to pixels.
                    int tabMargin = DensityUtil.dip2px(getContext(), 12);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField(title4name);
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is cleared so the tab's width can be set to exactly the text
                        // width below.
                        tabView.setPadding(0, 0, 0, 0);
                        mTextView.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.NORMAL));
                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet. measure(0, 0)
                        // passes UNSPECIFIED specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Example: text measured at 120 px with a 36 px margin gives a 120 px tab
                        // and indicator, with 36 px of space on each side.
                        params.width = width;
                        params.leftMargin = tabMargin;
                        params.rightMargin = tabMargin;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        // Only the search text view is registered with this listener, and it opens the search
        // screen.
        if(view.getId()==R.id.tv_search){
            Intent intent = new Intent(getActivity(),SearchViewActivity.class);
            startActivityLeftIn(intent);
        }
    }
}
