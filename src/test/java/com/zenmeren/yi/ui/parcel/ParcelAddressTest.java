/*
 * Drives the address picker the way a user reaches it, through activities built by Robolectric
 * against the stub server the inherited base logs in to before each test. Each test starts a
 * screen, reads the intent it launched through shadowOf, and builds the next screen from that
 * intent, so the extras checked are exactly what the app hands between screens. Results go back
 * with receiveResult and the original launch intent, which keeps the request code the detail
 * screen expects. Rows are read by asking the adapter for views directly, which needs no layout
 * pass.
 */
package com.zenmeren.yi.ui.parcel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.activity.AddNewAddressActivity_bak;
import com.zenmeren.yi.ui.activity.AddressActivity;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.PackageAddressActivity;
import com.zenmeren.yi.ui.activity.PackageDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

import yssproto.CsAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParcelAddressTest extends ParcelTestBase {

    /**
     * Inflates a fresh row from the adapter with no recycled view, so rows can be checked before
     * the list is ever measured or laid out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Runs the full create, start and resume lifecycle with the given intent, then blocks until
     * the address request has filled the list with its two rows; callers look the list up again
     * from the returned activity.
     */
    private PackageAddressActivity openAddresses(Intent intent) throws Exception {
        PackageAddressActivity activity = Robolectric.buildActivity(PackageAddressActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_package_address);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void pickingAnAddressUpdatesTheParcel() throws Exception {
        PackageDetail detail = openDetail(openMyParcels(), 0);
        // Waiting for both shipping methods makes sure the detail has finished loading before the
        // address row is tapped.
        waitUntil(() -> methods(detail).getChildCount() == 2);
        header(detail).findViewById(R.id.rl_customer_address).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The picker is told which address the parcel uses now, here id 2.
        assertEquals(2, intent.getIntExtra("addressID", 0));
        PackageAddressActivity addresses = openAddresses(intent);
        ListView list = (ListView) addresses.findViewById(R.id.lv_package_address);
        // address 1, then the default address 2, which is the one in use
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.package_address_select_iv).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.package_address_default_iv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.package_address_select_iv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.package_address_default_iv).getVisibility());
        assertEquals("小忍，13800138000", text(row(list, 0), R.id.package_address_name_and_phone_tv));
        shadowOf(list).performItemClick(0);
        assertTrue(addresses.isFinishing());
        Intent picked = shadowOf(addresses).getResultIntent();
        // The picked address comes back as a serialized protobuf under "address"; row 0 is address
        // 1.
        assertEquals(1, ((CsAddress.CustomerAddress) picked.getExtras().getSerializable("address")).getAddressId());
        // Clearing the methods first means the wait below can only pass once the detail reloads
        // shipping methods for the new address, not on the old rows.
        methods(detail).removeAllViews();
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, picked);
        assertEquals("上海市浦东新区世纪大道100号", text(header(detail), R.id.tv_address_detail));
        waitUntil(() -> methods(detail).getChildCount() == 2);
    }

    @Test
    public void fromTheMeTabNoAddressIsTicked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The Me tab's views exist only after the tab is shown, so the click waits for them.
        waitUntil(() -> main.findViewById(R.id.tv_me_address) != null);
        main.findViewById(R.id.tv_me_address).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ListView list = (ListView) openAddresses(intent).findViewById(R.id.lv_package_address);
        // Reached from the Me tab, address 2 still shows its default mark but no row is ticked as
        // the one in use.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.package_address_select_iv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.package_address_default_iv).getVisibility());
    }

    @Test
    public void addAddressPageLoadsWithTheUsersTicket() throws Exception {
        // An empty intent opens the list with no address given as current.
        PackageAddressActivity addresses = openAddresses(new Intent());
        addresses.findViewById(R.id.btn_package_address_add).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivity();
        AddNewAddressActivity_bak page = Robolectric.buildActivity(AddNewAddressActivity_bak.class, add).setup().get();
        // The add page is a WebView; Robolectric records the last URL it was asked to load without
        // fetching it.
        String url = shadowOf((WebView) page.findViewById(R.id.add_address_wv)).getLastLoadedUrl();
        AccountManager account = AccountManager.getInstance();
        // The URL is the failure message so a mismatch shows it in full; 10001 is the logged-in
        // user's uin and the ticket is whatever the account singleton holds after login.
        assertTrue(url, url.endsWith("/h5/address/add?decorator=empty&uin=10001&ticket=" + account.mH5Ticket));
        assertEquals("新增收货地址", text(page, R.id.tv_title));
        // a row's edit icon opens the same page with the address
        ListView list = (ListView) addresses.findViewById(R.id.lv_package_address);
        row(list, 0).findViewById(R.id.package_address_edit_iv).performClick();
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals(AddNewAddressActivity_bak.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, ((CsAddress.CustomerAddress) edit.getExtras().getSerializable("address")).getAddressId());
        AddressActivity other = Robolectric.buildActivity(AddressActivity.class).setup().get();
        assertEquals("新增收货地址", text(other, R.id.tv_title_titletext));
        // The static setter changes the title of an AddressActivity that is already created, not
        // only of screens opened later.
        AddressActivity.setAddressActivityTitle("编辑收货地址");
        assertEquals("编辑收货地址", text(other, R.id.tv_title_titletext));
    }
}
