/*
 * Backs a shopping-cart list that mixes warehouse title rows (bean type 0) with commodity rows
 * (bean type 1), each using its own layout and holder. Selection lives in isSelected, keyed by
 * list position, and initData sets every position to true when the adapter is built. A title row's
 * checkbox shows checked only when every commodity row after it, up to the next title, is checked,
 * and clicking it copies its state to those rows. A commodity checkbox writes its own entry and
 * refreshes the list so the title box is recomputed. Callers read or replace the selection map
 * through getIsSelected and setIsSelected.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.ui.view.NumberCounter;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsCart;

public class CommodityAdapter extends BaseAdapter {
    private static  final String TAG = "COMMODITY_ADAPTER";

    private List<CommoditysBean> commoditysBeanList;
    private Context mCtx;
    private LinearLayout.LayoutParams lp;
    private DisplayImageOptions imgOptions;
    private ImageLoader imgLoader;

    /**
     * getView unboxes these values, so every commodity position must have an entry.
     */
    private HashMap<Integer, Boolean> isSelected;
    private HashMap<Integer, CsBase.Warehouse> whList;

    /**
     * Overwritten at the start of every getView call.
     */
    private int currentType;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMODITYS = 1;
    /**
     * Must match the number of distinct values getItemViewType returns for valid rows, which is 0
     * and 1.
     */
    private static final int ITEM_COUNT = 2;

    public CommodityAdapter(Context context,  List<CommoditysBean> commoditysBeanList) {
        this.mCtx = context;
        this.commoditysBeanList = commoditysBeanList;
        this.whList = new HashMap<Integer, CsBase.Warehouse>();
        this.isSelected = new HashMap<Integer, Boolean>();
        // Runs after the list is assigned and needs it non-null, although getCount tolerates null.
        initData();

        imgOptions = ImageLoaderHelper.getInstance(context).getDisplayOptions();
        imgLoader = ImageLoader.getInstance();
        /**
         *  获取屏幕分辨率
         */
        WindowManager wm = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Title rows get the full screen width and a fixed height of 120 pixels.
        lp = new LinearLayout.LayoutParams(metrics.widthPixels, 120);
    }

    public void initData(){
       // Every position, including title rows, starts selected. Calling it again resets existing
       // keys to true but does not remove keys past a shorter list.
       for(int i = 0; i < commoditysBeanList.size(); i++) {
            isSelected.put(i, true);
       }
    }

    @Override
    public int getCount() {
        return commoditysBeanList != null ? commoditysBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commoditysBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {

        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Bean type 0 maps to 0 (title), type 1 to 1 (commodity), and any other type to -1, which
        // getView does not bind and returns as is.
        return (commoditysBeanList.get(position).getType() == 0) ? 0 :
                (commoditysBeanList.get(position).getType() == 1) ? 1: -1;
    }

    WareHouseHolder whHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentType = getItemViewType(position);
        /**
         * 商品仓库列表
         */
        if(currentType == 0) {
            WareHouseHolder whHolder;
            if (convertView == null){
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.cart_commodity_group, null);
                whHolder = new WareHouseHolder();
                whHolder.wareHouseCB = (CheckBox)convertView.findViewById(R.id.cart_commodity_title_cb);
                whHolder.wareHouseTxt = (TextView)convertView.findViewById(R.id.cart_commodity_warehouses_tv);
                convertView.setTag(whHolder);
            } else {
                whHolder = (WareHouseHolder) convertView.getTag();
            }
            // The box covers this warehouse's rows, those after it up to the next warehouse row,
            // and shows checked when all of them are.
            int end = position + 1;
            // Example: for rows [title0, item1, item2, title3] with item2 unselected, the loop
            // visits 1 and 2, groupChecked becomes false, and end stops at 3.
            boolean groupChecked = true;
            for (; end < commoditysBeanList.size() && commoditysBeanList.get(end).getType() == 1; end++) {
                groupChecked &= isSelected.get(end);
            }
            whHolder.wareHouseCB.setChecked(groupChecked);
            // A final copy of the group end, because the click listener captures it.
            final int groupEnd = end;
            // An OnClickListener rather than a checked-change listener, so the setChecked call
            // above never triggers it. After a click, the box's new state is applied to positions
            // position+1 through groupEnd-1, and the refresh redraws those rows.
            whHolder.wareHouseCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        for (int i = position + 1; i < groupEnd; i++){
                            isSelected.put(i, ((CheckBox) v).isChecked());
                        }
                        notifyDataSetChanged();
                }
            });

             // A title row's bean holds its own warehouse.
             whHolder.wareHouseTxt.setText(commoditysBeanList.get(position).getWarehouses().get(0).getName());
            // This applies lp to title rows only.
            convertView.setLayoutParams(lp);
            /**
             * 商品列表
             */
        } else if (currentType == 1) {
            CommodityHolder cdyHolder;
            if (convertView == null){
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.cart_commodity_item, null);
                cdyHolder = new CommodityHolder();
                cdyHolder.commodityCB = (CheckBox)convertView.findViewById(R.id.commodity_cb);
                cdyHolder.commodityIV = (ImageView)convertView.findViewById(R.id.commodity_iv);
                cdyHolder.commodityTitleTV = (TextView)convertView.findViewById(R.id.commodity_titile_tv);
                cdyHolder.sellerTV = (TextView)convertView.findViewById(R.id.commodity_seller_tv);
                cdyHolder.buyFromTV = (TextView)convertView.findViewById(R.id.commodity_buyfrom_tv);
                cdyHolder.sizeTitleTV = (TextView)convertView.findViewById(R.id.commodity_size_title_tv);
                cdyHolder.sizeTV = (TextView)convertView.findViewById(R.id.commodity_size_tv);
                cdyHolder.priceTV = (TextView)convertView.findViewById(R.id.commodity_price_tv);
                cdyHolder.numberCounter = (NumberCounter)convertView.findViewById(R.id.commodity_nc);
                convertView.setTag(cdyHolder);
            }else {
                cdyHolder = (CommodityHolder)convertView.getTag();
            }
            // A commodity row's bean holds its own cart item.
            final CsCart.SalesCartItem item = commoditysBeanList.get(position).getSalesCartItems().get(0);
            // The size label and value show only when the item has extends. The value is the first
            // option's name of the first extend, or empty if it has no options.
            if (item.getExtendsCount()>0){
                cdyHolder.sizeTitleTV.setVisibility(View.VISIBLE);
                cdyHolder.sizeTV.setVisibility(View.VISIBLE);
                if (item.getExtends(0).getOptionsCount() > 0 ) {
                    cdyHolder.sizeTV.setText(item.getExtends(0).getOptions(0).getOptionName());
                } else {
                    cdyHolder.sizeTV.setText("");
                }
            } else {
                cdyHolder.sizeTitleTV.setVisibility(View.GONE);
                cdyHolder.sizeTV.setVisibility(View.GONE);
            }
            /**
             * 设置商品选择框
             */
            cdyHolder.commodityCB.setOnCheckedChangeListener(null);
            // The previous line removed the listener, so restoring this position's state on a
            // recycled view cannot fire the old row's listener and write into another position.
            cdyHolder.commodityCB.setChecked(isSelected.get(position));

            cdyHolder.commodityCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the new state by position and refreshes the list, so the owning
                    // warehouse box recomputes its all-checked state.
                    isSelected.put(position, isChecked);
                    Log.d(TAG, "count: " + position);
                    changeChecked();
                    notifyDataSetChanged();
                }
            });

            /**
             * 商品图片显示
             */
            imgLoader.displayImage(item.getImageUrl()+"!dplist",cdyHolder.commodityIV, imgOptions);
             /**
             * 商品信息显示
             */
            cdyHolder.commodityTitleTV.setText(item.getSubtitle());
            cdyHolder.sellerTV.setText(item.getSeller());
            cdyHolder.buyFromTV.setText(item.getBuyfrom());
            // The unit price is shown as its plain numeric string, with no formatting.
            cdyHolder.priceTV.setText(item.getUnitPrice() + "");
            /**
             * 设置商品数量加减器
             */
            cdyHolder.numberCounter.setOnCounterClickListener(new NumberCounter.OnCounterClickListener() {
                @Override
                public void onPlusClick(NumberCounter view) {
                    view.plus();
                }

                @Override
                public void onMinusClick(NumberCounter view) {
                    view.minus();
                }
            });

            cdyHolder.numberCounter.getCurrentNumber();
        }
        return convertView;
    }

    public void changeChecked() {
        // Logs keys 0 to size-1, assuming the keys are contiguous from 0, as initData creates
        // them.
        for(int i = 0; i < isSelected.size(); i++){
            Log.d(TAG, "changeChecked: i" +  i + " c :" + isSelected.get(i));
        }
    }

    /**
     * The new map must hold an entry for every commodity position, or unboxing in getView fails on
     * a null.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the adapter's own map, so changes made by the caller show up on the next redraw.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return this.isSelected;
    }

    private boolean childChecked;
    class WareHouseHolder {
        CheckBox wareHouseCB;
        TextView wareHouseTxt;
    }

    class CommodityHolder {
        CheckBox commodityCB;
        ImageView commodityIV;
        TextView commodityTitleTV;
        TextView sellerTV;
        TextView buyFromTV;
        TextView sizeTitleTV;
        TextView sizeTV;
        TextView priceTV;
        NumberCounter numberCounter;
        ImageView removeSalesIV;
    }
}
