/*
 * Shows the signed-in user's asset change log as a paged list with pull-to-refresh and load-more
 * on scroll. onCreate wires the refresh layout and RecyclerView to an adapter over mAdapterData,
 * then loads page 1. Every load goes through getData, which posts the current pageIndex and merges
 * the response into that same list. pageIndex, isLoading and loadEnd are shared by the scroll
 * listener, onRefresh and the response callback. loadStart and loadFinish bracket each request so
 * a second load cannot start while one is pending.
 */
package com.sky.good.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sky.good.R;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.IItemClickListener;
import com.sky.good.adapter.UserAssetsInfoAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ResUserAssetChangedLogs;
import com.sky.good.bean.UserAssetsChangeLogBean;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.bean.response.SimpleLoginCallback;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/*
 * 用戶資產詳情
 *
 * */
public class UserAssetsInfoActivity extends SwipeBackConsumerActivity
        implements SwipeRefreshLayout.OnRefreshListener,IItemClickListener{
    private static String TAG = "UserAssetsInfoActivity";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserAssetsInfoAdapter mAdapter;
    private List<UserAssetsChangeLogBean> mAdapterData;

    /**
     * Page numbers start at 1; page 1 replaces the list and higher pages append to it.
     */
    private int pageIndex = 1;
    /**
     * loadEnd stops further scroll-triggered loads once the last page is reached; isLoading is
     * true between loadStart and loadFinish.
     */
    private boolean loadEnd, isLoading;

    private LoginUtil mLogin;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_draft);
        initToolbar();
        setToolbarTitle(R.string.str_user_asset_title);
        swipeRefreshLayout = getView(R.id.swipe_refreshlayout);
        recyclerView = getView(R.id.swip_ryview);
        swipeRefreshLayout.setColorSchemeResources(R.color.checkColor);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
                getResources().getColor(R.color.whiteColor));
        swipeRefreshLayout.setOnRefreshListener(this);

        mAdapterData = new ArrayList<>();
        mAdapter = new UserAssetsInfoAdapter(this, mAdapterData,this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the last visible row is the last adapter row, e.g. 20 items with row
                // 19 visible gives 19 >= 19.
                boolean isBottom =
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                                >= layoutManager.getItemCount() - 1;
                // dy > 0 limits paging to downward scrolls, and the two flags keep it from firing
                // during a load or after the last page.
                if (isBottom
                        && dy > 0
                        && isLoading == false
                        && loadEnd == false) {
                    // The page is advanced before the request; the error callback steps it back so
                    // the same page is retried.
                    pageIndex++;
                    getData();
                }
            }
        });

        mLogin = new LoginUtil(this);
        getData();
    }

    private void getData() {
        // Drops overlapping requests, so a scroll and a refresh at the same time produce only one
        // call.
        if (isLoading) {
            return;
        }
        loadStart();

        urlUtil.createPost(this)
                .url(urlUtil.getAssetsUrl())
                .addParams("p", pageIndex + "")
                .tag(this)
                .build()
                .execute(new SimpleLoginCallback<ResUserAssetChangedLogs>(
                        this,
                        mLogin, new IResponseCallback<ResUserAssetChangedLogs>() {

                    @Override public void success(ResUserAssetChangedLogs response) {
                        // Recomputed on every success, so a refresh clears an earlier end state;
                        // e.g. with pageCount 3, loading page 3 sets it true.
                        loadEnd = pageIndex == response.getPageCount() || !ArrayUtil.isValidate(response.getLogs());
                        if (null != response.getLogs()) {
                            // A refresh has reset pageIndex to 1, so old rows are dropped before
                            // the first page is added.
                            if(pageIndex == 1){
                                mAdapterData.clear();
                            }
                            mAdapterData.addAll(response.getLogs());
                            mAdapter.notifyDataSetChanged();
                        } else if (loadEnd) {
                            ToastUtil.showToast(UserAssetsInfoActivity.this, "没有数据了");
                        }
                        // Called on the success path as well as in error, so isLoading and the
                        // spinner are always reset after a response.
                        loadFinish();
                    }

                    @Override public void before(Request request) {

                    }

                    @Override public void after() {

                    }

                    @Override public void error(Exception e) {
                        // A failed later page is asked for again by the next scroll.
                        if (pageIndex > 1) pageIndex--;
                        loadFinish();
                        MobclickAgent.reportError(UserAssetsInfoActivity.this, e);
                    }
                }, ResUserAssetChangedLogs.class) {
                    // Hands the activity's mDialog to the login-aware callback as its loading
                    // dialog.
                    @Override public LoadingDialog getLoading() {
                        return mDialog;
                    }
                });
    }

    private void loadStart() {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(true);
        }
        isLoading = true;
    }

    private void loadFinish() {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;
    }

    /**
     * Ignored while a load runs; otherwise restarts from page 1, and success then clears and
     * refills the list.
     */
    @Override public void onRefresh() {
        if (isLoading)
            return;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder vh) {

    }
}
