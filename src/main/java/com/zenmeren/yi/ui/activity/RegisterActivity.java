/*
 * Registers a phone account, or registers and binds when started with TO_BIND true, which only
 * changes the title and button text. The user enters a phone number, requests a verification code,
 * then submits the code and a password. Both steps send a CsLogin.AccountRequest builder through
 * NetEngine.postRequest, with different operation codes and fields; after a successful
 * registration the activity logs in through AccountManager. getCode must come before register
 * because it sets isGetCode, which checkCode requires. A 60-second CountDownTimer locks the code
 * button after a request and is cancelled in onDestroy.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.TitleBarNormal;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.CommonUtils;
import com.zenmeren.yi.utils.CountryNumberUtils;
import com.zenmeren.yi.utils.MD5Util;

import yssproto.CsLogin;

public class RegisterActivity extends BaseActivity {

	public static final String TAG = "RegisterActivity";
	private TitleBarNormal mBarView;
	private RelativeLayout mTitleView;
	public TextView emailTv;
	private ImageView deleteImg;
	public TextView cancelText;
	public RelativeLayout chooseCountryLayout;
	public TextView countryNumberTv, countryNameTv;
	public EditText phoneCodeEt, phoneEt;

	public EditText pwdEt;

	public Button codeBtn;

	public Button registerBtn;

	/**
	 * Set by getCode and tested by checkCode; nothing in this class sets it back to false.
	 */
	public boolean isGetCode = false;

	public CheckBox checkBox;

	private CountDownTimer timer;

	/**
	 * Filled from the edit texts by getCode and checkCode; register reads them only after
	 * checkCode has run.
	 */
	public String phoneStr, codeStr, pwdStr;
	public boolean isBind = false;
	public static final String TO_BIND = "tobind";

	@Override
	public View setInitView() {
		View view = View.inflate(this, R.layout.activity_register, null);
		isBind = getIntent().getBooleanExtra(TO_BIND, false);
		mBarView = new TitleBarNormal(view);
		mTitleView = mBarView.getCategoryTitle();
		mTitleView.findViewById(R.id.sw_category_hot_album);
		TextView mTextView = (TextView) mTitleView.findViewById(R.id.tv_category_title);
		mTextView.setText(getString(R.string.tv_for_register));
		// The back arrow is hidden, and the left title text is used to close the screen instead.
		mTitleView.findViewById(R.id.img_title_back).setVisibility(View.GONE);
		mTitleView.findViewById(R.id.img_title_back).setOnClickListener(this);
		mTitleView.findViewById(R.id.img_title_search).setVisibility(View.GONE);
		mTitleView.findViewById(R.id.img_title_filter).setVisibility(View.GONE);

		emailTv = (TextView) view.findViewById(R.id.textview_title_right);
		emailTv.setVisibility(View.GONE);
		emailTv.setTextSize(13);
		emailTv.setOnClickListener(onClickListener);

		cancelText = (TextView) view.findViewById(R.id.textview_title_left);
		cancelText.setText(R.string.cancel);
		cancelText.setTextSize(13);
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
		registerBtn = (Button) view.findViewById(R.id.tv_login);
		registerBtn.setOnClickListener(onClickListener);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		deleteImg = (ImageView) view.findViewById(R.id.iv_close_for_add_albums_dialog);
		deleteImg.setOnClickListener(onClickListener);

		// Runs 60,000 ms with a tick every 1,000 ms; each tick shows whole seconds left (59,999 ms
		// shows "59S") and keeps the button unclickable until onFinish restores its text.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				codeBtn.setText(millisUntilFinished / 1000 + "S");
				codeBtn.setClickable(false);
				Log.e("CountDown", millisUntilFinished + "");
			}

			@Override
			public void onFinish() {
				codeBtn.setText(getString(R.string.String_get_code));
				codeBtn.setClickable(true);
			}
		};

		// Bind mode changes only the title and button text; the requests stay the same.
		if (isBind) {
			mTextView.setText(getString(R.string.String_bind_phone));
			registerBtn.setText(getString(R.string.register_and_bind));
		}
		initView();
		return view;
	}

	@Override
	public void initView() {
	}

	/**
	 * Called from onResume, so country values set in AccountManager while another screen was on
	 * top appear on return; empty values leave the current labels, and the dialing code gets a
	 * leading "+".
	 */
	private void SetLocation() {
		if (!TextUtils.isEmpty(AccountManager.getInstance().userCountry)) {
			countryNameTv.setText(AccountManager.getInstance().userCountry);
		}
		if (!TextUtils.isEmpty(AccountManager.getInstance().userNumber)) {
			countryNumberTv.setText("+" + AccountManager.getInstance().userNumber);
		}
	}

	public void getCode() {

		isGetCode = true;
		phoneStr = phoneEt.getText().toString();
		if (!TextUtils.isEmpty(phoneStr)) {
			// The timer starts before the request is sent, so the button is locked whatever the
			// server answers.
			timer.start();
		} else {
			mViewUtils.toast(getString(R.string.String_enter_phone));
			return;
		}
		CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest
				.newBuilder();
		// Operation code 1, with reserve "1" and the dialing code from AccountManager sent as the
		// account extra.
		builder.setOperacode(1);
		builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_PHONE_VALUE);
		builder.setAccount(phoneStr);
		builder.setRandomKey(NetEngine.sRandomKey);
		builder.setReserve("1");
		builder.setAccountExtra(AccountManager.getInstance().userNumber);

		Log.i(TAG, "phone =" + phoneStr + " code = "
				+ AccountManager.getInstance().userNumber);
		NetEngine.postRequest(builder,
				new INetEngineListener<CsLogin.AccountResponse>() {

					@Override
					public void onSuccess(CsLogin.AccountResponse response) {
						Log.i(TAG, response.toString());
					}

					@Override
					public void onFailure(final int ret, String errMsg) {
						Log.e(TAG, "failed ,ret=" + ret + ",errMsg " + errMsg);
						// The error text comes from CommonUtils.getErrMsg(ret) and is shown
						// through UIUtils.postTaskSafely rather than directly in the network
						// callback.
						UIUtils.postTaskSafely(new Runnable() {

							@Override
							public void run() {
								mViewUtils.toast(CommonUtils.getErrMsg(ret));
							}
						});

					}
				});
	}

	public void register() {
		// The consent checkbox must be ticked before any checks or requests run.
		if (checkBox == null) {
			Log.i(" chekc", "= null");
		} else {
			if (!checkBox.isChecked()) {
				mViewUtils.toast(getString(R.string.register_notice));
				return;
			}
		}
		// Because && short-circuits, checkEditText runs only if checkCode passes; checkCode also
		// fills phoneStr, codeStr and pwdStr, which the request below uses.
		if (checkCode() && checkEditText()) {
			CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest
					.newBuilder();
			builder.setOperacode(2);
			builder.setAccountType(CsLogin.AccountType.ACCOUNT_TYPE_PHONE_VALUE);
			builder.setAccount(phoneStr);
			builder.setRandomKey(NetEngine.sRandomKey);
			builder.setVerifyCode(codeStr);
			// The password is sent as a lowercase MD5 hex digest, while the plain pwdStr is kept
			// for the login call after success.
			builder.setPassword(MD5Util.getMD5(pwdStr).toLowerCase());
			builder.setAccountExtra(AccountManager.getInstance().userNumber);

			Log.i(TAG, "phone =" + phoneStr);
			NetEngine.postRequest(builder,
					new INetEngineListener<CsLogin.AccountResponse>() {

						@Override
						public void onSuccess(CsLogin.AccountResponse response) {
							Log.i(TAG, response.toString());
							UIUtils.postTaskSafely(new Runnable() {

								@Override
								public void run() {
									mViewUtils.toast(getString(R.string.register_success));
									// Logs in with the same phone and plain password; onResume
									// finishes this activity whenever AccountManager.isLogin is
									// true.
									AccountManager.getInstance()
											.login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE,
											phoneStr, pwdStr, null,
											RegisterActivity.this);
								}
							});

						}

						@Override
						public void onFailure(final int ret, String errMsg) {
							Log.e(TAG, "failed ,ret=" + ret + ",errMsg "
									+ errMsg);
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

	public boolean checkEditText() {
		// Requires a non-empty phone and password; checkCode has already tested the password, so
		// in register only the phone check can newly fail here.
		if (TextUtils.isEmpty(phoneEt.getText().toString())) {
			mViewUtils.toast(getString(R.string.String_enter_phone));
			return false;
		}
		if (TextUtils.isEmpty(pwdEt.getText().toString())) {
			mViewUtils.toast(getString(R.string.enter_password));
			return false;
		}
		return true;
	}

	public boolean checkCode() {
		// The three fields are read first, then checked in order: code requested, code entered,
		// password entered, and password length from 6 to 12 inclusive. So 5 or 13 characters fail
		// and 6 or 12 pass, and the first failure shows its toast and returns false.
		phoneStr = phoneEt.getText().toString();
		codeStr = phoneCodeEt.getText().toString();
		pwdStr = pwdEt.getText().toString();
		if (!isGetCode) {
			mViewUtils.toast(getString(R.string.String_please_get_code));
			return false;
		}
		if (TextUtils.isEmpty(codeStr)) {
			mViewUtils.toast(getString(R.string.enter_code));
			return false;
		}
		if (TextUtils.isEmpty(pwdStr)) {
			mViewUtils.toast(getString(R.string.password_empty));
			return false;
		}
		if (pwdStr.length() > 12 || pwdStr.length() < 6) {
			mViewUtils.toast(getString(R.string.password_is_illegal));
			return false;
		}
		return true;
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rl_for_login_choose_location:

				intent = new Intent(RegisterActivity.this,
						ChooseCountryActivity.class);
				startActivity(intent);
				break;
			case R.id.getCodeBtn:
				String phone = phoneEt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					mViewUtils.toast(getString(R.string.phone_is_empty));
				} else {
					// Parses the stored dialing code as an int and passes it with the number to
					// CountryNumberUtils.isNumberCurrect; a code is requested only when that
					// returns true.
					int countryNumber = Integer.valueOf(AccountManager.getInstance().userNumber);
					if (CountryNumberUtils.isNumberCurrect(countryNumber, phone)) {
						getCode();
					} else {
						mViewUtils.toast(getString(R.string.String_phone_error));
					}
				}

				break;
			case R.id.tv_login:
				register();
				break;
			case R.id.iv_close_for_add_albums_dialog:
				// The delete icon clears only the phone field.
				phoneEt.setText("");
				break;
			case R.id.textview_title_left:
				finish();
				break;
			case R.id.textview_title_right:
				intent = new Intent(RegisterActivity.this,
						RegisterByEmailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SetLocation();
		// Closes the screen when an account is already logged in, such as after the login that
		// follows registration.
		if (AccountManager.isLogin) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(BusEvent event) {
		super.onEventMainThread(event);

		switch (event.getType()) {
		// A bus event of type 10 closes the screen.
		case 10:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before the view is torn down so no further ticks update codeBtn.
		timer.cancel();
		super.onDestroy();
	}
}
