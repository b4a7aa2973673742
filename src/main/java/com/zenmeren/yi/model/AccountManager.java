package com.zenmeren.yi.model;

import android.content.Context;

import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;

import yssproto.CsLogin;

/**
 * 账号：会话、登录状态和当前用户
 */
public class AccountManager {

    private static AccountManager sInstance;

    public static boolean isLogin;
    public int mUin;
    public String mH5Ticket;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    /** 向服务器取会话随机串，存入 NetEngine.sRandomKey */
    public void getSession(Context context) {
        NetEngine.postRequest(CsLogin.SessionRequest.newBuilder(), new INetEngineListener<CsLogin.SessionResponse>() {
            @Override
            public void onSuccess(CsLogin.SessionResponse response) {
                NetEngine.sRandomKey = response.getRandomKey();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("getSession failed: " + ret + " " + errMsg);
            }
        });
    }
}
