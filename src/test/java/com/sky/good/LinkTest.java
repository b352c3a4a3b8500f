/*
 * Exercises how tapped links, deep links and pushed URLs are routed to app screens, in-app
 * browsers and shop SDKs. The article helper opens article 1001 from the main screen and waits for
 * its page. The tap helper then feeds a URL to that page's WebViewClient, as a user tap would. The
 * route helper calls ServerRequestManager.OpenThirdPlatformUrl directly and returns the intent it
 * started. Results are read back as Robolectric intents, shadow WebView state, or log lines
 * written under the shop SDK tags.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sky.good.activity.ArticleListActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.GoodccWebBrowserActivity;
import com.sky.good.activity.MytestActivity;
import com.sky.good.activity.OtherBusinessActivity;
import com.sky.good.utils.ServerRequestManager;
import com.sky.good.utils.SpUtils;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.ViewControllerNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Link routing, deep links, in-app browsers, shop links. */
public class LinkTest extends AppTest {

    @Test
    public void deepLinkOpensDetailOverRestartedMain() throws Exception {
        // The consent flag is stored before the scheme activity is built, so the test sees the
        // path of a user who has already agreed.
        SpUtils.putBoolean(app, "privacypolicy", true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.good.cc/1002.html"));
        // The package manager must resolve a plain VIEW intent for a site URL to
        // RequestSchemeActivity, which checks the manifest intent filter rather than the code.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(RequestSchemeActivity.class.getName(), target.activityInfo.name);
        // setClassName makes the resolved intent explicit so Robolectric can build the activity
        // from it while keeping the URL as data.
        RequestSchemeActivity scheme = Robolectric.buildActivity(RequestSchemeActivity.class,
                view.setClassName(app, target.activityInfo.name)).setup().get();
        await("routed", scheme::isFinishing);
        // Routing starts two activities. The test expects the detail intent to come off the record
        // first and the main intent second.
        Intent detail = shadowOf(app).getNextStartedActivity(), main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is expected to be relaunched with its task cleared, so the article sits on a fresh
        // main screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity article = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        WebView web = article.findViewById(R.id.web_detail);
        await("article page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The article body reaches the WebView through loadDataWithBaseURL, not loadUrl, so the
        // check reads the last data string.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("声波电动牙刷"));
    }

    @Test
    public void ownSitePageOpensInAppBrowserAndRoutesTaps() throws Exception {
        // Once decoded, the title parameter must appear as the browser's heading, which is what
        // the decor-view search below looks for.
        String page = "https://www.good.cc/guide.html?title=%E9%80%89%E8%B4%AD%E6%8C%87%E5%8D%97";
        DetailActivity article = article();
        tap(article, page);
        GoodccWebBrowserActivity browser = next(article);
        assertNotNull(DetailTest.find(browser.getWindow().getDecorView(), "选购指南"));
        WebView web = (WebView) DetailTest.find(browser.findViewById(R.id.lay_wvcontianer), v -> v instanceof WebView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // For an article URL the browser's client returns true and does not load it. It starts
        // DetailActivity with the URL as detailUrl instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.good.cc/1003.html"));
        Intent detail = shadowOf(browser).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://www.good.cc/1003.html", detail.getStringExtra("detailUrl"));
    }

    @Test
    public void otherLinkOpensBrowserWithItsControls() throws Exception {
        // The shop link is what the screen opens with, and next stands for a second product page
        // reached from it.
        String shop = "https://www.amazon.cn/dp/1002", next = "https://www.amazon.cn/dp/1003";
        DetailActivity article = article();
        tap(article, shop);
        OtherBusinessActivity other = next(article);
        WebView web = other.findViewById(R.id.acob_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View back = other.findViewById(R.id.acob_imgbtn_goback), forward = other.findViewById(R.id.acob_imgbtn_goforward);
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        // With only the first page loaded, back stays disabled.
        assertFalse(back.isEnabled());
        // History entries are pushed by hand because the shadow WebView does not record navigation
        // by itself.
        shadowOf(web).pushEntryToHistory(shop);
        // The hit test is set as if an anchor to next was tapped, before the client is asked about
        // next.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, next));
        // An app-scheme URL is intercepted (true) and never loaded into the view.
        assertTrue(client.shouldOverrideUrlLoading(web, "openapp.jdmobile://virtual"));
        assertTrue(client.shouldOverrideUrlLoading(web, next));
        // The client loads next itself, so the view's last loaded URL changes even though it
        // returned true.
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(next);
        // With two history entries, finishing the page enables back.
        client.onPageFinished(web, next);
        assertTrue(back.isEnabled());
        click(back);
        assertEquals(View.VISIBLE, other.findViewById(R.id.acob_txt_close).getVisibility());
        click(other.findViewById(R.id.acob_imgbtn_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The system-browser intent carries the URL the screen was opened with (shop), not the
        // page currently shown.
        click(other.findViewById(R.id.acob_imgbtn_browser));
        Intent browser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(shop, browser.getDataString());
        // A host-lookup failure swaps in the error view, hides the WebView and disables both
        // navigation buttons.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", next);
        assertEquals(View.VISIBLE, other.findViewById(R.id.in_errorview).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(back.isEnabled() || forward.isEnabled());
        click(other.findViewById(R.id.ev_btn_refresh));
        // The error view's refresh loads the failing URL (next) again.
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void taobaoItemGoesToShopWithLinkPid() throws Exception {
        String item = "https://detail.tmall.com/item.htm?id=1003&pid=mm_11_22_33";
        tap(article(), item);
        // The adzone id in the log is the last underscore-separated part of the link's pid: for
        // mm_11_22_33 that is 33.
        assertTrue(DetailTest.logged("AlibcTrade", "open detail item 1003 (Native back=alisdk:// fail=AlibcNativeFailModeJumpH5; pid=mm_11_22_33 adzoneid=33"));
        // The shop visit is reported with tag transjs, the source article 1001 and the item URL
        // exactly as tapped.
        await("shop visit reported", () -> DetailTest.reported("tag", "transjs", "articleId", "1001", "url", item));
    }

    @Test
    public void wrappedTaobaoLinkOpensByUrlOnceInItsWindow() throws Exception {
        DetailActivity article = article();
        // The real target sits URL-encoded in the url parameter of the site's TransJs page and
        // decodes to the Taobao search URL counted below.
        String wrapped = "https://www.good.cc/TransJs.aspx?url=https%3A%2F%2Fs.taobao.com%2Fsearch%3Fq%3Dshoe";
        tap(article, wrapped);
        tap(article, wrapped);
        // Only log lines that open the decoded search URL are counted. Two taps giving a count of
        // 1 means the second tap does not open it again.
        long opened = ShadowLog.getLogsForTag("AlibcTrade").stream().filter(l -> l.msg.startsWith("open https://s.taobao.com/search?q=shoe (")).count();
        assertEquals(1, opened);
    }

    @Test
    public void jdLinkIsUnwrappedForKepler() throws Exception {
        tap(article(), "https://www.good.cc/TransJs.aspx?url=https%3A%2F%2Fitem.jd.com%2F1004.html");
        // Kepler is given the unwrapped item URL, and the article id 1001 as customerInfo.
        assertTrue(DetailTest.logged("KeplerApiManager", "open https://item.jd.com/1004.html (customerInfo=1001)"));
        await("shop visit reported", () -> DetailTest.reported("tag", "transjs", "articleId", "1001", "url", "https://item.jd.com/1004.html"));
    }

    @Test
    public void jdLinkKeplerCannotOpenFallsBackToBrowser() throws Exception {
        DetailActivity article = article();
        // Here the wrapped URL is protocol-relative. Kepler does not open it, and the link falls
        // back to the in-app OtherBusinessActivity.
        tap(article, "https://www.good.cc/TransJs.aspx?url=%2F%2Fitem.jd.com%2F1004.html");
        Intent other = shadowOf(article).getNextStartedActivity();
        assertEquals(OtherBusinessActivity.class.getName(), other.getComponent().getClassName());
        // The fallback passes the URL exactly as unwrapped, without adding a scheme.
        assertEquals("//item.jd.com/1004.html", other.getStringExtra("url"));
    }

    @Test
    public void routerPicksTargetByVcAndDetailPattern() throws Exception {
        String detailUrl = "https://www.good.cc/1001.html";
        // A site URL of the form /<number>.html selects DetailActivity, and its number is the
        // article id (1001 here).
        assertEquals(DetailActivity.class, new ViewControllerNavigation(detailUrl).getTargetView());
        assertEquals(1001, StringUtil.getArticleIdByDetailUrl(detailUrl));
        MainActivity main = startMain();
        assertEquals(MytestActivity.class.getName(), route(main, "https://www.good.cc/?vc=userinfo").getComponent().getClassName());
        // The vc=login route uses startActivityForResult, so it is read from the for-result record
        // rather than through route().
        new ServerRequestManager(main).OpenThirdPlatformUrl("https://www.good.cc/?vc=login");
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is opened with request code 10000, which the caller's result handling
        // must match.
        assertEquals(10000, login.requestCode);
        // An articleList route passes its decoded title and url query parameters through as
        // extras.
        Intent list = route(main, "https://www.good.cc/list.html?vc=articleList&title=%E4%BA%AC%E4%B8%9C&url=https%3A%2F%2Fwww.good.cc%2Fjd");
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("京东", list.getStringExtra("title"));
        assertEquals("https://www.good.cc/jd", list.getStringExtra("url"));
        // A /g/ path is not treated as an article and goes to the shop browser.
        assertEquals(OtherBusinessActivity.class.getName(), route(main, "https://www.good.cc/g/1001.html").getComponent().getClassName());
        // The detail pattern needs the .html suffix. The same number with .htm opens the site's
        // in-app browser instead.
        assertEquals(GoodccWebBrowserActivity.class.getName(), route(main, "https://www.good.cc/1001.htm").getComponent().getClassName());
    }

    /**
     * Routes a link from the given activity and returns the intent it started, or null if it
     * started none.
     */
    private static Intent route(Activity from, String link) {
        new ServerRequestManager(from).OpenThirdPlatformUrl(link);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Article 1001, opened from the home screen as a tapped link does. */
    private DetailActivity article() throws Exception {
        // The article is opened the way the app opens a link, through OpenThirdPlatformUrl from
        // main, not by building DetailActivity directly.
        MainActivity main = startMain();
        new ServerRequestManager(main).OpenThirdPlatformUrl("https://www.good.cc/1001.html");
        DetailActivity article = next(main);
        WebView web = article.findViewById(R.id.web_detail);
        // Returns only once the page has been loaded, so the WebViewClient that tap() uses is in
        // place.
        await("article page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return article;
    }

    /** A tap on a link in the article's page. */
    private static void tap(DetailActivity article, String link) {
        WebView web = article.findViewById(R.id.web_detail);
        // The client must report the link as handled (true), so none of the link tests ever load a
        // link into the article view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    }
}
