/*
 * Shows parcel items on a parcel split screen, where each row has a check state and an editable
 * declared value. getView binds rows from each item's ischecked flag and from mDeclarePrices, a
 * map from row position to the value the user typed. Tapping a row toggles ischecked by rebuilding
 * the item and putting the copy back into mData. Typing goes through MyTextWatch, which clamps the
 * value and stores it in mDeclarePrices. Both paths end with ParcleSplitActivity.showSelectItems
 * so the activity can refresh, and onClick refuses to check an item when that would leave no item
 * unchecked.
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
import com.zenmeren.yi.ui.activity.ParcleSplitActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsParcel;

public class ParcelSplitItemsApadter extends SimpleBaseAdapter<CsParcel.SalesOrderItemList> implements View.OnClickListener {
    /**
     * Raw map from Integer row position to a clamped Float. It only holds positions the user has
     * edited.
     */
    private final ArrayMap mDeclarePrices=new ArrayMap();

    public ParcelSplitItemsApadter(Activity content,
                                   List<CsParcel.SalesOrderItemList> data) {
        super(content, data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContent,
                    R.layout.view_item_parcel_split, null);
            holder.mRadioButton = (RadioButton) convertView
                    .findViewById(R.id.rb_check_state);
            holder.mIcon = (ImageView) convertView
                    .findViewById(R.id.img_item_icon);
            ViewGroup viewGroup = (ViewGroup) convertView
                    .findViewById(R.id.ll_des_detail);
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
        // Refreshed on every bind so a recycled field's watcher writes to the row currently shown.
        holder.mDeclarePrice.setTag(position);
        CsParcel.SalesOrderItemList orderItem = (CsParcel.SalesOrderItemList) getItem(position);


        ImageLoader.getInstance().displayImage(
                orderItem.getImagepath(),
                holder.mIcon,
                ImageLoaderHelper.getInstance(mContent)
                        .getDisplayOptions());

        holder.mTitle.setText(orderItem.getCaptioncutprice());
        holder.mCount.setText(mContent.getString(R.string.package_cheng)
                + orderItem.getQtypack());
        // A typed value for this position wins over the item's declared value. The stored Float is
        // passed straight to the format string.
        if(mDeclarePrices.get(position)!=null) {
            String str = mContent.getString(
                    R.string.package_double_decimals,
                    mDeclarePrices.get(position));
            holder.mDeclarePrice.setText(str);
        }else{
            String str = mContent.getString(
                    R.string.package_double_decimals,
                    orderItem.getDeclaredvalue());
            holder.mDeclarePrice.setText(str);
        }

        holder.mWhere.setText(mContent.getString(R.string.String_cart_buyfrom)
                + orderItem.getBuyfrom());
        String message = orderItem.getMessage();
        // Both branches set the state explicitly, because a recycled row's radio button would
        // otherwise keep the previous item's check.
        if (orderItem.getIschecked() == 0) {
            holder.mRadioButton.setChecked(false);
        } else {
            holder.mRadioButton.setChecked(true);
        }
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
        // The position is kept under the rb_check_state key because the plain tag already holds
        // the Holder; onClick reads both from the tapped row.
        convertView.setTag(R.id.rb_check_state, position);
        // The adapter itself is the click listener for every row.
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * Rebuilt from scratch on each click, counting the items whose ischecked is 1 at that moment.
     */
    int checkCount = 0;

    @Override
    public void onClick(View v) {
        int postion = (int) v.getTag(R.id.rb_check_state);
        CsParcel.SalesOrderItemList orderItem = (CsParcel.SalesOrderItemList) getItem(postion);
        Holder holder = (Holder) v.getTag();
        checkCount = 0;
        for (CsParcel.SalesOrderItemList item : mData) {
            if (item.getIschecked() == 1) {
                checkCount++;
            }
        }
        // at least one item must stay unchecked
        if ((checkCount+1 >= mData.size()) && (orderItem.getIschecked() == 0)) {
            // Example with 3 items: if 1 is checked, checking another gives 1+1>=3 false, so it
            // goes ahead. If 2 are checked, tapping the last unchecked item gives 2+1>=3, so the
            // tap is ignored. Unchecking is never blocked, because the test needs ischecked to be
            // 0.
            return;
        }
        if (orderItem.getIschecked() == 0) {
            // Protobuf messages are immutable, so the flag is changed on a rebuilt copy. The radio
            // button is updated directly instead of redrawing the list.
            orderItem=orderItem.toBuilder().clearIschecked().setIschecked(1).build();
            holder.mRadioButton.setChecked(true);
        } else {
            orderItem=orderItem.toBuilder().clearIschecked().setIschecked(0).build();
            holder.mRadioButton.setChecked(false);
        }
        // Writes the rebuilt copy back into mData at the same position; without this, the new flag
        // would exist only in the local copy.
        mData.set(postion,orderItem);
        ((ParcleSplitActivity) mContent).showSelectItems();
    }

    /**
     * Returns the live map, so the caller keeps seeing later edits.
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
            // Handles only edits made while the field has focus. Text set by getView on an
            // unfocused field is never stored.
            if(mEditText.isFocused()) {
                postion=(int) mEditText.getTag();
                // Ignores a stale tag beyond the end of mData.
                if (postion <= mData.size() - 1) {

                    CsParcel.SalesOrderItemList itemList = mData.get(postion);
                    float itemPrice = itemList.getPrice();
                    float newprice = 1;
                    // Empty text or "." stores 1. Otherwise the value is clamped to [1, price]: with a
                    // price of 50, input 80 stores 50 and input 0.5 stores 1.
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
                    // Overwrites any earlier value for this row, then lets the activity refresh
                    // from the updated map.
                    mDeclarePrices.put(postion, newprice);
                    ((ParcleSplitActivity) mContent).showSelectItems();
                    Log.d("location", "postion" + postion);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
