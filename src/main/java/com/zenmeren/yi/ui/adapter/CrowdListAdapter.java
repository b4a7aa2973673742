/*
 * Lists crowd items as rows with a cover image, name, progress view and an optional discount tag
 * worked out from the crowd's ladders. Tapping a row opens CrowdDetailActivity, with the crowd
 * serialized into a Bundle that is stored under CROWD_BEAN. setData swaps in a new list but does
 * not redraw; callers follow it with notiRefresh.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.CrowdDetailActivity;
import com.zenmeren.yi.ui.view.CrowdProgressDetail;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

import yssproto.CsCrowd;

public class CrowdListAdapter extends BaseAdapter{

    private Activity mContent;
    private List<CsCrowd.Crowd> mCrowds;

    public CrowdListAdapter(Activity activity, List<CsCrowd.Crowd> crowds) {
        this.mContent = activity;
        this.mCrowds = crowds;
    }

    @Override
    public int getCount() {
        return mCrowds!=null?mCrowds.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list.
        return mCrowds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContent, R.layout.item_for_crowd_list, null);
            holder.mCover = (ImageView) view.findViewById(R.id.img_crowd_cover);
            holder.mCrowdName = (TextView) view.findViewById(R.id.tv_crowd_name);
            holder.mCrowdProgressDetail = (CrowdProgressDetail) view.findViewById(R.id.progress_detail);
            holder.mTvDisCount = (TextView) view.findViewById(R.id.tv_discount_tag);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final CsCrowd.Crowd crowd = mCrowds.get(position);
        ImageLoader.getInstance().displayImage(crowd.getLogo() + "!dplist", holder.mCover, ImageLoaderHelper.getInstance(mContent).getDisplayOptions());
        List<CsCrowd.CrowdLadder> laddersList = crowd.getLaddersList();
        // Hidden at the start of each bind, so a recycled row never keeps the previous crowd's
        // tag.
        holder.mTvDisCount.setVisibility(View.INVISIBLE);

        String sDisCount = mContent.getResources().getString(R.string.String_discount_tag);
        String sDisCountInt = mContent.getResources().getString(R.string.String_discount_tag_int);

        // Each ladder may show, rewrite or hide the tag, so the last ladder that acts decides the
        // final state.
        for (CsCrowd.CrowdLadder ladder : laddersList) {
            // Converts the ladder's discount into the shown figure, for example 0.5 becomes 5.0
            // and 0.75 becomes 2.5. A ladder discount of 1 gives 0 and leaves the tag as it was.
            float discount = (1.0f - ladder.getDiscount()) * 10.0f;
            if (discount != 0){
                holder.mTvDisCount.setVisibility(View.VISIBLE);
                // A whole value uses the integer format string with the rounded number; otherwise
                // the float format string is used.
                if (isInt(discount)) {
                    holder.mTvDisCount.setText(String.format(sDisCountInt, Math.round(discount)));
                } else {
                    holder.mTvDisCount.setText(String.format(sDisCount, discount));
                }
            }
            // A ladder discount of 0 or less (figure of 10 or more), or a discountType of 1, hides
            // the tag even if this ladder just set it.
            if (discount >= 10
                    || ladder.getDiscountType() == 1) {
                holder.mTvDisCount.setVisibility(View.INVISIBLE);
            }

        }
        holder.mCrowdProgressDetail.setData(crowd);
        holder.mCrowdName.setText(crowd.getName());
        // A new listener on each bind captures this row's crowd.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContent, CrowdDetailActivity.class);
                Bundle bundle = new Bundle();
                // The crowd sits inside a Bundle that is itself stored under the same key, so the
                // detail screen must read the bundle first and then the crowd.
                bundle.putSerializable(CrowdDetailActivity.CROWD_BEAN, crowd);
                intent.putExtra(CrowdDetailActivity.CROWD_BEAN, bundle);
                mContent.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Formats num with the String_float_1 resource and drops the integer part plus one separator
     * character. It parses the rest as an integer and returns true when that is zero. If the
     * resource yields "2.0", the suffix "0" gives true; "2.5" gives "5" and false.
     */
    private boolean isInt(float num) {
        String sNum = String.format(mContent.getResources().getString(R.string.String_float_1), num);
        String start = ""+(int)num;
        String suffix = sNum.substring(start.length()+1, sNum.length());
        Integer mul = Integer.valueOf(suffix);
        if (mul <= 0) {
            return true;
        }
        return false;
    }

    /** 暴露一个更新数据的方法 */
    public void setData(List<CsCrowd.Crowd> crowdList) {
        this.mCrowds = crowdList;
    }

    /**  暴露给前台一个刷新当前adapter的方法 */
    public void notiRefresh() {
        notifyDataSetChanged();
    }


    class Holder{
        ImageView mCover;
        TextView mCrowdName;
        CrowdProgressDetail mCrowdProgressDetail;
        TextView mTvDisCount;
    }

}
