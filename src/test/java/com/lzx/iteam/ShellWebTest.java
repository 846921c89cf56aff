/*
 * Checks that WebViewActivity loads the page its intent selects: the agreement page from the
 * registration terms link, and the attendance help page for type 2. Also checks that FakeDialog
 * shows its title and finishes on the negative button.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages (WebViewActivity by type) and the FakeDialog prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShellWebTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void termsLinkOpensAgreementPage() {
        // Built with no intent and no session, so it starts RegisterActivity, which is used here
        // only to reach the terms link.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        reg.findViewById(R.id.privacy_agreement_tv).performClick();
        Intent toWeb = shadowOf(reg).getNextStartedActivity();
        // getLastLoadedUrl is the URL the activity passed to its WebView.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, toWeb).setup().get();
        assertEquals("使用条款和隐私政策", ((TextView) web.findViewById(R.id.tv_help_name)).getText().toString());
        assertEquals("http://app.teamhelp.example/app/agreement",
                shadowOf((WebView) web.findViewById(R.id.help_web_view)).getLastLoadedUrl());

        // Built straight from an intent carrying only a title and type 2.
        WebView help = (WebView) Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "考勤帮助").putExtra("type", 2)).setup().get().findViewById(R.id.help_web_view);
        assertEquals("http://m.teamhelp.example/help/attendance.html", shadowOf(help).getLastLoadedUrl());
    }

    @Test
    public void fakeDialogCancelCloses() {
        FakeDialog dialog = Robolectric.buildActivity(FakeDialog.class, new Intent()
                .putExtra(FakeDialog.DIALOG_TITLE, "提示")
                .putExtra(FakeDialog.DIALOG_MESSAGE, "监测到双卡插件，为了使您拨打更方便是否需要立刻下载?")
                .putExtra(FakeDialog.DIALOG_NUMBER, "13800000000")).setup().get();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.fake_dialog_title)).getText().toString());
        dialog.findViewById(R.id.negative_btn).performClick();
        // isFinishing shows that cancel ended the activity itself, not just a view inside it.
        assertTrue(dialog.isFinishing());
    }
}
