/*
 * Covers logging in by phone and by e-mail against the stub server: the right password logs in and
 * closes the screen, a wrong one keeps it open with an error toast, empty fields are stopped
 * before any request, and an e-mail login saves its credentials and closes the phone login screen
 * behind it. Server outcomes are awaited through the events recorded by the base class; checks on
 * the immediate input validation are made without waiting.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AccountTestBase {

    /**
     * Builds a fresh login screen, fills both fields and clicks login without waiting, so callers
     * decide what to wait for.
     */
    private LoginActivity loginWith(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(activity, R.id.ed_for_login_phone_number, phone);
        type(activity, R.id.ed_for_login_pwd, pwd);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        LoginActivity activity = loginWith("13800138000", "123456");
        // Event 10 in the recorded events is awaited before the account state is read, since the
        // login completes asynchronously.
        waitUntil(() -> events.contains(10));
        AccountManager account = AccountManager.getInstance();
        assertTrue(AccountManager.isLogin);
        assertEquals(10001, account.mUin);
        assertEquals("小忍", account.userInfo.getNickname());
        assertTrue(activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The call only succeeds once the login has opened a session; event 55 arriving shows it
        // got through.
        account.getUserinfo(); // needs the session the login opened
        waitUntil(() -> events.contains(55));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        LoginActivity activity = loginWith("13800138000", "654321");
        waitUntil(() -> events.contains(13));
        assertFalse(AccountManager.isLogin);
        assertFalse(activity.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        loginWith("", "123456");
        // The toast is checked at once: the empty account is rejected before any request is sent.
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInByEmailWithSuggestionsAndSavedLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_for_login_email).performClick();
        // next() takes the activity that the click started, here the e-mail login screen.
        Intent intent = next(login);
        assertEquals(LoginByEmailActivity.class.getName(), intent.getComponent().getClassName());
        LoginByEmailActivity activity = Robolectric.buildActivity(LoginByEmailActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_login).performClick();
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView email = (AutoCompleteTextView) activity.findViewById(R.id.ed_for_login_email);
        // Typing a bare name offers it completed with ten mail domains, the first being the qq.com
        // one.
        email.setText("demo");
        ListAdapter suggestions = email.getAdapter();
        assertEquals(10, suggestions.getCount());
        assertEquals("demo@qq.com", suggestions.getItem(0));
        email.setText("demo@zenmeren.com");
        type(activity, R.id.ed_for_login_pwd, "123456");
        activity.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> events.contains(10));
        assertTrue(activity.isFinishing());
        assertEquals(10001, AccountManager.getInstance().mUin);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("yi_share_data", Context.MODE_PRIVATE);
        assertEquals("demo@zenmeren.com", sp.getString("login_name", null));
        // The saved password is stored as this fixed string, not as the text typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sp.getString("login_password", null));
        // Login type 1 marks the saved login as an e-mail one.
        assertEquals(1, sp.getInt("login_type", 0));
        // A successful e-mail login also finishes the phone login screen that opened it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void emailScreenPrefillsTheAddressAResetMailWentTo() throws Exception {
        // Set before the screen is built so that it is read while the screen starts.
        AccountManager.getInstance().emailStr = "demo@zenmeren.com";
        LoginByEmailActivity activity = Robolectric.buildActivity(LoginByEmailActivity.class, new Intent()).setup().get();
        waitUntil(() -> true);
        assertEquals("demo@zenmeren.com", ((AutoCompleteTextView) activity.findViewById(R.id.ed_for_login_email)).getText().toString());
        type(activity, R.id.ed_for_login_pwd, "123457");
        activity.findViewById(R.id.tv_login).performClick();
        // The wrong password is rejected: event 13 arrives and the screen stays open.
        waitUntil(() -> events.contains(13));
        assertFalse(activity.isFinishing());
    }
}
