package com.zenmeren.yi.ui.activity;

import com.zenmeren.yi.StubServerTest;

import org.junit.Before;

/** Logs the demo account (uin 10001, or another account) in through the app's own login before each test. */
public abstract class GiftCardTestBase extends StubServerTest {

    @Before
    public void logIn() throws Exception {
        logIn("13800138000");
    }
}
