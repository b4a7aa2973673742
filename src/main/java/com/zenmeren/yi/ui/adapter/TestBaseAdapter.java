/*
 * Lists sales order items grouped under sticky headers that show the order number. getHeaderId
 * returns each item's order id, so the sticky header list puts one header over each run of
 * adjacent items with the same id, and getHeaderView fills it in. getView binds item rows using
 * label strings read once in the constructor. Tapping a row opens ProductDetailActivity for that
 * item's id. setData replaces the list reference and does nothing else.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import yssproto.CsOrder;

public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter,View.OnClickListener {

    private LayoutInflater inflater;
    private final Context mContext;
    /**
     * Label strings are resolved once here, so getView only has to concatenate them.
     */
    private final String sAttendWarehouse;
    private final String sWaiteSend;
    private final String sHasSended;
    private final String sWhere;
    private final String sSize;
    private final String sState;
    private final String sX;
    ArrayList<CsOrder.SalesOrderItem> salesOrderItems;
    public TestBaseAdapter(Context context ,ArrayList<CsOrder.SalesOrderItem> salesOrderItems) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.salesOrderItems=salesOrderItems;
        sAttendWarehouse=context.getString(R.string.package_attend_Warehouse);
        sWaiteSend=context.getString(R.string.package_waite_send);
        sHasSended=context.getString(R.string.package_has_sended);
        sWhere=context.getString(R.string.String_cart_buyfrom);
        sSize=context.getString(R.string.String_cart_size);
        sState=context.getString(R.string.package_item_state);
        sX=context.getString(R.string.package_cheng);
    }
    /**
     * Only swaps the list reference; no change notification is sent from here.
     */
    public void setData(ArrayList<CsOrder.SalesOrderItem> salesOrderItems){
        this.salesOrderItems=salesOrderItems;
    }
    @Override
    public int getCount() {
        return salesOrderItems!=null?salesOrderItems.size():0;
    }

    @Override
    public Object getItem(int i) {
        return salesOrderItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent.
            convertView=inflater.inflate(R.layout.item_parcle_item, viewGroup, false);
            holder.mIcon= (ImageView) convertView.findViewById(R.id.img_parcle_item_icon);
            holder.mTitle= (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mWhere= (TextView) convertView.findViewById(R.id.tv_where_buy);
            holder.mState= (TextView) convertView.findViewById(R.id.tv_parcle_state);
            holder.mPrice= (TextView) convertView.findViewById(R.id.tv_item_price);
            holder.mCount= (TextView) convertView.findViewById(R.id.tv_item_count);
            holder.mSize= (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        CsOrder.SalesOrderItem item=salesOrderItems.get(i);
        holder.mTitle.setText(item.getTitle());
        holder.mCount.setText(sX+item.getQty());
        String state="";
        // State codes 5, 6 and 7 map to the three labels. Any other code leaves state empty, so
        // the row shows only the sState prefix.
        switch (item.getState()){
            case 5:
                state=sAttendWarehouse;
                break;
            case 6:
                state=sWaiteSend;
                break;
            case 7:
                state=sHasSended;
                break;
            default:

        }
        holder.mState.setText(sState+state);
        String price=mContext.getString(R.string.String_order_price,item.getUnitPrice());
        holder.mPrice.setText(price);
        holder.mWhere.setText(sWhere+item.getBuyfrom());
        String label=item.getExtendLabel();
        if(!"".equals(label)){
            holder.mSize.setVisibility(View.VISIBLE);
            holder.mSize.setText(label);
        }else{
            holder.mSize.setVisibility(View.GONE);
        }
        // The "!small9" suffix is appended to the item URL before loading.
        ImageLoader.getInstance().displayImage(
                item.getUrl()+"!small9",
                holder.mIcon,
                ImageLoaderHelper.getInstance(mContext)
                        .getDisplayOptions());
        convertView.setOnClickListener(this);
        // The position is stored under the img_parcle_item_icon key because the plain tag holds
        // the ViewHolder.
        convertView.setTag(R.id.img_parcle_item_icon,i);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_parcle_item_header, parent, false);
            holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header reuses its own holder the same way item rows do, and shows the order number
        // of the item at the given position.
        CsOrder.SalesOrderItem salesOrderItem = salesOrderItems.get(position);
        holder.mTvOrderNumber.setText(salesOrderItem.getOrderNumber());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items share a header only when their ids are equal and they sit next to each other in
        // the list.
        CsOrder.SalesOrderItem salesOrderItem = salesOrderItems.get(position);
        return salesOrderItem.getOrderId();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by getView, so a recycled row opens the item it currently
        // shows.
        int postion = (int) v.getTag(R.id.img_parcle_item_icon);
        CsOrder.SalesOrderItem salesOrderItem = salesOrderItems.get(postion);
        goItemDetail(salesOrderItem.getItemId());
    }

    /**
     * Passes the item id under ProductDetailActivity.ITEM_ID and starts the activity from the
     * adapter's context.
     */
    public void goItemDetail(long id) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ITEM_ID, id);
        mContext.startActivity(intent);
    }
    class ViewHolder{
        ImageView mIcon;//图标
        TextView mTitle;//名称
        TextView mWhere;//在哪里买的
        TextView mState;//商品状态
        TextView mPrice;//单价
        TextView mCount;//件数
        TextView mSize;//附加属性
    }
    class HeaderViewHolder {
        TextView mTvOrderNumber;
    }
    class HeaderClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }
}
