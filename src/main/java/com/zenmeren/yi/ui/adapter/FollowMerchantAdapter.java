/*
 * Binds MerChantBean objects to two-column grid rows with a rounded cover, a name and a follow
 * button, picking the left or right layout by position parity. Data comes from the constructor or
 * from setDate, and notifyReflash must follow setDate for the grid to redraw. Clicking the button
 * sends the merchant through OperaRequestManager together with the host Activity. When the
 * listener answers, the same holder is updated from the bean's follow state. On the user's own
 * page, marked by PersonInfoActivity.isMyself, a success goes to PersonInfoActivity instead.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

public class FollowMerchantAdapter extends BaseAdapter {
    private List<MerChantBean> mDates;
    private Context mContext;
    private DisplayImageOptions options;
    private static final String TAG = "FollowMerchant";

    /**
     * Builds the shared image options once: view reset before loading, 100 ms fade-in, and memory
     * and disk caching.
     */
    public FollowMerchantAdapter(Context context, List<MerChantBean> items) {
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mDates = items;
        mContext = context;
    }
    /**
     * Leaves both the list and the options unset; getCount reports 0 until setDate supplies data.
     */
    public FollowMerchantAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDates==null?0:mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates==null?null:mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The two view types are simply the even and odd columns; TYPE_SEPARATOR is the odd-position
     * type.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SEPARATOR = 1;
    private final static int TYPE_MAX_COUNT = 2;

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the inflate choice in getView so that a recycled view keeps its side: even
        // positions map to TYPE_ITEM, odd positions to TYPE_SEPARATOR.
        return position % 2 == 0 ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MerChantBean item = (MerChantBean) getItem(position);

        if(convertView==null){
                    // The layout is picked by parity, and the view types keep a recycled row on
                    // its side. Even positions get the left layout here, the opposite of the album adapter.
                    if(position%2==0) {
                        convertView = View.inflate(mContext, R.layout.item_for_shop, null);
                    }else {
                        convertView = View.inflate(mContext, R.layout.item_for_shop_right, null);
                    }

            holder = new ViewHolder();
            holder.mImg= (SelectableRoundedImageView) convertView.findViewById(R.id.img_item_product);
            holder.mLikeBtn = (LikeButton) convertView.findViewById(R.id.btn_like);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_prduct_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The cover URL gets the "!dptall" suffix.
        ImageLoader.getInstance().displayImage(item.getCover()+"!dptall",holder.mImg,options);
        holder.tvName.setText(item.getTitle());
        if (item.is_follow()) {
            holder.mLikeBtn.setmImgFocus(mContext);
            holder.mLikeBtn.setmText("取消关注");
        }else {
            holder.mLikeBtn.setmImgUnFocus(mContext);
            holder.mLikeBtn.setmText("关注");
        }
        // On the user's own page the label is forced to unfollow after the normal state has been
        // applied, while the icon still follows is_follow.
        if(PersonInfoActivity.isMyself){
            holder.mLikeBtn.setmText("取消关注");
        }
        holder.mLikeBtn.setNumber(item.getFollow_num()+" ");
        final ViewHolder holder1 = holder;

        holder.mLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"取消喜欢");
                // A temporary label stands until one of the listener callbacks replaces it.
                holder1.mLikeBtn.setmText("改变状态Ing");
                // The cast requires the adapter to have been built with an Activity as its
                // context.
                OperaRequestManager.operateLikeMerchant(item.getMerchantid(), item, (Activity) mContext, new OperaRequestListener() {
                    @Override
                    public void onOperaSuccess() {
                        // 针对`PersonInfoActivity`
                        if(PersonInfoActivity.isMyself){
                            if(mContext instanceof PersonInfoActivity){
                                PersonInfoActivity mMeActivity = (PersonInfoActivity) mContext;
                                mMeActivity.unLikeMerchantSuccess(item.getMerchantid());
                            }
                        }else {
                            // Branches on is_follow as the bean holds it when the callback runs;
                            // that same bean was handed to the request call.
                            if (item.is_follow()){
                                holder1.mLikeBtn.switchState(0);
                                holder1.mLikeBtn.setmText("取消关注");
                                holder1.mLikeBtn.setmImgFocus(mContext);
                            }else {
                                holder1.mLikeBtn.switchState(2);
                                holder1.mLikeBtn.setmText("关注");
                                holder1.mLikeBtn.setmImgUnFocus(mContext);
                            }
                            holder1.mLikeBtn.setNumber(item.getFollow_num() + " ");
                        }
                    }

                    @Override
                    public void onOperaFailure() {
                        // On failure only the label is restored, from is_follow and the own-page
                        // flag; the icon and count are left as they were.
                        holder1.mLikeBtn.setmText(item.is_follow() || PersonInfoActivity.isMyself ? "取消关注" : "关注");
                    }
                });
            }
        });

        return convertView;
    }

    static class ViewHolder{
        LikeButton mLikeBtn;
        SelectableRoundedImageView mImg;
        TextView tvName;
    }

    /**
     * Replaces the backing list without notifying; call notifyReflash next.
     */
    public void setDate(List<MerChantBean> items) {
        mDates = items;
    }

    public void notifyReflash() {
        notifyDataSetChanged();
    }
}
