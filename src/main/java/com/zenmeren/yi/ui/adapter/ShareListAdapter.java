package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ShareItemBean;

import java.util.List;

/**
 * 分享面板的格子：图标和名称
 */
public class ShareListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ShareItemBean> mItems;

    public ShareListAdapter(Context context, List<ShareItemBean> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_for_share, null);
        }
        ShareItemBean bean = mItems.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(bean.iconUrl);
        ((TextView) convertView.findViewById(R.id.tv_share_name)).setText(bean.titleStr);
        return convertView;
    }
}
