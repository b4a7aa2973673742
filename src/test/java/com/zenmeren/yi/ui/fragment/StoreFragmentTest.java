/*
 * Exercises the main screen's store tab against the local server: filter dropdowns, paging, row
 * clicks into products and merchants, follow counts that flow back into the rows, and error
 * dialogs when the server is stopped. openStoreTab clears StoreManager's cached filters, opens the
 * tab, and waits for the filters and at least three merchants; all but the last test start with
 * it. Titles are read from StoreManager.mMerChantBeanList, and row() binds merchant rows afresh
 * from the wrapped adapter, so checks see the current data.
 */
package com.zenmeren.yi.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.bean.HotMerchantBean;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.model.StoreManager;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.adapter.HotStoreAdapter02;
import com.zenmeren.yi.ui.view.RefreshListViewPlus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreFragmentTest extends StubServerTest {

    private MainActivity activity;
    private RefreshListViewPlus list;

    private void openStoreTab() throws Exception {
        StoreManager.getInstance().mAttrs = null; // an earlier test's filters would pass for this screen's
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_store).performClick();
        // Because mAttrs was cleared above, a non-null value here can only come from this screen's
        // own fetch.
        waitUntil(() -> activity.findViewById(R.id.lv_for_stroe_fragment) != null
                && StoreManager.getInstance().mAttrs != null);
        list = (RefreshListViewPlus) activity.findViewById(R.id.lv_for_stroe_fragment);
        // rows(list) comes from the base class; three merchants show the first page has arrived.
        waitUntil(() -> merchants() >= 3);
    }

    private int merchants() {
        return rows(list);
    }

    private String merchantTitle(int i) {
        // Reads the manager's list rather than the views, so it works for rows not yet laid out.
        return StoreManager.getInstance().mMerChantBeanList.get(i).getTitle();
    }

    @Test
    public void filtersReloadTheHotMerchants() throws Exception {
        openStoreTab();
        assertEquals("银座时装", merchantTitle(0));
        ListView dropdown = (ListView) activity.findViewById(R.id.lv_for_store_tab);
        int[] tabs = {R.id.rl_store_select01, R.id.rl_store_select02, R.id.rl_store_select03};
        // The three filter tabs offer 4, 4 and 3 options.
        int[] rows = {4, 4, 3};
        // A first click on a tab opens the shared dropdown with that tab's options, and a second
        // click closes it.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(View.VISIBLE, dropdown.getVisibility());
            assertEquals(rows[i], dropdown.getAdapter().getCount());
            activity.findViewById(tabs[i]).performClick();
            assertEquals(View.GONE, dropdown.getVisibility());
        }
        // 区域: 首尔
        activity.findViewById(R.id.rl_store_select01).performClick();
        shadowOf(dropdown).populateItems();
        // Position 2 of the 区域 options is 首尔.
        assertEquals("首尔", ((HotMerchantBean.AttrsBean.OptionsBean) dropdown.getItemAtPosition(2)).getOption_alias_name());
        shadowOf(dropdown).performItemClick(2);
        assertEquals(View.GONE, dropdown.getVisibility());
        assertEquals("首尔", ((TextView) activity.findViewById(R.id.tv_store_select01)).getText().toString());
        // Picking 首尔 closes the dropdown, labels the tab, and reloads the list down to 2
        // merchants.
        waitUntil(() -> merchants() == 2);
        assertEquals("明洞彩妆", merchantTitle(0));
        assertEquals("江南服饰", merchantTitle(1));
    }

    @Test
    public void loadMoreFetchesTheNextPage() throws Exception {
        openStoreTab();
        // The list is laid out, scrolled to its last row and laid out again; the test then expects
        // a fifth merchant from the next page.
        list.layout(0, 0, 480, 4000);
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 4000);
        waitUntil(() -> merchants() == 5);
        assertEquals("第五大道数码", merchantTitle(4));
        // The adapter inside the header wrapper must also hold 5 rows.
        assertTrue(((HotStoreAdapter02) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() == 5);
    }

    @Test
    public void rowsOpenTheirMerchantAndItems() throws Exception {
        logIn("13800138000");
        openStoreTab();
        // The first row's item strip needs both items before the second, item 1002, is clicked.
        waitUntil(() -> ((ViewGroup) row(0).findViewById(R.id.ll_hot_store_items)).getChildCount() == 2);
        View row = row(0);
        ((ViewGroup) row.findViewById(R.id.ll_hot_store_items)).getChildAt(1).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1002, product.getLongExtra(ProductDetailActivity.ITEM_ID, 0));

        // following the merchant on its page updates the row's count
        row.findViewById(R.id.tv_hot_store_title).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The title click passes merchant id 101 under the key merchantId.
        assertEquals(101, intent.getLongExtra("merchantId", 0));
        MerChantDetailActivity02 page = Robolectric.buildActivity(MerChantDetailActivity02.class, intent).setup().get();
        waitUntil(() -> text(page, R.id.tv_merchant_title).equals("银座时装"));
        // The main looper is idled a second after the page loads and before the follow click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.lfb_merchant_follow).performClick();
        // Following on the merchant page raises the first row's count to 14人关注.
        waitUntil(() -> text(row(0), R.id.tv_hot_store_follow).equals("14人关注"));

        // 原宿美妆, looked at and then followed on the feed: its own row follows, and it opens afresh
        ListView feed = (ListView) activity.findViewById(R.id.lv_for_home);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 3);
        // Feed row 1 is bound fresh so its store and follow views can be clicked.
        View feedRow = feed.getAdapter().getView(1, null, feed);
        feedRow.findViewById(R.id.iv_for_home_lv_item_02_store).performClick();
        // Waits until the merchant opened from the feed row has loaded.
        waitUntil(() -> MerchantDetailManager.getInstance().mMerChantBean != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedRow.findViewById(R.id.lfb_in_home_lv_item_02).performClick();
        waitUntil(() -> text(row(1), R.id.tv_hot_store_follow).equals("15人关注"));
        // The follow changes the count only; the merchant order is unchanged.
        assertEquals("银座时装", merchantTitle(0));
        row(1).findViewById(R.id.tv_hot_store_title).performClick();
        MerChantDetailActivity02 again = Robolectric.buildActivity(MerChantDetailActivity02.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View follow = again.findViewById(R.id.lfb_merchant_follow);
        // The follow button's third child shows the count, 15, on the freshly opened page.
        waitUntil(() -> ((TextView) ((ViewGroup) follow).getChildAt(2)).getText().toString().equals("15"));
    }

    /** merchant row i, as the list's current adapter binds it */
    private View row(int i) {
        // A new view on each call, so the result reflects the adapter's data at that moment.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    @Test
    public void failedRequestShowsTheErrorDialog() throws Exception {
        openStoreTab();
        // Recorded so the check below can tell that the refresh header has closed.
        int top = list.getPaddingTop();
        // With the server stopped the refresh fails and an error dialog must appear.
        server.stop();
        list.autoRefresh();
        waitUntil(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.ERROR_TYPE;
        });
        assertEquals(top, list.getPaddingTop()); // the refresh header has closed
    }

    @Test
    public void withoutFiltersTheTabsStayClosed() throws Exception {
        // Cleared so that no filters exist once the server is down.
        StoreManager.getInstance().mAttrs = null;
        server.stop();                                                        // no network
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_store).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        // Idles two seconds after the error dialog before the tab's clickability is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.findViewById(R.id.rl_store_select01).isClickable()); // a tap would open no filters
    }
}
