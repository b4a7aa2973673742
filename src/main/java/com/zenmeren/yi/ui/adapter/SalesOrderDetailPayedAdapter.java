/*
 * Binds paid-order line items from the shared data list into recycled rows: an image, a title, a
 * combined label line and a price line.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SimpleBaseAdapter;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.SalesOrderItemBean;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 已支付订单详情中的商品行：图片、标题、规格、来源、单价和数量
 */
public class SalesOrderDetailPayedAdapter extends SimpleBaseAdapter<SalesOrderItemBean> {

    public SalesOrderDetailPayedAdapter(Activity context, List<SalesOrderItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContent, R.layout.item_order_detail_payed, null);
        }
        // Each bind rewrites all four views. A null extend_label or buyfrom becomes empty text,
        // and when both are present they are joined by two spaces. The price line is the formatted
        // unit price followed by " ×" and the quantity.
        SalesOrderItemBean item = mData.get(position);
        // The "!dplist" suffix is appended to the item url before loading.
        SysApplication.getImageLoader().displayImage(item.url + "!dplist",
                (ImageView) convertView.findViewById(R.id.order_item_iv),
                ImageLoaderHelper.getInstance(mContent).getDisplayOptions());
        ((TextView) convertView.findViewById(R.id.order_item_title_tv)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.order_item_label_tv)).setText(
                (item.extend_label == null ? "" : item.extend_label + "  ") + (item.buyfrom == null ? "" : item.buyfrom));
        ((TextView) convertView.findViewById(R.id.order_item_price_tv)).setText(
                mContent.getString(R.string.String_price, item.unit_price) + " ×" + item.qty);
        return convertView;
    }
}
