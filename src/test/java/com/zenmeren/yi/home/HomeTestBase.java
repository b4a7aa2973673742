package com.zenmeren.yi.home;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.view.RefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The home tab against the stub server: feed rows, taps, login. */
public abstract class HomeTestBase extends StubServerTest {

    protected MainActivity main;
    protected RefreshListView feed;

    @Before
    public void loggedOut() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected void logIn() throws Exception {
        logIn("13800138000");
    }

    /** Opens the app on its home tab and waits for the feed's first page (item, merchant, album). */
    protected void openFeed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (RefreshListView) main.findViewById(R.id.lv_for_home);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 3);
    }

    /** A fresh view of feed row i, bound by the feed's adapter. */
    protected View row(int i) {
        ListAdapter adapter = feed.getAdapter();
        return adapter.getView(i, null, feed);
    }

    /** The state text and count of a like/follow button, e.g. "取消喜欢 1". */
    protected static String button(View row, int id) {
        ViewGroup button = (ViewGroup) row.findViewById(id);
        return ((TextView) button.getChildAt(1)).getText() + " " + ((TextView) button.getChildAt(2)).getText();
    }

    /** Taps a view a second after the last tap, as the feed drops taps closer than 500 ms. */
    protected static void tap(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent as the system hands it to the new screen: through a parcel, so its extras are copies. */
    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
