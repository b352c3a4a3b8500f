/*
 * Checks the home feed, the hot modules, search with its history, the shaidan tab and the site
 * links against the seeded backend, driving real activities under Robolectric. Most tests start
 * through home, which waits for the channel tabs, and reach the shown channel's list through
 * channelPage and channel. Rows are read through at, which scrolls a position into view and
 * briefly idles the main looper so its holder exists. row uses at to scan every position for a
 * view whose text matches exactly, and it throws when none does. Counts such as 5 and 8 are the
 * first one and two pages the seeded home channel returns.
 */
package com.sky.good;

import android.animation.Animator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sky.good.activity.ArticleListActivity;
import com.sky.good.activity.ArticleRankListActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.HotModuleActivity;
import com.sky.good.activity.PostArticleActivity;
import com.sky.good.activity.SearchViewActivity;
import com.alibaba.fastjson.JSON;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.adapter.ArticleMultiItemAdapter.ViewType;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.MyFragmentAdapter;
import com.sky.good.bean.ArticleBean;
import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class FeedTest extends AppTest {

    @Test
    public void homeChannelsShowEachRowTypeAndOpenARow() throws Exception {
        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.mytabs);
        // Four channel tabs at the top of the home page, with tab 1 checked by its title.
        assertEquals(4, tabs.getTabCount());
        assertEquals("国内", tabs.getTabAt(1).getText());
        RecyclerView list = channel(main);
        // 首页频道每页 5 条，滑近底部时取下一页
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 10000);
        // Page 2 adds three rows, taking the count from 5 to 8.
        await("page 2", () -> list.getAdapter().getItemCount() == 8);
        // A TreeSet ignores order and repeats, so the assertion requires exactly these eight view
        // types across the eight rows, no more and no fewer.
        TreeSet<Integer> types = new TreeSet<>();
        for (int i = 0; i < 8; i++) types.add(list.getChildViewHolder(at(list, i)).getItemViewType());
        assertEquals(new TreeSet<>(Arrays.asList(ViewType.DATA_NORMAL, ViewType.TIAOFU_2COLSPAN, ViewType.DATA_CARDVIEW,
                ViewType.DATA_TEXT, ViewType.DATA_MULTIMG, ViewType.DATA_BIGMEDIA, ViewType.DATA_BIGMEDIA_VIDEO,
                ViewType.DATA_RANKLIST)), types);
        // Checks style-specific binding: the big red price label on one row and three nine-grid
        // children on another.
        assertEquals("89元", text(row(list, "亚马逊 电动牙刷 限时特价"), R.id.txt_autocv_color_red_big));
        assertEquals(3, ((ViewGroup) row(list, "天猫 运动鞋三款合集").findViewById(R.id.nine_grid_view)).getChildCount());

        click(row(list, "京东 蓝牙耳机 降噪款"));
        DetailActivity detail = next(main);
        // A normal row opens the detail screen with the row's page address in detailUrl.
        assertEquals("https://www.good.cc/1001.html", detail.getIntent().getStringExtra("detailUrl"));
    }

    @Test
    public void retappingRefreshesTheFirstChannelAndStopsTheSpinner() throws Exception {
        MainActivity main = home();
        RecyclerView list = channel(main);
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 10000);
        await("page 2", () -> list.getAdapter().getItemCount() == 8);
        // 再点首页底部标签：图标转，当前频道（第 0 个）刷新回第一页，刷新完图标停
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(0));
        // mAnimator is private, so it is read by reflection; the test needs the very object to
        // check that it stopped.
        Field f = MainActivity.class.getDeclaredField("mAnimator");
        f.setAccessible(true);
        Animator spinner = (Animator) f.get(main);
        await("refreshed", () -> list.getAdapter().getItemCount() == 5);
        // Checked only after the reload has brought the count back to 5, when the refresh has
        // finished.
        assertFalse(spinner.isStarted());
        // 再点当前频道标签也刷新它
        list.scrollBy(0, 10000);
        await("page 2 again", () -> list.getAdapter().getItemCount() == 8);
        ((TabLayout) main.findViewById(R.id.mytabs)).getTabAt(0).select();
        await("tab refreshed", () -> list.getAdapter().getItemCount() == 5);
        // 回到顶部下拉刷新
        list.scrollBy(0, 10000);
        await("page 2 once more", () -> list.getAdapter().getItemCount() == 8);
        // Scrolls back to row 0 so the pull below starts from the top.
        at(list, 0);
        ((SwipeRefreshLayout.OnRefreshListener) channelPage(main)).onRefresh();
        await("pulled", () -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void hotModulesShowOneTabPerModule() throws Exception {
        MainActivity main = home();
        click(main.findViewById(R.id.action_hotmodule_icon));
        HotModuleActivity hot = next(main);
        TabLayout tabs = hot.findViewById(R.id.mymessage_tablayout);
        // The hot module screen has one tab per module, in this order.
        assertEquals(Arrays.asList("热点排行", "最新推送"), Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText()));
        RecyclerView list = hot.findViewById(R.id.swip_ryview);
        // 热点排行按赞数排
        await("hot list", () -> list.getAdapter().getItemCount() > 1);
        assertEquals("亚马逊 电动牙刷 限时特价", text(list.getChildAt(0), R.id.txt_article_title));
    }

    @Test
    public void searchKeepsHistoryToReuseAndClear() throws Exception {
        // Clears stored history first so that searches from earlier tests don't leak into the
        // assertions.
        SpUtils.clearSearchHistory(app);
        MainActivity main = home();
        click(main.findViewById(R.id.tv_search));
        SearchViewActivity search = next(main);
        EditText input = search.findViewById(R.id.et_search);
        View result = search.findViewById(R.id.lay_search_result);
        // 空关键词不搜
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, result.getVisibility());
        // An empty query leaves the history empty as well.
        assertTrue(SpUtils.getSearchHistory(search).isEmpty());

        input.setText("耳机");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, result.getVisibility());
        // Results arrive asynchronously; waits until a result row with a title has been inflated.
        await("results", () -> result.findViewById(R.id.ad_txt_title) != null);
        RecyclerView list = result.findViewById(R.id.swip_ryview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("京东 蓝牙耳机 降噪款", text(at(list, 0), R.id.ad_txt_title));
        // The query joins the stored history once it is searched.
        assertEquals(Arrays.asList("耳机"), new ArrayList<>(SpUtils.getSearchHistory(search)));

        // 点输入框回到历史，点历史再搜
        click(input);
        assertEquals(View.GONE, result.getVisibility());
        RecyclerView history = search.findViewById(R.id.ry_search_history);
        // Settles so the history list lays out, then empties the box so the search that follows
        // can only come from the history row.
        settle();
        input.setText("");
        click(row(history, "耳机"));
        assertEquals("耳机", input.getText().toString());
        assertEquals(View.VISIBLE, result.getVisibility());

        click(input);
        click(search.findViewById(R.id.iv_search_history_clear));
        // Clearing empties the stored history and hides the history title.
        assertTrue(SpUtils.getSearchHistory(search).isEmpty());
        assertEquals(View.GONE, search.findViewById(R.id.txt_search_history_title).getVisibility());
    }

    @Test
    public void shaidanTabAndItsButtonLists() throws Exception {
        MainActivity main = home();
        // Bottom tab 1 switches the content pager to page 1.
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(1));
        ViewPager pages = main.findViewById(R.id.vp_tabcontent);
        assertEquals(1, pages.getCurrentItem());
        RecyclerView shaidan = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.swip_ryview);
        // Waits for three items, of which position 0 is a header holding a nested RecyclerView of
        // buttons.
        await("shaidan", () -> shaidan.getAdapter().getItemCount() == 3);
        assertNotNull(row(shaidan, "晒单:新买的咖啡机"));
        View header = at(shaidan, 0);
        assertTrue(header instanceof RecyclerView);
        // A button in the header opens the post list for its category.
        click(row((RecyclerView) header, "经验"));
        PostArticleActivity post = next(main);
        RecyclerView posts = post.findViewById(R.id.swip_ryview);
        // The post list's parent is a SwipeRefreshLayout; its refreshing flag turning false marks
        // the load as done.
        await("posts", () -> !((SwipeRefreshLayout) posts.getParent()).isRefreshing());
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals("经验:双十一怎么凑单", text(posts.getChildAt(0), R.id.post_item_title));
    }

    @Test
    public void siteLinksOpenArticleAndRankLists() throws Exception {
        MainActivity main = home();
        RecyclerView list = channel(main);
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 10000);
        await("page 2", () -> list.getAdapter().getItemCount() == 8);
        click(row(list, "专题：京东好价合集"));
        ArticleListActivity articles = next(main);
        assertEquals("京东好价", ((TextView) articles.findViewById(R.id.my_toolbar_title)).getText().toString());
        RecyclerView jd = articles.findViewById(R.id.swip_ryview);
        // The topic row opens the article list titled with its site, which loads three rows.
        await("jd list", () -> jd.getAdapter().getItemCount() == 3);
        assertEquals("京东 蓝牙耳机 降噪款", text(jd.getChildAt(0), R.id.ad_txt_title));

        // The second item of the rank list row opens the rank screen with tab 1 already selected.
        click(row(list, "排行榜").findViewById(R.id.ranklist_item2));
        ArticleRankListActivity rank = next(main);
        assertEquals("排行榜", ((TextView) rank.findViewById(R.id.my_toolbar_title)).getText().toString());
        TabLayout tabs = rank.findViewById(R.id.ranklist_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager pager = rank.findViewById(R.id.ranklist_viewpager);
        // getCurrentFragment(1) gives the fragment of the selected tab, whose list holds two
        // posts.
        RecyclerView posts = ((MyFragmentAdapter) pager.getAdapter()).getCurrentFragment(1).getView().findViewById(R.id.swip_ryview);
        await("rank list", () -> posts.getAdapter().getItemCount() == 2);
        assertEquals("晒单:新买的咖啡机", text(posts.getChildAt(0), R.id.post_item_title));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnButtonsLabelsAndItems() throws Exception {
        // Rows come in pairs that share a DisplayStyle. The first of each pair has a button list,
        // a big red label or three rank items, and the second has no buttons, only a bg_red label
        // or a single rank item.
        List<ArticleBean> rows = JSON.parseArray("[{DisplayStyle:0,ShortTitle:'',BuyUrl:'[{lbt:\\'直达链接\\'}]'},{DisplayStyle:0,ShortTitle:'',BuyUrl:''},"
                + "{DisplayStyle:5,BuyUrl:'',ShortTitle:'[{s:\\'color_red_big\\',t:\\'89元\\'}]'},{DisplayStyle:5,BuyUrl:'',ShortTitle:'[{s:\\'bg_red\\',t:\\'包邮\\'}]'},"
                + "{DisplayStyle:15,MultTitle:['a','b','c'],MultBigImageArray:['a','b','c'],MultImageList:['a','b','c']},"
                + "{DisplayStyle:15,MultTitle:['榜一'],MultBigImageArray:['u'],MultImageList:['i']}]", ArticleBean.class);
        ArticleMultiItemAdapter adapter = new ArticleMultiItemAdapter(startMain(), rows);
        // each second row is bound to the holder the first one showed in
        for (int i = 0; i < rows.size(); i += 2) {
            // The holder is made straight from the adapter with a FrameLayout as parent, without a
            // RecyclerView, so it can be bound twice by hand.
            BaseViewHolder row = adapter.createViewHolder(new FrameLayout(app), rows.get(i).getDisplayStyle());
            adapter.bindViewHolder(row, i);
            adapter.bindViewHolder(row, i + 1);
            // After the second bind, any of these views still visible would be stale from the
            // first row. Some are absent from a given row type's layout, hence the null check.
            for (int id : new int[]{R.id.ad_button_list, R.id.txt_autocv_color_red_big, R.id.ranklist_item2, R.id.ranklist_item3}) {
                View v = row.itemView.findViewById(id);
                assertTrue(v == null || v.getVisibility() != View.VISIBLE);
            }
        }
    }

    private MainActivity home() throws Exception {
        MainActivity main = startMain();
        // Waits until the home channel tabs exist and at least one has loaded.
        await("home tabs", () -> main.findViewById(R.id.mytabs) != null && ((TabLayout) main.findViewById(R.id.mytabs)).getTabCount() > 0);
        return main;
    }

    /** The page and list of the home channel shown. */
    private static Fragment channelPage(MainActivity main) {
        // vp_fragment is the channel pager inside the home page, apart from the bottom-tab pager
        // vp_tabcontent.
        ViewPager vp = main.findViewById(R.id.vp_fragment);
        return ((MyFragmentAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
    }

    private static RecyclerView channel(MainActivity main) {
        return channelPage(main).getView().findViewById(R.id.swip_ryview);
    }

    /** Row i of a list, scrolled into view. */
    private static View at(RecyclerView list, int i) {
        // scrollToPosition only asks for a scroll; idling the main looper for 20 ms lets the
        // layout pass run so the holder exists.
        list.scrollToPosition(i);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View row(RecyclerView list, String text) {
        // On a match, at runs again to return the row's view, and the list stays scrolled to that
        // row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (has(at(list, i), text)) return at(list, i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first walk of the view tree for a TextView whose whole text equals text; a partial
     * match doesn't count.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
