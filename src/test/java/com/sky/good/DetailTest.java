/*
 * Robolectric tests for DetailActivity: opening it from a feed row or a link, retries after load
 * errors, the like, feedback, share and buy actions, link handling inside the WebView, the
 * full-screen image viewer and the video player. Most tests reach the screen through route, which
 * opens a link with ServerRequestManager.OpenThirdPlatformUrl, and loaded, which waits for HTML
 * passed to loadDataWithBaseURL and then fires onPageStarted and onPageFinished by hand. Results
 * are read back from the backend: analytics records through reported, JSON through get, and client
 * log lines through logged. tap asserts that a view is shown before clicking it, so a test fails
 * on any hidden control.
 */
package com.sky.good;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.sky.good.activity.CommentWriteActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.config.BottomButton;
import com.sky.good.dao.GoodccDatabase;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.view.imagewatcher.ImageWatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The article detail screen and what a user does on it. */
public class DetailTest extends AppTest {
    /**
     * Link of article 1001, opened by most tests and expected back as the shareurl in the share
     * report.
     */
    private static final String A1001 = "https://www.good.cc/1001.html";

    @Test
    public void feedRowOpensRenderedDetail() throws Exception {
        MainActivity main = startMain();
        View[] title = new View[1];
        // The one-element array lets the lambda keep the title view it found, for use after await
        // returns.
        await("feed row", () -> (title[0] = find(main.getWindow().getDecorView(), "天猫 运动鞋三款合集")) != null);
        View row = title[0];
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row);
        DetailActivity detail = loaded(next(main));
        assertTrue(page(detail).contains("三款跑鞋一起看"));
        assertTrue(detail.findViewById(R.id.web_detail).isShown());
        for (int id : new int[]{R.id.detail_bottom_tv_zan, R.id.detail_bottom_tv_feedback, R.id.detail_bottom_tv_share, R.id.detail_bottom_tv_comment})
            assertTrue(detail.findViewById(id).isShown());
        View bar = detail.findViewById(R.id.detail_rlay_bottom_actions), header = detail.findViewById(R.id.iv_mainImg);
        View screen = detail.findViewById(R.id.coordinat_layout);
        assertTrue(header.isShown());
        // The bar's container must end at the coordinator layout's bottom and start no higher than
        // the header's height, which keeps it under the header image.
        assertEquals("bar at the bottom", screen.getBottom(), ((View) bar.getParent()).getBottom());
        assertTrue("bar below the header", ((View) bar.getParent()).getTop() >= header.getHeight());
        boolean inHistory = false;
        // The loop ORs over every stored history entry, so article 1003 passes wherever it sits in
        // the table.
        for (ArticleBean b : GoodccDatabase.mArticleHistoryDao.fetchAllHistory()) inHistory |= b.getArticleID() == 1003;
        assertTrue(inHistory);
        await("view reported", () -> reported("tag", "load", "articleId", "1003"));
    }

    @Test
    public void retryLoadsOnceBackendIsBack() throws Exception {
        // The socket from freePort is closed on return, so nothing listens on this port and the
        // first load fails with a connection error.
        int port = freePort();
        pointAt("http://127.0.0.1:" + port);
        DetailActivity detail = route(startMain(), A1001);
        View error = detail.findViewById(R.id.in_errorview);
        await("error view", () -> error.getVisibility() == View.VISIBLE);
        // A backend is then started on that same port, so the retry reaches it without the app
        // being pointed anywhere new.
        BackendServer up = BackendServer.start(port);
        try {
            tap(detail.findViewById(R.id.ev_btn_refresh));
            assertTrue(page(loaded(detail)).contains("降噪蓝牙耳机"));
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            up.stop();
        }
    }

    @Test
    public void retriesStopAfterTheLimit() throws Exception {
        pointAt("http://127.0.0.1:" + freePort());
        DetailActivity detail = route(startMain(), A1001);
        await("error view", () -> detail.findViewById(R.id.in_errorview).getVisibility() == View.VISIBLE);
        // Eight taps on the refresh button, more than the retry limit, with settle() after each
        // one.
        for (int i = 0; i < 8; i++) {
            tap(detail.findViewById(R.id.ev_btn_refresh));
            settle();
        }
        // Fetches are counted from OkHttpClient log lines that contain op=getdetailcontent: 1
        // initial load plus 5 retries makes 6, so taps six to eight must send nothing.
        long fetches = ShadowLog.getLogsForTag("OkHttpClient").stream().filter(l -> l.msg.contains("op=getdetailcontent")).count();
        assertEquals("the first load and five retries", 6, fetches);
    }

    @Test
    public void unknownTemplateButtonIsLeftOut() throws Exception {
        MainActivity main = startMain();
        BottomButton odd = new BottomButton();
        odd.setName("odd");
        // A button named odd is put first in the hybrid template's button list, and the comment
        // button must still be shown.
        app.getConfigBean().getTemplate().getHybrid().getButton().add(0, odd);
        assertTrue(loaded(route(main, A1001)).findViewById(R.id.detail_bottom_tv_comment).isShown());
    }

    @Test
    public void likeShowsNewCount() throws Exception {
        DetailActivity detail = open(A1001);
        TextView zan = detail.findViewById(R.id.detail_bottom_tv_zan);
        // The count is read from the backend before the tap, so the label must end up as 赞
        // followed by that value plus one, and the server must hold the same number.
        int before = goodNumber(1001);
        tap(zan);
        await("new count", () -> zan.getText().toString().equals("赞" + (before + 1)));
        // The like button is disabled as soon as the like has been taken.
        assertFalse(zan.isEnabled());
        assertEquals(before + 1, goodNumber(1001));
    }

    @Test
    public void likeOncePerArticlePerDay() throws Exception {
        // A like recorded 25 h ago (25 × 3600 × 1000 ms) lies outside the one-day window, so the
        // button must start enabled.
        app.getClickZanMaps().put(1002, System.currentTimeMillis() - 25 * 3600 * 1000L);
        MainActivity main = startMain();
        TextView zan = loaded(route(main, "https://www.good.cc/1002.html")).findViewById(R.id.detail_bottom_tv_zan);
        assertTrue("liked yesterday", zan.isEnabled());
        tap(zan);
        await("liked", () -> !zan.isEnabled() && zan.getText().length() > 1);
        int count = goodNumber(1002);
        // Reopening the same article within the day must show the button disabled, and a tap on it
        // anyway must leave the server count unchanged.
        TextView again = loaded(route(main, "https://www.good.cc/1002.html")).findViewById(R.id.detail_bottom_tv_zan);
        assertFalse(again.isEnabled());
        tap(again);
        settle();
        assertEquals(count, goodNumber(1002));
    }

    @Test
    public void feedbackReasonIsReported() throws Exception {
        DetailActivity detail = open(A1001);
        LinearLayout items = feedbackItems(detail);
        // The popup holds four items: item 1 is the 涨价/售罄 reason, and the last item opens
        // free-text entry, as freeTextFeedbackIsPostedAsComment shows.
        assertEquals(4, items.getChildCount());
        assertEquals("涨价/售罄", ((TextView) items.getChildAt(1)).getText());
        tap(items.getChildAt(1));
        await("thanks", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen reason text is sent in the url field of the tucao record, next to the article
        // id.
        assertTrue(reported("tag", "tucao", "articleId", "1001", "url", "涨价/售罄"));
    }

    @Test
    public void feedbackFailureIsToasted() throws Exception {
        int port = freePort();
        // A separate backend on its own port serves the page load and is then stopped, so only the
        // later feedback request fails.
        BackendServer spare = BackendServer.start(port);
        pointAt(spare.url());
        DetailActivity detail = open(A1001);
        spare.stop();
        tap(feedbackItems(detail).getChildAt(0));
        await("failure toast", () -> "反馈提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeTextFeedbackIsPostedAsComment() throws Exception {
        loginAs("13900000011");
        DetailActivity detail = open(A1001);
        LinearLayout items = feedbackItems(detail);
        tap(items.getChildAt(items.getChildCount() - 1));
        // Tapping the last feedback item starts CommentWriteActivity with the 吐槽 title, not a
        // reason report.
        CommentWriteActivity write = next(detail);
        assertEquals("吐槽", ((TextView) write.findViewById(R.id.comment_title)).getText().toString());
        ((EditText) write.findViewById(R.id.edit_txt_comment)).setText("价格写错了，应是199");
        tap(write.findViewById(R.id.comment_send));
        await("posted", write::isFinishing);
        // The posted text is confirmed by fetching page 1 of the comments of article 1001 from the
        // backend.
        assertTrue(get("/Ajax/InterfaceApp.ashx?op=getdetailcomment&articleId=1001&p=1").contains("价格写错了，应是199"));
    }

    @Test
    public void shareReportsAndCopiesLink() throws Exception {
        DetailActivity detail = open(A1001);
        // Sharing can be opened from iv_share and from the share item in the bottom bar;
        // btn_share_wx must report shareplatform 1 with the article link.
        tap(detail.findViewById(R.id.iv_share));
        tap(popup().findViewById(R.id.btn_share_wx));
        await("share reported", () -> reported("op", "sharecallback", "shareplatform", "1", "shareurl", A1001));
        tap(detail.findViewById(R.id.detail_bottom_tv_share));
        // The copy button must place A1001 as the first clipboard item and show the copied toast.
        tap(popup().findViewById(R.id.btn_share_copy));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(A1001, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyButtonOpensShop() throws Exception {
        DetailActivity detail = open(A1001);
        // The buy button is located by its 去购买 label, and the tap goes to the label's parent view.
        tap((View) find(detail.getWindow().getDecorView(), "去购买").getParent());
        // The shop link is checked twice: once in a KeplerApiManager log line that carries article
        // id 1001 as customerInfo, then in a transjs analytics record.
        assertTrue(logged("KeplerApiManager", "open https://item.jd.com/1001.html (customerInfo=1001)"));
        await("shop visit reported", () -> reported("tag", "transjs", "articleId", "1001", "url", "https://item.jd.com/1001.html"));
    }

    @Test
    public void articleLinkOpensItsDetail() throws Exception {
        DetailActivity detail = open(A1001);
        WebView web = detail.findViewById(R.id.web_detail);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebViewClient consumes a link to another article (returns true) and starts a
        // DetailActivity intent without a detailObj extra; that intent is then built directly,
        // showing the linked article loads from its URL alone.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.good.cc/1002.html"));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertNull(intent.getSerializableExtra("detailObj"));
        DetailActivity linked = loaded(Robolectric.buildActivity(DetailActivity.class, intent).setup().get());
        assertTrue(page(linked).contains("声波电动牙刷"));
    }

    @Test
    public void pageCallbacksAndNextLoadingStayInPage() throws Exception {
        // With nextLoading set, only the callback.html action link is consumed; an article link
        // returns false, so it stays in this WebView, and no activity is started.
        Intent intent = new Intent(app, DetailActivity.class).putExtra("detailUrl", A1001).putExtra("nextLoading", "true");
        DetailActivity detail = loaded(Robolectric.buildActivity(DetailActivity.class, intent).setup().get());
        WebView web = detail.findViewById(R.id.web_detail);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.good.cc/callback.html?action=paste"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.good.cc/1002.html"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void imagesOpenFullScreen() throws Exception {
        DetailActivity detail = open(A1001);
        tap(detail.findViewById(R.id.iv_mainImg));
        // Tapping the header image shows the ImageWatcher with the counter 1 / 2.
        View watcher = find(detail.getWindow().getDecorView(), v -> v instanceof ImageWatcher);
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertNotNull(find(watcher, "1 / 2"));
        // Back closes the watcher first and leaves the activity running.
        detail.onBackPressed();
        assertEquals(View.GONE, watcher.getVisibility());
        assertFalse(detail.isFinishing());
        WebView web = detail.findViewById(R.id.web_detail);
        // A vc=image request with imgindex=0 sent through shouldInterceptRequest reopens the
        // watcher, and its counter then reads 2 / 2.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://m.good.cc/callback.html?vc=image&imgindex=0"));
        settle();
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertNotNull(find(watcher, "2 / 2"));
    }

    @Test
    public void videoPlaysMutedAndFollowsTheScreen() throws Exception {
        MainActivity main = startMain();
        // Article 1005 must open with the video player shown and the header image gone.
        new ServerRequestManager(main).OpenThirdPlatformUrl("https://www.good.cc/1005.html");
        // The activity is built from the started intent with an ActivityController, so the test
        // can drive pause, resume, stop and destroy itself.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DetailActivity detail = loaded(c.get());
        View player = detail.findViewById(R.id.video_player);
        TextView start = player.findViewById(R.id.start);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_mainImg).getVisibility());
        tap(start);
        settle();
        assertEquals("暂停", start.getText().toString());
        // Inline playback is muted, fullscreen unmutes it, and leaving fullscreen with back mutes
        // it again without finishing the activity.
        assertTrue(muted());
        tap(player.findViewById(R.id.fullscreen));
        settle();
        assertNotNull(detail.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertFalse(muted());
        detail.onBackPressed();
        assertNull(detail.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID));
        assertFalse(detail.isFinishing());
        assertTrue(muted());
        // Collapsing the app bar pauses playback and expanding it resumes, as the start label
        // flips between 播放 and 暂停.
        AppBarLayout bar = detail.findViewById(R.id.appbar);
        bar.setExpanded(false, false);
        settle();
        assertEquals("播放", start.getText().toString());
        bar.setExpanded(true, false);
        settle();
        assertEquals("暂停", start.getText().toString());
        // Pausing and resuming the activity pauses and resumes the player in the same way.
        c.pause();
        assertEquals("播放", start.getText().toString());
        c.resume();
        assertEquals("暂停", start.getText().toString());
        // After the full shutdown the player's thumbnail is visible again.
        c.pause().stop().destroy();
        assertEquals(View.VISIBLE, player.findViewById(R.id.thumb).getVisibility());
    }

    /** Opens a link as a tap in the app does. */
    private static DetailActivity route(Activity from, String link) throws Exception {
        // The result of next(from) is taken as the DetailActivity that the link started; a link
        // that opens another screen fails the cast.
        new ServerRequestManager(from).OpenThirdPlatformUrl(link);
        return next(from);
    }

    private DetailActivity open(String link) throws Exception {
        // Starts a fresh MainActivity for every link and returns only after the article page has
        // loaded.
        return loaded(route(startMain(), link));
    }

    /** Waits for the article page, then lets the WebView finish it as it would on a device. */
    private static DetailActivity loaded(DetailActivity detail) throws Exception {
        // Polls page(), which stays null until loadDataWithBaseURL has been called with HTML.
        await("article page", () -> page(detail) != null);
        WebView web = detail.findViewById(R.id.web_detail);
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        settle();
        return detail;
    }

    /** A tap on a view the user sees. */
    private static void tap(View view) throws Exception {
        // isShown is false when the view or any ancestor is not visible, so the failure message
        // names the view that could not be tapped.
        assertTrue("not shown: " + view, view.isShown());
        click(view);
    }

    private static String page(DetailActivity detail) {
        WebView web = detail.findViewById(R.id.web_detail);
        // Returns null until loadDataWithBaseURL has been called, otherwise the HTML of the latest
        // call.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Opens the feedback popup from the bottom bar, checks its 反馈小编 title and returns the
     * container that holds the items.
     */
    private static LinearLayout feedbackItems(DetailActivity detail) throws Exception {
        tap(detail.findViewById(R.id.detail_bottom_tv_feedback));
        View popup = popup();
        assertEquals("反馈小编", ((TextView) popup.findViewById(R.id.tv_feedback_title)).getText().toString());
        return popup.findViewById(R.id.lay_feedback_items);
    }

    private static int goodNumber(int id) throws Exception {
        // Reads GoodNumber from the backend's getdetailcontent JSON for the article; getIntValue
        // gives 0 when the field is absent.
        return JSON.parseObject(get("/Ajax/InterfaceApp.ashx?op=getdetailcontent&aid=" + id)).getIntValue("GoodNumber");
    }

    /**
     * Arguments are key and value pairs, and true is returned when one single analytics record
     * matches every pair; with no pairs any record matches, so only an empty list gives false, and
     * an odd count throws at pairs[i + 1].
     */
    static boolean reported(String... pairs) {
        synchronized (backend.analytics) {
            for (Map<String, String> call : backend.analytics) {
                boolean all = true;
                for (int i = 0; i < pairs.length; i += 2) all &= pairs[i + 1].equals(call.get(pairs[i]));
                if (all) return true;
            }
        }
        return false;
    }

    static boolean logged(String tag, String text) {
        // A match is any message logged under the tag that contains the text as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static boolean muted() throws Exception {
        // Reads the private mNeedMute field of the GSYVideoManager singleton by reflection, which
        // is how the tests see the mute state.
        Field f = GSYVideoManager.class.getDeclaredField("mNeedMute");
        f.setAccessible(true);
        return f.getBoolean(GSYVideoManager.instance());
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS choose a free port, and the socket is closed before the
        // number is returned.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static WebResourceRequest request(String url) {
        // Carries only the URL; the other methods return fixed values, and the headers are null.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** The first shown view under v that matches. */
    static View find(View v, Predicate<View> match) {
        // A view that is not VISIBLE ends the search for its whole subtree, so matches under it
        // are never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        // Children are searched in index order, depth first, so the first match in layout order
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) return f;
        }
        return null;
    }

    static View find(View v, String text) {
        // contentEquals compares the text with the view's CharSequence of any type, such as a
        // Spanned, without converting it to a String.
        return find(v, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
    }
}
