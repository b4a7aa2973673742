/*
 * Adapter for the gift card order list, building each row from the mData and mContent supplied by
 * SimpleBaseAdapter. Row text uses the static typeName and statusName, which turn order codes into
 * string resource ids.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SimpleBaseAdapter;

import java.util.List;

import yssproto.CsCard;

/**
 * 我的礼品卡订单列表：订单号、订单种类、状态和金额
 */
public class MyGiftCardOrderListAdapter extends SimpleBaseAdapter<CsCard.GiftCardOrderItem> {

    public MyGiftCardOrderListAdapter(Activity context, List<CsCard.GiftCardOrderItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the layout parameters
            // defined in the XML.
            convertView = LayoutInflater.from(mContent).inflate(R.layout.my_gift_card_order_item, parent, false);
        }
        CsCard.GiftCardOrderItem order = mData.get(position);
        ((TextView) convertView.findViewById(R.id.gift_card_order_no_tv))
                .setText(mContent.getString(R.string.gift_card_order_no, order.getOrderNumber()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_type_tv)).setText(typeName(order.getOrderType()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_status_tv)).setText(statusName(order.getStatus()));
        ((TextView) convertView.findViewById(R.id.gift_card_order_total_tv))
                .setText(mContent.getString(R.string.gift_card_item_price, order.getGrandTotal()));
        // The type and status lines receive resource ids, so setText(int) resolves them to text.
        return convertView;
    }

    /** 订单种类：1 礼品卡，2 充值 */
    public static int typeName(int orderType) {
        // Any type other than 2, unknown codes included, shows the gift card label.
        return orderType == 2 ? R.string.gift_card_order_type_recharge : R.string.gift_card_order_type_card;
    }

    /** 订单状态：1 待付款，2 已付款，3 已取消 */
    public static int statusName(int status) {
        switch (status) {
            case 2:
                return R.string.gift_card_order_status_payed;
            case 3:
                return R.string.gift_card_order_status_cancel;
            // Codes other than 2 and 3, including 1 and unknown values, show the
            // waiting-for-payment label.
            default:
                return R.string.gift_card_order_status_wait;
        }
    }
}
