/*
 * Shows comments that mention the user, one row per AtCommentBean. Each row has the matched item's
 * image, name, the commenter's nickname, the pin name, and a nested expanding list of the comment
 * contents. Tapping the image opens the product detail for matchItemId. Tapping any entry of the
 * nested list opens the at-me comment detail with the whole bean. Images load through the shared
 * ImageLoader, using options built in the two-argument constructor.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AtCommentBean;
import com.zenmeren.yi.ui.activity.CommentDetailAtmeActivity;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.view.ExpandedListView;

import java.util.List;

public class AtCommentDataAdapter extends BaseAdapter {

    public Context mContext;
    public List<AtCommentBean> mDatas;
    private DisplayImageOptions options;

    /**
     * Leaves mDatas null, so getCount reports zero rows until mDatas is set.
     */
    public AtCommentDataAdapter(){

    }
    public AtCommentDataAdapter(Context context, List<AtCommentBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // Resetting the view before loading stops a recycled row from showing the old image during
        // the 100 ms fade-in. Both memory and disk caching are enabled.
        options = new DisplayImageOptions.Builder()
                // 加载前重置图片
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        // The bean is read before the views are bound, because the click listeners below capture
        // it.
        final AtCommentBean item = (AtCommentBean) getItem(position);
        ImageLoader loader = ImageLoader.getInstance();
        if (v == null) {
            v = View.inflate(mContext, R.layout.item_for_atme_comment, null);
            holder = new ViewHolder();
            holder.imgBig = (ImageView) v.findViewById(R.id.itemIv);
            holder.titleTv = (TextView) v.findViewById(R.id.itemNameTv);
            holder.nicknameTv = (TextView) v.findViewById(R.id.itemAuthorTv);
            holder.pinNameTv = (TextView) v.findViewById(R.id.pinNameTv);
            holder.mListView = (ExpandedListView) v.findViewById(R.id.expandedListView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        //加载图片
        loader.displayImage("", holder.imgBig, options);
        loader.displayImage(item.matchItemImage, holder.imgBig, options);
        holder.titleTv.setText(item.mathItemName);
        holder.nicknameTv.setText(item.nickname);
        holder.pinNameTv.setText(item.pinName);
        holder.imgBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // matchItemId is cast to long so the extra is stored as a long.
                intent.putExtra(ProductDetailActivity.ITEM_ID, (long) item.matchItemId);
                mContext.startActivity(intent);
            }
        });
        // A new nested adapter is built on every bind, so a recycled row always lists the current
        // bean's contents.
        CommentDetailAdapter commentDetailAdapter = new CommentDetailAdapter(mContext, item.contents, item.matchItemId);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommentDetailAtmeActivity.class);
                Bundle data = new Bundle();

                data.putSerializable("comment_bean", item);
                intent.putExtra("comment_bean", data);
                mContext.startActivity(intent);
            }
        };
        holder.mListView.setAdapter(commentDetailAdapter);
        holder.mListView.setOnItemClickListener(onItemClickListener);

        return v;
    }

    /**
     * Cached row views, kept in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgBig;
        TextView titleTv;
        TextView nicknameTv;
        TextView pinNameTv;
        ExpandedListView mListView;
    }


}
