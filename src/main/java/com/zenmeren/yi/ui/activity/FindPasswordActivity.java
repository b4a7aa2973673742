/*
 * Resets an account password by phone in two steps: request a verification code, then submit the
 * code with a new password. getCode checks the number against the dial code stored in
 * AccountManager, sets isGetCode, starts a 60-second countdown on the code button, and sends the
 * code request. resetPwd refuses to run until isGetCode is set. It then reads all fields through
 * checkEditText and sends the code with a hashed password. On success it logs in with the new
 * password and goes back. onResume refreshes the country name and dial code from AccountManager
 * each time the screen returns, for example after ChooseCountryActivity. The timer is created in
 * setInitView and cancelled in onDestroy.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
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
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.TitleBarNormal;
import com.zenmeren.yi.utils.CommonUtils;
import com.zenmeren.yi.utils.CountryNumberUtils;
import com.zenmeren.yi.utils.MD5Util;

import yssproto.CsLogin;

public class FindPasswordActivity extends BaseActivity {
    private static final String TAG = "FindPasswordActivity";
    public RelativeLayout chooseCountryLayout;
    public EditText phoneEt;
    public EditText pwdEt;
    public EditText phoneCodeEt;
    public TextView countryNameTv;
    public TextView countryNumberTv;
    public TextView cancelText; //取消按钮
    public Button codeBtn;
    public Button resetBtn;
    public TextView noticeTv;
    public String phoneStr;
    public String pwdStr;
    public String codeStr;
    /**
     * Set to true by getCode once the number passes validation, before any server reply. Nothing
     * here resets it, not even when the code request fails.
     */
    public boolean isGetCode = false;
    /**
     * Created in setInitView, started by getCode, and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    private TitleBarNormal mBarView;
    private RelativeLayout mTitleView;
    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_find_pwd, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        mTitleView.findViewById(R.id.sw_category_hot_album);
        TextView mTextView = (TextView) mTitleView.findViewById(R.id.tv_category_title);
        mTextView.setText(getString(R.string.String_phone_email_password));
        mTitleView.findViewById(R.id.img_title_back).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_back).setOnClickListener(this);
        mTitleView.findViewById(R.id.img_title_search).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_filter).setVisibility(View.GONE);
        cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(onClickListener);
        chooseCountryLayout = (RelativeLayout) view.findViewById(R.id.rl_for_login_choose_location);
        chooseCountryLayout.setOnClickListener(onClickListener);
        countryNumberTv = (TextView) view.findViewById(R.id.tv_for_login_in_rl_02);
        countryNameTv = (TextView) view.findViewById(R.id.tv_for_login_location);
        phoneCodeEt = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        phoneEt = (EditText) view.findViewById(R.id.ed_for_login_phone_number);
        pwdEt = (EditText) view.findViewById(R.id.ed_for_login_phone_number_pwd);
        codeBtn = (Button) view.findViewById(R.id.getCodeBtn);
        codeBtn.setOnClickListener(onClickListener);
        resetBtn = (Button) view.findViewById(R.id.tv_login);
        resetBtn.setOnClickListener(onClickListener);
        noticeTv = (TextView) view.findViewById(R.id.noticeTv);
        // Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds remaining; for
        // example 59500 ms left gives 59500 / 1000 = 59, so the label reads "59S".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText(millisUntilFinished / 1000 + "S");
                // Disabled again on every tick so the button cannot request another code until
                // onFinish restores the label and clickability.
                codeBtn.setClickable(false);
            }
            @Override
            public void onFinish() {
                codeBtn.setText(getString(R.string.String_get_code));
                codeBtn.setClickable(true);
            }
        };

        return view;
    }

    /**
     * Each value is written only when AccountManager holds a non-empty one; otherwise the text
     * from the layout stays. For example, a stored number of "86" shows as "+86", and that same
     * prefix is used in the notice.
     */
    private void setLocation(){
        if(!TextUtils.isEmpty(AccountManager.getInstance().userCountry)){
            countryNameTv.setText(AccountManager.getInstance().userCountry);
        }
        if(!TextUtils.isEmpty(AccountManager.getInstance().userNumber)){
            countryNumberTv.setText("+" + AccountManager.getInstance().userNumber);
            noticeTv.setText(getString(R.string.String_code_is_send_before)+"+"+AccountManager.getInstance().userNumber+getString(R.string.String_code_is_send_after));
        }
    }

    /**
     * Public listener for the views inside the layout: cancel, get code, reset and the country
     * row.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_title_left:
                    FindPasswordActivity.this.finish();
                    break;
                case R.id.getCodeBtn:
                    getCode();
                    break;
                case R.id.tv_login:
                    resetPwd();
                    break;
                case R.id.rl_for_login_choose_location:
                    // Started without waiting for a result; the chosen country is picked up from
                    // AccountManager in onResume.
                    Intent intent = new Intent(FindPasswordActivity.this, ChooseCountryActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on another screen show up here without any result
        // callback.
        setLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Copies the phone, code and password text into phoneStr, codeStr and pwdStr, which resetPwd
     * and its success callback then use. Checks run in order (phone, code, password, length), and
     * only the first failure is toasted. The password must be 6 to 12 characters inclusive: 5 or
     * 13 characters are rejected, 6 and 12 pass. The phone format is not checked again here.
     */
    public boolean checkEditText(){
        boolean isValid = false;
        phoneStr = phoneEt.getText().toString();
        codeStr = phoneCodeEt.getText().toString();
        pwdStr = pwdEt.getText().toString();
        Log.i(TAG,"phoneStr = " + phoneStr + " codeStr = " + codeStr);
        if(TextUtils.isEmpty(phoneStr)){
            mViewUtils.toast(getString(R.string.String_enter_phone));
        }
        else if(TextUtils.isEmpty(codeStr)){
            mViewUtils.toast(getString(R.string.enter_code));
        }else if(TextUtils.isEmpty(pwdStr)){
            mViewUtils.toast(getString(R.string.enter_password));
        }else if (pwdStr.length() > 12 || pwdStr.length() < 6) {
            mViewUtils.toast(getString(R.string.password_is_illegal));
        } else {
            isValid = true;
        }
        return isValid;
    }

    public void resetPwd(){
        // Stops the reset until getCode has accepted a number at least once on this screen.
        if (!isGetCode) {
            mViewUtils.toast(getString(R.string.String_please_get_code));
        } else if(checkEditText()){
            CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
            builder.setOperacode(9);
            builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_PHONE_VALUE);
            builder.setAccount(phoneStr);
            builder.setRandomKey(NetEngine.sRandomKey);
            builder.setVerifyCode(codeStr);//接口校验码
            // The raw password is sent only as the lowercased MD5Util.getMD5 result. The plain
            // pwdStr is kept for the login call after success.
            builder.setPassword(MD5Util.getMD5(pwdStr).toLowerCase());
            // Either branch sends the stored dial code from AccountManager as the account extra.
            if(phoneStr.startsWith("18")){
                builder.setAccountExtra(AccountManager.getInstance().userNumber);
            }else{

                builder.setAccountExtra(AccountManager.getInstance().userNumber);
            }
            Log.i(TAG,"phone =" + phoneStr + " code = " + codeStr);
            NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
                @Override
                public void onSuccess(CsLogin.AccountResponse response) {
                    Log.i(TAG,response.toString());
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mViewUtils.toast(getString(R.string.change_password_success));
                            // Logs in with the same phone and the new plain password, then closes
                            // this screen with onBackPressed.
                            AccountManager.getInstance().login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE, phoneStr, pwdStr, null, FindPasswordActivity.this);
                            FindPasswordActivity.this.onBackPressed();
                        }
                    });
                }
                @Override
                public void onFailure(final int ret, String errMsg) {
                    Log.e(TAG, "failed ,ret=" + ret + ",errMsg " + errMsg);
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mViewUtils.toast(CommonUtils.getErrMsg(ret));
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses a local phoneStr that shadows the field, so this method never changes the field that
     * resetPwd sends.
     */
    public void getCode(){
        String phoneStr = phoneEt.getText().toString();
        if(TextUtils.isEmpty(phoneStr)){
            mViewUtils.toast(getString(R.string.String_enter_phone));
        }else{
            // The stored dial code is parsed to an int because CountryNumberUtils.isNumberCurrect
            // takes the country number as a number.
            int countryNumber = Integer.valueOf(AccountManager.getInstance().userNumber);
            if(TextUtils.isEmpty(phoneStr) || !CountryNumberUtils.isNumberCurrect(countryNumber,phoneStr)){
                mViewUtils.toast(getString(R.string.String_phone_error));
            }else {
                // The flag, notice and countdown are all set before the request is sent. A failure
                // only shows a toast and leaves them as they are.
                isGetCode = true;
                noticeTv.setText(getString(R.string.String_code_is_send_before) + phoneStr + getString(R.string.String_code_is_send_after));
                timer.start();
                CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
                builder.setOperacode(1);
                builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_PHONE_VALUE);
                builder.setAccount(phoneStr);
                builder.setRandomKey(NetEngine.sRandomKey);
                builder.setReserve("2");
                builder.setAccountExtra(AccountManager.getInstance().userNumber);
                Log.i(TAG, "phone =" + phoneStr + " code = " + AccountManager.getInstance().userNumber);
                NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
                    @Override
                    public void onSuccess(CsLogin.AccountResponse response) {
                        // Success only logs, because the notice and countdown were already updated
                        // before the request.
                        Log.i(TAG,response.toString());
                    }
                    @Override
                    public void onFailure(final int ret, String errMsg) {
                        Log.e(TAG, "failed ,ret=" + ret + ",errMsg " + errMsg);
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mViewUtils.toast(CommonUtils.getErrMsg(ret));
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the parent teardown so no later tick or finish callback touches
        // codeBtn.
        timer.cancel();
        super.onDestroy();
    }
}
