/*
 * Before each account test, logs out, sets the country to 中国 with code 86, registers the test on
 * the default EventBus so that onEventMainThread appends each BusEvent type to events, and
 * redirects System.out into an in-memory buffer. serverLog and codeSentTo read that buffer, and
 * login watches events. restore undoes the redirect and the registration after each test.
 */
package com.zenmeren.yi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenmeren.yi.StubServerTest;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.utils.BusEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import yssproto.CsLogin;

import static org.robolectric.Shadows.shadowOf;

/** Account screens' tests: logged out at the start, BusEvents recorded, the stub server's log kept. */
public abstract class AccountTestBase extends StubServerTest {

    protected final List<Integer> events = new ArrayList<>();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stdout;

    /**
     * EventBus finds this method by its name and calls it on the main thread for each BusEvent
     * posted while the test is registered.
     */
    public void onEventMainThread(BusEvent event) {
        events.add(event.getType());
    }

    @Before
    public void loggedOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().userCountry = "中国";
        AccountManager.getInstance().userNumber = "86";
        EventBus.getDefault().register(this);
        stdout = System.out;
        // Autoflush makes each println reach the buffer at once, so serverLog sees output as soon
        // as it is printed.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restore() {
        // Without restoring stdout, later tests would keep writing into this test's buffer.
        System.setOut(stdout);
        EventBus.getDefault().unregister(this);
    }

    /** The stub server's log so far. */
    protected String serverLog() {
        return log.toString();
    }

    /** The last verification code the stub server "sent" to this phone, as its log shows. */
    protected String codeSentTo(String phone) {
        Matcher m = Pattern.compile(phone + ": verification code (\\d{6})").matcher(serverLog());
        String code = null;
        // Every match is scanned and the last one kept, so after two codes to one phone the newer
        // code wins; the result is null if none was logged.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    protected void login(String phone, String pwd) throws Exception {
        // Clearing first means an event from an earlier login cannot end the wait, which ends on
        // either type 10 or type 13.
        events.clear();
        AccountManager.getInstance().login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE, phone, pwd, null, RuntimeEnvironment.getApplication());
        waitUntil(() -> events.contains(10) || events.contains(13));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
