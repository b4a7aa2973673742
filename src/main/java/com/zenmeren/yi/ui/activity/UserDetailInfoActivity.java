/*
 * Edits the current user's profile. setInitView prefills nickname, region, intro and gender from
 * the cached AccountManager.userInfo when it is present. The save control builds a
 * SetUserInfoRequest from the fields, and a successful response replaces that cached user before
 * the screen closes.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;

import yssproto.CsBase;
import yssproto.CsUser;

/**
 * 基本资料：显示并修改昵称、性别（1 男，2 女）、地区和简介。
 */
public class UserDetailInfoActivity extends BaseActivity {

    private EditText nicknameEt, regionEt, introEt;
    private RadioGroup genderGroup;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_user_detail_info, null);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_left)).setText(getString(R.string.String_account_setting));
        ((TextView) view.findViewById(R.id.tv_center)).setText(getString(R.string.String_base_info));
        ((TextView) view.findViewById(R.id.tv_right)).setText(getString(R.string.String_save));
        nicknameEt = (EditText) view.findViewById(R.id.ed_nickname);
        regionEt = (EditText) view.findViewById(R.id.ed_region);
        introEt = (EditText) view.findViewById(R.id.ed_intro);
        genderGroup = (RadioGroup) view.findViewById(R.id.rg_gender);
        CsBase.UserInfo info = AccountManager.getInstance().userInfo;
        if (info != null) {
            nicknameEt.setText(info.getNickname());
            regionEt.setText(info.getRegion());
            introEt.setText(info.getIntro());
            // Any gender value other than 1 or 2 leaves both radio buttons unchecked.
            if (info.getGender() == 1) {
                genderGroup.check(R.id.rb_male);
            } else if (info.getGender() == 2) {
                genderGroup.check(R.id.rb_female);
            }
        }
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
        // The nickname is sent exactly as typed, while region and intro are trimmed first.
        CsUser.SetUserInfoRequest.Builder builder = CsUser.SetUserInfoRequest.newBuilder()
                .setNickname(nicknameEt.getText().toString())
                .setRegion(regionEt.getText().toString().trim())
                .setIntro(introEt.getText().toString().trim());
        // With no button checked, getCheckedRadioButtonId returns -1, neither branch runs, and
        // gender is left unset in the request.
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_male) {
            builder.setGender(1);
        } else if (checked == R.id.rb_female) {
            builder.setGender(2);
        }
        NetEngine.postRequest(builder, new INetEngineListener<CsUser.SetUserInfoResponse>() {
            @Override
            public void onSuccess(CsUser.SetUserInfoResponse response) {
                // The user object returned by the server is cached rather than the typed values,
                // so the next time the screen opens it prefills from the server's copy.
                AccountManager.getInstance().userInfo = response.getUser();
                mViewUtils.toast(getString(R.string.String_save_success));
                finish();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // On failure the screen stays open with the edits intact, so the user can save
                // again.
                mViewUtils.toast(errMsg);
            }
        });
    }
}
