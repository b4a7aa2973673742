package h2tmp;

import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.view.NoteRadioGroup;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.CommonUtils;
import com.zenmeren.yi.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTmpTest {

    @Test
    public void mainTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getApplication() instanceof SysApplication);
        assertTrue(BaseActivity.mWidthPixels > 0);
        NoteRadioGroup g = (NoteRadioGroup) a.findViewById(R.id.rbg_home_fragment);
        assertEquals(R.id.rb_home, g.getCheckedRadioButtonId());
        TextView title = (TextView) a.findViewById(R.id.container).findViewById(R.id.tv_title_titletext);
        System.out.println("home title: " + title.getText() + " barVisible=" + a.findViewById(R.id.rl_title_bar).isShown());

        ((RadioButton) a.findViewById(R.id.rb_store)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_store, g.getCheckedRadioButtonId());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_home)).isChecked());
        View store = a.getSupportFragmentManager().findFragmentByTag("1").getView();
        TextView st = (TextView) store.findViewById(R.id.tv_title_titletext);
        ImageView search = (ImageView) store.findViewById(R.id.iv_title_search);
        assertEquals("逛", st.getText().toString());
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.iv_title_back).getVisibility());
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());

        ((RadioButton) a.findViewById(R.id.rb_cart)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_cart, g.getCheckedRadioButtonId());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_store)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_cart)).isChecked());

        EventBus.getDefault().post(new BusEvent(36, 3));
        TextView red = (TextView) a.findViewById(R.id.tv_red_point);
        assertEquals("3", red.getText().toString());
        assertEquals(3, ((SysApplication) a.getApplication()).getQtyCount());

        a.showProgressDiaLog(5, null);
        a.changeDiagLogAlertType(1, "请求失败!");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.dissMissProgressDiaLog(1400L);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a.showLoading(5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.closeLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a.mViewUtils.toast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void refreshList() {
        final BaseActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RefreshListView lv = new RefreshListView(a);
        final int[] counts = new int[2];
        lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            public void onRefresh(RefreshListView v) { counts[0]++; }
            public void onLoadMore(RefreshListView v) { counts[1]++; }
        });
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 50; i++) data.add("row " + i);
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, data));
        FrameLayout root = new FrameLayout(a);
        root.addView(lv, new FrameLayout.LayoutParams(480, 800));
        a.setContentView(root);
        ShadowLooper.idleMainLooper();
        lv.autoRefresh();
        assertEquals(1, counts[0]);
        lv.stopRefresh();
        lv.setHasLoadMore(true);
        lv.setSelection(49);
        ShadowLooper.idleMainLooper();
        lv.requestLayout(); lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); lv.layout(0,0,480,800);
        ShadowLooper.idleMainLooper();
        System.out.println("last visible " + lv.getLastVisiblePosition() + " count " + lv.getCount());
        assertEquals(1, counts[1]);
        lv.setSelection(48);
        ShadowLooper.idleMainLooper();
        assertEquals(1, counts[1]);
        lv.stopLoadMore(true);
        lv.setSelection(49);
        lv.layout(0,0,480,800);
        ShadowLooper.idleMainLooper();
        System.out.println("loadMore count after stop " + counts[1]);
    }

    @Test
    public void utils() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.getMD5("123456"));
        assertTrue(CommonUtils.checkEmail("a.b@c.com"));
        assertFalse(CommonUtils.checkEmail("a.b@c"));
        assertEquals("₩12,000", CommonUtils.formatMoenyWidthCommaKrw(12000));
        assertEquals("10", CommonUtils.formatFloat(null, 10f));
        assertEquals("12.5", CommonUtils.formatFloat(null, 12.5f));
    }

    @Test
    public void pullAndTop() {
        final BaseActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final com.zenmeren.yi.ui.view.RefreshListViewPlus lv = new com.zenmeren.yi.ui.view.RefreshListViewPlus(a);
        final int[] counts = new int[2];
        lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            public void onRefresh(RefreshListView v) { counts[0]++; }
            public void onLoadMore(RefreshListView v) { counts[1]++; }
        });
        ImageView top = new ImageView(a);
        lv.setIv_for_home_top_icon(top, a);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 200; i++) data.add("row " + i);
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, data));
        FrameLayout root = new FrameLayout(a);
        root.addView(lv, new FrameLayout.LayoutParams(480, 800));
        root.addView(top);
        a.setContentView(root);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, top.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 400; y += 10)
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        System.out.println("padding while pulling " + lv.getPaddingTop());
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(1, counts[0]);
        lv.stopRefresh();
        assertEquals(0, lv.getPaddingTop());
        System.out.println("before sel first " + lv.getFirstVisiblePosition() + " children " + lv.getChildCount());
        lv.setSelection(150);
        System.out.println("after sel  " + lv.getSelectedItemPosition());
        ShadowLooper.idleMainLooper();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0,0,480,800);
        ShadowLooper.idleMainLooper();
        System.out.println("first " + lv.getFirstVisiblePosition() + " children " + lv.getChildCount() + " h " + lv.getHeight() + " count " + lv.getCount() + " pad " + lv.getPaddingTop() + " touchmode " + lv.isInTouchMode());
        assertEquals(View.VISIBLE, top.getVisibility());
        lv.setSelection(0);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0,0,480,800);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, counts[1]);

        View bar = View.inflate(a, R.layout.layout_title_bar, null);
        com.zenmeren.yi.ui.view.TitleBarView tb = new com.zenmeren.yi.ui.view.TitleBarView(bar);
        android.widget.RelativeLayout common = tb.getCommonTitle();
        assertEquals(View.VISIBLE, common.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.rl_title_normal).getVisibility());
        assertNotNull(common.findViewById(R.id.tv_title));
        assertEquals(View.VISIBLE, tb.getPackageAddressTv().getVisibility());
    }

    @Test public void v1() { selOnly(1); }
    @Test public void v2() { selOnly(2); }
    @Test public void v3() { selOnly(3); }
    public void selOnly(int VARIANT) {
        final BaseActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final com.zenmeren.yi.ui.view.RefreshListViewPlus lv = new com.zenmeren.yi.ui.view.RefreshListViewPlus(a);
        ImageView top = new ImageView(a);
        lv.setIv_for_home_top_icon(top, a);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 200; i++) data.add("row " + i);
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, data));
        FrameLayout root = new FrameLayout(a);
        root.addView(lv, new FrameLayout.LayoutParams(480, 800));
        root.addView(top);
        a.setContentView(root);
        ShadowLooper.idleMainLooper();
        if (VARIANT == 1) { lv.autoRefresh(); lv.stopRefresh(); }
        if (VARIANT == 2) {
            long t = android.os.SystemClock.uptimeMillis();
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        }
        if (VARIANT == 3) {
            long t = android.os.SystemClock.uptimeMillis();
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 140, 0));
            lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 140, 0));
        }
        ShadowLooper.idleMainLooper();
        lv.setSelection(150);
        ShadowLooper.idleMainLooper();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0,0,480,800);
        System.out.println("SELONLY V" + VARIANT + "  first " + lv.getFirstVisiblePosition() + " top " + top.getVisibility());
    }
}
