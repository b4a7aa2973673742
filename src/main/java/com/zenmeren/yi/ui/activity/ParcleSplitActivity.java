/*
 * Splits selected goods out of a parcel into a new parcel. The parcel arrives in a Bundle, its
 * splittable items are fetched into mItems, and the adapter edits the check flags and typed
 * declared prices over that same list. showSelectItems and submit both read each item's price
 * through declared(), so the total shown and the values sent always use the same figures. On
 * success it posts BusEvent 85 with the original parcel id, which MyPackageActivity handles by
 * reloading its loaded tabs.
 */
package com.zenmeren.yi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.ParcelSplitItemsApadter;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsParcel;

/**
 * 拆分包裹：勾选的商品（带申报值）拆成一个新包裹，原包裹至少留一件；成功后发 BusEvent 85（long 为原包裹 id）。
 */
public class ParcleSplitActivity extends BaseActivity {

    /**
     * Used both as the intent extra name of the Bundle and as the key of the parcel inside that
     * Bundle.
     */
    public static String PARCEL_IREM = "parcel_item";

    private CsParcel.Parcel mParcel;
    private final List<CsParcel.SalesOrderItemList> mItems = new ArrayList<>();
    private ParcelSplitItemsApadter mAdapter;
    private TextView mTotal;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_parcel_items, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.split_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        mTotal = (TextView) root.findViewById(R.id.tv_parcel_items_total);
        Button submit = (Button) root.findViewById(R.id.btn_parcel_items_submit);
        submit.setText(getString(R.string.split_submit));
        submit.setOnClickListener(this);
        // The caller must supply this bundle; without it, bundle is null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra(PARCEL_IREM);
        mParcel = (CsParcel.Parcel) bundle.getSerializable(PARCEL_IREM);
        // The adapter is given mItems itself, so the refill in loadItems shows after
        // notifyDataSetChanged.
        mAdapter = new ParcelSplitItemsApadter(this, mItems);
        ((ListView) root.findViewById(R.id.lv_parcel_items)).setAdapter(mAdapter);
        loadItems();
        return root;
    }

    private void loadItems() {
        CsParcel.GetParcelSplitItemListRequest.Builder builder = CsParcel.GetParcelSplitItemListRequest.newBuilder();
        builder.setParcelId(mParcel.getParcelId());
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelSplitItemListResponse>() {
            @Override
            public void onSuccess(CsParcel.GetParcelSplitItemListResponse data) {
                mItems.clear();
                mItems.addAll(data.getItemsList());
                mAdapter.notifyDataSetChanged();
                // Sets the totals line for the freshly loaded items, all counted through their
                // check flags.
                showSelectItems();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }
        });
    }

    private float declared(int position) {
        // A typed price in the adapter's list overrides the item's own declared value; e.g.
        // declaredvalue 30 with 25 typed gives 25, and with nothing typed it gives 30.
        Object typed = mAdapter.getDeclarePrices().get(position);
        return typed != null ? (Float) typed : mItems.get(position).getDeclaredvalue();
    }

    /** 已勾选的件数和申报值 */
    public void showSelectItems() {
        // Only rows with ischecked == 1 count. Example: checked rows of qty 2 at 10 and qty 1 with
        // 25 typed give count 3 and total 45.
        int count = 0;
        float total = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getIschecked() == 1) {
                count += mItems.get(i).getQtypack();
                total += declared(i) * mItems.get(i).getQtypack();
            }
        }
        mTotal.setText(getString(R.string.split_selected, count, total));
    }

    private void submit() {
        CsParcel.SplitParcelRequest.Builder builder = CsParcel.SplitParcelRequest.newBuilder();
        builder.setParcelId(mParcel.getParcelId());
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getIschecked() == 1) {
                // Each checked item is sent as a copy whose declared value is the figure from
                // declared(), so typed prices reach the server.
                builder.addItems(mItems.get(i).toBuilder().setDeclaredvalue(declared(i)));
            }
        }
        // The loading indicator is closed in both callbacks, on success and on failure.
        showLoading();
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.SplitParcelResponse>() {
            @Override
            public void onSuccess(CsParcel.SplitParcelResponse data) {
                closeLoading();
                mViewUtils.toast(getString(R.string.split_done, data.getParcel().getParcelNumber()));
                // The original parcel's id goes with event 85; the new parcel's number appears
                // only in the toast.
                EventBus.getDefault().post(new BusEvent(85, mParcel.getParcelId()));
                finish();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                closeLoading();
                mViewUtils.toast(errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parcel_items_submit:
                submit();
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
