/*
 * Tests the launch path from SplashActivity into MainActivity and the jobs MainActivity hosts,
 * against a local backend, with storage, phone-state and camera permissions granted and stored
 * flags set as for a returning user. Server replies take real time, so the helpers poll:
 * waitForStart until an explicit screen is started, waitForTapReady until a view has a click
 * listener, and AppTestSupport.until for toasts, dialogs and popups. main builds MainActivity step
 * by step so that its window has focus before the lifecycle finishes. Several tests build
 * MainActivity more than once and rely on what the earlier build stored.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The start and MainActivity's host jobs: ad splash, shared links, exit, QR scan, start-up popups, unread badge. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private BackendServer server;
    /**
     * The application context, which is shared by the cache flags, the shadowed popups and the
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that no permission prompt stops the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // a user who agreed, saw the first-run pages and the Home overlay before
        CacheUtil.putBoolean(app, "userallow", true);
        CacheUtil.putBoolean(app, "isFirst3", false);
        // theFirstHomeOverlayGoesOnATapAndStaysGone sets this flag back to false to see the
        // overlay.
        CacheUtil.putBoolean(app, IntentFlag.HOME_BAC, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent waitForStart(Activity from) throws InterruptedException {
        // Up to 100 rounds of 0.1 s of looper time plus 30 ms of real sleep; implicit intents are
        // skipped, and if no explicit screen starts in that time the test fails.
        for (int i = 0; i < 100; i++) {
            idle(0.1);
            Thread.sleep(30);
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no screen started");
    }

    /** Waits (in real time, as the server's replies take) until the splash has set up the view's tap. */
    private static void waitForTapReady(View view) throws InterruptedException {
        // Up to 100 rounds of 50 ms; the assert afterwards fails the test if the listener never
        // arrives.
        for (int i = 0; i < 100 && !view.hasOnClickListeners(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        assertTrue(view.hasOnClickListeners());
    }

    /** MainActivity whose window has focus before the server's replies come in, as on a device. */
    private static MainActivity main(Intent intent) {
        // Only create runs before focus is given; start, postCreate, resume and visible follow
        // after it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        controller.get().onWindowFocusChanged(true);
        controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    @Test
    public void normalLaunchShowsTheAdWhoseTapOpensHomeWithItsLinkOrSkipOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.tv_skip).getVisibility());     // no skip before the app token
        waitForTapReady(splash.findViewById(R.id.iv_ads));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        splash.findViewById(R.id.iv_ads).performClick();
        Intent home = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the ad passes its link, cid:c1, to MainActivity as the url extra.
        assertEquals("cid:c1", home.getStringExtra("url"));
        // The splash's token request has stored an access token by now.
        assertFalse(CacheUtil.getString(app, "access_token", "").isEmpty());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForTapReady(again.findViewById(R.id.tv_skip));
        again.findViewById(R.id.tv_skip).performClick();
        Intent skipped = waitForStart(again);
        assertEquals(MainActivity.class.getName(), skipped.getComponent().getClassName());
        // Skipping passes no url, so MainActivity opens without a target.
        assertNull(skipped.getStringExtra("url"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void withNoAdToShowTheStartGoesOnToHome() throws Exception {
        // a backend that has no splash ad answers the ad request with status 1 and empty data
        HttpServer noAd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path: the token path gets access token t1, and every other path gets
        // status 1 with empty data.
        noAd.createContext("/", exchange -> {
            // Compares against the token constant with any '?' removed, since the request path
            // carries no query.
            boolean token = exchange.getRequestURI().getPath().endsWith(Constants.URL1_API_TOKEN.replace("?", ""));
            byte[] reply = ("{\"status\":1,\"info\":\"\",\"data\":" + (token ? "{\"access_token\":\"t1\"}" : "\"\"") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noAd.start();
        // Port 0 let the system pick a free port; the app's base URL points at it for this test
        // only.
        Constants.BASE_URL = "http://127.0.0.1:" + noAd.getAddress().getPort() + "/";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        } finally {
            noAd.stop(0);
            // Points the app back at the shared server even if the assertion failed.
            server.pointApp();
        }
    }

    @Test
    public void aSharedCourseLinkOpensTheCourseAndALiveLinkAsksForLogin() throws Exception {
        // share_page names the kind of content and share_id its id; the splash turns them into the
        // url cid:c2.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/app/open?share_page=course&share_id=c2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent home = waitForStart(splash);
        assertEquals("cid:c2", home.getStringExtra("url"));
        // MainActivity then opens the course player from that url extra, passing the id as cid.
        Intent course = waitForStart(main(home));
        assertEquals(HotLessonPlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c2", course.getStringExtra("cid"));

        JobStart.startState();
        // A live url, tid:t1, opens the login screen instead of the live.
        Intent live = waitForStart(main(new Intent(app, MainActivity.class).putExtra("url", "tid:t1")));
        assertEquals(LoginNewActivity.class.getName(), live.getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsStoppingTheAudioAndPausingDownloads() throws Exception {
        JobStart.startState();
        MainActivity main = main(new Intent(app, MainActivity.class));
        // The first back press only shows the press-again hint and keeps the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.pass_again_to_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Exit stops the audio service and starts the download service, through which the
        // downloads are paused.
        assertEquals(PlayingMusicServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(DownloadNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Taps the scan icon, checks that it opened the barcode CaptureActivity for a result, feeds
     * the code back under SCAN_RESULT, and returns the first explicit screen started in response,
     * or null.
     */
    private static Intent scan(MainActivity main, String code) throws InterruptedException {
        main.findViewById(R.id.icon_erwm).performClick();
        idle(0.2);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle(0.2);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        return next;
    }

    @Test
    public void scanningACodeOpensTheMeetingSignInCourseOrFaceCheck() throws Exception {
        JobStart.startState();
        MainActivity main = main(new Intent(app, MainActivity.class));
        idle(1);
        // Logged out, a meeting code opens the sign-in screen that needs no login, carrying the
        // meeting id.
        Intent signIn = scan(main, "mid:m1");
        assertEquals(SignInNoLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("m1", signIn.getStringExtra("meeting_id"));
        // A course code passes its id on as cid.
        assertEquals("c1", scan(main, "cid:c1").getStringExtra("cid"));

        JobStart.login();
        // Logged in, the same meeting code leads to the sign-in result screen instead.
        assertEquals(SignInResultActivity.class.getName(), scan(main, "mid:m1").getComponent().getClassName());
        // the face check gets its token from the server; the stand-in check never passes
        scan(main, "eetraining_uid:" + CacheUtil.getString(app, "uid", ""));
        // String.valueOf turns a missing toast into "null", so the check simply fails instead of
        // throwing.
        assertTrue(AppTestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("认证失败")));
    }

    @Test
    public void theFirstHomeOverlayGoesOnATapAndStaysGone() throws Exception {
        JobStart.startState();
        // Clears the flag so this start counts as the first one.
        CacheUtil.putBoolean(app, IntentFlag.HOME_BAC, false);
        MainActivity first = main(new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_has_img).getVisibility());
        first.findViewById(R.id.iv_home_bac).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.layout_has_img).getVisibility());
        // The tap stores the flag, so the next MainActivity keeps the overlay hidden.
        assertTrue(CacheUtil.getBoolean(app, IntentFlag.HOME_BAC, false));
        assertEquals(View.GONE, main(new Intent(app, MainActivity.class)).findViewById(R.id.layout_has_img).getVisibility());
    }

    /** The start-up popup the app showed last, once it holds the given view. */
    private PopupWindow popupWith(int id) throws InterruptedException {
        // Waits until the latest popup holds the view, because an earlier popup may still be the
        // latest one.
        assertTrue(AppTestSupport.until(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id) != null));
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void startUpPopupsAskForNotificationsThenShowTheAdThenRemindOfTheCheckIn() throws Exception {
        JobStart.startState();
        JobStart.login();
        AppTestSupport.post(Constants.URL166_POINT_CLOCK_WARN, "open=1");     // the user asked to be reminded
        // With notifications off, the first start asks for them in a dialog.
        shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // notifications are off: the start asks to turn them on; one button opens the app's settings, the other closes
        MainActivity first = main(new Intent(app, MainActivity.class));
        // Waits for a dialog that has the title view, not for just any dialog.
        assertTrue(AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("开启通知", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        ask.findViewById(R.id.tv_right).performClick();
        // The right button opens the app's details page in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(first).getNextStartedActivity().getAction());
        ask.findViewById(R.id.tv_left).performClick();
        // The left button closes the dialog.
        assertFalse(ask.isShowing());

        // asked already: the next start shows the popup ad, whose picture opens its link
        MainActivity second = main(new Intent(app, MainActivity.class));
        android.view.ViewGroup ad = popupWith(R.id.relativeLayout_pop_tem).getContentView().findViewById(R.id.relativeLayout_pop_tem);
        // The ad's children appear only once its content has loaded.
        assertTrue(AppTestSupport.until(() -> ad.getChildCount() > 0));
        // The last child is the picture, and its tap opens meeting m1's page.
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        Intent link = shadowOf(second).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("m1", link.getStringExtra("meeting_id"));

        // the ad was shown today: the next start reminds of the check-in, which leads to the points tab
        MainActivity main = main(new Intent(app, MainActivity.class));
        // The third start shows the check-in reminder popup.
        PopupWindow popup = popupWith(R.id.tv_qd_home);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_qd_home).performClick();
        idle(0.5);
        // The tap closes the popup.
        assertFalse(popup.isShowing());
        boolean pointsShown = false;
        // Passes only if a PointsHomeFragment is among the fragments and is visible.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            pointsShown |= f instanceof com.tellavex.electronicworkshop.fragment.PointsHomeFragment && f.isVisible();
        }
        assertTrue(pointsShown);
    }

    @Test
    public void theMeTabShowsTheUnreadCountOfNoticesAndChat() throws Exception {
        JobStart.startState();
        MainActivity loggedOut = main(new Intent(app, MainActivity.class));
        idle(1);
        // Logged out, the Me tab's badge stays hidden.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.redpoint).getVisibility());

        JobStart.login();
        MainActivity main = main(new Intent(app, MainActivity.class));
        // Looks up the badge inside the Me tab of the bottom bar, not another view with the same
        // id.
        TextView badge = main.findViewById(R.id.bottombar_me).findViewById(R.id.redpoint);
        assertTrue(AppTestSupport.until(() -> badge.getVisibility() == View.VISIBLE));
        // The badge shows the unread count as text.
        assertEquals("3", badge.getText().toString());
    }
}
