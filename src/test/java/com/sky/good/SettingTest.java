/*
 * Drives the user centre and its settings screen: version and cache display, cache clearing, the
 * two shop authorisation toggles, the about and agreement pages, the contact and QQ-group actions,
 * feedback, and sharing the app. openUserCentre stores the main activity in the main field and
 * switches to the last tab. openSettings builds on it and opens the settings screen. Tests that
 * need a second settings screen or the user centre again reuse that field afterwards. Confirmation
 * dialogs are checked and answered through confirm, and popups through the base class's popup
 * view.
 */
package com.sky.good;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.bumptech.glide.Glide;
import com.sky.good.activity.AboutActivity;
import com.sky.good.activity.SettingActivity;
import com.sky.good.activity.UserAgreementActivity;
import com.sky.good.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {
    /**
     * The link the share sheet's copy button is expected to put on the clipboard, compared as an
     * exact string.
     */
    private static final String APP_LINK = "http://www.shopsite.example/?device=andriod&v=2.0&product=shopapp&tag=shareapp";
    /**
     * Set by openUserCentre and read by tests that go back to the user centre after opening
     * settings.
     */
    private MainActivity main;

    /** Main screen after consent, on the user centre tab. */
    private void openUserCentre() throws Exception {
        main = startMain();
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        // The user centre is the last tab, so the index is taken from the child count rather than
        // a fixed number.
        click(tabs.getChildAt(tabs.getChildCount() - 1));
    }

    private SettingActivity openSettings() throws Exception {
        openUserCentre();
        click(main.findViewById(R.id.txt_setting));
        SettingActivity settings = next(main);
        // Lets the settings screen finish loading the cache size and authorisation state before
        // tests read them.
        settle();
        return settings;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm(int message, int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the dialog shows the expected message resource before pressing the button,
        // so a wrong dialog fails here.
        assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(button));
        settle();
    }

    @Test
    public void settingsShowVersionAndCacheSize() throws Exception {
        SettingActivity s = openSettings();
        assertEquals("设置", text(s, R.id.my_toolbar_title));
        // The version line is the app description, two spaces, then V3.5.0.
        assertEquals(app.getString(R.string.str_app_describe) + "  V3.5.0", text(s, R.id.setting_app_ver));
        // The size must be a number followed by B, KB or MB, such as 4.0KB. The actual text is the
        // failure message.
        assertTrue(text(s, R.id.tv_cache_size), text(s, R.id.tv_cache_size).matches("[0-9.]+(B|KB|MB)"));
    }

    @Test
    public void clearCacheEmptiesGlideDiskCache() throws Exception {
        Glide.tearDown(); // Glide is one per process; each test has a new app and cache dir
        // Writes 4096 bytes into Glide's photo cache, so the shown size cannot be 0B.
        File cached = new File(GlideApp.getPhotoCacheDir(app), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity s = openSettings();
        assertNotEquals("0B", text(s, R.id.tv_cache_size));
        click(s.findViewById(R.id.lay_clear_cache));
        // The size label is emptied at once, while the file itself is only gone later, which is
        // why the next line waits.
        assertEquals("", text(s, R.id.tv_cache_size));
        await("disk cache cleared", () -> !cached.exists());
    }

    @Test
    public void taobaoAuthorisationAndConfirmedCancel() throws Exception {
        SettingActivity s = openSettings();
        assertEquals(app.getString(R.string.str_tb_auth_null), text(s, R.id.txt_tb_authstatus));
        // With no authorisation yet, a tap authorises straight away, with no confirmation.
        click(s.findViewById(R.id.lay_tb_login));
        assertEquals(app.getString(R.string.str_tb_tip_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.str_tb_auth_success), text(s, R.id.txt_tb_authstatus));
        assertEquals(app.getString(R.string.str_auth_state_cancel), text(s, R.id.txt_tb_authstatus_right));
        // declining the confirm keeps the authorisation
        click(s.findViewById(R.id.lay_tb_login));
        confirm(R.string.str_tb_tip_auth_cancel, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.str_tb_auth_success), text(s, R.id.txt_tb_authstatus));
        click(s.findViewById(R.id.lay_tb_login));
        confirm(R.string.str_tb_tip_auth_cancel, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.str_tb_tip_auth_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.str_tb_auth_null), text(s, R.id.txt_tb_authstatus));
        assertEquals(app.getString(R.string.str_auth_state_goto), text(s, R.id.txt_tb_authstatus_right));
    }

    @Test
    public void jdAuthorisationAndConfirmedCancel() throws Exception {
        SettingActivity s = openSettings();
        assertEquals(app.getString(R.string.str_jd_auth_null), text(s, R.id.txt_jd_authstatus));
        click(s.findViewById(R.id.lay_jd_login));
        assertEquals(app.getString(R.string.str_jd_tip_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.str_jd_auth_success), text(s, R.id.txt_jd_authstatus));
        // a new settings screen reads the state back from the login check
        click(main.findViewById(R.id.txt_setting));
        SettingActivity again = next(main);
        settle();
        // The new screen shows the cancel action, so the authorisation was read back and not kept
        // only in the first screen.
        assertEquals(app.getString(R.string.str_auth_state_cancel), text(again, R.id.txt_jd_authstatus_right));
        click(again.findViewById(R.id.lay_jd_login));
        confirm(R.string.str_jd_tip_auth_cancel, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.str_jd_auth_success), text(again, R.id.txt_jd_authstatus));
        click(again.findViewById(R.id.lay_jd_login));
        confirm(R.string.str_jd_tip_auth_cancel, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.str_jd_tip_auth_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.str_jd_auth_null), text(again, R.id.txt_jd_authstatus));
        assertEquals(app.getString(R.string.str_auth_state_goto), text(again, R.id.txt_jd_authstatus_right));
    }

    @Test
    public void aboutPrivacyPolicyAndUserAgreementPages() throws Exception {
        SettingActivity s = openSettings();
        click(s.findViewById(R.id.lay_about));
        AboutActivity about = next(s);
        assertEquals("V3.5.0", text(about, R.id.txt_about_version));
        // The about screen stays started while settings takes further taps; each tap starts one
        // new activity.
        click(s.findViewById(R.id.lay_privacy_policy));
        UserAgreementActivity privacy = next(s);
        assertEquals(app.getString(R.string.str_privacypolicy_title), text(privacy, R.id.my_toolbar_title));
        // The agreement text is fetched, so it waits until the view holds the backend's file
        // content.
        await("privacy text", () -> text(privacy, R.id.txt_agreement_content).equals(get("/xml/privacy.txt")));
        click(s.findViewById(R.id.lay_user_agreement));
        UserAgreementActivity agreement = next(s);
        assertEquals(app.getString(R.string.str_useragreement_title), text(agreement, R.id.my_toolbar_title));
        await("agreement text", () -> text(agreement, R.id.txt_agreement_content).equals(get("/xml/useragreement.txt")));
    }

    @Test
    public void contactUsShowsEmailPopup() throws Exception {
        SettingActivity s = openSettings();
        click(s.findViewById(R.id.lay_contact_us));
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertNotNull(popup().findViewById(R.id.tv_email_close));
        // The popup's text is gathered from all its TextViews, so the email can sit anywhere in
        // its layout.
        assertTrue(texts(popup()).contains(app.getString(R.string.str_contact_email)));
        click(popup().findViewById(R.id.tv_email_close));
        assertFalse(window.isShowing());
    }

    @Test
    public void joinGroupBuildsQqIntentAndSurvivesNoQq() throws Exception {
        SettingActivity s = openSettings();
        click(s.findViewById(R.id.lay_add_group));
        // The group key is URL-encoded into the k parameter of the QQ group URL, which is itself
        // encoded into the mqqopensdkapi URI.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY",
                shadowOf(s).getNextStartedActivity().getDataString());
        // no app here takes the intent: the tap is swallowed and the join reports failure
        shadowOf(app).checkActivities(true);
        click(s.findViewById(R.id.lay_add_group));
        // The second tap must not crash or close settings when no app handles the intent.
        assertFalse(s.isFinishing());
        SettingFragment f = (SettingFragment) s.getSupportFragmentManager().findFragmentById(R.id.setting_content);
        // Called directly, joinQQGroup returns false when the intent cannot be started.
        assertFalse(f.joinQQGroup("YOUR_QQ_GROUP_KEY"));
    }

    @Test
    public void feedbackFromUserCentreAndSettings() throws Exception {
        openUserCentre();
        click(main.findViewById(R.id.txt_feedback));
        assertFeedbackScreen();
        click(main.findViewById(R.id.txt_setting));
        SettingActivity s = next(main);
        click(s.findViewById(R.id.txt_feedback));
        assertFeedbackScreen();
    }

    private void assertFeedbackScreen() {
        // Reads from the application, because the feedback screen is started both from main and
        // from settings.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void shareAppFromUserCentreAndSettings() throws Exception {
        openUserCentre();
        click(main.findViewById(R.id.txt_share_friend));
        copyLinkFromShareSheet();
        click(main.findViewById(R.id.txt_setting));
        SettingActivity s = next(main);
        click(s.findViewById(R.id.txt_share_friend));
        copyLinkFromShareSheet();
        // a share through the sheet is reported to the backend and closes it
        click(s.findViewById(R.id.txt_share_friend));
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // The WeChat share button is expected to close the sheet, though only once its work
        // finishes, hence the wait.
        click(popup().findViewById(R.id.btn_share_wx));
        await("sheet closed", () -> !window.isShowing());
    }

    private void copyLinkFromShareSheet() throws Exception {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        click(popup().findViewById(R.id.btn_share_copy));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clipboard item must be the app link exactly.
        assertEquals(APP_LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.str_copy_confirm), ShadowToast.getTextOfLatestToast());
        // Copying also closes the sheet.
        assertFalse(window.isShowing());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        // Walks children depth first, so text is listed in layout order, each piece followed by a
        // newline. For example, a group holding a TextView "a" and a group with "b" gives
        // "a\nb\n".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
