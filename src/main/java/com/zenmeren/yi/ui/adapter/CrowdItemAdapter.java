/*
 * List adapter for the items in a group buy. Each row shows the image, the title, the crowd price
 * and, when there is a discount, the struck-through original price. Items and discounts are
 * parallel lists matched by position. Clicking a row converts the item to an ItemBean and opens
 * the product detail screen with it.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsBase;

/**
 * 拼单里的商品：原价划掉，旁边是拼单价（discount 是减去的比例）；点一件打开商品页
 */
public class CrowdItemAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<CsBase.Item> mItems;
    /**
     * The fraction taken off each item's price, matched by position; positions past the end of the
     * list count as 0.
     */
    private final List<Float> mDiscounts;

    public CrowdItemAdapter(Activity activity, List<CsBase.Item> items, List<Float> discounts) {
        mActivity = activity;
        mItems = items;
        mDiscounts = discounts;
    }

    @Override
    public int getCount() {
        // A null item list shows as an empty list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_for_crowd_item, null);
        }
        final CsBase.Item item = mItems.get(position);
        ImageLoader.getInstance().displayImage(item.getImageUrl() + "!dplist",
                (ImageView) convertView.findViewById(R.id.img_crowd_item),
                ImageLoaderHelper.getInstance(mActivity).getDisplayOptions());
        ((TextView) convertView.findViewById(R.id.tv_crowd_item_title)).setText(item.getTitle());
        // The price is the default price divided by the exchange rate; a rate of 0 leaves the
        // price as is and avoids dividing by zero. A price of 100 at rate 5 gives 20.
        float price = item.getExchangeRate() != 0 ? item.getDefaultPrice() / item.getExchangeRate() : item.getDefaultPrice();
        float discount = position < mDiscounts.size() ? mDiscounts.get(position) : 0;
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_crowd_item_price);
        TextView tvCrowdPrice = (TextView) convertView.findViewById(R.id.tv_crowd_item_crowd_price);
        // The crowd price is the price times one minus the discount: 20 with a discount of 0.25
        // shows 15.
        tvCrowdPrice.setText(mActivity.getString(R.string.String_price, price * (1 - discount)));
        tvPrice.setText(mActivity.getString(R.string.String_price, price));
        // The flags are set on every bind, because recycled rows reuse the same view and its
        // paint.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // With no discount only the crowd price shows, and it then equals the full price.
        tvPrice.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemBean bean = ClassUtil.convertItem2ItemBean(item);
                Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ProductDetailActivity.ITEM_BEAN, bean);
                // The ItemBean goes into a Bundle under ITEM_BEAN, and that bundle is put into the
                // intent under the same key.
                intent.putExtra(ProductDetailActivity.ITEM_BEAN, bundle);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }
}
