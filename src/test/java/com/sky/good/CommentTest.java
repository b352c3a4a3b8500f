/*
 * Exercises the comment screens against the local backend. post seeds comments through the app's
 * own ServiceUrlUtil request builder, logging in as the given phone first when one is passed.
 * ArticleCommentActivity is then opened directly or from the home feed, and its RecyclerView rows
 * are read through row and text. Each test uses its own article id and phone numbers, so seeded
 * comments do not mix on the shared server.
 */
package com.sky.good;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sky.good.activity.ArticleCommentActivity;
import com.sky.good.activity.CommentWriteActivity;
import com.sky.good.activity.DetailActivity;
import com.sky.good.bean.ResLogin;
import com.sky.good.utils.ServiceUrlUtil;
import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reading, liking, replying to and writing comments. */
public class CommentTest extends AppTest {

    @Test
    public void readCommentsFromDetail() throws Exception {
        loginAs("13900001301");
        // The first comment's id is kept so it can be liked once, which puts it in the hot group.
        int first = post(1002, 0, "c01");
        for (int i = 2; i <= 12; i++) post(1002, 0, String.format("c%02d", i));
        // One like on c01 through the app's like URL.
        call(ServiceUrlUtil.getInstance(app).getAddCommentGoodNumberUrl(first));
        // The privacy flag is set before MainActivity is built so the home feed loads; unlike
        // startMain, no config wait follows.
        SpUtils.putBoolean(app, "privacypolicy", true);
        app.agreePrivacy = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home channel's list (the 晒单 tab's list has the same id)
        View home = main.findViewById(R.id.vp_fragment);
        await("feed", () -> home.<RecyclerView>findViewById(R.id.swip_ryview).getAdapter().getItemCount() > 1);
        RecyclerView feed = home.findViewById(R.id.swip_ryview);
        // Row 1 of the feed is expected to be article 1002, as checked next.
        click(row(feed, 1));
        DetailActivity detail = next(main);
        assertEquals(1002, detail.getIntent().getIntExtra("articleId", 0));
        await("comment button", () -> detail.findViewById(R.id.detail_bottom_tv_comment) != null);
        click(detail.findViewById(R.id.detail_bottom_tv_comment));
        ArticleCommentActivity screen = next(detail);
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        // 13 rows: hot header, c01, latest header, then the ten newest comments from c12 at row 3
        // down to c03 at row 12.
        await("page 1", () -> list.getAdapter().getItemCount() == 13);
        assertEquals("热门评论", text(list, 0, R.id.txt_comment_grouptitle));
        assertEquals("c01", text(list, 1, R.id.txt_comment_content));
        assertEquals("1", text(list, 1, R.id.txt_comment_good));
        assertEquals("最新评论", text(list, 2, R.id.txt_comment_grouptitle));
        assertEquals("c12", text(list, 3, R.id.txt_comment_content));
        assertEquals("c03", text(list, 12, R.id.txt_comment_content));
        // Scrolls to the top first so the big scroll lands at the end and asks for page 2.
        row(list, 0);
        list.scrollBy(0, 100000);
        // Page 2 adds c02 and c01 to the latest group, making 15 rows.
        await("page 2", () -> list.getAdapter().getItemCount() == 15);
        assertEquals("c01", text(list, 14, R.id.txt_comment_content));
        post(1002, 0, "c13");
        // A refresh reloads page 1 only: back to 13 rows, with the new c13 as the newest at row 3.
        screen.onRefresh();
        await("refresh", () -> "c13".equals(text(list, 3, R.id.txt_comment_content)));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void likeComment() throws Exception {
        String tel = "13900001302";
        // Kept so it can be put back later; the second loginAs for the same phone makes the
        // backend refuse it.
        ResLogin stale = loginAs(tel);
        post(1003, 0, "like me");
        loginAs(tel);
        ArticleCommentActivity screen = open(1003);
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        await("list", () -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 1).findViewById(R.id.lay_comment_good));
        await("count", () -> "1".equals(text(list, 1, R.id.txt_comment_good)));
        // The backend's own count confirms the like was stored.
        assertTrue(get("/Ajax/InterfaceApp.ashx?op=getdetailcomment&articleId=1003&p=1").contains("\"goodNumber\":1"));
        // logged in elsewhere since: ErrorCode 17 logs out and opens login
        app.setCurrentLogin(stale);
        tap(row(list, 1).findViewById(R.id.lay_comment_good));
        await("logout", () -> app.getCurrentLogin() == null);
        assertEquals(LoginSelectorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refused like leaves the count at 1.
        assertEquals("1", text(list, 1, R.id.txt_comment_good));
    }

    @Test
    public void operatePopup() throws Exception {
        // a's guid; opening the conversation of b's reply must pass it as replyUserGuid.
        String a = loginAs("13900001303").getUserUniqueId();
        int mine = post(1004, 0, "a-1");
        post(1004, mine, "b-reply", "13900001304");
        // This post leaves the second phone logged in, so the screen is viewed as b.
        post(1004, 0, "b-own", "13900001304");
        ArticleCommentActivity screen = open(1004);
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        await("list", () -> list.getAdapter().getItemCount() == 4);
        tap(row(list, 1));
        // Row 1 holds a comment by the viewer with no parent, which opens no popup.
        assertNull("no popup on one's own comment without a reply", shadowOf(app).getLatestPopupWindow());
        tap(row(list, 3));
        assertEquals(View.VISIBLE, popup().findViewById(R.id.txt_comment_op_reply).getVisibility());
        assertEquals(View.GONE, popup().findViewById(R.id.txt_comment_op_view).getVisibility());
        click(popup().findViewById(R.id.txt_comment_op_cancel));
        // Cancel dismisses the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        tap(row(list, 3));
        click(popup().findViewById(R.id.txt_comment_op_zan));
        await("zan", () -> "1".equals(text(list, 3, R.id.txt_comment_good)));
        tap(row(list, 3));
        click(popup().findViewById(R.id.txt_comment_op_reply));
        CommentWriteActivity write = next(screen);
        assertEquals(mine, write.getIntent().getIntExtra("replyCommentId", 0));
        assertEquals("回复用户1303的评论...", ((EditText) write.findViewById(R.id.edit_txt_comment)).getHint().toString());
        // Row 2 is the viewer's reply: only view is offered, not reply.
        tap(row(list, 2));
        assertEquals(View.GONE, popup().findViewById(R.id.txt_comment_op_reply).getVisibility());
        click(popup().findViewById(R.id.txt_comment_op_view));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertTrue(view.getBooleanExtra("isCommentView", false));
        assertEquals(a, view.getStringExtra("replyUserGuid"));
    }

    @Test
    public void viewConversationAndReply() throws Exception {
        int q = post(1005, 0, "q", "13900001305");
        // r replies to q from a second phone; the first phone then views the thread.
        int r = post(1005, q, "r", "13900001306");
        loginAs("13900001305");
        ArticleCommentActivity screen = open(1005);
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        await("list", () -> list.getAdapter().getItemCount() == 3);
        tap(row(list, 1));
        click(popup().findViewById(R.id.txt_comment_op_view));
        // peek leaves the intent queued for next and keeps it for the second viewer below.
        Intent viewIntent = shadowOf(screen).peekNextStartedActivity();
        ArticleCommentActivity talk = next(screen);
        RecyclerView thread = talk.findViewById(R.id.comment_ryview);
        // Three rows: the article header, then q and r.
        await("thread", () -> thread.getAdapter().getItemCount() == 3);
        assertEquals("视频：扫地机器人实拍", text(thread, 0, R.id.txt_article_title));
        assertEquals("q", text(thread, 1, R.id.txt_comment_content));
        assertEquals("r", text(thread, 2, R.id.txt_comment_content));
        TextView bar = talk.findViewById(R.id.article_comment_bottom_button);
        assertEquals("立即回复", bar.getText().toString());
        click(bar);
        CommentWriteActivity write = next(talk);
        // The bar replies to the last comment in the thread, r.
        assertEquals(r, write.getIntent().getIntExtra("replyCommentId", 0));
        send(write, "s");
        await("sent", write::isFinishing);
        ShadowActivity shadow = shadowOf(write);
        // Handing the result back makes the thread reload with the new reply as a fourth row.
        shadowOf(talk).receiveResult(write.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        await("reload", () -> thread.getAdapter().getItemCount() == 4);
        assertEquals("s", text(thread, 3, R.id.txt_comment_content));
        // Tapping the header row opens the article's detail screen.
        tap(row(thread, 0));
        assertEquals(1005, shadowOf(talk).getNextStartedActivity().getIntExtra("articleId", 0));
        // someone else sees the conversation without the reply bar
        loginAs("13900001307");
        // Rebuilt from the same intent as a user who took no part in the thread.
        ArticleCommentActivity other = Robolectric.buildActivity(ArticleCommentActivity.class, viewIntent).setup().get();
        await("other", () -> ((RecyclerView) other.findViewById(R.id.comment_ryview)).getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, other.findViewById(R.id.article_comment_bottom_button).getVisibility());
    }

    @Test
    public void writeFirstComment() throws Exception {
        loginAs("13900001308");
        ArticleCommentActivity screen = open(1006);
        // Lets the empty first page arrive so its toast is shown.
        settle();
        assertEquals("还没有评论，快来抢沙发吧", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.article_comment_bottom_button));
        CommentWriteActivity write = next(screen);
        send(write, "好价");
        await("sent", write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        shadowOf(screen).receiveResult(write.getIntent(), Activity.RESULT_OK, shadowOf(write).getResultIntent());
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        await("reload", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("好价", text(list, 1, R.id.txt_comment_content));
    }

    @Test
    public void writeNeedsTextAndLogin() throws Exception {
        // Built directly, and this test logs no one in.
        CommentWriteActivity write = Robolectric.buildActivity(CommentWriteActivity.class,
                new Intent(app, CommentWriteActivity.class).putExtra("articleId", 1007)).setup().get();
        EditText edit = write.findViewById(R.id.edit_txt_comment);
        // Typing and then clearing the box makes the send act on an empty box after an edit.
        edit.setText("ab");
        edit.setText("");
        click(write.findViewById(R.id.comment_send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(write, "not logged in");
        // A send without a login starts the login selector instead of posting.
        await("login", () -> shadowOf(write).peekNextStartedActivity() != null);
        assertEquals(LoginSelectorActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
        assertFalse(write.isFinishing());
        // The backend holds no comment with that text.
        assertFalse(get("/Ajax/InterfaceApp.ashx?op=getdetailcomment&articleId=1007&p=1").contains("not logged in"));
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        // A server of its own, so stopping it leaves the shared one running for other tests.
        BackendServer down = spare();
        loginAs("13900001309");
        // 11 comments: one more than fits on a page.
        for (int i = 1; i <= 11; i++) post(1001, 0, "f" + i);
        ArticleCommentActivity screen = open(1001);
        RecyclerView list = screen.findViewById(R.id.comment_ryview);
        await("page 1", () -> list.getAdapter().getItemCount() > 10);
        // Back to the top so the scrolls below reach the end from above.
        row(list, 0);
        down.stop();
        // The first scroll asks for page 2 from the stopped server and fails. The second asks for
        // page 2 again, not page 3.
        assertEquals(Arrays.asList("1", "2", "2"), pagesAfterTwoScrolls(list, "getdetailcomment"));
    }

    private ArticleCommentActivity open(int articleId) {
        return Robolectric.buildActivity(ArticleCommentActivity.class,
                new Intent(app, ArticleCommentActivity.class).putExtra("articleId", articleId)).setup().get();
    }

    private static void send(CommentWriteActivity write, String text) throws Exception {
        ((EditText) write.findViewById(R.id.edit_txt_comment)).setText(text);
        click(write.findViewById(R.id.comment_send));
    }

    /** A row tap; the list drops taps within 500 ms of the last one. */
    private static void tap(View view) throws Exception {
        // 510 ms clears the list's 500 ms window since the last tap.
        Thread.sleep(510);
        click(view);
    }

    /** The laid-out row at the position. */
    private static View row(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and the looper idled first.
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private int post(int articleId, int parentId, String text, String tel) throws Exception {
        // loginAs replaces the current login, so later calls also act as this user.
        loginAs(tel);
        return post(articleId, parentId, text);
    }

    /** A comment posted at the backend by the user logged in. */
    private int post(int articleId, int parentId, String text) throws Exception {
        ServiceUrlUtil u = ServiceUrlUtil.getInstance(app);
        // Sent through the app's own builder, so the request carries the current login the way the
        // app's requests do.
        String body = u.createPost(app).url(u.getAddCommentUrl()).addParams("articleId", "" + articleId)
                .addParams("commentContent", text).addParams("parentCommentId", "" + parentId).build().execute().body().string();
        // The new comment's id is read from the first entry of the Data array.
        return JSON.parseObject(body).getJSONArray("Data").getJSONObject(0).getIntValue("commentId");
    }

    private void call(String url) throws Exception {
        // Only the request's effect matters; the response is closed unread.
        ServiceUrlUtil.getInstance(app).createPost(app).url(url).build().execute().close();
    }
}
