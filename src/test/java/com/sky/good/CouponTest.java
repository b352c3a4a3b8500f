/*
 * Robolectric tests for MainActivity's coupon tab and the FindCouponSearchViewActivity it opens,
 * covering category channels, paged keyword search, search history stored through SpUtils, opening
 * a coupon's shop, clipboard capture and the help popup. Every test reaches the tab through
 * couponTab, which waits for the home TabLayout and then clicks child 2 of pnv_tabhost; openSearch
 * adds a click on the search box. Server effects are checked through the inherited backend object:
 * pages("getcoupondata") is compared as a list of page numbers, and transJs scans
 * backend.analytics. Tests that depend on history clear SpUtils first, because the assertions
 * expect exact contents.
 */
package com.sky.good;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sky.good.activity.FindCouponSearchViewActivity;
import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends AppTest {

    @Test
    public void categoryOpensItsChannel() throws Exception {
        MainActivity main = couponTab();
        // 离开再回来，分类表格不重复
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        // Clicking child 0 and then child 2 leaves the coupon tab and comes back; a grid built
        // again on return would appear as a second child of tlay_findcoupon, so the count must
        // stay 1.
        click(tabs.getChildAt(0));
        click(tabs.getChildAt(2));
        settle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.tlay_findcoupon)).getChildCount());
        View cell = main.findViewById(R.id.clay_findcoupon_column1);
        assertEquals("女装", text(cell, R.id.tv_findcoupon_column1_title));
        click(cell);
        // The category cell must start the same activity in channel mode, with the category as its
        // title and the search toolbar gone.
        FindCouponSearchViewActivity channel = next(main);
        assertEquals("女装", text(channel, R.id.tv_channel_title));
        assertEquals(View.GONE, channel.findViewById(R.id.lay_toolbar_search).getVisibility());
        RecyclerView list = channel.findViewById(R.id.ry_coupon_data);
        // Rows appear only after the coupon request returns, so the test polls for at least one
        // child before it reads any row or checks the history views.
        await("coupons", () -> list.getChildCount() > 0);
        // 频道页没有搜索历史的标题和清空
        assertEquals(View.GONE, channel.findViewById(R.id.txt_search_history_title).getVisibility());
        assertEquals(View.GONE, channel.findViewById(R.id.iv_search_history_clear).getVisibility());
        View row = list.getChildAt(0);
        // The title, price, coupon value and volume of the first row are compared as one list, so
        // a mismatch shows all four fields together.
        assertEquals(Arrays.asList("女装 连衣裙 夏季新款", "129", "30元", "1520人领用"), Arrays.asList(text(row, R.id.ad_txt_title),
                text(row, R.id.tv_price), text(row, R.id.tv_quan_price), text(row, R.id.tv_findcoupon_volume)));
    }

    @Test
    public void searchPagesInAndKeepsHistory() throws Exception {
        // Starting from empty history lets the last assertion expect exactly one entry.
        SpUtils.clearSearchHistoryFindCoupon(app);
        FindCouponSearchViewActivity search = openSearch();
        View results = search.findViewById(R.id.swipe_refreshlayout);
        EditText input = search.findViewById(R.id.et_search);
        // 空关键词不搜也不记
        click(search.findViewById(R.id.action_search_btn));
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(SpUtils.getSearchHistoryFindCoupon(app).isEmpty());

        input.setText("女装");
        // Fires the keyboard's search action directly on the EditText, which is the same path a
        // user's Enter key takes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, results.getVisibility());
        RecyclerView list = search.findViewById(R.id.ry_coupon_data);
        // 每页 5 条，滑到底取下一页；第二页一到就接着滑，新的行也滑得到
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        // The scroll and the check that page 2 was requested both run inside synchronized
        // (backend), so any backend code that locks the same object waits until this block exits.
        synchronized (backend) {
            list.scrollBy(0, 10000);
            await("page 2 asked", () -> pages("getcoupondata").contains("2"));
        }
        // After the lock is released, this loop runs the main looper one task at a time, sleeping
        // 10 ms on each pass, for at most 1000 passes (about 10 s), until the sixth item has
        // arrived.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 6; i++) {
            Thread.sleep(10);
            if (!looper.isIdle()) looper.runOneTask();
        }
        // Positions 0–4 hold page one, so position 5 is the first row of page two; it must have a
        // view holder after the second scroll.
        list.scrollBy(0, 10000);
        assertNotNull(list.findViewHolderForAdapterPosition(5));
        // 再搜同一词，历史不重复
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("女装"), SpUtils.getSearchHistoryFindCoupon(app));
    }

    @Test
    public void newKeywordReplacesTheRows() throws Exception {
        FindCouponSearchViewActivity search = openSearch();
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.ry_coupon_data);
        input.setText("女装");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 10000);
        // Page two of 女装 holds one row, which takes the total from 5 to 6.
        await("page 2", () -> list.getAdapter().getItemCount() == 6);
        // 新关键词只显示它自己的结果，每页只取一次，即使等结果时还在翻旧的行
        int before = pages("getcoupondata").size();
        input.setText("咖啡");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The scroll comes while the 咖啡 results are still pending; the requests made since before
        // must still be exactly page 1 and then page 2.
        list.scrollBy(0, 10000);
        await("result", () -> list.getChildCount() == 1);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("食品 挂耳咖啡 50包", text(list.getChildAt(0), R.id.ad_txt_title));
        List<String> pages = pages("getcoupondata");
        assertEquals(Arrays.asList("1", "2"), pages.subList(before, pages.size()));
        // 没有结果的关键词清掉旧的行
        input.setText("扫地机器人");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("no rows", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void historyReusedAndCleared() throws Exception {
        SpUtils.clearSearchHistoryFindCoupon(app);
        // 咖啡 is stored first and 坚果 second, so the history list must show 坚果 at position 0 and 咖啡
        // at position 1.
        SpUtils.setSearchHistoryFindCoupon(app, "咖啡");
        SpUtils.setSearchHistoryFindCoupon(app, "坚果");
        FindCouponSearchViewActivity search = openSearch();
        RecyclerView history = search.findViewById(R.id.ry_search_history);
        settle();
        // 最近的在上
        assertEquals("坚果", text(history.getChildAt(0), R.id.tv_history));
        // Tapping a history entry copies its keyword into the field and runs the search, shown by
        // the single 咖啡 row.
        click(history.getChildAt(1).findViewById(R.id.tv_history));
        assertEquals("咖啡", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        RecyclerView list = search.findViewById(R.id.ry_coupon_data);
        await("result", () -> list.getChildCount() == 1);
        assertEquals("食品 挂耳咖啡 50包", text(list.getChildAt(0), R.id.ad_txt_title));

        // Clicking the field shows the history list again, so the clear button is on screen when
        // it is tapped.
        click(search.findViewById(R.id.et_search));
        assertEquals(View.VISIBLE, history.getVisibility());
        click(search.findViewById(R.id.iv_search_history_clear));
        assertTrue(SpUtils.getSearchHistoryFindCoupon(app).isEmpty());
        // Clearing must empty both the stored history and the adapter, and must hide the history
        // title.
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.txt_search_history_title).getVisibility());
    }

    @Test
    public void couponItemOpensTheShopThroughTheRouter() throws Exception {
        MainActivity main = couponTab();
        click(main.findViewById(R.id.clay_findcoupon_column1));
        FindCouponSearchViewActivity channel = next(main);
        RecyclerView list = channel.findViewById(R.id.ry_coupon_data);
        await("coupons", () -> list.getChildCount() > 0);
        // Clicking the first channel row is judged only by the transjs record that the backend
        // receives for the shop URL.
        click(list.getChildAt(0));
        // 天猫商品交给百川打开，并记一次转链统计
        await("transjs", () -> transJs("https://detail.tmall.com/item.htm?id=2001"));
    }

    @Test
    public void newClipboardTextIsKept() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled before MainActivity starts, so the first visit to the coupon tab
        // already reads this text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "女装 连衣裙"));
        MainActivity main = couponTab();
        assertEquals("女装 连衣裙", SpUtils.getClipBoardContent(app, null));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "坚果礼盒"));
        ViewGroup tabs = main.findViewById(R.id.pnv_tabhost);
        // Going to child 3 and back to child 2 enters the coupon tab again, which must pick up the
        // new clipboard text in place of the old.
        click(tabs.getChildAt(3));
        click(tabs.getChildAt(2));
        settle();
        assertEquals("坚果礼盒", SpUtils.getClipBoardContent(app, null));
    }

    @Test
    public void helpShowsOnFirstVisitOnlyAndOnRequest() throws Exception {
        // Setting the first-show flag to false makes this run count as a first visit.
        SpUtils.setKeySettingFindcouponTipsFirstshow(app, false);
        MainActivity main = couponTab();
        await("help", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        // Showing the popup sets the stored flag to true, and later visits read that flag to skip
        // the automatic popup.
        assertTrue(SpUtils.getKeySettingFindCouponTipsFirstshow(app));
        click(help.getContentView().findViewById(R.id.tv_findcoupon_help_ok));
        assertFalse(help.isShowing());
        // 以后不再自动弹出，点“如何查券？”或菜单的帮助时弹出
        couponTab();
        assertFalse(help.isShowing());
        assertSame(help, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Both tv_findcoupon_help and the action_help menu item must reopen that same popup on
        // request.
        click(main.findViewById(R.id.tv_findcoupon_help));
        assertTrue(help.isShowing());
        click(help.getContentView().findViewById(R.id.tv_findcoupon_help_ok));
        click(main.findViewById(R.id.action_help));
        assertTrue(help.isShowing());
    }

    /**
     * Starts MainActivity, waits until the home TabLayout has tabs, and only then clicks child 2
     * of pnv_tabhost, so the click never reaches a tab bar that has not been set up.
     */
    private MainActivity couponTab() throws Exception {
        MainActivity main = startMain();
        await("home tabs", () -> ((TabLayout) main.findViewById(R.id.mytabs)).getTabCount() > 0);
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(2));
        settle();
        return main;
    }

    /**
     * Opens the search screen from the coupon tab's search box; a gone channel title is what marks
     * the search mode of an activity that is also used for channels.
     */
    private FindCouponSearchViewActivity openSearch() throws Exception {
        MainActivity main = couponTab();
        click(main.findViewById(R.id.lay_findcoupon_search));
        FindCouponSearchViewActivity search = next(main);
        assertEquals(View.GONE, search.findViewById(R.id.tv_channel_title).getVisibility());
        return search;
    }

    /**
     * Scans backend.analytics while holding its lock, so a writer that locks the same list cannot
     * change it mid-scan; returns true for the first record whose tag is transjs and whose url
     * equals the argument.
     */
    private boolean transJs(String url) {
        synchronized (backend.analytics) {
            for (Map<String, String> q : backend.analytics)
                if ("transjs".equals(q.get("tag")) && url.equals(q.get("url"))) return true;
        }
        return false;
    }

    /**
     * The search root may be a View or an Activity; any other type fails the Activity cast, and a
     * target that is not a TextView fails the TextView cast.
     */
    private static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
