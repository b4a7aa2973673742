/*
 * Opens a merchant page from the feed's own tap intent, then checks its header, its item grid, a
 * tap into an item, and the follow toggle. A fresh feed row after the follow shows the change is
 * also in the feed's data. A second test opens an id the server does not know and expects an error
 * dialog.
 */
package com.zenmeren.yi.home;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;

public class MerchantDetailTest extends HomeTestBase {

    @Test
    public void merchantPageShowsItsItemsAndFollows() throws Exception {
        logIn();
        openFeed();
        row(1).findViewById(R.id.iv_for_home_lv_item_02_store).performClick();
        // Building the activity from the recorded intent gives it the merchantId extra exactly as
        // the feed sent it.
        MerChantDetailActivity02 page = Robolectric.buildActivity(MerChantDetailActivity02.class, nextStarted()).setup().get();
        View root = page.getWindow().getDecorView();
        GridView grid = (GridView) page.findViewById(R.id.gv_merchant_items);
        // The grid gets its adapter only after the merchant's details arrive, so the assertions
        // below wait on that.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals("原宿美妆", text(root, R.id.tv_merchant_title));
        assertEquals("原宿人气美妆集合店", text(root, R.id.tv_merchant_desc));
        assertEquals("关注 14", button(root, R.id.lfb_merchant_follow));
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // Position 1 in the grid is the merchant's second of two items; tapping it sends only the
        // item id 1004.
        assertEquals("面霜", text(cell, R.id.tv_prduct_name));

        cell.findViewById(R.id.img_item_product).performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1004, product.getLongExtra(ProductDetailActivity.ITEM_ID, 0));

        tap(root, R.id.lfb_merchant_follow);
        waitUntil(() -> button(root, R.id.lfb_merchant_follow).equals("取消关注 15"));
        // The feed adapter still exists after the merchant page opens, and a fresh row from it
        // must show the new count 15.
        assertEquals("取消关注 15", button(row(1), R.id.lfb_in_home_lv_item_02)); // the feed follows
        tap(root, R.id.lfb_merchant_follow);
        waitUntil(() -> button(root, R.id.lfb_merchant_follow).equals("关注 14"));
    }

    @Test
    public void unknownMerchantShowsTheServersError() throws Exception {
        // Merchant id 999 is unknown to the server, so the only sign of the failure is the latest
        // dialog being a SweetAlertDialog of ERROR_TYPE.
        Intent intent = new Intent().putExtra("merchantId", 999L);
        Robolectric.buildActivity(MerChantDetailActivity02.class, intent).setup();
        waitUntil(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.ERROR_TYPE;
        });
    }
}
