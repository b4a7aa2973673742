/*
 * Sends cart requests and keeps the cart badge count in step with the server. Replies that give a
 * total quantity go through postCount, which stores it on the SysApplication passed to getInstance
 * and posts event 36. Adding and changing a quantity use the server's qty count, while loading the
 * list sums the quantities itself; checking items changes no count. The shared instance keeps the
 * last Context and application given to getInstance.
 */
package com.zenmeren.yi.model;

import android.content.Context;
import android.widget.Toast;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.CartCommodityBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.utils.BusEvent;

import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsCart;

/**
 * 购物车：加入、列表、改数量、勾选。购物车数量变化时发 BusEvent 36（数量）。
 */
public class ShopCartManager {

    private static ShopCartManager sInstance;

    private Context mContext;
    private SysApplication mApplication;

    public static synchronized ShopCartManager getInstance(Context context, SysApplication application) {
        if (sInstance == null) {
            sInstance = new ShopCartManager();
        }
        // Both are replaced on every call, so later requests use the caller that asked most
        // recently.
        sInstance.mContext = context;
        sInstance.mApplication = application;
        return sInstance;
    }

    /** 加入购物车，成功后提示并更新角标 */
    public void addToShopCart(CartCommodityBean bean) {
        CsCart.AddSalesCartItemRequest.Builder builder = CsCart.AddSalesCartItemRequest.newBuilder()
                .setItemId(bean.getItemID()).setQty(bean.getQty());
        // Note and attribute are optional: they go into the request only when set on the bean.
        if (bean.getNote() != null) {
            builder.setNote(bean.getNote());
        }
        if (bean.getPairIntInt() != null) {
            builder.setAttr(bean.getPairIntInt());
        }
        // Captured now so the toasts use the Context current when the request was sent, even if
        // getInstance is called with another one before the reply.
        final Context context = mContext;
        NetEngine.postRequest(builder, new INetEngineListener<CsCart.AddSalesCartItemResponse>() {
            @Override
            public void onSuccess(CsCart.AddSalesCartItemResponse response) {
                Toast.makeText(context, R.string.cart_add_success, Toast.LENGTH_SHORT).show();
                postCount(response.getQtyCount());
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The server's error text is appended to the failure message.
                Toast.makeText(context, context.getString(R.string.cart_add_failure) + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 取购物车列表，并按其中商品数量更新角标 */
    public void getShopCartList(final RequestNetListener<CsCart.GetSalesCartListResponse> listener) {
        NetEngine.postRequest(CsCart.GetSalesCartListRequest.newBuilder(), new INetEngineListener<CsCart.GetSalesCartListResponse>() {
            @Override
            public void onSuccess(CsCart.GetSalesCartListResponse response) {
                // The badge counts units, not lines; e.g. two lines with qty 2 and 3 give 5.
                int count = 0;
                for (CsCart.SalesCartItem item : response.getItemsList()) {
                    count += item.getQty();
                }
                // The count is stored and posted before the listener runs, so the caller already
                // sees the new badge value.
                postCount(count);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                listener.onFailure();
            }
        });
    }

    /** 修改购物车中一件商品的数量 */
    public void modifyQty(long cartItemId, int qty, final OperaRequestListener listener) {
        CsCart.ModifySalesCartItemRequest.Builder builder = CsCart.ModifySalesCartItemRequest.newBuilder()
                .setCartItemId(cartItemId).setQty(qty);
        NetEngine.postRequest(builder, new INetEngineListener<CsCart.ModifySalesCartItemResponse>() {
            @Override
            public void onSuccess(CsCart.ModifySalesCartItemResponse response) {
                postCount(response.getQtyCount());
                // The listener must not be null here, in checkItems and in getShopCartList, since
                // each calls it without a check.
                listener.onOperaSuccess();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                listener.onOperaFailure();
            }
        });
    }

    /** 勾选或取消勾选购物车中的商品 */
    public void checkItems(List<Long> cartItemIds, boolean isSelected, final OperaRequestListener listener) {
        CsCart.CheckSalesCartItemRequest.Builder builder = CsCart.CheckSalesCartItemRequest.newBuilder()
                .addAllCartItemIds(cartItemIds).setIsSelected(isSelected);
        NetEngine.postRequest(builder, new INetEngineListener<CsCart.CheckSalesCartItemResponse>() {
            @Override
            public void onSuccess(CsCart.CheckSalesCartItemResponse response) {
                listener.onOperaSuccess();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                listener.onOperaFailure();
            }
        });
    }

    private void postCount(int count) {
        // Skipped when getInstance was given a null application; the event is posted either way.
        if (mApplication != null) {
            mApplication.setQtyCount(count);
        }
        EventBus.getDefault().post(new BusEvent(36, count));
    }
}
