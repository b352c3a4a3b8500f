/*
 * Covers the screens an outside event lands on: push notification clicks, the in-app new-article
 * snackbar, unread-message badges, the callback activities that finish themselves, and the image
 * FileProvider. A push click passes the body's extra URL to RequestSchemeActivity, which starts
 * the article over main. The snackbar and unread badge appear only after main's first poll. The
 * snackbar helper runs that poll by advancing the main looper 5 seconds before searching the
 * views. The unread test first builds server state through two logged-in accounts, so the poll has
 * a reply to report.
 */
package com.sky.good;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.MiNotifyClickActivity;
import com.sky.good.activity.MyMessageActivity;
import com.sky.good.bean.ResLogin;
import com.sky.good.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void pushClickOpensTheArticleOverMain() throws Exception {
        startMain();
        // The push body is JSON whose extra.url is the link to open. The title and text are part
        // of the body but are not checked.
        String body = "{\"msg_id\":\"m19\",\"body\":{\"title\":\"新文章\",\"text\":\"好价\",\"after_open\":\"go_custom\"},"
                + "\"extra\":{\"url\":\"https://www.good.cc/1002.html\"}}";
        MiNotifyClickActivity click = Robolectric.buildActivity(MiNotifyClickActivity.class,
                new Intent().putExtra("body", body)).setup().get();
        // The click screen does not route by itself. It hands the URL as intent data to
        // RequestSchemeActivity.
        RequestSchemeActivity scheme = next(click);
        assertEquals("https://www.good.cc/1002.html", scheme.getIntent().getDataString());
        await("link routed", scheme::isFinishing);
        // As with a deep link, two intents are recorded on the application: the detail intent
        // first, then main.
        Intent detail = shadowOf(app).getNextStartedActivity(), main = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://www.good.cc/1002.html", detail.getStringExtra("detailUrl"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void malformedPushBodyOpensNothing() throws Exception {
        startMain();
        // Both a body that is not JSON and a missing body must be swallowed without starting any
        // activity.
        for (String body : new String[]{"not json", null}) {
            MiNotifyClickActivity click = Robolectric.buildActivity(MiNotifyClickActivity.class,
                    new Intent().putExtra("body", body)).setup().get();
            // Pending main-looper work is run first, so a start posted for later would still be
            // caught.
            settle();
            assertNull(shadowOf(click).getNextStartedActivity());
        }
    }

    @Test
    public void callBackScreenFinishesAtOnce() throws Exception {
        // Finishing is checked right after create, before start or resume.
        assertTrue(Robolectric.buildActivity(CallBackActivity.class).create().get().isFinishing());
    }

    @Test
    public void weChatCallbackFinishesOnResume() throws Exception {
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 1)).create().start();
        // After create and start the WeChat entry is still open. It finishes only once resumed.
        assertFalse(wx.get().isFinishing());
        wx.resume();
        assertTrue(wx.get().isFinishing());
    }

    @Test
    public void fileProviderServesPickerFiles() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/p19.jpg");
        // The DCIM folder may not exist in a fresh test storage, so it is created before the file
        // is written.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("jpeg19".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, "com.sky.good.image_provider", image);
        // The provider maps external storage under the path name external, so the file's relative
        // path is kept after it.
        assertEquals("content://com.sky.good.image_provider/external/DCIM/p19.jpg", uri.toString());
        // The MIME type comes from the .jpg extension, not from the file's bytes.
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        try (InputStream in = app.getContentResolver().openInputStream(uri); Scanner s = new Scanner(in, "UTF-8")) {
            assertEquals("jpeg19", s.nextLine());
        }
    }

    @Test
    public void newArticleNoticeRoutesToTheArticle() throws Exception {
        MainActivity main = startMain();
        View action = snackbar(main);
        // The snackbar text must equal the title the backend gives for article 1006.
        assertEquals(title(1006), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("去看看", ((TextView) action).getText().toString());
        click(action);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://www.good.cc/1006.html", detail.getStringExtra("detailUrl"));
        // The article id is passed as an int extra next to the URL. Here 0 is the default when the
        // extra is missing, so it would fail the check.
        assertEquals(1006, detail.getIntExtra("articleId", 0));
        // Opening from the snackbar is reported to analytics with tag push and the article id as a
        // string.
        await("push reported", () -> backend.analytics.stream().anyMatch(q -> "push".equals(q.get("tag")) && "1006".equals(q.get("articleId"))));
    }

    @Test
    public void unreadMessagesMarkTabAndRowUntilOpened() throws Exception {
        ResLogin other = loginAs("13900000119");
        // me is logged in after other, and the unread count checked below comes from other's reply
        // to me's comment.
        ResLogin me = loginAs("13900000019");
        // The id of the new comment is read from the first element of Data, so the reply below can
        // name it as parent.
        int mine = JSON.parseObject(as(me, "/Ajax/InterfaceApp.ashx?op=addComment&articleId=1001&parentCommentId=0&commentContent=" + URLEncoder.encode("我的评论", "UTF-8")))
                .getJSONArray("Data").getJSONObject(0).getIntValue("commentId");
        as(other, "/Ajax/InterfaceApp.ashx?op=addComment&articleId=1001&parentCommentId=" + mine + "&commentContent=" + URLEncoder.encode("回复你", "UTF-8"));

        MainActivity main = startMain();
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        click(tabs.getChildAt(3));
        settle();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // the user page (position 3) is found this way.
        Fragment user = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_tabcontent + ":3");
        TextView unread = user.getView().findViewById(R.id.txt_mymessage_unread);
        // Called for the 5-second poll it runs, which is what fetches the push data with the
        // unread reply.
        snackbar(main);
        assertEquals(1, app.msgBean.getUnreadmsg().getNumber());
        assertEquals(View.VISIBLE, dot(tabs, 3).getVisibility());
        // The unread row shows the text of the newest reply, not a count.
        assertEquals("回复你", unread.getText().toString());

        click(user.getView().findViewById(R.id.rlay_mymessage));
        // Tapping the row clears the row text and the tab dot at once, before the message screen
        // has loaded.
        assertEquals("", unread.getText().toString());
        assertEquals(View.GONE, dot(tabs, 3).getVisibility());
        assertTrue(next(main) instanceof MyMessageActivity);
        settle();
        String data = JSON.parseObject(as(me, "/Ajax/InterfaceApp.ashx?op=getpushdata&lastid=0")).getString("Data");
        // Back on the server, opening the messages has cleared the unread number for me.
        assertEquals(0, JSON.parseObject(data).getJSONObject("unreadmsg").getIntValue("number"));
    }

    /** The "new article" snackbar, after the first poll (5 s after start). */
    private static View snackbar(MainActivity main) throws Exception {
        // Moves the main looper's clock forward 5 seconds so the first poll, scheduled after
        // start, runs now.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await("snackbar", () -> main.findViewById(R.id.snackbar_action) != null);
        return main.findViewById(R.id.snackbar_action);
    }

    /**
     * Each tab is a ViewGroup whose second child (index 1) is its unread dot.
     */
    private static View dot(ViewGroup tabs, int i) {
        return ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
    }

    private static String title(int articleId) throws Exception {
        // Looks up the article's title on the backend, so the expectations follow the test data
        // rather than a fixed string.
        return JSON.parseObject(get("/Ajax/InterfaceApp.ashx?op=getdetailcontent&aid=" + articleId)).getString("ArticleTitle");
    }
}
