package com.zenmeren.yi.ui.parcel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.ui.activity.MyPackageActivity;
import com.zenmeren.yi.ui.activity.PackageDetail;

import com.zenmeren.yi.ui.view.CustomDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs the demo account in through the app and opens parcel screens as a user reaches them. */
public abstract class ParcelTestBase extends StubServerTest {

    @Before
    public void logIn() throws Exception {
        SysApplication.mCurrentRequestPayment = "";
        logIn("13800138000");
    }

    protected MyPackageActivity openMyParcels() throws Exception {
        MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        // the first page (3 parcels) does not fill the screen, so the list loads the second at once
        waitUntil(() -> rows(list(activity, 1)) == 6);
        return activity;
    }

    /** the list of tab i (0 all, 1 to send, 2 waiting, 3 delivered), or null before it is shown */
    protected static ListView list(MyPackageActivity activity, int tab) {
        if (activity.getTab(tab) == null || activity.getTab(tab).getView() == null) {
            return null;
        }
        return (ListView) activity.getTab(tab).getView().findViewById(R.id.refresh_lv_package);
    }

    /** taps row i of the list and returns the screen it started */
    protected static Intent tapRow(Activity activity, ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(list.getHeaderViewsCount() + i, null, list);
        row.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** opens the detail of row i of the to-send tab, with the intent the list gives */
    protected PackageDetail openDetail(MyPackageActivity parcels, int i) throws Exception {
        Intent intent = tapRow(parcels, list(parcels, 1), i);
        return Robolectric.buildActivity(PackageDetail.class, intent).setup().get();
    }

    /** the detail's list header (parcel data, address, shipping methods, balance) */
    protected static View header(PackageDetail detail) {
        ListView list = ((StickyListHeadersListView) detail.findViewById(R.id.header_list)).getWrappedList();
        return list.getAdapter().getView(0, null, list);
    }

    /** the detail's last list footer */
    protected static View footer(PackageDetail detail) {
        ListView list = ((StickyListHeadersListView) detail.findViewById(R.id.header_list)).getWrappedList();
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    protected static LinearLayout methods(PackageDetail detail) {
        return (LinearLayout) header(detail).findViewById(R.id.ll_transport_container);
    }

    /** the latest dialog's message, after tapping its positive button */
    protected static String confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        String message = text(dialog.findViewById(android.R.id.content), R.id.tv_dialog_message);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        return message;
    }
}
