/*
 * Shows the add/edit address layout. Its title bar is kept in a static field so that
 * setAddressActivityTitle can change the title from outside the activity. setInitView inflates the
 * layout once per instance with the add-new title and routes the left image to this activity's
 * click handling.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.ui.view.TitleBarView;

public class AddressActivity extends BaseActivity {
    /**
     * The field is static and shared by all instances; each new instance replaces it in
     * setInitView.
     */
    private static TitleBarView mTitleBarView;
    private static String ADD_NEW_ADDRESS_TYPE = "新增收货地址";
    private static String EDIT_ADDRESS_TYPE="编辑收货地址";
    private View mRootView;

    @Override
    public View setInitView() {
        if(mRootView==null){
            // A new instance always starts with the add-new title here, replacing any title set
            // earlier through setAddressActivityTitle on another layout.
            mRootView = View.inflate(this, R.layout.activity_add_new_address, null);
            mTitleBarView =new TitleBarView(mRootView);
            mTitleBarView.setTitle(ADD_NEW_ADDRESS_TYPE);
        }

        ImageView imageViewLeft=mTitleBarView.getImageViewLeft();
        imageViewLeft.setOnClickListener(this);
        return mRootView;
    }

    public static void setAddressActivityTitle(String addressTitle) {
         // The title goes to the shown screen's title bar; only with no screen yet is a separate
         // layout inflated with the application context for it.
        if (mTitleBarView == null) {
            View mRootView = View.inflate(SysApplication.getContext(), R.layout.activity_add_new_address, null);
            mTitleBarView = new TitleBarView(mRootView);
        }
        mTitleBarView.setTitle(addressTitle);

    }

    @Override
    public void initView() {

    }
}
