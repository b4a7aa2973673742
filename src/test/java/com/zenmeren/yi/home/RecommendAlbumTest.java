/*
 * Opens the album page with the intent the feed tap produced, passed through a parcel as a real
 * launch would be. It then checks the title, the first page of items and the next page loaded when
 * the list reaches its end. It also checks the follow toggle, which the feed row mirrors, the
 * share entry in the overflow popup, and that a refresh goes back to the first page.
 * AlbumManager's item list is shared state that the waits read.
 */
package com.zenmeren.yi.home;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.ui.activity.RecommendAlbumActivity;
import com.zenmeren.yi.ui.activity.ShareActivity;
import com.zenmeren.yi.ui.view.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendAlbumTest extends HomeTestBase {

    @Test
    public void albumPagesItemsFollowsAndShares() throws Exception {
        logIn();
        openFeed();
        row(2).findViewById(R.id.rl_in_item_for_fragment_03_black).performClick();
        // delivered() parcels the intent, so the activity works on a copy of the album bean and
        // not the feed's object.
        RecommendAlbumActivity album = Robolectric.buildActivity(RecommendAlbumActivity.class, delivered(nextStarted())).setup().get();
        assertEquals("本周推荐", text(album.getWindow().getDecorView(), R.id.tv_title_in_reacommend_album));
        assertEquals("关注", text(album.getWindow().getDecorView(), R.id.tv_folllow_in_reacommend_album));

        // first page of three, the next page as the list reaches its end
        RefreshListView list = (RefreshListView) album.findViewById(R.id.relv_in_reacommend_album);
        waitUntil(() -> AlbumManager.getInstance().mAlbumItemsList.size() == 3 && list.getAdapter() != null);
        // Laying the list out 8000 px tall shows its end, which loads the next page and takes the
        // list from 3 items to 5.
        list.layout(0, 0, 480, 8000);
        waitUntil(() -> AlbumManager.getInstance().mAlbumItemsList.size() == 5);
        // RefreshListView wraps its adapter in a HeaderViewListAdapter, so the item adapter is
        // unwrapped before its rows are counted and bound.
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> items.getCount() == 3);
        assertEquals("银座时装 连衣裙", text(items.getView(0, null, list), R.id.tv_prduct_name));
        assertEquals("第五大道数码 手表", text(items.getView(2, null, list), R.id.tv_prduct_name));

        View follow = album.findViewById(R.id.tv_folllow_in_reacommend_album);
        follow.performClick();
        waitUntil(() -> text(album.getWindow().getDecorView(), R.id.tv_folllow_in_reacommend_album).equals("取消关注"));
        // A fresh feed row must show the album's follow count raised from 5 to 6 by the follow on
        // the album page.
        assertEquals("取消关注 6", button(row(2), R.id.lfb_in_home_lv_item_03)); // the feed follows
        follow.performClick();
        waitUntil(() -> text(album.getWindow().getDecorView(), R.id.tv_folllow_in_reacommend_album).equals("关注"));

        album.findViewById(R.id.iv_title_more).performClick();
        // The overflow button shows a popup, and clicking its content view starts ShareActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareBean bean = (ShareBean) share.getBundleExtra(ShareActivity.FLAG_SHARE_BODY).getSerializable(ShareActivity.FLAG_SHARE_BODY);
        assertEquals("本周推荐", bean.text);
        // The share link must name album 221 and carry an invite_key parameter. The message
        // argument prints the URL if the check fails.
        assertTrue(bean.targetUrl, bean.targetUrl.contains("/share/album/221?invite_key="));

        // a pull to refresh starts again from the first page
        album.onRefresh(list);
        waitUntil(() -> AlbumManager.getInstance().mAlbumItemsList.size() == 3);
    }
}
