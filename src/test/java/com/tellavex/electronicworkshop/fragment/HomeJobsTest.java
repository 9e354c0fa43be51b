/*
 * Drives the home tab of MainActivity against a local BackendServer. home() builds the activity,
 * gives it window focus and waits until a fixed module title appears in the home view. find(),
 * tap(), firstTappable() and next() then locate cards by their shown text, click them and read the
 * activity each one starts. setUp caches an app token, language type 1 and the HOME_BAC flag
 * before any activity is built, so every test starts from the same stored state. Lesson progress
 * written through DbManager before a screen is built feeds the continue bar, and pull() sends
 * touch gestures to the pull-to-refresh scroll view to load more or rebuild the page.
 */
package com.tellavex.electronicworkshop.fragment;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab's jobs: browse, open items, continue learning, customer service. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.appToken();
        CacheUtil.putInt(app, "languageType", 1);
        CacheUtil.putBoolean(app, IntentFlag.HOME_BAC, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 checks, idling the looper and sleeping 50 ms between them, so about 5 seconds. It
     * returns the final check so that the caller can assert it.
     */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private MainActivity home() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Window focus is delivered by hand, since building the activity does not give it.
        main.onWindowFocusChanged(true);
        assertTrue(until(() -> texts(homeView(main)).contains("|行业会议|")));
        return main;
    }

    private static View homeView(MainActivity main) {
        return main.findViewById(R.id.layout_in_modle);
    }

    /** The shown TextView with this text. */
    private static TextView find(View root, String text) {
        // A hidden view and everything under it is skipped, so text that is present in the tree
        // but not on screen is not found. contentEquals compares the CharSequence without first
        // turning it into a String.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the card showing this text: the first view of the card's own layout that reacts to a tap. */
    private static Intent tap(MainActivity main, String text) {
        // Walks up from the text one ancestor at a time and searches each ancestor's subtree for a
        // click listener, so the nearest enclosing tappable view wins.
        View view = find(homeView(main), text);
        assertNotNull(text, view);
        View target = null;
        while (target == null) {
            view = (View) view.getParent();
            target = firstTappable(view);
        }
        target.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        return next;
    }

    private static View firstTappable(View root) {
        // Depth first, with a parent checked before its children, so a tappable container wins
        // over tappable views inside it.
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstTappable(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same skipping of component-less Intents as in tap(), for clicks made directly on a known
     * view.
     */
    private static Intent next(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(main).getNextStartedActivity();
        return next;
    }

    /**
     * Sends DOWN, two MOVEs and UP over 150 ms at x 100. With fromY greater than toY the finger
     * moves up, a pull up; with fromY less than toY it is a pull down.
     */
    private static void pull(View scroll, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, toY, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void browseHomeModulesSeeAllChangeBatchAndTheEndlessList() throws Exception {
        MainActivity main = home();
        String shown = texts(homeView(main));
        assertTrue(shown, shown.contains("|热门课程|更多|") && shown.contains("|近期直播|更多|") && shown.contains("|开关电源入门|"));
        for (String kind : new String[]{"|精彩回放|", "|直播预告|", "|运放专题|", "|低功耗专题|", "|按标签学|", "|合作企业|全部企业|示例电子|", "|MCU 低功耗系列|", "|直播日程|"}) {
            // Each title is waited for in turn, because some may appear later than the first
            // module.
            assertTrue(kind, until(() -> texts(homeView(main)).contains(kind)));      // modules 1-7, a series and a card
        }
        assertEquals("全部课程", ((TextView) main.findViewById(R.id.tv_top1)).getText().toString());     // 15 quick tiles
        assertEquals("进阶课程", ((TextView) main.findViewById(R.id.tv_top52)).getText().toString());
        ((View) find(homeView(main), "热门课程").getParent()).findViewById(R.id.layout_look_all).performClick();
        assertEquals(com.tellavex.electronicworkshop.activity.NewLessonListActivity.class.getName(),
                next(main).getComponent().getClassName());

        View scroll = main.findViewById(R.id.scrollview_home);
        android.widget.ScrollView modules = ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) scroll).getRefreshableView();
        // Scrolling by the full content height puts the view at its end, where an upward pull asks
        // for the next page instead of scrolling.
        modules.scrollTo(0, modules.getChildAt(0).getHeight());
        pull(scroll, 900, 100);                           // pull up at the end: the next page is added below
        assertTrue(until(() -> texts(homeView(main)).contains("|MCU 低功耗设计|")));
        modules.scrollTo(0, 0);
        pull(scroll, 100, 900);                           // pull down: the page is built anew
        assertTrue(until(() -> !texts(homeView(main)).contains("|MCU 低功耗设计|") && texts(homeView(main)).contains("|行业会议|")));
        // Splitting with limit -1 and subtracting 1 counts occurrences of the title. A refresh
        // that appended instead of rebuilding would give 2.
        assertEquals(1, texts(homeView(main)).split("\\|热门课程\\|", -1).length - 1);
        modules.scrollTo(0, modules.getChildAt(0).getHeight());
        // The refresh resets the paging, so the next pull up adds the same first extra page again.
        pull(scroll, 900, 100);                           // pull up after the refresh: the first page again
        assertTrue(until(() -> texts(homeView(main)).contains("|MCU 低功耗设计|")));
        modules.scrollTo(0, 0);

        // The module shows two of its four courses. layout_hyh_new swaps in the other pair, which
        // is why the first course must vanish as the other two appear.
        View picks = (View) find(homeView(main), "为你推荐").getParent();      // a module of 2 out of 4, "change batch"
        assertTrue(texts(picks).contains("|开关电源入门|") && !texts(picks).contains("|MCU 低功耗设计|"));
        picks.findViewById(R.id.layout_hyh_new).performClick();
        assertTrue(until(() -> texts(picks).contains("|MCU 低功耗设计|") && texts(picks).contains("|PCB 布局要点|")
                && !texts(picks).contains("|开关电源入门|")));
    }

    /** The home screen is closed while its page still loads: its late replies are dropped, without a crash. */
    @Test
    public void homeClosedWhileLoadingTakesItsLateRepliesQuietly() throws Exception {
        // The activity is destroyed without the looper ever running, then idle(3) lets the late
        // replies arrive. The test passes only if nothing throws.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        idle(3);
    }

    @Test
    public void homeItemsOpenTheirScreensPaidCoursesThePaidPlayerAndLivesAskForLogin() throws Exception {
        MainActivity main = home();
        Intent course = tap(main, "开关电源入门");
        assertEquals(com.tellavex.electronicworkshop.activity.HotLessonPlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("cid"));
        Intent paid = tap(main, "高速ADC系统设计（付费）");
        assertEquals(com.tellavex.electronicworkshop.pay.PayPlayActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("c3", paid.getStringExtra("cid"));
        assertEquals(com.tellavex.electronicworkshop.activity.LoginNewActivity.class.getName(),
                tap(main, "电源设计直播：GaN 应用").getComponent().getClassName());
        Intent meeting = tap(main, "2026 电源技术研讨会");
        assertEquals(com.tellavex.electronicworkshop.activity.MeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("m1", meeting.getStringExtra("meeting_id"));

        // firstTappable on the banner pager clicks the first tappable view inside it, which is the
        // first banner.
        firstTappable(main.findViewById(R.id.c0_viewpager)).performClick();     // the first banner links to c2
        assertEquals("c2", next(main).getStringExtra("cid"));

        main.findViewById(R.id.layout_top1).performClick();                      // the quick tiles
        assertEquals(com.tellavex.electronicworkshop.activity.NewLessonListActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.layout_top51).performClick();
        Intent paidTile = next(main);
        assertEquals(com.tellavex.electronicworkshop.pay.PayPlayActivity.class.getName(), paidTile.getComponent().getClassName());
        assertEquals("c3", paidTile.getStringExtra("cid"));
        main.findViewById(R.id.layout_top12).performClick();
        assertEquals(com.tellavex.electronicworkshop.activity.LoginNewActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.layout_top42).performClick();
        assertEquals(com.tellavex.electronicworkshop.activity.WebViewADActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void theLabelModuleShowsEachLabelsCoursesAndOpensOne() throws Exception {
        MainActivity main = home();
        assertTrue(until(() -> find(homeView(main), "按标签学") != null));
        View module = (View) find(homeView(main), "按标签学").getParent();
        // Each label tap replaces the courses shown in the module, so one label's titles appear
        // only while the other's are gone.
        find(module, "进阶").performClick();
        assertTrue(until(() -> texts(module).contains("|MCU 低功耗设计|") && texts(module).contains("|运放电路设计|")
                && !texts(module).contains("|开关电源入门|")));
        find(module, "入门").performClick();
        assertTrue(until(() -> texts(module).contains("|开关电源入门|") && texts(module).contains("|PCB 布局要点|")
                && !texts(module).contains("|MCU 低功耗设计|")));
        find(module, "进阶").performClick();
        assertTrue(until(() -> find(module, "MCU 低功耗设计") != null));
        View row = find(module, "MCU 低功耗设计");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent course = next(main);
        assertEquals(com.tellavex.electronicworkshop.activity.HotLessonPlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c4", course.getStringExtra("cid"));
    }

    /**
     * Home as it first shows, from local data, before the server's home reply: that reply lists today's
     * lives, which then take the continue bar's place.
     */
    private static MainActivity homeFirstShown() {
        // Only create and start run and the looper is not idled, so the server's home reply is not
        // yet shown and the continue bar still reflects local data.
        return Robolectric.buildActivity(MainActivity.class).create().start().get();
    }

    @Test
    public void theContinueBarReopensTheLastLessonAndABoughtOneInThePaidPlayer() throws Exception {
        // The row has an empty user id, an audio URL instead of a video URL and the audio flag
        // true, so reopening passes isvoice "1".
        com.tellavex.electronicworkshop.dbmanager.DbManager.getInstance(app).insertLessonStates("60000", "", "v4", "1", "0",
                "" + System.currentTimeMillis(), "c2", "", "http://127.0.0.1/v4.mp3", true, "运放电路设计", "0");
        MainActivity main = homeFirstShown();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("运放电路设计", ((TextView) main.findViewById(R.id.tv_goon_name)).getText().toString());
        main.findViewById(R.id.layout_bottom).performClick();
        Intent again = next(main);
        assertEquals(com.tellavex.electronicworkshop.activity.HotLessonPlayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("c2", again.getStringExtra("cid"));
        assertEquals("1", again.getStringExtra("isvoice"));

        // Its time is 1000 ms later, so this row becomes the last look. Unlike the first it has a
        // video URL and "1" as the last argument, and it leads to PayPlayActivity.
        com.tellavex.electronicworkshop.dbmanager.DbManager.getInstance(app).insertLessonStates("1000", "", "v7", "1", "0",
                "" + (System.currentTimeMillis() + 1000), "c3", "http://127.0.0.1/v7.mp4", "", false, "高速ADC系统设计", "1");
        MainActivity paid = homeFirstShown();
        paid.findViewById(R.id.layout_bottom).performClick();
        assertEquals(com.tellavex.electronicworkshop.pay.PayPlayActivity.class.getName(), next(paid).getComponent().getClassName());
    }

    @Test
    public void todaysLivesTakeTheContinueBarsPlace() throws Exception {
        com.tellavex.electronicworkshop.dbmanager.DbManager.getInstance(app).insertLessonStates("60000", "", "v4", "1", "0",
                "" + System.currentTimeMillis(), "c2", "", "http://127.0.0.1/v4.mp3", true, "运放电路设计", "0");
        MainActivity main = home();
        // Once home() has waited for the server's reply, today's lives list is visible and the
        // continue bar is gone, even though a saved lesson exists.
        assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recy_bottom).getVisibility());
    }

    private static Intent customerService(MainActivity main, int entry) throws InterruptedException {
        main.findViewById(R.id.layout_kefu).performClick();
        // The short idle lets the popup show before it is read back as the latest PopupWindow.
        idle(0.2);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) popup.getContentView().findViewById(R.id.list_base)).performItemClick(null, entry, entry);
        assertTrue(!popup.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void customerServiceDialsOrOpensTheOnlineMessageAfterLogin() throws Exception {
        MainActivity main = home();
        Intent dial = customerService(main, 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + IntentFlag.KEFU_PHONE, dial.getDataString());
        assertEquals(com.tellavex.electronicworkshop.activity.LoginNewActivity.class.getName(),
                customerService(main, 2).getComponent().getClassName());

        AppTestSupport.login();
        // Login completes asynchronously, so the test waits for the cached isLogin flag before
        // trying entry 2 again on the same MainActivity.
        assertTrue(until(() -> CacheUtil.getBoolean(app, "isLogin", false)));
        assertEquals(com.tellavex.electronicworkshop.activity.MessageActivity.class.getName(),
                customerService(main, 2).getComponent().getClassName());
    }
}
