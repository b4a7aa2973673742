/*
 * Shows a list of parcels, one row each, with number, state label, item count, weight and a
 * thumbnail. getView reuses recycled rows and rewrites every field and the click listener on each
 * bind, so nothing carries over from the parcel the row showed before. The thumbnail comes from
 * the url entry at the same index, and tapping a row opens PackageDetail with that parcel.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.PackageDetail;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsBase;
import yssproto.CsParcel;

/**
 * 我的包裹列表：每行一个包裹（编号、状态、件数、重量和第一件商品的图），点击打开包裹详情。
 * parcelVsUrls 与 parcels 按下标对应，v 为包裹内商品图片地址，逗号分隔。
 */
public class PackageItemsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CsParcel.Parcel> mParcels;
    private final List<CsBase.PairIntStr> mParcelVsUrls;

    public PackageItemsAdapter(Context context, List<CsParcel.Parcel> parcels, List<CsBase.PairIntStr> parcelVsUrls) {
        mContext = context;
        mParcels = parcels;
        mParcelVsUrls = parcelVsUrls;
    }

    @Override
    public int getCount() {
        // A null parcel list shows as an empty list instead of failing.
        return mParcels == null ? 0 : mParcels.size();
    }

    @Override
    public Object getItem(int position) {
        return mParcels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the parcel id, not from the position.
        return mParcels.get(position).getParcelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_package, null);
        }
        final CsParcel.Parcel parcel = mParcels.get(position);
        ((TextView) convertView.findViewById(R.id.tv_package_item_number))
                .setText(mContext.getString(R.string.package_text_num) + parcel.getParcelNumber());
        ((TextView) convertView.findViewById(R.id.tv_package_item_state)).setText(stateText(parcel.getState()));
        ((TextView) convertView.findViewById(R.id.tv_package_item_count))
                .setText(mContext.getString(R.string.package_item_count, parcel.getQty()));
        ((TextView) convertView.findViewById(R.id.tv_package_item_weight))
                .setText(mContext.getString(R.string.package_weight, parcel.getWeight()));
        String url = "";
        // The url list may be null or shorter than the parcel list; rows past its end fall back to
        // the default image.
        if (mParcelVsUrls != null && position < mParcelVsUrls.size()) {
            // Only the first comma-separated url is used, e.g. "a.jpg,b.jpg" gives "a.jpg"; an
            // empty value splits to one empty string and also falls back.
            url = mParcelVsUrls.get(position).getV().split(",")[0];
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_package_icon);
        if (url.length() > 0) {
            // The "!small9" suffix is appended to the chosen url before loading.
            ImageLoader.getInstance().displayImage(url + "!small9", icon, ImageLoaderHelper.getInstance(mContext).getDisplayOptions());
        } else {
            // Setting the default image also clears an image left over from a recycled row.
            icon.setImageResource(R.drawable.ic_default_image);
        }
        // A new listener is attached on every bind, so a recycled row opens the parcel it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PackageDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(PackageDetail.PARCLE_BEAN, parcel);
                // The parcel sits in a Bundle under PARCLE_BEAN, and that Bundle is itself put
                // under the same key, so the reader gets a Bundle first and the parcel inside it.
                intent.putExtra(PackageDetail.PARCLE_BEAN, bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private String stateText(int state) {
        // States 1, 2 and 3 map to their labels; any other value gives an empty label.
        switch (state) {
            case 1:
                return mContext.getString(R.string.package_tab_to_send);
            case 2:
                return mContext.getString(R.string.String_waiting_send);
            case 3:
                return mContext.getString(R.string.String_sended);
            default:
                return "";
        }
    }
}
