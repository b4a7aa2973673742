/*
 * Covers the gift card order list and its detail page: paging more orders in on the wait-pay and
 * all tabs, the paid tab's detail with its items, the error shown and the refresh header reset
 * when the server is down, and changing a waiting order's pay method through the payment page so
 * the server keeps it. The list's contents are read from the GiftCardOrderManager singleton's
 * list, which the activity fills; the test turns it into a space-separated string of order ids to
 * compare.
 */
package com.zenmeren.yi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.GiftCardOrderManager;
import com.zenmeren.yi.ui.adapter.RechargeOrderAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import yssproto.CsCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGiftCardOrderActivityTest extends GiftCardTestBase {

    private MyGiftCardOrderActivity activity;
    private RefreshListView list;

    private List<CsCard.GiftCardOrderItem> orders() {
        // The activity fills this shared list in the singleton, so it outlives each activity.
        return GiftCardOrderManager.getInstance().mGiftcarditemsList01;
    }

    private String numbers() {
        StringBuilder sb = new StringBuilder();
        for (CsCard.GiftCardOrderItem order : orders()) {
            sb.append(order.getGiftCardOrderId()).append(' ');
        }
        // Ids are joined with a trailing space that trim removes; an empty list gives an empty
        // string.
        return sb.toString().trim();
    }

    private void openOrders() throws Exception {
        // Emptied first so that orders left by an earlier test cannot match the wait below.
        orders().clear();
        activity = Robolectric.buildActivity(MyGiftCardOrderActivity.class).setup().get();
        list = (RefreshListView) activity.findViewById(R.id.rfl_in_gift_card_order_list);
        // The first page of the wait-pay tab starts with orders 9004, 9003, 9002.
        waitUntil(() -> list.getAdapter() != null && numbers().startsWith("9004 9003 9002"));
    }

    private <T extends Activity> T open(Class<T> cls, Activity from) {
        // Takes, and so removes, the next started activity, checks its class and builds it from
        // that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void tabsPageOrdersAndOpenTheirDetail() throws Exception {
        openOrders();
        // load more from the bottom of the wait-pay tab
        list.layout(0, 0, 480, 4000);
        // The selection only takes effect on a layout pass, so the list is laid out before and
        // after it to bring the last row into view, which loads the next page.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 4000);
        // One more wait-pay order arrives: 9001 appended after the first page.
        waitUntil(() -> numbers().equals("9004 9003 9002 9001"));

        activity.findViewById(R.id.rb_all_order).performClick();
        waitUntil(() -> numbers().startsWith("9007 9006 9005"));
        list.layout(0, 0, 480, 4000);
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 4000);
        // The all tab pages the same way: 9007 to 9005, then 9004 to 9002.
        waitUntil(() -> numbers().equals("9007 9006 9005 9004 9003 9002"));

        activity.findViewById(R.id.rb_payed).performClick();
        waitUntil(() -> numbers().equals("9006 9005"));
        // Rows are not created until the shadow populates them, so getChildAt below would find
        // nothing without it.
        shadowOf(list).populateItems();
        assertEquals("订单号：RC20261125001", ((TextView) list.getChildAt(0).findViewById(R.id.gift_card_order_no_tv)).getText().toString());
        shadowOf(list).performItemClick(0);
        CardOrderDetailActivity detail = open(CardOrderDetailActivity.class, activity);
        assertEquals("充值订单", text(detail, R.id.card_order_detail_type_tv));
        assertEquals("已付款", text(detail, R.id.card_order_detail_state_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.card_order_detail_change_tv).getVisibility());
        ListView items = (ListView) detail.findViewById(R.id.card_order_detail_lv);
        // The detail's adapter is replaced once the server replies; a recharge order shows a
        // RechargeOrderAdapter with two rows.
        waitUntil(() -> items.getAdapter() instanceof RechargeOrderAdapter && items.getAdapter().getCount() == 2);
        assertEquals("¥80", text(detail, R.id.card_order_detail_total_tv));
        shadowOf(items).populateItems();
        assertEquals("拆分包裹", ((TextView) items.getChildAt(1).findViewById(R.id.recharge_order_detail_type_tv)).getText().toString());
        assertEquals("¥30", ((TextView) items.getChildAt(1).findViewById(R.id.recharge_order_detail_need_pay_tv)).getText().toString());

        // With the server stopped, the canceled tab's request fails and must show an error-type
        // dialog.
        server.stop();
        activity.findViewById(R.id.rb_cancled).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        // The header's top padding before the refresh is kept so its return can be detected.
        int top = list.getPaddingTop();
        list.autoRefresh();
        waitUntil(() -> list.getPaddingTop() == top);                          // the failed refresh closes its header
    }

    @Test
    public void waitingOrderChangesItsPayMethodOnTheServer() throws Exception {
        openOrders();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        CardOrderDetailActivity detail = open(CardOrderDetailActivity.class, activity);
        assertEquals("待付款", text(detail, R.id.card_order_detail_state_tv));
        waitUntil(() -> text(detail, R.id.card_order_detail_payment_tv).equals("支付宝"));
        assertEquals("礼品卡订单", text(detail, R.id.card_order_detail_type_tv));

        detail.findViewById(R.id.card_order_detail_payment_layout).performClick();
        // Peeked, not taken, so the same intent stays queued for open() and is also at hand to
        // feed the result back.
        Intent intent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        CardOrderPaymentActivity payment = open(CardOrderPaymentActivity.class, detail);
        payment.findViewById(R.id.card_order_payment_wechat_layout).performClick();
        payment.findViewById(R.id.card_order_payment_confirm_btn).performClick();
        waitUntil(payment::isFinishing);
        // The payment page finishes with result code 4118 once the server accepts the new method.
        assertEquals(4118, shadowOf(payment).getResultCode());
        // The two activities were built separately, so the payment's result is handed to the
        // detail by hand.
        shadowOf(detail).receiveResult(intent, 4118, shadowOf(payment).getResultIntent());
        assertEquals("微信支付", text(detail, R.id.card_order_detail_payment_tv));

        // the server keeps the new method
        Intent again = new Intent(activity, CardOrderDetailActivity.class);
        // Order 9004 with state 4121 reopens the same order from scratch, so the method shown
        // comes from the server.
        again.putExtra("gift_card_order_id", 9004);
        again.putExtra("gift_card_order_state", 4121);
        CardOrderDetailActivity reopened = Robolectric.buildActivity(CardOrderDetailActivity.class, again).setup().get();
        waitUntil(() -> text(reopened, R.id.card_order_detail_no_tv).equals("订单号：GC20261204001"));
        assertEquals("微信支付", text(reopened, R.id.card_order_detail_payment_tv));
        assertTrue(payment.isFinishing());
    }
}
