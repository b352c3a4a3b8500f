/*
 * Shows an article's comments in a pull-to-refresh list or, when started with isCommentView, the
 * thread between two users around one comment. getData posts to baseCommentApi with pageIndex
 * appended, and isLoading and isEnd keep requests from overlapping or running past the last page.
 * Pull-to-refresh reloads page 1 and scrolling to the bottom asks for the next page. A row tap
 * likes the comment, opens the linked article, or shows CommentOpreatePopup, whose buttons come
 * back to onClick through currentComment and currentPosition. Writing opens CommentWriteActivity
 * with request code 20000, and a successful return reloads page 1.
 */
package com.sky.good.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.adapter.ArticleCommentAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ArticleCommentBean;
import com.sky.good.bean.ArticleCommentListBean;
import com.sky.good.bean.ResLogin;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.CommentOpreatePopup;
import com.sky.good.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 文章评论Activity--继承SwipeBackConsumerActivity
 */
public class ArticleCommentActivity extends SwipeBackConsumerActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private final String TAG = ArticleCommentActivity.class.getSimpleName();
    private Handler mHandler = new Handler();
    private RecyclerView recyclerView;
    private ArticleCommentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeLayout;
    private boolean isLoading = false;//是否正在刷新数据
    private boolean isEnd = false;//是否加载结束
    private int pageIndex = 1;//页码
    private Map<Integer, ArticleCommentBean> zanMapBeans = new HashMap<>();
    private String deviceId;
    private String userIdentifying;//帐号id
    private Button editTxtComment;
    private int articleId;
    private long lastClickTime;//上次点击时间

    //ReplyComment
    private int replyCommentId;
    private String replyUserName;
    private String replyUserGuid;
    /**
     * True when the screen shows one thread; it picks the URL in onCreate and turns on the
     * reply-bar logic in the page-1 response.
     */
    private boolean isCommentView;
    private int commentId;
    private int parentCommentId;
    private String userGuid;
    private String userName;

    /**
     * Row chosen by the last accepted tap; the popup actions in onClick read it. It is null before
     * any tap, after a rejected tap and after cancel.
     */
    private ArticleCommentBean currentComment;
    private int currentPosition;//操作
    /**
     * URL without a page number, chosen once in onCreate; getData adds pageIndex to it on every
     * request.
     */
    private String baseCommentApi;

    private LoginUtil mLogin;
    /**
     * Both flags are recomputed in showPopup from currentComment before the popup is shown.
     */
    private boolean isSelf = false;
    private boolean hasView = false;
    private CommentOpreatePopup mCommentPopup;
    private List<ArticleCommentBean> adapterData;
    private View layCommentBottom;
    /**
     * Set in onCreate when the current user is a participant of the thread; the page-1 response
     * reads it to show or hide the bottom reply bar.
     */
    private boolean showFastReplyCommentBottom = false;
    private LoadingDialog mDialog;
    private boolean canPost;
    private String commentContent;
    /**
     * Reply target for the bottom button in thread view, filled by the first matching row in
     * getData's response.
     */
    private int talkCommentId;
    private String talkUserGuid;
    private String talkUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);

        layCommentBottom = getView(R.id.article_comment_bottom);
        recyclerView = findViewById(R.id.comment_ryview);
        editTxtComment = getView(R.id.article_comment_bottom_button);

        articleId = getIntent().getIntExtra("articleId", 0);
        isCommentView = getIntent().getBooleanExtra("isCommentView", false);
        // Read before setUserIdentifying because that method falls back to the device token when
        // nobody is logged in.
        deviceId = urlUtil.getDeviceToken();
        if (isCommentView) {
            commentId = getIntent().getIntExtra("commentId", 0);
            userGuid = getIntent().getStringExtra("userGuid");
            replyUserGuid = getIntent().getStringExtra("replyUserGuid");
            userName = getIntent().getStringExtra("userName");
            replyUserName = getIntent().getStringExtra("replyUserName");
            setUserIdentifying();
            // The reply button stays only if the logged-in id or the device token matches either
            // participant; otherwise it is hidden here, and the response handler later hides the
            // whole bar.
            if (StringUtil.equalsIgnoreCase(userGuid, userIdentifying) || StringUtil.equalsIgnoreCase(replyUserGuid, userIdentifying)
                    || StringUtil.equalsIgnoreCase(replyUserGuid, deviceId) || StringUtil.equalsIgnoreCase(userGuid, deviceId)) {
                showFastReplyCommentBottom = true;
            } else {
                editTxtComment.setVisibility(View.GONE);
            }
        }
        initToolbar();
        setToolbarTitle(R.string.title_activity_article_comment);
        editTxtComment.setOnClickListener(this);
        swipeLayout = findViewById(R.id.comment_refreshlayout);
        swipeLayout.setColorSchemeResources(R.color.checkColor);
        swipeLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.whiteColor));
        swipeLayout.setOnRefreshListener(this);
        adapterData = new ArrayList<>();
        adapter = new ArticleCommentAdapter(this, adapterData, 1);
        adapter.setOnItemClickListener(itemClick);
        layoutManager = new LinearLayoutManager(this);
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
                // The cast holds because layoutManager is always the LinearLayoutManager built in
                // this method.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                Log.d(TAG, "onScrolled: lastVisibleItem_" + lastVisibleItem + " layoutManager_" + layoutManager.getItemCount());
                // With 20 rows, a last visible position of 19 and a downward scroll (dy > 0)
                // starts a load; upward scrolls and dy of 0 never do.
                if (lastVisibleItem >= layoutManager.getItemCount() - 1 && dy > 0) {
                    Log.d(TAG, "onScrolled: isLoading_" + isLoading + " isEnd_" + isEnd);
                    if (!isLoading && !isEnd) {
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(true);
                        }
                        // Set before getData so later scroll events arriving before the request
                        // finishes do not advance pageIndex again.
                        isLoading = true;
                        pageIndex++;
                        getData();
                        Log.d(TAG, "onScrolled-loading: getdata...pageIndex：" + pageIndex);
                    }
                }
            }
        });
        if (isCommentView) {
            setToolbarTitle(R.string.str_comment_view);
            // Thread mode uses the view URL built from the comment and both participants; the
            // normal mode lists all comments of the article.
            baseCommentApi = urlUtil.getArticleCommentViewUrl(articleId, commentId, userGuid, replyUserGuid);
        } else {
            baseCommentApi = urlUtil.getArticleCommentUrl(articleId);
        }
        // Must come after baseCommentApi is set, because getData builds its URL from it.
        getData();

        // Only the parse-failure path of postCommentZan uses this dialog.
        mDialog = new LoadingDialog(this, R.layout.view_detail_loading);
        canPost = true;
        mLogin = new LoginUtil(this);
    }

    /**
     * Prefers the logged-in user's unique id and falls back to the device token; if neither
     * exists, the previous value stays. Callers run it again before each comparison so a login or
     * logout made meanwhile is seen.
     */
    private void setUserIdentifying() {
        if (mApp.CheckLogin(this) && mApp.getCurrentLogin() != null) {
            userIdentifying = mApp.getCurrentLogin().getUserUniqueId();
        } else if (deviceId != null) {
            userIdentifying = deviceId;
        }
    }

    /**
     * Clears currentComment first so a rejected tap leaves no old target. A position equal to
     * adapterData.size(), group title rows and taps within 500 ms of the last accepted one are
     * ignored.
     */
    private ArticleCommentAdapter.OnItemClickListener itemClick = new ArticleCommentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            currentComment = null;
            if (position == adapterData.size()) {
                return;
            }
            if (adapterData.get(position).isGroupTitle()) {//如果是标题
                return;
            }
            if (isFastDoubleClick()) return;
            currentComment = adapterData.get(position);
            currentPosition = position;
            // The like area likes at once. A row with commentId 0 and an article is the header row
            // added in thread view and opens the article. Any other row opens the action popup.
            if (view.getId() == R.id.lay_comment_good) {
                postCommentZan(currentComment, position);
            } else if (currentComment.getCommentId() == 0 && currentComment.getArticle() != null) {//点开文章
                int articleId = currentComment.getArticle().getArticleId();
                Intent in = new Intent(ArticleCommentActivity.this, DetailActivity.class);
                in.putExtra("articleId", articleId);
                startActivity(in);
            } else {//弹出操作窗口
                showPopup();
            }
            Log.d(TAG, "onItemClick: addCommentGood currentPosition:" + currentPosition);
        }
    };

    /**
     * Resets currentPosition to -1 but keeps currentComment, so actions that read currentPosition
     * must run before this.
     */
    private void dismissPopup() {
        if (mCommentPopup != null) {
            currentPosition = -1;
            mCommentPopup.dismiss();
        }
    }

    private void showPopup() {
        if (mCommentPopup == null) {
            // Created once with this activity as listener, so its buttons are handled in onClick.
            mCommentPopup = new CommentOpreatePopup(this, this);
        }
        setUserIdentifying();
        // A comment counts as the user's own when its author matches either the account id or the
        // device token.
        isSelf = StringUtil.equalsIgnoreCase(userIdentifying, currentComment.getUserGuid()) || StringUtil.equalsIgnoreCase(deviceId, currentComment.getUserGuid());
        hasView = currentComment.getReplyComment() != null;
        // The user's own comment without a reply offers neither reply nor thread view, so no popup
        // is shown.
        if (!hasView && isSelf) {
            return;
        }
        // The thread-view action is shown only when a reply exists, and the write action only for
        // others' comments.
        mCommentPopup.changeOpeateView(hasView).changeCommentWrite(!isSelf).showPopupWindow();
    }


    /**
     * 获取评论，使用refresh控件
     */
    void getData() {
        isLoading = true;
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
        // For example, pageIndex 3 asks for page 3 of baseCommentApi.
        String url = urlUtil.addPage(baseCommentApi, pageIndex);
        urlUtil.createPost(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed later page is asked for again by the next scroll.
                if (pageIndex > 1) pageIndex--;
                // Clears the spinner and isLoading on the handler after the error callback, so the
                // next scroll or pull can start a request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                            isLoading = false;
                        }
                    }
                }, 1);
            }

            @Override
            public void onResponse(String response, int id) {
                ArticleCommentListBean listBean = JSON.parseObject(response, ArticleCommentListBean.class);
                // An empty page marks the end and stops scroll loading. Only a later page-1
                // response that returns data clears isEnd again.
                isEnd = listBean.getDataSize() == 0;
                if (!isEnd) {
                    // Page 1 replaces the content. Thread view fills adapterData itself from the
                    // normal comment cells and puts a header row for the article first. List view
                    // hands the grouped comments to the adapter. Later pages are appended by the
                    // adapter.
                    if (pageIndex == 1) {//刷新时
                        if (isCommentView) {
                            adapterData.clear();
                            adapterData.addAll(listBean.getComments().getNormalCommentCell());
                            if (listBean.getArticle() != null) {
                                ArticleCommentBean commentBean = new ArticleCommentBean();
                                commentBean.setArticle(listBean.getArticle());
                                adapterData.add(0, commentBean);
                            }
                        } else {
                            adapter.setArticleComments(listBean.getComments());
                        }
                        adapter.notifyDataSetChanged();
                    } else {//加载
                        adapter.appendComments(listBean.getComments());
                    }
                }
                // On the first load of a thread the user takes part in, the reply target becomes
                // the first row written by someone else with a positive commentId. This skips the
                // article header (commentId 0) and the user's own comments. The target is looked
                // for only while replyCommentId is zero or less.
                if (adapter.getItemCount() == 0) {
                    ToastUtil.showToast(ArticleCommentActivity.this, R.string.str_comment_empty_toast);
                } else if (isCommentView && showFastReplyCommentBottom && replyCommentId <= 0) {//找到第一条他人的评论作为快速回复对象
                    int length = adapterData.size();
                    for (int i = 0; i < length; i++) {
                        ArticleCommentBean tempBean = adapterData.get(i);
                        setUserIdentifying();
                        if (!StringUtil.equalsIgnoreCase(userIdentifying, tempBean.getUserGuid()) && !StringUtil.equalsIgnoreCase(deviceId, tempBean.getUserGuid()) && tempBean.getCommentId() > 0) {
                            talkCommentId = tempBean.getCommentId();
                            talkUserGuid = tempBean.getUserGuid();
                            talkUserName = tempBean.getUserName();
                            editTxtComment.setText("立即回复");
                            layCommentBottom.setVisibility(View.VISIBLE);
                            // Stops at the earliest match, so the bottom button replies to the
                            // first other participant in list order.
                            break;
                        }
                    }
                } else if (isCommentView && !showFastReplyCommentBottom) {
                    layCommentBottom.setVisibility(View.GONE);
                }

                // The loading flags are cleared only after the list and bar are updated.
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                    isLoading = false;
                }
            }
        });
    }

    //按commentId点赞，增加赞数
    void postCommentZan(final ArticleCommentBean comment, final int position) {
        // The response is a login-style result. A not-logged-in error code logs the user out and
        // opens the login screen. Otherwise its data is the new like count for the row at
        // position.
        int commentId = comment.getCommentId();
        Log.d(TAG, "postCommentZan addComment: commentId:" + commentId);
        urlUtil.createPost(this).url(urlUtil.getAddCommentGoodNumberUrl(commentId)).build().execute(new DefaultStringCallback(this, new IResponseCallback<String>() {
            @Override
            public void success(String data) {
                try {
                    BaseLoginResponse baseLgResponse = JSON.parseObject(data, BaseLoginResponse.class);
                    if (baseLgResponse.getErrorCode() == ResLogin.ERRORCODE_NOLOGIN) {
                        mLogin.logout();
                        mLogin.ShowLoginActivity();
                    } else {
                        // Appending "" turns any value into text before parsing. For example, data
                        // 12 gives "12" and then 12, while a null data gives "null", which throws
                        // into the catch below.
                        int number = Integer.parseInt(baseLgResponse.getData() + "");
                        adapter.updateCommentGood(position, number);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "onResponse: " + ex);
                    // Any parse failure cancels the loading dialog and shows a server error toast
                    // on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.cancel();
                            ToastUtil.showToast(ArticleCommentActivity.this, R.string.str_server_error);
                        }
                    });
                }
            }

            @Override
            public void before(Request request) {

            }

            @Override
            public void after() {

            }

            @Override
            public void error(Exception ex) {

            }
        }));
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Ignored while a request is running, so a pull during a page load starts nothing new; page 1
     * is reloaded only when idle.
     */
    private void refreshData() {
        if (!isLoading) {
            isLoading = true;
            pageIndex = 1;
            getData();
        }
    }


    /**
     * 判断是否属于快速点击
     *
     * @return 当前时间与上一次点击时间间隔是否小于500毫秒
     */
    private boolean isFastDoubleClick() {
        // For example, with lastClickTime 1000, a tap at 1300 gives a gap of 300 and returns true,
        // leaving lastClickTime unchanged. A tap at 1600 gives 600, stores 1600 and returns false.
        // A gap of exactly 500 returns false without storing the time.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 500) {
            lastClickTime = time;
        }
        Log.d(TAG, "isFastDoubleClick: time_" + time);
        return timeD < 500;
    }

    /**
     * 评论页面返回后刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20000 is the request code used in onClick when CommentWriteActivity is opened.
        if (requestCode == 20000 && resultCode == RESULT_OK) {
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 评论区单击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.article_comment_bottom_button:
                Intent writeIntent = new Intent(this, CommentWriteActivity.class);
                writeIntent.putExtra("articleId", articleId);
                // In thread view the reply goes to the target found in getData. Otherwise a new
                // top-level comment is written for the article.
                if (isCommentView) {
                    writeIntent.putExtra("replyCommentId", talkCommentId);
                    writeIntent.putExtra("replyUserName", talkUserName);
                }
                PriceApplication.PopupActivity(this, writeIntent, 20000);
                break;
            case R.id.txt_comment_op_cancel:
                currentComment = null;
                dismissPopup();
                break;
            case R.id.txt_comment_op_reply:
                // dismissPopup keeps currentComment, so the reply target can still be read below.
                dismissPopup();
                Intent intent = new Intent(this, CommentWriteActivity.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("replyCommentId", currentComment.getCommentId());
                intent.putExtra("replyUserName", currentComment.getUserName());
                PriceApplication.PopupActivity(this, intent, 20000);
                break;
            case R.id.lay_comment_good:
            case R.id.txt_comment_op_zan:
                // Runs before dismissPopup because dismissPopup sets currentPosition to -1.
                postCommentZan(currentComment, currentPosition);
                dismissPopup();
                break;
            case R.id.txt_comment_op_view:
                dismissPopup();
                // Opens another instance of this screen in thread mode. This button is shown only
                // when the comment has a reply, which the reply-comment lookups below rely on.
                Intent viewIntent = new Intent(this, ArticleCommentActivity.class);
                viewIntent.putExtra("isCommentView", true);
                viewIntent.putExtra("articleId", currentComment.getArticleId());
                viewIntent.putExtra("commentId", currentComment.getCommentId());
                viewIntent.putExtra("userGuid", currentComment.getUserGuid());
                viewIntent.putExtra("userName", currentComment.getUserName());
                viewIntent.putExtra("replyUserName", currentComment.getReplyComment().getUserName());
                viewIntent.putExtra("replyUserGuid", currentComment.getReplyComment().getUserGuid());
                startActivity(viewIntent);
                break;
            case R.id.comment_back:
                onBackPressed();
                break;
        }
    }
}
