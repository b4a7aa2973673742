/*
 * Exercises the group-buy screens against the stub server: the crowd list in the main activity's
 * tab, a crowd's detail page, and starting a crowd from a product page through to the order it
 * produces. Each test logs in, builds activities with Robolectric, polls with waitUntil until the
 * server's replies are shown, then follows the intent each click started by building the next
 * activity from it. Before every test the account is logged out and ButterKnife clicks are
 * re-enabled, because both the account singleton and the debounce flag outlive a single test.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import yssproto.CsCart;
import yssproto.CsCrowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrowdTest extends StubServerTest {

    @Before
    public void loggedOut() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        // Without this, a debounce flag left off by an earlier test would make the first click
        // here do nothing.
        ProductDetailActivityTest.clicksEnabled();
    }

    @Test
    public void groupBuyTabAndACrowdsPage() throws Exception {
        logIn("13800138000");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb_select is the tab that hosts the crowd list; the list view only exists once that
        // fragment is shown, hence the wait for it to appear.
        main.findViewById(R.id.rb_select).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_crowd_list) != null);
        final ListView list = (ListView) main.findViewById(R.id.lv_crowd_list);
        // rows() is asked until the stub's three crowds have arrived; the list fills
        // asynchronously after the tab opens.
        waitUntil(() -> rows(list) == 3);

        // Adapter positions include the list's headers, so the first data row is at the header
        // count, not at 0.
        int first = list.getHeaderViewsCount();
        View ended = list.getAdapter().getView(first, null, list);
        assertEquals("帆布包拼单", text(ended, R.id.tv_crowd_name));
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.tv_discount_tag).getVisibility()); // discount type 1
        View row = list.getAdapter().getView(first + 1, null, list);
        assertEquals("保温杯拼单", text(row, R.id.tv_crowd_name));
        assertEquals("5折", text(row, R.id.tv_discount_tag)); // the last ladder, half off
        assertEquals("已拼4件", text(row, R.id.tv_crowd_progress));
        assertEquals("再拼2件享5折", text(row, R.id.tv_crowd_ladder));
        // The adapter's item for a row is the protobuf crowd itself, which lets the test rebuild
        // it with a single ladder below.
        CsCrowd.Crowd cup = (CsCrowd.Crowd) list.getAdapter().getItem(first + 1);
        // A fresh adapter over one copy of the cup crowd whose only ladder has discount 0.8; the
        // expected 2折 shows the tag is ten times the fraction paid, (1 − 0.8) × 10 = 2.
        View eighty = new com.zenmeren.yi.ui.adapter.CrowdListAdapter(main, java.util.Collections.singletonList(cup.toBuilder()
                .clearLadders().addLadders(CsCrowd.CrowdLadder.newBuilder().setQty(3).setDiscount(0.8f)).build())).getView(0, null, list);
        assertEquals("2折", text(eighty, R.id.tv_discount_tag)); // 80% off

        // Clicking a row only records the start of CrowdDetailActivity; the activity is built by
        // hand from that intent on the next lines.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final CrowdDetailActivity crowd = Robolectric.buildActivity(CrowdDetailActivity.class, open).setup().get();
        final View root = crowd.getWindow().getDecorView();
        // The attend count comes from the server, so it is polled before anything else on the
        // detail page is checked.
        waitUntil(() -> "已有2人参加".equals(text(root, R.id.tv_attend_count)));
        assertTrue(text(root, R.id.crowd_timer).startsWith("剩余"));
        ListView items = (ListView) crowd.findViewById(R.id.lv_crowd_item_body);
        assertEquals(2, items.getCount() - items.getHeaderViewsCount());
        // As with the crowd list, the first item row sits after the item list's headers.
        View item = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
        assertEquals("拼单 保温杯", text(item, R.id.tv_crowd_item_title));
        // 120 × (1 − 0.25) = 90, shown with two decimals.
        assertEquals("¥90.00", text(item, R.id.tv_crowd_item_crowd_price)); // 120 less 25%

        View avatars = crowd.findViewById(R.id.ll_crowder_container);
        assertEquals(2, ((android.view.ViewGroup) avatars).getChildCount());
        ((android.view.ViewGroup) avatars).getChildAt(1).performClick();
        Intent profile = shadowOf(crowd).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the user's id as an int under the userInfoBean key, not a
        // bean object.
        assertEquals(10002, profile.getIntExtra("userInfoBean", 0));

        crowd.findViewById(R.id.tv_invita).performClick();
        Intent share = shadowOf(crowd).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share body is a ShareBean serialized inside a bundle that is itself stored under the
        // same key.
        ShareBean bean = (ShareBean) share.getBundleExtra(ShareActivity.FLAG_SHARE_BODY).getSerializable(ShareActivity.FLAG_SHARE_BODY);
        assertTrue(bean.targetUrl.contains("/share/crowd/302?invite_key="));
        assertEquals(ShareActivity.CategoryShare.CROWD, bean.mCategoryShare);

        crowd.findViewById(R.id.img_title_right).performClick(); // the title menu's share entry
        // The title menu is a PopupWindow, so it is found through the application shadow rather
        // than the activity's views.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Clicking the popup's content view stands in for tapping its share entry and must start
        // the share screen a second time.
        menu.getContentView().performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(crowd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAGroupBuyLeadsToTheOrder() throws Exception {
        logIn("13800138000");
        final ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivityTest.fromFeed(1101, "拼单 羊绒围巾", 299, false)).setup().get();
        waitUntil(() -> page.findViewById(R.id.btn_crowd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.btn_buy_now).getVisibility()); // group buy only
        page.findViewById(R.id.btn_crowd).performClick(); // alert type 4: the server starts a crowd
        // The server answers the crowd click asynchronously, so the test waits until a started
        // activity is queued before taking it.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent attend = shadowOf(page).getNextStartedActivity();
        assertEquals(AttendCrowdActivity.class.getName(), attend.getComponent().getClassName());
        final long crowdId = attend.getLongExtra(AttendCrowdActivity.CROWD_ID, 0);
        // A newly started crowd gets an id of at least 1000 from the stub, which separates it from
        // the fixed crowds listed above.
        assertTrue(crowdId >= 1000);

        // the server fails the item's details: buy and share wait for them instead of crashing
        java.lang.reflect.Field field = server.getClass().getDeclaredField("handlers");
        // The stub server keeps its request handlers in a private map; removing entries makes it
        // answer those requests as unknown.
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> handlers = (java.util.Map<String, Object>) field.get(server);
        // Both handlers are kept so they can be put back for the later steps of this test.
        Object basic = handlers.remove("GetItemBasicDetailRequest"), detail = handlers.remove("GetItemCrowdDetailRequest");
        final AttendCrowdActivity failed = Robolectric.buildActivity(AttendCrowdActivity.class, attend).setup().get();
        // The toast carries the unknown-request error for the crowd detail, which shows the failed
        // page has finished loading.
        waitUntil(() -> "未知请求 GetItemCrowdDetailRequest".equals(ShadowToast.getTextOfLatestToast()));
        failed.findViewById(R.id.btn_crowd_now).performClick();
        failed.findViewById(R.id.img_title_right).performClick(); // the title menu's share entry
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        // Neither the buy button nor the share entry may start anything while the item's details
        // are missing.
        assertNull(shadowOf(failed).getNextStartedActivity());
        // with the crowd detail but not the basic one, the order goes on without where to buy
        handlers.put("GetItemCrowdDetailRequest", detail);
        final AttendCrowdActivity noBasic = Robolectric.buildActivity(AttendCrowdActivity.class, attend).setup().get();
        // Two size options mean the crowd detail has been applied.
        waitUntil(() -> ((FlowLayout) noBasic.findViewById(R.id.fl_size_container)).getChildCount() == 2);
        noBasic.findViewById(R.id.btn_crowd_now).performClick();
        @SuppressWarnings("unchecked")
        List<CommoditysBean> noWhere = (List<CommoditysBean>) shadowOf(noBasic).getNextStartedActivity().getSerializableExtra("commoditysBean");
        // The second bean is the crowd line; without the basic detail its buy-from field is empty
        // rather than missing.
        assertEquals("", noWhere.get(1).getSalesCartItems().get(0).getBuyfrom());
        // Restored before the full run so the buy-from place is known there.
        handlers.put("GetItemBasicDetailRequest", basic);

        final AttendCrowdActivity a = Robolectric.buildActivity(AttendCrowdActivity.class, attend).setup().get();
        final FlowLayout sizes = (FlowLayout) a.findViewById(R.id.fl_size_container);
        // All three conditions are needed: sizes from the crowd detail, an enabled button, and the
        // image indicator reading 1/1 once the basic detail's images are shown.
        waitUntil(() -> sizes.getChildCount() == 2 && a.findViewById(R.id.btn_crowd_now).isEnabled()
                && "1/1".equals(text(a.getWindow().getDecorView(), R.id.tv_image_indicator)));
        sizes.getChildAt(1).performClick(); // 驼色
        // Plus raises the count from 1 to 2, which is the quantity checked on the order.
        a.findViewById(R.id.btn_counter_plus).performClick();
        ((EditText) a.findViewById(R.id.ov_order_message)).setText("送人的");
        a.findViewById(R.id.btn_crowd_now).performClick();

        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(CartOrderActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("flag_from_crowd", false));
        assertEquals(2, order.getIntExtra("qtyCount", 0));
        // The grand total is 299 × 2 = 598.
        assertEquals(598f, order.getFloatExtra("grandTotal", 0), 0.001f);
        @SuppressWarnings("unchecked")
        List<CommoditysBean> beans = (List<CommoditysBean>) order.getSerializableExtra("commoditysBean");
        // The order carries two beans: one of type 0, then the crowd line of type 1 carrying the
        // crowd id.
        assertEquals(0, beans.get(0).getType());
        assertEquals(1, beans.get(1).getType());
        assertEquals(crowdId, beans.get(1).crowdId);
        CsCart.SalesCartItem line = beans.get(1).getSalesCartItems().get(0);
        assertEquals("送人的", line.getNote());
        assertEquals(2, line.getQty());
        // Option 7 is the size chosen at index 1 of the flow layout.
        assertEquals(7, line.getExtends(0).getOptions(0).getOptionId());
        assertEquals("东大门市场", line.getBuyfrom());
    }
}
