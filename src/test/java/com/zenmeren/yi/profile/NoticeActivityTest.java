/*
 * Covers the notice screen while logged in: the comment-notice tab, the comment detail thread it
 * opens, and the @-me tab. Tapping a row's comment shows a confirm dialog; confirm() accepts it
 * and runs posted work, and the screen then either prepares a reply to that author or deletes the
 * user's own comment. After each change, thread() asks the server for the item's comments, so the
 * tests check stored state and not just the list. The list helper imported from
 * PersonInfoActivityTest returns a ListView's adapter.
 */
package com.zenmeren.yi.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.cart.CartTestBase;
import com.zenmeren.yi.ui.activity.CommentDetailItemActivity;
import com.zenmeren.yi.ui.activity.NoticeActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.adapter.AtCommentDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yssproto.CsNotice;

import static com.zenmeren.yi.profile.PersonInfoActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeActivityTest extends CartTestBase {

    /**
     * Runs before each test, so every notice request is made as this user.
     */
    @Before
    public void loggedIn() throws Exception {
        logIn("13800138000");
    }

    /**
     * Clicks the positive button of the latest AlertDialog, then idles the main looper so the work
     * it posts has run before the next assertion.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stored comment thread of an item directly from the server.
     */
    CsNotice.GetCommentDetailListResponse thread(long itemId) throws Exception {
        return ask(CsNotice.GetCommentDetailListRequest.newBuilder().setItemId(itemId));
    }

    @Test
    public void commentsThreadReplyDeleteAndAvatar() throws Exception {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        waitUntil(() -> list(notice, R.id.lv_notice).getCount() == 1);
        View row = list(notice, R.id.lv_notice).getView(0, null, null);
        assertEquals("衬衫", ((TextView) row.findViewById(R.id.itemNameTv)).getText().toString());
        // One notice row per item, with a count of that item's comments: two for the shirt, which
        // is also the detail list's starting size.
        assertEquals("共2条评论", ((TextView) row.findViewById(R.id.countTv)).getText().toString());

        // Tapping the first avatar opens that user's profile, with the user id 10002 as an int
        // extra named userInfoBean.
        row.findViewById(R.id.icon_01).performClick();                         // Lily's avatar
        waitUntil(() -> shadowOf(notice).peekNextStartedActivity() != null);
        Intent profile = shadowOf(notice).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10002, profile.getIntExtra("userInfoBean", 0));

        row.findViewById(R.id.checkCommentTv).performClick();
        CommentDetailItemActivity detail = Robolectric.buildActivity(CommentDetailItemActivity.class,
                shadowOf(notice).getNextStartedActivity()).setup().get();
        waitUntil(() -> list(detail, R.id.lv_comment_detail) != null && list(detail, R.id.lv_comment_detail).getCount() == 2);
        ListView lv = (ListView) detail.findViewById(R.id.lv_comment_detail);
        list(detail, R.id.lv_comment_detail).getView(0, null, lv).performClick();   // Lily's: reply to her
        confirm();
        EditText reply = (EditText) detail.findViewById(R.id.et_reply);
        assertEquals("回复 Lily", reply.getHint().toString());
        detail.findViewById(R.id.btn_send).performClick();
        // Sending with nothing typed only shows a toast repeating the hint, and the thread stays
        // at two comments.
        assertEquals("回复 Lily", ShadowToast.getTextOfLatestToast());       // nothing typed: not sent
        reply.setText("下次一起去");
        detail.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> list(detail, R.id.lv_comment_detail).getCount() == 3);
        // The new reply is the third comment and carries the replied-to nickname. Its delete flag
        // is set because the current user wrote it.
        CsNotice.CommentDetailsData mine = thread(1001).getComments(2);
        assertEquals("下次一起去", mine.getReviewContent());
        assertEquals("Lily", mine.getAtnicknames(0).getNicknames());
        assertTrue(mine.getDeleteCommentFlag());

        // Tapping the user's own comment leads to delete, not reply. After confirming, the list
        // and the server both go back to two comments.
        list(detail, R.id.lv_comment_detail).getView(2, null, lv).performClick();   // my own: delete it
        confirm();
        waitUntil(() -> list(detail, R.id.lv_comment_detail).getCount() == 2);
        assertEquals(2, thread(1001).getCommentsCount());
    }

    @Test
    public void atMeListRepliesInPlace() throws Exception {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        // The @-me tab replaces the list's adapter with an AtCommentDataAdapter, which the wait
        // checks before reading rows.
        notice.findViewById(R.id.tv_atme_tab).performClick();
        waitUntil(() -> list(notice, R.id.lv_notice) instanceof AtCommentDataAdapter && list(notice, R.id.lv_notice).getCount() == 1);
        View row = list(notice, R.id.lv_notice).getView(0, null, null);
        assertEquals("眼影", ((TextView) row.findViewById(R.id.itemNameTv)).getText().toString());
        // Each @-me row nests its own ListView of comments, and tapping one starts a reply in
        // place.
        ListAdapter comments = ((ListView) row.findViewById(R.id.expandedListView)).getAdapter();
        assertEquals(1, comments.getCount());
        // The reply bar stays hidden until a comment is chosen.
        assertFalse(notice.findViewById(R.id.ll_reply).isShown());

        comments.getView(0, null, null).performClick();                       // "是珊瑚色" by Lily
        confirm();
        assertEquals("回复 Lily", ((EditText) notice.findViewById(R.id.et_reply)).getHint().toString());
        ((EditText) notice.findViewById(R.id.et_reply)).setText("谢谢");
        notice.findViewById(R.id.btn_send).performClick();
        // The reply to Lily becomes the third comment on item 1005, and after sending, the reply
        // bar is set to GONE again.
        waitUntil(() -> thread(1005).getCommentsCount() == 3);
        assertEquals("谢谢", thread(1005).getComments(2).getReviewContent());
        assertEquals("Lily", thread(1005).getComments(2).getAtnicknames(0).getNicknames());
        assertEquals(View.GONE, notice.findViewById(R.id.ll_reply).getVisibility());
    }
}
