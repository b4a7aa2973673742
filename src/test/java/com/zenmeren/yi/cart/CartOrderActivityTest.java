/*
 * Drives the order-placing screen against the stub server in three ways: from the cart's settle
 * button, from hand-built group-buy extras, and with a cart line the server does not hold. A
 * successful submit is checked through the for-result intent that opens ConfirmPaymentActivity,
 * then by reading the created order and the remaining cart back from the server. A failed submit
 * must re-enable the submit button, show a toast and start no payment screen.
 */
package com.zenmeren.yi.cart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.ui.activity.CartOrderActivity;
import com.zenmeren.yi.ui.activity.ConfirmPaymentActivity;
import com.zenmeren.yi.ui.activity.ShopCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import yssproto.CsBase;
import yssproto.CsCart;
import yssproto.CsOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartOrderActivityTest extends CartTestBase {

    /**
     * Opens the order screen with the given intent, selects the given payment button and submits.
     * Once a for-result intent is queued, it checks that the intent targets ConfirmPaymentActivity
     * and returns it.
     */
    private Intent submit(Intent intent, int payButton) throws Exception {
        CartOrderActivity activity = Robolectric.buildActivity(CartOrderActivity.class, intent).setup().get();
        activity.findViewById(payButton).performClick();
        activity.findViewById(R.id.cart_order_submit_btn).performClick();
        // peek leaves the intent queued, so the get call below still finds it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void ordersWhatTheCartSettles() throws Exception {
        logIn("13800138000");
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // The null check waits until the list view exists. getCount includes header and footer
        // views, unlike rows().
        waitUntil(() -> cart.findViewById(R.id.cart_lv) != null && ((ListView) cart.findViewById(R.id.cart_lv)).getCount() == 5);
        cart.findViewById(R.id.cart_settle_btn).performClick();
        // The settle button's intent is reused unchanged to open the order screen.
        Intent order = shadowOf(cart).getNextStartedActivity();

        Intent pay = submit(order, R.id.cart_order_wechat_rb);
        // WeChat maps to payType 2 here; Alipay gives 1 in the group-buy test.
        assertEquals(2, pay.getIntExtra("payType", 0));
        assertEquals(556f, pay.getFloatExtra("grandTotal", 0), 0.001);
        assertEquals(4, pay.getIntExtra("commodityCount", 0));
        CsOrder.GetSalesOrderDetailResponse detail = serverOrder(pay.getLongExtra("orderId", 0));
        assertEquals(pay.getStringExtra("orderNumber"), detail.getOrder().getOrderNumber());
        // State 1 is the same state ConfirmPaymentActivityTest expects for an unpaid order. Three
        // order lines plus an empty cart afterwards show that every settled line was ordered and
        // taken out of the cart.
        assertEquals(1, detail.getOrder().getState());
        assertEquals(3, detail.getOrderItemsCount());
        assertEquals(0, serverCart().getItemsCount());
    }

    @Test
    public void ordersAGroupBuy() throws Exception {
        logIn("13800138000");
        // the extras AttendCrowdActivity gives: a warehouse entry, then the item entry
        CommoditysBean warehouse = new CommoditysBean();
        // The first bean carries only the warehouse list; the second carries the single cart line
        // for warehouse 1 plus the crowd id.
        warehouse.setWarehouses(Collections.singletonList(CsBase.Warehouse.newBuilder().setWarehouseId(1).setName("东京仓").build()));
        CommoditysBean item = new CommoditysBean();
        item.setSalesCartItems(new ArrayList<>(Collections.singletonList(CsCart.SalesCartItem.newBuilder()
                .setItemId(1004).setTitle("原宿美妆 面霜").setSubtitle("原宿美妆 面霜").setWarehouseId(1)
                .setCartItemId(12334).setQty(2).setUnitPrice(120.5f).build())));
        item.crowdId = 77;
        ArrayList<CommoditysBean> beans = new ArrayList<>();
        beans.add(warehouse);
        beans.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commoditysBean", beans);
        // 241 equals qty 2 × unit price 120.5, and the server order's grand total must match it.
        intent.putExtra("grandTotal", 241f);
        intent.putExtra("qtyCount", 2);
        intent.putExtras(bundle);
        intent.putExtra("flag_from_crowd", true);

        Intent pay = submit(intent, R.id.cart_order_ali_rb);
        assertTrue(pay.getBooleanExtra(ConfirmPaymentActivity.IS_CROWD_ORDER, false));
        assertEquals(1, pay.getIntExtra("payType", 0));
        CsOrder.GetSalesOrderDetailResponse detail = serverOrder(pay.getLongExtra("orderId", 0));
        assertTrue(detail.getOrder().getIsCrowd());
        assertEquals(77, detail.getCrowd().getCrowdId());
        assertEquals(241f, detail.getOrder().getGrandTotal(), 0.001);
        // Three items remain in the server cart afterwards, whereas settling the cart leaves none.
        assertEquals(3, serverCart().getItemsCount());
    }

    @Test
    public void aFailedOrderSaysWhyAndAllowsAnotherTry() throws Exception {
        logIn("13800138000");
        CommoditysBean warehouse = new CommoditysBean();
        warehouse.setWarehouses(Collections.singletonList(CsBase.Warehouse.getDefaultInstance()));
        CommoditysBean item = new CommoditysBean();
        // a line that is no longer in the cart
        item.setSalesCartItems(Collections.singletonList(CsCart.SalesCartItem.newBuilder().setItemId(1001).setCartItemId(999).setQty(1).build()));
        ArrayList<CommoditysBean> beans = new ArrayList<>();
        beans.add(warehouse);
        beans.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartOrderActivity.class);
        // Here the list goes straight in as a serializable extra, without a Bundle; both ways set
        // the same extra.
        intent.putExtra("commoditysBean", beans);
        CartOrderActivity activity = Robolectric.buildActivity(CartOrderActivity.class, intent).setup().get();
        activity.findViewById(R.id.cart_order_submit_btn).performClick();
        // The submit button being enabled again marks that the failure answer has been handled.
        waitUntil(() -> activity.findViewById(R.id.cart_order_submit_btn).isEnabled());
        assertEquals("下单失败：购物车中没有该商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
    }
}
