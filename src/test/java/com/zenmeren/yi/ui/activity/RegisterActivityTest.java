/*
 * Drives the sign-up, phone-code password reset and e-mail reset screens under Robolectric. Each
 * test types into fields, clicks views, and then waits on toasts, recorded bus events or the code
 * that codeSentTo reports for a number. The phone tests feed the code they read back into the
 * form, so each flow runs from request to finish. Each test builds its own activity, and the click
 * and toast helpers read the register field, so a test must assign register before it uses click.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, resetting a password by phone code, and asking for a reset e-mail. */
public class RegisterActivityTest extends AccountTestBase {

    /**
     * The screen under test; click() looks its views up here, so a test sets it before any click.
     */
    private RegisterActivity register;

    private void click(int id) {
        register.findViewById(id).performClick();
    }

    private String toast() {
        // Only the newest toast is returned, so an assertion must come right after the click that
        // raised it and before any other toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerAHongKongPhone() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup();
        register = controller.get();
        click(R.id.rl_for_login_choose_location);
        // The chooser is built from the intent next(register) gives back after the location row
        // was clicked.
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class, next(register)).setup().get();
        ListView countries = (ListView) choose.findViewById(R.id.lv_country);
        shadowOf(countries).populateItems();
        // Item 2 of the populated list is the entry the assertions below expect to read as +852
        // and 香港.
        shadowOf(countries).performItemClick(2);
        assertTrue(choose.isFinishing());
        // The register screen is paused and resumed, as it would be when the chooser closes,
        // before its prefix and location are checked.
        controller.pause().resume();
        assertEquals("+852", ((TextView) register.findViewById(R.id.tv_for_login_in_rl_02)).getText().toString());
        assertEquals("香港", ((TextView) register.findViewById(R.id.tv_for_login_location)).getText().toString());

        type(register, R.id.ed_for_login_phone_number, "51234567");
        click(R.id.getCodeBtn);
        waitUntil(() -> codeSentTo("51234567") != null);
        // Once a code has been sent, the get-code button must no longer be clickable.
        assertFalse(((Button) register.findViewById(R.id.getCodeBtn)).isClickable());
        type(register, R.id.ed_for_login_pwd, codeSentTo("51234567"));
        type(register, R.id.ed_for_login_phone_number_pwd, "secret88");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // Registration needs the agreement box ticked; eachCheckHasItsToast shows the toast raised
        // when it is not.
        click(R.id.tv_login);
        waitUntil(() -> events.contains(10));
        assertTrue(register.isFinishing());
        // The expected nickname is 用户 followed by the phone's last four digits, so 51234567 gives
        // 用户4567.
        assertEquals("用户4567", AccountManager.getInstance().userInfo.getNickname());
    }

    @Test
    public void eachCheckHasItsToast() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        click(R.id.getCodeBtn);
        assertEquals("手机号不能为空", toast());
        type(register, R.id.ed_for_login_phone_number, "2345678901");
        click(R.id.getCodeBtn);
        // A ten-digit number starting with 2 is rejected as not matching the default country
        // before any code is requested.
        assertEquals("手机号与所选国家（地区）不符", toast());
        // Across this test, tv_login checks in this order: agreement ticked, code requested, code
        // typed, password present, password length, and only then the code against the server.
        click(R.id.tv_login);
        assertEquals("请先阅读并同意用户协议", toast());
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(R.id.tv_login);
        assertEquals("请先获取验证码", toast());

        type(register, R.id.ed_for_login_phone_number, "13612345678");
        click(R.id.getCodeBtn);
        waitUntil(() -> codeSentTo("13612345678") != null);
        click(R.id.tv_login);
        assertEquals("请输入验证码", toast());
        // Always types a wrong code: if the sent code is 000000 it types 111111, otherwise 000000.
        type(register, R.id.ed_for_login_pwd, "000000".equals(codeSentTo("13612345678")) ? "111111" : "000000");
        click(R.id.tv_login);
        assertEquals("密码不能为空", toast());
        type(register, R.id.ed_for_login_phone_number_pwd, "12345");
        click(R.id.tv_login);
        // Five characters fall below the 6-to-12 range the toast names; 123456 on the next step
        // passes.
        assertEquals("密码须为6到12位", toast());
        type(register, R.id.ed_for_login_phone_number_pwd, "123456");
        click(R.id.tv_login);
        // The wrong-code toast only arrives after the request completes, so the test waits for the
        // length toast to be replaced.
        waitUntil(() -> !"密码须为6到12位".equals(toast()));
        assertEquals("验证码错误", toast());
        // A wrong code must leave the user logged out.
        assertFalse(AccountManager.isLogin);
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        type(register, R.id.ed_for_login_phone_number, "13800138000");
        click(R.id.getCodeBtn);
        // 13800138000 already has an account, so instead of a code the test waits for the
        // already-registered toast.
        waitUntil(() -> "该账号已被注册".equals(toast()));
    }

    @Test
    public void resetAPhonePasswordThenLogIn() throws Exception {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
        // Before a number is typed the notice names only the +86 prefix; once a code is sent it
        // names the full number.
        assertEquals("验证码将发送到 +86，请注意查收短信", ((TextView) activity.findViewById(R.id.noticeTv)).getText().toString());
        type(activity, R.id.ed_for_login_phone_number, "13800138000");
        activity.findViewById(R.id.getCodeBtn).performClick();
        waitUntil(() -> codeSentTo("13800138000") != null);
        assertEquals("验证码将发送到 13800138000，请注意查收短信", ((TextView) activity.findViewById(R.id.noticeTv)).getText().toString());
        type(activity, R.id.ed_for_login_pwd, codeSentTo("13800138000"));
        type(activity, R.id.ed_for_login_phone_number_pwd, "newpass1");
        activity.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> events.contains(10));
        assertTrue(activity.isFinishing());

        // Logging out first makes the two logins below depend on the stored password rather than
        // an open session.
        AccountManager.getInstance().logout(activity);
        // After the reset, 123456 must be refused and newpass1 accepted.
        login("13800138000", "123456");
        assertFalse(AccountManager.isLogin);
        login("13800138000", "newpass1");
        assertTrue(AccountManager.isLogin);
    }

    @Test
    public void askForAResetEmail() throws Exception {
        FindEmailPasswordActivity activity = Robolectric.buildActivity(FindEmailPasswordActivity.class, new Intent()).setup().get();
        // An address without a domain suffix fails the format check at once, so the toast is read
        // without waiting.
        type(activity, R.id.ed_for_login_phone_number, "demo@zenmeren");
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals("邮箱格式不正确", toast());
        type(activity, R.id.ed_for_login_phone_number, "demo@zenmeren.com");
        activity.findViewById(R.id.tv_login).performClick();
        View notice = activity.findViewById(R.id.noticeLayout);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        // serverLog must record a mail to the typed address.
        assertTrue(serverLog().contains("mail to demo@zenmeren.com"));
        // On success the form is hidden and the same button becomes 返回登录; clicking it again closes
        // the screen.
        assertEquals(View.GONE, activity.findViewById(R.id.emailLayout).getVisibility());
        assertEquals("返回登录", ((Button) activity.findViewById(R.id.tv_login)).getText().toString());
        // The address is kept on AccountManager.emailStr.
        assertEquals("demo@zenmeren.com", AccountManager.getInstance().emailStr);
        activity.findViewById(R.id.tv_login).performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(activity);
    }
}
