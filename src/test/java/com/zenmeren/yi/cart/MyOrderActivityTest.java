/*
 * Checks the order list screen against seeded server orders. Reached from the Me tab, it pages in
 * one account's five orders by descending id, filters them per state tab, and opens the detail
 * screen from a row. An account without orders sees the empty-state message. Each tab is a
 * fragment tagged with its index, and its list is counted without header and footer rows.
 */
package com.zenmeren.yi.cart;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.MyOrderActivity;
import com.zenmeren.yi.ui.activity.OrderDetailPayedActivity;
import com.zenmeren.yi.ui.view.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends CartTestBase {

    private MyOrderActivity activity;

    /**
     * Fragment tags are the tab index as a string.
     */
    private View tab(int index) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)).getView();
    }

    private RefreshListView list(int index) {
        return (RefreshListView) tab(index).findViewById(R.id.refresh_lv_package);
    }

    private int orders(int index) {
        return rows(list(index));
    }

    @Test
    public void tabsListTheServersOrdersPageByPage() throws Exception {
        logIn("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_me_orders) != null);
        main.findViewById(R.id.tv_me_orders).performClick();
        // The Me tab's orders entry starts MyOrderActivity, and its intent is reused to build that
        // screen.
        Intent fromMe = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), fromMe.getComponent().getClassName());
        activity = Robolectric.buildActivity(MyOrderActivity.class, fromMe).setup().get();
        // three a page: the first page fits on the screen, so the second loads at once
        waitUntil(() -> tab(0) != null && orders(0) == 5);
        // Adapter item ids are order ids, highest first: 5005 in row 0 down to 5001 in row 4.
        assertEquals(5005L, list(0).getAdapter().getItemId(0));
        assertEquals(5001L, list(0).getAdapter().getItemId(4));

        activity.findViewById(R.id.rb_my_order_wait_pay).performClick();
        waitUntil(() -> tab(1) != null && orders(1) == 1);
        RefreshListView pending = list(1);
        // Laying the list out on a tall area creates its row views; before layout, getChildAt has
        // nothing to return.
        pending.layout(0, 0, 480, 4000);
        // Header views come first among the children, so the first order row follows them.
        View row = pending.getChildAt(pending.getHeaderViewsCount());
        assertEquals("订单号：SO202611100003", ((TextView) row.findViewById(R.id.my_order_no_tv)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.my_order_state_tv)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailPayedActivity.class.getName(), detail.getComponent().getClassName());
        // The order id travels under the extra named bean, the same key
        // OrderDetailPayedActivityTest uses to open the detail screen.
        assertEquals(5003L, detail.getLongExtra("bean", 0));

        activity.findViewById(R.id.rb_my_order_payed).performClick();
        waitUntil(() -> tab(2) != null && orders(2) == 3);
    }

    @Test
    public void anEmptyTabSaysThereAreNoOrders() throws Exception {
        logIn("13900139000");
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitUntil(() -> tab(0) != null && orders(0) == 0);
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.noLayout).getVisibility());
        assertEquals("您还没有订单", ((TextView) tab(0).findViewById(R.id.infoTv)).getText().toString());
    }
}
