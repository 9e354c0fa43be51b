/*
 * Walks a first launch from SplashActivity through the agreement screen and the first-run pager
 * into MainActivity, then logs in from the Me header. Robolectric only records the Intents that
 * activities start and does not launch them. So each next screen is built by hand from the Intent
 * the previous one recorded, and results are handed back with receiveResult. The four tabs are
 * checked twice on the same MainActivity instance: once logged out and once after the login screen
 * finishes. A local BackendServer runs for each test, and storage and phone-state permissions are
 * granted before any screen is built.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A first-time user's start: the agreement, the first-run pages, the four tabs of MainActivity with the
 * stand-in server's data, then a log-in from the Me tab, after which the tabs show the user's own data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalkTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Granting these in setUp means every screen below finds them already held when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreementFirstRunPagesThenFourTabsWithServerData() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserAllowActivity.class.getName(), agreement.getComponent().getClassName());
        UserAllowActivity allow = Robolectric.buildActivity(UserAllowActivity.class, agreement).setup().get();
        allow.findViewById(R.id.tv_user_allow).performClick();
        // The splash only goes on once it receives the agreement screen's result, so the result
        // Intent recorded after the tap is delivered back to it as RESULT_OK.
        shadowOf(splash).receiveResult(agreement, Activity.RESULT_OK, shadowOf(allow).getResultIntent());

        // The splash may start the next screen some time after receiving the result, so the test
        // polls for it rather than reading getNextStartedActivity once.
        Intent firstRun = waitForStart(splash);
        assertEquals(FirstEntryActivity.class.getName(), firstRun.getComponent().getClassName());
        FirstEntryActivity entry = Robolectric.buildActivity(FirstEntryActivity.class, firstRun).setup().get();
        ((ViewPager) entry.findViewById(R.id.vp_first_entry)).setCurrentItem(3, false);
        idle(1);
        entry.findViewById(R.id.tv_entry4_start).performClick();
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        controller.windowFocusChanged(true);
        assertTrue(tab(activity, R.id.bottombar_first).contains("开关电源入门"));
        assertTrue(tab(activity, R.id.bottombar_lesson).contains("我的学习"));
        assertTrue(tab(activity, R.id.bottombar_live).contains("登录后查看积分"));
        assertTrue(tab(activity, R.id.bottombar_me).contains("登录/注册"));

        // With nobody logged in, the Me header opens the login screen.
        activity.findViewById(R.id.layout_me_head).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        LoginNewActivity loginScreen = Robolectric.buildActivity(LoginNewActivity.class, login).setup().get();
        // code_login is clicked before the fields are filled, and idle(1) lets that change apply
        // first.
        loginScreen.findViewById(R.id.code_login).performClick();
        idle(1);
        ((TextView) loginScreen.findViewById(R.id.ed_user)).setText("engineer");
        ((TextView) loginScreen.findViewById(R.id.ed_password)).setText("secret123");
        loginScreen.findViewById(R.id.tv_login).performClick();
        idle(2);
        // The login screen finishes once the login is accepted. The tabs of the MainActivity built
        // earlier are then re-opened and now show the user's own figures.
        assertTrue(loginScreen.isFinishing());
        assertTrue(tab(activity, R.id.bottombar_lesson).contains("|2|门|"));
        assertTrue(tab(activity, R.id.bottombar_live).contains("总积分：120"));
        assertTrue(tab(activity, R.id.bottombar_me).startsWith("|engineer|"));
    }

    /**
     * Clicks a bottom-bar item, idles so the fragment can load, and returns the joined text of the
     * fragment container. The expected pieces are wrapped in |, so a piece like |2| only matches a
     * whole text.
     */
    private static String tab(MainActivity activity, int tab) throws InterruptedException {
        activity.findViewById(tab).performClick();
        idle(3);
        return texts(activity.findViewById(R.id.framelayout_forFragment));
    }

    /**
     * Up to 50 tries, each idling the looper and then sleeping 100 ms, so about 5 seconds before
     * it fails. getNextStartedActivity removes the Intent it returns, so a started screen is
     * reported once.
     */
    private static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle(0);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("no screen started");
    }
}
