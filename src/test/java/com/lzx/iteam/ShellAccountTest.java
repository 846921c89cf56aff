/*
 * Drives the account screens end to end under Robolectric against a stub server. Each test creates
 * users through AppFlow and walks real activities by capturing the intent each one starts and
 * building the next from it. It then checks the stub server's Store, the saved preferences and the
 * chat client's current user. Tests share static singletons such as LocalLogin's and
 * LoginActivity's instances, so some reset them by reflection to imitate a cold start. Dialogs are
 * driven through the newest shown dialog, and background work is awaited by polling with
 * AppFlow.waitUntil.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Register by SMS code, log in and out, forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class ShellAccountTest {

    private PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        // Called first so that StubServer.running() has a server for every request the screens
        // send and for the store checks the tests make.
        AppFlow.server();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Saved before any activity is built, so every screen created in a test already reads
        // first_started as false.
        prefs.save("first_started", false);
    }

    @Test
    public void registerBySmsCodeEndsInMainWithChatConnected() {
        // With no login saved, MainActivity starts another activity during setup; that intent is
        // passed unchanged to build RegisterActivity.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toRegister = shadowOf(start).getNextStartedActivity();
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        text(reg, R.id.phonenumber, "13900000002");
        ((CheckBox) reg.findViewById(R.id.privacy_agreement_check)).setChecked(true);
        // The privacy box is ticked before this click asks for a code. The code reaches the stub
        // server asynchronously, so the test polls until one is recorded for the number.
        reg.findViewById(R.id.reg_btn_time).performClick();
        AppFlow.waitUntil("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastCode("13900000002") != null;
            }
        });
        TextView timeButton = (TextView) reg.findViewById(R.id.reg_btn_time);
        // Right after the request, the button shows a 60-second countdown label and is disabled.
        assertEquals("60秒后重新获取", timeButton.getText().toString());
        assertFalse(timeButton.isEnabled());
        // Advancing the paused main looper by 60 s runs the whole countdown, after which the
        // button is back to its first label and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", timeButton.getText().toString());
        assertTrue(timeButton.isEnabled());
        // The code the stub server recorded for this number is typed back in, so the test never
        // depends on how codes are made.
        text(reg, R.id.verifycode, StubServer.lastCode("13900000002"));
        text(reg, R.id.set_passwd, "secret22");
        reg.findViewById(R.id.btn_reg).performClick();
        // Registration ends with a dialog that has to be confirmed before the next screen is
        // started.
        confirm();

        // After registration the app goes to MySettingActivity, which on setup starts MainActivity
        // in turn.
        Intent toSetting = AppFlow.nextStarted(reg);
        assertEquals(MySettingActivity.class.getName(), toSetting.getComponent().getClassName());
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, toSetting).setup().get();
        Intent toMain = AppFlow.nextStarted(setting);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // The password is checked on the server side through the store's user record.
        Store.User user = StubServer.running().store.usersByPhone.get("13900000002");
        assertEquals("secret22", user.password);
        assertEquals("", prefs.getString("user_pass", "")); // the password is not kept on the phone
        // Registration also connects the chat client as the new user's numeric id.
        assertEquals(String.valueOf(user.id), RongIMClient.getInstance().getCurrentUserId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertNotNull(main.findViewById(android.R.id.tabhost));
        // Once logged in, MainActivity shows the tab host and starts no further screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginKeepsSessionOverColdStartThenLogoutFromSettings() throws Exception {
        AppFlow.account("13900000003", "secret33");
        // AppFlow.account creates the user, and AppFlow.login returns the intent the login leads
        // to, used below to build MainActivity.
        Intent toMain = AppFlow.login("13900000003", "secret33");
        assertEquals("", prefs.getString("user_pass", ""));
        // The saved chat token must equal "rong:" plus the saved user id, which ties the token to
        // this login's user.
        assertEquals("rong:" + prefs.getString("useid", ""), prefs.getString("rong_token", ""));
        assertEquals(prefs.getString("useid", ""), RongIMClient.getInstance().getCurrentUserId());
        // The session id is kept to compare it after the simulated restart and to check that
        // logout removes it on the server.
        final String sid = LocalLogin.getInstance().mSid;
        assertTrue(serverHasSession(sid));

        Robolectric.buildActivity(MainActivity.class, toMain).setup();

        // a cold start later: the saved session and chat token are used again
        ReflectionHelpers.setStaticField(LocalLogin.class, "sInstance", null);
        // Nulling LocalLogin's instance and re-initialising the chat SDK leave only the saved
        // preferences for the next MainActivity to rebuild its state from.
        RongIM.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No started activity means the saved session was accepted and no login screen was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(sid, LocalLogin.getInstance().mSid);
        // The chat reconnects in the background, so the test polls until its current user matches
        // the saved id.
        AppFlow.waitUntil("the chat connected again", new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getString("useid", "").equals(RongIMClient.getInstance().getCurrentUserId());
            }
        });

        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);
        // The logout button asks for confirmation before it acts.
        setting.findViewById(R.id.setting_out).performClick();
        confirm();
        Intent toLogin = AppFlow.nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Logout must end the session on the server, clear the local login and finish the main
        // screen.
        assertFalse(serverHasSession(sid));
        assertFalse(LocalLogin.getInstance().isLogedin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rejectedSessionShowsReloginDialogThenLogin() throws Exception {
        AppFlow.account("13900000004", "secret44");
        AppFlow.login("13900000004", "secret44");
        Store store = StubServer.running().store;
        // The store is locked because the stub server's threads use the same maps.
        synchronized (store) {
            store.sessions.clear(); // the server ends every session (e.g. logged in elsewhere)
        }
        // a cold start with the saved session: the team tab's request is refused with 1002
        ReflectionHelpers.setStaticField(LocalLogin.class, "sInstance", null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is recognised by its confirm button, since its text is not checked here.
        AppFlow.waitUntil("the re-login dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null;
            }
        });
        confirm();
        // Confirming the re-login dialog leads to LoginActivity.
        Intent toLogin = AppFlow.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordFromRegisterLogsInWithNewPassword() throws Exception {
        AppFlow.account("13900000005", "oldpass5");
        ReflectionHelpers.setStaticField(LoginActivity.class, "instance", null); // this run never opened LoginActivity
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // The forgot-password link on the register screen opens ForgetActivity.
        reg.findViewById(R.id.tv_forget_password).performClick();
        Intent toForget = shadowOf(reg).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), toForget.getComponent().getClassName());

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
        text(forget, R.id.phonenumber, "13900000005");
        // The last code already recorded for this number is kept, so the wait below ends only once
        // the new request has replaced it.
        final String registerCode = StubServer.lastCode("13900000005");
        forget.findViewById(R.id.forget_btn_time).performClick();
        AppFlow.waitUntil("a new SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return !registerCode.equals(StubServer.lastCode("13900000005"));
            }
        });
        text(forget, R.id.verifycode, StubServer.lastCode("13900000005"));
        text(forget, R.id.set_passwd, "newpass5");
        forget.findViewById(R.id.btn_forget).performClick();

        // A successful reset logs in at once: it goes to MainActivity, finishes ForgetActivity,
        // and leaves a live server session and a connected chat.
        Intent toMain = AppFlow.nextStarted(forget);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(forget.isFinishing());
        assertEquals("newpass5", StubServer.running().store.usersByPhone.get("13900000005").password);
        assertEquals("", prefs.getString("user_pass", ""));
        assertTrue(serverHasSession(LocalLogin.getInstance().mSid));
        assertEquals(prefs.getString("useid", ""), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        AppFlow.account("13900000006", "oldpass6");
        // The intent returned by the login builds the main screen from which the settings are
        // reached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppFlow.login("13900000006", "oldpass6"))
                .setup().get();
        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);
        setting.findViewById(R.id.setting_tm_pw).performClick();
        Intent toReset = shadowOf(setting).getNextStartedActivity();
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, toReset).setup().get();
        text(reset, R.id.et_old_psw, "oldpass6");
        text(reset, R.id.et_new_psw, "newpass6");
        reset.findViewById(R.id.btn_resetpsw_confirm).performClick();
        // The success message is read from the same string resource the app shows.
        waitForDialogMessage(reset.getString(R.string.modify_passwd_success));
        assertEquals("newpass6", StubServer.running().store.usersByPhone.get("13900000006").password);
    }

    @Test
    public void changePasswordRefusesShortNewPasswordAndWrongOldOne() throws Exception {
        AppFlow.account("13900000007", "oldpass7");
        AppFlow.login("13900000007", "oldpass7");
        // ResetPswActivity is built with no intent, because only the logged-in state from the
        // login above is needed.
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
        text(reset, R.id.et_old_psw, "oldpass7");
        text(reset, R.id.et_new_psw, "short");
        reset.findViewById(R.id.btn_resetpsw_confirm).performClick();
        // A five-character new password is refused at once with a toast, which is read
        // synchronously without waiting.
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());

        text(reset, R.id.et_old_psw, "notmine7");
        text(reset, R.id.et_new_psw, "newpass7");
        reset.findViewById(R.id.btn_resetpsw_confirm).performClick();
        // A wrong old password comes back as an error dialog, and the stored password stays
        // unchanged.
        waitForDialogMessage("原密码错误");
        assertEquals("oldpass7", StubServer.running().store.usersByPhone.get("13900000007").password);
    }

    // ---- helpers ----

    /** Waits until the newest dialog shows the message (R.id.tv_message of AllDialogUtil's dialogs). */
    static void waitForDialogMessage(final String message) {
        // Polls until the newest dialog is showing and its message view holds exactly this text; a
        // dialog without that view keeps the wait going.
        AppFlow.waitUntil("a dialog saying " + message, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
                return tv != null && d.isShowing() && message.equals(tv.getText().toString());
            }
        });
    }

    /** Switches MainActivity to the 我 tab, clicks the item and starts the screen it opens. */
    static <T extends Activity> T openFromMeTab(MainActivity main, int item, Class<T> screen) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The tag has to match the tab's label. Idling the looper lets the new tab's content be
        // attached before its item is looked up and clicked.
        tabs.setCurrentTabByTag("我");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(item).performClick();
        Intent next = AppFlow.nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Fails if the click opened a different screen; otherwise it builds the opened screen from
        // the captured intent and returns it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads the session map under the store's lock, the same lock the tests take when they clear
     * it.
     */
    static boolean serverHasSession(String sid) {
        Store store = StubServer.running().store;
        synchronized (store) {
            return store.sessions.containsKey(sid);
        }
    }

    private static void text(Activity a, int id, String value) {
        EditText edit = (EditText) a.findViewById(id);
        // Focus is set both on the view and in the shadow activity before the text is set, as a
        // user's tap would do.
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(value);
    }

    /** Clicks the confirm button of the newest AllDialogUtil dialog. */
    private static void confirm() {
        // Fails with a message when no dialog has been shown; otherwise it clicks btn_confirm,
        // which the dialog must contain.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        d.findViewById(R.id.btn_confirm).performClick();
    }
}
