/*
 * Walks the parcel list tabs and the detail screens they open for parcels in different states,
 * against the stub server's demo data. The list screen keeps one fragment per tab, and a tab's
 * list exists only once that tab has been shown, so each test taps its radio button before reading
 * it. Rows are tapped through the adapter; the intent each tap starts is either checked directly
 * or used to build the detail, whose header and footer rows hold the state-specific fields. The
 * last test only checks that closing the list while its request is pending does not throw.
 */
package com.zenmeren.yi.ui.parcel;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.MyPackageActivity;
import com.zenmeren.yi.ui.activity.PackageDetail;
import com.zenmeren.yi.ui.activity.QueryShippingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import yssproto.CsParcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParcelListTest extends ParcelTestBase {

    /**
     * The parcel travels as a bundle extra keyed by PARCLE_BEAN, which holds the serialized
     * protobuf under that same key.
     */
    private static long parcelId(Intent intent) {
        return ((CsParcel.Parcel) intent.getBundleExtra(PackageDetail.PARCLE_BEAN)
                .getSerializable(PackageDetail.PARCLE_BEAN)).getParcelId();
    }

    @Test
    public void tabsListTheParcelsPageByPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_me_parcels) != null);
        main.findViewById(R.id.tv_me_parcels).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class, open).setup().get();
        // the first page (3 parcels) does not fill the screen, so the second comes at once
        waitUntil(() -> rows(list(activity, 1)) == 6);
        ListView toSend = list(activity, 1);
        activity.findViewById(R.id.rb_package_all).performClick();
        // Only a lower bound is checked for the all tab.
        waitUntil(() -> rows(list(activity, 0)) >= 3);
        activity.findViewById(R.id.rb_package_delivered).performClick();
        waitUntil(() -> rows(list(activity, 3)) == 1);
        // Switching away hides the to-send fragment; its list, captured earlier, is still used for
        // the tap below.
        assertTrue(activity.getTab(1).isHidden());
        // Row 4 comes from the second page, so this checks that paged rows open their own parcel,
        // 5007.
        Intent detail = tapRow(activity, toSend, 4);
        assertEquals(PackageDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(5007, parcelId(detail));
    }

    @Test
    public void sentParcelShowsItsTracking() throws Exception {
        MyPackageActivity activity = openMyParcels();
        activity.findViewById(R.id.rb_package_delivered).performClick();
        waitUntil(() -> rows(list(activity, 3)) == 1);
        Intent intent = tapRow(activity, list(activity, 3), 0);
        PackageDetail detail = Robolectric.buildActivity(PackageDetail.class, intent).setup().get();
        View header = header(detail);
        waitUntil(() -> header.findViewById(R.id.tv_package_query).getVisibility() == View.VISIBLE);
        assertEquals("已发货", text(detail, R.id.tv_center));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_out_storage_time).getVisibility());
        assertTrue(text(header, R.id.tv_out_storage_time).startsWith("出库时间："));
        // A sent parcel's footer shows the freight actually charged.
        assertTrue(text(footer(detail), R.id.tv_transport_detail).contains("实际运费：¥32.50"));
        header.findViewById(R.id.tv_package_query).performClick();
        Intent query = shadowOf(detail).getNextStartedActivity();
        QueryShippingActivity shipping = Robolectric.buildActivity(QueryShippingActivity.class, query).setup().get();
        // The tracking screen is built from the intent the query link started.
        assertEquals("运单号：EMS1234567890JP", text(shipping, R.id.tv_query_shipping_numbers));
        assertTrue(text(shipping, R.id.tv_query_shipping_address).endsWith("浦东新区世纪大道100号"));
    }

    @Test
    public void waitingParcelShowsItsAddressAndNoSendingRows() throws Exception {
        MyPackageActivity activity = openMyParcels();
        activity.findViewById(R.id.rb_package_waiting).performClick();
        waitUntil(() -> rows(list(activity, 2)) == 1);
        PackageDetail detail = Robolectric.buildActivity(PackageDetail.class, tapRow(activity, list(activity, 2), 0)).setup().get();
        View footer = footer(detail);
        waitUntil(() -> text(footer, R.id.tv_address_name).length() > 0);
        assertEquals("等待发货", text(detail, R.id.tv_center));
        // The footer joins name and phone with no separator, unlike the comma form in the header.
        assertEquals("小忍13800138000", text(footer, R.id.tv_address_name));
        assertEquals("经济空运\n预估运费：¥40.00", text(footer, R.id.tv_transport_type));
        // A waiting parcel can no longer be sent: the submit bar, method choice and address picker
        // are all hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_parcle_detail_bottom).getVisibility());
        assertEquals(View.GONE, header(detail).findViewById(R.id.ll_transport_all).getVisibility());
        assertEquals(View.GONE, header(detail).findViewById(R.id.rl_customer_address).getVisibility());
    }

    @Test
    public void leavingBeforeTheListAnswersIsSafe() throws Exception {
        // Port 0 lets the system pick a free port; nothing ever accepts on this socket, so the
        // list request connects and then hangs with no reply.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {     // a network that has not answered yet
            // Points the app's network layer at that socket.
            com.zenmeren.yi.net.NetEngine.sServerUrl = "http://127.0.0.1:" + slow.getLocalPort();
            org.robolectric.android.controller.ActivityController<MyPackageActivity> screen = Robolectric.buildActivity(MyPackageActivity.class).setup();
            // Taps back, then drives the lifecycle to destroyed while the request is still
            // waiting.
            screen.get().findViewById(R.id.iv_left).performClick();
            screen.pause().stop().destroy();
        }                                                                     // ... and then fails
        // Leaving the try block closes the socket and ends the pending request with a failure
        // after the screen is gone; with no assertion, the test fails only if something throws.
        answer(CsParcel.GetParcelListRequest.newBuilder());                   // answered after the screen's request
    }
}
