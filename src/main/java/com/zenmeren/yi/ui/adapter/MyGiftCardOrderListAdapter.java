package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmeren.yi.R;

import java.util.List;

import yssproto.CsCard;

/**
 * 我的礼品卡订单列表：订单号、订单种类、状态和金额
 */
public class MyGiftCardOrderListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CsCard.GiftCardOrderItem> mList;

    public MyGiftCardOrderListAdapter(Context context, List<CsCard.GiftCardOrderItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_gift_card_order_item, parent, false);
        }
        CsCard.GiftCardOrderItem order = mList.get(position);
        ((TextView) convertView.findViewById(R.id.gift_card_order_no_tv))
                .setText(mContext.getString(R.string.gift_card_order_no, order.getOrderNumber()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_type_tv)).setText(typeName(order.getOrderType()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_status_tv)).setText(statusName(order.getStatus()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_total_tv))
                .setText(mContext.getString(R.string.gift_card_item_price, order.getGrandTotal()));
        return convertView;
    }

    /** 订单种类：1 礼品卡，2 充值 */
    public static int typeName(int orderType) {
        return orderType == 2 ? R.string.gift_card_order_type_recharge : R.string.gift_card_order_type_card;
    }

    /** 订单状态：1 待付款，2 已付款，3 已取消 */
    public static int statusName(int status) {
        switch (status) {
            case 2:
                return R.string.gift_card_order_status_payed;
            case 3:
                return R.string.gift_card_order_status_cancel;
            default:
                return R.string.gift_card_order_status_wait;
        }
    }
}
