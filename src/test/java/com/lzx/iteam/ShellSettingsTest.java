package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Issue 9 jobs 6, 7 and 9: the settings hub, account upgrade and feedback, paid tools. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

    private PreferenceUtil prefs;
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.save("first_started", false);
        store = StubServer.running().store;
    }

    @Test
    public void settingsHubFromMeTab() throws Exception {
        MainActivity main = loggedInMain("13700000001");
        AppFlow.waitUntil("the own name card", new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getCloudContact("contact_name_card") != null;
            }
        });
        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);

        setting.findViewById(R.id.tm_qrcode).performClick();
        PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        assertEquals("13700000001", ((TextView) qr.getContentView().findViewById(R.id.function_pop_name)).getText().toString());
        assertNotNull(((ImageView) qr.getContentView().findViewById(R.id.dimension_code)).getDrawable());
        qr.dismiss();

        setting.findViewById(R.id.setting_tm_check).performClick();
        AppFlow.waitUntil("the up-to-date notice", new Callable<Boolean>() {
            public Boolean call() {
                return "已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (store) {
            store.release = new Store.Release();
            store.release.version = "9.9";
            store.release.download = "http://download.teamapp.example/iteam-9.9.apk";
            store.release.log.add("新的小秘书");
        }
        ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        setting.findViewById(R.id.setting_tm_check).performClick();
        AppFlow.waitUntil("the new version prompt (on Wi-Fi)", new Callable<Boolean>() {
            public Boolean call() {
                return "发现新版本：9.9".equals(dialogText(R.id.tv_title));
            }
        });
        assertEquals("新的小秘书\n", dialogText(R.id.tv_message));

        setting.findViewById(R.id.function_tm_help).performClick();
        assertEquals(0, webType(setting, "操作帮助"));
        setting.findViewById(R.id.setting_tm_ask).performClick();
        assertEquals(-1, webType(setting, "联系我们"));
    }

    // ---- helpers ----

    private MainActivity loggedInMain(String phone) throws Exception {
        AppFlow.account(phone, "secret77");
        return Robolectric.buildActivity(MainActivity.class, AppFlow.login(phone, "secret77")).setup().get();
    }

    private static <T extends Activity> T openFromMeTab(MainActivity main, int item, Class<T> screen) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("我");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(item).performClick();
        Intent next = AppFlow.nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The WebViewActivity the screen just started: checks its title and returns its type. */
    private static int webType(Activity from, String title) {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(title, web.getStringExtra("title"));
        return web.getIntExtra("type", 99);
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }
}
