/*
 * Drives the cart tab of MainActivity and the standalone ShopCartActivity against the server the
 * test base talks to, and checks what the list shows, the running total, the tab badge and the
 * server's own cart after each tap. Each test logs in, opens a screen, waits for the cart list to
 * reach its row count, and stores that list in the shared field so the row helpers can reach it.
 * In the cart, positions 0 and 3 are warehouse headers and positions 1, 2 and 4 are item lines.
 * The line helper reads the server cart, so waiting on it confirms that a tap was sent, not just
 * drawn.
 */
package com.zenmeren.yi.cart;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.CartOrderActivity;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.ShopCartActivity;
import com.zenmeren.yi.ui.view.NumberCounter;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import yssproto.CsCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopCartFragmentTest extends CartTestBase {

    /**
     * Set by each test before any call to row or warehouseBox, which both read it.
     */
    private ListView list;

    /**
     * Lays out the list before each lookup so that every row exists as a child, since 4000 px is
     * tall enough for the whole cart. getChildAt counts from the first visible row, so subtracting
     * getFirstVisiblePosition turns an adapter position into a child index.
     */
    private View row(int position) {
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Linear scan of the server's cart lines by cart item id, and a missing id fails the test with
     * that id in the message.
     */
    private CsCart.SalesCartItem line(CsCart.GetSalesCartListResponse cart, long id) {
        for (CsCart.SalesCartItem item : cart.getItemsList()) {
            if (item.getCartItemId() == id) {
                return item;
            }
        }
        throw new AssertionError("no cart line " + id);
    }

    @Test
    public void cartTabFollowsChecksAndQuantities() throws Exception {
        logIn("13800138000");
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        // The cart loads asynchronously, so the test waits for the view to exist and for its
        // adapter to hold all five rows (two headers and three items).
        waitUntil(() -> main.findViewById(R.id.cart_lv) != null
                && ((ListView) main.findViewById(R.id.cart_lv)).getCount() == 5);
        list = (ListView) main.findViewById(R.id.cart_lv);
        // The total text view lives on the tab layout two levels above the list, not inside a row.
        View tab = (View) list.getParent().getParent();
        assertEquals("东京仓", text(row(0), R.id.cart_commodity_warehouses_tv));
        assertEquals("银座时装 衬衫", text(row(1), R.id.commodity_titile_tv));
        assertEquals("2", ((NumberCounter) row(2).findViewById(R.id.commodity_nc)).getCurrentNumber() + "");
        assertEquals("首尔仓", text(row(3), R.id.cart_commodity_warehouses_tv));
        assertTrue(warehouseBox(0).isChecked());
        // Everything starts checked: shirt 1 × 99 + lipstick 2 × 139 + the Seoul item 179 = 556,
        // and the badge counts quantities 1 + 2 + 1 = 4.
        assertEquals("合计：¥556.00", text(tab, R.id.cart_total_tv));
        assertEquals("4", text(main, R.id.tv_red_point));

        // uncheck the lipstick (2 × 139)
        ((CheckBox) row(2).findViewById(R.id.commodity_cb)).performClick();
        // 556 − 278 = 278, and the total updates at once, while the server's selection flag is
        // only reached by polling on the next line.
        assertEquals("合计：¥278.00", text(tab, R.id.cart_total_tv));
        waitUntil(() -> !line(serverCart(), 2).getIsSelected());

        // one more shirt: on the server, in the total and on the badge
        ViewGroup counter = (ViewGroup) row(1).findViewById(R.id.commodity_nc);
        // Child 2 of the NumberCounter acts as the plus button here: with the shirt at 2 the total
        // becomes 2 × 99 + 179 = 377 and the badge becomes 5.
        counter.getChildAt(2).performClick();
        waitUntil(() -> text(tab, R.id.cart_total_tv).equals("合计：¥377.00"));
        assertEquals("5", text(main, R.id.tv_red_point));
        assertEquals(2, line(serverCart(), 1).getQty());

        // a warehouse box checks or unchecks its own rows, and shows checked when all of them are
        assertFalse(warehouseBox(0).isChecked());
        assertTrue(warehouseBox(3).isChecked());
        warehouseBox(0).performClick();
        // Ticking the warehouse box re-selects both of its rows: 2 × 99 + 278 + 179 = 655.
        // Unticking it leaves only the Seoul line, 179.
        assertEquals("合计：¥655.00", text(tab, R.id.cart_total_tv));
        assertTrue(warehouseBox(0).isChecked());
        waitUntil(() -> line(serverCart(), 2).getIsSelected());
        warehouseBox(0).performClick();
        assertEquals("合计：¥179.00", text(tab, R.id.cart_total_tv));
        waitUntil(() -> !line(serverCart(), 1).getIsSelected() && !line(serverCart(), 2).getIsSelected());
        assertTrue(line(serverCart(), 3).getIsSelected());
        assertTrue(((CheckBox) row(4).findViewById(R.id.commodity_cb)).isChecked());
        // ticking both rows by hand ticks their warehouse box; unticking one unticks it
        ((CheckBox) row(1).findViewById(R.id.commodity_cb)).performClick();
        ((CheckBox) row(2).findViewById(R.id.commodity_cb)).performClick();
        // Idling the main looper runs whatever the clicks posted before the header box is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(warehouseBox(0).isChecked());
        ((CheckBox) row(2).findViewById(R.id.commodity_cb)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warehouseBox(0).isChecked());

        // a row view reused for another line leaves the line it showed as it was
        list.getAdapter().getView(4, row(1), list);
        assertEquals("合计：¥377.00", text(tab, R.id.cart_total_tv));
    }

    @Test
    public void aRowViewReusedForALineWithASizeShowsTheSize() throws Exception {
        logIn("13800138000");
        // a second eye shadow, in shade 02号, after the one without a size
        ask(CsCart.AddSalesCartItemRequest.newBuilder().setItemId(1005).setQty(1)
                .setAttr(yssproto.CsBase.PairIntInt.newBuilder().setK(12).setV(5)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        waitUntil(() -> main.findViewById(R.id.cart_lv) != null
                && ((ListView) main.findViewById(R.id.cart_lv)).getCount() == 6);
        list = (ListView) main.findViewById(R.id.cart_lv);
        // Builds the view for position 4, the eye shadow without a size, then passes it back as
        // the convertView for position 5. The size field hidden for the first line must be shown
        // again for the second.
        View reused = list.getAdapter().getView(5, list.getAdapter().getView(4, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.commodity_size_tv).getVisibility());
        assertEquals("02号", text(reused, R.id.commodity_size_tv));
    }

    /**
     * The header checkbox of the warehouse row at the given position.
     */
    private CheckBox warehouseBox(int position) {
        return (CheckBox) row(position).findViewById(R.id.cart_commodity_title_cb);
    }

    @Test
    public void shopCartActivitySettlesTheCheckedItems() throws Exception {
        logIn("13800138000");
        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.cart_lv) != null
                && ((ListView) activity.findViewById(R.id.cart_lv)).getCount() == 5);
        list = (ListView) activity.findViewById(R.id.cart_lv);
        ((CheckBox) row(1).findViewById(R.id.commodity_cb)).performClick();
        activity.findViewById(R.id.cart_settle_btn).performClick();
        // The settle button starts CartOrderActivity and does not wait for the server, so the
        // intent is read at once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("qtyCount", 0));
        assertEquals(457f, intent.getFloatExtra("grandTotal", 0), 0.001);
        assertTrue(intent.getSerializableExtra("commoditysBean") instanceof java.util.ArrayList);
    }
}
