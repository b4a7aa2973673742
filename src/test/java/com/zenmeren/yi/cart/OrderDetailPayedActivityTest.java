/*
 * Opens the order detail screen with only an order id and checks it against the stub server's
 * seeded orders. One test checks a paid order's header, totals, per-state item counts and folding
 * item list. Another cancels an order through the screen and reads the new states back. A third
 * checks that the server refuses an order owned by another account.
 */
package com.zenmeren.yi.cart;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.OrderDetailPayedActivity;

import com.zenmeren.yi.model.SalesOrderManager;
import com.zenmeren.yi.net.RequestNetListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import yssproto.CsOrder;

import static org.junit.Assert.assertEquals;

public class OrderDetailPayedActivityTest extends CartTestBase {

    /**
     * The screen gets only the id, under the extra bean, and loads the rest from the server, so
     * callers log in first.
     */
    private OrderDetailPayedActivity open(long orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailPayedActivity.class);
        intent.putExtra("bean", orderId);
        return Robolectric.buildActivity(OrderDetailPayedActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePaidOrderUnderItsStateTabs() throws Exception {
        logIn("13800138000");
        OrderDetailPayedActivity activity = open(5001);
        // The parcel label is filled only after the detail answer arrives, so it marks the screen
        // as loaded.
        waitUntil(() -> text(activity, R.id.percelTv).startsWith("已入包裹"));
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        assertEquals("订单号：SO202611010001", text(activity, R.id.idTv));
        assertEquals("已支付", text(activity, R.id.tv_center));
        assertEquals("总额：¥1441.00", text(activity, R.id.priceTv));
        assertEquals("商品数量：9", text(activity, R.id.countTv));
        // The per-state counts 5 + 2 + 1 + 1 add up to the 9 shown as 商品数量.
        assertEquals("已入包裹(5)", text(activity, R.id.percelTv));
        assertEquals("待发货(2)", text(activity, R.id.toSendTv));
        assertEquals("已发货(1)", text(activity, R.id.sendedTv));
        assertEquals("其他(1)", text(activity, R.id.otherTv));
        assertEquals("支付宝", text(activity, R.id.payment_type_tv));
        assertEquals("上海市南京西路1号", text(activity, R.id.ad_address_tv));
        assertEquals("¥30.00", text(activity, R.id.shipping_fee_tv));
        assertEquals("东京仓", text(activity, R.id.shipping_warehouse_tv));

        // four parcelled items: three shown, then the rest unfolds and folds again
        assertEquals(3, rows(list));
        // When folded, the label counts the hidden rows, 4 − 3 = 1; when unfolded, it gives the
        // total.
        assertEquals("还有1项", text(activity, R.id.itemCountTv));
        activity.findViewById(R.id.shrinkLayout).performClick();
        assertEquals(4, rows(list));
        assertEquals("共4项", text(activity, R.id.itemCountTv));
        activity.findViewById(R.id.shrinkLayout).performClick();
        assertEquals(3, rows(list));

        // The awaiting-dispatch tab lists only its own rows. With one row, fewer than the three
        // shown when folded, the fold control is hidden.
        activity.findViewById(R.id.toSendTv).performClick();
        assertEquals(1, rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.shrinkLayout).getVisibility());
    }

    @Test
    public void cancellingCancelsOnTheServer() throws Exception {
        logIn("13800138000");
        OrderDetailPayedActivity activity = open(5005);
        waitUntil(() -> text(activity, R.id.otherTv).equals("其他(1)"));
        // Called directly on the screen rather than through a click. Afterwards the screen reads
        // 等待取消, and the server records order state 3 and item state 8.
        activity.changeOrderState();
        waitUntil(() -> text(activity, R.id.tv_center).equals("等待取消"));
        assertEquals(3, serverOrder(5005).getOrder().getState());
        assertEquals(8, serverOrder(5005).getOrderItems(0).getState());
        // Freshly opened screens reload from the server: 5005 now reads 已取消 while 5003 still reads
        // 待支付, so only the cancelled order changed.
        OrderDetailPayedActivity cancelled = open(5005);
        waitUntil(() -> text(cancelled, R.id.tv_center).equals("已取消"));
        OrderDetailPayedActivity unpaid = open(5003);
        waitUntil(() -> text(unpaid, R.id.tv_center).equals("待支付"));

        // a second cancel is refused
        activity.changeOrderState();
        waitUntil(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherUsersOrderIsRefused() throws Exception {
        logIn("13900139000");
        AtomicBoolean refused = new AtomicBoolean();
        // Asked through the manager directly to see the raw outcome; an answer with data fails the
        // test at once.
        SalesOrderManager.getSalesOrderDetail(5001, new RequestNetListener<CsOrder.GetSalesOrderDetailResponse>() {
            @Override
            public void onSuccess(CsOrder.GetSalesOrderDetailResponse msg) {
                throw new AssertionError("another user's order was answered");
            }

            @Override
            public void onFailure() {
                refused.set(true);
            }
        });
        waitUntil(refused::get);
    }
}
