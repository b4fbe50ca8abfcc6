package com.example.ixlera;

import android.os.Looper;

import com.example.lib.common.request.basequest.OkHttpUtils;

import android.widget.EditText;

import com.ixlera.login.R;
import com.ixlera.login.ui.activity.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Dispatcher;
import stubserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server on this machine, and the wait for the app's calls to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded member of stubs/stubserver/data.json. */
    protected static final String MEMBER = "13800000001", PASSWORD = "123456";
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs can't collide on a fixed one. The real
        // port is read back below.
        server = ShopServer.start(0);
        // This has to follow start(), because the port is only known once the server is up.
        System.setProperty("shop.host", "127.0.0.1:" + server.port());
        // the app's fixed hosts (images through Glide, the update download) reach it as the HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // Runs after every test, so each test starts against a new server.
        server.stop();
    }

    /** Logs in through the app's login screen, as a member does. */
    protected static void logIn(String name, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.acti_login_name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.acti_login_pass_edit)).setText(password);
        login.findViewById(R.id.acti_login_submit_tv).performClick();
        // Logging in goes over the network, so wait for the answer before returning.
        settle();
    }

    /** Runs the main looper until the calls to the server are answered and their callbacks have run. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops after three quiet rounds in a row, or after at most 1000 rounds. That cap is about
        // 10 s of sleeping when every round is busy.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            // Idle first, so callbacks of finished calls run and can enqueue the next call before
            // the count is taken.
            main.idle();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            // A busy round resets the count, because a single quiet round may only be the gap
            // between chained calls.
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 10 : 2);
            } catch (InterruptedException e) {
                // When interrupted, stop waiting and skip the final idle.
                return;
            }
        }
        // Runs whatever the last quiet rounds posted.
        main.idle();
    }

    /** The message of the latest alert dialog the app showed. */
    protected static String alertMessage() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Null while no alert dialog has been shown.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Settles until the latest alert dialog shows message (work the app started on its own threads). */
    protected static void waitForAlert(String message) {
        // Gives up quietly after 200 settles and leaves the miss to the caller's assertion.
        for (int i = 0; i < 200 && !message.equals(alertMessage()); i++) {
            settle();
        }
    }

    /** The texts shown in a view and its children, in order. */
    protected static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Depth first, parent before children. Hidden views are included.
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
