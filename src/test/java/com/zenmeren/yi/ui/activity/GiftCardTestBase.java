package com.zenmeren.yi.ui.activity;

import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.NetEngine;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import yssproto.CsLogin;

/** Logs the demo account (uin 10001, or another account) in through the app's own login before each test. */
public abstract class GiftCardTestBase extends StubServerTest {

    @Before
    public void logIn() throws Exception {
        logIn("13800138000");
    }

    protected void logIn(String phone) throws Exception {
        AccountManager account = AccountManager.getInstance();
        account.logout(RuntimeEnvironment.getApplication());
        NetEngine.sRandomKey = "";
        account.getSession(RuntimeEnvironment.getApplication());
        waitUntil(() -> !NetEngine.sRandomKey.isEmpty());
        account.login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE, phone, "123456", null, RuntimeEnvironment.getApplication());
        waitUntil(() -> AccountManager.isLogin);
    }
}
