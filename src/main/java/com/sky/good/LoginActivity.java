/*
 * Phone-number login screen: the user enters a number and an SMS code, and the code is posted
 * either as a login or as a request to bind the number to an existing account. The intent flag
 * read in onCreate picks the mode, and that choice decides which UI parts are hidden and which
 * request the login button and the keyboard's done action send. Asking for a code, logging in and
 * switching to WeChat all require the privacy checkbox first, tracked through isPrivacyOk.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.DefaultStringCallback;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.bean.response.SimpleLoginCallback;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.PatternUtils;
import com.sky.good.utils.PrivacyClickableSpan;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.VerifyCodeManager;
import com.sky.good.view.CleanEditText;
import com.sky.good.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Boolean intent extra; when true the screen runs in bind-phone mode instead of login mode.
     */
    public static final String INTENT_KEY_BINDTEL = "bindTel";

    private CheckBox cbPrivacyOk;
    /**
     * Mirrors the checkbox through its change listener and starts false, so every privacy-gated
     * action is refused until the box is ticked.
     */
    private boolean isPrivacyOk;
    private TextView tvLoginTitle;
    private TextView tvLoginDesc;
    private TextView tvLoginWx;
    private TextView tvUserAgreementP1;
    private TextView tvUserAgreementP2;

    private CleanEditText phoneEdit;
    private CleanEditText verifyCodeEdit;
    private Button getVerifiCodeButton, btnLogin;
    private ImageView btnCancel;
    private Handler mHandler = new Handler();
    private VerifyCodeManager codeManager;
    private LoginUtil mLogin;
    private PriceApplication mApp;
    /**
     * 如果是绑定手机页面打开的，使用这个字段来标记关闭方式
     */
    private boolean isBindTel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isBindTel = getIntent().getBooleanExtra(INTENT_KEY_BINDTEL, false);
        mLogin = new LoginUtil(this);
        mApp = PriceApplication.getApplication();
        initViews();
        // Must run after initViews, because phoneEdit and getVerifiCodeButton are only assigned
        // there and would be passed as null otherwise.
        codeManager = new VerifyCodeManager(this, phoneEdit, getVerifiCodeButton);
    }

    private void initViews() {
        tvLoginDesc = getView(R.id.tv_login_desc);
        tvLoginTitle = getView(R.id.tv_login_title);
        tvLoginWx = getView(R.id.tv_login_selector_wx);
        cbPrivacyOk = getView(R.id.cb_login_privacy_ok);
        tvUserAgreementP1 = getView(R.id.tv_login_useragreement_p1);
        // A LinkMovementMethod is needed for the ClickableSpans set below to receive taps.
        tvUserAgreementP1.setMovementMethod(LinkMovementMethod.getInstance());
        String part1 = getResources().getString(R.string.str_login_useragreement_part1);
        String part2_1 = getResources().getString(R.string.str_useragreement_title);
        String part2_2 = getResources().getString(R.string.str_privacypolicy_title);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(part1);
        // Each span covers only the appended title, e.g. a 10-character part1 followed by a
        // 4-character title gives the span [10, 14), leaving the lead-in text unclickable.
        int startIndex1 = spannableStringBuilder.length();
        spannableStringBuilder.append(part2_1);
        spannableStringBuilder.setSpan(new PrivacyClickableSpan(part2_1, "https://image.app.example/xml/useragreement.txt", this),
                startIndex1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The separator sits outside both spans, so only the two titles react to taps.
        spannableStringBuilder.append("、");
        int startIndex2 = spannableStringBuilder.length();
        spannableStringBuilder.append(part2_2);
        spannableStringBuilder.setSpan(new PrivacyClickableSpan(part2_2, "https://image.app.example/xml/privacy.txt", this),
                startIndex2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreementP1.setText(spannableStringBuilder);

        cbPrivacyOk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPrivacyOk = isChecked;
            }
        });
        phoneEdit = findViewById(R.id.et_email_phone);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        verifyCodeEdit = getView(R.id.et_verifiCode);
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done or go key submits in the same mode as the login button, bind or
        // login.
        verifyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if (isBindTel) {
                        bindTelAccount();
                    } else {
                        clickLogin();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        getVerifiCodeButton = getView(R.id.btn_send_verifi_code);
        getVerifiCodeButton.setOnClickListener(this);

        btnCancel = getView(R.id.iv_cancel);
        btnCancel.setOnClickListener(this);

        btnLogin = getView(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        phoneEdit.requestFocus();

        tvLoginWx.setOnClickListener(this);

        // In bind mode only the phone and code inputs stay in use; the title, description, WeChat
        // switch and agreement text are hidden.
        if (isBindTel) {
            tvLoginTitle.setVisibility(View.GONE);
            tvLoginDesc.setVisibility(View.GONE);
            tvLoginWx.setVisibility(View.GONE);
            tvUserAgreementP1.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the phone and SMS code to the bind endpoint after the same input checks as login; only
     * a response status of 1 closes the screen.
     */
    private void bindTelAccount() {

        String phone = phoneEdit.getText().toString();
        String code = verifyCodeEdit.getText().toString();
        if (!checkInput(phone, code)) {
            return;
        }

        urlUtil.createPost(this)
                .url(urlUtil.getBindAccountTelUrl())
                .addParams("tel", phone)
                .addParams("smscode", code)
                .tag(this)
                .build()
                .execute(new SimpleLoginCallback<BaseLoginResponse>(this, mLogin, new IResponseCallback<BaseLoginResponse>() {
                    @Override
                    public void success(BaseLoginResponse response) {
                        if (response.getStatus() == 1) {
                            // Returns RESULT_OK with the original intent so the caller can tell
                            // that binding succeeded.
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                            // Runs after the overridden finish(), which has already set the close
                            // transition, and sets the slide-right exit animation in its place.
                            overridePendingTransition(0, R.anim.base_slide_right_out);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        // Binding failures are reported to the analytics service rather than shown
                        // to the user.
                        MobclickAgent.reportError(LoginActivity.this, e);
                    }

                    @Override
                    public void after() {
                    }

                    @Override
                    public void before(Request request) {

                    }
                }, BaseLoginResponse.class) {
                    @Override
                    public LoadingDialog getLoading() {
                        // Hands the base class dialog to the callback, so the callback manages
                        // loading for this request; that is why after() is empty here.
                        return mDialog;
                    }
                });

    }

    /**
     * Posts the login request and closes the screen only when mLogin.loginCallback accepts the
     * response text; a rejected response leaves the user on the screen with just a log line.
     */
    private void clickLogin() {
        String phone = phoneEdit.getText().toString();
        String code = verifyCodeEdit.getText().toString();

        if (!checkInput(phone, code)) {
            return;
        }

        urlUtil.createPost(this).url(urlUtil.getLoginUrl())
                .addParams("tel", phone)
                .addParams("smscode", code)
                .tag(this)
                .build()
                .execute(new DefaultStringCallback(this, new IResponseCallback<String>() {

                    @Override
                    public void success(String result) {
                        // No setResult happens on this path, so the caller receives
                        // RESULT_CANCELED after a successful login.
                        if (mLogin.loginCallback(result))
                            finish();
                        else
                            Log.d(TAG, "success: login faile");
                    }

                    @Override
                    public void error(Exception e) {
                        Log.e(TAG, "error: " + e);
                    }

                    @Override
                    public void after() {
                        // Dismisses the loading dialog once the request ends, whether it succeeded
                        // or failed.
                        dismissLoading();
                    }

                    @Override
                    public void before(Request request) {

                    }
                }));

    }

    /**
     * Checks run in order: empty phone, then phone format, then empty code. Only the first failure
     * shows a toast, e.g. an empty phone with an empty code reports only the phone.
     */
    private boolean checkInput(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, R.string.tip_phone_can_not_be_empty);
        } else if (!PatternUtils.checkMobile(phone)) {
            ToastUtil.showToast(this, R.string.tip_phone_regex_not_right);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, R.string.tip_please_input_code);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_verifi_code:
                // Code requests go through VerifyCodeManager, which was given the phone field and
                // this button in onCreate.
                if (isPrivacyOk)
                    codeManager.getVerifyCode();
                else
                    ToastUtil.showToast(this, R.string.str_check_privacy_first);
                break;
            case R.id.btn_login:
                // The privacy check comes before the mode choice, so neither binding nor login can
                // start with the box unticked.
                if (isPrivacyOk)
                    if (isBindTel) {
                        bindTelAccount();
                    } else {
                        clickLogin();
                    }
                else
                    ToastUtil.showToast(this, R.string.str_check_privacy_first);
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_login_selector_wx:
                // hand WeChat login back to the selector screen
                if (isPrivacyOk) {
                    // Result code 40001 is matched in LoginSelectorActivity.onActivityResult,
                    // which then starts the WeChat login there.
                    setResult(40001);
                    finish();
                } else
                    ToastUtil.showToast(this, R.string.str_check_privacy_first);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers both the bind and login
        // posts, so no callback runs after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each way into or out of this screen applies the same close transition.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

}
