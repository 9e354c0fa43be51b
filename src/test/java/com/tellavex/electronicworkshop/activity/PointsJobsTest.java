/*
 * Drives the points tab and the screens it leads to (gift detail, order, new address, points
 * records, badge wall and detail, invite poster) under Robolectric against a local backend started
 * for each test, checking shown texts, started intents, tags and visibilities. Every screen is
 * built through open() or pointsHome(), which run the activity to resumed and then call settle(),
 * so its first HTTP loads have been answered before any assertion reads it. The shown, tall and
 * row helpers lay the window out 1080 by 8000 px so list rows exist as children. Several tests
 * instead point Constants.BASE_URL at loopback port 1 to exercise the failed-load paths.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.utils.ClickUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Points, gifts and badges: the jobs of the points tab and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Stores languageType 1 in the app's cache before any screen is built, so every test
        // starts from the same language setting that the expected Chinese texts are written
        // against.
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lets the main looper run until the app's HTTP calls are all answered and their replies handled
     * (at most about 10 s): the replies of the stand-in server come in on real time.
     */
    public static void settle() throws InterruptedException {
        // The dispatcher of the app's shared OkHttp client; the sum of its running and queued call
        // counts says whether a request is still in flight.
        com.squareup.okhttp.Dispatcher calls = OkHttpClientManager.getInstance().getmOkHttpClient().getDispatcher();
        // Counts checks in a row that found no call in flight; any busy check resets it to 0. For
        // example busy, idle, idle, busy, idle, idle, idle ends the loop after seven rounds, and
        // 200 rounds is the cap.
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 3; i++) {
            idle(0.2);
            // A real sleep as well as the looper idle, so that replies arriving on real time have
            // a chance to come in between checks.
            Thread.sleep(20);
            quiet = calls.getRunningCallCount() + calls.getQueuedCallCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** An app token first (as the start gets one), then the seeded user's log-in. */
    static void login() throws InterruptedException {
        // The token reply must be handled before the log-in request uses it, hence the settle
        // between the two steps.
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        settle();
        AppTestSupport.login();
        settle();
        // The cached isLogin flag is the proof that the log-in reply was handled and stored.
        assertTrue(CacheUtil.getBoolean(RuntimeEnvironment.getApplication(), "isLogin", false));
    }

    private static PointHomeCopyActivity pointsHome() throws InterruptedException {
        // setup() runs the activity through create, start and resume; settle() then lets the tab's
        // loads answer.
        PointHomeCopyActivity home = Robolectric.buildActivity(PointHomeCopyActivity.class).setup().get();
        settle();
        return home;
    }

    /** The screen's texts, laid out on a tall window so that every row of its lists is there. */
    static String shown(Activity a) {
        tall(a);
        return texts(a.getWindow().getDecorView());
    }

    static void tall(Activity a) {
        View root = a.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the window is forced to 8000 px high; lists lay out only
        // the rows that fit, so the height lets every seeded row become a child view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    static View row(Activity a, int list, int position, int child) {
        tall(a);
        // getChildAt indexes laid-out children, which match adapter positions only while the list
        // is unscrolled and all its rows fit, as tall() arranges.
        return ((ViewGroup) a.findViewById(list)).getChildAt(position).findViewById(child);
    }

    /** The texts of a pull-to-refresh list's rows, as its adapter makes them. */
    static String rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    public static String rows(ListView lv) {
        StringBuilder out = new StringBuilder();
        // getView with a null convertView builds a fresh row for every adapter position, so the
        // result does not depend on layout or scrolling.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            words(lv.getAdapter().getView(i, null, lv), out);
        }
        return out.toString();
    }

    private static void words(View v, StringBuilder out) {
        // Depth-first, each TextView's text preceded by '|', giving a string such as
        // "|name|date|points".
        if (v instanceof android.widget.TextView) out.append('|').append(((android.widget.TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), out);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // Settles after setup so the screen's first loads have finished before the caller reads
        // it.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void checkInDaily() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        // The seeded user starts at 120 points; one check-in takes the total to 125 and starts a
        // streak of one day. The first argument prints the screen's texts if the assertion fails.
        assertTrue(shown(home), shown(home).contains("总积分：120 积分"));
        assertTrue(shown(home).contains("您今天还没签到"));
        home.findViewById(R.id.tv_qd).performClick();
        settle();
        assertTrue(shown(home), shown(home).contains("总积分：125 积分"));
        assertTrue(shown(home).contains("已连续签到1天"));
    }

    @Test
    public void loggedOutPointsTabShowsDashesAndLeadsToLogin() throws Exception {
        // Only an app token and no log-in, so totals show dashes and both check-in and a gift tap
        // start LoginNewActivity instead of acting.
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        settle();
        PointHomeCopyActivity home = pointsHome();
        assertTrue(shown(home), shown(home).contains("总积分：--积分"));
        home.findViewById(R.id.tv_qd).performClick();
        // Read straight after the click with no settle: the login screen is started by the click
        // itself, not by a reply.
        assertEquals(LoginNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(home, R.id.recy_point_gift, 0, R.id.layout_gift).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningThePointsScreenKeepsOnePointsPage() throws Exception {
        org.robolectric.android.controller.ActivityController<PointHomeCopyActivity> screen =
                Robolectric.buildActivity(PointHomeCopyActivity.class).setup();
        settle();
        // recreate() destroys the activity and builds it again from its saved state; the fragment
        // manager restores the points fragment, so a screen that also added a fresh one would hold
        // two and this count would be 2.
        screen.recreate();
        settle();
        int pages = 0;
        for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.tellavex.electronicworkshop.fragment.PointsHomeFragment) pages++;
        }
        assertEquals(1, pages);
    }

    @Test
    public void switchCheckInReminderOnAndOff() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        View remind = home.findViewById(R.id.iv_remind_qd);
        remind.performClick();
        settle();
        // A fresh points screen reloads from the backend, so the "clock" tag proves the switch was
        // saved, not just drawn.
        assertEquals("clock", pointsHome().findViewById(R.id.iv_remind_qd).getTag());
        // The same view of the first screen is tapped again; switching off asks for confirmation,
        // and tv_right accepts it.
        remind.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        settle();
        assertEquals("unclock", pointsHome().findViewById(R.id.iv_remind_qd).getTag());
    }

    @Test
    public void pointTasksOpenCoursesProfileAndInvite() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        // Targets in the order of the seeded task rows 0, 1 and 2.
        Class<?>[] targets = {NewLessonCourseListActivity.class, MeDataNewActivity.class, ShareNewActivity.class};
        for (int task = 0; task < targets.length; task++) {
            row(home, R.id.recy_point_misson, task, R.id.tv_goto_finish).performClick();
            assertEquals(targets[task].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void redeemGiftWithDefaultAddress() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        row(home, R.id.recy_point_gift, 0, R.id.layout_gift).performClick();
        GiftDetailActivity detail = open(GiftDetailActivity.class, shadowOf(home).getNextStartedActivity());
        detail.findViewById(R.id.tv_ljdh).performClick();
        PointsExchangeActivity order = open(PointsExchangeActivity.class, shadowOf(detail).getNextStartedActivity());
        // The order screen shows the user's 120 points and the seeded default address without any
        // address being chosen.
        assertTrue(shown(order), shown(order).contains("可用 120 积分"));
        assertTrue(shown(order).contains("示例路 1 号"));
        order.findViewById(R.id.tv_ljdh).performClick();
        settle();
        assertEquals(ExchangeSuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // A successful exchange starts the success screen and finishes the order screen.
        assertTrue(order.isFinishing());
        PointHomeCopyActivity after = pointsHome();
        // 120 points before and 20 after, so the first gift costs 100.
        assertTrue(shown(after).contains("总积分：20 积分"));
        after.findViewById(R.id.tv_jfdh).performClick();
        MyIntegralActivity records = open(MyIntegralActivity.class, shadowOf(after).getNextStartedActivity());
        assertTrue(rows((PullToRefreshListView) records.findViewById(R.id.lv_live_list)).contains("示例电子笔记本"));
    }

    @Test
    public void giftExchangeNeedsStockAndEnoughPoints() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        // Gift rows 1 and 2 both refuse the exchange with no screen started; only gift 2 shows the
        // sold-out label, so gift 1 is refused for its points cost.
        for (int gift = 1; gift <= 2; gift++) {
            row(home, R.id.recy_point_gift, gift, R.id.layout_gift).performClick();
            GiftDetailActivity detail = open(GiftDetailActivity.class, shadowOf(home).getNextStartedActivity());
            detail.findViewById(R.id.tv_ljdh).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
            assertEquals(gift == 2 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.tv_gift_already_finish).getVisibility());
        }
    }

    @Test
    public void addAddressThenExchangeUsesIt() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        row(home, R.id.recy_point_gift, 0, R.id.layout_gift).performClick();
        GiftDetailActivity detail = open(GiftDetailActivity.class, shadowOf(home).getNextStartedActivity());
        detail.findViewById(R.id.tv_ljdh).performClick();
        // Kept so the order screen can be reopened with the same extras; reopening reloads the
        // addresses from the backend.
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        PointsExchangeActivity order = open(PointsExchangeActivity.class, orderIntent);
        order.findViewById(R.id.layout_new_address).performClick();
        GiftNewAddrActivity add = open(GiftNewAddrActivity.class, shadowOf(order).getNextStartedActivity());
        ((android.widget.TextView) add.findViewById(R.id.ed_write_addressee)).setText("李工");
        ((android.widget.TextView) add.findViewById(R.id.ed_write_contact_phone)).setText("13900000000");
        ((android.widget.TextView) add.findViewById(R.id.ed_detailed_address)).setText("测试路 9 号");
        ((android.widget.TextView) add.findViewById(R.id.tv_please_choose)).setText("北京 北京 海淀区");
        // Clears ClickUtil's stored click time before the save tap, so the state left by the
        // earlier taps in this test does not bear on it.
        ClickUtil.clearClickTime();
        add.findViewById(R.id.tv_addr_save).performClick();
        settle();
        // The address screen finishes once the save has been answered.
        assertTrue(add.isFinishing());
        PointsExchangeActivity again = open(PointsExchangeActivity.class, orderIntent);
        assertTrue(shown(again), shown(again).contains("测试路 9 号"));
    }

    @Test
    public void pointsHistoryAndExchangeRecords() throws Exception {
        login();
        PointHomeCopyActivity home = pointsHome();
        home.findViewById(R.id.tv_qd).performClick();
        settle();
        home.findViewById(R.id.tv_jfmx).performClick();
        MyIntegralActivity mine = open(MyIntegralActivity.class, shadowOf(home).getNextStartedActivity());
        // The records list is read through its adapter as well as the laid-out texts, so the
        // check-in entry is found wherever it sits.
        String s = shown(mine) + rows((PullToRefreshListView) mine.findViewById(R.id.lv_mx));
        assertTrue(s, s.contains("125"));
        assertTrue(s, s.contains("签到"));
    }

    @Test
    public void badgeWallWearABadgeThenReadItsDetail() throws Exception {
        login();
        // Kept so the wall can be reopened; a fresh wall reloads from the backend, which proves
        // the worn badge was saved.
        Intent wallIntent = new Intent(RuntimeEnvironment.getApplication(), BadgeCenterActivity.class);
        BadgeCenterActivity wall = open(BadgeCenterActivity.class, wallIntent);
        assertTrue(shown(wall), shown(wall).contains("我的徽章总数： 1个"));
        assertEquals(View.GONE, badge(wall, 0).findViewById(R.id.iv_badge_choose).getVisibility());
        // Enters wear mode, picks badge 0 and wears it.
        wall.findViewById(R.id.layout_change_badge).performClick();
        badge(wall, 0).findViewById(R.id.iv_badge).performClick();
        wall.findViewById(R.id.tv_ware_badge).performClick();
        settle();
        wall = open(BadgeCenterActivity.class, wallIntent);
        assertEquals(View.VISIBLE, badge(wall, 0).findViewById(R.id.iv_badge_choose).getVisibility());

        badge(wall, 0).findViewById(R.id.iv_badge).performClick();
        Intent detailIntent = shadowOf(wall).getNextStartedActivity();
        BadgeDetailActivity detail = open(BadgeDetailActivity.class, detailIntent);
        // The '|'-joined texts of the detail screen in layout order, ending with the worn state.
        assertTrue(shown(detail), shown(detail).contains("|炫耀一下|徽章详情|完成第一门课程|初学者|已佩戴"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_ware).getVisibility());
    }

    @Test
    public void badgeDetailWearsOnlyOwnedBadges() throws Exception {
        login();
        Intent owned = new Intent(RuntimeEnvironment.getApplication(), BadgeDetailActivity.class)
                .putExtra("badge_id", "1").putExtra("yxs_uid", "1001");
        BadgeDetailActivity detail = open(BadgeDetailActivity.class, owned);
        assertTrue(shown(detail), shown(detail).contains("立即佩戴"));
        detail.findViewById(R.id.tv_ware).performClick();
        settle();
        // Wearing from the detail screen ends it with result code 3 for the screen that opened it.
        assertEquals(3, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // Same user, but badge 2 is not owned, so no wear button is offered.
        BadgeDetailActivity notOwned = open(BadgeDetailActivity.class, new Intent(owned).putExtra("badge_id", "2"));
        assertTrue(shown(notOwned), shown(notOwned).contains("尚未获得"));
        assertEquals(View.GONE, notOwned.findViewById(R.id.tv_ware).getVisibility());

        // Same badge, but another user's id, so the screen offers a link to the viewer's own
        // badges and no wear button.
        BadgeDetailActivity others = open(BadgeDetailActivity.class, new Intent(owned).putExtra("yxs_uid", "1002"));
        assertTrue(shown(others), shown(others).contains("查看我的徽章"));
        assertEquals(View.GONE, others.findViewById(R.id.tv_ware).getVisibility());
    }

    @Test
    public void badgeRulesAfterAFailedWallLoadOpenNothing() throws Exception {
        // Loopback port 1 is used so every request fails; with no wall loaded, the rules tap
        // starts nothing.
        com.tellavex.electronicworkshop.Constants.BASE_URL = "http://127.0.0.1:1/";
        BadgeCenterActivity wall = open(BadgeCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgeCenterActivity.class));
        wall.findViewById(R.id.tv_badge_rule).performClick();
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    private static View badge(BadgeCenterActivity wall, int position) {
        // The badges sit in a GridView inside row 0 of recy_badge, so position indexes the grid's
        // children, not the recycler's rows.
        return ((GridView) row(wall, R.id.recy_badge, 0, R.id.gridview_badge)).getChildAt(position);
    }

    @Test
    public void inviteFriendsPosterCarriesMyInviteLink() throws Exception {
        login();
        ShareNewActivity share = open(ShareNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareNewActivity.class));
        // The cached share link ends with the invite path for the seeded user 1001, and the QR
        // image has been set.
        assertTrue(CacheUtil.getString(share, "share_out", "").endsWith("/invite?uid=1001"));
        assertTrue(((android.widget.ImageView) share.findViewById(R.id.iv_erweima)).getDrawable() != null);
    }

    @Test
    public void helpAfterAFailedPointsLoadOpensNothing() throws Exception {
        com.tellavex.electronicworkshop.Constants.BASE_URL = "http://127.0.0.1:1/";
        PointHomeCopyActivity home = pointsHome();
        // The failed load shows the error view, and the help icon then starts nothing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.err_pointhome).getVisibility());
        home.findViewById(R.id.iv_point_help).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void olderPosterWhoseShareUrlLoadFailsCloses() throws Exception {
        com.tellavex.electronicworkshop.Constants.BASE_URL = "http://127.0.0.1:1/";
        ShareActivity share = open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        // A failed share-URL load shows this toast and finishes the screen.
        assertEquals("网络错误，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void aBadgeWallWithNoBadgeListShowsNoRows() throws Exception {
        // a backend whose badge centre answers the user's photo and count but no badge list
        HttpServer noBadges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with the same status 1 reply whose data has a photo and a count of 0
        // but no badge list; binding to port 0 lets the system pick a free port.
        noBadges.createContext("/", exchange -> {
            byte[] reply = "{\"status\":1,\"info\":\"\",\"data\":{\"help_url\":\"\",\"user_photo\":\"\",\"badge_count\":\"0\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noBadges.start();
        com.tellavex.electronicworkshop.Constants.BASE_URL = "http://127.0.0.1:" + noBadges.getAddress().getPort() + "/";
        try {
            BadgeCenterActivity wall = open(BadgeCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgeCenterActivity.class));
            assertTrue(shown(wall), shown(wall).contains("我的徽章总数： 0个"));
            assertEquals(0, ((android.support.v7.widget.RecyclerView) wall.findViewById(R.id.recy_badge)).getAdapter().getItemCount());
            // into wear mode and out again, which re-reads the worn badge from the list
            wall.findViewById(R.id.layout_change_badge).performClick();
            // Second tap leaves wear mode, the step that re-reads the worn badge from the empty
            // list.
            wall.findViewById(R.id.layout_change_badge).performClick();
            assertEquals(View.GONE, wall.findViewById(R.id.tv_ware_badge).getVisibility());
        } finally {
            noBadges.stop(0);
            // In finally, so the extra backend is stopped and pointApp is called on the main
            // server even when an assertion fails.
            server.pointApp();
        }
    }

    /** Wearing another badge from the wall, then into wear mode and out again: the badge just worn stays marked. */
    @Test
    public void aBadgeWornFromTheWallStaysMarkedAfterWearModeIsLeft() throws Exception {
        // Reads the backend's private JSON data through reflection and edits the first user before
        // logging in, so every screen opened afterwards sees both badges owned and badge 1 worn.
        com.google.gson.JsonObject db = org.robolectric.util.ReflectionHelpers.getField(server, "db");
        com.google.gson.JsonObject engineer = db.getAsJsonArray("users").get(0).getAsJsonObject();
        engineer.getAsJsonArray("badges").add("2");     // the user owns both study badges and wears the first
        engineer.addProperty("wear_badge", "1");
        login();
        BadgeCenterActivity wall = open(BadgeCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgeCenterActivity.class));
        assertEquals(View.VISIBLE, badge(wall, 0).findViewById(R.id.iv_badge_choose).getVisibility());
        wall.findViewById(R.id.layout_change_badge).performClick();
        badge(wall, 1).findViewById(R.id.iv_badge).performClick();
        wall.findViewById(R.id.tv_ware_badge).performClick();
        settle();
        wall.findViewById(R.id.layout_change_badge).performClick();
        wall.findViewById(R.id.layout_change_badge).performClick();
        // After wear mode is entered and left again, the mark has moved from badge 0 to badge 1,
        // the one just worn.
        assertEquals(View.GONE, badge(wall, 0).findViewById(R.id.iv_badge_choose).getVisibility());
        assertEquals(View.VISIBLE, badge(wall, 1).findViewById(R.id.iv_badge_choose).getVisibility());
    }
}
