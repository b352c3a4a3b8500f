/*
 * Shows a two-column article grid that pages through a server list. getData(page) resolves the
 * base url from the fragment arguments or the app config, writes the page number into it and posts
 * the request; on success, page 1 replaces the data and later pages append to it. Scrolling down,
 * and a post after each load, call loadMore, which asks for pageIndex + 1 once the last visible
 * item is within three rows of the end. isLoading stops requests from overlapping and isEnd stops
 * paging after an empty page; loadingGone clears the spinner and fires any pending MainActivity
 * refresh callback. The fragment also claims the back key so an open image viewer closes first,
 * and on the shaidan channel it adds a header row of buttons.
 */
package com.sky.good.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.sky.good.MainActivity;
import com.sky.good.R;
import com.sky.good.activity.PostArticleActivity;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.IItemClickListener;
import com.sky.good.adapter.SimpleHotActiveAdapter;
import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ArticleListBean;
import com.sky.good.bean.ConfigBean;
import com.sky.good.bean.PageButton;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.DensityUtil;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.ArticleMultiItemClickListener;
import com.sky.good.view.SpacesItemDecoration;
import com.sky.good.view.imagewatcher.ImageWatcherHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文章分页列表：下拉刷新，接近底部时加载下一页。
 * 地址：给定的 url，首页配置的第 index 个 urlFormats，或晒单频道（channelId=2）按钮 pageButtonIndex 的链接（-1 为默认链接）
 */
public class ProductSwipeFragment extends BaseFragment implements MainActivity.IRefreshData,
        SwipeRefreshLayout.OnRefreshListener, BaseAppCompatActivity.IPressedListener {
    /**
     * Which argument keys are set decides where getBaseApi takes its url from: KEY_URL wins, then
     * the channel id, then the homepage index.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_INDEX = "index";
    private static final String KEY_CHANNELID = "channelId";
    private static final String KEY_PAGEBUTTONINDEX = "pageButtonIndex";
    /**
     * Both getBaseApi and addShaidanHeader branch on this channel id.
     */
    public static final int CHANNEL_SHAIDAN = 2;

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ArticleMultiItemAdapter adapter;
    /**
     * A single list instance that the adapter and the click listener are built on, so it is
     * changed in place with clear and addAll rather than replaced.
     */
    private final List<ArticleBean> adapterData = new ArrayList<>();
    private ImageWatcherHelper mImageWatcher;
    private View mHeader;
    /**
     * Set by refresh(), then fired once by loadingGone and cleared.
     */
    private MainActivity.IRefreshComplete mRefreshComplete;
    /**
     * The last page that loaded successfully; loadMore asks for pageIndex + 1. It only changes on
     * a parsed response, so a failed page is asked for again on the next scroll.
     */
    private int pageIndex = 1;
    /**
     * isLoading runs from the start of a request until loadingGone; isEnd is set from whether the
     * latest successful page was empty.
     */
    private boolean isLoading, isEnd;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the list choice
     * travels in the arguments Bundle set by newInstance.
     */
    public ProductSwipeFragment() {
    }

    /**
     * title is not stored; only the url goes into the arguments.
     */
    public static ProductSwipeFragment newInstance(String url, CharSequence title) {
        Bundle bun = new Bundle();
        bun.putString(KEY_URL, url);
        return newInstance(bun);
    }

    /**
     * index picks an entry of the homepage urlFormats when the url is resolved; title is ignored
     * here too.
     */
    public static ProductSwipeFragment newInstance(int index, CharSequence title) {
        Bundle bun = new Bundle();
        bun.putInt(KEY_INDEX, index);
        return newInstance(bun);
    }

    /**
     * A pageButtonIndex of -1 means the channel's default url; on the shaidan channel it also
     * turns on the button header.
     */
    public static ProductSwipeFragment newInstance(int channelId, int pageButtonIndex) {
        Bundle bun = new Bundle();
        bun.putInt(KEY_CHANNELID, channelId);
        bun.putInt(KEY_PAGEBUTTONINDEX, pageButtonIndex);
        return newInstance(bun);
    }

    private static ProductSwipeFragment newInstance(Bundle bun) {
        ProductSwipeFragment fra = new ProductSwipeFragment();
        fra.setArguments(bun);
        return fra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and reused on later calls, so the loaded data
        // and the scroll position are kept.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_product_swipe, container, false);
            swipeLayout = getView(R.id.swipe_refreshlayout);
            recyclerView = getView(R.id.swip_ryview);
            swipeLayout.setColorSchemeResources(R.color.checkColor);
            swipeLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.whiteColor));
            swipeLayout.setOnRefreshListener(this);

            adapter = new ArticleMultiItemAdapter(getActivity(), adapterData);
            // 视频和排行榜行只在建行时已有监听才挂点击，所以先设
            adapter.setOnItemClickListener(new ArticleMultiItemClickListener(getActivity(), adapterData));
            mImageWatcher = ImageWatcherHelper.with(getActivity(), ImageLoaderUtil.getInstance());
            adapter.setImageWatcherHelper(mImageWatcher);
            // Two columns; the width in spans of each position is left to the adapter.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSizeLookup(position);
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(), 5),
                    getResources().getColor(R.color.gray_background), adapter));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // GIFs start only when scrolling stops, and only for the rows visible at that
                    // point.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) playGif();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can approach the end, so upward scrolls skip the
                    // check.
                    if (dy > 0) loadMore();
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // 图片查看器从本列表打开，返回键先交给本页
                    setPressedListener();
                    return false;
                }
            });
            // If the page is already visible when it is created, it claims the back key now,
            // because an earlier setUserVisibleHint call had no activity to register with.
            if (getUserVisibleHint()) setPressedListener();
            swipeLayout.setRefreshing(true);
            getData(1);
        } else {
            // A reused view may still be attached to its old container; detaching it avoids the
            // "child already has a parent" error when it is returned again.
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
        }
        return mFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, when getActivity() is null.
        if (isVisibleToUser && getActivity() != null) {
            setPressedListener();
            // 配置载入前建好的页（如底部的晒单页）显示时再取
            if (mFragmentView != null && adapterData.isEmpty() && !isLoading) {
                swipeLayout.setRefreshing(true);
                getData(1);
            }
        }
    }

    private void setPressedListener() {
        if (getActivity() instanceof BaseAppCompatActivity)
            ((BaseAppCompatActivity) getActivity()).setPressedListener(this);
    }

    @Override
    public boolean handlerPressed() {
        // The back press is consumed only when the image viewer handled it; otherwise the activity
        // carries on with its normal back handling.
        return mImageWatcher != null && mImageWatcher.handleBackPressed();
    }

    @Override
    public void refresh(MainActivity.IRefreshComplete complete) {
        // Stored so that loadingGone can notify the caller when this refresh ends, whether it
        // succeeds or fails.
        mRefreshComplete = complete;
        refreshData();
    }

    @Override
    public void refreshData() {
        // Jumps to the top and shows the spinner before reloading page 1, so the user sees the
        // refresh start.
        recyclerView.scrollToPosition(0);
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Called by the swipe gesture and by refreshData; it always restarts from page 1.
     */
    @Override
    public void onRefresh() {
        // 正在加载时不再发请求，那次加载结束时收起刷新
        if (!isLoading) getData(1);
    }

    /**
     * 配置未载入时为 null
     */
    private String getBaseApi() {
        // With no KEY_URL, getInt returns 0 for a missing channel id, so only fragments built with
        // channelId 2 take the shaidan branch; the others use the homepage urlFormats.
        Bundle bun = getArguments();
        if (bun.containsKey(KEY_URL)) return bun.getString(KEY_URL);
        ConfigBean config = mApp.getConfigBean();
        if (config == null) return null;
        if (bun.getInt(KEY_CHANNELID) == CHANNEL_SHAIDAN)
            return config.getShaidanUrl(bun.getInt(KEY_PAGEBUTTONINDEX, -1));
        List<String> urls = config.getHomepage().getUrlFormats();
        int index = bun.getInt(KEY_INDEX);
        // An index past the end, for example 3 with two formats, gives null instead of throwing.
        return urls != null && index < urls.size() ? urls.get(index) : null;
    }

    private void getData(final int page) {
        String baseApi = getBaseApi();
        // No url (for example, config not loaded yet) only stops the spinner; setUserVisibleHint
        // tries again when the page is shown with no data.
        if (TextUtils.isEmpty(baseApi)) {
            loadingGone();
            return;
        }
        // Set before the request goes out, so scrolling or refreshing does not start a second one.
        isLoading = true;
        // 页码写进 p=%d（或编码后的 p=%25d），没有占位时追加 p=N
        String url;
        if (baseApi.contains("p=%d")) {
            url = baseApi.replace("p=%d", "p=" + page);
        } else if (baseApi.contains("p=%25d")) {
            url = baseApi.replace("p=%25d", "p=" + page);
        } else {
            // With no placeholder the page is appended as a parameter, for example p=2 for page 2.
            url = StringUtil.appendUrlParameters(baseApi, "p=" + page);
        }
        // Each callback returns early once the fragment is no longer added, since getActivity()
        // would then be null.
        urlUtil.createPost(getActivity()).url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isAdded()) return;
                MobclickAgent.reportError(getActivity(), e);
                ToastUtil.showToast(getActivity(), "加载失败，请重试");
                // pageIndex is left unchanged, so the next loadMore asks for the same page again.
                loadingGone();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isAdded()) return;
                ArticleListBean bean = null;
                try {
                    // An empty list may arrive as an empty string; it is rewritten to [] (and an
                    // empty Category to null) so that ArticleList parses as an empty list.
                    if (response.contains("\"ArticleList\":\"\"")) {
                        response = response.replace("\"ArticleList\":\"\"", "\"ArticleList\":[]");
                        response = response.replace("\"Category\":\"\",", "\"Category\":null,");
                    }
                    bean = JSON.parseObject(response, ArticleListBean.class);
                } catch (Exception e) {
                    MobclickAgent.reportError(getActivity(), response);
                    ToastUtil.showToast(getActivity(), "加载失败，请重试");
                }
                if (bean != null && bean.getArticleList() != null) {
                    // An empty page stops further loadMore calls until the next successful load
                    // resets the flag.
                    isEnd = bean.getArticleList().isEmpty();
                    // Page 1 replaces the data; the header is added first, and addShaidanHeader
                    // adds it only once.
                    if (page == 1) {
                        addShaidanHeader();
                        adapterData.clear();
                    }
                    pageIndex = page;
                    adapterData.addAll(bean.getArticleList());
                    adapter.notifyDataSetChanged();
                    // The server's Msg becomes the empty message only when nothing at all has
                    // loaded.
                    if (adapterData.isEmpty()) adapter.setEmptyMsg(bean.getMsg());
                    // Posting runs after the new rows are laid out, so the visible positions used
                    // by playGif and loadMore are current.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            playGif();
                            // 一页没有铺满时接着取
                            loadMore();
                        }
                    });
                }
                // Runs on every response path, including a parse failure.
                loadingGone();
            }
        });
    }

    /**
     * 离底部不到三行时取下一页
     */
    private void loadMore() {
        // Example: with 20 items the threshold is 17, so a last visible position of 17 or more
        // loads page pageIndex + 1.
        if (!isLoading && !isEnd && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3) {
            swipeLayout.setRefreshing(true);
            getData(pageIndex + 1);
        }
    }

    private void loadingGone() {
        isLoading = false;
        swipeLayout.setRefreshing(false);
        // The callback fires once only; clearing it keeps later scroll loads from calling it
        // again.
        if (mRefreshComplete != null) {
            mRefreshComplete.complete();
            mRefreshComplete = null;
        }
    }

    /**
     * 晒单页（未指定按钮时）列表头部是配置的晒单按钮，点开该按钮的列表
     */
    private void addShaidanHeader() {
        ConfigBean config = mApp.getConfigBean();
        // Skipped when a header already exists, on other channels, for one button's own list, or
        // when no buttons are configured.
        if (mHeader != null || getArguments().getInt(KEY_CHANNELID) != CHANNEL_SHAIDAN
                || getArguments().getInt(KEY_PAGEBUTTONINDEX, -1) != -1
                || config == null || config.getShaidan() == null || !ArrayUtil.isValidate(config.getShaidan().getButtons()))
            return;
        List<PageButton> buttons = config.getShaidan().getButtons();
        RecyclerView header = new RecyclerView(getActivity());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One column per button, so all the buttons share a single row.
        header.setLayoutManager(new GridLayoutManager(getActivity(), buttons.size()));
        header.setAdapter(new SimpleHotActiveAdapter(getActivity(), buttons, new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder baseViewHolder) {
                Intent intent = new Intent(getActivity(), PostArticleActivity.class);
                // The clicked position is passed as pageButtonIndex, matching the button's place
                // in the configured list.
                intent.putExtra("pageButtonIndex", baseViewHolder.getAdapterPosition());
                startActivityLeftIn(intent);
            }
        }));
        // Assigning mHeader here is what stops the header from being added twice.
        adapter.addHeaderView(mHeader = header);
    }

    /**
     * 可见的动图行开始播放
     */
    private void playGif() {
        // findFirstVisibleItemPosition returns -1 when nothing is visible; Math.max keeps the
        // index at 0, and the last position is then also -1, so the loop does not run.
        for (int i = Math.max(0, layoutManager.findFirstVisibleItemPosition()); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            // Adapter positions may include rows that are not articles; getRealPosition maps a
            // position to an adapterData index, and the range check skips positions that have no
            // data item.
            int real = adapter.getRealPosition(i);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            // Rows whose GIF has already finished loading are skipped, so scrolling does not
            // restart them.
            if (real >= 0 && real < adapterData.size() && holder instanceof BaseViewHolder && !adapterData.get(real).isLoadGifComplete())
                adapter.playGif((BaseViewHolder) holder, adapterData.get(real), this);
        }
    }
}
