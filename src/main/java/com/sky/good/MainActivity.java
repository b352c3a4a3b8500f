/*
 * Hosts the app's bottom-tab shell: a PageNavigationView bar bound to a NoTouchViewPager, whose
 * pages come from BottomFragmentAdapter built from fragmentClassNames; the coupon tab is dropped
 * when the config bean says so. onCreate loads config before initBottomTabsConfig and initView,
 * because both consult showFindCouponItem and must agree on the tab count. Tapping the first tab
 * again spins its icon and asks that page to refresh; mRefreshComplete stops the spin when the
 * page reports back or the user leaves the tab. The activity also registers with PriceApplication
 * to show article snackbars and unread badges, prompts the user to enable notifications, and needs
 * two back presses within two seconds to finish.
 */
package com.sky.good;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.good.adapter.BottomFragmentAdapter;
import com.sky.good.baseactivity.BaseAppCompatActivity;
import com.sky.good.bean.ArticlePushBean;
import com.sky.good.bean.PushMsgBean;
import com.sky.good.fragment.FindCouponFragment;
import com.sky.good.fragment.HomePageFragment;
import com.sky.good.fragment.ProductSwipeFragment;
import com.sky.good.fragment.UserCenterFragment;
import com.sky.good.utils.NotificationUtil;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.SpUtils;
import com.sky.good.view.LoadingDialog;
import com.sky.good.view.SimpleShareClickListener;
import com.sky.good.view.pagerbottomtab.NoTouchViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class MainActivity extends BaseAppCompatActivity
        implements PriceApplication.IAppNotifyListener, PriceApplication.IAppNotifyClickListener {

    /**
     * Static, so it is shared by every instance. The first back press sets it, and a timer clears
     * it after 2000 ms.
     */
    private static Boolean isExit = false;

    /**
     * Maps each of the four tab titles to a Umeng event id. Filled in onCreate and read in
     * onSelected.
     */
    private Map<String, Integer> umengEventMaps;

    private PriceApplication mApp;
    private PageNavigationView mPageNavigationView;
    private NavigationController mNavigationController;
    private BottomFragmentAdapter mFragmentAdapter;
    private LoadingDialog loadDialog;
    private ServerRequestManager mRequest;


    private Snackbar mSnackBar;

    private SHARE_MEDIA type;
    private NoTouchViewPager mViewPager;
    private ObjectAnimator mAnimator;
    /**
     * Tab titles, indexed like the tabs. When the coupon tab is hidden it becomes a three-entry
     * array, and its last index always marks the user-center tab used for badges.
     */
    private String[] mTextviewArray;
    private TextView txtConfiram;

    private String lastTabTag;

    /**
     * Label for tab 0 while another tab is selected; it is restored when the user leaves tab 0.
     */
    private String tabFirstTextHome;
    /**
     * Label for tab 0 while it is selected, showing that another tap refreshes it.
     */
    private String tabFirstTextRefresh;

    /**
     * Page order must match the addItem order in initView and the order of mTextviewArray, since
     * all three are indexed by the same tab position.
     */
    private String[] fragmentClassNames = {HomePageFragment.class.getName(),
            ProductSwipeFragment.class.getName(),
            FindCouponFragment.class.getName(),
            UserCenterFragment.class.getName()};
    private Timer tExit;
    /**
     * Runs the delayed notification check; all pending callbacks are removed in onDestroy.
     */
    private Handler mHandler = new Handler();
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Cached by createNotificationOpenTipDialog, so the dialog is built only once per activity.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Log.d(TAG, "onCreate: saveInstanceState_" + saveInstanceState);
        setContentView(R.layout.activity_main);
        // The four-title array read here may be replaced by the three-title one in
        // initBottomTabsConfig.
        mTextviewArray = getResources().getStringArray(R.array.tab_home_type_coupon);
        tabFirstTextHome = getResources().getString(R.string.tab_home_first_home);
        tabFirstTextRefresh = getResources().getString(R.string.tab_home_first_refresh);
        PushAgent.getInstance(this).onAppStart();
        mApp = PriceApplication.getApplication();
        // Config must be requested before the tab setup below. If the config bean is still null,
        // showFindCouponItem returns true and four tabs are built.
        mApp.getConfigData();
        initBottomTabsConfig();
        initView();
        loadDialog = new LoadingDialog(this, R.layout.view_tips_loading2);
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        mRequest = new ServerRequestManager(this);
        // From here PriceApplication can call showNotify, showPushMsg and unReadMsgClickCallback
        // on this activity.
        mApp.setAppNotifyListener(this);
        mApp.setAppNotifyClickListener(this);

        // Always the full four-title array, even when the coupon tab is hidden. onSelected looks
        // events up by title rather than by index, so a title keeps its event id when positions
        // shift; the array must hold at least four entries or these puts throw.
        String[] bottomTags = getResources().getStringArray(R.array.tab_home_type_coupon);
        umengEventMaps = new HashMap<String, Integer>() {
            {
                put(bottomTags[0], 10001);
                put(bottomTags[1], 10002);
                put(bottomTags[2], 10003);
                put(bottomTags[3], 10004);
            }
        };
        // The notification check is deferred by 100 ms. If the activity is destroyed first,
        // onDestroy removes the pending run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNotifyOnOff();
            }
        }, 100);

        if (mApp.agreePrivacy) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    /**
     * When the coupon tab is hidden, the titles and the fragment list are switched together to
     * three-entry versions. The adapter and title lookups then stay in step with the three tabs
     * built in initView.
     */
    void initBottomTabsConfig() {
        if (!showFindCouponItem()) {
            mTextviewArray = getResources().getStringArray(R.array.tab_home_type);
            fragmentClassNames = new String[]{HomePageFragment.class.getName(),
                    ProductSwipeFragment.class.getName(),
                    UserCenterFragment.class.getName()};
        }
    }

    /**
     * Confirm (the negative button) opens the system notification settings. Cancel (neutral)
     * stores a persistent flag, so checkNotifyOnOff returns early on later launches.
     */
    AlertDialog createNotificationOpenTipDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .setNegativeButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NotificationUtil.toSetting(MainActivity.this);
                        }
                    }).setNeutralButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SpUtils.setNotificationOpenTip(MainActivity.this, true);
                        }
                    }).setMessage(R.string.str_notification_open_msg)
                    .setTitle(R.string.str_notification_open_title)
                    .create();
        }
        return alertDialog;
    }

    /**
     * Two guards apply. The app-wide flag is set before any other check, so this runs at most once
     * while that flag holds; the SpUtils flag persists the user's cancel choice.
     */
    private void checkNotifyOnOff() {
        if (mApp.isAlreadyShowNotificationOpenTip()) {
            return;
        }
        mApp.setAlreadyShowNotificationOpenTip(true);

        if (SpUtils.isNotificationOpenTip(this)) {
            return;
        }
        boolean isOpened = NotificationUtil.isNotificationEnabled(this);
        if (!isOpened) {
            // show() must come first, because AlertDialog.getButton returns null until the dialog
            // has been shown.
            createNotificationOpenTipDialog().show();

            Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button btnNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

            // The casts rely on the dialog's button panel being a LinearLayout. Only the text
            // gravity is changed, and the existing params are set back.
            LinearLayout.LayoutParams negativeParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            LinearLayout.LayoutParams neutralParams = (LinearLayout.LayoutParams) btnNeutral.getLayoutParams();
            btnNegative.setGravity(Gravity.CENTER);
            btnNeutral.setGravity(Gravity.CENTER);
            btnNegative.setLayoutParams(negativeParams);
            btnNeutral.setLayoutParams(neutralParams);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: " + outState);
        // Saves the share state so that a share started before the activity is killed can be
        // rebuilt in onRestoreInstanceState.
        if (mShareClickListener != null)
            mShareClickListener.saveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
    }

     /**
      * Hides the coupon tab only when a config bean exists and its flag is not 1. For example, a
      * null config gives true (four tabs), 0 gives false (three tabs), and 1 gives true.
      */
     boolean showFindCouponItem() {
        return mApp == null
                || mApp.getConfigBean() == null
                || mApp.getConfigBean().getShowFindCoupon() == 1;
    }

    /**
     * 初始化控件及数据
     */
    private void initView() {
        mViewPager = findViewById(R.id.vp_tabcontent);
        mPageNavigationView = findViewById(R.id.pnv_tabhost);
        // The same check as in initBottomTabsConfig, so both must see the same config for the tab
        // count to match the fragment list. The first item shows a home icon when unchecked and a
        // refresh icon when checked.
        if (showFindCouponItem()) {
            mNavigationController = mPageNavigationView
                    .material()
                    .addItem(R.drawable.home, R.drawable.refresh, getResources().getString(R.string.tab_item_home), getResources().getColor(R.color.checkColor))
                    .addItem(R.drawable.sd, R.drawable.sd, getResources().getString(R.string.tab_item_shaidan), getResources().getColor(R.color.checkColor))
                    .addItem(R.drawable.findcoupon, R.drawable.findcoupon, getResources().getString(R.string.tab_item_findcoupon), getResources().getColor(R.color.checkColor))
                    .addItem(R.drawable.info_edit_self, R.drawable.info_edit_self, getResources().getString(R.string.tab_item_usercenter), getResources().getColor(R.color.checkColor))
                    .setDefaultColor(getResources().getColor(R.color.black))
                    .setMessageBackgroundColor(getResources().getColor(R.color.ali_feedback_red)).build();
        } else {
            mNavigationController = mPageNavigationView
                    .material()
                    .addItem(R.drawable.home, R.drawable.refresh, getResources().getString(R.string.tab_item_home), getResources().getColor(R.color.checkColor))
                    .addItem(R.drawable.sd, R.drawable.sd, getResources().getString(R.string.tab_item_shaidan), getResources().getColor(R.color.checkColor))
                    .addItem(R.drawable.info_edit_self, R.drawable.info_edit_self, getResources().getString(R.string.tab_item_usercenter), getResources().getColor(R.color.checkColor))
                    .setDefaultColor(getResources().getColor(R.color.black))
                    .setMessageBackgroundColor(getResources().getColor(R.color.ali_feedback_red)).build();
        }
        mFragmentAdapter = new BottomFragmentAdapter(getSupportFragmentManager(), this, fragmentClassNames
        );
        mViewPager.setAdapter(mFragmentAdapter);
        // Binds tab selection and page swipes to each other.
        mNavigationController.setupWithViewPager(mViewPager);
        mNavigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int oldIndex) {
                Log.d(TAG, "onSelected: index : " + index + " old : " + oldIndex);
                // Leaving tab 0 restores its home label and stops any running spin. Entering tab 0
                // from elsewhere switches it to the refresh label.
                if (oldIndex == 0) {
                    mNavigationController.setTitle(oldIndex, tabFirstTextHome);
                    mRefreshComplete.complete();
                } else {
                    if (index == 0) {
                        mNavigationController.setTitle(index, tabFirstTextRefresh);
                    }
                }
                // The event id comes from the selected tab's title. With four tabs, index 1 maps
                // to 10002; a title missing from the map is logged as "bottom" plus its index, for
                // example "bottom1".
                MobclickAgent.onEvent(MainActivity.this, umengEventMaps.containsKey(mTextviewArray[index]) ? umengEventMaps.get(mTextviewArray[index]).toString() : "bottom" + index);
            }

            @Override
            public void onRepeat(int index) {
                Log.d(TAG, "onRepeat: " + index);
                // Only a repeat tap on tab 0 does anything.
                if (index == 0) {
                    if (mAnimator == null) {
                        // Built once, on the icon view inside child 0 of the navigation view. It
                        // rotates 0 to 360 degrees every 1000 ms, linearly and without end, until
                        // mRefreshComplete ends it.
                        mAnimator = ObjectAnimator.ofFloat(mPageNavigationView.getChildAt(index).findViewById(R.id.icon),
                                "Rotation", 0f, 360f);
                        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        mAnimator.setDuration(1000);
                        mAnimator.setInterpolator(new LinearInterpolator());
                    }
                    // While the icon is spinning, repeat taps start no new refresh. The page at
                    // index 0 must implement IRefreshData, or this cast throws.
                    if (!mAnimator.isStarted()) {
                        mAnimator.start();
                        ((IRefreshData) mFragmentAdapter.getItem(index)).refresh(mRefreshComplete);
                    }
                    // Logged on every repeat tap of tab 0, including taps made while a refresh is
                    // running.
                    MobclickAgent.onEvent(MainActivity.this, "10005");
                }
            }
        });
    }


    /**
     * Handed to the page's refresh and also called when the user leaves tab 0. It ends the
     * animator only if it is running, so extra calls have no effect.
     */
    private IRefreshComplete mRefreshComplete = new IRefreshComplete() {
        @Override
        public void complete() {
            if (mAnimator != null && mAnimator.isStarted()) {
                mAnimator.end();
                Log.d(TAG, "ObjectAnimator complete: ");
            }
        }
    };

    /**
     * Callback a refreshing page calls to stop the tab-0 spin.
     */
    public interface IRefreshComplete {
        void complete();
    }

    /**
     * Implemented by the page at tab 0. refresh receives the callback it must call when done;
     * refreshData is not called from this activity.
     */
    public interface IRefreshData {
        void refresh(IRefreshComplete complete);

        void refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set on resume, so PriceApplication holds this activity as
        // topActivity only while it is resumed.
        mApp.topActivity = null;
        Log.d("MainActivity", "onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApp.topActivity = this;
        Log.d("MainActivity", "onResume: ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class's mPressedListener gets the first chance at back. The method returns
        // false for every key and never calls super.onKeyDown, so back leaves only through
        // exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPressedListener != null && mPressedListener.handlerPressed()) {
                return false;
            }
            exitBy2Click();
        }
        return false;
    }

    //退出的方法
    private void exitBy2Click() {
        // A first press shows a toast and arms a 2000 ms window. A second press inside that window
        // finishes the activity.
        if (MainActivity.isExit == false) {
            MainActivity.isExit = true;//准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer cancels itself after its single run, and the flag is cleared from
                    // the timer's thread.
                    tExit.cancel();
                    isExit = false;//取消退出
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode_" + requestCode + " resultCode_" + resultCode + " data_" + data);
        // Forwards results to the Umeng share SDK so that share flows it launched receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showNotify(final ArticlePushBean bean) {
        Log.d(TAG, "showNotify: ");
        // A push can arrive after the activity is destroyed, and no snackbar is built then.
        if (isDestroyed()) return;
        // The snackbar is anchored to the pager. Its body and its action button both lead to
        // snackClick.
        mSnackBar = mApp.createNotifySnackBar(bean, mViewPager);
        mSnackBar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackClick(bean);
            }
        });
        mSnackBar.setAction("去看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackClick(bean);
            }
        });

        mSnackBar.show();
        Log.d(TAG, "showNotify: snackbar is show ");
    }

    @Override
    public void showPushMsg(PushMsgBean msgBean) {
        if (msgBean != null) {
            // Marks the last tab with a badge only when the unread count is above 0. That is index
            // 3 with four tabs and index 2 with three; a count of 0 leaves any existing badge in
            // place.
            if (msgBean.getUnreadmsg() != null && msgBean.getUnreadmsg().getNumber() > 0) {
                mNavigationController.setHasMessage(mTextviewArray.length - 1, true);
            }
        }
    }

    private void snackClick(ArticlePushBean bean) {
        // The snackbar is dismissed before the URL opens. The article id is set on the request
        // manager before OpenThirdPlatformUrl, and then the click is logged to Umeng and to
        // mAnalysis.
        if (mSnackBar != null && mSnackBar.isShownOrQueued()) {
            mSnackBar.dismiss();
        }
        mRequest.setArticleId(bean.getArticleId());
        mRequest.OpenThirdPlatformUrl(bean.getDetailUrl());
        Log.d(TAG, "snackClick: " + bean.getDetailUrl());
        MobclickAgent.onEvent(this, "_appnotify", bean.getDetailUrl());
        mAnalysis.push(bean.getArticleId(), bean.getDetailUrl());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.d(TAG, "onSaveInstanceState: ");
        // Share state is written before super saves the rest of the bundle.
        if (mShareClickListener != null)
            mShareClickListener.saveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
        super.invokeFragmentManagerNoteStateNotSaved();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A listener that already exists is kept. Otherwise one is rebuilt only when the bundle
        // holds the "ShareMediaValue" key.
        if (mShareClickListener != null) {
            return;
        }
        if (savedInstanceState.containsKey("ShareMediaValue")) {
            mShareClickListener = new SimpleShareClickListener(this);
            mShareClickListener.recover(savedInstanceState);
        }

    }

    @Override
    public void unReadMsgClickCallback() {
        // Clears the badge on the last tab, skipping the call if the activity is destroyed or the
        // bar was never built.
        if (!isDestroyed())
            if (mNavigationController != null) {
                mNavigationController.setHasMessage(mTextviewArray.length - 1, false);
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending notification check, so it cannot run against a destroyed activity.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
