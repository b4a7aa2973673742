/*
 * Adapter for hot-merchant rows, each showing a merchant's title, follower count and cover plus a
 * strip of its products. The merchant for each row comes from getItem. Its products come from
 * mMapForPairs, which maps a merchant id string to item id strings, resolved through mMapForItems.
 * The count-only constructor produces placeholder rows instead. Tapping the cover or title opens
 * the merchant detail; tapping a product opens its product detail.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsBase;

/**
 * 逛页面的热门商家：每行一个商家和它的商品
 */
public class HotStoreAdapter02 extends BaseAdapter {

    /**
     * The row count, used only while mMerChantBeanList is null.
     */
    private int mEmptyCount;
    private List<MerChantBean> mMerChantBeanList;
    private ArrayMap<String, CsBase.Item> mMapForItems;
    private ArrayMap<String, List<String>> mMapForPairs;
    private final DisplayImageOptions mOptions = ImageLoaderHelper.getInstance(SysApplication.getContext()).getDisplayOptions();

    /** 数据到达前显示 count 个空行 */
    public HotStoreAdapter02(int count) {
        // The maps stay null here. getView never reaches them, because getItem returns null for
        // every row.
        mEmptyCount = count;
    }

    public HotStoreAdapter02(List<MerChantBean> merChantBeanList, ArrayMap<String, CsBase.Item> mapForItems, ArrayMap<String, List<String>> mapForPairs) {
        mMerChantBeanList = merChantBeanList;
        mMapForItems = mapForItems;
        mMapForPairs = mapForPairs;
    }

    @Override
    public int getCount() {
        // In placeholder mode, HotStoreAdapter02(4) gives four blank rows.
        return mMerChantBeanList == null ? mEmptyCount : mMerChantBeanList.size();
    }

    @Override
    public MerChantBean getItem(int position) {
        // Subclasses that override getItem, as HotStoreAdapter does, decide which bean each row
        // shows.
        return mMerChantBeanList == null ? null : mMerChantBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_for_hot_store, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_hot_store_title);
        TextView follow = (TextView) convertView.findViewById(R.id.tv_hot_store_follow);
        LinearLayout itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_hot_store_items);
        // Product cells left in a recycled row are removed first, so they do not pile up when the
        // row is bound again.
        itemsLayout.removeAllViews();
        final MerChantBean merChantBean = getItem(position);
        // A null bean blanks the two texts and returns before the maps are touched. The cover
        // image and its listener keep whatever a recycled row already had.
        if (merChantBean == null) {
            title.setText("");
            follow.setText("");
            return convertView;
        }
        title.setText(merChantBean.getTitle());
        follow.setText(parent.getContext().getString(R.string.String_follow_count, merChantBean.getFollow_num()));
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_hot_store_cover);
        SysApplication.getImageLoader().displayImage(merChantBean.getCover(), cover, mOptions);
        View.OnClickListener openMerchant = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant detail request starts before the detail activity launches. The
                // activity receives only the merchant id, under "merchantId".
                MerchantDetailManager.getInstance().getMerChantDetailRequest(merChantBean.getMerchantid());
                Intent intent = new Intent(v.getContext(), MerChantDetailActivity02.class);
                intent.putExtra("merchantId", merChantBean.getMerchantid());
                v.getContext().startActivity(intent);
            }
        };
        cover.setOnClickListener(openMerchant);
        title.setOnClickListener(openMerchant);
        // Item ids are looked up by the merchant id as a string; a merchant with no entry gets an
        // empty strip.
        List<String> itemIds = mMapForPairs.get(String.valueOf(merChantBean.getMerchantid()));
        if (itemIds != null) {
            for (String itemId : itemIds) {
                CsBase.Item item = mMapForItems.get(itemId);
                // Ids with no matching item are skipped, so the strip can hold fewer cells than
                // there are ids.
                if (item == null) {
                    continue;
                }
                View cell = View.inflate(parent.getContext(), R.layout.item_for_hot_store_item, null);
                ((TextView) cell.findViewById(R.id.tv_prduct_name)).setText(item.getName());
                ((TextView) cell.findViewById(R.id.tv_price)).setText(parent.getContext().getString(R.string.String_price, item.getDefaultPrice()));
                SysApplication.getImageLoader().displayImage(item.getImageUrl(), (ImageView) cell.findViewById(R.id.img_item_product), mOptions);
                // The id is copied into a final local so each cell's listener opens its own item.
                final long id = item.getItemid();
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                        intent.putExtra(ProductDetailActivity.ITEM_ID, id);
                        v.getContext().startActivity(intent);
                    }
                });
                // Equal weights split the strip evenly among however many cells were added.
                itemsLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        return convertView;
    }
}
