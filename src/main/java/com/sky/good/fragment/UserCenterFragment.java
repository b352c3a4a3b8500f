package com.sky.good.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sky.good.MainActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.activity.ArticleHistoryActivity;
import com.sky.good.activity.MyDraftArticleActivity;
import com.sky.good.activity.MyMessageActivity;
import com.sky.good.activity.MytestActivity;
import com.sky.good.activity.SettingActivity;
import com.sky.good.activity.UserAssetsInfoActivity;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.bean.ArticlePushBean;
import com.sky.good.bean.ConfigBean;
import com.sky.good.bean.PageButton;
import com.sky.good.bean.PushMsgBean;
import com.sky.good.bean.ResLogin;
import com.sky.good.bean.ResUserInfo;
import com.sky.good.bean.UserAssetsBean;
import com.sky.good.bean.UserInfoBean;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.NeedLoginCallback;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.NotificationUtil;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.SpUtils;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.switchbutton.SwitchButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import q.rorbin.badgeview.Badge;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener, PriceApplication.IAppNotifyListener{

    private final String TAG = UserCenterFragment.class.getSimpleName();
    //用户信息-头像
    private ImageView imgUserPic;
    //用户信息-登录按钮
    private Button btnUserinfo;
    //用户信息-用户名称
    private TextView txtUserName;
    //帮助与反馈
    private TextView txtFeedback;
    //我的文章
    private TextView txtMyArticle;
    //我的消息
    private TextView txtMyMessageUnRead;
    private View rlayMyMessage;
    //历史足迹
    private TextView txtMyHistory;
    //分享给朋友
    private TextView txtShareFriend;
    //系统设置
    private TextView txtSetting;

    private ServerRequestManager mRequest;

    //用户资产-金币
    private TextView txtGold;
    //用户资产-积分
    private TextView txtScore;
    //用户资产-积分详情
    private Button btnAssetScoreInfo;
    //用户资产-签到
    private Button btnSign;
    //用户中心工具栏
    private Toolbar mToolbar;


    private boolean notificationOnOff;
    private String strGold;
    private String strSign;
    private String strScore;
    private String strSignAready;
    private boolean areadySign;
    private View layUserAssetAction;
    private View layNotification;
    private TextView tvNotification;
    private TextView tvNotificationTip;
    private SwitchButton sbNotification;
    private boolean needCheck;
    private LoginUtil mLogin;
    private PriceApplication mApp;
    private Badge qbadge;
    private Handler mHandler = new Handler();


    private PriceApplication.IAppNotifyClickListener appNotifyClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate: ");
        mApp = PriceApplication.getApplication();
        mLogin = new LoginUtil(this);
        getUserInfo();
        mApp.setAppNotifyListener(this);
        strGold = getResources().getString(R.string.str_user_asset_gold);
        strSign = getResources().getString(R.string.str_btn_sign);
        strScore = getResources().getString(R.string.str_user_asset_score);
        strSignAready = getResources().getString(R.string.str_btn_sign_aready);
        areadySign = SpUtils.getTodaySign(getActivity());
        mRequest = new ServerRequestManager(getActivity());
        notificationOnOff = NotificationUtil.isNotificationEnabled(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mFragmentView==null){
            mFragmentView = inflater.inflate(R.layout.fragment_usercenter,null,false);
            mToolbar = getView(R.id.my_toolbar);
            mToolbar.setTitle("");
            imgUserPic = getView(R.id.img_usercenter_pic);
            btnUserinfo = getView(R.id.btn_userinfo);
            txtUserName = getView(R.id.txt_username);
            txtFeedback = getView(R.id.txt_feedback);
            txtMyArticle = getView(R.id.txt_myarticle);
            txtMyMessageUnRead = getView(R.id.txt_mymessage_unread);
            txtMyHistory = getView(R.id.txt_myhistory);
            txtShareFriend = getView(R.id.txt_share_friend);
            txtSetting = getView(R.id.txt_setting);
            rlayMyMessage = getView(R.id.rlay_mymessage);
            txtGold = getView(R.id.tv_user_asset_gold);
            txtScore = getView(R.id.tv_user_asset_score);
            btnAssetScoreInfo = getView(R.id.btn_asset_scoreinfo);
            btnSign = getView(R.id.btn_sign);
            layUserAssetAction =  getView(R.id.lay_user_asset_action);
            //通知
            layNotification = getView(R.id.rlay_notification_setting);
            tvNotification = getView(R.id.tv_notification_text);
            tvNotificationTip = getView(R.id.tv_notification_tip);
            sbNotification = getView(R.id.sb_notification_onoff);

            imgUserPic.setOnClickListener(this);
            btnUserinfo.setOnClickListener(this);
            txtUserName.setOnClickListener(this);
            txtFeedback.setOnClickListener(this);
            txtMyArticle.setOnClickListener(this);
            rlayMyMessage.setOnClickListener(this);
            txtMyHistory.setOnClickListener(this);
            txtShareFriend.setOnClickListener(this);
            txtSetting.setOnClickListener(this);
            btnAssetScoreInfo.setOnClickListener(this);
            btnSign.setOnClickListener(this);
            layNotification.setOnClickListener(this);
            sbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    NotificationUtil.toSetting(getActivity());
                    needCheck = true;
                }
            });
            clayHotActives = getView(R.id.clay_hot_actives);
            if (mApp.getConfigBean().getShowUserAssets()==1){
                txtGold.setVisibility(View.VISIBLE);
                txtScore.setVisibility(View.VISIBLE);
                layUserAssetAction.setVisibility(View.VISIBLE);
                txtGold.setText(strGold+"0");
                txtScore.setText(strScore+"0");
                if (areadySign){
                    btnSign.setText(strSignAready);
                    btnSign.setEnabled(false);
                }
            }else {
                txtGold.setVisibility(View.GONE);
                txtScore.setVisibility(View.GONE);
                layUserAssetAction.setVisibility(View.GONE);
            }
            initNotification();
            initHotActive();
        }else {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent!=null){
                parent.removeView(mFragmentView);
            }
        }

        if (mApp.msgBean!=null){
            if (mApp.msgBean.getUnreadmsg()!=null){
                if (mApp.msgBean.getUnreadmsg().getNumber()>0){
                    txtMyMessageUnRead.setText(mApp.msgBean.getUnreadmsg().getLastTitle());
                    if (qbadge==null){
                        qbadge = mApp.createBadge(getActivity(),txtMyMessageUnRead);
                        qbadge.setBadgeNumber(-1)
                              .setBadgeGravity(Gravity.END | Gravity.TOP)
                              .setGravityOffset(8, 5, true);
                    }else {
                        qbadge.setBadgeNumber(-1);
                    }
                }
            }
        }

        return mFragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu: ");
        mToolbar.getMenu().clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG,"setUserVisibleHint: ");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){//如果当前为可见并且用户登录过则，更新一次用户信息
            if (mApp!=null && mApp.getCurrentLogin()!=null){
                getUserInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_userinfo:
                if (mLogin.CheckAndShowLogin()) {
                    startActivityLeftIn(new Intent(getActivity(), MytestActivity.class),30000);
                }
                break;
            case R.id.img_usercenter_pic:
                if (mLogin.CheckAndShowLogin()) {
                    startActivityLeftIn(new Intent(getActivity(), MytestActivity.class),30000);
                }
                break;
            case R.id.txt_myhistory:
                startActivityLeftIn(new Intent(getActivity(), ArticleHistoryActivity.class));
                break;
            case R.id.rlay_mymessage:
                startActivityLeftIn(new Intent(getActivity(), MyMessageActivity.class));
                if (qbadge!=null){
                    txtMyMessageUnRead.setText("");
                    qbadge.hide(true);
                }
                if (mApp.getAppNotifyClickListener()!=null){
                    mApp.getAppNotifyClickListener().unReadMsgClickCallback();
                }
                break;
            case R.id.txt_myarticle://草稿区
                if (mLogin.CheckAndShowLogin()) {
                    startActivityLeftIn(new Intent(getActivity(), MyDraftArticleActivity.class));
                }
                break;
            case R.id.txt_share_friend:
                ((MainActivity)getActivity()).showSharePopup();
                break;
            case R.id.txt_setting:
                startActivityLeftIn(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rlay_notification_setting:
                break;
            case R.id.txt_username:
                if (mLogin.CheckAndShowLogin()) {
                    startActivityLeftIn(new Intent(getActivity(), MytestActivity.class), 30000);
                }
                break;
            case R.id.btn_asset_scoreinfo:
                if (mLogin.CheckAndShowLogin()) {
                    startActivityLeftIn(new Intent(getActivity(), UserAssetsInfoActivity.class));
                }
                break;
            case R.id.btn_sign:
                sign();
                break;
            case R.id.txt_feedback:
                FeedbackAPI.openFeedbackActivity();
                break;
            default:
                if (view.getTag().equals("hotActives")){
                    int index = -1;
                    if ((index = hotActiveIds.indexOf(view.getId())) < mData.size()){
                        if (mData.get(index).getNeedLogin() > 0){
                            if (mLogin.CheckAndShowLogin()){
                                mRequest.OpenThirdPlatformUrl(mData.get(index).getUrl());
                            }
                        }else {
                            mRequest.OpenThirdPlatformUrl(mData.get(index).getUrl());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needCheck){
            notificationOnOff = NotificationUtil.isNotificationEnabled(getActivity());
            initNotification();
        }
    }

    private void initNotification(){
        if (sbNotification!=null){
            sbNotification.setCheckedImmediatelyNoEvent(notificationOnOff);
            if (!notificationOnOff){
                tvNotification.setText(R.string.str_notification_off);
                tvNotificationTip.setVisibility(View.VISIBLE);
            }else {
                tvNotification.setText(R.string.str_notification_on);
                tvNotificationTip.setVisibility(View.GONE);
            }
        }
    }

    private List<PageButton> mData;
    private LinearLayout clayHotActives;
    private List<Integer> hotActiveIds;
    private void initHotActive(){
        ConfigBean config = mApp.getConfigBean();
        if (config.getHotActive()!= null &&
                ArrayUtil.isValidate(config.getHotActive().getButtons())){
            mData = config.getHotActive().getButtons();
            int count = mData.size();
            hotActiveIds = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                PageButton data = config.getHotActive().getButtons().get(i);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity())
                                 .inflate(R.layout.layout_hot_active_item,null,false);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                AppCompatImageView imgIcon = linearLayout.findViewById(R.id.iv_hot_active_icon);
                TextView txtTitle = linearLayout.findViewById(R.id.tv_hot_active_title);
                txtTitle.setText(data.getTitle());
                if (TextUtils.isEmpty(data.getTitle())){
                    txtTitle.setVisibility(View.GONE);
                }
                ImageLoaderUtil.getInstance().loadImage(this, data.getLogo(),R.drawable.placehold,imgIcon);
                int viewId = View.generateViewId();
                linearLayout.setId(viewId);
                linearLayout.setTag("hotActives");
                linearLayout.setOnClickListener(this);
                hotActiveIds.add(viewId);
                clayHotActives.addView(linearLayout);
            }
        }else {
            clayHotActives.setVisibility(View.GONE);
        }
    }


    private void getUserInfo() {
        if (mApp.getCurrentLogin()==null){
            Log.d(TAG,"getUserInfo: is null --- logout");
            mLogin.logout();
            return;
        }
        urlUtil.createPost(getActivity())
                .tag(this)
                .url(urlUtil.getUserUrl())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(getActivity(),"服务器繁忙，请稍后再试。");
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG,"onResponse: "+response);
                        try {
                            ResUserInfo info = JSON.parseObject(response, ResUserInfo.class);
                            if (info.getStatus()==1){
                                UserInfoBean data = info.getData();
                                if (!TextUtils.isEmpty(data.getUserAssets())){
                                    try {
                                        UserAssetsBean userAssetModel = JSON.parseObject(data.getUserAssets(),UserAssetsBean.class);
                                        data.setUserAssetsModel(userAssetModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mApp.setUserInfo(data);
                                setUserInfoView(data);
                            }else if (info.getErrorCode()==ResLogin.ERRORCODE_NOLOGIN){
                                //登陆失效
                                mLogin.logout();
                                Log.e(TAG,"onResponse: "+response);
                            }
                        } catch (Exception e) {
                            Log.e(TAG,"onResponse: ",e);
                            ToastUtil.showToast(getActivity(),"服务器繁忙，请稍后再试。");
                        }
                    }


                });
    }

    private void sign() {
        if (mApp.getCurrentLogin()==null){
            mLogin.logout();
            mLogin.ShowLoginActivity();
            return;
        }
        urlUtil.createPost(getActivity())
               .tag(this)
               .url(urlUtil.getSignUrl())
               .build()
               .execute(new NeedLoginCallback<Integer>(getActivity(),mLogin,new NeedLoginCallback.IResponseCallback<Integer>() {
                   @Override
                   public void success(BaseLoginResponse<Integer> response) {
                       btnSign.setText(strSignAready);
                       btnSign.setEnabled(false);
                       areadySign = true;
                       SpUtils.setTodaySign(getActivity());
                       getUserInfo();
                   }

                   @Override
                   public void error(Exception e) {

                   }
               },Integer.class));
    }


    private void setUserInfoView(UserInfoBean bean){
        txtUserName.setText(bean.getNick());
        Log.d(TAG,"setUserInfoView: lastUserPic:"+lastUserPic+" | "+bean.getPic());
        if ((lastUserPic==null || !lastUserPic.equals(bean.getPic()))){
            ImageLoaderUtil.getInstance().loadCircleImage(bean.getPic(),R.drawable.nopicman,imgUserPic);
            lastUserPic = bean.getPic();
        }
        if (bean.getUserAssetsModel()!=null){
            txtGold.setText(strGold+ Math.round(bean.getUserAssetsModel().getGold()));
            txtScore.setText(strScore+bean.getUserAssetsModel().getScore());
        }
    }

    private void clearUserInfoView(){
        txtUserName.setText(R.string.str_nologin_username);
        lastUserPic = "";
        imgUserPic.setImageResource(R.drawable.app_icon);
        txtGold.setText(strGold+"0");
        txtScore.setText(strScore+"0");
        btnSign.setText(strSign);
        btnSign.setEnabled(true);
    }

    private String lastUserPic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"login onActivityResult: requestCode:"+requestCode+" | resultCode:"+resultCode+" | "+data);
        if (requestCode==30000){
            switch (resultCode){
                case 40000://清除用户信息
                    clearUserInfoView();
                    break;
                default:
                    getUserInfo();
                    break;
            }
        }else {
            switch (resultCode){
                case Activity.RESULT_OK:
                    ToastUtil.showToast(getActivity(),"登陆成功");
                    getUserInfo();
                    break;
                case 1:
                    if (mApp.getCurrentLogin()!=null){
                        String type = mApp.getCurrentLogin().getRedirectVC();
                        if (!TextUtils.isEmpty(type)){
                            if (type.equals("userInfo")){
                            }else if (type.equals("nick")){
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showPushMsg(PushMsgBean bean) {
        Log.d(TAG,"showPushMsg: txtMyMessageUnRead is null : "+(txtMyMessageUnRead==null ));
        if (txtMyMessageUnRead==null){
            return;
        }
        if (bean!=null){
            if (bean.getUnreadmsg()!=null){
                if (bean.getUnreadmsg().getNumber()>0){
                    txtMyMessageUnRead.setText(bean.getUnreadmsg().getLastTitle());
                    if (qbadge==null){
                        qbadge = mApp.createBadge(getActivity(),txtMyMessageUnRead);
                        qbadge.setBadgeNumber(-1)
                              .setBadgeGravity(Gravity.END | Gravity.TOP)
                              .setGravityOffset(8, 5, true);
                    }else {
                        qbadge.setBadgeNumber(-1);
                    }
                }
            }
        }
    }

    @Override
    public void showNotify(ArticlePushBean bean) {

    }
}
