/*
 * Runs the app from its launcher activity under Robolectric and prints the visible texts of every
 * screen it reaches. follow() builds each activity a screen starts, in turn, until one starts
 * nothing more. It relies on started() to decide that a screen has settled, which means the app's
 * request thread has drained and the main looper is idle. Without the phone property the run ends
 * after the launch chain. With it, the run registers that phone using the code StubServer
 * recorded, follows into the main activity, and prints the popup opened from the 我 tab's settings
 * screen.
 */
package com.lzx.iteam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (README): the server stand-in up, DialerApp and the launcher MainActivity created as Android
 * does, and the screen the user sees printed. With -Dphone and -Dpassword it goes on as a new user would: the
 * guide, registration by the SMS code the server sent, the main tabs, and the own name card (我 → 设置 → 二维码).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AppFlow.server() is called before MainActivity is built, so the server is already in
        // place for any request the launch sends.
        System.out.println("server stand-in at " + AppFlow.server());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // view tree exists and print() can read it at once.
        Activity screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        // follow() returns the first screen that starts nothing further, so if the launcher
        // forwards straight away, screen now holds the later activity.
        screen = follow(screen);
        final String phone = System.getProperty("phone");
        // With no -Dphone the run stops here, after the startup chain has been printed.
        if (phone == null) {
            return;
        }
        // The guide appears only on some launches, so its start button is pressed only when
        // follow() ended on it.
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.btn_guide_start).performClick();
            screen = follow(screen);
        }
        type(screen, R.id.phonenumber, phone);
        ((CheckBox) screen.findViewById(R.id.privacy_agreement_check)).setChecked(true);
        screen.findViewById(R.id.reg_btn_time).performClick();
        // The code request leaves on the app's sender thread, so the test must wait for StubServer
        // to hold a code for this phone before it can type one.
        AppFlow.waitUntil("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastCode(phone) != null;
            }
        });
        System.out.println("SMS to " + phone + ": " + StubServer.lastCode(phone));
        type(screen, R.id.verifycode, StubServer.lastCode(phone));
        // The password defaults to 123456 when -Dpassword is not given.
        type(screen, R.id.set_passwd, System.getProperty("password", "123456"));
        screen.findViewById(R.id.btn_reg).performClick();
        // Pressing register opens a dialog. Its texts are printed, and then its confirm button
        // continues the registration.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        final Activity registering = screen;
        AppFlow.waitUntil("the registration", new Callable<Boolean>() {
            public Boolean call() {
                // peek rather than get, so the started intent stays queued and follow() below can
                // still take it and build the next screen.
                return shadowOf(registering).peekNextStartedActivity() != null;
            }
        });
        final Activity main = follow(screen);
        // 我 → 设置 → 二维码: the own name card as the server returned it
        AppFlow.waitUntil("the own name card", new Callable<Boolean>() {
            public Boolean call() {
                // The QR popup shows the card stored under "contact_name_card", so the wait keeps
                // the popup from opening before that card has arrived.
                return PreferenceUtil.getInstance(main).getCloudContact("contact_name_card") != null;
            }
        });
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
        // Switching tabs by the tag 我 inflates that tab's content, and tm_setting can be found
        // only after that has happened.
        AppFlow.waitUntil("the 我 tab", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tm_setting) != null;
            }
        });
        main.findViewById(R.id.tm_setting).performClick();
        // follow(main) builds the settings screen that tm_setting started. Its tm_qrcode opens a
        // PopupWindow, which is then read back from the application's shadow.
        follow(main).findViewById(R.id.tm_qrcode).performClick();
        print(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "own name card");
    }

    /** Types into a field as a user does: the field takes the focus first. */
    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's current focus apart from the view's own focus, so both
        // are set, as on a device, before any text goes in.
        shadowOf(screen).setCurrentFocus(field);
        // setText comes last, so the text lands in a field that already holds the focus.
        field.setText(text);
    }

    /** Creates each activity the screen starts, as Android would, until one stays; prints each. */
    private static Activity follow(Activity screen) {
        Intent next = started(screen);
        // Each newly built activity's own started intent is checked in turn, so a chain A → B → C
        // ends on C. The loop stops when started() returns null.
        while (next != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            print(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
            next = started(screen);
        }
        return screen;
    }

    /**
     * Waits until the screen has started the next one, or has settled: the app's requests sent so far are
     * answered (its one sender thread has run dry) and nothing came back for the main looper; null then.
     */
    private static Intent started(final Activity screen) {
        // A one-element array lets the anonymous Callable hand the found intent back out.
        final Intent[] next = new Intent[1];
        // mPostSender is read by reflection from the app's AsynHttpClient, and its looper is the
        // thread that queued requests run on.
        final Looper sender = ((Handler) ReflectionHelpers.getField(AsynHttpClient.getInstance(screen),
                "mPostSender")).getLooper();
        AppFlow.waitUntil("the screen to start the next one or settle", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(screen).getNextStartedActivity();
                if (next[0] != null) {
                    return true;
                }
                // Idling the sender looper runs every queued request. The screen counts as settled
                // only when the main looper is idle too, with nothing queued for it.
                shadowOf(sender).idle();
                return shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        // If the wait ended by settling, the queue is read once more, because the last idle may
        // have started an activity after the check at the top.
        return next[0] != null ? next[0] : shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents can be followed: getComponent() must name the class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View root, String name) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all of its children, so only what
        // the user sees gets printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView counts, including subclasses such as EditText and Button. Empty texts are
        // dropped, and texts are collected depth first in layout order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
