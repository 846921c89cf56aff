/*
 * Drives the app end to end against StubServer. server resets process-wide singletons and restarts
 * the server, and account registers a user over HTTP. login fills in LoginActivity, clicks, and
 * waits for MainActivity to be started. waitUntil is the polling loop the others rely on: it idles
 * the main looper between checks.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Test helpers: a fresh server stand-in, waiting for the app's asynchronous requests, and a logged-in user. */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Starts a fresh server stand-in and points the app at it. Robolectric makes a new Application for each
     * test, while the app's process-wide singletons would keep the last test's context and session: drop them.
     */
    public static String server() throws IOException {
        // The field names must match the private statics in those classes, or ReflectionHelpers
        // fails.
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocalLogin.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AsynHttpClient.class, "sAsynHttpClient", null);
        // Stops any server left by an earlier test before starting a new one.
        StubServer.stop();
        return StubServer.start();
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error, so the catch below does not wrap it;
                    // exceptions from the condition are wrapped with the description.
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        // One more idle so work posted as the condition became true runs before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent nextStarted(final Activity activity) {
        // The one-element array lets the anonymous Callable hand the intent back.
        final Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Creates an account on the server stand-in by its own send_code and register paths (test set-up). */
    public static void account(String phone, String password) throws IOException {
        post("/api/user/send_code", "phone=" + phone);
        // Must follow send_code: the code is read from the server after it was issued for this
        // phone.
        post("/api/user/register", "phone=" + phone + "&password=" + password + "&code="
                + StubServer.lastCode(phone));
    }

    /** Logs in through LoginActivity as a user would, and returns the MainActivity intent it starts. */
    public static Intent login(String phone, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static void post(String path, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.running().base() + path).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        // In form encoding a raw + decodes to a space, so each + is sent as %2B; other characters
        // go unencoded.
        out.write(form.replace("+", URLEncoder.encode("+", "UTF-8")).getBytes("UTF-8"));
        out.close();
        // Reading the response completes the request; HttpURLConnection throws IOException here
        // for error statuses, stopping the test set-up.
        InputStream in = conn.getInputStream();
        assertNotNull(in);
        in.close();
    }
}
