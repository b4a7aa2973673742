/*
 * Email-and-password login screen that builds its own view, suggests mail domains while the
 * address is typed, and hands the credentials to AccountManager when the login button is pressed.
 * The outcome comes back as a bus event handled in onEventMainThread. Type 10 stores the login
 * name, the lowercase MD5 of the password and login type 1 through SPUtils, then closes the
 * screen. Type 13 shows a failure toast after a one-second delay. The email and pwd fields are
 * written by emailLogin and read by the event handler, so a success event stores whatever the last
 * login attempt captured.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.DDMProgressBar;
import com.zenmeren.yi.ui.view.TitleBarNormal;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.MD5Util;
import com.zenmeren.yi.utils.SPUtils;

import yssproto.CsLogin;

public class LoginByEmailActivity extends BaseActivity {

    private static final String TAG = "emailLogin";
    private TitleBarNormal mBarView;
    private RelativeLayout mTitleView;
    private TextView cancelText;
    private EditText passwarded;
    private AutoCompleteTextView emaied;
    private Button loginBtn;
    private TextView forgotTv;
    private String email;
    private String pwd;
    /**
     * Backing array for the completion list; tips must never hold more entries than its length
     * (10), because the watcher writes one slot per tip.
     */
    private String[] emails = new String[10];
    private DDMProgressBar mDdmProgressBar;

    /**
     * Attached to both input fields, so editing either one resets both text colours and rebuilds
     * the suggestions.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            emaied.setTextColor(Color.rgb(102, 102, 102));
            passwarded.setTextColor(Color.rgb(102, 102, 102));

            if (emaied.getText() != null) {
                String typed = emaied.getText().toString();
                if (!typed.contains("@")) {
                    for (int i = 0; i < tips.length; i++) {
                        emails[i] = typed + tips[i];
                    }
                    // A new adapter is built on each keystroke over the same shared emails array.
                    arrayAdapter = new ArrayAdapter<String>(LoginByEmailActivity.this, R.layout.list_item, emails);
                    emaied.setAdapter(arrayAdapter);
                }
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves three views and is dispatched by view id; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.tv_login:
                    emailLogin();
                    break;
                case R.id.textview_title_left:
                    finish();
                    break;
                case R.id.tv_for_login_forgetpwd:
                    Intent intent = new Intent(LoginByEmailActivity.this,
                            FindEmailPasswordActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_login_email, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        mTitleView.findViewById(R.id.sw_category_hot_album);
        TextView mTextView = (TextView) mTitleView.findViewById(R.id.tv_category_title);
        mTextView.setText(getString(R.string.email_login));
        // The title bar keeps only its title text; its back, search and filter icons are hidden,
        // and the left text acts as the cancel button.
        mTitleView.findViewById(R.id.img_title_back).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_search).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_filter).setVisibility(View.GONE);

        cancelText = (TextView) view.findViewById(R.id.textview_title_left);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(onClickListener);

        emaied = (AutoCompleteTextView) view.findViewById(R.id.ed_for_login_email);
        emaied.addTextChangedListener(mTextWatcher);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, emails);
        // This first adapter wraps emails before anything has been typed; the watcher later
        // replaces it.
        emaied.setAdapter(adapter);

        passwarded = (EditText) view.findViewById(R.id.ed_for_login_pwd);
        passwarded.addTextChangedListener(mTextWatcher);
        mDdmProgressBar = new DDMProgressBar(view);
        // The progress bar starts hidden, and both login outcomes hide it again.
        mDdmProgressBar.setGone();

        loginBtn = (Button)view.findViewById(R.id.tv_login);
        loginBtn.setOnClickListener(onClickListener);

        forgotTv = (TextView)view.findViewById(R.id.tv_for_login_forgetpwd);
        forgotTv.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Captures both fields into email and pwd before calling login, because the success handler
     * later saves exactly these values. The result is not returned here; it arrives later as a bus
     * event.
     */
    private void emailLogin(){
        email = emaied.getText().toString();
        pwd = passwarded.getText().toString();
        // Both fields must be non-empty, otherwise only an error toast is shown and no request is
        // made.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd)) {
            AccountManager.getInstance().login(CsLogin.AccountType.ACCOUNT_TYPE_EMAIL, email, pwd,
                    null, this);
        } else {
            mViewUtils.toast(getString(R.string.login_error));
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Event types other than 10 and 13 are ignored by this screen.
        switch (event.getType()) {
        case 10:
            SPUtils.put(this, "login_name", email);
            // The password is persisted only as a lowercase MD5 digest of what was typed.
            SPUtils.put(this, "login_password", MD5Util.getMD5(pwd).toLowerCase());
            SPUtils.put(this, "login_type", 1);
            mDdmProgressBar.setGone();
            mViewUtils.toast(getString(R.string.login_success));
            finish();
            break;

        case 13:
            // Failure feedback is posted through the login button with a 1000 ms delay, then
            // clears the progress text, hides the bar and toasts.
            loginBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mDdmProgressBar.getProgressTextView().setText("");
                    mDdmProgressBar.setGone();
                    mViewUtils.toast(getString(R.string.login_failure));
                }
            }, 1000);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefills the address from AccountManager's emailStr on each resume, but only when that
        // string is non-empty.
        if(!TextUtils.isEmpty(AccountManager.getInstance().emailStr)){
            emaied.setText(AccountManager.getInstance().emailStr);
        }
    }

    /**
     * Ten domain suffixes appended to the typed name, in this order, to form the suggestion list.
     */
    static final String[] tips = {"@qq.com", "@163.com", "@126.com", "@hotmail.com", "@gmail.com",
            "@sina.com", "@sohu.com", "@yahoo.com.hk", "@yahoo.com.tw", "@yahoo.com.cn",
    };
    private ArrayAdapter<String> arrayAdapter;
    String[] countries;
}
