/*
 * Binds a list of ItemBean into a two-column grid of product cells, each showing an image, name,
 * formatted price, like count and like button. getView inflates a left or right layout by position
 * parity and caches the cell's views in a ViewHolder. Each bind attaches two click listeners: one
 * sends a like request, the other passes the item to the hosting activity. The static
 * PersonInfoActivity.isMyself decides both the button label and what a successful request does. On
 * one's own list the item is handed back to PersonInfoActivity; on another user's list the button
 * is redrawn from the item's is_like and like count. Callers replace the list with setDate and
 * then call notifyReflash.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

/**
 * Grid adapter for liked items. Each cell shows an image, name, price and a like button, and the
 * button's behaviour depends on PersonInfoActivity.isMyself.
 */
public class LikeItemAdapter extends BaseAdapter {
    private static final String TAG = "LikeItemAdapter";
    private Context mContext;
    /**
     * Backing list, which may be null; getCount then reports zero cells and getItem returns null.
     */
    private List<ItemBean> mDates;
    private LinearLayout mRoot;
    private ImageView mAddCart;
    private SelectableRoundedImageView mImg;
    private LikeButton mLikeBtn;

    /**
     * Only swaps the reference and sends no change notification, so call notifyReflash afterwards
     * for the grid to redraw.
     */
    public void setDate(List<ItemBean> mDates) {
        this.mDates = mDates;
    }

    /**
     * Leaves the list null, so the grid stays empty until setDate supplies one.
     */
    public LikeItemAdapter(Context context) {
        mContext = context;
    }

    public LikeItemAdapter(Context context, List<ItemBean> dates) {
        // The target view is cleared before each load so a recycled cell doesn't briefly show the
        // previous item's picture; images fade in over 100 ms and are cached in memory and on
        // disk.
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
        // With a non-null list, a position outside it throws from List.get rather than returning
        // null.
        return mDates != null ? mDates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** One type per column, so a recycled cell keeps its column's layout. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 5 gives type 1, which matches the right-column layout that getView inflates for
        // odd positions.
        return position % 2;
    }

    private DisplayImageOptions options;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ItemBean item = (ItemBean) getItem(position);
        View root = convertView;
        // Because getItemViewType uses the same parity, a recycled convertView already has the
        // right column's layout, and only brand-new cells need inflating.
        if (root == null) {
            if (position % 2 == 0) {
                root = View.inflate(mContext, R.layout.item_for_gv, null);
            } else {
                root = View.inflate(mContext, R.layout.item_for_gv_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.mAddCart = (ImageView) root.findViewById(R.id.img_add_cart);
            viewHolder.mImg = (SelectableRoundedImageView) root.findViewById(R.id.img_item_product);
            viewHolder.mLikeButton = (LikeButton) root.findViewById(R.id.btn_like);
            viewHolder.tvName = (TextView) root.findViewById(R.id.tv_prduct_name);
            viewHolder.tvPrice = (TextView) root.findViewById(R.id.tv_price);
            // Storing the holder as the tag lets later binds of this view skip the findViewById
            // lookups.
            root.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) root.getTag();
        }


        // A fixed suffix is appended to the item's image URL before loading.
        ImageLoader.getInstance().displayImage(item.getImageUrl() + "!dptall", viewHolder.mImg, options);
        viewHolder.tvName.setText(item.getName());
        String formatPrice = mContext.getResources().getString(R.string.String_price);
        // The price resource is a format pattern, filled here with the item's default price.
        String strPrice = String.format(formatPrice, item.getDefaultPrice());
        viewHolder.tvPrice.setText(strPrice);
        // Here the count gets a trailing space, whereas the success callback below puts the space
        // in front.
        viewHolder.mLikeButton.setNumber(item.getLikeCount() + " ");
        // On one's own list every cell is labelled for unliking and switchState is not called. On
        // another user's list, state 0 shows a liked item and state 2 shows one that isn't liked.
        if(PersonInfoActivity.isMyself){
            viewHolder.mLikeButton.setmText("取消喜欢");
        }else {
            if (item.is_like) {
                viewHolder.mLikeButton.switchState(0);
                viewHolder.mLikeButton.setmText("取消喜欢");
            } else { //is_like 未初始化或是 is_like=false;以及任何其他情况
                viewHolder.mLikeButton.switchState(2);
                viewHolder.mLikeButton.setmText("喜欢");
            }
        }

        // Copied into a final local so the anonymous listener and its posted Runnable can reach
        // this cell's views.
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is set on every bind, so a recycled button acts on the item it now shows
        // rather than the one it first held.
        viewHolder.mLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item object itself is passed along. On success the redraw reads only
                // item.is_like and getLikeCount, so those fields are its sole source for the new
                // state.
                OperaRequestManager.operateLikeItem(item.itemid, item, null, new OperaRequestListener() {
                    @Override
                    public void onOperaSuccess() {
                        KLog.a("操作成功");
                        // The view update is handed to UIUtils.postTaskSafely instead of running
                        // inside the request callback.
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                // On one's own list a successful request means the item is no
                                // longer liked. PersonInfoActivity removes it, and only when the context
                                // is a PersonInfoActivity.
                                if(PersonInfoActivity.isMyself){
                                    if(mContext instanceof PersonInfoActivity){
                                        PersonInfoActivity meActivity = (PersonInfoActivity) mContext;
                                        meActivity.unLikeItemSuccess(item.itemid);
                                    }
                                }else {
                                    // This mirrors the bind logic for another user's list, but
                                    // also rewrites the count from the item.
                                    if (item.is_like) {
                                        finalViewHolder.mLikeButton.switchState(0);
                                        finalViewHolder.mLikeButton.setmText("取消喜欢");
                                        finalViewHolder.mLikeButton.setNumber(" " + item.getLikeCount());
                                    } else {
                                        finalViewHolder.mLikeButton.switchState(2);
                                        finalViewHolder.mLikeButton.setmText("喜欢");
                                        finalViewHolder.mLikeButton.setNumber(" " + item.getLikeCount());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onOperaFailure() {
                        // A failure is only logged, so the button keeps whatever state it showed
                        // before the tap.
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                KLog.a("操作失败");
                            }
                        });
                    }
                });
            }
        });

        /**
         * 加入购物车
         */
        viewHolder.mAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the context is an Activity is the tap forwarded to the hosting
                // activity's goItemDetail, with true as the second argument.
                if (mContext instanceof Activity) {
                    PersonInfoActivity activity = (PersonInfoActivity) mContext;
                    activity.goItemDetail(item , true);
                }
            }
        });

        return root;
    }

    /**
     * Holds one cell's child views. It is built once per inflated view and reused whenever that
     * view is recycled.
     */
    static class ViewHolder {
        SelectableRoundedImageView mImg;
        ImageView mAddCart;
        TextView tvPrice;
        TextView tvName;
        LikeButton mLikeButton;
    }

    /**
     * Only calls notifyDataSetChanged. Pair it with setDate, or with changes made to the list in
     * place.
     */
    public void notifyReflash() {
        notifyDataSetChanged();
    }
}
