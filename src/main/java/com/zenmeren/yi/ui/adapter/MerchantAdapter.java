/*
 * Binds a list of protobuf CsBase.Item messages into a grid of product cells showing image, name,
 * formatted price and like count. Tapping a cell's image opens ProductDetailActivity for that
 * item. getView inflates a fresh layout on every call without using convertView, and stores the
 * last bound cell's image, like button and cart views in the adapter's fields. A list is supplied
 * at construction or through setDate, can be grown with the addItem overloads, and is shown after
 * notifyReflash.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

import yssproto.CsBase;

public class MerchantAdapter extends BaseAdapter {
    private Context mContext;
    private List<CsBase.Item> mDates;
    private LinearLayout mRoot;
    private ImageView mAddCart;
    private SelectableRoundedImageView mImg;
    private LikeButton mLikeBtn;

    /**
     * Leaves the list null, so getCount is zero until setDate supplies a list; addItem needs a
     * list to be set first.
     */
    public MerchantAdapter(Context context ) {
        mContext = context;
    }

    public MerchantAdapter(Context context, List<CsBase.Item> dates) {
        // The view is cleared before each load, images fade in over 100 ms, and results are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mDates = dates;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDates != null ? mDates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDates != null ? mDates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated for each position, so nothing from a previously shown item can
        // linger on it, at the cost of one inflation per bind.
        View root  = View.inflate(mContext ,  R.layout.item_for_category_gv , null);
        mImg  = (SelectableRoundedImageView) root.findViewById(R.id.img_item_product);
        mLikeBtn  = (LikeButton) root.findViewById(R.id.btn_like);
        mAddCart  = (ImageView) root.findViewById(R.id.img_add_cart);
        TextView tvName = (TextView) root.findViewById(R.id.tv_prduct_name);
        TextView tvPrice = (TextView) root.findViewById(R.id.tv_price);
       final CsBase.Item item = (CsBase.Item) getItem(position);
        // The same fixed suffix as in the item grid is appended to the image URL before loading.
        ImageLoader.getInstance().displayImage(item.getImageUrl() + "!dptall", mImg, options);
        tvName.setText(item.getName());
        String formatPrice = mContext.getResources().getString(R.string.String_price);
        String strPrice = String.format(formatPrice, item.getDefaultPrice());
        tvPrice.setText(strPrice);
        mLikeBtn.setNumber(item.getLikeCount());
        // hasIsLike reports whether the field is present in the message, not its boolean value. A
        // present field gives state 0 and an absent one gives state 2.
        if(item.hasIsLike()){
            mLikeBtn.switchState(0);
        }else{
            mLikeBtn.switchState( 2);
        }

        mLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only the image opens the detail screen; no other view in the cell gets a handler that
        // navigates.
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail(item);
            }
        });
        return root;
    }

    /**
     * Both addItem overloads change the backing list in place and send no notification, so call
     * notifyReflash after adding.
     */
    public void addItem(CsBase.Item item){
        mDates.add(item);
    }

    public void addItem(List<CsBase.Item> items){
        mDates.addAll(items);
    }

    public void setDate(List<CsBase.Item> mDates) {
        this.mDates = mDates;
    }

    public void notifyReflash(){
        this.notifyDataSetChanged();
    }

    /**
     * Passes only the item id, under ProductDetailActivity.ITEM_ID.
     */
    public void goDetail(CsBase.Item item){
        Intent intent = new Intent(mContext,ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ITEM_ID,item.getItemid());
        mContext.startActivity(intent);
    }
}
