/*
 * Opens the payment confirmation screen for the demo account's unpaid order with hand-written
 * extras, presses confirm, and reads the outcome from bus events of type 83. PayTask's static
 * result status decides whether that outcome is paid. tearDown unregisters the collector and
 * resets the status, so each test starts from the unpaid answer unless it sets another status
 * first.
 */
package com.zenmeren.yi.cart;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.ConfirmPaymentActivity;
import com.zenmeren.yi.utils.BusEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmPaymentActivityTest extends CartTestBase {

    /**
     * An EventBus subscriber that greenrobot EventBus finds by its public onEvent method name. It
     * keeps type 83 events in arrival order and drops the rest.
     */
    public static class PayResults {
        public final ArrayList<BusEvent> events = new ArrayList<>();

        public void onEvent(BusEvent event) {
            if (event.getType() == 83) {
                events.add(event);
            }
        }
    }

    /**
     * JUnit creates a new test object for each test, so each test starts with an empty event list.
     */
    private final PayResults results = new PayResults();

    @After
    public void tearDown() {
        // The default bus is process-wide, so without unregistering, a finished test's collector
        // would keep receiving events.
        EventBus.getDefault().unregister(results);
        PayTask.sResultStatus = "6001";
    }

    /** The extras CartOrderActivity gives, for the demo account's unpaid order 5003. */
    private ConfirmPaymentActivity open(int payType) throws Exception {
        logIn("13800138000");
        EventBus.getDefault().register(results);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPaymentActivity.class);
        intent.putExtra("orderNumber", "SO202611100003");
        intent.putExtra("orderId", 5003L);
        intent.putExtra("payType", payType);
        intent.putExtra("purchaseScheme", 1);
        // shippingScheme 2 is what the first test sees shown as 合并发货.
        intent.putExtra("shippingScheme", 2);
        intent.putExtra("balance", 0f);
        intent.putExtra("fee", "");
        intent.putExtra("commodityCount", 1);
        intent.putExtra("subTotal", 259f);
        // With no balance used, the grand total of 259 is shown as ¥259.00 to pay.
        intent.putExtra("grandTotal", 259f);
        intent.putExtra("isUseBalance", false);
        intent.putExtra("shippingList", new ArrayList<>());
        return Robolectric.buildActivity(ConfirmPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void payingAsksForPayInfoAndTheOrderStaysUnpaid() throws Exception {
        ConfirmPaymentActivity activity = open(1);
        assertEquals("SO202611100003", text(activity, R.id.payment_orderid_tv));
        assertEquals("合并发货", text(activity, R.id.payment_delivery_tv));
        assertEquals("支付宝", text(activity, R.id.payment_paytype_tv));
        assertEquals("¥259.00", text(activity, R.id.payment_need_pay_tv));

        activity.findViewById(R.id.payment_confirm_btn).performClick();
        waitUntil(() -> !results.events.isEmpty());
        // The event's boolean carries the paid result. It is false with the reset status, and the
        // server order stays in state 1.
        assertFalse(results.events.get(0).getBooleanParam());
        assertEquals("支付未完成，订单仍待支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverOrder(5003).getOrder().getState());

        // leaving asks first, then hands back 4115 with isCancelPay
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back does not finish the screen by itself. getLatestDialog returns the dialog that back
        // raised, and its negative button is the one that leaves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单尚未支付，确定要离开吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(4115, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isCancelPay", false));
    }

    @Test
    public void weChatPayIsUnpaidToo() throws Exception {
        ConfirmPaymentActivity activity = open(2);
        assertEquals("微信支付", text(activity, R.id.payment_paytype_tv));
        activity.findViewById(R.id.payment_confirm_btn).performClick();
        waitUntil(() -> !results.events.isEmpty());
        assertFalse(results.events.get(0).getBooleanParam());
    }

    @Test
    public void aPaidAnswerFromTheBillingStandInComesBackAsPaid() throws Exception {
        // This is set before the screen opens; with 9000, the event parameter must come back true.
        PayTask.sResultStatus = "9000";
        ConfirmPaymentActivity activity = open(1);
        activity.findViewById(R.id.payment_confirm_btn).performClick();
        waitUntil(() -> !results.events.isEmpty());
        assertTrue(results.events.get(0).getBooleanParam());
    }
}
