/*
 * Logs in with a country code, phone number and password through AccountManager and closes once
 * any login completes. onResume closes the screen if a login already happened, for example through
 * a screen opened from here. It also refreshes the country fields, so a choice made in
 * ChooseCountryActivity shows on return. Results arrive as bus events: type 10 closes the screen,
 * with a success toast only for a login started here, and type 13 is shown only while mLoggingIn
 * is set.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.TitleBarNormal;
import com.zenmeren.yi.utils.BusEvent;

import yssproto.CsLogin;

/**
 * 手机号登录（未登录时 AccountManager.isUserLogin 打开）。可去注册、邮箱登录、找回密码。
 * 登录成功（BusEvent 10）关闭本界面，失败（BusEvent 13）提示服务端的错误信息。
 */
public class LoginActivity extends BaseActivity {

    private TextView countryNameTv, countryNumberTv;
    private EditText phoneEt, pwdEt;
    /** 由本界面发起的登录尚未返回（其他界面发起的登录结果不在这里提示） */
    private boolean mLoggingIn;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_login, null);
        TitleBarNormal barView = new TitleBarNormal(view);
        ((TextView) barView.getCategoryTitle().findViewById(R.id.tv_category_title)).setText(getString(R.string.login));
        TextView cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(R.string.cancel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);
        TextView registerText = (TextView) view.findViewById(R.id.textview_title_right);
        registerText.setText(R.string.tv_for_register);
        registerText.setVisibility(View.VISIBLE);
        registerText.setOnClickListener(this);

        view.findViewById(R.id.rl_for_login_choose_location).setOnClickListener(this);
        countryNameTv = (TextView) view.findViewById(R.id.tv_for_login_location);
        countryNumberTv = (TextView) view.findViewById(R.id.tv_for_login_in_rl_02);
        phoneEt = (EditText) view.findViewById(R.id.ed_for_login_phone_number);
        pwdEt = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.tv_for_login_email).setOnClickListener(this);
        view.findViewById(R.id.tv_for_login_forgetpwd).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on create, since the screens opened from here can
        // return after the account has logged in.
        if (AccountManager.isLogin) {
            finish();
            return;
        }
        // Read from the shared account object rather than from an activity result; this is how the
        // country chosen in ChooseCountryActivity reaches this screen.
        countryNameTv.setText(AccountManager.getInstance().userCountry);
        countryNumberTv.setText("+" + AccountManager.getInstance().userNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_title_left:
                finish();
                break;
            case R.id.textview_title_right:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.rl_for_login_choose_location:
                startActivity(new Intent(this, ChooseCountryActivity.class));
                break;
            case R.id.tv_for_login_email:
                startActivity(new Intent(this, LoginByEmailActivity.class));
                break;
            case R.id.tv_for_login_forgetpwd:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.tv_login:
                String phone = phoneEt.getText().toString().trim();
                // The password is left untrimmed, so spaces count as part of it, while the phone
                // number is trimmed.
                String pwd = pwdEt.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    mViewUtils.toast(getString(R.string.login_error));
                } else {
                    // Set before login is called, so a result event is recognised whenever it
                    // arrives.
                    mLoggingIn = true;
                    AccountManager.getInstance().login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE, phone, pwd, null, this);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        switch (event.getType()) {
            case 10:
                // A login from another screen still closes this one, just without the toast.
                if (mLoggingIn) {
                    mViewUtils.toast(getString(R.string.login_success));
                }
                finish();
                break;
            case 13:
                if (!mLoggingIn) {
                    break;
                }
                // Cleared on failure, so a later failure from elsewhere is ignored until the user
                // tries again here.
                mLoggingIn = false;
                String msg = event.getStrParam();
                // An empty server message falls back to the generic failure text.
                mViewUtils.toast(TextUtils.isEmpty(msg) ? getString(R.string.login_failure) : msg);
                break;
        }
    }
}
