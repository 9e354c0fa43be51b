/*
 * Tests MeSettingActivity and the screens it opens under Robolectric, with a local backend started
 * and JobStart.startState called before each test. A language change goes through the popup list
 * of the language row: picking a different language stores it and restarts the app through
 * SplashActivity, while picking the language in effect keeps the screen. Other tests check that
 * the cache row empties the cache directory, the version and about rows, that the account row
 * needs a login, and that sign-out clears the stored login so MainActivity's Me tab asks for it
 * again on resume.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs: language, cache, version, about, account page and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        JobStart.startState();
    }

    private static MeSettingActivity settings() {
        return Robolectric.buildActivity(MeSettingActivity.class).setup().get();
    }

    /**
     * Opens the language popup from the row and clicks a position in its list; the popup is read
     * as the latest one the app showed, so this must run right after the tap.
     */
    private static void pickLanguage(MeSettingActivity activity, int position) {
        activity.findViewById(R.id.layout_langues).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_base);
        list.performItemClick(null, position, position);
    }

    @Test
    public void choosingTraditionalChineseRestartsTheAppThroughSplash() {
        MeSettingActivity activity = settings();
        // Position 2 is traditional Chinese, which differs from the language in effect, so the
        // screen restarts the app.
        pickLanguage(activity, 2);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must have the FLAG_ACTIVITY_CLEAR_TOP bit set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        // The choice is written under both keys, Lan_type and languageType, each as 2.
        assertEquals(2, CacheUtil.getInt(activity, "Lan_type", 0));
        assertEquals(2, CacheUtil.getInt(activity, "languageType", 0));

        // the restart and the next start keep the choice; 简体 then brings simplified texts back
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        // Running the splash from the restart intent and then once more from scratch checks that
        // the choice survives a new start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MeSettingActivity traditional = settings();
        assertEquals("當前版本號\u20001", ((TextView) traditional.findViewById(R.id.now_verson)).getText().toString());
        // Position 1 switches back to simplified Chinese, which restarts the app again.
        pickLanguage(traditional, 1);
        Robolectric.buildActivity(SplashActivity.class, shadowOf(traditional).getNextStartedActivity()).setup();
        // The first activity's context reads the same stored value that the later screens wrote.
        assertEquals(1, CacheUtil.getInt(activity, "languageType", 0));
        assertEquals("当前版本号\u20001", ((TextView) settings().findViewById(R.id.now_verson)).getText().toString());
    }

    @Test
    public void choosingTheLanguageInEffectKeepsTheScreenWithoutRestart() {
        // Makes simplified Chinese the language in effect before the screen opens.
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
        MeSettingActivity activity = settings();
        pickLanguage(activity, 1);

        // No restart intent was started, and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(1, CacheUtil.getInt(activity, "Lan_type", 0));
        assertEquals("简体中文", ((TextView) activity.findViewById(R.id.tv_langues)).getText().toString());
    }

    @Test
    public void clearCacheCheckVersionAndReadTheAgreementFromAbout() throws Exception {
        // A 4096-byte file in the cache directory gives the clear action something to delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        MeSettingActivity activity = settings();
        activity.findViewById(R.id.layout_clear).performClick();
        assertFalse(cached.exists());
        // After clearing, the size label shows the cleared text instead of a size.
        assertEquals(activity.getString(R.string.cleard), ((TextView) activity.findViewById(R.id.cachesize)).getText().toString());

        activity.findViewById(R.id.layout_checkverson).performClick();
        // The version check shows the version name V1 in a toast.
        assertEquals("V1", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutAsActivity aboutAs = Robolectric.buildActivity(AboutAsActivity.class, about).setup().get();
        // The agreement link passes type 2, and YinsiActivity titles itself 用户协议 for it.
        aboutAs.findViewById(R.id.yinsitiaokuan).performClick();
        Intent agreement = shadowOf(aboutAs).getNextStartedActivity();
        assertEquals("2", agreement.getStringExtra("type"));
        YinsiActivity yinsi = Robolectric.buildActivity(YinsiActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) yinsi.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void accountAndSecurityOpensOnlyWhenLoggedIn() throws Exception {
        MeSettingActivity loggedOut = settings();
        // The sign-out row is hidden while nobody is logged in.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.layout_sigout).getVisibility());
        loggedOut.findViewById(R.id.number_save).performClick();
        // Logged out, the account row leads to the login screen instead of the account page.
        assertEquals(LoginNewActivity.class.getName(), nextScreen(loggedOut).getComponent().getClassName());

        JobStart.login();
        MeSettingActivity loggedIn = settings();
        loggedIn.findViewById(R.id.number_save).performClick();
        assertEquals(NumberAndSaveActivity.class.getName(), nextScreen(loggedIn).getComponent().getClassName());
    }

    @Test
    public void signOutEndsTheSessionAndTheMeTabAsksForLoginAgain() throws Exception {
        JobStart.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the window focus first, as on a device, before the Me tab is tapped.
        main.get().onWindowFocusChanged(true);
        main.get().findViewById(R.id.bottombar_me).performClick();
        idle(1);
        // Logged in, the Me fragment's texts begin with engineer; after sign-out they must begin
        // with the login prompt.
        assertTrue(texts(main.get().findViewById(R.id.framelayout_forFragment)).startsWith("|engineer|"));

        main.get().findViewById(R.id.tv_me_setting).performClick();
        Intent open = nextScreen(main.get());
        // Pauses main while settings is in front, so the resume below can refresh the Me tab.
        main.pause();
        MeSettingActivity activity = Robolectric.buildActivity(MeSettingActivity.class, open).setup().get();
        activity.findViewById(R.id.layout_sigout).performClick();
        assertTrue(activity.isFinishing());
        // The defaults true and "x" make these asserts pass only if the keys were rewritten to
        // false and an empty string, not if they were just missing.
        assertFalse(CacheUtil.getBoolean(activity, "isLogin", true));
        assertEquals("", CacheUtil.getString(activity, "user_token", "x"));

        // On resume, main must pick up the signed-out state and show 登录/注册.
        main.resume();
        idle(1);
        assertTrue(texts(main.get().findViewById(R.id.framelayout_forFragment)).startsWith("|登录/注册|"));
    }

    /**
     * Skips started intents that have no component (implicit ones) and returns the first explicit
     * screen, or null when there is none.
     */
    private static Intent nextScreen(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }
}
