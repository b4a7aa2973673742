/*
 * Reads server state back through the app's own managers. Each helper sends one request with a
 * listener that stores the answer in an AtomicReference, then spins the main looper until that
 * reference is set. A failed request throws an AssertionError from the listener instead of setting
 * anything.
 */
package com.zenmeren.yi.cart;

import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.model.SalesOrderManager;
import com.zenmeren.yi.model.ShopCartManager;
import com.zenmeren.yi.net.RequestNetListener;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import yssproto.CsCart;
import yssproto.CsOrder;

/** Logs in through the app's own login, and reads back what the stub server holds. */
public abstract class CartTestBase extends StubServerTest {

    protected CsCart.GetSalesCartListResponse serverCart() throws Exception {
        AtomicReference<CsCart.GetSalesCartListResponse> cart = new AtomicReference<>();
        ShopCartManager.getInstance(RuntimeEnvironment.getApplication(), null).getShopCartList(listener(cart));
        waitUntil(() -> cart.get() != null);
        return cart.get();
    }

    /**
     * Reads the order detail as the logged-in user. Another account's order goes to onFailure, as
     * OrderDetailPayedActivityTest shows.
     */
    protected CsOrder.GetSalesOrderDetailResponse serverOrder(long orderId) throws Exception {
        AtomicReference<CsOrder.GetSalesOrderDetailResponse> detail = new AtomicReference<>();
        SalesOrderManager.getSalesOrderDetail(orderId, listener(detail));
        waitUntil(() -> detail.get() != null);
        return detail.get();
    }

    /**
     * Success fills the given reference, which ends the caller's waitUntil loop.
     */
    private static <T> RequestNetListener<T> listener(final AtomicReference<T> into) {
        return new RequestNetListener<T>() {
            @Override
            public void onSuccess(T msg) {
                into.set(msg);
            }

            @Override
            public void onFailure() {
                throw new AssertionError("request failed");
            }
        };
    }
}
