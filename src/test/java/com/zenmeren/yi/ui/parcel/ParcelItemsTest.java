/*
 * Checks the two screens that edit a parcel's items: declaring each item's value for insurance and
 * splitting checked items off into a new parcel. Both are reached from a parcel detail opened off
 * the to-send tab and built from the intent the detail started; the tests type into row fields and
 * read the running total the screen prints. After submitting, they wait for the screen to finish,
 * then reopen the detail or reread the list, so they verify what the stub server stored rather
 * than only what the screen showed.
 */
package com.zenmeren.yi.ui.parcel;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.activity.InsuranceDeclarationActivity;
import com.zenmeren.yi.ui.activity.MyPackageActivity;
import com.zenmeren.yi.ui.activity.PackageDetail;
import com.zenmeren.yi.ui.activity.ParcleSplitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import yssproto.CsParcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParcelItemsTest extends ParcelTestBase {

    /**
     * Waits for the expected row count, then lays the list out at 480 by 4000 pixels; ListView
     * creates child views only during layout, and the tall height lets every row become a child so
     * getChildAt(i) matches item i.
     */
    private static ListView items(android.app.Activity activity, int count) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_parcel_items);
        waitUntil(() -> list.getAdapter().getCount() == count);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** types into row i's declared value as a user does: the field has focus */
    private static void declare(ListView list, int i, String value) {
        // Focus is asserted before typing and dropped after, so handlers bound to focus changes
        // run as well as those bound to text changes, in the order a user's typing causes.
        EditText edit = (EditText) list.getChildAt(i).findViewById(R.id.ed_declare_price);
        assertTrue(edit.requestFocus());
        edit.setText(value);
        edit.clearFocus();
    }

    @Test
    public void declaredValuesAreClampedAndRecorded() throws Exception {
        MyPackageActivity parcels = openMyParcels();
        PackageDetail detail = openDetail(parcels, 1);
        // Waits until both methods and the declared-value line are shown before reading either.
        waitUntil(() -> methods(detail).getChildCount() == 2 && text(header(detail), R.id.tv_pavkage_apply_price).length() > 0);
        assertEquals("申报价值：¥2500.00", text(header(detail), R.id.tv_pavkage_apply_price));
        // Chooses the second shipping method before opening the declaration.
        methods(detail).getChildAt(1).performClick();
        header(detail).findViewById(R.id.tv_apply_insurance).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        InsuranceDeclarationActivity declaration = Robolectric.buildActivity(InsuranceDeclarationActivity.class, intent).setup().get();
        ListView list = items(declaration, 2);
        assertEquals("申报总价：¥2500.00", text(declaration, R.id.tv_parcel_items_total));
        declare(list, 0, "5000");
        // Typing 5000 for item 0 lifts the total only to 3500, below the 5000 typed, so the entry
        // is held down to a ceiling.
        assertEquals("申报总价：¥3500.00", text(declaration, R.id.tv_parcel_items_total));
        declare(list, 0, "800");
        declare(list, 1, "."); // the start of ".5"
        declare(list, 1, "0.5");
        // 800 plus a typed 0.5 sums to 801, so the half is counted as 1.
        assertEquals("申报总价：¥801.00", text(declaration, R.id.tv_parcel_items_total));
        declaration.findViewById(R.id.btn_parcel_items_submit).performClick();
        waitUntil(declaration::isFinishing);
        assertEquals("申报成功", ShadowToast.getTextOfLatestToast());
        // The detail closes itself as well, so the stored value is read from a freshly opened
        // detail.
        assertTrue(detail.isFinishing());
        PackageDetail again = openDetail(parcels, 1);
        waitUntil(() -> text(header(again), R.id.tv_pavkage_apply_price).equals("申报价值：¥801.00"));
    }

    @Test
    public void splitTakesTheCheckedItemsIntoANewParcel() throws Exception {
        MyPackageActivity parcels = openMyParcels();
        // the parcel over the 5-piece limit holds its pieces as several lines, so some can be split off
        View overLimit = header(openDetail(parcels, 2)).findViewById(R.id.tv_package_splite);
        // Only the visibility is checked here; the split itself is done on row 0.
        waitUntil(() -> overLimit.getVisibility() == View.VISIBLE);
        PackageDetail detail = openDetail(parcels, 0);
        View split = header(detail).findViewById(R.id.tv_package_splite);
        waitUntil(() -> split.getVisibility() == View.VISIBLE);
        split.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ParcleSplitActivity activity = Robolectric.buildActivity(ParcleSplitActivity.class, intent).setup().get();
        ListView list = items(activity, 3);
        // Items are checked by clicking the whole row.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // the last unchecked item cannot be checked
        list.getChildAt(2).performClick();
        assertFalse(((RadioButton) list.getChildAt(2).findViewById(R.id.rb_check_state)).isChecked());
        declare(list, 1, ".");
        declare(list, 1, "60");
        // Item 1 is now 60, so item 0 supplies the other 100 of the 160 split off.
        assertEquals("拆出2件，申报价值¥160.00", text(activity, R.id.tv_parcel_items_total));
        activity.findViewById(R.id.btn_parcel_items_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("已拆出新包裹P20160301001-6001", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // the list reloads: the new parcel first, the old one keeps one item
        ListView toSend = list(parcels, 1);
        // Adapter positions include header views, so the first parcel sits at
        // getHeaderViewsCount(); the wait also covers a reload that arrives after the activity
        // finished.
        waitUntil(() -> rows(toSend) >= 3 && ((CsParcel.Parcel) toSend.getAdapter().getItem(toSend.getHeaderViewsCount())).getParcelId() == 6001);
        CsParcel.Parcel created = (CsParcel.Parcel) toSend.getAdapter().getItem(toSend.getHeaderViewsCount());
        CsParcel.Parcel old = (CsParcel.Parcel) toSend.getAdapter().getItem(toSend.getHeaderViewsCount() + 1);
        assertEquals(2, created.getQty());
        assertEquals(1, old.getQty());
        // The parcel left behind is now one piece weighing 0.3.
        assertEquals(0.3f, old.getWeight(), 0.001);
    }
}
