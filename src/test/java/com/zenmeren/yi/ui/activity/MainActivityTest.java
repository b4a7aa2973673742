/*
 * Checks the main activity's bottom tabs and events: the session key fetched at start, the
 * fragment each tab shows, tab switching after a recreate, the cart badge and tab-switch bus
 * events, and leaving on a second back press. The visible fragment is found by asking the fragment
 * manager for the first added, non-hidden fragment, and waits poll that until the expected
 * fragment class appears.
 */
package com.zenmeren.yi.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.fragment.HomeFragment04;
import com.zenmeren.yi.ui.fragment.MeFragment;
import com.zenmeren.yi.ui.fragment.SelectedFragmeng;
import com.zenmeren.yi.ui.fragment.ShopCartFragment;
import com.zenmeren.yi.ui.fragment.StoreFragment;
import com.zenmeren.yi.utils.BusEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends StubServerTest {

    private MainActivity start() throws Exception {
        // Cleared so that a key seen after start must have been fetched by this start.
        NetEngine.sRandomKey = "";
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is the first one shown, so start() returns only once it is visible.
        waitUntil(() -> shown(activity) instanceof HomeFragment04);
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The manager's list may hold null entries, and hidden fragments stay added, so both
            // are skipped.
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startGetsTheSessionKeyFromTheServer() throws Exception {
        start();
        waitUntil(() -> !NetEngine.sRandomKey.isEmpty());
        // The stub server records the sessions it has handed out; the key must be one of them.
        assertTrue(server.sessions.contains(NetEngine.sRandomKey));
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        final MainActivity activity = start();
        // The two arrays run in step, index by index: each tab id and the fragment class it must
        // show.
        int[] tabs = {R.id.rb_store, R.id.rb_select, R.id.rb_cart, R.id.rb_me, R.id.rb_home};
        Class<?>[] fragments = {StoreFragment.class, SelectedFragmeng.class, ShopCartFragment.class, MeFragment.class, HomeFragment04.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            final Class<?> expected = fragments[i];
            waitUntil(() -> expected.isInstance(shown(activity)));
        }
    }

    @Test
    public void tabsSwitchTheRestoredFragmentsAfterARecreate() throws Exception {
        NetEngine.sRandomKey = "";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_store).performClick();
        waitUntil(() -> shown(controller.get()) instanceof StoreFragment);
        // Recreating restores the fragments added before, so the tab switch below must act on the
        // restored ones.
        MainActivity activity = controller.recreate().get();
        activity.findViewById(R.id.rb_me).performClick();
        waitUntil(() -> {
            int visible = 0;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                visible += f != null && f.isAdded() && !f.isHidden() ? 1 : 0;
            }
            // Exactly one visible fragment is required, so a restored fragment left showing beside
            // the new one fails the wait.
            return visible == 1 && shown(activity) instanceof MeFragment;
        });
    }

    @Test
    public void cartCountAndTabEvents() throws Exception {
        final MainActivity activity = start();
        TextView redPoint = (TextView) activity.findViewById(R.id.tv_red_point);
        // Event 36 carries the cart count: 3 shows the badge with that number, 0 hides it.
        EventBus.getDefault().post(new BusEvent(36, 3));
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        assertEquals("3", redPoint.getText().toString());
        EventBus.getDefault().post(new BusEvent(36, 0));
        assertEquals(View.GONE, redPoint.getVisibility());

        // Event 70 switches to the store tab and checks its radio button; event 42 goes back home.
        EventBus.getDefault().post(new BusEvent(70, null));
        waitUntil(() -> shown(activity) instanceof StoreFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_store)).isChecked());
        EventBus.getDefault().post(new BusEvent(42, null));
        waitUntil(() -> shown(activity) instanceof HomeFragment04);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity activity = start();
        // The first back press only shows the toast; a second one finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.String_back_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
