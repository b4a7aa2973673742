/*
 * Checks two server-side rules for gift cards: a paid order cannot have its pay method changed,
 * and a user sees only their own cart and orders. Both tests run after the base class has logged
 * the demo account in; the second logs in again as a different phone number.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class GiftCardRulesTest extends GiftCardTestBase {

    @Test
    public void paidOrderKeepsItsPayMethod() throws Exception {
        // Order 9005 is one the stub lists as already paid; the intent starts the page with the
        // current method set.
        Intent intent = new Intent().putExtra("payment", "wxap").putExtra("giftCardOrderId", 9005);
        CardOrderPaymentActivity payment = Robolectric.buildActivity(CardOrderPaymentActivity.class, intent).setup().get();
        payment.findViewById(R.id.card_order_payment_alipay_layout).performClick();
        payment.findViewById(R.id.card_order_payment_confirm_btn).performClick();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The loading dialog closing marks the server's reply; the page must then stay open and
        // set no result, since the change was refused.
        waitUntil(() -> !loading.isShowing());
        assertFalse(payment.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(payment).getResultIntent());
    }

    @Test
    public void eachUserSeesOnlyTheirOwnCardsAndOrders() throws Exception {
        // Replaces the login done in the base class's @Before, so everything below is seen as the
        // second account.
        logIn("13900139000");
        ShopCartForCardActivity cart = Robolectric.buildActivity(ShopCartForCardActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) cart.findViewById(R.id.card_cart_list_layout)).getChildAt(0);
        // The adapter is set asynchronously, so both its presence and its single row are waited
        // for.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("¥200.00", ((TextView) cart.findViewById(R.id.card_cart_grandtotal_tv)).getText().toString());

        // Order 9001 belongs to the first account, so opening it as the second one must be refused
        // with a not-found toast.
        Intent intent = new Intent().putExtra("gift_card_order_id", 9001).putExtra("gift_card_order_type", 4120)
                .putExtra("gift_card_order_state", 4121);
        Robolectric.buildActivity(CardOrderDetailActivity.class, intent).setup();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
