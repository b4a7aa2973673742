/*
 * Adapter for the my-orders list, binding each SalesOrderBean to a row showing an image, number,
 * state, date and total. Images come from the parallel mUrls list by position, and the order key
 * in each pair is not checked. Clicking a row opens OrderDetailPayedActivity with the order id.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.SalesOrderBean;
import com.zenmeren.yi.ui.activity.OrderDetailPayedActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;
import com.zenmeren.yi.utils.TimeUtils;

import java.util.List;

import yssproto.CsBase;

/**
 * 我的订单列表的一行：首件商品图片、订单号、状态、下单时间和总额；点击打开订单详情。
 * urls 的第 i 项（k 订单 id，v 图片地址）对应 orders 的第 i 项。
 */
public class OrderItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SalesOrderBean> mOrders;
    private final List<CsBase.PairIntStr> mUrls;

    public OrderItemAdapter(Context context, List<SalesOrderBean> orders, List<CsBase.PairIntStr> urls) {
        mContext = context;
        mOrders = orders;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The order id serves as the row id.
        return mOrders.get(position).order_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_order, null);
        }
        final SalesOrderBean order = mOrders.get(position);
        // Pairs are matched by position only. A row past the end of urls gets an empty url, so the
        // loader receives just the suffix.
        String url = position < mUrls.size() ? mUrls.get(position).getV() : "";
        SysApplication.getImageLoader().displayImage(url + "!dplist",
                (ImageView) convertView.findViewById(R.id.my_order_iv),
                ImageLoaderHelper.getInstance(mContext).getDisplayOptions());
        ((TextView) convertView.findViewById(R.id.my_order_no_tv)).setText(mContext.getString(R.string.order_no) + order.order_number);
        ((TextView) convertView.findViewById(R.id.my_order_state_tv)).setText(stateText(order.state));
        ((TextView) convertView.findViewById(R.id.my_order_time_tv)).setText(
                mContext.getString(R.string.order_date) + TimeUtils.getDateStyle(order.create_time));
        ((TextView) convertView.findViewById(R.id.my_order_total_tv)).setText(
                mContext.getString(R.string.grand_total) + mContext.getString(R.string.String_price, order.grand_total));
        // Each bind attaches a new listener that captures this row's order, replacing the one a
        // recycled row carried.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailPayedActivity.class);
                // The extra named "bean" carries only the order id, not a serialized bean.
                intent.putExtra("bean", order.order_id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /** 订单状态 1 待支付、2 已支付、3 已取消 */
    private String stateText(int state) {
        switch (state) {
            case 1:
                return mContext.getString(R.string.my_order_wait_pay);
            case 2:
                return mContext.getString(R.string.my_order_payed);
            case 3:
                return mContext.getString(R.string.my_order_canceled);
            default:
                // An unknown state leaves the state text blank.
                return "";
        }
    }
}
