/*
 * Drives the draft-article screens end to end under Robolectric against the test backend. Each
 * test logs in by phone number and reaches the drafts list through the user centre tab of the main
 * screen, then checks what the list, preview, delete, editor and image upload paths show. Two
 * groups of helpers work side by side. The draft, article and latest helpers call the backend HTTP
 * interface directly as the user held in me, to seed or inspect server state, while list, rowText
 * and pick drive the views. me must be set, by openDrafts or loginAs, before any backend helper
 * runs, and every openDrafts call replaces main.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sky.good.Oss.OssServiceProxy;
import com.sky.good.activity.DetailActivity;
import com.sky.good.activity.MyDraftArticleActivity;
import com.sky.good.activity.PublishArticleActivity;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ResLogin;
import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DraftTest extends AppTest {
    /**
     * The main screen built by the latest openDrafts call; the logged-out check reads the activity
     * it started from here.
     */
    private MainActivity main;
    /**
     * Login result that signs the draft, article and latest calls; null means the flow runs logged
     * out.
     */
    private ResLogin me;

    /** Logged in, from the user centre tab to the drafts list. */
    private MyDraftArticleActivity openDrafts(String tel) throws Exception {
        // With a null number nobody logs in, so the user centre link later leads to the login
        // selector instead of the drafts list.
        me = tel == null ? null : loginAs(tel);
        // Marks the privacy policy as accepted both in preferences and on the application object,
        // as LaunchTest's agree does, so the main screen starts without the consent step.
        SpUtils.putBoolean(app, "privacypolicy", true);
        app.agreePrivacy = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the application config before touching the tabs.
        await("config", () -> app.getConfigBean() != null);
        // Child 3 is the user centre only with four bottom tabs; LaunchTest shows it moving to
        // index 2 when the config drops the coupon tab.
        click(((ViewGroup) main.findViewById(R.id.pnv_tabhost)).getChildAt(3));
        settle();
        click(main.findViewById(R.id.txt_myarticle));
        // Logged out, the click starts the login selector instead, which the caller reads from
        // main, so no drafts screen is returned.
        if (me == null) return null;
        MyDraftArticleActivity drafts = next(main);
        settle();
        return drafts;
    }

    /**
     * Saves with articleId 0 and fixed content and returns the new id from Data. The title is
     * URL-encoded as UTF-8 because the tests use non-ASCII titles.
     */
    private int draft(String title) throws Exception {
        return JSON.parseObject(as(me, "/Ajax/InterfaceApp.ashx?op=postArticleSave&articleId=0&title="
                + URLEncoder.encode(title, "UTF-8") + "&content=x")).getIntValue("Data");
    }

    /**
     * Returns the post's Data object; the delete test takes null as proof the post is gone.
     */
    private JSONObject article(int id) throws Exception {
        return JSON.parseObject(as(me, "/Ajax/InterfaceApp.ashx?op=getPostArticle&articleId=" + id)).getJSONObject("Data");
    }

    /** My newest post as the backend keeps it. */
    private JSONObject latest() throws Exception {
        // Only page 1 is fetched and element 0 is taken as the newest. An empty list yields an
        // empty object, so a caller's getString gives null instead of throwing.
        com.alibaba.fastjson.JSONArray list = JSON.parseObject(as(me, "/Ajax/InterfaceApp.ashx?op=myPostArticle&p=1")).getJSONArray("ArticleList");
        return list.isEmpty() ? new JSONObject() : list.getJSONObject(0);
    }

    private static RecyclerView list(Activity drafts) {
        // A fresh measure and a layout at 480 by 2000 make holders exist for every row that fits.
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        RecyclerView list = drafts.findViewById(R.id.swip_ryview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Throws NullPointerException when that position is not laid out or its view lacks the id.
     */
    private static String rowText(Activity drafts, int position, int id) {
        return ((TextView) list(drafts).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Picks the first image in the picker that the given button opens. */
    private void pick(PublishArticleActivity publish, int button) throws Exception {
        // The click only records the picker's intent on the shadow; the picker is then built by
        // hand from that very intent so its extras reach it.
        click(publish.findViewById(button));
        Intent request = shadowOf(publish).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        // The picker's layout is reached by child index: child 1 of the root is the image grid,
        // and child 2 of the top bar is the confirm text.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TextView ok = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(2);
        // The confirm text is pressed only when shown; when it is hidden, the item click alone
        // must finish the picker, as the next assertion requires.
        if (ok.getVisibility() == View.VISIBLE) click(ok);
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and intent back to the editor against the original
        // request, as if the picker had returned.
        shadowOf(publish).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void draftsListShowsEmptyMessageThenPages() throws Exception {
        openDrafts(null);
        // Logged out, the tap must start the login selector.
        assertEquals(LoginSelectorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MyDraftArticleActivity drafts = openDrafts("13900000151");
        // the local answer comes before the list's first layout, which drops the message: a pull shows it
        drafts.onRefresh();
        settle();
        // Row 0 is the no-data row while the account has no posts.
        assertEquals("还没有文章", rowText(drafts, 0, R.id.tv_nodata));
        // Six drafts against a page size of five: page 1 shows five, newest first, so the last one
        // saved heads the list.
        for (int i = 1; i <= 6; i++) draft("草稿" + i);
        // A fresh drafts screen is opened so that it loads the seeded drafts.
        MyDraftArticleActivity again = openDrafts("13900000151");
        RecyclerView list = list(again);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("草稿6", rowText(again, 0, R.id.draft_item_title));
        assertEquals("草稿", rowText(again, 0, R.id.draft_item_state));
        // Shrinking the list to 300 high and scrolling far past its end brings the last row into
        // view. That triggers the next page, which holds the sixth draft and takes the count from
        // 5 to 6.
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 3000);
        await("page 2", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void draftRowsFollowAHeader() throws Exception {
        MyDraftArticleActivity drafts = openDrafts("13900000156");
        ArticleBean draft = new ArticleBean();
        draft.setArticleTitle("头下的草稿");
        // The adapter is built by hand in draft mode with one bean, outside the drafts screen.
        ArticleMultiItemAdapter adapter = new ArticleMultiItemAdapter(drafts, Arrays.asList(draft), ArticleMultiItemAdapter.ViewType.DATA_DRAFT);
        View header = new View(drafts);
        adapter.addHeaderView(header);
        RecyclerView list = new RecyclerView(drafts);
        list.setLayoutManager(new LinearLayoutManager(drafts));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // With one header, position 0 is the header view itself and the draft moves to position 1,
        // so data rows must be offset by the header count.
        assertSame(header, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("头下的草稿", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.draft_item_title)).getText().toString());
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        // spare and pagesAfterTwoScrolls come from the base test; the latter returns the p values
        // sent for myPostArticle over two scrolls.
        BackendServer down = spare();
        me = loginAs("13900000155");
        for (int i = 1; i <= 6; i++) draft("草稿" + i);
        RecyclerView list = list(openDrafts("13900000155"));
        list.layout(0, 0, 480, 300);
        down.stop();
        // After the spare backend is stopped, the pages 1, 2, 2 mean the failed page 2 is asked
        // for again on the next scroll instead of moving on to 3.
        assertEquals(Arrays.asList("1", "2", "2"), pagesAfterTwoScrolls(list, "myPostArticle"));
    }

    @Test
    public void previewShowsDraftWithoutShare() throws Exception {
        me = loginAs("13900000152");
        draft("预览的草稿");
        MyDraftArticleActivity drafts = openDrafts("13900000152");
        // Row 0 is the only draft; its preview button opens the detail screen.
        click(list(drafts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item_preview));
        DetailActivity detail = next(drafts);
        settle();
        // The draft reaches the detail screen as the serializable detailObj extra, not only as an
        // address.
        assertEquals("预览的草稿", ((com.sky.good.bean.ArticleBean) detail.getIntent().getSerializableExtra("detailObj")).getArticleTitle());
        // For a draft the share icon must be gone.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void deleteReloadsList() throws Exception {
        me = loginAs("13900000153");
        int first = draft("留下的");
        int second = draft("删掉的");
        MyDraftArticleActivity drafts = openDrafts("13900000153");
        // Row 0 is the newer draft, second, because the list is newest first.
        click(list(drafts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item_delete));
        // Deleting reloads the list from the backend, so the count is polled instead of read at
        // once.
        await("reload", () -> list(drafts).getAdapter().getItemCount() == 1);
        assertEquals("留下的", rowText(drafts, 0, R.id.draft_item_title));
        assertNull(article(second));
        // the last one gone, the list shows the empty message instead of the deleted row
        click(list(drafts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item_delete));
        // Waits on the backend rather than the list, then settles so the emptied list lays out its
        // no-data row.
        await("empty", () -> article(first) == null);
        settle();
        assertNotNull(list(drafts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nodata));
    }

    /** An upload nobody answers for, and one that fails, each reach the caller's error on the main thread. */
    @Test
    public void failedUploadTellsTheCaller() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "up.png");
        // An 8 by 8 PNG on external storage gives the upload a readable file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // A one-slot array so the anonymous callback can update a count from the enclosing method.
        int[] errors = {0};
        OssServiceProxy.IUploadCallback callback = new OssServiceProxy.IUploadCallback() {
            public void success(String url) { fail(url); }
            // Counts an error only when it arrives on the main looper; an error on another thread
            // leaves the count at its value and the await times out.
            public void error() { if (Looper.myLooper() == Looper.getMainLooper()) errors[0]++; }
        };
        new OssServiceProxy(app, callback).putImage("u1", image.getPath());
        await("no answer", () -> errors[0] == 1);
        // Port 1 on localhost refuses connections, so the second upload fails outright instead of
        // going unanswered.
        System.setProperty("good.backend", "http://127.0.0.1:1");
        new OssServiceProxy(app, callback).putImage("u2", image.getPath());
        await("failed", () -> errors[0] == 2);
        // The failure also shows the upload error toast.
        assertEquals("上传图片失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeWithImagesSaveEditAndSubmit() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        // The DCIM folder may not exist in the test's storage, so it is created before the image
        // is written.
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        MyDraftArticleActivity drafts = openDrafts("13900000154");
        shadowOf(drafts).clickMenuItem(R.id.action_write);
        PublishArticleActivity publish = next(drafts);
        EditText title = publish.findViewById(R.id.publish_title), content = publish.findViewById(R.id.publish_content);
        // Save checks the title first, then the content, each empty field giving its own toast.
        shadowOf(publish).clickMenuItem(R.id.action_save);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("我的新文章");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("很好用");

        pick(publish, R.id.publish_mainimg);
        ViewGroup images = publish.findViewById(R.id.publish_images);
        // The cover upload alone already saves the draft to the backend. The await polls latest
        // until MainImage holds an uploaded path, and String.valueOf turns a missing value into
        // the text null, which never matches.
        await("cover uploaded", () -> String.valueOf(latest().getString("MainImage")).contains("/goodccimage/images/UploadImage/User/"));
        pick(publish, R.id.publish_add_image);
        await("image joined", () -> images.getChildCount() == 2);
        // Saving finishes the editor and opens a fresh drafts screen, read below with next.
        shadowOf(publish).clickMenuItem(R.id.action_save);
        await("back to list", publish::isFinishing);
        assertEquals("已保存到草稿", ShadowToast.getTextOfLatestToast());
        MyDraftArticleActivity back = next(publish);
        await("listed", () -> list(back).getAdapter().getItemCount() == 1 && rowText(back, 0, R.id.draft_item_title).equals("我的新文章"));
        int id = latest().getIntValue("ArticleID");
        // Only the content image counts in contentImages; the cover is kept apart in MainImage.
        assertEquals(1, article(id).getJSONArray("contentImages").size());

        // edit: the row opens the editor with the draft, which is then submitted
        click(list(back).findViewHolderForAdapterPosition(0).itemView);
        PublishArticleActivity edit = next(back);
        // The editor loads the draft asynchronously, so the title is polled.
        await("loaded", () -> ((EditText) edit.findViewById(R.id.publish_title)).getText().toString().equals("我的新文章"));
        assertEquals("很好用", ((EditText) edit.findViewById(R.id.publish_content)).getText().toString());
        shadowOf(edit).clickMenuItem(R.id.action_submit);
        await("submitted", edit::isFinishing);
        MyDraftArticleActivity last = next(edit);
        // Submitting changes the row's state text to under review, and the backend keeps State 2
        // for it.
        await("under review", () -> list(last).getAdapter().getItemCount() == 1 && rowText(last, 0, R.id.draft_item_state).equals("审核中"));
        assertEquals(2, article(id).getIntValue("State"));
    }
}
