/*
 * Shows a phone-number-and-password form for binding a phone account. setInitView inflates the
 * layout, hides the title bar icons and the right title text, shows a cancel text, and wires
 * cancel, the country row, the confirm button and the forgot-password text to one listener. The
 * listener dispatches on view id: cancel goes through onBackPressed, forgot-password opens
 * FindPasswordActivity, the country row opens ChooseCountryActivity, and the confirm button runs
 * login. login passes the phone number and password to the AccountManager singleton when both are
 * filled in, and shows a toast otherwise.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.TitleBarNormal;

public class BindPhoneAccountActivity extends BaseActivity{
    private final static String TAG = "LoginActivity";

    private TitleBarNormal mBarView;

    private RelativeLayout mTitleView;
    private TextView registerText;
    private TextView cancelText;
    private TextView weiboLoginText;
    private TextView wechatLoginText;
    private TextView QQLoginText;


    private RelativeLayout chooseLocationLayout;
    private TextView locationText;
    private TextView numberText;
    private EditText phoneText;
    private EditText passwordText;
    private Button loginButton;

    private TextView forgotTv;

    private TextView emailLoginText;

    /**
     * Overwritten from the input fields on each call to login.
     */
    private String phone_number;
    private String phone_password;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_bind_phone_account, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        View rel = mTitleView.findViewById(R.id.sw_category_hot_album);
        TextView text = (TextView) mTitleView.findViewById(R.id.tv_category_title);
        text.setText(getString(R.string.String_bind_phone));


        View backView = mTitleView.findViewById(R.id.img_title_back);
        backView.setVisibility(View.GONE);
        View searchView = mTitleView.findViewById(R.id.img_title_search);
        searchView.setVisibility(View.GONE);
        View filterView = mTitleView.findViewById(R.id.img_title_filter);
        filterView.setVisibility(View.GONE);

        registerText = (TextView) view.findViewById(R.id.textview_title_right);
        registerText.setVisibility(View.GONE);
        // setTextSize with a plain float uses scaled-pixel units; both title texts get the same
        // size, 13.
        registerText.setTextSize(13);
        cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setTextSize(13);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(onClickListener);

        // The chooser is opened with startActivity rather than startActivityForResult, so no
        // selection comes back through this class.
        chooseLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_for_login_choose_location);
        chooseLocationLayout.setOnClickListener(onClickListener);
        locationText = (TextView) view.findViewById(R.id.tv_for_login_location);
        numberText = (TextView) view.findViewById(R.id.tv_for_login_in_rl_02);
        phoneText = (EditText) view.findViewById(R.id.ed_for_login_phone_number);
        passwordText = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        loginButton = (Button) view.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(onClickListener);
        loginButton.setText(getString(R.string.String_cert_and_login));

        forgotTv = (TextView) view.findViewById(R.id.tv_for_login_forgetpwd);
        forgotTv.setOnClickListener(onClickListener);

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view id with no matching case falls through and nothing happens.
            switch (v.getId()) {
                case R.id.textview_title_left:
                    // Going through onBackPressed rather than finish means any back handling
                    // overridden in the activity hierarchy also runs.
                    onBackPressed();
                    break;
                case R.id.tv_for_login_forgetpwd:
                    Intent intent = new Intent(BindPhoneAccountActivity.this, FindPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_for_login_choose_location:
                    Intent locationIntent = new Intent(BindPhoneAccountActivity.this, ChooseCountryActivity.class);
                    startActivity(locationIntent);
                    break;
                case R.id.tv_login:
                    Log.i(TAG,"去登陆");
                    login();
                    break;
                case R.id.textview_title_right: //邮箱登录

                    emailLogin();
                    break;
            }
        }
    };

    private void login() {
        Log.i(TAG, "登录");

        phone_number = phoneText.getText().toString();
        phone_password = passwordText.getText().toString();
        // Both fields must be non-empty; TextUtils.isEmpty treats null and "" alike, and a value
        // made only of spaces still passes.
        if (!TextUtils.isEmpty(phone_number)
                && !TextUtils.isEmpty(phone_password)) {
            Log.i(TAG,"phone = "+phone_number);
            // The literal 4 is passed through as the first argument; the result is not observed
            // here, so this screen stays open.
            AccountManager.getInstance().bindThirdPlatform(4, phone_number, phone_password);
        } else {
            mViewUtils.toast(getString(R.string.String_error_notice));
        }
    }

    /**
     * Opens the email bind screen on top of this one without finishing it, so backing out of the
     * email screen returns here.
     */
    private void emailLogin(){

        Log.i(TAG, "邮箱登录");
        Intent intent = new Intent(this, BindEmailAccountActivity.class);
        startActivity(intent);
    }
}
