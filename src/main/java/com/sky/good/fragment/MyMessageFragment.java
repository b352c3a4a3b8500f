/*
 * Shows one page-by-page list of the user's comment messages for a tab index passed through
 * newInstance: index 0 adds isReceive=1 to the request, and index 1 uses the adapter's SEND view
 * type. onCreate builds the base URL and starts loading page 1. setUserVisibleHint reloads page 1
 * when the tab becomes visible and more than ten minutes have passed since the last such reload.
 * Pull-to-refresh also reloads page 1, and scrolling down past the last row asks for the next
 * page. getData posts the request; a page-1 response replaces adapterData, and later pages append
 * to it. The fields isLoading, isEnd and pageIndex are shared by the scroll listener, the refresh
 * handler and the network callbacks to prevent overlapping loads and to stop paging at the end.
 */
package com.sky.good.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.activity.ArticleCommentActivity;
import com.sky.good.activity.CommentWriteActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.adapter.ArticleCommentAdapter;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.bean.ArticleCommentBean;
import com.sky.good.bean.ArticleCommentListBean;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeLayout;
    private View mView;


    private String TAG = MyMessageFragment.class.getSimpleName();
    private Handler mHandler = new Handler();
    /**
     * isLoading blocks a second request while one is in flight; isEnd stops next-page loads after
     * the last page.
     */
    private boolean isLoading = false;
    private boolean isEnd = false;
    private boolean loading;

    /**
     * 1-based number of the page last requested; it is rolled back when that request fails.
     */
    private int pageIndex = 1;
    private String baseApi;
    private PriceApplication mApp;
    private int tabIndex;
    /**
     * Argument key under which newInstance stores the tab index.
     */
    private static String key = "tabIndex";
    private static int TAB_MESSAGE=1;
    private static int TAB_RECEIVEMESSAGE=0;

    private boolean isVisible = false;


    private ArticleCommentAdapter adapter;
    private List<ArticleCommentBean> adapterData;
    /**
     * Time in milliseconds of the last reload triggered by visibility. Starting at 0 means the
     * first time the tab becomes visible it always reloads.
     */
    private long lastTime = 0;
    /**
     * 非单例模式的实例化方法
     */
    public static MyMessageFragment newInstance(int index) {
        MyMessageFragment fra = new MyMessageFragment();
        Bundle bun = new Bundle();
        bun.putInt(key, index);
        fra.setArguments(bun);
        return fra;
    }

    /**
     * Example: tabindex 0 yields the comments URL plus "&isReceive=1"; tabindex 1 leaves it
     * unchanged.
     */
    private void initMessageApi(int tabindex){
        baseApi = urlUtil.getMyCommentsUrl();
        if(tabindex==TAB_RECEIVEMESSAGE){
            baseApi = baseApi+"&isReceive=1";
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bun = getArguments();
        mApp = PriceApplication.getApplication();
        if(bun!=null){
            // A missing key falls back to 0, the receive tab.
            tabIndex = bun.getInt(key,0);
        }
        initMessageApi(tabIndex);
        // Runs before onCreateView, so swipeLayout is still null here and the first request starts
        // with no spinner.
        Init();
    }

    public void Init() {
        if(swipeLayout!=null)swipeLayout.setRefreshing(true);
        pageIndex=1;
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        long curTime = System.currentTimeMillis();
        // The window is 10*60*1000 = 600000 ms. Becoming visible again five minutes after a reload
        // does nothing, while eleven minutes later it reloads page 1.
        if (this.isVisible && curTime-lastTime>10*60*1000) {
            lastTime = curTime;
            // This callback can run before onCreate has set baseApi; in that case the tab index is
            // read from the arguments.
            if(StringUtil.isEmpty(baseApi)){
                initMessageApi(getArguments()==null?0:getArguments().getInt(key,0));
            }
            Init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated with no parent and kept in mView, so the same tree is returned on later
            // calls after being detached.
            mView = inflater.inflate(R.layout.fragment_product_swipe, null, false);
            recyclerView = mView.findViewById(R.id.swip_ryview);
            swipeLayout = mView.findViewById(R.id.swipe_refreshlayout);
            // 这句话是为了设置下拉进度球的主题颜色
            swipeLayout.setColorSchemeResources(R.color.checkColor);
            swipeLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.whiteColor));
            swipeLayout.setOnRefreshListener(this);

            adapterData = new ArrayList<>();
            // Tab 1 draws rows with the SEND view type, and any other index uses the plain message
            // type.
            int iSourceType = (tabIndex==TAB_MESSAGE? ArticleCommentAdapter.VIEWTYPE_DATA_MESSAGE_SEND:ArticleCommentAdapter.VIEWTYPE_DATA_MESSAGE);
            adapter = new ArticleCommentAdapter(getActivity(),adapterData, iSourceType);

            adapter.setOnItemClickListener(itemClick);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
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
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    Log.d(TAG, "onScrolled: lastVisibleItem_" + lastVisibleItem+" layoutManager_"+layoutManager.getItemCount());
                    // Fires only when the last adapter position is on screen and the user is
                    // scrolling down (dy > 0).
                    if (lastVisibleItem >= layoutManager.getItemCount() - 1) {
                        if (dy > 0) {
                            Log.d(TAG, "onScrolled: isLoading_" + isLoading+" isEnd_"+isEnd);
                            if (!isLoading&&!isEnd) {
                                if(swipeLayout!=null)swipeLayout.setRefreshing(true);
                                View view = recyclerView.findViewHolderForAdapterPosition(lastVisibleItem).itemView;
                                view.setVisibility(View.VISIBLE);

                                isLoading = true;
                                // The page number is raised before the request; onError and
                                // non-success responses lower it again so the same page is asked
                                // for next time.
                                pageIndex ++;
                                getData();
                                Log.d(TAG, "onScrolled-loading: getdata...pageIndex："+pageIndex);
                            }else if(isEnd){
                                // With no more pages, the last row is only rebound.
                                adapter.notifyItemChanged(lastVisibleItem);
                            }
                        }
                    }
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }


        }
        return mView;
    }

    ArticleCommentAdapter.OnItemClickListener itemClick = new ArticleCommentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int iPosition) {
            // Position adapterData.size() is the row after the data items, and it carries no
            // message.
            if(iPosition==adapterData.size()){
                return;
            }
            if (isFastDoubleClick()) {
                return;
            }
            if(adapterData.size()<=iPosition)return;
            ArticleCommentBean msg = adapterData.get(iPosition);
            // The clicked child view decides the action. A tap anywhere else opens the thread only
            // for replies, that is, when the parent comment id is above 0.
            switch (itemView.getId()){
                case R.id.clay_article:
                case R.id.btn_go_article:
                    int articleId = msg.getArticleId();
                    goArticle(articleId);
                    break;
                case R.id.btn_comment_write:
                    goComments(msg);
                    break;
                case R.id.btn_go_view:
                    goView(msg);
                    break;
                default:
                    if(msg.getParentCommentId()>0)goView(msg);
                    break;
            }
        }
    };

    void goArticle(int articleId){
        Intent intent = new Intent(getActivity(),DetailActivity.class);
        intent.putExtra("articleId",articleId);
        startActivityLeftIn(intent);
    }

    /**
     * Opens the comment thread view for the message's article, with the comment and both users'
     * GUIDs passed as extras.
     */
    void goView(ArticleCommentBean msg){
        int articleId = msg.getArticleId();
        Intent intent = new Intent(getActivity(),ArticleCommentActivity.class);
        intent.putExtra("isCommentView",true);
        intent.putExtra("articleId",articleId);
        intent.putExtra("commentId",msg.getCommentId());
        intent.putExtra("userGuid",msg.getUserGuid());
        intent.putExtra("replyUserGuid",msg.getParentUserGuid());
        startActivityLeftIn(intent);
    }

    /**
     * Opens the comment editor as a reply to this message's comment, addressed by the commenter's
     * name.
     */
    void goComments(ArticleCommentBean msg){
        Intent intent = new Intent(getActivity(), CommentWriteActivity.class);
        intent.putExtra("articleId",msg.getArticleId());
        intent.putExtra("replyCommentId",msg.getCommentId());
        intent.putExtra("replyUserName",msg.getUserName());
        startActivityLeftIn(intent);
    }

    void getData () {
        // Set here as well as by callers, so scrolling and pull-to-refresh cannot start a parallel
        // request.
        isLoading = true;
        if(swipeLayout!=null)swipeLayout.setRefreshing(true);

        // baseApi must already be set by initMessageApi; urlUtil.addPage appends pageIndex to it.
        String url = urlUtil.addPage(baseApi,pageIndex);
        urlUtil.createPost(getActivity())
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops the spinner and allows the next request. isLoading is cleared only
                        // if the view has been created. A failed next page is asked for again.
                        if(pageIndex>1)pageIndex--;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(swipeLayout!=null){
                                    swipeLayout.setRefreshing(false);
                                    isLoading = false;
                                }

                            }
                        }, 1);
                    }

                    @Override
                    public void onResponse(String response, int id) {


                        ArticleCommentListBean aCommentListBean = JSON.parseObject(response, ArticleCommentListBean.class);
                        // Status 1 is handled as success. Any other status shows the server's msg
                        // as a toast and rolls the page back.
                        if(aCommentListBean==null || aCommentListBean.getStatus()==1){
                            // An unparseable (null) body is treated as the end of the list.
                            if(aCommentListBean==null){
                                isEnd = true;
                                if(swipeLayout!=null) {
                                    swipeLayout.setRefreshing(false);
                                    isLoading = false;
                                }
                                return;
                            }
                            if( aCommentListBean.getComments()==null){
                                isEnd = true;
                                if(swipeLayout!=null) {
                                    swipeLayout.setRefreshing(false);
                                    isLoading = false;
                                }
                                return;
                            }
                            // The page number reported by the server, not pageIndex, decides
                            // whether to clear, so a page-1 reply replaces the list.
                            if(aCommentListBean.getPageIndex()==1){
                                adapterData.clear();
                            }
                            // Example: page 3 of 3 sets isEnd to true, and so does a reported data
                            // size of 0; page 2 of 3 with data leaves it false.
                            isEnd = aCommentListBean.getDataSize() == 0 || aCommentListBean.getPageIndex() == aCommentListBean.getPageCount() ? true : false;
                            adapterData.addAll(aCommentListBean.getComments().getMessageCommentCell());
                            adapter.notifyDataSetChanged();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(swipeLayout!=null){
                                        swipeLayout.setRefreshing(false);
                                        isLoading = false;
                                    }
                                }
                            }, 1);
                        }else{
                            ToastUtil.showToast(getActivity(),aCommentListBean.getMsg());
                            if(pageIndex>1)pageIndex--;
                            if(swipeLayout!=null) {
                                swipeLayout.setRefreshing(false);
                                isLoading = false;
                            }
                        }

                    }


                });
    }


    @Override
    public void onRefresh() {
        // A pull while a load is running is ignored; otherwise it restarts from page 1, whose
        // response clears the old rows.
        if (!isLoading) {
            isLoading = true;
            pageIndex = 1;
            getData();
        }
    }
}
