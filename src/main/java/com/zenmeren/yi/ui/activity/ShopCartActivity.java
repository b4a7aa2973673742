/*
 * Hosts the shopping cart by inflating its layout and placing a ShopCartFragment in the cart
 * container.
 */
package com.zenmeren.yi.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.fragment.ShopCartFragment;

public class ShopCartActivity extends BaseActivity {

    @Override
    public View setInitView() {
        View view = View.inflate(ShopCartActivity.this, R.layout.activity_shop_cart, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing fragment in the container, such as one restored after recreation, is reused
        // instead of creating a second instance.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_cart_container);
        if (fragment == null) {
            fragment = new ShopCartFragment();
        }
        transaction.replace(R.id.fl_cart_container, fragment);//添加具体的fragment
        transaction.commit();
        return view;
    }
}
