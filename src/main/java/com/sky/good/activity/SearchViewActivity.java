package com.sky.good.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.IItemClickListener;
import com.sky.good.adapter.SimpleStringAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ConfigBean;
import com.sky.good.bean.SeachPagerBean;
import com.sky.good.fragment.ProductSwipeFragment;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.SpUtils;
import com.sky.good.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 首页搜索：关键词搜索（历史记录可再用、可清空）和配置里的搜索导航，结果是分页的文章列表
 */
public class SearchViewActivity extends SwipeBackConsumerActivity implements View.OnClickListener {
    private static final int PAGER_DEFAULTLINE = 2;
    private static final int PAGER_SPANCOUNT = 4;

    private EditText mSearch;
    private View laySearchHome, laySearchResult, tvHistoryTitle, ivHistoryClear;
    private List<String> mHistoryDatas;
    private LinkedHashSet<String> distintSet;  //防止历史搜索条目出现重复
    private SimpleStringAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        initToolbar();
        mSearch = getView(R.id.et_search);
        laySearchHome = getView(R.id.lay_search_home);
        laySearchResult = getView(R.id.lay_search_result);
        tvHistoryTitle = getView(R.id.txt_search_history_title);
        ivHistoryClear = getView(R.id.iv_search_history_clear);
        ivHistoryClear.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                if (!TextUtils.isEmpty(mSearch.getText().toString()))    //避免空格回车键被监听为搜索行为
                    goSearchResult();
                return true;
            }
        });
        initSearchHistory();
        initSearchPager();
        showSearchHistory();
        mSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mytoolbar_menu_searchview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_btn) {
            goSearchResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 历史记录去重，最近的在上
     */
    void initSearchHistory() {
        distintSet = new LinkedHashSet<>(SpUtils.getSearchHistory(this));
        mHistoryDatas = new ArrayList<>(distintSet);
        Collections.reverse(mHistoryDatas);
        mHistoryAdapter = new SimpleStringAdapter(this, mHistoryDatas, 0, 1);
        mHistoryAdapter.setItemClickListener(new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder baseViewHolder) {
                CharSequence cs = ((TextView) view).getText();
                mSearch.setText(cs);
                mSearch.setSelection(cs.length());
                goSearchResult();
            }
        });
        RecyclerView ryHistory = getView(R.id.ry_search_history);
        ryHistory.setLayoutManager(new LinearLayoutManager(this));
        ryHistory.setAdapter(mHistoryAdapter);
    }

    /**
     * 配置的搜索导航：每组一个标题和可展开的名称表格，点一项显示它的列表
     */
    void initSearchPager() {
        ConfigBean config = mApp.getConfigBean();
        if (config == null || !ArrayUtil.isValidate(config.getSeachPager())) return;
        LinearLayout layPager = getView(R.id.lay_search_pager);
        int padding = getResources().getDimensionPixelSize(R.dimen.search_grouptitle_padding);
        for (SeachPagerBean pager : config.getSeachPager()) {
            final List<SeachPagerBean.Item> items = pager.getItem();
            if (!ArrayUtil.isValidate(items)) continue;
            List<String> names = new ArrayList<>();
            for (SeachPagerBean.Item item : items) names.add(item.getName());
            final SimpleStringAdapter adapter = new SimpleStringAdapter(this, names, PAGER_DEFAULTLINE, PAGER_SPANCOUNT);
            adapter.setItemClickListener(new IItemClickListener() {
                @Override
                public void onItemClick(View view, BaseViewHolder baseViewHolder) {
                    SeachPagerBean.Item item = items.get(baseViewHolder.getAdapterPosition());
                    showResult(item.getUrl(), item.getName());
                }
            });

            LinearLayout titleRow = new LinearLayout(this);
            TextView title = new TextView(this);
            title.setText(pager.getTitle());
            title.setPadding(padding, padding, padding, padding);
            titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            final TextView arrow = new TextView(this);
            arrow.setPadding(padding, padding, padding, padding);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.toggleMaxLine();
                    adapter.notifyDataSetChanged();
                }
            });
            titleRow.addView(arrow);
            adapter.setActionCallbackListener(new SimpleStringAdapter.IActionCallbackListener() {
                @Override
                public void toggleLine(boolean isExpand, boolean hasExpandAction) {
                    arrow.setVisibility(hasExpandAction ? View.VISIBLE : View.GONE);
                    arrow.setText(isExpand ? R.string.str_search_collapse : R.string.str_search_expand);
                }
            });
            adapter.showArrow();

            RecyclerView ryPager = new RecyclerView(this);
            ryPager.setNestedScrollingEnabled(false);
            ryPager.setLayoutManager(new GridLayoutManager(this, PAGER_SPANCOUNT));
            ryPager.setAdapter(adapter);
            layPager.addView(titleRow);
            layPager.addView(ryPager);
        }
    }

    /**
     * 关键词为空时不搜索
     */
    void goSearchResult() {
        String searchKey = mSearch.getText().toString();
        if (TextUtils.isEmpty(searchKey)) return;
        setSearchHistory(searchKey);
        showResult(urlUtil.getSeachUrl("k=" + StringUtil.toURLEncode(searchKey)), searchKey);
    }

    void showResult(String url, String title) {
        hideKeyboard(mSearch.getWindowToken());
        laySearchHome.setVisibility(View.GONE);
        laySearchResult.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_search_result, ProductSwipeFragment.newInstance(url, title))
                .commitAllowingStateLoss();
    }

    /**
     * 写入本地，重复的关键词移到最前
     */
    void setSearchHistory(String keyword) {
        SpUtils.setSearchHistory(this, keyword);
        distintSet.remove(keyword);
        distintSet.add(keyword);
        mHistoryDatas.clear();
        mHistoryDatas.addAll(distintSet);
        Collections.reverse(mHistoryDatas);
    }

    void showSearchHistory() {
        laySearchResult.setVisibility(View.GONE);
        laySearchHome.setVisibility(View.VISIBLE);
        int visibility = ArrayUtil.isValidate(mHistoryDatas) ? View.VISIBLE : View.GONE;
        tvHistoryTitle.setVisibility(visibility);
        ivHistoryClear.setVisibility(visibility);
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                showSearchHistory();
                break;
            case R.id.iv_search_history_clear:
                mHistoryDatas.clear();
                distintSet.clear();
                SpUtils.clearSearchHistory(this);
                showSearchHistory();
                break;
        }
    }
}
