/*
 * Fills each share panel cell with the icon resource and title of the bean at its position,
 * reusing recycled cells.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SimpleBaseAdapter;
import com.zenmeren.yi.bean.ShareItemBean;

import java.util.List;

/**
 * 分享面板的格子：图标和名称
 */
public class ShareListAdapter extends SimpleBaseAdapter<ShareItemBean> {

    public ShareListAdapter(Activity context, List<ShareItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContent, R.layout.item_for_share, null);
        }
        // Icon and title are both set on every bind, so a recycled cell never keeps the previous
        // target's look.
        ShareItemBean bean = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(bean.iconRes);
        ((TextView) convertView.findViewById(R.id.tv_share_name)).setText(bean.titleStr);
        return convertView;
    }
}
