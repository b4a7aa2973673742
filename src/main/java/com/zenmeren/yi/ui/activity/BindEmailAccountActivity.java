/*
 * Shows an email-and-password form for binding an email account. setInitView inflates the layout,
 * reuses the shared title bar with only its title and a left cancel text visible, and wires the
 * three clickable views to one listener. The listener dispatches on view id: cancel closes the
 * screen, the confirm button runs emailLogin, and the forgot-password text opens
 * FindEmailPasswordActivity. emailLogin reads both fields and passes them to the AccountManager
 * singleton only when neither is empty, and shows a toast otherwise; the outcome of the bind is
 * not handled in this class.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.TitleBarNormal;

public class BindEmailAccountActivity extends BaseActivity {

    private final static String TAG = "BindEmailAccount";
    private TextView cancelText;
    private RelativeLayout mTitleView;
    private EditText emaied;
    private EditText passwarded;
    private Button loginBtn;
    private TextView forgotTv;


    private TitleBarNormal mBarView;

    /**
     * Hold the values last read by emailLogin and are overwritten on every press of the confirm
     * button.
     */
    private String email;
    private String pwd;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_login_email, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        View rel = mTitleView.findViewById(R.id.sw_category_hot_album);
        TextView text = (TextView) mTitleView.findViewById(R.id.tv_category_title);
        text.setText(getString(R.string.String_bind_email));


        // The back, search and filter icons of the shared title layout are hidden, so the cancel
        // text and the system back key are what remain for leaving this screen.
        View backView = mTitleView.findViewById(R.id.img_title_back);
        backView.setVisibility(View.GONE);
        View searchView = mTitleView.findViewById(R.id.img_title_search);
        searchView.setVisibility(View.GONE);
        View filterView = mTitleView.findViewById(R.id.img_title_filter);
        filterView.setVisibility(View.GONE);


        cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(onClickListener);

        emaied = (EditText) view.findViewById(R.id.ed_for_login_email);
        passwarded = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        loginBtn = (Button) view.findViewById(R.id.tv_login);
        loginBtn.setOnClickListener(onClickListener);
        loginBtn.setText(getString(R.string.String_cert_and_login));

        forgotTv = (TextView) view.findViewById(R.id.tv_for_login_forgetpwd);
        forgotTv.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * One listener serves every clickable view; an id not matched by a case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_title_left:
                    finish();
                    break;
                case R.id.tv_login:
                    emailLogin();

                    break;
                case R.id.tv_for_login_forgetpwd:
                    Intent intent1 = new Intent(BindEmailAccountActivity.this, FindEmailPasswordActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };

    private void emailLogin(){
        email = emaied.getText().toString();
        pwd = passwarded.getText().toString();
        // TextUtils.isEmpty counts both null and "" as empty, so a whitespace-only entry such as "
        // " passes this check.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
            mViewUtils.toast(getString(R.string.String_error_notice));
        } else {
            // The literal 5 is passed through as the first argument; nothing here waits for the
            // result, so the screen stays open after the call.
            AccountManager.getInstance().bindThirdPlatform(5, email, pwd);
    }
    }
}
