/*
 * Lists the user's draft articles page by page and lets each be previewed, deleted or reopened for
 * editing. getData builds the page URL from baseApi and pageIndex and posts it. Its response
 * replaces or extends adapterData, a single list shared by the adapter and the click listener, and
 * loadingGone then clears the busy state. Three flags decide when a load may start: the scroll
 * listener loads the next page only when isLoading and isEnd are both false, and onRefresh reloads
 * page 1 only when isLoading is false and loadingDataEnd is true. A successful delete reloads
 * through onRefresh.
 */
package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sky.good.R;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ArticleListBean;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.NeedLoginCallback;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.ArticleMultiItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyDraftArticleActivity extends SwipeBackConsumerActivity implements SwipeRefreshLayout.OnRefreshListener, ArticleMultiItemClickListener.IItemClick {
    private static String TAG = "MyDraftArticleActivity";
    /**
     * One-based page requested by the next getData; the scroll listener raises it before loading
     * and onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Starts true so scrolling cannot request page 2 before the first load, started in onCreate,
     * has finished.
     */
    private boolean isLoading = true;
    /**
     * Set when a response page holds no articles, which stops further scroll loading until a later
     * page-1 response has items again.
     */
    private boolean isEnd = false;
    /**
     * False while a request is in flight; onRefresh ignores swipes until a response, an error or
     * an empty baseApi sets it back to true.
     */
    private boolean loadingDataEnd = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to both the adapter and the click listener, so it must be
     * changed in place rather than replaced.
     */
    private List<ArticleBean> adapterData;
    private ArticleMultiItemAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArticleListBean articleListBean;
    private String baseApi;
    private ArticleMultiItemClickListener mClickListener;
    private ServerRequestManager mRequest;
    private LoginUtil mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_draft);
        initToolbar();
        setToolbarTitle(R.string.str_draft_title);

        swipeRefreshLayout = getView(R.id.swipe_refreshlayout);
        recyclerView = getView(R.id.swip_ryview);
        swipeRefreshLayout.setColorSchemeResources(R.color.checkColor);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.whiteColor));
        swipeRefreshLayout.setOnRefreshListener(this);

        adapterData = new ArrayList<>();
        adapter = new ArticleMultiItemAdapter(this, adapterData, ArticleMultiItemAdapter.ViewType.DATA_DRAFT);
        mClickListener = new ArticleMultiItemClickListener(this, adapterData);
        mClickListener.setItemClick(this);
        adapter.setOnItemClickListener(mClickListener);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager assigned to layoutManager further up.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Load the next page when scrolled down to the last item
                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                    // Skips when a load is running or the last page came back empty; pageIndex is
                    // raised before getData, and onError lowers it again if that page fails.
                    if (!isLoading && !isEnd) {
                        if (null != swipeRefreshLayout) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                        isLoading = true;
                        pageIndex++;
                        getData();
                    }
                }
            }
        });
        baseApi = urlUtil.getMyPostArticleUrl();
        mLogin = new LoginUtil(this);
        mRequest = new ServerRequestManager(this);
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mytoolbar_menu_write, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_write:
                Intent intent = new Intent(this, PublishArticleActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
        // A swipe during a load, or before any load has finished, is ignored; the spinner is then
        // cleared by the running request's loadingGone.
        if (isLoading || !loadingDataEnd) {
            return;
        }
        pageIndex = 1;
        getData();
    }

    void loadingGone() {
        loadingDataEnd = true;
        isLoading = false;
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dismissLoading();
    }

    void getData() {
        loadingDataEnd = false;
        // With no URL nothing is requested, but the flags are reset as if a load had finished.
        if (TextUtils.isEmpty(baseApi)) {
            loadingGone();
            return;
        }
        isLoading = true;
        String url = baseApi;
        // The page number goes into the URL in one of three ways: a literal p=%d is filled by
        // String.format, an encoded p=%25d is replaced as text, and otherwise a p parameter is
        // appended; with pageIndex 3, both "list?p=%d" and "list?p=%25d" become "list?p=3".
        if (baseApi.contains("p=%d")) {
            url = String.format(baseApi, pageIndex);
        } else if (baseApi.contains("p=%25d")) {
            url = baseApi.replace("p=%25d", "p=" + pageIndex);
        } else {
            url = StringUtil.appendUrlParameters(baseApi, "p=" + pageIndex);
        }

        urlUtil
                .createPost(this)
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(MyDraftArticleActivity.this, "加载失败，请重试");
                        MobclickAgent.reportError(MyDraftArticleActivity.this, e);
                        // A failed later page is asked for again by the next scroll.
                        if (pageIndex > 1) pageIndex--;
                        loadingDataEnd = true;
                        loadingGone();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: response:" + response);
                        try {
                            // When ArticleList arrives as an empty string, it is rewritten to an
                            // empty array, and an empty Category to null, before fastjson maps it;
                            // for example {"ArticleList":""} becomes {"ArticleList":[]}.
                            if (response.contains("\"ArticleList\":\"\"")) {
                                response = response.replace("\"ArticleList\":\"\"", "\"ArticleList\":[]");
                                if (response.contains("\"Category\":\"\",")) {
                                    response = response.replace("\"Category\":\"\",", "\"Category\":null,");
                                }
                            }
                            articleListBean = JSON.parseObject(response, ArticleListBean.class);
                        } catch (Exception e) {
                            // Clearing the field keeps the previous page's bean from being applied
                            // again by the check below.
                            articleListBean = null;
                            MobclickAgent.reportError(MyDraftArticleActivity.this, response);
                            ToastUtil.showToast(MyDraftArticleActivity.this, "加载失败，请重试");
                        }
                        if (null != articleListBean && null != articleListBean.getArticleList()) {
                            List<ArticleBean> newData = articleListBean.getArticleList();
                            // Any empty page marks the end, including an empty first page.
                            isEnd = articleListBean.getArticleList().size() == 0;
                            loadingDataEnd = true;
                            // An empty first page clears the list and shows the response's msg as
                            // the empty text. An empty later page leaves the list unchanged, a
                            // non-empty page 1 replaces the list, and later pages are appended.
                            if (pageIndex == 1 && !ArrayUtil.isValidate(newData)) {
                                adapterData.clear();
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyMsg(articleListBean.getMsg());
                            } else if (ArrayUtil.isValidate(newData)) {
                                if (pageIndex == 1) {
                                    adapterData.clear();
                                }
                                adapterData.addAll(newData);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Reached after both a successful parse and a parse failure, so the
                        // spinner and flags are reset either way.
                        loadingGone();
                    }
                });
    }

    @Override
    public void click(View view, int position, ArticleBean articleBean) {
        // Clicks are dispatched by the clicked view's id: preview opens the article's detail URL
        // through mRequest, delete posts a removal, and any other view opens
        // PublishArticleActivity with the article id so the draft can be edited.
        switch (view.getId()) {
            case R.id.draft_item_preview:
                mRequest.setArticleBean(articleBean).OpenThirdPlatformUrl(articleBean.getDetailUrl());
                break;
            case R.id.draft_item_delete:
                deleteDraft(articleBean.getArticleID());
                break;
            default:
                Intent intent = new Intent(this, PublishArticleActivity.class);
                intent.putExtra("articleId", articleBean.getArticleID());
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the article id to the delete URL; the reply goes through NeedLoginCallback with
     * mLogin, where success reloads the list and error does nothing.
     */
    void deleteDraft(int articleID) {
        urlUtil
                .createPost(this)
                .url(urlUtil.deletePostArticle())
                .tag(this)
                .addParams("articleId", "" + articleID)
                .build()
                .execute(new NeedLoginCallback(this, mLogin, new NeedLoginCallback.IResponseCallback<Void>() {
                    @Override
                    public void success(BaseLoginResponse<Void> response) {
                        if (null != swipeRefreshLayout) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                        // Goes through onRefresh, so its guard applies and no reload starts while
                        // another load is still running.
                        MyDraftArticleActivity.this.onRefresh();
                    }

                    @Override
                    public void error(Exception ex) {

                    }
                }, Void.class));
    }
}
