/*
 * Drives the product page against the stub server: the item detail and the pages it leads to, a
 * place without a merchant opening its item list, adding to the cart with a size, quantity and
 * note, being sent to login when logged out, and adding the item to an album. Tests open the page
 * either by item id or as the feed does, with an item bean in a bundle. Setup logs out and
 * re-enables ButterKnife clicks before every test, since both carry over between tests.
 */
package com.zenmeren.yi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.AlbumListDialog;
import com.zenmeren.yi.ui.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsAlbum;
import yssproto.CsBase;
import yssproto.CsCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends StubServerTest {

    @Before
    public void loggedOut() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        // Also used by CrowdTest's setup, so both classes start with clicks working.
        clicksEnabled();
    }

    /** ButterKnife's click debounce is one static flag, re-armed by a post that a finished test may leave unrun. */
    static void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null is passed as the instance.
        enabled.setBoolean(null, true);
    }

    /** as the feed's cart icon opens it: the item bean in a bundle, IS_ADD_CART set */
    static Intent fromFeed(long itemId, String title, float price, boolean addCart) {
        ItemBean bean = new ItemBean();
        bean.itemid = itemId;
        bean.title = title;
        bean.default_price = price;
        bean.exchange_rate = 1;
        bean.default_currency = 1;
        bean.image_ratio = 1;
        Bundle bundle = new Bundle();
        // The bean goes into a bundle, and that bundle into the intent under the same key.
        bundle.putSerializable(ProductDetailActivity.ITEM_BEAN, bean);
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.ITEM_BEAN, bundle).putExtra(ProductDetailActivity.IS_ADD_CART, addCart);
    }

    @Test
    public void productPageShowsTheServerDetailAndLeadsOn() throws Exception {
        logIn("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.ITEM_ID, 1001L);
        final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        final FlowLayout sizes = (FlowLayout) a.findViewById(R.id.fl_size_container);
        // Three sizes and the store name mean both the item detail and its store have arrived.
        waitUntil(() -> sizes.getChildCount() == 3 && "银座时装".equals(text(a.getWindow().getDecorView(), R.id.tv_store_name)));
        View root = a.getWindow().getDecorView();
        assertEquals("银座时装 衬衫", text(root, R.id.tv_item_name));
        assertEquals("S", ((TextView) sizes.getChildAt(0)).getText().toString());
        assertEquals("¥89.10", text(root, R.id.tv_item_price)); // 99 less the 10% offer
        assertEquals("东京仓", text(root, R.id.tv_warehose_name));
        assertEquals("东京", text(root, R.id.tv_store_location));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_buy_now).getVisibility());

        a.findViewById(R.id.btn_like_item).performClick();
        // Each like click goes to the server, so the count is polled: the first click likes, the
        // second unlikes.
        waitUntil(() -> "1人喜欢".equals(text(a.getWindow().getDecorView(), R.id.tv_item_like_count)));
        a.findViewById(R.id.btn_like_item).performClick();
        waitUntil(() -> "0人喜欢".equals(text(a.getWindow().getDecorView(), R.id.tv_item_like_count)));

        a.findViewById(R.id.tv_product_detail).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), web.getComponent().getClassName());
        // The detail link opens a web page whose URL ends with the item's path.
        assertTrue(web.getStringExtra(ItemDetailActivity.URL).endsWith("/h5/item/1001/detail"));

        // the store opens the merchant page once the place's merchant has arrived
        waitUntil(() -> {
            // The click is retried inside the wait because it opens the merchant page only once
            // the place's merchant has loaded.
            a.findViewById(R.id.rl_store_root).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            return next.getComponent().getClassName().equals(MerChantDetailActivity02.class.getName())
                    && next.getLongExtra("merchantId", 0) == 101;
        });

        // Running pending main-thread work re-arms the click debounce that the last click turned
        // off, so the next click is not swallowed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.img_share).performClick(); // 下载图片 on the sheet fetches the item's image
        ShareBean share = (ShareBean) shadowOf(a).getNextStartedActivity().getBundleExtra(ShareActivity.FLAG_SHARE_BODY)
                .getSerializable(ShareActivity.FLAG_SHARE_BODY);
        // The image URL is also the failure message, so a failed check shows the value found.
        assertTrue(share.imageUrl, share.imageUrl.startsWith("http://"));
        // Idled again for the same reason before the cart click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.rl_cart).performClick();
        assertEquals(ShopCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeWithoutMerchantOpensItsItemList() throws Exception {
        logIn("13800138000");
        final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                fromFeed(1101, "拼单 羊绒围巾", 299, false)).setup().get();
        waitUntil(() -> "东大门市场".equals(text(a.getWindow().getDecorView(), R.id.tv_store_name)));
        a.findViewById(R.id.rl_store_root).performClick();
        Intent places = shadowOf(a).getNextStartedActivity();
        assertEquals(PlacesProductActivity.class.getName(), places.getComponent().getClassName());
        // Place 7 is the one item 1101 is sold at, opened with FROM_WHERE 1.
        assertEquals(7, places.getIntExtra(PlacesProductActivity.ID, 0));
        assertEquals(1, places.getIntExtra(PlacesProductActivity.FROM_WHERE, 0));

        final PlacesProductActivity list = Robolectric.buildActivity(PlacesProductActivity.class, places).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv_places_product);
        waitUntil(() -> rows(lv) == 2);
        assertEquals("东大门市场", text(list.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void addToCartWithSizeQuantityAndNote() throws Exception {
        logIn("13800138000");
        final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                fromFeed(1001, "银座时装 衬衫", 99, true)).setup().get();
        final FlowLayout sizes = (FlowLayout) a.findViewById(R.id.fl_size_container);
        waitUntil(() -> sizes.getChildCount() == 3);
        // The bottom panel opens after a delay, so the clock is run forward 600 ms before checking
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // IS_ADD_CART was set true in fromFeed, so the panel opens without a click.
        assertTrue(a.mIsOpenButtom); // IS_ADD_CART opens the panel

        sizes.getChildAt(1).performClick(); // M
        a.findViewById(R.id.btn_counter_plus).performClick();
        ((EditText) a.findViewById(R.id.et_order_message)).setText("要M码");
        a.findViewById(R.id.btn_add_cart).performClick();
        final TextView badge = (TextView) a.findViewById(R.id.tv_red_point);
        // The badge reaching 6 shows the add went through and the cart count was refreshed.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "6".equals(badge.getText().toString()));

        // The cart is read back from the server directly; ask() sends the request and returns its
        // reply.
        CsCart.GetSalesCartListResponse cart = ask(CsCart.GetSalesCartListRequest.newBuilder());
        CsCart.SalesCartItem added = null;
        for (CsCart.SalesCartItem line : cart.getItemsList()) {
            // Keeps the last line for item 1001 that carries options, which is the one this test
            // added with a size.
            if (line.getItemId() == 1001 && line.getExtendsCount() > 0) {
                added = line;
            }
        }
        assertEquals(2, added.getQty());
        assertEquals(89.1f, added.getUnitPrice(), 0.001); // the page's offer price
        assertEquals("要M码", added.getNote());
        // Attribute 11 with option 2 is the M size picked above.
        assertEquals(11, added.getExtends(0).getAttr().getAttrId());
        assertEquals(2, added.getExtends(0).getOptions(0).getOptionId());
    }

    @Test
    public void addToCartLoggedOutOpensTheLogin() throws Exception {
        final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                fromFeed(1001, "银座时装 衬衫", 99, false)).setup().get();
        waitUntil(() -> ((FlowLayout) a.findViewById(R.id.fl_size_container)).getChildCount() == 3);
        // The setup left the account logged out, so adding to the cart opens the login instead.
        a.findViewById(R.id.btn_add_cart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addItemToOneOfMyAlbums() throws Exception {
        logIn("13800138000");
        final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                fromFeed(1001, "银座时装 衬衫", 99, false)).setup().get();
        a.findViewById(R.id.btn_add_album).performClick();
        // The album button shows an AlbumListDialog whose list fills from the server, hence the
        // wait for rows.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlbumListDialog);
        final ListView albums = (ListView) dialog.findViewById(R.id.lv_album_list);
        waitUntil(() -> albums.getCount() > 0);
        int spring = -1;
        for (int i = 0; i < albums.getCount(); i++) {
            // Finds the album by its name; if no row matches, spring stays -1.
            if ("春装".equals(albums.getItemAtPosition(i))) {
                spring = i; // album 202
            }
        }
        shadowOf(albums).performItemClick(spring);
        waitUntil(() -> "已添加到图集".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add closes the dialog.
        assertTrue(!dialog.isShowing());

        // Asks the server for the first page of album 202 to check the item was really added.
        CsAlbum.GetAlbumElementListResponse album = ask(CsAlbum.GetAlbumElementListRequest.newBuilder().setAlbumId(202).setPageno(1));
        final List<Long> ids = new ArrayList<>();
        for (CsBase.Item item : album.getItemsList()) {
            ids.add(item.getItemid());
        }
        assertTrue(ids.contains(1001L));
    }
}
