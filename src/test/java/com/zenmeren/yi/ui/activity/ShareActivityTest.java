/*
 * Opens the share sheet the way the product page does, then taps its grid entries and checks what
 * each does: copy the link, queue a download, hand off to the WeChat, Weibo, QQ and Qzone entries,
 * and show the right number of entries for each sheet type. loggedOut runs before each test.
 * openFromProductPage logs in, fills controller, share and grid, and returns the ShareBean the
 * page sent; tap() then works on that grid. The crowd test builds its intent by hand with the same
 * extras.
 */
package com.zenmeren.yi.ui.activity;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.bean.ShareItemBean;
import com.zenmeren.yi.model.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends StubServerTest {

    /**
     * Kept so result intents can be delivered to the open sheet through newIntent.
     */
    private ActivityController<ShareActivity> controller;
    private ShareActivity share;
    private GridView grid;

    @Before
    public void loggedOut() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        // Enables clicks for the product page that openFromProductPage opens.
        ProductDetailActivityTest.clicksEnabled();
    }

    /** the product page's share icon, then the sheet it opens */
    private ShareBean openFromProductPage() throws Exception {
        logIn("13800138000");
        final ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivityTest.fromFeed(1101, "拼单 羊绒围巾", 299, false)).setup().get();
        // Waits for the store name so the page has its data before the share icon is clicked.
        waitUntil(() -> "东大门市场".equals(((android.widget.TextView) page.findViewById(R.id.tv_store_name)).getText().toString()));
        page.findViewById(R.id.img_share).performClick();
        // The share icon's started intent both opens ShareActivity and carries the ShareBean
        // returned below.
        Intent intent = shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        share = controller.get();
        grid = (GridView) share.findViewById(R.id.gview);
        shadowOf(grid).populateItems();
        // The ShareBean sits inside a Bundle extra, and both use the key FLAG_SHARE_BODY.
        return (ShareBean) intent.getBundleExtra(ShareActivity.FLAG_SHARE_BODY).getSerializable(ShareActivity.FLAG_SHARE_BODY);
    }

    /**
     * Finds an entry by its TAG rather than its position, so the tests don't depend on entry
     * order; a missing TAG fails the test.
     */
    private void tap(int tag) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ShareItemBean) grid.getAdapter().getItem(i)).TAG == tag) {
                shadowOf(grid).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + tag);
    }

    @Test
    public void copyLinkAndDownloadImage() throws Exception {
        ShareBean bean = openFromProductPage();
        assertEquals(7, grid.getCount()); // the product page's sheet has the download entry
        // The link carries item 1101 and an invite key.
        assertTrue(bean.targetUrl.contains("/share/album/0/item/1101?invite_key="));

        // TAG 7 copies the link: the clipboard's first item must equal targetUrl.
        tap(7);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(bean.targetUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // TAG 6 must queue exactly one DownloadManager request.
        tap(6);
        DownloadManager downloads = (DownloadManager) share.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void sdkEntriesReachTheStandInsWhichShareNothing() throws Exception {
        openFromProductPage();
        tap(1); // WeChat: the stand-in hands back a failure result
        // The answer comes back as a started activity intent, and delivering it through newIntent
        // makes the sheet toast the outcome.
        Intent result = shadowOf(share).getNextStartedActivity();
        controller.newIntent(result);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        tap(3); // Weibo
        controller.newIntent(shadowOf(share).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed"));

        tap(4); // QQ and Qzone report an error to the listener, no toast of success
        tap(5);
        // One Tencent log entry each for TAG 4 and TAG 5.
        assertEquals(2, ShadowLog.getLogsForTag("Tencent").size());
        assertFalse("登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void crowdSheetHasNoDownloadEntry() throws Exception {
        // A crowd share has no image URLs, and the intent also sets FLAG_HAS_IMAGE to 0.
        ShareBean bean = new ShareBean(1, "保温杯拼单", null, "http://127.0.0.1/share/crowd/302", null, null,
                ShareActivity.CategoryShare.CROWD);
        android.os.Bundle body = new android.os.Bundle();
        body.putSerializable(ShareActivity.FLAG_SHARE_BODY, bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.FLAG_HAS_IMAGE, 0).putExtra(ShareActivity.FLAG_SHARE_BODY, body);
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // This sheet lists 6 entries, one fewer than the product page's 7.
        assertEquals(6, ((GridView) share.findViewById(R.id.gview)).getCount());
        // The cancel area closes the sheet.
        share.findViewById(R.id.cancelLayout).performClick();
        assertTrue(share.isFinishing());
    }
}
