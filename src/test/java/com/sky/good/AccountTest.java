/*
 * Drives the account screens through the UI against the shared local backend. The helpers walk
 * from MainActivity's last tab to the user centre, profile and login screens, and keep main and
 * selector in fields so later next and back calls know each screen's parent. Each test uses its
 * own phone number, so accounts kept by the shared server do not mix. Checks compare the visible
 * labels and toasts with the backend's own record, read through me or backendUser.
 */
package com.sky.good;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sky.good.activity.MytestActivity;
import com.sky.good.activity.MytestInfoActivity;
import com.sky.good.bean.ResLogin;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.bean.response.NeedLoginCallback;
import com.sky.good.bean.response.SimpleLoginCallback;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import javax.imageio.ImageIO;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, need-login, profile, account binding, log out. The WeChat stand-in
 * always signs in the same WeChat user, so binding it to a phone account (bindWeChat...) runs before
 * the WeChat logins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends AppTest {
    /**
     * Set anew by each userCentre call; the profile and login tests use it as the parent for next
     * and back.
     */
    private MainActivity main;
    /**
     * Set by selector; phoneLogin and the login tests start the phone login screen from it and
     * hand its result back to it.
     */
    private LoginSelectorActivity selector;

    private MainActivity userCentre() throws Exception {
        main = startMain();
        PageNavigationView tabs = main.findViewById(R.id.pnv_tabhost);
        // The last child of the tab bar is taken as the user-centre tab; a tab added after it
        // would change what this opens.
        click(tabs.getChildAt(tabs.getChildCount() - 1));
        settle();
        return main;
    }

    /** The profile screen, opened from the user centre by the user logged in as tel (or already logged in). */
    private MytestActivity profile(String tel) throws Exception {
        if (tel != null) loginAs(tel);
        userCentre();
        // Waits for the user info the app fetches before pressing the profile button.
        await("user info", () -> app.getUserInfo() != null);
        click(main.findViewById(R.id.btn_userinfo));
        // next builds whatever main started, so the cast fails if a screen other than the profile
        // opened.
        return next(main);
    }

    /** The login screens, opened from the user centre by a user not logged in. */
    private LoginSelectorActivity selector() throws Exception {
        // Without a login, the same button is expected to open the login selector.
        click(userCentre().findViewById(R.id.btn_userinfo));
        return selector = next(main);
    }

    private LoginActivity phoneLogin() throws Exception {
        click(selector().findViewById(R.id.tv_login_selector_tel));
        return next(selector);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void back(Activity child, Activity parent) throws Exception {
        assertTrue(child.isFinishing());
        // Passes the child's result code and intent to the parent as a returning result; the child
        // must have finished, hence the assertion.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static AlertDialog dialog() {
        // The latest dialog shown anywhere, so it must be read right after the click that opened
        // it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Allows the WeChat sign-in (or confirms a dialog). */
    private static void allow() throws Exception {
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the SMS code for the phone typed in, as the user does, and types it into the code box. */
    private static void smsCode(LoginActivity login, String tel) throws Exception {
        type(login, R.id.et_email_phone, tel);
        click(login.findViewById(R.id.btn_send_verifi_code));
        // The send request completes on another thread; this waits until the backend has recorded
        // a code for the phone.
        await("sms code", () -> backend.smsCode(tel) != null);
        type(login, R.id.et_verifiCode, backend.smsCode(tel));
    }

    /** The backend's user record for the given login, asked with the login in the User-Agent as the app sends it. */
    private static JSONObject backendUser(ResLogin login) throws Exception {
        // as() puts the login's guid and token in the User-Agent. A token replaced by a newer
        // login gets ErrorCode 17, as logOutClearsUserCentre checks.
        return JSON.parseObject(as(login, "/Ajax/HandlerUserValidate.ashx?op=getuserinfo"));
    }

    @Test
    public void bindPhoneThroughLoginInBindMode() throws Exception {
        String tel = "13900001460";
        // Logs in through the wx login op with a URL-encoded user JSON holding only an OpenId,
        // giving an account with no phone bound.
        ResLogin wx = JSON.parseObject(get("/Ajax/HandlerUserValidate.ashx?op=wxloginWithUser&userJson=%7B%22OpenId%22%3A%22wx-1460%22%7D"), ResLogin.class);
        app.setCurrentLogin(wx);
        MytestActivity my = profile(null);
        assertEquals("未绑定", text(my, R.id.txt_bindtel_result));
        click(my.findViewById(R.id.lay_bindtel));
        LoginActivity bind = next(my);
        // The login screen opened for binding hides its wx option.
        assertEquals(View.GONE, bind.findViewById(R.id.tv_login_selector_wx).getVisibility());
        click(bind.findViewById(R.id.cb_login_privacy_ok));
        smsCode(bind, tel);
        click(bind.findViewById(R.id.btn_login));
        // The login screen finishes once binding succeeds; handing its result back makes the
        // profile show the bound label.
        await("bound", bind::isFinishing);
        back(bind, my);
        assertEquals("已绑定", text(my, R.id.txt_bindtel_result));
        assertFalse(my.findViewById(R.id.lay_bindtel).isEnabled());
        assertEquals(1, me().getIntValue("HasTelAccount"));
    }

    @Test
    public void bindWeChatThenAlreadyBoundToast() throws Exception {
        MytestActivity my = profile("13900001459");
        assertEquals("未绑定", text(my, R.id.txt_bindwx_result));
        click(my.findViewById(R.id.lay_bindwx));
        allow();
        await("bound", () -> text(my, R.id.txt_bindwx_result).equals("已绑定"));
        assertEquals(1, me().getIntValue("HasWxAccount"));
        // Finishing the profile and returning to main makes main fetch user info again; the wait
        // below needs the new HasWxAccount value.
        my.finish();
        back(my, main);
        await("user info", () -> app.getUserInfo().getHasWxAccount() == 1);
        click(main.findViewById(R.id.btn_userinfo));
        MytestActivity again = next(main);
        // A new profile screen reads the refreshed user info, so a second tap ends in the
        // already-bound toast.
        click(again.findViewById(R.id.lay_bindwx));
        assertEquals("已经绑定过微信，暂不支持解绑", toast());
    }

    @Test
    public void changeAvatarPicksCropsAndUploads() throws Exception {
        // A 400×300 single-colour picture saved as me.png in external storage, for the picker's
        // grid to list.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "me.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MytestActivity my = profile("13900001458");
        String before = app.getUserInfo().getPic();
        ImageView avatar = my.findViewById(R.id.imageView);
        settle();
        Drawable face = avatar.getDrawable();
        click(my.findViewById(R.id.pic_head));
        ISListActivity picker = next(my);
        // The grid is found by position in the picker's layout: second child of the content root's
        // first child. A layout change there breaks this path.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        back(picker, my);
        // The drawable captured before the click is compared by reference, so this waits for a new
        // drawable to be set.
        await("shown", () -> avatar.getDrawable() != face);
        await("uploaded", () -> !me().getString("Pic").equals(before));
        try (InputStream in = new URL(me().getString("Pic")).openStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            // The test expects the upload to be a 960×960 square. Since the source has one colour,
            // the centre pixel (480, 480) must keep the fill colour.
            assertEquals(960, uploaded.getWidth());
            assertEquals(960, uploaded.getHeight());
            assertEquals(0xff3366cc, uploaded.getRGB(480, 480));
        }
    }

    @Test
    public void changeGenderThroughDialog() throws Exception {
        MytestActivity my = profile("13900001457");
        click(my.findViewById(R.id.lay_info2));
        // Item 1 of the gender list; the label and the backend's Sex value of 1 are checked below.
        shadowOf(dialog()).clickOnItem(1);
        allow();
        assertEquals("女", text(my, R.id.txt_info2));
        await("saved", () -> app.getUserInfo().getSex() == 1);
        assertEquals(1, me().getIntValue("Sex"));
    }

    @Test
    public void genderKeptWhenConfirmedUntouched() throws Exception {
        // Sex is set to 1 at the backend before the profile opens, so confirming without touching
        // the list must keep it.
        as(loginAs("13900001462"), "/Ajax/HandlerUserValidate.ashx?op=updateuser&sex=1");
        MytestActivity my = profile(null);
        click(my.findViewById(R.id.lay_info2));
        allow();
        assertEquals("女", text(my, R.id.txt_info2));
        // Lets any save request finish before the backend is read.
        settle();
        assertEquals(1, me().getIntValue("Sex"));
    }

    @Test
    public void editNicknameQqWeChatAndIntroduction() throws Exception {
        MytestActivity my = profile("13900001456");
        // Each pair is the row to tap and the label that shows its value; values uses the same
        // order.
        int[][] rows = {{R.id.lay_info1, R.id.txt_info1}, {R.id.lay_info3, R.id.txt_info3}, {R.id.lay_info4, R.id.txt_info4}, {R.id.lay_info5, R.id.txt_info5}};
        String[] values = {"小明", "123456", "wx_ming", "爱买好物"};
        for (int i = 0; i < rows.length; i++) {
            click(my.findViewById(rows[i][0]));
            MytestInfoActivity editor = next(my);
            type(editor, R.id.tag_content, values[i]);
            click(editor.findViewById(R.id.confirm_button));
            back(editor, my);
            assertEquals(values[i], text(my, rows[i][1]));
            await("saved", () -> "修改成功".equals(toast()));
            // Without the reset, the next round's await would match the toast left by this round.
            ShadowToast.reset();
        }
        JSONObject user = me();
        // Joining the values gives one assertion covering all four fields.
        assertEquals(String.join(",", values), String.join(",", user.getString("Nick"), user.getString("Qq"), user.getString("Weixin"), user.getString("Desc")));
    }

    @Test
    public void errorCode17LogsOutAndOpensLogin() throws Exception {
        String tel = "13900001442";
        MytestActivity my = profile(tel);
        // the same phone logs in elsewhere: the token this app holds is no longer valid
        get("/Ajax/HandlerUserValidate.ashx?op=getsmscode&tel=" + tel);
        get("/Ajax/HandlerUserValidate.ashx?op=smslogin&tel=" + tel + "&smscode=" + backend.smsCode(tel));
        // The bind request is the first to carry the token the second login replaced.
        click(my.findViewById(R.id.lay_bindwx));
        allow();
        await("logged out", () -> app.getCurrentLogin() == null);
        settle();
        assertTrue(next(my) instanceof LoginSelectorActivity);
        // The label stays unbound after the forced logout.
        assertEquals("未绑定", text(my, R.id.txt_bindwx_result));
    }

    /** A refused answer with no message: the server error toast, and the caller that checks Status still hears of it. */
    @Test
    public void failedAnswerWithoutMessage() throws Exception {
        // A reply with Status 0 and no message field.
        BaseLoginResponse<Integer> res = JSON.parseObject("{\"Status\":0}", new com.alibaba.fastjson.TypeReference<BaseLoginResponse<Integer>>() {});
        // NeedLoginCallback is checked only for the toast. The SimpleLoginCallback below gets a
        // callback that records what reaches success.
        new NeedLoginCallback<>(app, null, null, Integer.class).onResponse(res, 0);
        assertEquals("服务器开小差了，请稍后再试", toast());
        Object[] got = {null};
        new SimpleLoginCallback<>(app, null, new IResponseCallback<BaseLoginResponse>() {
            public void success(BaseLoginResponse r) { got[0] = r; }
            public void before(Request r) { }
            public void after() { }
            public void error(Exception e) { }
        }, BaseLoginResponse.class).onResponse(res, 0);
        // The same object reaches success even though Status is 0.
        assertSame(res, got[0]);
    }

    @Test
    public void logOutClearsUserCentre() throws Exception {
        MytestActivity my = profile("13900001461");
        ResLogin login = app.getCurrentLogin();
        // The user-centre label main shows while logged in; it must revert after logout.
        assertEquals("用户1461", text(main, R.id.txt_username));
        click(my.findViewById(R.id.btn_logout));
        assertEquals("确定要退出登录状态吗？", shadowOf(dialog()).getMessage().toString());
        allow();
        assertNull(app.getCurrentLogin());
        assertEquals("已退出登录", toast());
        back(my, main);
        assertEquals("点击登录", text(main, R.id.txt_username));
        // After logout the backend refuses the old token with ErrorCode 17.
        await("token dropped", () -> backendUser(login).getIntValue("ErrorCode") == 17);
    }

    @Test
    public void loginSelectorOffersWeChatOrPhone() throws Exception {
        selector();
        assertEquals("微信登录", text(selector, R.id.tv_login_selector_wx));
        click(selector.findViewById(R.id.tv_login_selector_tel));
        assertTrue(next(selector) instanceof LoginActivity);
    }

    @Test
    public void phoneLoginChecksInputInOrder() throws Exception {
        LoginActivity login = phoneLogin();
        // Each click shows the toast for the first rule still broken: agreement box, empty phone,
        // phone format, missing code.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", toast());
        click(login.findViewById(R.id.cb_login_privacy_ok));
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号不能为空", toast());
        type(login, R.id.et_email_phone, "12900001440");
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.et_email_phone, "13900001440");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", toast());
        smsCode(login, "13900001440");
        // Appending a digit makes the code wrong; the screen must stay open with no login kept.
        type(login, R.id.et_verifiCode, backend.smsCode("13900001440") + "1");
        click(login.findViewById(R.id.btn_login));
        await("refused", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(app.getCurrentLogin());
    }

    @Test
    public void phoneLoginClosesWithSelector() throws Exception {
        LoginActivity login = phoneLogin();
        click(login.findViewById(R.id.cb_login_privacy_ok));
        smsCode(login, "13900001441");
        click(login.findViewById(R.id.btn_login));
        await("logged in", login::isFinishing);
        assertEquals("13900001441", app.getCurrentLogin().getTel());
        // The results go back up two levels: login screen to selector, then selector to main.
        back(login, selector);
        back(selector, main);
        await("user centre", () -> text(main, R.id.txt_username).equals("用户1441"));
    }

    @Test
    public void phoneLoginHandsOverToWeChat() throws Exception {
        LoginActivity login = phoneLogin();
        click(login.findViewById(R.id.tv_login_selector_wx));
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", toast());
        click(login.findViewById(R.id.cb_login_privacy_ok));
        click(login.findViewById(R.id.tv_login_selector_wx));
        // Result code 40001 tells the selector to start the wx sign-in; after the hand-back, the
        // selector shows the dialog that allow confirms.
        assertEquals(40001, shadowOf(login).getResultCode());
        back(login, selector);
        allow();
        await("logged in", selector::isFinishing);
        assertEquals("test-openid", app.getCurrentLogin().getOpenId());
    }

    @Test
    public void profileShowsLoggedInUser() throws Exception {
        MytestActivity my = profile("13900001455");
        assertEquals("用户1455", text(my, R.id.txt_info1));
        // A new phone account has unknown gender, its phone bound and wx not bound.
        assertEquals("未知性别", text(my, R.id.txt_info2));
        assertEquals("已绑定", text(my, R.id.txt_bindtel_result));
        assertEquals("未绑定", text(my, R.id.txt_bindwx_result));
    }

    @Test
    public void smsCodeNeedsPrivacyAndCountsDown() throws Exception {
        LoginActivity login = phoneLogin();
        TextView send = login.findViewById(R.id.btn_send_verifi_code);
        type(login, R.id.et_email_phone, "13900001439");
        click(send);
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", toast());
        assertNull(backend.smsCode("13900001439"));
        click(login.findViewById(R.id.cb_login_privacy_ok));
        click(send);
        // Waits both for the code at the backend and for the countdown text on the button.
        await("sms code", () -> backend.smsCode("13900001439") != null && send.getText().toString().endsWith("秒"));
        assertFalse(send.isEnabled());
        // Moves the looper clock 60 seconds ahead so the countdown runs out and the button resets.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void weChatCancelAndDenyToast() throws Exception {
        selector();
        click(selector.findViewById(R.id.tv_login_selector_wx));
        // Cancelling the dialog and pressing its negative button lead to different toasts; the
        // cancel callback runs only after the looper is idled.
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("微信授权登录已取消", toast());
        click(selector.findViewById(R.id.tv_login_selector_wx));
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("用户拒绝授权", toast());
        assertFalse(selector.isFinishing());
        assertNull(app.getCurrentLogin());
    }

    @Test
    public void weChatLoginFromUserCentre() throws Exception {
        selector();
        click(selector.findViewById(R.id.tv_login_selector_wx));
        allow();
        await("logged in", selector::isFinishing);
        assertEquals("test-openid", app.getCurrentLogin().getOpenId());
        back(selector, main);
        assertEquals("登陆成功", toast());
        // Waits until the label leaves its logged-out text, then compares it with the nick the app
        // fetched.
        await("user centre", () -> !text(main, R.id.txt_username).equals("点击登录"));
        assertEquals(app.getUserInfo().getNick(), text(main, R.id.txt_username));
    }

    /** The logged-in user's record at the backend. */
    private JSONObject me() throws Exception {
        // The user object sits under Data in the getuserinfo reply.
        return backendUser(app.getCurrentLogin()).getJSONObject("Data");
    }
}
