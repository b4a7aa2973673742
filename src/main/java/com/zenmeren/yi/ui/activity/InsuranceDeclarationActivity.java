/*
 * Loads the items of one parcel, lets the user set a declared value per item and sends them all
 * back as one declaration. Typed values live in the adapter's declare-price list, indexed like
 * mItems; declared falls back to each item's original value where nothing was typed, and both the
 * total and the submitted request use it. The adapter shares mItems, so clearing and refilling
 * that list and then notifying keeps both in step. Submit shows a loading dialog that both
 * outcomes close.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.ParcelInsuranceItemsApadter;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsOrder;
import yssproto.CsParcel;

/**
 * 申报包裹内商品的价值（每件 1 元到单价之间），提交到服务器；成功后发 BusEvent 85（long 为包裹 id）。
 */
public class InsuranceDeclarationActivity extends BaseActivity {

    /**
     * Intent extra key for the parcel id as a long; a missing extra leaves the id at 0.
     */
    public static String PARCLE_ID = "parcle_id";

    private long mParcelId;
    /**
     * Shared with the adapter by reference, so it is only refilled in place and never replaced.
     */
    private final List<CsOrder.SalesOrderItemListID> mItems = new ArrayList<>();
    private ParcelInsuranceItemsApadter mAdapter;
    private TextView mTotal;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_parcel_items, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.declaration_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        mTotal = (TextView) root.findViewById(R.id.tv_parcel_items_total);
        Button submit = (Button) root.findViewById(R.id.btn_parcel_items_submit);
        submit.setText(getString(R.string.declaration_submit));
        submit.setOnClickListener(this);
        mParcelId = getIntent().getLongExtra(PARCLE_ID, 0);
        mAdapter = new ParcelInsuranceItemsApadter(this, mItems);
        ((ListView) root.findViewById(R.id.lv_parcel_items)).setAdapter(mAdapter);
        loadItems();
        return root;
    }

    private void loadItems() {
        CsParcel.GetParcelDeclareItemListRequest.Builder builder = CsParcel.GetParcelDeclareItemListRequest.newBuilder();
        builder.setParcelId(mParcelId);
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelDeclareItemListResponse>() {
            @Override
            public void onSuccess(CsParcel.GetParcelDeclareItemListResponse data) {
                mItems.clear();
                mItems.addAll(data.getItemsList());
                mAdapter.notifyDataSetChanged();
                // Recomputes the total from the fresh data as soon as it arrives.
                showSelectItems();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }
        });
    }

    /** 申报值：输入过的取输入值，否则取商品原来的申报值 */
    private float declared(int position) {
        // The adapter's list must be at least as long as mItems; a null entry means that row was
        // never edited.
        Object typed = mAdapter.getDeclarePrices().get(position);
        return typed != null ? (Float) typed : mItems.get(position).getDeclaredvalue();
    }

    /** 重新计算申报总价 */
    public void showSelectItems() {
        float total = 0;
        for (int i = 0; i < mItems.size(); i++) {
            // Each declared value counts once per packed unit: a value of 12.5 with a quantity of
            // 2 adds 25.
            total += declared(i) * mItems.get(i).getQtypack();
        }
        mTotal.setText(getString(R.string.declaration_total, total));
    }

    private void submit() {
        CsParcel.DeclareParcelRequest.Builder builder = CsParcel.DeclareParcelRequest.newBuilder();
        builder.setParcelId(mParcelId);
        for (int i = 0; i < mItems.size(); i++) {
            // Each item is copied with toBuilder and only its declared value changed, so every
            // other field goes back as the server sent it.
            builder.addItems(mItems.get(i).toBuilder().setDeclaredvalue(declared(i)));
        }
        showLoading();
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.DeclareParcelResponse>() {
            @Override
            public void onSuccess(CsParcel.DeclareParcelResponse data) {
                closeLoading();
                mViewUtils.toast(getString(R.string.declaration_done));
                // The event carries the parcel id, so listeners can tell which parcel was
                // declared.
                EventBus.getDefault().post(new BusEvent(85, mParcelId));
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
