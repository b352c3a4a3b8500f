package com.sky.good;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sky.good.activity.ArticleCommentActivity;
import com.sky.good.activity.ArticleHistoryActivity;
import com.sky.good.activity.CommentWriteActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.MyMessageActivity;
import com.sky.good.activity.MytestActivity;
import com.sky.good.activity.UserAssetsInfoActivity;
import com.sky.good.bean.ResLogin;
import com.sky.good.dao.GoodccDatabase;
import com.sky.good.utils.SpUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends AppTest {
    /**
     * Kept so that a test can drive the same activity through later lifecycle steps, as the
     * push-setting test does when it comes back from the settings screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The main screen as LoadingActivity leaves it (consent given), its config loaded. */
    private void openMain() throws Exception {
        // Consent is written both to the stored setting and to the app's in-memory flag, because
        // MainActivity is built directly here rather than reached through LoadingActivity.
        SpUtils.putBoolean(app, "privacypolicy", true);
        app.agreePrivacy = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Tests read or change the config bean after this, so it must have arrived first.
        await("config", () -> app.getConfigBean() != null);
    }

    private void openUserCenter() throws Exception {
        openMain();
        // The fourth child of the tab host is the user-centre tab.
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(3));
        settle();
    }

    private String started(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start. When nothing was started it returns null, and this line throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * T is inferred from the variable the result is assigned to.
     */
    private <T extends Activity> T open(int id) throws Exception {
        click(main.findViewById(id));
        T screen = next(main);
        settle();
        return screen;
    }

    /** A backend call made as the given user, signed as the app signs its requests. */
    private static int comment(ResLogin who, int parentId, String text) throws Exception {
        return JSON.parseObject(as(who, "/Ajax/InterfaceApp.ashx?op=addComment&articleId=1001&parentCommentId=" + parentId
                + "&commentContent=" + java.net.URLEncoder.encode(text, "UTF-8"))).getJSONArray("Data").getJSONObject(0).getIntValue("commentId");
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) passes UNSPECIFIED specs, and the 480x2000 layout makes RecyclerView bind
        // rows for that area. findViewHolderForAdapterPosition returns null for a row that was not
        // bound, so asking for one outside the area throws here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userCentreShowsProfileAndAssets() throws Exception {
        loginAs("13900000143");
        openUserCenter();
        await("nick", () -> text(main, R.id.txt_username).equals("用户0143"));
        assertEquals("金币：0", text(main, R.id.tv_user_asset_gold));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_user_asset_action).getVisibility());
        assertEquals("用户0143", app.getUserInfo().getNick());
    }

    @Test
    public void assetsHiddenUnlessConfigShowsThem() throws Exception {
        loginAs("13900000343");
        openMain();
        // The flag is cleared before the tab is first opened, which is why this test does not use
        // openUserCenter: the user centre has to read the changed config when it is shown.
        app.getConfigBean().setShowUserAssets(0);
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(3));
        await("nick", () -> text(main, R.id.txt_username).equals("用户0343"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_asset_gold).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_user_asset_action).getVisibility());
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        loginAs("13900000243");
        // the same phone logs in elsewhere: the app's token is no longer valid (ErrorCode 17)
        get("/Ajax/HandlerUserValidate.ashx?op=getsmscode&tel=13900000243");
        get("/Ajax/HandlerUserValidate.ashx?op=smslogin&tel=13900000243&smscode=" + backend.smsCode("13900000243"));
        // The second smslogin gave the user a new AccessToken, so the token the app still sends no
        // longer matches. The user centre's login-only requests then get ErrorCode 17, which
        // should log the app out.
        openUserCenter();
        await("logout", () -> app.getCurrentLogin() == null);
        // A logged-out app stores the login user as an empty string.
        assertEquals("", SpUtils.getLoginUser(app));
        click(main.findViewById(R.id.txt_username));
        assertEquals(LoginSelectorActivity.class.getName(), started(main));
    }

    @Test
    public void signOncePerDay() throws Exception {
        loginAs("13900000144");
        openUserCenter();
        click(main.findViewById(R.id.btn_sign));
        await("signed", () -> text(main, R.id.tv_user_asset_score).equals("积分：5"));
        assertEquals("已签到", text(main, R.id.btn_sign));
        assertFalse(main.findViewById(R.id.btn_sign).isEnabled());
        assertEquals("金币：1", text(main, R.id.tv_user_asset_gold));
        // after a restart the stored sign-in still counts for today
        openUserCenter();
        assertEquals("已签到", text(main, R.id.btn_sign));
        assertFalse(main.findViewById(R.id.btn_sign).isEnabled());
    }

    @Test
    public void signOfferedAgainNextDayAndLoginFirst() throws Exception {
        // The sign-in time is written straight into the "setting" preferences as one day
        // (86,400,000 ms) ago. commit() writes synchronously, so getTodaySign reads the new value
        // on the next line.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putLong(SpUtils.KEY_SETTING_SIGN, System.currentTimeMillis() - 86400000L).commit();
        assertFalse(SpUtils.getTodaySign(app));
        openUserCenter();
        assertTrue(main.findViewById(R.id.btn_sign).isEnabled());
        // logged out: signing opens the login
        click(main.findViewById(R.id.btn_sign));
        assertEquals(LoginSelectorActivity.class.getName(), started(main));
    }

    @Test
    public void pointsLogListsSignIn() throws Exception {
        loginAs("13900000145");
        openUserCenter();
        click(main.findViewById(R.id.btn_sign));
        await("signed", () -> !main.findViewById(R.id.btn_sign).isEnabled());
        UserAssetsInfoActivity log = open(R.id.btn_asset_scoreinfo);
        RecyclerView list = log.findViewById(R.id.swip_ryview);
        // A new user's asset log starts empty and the sign-in adds one entry, so exactly one row
        // is expected.
        await("log", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.tv_user_assets_title)).getText().toString());
        assertEquals("积分：+5", ((TextView) row.findViewById(R.id.tv_user_assets_score)).getText().toString());
        assertEquals("金币：+1", ((TextView) row.findViewById(R.id.tv_user_assets_gold)).getText().toString());
    }

    @Test
    public void hotActiveOpensLoginFirst() throws Exception {
        openUserCenter();
        ViewGroup actives = main.findViewById(R.id.clay_hot_actives);
        click(actives.getChildAt(0));
        assertEquals(LoginSelectorActivity.class.getName(), started(main));
        // The same view is clicked again after logging in; the outcome changes, so the login state
        // is checked at click time, not when the tab is built.
        loginAs("13900000146");
        click(actives.getChildAt(0));
        assertEquals(MytestActivity.class.getName(), started(main));
    }

    @Test
    public void pushSwitchOpensSettingsAndLabelFollows() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off and the open-tip flag set, the tab should show the "off" label
        // and the tip.
        shadowOf(nm).setNotificationsEnabled(false);
        SpUtils.setNotificationOpenTip(app, true);
        openUserCenter();
        assertEquals("通知已关闭", text(main, R.id.tv_notification_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notification_tip).getVisibility());
        click(main.findViewById(R.id.sb_notification_onoff));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // the user turns notifications on there and comes back
        shadowOf(nm).setNotificationsEnabled(true);
        // The full stop-and-restart cycle stands in for returning from the system settings screen,
        // where the label is read again.
        controller.pause().stop().restart().start().resume();
        assertEquals("通知已开启", text(main, R.id.tv_notification_text));
        assertEquals(View.GONE, main.findViewById(R.id.tv_notification_tip).getVisibility());
    }

    @Test
    public void myMessagesListReceivedAndSent() throws Exception {
        ResLogin other = loginAs("13900000248");
        ResLogin me = loginAs("13900000148");
        int mine = comment(me, 0, "我的评论");
        comment(other, mine, "回复你");
        openUserCenter();
        MyMessageActivity messages = open(R.id.rlay_mymessage);
        RecyclerView received = messages.findViewById(R.id.swip_ryview);
        await("received", () -> received.getAdapter().getItemCount() > 0);
        assertEquals("回复你", ((TextView) row(received, 0).findViewById(R.id.txt_comment_content)).getText().toString());
        // reading them clears the unread count the backend keeps
        assertTrue(as(me, "/Ajax/InterfaceApp.ashx?op=getpushdata&lastid=0").contains("\\\"number\\\":0"));
        // The tab layout's first child is the strip of tab views; its second child is the "sent"
        // tab, and the pager's second page holds the matching list.
        ViewGroup tabs = ((ViewGroup) ((ViewGroup) messages.findViewById(R.id.mymessage_tablayout)).getChildAt(0));
        click(tabs.getChildAt(1));
        settle();
        ViewGroup pager = messages.findViewById(R.id.mymessage_view);
        RecyclerView sent = (RecyclerView) pager.getChildAt(1).findViewById(R.id.swip_ryview);
        await("sent", () -> sent.getAdapter().getItemCount() > 0);
        assertEquals("我的评论", ((TextView) row(sent, 0).findViewById(R.id.txt_comment_content)).getText().toString());
    }

    @Test
    public void messagesPageOnAfterFailedLoads() throws Exception {
        BackendServer down = spare(); // one that goes down at the end
        ResLogin other = loginAs("13900000250");
        ResLogin me = loginAs("13900000150");
        int mine = comment(me, 0, "我的评论");
        // Eleven replies with a page size of 10 give two pages: 10 rows, then 1, and (11 + 9) / 10
        // = 2 pages in all.
        for (int i = 0; i < 11; i++) comment(other, mine, "回复" + i);
        openUserCenter();
        MyMessageActivity messages = open(R.id.rlay_mymessage);
        RecyclerView list = messages.findViewById(R.id.swip_ryview);
        SwipeRefreshLayout swipe = messages.findViewById(R.id.swipe_refreshlayout);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        // the next page is refused (logged out meanwhile): the spinner stops, and it is asked for again
        app.setCurrentLogin(null);
        list.scrollBy(0, 10000);
        await("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(swipe.isRefreshing());
        app.setCurrentLogin(me);
        scrollToEnd(list);
        await("page 2", () -> list.getAdapter().getItemCount() == 11);
        settle();
        // scrolling on past the last page leaves its rows as they are
        list.setItemAnimator(null);
        list.scrollBy(0, 10000);
        settle();
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(10);
        scrollToEnd(list);
        assertSame(last, list.findViewHolderForAdapterPosition(10));
        // a next page lost to the network is asked for again
        ((SwipeRefreshLayout.OnRefreshListener) messages.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        await("refreshed", () -> list.getAdapter().getItemCount() == 10);
        settle();
        down.stop();
        List<String> asked = pagesAfterTwoScrolls(list, "myMessage");
        // With page 1 reloaded, the next page due is 2. The last request must still ask for page
        // 2, not move on past the failed one.
        assertEquals("2", asked.get(asked.size() - 1));
    }

    @Test
    public void messageRowOpensArticleReplyAndConversation() throws Exception {
        ResLogin other = loginAs("13900000249");
        ResLogin me = loginAs("13900000149");
        comment(other, comment(me, 0, "问一下"), "答一下");
        openUserCenter();
        MyMessageActivity messages = open(R.id.rlay_mymessage);
        RecyclerView received = messages.findViewById(R.id.swip_ryview);
        await("received", () -> received.getAdapter().getItemCount() > 0);
        View row = row(received, 0);
        click(row.findViewById(R.id.clay_article));
        Intent article = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1001, article.getIntExtra("articleId", 0));
        // The pauses keep the clicks on one row apart in wall-clock time.
        Thread.sleep(600);
        click(row.findViewById(R.id.btn_comment_write));
        Intent reply = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommentWriteActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("用户0249", reply.getStringExtra("replyUserName"));
        Thread.sleep(600);
        click(row.findViewById(R.id.btn_go_view));
        ArticleCommentActivity view = next(messages);
        assertTrue(view.getIntent().getBooleanExtra("isCommentView", false));
        // "me" wrote the comment being answered, so the conversation opens for my id.
        assertEquals(me.getUserUniqueId(), view.getIntent().getStringExtra("replyUserGuid"));
    }

    @Test
    public void historyListsViewedArticlesNewestFirstAndClears() throws Exception {
        openUserCenter();
        for (int id : new int[]{1001, 1006}) { // 1006 has no picture
            Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("articleId", id)
                    .putExtra("detailUrl", "https://www.good.cc/" + id + ".html")).setup();
            settle();
            // The short pause gives the two views different times, which makes newest-first order
            // definite: 1006, opened last, is expected at row 0.
            Thread.sleep(5);
        }
        ArticleHistoryActivity history = open(R.id.txt_myhistory);
        RecyclerView list = history.findViewById(R.id.history_ryview);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 0));
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detailUrl").contains("1006"));
        shadowOf(history).clickMenuItem(R.id.action_clear);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Clearing asks for confirmation in an AlertDialog, and only its positive button empties
        // the history.
        assertEquals(1, list.getAdapter().getItemCount()); // the empty row
        assertTrue(GoodccDatabase.mArticleHistoryDao.fetchAllHistory().isEmpty());
    }
}
