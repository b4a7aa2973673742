/*
 * Registers an account by email and password, then logs the new account in. setInitView wires the
 * cancel and submit controls and keeps the input fields. Submitting runs register, which validates
 * locally, posts an AccountRequest through NetEngine and, on success, passes the typed password to
 * AccountManager.login. The screen closes itself when a bus event of type 10 arrives.
 */
package com.zenmeren.yi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.view.TitleBarNormal;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.CommonUtils;
import com.zenmeren.yi.utils.MD5Util;

import yssproto.CsLogin;

/**
 * 邮箱注册：邮箱和密码注册（AccountRequest 操作码 2，账号类型 1），成功后用它登录。
 */
public class RegisterByEmailActivity extends BaseActivity {

    private EditText emailEt, pwdEt;
    private CheckBox checkBox;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_register_by_email, null);
        TitleBarNormal barView = new TitleBarNormal(view);
        ((TextView) barView.getCategoryTitle().findViewById(R.id.tv_category_title)).setText(getString(R.string.tv_for_register));
        TextView cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(R.string.cancel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);
        emailEt = (EditText) view.findViewById(R.id.ed_for_login_email);
        pwdEt = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_title_left:
                finish();
                break;
            case R.id.tv_login:
                register();
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted: agreement checkbox, empty
     * email, email format, then password length. The email is trimmed, but the password is used
     * exactly as typed, spaces included.
     */
    private void register() {
        final String email = emailEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString();
        if (!checkBox.isChecked()) {
            mViewUtils.toast(getString(R.string.register_notice));
        } else if (TextUtils.isEmpty(email)) {
            mViewUtils.toast(getString(R.string.String_email_is_empty));
        } else if (!CommonUtils.checkEmail(email)) {
            mViewUtils.toast(getString(R.string.String_email_is_illegal));
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            mViewUtils.toast(getString(R.string.password_is_illegal));
        } else {
            CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
            builder.setOperacode(2);
            builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_EMAIL_VALUE);
            builder.setAccount(email);
            // The random key is read from NetEngine's static field at the moment the request is
            // built.
            builder.setRandomKey(NetEngine.sRandomKey);
            // The request carries the lowercase hex MD5 of the password rather than its raw text.
            builder.setPassword(MD5Util.getMD5(pwd).toLowerCase());
            NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
                @Override
                public void onSuccess(CsLogin.AccountResponse response) {
                    mViewUtils.toast(getString(R.string.register_success));
                    // login receives the raw password and this activity; the screen is not
                    // finished here and closes only through onEventMainThread.
                    AccountManager.getInstance().login(CsLogin.AccountType.ACCOUNT_TYPE_EMAIL, email, pwd, null, RegisterByEmailActivity.this);
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    mViewUtils.toast(errMsg);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // The base handler runs first for every event; only type 10 also finishes this screen.
        super.onEventMainThread(event);
        if (event.getType() == 10) {
            finish();
        }
    }
}
