/*
 * Checks the gift-card cart and its checkout against the local server: row contents, the grand
 * total as rows are ticked and counts changed, select-all reloads, deletion with a confirm dialog,
 * and then paying for an order. openCart builds a fresh cart and waits until the list holds the
 * given number of rows, or until the empty layout shows when that number is zero. The checkout
 * test registers this class on EventBus and records each event type in events. The @After method
 * unregisters it and resets PayTask.sResultStatus, so the paid status set in the checkout test
 * does not carry into later tests.
 */
package com.zenmeren.yi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.GiftCardOrderManager;
import com.zenmeren.yi.ui.view.CustomDialog;
import com.zenmeren.yi.utils.BusEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopCartForCardActivityTest extends GiftCardTestBase {

    /**
     * Event types received while registered; the checkout test waits on and asserts against these.
     */
    private final List<Integer> events = new ArrayList<>();
    private ShopCartForCardActivity cart;
    private ListView list;

    /**
     * EventBus calls this on the main thread for each BusEvent while the test is registered.
     */
    public void onEventMainThread(BusEvent event) {
        events.add(event.getType());
    }

    @After
    public void unpaid() {
        PayTask.sResultStatus = "6001";
        // Only the checkout test registers, so the check keeps other tests from unregistering an
        // object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void openCart(int rows) throws Exception {
        cart = Robolectric.buildActivity(ShopCartForCardActivity.class).setup().get();
        // The list has no id of its own and is taken as the first child of its layout.
        list = (ListView) ((android.view.ViewGroup) cart.findViewById(R.id.card_cart_list_layout)).getChildAt(0);
        // For zero rows the visible empty layout is the signal; otherwise the adapter must exist
        // and hold exactly that many rows.
        waitUntil(() -> rows == 0 ? cart.findViewById(R.id.card_cart_empty_layout).getVisibility() == View.VISIBLE
                : list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // Populating makes getChildAt return bound rows.
        shadowOf(list).populateItems();
    }

    @Test
    public void cartShowsChecksCountsAndDeletesCards() throws Exception {
        openCart(2);
        View row = list.getChildAt(0);
        assertEquals("¥50", text(row, R.id.card_item_price_tv));
        assertEquals("王小明", text(row, R.id.card_item_addressee_name_tv));
        assertEquals("xiaoming@zenmeren.com", text(row, R.id.card_item_mail_tv));
        assertEquals("生日快乐", text(row, R.id.card_item_message_tv));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.card_item_img_iv))
                .startsWith("http://127.0.0.1:" + server.getPort() + "/card_template/birthday.jpg!small9"));
        // ¥200.00 is 2 × 50 for the first row plus 1 × 100 for the second, both checked.
        assertEquals("¥200.00", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));

        // unchecking the first row takes its 2 × 50 off; a count change on it leaves the total alone
        row.findViewById(R.id.card_item_select_cb).performClick();
        assertEquals("¥100.00", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));
        // Unchecking any row clears 全选.
        assertFalse(((android.widget.CheckBox) cart.findViewById(R.id.card_cart_all_select_cb)).isChecked());
        row.findViewById(R.id.number_counter2_plus_btn).performClick();
        // The total is still 100, but after a count change it is shown without decimals, as ¥100.
        assertEquals("¥100", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));
        // the second row (checked) goes from 1 to 2
        list.getChildAt(1).findViewById(R.id.number_counter2_plus_btn).performClick();
        // The checked second row goes from 1 × 100 to 2 × 100, so ¥200.
        assertEquals("¥200", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));

        // select all reloads the cart from the server: 3 × 50 + 2 × 100
        cart.findViewById(R.id.card_cart_all_select_cb).performClick();
        waitUntil(() -> text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv).equals("¥350.00"));
        // a row unchecked then takes its 3 × 50 off the reloaded total, and ticking it puts it back
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.card_item_select_cb).performClick();
        assertEquals("¥200.00", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));
        list.getChildAt(0).findViewById(R.id.card_item_select_cb).performClick();
        assertEquals("¥350.00", text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv));

        cart.findViewById(R.id.card_cart_TOU_layout).performClick();
        // The terms row opens CardTOUActivity.
        assertEquals(CardTOUActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // deleting asks first; the reload ticks every row, and 全选 and 结算 with them
        cart.findViewById(R.id.card_cart_all_select_cb).performClick();
        // Unticking everything gives ¥0.00 and disables 结算.
        waitUntil(() -> text(cart.getWindow().getDecorView(), R.id.card_cart_grandtotal_tv).equals("¥0.00"));
        assertFalse(cart.findViewById(R.id.card_cart_account_btn).isEnabled());
        // Deletes the top row twice; left is the row count expected after each deletion, 1 and
        // then 0.
        for (int left = 1; left >= 0; left--) {
            shadowOf(list).populateItems();
            list.getChildAt(0).findViewById(R.id.card_item_delete_iv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CustomDialog);
            // The delete only goes ahead once the dialog's positive button is pressed.
            dialog.findViewById(R.id.btn_dialog_positive).performClick();
            // A final copy of left so the lambda can read it.
            final int rows = left;
            waitUntil(() -> rows == 0 ? cart.findViewById(R.id.card_cart_empty_layout).getVisibility() == View.VISIBLE
                    : list.getAdapter().getCount() == rows);
            assertTrue(((android.widget.CheckBox) cart.findViewById(R.id.card_cart_all_select_cb)).isChecked());
            assertTrue(cart.findViewById(R.id.card_cart_account_btn).isEnabled());
        }
        // With the cart empty the content layout is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.card_cart_content_layout).getVisibility());
    }

    @Test
    public void checkoutCreatesAnUnpaidOrderAndOnlyAPaidOneShowsSuccess() throws Exception {
        // Registered before the cart opens so events from the whole checkout are recorded.
        EventBus.getDefault().register(this);
        openCart(2);
        cart.findViewById(R.id.card_cart_account_btn).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        CardCartOderActivity order = Robolectric.buildActivity(CardCartOderActivity.class, intent).setup().get();
        // The order screen must total ¥200, the same as both cart rows.
        waitUntil(() -> text(order.getWindow().getDecorView(), R.id.card_order_total_tv).equals("¥200"));

        order.findViewById(R.id.card_order_pay_btn).performClick();
        waitUntil(() -> "支付未完成，订单仍待支付".equals(ShadowToast.getTextOfLatestToast()));
        // An unfinished payment starts no next screen.
        assertEquals(null, shadowOf(order).getNextStartedActivity());
        // the order is on the server, unpaid, and the cards left the cart
        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, 1, 1, 0);
        // Waits for event type 81 before reading mGiftcarditemsList01.
        waitUntil(() -> events.contains(81));
        CsCard.GiftCardOrderItem created = GiftCardOrderManager.getInstance().mGiftcarditemsList01.get(0);
        assertEquals(200, created.getGrandTotal());
        // The created order totals 200 and has status 1 while still unpaid.
        assertEquals(1, created.getStatus());
        // The cart must now be empty: the ordered cards have left it.
        openCart(0);

        // only here, in test code, does the billing stand-in answer paid
        PayTask.sResultStatus = "9000";
        order.findViewById(R.id.card_order_pay_btn).performClick();
        // peek waits without taking the intent, so getNextStartedActivity can take it next.
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(CardPaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The paid order's number is stored on the application and shown on the success screen.
        assertEquals(created.getOrderNumber(), ((SysApplication) order.getApplication()).getGiftCardOrderNo());
        CardPaymentSuccessActivity success = Robolectric.buildActivity(CardPaymentSuccessActivity.class, next).setup().get();
        assertEquals(created.getOrderNumber(), text(success.getWindow().getDecorView(), R.id.card_payment_order_no_tv));
        // 返回首页: the main screen's home tab, with the gift-card screens closed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the 我 tab first means the later rb_home check proves the home button
        // changed tabs.
        main.findViewById(R.id.rb_me).performClick();
        success.findViewById(R.id.card_payment_go_home_btn).performClick();
        // Going home posts event type 42, closes all three gift-card screens, and leaves the main
        // screen open.
        assertTrue(events.contains(42));
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertTrue(cart.isFinishing() && order.isFinishing() && success.isFinishing());
        assertFalse(main.isFinishing());

        // A second success screen from the same intent checks the back key: it finishes and
        // reopens the cart.
        CardPaymentSuccessActivity again = Robolectric.buildActivity(CardPaymentSuccessActivity.class, next).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(ShopCartForCardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
