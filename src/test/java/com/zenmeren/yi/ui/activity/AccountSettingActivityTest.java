/*
 * Drives the me tab of MainActivity and the account screens it opens under Robolectric, using the
 * base class's login helper and its record of bus events. openMeTab keeps the built MainActivity
 * in the main field, which nickname and open read, so it must run first in any test that uses
 * them. A screen started from a click is not launched for the test: the test takes the recorded
 * intent with next and builds the child activity from it. The checks rest on toasts, recorded
 * intents, web view loads and the AccountManager singleton's fields.
 */
package com.zenmeren.yi.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the screens it reaches: binding, account settings, help and contact pages. */
public class AccountSettingActivityTest extends AccountTestBase {

    /**
     * Null until openMeTab sets it.
     */
    private MainActivity main;

    private void openMeTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The me tab's views appear only after the tab is selected, so the wait is on the nickname
        // view existing at all.
        waitUntil(() -> main.findViewById(R.id.tv_me_nickname) != null);
    }

    private String nickname() {
        return ((TextView) main.findViewById(R.id.tv_me_nickname)).getText().toString();
    }

    private String open(int row) {
        main.findViewById(row).performClick();
        // next takes the recorded start off the queue, so each call sees only the start its own
        // click made; null means the click started nothing.
        Intent intent = next(main);
        // getShortClassName drops the package prefix, giving names such as
        // ".ui.activity.LoginActivity".
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void meTabOpensLoginThenTheUsersScreens() throws Exception {
        openMeTab();
        assertEquals("登录 / 注册", nickname());
        // Logged out, a row such as orders leads to the login screen first.
        assertEquals(".ui.activity.LoginActivity", open(R.id.tv_me_orders));
        login("13800138000", "123456");
        assertEquals("小忍", nickname());
        // rows and screens are parallel arrays: entry i of one must name the screen for entry i of
        // the other, and both must have the same length.
        int[] rows = {R.id.ll_me_head, R.id.tv_me_orders, R.id.tv_me_parcels, R.id.tv_me_gift_card_orders,
                R.id.tv_me_gift_card_cart, R.id.tv_me_address, R.id.tv_me_notice, R.id.tv_me_setting,
                R.id.tv_me_help, R.id.tv_me_contact};
        String[] screens = {"PersonInfoActivity", "MyOrderActivity", "MyPackageActivity", "MyGiftCardOrderActivity",
                "ShopCartForCardActivity", "PackageAddressActivity", "NoticeActivity", "AccountSettingActivity",
                "HelpCenterActivity", "ContactServiceActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(".ui.activity." + screens[i], open(rows[i]));
        }
    }

    @Test
    public void bindAPhoneFromTheMeTabThenLogInWithIt() throws Exception {
        openMeTab();
        login("13900139000", "123456");
        main.findViewById(R.id.tv_me_bind_phone).performClick();
        BindPhoneAccountActivity bind = Robolectric.buildActivity(BindPhoneAccountActivity.class, next(main)).setup().get();
        bind.findViewById(R.id.tv_login).performClick();
        // Empty fields are refused at once, with no wait before the toast is read.
        assertEquals("账号和密码都不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_for_login_phone_number, "13698765432");
        type(bind, R.id.ed_for_login_pwd, "bindpw1");
        bind.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        AccountManager.getInstance().logout(bind);
        login("13698765432", "bindpw1");
        // Logging in with the newly bound phone and password reaches uin 10002, the account that
        // was logged in when the phone was bound.
        assertEquals(10002, AccountManager.getInstance().mUin);
    }

    @Test
    public void bindingAnEmailOfAnotherUserFails() throws Exception {
        openMeTab();
        login("13900139000", "123456");
        main.findViewById(R.id.tv_me_bind_email).performClick();
        BindEmailAccountActivity bind = Robolectric.buildActivity(BindEmailAccountActivity.class, next(main)).setup().get();
        assertEquals("取消", ((TextView) bind.findViewById(R.id.textview_title_left)).getText().toString());
        type(bind, R.id.ed_for_login_email, "demo@zenmeren.com");
        type(bind, R.id.ed_for_login_pwd, "whatever");
        bind.findViewById(R.id.tv_login).performClick();
        // The address is already bound to another user, so the server refuses the binding.
        waitUntil(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsLoadTheAddressAndLogOut() throws Exception {
        login("13800138000", "123456");
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class, new Intent()).setup().get();
        // Waits for bus event types 58 and 55 before the rows are tapped, so the data the address
        // row passes on has arrived.
        waitUntil(() -> events.contains(58) && events.contains(55));
        int[] rows = {R.id.changeIconLayout, R.id.changePwdLayhout, R.id.baseInfoLayout};
        String[] screens = {"ChangeHeadIconActivity02", "ChangePassWordActivity", "UserDetailInfoActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(".ui.activity." + screens[i], next(settings).getComponent().getShortClassName());
        }
        settings.findViewById(R.id.packageAddressLayout).performClick();
        Intent address = next(settings);
        assertEquals(".ui.activity.PackageAddressActivity", address.getComponent().getShortClassName());
        // The address row passes on the loaded address id, 2, and turns the tick off.
        assertEquals(2, address.getIntExtra("addressID", -1));
        assertFalse(address.getBooleanExtra("isShowTick", true));

        settings.findViewById(R.id.logoutButton).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Confirming in the popup dismisses it, finishes the settings screen, and clears both the
        // login flag and the H5 ticket.
        pop.getContentView().findViewById(R.id.pop_logout).performClick();
        assertFalse(pop.isShowing());
        assertTrue(settings.isFinishing());
        assertFalse(AccountManager.isLogin);
        assertNull(AccountManager.getInstance().mH5Ticket);
    }

    @Test
    public void helpCentreLoadsItsPageAndStepsBack() throws Exception {
        openMeTab();
        main.findViewById(R.id.tv_me_help).performClick();
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, next(main)).setup().get();
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.tv_center)).getText().toString());
        WebView web = (WebView) help.findViewById(R.id.webView);
        String start = shadowOf(web).getLastLoadedUrl();
        assertTrue(start.endsWith("/h5/help"));
        // The client appends decorator=empty with "&" when the URL already has a query and with
        // "?" when it has none: start + "?q=1" loads as start + "?q=1&decorator=empty", and start
        // + "/faq" as start + "/faq?decorator=empty".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, start + "?q=1");
        assertEquals(start + "?q=1&decorator=empty", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, start + "/faq");
        assertEquals(start + "/faq?decorator=empty", shadowOf(web).getLastLoadedUrl());

        help.findViewById(R.id.iv_right).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the start URL, even though /faq was the last page loaded.
        assertEquals(start, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(web).setCanGoBack(true);
        // With history available, back is consumed by stepping the web view back once, and the
        // activity stays open.
        assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(help.isFinishing());
    }

    @Test
    public void contactPageLoadsUnderItsTitle() throws Exception {
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class, new Intent()).setup().get();
        assertEquals("通知", ((TextView) contact.findViewById(R.id.tv_category_title)).getText().toString());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.img_title_back).getVisibility());
        assertEquals("https://www.baidu.com", shadowOf((WebView) contact.findViewById(R.id.webView)).getLastLoadedUrl());
        contact.findViewById(R.id.img_title_back).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        login("13800138000", "123456");
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class, new Intent()).setup().get();
        type(change, R.id.ed_old_pwd, "111111");
        type(change, R.id.ed_new_pwd, "abcdef");
        type(change, R.id.ed_confirm_pwd, "abcdeg");
        change.findViewById(R.id.tv_right).performClick();
        // The mismatch is caught at once, with no wait before the toast is read.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_confirm_pwd, "abcdef");
        change.findViewById(R.id.tv_right).performClick();
        // With matching new passwords, the wrong old password is refused only after a reply, hence
        // the wait.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.ed_old_pwd, "123456");
        change.findViewById(R.id.tv_right).performClick();
        waitUntil(change::isFinishing);
        AccountManager.getInstance().logout(change);
        // Logging in with the new password proves the change was stored.
        login("13800138000", "abcdef");
        assertTrue(AccountManager.isLogin);
    }

    @Test
    public void aNewHeadIconIsSaved() throws Exception {
        login("13800138000", "123456");
        ChangeHeadIconActivity02 change = Robolectric.buildActivity(ChangeHeadIconActivity02.class, new Intent()).setup().get();
        ((android.view.ViewGroup) change.findViewById(R.id.ll_head_icons)).getChildAt(1).performClick();
        // Tapping icon child 1 saves the avatar head2.png; the test waits for bus event type 55
        // before reading the stored avatar.
        waitUntil(() -> events.contains(55));
        assertEquals("assets://avatar/head2.png", AccountManager.getInstance().userInfo.getAvatar());
        assertTrue(change.isFinishing());
    }
}
