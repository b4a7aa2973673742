/*
 * Lists filter options by their alias names and highlights at most one of them: the position held
 * in mCurrentSelected gets black text and a visible mark, and every other row gets gray text and a
 * hidden mark. setCurrentSelected moves the highlight and redraws. Each row's tag holds its
 * option_id, for whoever handles the click.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.SearchFilterBean;

import java.util.List;

public class FilterOptinAdapter extends BaseAdapter {

    private List<SearchFilterBean.AttrsEntity.OptionsEntity> data;
    private Context mContext;
    /**
     * -1 matches no position, so nothing is highlighted until setCurrentSelected is called.
     */
    private int mCurrentSelected = -1;//当前选中的位置

    /**
     * Any value outside 0 to getCount-1 clears the highlight from all rows.
     */
    public void setCurrentSelected(int location) {
        mCurrentSelected = location;
        notifyDataSetChanged();
    }

    public FilterOptinAdapter(Context context, List<SearchFilterBean.AttrsEntity.OptionsEntity> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null? data.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.item_for_filter, null);
        ImageView img = (ImageView) linearLayout.findViewById(R.id.img_select_collection);
        TextView text = (TextView) linearLayout.findViewById(R.id.tv_price_section);
        text.setText(data.get(position).option_alias_name);
        if (mCurrentSelected == position) {
            text.setTextColor(Color.BLACK);
            img.setVisibility(View.VISIBLE);
        } else {
            text.setTextColor(mContext.getResources().getColor(R.color.gray_02));
            img.setVisibility(View.INVISIBLE);
        }
        linearLayout.setTag(data.get(position).option_id);  // 存储选项的 option_id
        return linearLayout;
    }
}
