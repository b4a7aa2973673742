/*
 * Shows order items on an insurance declaration screen, one row per item, each with an editable
 * declared value. getView binds each row from its item and from mDeclarePrices, a map from row
 * position to the value the user typed. The MyTextWatch on each row's field clamps each typed
 * value and writes it into that map. It then calls InsuranceDeclarationActivity.showSelectItems so
 * the activity can refresh, and the activity can read the map back through getDeclarePrices. When
 * a row is drawn again, a stored value for its position takes priority over the item's own
 * declared value.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SimpleBaseAdapter;
import com.zenmeren.yi.ui.activity.InsuranceDeclarationActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsOrder;

public class ParcelInsuranceItemsApadter extends SimpleBaseAdapter<CsOrder.SalesOrderItemListID> {

    /**
     * Keyed by row position, not by item. It only holds positions the user has edited, and each
     * value has already been clamped by MyTextWatch.
     */
    private ArrayMap<Integer, Float> mDeclarePrices = new ArrayMap<>();

    public ParcelInsuranceItemsApadter(Activity content,
                                       List<CsOrder.SalesOrderItemListID> data) {
        super(content, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Views are looked up only once per inflated row and kept in the Holder, which is
            // stored as the row's tag so recycled rows skip the lookups.
            convertView = View.inflate(mContent,
                    R.layout.view_item_parcel_split, null);
            holder.mRadioButton = (RadioButton) convertView
                    .findViewById(R.id.rb_check_state);
            holder.mIcon = (ImageView) convertView
                    .findViewById(R.id.img_item_icon);
            ViewGroup viewGroup = (ViewGroup) convertView
                    .findViewById(R.id.ll_des_detail);
            // The four detail lines are taken by child index inside ll_des_detail, so the layout's
            // child order must stay title, where, size, notice.
            holder.mTitle = (TextView) viewGroup.getChildAt(0);
            holder.mWhere = (TextView) viewGroup.getChildAt(1);
            holder.mSize = (TextView) viewGroup.getChildAt(2);
            holder.mNotice = (TextView) viewGroup.getChildAt(3);
            holder.mCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.mDeclarePrice= (EditText) convertView
                    .findViewById(R.id.ed_declare_price);
            // One watcher per field; it reads the row from the field's tag.
            holder.mDeclarePrice.addTextChangedListener(new MyTextWatch(position,holder.mDeclarePrice));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        // Set on every bind, including recycled rows, so the field's watcher always resolves the
        // row now on screen rather than the one it was created for.
        holder.mDeclarePrice.setTag(position);
        CsOrder.SalesOrderItemListID orderItem = (CsOrder.SalesOrderItemListID) getItem(position);


        ImageLoader.getInstance().displayImage(
                orderItem.getImagepath(),
                holder.mIcon,
                ImageLoaderHelper.getInstance(mContent)
                        .getDisplayOptions());

        holder.mTitle.setText(orderItem.getProductentityname());
        holder.mCount.setText(mContent.getString(R.string.package_cheng)
                + orderItem.getQtypack());

        // A value the user typed for this position is shown in place of the item's declared value.
        // Both paths format through package_double_decimals, so a stored value comes back in the
        // same form as the default.
        if (mDeclarePrices.get(position) != null) {
            String defaultPrice = mContent.getString(
                    R.string.package_double_decimals,
                    mDeclarePrices.get(position).floatValue());
            holder.mDeclarePrice.setText(defaultPrice);
        } else {
            String defaultPrice = mContent.getString(
                    R.string.package_double_decimals,
                    orderItem.getDeclaredvalue());
            holder.mDeclarePrice.setText(defaultPrice);
        }

        holder.mWhere.setText(mContent.getString(R.string.String_cart_buyfrom)
                + orderItem.getBuyfrom());
        String message = orderItem.getMessage();
        // An empty message hides the line with GONE, which also stops a recycled row from keeping
        // the previous item's notice.
        if (!"".equals(message)) {
            holder.mNotice.setVisibility(View.VISIBLE);
            holder.mNotice.setText(message);
        } else {
            holder.mNotice.setVisibility(View.GONE);
        }
        String extendAttr = orderItem.getProductextendattributenames();
        if (!"".equals(extendAttr)) {
            holder.mSize.setVisibility(View.VISIBLE);
            holder.mSize.setText(extendAttr);
        } else {
            holder.mSize.setVisibility(View.GONE);
        }
        convertView.setTag(R.id.rb_check_state, position);

        // This screen never shows a check state, so the radio button is hidden on every bind and
        // no click listener is set on the row.
        holder.mRadioButton.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Each instance stays attached to one EditText for that field's lifetime. The position given
     * to the constructor is replaced from the field's tag on every handled change.
     */
    class MyTextWatch implements TextWatcher {
        int postion;
        EditText mEditText;

        MyTextWatch(int postion,EditText editText) {
            this.postion = postion;
            mEditText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only changes made while the field has focus are handled. The setText calls in
            // getView on an unfocused field therefore leave the stored values alone.
            if(mEditText.isFocused()) {
                postion=(int) mEditText.getTag();
                // Skips a tag that points past the current end of mData.
                if (postion <= mData.size() - 1) {

                    CsOrder.SalesOrderItemListID itemList = mData.get(postion);
                    float itemPrice = itemList.getPrice();
                    float newprice = 1;
                    // Empty text or "." stores 1. With a price of 50, input 80 stores 50 and input 0.5
                    // stores 1. If the price is below 1, the lower bound wins and 1 is stored.
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            newprice = Float.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            newprice = 1; // "." alone, as for empty text
                        }

                        // clamp the declared value between 1 and the item price
                        newprice = newprice > itemPrice ? itemPrice : newprice;
                        newprice = newprice < 1 ? 1 : newprice;
                    }
                    // Replaces any earlier value for this position, then lets the activity
                    // recompute from the updated map.
                    mDeclarePrices.put(postion, newprice);
                    ((InsuranceDeclarationActivity) mContent).showSelectItems();
                    Log.d("location", "postion" + postion);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Returns the live map itself, so later edits show up in what the caller holds.
     */
    public ArrayMap getDeclarePrices(){
        return mDeclarePrices;
    }

    static class Holder {
        TextView mTitle;// 名称
        TextView mWhere;// 在哪里买的
        public TextView mNotice;// 留言
        TextView mCount;// 件数
        RadioButton mRadioButton;
        ImageView mIcon;// 图标
        TextView mSize;// 附加属性
        EditText mDeclarePrice;
    }

}
