/*
 * Lists country and region names with their dialling codes and, on a tap, stores the chosen pair
 * in the shared account object before closing. Each row is built from the two parallel arrays at
 * the same index, and the list position maps straight back to those indices. LoginActivity reads
 * the stored pair when it resumes.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.TitleBarNormal;

/**
 * 选择手机号所属的国家（地区）：选中后写入 AccountManager.userCountry 和 userNumber（区号）并返回。
 * 列出 CountryNumberUtils 能校验号码的国家（地区）。
 */
public class ChooseCountryActivity extends BaseActivity {

    /**
     * COUNTRIES and NUMBERS must keep the same length and order; a row shows COUNTRIES[i] with
     * NUMBERS[i], e.g. index 8 appears as "美国  +1".
     */
    static final String[] COUNTRIES = {"中国", "台湾", "香港", "澳门", "泰国", "新加坡", "马来西亚",
            "英国", "美国", "俄罗斯", "德国", "日本", "韩国"};
    static final String[] NUMBERS = {"86", "886", "852", "853", "66", "65", "60",
            "44", "1", "7", "49", "81", "82"};

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_choose_country, null);
        TitleBarNormal barView = new TitleBarNormal(view);
        ((TextView) barView.getCategoryTitle().findViewById(R.id.tv_category_title)).setText(getString(R.string.String_choose_country));
        TextView cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(R.string.cancel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);

        String[] rows = new String[COUNTRIES.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = COUNTRIES[i] + "  +" + NUMBERS[i];
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_country);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes both arrays directly, which holds only while the adapter shows
                // rows in array order with no header.
                AccountManager.getInstance().userCountry = COUNTRIES[position];
                AccountManager.getInstance().userNumber = NUMBERS[position];
                finish();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_title_left) {
            finish();
        }
    }
}
