/*
 * Confirms that a parcel was submitted for shipping, putting the TITLE_NAME extra into the message
 * text, and closes on any of its three clickable views.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;

/**
 * 包裹提交发货成功页，TITLE_NAME 为包裹编号。
 */
public class ParcleSubmitRsultActivity extends BaseActivity {

    public static String TITLE_NAME = "title_name";

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_parcle_submit_result, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.submit_result_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        root.findViewById(R.id.btn_submit_result_back).setOnClickListener(this);
        // A missing extra becomes an empty string, so the message never shows "null".
        String number = getIntent().getStringExtra(TITLE_NAME);
        ((TextView) root.findViewById(R.id.tv_submit_result_msg))
                .setText(getString(R.string.submit_result_msg, number == null ? "" : number));
        return root;
    }

    @Override
    public void onClick(View v) {
        // The back icon, the back text and the result button are the only views wired to this
        // listener, and each of them closes the page.
        finish();
    }
}
