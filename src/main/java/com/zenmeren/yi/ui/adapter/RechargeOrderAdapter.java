/*
 * Shows one row per gift card order item, with its order type, parcel name and three amounts:
 * estimated shipping fee, balance paid and amount still to pay. Rows reuse a ViewHolder kept in
 * the view's tag.
 */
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

public class RechargeOrderAdapter extends BaseAdapter {
    private Context context;
    private List<CsCard.GiftCardOrderItem> list;

    public RechargeOrderAdapter(Context context, List<CsCard.GiftCardOrderItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recharge_order_detail_item, null);
            holder = new ViewHolder();
            holder.typeTv = (TextView) view.findViewById(R.id.recharge_order_detail_type_tv);
            holder.parcelNameTv = (TextView) view.findViewById(R.id.recharge_order_detail_parcel_name_tv);
            holder.freightTv = (TextView) view.findViewById(R.id.recharge_order_detail_freight_tv);
            holder.balancePayTv = (TextView) view.findViewById(R.id.recharge_order_detail_balance_pay_tv);
            holder.needPayTv = (TextView) view.findViewById(R.id.recharge_order_detail_need_pay_tv);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        CsCard.GiftCardOrderItem item=list.get(i);
        // The label is cleared first so a recycled row doesn't keep the previous label. Order
        // types other than 2 and 3 show empty text.
        holder.typeTv.setText("");
        if(item.getOrderType()==2){
            holder.typeTv.setText("提交发货");
        }

        if(item.getOrderType()==3){
            holder.typeTv.setText("拆分包裹");
        }
        holder.parcelNameTv.setText(item.getParcelName());
        // One format string is read once per bind and applied with String.format to each of the
        // three amounts in turn.
        String format=context.getResources().getString(R.string.gift_card_item_price);
        String string=String.format(format, item.getEstimateShippingFee());
        holder.freightTv.setText(string);
        string=String.format(format, item.getAccountPay());
        holder.balancePayTv.setText(string);
        string=String.format(format, item.getNeedPay());
        holder.needPayTv.setText(string);
        return view;
    }

    class ViewHolder {
        TextView typeTv;
        TextView parcelNameTv;
        TextView freightTv;
        TextView balancePayTv;
        TextView needPayTv;
    }
}
