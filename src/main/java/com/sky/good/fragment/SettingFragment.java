/*
 * Shows the app's settings screen and keeps two shopping-account authorisation rows, Tb through
 * the Alibc login SDK and Jd through the Kepler web-view service, in step with each SDK's real
 * login state. onCreateView finds the views and wires every clickable row to onClick. Each
 * onResume calls initAuthView to re-read both login states. onClick either starts a login or,
 * after a confirm dialog, cancels it. SDK callbacks never touch views directly: they post a
 * Runnable or send one of the WHAT_ codes to settingHandler, which updates the labels, the
 * isTbAuthSuccess/isJdAuthSuccess flags and shows a toast.
 */
package com.sky.good.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.login.KeplerApiManager;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.activity.AboutActivity;
import com.sky.good.activity.SettingActivity;
import com.sky.good.activity.UserAgreementActivity;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.EmailPopup;
import com.sky.good.view.switchbutton.SwitchButton;

/**
 * 应用设置界面<br>
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    /**
     * Click targets for the settings rows; all are assigned in onCreateView and remain null until
     * it runs.
     */
    private View layAbout, layAddGroup, layContactUs, layPrivacyPolicy, layUserAgreement;
    private View layTbLogin,layJdLogin,rlayGoJdBuy,layCache;
    private TextView txtFeedback, txtShareFriend,txtCacheSize,txtTbAuthStatus,txtTbAuthStatusRight;
    private SwitchButton sbGoJdBuy, sbGoTbBuy;

    private boolean isInitViewReady = false;
    private TextView txtSettingVer;

    /**
     * The two auth flags decide in onClick whether tapping a login row opens the cancel dialog
     * (true) or starts a login (false); only initAuthView and settingHandler change them.
     */
    private boolean isJdAuthSuccess = false;
    private boolean isTbAuthSuccess = false;
    private TextView txtJdAuthStatus;
    private TextView txtJdAuthStatusRight;
    private EmailPopup mEmailPopup;
    private PriceApplication myApp;

    /**
     * Message codes handled by settingHandler; each selects which account's labels and flag to
     * update and whether the new state is authorised or not.
     */
    private final int WHAT_AUTHSUCCESS_JD = 1;
    private final int WHAT_AUTHSUCCESS_TB = 2;
    private final int WHAT_CANCELAUTHSUCCESS_TB = 3;
    private final int WHAT_CANCELAUTHSUCCESS_JD = 4;


    public SettingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used for its application context in toasts, so a toast still has a
        // context when the SDK callback arrives after the fragment has left its activity.
        myApp = PriceApplication.getApplication();
    }

    /**
     * Refreshes both auth rows, writing to views set up in onCreateView, so it must run after the
     * view exists; onResume meets this because it follows onCreateView in the fragment lifecycle.
     */
    public void initAuthView() {
        Log.d("SettingFragment", "initAuthView");
        // The Jd state is checked asynchronously: success and error callbacks may arrive on
        // another thread, so each posts its view update to settingHandler instead of touching the
        // TextViews directly.
        KeplerApiManager.getWebViewService().checkLoginState(new ActionCallBck() {
            @Override
            public boolean onDateCall(int i, String s) {
                settingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isJdAuthSuccess = true;
                        txtJdAuthStatus.setText(R.string.str_jd_auth_success);
                        txtJdAuthStatusRight.setText(R.string.str_auth_state_cancel);
                    }
                });
                return false;
            }

            @Override
            public boolean onErrCall(int i, String s) {
                settingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isJdAuthSuccess = false;
                        txtJdAuthStatus.setText(R.string.str_jd_auth_null);
                        txtJdAuthStatusRight.setText(R.string.str_auth_state_goto);
                    }
                });
                return false;
            }
        });

        // The Tb state is read synchronously from the Alibc login singleton, so this row is
        // correct as soon as the method returns, while the Jd row may update later.
        if (AlibcLogin.getInstance().isLogin()) {
            isTbAuthSuccess = true;
            txtTbAuthStatus.setText(R.string.str_tb_auth_success);
            txtTbAuthStatusRight.setText(R.string.str_auth_state_cancel);
        } else {
            isTbAuthSuccess = false;
            txtTbAuthStatus.setText(R.string.str_tb_auth_null);
            txtTbAuthStatusRight.setText(R.string.str_auth_state_goto);
        }
        isInitViewReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false; the fragment framework attaches the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_setting, null, false);
        txtSettingVer = view.findViewById(R.id.setting_app_ver);
        // Builds the version line from the description string, two spaces, "V" and the version
        // name, e.g. version name 2.1.0 gives "<description>  V2.1.0".
        txtSettingVer.setText(getResources().getText(R.string.str_app_describe) + "  V" + ServiceUrlUtil.getInstance(getActivity()).getAppVersionName());
        layAbout = view.findViewById(R.id.lay_about);
        layAbout.setOnClickListener(this);
        txtFeedback = view.findViewById(R.id.txt_feedback);
        txtFeedback.setOnClickListener(this);
        txtShareFriend = view.findViewById(R.id.txt_share_friend);
        txtShareFriend.setOnClickListener(this);

        layAddGroup = view.findViewById(R.id.lay_add_group);
        layAddGroup.setOnClickListener(this);
        layContactUs = view.findViewById(R.id.lay_contact_us);
        layContactUs.setOnClickListener(this);

        layPrivacyPolicy = view.findViewById(R.id.lay_privacy_policy);
        layPrivacyPolicy.setOnClickListener(this);

        layUserAgreement = view.findViewById(R.id.lay_user_agreement);
        layUserAgreement.setOnClickListener(this);

        layTbLogin = view.findViewById(R.id.lay_tb_login);
        layJdLogin = view.findViewById(R.id.lay_jd_login);

        layTbLogin.setOnClickListener(this);
        layJdLogin.setOnClickListener(this);

        rlayGoJdBuy = view.findViewById(R.id.rlay_go_jdbuy);
        rlayGoJdBuy.setOnClickListener(this);

        txtTbAuthStatus = view.findViewById(R.id.txt_tb_authstatus);
        txtTbAuthStatusRight = view.findViewById(R.id.txt_tb_authstatus_right);
        txtJdAuthStatus = view.findViewById(R.id.txt_jd_authstatus);
        txtJdAuthStatusRight = view.findViewById(R.id.txt_jd_authstatus_right);



        layCache = view.findViewById(R.id.lay_clear_cache);
        txtCacheSize = view.findViewById(R.id.tv_cache_size);
        // Shows the current image cache size once at creation; it is not refreshed again except to
        // be blanked after a clear.
        txtCacheSize.setText(ImageLoaderUtil.getInstance().getCacheSize(getActivity()));
        layCache.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("SettingFragment", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        // The auth labels are rebuilt each time the screen resumes, so logins or logouts done
        // elsewhere, such as in an SDK page opened from here, show up when the user comes back.
        initAuthView();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /****************
     * 发起添加群流程，调用 joinQQGroup(key) 即可发起手Q客户端申请加群
     * @param key
     * 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // Opens a QQ deep-link URI whose final query parameter is the given key; any installed app
        // that handles the scheme receives it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles the URI; the catch turns that
            // into a false return rather than a crash.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_feedback:
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.lay_clear_cache:
                // Clears both the disk and memory image caches, then blanks the size label instead
                // of recomputing it.
                ImageLoaderUtil.getInstance().clearDiskCache(getActivity());
                ImageLoaderUtil.getInstance().clearMemoryCache(getActivity());
                txtCacheSize.setText("");
                break;
            case R.id.txt_share_friend: {
                ((SettingActivity)getActivity()).showSharePopup();
                break;
            }
            case R.id.lay_about:
                startActivityLeftIn(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lay_tb_login://登录申请授权 取消授权
                // When the Tb account is authorised the tap asks for confirmation and then logs
                // out; otherwise it opens the SDK login page.
                if (isTbAuthSuccess) {//解除授权
                    new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert).setMessage(R.string.str_tb_tip_auth_cancel)
                            .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only a successful logout sends WHAT_CANCELAUTHSUCCESS_TB; on
                                    // failure the error is logged and the labels and flag stay as
                                    // they were.
                                    AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                                        @Override
                                        public void onSuccess(int i, String s, String s1) {
                                            Log.d("SettingFragment", "AlibcLogin.logout.onSuccess: ");
                                            settingHandler.sendEmptyMessage(WHAT_CANCELAUTHSUCCESS_TB);
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            Log.e("SettingFragment", "AlibcLogin.logout.onFailure: " + msg);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int i, String s, String s2) {
                            // The login result goes through settingHandler so the labels and flag
                            // change on the handler's thread.
                            settingHandler.sendEmptyMessage(WHAT_AUTHSUCCESS_TB);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.e("SettingFragment", "AlibcLogin.ShowLogin.onFailure: " + msg + " i:" + code);
                            // The SDK's failure message is shown to the user as is.
                            ToastUtil.showToast(myApp.getApplicationContext(), msg);
                        }
                    });
                }
                break;
            case R.id.lay_jd_login://GO 京东购买授权
                if(isJdAuthSuccess) {
                    new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert).setMessage(R.string.str_jd_tip_auth_cancel)
                            .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel message is sent straight after cancelAuth
                                    // returns, without any callback from the service, so the row
                                    // switches to "not authorised" at once.
                                    KeplerApiManager.getWebViewService().cancelAuth(getActivity());
                                    settingHandler.sendEmptyMessage(WHAT_CANCELAUTHSUCCESS_JD);
                                }
                            })
                            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    // Login results come back through mLoginListener, which reports success to
                    // settingHandler and shows a toast on failure.
                    KeplerApiManager.getWebViewService().login(getActivity(), mLoginListener);
                }
                break;
            case R.id.lay_add_group:
                // The boolean result of joinQQGroup is ignored, so nothing tells the user when no
                // app handled the link.
                joinQQGroup("YOUR_QQ_GROUP_KEY");
                break;
            case R.id.lay_contact_us:
                // Created lazily on first use and reused afterwards, so repeated taps show the
                // same popup instance.
                if(null == mEmailPopup){
                    mEmailPopup = new EmailPopup(getActivity());
                }

                // Anchored to this fragment's root view at the top with no offset.
                mEmailPopup.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.lay_privacy_policy: {
                // Passes the page title and the privacy-policy URL from the app config as the
                // "title" and "url" extras for UserAgreementActivity to read.
                Intent intent = new Intent(getActivity(),UserAgreementActivity.class);
                intent.putExtra("title",getResources().getString(R.string.str_privacypolicy_title));
                intent.putExtra("url",mApp.getConfigBean().getPrivacyPolicyUrl());//隐私政策
                startActivityLeftIn(intent);
                break;
            }
            case R.id.lay_user_agreement:
                // Started with no extras, unlike the privacy-policy case that opens the same
                // activity.
                startActivityLeftIn(new Intent(getActivity(), UserAgreementActivity.class));
                break;
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper; the
     * Runnables posted from initAuthView and the messages sent by SDK callbacks all run there,
     * which lets them write to views.
     */
    private Handler settingHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Jd login succeeded: the right label offers cancelling, the status shows
                // authorised, the flag is set and a success toast appears.
                case WHAT_AUTHSUCCESS_JD:
                    txtJdAuthStatusRight.setText(R.string.str_auth_state_cancel);
                    txtJdAuthStatus.setText(R.string.str_jd_auth_success);
                    isJdAuthSuccess = true;
                    ToastUtil.showToast(myApp.getApplicationContext(), getString(R.string.str_jd_tip_auth_success));
                    break;
                case WHAT_AUTHSUCCESS_TB:
                    txtTbAuthStatusRight.setText(R.string.str_auth_state_cancel);
                    txtTbAuthStatus.setText(R.string.str_tb_auth_success);
                    isTbAuthSuccess = true;
                    ToastUtil.showToast(myApp.getApplicationContext(), R.string.str_tb_tip_auth_success);
                    break;
                // Tb logout succeeded: labels revert to the unauthorised text and the next tap on
                // the row starts a login again.
                case WHAT_CANCELAUTHSUCCESS_TB:
                    txtTbAuthStatusRight.setText(R.string.str_auth_state_goto);
                    txtTbAuthStatus.setText(R.string.str_tb_auth_null);
                    isTbAuthSuccess = false;
                    ToastUtil.showToast(myApp.getApplicationContext(), getString(R.string.str_tb_tip_auth_cancel_success));
                    break;
                // Reached from the confirm dialog straight after cancelAuth; it clears the Jd flag
                // so the next tap calls login.
                case WHAT_CANCELAUTHSUCCESS_JD:
                    txtJdAuthStatusRight.setText(R.string.str_auth_state_goto);
                    txtJdAuthStatus.setText(R.string.str_jd_auth_null);
                    ToastUtil.showToast(myApp.getApplicationContext(), getString(R.string.str_jd_tip_auth_cancel_success));
                    isJdAuthSuccess = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Receives the result of the Kepler login started in onClick; success is forwarded to
     * settingHandler with WHAT_AUTHSUCCESS_JD.
     */
    LoginListener mLoginListener = new LoginListener() {
        @Override
        public void authSuccess() {
            settingHandler.sendEmptyMessage(WHAT_AUTHSUCCESS_JD);
        }

        @Override
        public void authFailed(int errCode) {
            String strErrMsg = "";
            // Maps the listed error codes to fixed messages; any other code falls to the default,
            // e.g. errCode 5 gives "授权失败，错误码：5".
            switch (errCode) {
                case -1:
                    strErrMsg = "获取失败(oath授权之后，获取cookie过程出错)";
                    break;
                case -3001:
                    strErrMsg = "初始化失败";
                    break;
                case -3002:
                    strErrMsg = "初始化没有完成";
                    break;
                case -3003:
                    strErrMsg = "授权失败，跳转Url为Null，错误码：" + errCode;
                    break;
                case -3004:
                    strErrMsg = "打开授权页面失败";
                    break;
                case 2:
                    strErrMsg = "用户已取消";
                    break;
                default:
                    strErrMsg = "授权失败，错误码：" + errCode;
                    break;
            }
            // Unlike the other toasts, this one uses getActivity() as its context, which is null
            // if the fragment has been detached by the time the callback arrives.
            ToastUtil.showToast(getActivity(), strErrMsg);
        }

    };
}
