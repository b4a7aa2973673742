/*
 * Lists one attribute's filter options as tabs, with the attribute's own name as an extra first
 * entry at position 0. Each tab's text view carries a tag of the form attrId+optionId, with 0 as
 * the option id for the header. The tab at mSwitchItemPosition is drawn highlighted, and
 * cleanFirstItem later removes that styling from the header view saved during getView.
 */
package com.zenmeren.yi.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.HotMerchantBean;

import java.util.List;

public class HotMerchantTabAdapter extends BaseAdapter {

    /** 第一个item的view，在cleanFirstItem中重置使用*/
    public View mFirstIemView;
    /**需要切换的po*/
    private int mNeedSwitchPo;
    List<HotMerchantBean.AttrsBean> mAttrsBeanList;
    private HotMerchantBean.AttrsBean mAttrsBean;
    private final int mAttr_id;
    private final List<HotMerchantBean.AttrsBean.OptionsBean> mOptions;
    /** 切换状态的item的位置 从0开始*/
    private int mSwitchItemPosition;
    /**
     * attrsBeanList must contain index listNum; the attribute's id and options are read once here.
     */
    public HotMerchantTabAdapter(List<HotMerchantBean.AttrsBean> attrsBeanList, int listNum, int switchItemPosition) {
        mAttrsBeanList = attrsBeanList;
        mAttrsBean = mAttrsBeanList.get(listNum);
        mAttr_id = mAttrsBean.getAttr_id();
        mOptions = mAttrsBean.getOptions();
        mSwitchItemPosition = switchItemPosition;
    }
    @Override
    public int getCount() {
        // Adds one entry for the header, so 3 options give 4 tabs; with no option list the adapter
        // is empty.
        return mOptions != null ? mOptions.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the attribute header, so option i sits at position i + 1.
        return mOptions != null ? (position == 0 ? mAttrsBean : mOptions.get(position - 1)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView goes unused, so each tab starts
        // from the layout's default look and only the highlighted one is restyled.
        View inflate = View.inflate(SysApplication.getContext(), R.layout.item_for_store_fragment_tab, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_in_item_for_store_fragment_tab = (TextView) inflate.findViewById(R.id.tv_in_item_for_store_fragment_tab);
        viewHolder.view_in_item_for_store_fragment_tab = (TextView) inflate.findViewById(R.id.view_in_item_for_store_fragment_tab);
        viewHolder.rl_in_item_for_store_fragment_tab = (RelativeLayout) inflate.findViewById(R.id.rl_in_item_for_store_fragment_tab);
        inflate.setTag(viewHolder);

        // option_id stays 0 for the header, so its tag ends in +0; attribute 7 with option 12
        // gives "7+12".
        int option_id = 0;
        String option_alias_name = null;
        // Option i sits at position i + 1.
        if(position !=0) {
            int truePosition = position - 1;
            HotMerchantBean.AttrsBean.OptionsBean optionsBean = mOptions.get(truePosition);
            option_id = optionsBean.getOption_id();
            option_alias_name = optionsBean.getOption_alias_name();
        }

        if(position==0){
            viewHolder.tv_in_item_for_store_fragment_tab.setText(mAttrsBean.getAttr_alias_name());
            // The header's view is kept for cleanFirstItem and is replaced each time position 0 is
            // bound.
            mFirstIemView = inflate;
        }else {
            viewHolder.tv_in_item_for_store_fragment_tab.setText(option_alias_name);
        }

        // Highlight: black text, visible indicator and a gray background.
        if(mSwitchItemPosition==position){
            viewHolder.tv_in_item_for_store_fragment_tab.setTextColor(Color.BLACK);
            viewHolder.view_in_item_for_store_fragment_tab.setVisibility(View.VISIBLE);
            viewHolder.rl_in_item_for_store_fragment_tab.setBackgroundColor(SysApplication.getContext().getResources().getColor(R.color.gary_f0f0));
        }
        /**<attr_id+"+"+option_id>*/
        viewHolder.tv_in_item_for_store_fragment_tab.setTag(String.valueOf(mAttr_id)+"+"+String.valueOf(option_id));
        return inflate;
    }
    /**
     * Requires getView to have bound position 0 first, because mFirstIemView is set only there; it
     * resets the header to a white background, the store text color and a hidden indicator.
     */
    public void cleanFirstItem(){
        ViewHolder viewHolder = (ViewHolder) mFirstIemView.getTag();
        viewHolder.rl_in_item_for_store_fragment_tab
                .setBackgroundColor(Color.WHITE);
        viewHolder.tv_in_item_for_store_fragment_tab
                .setTextColor(SysApplication.getContext().getResources().getColor(R.color.text_color_for_store));
        viewHolder.view_in_item_for_store_fragment_tab
                .setVisibility(View.GONE);
    }
    /**
     * Stores the position in mNeedSwitchPo; the highlight in getView follows mSwitchItemPosition.
     */
    public void setNeedSwitchPo(int po){
        mNeedSwitchPo=po;
    }

    class ViewHolder{
        TextView view_in_item_for_store_fragment_tab;
        TextView tv_in_item_for_store_fragment_tab;
        RelativeLayout rl_in_item_for_store_fragment_tab;
    }
}
