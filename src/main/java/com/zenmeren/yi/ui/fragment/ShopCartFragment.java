/*
 * Shows the cart as one flat list in which each warehouse has a title row followed by its items,
 * built by showCart from the server answer. Next to the adapter beans, the fragment keeps per-row
 * warehouses, per-row items and the selection last sent to the server, all keyed by row. Checkbox
 * changes are compared with that selection and sent, and quantity changes are sent per row. The
 * total always comes from mChecked and mRowItems.
 */
package com.zenmeren.yi.ui.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.ShopCartManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.ui.activity.CartOrderActivity;
import com.zenmeren.yi.ui.adapter.CommodityAdapter;
import com.zenmeren.yi.ui.view.NumberCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsCart;

/**
 * 购物车 tab，也是 ShopCartActivity 的内容：按仓库分组列出购物车（CommodityAdapter），
 * 勾选、改数量，合计跟着变，结算进入 CartOrderActivity。
 * CommodityAdapter 的每行取自己 bean 里的那一项（仓库或商品）；本页另记两张按行号对齐的表（仓库、商品）。
 */
public class ShopCartFragment extends BaseFragment<BaseActivity> {

    private ListView mListView;
    private TextView mEmptyTv, mTotalTv;
    private CommodityAdapter mAdapter;
    /**
     * mRowWarehouses has an entry for every row. mRowItems has one for every row after the first,
     * so row i's item is mRowItems.get(i - 1).
     */
    private List<CsBase.Warehouse> mRowWarehouses;
    private List<CsCart.SalesCartItem> mRowItems;
    private List<CommoditysBean> mBeans;
    /** 上次交给服务器的勾选状态，行号 → 是否勾选（只含商品行） */
    private HashMap<Integer, Boolean> mChecked = new HashMap<>();

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle(getString(R.string.cart_title));
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_shop_cart, null);
        mListView = (ListView) view.findViewById(R.id.cart_lv);
        mEmptyTv = (TextView) view.findViewById(R.id.cart_empty_tv);
        mTotalTv = (TextView) view.findViewById(R.id.cart_total_tv);
        view.findViewById(R.id.cart_settle_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        // The total is drawn before the first load so the label is never blank; mChecked is still
        // empty here, so it reads zero.
        showTotal();
        loadCart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity shows and hides its tabs before they are added, so the view may not exist yet
        if (!hidden && mListView != null) {
            loadCart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is set only after a cart has been shown, so this skips the first resume and
        // leaves the first load to initData.
        if (!isHidden() && mAdapter != null) {
            loadCart();
        }
    }

    private ShopCartManager manager() {
        return ShopCartManager.getInstance(mContext, (SysApplication) mContext.getApplication());
    }

    private void loadCart() {
        // Without a login, no request is sent and an empty cart is shown.
        if (!AccountManager.isLogin) {
            showCart(CsCart.GetSalesCartListResponse.getDefaultInstance());
            return;
        }
        manager().getShopCartList(new RequestNetListener<CsCart.GetSalesCartListResponse>() {
            @Override
            public void onSuccess(CsCart.GetSalesCartListResponse msg) {
                // An answer that arrives after the fragment is detached is dropped. A failure
                // leaves the current cart on screen.
                if (isAdded()) {
                    showCart(msg);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** 每个仓库一行标题，后面跟它的商品 */
    private void showCart(CsCart.GetSalesCartListResponse cart) {
        // New lists are created instead of cleared, so callbacks that still hold the old lists can
        // tell the cart was rebuilt.
        mRowWarehouses = new ArrayList<>();
        mRowItems = new ArrayList<>();
        mBeans = new ArrayList<>();
        // Rows follow warehouse order. Example: warehouses A and B with items a1 (A), b1 (B) and
        // a2 (A) give the rows A, a1, a2, B, b1. An item whose warehouse id matches no warehouse
        // is not shown.
        for (CsBase.Warehouse warehouse : cart.getWarehousesList()) {
            addCartRow(warehouse, null);
            for (CsCart.SalesCartItem item : cart.getItemsList()) {
                if (item.getWarehouseId() == warehouse.getWarehouseId()) {
                    addCartRow(warehouse, item);
                }
            }
        }
        mAdapter = new CommodityAdapter(mContext, mBeans) {
            @Override
            public void changeChecked() {
                super.changeChecked();
                onSelectionChanged();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Only item rows get a quantity counter bound to their row.
                if (mBeans.get(position).getType() == 1) {
                    bindCounter((NumberCounter) view.findViewById(R.id.commodity_nc), position);
                }
                return view;
            }
        };
        mChecked = new HashMap<>();
        // Starts at 1 because row 0 is a warehouse row whenever the list is not empty. The
        // server's selected flag seeds both mChecked and the adapter's selection map.
        for (int i = 1; i < mBeans.size(); i++) {
            if (mBeans.get(i).getType() == 1) {
                mChecked.put(i, mRowItems.get(i - 1).getIsSelected());
                mAdapter.getIsSelected().put(i, mRowItems.get(i - 1).getIsSelected());
            }
        }
        // 仓库行的勾选框一次改变所有行，随后 notifyDataSetChanged
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onSelectionChanged();
            }
        });
        mListView.setAdapter(mAdapter);
        mEmptyTv.setVisibility(mBeans.isEmpty() ? View.VISIBLE : View.GONE);
        showTotal();
    }

    /** 在购物车列表末尾加一行，并补齐按行号对齐的 mRowWarehouses、mRowItems 两张表 */
    private void addCartRow(CsBase.Warehouse warehouse, CsCart.SalesCartItem item) {
        mRowWarehouses.add(warehouse);
        // The very first row adds no item, which creates the one-row offset; every later warehouse
        // row adds a default item as a placeholder. Example: rows A, a1, B, b1 give mRowItems [a1,
        // default, b1], so row 3 maps to index 2.
        if (!mBeans.isEmpty()) {
            mRowItems.add(item == null ? CsCart.SalesCartItem.getDefaultInstance() : item);
        }
        addRow(mBeans, warehouse, item);
    }

    /** 在 beans 末尾加一行（item 为 null 时是仓库行，否则是商品行） */
    private static void addRow(List<CommoditysBean> beans, CsBase.Warehouse warehouse, CsCart.SalesCartItem item) {
        CommoditysBean bean = new CommoditysBean();
        if (item == null) {
            // Each bean holds either one warehouse or one item as a one-element list.
            bean.setWarehouses(Collections.singletonList(warehouse));
        } else {
            bean.setSalesCartItems(Collections.singletonList(item));
        }
        beans.add(bean);
    }

    private void bindCounter(NumberCounter counter, final int position) {
        // The counter starts at the quantity currently stored for this row.
        counter.setNumber(mRowItems.get(position - 1).getQty());
        counter.setOnCounterClickListener(new NumberCounter.OnCounterClickListener() {
            @Override
            public void onPlusClick(NumberCounter view) {
                view.plus();
                changeQty(view, position);
            }

            @Override
            public void onMinusClick(NumberCounter view) {
                view.minus();
                changeQty(view, position);
            }
        });
    }

    /** 把加减器上的数量交给服务器；成功后合计和角标跟着变，失败则恢复原数量 */
    private void changeQty(final NumberCounter view, final int position) {
        final CsCart.SalesCartItem item = mRowItems.get(position - 1);
        final int qty = view.getCurrentNumber();
        // Nothing is sent when the counter value did not actually change.
        if (qty == item.getQty()) {
            return;
        }
        // This snapshot lets the callbacks tell whether the cart was rebuilt. If showCart replaced
        // the list before the answer arrives, the result belongs to an old cart and is ignored.
        final List<CsCart.SalesCartItem> rows = mRowItems;
        manager().modifyQty(item.getCartItemId(), qty, new OperaRequestListener() {
            @Override
            public void onOperaSuccess() {
                if (rows != mRowItems) {
                    return;
                }
                // The stored item is replaced by a copy with the new quantity. The total and any
                // later failure restore both read this copy.
                mRowItems.set(position - 1, item.toBuilder().setQty(qty).build());
                showTotal();
            }

            @Override
            public void onOperaFailure() {
                if (rows == mRowItems) {
                    // On failure the counter goes back to the last confirmed quantity.
                    view.setNumber(item.getQty());
                    toast(getString(R.string.cart_modify_failure));
                }
            }
        });
    }

    /** 勾选有变化的商品交给服务器，并重算合计 */
    private void onSelectionChanged() {
        List<Long> checked = new ArrayList<>();
        List<Long> unchecked = new ArrayList<>();
        // Compares each item row's current adapter selection with the state last sent, and counts
        // a missing entry as unchecked. Example: if row 2 was true and is now false, its cart item
        // id goes to the unchecked list.
        for (Integer position : mChecked.keySet()) {
            Boolean now = mAdapter.getIsSelected().get(position);
            boolean selected = now != null && now;
            if (selected != mChecked.get(position)) {
                // mChecked is updated before the server answers, and request failures are ignored,
                // so the screen and the total follow the local selection.
                mChecked.put(position, selected);
                (selected ? checked : unchecked).add(mRowItems.get(position - 1).getCartItemId());
            }
        }
        OperaRequestListener ignore = new OperaRequestListener() {
            @Override
            public void onOperaSuccess() {
            }

            @Override
            public void onOperaFailure() {
            }
        };
        // Checked and unchecked ids go out as two separate requests, each sent only when its list
        // is not empty.
        if (!checked.isEmpty()) {
            manager().checkItems(checked, true, ignore);
        }
        if (!unchecked.isEmpty()) {
            manager().checkItems(unchecked, false, ignore);
        }
        showTotal();
    }

    private float selectedTotal() {
        float total = 0;
        // Example: a checked row at 10.5 × 2 and another at 3 × 1 give 24.0; unchecked rows add
        // nothing.
        for (Integer position : mChecked.keySet()) {
            if (mChecked.get(position)) {
                CsCart.SalesCartItem item = mRowItems.get(position - 1);
                total += item.getUnitPrice() * item.getQty();
            }
        }
        return total;
    }

    private void showTotal() {
        mTotalTv.setText(getString(R.string.cart_total) + getString(R.string.String_price, selectedTotal()));
    }

    private void toast(String text) {
        mContext.mViewUtils.toast(text);
    }

    /** 结算：把勾选的商品按仓库分组交给 CartOrderActivity */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.cart_settle_btn) {
            return;
        }
        ArrayList<CommoditysBean> beans = new ArrayList<>();
        int qtyCount = 0;
        for (int i = 0; mBeans != null && i < mBeans.size(); i++) {
            if (mBeans.get(i).getType() != 0) {
                continue;
            }
            boolean titled = false;
            // Walks the item rows that follow warehouse row i and stops at the next warehouse row
            // or at the end.
            for (int j = i + 1; j < mBeans.size() && mBeans.get(j).getType() == 1; j++) {
                if (!mChecked.get(j)) {
                    continue;
                }
                // The warehouse title is added once, and only when that warehouse has a checked
                // item, so warehouses with nothing selected are left out.
                if (!titled) {
                    titled = true;
                    addRow(beans, mRowWarehouses.get(i), null);
                }
                CsCart.SalesCartItem item = mRowItems.get(j - 1);
                addRow(beans, mRowWarehouses.get(j), item);
                // qtyCount adds up quantities, not rows.
                qtyCount += item.getQty();
            }
        }
        if (beans.isEmpty()) {
            toast(getString(R.string.cart_choose_nothing));
            return;
        }
        Intent intent = new Intent(mContext, CartOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commoditysBean", beans);
        intent.putExtras(bundle);
        // Rounded to two decimals, e.g. 24.004 becomes 2400 and then 24.0.
        intent.putExtra("grandTotal", Math.round(selectedTotal() * 100) / 100f);
        intent.putExtra("qtyCount", qtyCount);
        startActivity(intent);
    }
}
