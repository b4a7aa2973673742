package com.zenmeren.yi;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.Message;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import yssproto.CsLogin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stub server on a free port for each test, the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, "stubs/seed.txt").start();
        NetEngine.sServerUrl = "http://127.0.0.1:" + server.getPort();
        // the fast-click guard keeps the last tap's clock time, which a new test's clock is behind
        java.lang.reflect.Field lastClick = UIUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Logs the account of this phone in through the app's own session and login requests. */
    protected static void logIn(String phone) throws Exception {
        AccountManager account = AccountManager.getInstance();
        account.logout(RuntimeEnvironment.getApplication());
        NetEngine.sRandomKey = "";
        account.getSession(RuntimeEnvironment.getApplication());
        waitUntil(() -> !NetEngine.sRandomKey.isEmpty());
        account.login(CsLogin.AccountType.ACCOUNT_TYPE_PHONE, phone, "123456", null, RuntimeEnvironment.getApplication());
        waitUntil(() -> AccountManager.isLogin);
    }

    /** What the server answers to the request, as the logged-in user. */
    protected static <T> T ask(Message.Builder request) throws Exception {
        Object answer = answer(request);
        if (answer instanceof String) {
            throw new AssertionError(answer);
        }
        return (T) answer;
    }

    /** the response, or the server's error code and message */
    protected static Object answer(Message.Builder request) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        NetEngine.postRequest(request, new INetEngineListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                answer.set(ret + " " + errMsg);
            }
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** the list's rows without headers and footers, -1 before it has an adapter */
    protected static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1
                : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
