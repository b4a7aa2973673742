/*
 * Collects an email address for password recovery, checks it locally, and sends an email-type
 * account request to the server through NetEngine. setInitView builds the screen and wires every
 * button to onClickListener. The save button calls findPwdByEmail until the server confirms. After
 * that the success callback sets isSend, so the same button then leaves the screen. The entered
 * address is also stored in the AccountManager singleton on success.
 */
package com.zenmeren.yi.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import yssproto.CsLogin;

public class FindEmailPasswordActivity extends BaseActivity {
    private TitleBarNormal mBarView;
    private RelativeLayout mTitleView;
    private ImageView deleteIv;
    private TextView cancelText; //取消按钮
    private Button saveBtn; //登录按钮
    private EditText emailEt;
    private TextView noticeTv;
    private String emailStr;
    private RelativeLayout emailLayout;
    private LinearLayout noticeLayout;
    /**
     * Stays false until the server's success callback runs, and this class never sets it back. It
     * decides whether the save button submits or navigates back.
     */
    private boolean isSend = false;
    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_find_email_pwd, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        mTitleView.findViewById(R.id.sw_category_hot_album);
        TextView mTextView = (TextView) mTitleView.findViewById(R.id.tv_category_title);
        mTextView.setText(getString(R.string.String_find_email_password));
        mTitleView.findViewById(R.id.img_title_back).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_back).setOnClickListener(this);
        mTitleView.findViewById(R.id.img_title_search).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_filter).setVisibility(View.GONE);
        cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(onClickListener);
        deleteIv = (ImageView) view.findViewById(R.id.iv_close_for_add_albums_dialog);
        deleteIv.setOnClickListener(onClickListener);
        emailEt = (EditText) view.findViewById(R.id.ed_for_login_phone_number);
        saveBtn = (Button)view.findViewById(R.id.tv_login);
        saveBtn.setOnClickListener(onClickListener);
        noticeLayout = (LinearLayout) view.findViewById(R.id.noticeLayout);
        noticeTv = (TextView) view.findViewById(R.id.noticeTv);
        emailLayout = (RelativeLayout) view.findViewById(R.id.emailLayout);
        return view;
    }

    /**
     * Handles the buttons inside the inflated layout. The title bar's back icon is routed through
     * the activity's onClick instead.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_title_left:
                    finish();
                    break;
                case R.id.iv_close_for_add_albums_dialog:
                    // Only empties the field; isSend and the notice area are left as they are.
                    emailEt.setText("");
                    break;
                case R.id.tv_login:
                    // After a successful send, the button reads "back and login" (set in the
                    // success callback) and leaves the screen instead of sending again.
                    if (isSend) {
                        onBackPressed();
                    } else {
                        findPwdByEmail();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Copies the field text into emailStr as a side effect, and findPwdByEmail sends that value.
     * Emptiness is checked before format, so each press shows at most one toast: an empty field
     * gives the empty message, and a non-empty text that CommonUtils.checkEmail rejects gives the
     * illegal message.
     */
    public boolean checkEdit(){
        boolean isValid = false;
        emailStr = emailEt.getText().toString();
        if(TextUtils.isEmpty(emailStr)){
            mViewUtils.toast(getString(R.string.String_email_is_empty));
        }else if(!CommonUtils.checkEmail(emailStr)){
            mViewUtils.toast(getString(R.string.String_email_is_illegal));
        }else{
            isValid = true;
        }
        return isValid;
    }

    /**
     * Nothing is sent unless checkEdit passes. The request carries the email account type, the
     * address from emailStr and the shared NetEngine.sRandomKey, which is read at the moment the
     * request is built.
     */
    public void findPwdByEmail(){
        if(checkEdit()){
            CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
            builder.setOperacode(3);
            builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_EMAIL_VALUE);
            builder.setAccount(emailStr);
            builder.setRandomKey(NetEngine.sRandomKey);
            NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
                @Override
                public void onSuccess(CsLogin.AccountResponse response) {
                    Log.i("AccountManager",response.toString());
                    // The view changes are handed to UIUtils.postTaskSafely rather than made
                    // directly inside the network callback.
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the view updates, so any later press of saveBtn goes to
                            // onBackPressed instead of sending again.
                            isSend = true;
                            noticeLayout.setVisibility(View.VISIBLE);
                            AccountManager.getInstance().emailStr = emailStr;
                            saveBtn.setText(getString(R.string.String_back_and_login));
                            // The notice is built as prefix text, then the address, then suffix
                            // text, all from string resources.
                            noticeTv.setText(getString(R.string.String_email_is_send_before) + emailStr + getString(R.string.String_email_is_send_after));
                            // Hiding the input row keeps the address from being edited once the
                            // request has succeeded.
                            emailLayout.setVisibility(View.GONE);
                        }
                    });
                }
                @Override
                public void onFailure(final int ret, String errMsg) {
                    // isSend stays false and the form stays visible, so the user can press again.
                    Log.e("Biz", "failed ,ret=" + ret + ",errMsg" + errMsg);
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            // The toast text comes from the numeric code through
                            // CommonUtils.getErrMsg; errMsg is only logged.
                            mViewUtils.toast(CommonUtils.getErrMsg(ret));
                        }
                    });
                }
            });
        }
    }

}
