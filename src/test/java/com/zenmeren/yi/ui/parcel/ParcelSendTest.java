/*
 * Covers submitting a parcel for shipping from its detail screen: the price of each shipping
 * method, grouping of items by order, the checks that stop a submission, and the recharge path
 * when the balance is short. Tests open the detail from the to-send tab of a freshly loaded list,
 * tap methods and the submit button, then read toasts, dialogs and the next started activity
 * through Robolectric shadows. Some tests change shared state first: the stub server's address
 * list, whether it is running, or PayTask's static result, which is put back so later tests see
 * the unpaid answer. Outcomes are checked against the server by reopening the list or detail and
 * comparing tabs and balances.
 */
package com.zenmeren.yi.ui.parcel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.InsuranceDeclarationActivity;
import com.zenmeren.yi.ui.activity.MyPackageActivity;
import com.zenmeren.yi.ui.activity.OrderDetailPayedActivity;
import com.zenmeren.yi.ui.activity.PackageAddressActivity;
import com.zenmeren.yi.ui.activity.PackageDetail;
import com.zenmeren.yi.ui.activity.ParclePaymentActivity;
import com.zenmeren.yi.ui.activity.ParcleSplitActivity;
import com.zenmeren.yi.ui.activity.ParcleSubmitRsultActivity;
import com.zenmeren.yi.ui.view.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import yssproto.CsParcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParcelSendTest extends ParcelTestBase {

    /**
     * Waits until both the method rows and the estimated price are shown, since callers read and
     * tap them at once.
     */
    private PackageDetail openWithMethods(MyPackageActivity parcels, int row) throws Exception {
        PackageDetail detail = openDetail(parcels, row);
        waitUntil(() -> methods(detail).getChildCount() > 0 && text(detail, R.id.tv_prospect_price).length() > 0);
        return detail;
    }

    /**
     * Reads and consumes the next started intent; the caller must have caused one, or the chained
     * call throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void submitSendsTheParcelAndMovesItToTheNextTab() throws Exception {
        MyPackageActivity parcels = openMyParcels();
        // Showing the waiting tab once creates its list and loads its one row, the baseline for
        // the counts after submitting.
        parcels.findViewById(R.id.rb_package_waiting).performClick();
        waitUntil(() -> rows(list(parcels, 2)) == 1);
        parcels.findViewById(R.id.rb_package_to_send).performClick();
        PackageDetail detail = openWithMethods(parcels, 0);
        View header = header(detail);
        assertEquals("提交发货", text(detail, R.id.tv_center));
        assertEquals("账户余额：¥100.00", text(header, R.id.tv_account_balance));
        assertEquals("小忍,13800138000", text(header, R.id.tv_person_phone));
        assertEquals("上海市徐汇区漕溪北路88号", text(header, R.id.tv_address_detail));
        StickyListHeadersListView items = (StickyListHeadersListView) detail.findViewById(R.id.header_list);
        waitUntil(() -> items.getAdapter().getCount() == 3);
        // grouped by order: both items of order SO202611010001 sit together
        long[] orders = {items.getAdapter().getHeaderId(0), items.getAdapter().getHeaderId(1), items.getAdapter().getHeaderId(2)};
        // Header ids are order ids; the two items of 5001 are adjacent at positions 0 and 1 or at
        // 1 and 2, and the check accepts either.
        assertTrue(orders[0] == orders[1] ? orders[0] == 5001 : orders[1] == 5001 && orders[2] == 5001);
        // Calls the header click handler directly, as tapping a sticky header would, with header
        // id 5001.
        detail.onHeaderClick(items, null, 0, 5001, false);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailPayedActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(5001, order.getLongExtra("bean", 0));
        // two methods: 40 for 1.6 kg; the insured one 65 + 2% of 230 declared
        assertEquals(2, methods(detail).getChildCount());
        assertEquals("¥40.00", text(detail, R.id.tv_prospect_price));
        methods(detail).getChildAt(1).performClick();
        // 65 + 0.02 × 230 = 65 + 4.60 = 69.60, with the 4.60 shown as the insurance part.
        assertEquals("¥69.60", text(detail, R.id.tv_prospect_price));
        assertEquals("含保险费¥4.60", text(detail, R.id.tv_prospect_price_des));
        assertTrue(((RadioButton) methods(detail).getChildAt(1).findViewById(R.id.rb_check_state)).isChecked());
        assertEquals("提交发货", text(detail, R.id.tv_commint_send_package));
        // Switches back to the 40 method before submitting.
        methods(detail).getChildAt(0).performClick();
        detail.findViewById(R.id.tv_commint_send_package).performClick();
        waitUntil(detail::isFinishing);
        Intent result = shadowOf(detail).getNextStartedActivity();
        assertEquals(ParcleSubmitRsultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is titled with the parcel number.
        assertEquals("P20160301001", result.getStringExtra(ParcleSubmitRsultActivity.TITLE_NAME));
        // To-send drops from 6 to 5 and waiting grows from 1 to 2, with parcel 5001 first in state
        // 2.
        assertEquals(5, rows(list(parcels, 1)));
        assertEquals(2, rows(list(parcels, 2)));
        CsParcel.Parcel moved = (CsParcel.Parcel) list(parcels, 2).getAdapter().getItem(list(parcels, 2).getHeaderViewsCount());
        assertEquals(5001, moved.getParcelId());
        assertEquals(2, moved.getState());
        // the server took the fee from the balance
        PackageDetail next = openWithMethods(parcels, 0);
        // 100 − 40 = 60.
        assertEquals("账户余额：¥60.00", text(header(next), R.id.tv_account_balance));
    }

    @Test
    public void noAddressLeadsToTheAddressList() throws Exception {
        // Reaches the stub server's private account store by reflection and clears user 10001's
        // address list in place; the test depends on that list being the one the server reads.
        java.lang.reflect.Field field = server.getClass().getDeclaredField("account");
        field.setAccessible(true);
        Object account = field.get(server);
        Method addresses = account.getClass().getDeclaredMethod("addressesOf", int.class);
        addresses.setAccessible(true);
        ((List<?>) addresses.invoke(account, 10001)).clear();
        PackageDetail detail = openDetail(openMyParcels(), 0);
        // Waits for the header to load, then for the no-address dialog.
        waitUntil(() -> text(header(detail), R.id.tv_account_balance).length() > 0);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("您还没有收货地址，请先添加收货地址", confirmDialog());
        // Confirming the dialog opens the address list.
        assertEquals(PackageAddressActivity.class.getName(), started(detail));
        detail.findViewById(R.id.tv_commint_send_package).performClick();
        // Submitting anyway fails with a toast.
        assertEquals("提交发货失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noShippingMethodIsNotSent() throws Exception {
        // Row 5 has an estimated weight of 0.00 kg and no shipping methods.
        PackageDetail detail = openDetail(openMyParcels(), 5);
        waitUntil(() -> text(detail, R.id.tv_prospect_weight).equals("预估重量：0.00kg"));
        assertEquals(0, methods(detail).getChildCount());
        detail.findViewById(R.id.tv_commint_send_package).performClick();
        assertEquals("提交发货失败", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void insuranceLimitsLeadWhereTheirButtonsSay() throws Exception {
        MyPackageActivity parcels = openMyParcels();
        // Each case holds the to-send row, the dialog text expected after picking the insured
        // method and submitting, and the activity the positive button opens: row 1 is over the
        // value limit, row 2 over the piece limit, row 4 over both and also sent to split.
        String[][] cases = {
                {"1", "申报价值超过上限¥2000.00，请重新申报", InsuranceDeclarationActivity.class.getName()},
                {"2", "包裹超过5件的上限，请拆分包裹", ParcleSplitActivity.class.getName()},
                {"4", "包裹件数和申报价值都超过限制（最多5件，申报价值最高¥2000.00），请拆分包裹", ParcleSplitActivity.class.getName()}};
        for (String[] c : cases) {
            PackageDetail detail = openWithMethods(parcels, Integer.parseInt(c[0]));
            waitUntil(() -> text(header(detail), R.id.tv_pavkage_apply_price).length() > 0);
            methods(detail).getChildAt(1).performClick();
            detail.findViewById(R.id.tv_commint_send_package).performClick();
            assertEquals(c[1], confirmDialog());
            assertEquals(c[2], started(detail));
            // The detail stays open after each case, and the loop reuses the same list for the
            // next row.
            assertFalse(detail.isFinishing());
        }
    }

    @Test
    public void aFailedBalancePollAfterAPaidRechargeClosesTheLoading() throws Exception {
        PackageDetail detail = openWithMethods(openMyParcels(), 3); // 140 against a balance of 100
        PayTask.sResultStatus = "9000"; // only here, in test code, does the billing stand-in answer paid
        try {
            // Recorded before the tap so the repeated poll can be told apart by its scheduled
            // time.
            long tapped = SystemClock.uptimeMillis();
            detail.findViewById(R.id.tv_commint_send_package).performClick();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            // the first poll finds the balance short and asks again 3 s later, when the server is gone
            waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= tapped + 3000);
            assertTrue(loading.isShowing());
            // With the server stopped, idling the main looper 3 s runs the repeated poll, which
            // now fails.
            server.stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The failed poll must dismiss the loading dialog and leave the detail open.
            waitUntil(() -> !loading.isShowing());
            assertFalse(detail.isFinishing());
        } finally {
            // Restores the unpaid status even when an assertion fails, since later tests such as
            // the next rely on it.
            PayTask.sResultStatus = "6001";
        }
    }

    @Test
    public void shortBalanceRechargesUnpaidAndDoesNotSend() throws Exception {
        MyPackageActivity parcels = openMyParcels();
        PackageDetail detail = openWithMethods(parcels, 3);
        View header = header(detail);
        // 12 kg: 30 + 11 × 10 = 140 against a balance of 100
        assertEquals("¥140.00", text(detail, R.id.tv_prospect_price));
        assertEquals("充值并发货", text(detail, R.id.tv_commint_send_package));
        // The shortfall 140 − 100 = 40 is what the payment line asks for.
        assertEquals("支付宝支付¥40.00", text(header, R.id.tv_account_balance_pay_type));
        header.findViewById(R.id.rl_counter).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // The payment screen receives the same 40 as needmoney.
        assertEquals(40f, pay.getFloatExtra("needmoney", 0), 0.001);
        ParclePaymentActivity payment = Robolectric.buildActivity(ParclePaymentActivity.class, pay).setup().get();
        payment.findViewById(R.id.rb_parcle_payment_wechat).performClick();
        payment.findViewById(R.id.btn_parcle_payment_confirm).performClick();
        assertTrue(payment.isFinishing());
        // Hands the payment screen's result back to the detail under its launch intent, which
        // switches the method label.
        shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertEquals("微信支付¥40.00", text(header, R.id.tv_account_balance_pay_type));
        detail.findViewById(R.id.tv_commint_send_package).performClick();
        // The recharge is not completed, so the submission stops with a toast instead of sending.
        waitUntil(() -> "支付未完成，订单仍待支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        // The pending-payment marker is back to the value logIn gives it before each test.
        assertEquals("", com.zenmeren.yi.base.SysApplication.mCurrentRequestPayment);
        PackageDetail again = openWithMethods(parcels, 3);
        assertEquals("提交发货", text(again, R.id.tv_center));
        // Nothing was charged or sent: the parcel is still in to-send and the balance still 100.
        assertEquals("账户余额：¥100.00", text(header(again), R.id.tv_account_balance));
    }
}
