/*
 * Runs a coupon search screen in two modes: with no title extra it shows an editable search box, a
 * locally stored search history and a results list; with a title it hides the box and shows the
 * channel title, loading results from the passed url. A search flows from goSearchResult through
 * setApi and setSearchHistory to onRefresh, which resets pageIndex to 1 and calls loadData.
 * Load-more requests from the adapter also call loadData, asking for the next page. loadData fills
 * the shared mData list that couponAdapter renders and advances pageIndex only when a page returns
 * articles. Tapping a result opens its url through ServerRequestManager.
 */
package com.sky.good.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sky.good.R;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.CommonAdapter;
import com.sky.good.adapter.IItemClickListener;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.CouponGoodArticleBean;
import com.sky.good.bean.ResFindCoupon;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.SpUtils;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.ArticleMultiItemClickListener;
import com.sky.good.view.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;

/**
 * 内置的查券页面,支持接收查券入口下的频道链接url
 */
public class FindCouponSearchViewActivity extends SwipeBackConsumerActivity implements View.OnClickListener
        , IItemClickListener, SwipeRefreshLayout.OnRefreshListener ,CommonAdapter.RequestLoadMoreListenter{

    private static final String TAG=FindCouponSearchViewActivity.class.getSimpleName();

    private EditText mSearch;
    private View tvHistoryTitle,ivHistoryClear;
    private TextView mChannelTitle;
    private RecyclerView ryHistory,ryCoupons;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * searchKey holds the keyword last submitted or parsed from the url's k parameter; mTitle
     * comes from the title extra and, when empty, switches the screen into search mode.
     */
    private String searchKey,mTitle;

    /**
     * Display order of the history, newest first; the same list object is handed to
     * mHistoryAdapter, so it is always changed in place rather than replaced.
     */
    private List<String> mHistoryDatas;
    /**
     * Keeps entries in insertion order; it stays null until the history list is first built, and
     * setSearchHistory only updates it after that.
     */
    private LinkedHashSet<String>  distintSet;  //防止历史搜索条目出现重复
    private CommonAdapter<String> mHistoryAdapter;
    //查券频道条目的 数据接收和数据列表布置
    private List<CouponGoodArticleBean> mData;
    /**
     * Renders mData; its load-more state is driven by setLoading and loadComplete calls in
     * loadData.
     */
    private CommonAdapter<CouponGoodArticleBean> couponAdapter;

    /**
     * Page to request next: starts at 1, may be taken from the url's p value, is reset to 1 on
     * refresh and is incremented only after a page returns articles, so a failed or empty load
     * asks for the same page again.
     */
    private int pageIndex=1;  //翻页标记
    private SpacesItemDecoration itemDecoration;
    private ArticleMultiItemClickListener mItemClickListener,mClickListener;

    /**
     * Delays showing the keyboard; onDestroy drops its pending callbacks.
     */
    private Handler mHandler=new Handler();
    ServerRequestManager mRequest;//调用第三方平台入口
    private boolean isSearchMode;
    /**
     * Request url: the url extra in channel mode, or the url built from the keyword by setApi;
     * loadData strips its p parameter and appends the current page.
     */
    private String api;
    /**
     * Last parsed response; set to null when parsing throws, so the no-data branch runs.
     */
    private ResFindCoupon mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_findcoupon_searchview);

        // An empty title selects search mode, which decides the toolbar layout and the menu, so
        // isSearchMode must be set before initView runs.
        searchKey=getIntent().getStringExtra("keyword");
        api=getIntent().getStringExtra("url");
        mTitle=getIntent().getStringExtra("title");
        isSearchMode=TextUtils.isEmpty(mTitle);
        mRequest=new ServerRequestManager(this);
        initView();
        // The results adapter and mData must exist before any load, since both the keyword branch
        // and loadData below use them.
        initCouponRecycleView();

        if (!TextUtils.isEmpty(api)){
            //解析检索关键词和当前页码
            String k= StringUtil.getValueByName(api,"k");
            // A k parameter in the url overrides the keyword extra. Example: url
            // "list?k=shoes&p=2" sets searchKey to shoes and pageIndex to 2; a "p=%d" template is
            // skipped, and an unparsable p falls back to 1.
            if(!TextUtils.isEmpty(k)) searchKey=k;
            if(!api.contains("p=%d") && api.contains("p=")){
                try {
                    pageIndex=Integer.parseInt(StringUtil.getValueByName(api, "p"));
                }catch (NumberFormatException nfe){
                    pageIndex=1;
                }
            }
        }

        // With a keyword the search runs at once; goSearchResult rebuilds api from that keyword
        // and restarts at page 1 through onRefresh. Without one, search mode or a missing url
        // shows the history, and otherwise the channel url is loaded as is.
        if(!TextUtils.isEmpty(searchKey)){
        //直接指定搜索关键词，自动提交搜索
            mSearch.setText(searchKey);
            goSearchResult();
        }else {
            if(isSearchMode||TextUtils.isEmpty(api)){
                //检索入口
                initSearchHistory();
            } else {
                //从频道入口url搜索
                loadData();
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only search mode gets the search button in the toolbar menu.
        if(isSearchMode){
            getMenuInflater().inflate(R.menu.mytoolbar_menu_searchview,menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // The search button runs the same path as the keyboard's search action; every item is reported
    // as handled by returning true.
    switch (item.getItemId()){
        case R.id.action_search_btn:
            Log.d(TAG, "onOptionsItemSelected: ");
            goSearchResult();
            break;
        case android.R.id.home:
            onBackPressed();
            break;
    }
        return true;
    }

    void initView(){
        mToolbar = getView(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar=getSupportActionBar();
      if (actionBar != null){
          actionBar.setDisplayHomeAsUpEnabled(true);
      }
        mToolbar.setTitle("");  //重载覆盖标题

        mSearch=getView(R.id.et_search);
        mChannelTitle=getView(R.id.tv_channel_title);
        // Channel mode hides the search field row and shows the title from the extra instead.
        if(!isSearchMode){
            getView(R.id.lay_toolbar_search).setVisibility(View.GONE);
            mChannelTitle.setVisibility(View.VISIBLE);
            mChannelTitle.setText(mTitle);
        }

        tvHistoryTitle=getView(R.id.txt_search_history_title);
        ivHistoryClear=getView(R.id.iv_search_history_clear);
        mSwipeLayout=getView(R.id.swipe_refreshlayout);

        ryCoupons=getView(R.id.ry_coupon_data);
        ryHistory=getView(R.id.ry_search_history);

        ivHistoryClear.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.checkColor);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.whiteColor));

        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //单独写某个按键的监听，不能干扰了文本的输入
                Log.d(TAG, "onKey: "+keyCode);
                return false;
            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Log.d(TAG, "onEditorAction: "+keyEvent);
                // Only the keyboard's search action is consumed: it searches when the box has text
                // and returns true even when the box is empty, while other actions return false so
                // the system handles them.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    if(!TextUtils.isEmpty(mSearch.getText().toString()))    //避免空格回车键被监听为搜索行为
                        goSearchResult();
                }else {
                    return false;
                }
                return true;    //设置是否要捕获实体输入事件
            }
        });
        // Tapping the box switches back from results to the history list (see onClick).
        mSearch.setOnClickListener(this);

    }

    /**
     * 检索历史搜索的规则是自上而下时间由最近倒远
     */
    void initSearchHistoryRecycleView(){

        // The set and list are built once from saved history; LinkedHashSet drops duplicates,
        // keeping first positions, and the reversal puts the last stored entry at the top.
        // Example: saved a, b, a, c gives set a, b, c and list c, b, a.
        if(distintSet==null){
            distintSet=new LinkedHashSet<>(SpUtils.getSearchHistoryFindCoupon(this));
            mHistoryDatas=new ArrayList<>(distintSet);
            Collections.reverse(mHistoryDatas);   //版本充足时可以调用list列表自带的逆序方法
        }
        // The adapter is created once over mHistoryDatas; clicking an entry copies it into the
        // box, moves the cursor to its end and searches.
        if (mHistoryAdapter==null){
            mHistoryAdapter=new CommonAdapter<String>(this
                    ,R.layout.layout_findcoupon_item_searchhistory,mHistoryDatas) {
                @Override
                public void addChildClickListener(BaseViewHolder holder) {
                    holder.setOnClickListener(R.id.tv_history, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CharSequence cs=((TextView) view).getText();
                            mSearch.setText(cs);
                            mSearch.setSelection(cs.length());  //字符数量
                            goSearchResult();
                        }
                    });
                }

                @Override
                public void setUI(BaseViewHolder holder, String lineData) {
                    holder.setText(R.id.tv_history,lineData);
                }
            };


            ryHistory.setAdapter(mHistoryAdapter);
            ryHistory.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        }
        // Refreshes rows only when there is history, picking up in-place changes made by
        // setSearchHistory.
        if(ArrayUtil.isValidate(mHistoryDatas)){
            mHistoryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 列表元素布局样式采用(layout_findcoupon_item_normal)
     */
    void initCouponRecycleView(){
        // mData is the single list shared with couponAdapter; loadData edits it in place and sends
        // the matching notify calls.
        this.mData=new ArrayList<>();
        couponAdapter=new CommonAdapter<CouponGoodArticleBean>(this
                ,R.layout.layout_findcoupon_item_normal,mData) {

            private static final String PRICESIGN="元";
            @Override
            public void setUI(BaseViewHolder holder, CouponGoodArticleBean lineData) {
                Log.d(TAG, "setUI: position："+holder.getAdapterPosition());
                holder.setText(R.id.ad_txt_title,lineData.getArticleTitle());
                ImageLoaderUtil.getInstance().loadImage(mContext,lineData.getMainImage(),R.drawable.placehold,holder.getView(R.id.ad_img_data));
                holder.setText(R.id.tv_price,lineData.getPrice());
                // The coupon price and the volume are shown as text with a fixed suffix appended.
                holder.setText(R.id.tv_quan_price,lineData.getCouponPrice()+PRICESIGN);
                holder.setText(R.id.tv_findcoupon_volume,lineData.getVolume()+"人领用");
            }

            @Override
            public void addChildClickListener(BaseViewHolder holder) {
            }
        };

        // Row taps go to onItemClick, which opens the row's url.
        couponAdapter.setItemClickListener(this);
        //间隔线界面元素类型判定（是否填入全屏宽度的单元格，类型在这里不起作用）
        itemDecoration=new SpacesItemDecoration(2,getResources().getColor(R.color.gray_background), new SpacesItemDecoration.DecorationCallback() {

            @Override
            public int getSpanSizeLookup(int position) {
                return 2;
            }

            @Override
            public boolean isDrawHorizontalLine(int position) {
                return false;
            }
        });
        couponAdapter.bindToRecycleView(ryCoupons);
        // Load more is enabled up front; reaching the list end calls OnLoadMoreRequested, which
        // loads the current pageIndex.
        couponAdapter.setNextLoadEnable(true);  //数据文章因为是有加载更多的操作，所以预先声明notemptylayout
        couponAdapter.setRequestLoadMoreListenter(this);
        ryCoupons.addItemDecoration(itemDecoration);
        ryCoupons.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
    }

    /**
     * 执行关键词查询动作，显示查询结果列表
     */
    void goSearchResult(){

        // Reads the keyword from the box, not from searchKey, so onCreate sets the box text first;
        // an empty box leaves everything unchanged.
        searchKey=mSearch.getText().toString();
        if (TextUtils.isEmpty(searchKey))     return;  //关键词检测
        // Replaces any channel url with one built from the keyword, then records the keyword in
        // history before switching to the results view.
        api=setApi(searchKey);
        setSearchHistory(searchKey);
        //切换查询结果显示列表
        mSwipeLayout.setVisibility(View.VISIBLE);
        tvHistoryTitle.setVisibility(View.GONE);
        ivHistoryClear.setVisibility(View.GONE);
        ryHistory.setVisibility(View.GONE);
        hideKeyboard(mSearch.getWindowToken());
        // onRefresh sets pageIndex to 1 and loads, so each new search starts from the first page.
        onRefresh();

    }

    /**
     * 历史搜索的记录 写入本地配置
     * @param keyword
     */
    void setSearchHistory(String keyword){
        // Persists first; the in-memory set is updated only once the history has been built.
        SpUtils.setSearchHistoryFindCoupon(this,keyword);
        if(distintSet!=null){
            //更新搜索历史记录
            distintSet.remove(keyword);
            // Removing and then adding moves a repeated keyword to the end of insertion order, so
            // after the reversal it comes first. Example: set a, b, c and a search for a gives set
            // b, c, a and list a, c, b.
            distintSet.add(keyword);
            // The list is refilled in place because mHistoryAdapter holds it; the rows redraw at
            // the next notify.
            mHistoryDatas.clear();
            mHistoryDatas.addAll(distintSet);
            Collections.reverse(mHistoryDatas);
        }
    }

    /**
     * 显示查券检索的历史记录
     * 并隐藏查询结果列表
     */
     void showSearchHistory(){
        // Builds the history list on first use, then hides the results; the history title and
        // clear button show only when there are entries.
        initSearchHistoryRecycleView();
         Log.d(TAG, "showSearchHistory: history 1");
        mSwipeLayout.setVisibility(View.GONE);
         if(ArrayUtil.isValidate(mHistoryDatas)){
             tvHistoryTitle.setVisibility(View.VISIBLE);
             ivHistoryClear.setVisibility(View.VISIBLE);
             ryHistory.setVisibility(View.VISIBLE);
         }else {
             tvHistoryTitle.setVisibility(View.GONE);
             ivHistoryClear.setVisibility(View.GONE);
             ryHistory.setVisibility(View.VISIBLE);
         }


    }
    void initSearchHistory(){

        //显示历史检索条目
        showSearchHistory();
        Log.d(TAG, "initSearchHistory: history 2");
        //延时弹出输入法
        mSearch.setFocusable(true);
        mSearch.setFocusableInTouchMode(true);
        mSearch.requestFocus();
        // The keyboard is requested 200 ms after focus is taken; onDestroy removes this callback
        // if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: toast softinput");
                InputMethodManager inputManager = (InputMethodManager) mSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearch, 0);
            }
        }, 200);

    }


    String setApi(String keyword){
         // Sets the api field as well as returning it.
         api=urlUtil.getFindCoupon(keyword);
        return api;
    }

    void loadData(){
        Log.d(TAG, "loadData: ");
        // Shows the refresh spinner, or a loading dialog when there is no swipe layout.
        loadingStart();
        // Marks the page as being fetched, so a bind meanwhile asks for no second page.
        couponAdapter.setLoading(true);

        // Channel mode without a url falls back to a keyword url.
        if(TextUtils.isEmpty(api)){
            api=urlUtil.getFindCoupon(searchKey);
        }

        // Strips any old page so exactly one is appended, keeping the "?" or "&" before it.
        // Example: "list?k=x&p=3" becomes "list?k=x&", "list?p=3&k=x" becomes "list?k=x". A
        // "p=%d" placeholder matches too.
        String url= api.replaceAll("([?&])p=[^&?]+&?","$1");    //去除链接中原有的页码参数 p=xxx
        // Decoding runs after the page strip. An encoded "#", "%", "&", "+" or "=" in the keyword
        // stays encoded, so it cannot split or alter the query.
        if(url.contains("%")){
            //只有在链接地址使用了编码函数才会带入特殊字符（中文字符）
            try {
                // Example: "k=a%26b" becomes "k=a%2526b" before decoding and decodes back to
                // "k=a%26b", while other escapes decode to their characters.
                url= URLDecoder.decode(url.replaceAll("%(2[356Bb]|3[Dd])","%25$1"),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The current page is appended after stripping, so the request carries exactly one p.
        String args="p="+pageIndex;
        url=StringUtil.appendUrlParameters(url,args);
        urlUtil.createPost(this).url(url)
                .tag(this).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast is skipped once the activity is destroyed; pageIndex is
                        // unchanged, so the next load-more or refresh asks for the same page.
                        if (!isDestroyed()){
                            MobclickAgent.reportError(FindCouponSearchViewActivity.this,e);
                            ToastUtil.showToast(FindCouponSearchViewActivity.this,"加载失败，请重试");
                        }
                        couponAdapter.loadComplete(CommonAdapter.LOAD_ERROR);
                        loadingGone();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            if(response.contains("\"ArticleList\":\"\"")){
                                //节点数组包含字符串时。不能正确转换为对象
                                response=response.replace("\"ArticleList\":\"\"","\"ArticleList\":[]");
                            }
                            mResponse= JSON.parseObject(response, ResFindCoupon.class);
                        }catch (Exception e){
                            // A parse failure reports the raw response and reaches the no-data
                            // branch through the null mResponse.
                            mResponse=null;
                            MobclickAgent.reportError(FindCouponSearchViewActivity.this,response);
                            ToastUtil.showToast(FindCouponSearchViewActivity.this,"加载失败，请重试");
                        }

                        if(mResponse!=null && ArrayUtil.isValidate(mResponse.getArticleList())){
                            if(pageIndex==1){   //如果是刚刚首次加载，就清除之前的缓存数据集
                                mData.clear();
                            }

                            int addItemCount=mResponse.getArticleList().size();
                            int mDataCount=mData.size();
                            mData.addAll(mResponse.getArticleList());
                            // The first fill refreshes everything. Otherwise only the appended
                            // range is notified as inserted. Example: 20 old items plus 10 new
                            // inserts positions 20 to 29.
                            if(mDataCount==0)
                                couponAdapter.notifyDataSetChanged();
                            else if(mDataCount<mData.size())
                                couponAdapter.notifyItemRangeInserted(mDataCount,addItemCount);
                            // Advances only after articles arrive, so the next load-more asks for
                            // the following page.
                            pageIndex++;

                            couponAdapter.loadComplete(CommonAdapter.LOAD_SUCCESS);

                        }else {
                            //无数据显示
                            // An empty first page clears the old results too.
                            if(pageIndex==1){
                                mData.clear();
                                couponAdapter.notifyDataSetChanged();
                            }
                            // Tells the adapter there is nothing more to load; parse failures end
                            // here too.
                            couponAdapter.loadComplete(CommonAdapter.LOAD_END);
                        }

                        // Both callbacks end by stopping the loading indicator; loadingGone
                        // returns early once the activity is finishing.
                        loadingGone();
                    }
                });
    }

    void loadingStart(){
        // Without a swipe layout, a loading dialog is shown instead; loadingGone dismisses it.
        if(mSwipeLayout==null){
            showLoading();  //防止上拉数据时没有权限停止动画
        }else {
            mSwipeLayout.setRefreshing(true);
        }
    }
    void loadingGone(){
        // Skips view updates once the activity is closing, since the network callback can arrive
        // after that.
        if (isFinishing() || isDestroyed()){
            return;
        }
        if (mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }
        dismissLoading();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_search:
                //输入检索关键词后，单击这里
                Log.d(TAG, "onClick: et_search");
                // Tapping the search box hides the results and shows the history again.
                showSearchHistory();
                break;
            case R.id.iv_search_history_clear:
                //清空历史搜索记录
                if(mHistoryDatas!=null){
                    mHistoryDatas.clear();
                    SpUtils.clearSearchHistoryFindCoupon(this);
                    distintSet.clear();
                    mHistoryAdapter.notifyDataSetChanged();
                }
                // With no entries left, this hides the history title and the clear button.
                showSearchHistory();
                break;

        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder baseViewHolder) {
        int position=baseViewHolder.getAdapterPosition();
        // Opens the tapped article's url only when the adapter position lies within mData.
        if(ArrayUtil.isValidate(mData) && mData.size()>position){
            Log.d(TAG, "onItemClick: "+ mData.get(position).getUrl());
            mRequest.OpenThirdPlatformUrl(mData.get(position).getUrl());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1; loadData clears mData once that page
        // returns, with articles or without.
        pageIndex=1;
        Log.d(TAG, "onRefresh: ");
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onResume() {
        super.onResume();


    }
    @Override
    protected void onDestroy() {
        if(mHandler!=null){
            // Drops the delayed keyboard callback so it cannot run after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    @Override
    public void OnLoadMoreRequested() {
            // Loads pageIndex, which already points past the last page that returned articles.
            loadData();
    }
}
