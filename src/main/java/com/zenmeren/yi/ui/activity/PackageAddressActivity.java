/*
 * Lists the user's saved addresses and returns the tapped address to the caller. The intent extras
 * "addressID" and "isShowTick" control which address the adapter marks, and onResume fetches the
 * list fresh each time the screen becomes visible. Because of that, an address added on the add
 * screen appears when the user returns. Tapping a row puts that address in the result bundle and
 * finishes.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsAddress;

/**
 * 收货地址列表。"addressID" 为当前地址（打勾），"isShowTick" 为 false 时（账户设置）不打勾。
 * 选中一个地址后以 "address"（CustomerAddress）返回给调用方。
 */
public class PackageAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private final List<CsAddress.CustomerAddress> mAddresses = new ArrayList<>();
    private AddressAdapter mAdapter;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_package_address, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.package_address_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        root.findViewById(R.id.btn_package_address_add).setOnClickListener(this);
        // -1 when the caller passes no id.
        int addressID = getIntent().getIntExtra("addressID", -1);
        // Defaults to true, so callers that omit the extra get the tick.
        boolean showTick = getIntent().getBooleanExtra("isShowTick", true);
        // A null tag means normal tick mode; USER_INFO_ACTIVITY_TAG is passed only when isShowTick
        // is false.
        mAdapter = new AddressAdapter(this, mAddresses, addressID, showTick ? null : AddressAdapter.USER_INFO_ACTIVITY_TAG);
        mListView = (ListView) root.findViewById(R.id.lv_package_address);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return root;
    }

    @Override
    protected void onResume() {
        // setInitView starts no request, so this is also where the first load happens, because
        // onResume runs after creation.
        super.onResume();
        // 每次回到本页（例如新增地址之后）都重新取地址列表
        loadAddresses();
    }

    private void loadAddresses() {
        NetEngine.postRequest(CsAddress.GetCustomerAddressListRequest.newBuilder(),
                new INetEngineListener<CsAddress.GetCustomerAddressListResponse>() {
                    @Override
                    public void onSuccess(CsAddress.GetCustomerAddressListResponse data) {
                        // The list is cleared and refilled from the response, so a repeat load
                        // never duplicates rows.
                        mAddresses.clear();
                        mAddresses.addAll(data.getAddressesList());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        // On failure the previous list stays on screen.
                        mViewUtils.toast(errMsg);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The protobuf message is stored as a Serializable under "address"; the caller reads it
        // back from the result extras.
        bundle.putSerializable("address", mAddresses.get(position));
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_package_address_add:
                // Started without waiting for a result; the new address is picked up by the reload
                // in onResume.
                startActivity(new Intent(this, AddNewAddressActivity_bak.class));
                break;
        }
    }
}
