/*
 * Checks the launch path under Robolectric: the privacy consent popup on a first run and its
 * policy links, the skip to main for a returning user, the bottom tabs and how the config shapes
 * them, the notification prompt, the signed request time and the double-back exit. Consent is kept
 * both in preferences and in app.agreePrivacy, and agree sets the two together. Bottom tab pages
 * are found through the fragment tags FragmentPagerAdapter assigns, and tab titles through fixed
 * child indexes of each tab view.
 */
package com.sky.good;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.good.activity.UserAgreementActivity;
import com.sky.good.fragment.FindCouponFragment;
import com.sky.good.fragment.HomePageFragment;
import com.sky.good.fragment.ProductSwipeFragment;
import com.sky.good.fragment.UserCenterFragment;
import com.sky.good.utils.PrivacyClickableSpan;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunConsentOpensMain() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        settle();
        // On a first run the flag stays false until the popup's OK button is pressed.
        assertFalse(app.agreePrivacy);
        click(popup().findViewById(R.id.popup_privacy_ok));
        settle();
        // The move to main can land after the click has settled, so it is polled.
        await("main screen", () -> loading.isFinishing());
        assertTrue(SpUtils.getBoolean(app, SpUtils.KEY_APP_PRIVACYPOLICY));
        MainActivity main = next(loading);
        settle();
        assertNotNull(main.findViewById(R.id.pnv_tabhost));
    }

    @Test
    public void privacyLinksOpenTheirTexts() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        settle();
        TextView tv = popup().findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) tv.getText();
        PrivacyClickableSpan[] links = text.getSpans(0, text.length(), PrivacyClickableSpan.class);
        // The consent text carries four clickable spans. The text each one covers is its title,
        // which must match the toolbar of the agreement page it opens.
        assertEquals(4, links.length);
        for (PrivacyClickableSpan link : links) {
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(tv);
            UserAgreementActivity page = next(loading);
            TextView content = page.findViewById(R.id.txt_agreement_content);
            // The agreement text loads asynchronously; waits until it is non-empty.
            await(title, () -> content.getText().length() > 0);
            assertEquals(title, ((TextView) page.findViewById(R.id.my_toolbar_title)).getText().toString());
        }
        // Opening the links neither accepts the policy nor leaves the loading screen.
        assertFalse(app.agreePrivacy);
        assertFalse(loading.isFinishing());
    }

    @Test
    public void returningUserPassesToMain() throws Exception {
        agree();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        await("main screen", loading::isFinishing);
        // A returning user gets no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(next(loading) instanceof MainActivity);

        // The controller is built without setup so that the task-root flag is set before onCreate
        // runs.
        ActivityController<LoadingActivity> second = Robolectric.buildActivity(LoadingActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        // A loading screen that is not the task root finishes at once and starts nothing.
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivity());
    }

    @Test
    public void bottomTabsShowTheirPages() throws Exception {
        MainActivity main = startMain();
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        ViewPager pager = main.findViewById(R.id.vp_tabcontent);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] pages = {HomePageFragment.class, ProductSwipeFragment.class, FindCouponFragment.class, UserCenterFragment.class};
        // The loop starts at 1 because tab 0 is already shown. Tab 0 keeps its home title while
        // another page is current, and after it is clicked back it shows the refresh label.
        for (int i = 1; i < 4; i++) {
            click(tabs.getChildAt(i));
            settle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(page(main, i)));
            assertEquals("首页", title(tabs, 0));
        }
        click(tabs.getChildAt(0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("刷新", title(tabs, 0));
        assertEquals(3.8, app.getConfigBean().getBuild(), 0);
    }

    @Test
    public void configWithoutFindCouponGivesThreeTabs() throws Exception {
        // Turns showFindCoupon from 1 to 0 by plain text replacement, so it depends on the exact
        // spacing in the backend's JSON. The stored config is what main then starts with.
        String config = get("/Ajax/InterfaceApp.ashx?op=getconfig").replace("\"showFindCoupon\":1", "\"showFindCoupon\":0");
        SpUtils.setApplicationConfig(app, config);
        MainActivity main = startMain();
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        // Without the coupon tab, the user centre moves from index 3 to index 2.
        assertEquals(3, tabs.getChildCount());
        assertEquals("我的", title(tabs, 2));
        click(tabs.getChildAt(2));
        settle();
        assertTrue(page(main, 2) instanceof UserCenterFragment);
    }

    @Test
    public void noConfigAnswerUsesTheDefaultConfig() throws Exception {
        // Port 1 refuses connections, so the config request fails. ServiceUrlUtil's static
        // _rootObj is nulled by reflection so no config held from an earlier test is reused.
        System.setProperty("good.backend", "http://127.0.0.1:1");
        Field root = ServiceUrlUtil.class.getDeclaredField("_rootObj");
        root.setAccessible(true);
        root.set(null, null);
        MainActivity main = startMain();
        await("default config", () -> app.getConfigBean() != null);
        // The fallback gives the default build with user assets off and still four tabs.
        assertEquals(ServiceUrlUtil.DEFAULTCONFIG_BUILD, app.getConfigBean().getBuild(), 0);
        assertEquals(0, app.getConfigBean().getShowUserAssets());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildCount());
    }

    @Test
    public void notificationPromptOffersSettingsOncePerRun() throws Exception {
        // With notifications off, main shows the prompt at start.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button opens the app notification settings for this package, and the
        // never-ask flag stays false.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(SpUtils.isNotificationOpenTip(app));

        // reset clears the last dialog, so the null below means no prompt appeared on the second
        // start in the same run.
        ShadowAlertDialog.reset();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notificationPromptCancelNeverAsksAgain() throws Exception {
        startMain();
        assertNull("notifications are on", ShadowAlertDialog.getLatestAlertDialog());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Clears the once-per-run flag so the prompt can show as on a fresh run.
        app.setAlreadyShowNotificationOpenTip(false);
        startMain();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        // The neutral button stores the never-ask flag.
        assertTrue(SpUtils.isNotificationOpenTip(app));

        ShadowAlertDialog.reset();
        // Even with the once-per-run flag cleared again, the stored flag keeps the prompt away.
        app.setAlreadyShowNotificationOpenTip(false);
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The signed request time is a plain number, in a language that writes decimals with a comma too. */
    @Test
    @Config(qualifiers = "de")
    public void requestTimeIsAPlainNumber() throws Exception {
        startMain();
        // Keeps the GET requests logged by OkHttpClient that carry st. Each must have st as digits
        // and dots followed directly by c; a comma written by the German locale fails the match.
        List<String> sent = ShadowLog.getLogsForTag("OkHttpClient").stream().map(l -> l.msg).filter(m -> m.matches("GET .*[?&]st=.*")).collect(Collectors.toList());
        assertFalse(sent.isEmpty());
        assertTrue(sent.toString(), sent.stream().allMatch(m -> m.matches(".*[?&]st=[0-9.]+&c=.*")));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = startMain();
        // The first back only warns with a toast.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeping past two seconds lets the window expire, so the next back warns again instead
        // of leaving.
        Thread.sleep(2300);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back straight after that warning finishes the screen.
        back(main);
        assertTrue(main.isFinishing());
        Thread.sleep(2300);
    }

    private void agree() {
        SpUtils.putBoolean(app, "privacypolicy", true);
        app.agreePrivacy = true;
    }

    private static android.support.v4.app.Fragment page(MainActivity main, int i) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so pages are
        // found without going through the adapter.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_tabcontent + ":" + i);
    }

    private static String title(ViewGroup tabs, int i) {
        // The label is child 1 of the tab view's first child.
        ViewGroup box = (ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
        return ((TextView) box.getChildAt(1)).getText().toString();
    }

    private static void back(MainActivity main) throws Exception {
        // Calls onKeyDown directly with a back key-down event, then settles so the toast and any
        // finish are processed.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
