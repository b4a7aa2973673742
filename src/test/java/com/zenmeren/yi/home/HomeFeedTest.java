/*
 * Checks the home feed through HomeTestBase, whose setup logs out and clears recorded launches
 * before each test. Positions 0, 1 and 2 of the first page are an item, a merchant and an album.
 * The tests read their bound texts and like or follow buttons, tap them, and inspect the intent
 * each tap records. Logged-out taps must lead to login. Logged-in likes and follows must change
 * the counts on screen and survive a refresh of the feed, which shows the server stored them.
 */
package com.zenmeren.yi.home;

import android.content.Intent;
import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.model.FeedManager;
import com.zenmeren.yi.ui.activity.LoginActivity;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.activity.RecommendAlbumActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeFeedTest extends HomeTestBase {

    @Test
    public void feedShowsItemsMerchantsAlbumsAndOpensThem() throws Exception {
        openFeed();
        // row() binds a fresh view on each call, so rows fetched later show the adapter's current
        // data.
        View item = row(0);
        assertEquals("银座时装 衬衫", text(item, R.id.tv_for_home_lv_item_title));
        assertEquals("银座时装", text(item, R.id.tv_for_home_lv_item_shop_name));
        assertEquals("¥  99.00", text(item, R.id.tv_for_home_lv_item_price));
        assertEquals("喜欢 0", button(item, R.id.lfb_in_item_01));
        View merchant = row(1);
        assertEquals("原宿美妆", text(merchant, R.id.tv_for_home_item_lv_recommend_store));
        assertEquals("关注 14", button(merchant, R.id.lfb_in_home_lv_item_02));
        View album = row(2);
        assertEquals("本周推荐", text(album, R.id.tv_for_home_item_lv_recommend_subject));
        assertEquals("怎么忍小编", text(album, R.id.tv_for_home_item_lv_03_store_name));

        item.findViewById(R.id.iv_for_home_lv_item).performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The ItemBean is nested twice under the same key: a bundle extra named ITEM_BEAN holding
        // a Serializable also named ITEM_BEAN.
        ItemBean bean = (ItemBean) product.getBundleExtra(ProductDetailActivity.ITEM_BEAN).getSerializable(ProductDetailActivity.ITEM_BEAN);
        assertEquals(1001, bean.getItemid());

        merchant.findViewById(R.id.iv_for_home_lv_item_02_store).performClick();
        Intent shop = nextStarted();
        assertEquals(MerChantDetailActivity02.class.getName(), shop.getComponent().getClassName());
        // The merchant page gets only the merchant's id as a long extra, not the bean.
        assertEquals(102, shop.getLongExtra("merchantId", 0));

        album.findViewById(R.id.rl_in_item_for_fragment_03_black).performClick();
        Intent recommend = nextStarted();
        assertEquals(RecommendAlbumActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("怎么忍小编", recommend.getStringExtra("byWho"));
        // The album travels the same way as the item: inside a bundle extra, under the key also
        // used for the bean.
        assertEquals(221, ((AlbumBean) recommend.getBundleExtra("albumBean").getSerializable("albumBean")).getAlbumId());

        // logged out: liking and adding to an album open the login
        item.findViewById(R.id.lfb_in_item_01).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        item.findViewById(R.id.tv_for_home_item_lv_add_album).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAlbumWhoseAuthorIsNotInTheAnswerStillShowsAndOpens() throws Exception {
        // With account 10003 gone, the album row must still bind and open, with an empty author
        // name instead of a failure.
        server.accounts.remove(10003); // the feed then carries no user info for the album's author
        openFeed();
        View album = row(2);
        assertEquals("本周推荐", text(album, R.id.tv_for_home_item_lv_recommend_subject));
        assertEquals("", text(album, R.id.tv_for_home_item_lv_03_store_name));
        album.findViewById(R.id.rl_in_item_for_fragment_03_black).performClick();
        assertEquals(RecommendAlbumActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void likeAndFollowToggleOnScreenAndOnTheServer() throws Exception {
        logIn();
        openFeed();
        View item = row(0);
        tap(item, R.id.lfb_in_item_01);
        // Each toggle changes the label and moves the count by one: like 0→1, merchant follow
        // 14→15, album follow 5→6.
        waitUntil(() -> button(item, R.id.lfb_in_item_01).equals("取消喜欢 1"));
        View merchant = row(1);
        tap(merchant, R.id.lfb_in_home_lv_item_02);
        waitUntil(() -> button(merchant, R.id.lfb_in_home_lv_item_02).equals("取消关注 15"));
        View album = row(2);
        tap(album, R.id.lfb_in_home_lv_item_03);
        waitUntil(() -> button(album, R.id.lfb_in_home_lv_item_03).equals("取消关注 6"));

        // the server keeps them: a refreshed feed shows the same
        ItemBean before = FeedManager.getInstance().mItemsLSAMap.get(1001);
        feed.autoRefresh();
        waitUntil(() -> FeedManager.getInstance().mItemsLSAMap.get(1001) != null
                && FeedManager.getInstance().mItemsLSAMap.get(1001) != before);
        assertEquals("取消喜欢 1", button(row(0), R.id.lfb_in_item_01));
        assertEquals("取消关注 15", button(row(1), R.id.lfb_in_home_lv_item_02));
        assertEquals("取消关注 6", button(row(2), R.id.lfb_in_home_lv_item_03));

        // a second tap takes each back
        View again = row(0);
        tap(again, R.id.lfb_in_item_01);
        waitUntil(() -> button(again, R.id.lfb_in_item_01).equals("喜欢 0"));
        View merchantAgain = row(1);
        tap(merchantAgain, R.id.lfb_in_home_lv_item_02);
        waitUntil(() -> button(merchantAgain, R.id.lfb_in_home_lv_item_02).equals("关注 14"));
        View albumAgain = row(2);
        tap(albumAgain, R.id.lfb_in_home_lv_item_03);
        waitUntil(() -> button(albumAgain, R.id.lfb_in_home_lv_item_03).equals("关注 5"));
    }
}
