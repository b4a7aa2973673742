/*
 * Fills a read-only shipping screen from a parcel detail passed in the launching intent.
 * setInitView inflates the layout, reads the detail, and writes the carrier, tracking numbers and
 * recipient address into three text views. A click on either back control just finishes the
 * screen.
 */
package com.zenmeren.yi.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AssetFileManager;

import yssproto.CsAddress;
import yssproto.CsParcel;

/**
 * 已发货包裹的物流：快递方式、运单号和收货地址，来自传入的包裹详情（SHIPPINGS）。
 */
public class QueryShippingActivity extends BaseActivity {

    public static String SHIPPINGS = "shippings";

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_query_shipping, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.query_shipping_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        // The detail is stored in a Bundle kept under SHIPPINGS, and inside that bundle it sits
        // under the same key; a missing bundle yields a null detail.
        Bundle bundle = getIntent().getBundleExtra(SHIPPINGS);
        CsParcel.GetParcelDetailResponse detail = bundle == null ? null
                : (CsParcel.GetParcelDetailResponse) bundle.getSerializable(SHIPPINGS);
        TextView method = (TextView) root.findViewById(R.id.tv_query_shipping_method);
        TextView numbers = (TextView) root.findViewById(R.id.tv_query_shipping_numbers);
        TextView address = (TextView) root.findViewById(R.id.tv_query_shipping_address);
        // A null detail and zero tracking numbers both show the none text; in that case the method
        // view keeps whatever the layout set.
        if (detail == null || detail.getShipping().getShippingNumbersCount() == 0) {
            numbers.setText(getString(R.string.query_shipping_none));
        } else {
            CsParcel.ParcelShipping shipping = detail.getShipping();
            method.setText(shipping.getShippingMethodTitle() + "\n" + shipping.getShippingMethodInfo());
            // Several tracking numbers are joined one per line: numbers A and B give the prefix
            // followed by "A\nB".
            numbers.setText(getString(R.string.query_shipping_number) + TextUtils.join("\n", shipping.getShippingNumbersList()));
        }
        if (detail != null && detail.hasAddress()) {
            CsAddress.CustomerAddress customerAddress = detail.getAddress();
            // The region goes through the address_type asset lookup, and the street is appended
            // right after it with no separator.
            address.setText(customerAddress.getName() + "," + customerAddress.getPhone() + "\n"
                    + AssetFileManager.getInstance().readFilePlus(customerAddress.getRegion(), "address_type") + customerAddress.getStreet());
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
