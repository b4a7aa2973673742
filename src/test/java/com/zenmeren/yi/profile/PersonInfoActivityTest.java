/*
 * Drives PersonInfoActivity under Robolectric through its tabs, paging, the folding intro, album
 * create/edit/delete, moving and deleting items, and like and follow toggles. Each test checks
 * both what the lists and counters show and what the server reports through ask, answer and
 * serverAlbums. Server checks for the own user pass author 10001. freshProfile runs before each
 * test and clears the cached album list. open builds an activity, list unwraps the adapter behind
 * a ListView, cell picks one half of a two-cell row, and handBack returns a child activity's
 * result to the profile after a test has run that child by hand. Most steps wait on a condition
 * rather than asserting at once, because the screens change only once replies arrive.
 */
package com.zenmeren.yi.profile;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.cart.CartTestBase;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.ui.activity.AlbumDetailActivity;
import com.zenmeren.yi.ui.activity.CreatAlbumListActivity;
import com.zenmeren.yi.ui.activity.EditAlbumActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.adapter.AlbumListAdapter;
import com.zenmeren.yi.ui.adapter.CategoryItemAdapter;
import com.zenmeren.yi.ui.adapter.FollowingMerchantAdapter;
import com.zenmeren.yi.ui.adapter.MyAlbumAdapter;
import com.zenmeren.yi.ui.adapter.MyItemAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsAlbum;
import yssproto.CsBase;
import yssproto.CsItem;
import yssproto.CsMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoActivityTest extends CartTestBase {

    @Before
    public void freshProfile() throws Exception {
        // Clearing the cached simple album list means the non-null waits in openOwnItems and
        // anItemMovesOnlyOnceItsNewAlbumTakesIt can only be met by a fetch made in the current
        // test, not by a list left over from an earlier one.
        AlbumManager.getInstance().simpleAlbumBeans = null;
        logIn("13800138000");
    }

    static PersonInfoActivity open(Intent intent) {
        // setup() drives create, start and resume, so the returned activity already has its views
        // laid out.
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
    }

    static ListAdapter list(Activity a, int id) {
        // ListView.getAdapter returns a HeaderViewListAdapter wrapper once headers or footers are
        // added, and null before any adapter is set; null fails the instanceof check and is
        // returned as is.
        ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
        // Unwrapping lets the tests' instanceof checks and casts against the app's own adapters
        // work whether or not the list has headers.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** cell (0 or 1) of row of the profile's list */
    static View cell(PersonInfoActivity a, int row, int cell) {
        // Cells lie two to a row, so cell index n sits at row n / 2, cell n % 2; for example, the
        // fifth cell on the albums tab (index 4) is row 2, cell 0.
        ListView lv = (ListView) a.findViewById(R.id.refresh_lv_package);
        // The row is built with no convertView, so the cell belongs to a row view made for this
        // call, not necessarily the one on screen.
        return ((ViewGroup) list(a, R.id.refresh_lv_package).getView(row, null, lv)).getChildAt(cell);
    }

    List<String> serverAlbums(int uin) throws Exception {
        List<String> titles = new ArrayList<>();
        // Pages are numbered from 1 and fetched one by one until a reply has more unset; the loop
        // has no other exit.
        for (int page = 1; ; page++) {
            CsAlbum.GetAlbumListResponse res = ask(CsAlbum.GetAlbumListRequest.newBuilder().setAuthor(uin).setPageno(page));
            for (CsBase.Album album : res.getAlbumsList()) {
                // Each album becomes "title:total", e.g. "我的最爱:2" for an album holding two
                // elements, so whole lists can be compared as one string.
                titles.add(album.getTitle() + ":" + album.getTotal());
            }
            if (!res.getMore()) {
                return titles;
            }
        }
    }

    /** the own profile on its items tab, with the album list that the item dialog offers */
    static PersonInfoActivity openOwnItems() throws Exception {
        PersonInfoActivity me = open(new Intent());
        // Waits for the opening albums tab before switching tabs, so the items adapter seen next
        // comes from the tab click.
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        me.findViewById(R.id.myItemsLayout).performClick();
        // Both must hold: the items adapter is in place, and simpleAlbumBeans has been filled
        // again after freshProfile cleared it.
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyItemAdapter && AlbumManager.getInstance().simpleAlbumBeans != null);
        return me;
    }

    /** the result the activity started for result hands back to the profile */
    static void handBack(PersonInfoActivity a, Activity started) {
        // The result is handed back only once the child has finished, as a real finish would
        // deliver it.
        assertTrue(started.isFinishing());
        // Tests build the child from peekNextStartedActivityForResult, which leaves the recorded
        // start queued; getNextStartedActivityForResult takes it off here, and receiveResult uses
        // its intent to find the request code, so the profile's onActivityResult gets the child's
        // result code and data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void profilesShowHeaderTabsPageByPageAndFoldingIntro() throws Exception {
        PersonInfoActivity me = open(new Intent());
        waitUntil(() -> "小忍".equals(text(me, R.id.userNameText)) && "4".equals(text(me, R.id.myPhotosNumberText)));
        assertEquals("喜欢逛街", text(me, R.id.userInfoText));
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        // Album cells sit two to a row, so the first page's 3 albums fill ceil(3/2) = 2 rows.
        assertEquals(2, list(me, R.id.refresh_lv_package).getCount());        // 3 albums
        me.onLoadMore(null);
        // After the second page, 4 albums plus the create cell make 5 cells, ceil(5/2) = 3 rows;
        // the first page's count had no create cell.
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 3);   // 4 albums and "create"
        me.findViewById(R.id.myItemsLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyItemAdapter);
        // Item rows hold one ItemBean each, so 3 rows are the first page's three items and 5 are
        // the items after the second page.
        assertEquals(3, list(me, R.id.refresh_lv_package).getCount());
        me.onLoadMore(null);
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 5);

        View intro = me.findViewById(R.id.userInfoLayout);
        me.findViewById(R.id.showUserInfoImg).performClick();
        // Idling the main looper for 300 ms lets the intro's height animation run out before the
        // height is read; the first tap unfolds it to 40 dp, converted to pixels by dip2px, and
        // the second folds it back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(UIUtils.dip2px(me, 40), intro.getLayoutParams().height);
        me.findViewById(R.id.showUserInfoImg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, intro.getLayoutParams().height);

        // another user's profile, as a comment's avatar opens it, on top of the own profile
        PersonInfoActivity lily = open(new Intent().putExtra("userInfoBean", 10002).putExtra("state", 0));
        // On another user's profile the name is read from the title bar's tv_center, and the
        // photos count 2 matches Lily's two albums on the server.
        waitUntil(() -> "Lily".equals(text(lily, R.id.tv_center)) && "2".equals(text(lily, R.id.myPhotosNumberText)));
        assertEquals("专辑", text(lily, R.id.myPhotosText));
        waitUntil(() -> list(lily, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        // Lily's 2 albums make 2 cells with no create cell, so ceil(2/2) = 1 row.
        assertEquals(1, list(lily, R.id.refresh_lv_package).getCount());      // 2 albums, no "create"
        me.findViewById(R.id.iv_left).performClick();
    }

    @Test
    public void unlikeAndUnfollowOnOwnProfile() throws Exception {
        ItemBean item = new ItemBean();
        MerChantBean shop = new MerChantBean();
        AlbumBean album = new AlbumBean();
        // Starting from fresh beans, these three calls like item 1001, follow merchant 101 and
        // follow album 211; the wait watches the beans that the calls update.
        OperaRequestManager.operateLikeItem(1001, item, null);
        OperaRequestManager.operateLikeMerchant(101, shop, null);
        OperaRequestManager.operateLikeAlbum(211, album, null);
        waitUntil(() -> item.is_like && shop.is_follow() && album.getIsFollow() == 1);

        PersonInfoActivity me = open(new Intent());
        // the counts made since login, fetched as the own profile opens
        waitUntil(() -> "1".equals(text(me, R.id.likesNumberText)) && "1".equals(text(me, R.id.myFollowingShopsNumberText))
                && "1".equals(text(me, R.id.myFollowingPhotosNumberText)));
        me.findViewById(R.id.likesLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof CategoryItemAdapter);
        // a like and an unlike made elsewhere, on copies of the items
        ItemBean dress = new ItemBean(), cream = new ItemBean();
        dress.itemid = 1002;
        cream.itemid = 1001;
        // cream is marked liked first, so the same call flips it off; dress starts unliked, so its
        // call likes it.
        cream.is_like = true;
        OperaRequestManager.operateLikeItem(1002, dress, null);
        waitUntil(() -> dress.is_like);
        OperaRequestManager.operateLikeItem(1001, cream, null);
        waitUntil(() -> !cream.is_like);
        cell(me, 0, 0).findViewById(R.id.rl_lv_item_like).performClick();   // the dress, now alone
        // Tapping the dress's like cell unlikes it, so both the list and the likes counter must
        // reach 0.
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 0 && "0".equals(text(me, R.id.likesNumberText)));
        // The server agrees: the own user's first page of likes is empty.
        assertEquals(0, ((CsItem.GetMyLikeListResponse) ask(CsItem.GetMyLikeListRequest.newBuilder().setAuthor(10001).setPageno(1))).getItemsCount());

        me.findViewById(R.id.myFollowingShopsLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof FollowingMerchantAdapter);
        // On the followed shops tab the cell's rl_album_focuse button unfollows; the tab emptying
        // and the counter reaching 0 show that the change reached both the adapter and the header.
        cell(me, 0, 0).findViewById(R.id.rl_album_focuse).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 0 && "0".equals(text(me, R.id.myFollowingShopsNumberText)));
        // The server's followed merchant list for author 10001 is empty as well.
        assertEquals(0, ((CsMerchant.GetFollowMerchantListResponse) ask(CsMerchant.GetFollowMerchantListRequest.newBuilder().setAuthor(10001).setPageno(1))).getMerchantsCount());

        me.findViewById(R.id.myFollowingPhotosLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof AlbumListAdapter);
        // The followed albums tab works the same way: unfollowing album 211 empties the tab and
        // zeroes its counter.
        cell(me, 0, 0).findViewById(R.id.rl_album_focuse).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 0 && "0".equals(text(me, R.id.myFollowingPhotosNumberText)));
        // The server's followed album list for author 10001 is empty as well.
        assertEquals(0, ((CsAlbum.GetFollowAlbumListResponse) ask(CsAlbum.GetFollowAlbumListRequest.newBuilder().setAuthor(10001).setPageno(1))).getAlbumsCount());
        me.findViewById(R.id.iv_left).performClick();
    }

    @Test
    public void createRenameAndDeleteAlbums() throws Exception {
        PersonInfoActivity me = open(new Intent());
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        me.onLoadMore(null);
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 3);
        MyAlbumAdapter albums = (MyAlbumAdapter) list(me, R.id.refresh_lv_package);
        me.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        // With 4 albums, the create cell is the fifth, index 4, so it sits at row 2, cell 0.
        cell(me, 2, 0).performClick();                                        // the "create" cell
        // The profile's recorded start is only peeked, so it stays queued for handBack; the child
        // is built by hand from that intent.
        Activity create = Robolectric.buildActivity(CreatAlbumListActivity.class,
                shadowOf(me).peekNextStartedActivityForResult().intent).setup().get();
        ((EditText) create.findViewById(R.id.ed_album_name)).setText("美妆");
        create.findViewById(R.id.btn_for_creat_album_save).performClick();
        // "美妆" already exists, so the first save is refused with a toast and the create screen
        // stays open; the second name is new and the screen finishes.
        waitUntil(() -> "已有同名专辑".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.ed_album_name)).setText("夏装");
        create.findViewById(R.id.btn_for_creat_album_save).performClick();
        waitUntil(create::isFinishing);
        handBack(me, create);
        // The album adapter's item for row 0 is a List of AlbumBean, and the new album is placed
        // first in it.
        assertEquals("夏装", ((List<AlbumBean>) albums.getItem(0)).get(0).getTitle());

        // On the own profile, an album cell's rl_album_focuse button opens EditAlbumActivity for
        // that album with its title already filled in.
        cell(me, 0, 0).findViewById(R.id.rl_album_focuse).performClick();   // edit "夏装"
        Activity edit = Robolectric.buildActivity(EditAlbumActivity.class,
                shadowOf(me).peekNextStartedActivityForResult().intent).setup().get();
        assertEquals("夏装", text(edit, R.id.ed_album_name));
        ((EditText) edit.findViewById(R.id.ed_album_name)).setText("秋装");
        edit.findViewById(R.id.btn_for_creat_album_save).performClick();
        waitUntil(edit::isFinishing);
        handBack(me, edit);
        assertEquals("秋装", ((List<AlbumBean>) albums.getItem(0)).get(0).getTitle());

        // The new album pushed 美妆 from first place to second, row 0, cell 1.
        cell(me, 0, 1).findViewById(R.id.rl_album_focuse).performClick();   // delete "美妆"
        Activity delete = Robolectric.buildActivity(EditAlbumActivity.class,
                shadowOf(me).peekNextStartedActivityForResult().intent).setup().get();
        delete.findViewById(R.id.delete_img).performClick();
        waitUntil(delete::isFinishing);
        handBack(me, delete);
        // Deleting 美妆 moves 数码控 up into row 0, cell 1.
        assertEquals("数码控", ((List<AlbumBean>) albums.getItem(0)).get(1).getTitle());
        // The server order matches the screen: 秋装 first with 0 elements, 美妆 gone, the other albums
        // unchanged.
        assertEquals("[秋装:0, 数码控:1, 春装:1, 我的最爱:2]", serverAlbums(10001).toString());
        me.findViewById(R.id.iv_left).performClick();
    }

    @Test
    public void moveAnItemToAnotherAlbumThenDeleteIt() throws Exception {
        PersonInfoActivity me = openOwnItems();
        assertEquals("面霜", ((ItemBean) list(me, R.id.refresh_lv_package).getItem(0)).getName()); // in 美妆

        ((View) list(me, R.id.refresh_lv_package).getView(0, null, null).findViewById(R.id.btn_like)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) me.getFragmentManager().findFragmentByTag("EditNameDialog");
        ListView albums = (ListView) dialog.getView().findViewById(R.id.lv_for_add_albums_dialog);
        // The dialog lists the albums in server order 美妆, 数码控, 春装, 我的最爱, so position 3 is 我的最爱.
        albums.performItemClick(null, 3, 3);                                   // 我的最爱
        dialog.getView().findViewById(R.id.btn_for_creat_album_save).performClick();
        // Saving moves the item: 美妆 drops from 1 to 0 and 我的最爱 rises from 2 to 3.
        waitUntil(() -> serverAlbums(10001).toString().equals("[美妆:0, 数码控:1, 春装:1, 我的最爱:3]"));
        me.findViewById(R.id.myPhotosLayout).performClick();
        // The local album list changed too: back on the photos tab, 美妆 (row 0, cell 0) already
        // shows total 0 without another wait.
        List<AlbumBean> row = (List<AlbumBean>) list(me, R.id.refresh_lv_package).getItem(0);
        assertEquals(0, row.get(0).getTotal());

        me.findViewById(R.id.myItemsLayout).performClick();
        ((View) list(me, R.id.refresh_lv_package).getView(0, null, null).findViewById(R.id.btn_like)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) me.getFragmentManager().findFragmentByTag("EditNameDialog");
        // The dialog's delete_tv deletes the item itself: the first page drops from 3 rows to 2,
        // the item counter reads 4, and 我的最爱 goes back to 2.
        dialog.getView().findViewById(R.id.delete_tv).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package).getCount() == 2 && "4".equals(text(me, R.id.myItemsNumberText)));
        waitUntil(() -> serverAlbums(10001).toString().equals("[美妆:0, 数码控:1, 春装:1, 我的最爱:2]"));
        me.findViewById(R.id.iv_left).performClick();
    }

    @Test
    public void anAlbumPageShowsItsItems() throws Exception {
        PersonInfoActivity lily = open(new Intent().putExtra("userInfoBean", 10002));
        waitUntil(() -> list(lily, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        // Lily's albums on the server are Lily的数码 then Lily的衣橱, so row 0, cell 1 is Lily的衣橱.
        cell(lily, 0, 1).performClick();                                      // Lily的衣橱
        // The album page is started with a plain start, not for result, so getNextStartedActivity
        // picks it up.
        Intent intent = shadowOf(lily).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        AlbumDetailActivity page = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        assertEquals("Lily的衣橱", text(page, R.id.tv_center));
        // list returns null while the detail ListView has no adapter, so the null check must come
        // before getCount.
        waitUntil(() -> list(page, R.id.lv_album_detail) != null && list(page, R.id.lv_album_detail).getCount() == 1);
        // The detail list also puts two items in a row, so the album's 2 items fill the single row
        // 0.
        List<ItemBean> items = (List<ItemBean>) list(page, R.id.lv_album_detail).getItem(0);
        assertEquals("眼影", items.get(0).getName());
        assertEquals("外套", items.get(1).getName());
        lily.findViewById(R.id.iv_left).performClick();
    }

    @Test
    public void onlyTheAuthorChangesAnAlbumOrAComment() throws Exception {
        // Album 211 belongs to Lily, so the own user's delete and add requests are both refused
        // with 403.
        assertEquals("403 只能修改自己的专辑", answer(CsAlbum.DelAlbumRequest.newBuilder().setAlbumId(211)));
        assertEquals("403 只能修改自己的专辑", answer(CsAlbum.AddAlbumElementRequest.newBuilder().setAlbumId(211).setElementId(1001)));
        // Album 201 is the own user's and already holds element 1001, so this refusal is 409
        // rather than 403.
        assertEquals("409 专辑里已有这件单品", answer(CsAlbum.AddAlbumElementRequest.newBuilder().setAlbumId(201).setElementId(1001)));
        assertEquals("403 只能删除自己的评论", answer(yssproto.CsNotice.DelCommentRequest.newBuilder().setCommentId(301)));
        // The refused requests leave Lily's two albums and their totals as they were.
        assertEquals("[Lily的数码:1, Lily的衣橱:2]", serverAlbums(10002).toString());
    }

    static boolean logged(String text) {
        // Matches a substring of any message logged through ShadowLog since the last clear, under
        // any tag.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void followAndLikeResultsReachTheirOwnCells() throws Exception {
        // own profile: an unfollow failing offline trips no list; once closed, its lists leave the bus
        AlbumBean lilys = new AlbumBean();
        // Following album 211 first gives the followed albums tab exactly one album, which the
        // count == 1 wait below relies on.
        OperaRequestManager.operateLikeAlbum(211, lilys, null);
        waitUntil(() -> lilys.getIsFollow() == 1);
        ActivityController<PersonInfoActivity> own =
                Robolectric.buildActivity(PersonInfoActivity.class, new Intent()).setup();
        PersonInfoActivity me = own.get();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        // Each tab's adapter is kept so its bus registration can be checked after the activity is
        // destroyed.
        ListAdapter albums = list(me, R.id.refresh_lv_package);
        me.findViewById(R.id.likesLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof CategoryItemAdapter);
        ListAdapter likes = list(me, R.id.refresh_lv_package);
        me.findViewById(R.id.myFollowingPhotosLayout).performClick();
        waitUntil(() -> list(me, R.id.refresh_lv_package) instanceof AlbumListAdapter && list(me, R.id.refresh_lv_package).getCount() == 1);
        ListAdapter following = list(me, R.id.refresh_lv_package);
        // Stopping the server makes the unfollow fail; the logs are cleared so only messages from
        // this click count.
        server.stop();
        ShadowLog.clear();
        cell(me, 0, 0).findViewById(R.id.rl_album_focuse).performClick();
        waitUntil(() -> logged("follow album failed"));
        // EventBus logs "Could not dispatch event" when a subscriber throws, so its absence means
        // no list failed while handling the failure.
        assertFalse(logged("Could not dispatch event"));
        // Only after pause, stop and destroy must none of the three adapters stay registered on
        // the bus.
        own.pause().stop().destroy();
        for (ListAdapter adapter : new ListAdapter[]{albums, likes, following}) {
            assertFalse(EventBus.getDefault().isRegistered(adapter));
        }

        // online again, Lily's profile: a follow turns its cell's icon too
        startServer();
        logIn("13800138000");
        PersonInfoActivity lily = open(new Intent().putExtra("userInfoBean", 10002));
        waitUntil(() -> list(lily, R.id.refresh_lv_package) instanceof MyAlbumAdapter);
        // On another user's profile, the same rl_album_focuse button follows the album, and the
        // cell's label and icon must turn with it.
        View album = cell(lily, 0, 0);
        album.findViewById(R.id.rl_album_focuse).performClick();
        waitUntil(() -> "取消关注".equals(text(album, R.id.tv_album_is_focuse)));
        // The icon is identified by the resource it was created from.
        assertEquals(R.mipmap.like, shadowOf(((ImageView) album.findViewById(R.id.img_album_focuse)).getDrawable()).getCreatedFromResId());

        // an album page: a second like tapped while the first is pending leaves the first's result to show
        cell(lily, 0, 1).performClick();
        AlbumDetailActivity page = Robolectric.buildActivity(AlbumDetailActivity.class, shadowOf(lily).getNextStartedActivity()).setup().get();
        waitUntil(() -> list(page, R.id.lv_album_detail) != null && list(page, R.id.lv_album_detail).getCount() == 1);
        ItemBean first = ((List<ItemBean>) list(page, R.id.lv_album_detail).getItem(0)).get(0);
        boolean liked = first.is_like;
        ViewGroup row = (ViewGroup) list(page, R.id.lv_album_detail).getView(0, null, null);
        // The first two items of one row are tapped before either reply arrives.
        row.getChildAt(0).findViewById(R.id.rl_lv_item_like).performClick();
        row.getChildAt(1).findViewById(R.id.rl_lv_item_like).performClick();
        // The wait watches only the first item's bean; its cell must then show the label for its
        // new state, e.g. "喜欢" once a liked item is unliked, so the second pending like did not
        // overwrite the first cell.
        waitUntil(() -> first.is_like != liked);
        assertEquals(liked ? "喜欢" : "取消喜欢", text(row.getChildAt(0), R.id.tv_item_like_state));

        // Lily's items offline: a failed like shows the item's state again
        lily.findViewById(R.id.myItemsLayout).performClick();
        waitUntil(() -> list(lily, R.id.refresh_lv_package) instanceof MyItemAdapter && list(lily, R.id.refresh_lv_package).getCount() > 0);
        ItemBean item = (ItemBean) list(lily, R.id.refresh_lv_package).getItem(0);
        ViewGroup like = (ViewGroup) list(lily, R.id.refresh_lv_package).getView(0, null, null).findViewById(R.id.btn_like);
        // The server is stopped after the row is built, so only the tap's request fails.
        server.stop();
        like.performClick();
        waitUntil(() -> logged("like item failed"));
        // Idling after the failure log lets the UI work posted for it run; child 1 of btn_like is
        // its label, "取消喜欢" while the item is liked and "喜欢" while it is not.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item.is_like ? "取消喜欢" : "喜欢", ((TextView) like.getChildAt(1)).getText().toString());
    }

    @Test
    public void anItemMovesOnlyOnceItsNewAlbumTakesIt() throws Exception {
        PersonInfoActivity me = openOwnItems();
        // Clearing the cache right before the tap makes the dialog open with no album list.
        AlbumManager.getInstance().simpleAlbumBeans = null;                    // not fetched yet
        ((View) list(me, R.id.refresh_lv_package).getView(0, null, null).findViewById(R.id.btn_like)).performClick(); // 面霜
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) me.getFragmentManager().findFragmentByTag("EditNameDialog");
        // The list is cleared again after the dialog opened, so the save below has no albums to
        // move to and must leave the dialog added.
        AlbumManager.getInstance().simpleAlbumBeans = null;                    // still not there
        dialog.getView().findViewById(R.id.btn_for_creat_album_save).performClick();
        assertTrue(dialog.isAdded());
        AlbumManager.getInstance().getSimpleAlbumList();
        waitUntil(() -> AlbumManager.getInstance().simpleAlbumBeans != null);

        // Album 202 (春装) is deleted on the server after the dialog's list was fetched, so dialog
        // position 2 still offers it.
        ask(CsAlbum.DelAlbumRequest.newBuilder().setAlbumId(202));             // 春装, deleted elsewhere
        ((ListView) dialog.getView().findViewById(R.id.lv_for_add_albums_dialog)).performItemClick(null, 2, 2);
        dialog.getView().findViewById(R.id.btn_for_creat_album_save).performClick();
        // The item stays in 美妆 (still 1) while 春装 is gone, so a move to a vanished album leaves
        // the item where it was.
        assertEquals("[美妆:1, 数码控:1, 我的最爱:2]", serverAlbums(10001).toString()); // asked after the save
        me.findViewById(R.id.iv_left).performClick();
    }
}
