/*
 * Drives WebViewADActivity against a local BackendServer, logged out first and then logged in.
 * open() builds the screen with a url extra and waits until its WebView has loaded an address.
 * follow() hands a link to the screen's WebViewClient and returns the activity that link starts.
 * JobStart.startState() puts each test at a logged-out start, and JobStart.login() changes the
 * session so that the same links lead to paid screens instead of the login screen. The second test
 * uses an outside address, which is never loaded into the WebView and is handed to a browser
 * Intent instead.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.pay.ChooseToPayActivity;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Web content in the app: the page loads with the session, in-app links open screens, paid ones after login. */
@RunWith(RobolectricTestRunner.class)
public class WebViewADJobTest {
    /**
     * Robolectric's WebView does not fetch pages, so this address is only compared as text with
     * the URL the screen loads.
     */
    private static final String PAGE = "http://127.0.0.1:1/topic/power.html";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        JobStart.startState();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WebView page(WebViewADActivity screen) {
        // The screen adds its WebView at runtime as the first child of layout_addwebview, and
        // every lookup below depends on that position.
        return (WebView) ((FrameLayout) screen.findViewById(R.id.layout_addwebview)).getChildAt(0);
    }

    /** The page's link as the WebView hands it to the screen; the screen that then opens. */
    private static Intent follow(WebViewADActivity screen, String link) {
        WebViewClient client = shadowOf(page(screen)).getWebViewClient();
        // The client must claim the link by returning true; a link it left for the WebView to load
        // itself would fail here, before the started screen is read.
        assertTrue(client.shouldOverrideUrlLoading(page(screen), link));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static WebViewADActivity open() throws InterruptedException {
        WebViewADActivity screen = Robolectric.buildActivity(WebViewADActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewADActivity.class).putExtra("url", PAGE)).setup().get();
        // The load may happen after setup returns, so the test waits until a URL has been
        // recorded.
        assertTrue(AppTestSupport.until(() -> shadowOf(page(screen)).getLastLoadedUrl() != null));
        return screen;
    }

    @Test
    public void aPageOpensInAppAndItsLinksOpenCoursesPaidOnesAfterLogin() throws Exception {
        WebViewADActivity screen = open();
        // Even with no user, uid and user_token are appended as empty query parameters.
        assertEquals(PAGE + "?uid=&user_token=", shadowOf(page(screen)).getLastLoadedUrl());
        Intent course = follow(screen, "http://127.0.0.1:1/yanxishe?type=course&id=c1");
        assertEquals(HotLessonPlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("cid"));
        // Each of these link types needs a user, so while logged out every one leads to the login
        // screen. The type text is used as the assertion message, which shows which one failed.
        for (String type : new String[]{"pay_course&id=c3", "will_buy&id=c3", "live&id=t1", "PDF&id=1&isneedLogin=1"}) {
            assertEquals(type, LoginNewActivity.class.getName(),
                    follow(screen, "http://127.0.0.1:1/yanxishe?type=" + type).getComponent().getClassName());
        }

        JobStart.login();
        WebViewADActivity loggedIn = open();
        // After login, the same parameters carry the uid and user_token read from CacheUtil.
        assertEquals(PAGE + "?uid=" + CacheUtil.getString(loggedIn, "uid", "") + "&user_token="
                + CacheUtil.getString(loggedIn, "user_token", ""), shadowOf(page(loggedIn)).getLastLoadedUrl());
        Intent pay = follow(loggedIn, "http://127.0.0.1:1/yanxishe?type=pay_course&id=c3");
        assertEquals(PayPlayActivity.class.getName(), pay.getComponent().getClassName());
        // Two ids joined by a comma arrive as a two-item clist extra on the choose-to-pay screen.
        Intent choose = follow(loggedIn, "http://127.0.0.1:1/yanxishe?type=will_buy&id=c3,c5");
        assertEquals(ChooseToPayActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<String> picked = choose.getStringArrayListExtra("clist");
        assertEquals(2, picked.size());
    }

    @Test
    public void aPageOfAListedOutsideSiteOpensInTheBrowserInstead() throws Exception {
        WebViewADActivity screen = Robolectric.buildActivity(WebViewADActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewADActivity.class).putExtra("url", "https://example.org/")).setup().get();
        // For a listed outside site the screen finishes itself and starts an ACTION_VIEW Intent
        // with the same address. The null last URL shows that the WebView never loaded it.
        assertTrue(AppTestSupport.until(screen::isFinishing));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
        assertEquals(null, shadowOf(page(screen)).getLastLoadedUrl());
    }
}
