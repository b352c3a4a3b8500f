/*
 * Lets the user write a comment on an article, either new or as a reply to another comment, and
 * posts it to the server. onCreate reads the article id, the replied comment id, the replied user
 * name and a title from the launching intent, wires the close and send views, and keeps the edit
 * text mirrored in commentContent. Tapping send goes through postArticleComment, which rejects
 * empty text and shows the loading dialog, then doPostComment sends a POST request and handles the
 * parsed reply. On success the screen returns RESULT_OK with its starting intent and finishes; on
 * the not-logged-in error code it opens the login screen instead.
 */
package com.sky.good.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sky.good.LoginSelectorActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.bean.ArticleCommentBean;
import com.sky.good.bean.ResLogin;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.utils.ToastUtil;
import com.sky.good.view.LoadingDialog;

import java.util.List;

import okhttp3.Request;

public class CommentWriteActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private final String TAG = CommentWriteActivity.class.getSimpleName();
    private String baseCommentApi;
    private PriceApplication myApp;
    private ImageView ivClose;
    private TextView txtSend;
    private TextView txtTitle;
    private EditText etContent;

    /**
     * Sent as parentCommentId; it stays 0 when the intent has no replyCommentId extra.
     */
    private int replyCommentId;
    private int articleId;
    private String replyUserName;
    private String mTitle;
    private String commentContent;
    private Handler mHandler = new Handler();
    private Intent startIntent;
    private LoadingDialog mDialog;

    private boolean canPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentwrite);


        // Missing int extras fall back to 0, so a plain comment has replyCommentId 0.
        replyCommentId = getIntent().getIntExtra("replyCommentId", 0);
        articleId = getIntent().getIntExtra("articleId", 0);
        replyUserName = getIntent().getStringExtra("replyUserName");
        mTitle = getIntent().getStringExtra("title");
        myApp = PriceApplication.getApplication();
        mDialog = new LoadingDialog(this, R.layout.view_detail_loading);
        baseCommentApi = urlUtil.getArticleCommentUrl(articleId);


        ivClose = getView(R.id.comment_back);
        txtSend = getView(R.id.comment_send);
        txtTitle = getView(R.id.comment_title);
        etContent = getView(R.id.edit_txt_comment);
        ivClose.setOnClickListener(this);
        txtSend.setOnClickListener(this);

        // The layout's own title text is kept when no title extra is given or it is empty.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }

        // Starting from an empty string rather than null lets postArticleComment call isEmpty
        // before the user has typed anything.
        commentContent = "";
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only once the text is longer than one character, e.g. "a" leaves
                // the button as it was while "ab" (length 2) enables it.
                commentContent = s.toString();
                if (commentContent.length() > 1) {
                    txtSend.setEnabled(true);
                    canPost = true;
                }
            }
        });

        // A reply gets a hint built around the replied user's name; a new comment keeps the
        // layout's hint.
        if (replyUserName != null && (!replyUserName.isEmpty()))
            etContent.setHint("回复" + replyUserName + "的评论...");

        // Kept so a successful post hands the same intent, with its extras, back to the caller.
        startIntent = getIntent();


        // Open the soft keyboard shortly after the screen is shown
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Runs on mHandler after 200 ms, once the layout is on screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    private void postArticleComment() {
        // Only the empty case is rejected here, so a single character typed and sent still posts.
        if (commentContent.isEmpty()) {
            ToastUtil.showToast(this, R.string.str_comment_content_empty);
            return;
        }
        // Every branch of the request callback cancels this dialog again.
        mDialog.show();
        doPostComment();
    }


    private void doPostComment() {
        // Ids are sent as decimal strings, and parentCommentId "0" marks a comment that is not a
        // reply.
        urlUtil
                .createPost(this).url(urlUtil.getAddCommentUrl())
                .addParams("articleId", "" + articleId)
                .addParams("commentContent", commentContent)
                .addParams("parentCommentId", "" + replyCommentId)
                .build()
                .execute(new DefaultStringCallback(this, new IResponseCallback<String>() {
                    @Override
                    public void before(Request request) {

                    }

                    @Override
                    public void after() {

                    }

                    @Override
                    public void error(Exception e) {
                        // Cancels the dialog on a failed request and shows no message.
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }

                    @Override
                    public void success(String response) {
                        try {
                            // The body is read as a BaseLoginResponse; malformed JSON throws and
                            // lands in the catch below.
                            BaseLoginResponse<List<ArticleCommentBean>> resultResponse = JSON.parseObject(response, new TypeReference<BaseLoginResponse<List<ArticleCommentBean>>>() {
                            });

                            if (resultResponse.getStatus() == 1) {

                                // mHandler was created on the main thread, so the view and finish
                                // calls in this runnable run there.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.cancel();
                                        InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                                        etContent.setText("");
                                        etContent.clearFocus();
                                        // setResult must come before finish so the caller receives
                                        // RESULT_OK together with startIntent.
                                        setResult(RESULT_OK, startIntent);
                                        finish();
                                    }
                                });

                            } else if (resultResponse.getErrorCode() == ResLogin.ERRORCODE_NOLOGIN) {

                                // Not logged in: open the login screen
                                mDialog.cancel();
                                // Opens the login screen with request code 1 and leaves this
                                // screen open behind it.
                                startActivityForResult(new Intent(CommentWriteActivity.this, LoginSelectorActivity.class), 1);
                                overridePendingTransition(R.anim.activity_open, R.anim.activity_fade_out);

                            } else {
                                // Any other status just closes the dialog, leaving the typed text
                                // in place so the user can retry.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.cancel();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            // Parsing or handling errors are logged, then a server-error toast is
                            // shown on the main thread.
                            Log.e(TAG, "onResponse: " + e);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.cancel();
                                    ToastUtil.showToast(CommentWriteActivity.this, R.string.str_server_error);
                                }
                            });
                        }
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_back:
                // Hides the keyboard before closing so it does not stay on screen over the
                // previous activity.
                InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

                finish();
                // No enter animation for the screen below, only the close animation for this one.
                overridePendingTransition(0, R.anim.activity_close);
                break;

            case R.id.comment_send:
                // Send goes through the empty check before any request is made.
                postArticleComment();
                break;

        }
    }


}
