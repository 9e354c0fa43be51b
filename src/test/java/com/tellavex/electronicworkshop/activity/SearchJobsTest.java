/*
 * Drives the search screens and the my-collections screen under Robolectric against a local
 * backend, which setUp starts and tearDown stops for each test. Each test builds real activities,
 * types or taps, then polls with until so the main looper can deliver the server's replies before
 * it asserts on view texts; the expected strings put a bar before each text. Search history
 * outlives an activity, so a second NewSearchActivity built later in the same test shows what the
 * first one stored. The collection tests log in first and find each tab's list by fragment class
 * through collectList.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search (hot words, history kept in the database, result tabs with counts) and my collections. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Language type 1 is the value that SettingsJobsTest shows bringing simplified texts back;
        // the hot words and tab labels expected below are in that script.
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
        // Asks for the app token before any screen is built; settle then lets that reply land
        // before the first activity asks the server for data.
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        PointsJobsTest.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the main looper run while the server's replies come in, until the condition holds (at most 5 s). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 50 rounds, each idling the looper for 0.2 s and sleeping 60 ms of real time so the
        // server can answer; it stops early once the condition holds and never throws, so callers
        // assert afterwards themselves.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            idle(0.2);
            Thread.sleep(60);
        }
        // One last idle even when the condition already held, so views changed by the final reply
        // are laid out before the caller asserts.
        idle(0.2);
    }

    /**
     * Builds a fresh search screen and returns only once ADC shows among the hot words, so callers
     * start from a screen whose hot words have loaded.
     */
    private static NewSearchActivity search() throws InterruptedException {
        final NewSearchActivity s = Robolectric.buildActivity(NewSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSearchActivity.class)).setup().get();
        until(() -> texts(s.findViewById(R.id.layout_hotword)).contains("ADC"));
        return s;
    }

    /**
     * Joined texts of the history area; an empty string means no history row is shown.
     */
    private static String history(NewSearchActivity s) {
        return texts(s.findViewById(R.id.layout_history));
    }

    @Test
    public void searchByHotWordShowsCountsPerTabAndKeepsHistory() throws Exception {
        final NewSearchActivity s = search();
        // Child 0 of the hot-word layout is 电源, the first text in this order; the next line taps
        // it to search without typing.
        assertEquals("|电源|运放|ADC", texts(s.findViewById(R.id.layout_hotword)));
        ((android.view.ViewGroup) s.findViewById(R.id.layout_hotword)).getChildAt(0).performClick();
        // One title per result tab; the expert row carries two texts, so the bar joins the name
        // and the line under it.
        final String[] rows = {"开关电源入门", "PCB 布局要点", "电源设计直播：GaN 应用", "2026 电源技术研讨会", "李老师|十五年电源设计经验"};
        // Waits until every row is on screen, because the tabs fill from their replies one by one.
        until(() -> java.util.Arrays.stream(rows).allMatch(PointsJobsTest.shown(s)::contains));
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_result).getVisibility());
        // Each tab label carries its result count; for 电源 that is 2 courses, 2 lives, 1 offline
        // meeting and 1 expert, matching the rows above.
        assertEquals("|课程(2)|直播(2)|线下(1)|专家(1)", texts(s.findViewById(R.id.magic_indicator_result)));
        String results = PointsJobsTest.shown(s);
        for (String row : rows) {
            assertTrue(row + " in " + results, results.contains(row));
        }
        // A new search screen reads the history saved by the first one and shows the tapped hot
        // word once.
        final NewSearchActivity again = search();
        until(() -> !history(again).isEmpty());
        assertEquals("|电源", history(again));
    }

    @Test
    public void anEmptySearchIsNotSentAndHistoryCanBeCleared() throws Exception {
        final NewSearchActivity s = search();
        EditText box = (EditText) s.findViewById(R.id.ed_search);
        // Sending with the box empty must not start a search, so the result panel stays GONE.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        PointsJobsTest.settle();
        assertEquals(View.GONE, s.findViewById(R.id.layout_result).getVisibility());
        box.setText("运放");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The labels get their counts only after the reply, so an opening parenthesis marks its
        // arrival.
        until(() -> texts(s.findViewById(R.id.magic_indicator_result)).contains("("));
        // 运放 matches one course and nothing in the other three tabs.
        assertEquals("|课程(1)|直播(0)|线下(0)|专家(0)", texts(s.findViewById(R.id.magic_indicator_result)));
        final NewSearchActivity again = search();
        until(() -> !history(again).isEmpty());
        assertEquals("|运放", history(again));
        again.findViewById(R.id.iv_his_clear).performClick();
        // The check runs on a freshly built screen, so it shows that clearing removed the history
        // from storage and not only from the view.
        assertEquals("", history(search()));
    }

    @Test
    public void aLessonSearchWithNoResultsCanBePulledAgain() throws Exception {
        // Opens the result screen straight away with 示波器 as content; the list ends up showing only
        // the no-more-content note.
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("content", "示波器")).setup().get();
        final com.handmark.pulltorefresh.library.PullToRefreshListView list =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.lv_search_result);
        until(() -> texts(list).contains("暂无更多内容"));
        // Pulling to refresh on the empty list must end the refresh, and the note must still be
        // there afterwards.
        list.setRefreshing();
        until(() -> !list.isRefreshing());
        assertTrue(texts(list).contains("暂无更多内容"));
        assertFalse(list.isRefreshing());
    }

    /**
     * Returns the inner ListView of the tab whose fragment is an instance of the given class. The
     * fragment's view must already exist for the lookup to work, and a missing tab fails the test.
     */
    private static android.widget.ListView collectList(NewCollectActivity screen, Class<?> tab) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(R.id.lv_collect)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void myCollectedLivesAndMeetingsOpenTheirPages() throws Exception {
        // Collections belong to a user, so both collection tests log in first.
        AppTestSupport.login();
        PointsJobsTest.settle();
        MeetingDetailActivity meeting = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("meeting_id", "m1")).setup().get();
        PointsJobsTest.settle();
        // Tapping the heart collects meeting m1 through the app's own screen.
        meeting.findViewById(R.id.iv_lesson_love).performClick();
        PointsJobsTest.settle();
        // Collects item t1 through the collect endpoint directly instead of a screen; the reply's
        // status must be 1.
        assertEquals(1, AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL101_USER_COLLECT, "type=2&tid=t1").getInt("status"));

        final NewCollectActivity mine = Robolectric.buildActivity(NewCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCollectActivity.class)).setup().get();
        // Waits for both tabs, because each fragment loads its own list.
        until(() -> PointsJobsTest.rows(collectList(mine, com.tellavex.electronicworkshop.fragment.MeetingCollectFragment.class)).contains("研讨会")
                && PointsJobsTest.rows(collectList(mine, com.tellavex.electronicworkshop.fragment.LivingCollectFragment.class)).contains("GaN"));
        android.widget.ListView lives = collectList(mine, com.tellavex.electronicworkshop.fragment.LivingCollectFragment.class);
        assertTrue(PointsJobsTest.rows(lives).contains("电源设计直播：GaN 应用"));
        // Tapping position 1 of the lives list must start the live detail screen with t1 as tid.
        org.robolectric.Shadows.shadowOf(lives).performItemClick(1);
        Intent live = org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(NewLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("t1", live.getStringExtra("tid"));
        android.widget.ListView meetings = collectList(mine, com.tellavex.electronicworkshop.fragment.MeetingCollectFragment.class);
        assertTrue(PointsJobsTest.rows(meetings).contains("2026 电源技术研讨会"));
        org.robolectric.Shadows.shadowOf(meetings).performItemClick(1);
        // The meetings list opens the meeting page with the meeting id it was collected under.
        assertEquals("m1", org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity().getStringExtra("meeting_id"));
    }

    /** With nothing collected, a tap on the empty note of the lives or the meetings tab of my collections opens nothing. */
    @Test
    public void theEmptyNotesOfMyCollectionsOpenNothing() throws Exception {
        // Logged in with nothing collected, so both tabs show only the no-more-data note.
        AppTestSupport.login();
        PointsJobsTest.settle();
        final NewCollectActivity mine = Robolectric.buildActivity(NewCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCollectActivity.class)).setup().get();
        for (Class<?> tab : new Class<?>[] {com.tellavex.electronicworkshop.fragment.LivingCollectFragment.class,
                com.tellavex.electronicworkshop.fragment.MeetingCollectFragment.class}) {
            // Waits for the note that the tab shows as a row when its list is empty.
            until(() -> PointsJobsTest.rows(collectList(mine, tab)).contains(mine.getString(R.string.nomore_data)));
            org.robolectric.Shadows.shadowOf(collectList(mine, tab)).performItemClick(1);
            // A null next intent means the tap on the note started no screen.
            assertEquals(null, org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity());
        }
    }

    /** A search with no expert and no meeting: a tap on the "no more data" row of either tab opens nothing. */
    @Test
    public void theEmptyRowsOfASearchOpenNothing() throws Exception {
        final NewSearchActivity s = search();
        EditText box = (EditText) s.findViewById(R.id.ed_search);
        box.setText("运放");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // 专家(0) both marks the reply's arrival and confirms that the expert tab is empty.
        until(() -> texts(s.findViewById(R.id.magic_indicator_result)).contains("专家(0)"));
        // Lets the tab fragments load their own lists before they are searched.
        PointsJobsTest.settle();
        java.util.Set<Class<?>> tapped = new java.util.HashSet<>();
        for (android.support.v4.app.Fragment f : s.getSupportFragmentManager().getFragments()) {
            // Maps the two fragment kinds under test to their list ids; any other fragment gets 0
            // and is skipped, as is a tab whose view does not exist yet.
            int id = f instanceof com.tellavex.electronicworkshop.fragment.SpeakerListFragment ? R.id.lv_speaker
                    : f instanceof com.tellavex.electronicworkshop.fragment.MeetingResultFragment ? R.id.listview_c1 : 0;
            if (id == 0 || f.getView() == null) {
                continue;
            }
            final android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
            until(() -> PointsJobsTest.rows(list).contains(s.getString(R.string.nomore_data)));
            org.robolectric.Shadows.shadowOf(list).performItemClick(1);
            assertEquals(null, org.robolectric.Shadows.shadowOf(s).getNextStartedActivity());
            tapped.add(f.getClass());
        }
        // Both fragment classes must have been tapped; otherwise a skipped tab would let the test
        // pass without checking it.
        assertEquals(2, tapped.size());
    }
}
