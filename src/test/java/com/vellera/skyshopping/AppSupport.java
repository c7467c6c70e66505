package com.vellera.skyshopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vellera.skyshopping.utils.Constants;
import com.vellera.skyshopping.utils.WebServiceConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: showing a screen as the app starts it, waiting for loaders and Volley (they answer
 * on background threads and post to the main looper), and logging in through LoginActivity.
 */
public class AppSupport {

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Loaders and Volley answer on background threads and post to the main looper. Each round
        // therefore idles the looper, checks, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Creates the screen, checks that onCreate has set up its action bar (on the UI thread), then shows it. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        // WebServiceConstants keeps in a static field the preferences of the first test's app: give it this test's
        WebServiceConstants.prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.APP_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        final T activity = controller.create().get();
        // no main looper run before start: on a device onStart follows onCreate before any posted message,
        // so a loader's result (forceLoad in onCreate) can't arrive before the loader is started
        assertNotNull("action bar set up in onCreate", activity.getActionBar().getCustomView());
        // visible() attaches the window so views are laid out; list child counts depend on it. The
        // idle then runs what onCreate and onResume posted.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until n more screens have been started (by any screen of the app); returns their intents in order. */
    public static List<Intent> started(int n) throws Exception {
        // Reads the application's queue, so a start by any screen counts. Every start found is
        // kept, even beyond n.
        List<Intent> started = new ArrayList<>();
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.size() >= n;
        });
        return started;
    }

    /** Logs in on the login screen; returns the intent it starts (the account menu when accepted), or null. */
    public static Intent login(String email, String password) throws Exception {
        // A new login screen on every call.
        final LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.loginName_id)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword_id)).setText(password);
        login.findViewById(R.id.loginButton_id).performClick();
        // A refused login starts nothing, so it returns null only after the full 5 seconds. peek
        // leaves the intent queued; getNext below takes it out.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** Clicks the view and shows the screen it starts, which must be of the given type. */
    public static <T extends Activity> T open(final Activity from, int view, Class<T> type) throws Exception {
        from.findViewById(view).performClick();
        // The start may follow a network answer, hence the wait.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return launch(type, started);
    }

    /** Cuts the app off from the shop, as with no network: the proxy setting points at a closed port (ShopStub.stop restores it). */
    public static void offline() throws Exception {
        int port;
        // Port 0 gets a free port from the system. Once the socket is closed nothing listens
        // there, so connections through it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the button and checks that the field shows the message as its error. */
    public static void refused(Activity screen, int button, int field, int message) {
        screen.findViewById(button).performClick();
        // String.valueOf turns a missing error into "null", so the check fails with a message
        // instead of throwing.
        assertEquals(str(message), String.valueOf(((TextView) screen.findViewById(field)).getError()));
    }

    /** Waits until the latest toast shows the message. */
    public static void toast(int message) throws Exception {
        // Any earlier toast with the same text also passes while it is still the latest.
        waitUntil(() -> str(message).equals(ShadowToast.getTextOfLatestToast()));
    }
}
