/*
 * Collects the old password, a new one and its repetition, checks them locally and sends a change
 * request. The checks run in order and stop at the first failure, each with its own toast: an
 * empty old or new field, then a new password outside 6 to 12 characters, then a mismatch with the
 * confirmation. Only after all pass are both passwords digested with MD5 and lowercased before
 * sending. Success toasts and closes; failure shows the server's message.
 */
package com.zenmeren.yi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.utils.MD5Util;

import yssproto.CsLogin;

/**
 * 修改密码：原密码、新密码（6 到 12 位）和确认，服务端收到各自的小写 MD5。
 */
public class ChangePassWordActivity extends BaseActivity {

    /**
     * Bound once in setInitView; save reads them on every tap of the title bar's right text.
     */
    private EditText oldEt, newEt, confirmEt;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_change_password, null);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_left)).setText(getString(R.string.String_account_setting));
        ((TextView) view.findViewById(R.id.tv_center)).setText(getString(R.string.String_change_password));
        ((TextView) view.findViewById(R.id.tv_right)).setText(getString(R.string.String_save));
        oldEt = (EditText) view.findViewById(R.id.ed_old_pwd);
        newEt = (EditText) view.findViewById(R.id.ed_new_pwd);
        confirmEt = (EditText) view.findViewById(R.id.ed_confirm_pwd);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        String oldPwd = oldEt.getText().toString();
        String newPwd = newEt.getText().toString();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            mViewUtils.toast(getString(R.string.enter_password));
        } else if (newPwd.length() < 6 || newPwd.length() > 12) {
            mViewUtils.toast(getString(R.string.password_is_illegal));
        } else if (!newPwd.equals(confirmEt.getText().toString())) {
            mViewUtils.toast(getString(R.string.String_password_not_same));
        } else {
            CsLogin.ChangePasswordRequest.Builder builder = CsLogin.ChangePasswordRequest.newBuilder()
                    .setOldPassword(MD5Util.getMD5(oldPwd).toLowerCase())
                    .setNewPassword(MD5Util.getMD5(newPwd).toLowerCase());
            NetEngine.postRequest(builder, new INetEngineListener<CsLogin.ChangePasswordResponse>() {
                @Override
                public void onSuccess(CsLogin.ChangePasswordResponse response) {
                    mViewUtils.toast(getString(R.string.change_password_success));
                    finish();
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    mViewUtils.toast(errMsg);
                }
            });
        }
    }
}
