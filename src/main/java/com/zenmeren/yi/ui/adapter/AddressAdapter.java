/*
 * Binds a list of customer addresses to rows, one address per row. Each row shows the following: a
 * tick when the address id equals the id given at construction, a default badge, the name and
 * phone, the region text followed by the street, and an edit icon. The view holder is created once
 * per inflated row and reused through the row's tag. Tapping the edit icon opens the address
 * editing screen with that row's address.
 */
package com.zenmeren.yi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.AssetFileManager;
import com.zenmeren.yi.ui.activity.AddNewAddressActivity_bak;
import com.zenmeren.yi.ui.utils.LogUtils;

import java.util.List;

import yssproto.CsAddress;

/**
 * 打包单的收货地址列表适配器
 */
public class AddressAdapter extends BaseAdapter{

    /**
     * Cached child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder{
        ImageView defaultIv;
        TextView nameAndPhoneTv;
        ImageView defaultTv;
        TextView addressTv;
        ImageView editIv;
    }

    /**
     * When this value is passed as whereComeForm, the selection tick is hidden on every row.
     */
    public static String USER_INFO_ACTIVITY_TAG = "user_info_activity";

    private Context context;
    private List<CsAddress.CustomerAddress> addressList;
    /**
     * Id of the address treated as selected; only rows whose getAddressId equals it get the tick.
     */
    private int addressID;

    /**
     * Stays null with the three-argument constructor, which leaves the tick logic unchanged.
     */
    private String mWhereFrom;

    public AddressAdapter(Context context, List<CsAddress.CustomerAddress> addressList, int addressID){
        this.context = context;
        this.addressList = addressList;
        this.addressID = addressID;
    }

    public AddressAdapter(Context context, List<CsAddress.CustomerAddress> addressList, int addressID, String whereComeForm){
        this.context = context;
        this.addressList = addressList;
        this.addressID = addressID;
        mWhereFrom = whereComeForm;

    }

    public int getCount() {
        // A null list gives zero rows, so getView and getItem are not called.
        return addressList != null ? addressList.size() : 0;
    }

    public Object getItem(int position) {
        return addressList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused.
        if(convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.package_address_item, null);
            holder = new ViewHolder();
            holder.defaultIv = (ImageView)view.findViewById(R.id.package_address_select_iv);
            holder.nameAndPhoneTv = (TextView)view.findViewById(R.id.package_address_name_and_phone_tv);
            holder.defaultTv = (ImageView)view.findViewById(R.id.package_address_default_iv);
            holder.addressTv = (TextView)view.findViewById(R.id.package_address_tv);
            holder.editIv = (ImageView)view.findViewById(R.id.package_address_edit_iv);

            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (ViewHolder)view.getTag();

        }
        final CsAddress.CustomerAddress address = (CsAddress.CustomerAddress)getItem(position);

        holder.defaultIv.setImageResource(R.mipmap.tick);


        // Both branches set visibility, because a recycled row still carries the previous
        // address's state.
        if(addressID == address.getAddressId()){
            holder.defaultIv.setVisibility(View.VISIBLE);
        }
        else{
            holder.defaultIv.setVisibility(View.GONE);
        }

        String nameAndPhoneStr = context.getResources().getString(R.string.String_order_name_and_phone);

        nameAndPhoneStr = String.format(nameAndPhoneStr, address.getName(), address.getPhone());

        // The missing-name text wins over everything else, so a row with both fields empty shows
        // only that text. The formatted name-and-phone string is shown only when both fields are
        // non-empty.
        if (TextUtils.equals(address.getName(),""))
        {
         holder.nameAndPhoneTv.setText("未填写姓名");
        }
        else if (TextUtils.equals(address.getPhone(),""))
        {
            holder.nameAndPhoneTv.setText("未填写电话");
        }
        else
        {
            holder.nameAndPhoneTv.setText(nameAndPhoneStr);
        }

        // The default badge is set in both branches, for the same recycling reason as the tick.
        if(address.getIsDefault()){
            holder.defaultTv.setVisibility(View.VISIBLE);
        }
        else{
            holder.defaultTv.setVisibility(View.GONE);
        }
        /**
         * 获取地址类型
         */
        String region = AssetFileManager.getInstance().readFilePlus(address.getRegion(), "address_type");
        LogUtils.d(address.getRegion());

        // The looked-up region text and the street are joined with no separator.
        holder.addressTv.setText(region + address.getStreet());
        // The listener is replaced on every bind, so it always captures the address now shown,
        // even in a recycled row.
        holder.editIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳入修改地址页面
                Intent intent = new Intent(context, AddNewAddressActivity_bak.class);
                Bundle data = new Bundle();

                // The edit screen receives the whole address as a serializable extra under the key
                // "address".
                data.putSerializable("address", address);
                intent.putExtras(data);

                context.startActivity(intent);
            }
        });
        // This runs after the tick was chosen, so it overrides that choice for the user-info
        // screen.
        if (mWhereFrom != null)
        {
            if (USER_INFO_ACTIVITY_TAG.equals(mWhereFrom))
            {
                holder.defaultIv.setVisibility(View.GONE);
            }

        }

        return view;
    }
}
