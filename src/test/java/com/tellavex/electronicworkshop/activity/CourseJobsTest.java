/*
 * End-to-end tests of the course screens, run under Robolectric against a local BackendServer that
 * is started before each test with an app token already set. Each test builds a screen, waits with
 * idle for its network replies, then reads list rows, player fields by reflection, or the intents
 * it started. The helpers at the end find the current ViewPager fragment, read course names from
 * list rows, tap a row by name, and open a course page with its casting service bound. Some tests
 * change the server's db JsonObject by reflection, or send the app to a throwaway server through
 * the CHANGE_BASE_URL cache switch, to get replies the backend would not give on its own.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Courses: browse courses, open, play and listen to one, its Q&A, collect, materials, share; speakers, columns, trainings. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.appToken();
    }

    @After
    public void tearDown() {
        server.stop();
        DbManager.getInstance(RuntimeEnvironment.getApplication()).closeDbConnections();
    }

    @Test
    public void browseCoursesByCategoryAndOpenOnePaidOneFree() throws Exception {
        NewLessonListActivity screen = Robolectric.buildActivity(NewLessonListActivity.class).setup().get();
        idle(2);
        // texts flattens the whole window; the tab titles must come first and in this order.
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("|全部课程|电源管理|信号链|嵌入式|"));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // courseList reads whatever page is current, so the switch to tab 1 just above decides
        // which category is checked.
        ListView courses = courseList(page(screen));
        assertEquals("|运放电路设计|高速ADC系统设计（付费）", rows(courses));

        // open taps a row by course name, so row order does not matter; the free course opens the
        // free player and the paid one opens PayPlayActivity with its cid.
        assertEquals(HotLessonPlayActivity.class.getName(), open(screen, courses, "运放电路设计").getComponent().getClassName());
        Intent paid = open(screen, courses, "高速ADC系统设计（付费）");
        assertEquals(PayPlayActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("c3", paid.getStringExtra("cid"));
    }

    @Test
    public void browseCoursesByLabelAndOpenThePaidOneInThePaidPlayer() throws Exception {
        // With classId 2 the label screen opens on its second tab, as the current-item assertion
        // below checks.
        NewLessonCourseListActivity screen = Robolectric.buildActivity(NewLessonCourseListActivity.class,
                new Intent().putExtra("classId", "2")).setup().get();
        idle(2);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("|入门|进阶|"));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        ListView courses = courseList(page(screen));
        assertEquals("|运放电路设计|高速ADC系统设计（付费）|MCU 低功耗设计", rows(courses));
        assertEquals(PayPlayActivity.class.getName(), open(screen, courses, "高速ADC系统设计（付费）").getComponent().getClassName());
    }

    @Test
    public void browseTiCoursesByCategoryAndOpenOne() throws Exception {
        NewTIListActivity screen = Robolectric.buildActivity(NewTIListActivity.class).setup().get();
        idle(2);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("|电源管理|信号链|嵌入式|"));
        // The TI screen's first page already holds a course, so no tab switch is needed.
        ListView all = courseList(page(screen));
        assertEquals("|MCU 低功耗设计", rows(all));
        Intent play = open(screen, all, "MCU 低功耗设计");
        assertEquals(HotLessonPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c4", play.getStringExtra("cid"));
    }

    @Test
    public void theNewestCoursesListOpensWithItsCourses() throws Exception {
        LessonListActivity screen = Robolectric.buildActivity(LessonListActivity.class,
                new Intent().putExtra("datatype", 4).putExtra("name", "最新课程")).setup().get();
        idle(2);
        // Only the first row of the newest-courses list is pinned, since the list may hold more.
        assertTrue(rows(((PullToRefreshListView) screen.findViewById(R.id.lessonlist)).getRefreshableView()).startsWith("|开关电源入门|"));
    }

    @Test
    public void aTiCategoryWithNoCoursesCanBePulledAgain() throws Exception {
        NewTIListActivity screen = Robolectric.buildActivity(NewTIListActivity.class).setup().get();
        idle(2);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Tab 1 of the TI screen has no courses; a pull on it must still end the refresh rather
        // than leave it running.
        PullToRefreshListView empty = (PullToRefreshListView) page(screen).getView().findViewById(R.id.listview_c1);
        empty.setRefreshing();
        idle(1);
        assertFalse(empty.isRefreshing());
    }

    @Test
    public void tappingTheOldTiListsCategoryHeaderOpensNothingAndALessonStillOpens() throws Exception {
        TILessonActivity screen = Robolectric.buildActivity(TILessonActivity.class).setup().get();
        idle(2);
        ListView lessons = ((PullToRefreshListView) screen.findViewById(R.id.lv_tilist)).getRefreshableView();
        // Position 1 starts nothing, while position 2 opens course c4.
        shadowOf(lessons).performItemClick(1);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        shadowOf(lessons).performItemClick(2);
        assertEquals("c4", shadowOf(screen).getNextStartedActivity().getStringExtra("cid"));
    }

    @Test
    public void openACourseShowsItsInfoLessonsAndSpeaker() throws Exception {
        // Each check is wrapped in '|' on both sides, so it matches a whole text view and not part
        // of one.
        String page = texts(course("c1").getWindow().getDecorView());
        assertTrue(page, page.contains("|开关电源入门|"));
        assertTrue(page, page.contains("|第1节 降压电路|"));
        assertTrue(page, page.contains("|李老师 资深应用工程师|"));
        assertTrue(page, page.contains("|45:00 / 共3课|"));
    }

    @Test
    public void watchALessonThenGoOnToTheNext() throws Exception {
        HotLessonPlayActivity screen = course("c1");
        // source reads the page player's mSource field by reflection, so these checks see the URL
        // the player was handed.
        assertEquals(server.baseUrl() + "media/v1.mp4", source(screen));
        // Next switches both the player's media and the lesson title shown first on the page.
        screen.findViewById(R.id.iv_play_next).performClick();
        idle(1);
        assertEquals(server.baseUrl() + "media/v2.mp4", source(screen));
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("|第2节 电感选型|"));
    }

    @Test
    public void playAVoiceAnswerWhileTheLessonWaits() throws Exception {
        HotLessonPlayActivity screen = course("c1");
        // bind renders detached rows: row 0 of the Q&A list must show the question, and row 1 the
        // speaker and the length of the spoken answer.
        RecyclerView.Adapter asks = ((RecyclerView) screen.findViewById(R.id.recy_ask)).getAdapter();
        assertEquals("|如何估算电感的纹波电流？", CourseJobSupport.shown(CourseJobSupport.bind(screen, asks, 0)));
        assertEquals("|李老师|1'5''", CourseJobSupport.shown(CourseJobSupport.bind(screen, asks, 1)));
        // The lesson player is read by reflection and must be playing before the answer is tapped.
        Object lesson = ReflectionHelpers.getField(screen, "mAliyunVodPlayer");
        assertEquals(IPlayer.started, (int) ReflectionHelpers.getField(lesson, "mState"));

        // A freshly bound row 1 is used for the tap, so the click handler set up by the adapter is
        // what starts the answer.
        CourseJobSupport.bind(screen, asks, 1).findViewById(R.id.layout_voice_length).performClick();
        idle(1);
        Object answer = ReflectionHelpers.getField(screen, "askPlayer");
        assertEquals(server.baseUrl() + "media/a1.mp3", ReflectionHelpers.getField(answer, "mSource"));
        assertEquals(IPlayer.started, (int) ReflectionHelpers.getField(answer, "mState"));
        assertEquals(IPlayer.paused, (int) ReflectionHelpers.getField(lesson, "mState"));
        // The paused lesson's position is kept and must be unchanged a second later, which shows
        // playback is really held and not only marked paused.
        long kept = ReflectionHelpers.getField(lesson, "mPosition");
        assertTrue(kept > 0);
        idle(1);
        assertEquals(kept, (long) ReflectionHelpers.getField(lesson, "mPosition"));
    }

    @Test
    public void collectAndUncollectTheCourse() throws Exception {
        AppTestSupport.login();
        HotLessonPlayActivity screen = course("c1");
        // With a user logged in, opening the page already leaves c1 collected on the server; each
        // tap on the collect icon then toggles it.
        assertEquals("[\"c1\"]", myCourses());
        screen.findViewById(R.id.iv_Collection).performClick();
        idle(1);
        assertEquals("[]", myCourses());
        screen.findViewById(R.id.iv_Collection).performClick();
        idle(1);
        assertEquals("[\"c1\"]", myCourses());
    }

    @Test
    public void shareTheCourseToWeChatEarnsSharePointsOnce() throws Exception {
        AppTestSupport.login();
        HotLessonPlayActivity screen = course("c1");
        // Shares twice in a row; the point total is read from the server's point log only after
        // both shares, so a second credit would show in the asserted value.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.layout_share).performClick();
            // The share menu is a popup window, reached as the latest popup known to the
            // application shadow.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_wx).performClick();
            idle(1);
        }
        assertEquals("125", AppTestSupport.post(Constants.URL173_POINT_LOG, "").getJSONObject("data").getString("points"));
    }

    @Test
    public void openMyLearningFromTheCoursePage() throws Exception {
        AppTestSupport.login();
        HotLessonPlayActivity screen = course("c1");
        screen.findViewById(R.id.layout_learning).performClick();
        assertEquals(MyLearnCopyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutCollectLearningAndMaterialDownloadLeadToLogin() throws Exception {
        HotLessonPlayActivity screen = course("c1");
        screen.findViewById(R.id.iv_Collection).performClick();
        // Logged out, collect, learning and a material-download broadcast must each start the
        // login screen; idle(0) runs the broadcast's receiver.
        assertEquals(LoginNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.layout_learning).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.sendBroadcast(new Intent("toDownload").putExtra("type", "cid").putExtra("url", "x").putExtra("name", "课件.pdf"));
        idle(0);
        assertEquals(LoginNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadTheCourseMaterial() throws Exception {
        AppTestSupport.login();
        // Storage permissions are granted up front so that the download goes ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        HotLessonPlayActivity screen = course("c1");
        screen.findViewById(R.id.layout_pdf).performClick();
        screen.findViewById(R.id.layout_pdf_download).performClick();
        idle(0.5);
        // Reads back the download records for user 1001; the first must name the material and its
        // source course.
        ZiLiaoDownload record = DbManager.getInstance(screen).selectZiLiaoDownload("1001").get(0);
        assertEquals("课件.pdf", record.getTitle());
        assertEquals("c1", record.getIdfrom());
        DownloadManager.Request request = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(server.baseUrl() + "files/c1.pdf", shadowOf(request).getUri().toString());
        // The destination path pins the name with a .pdf suffix added after the name's own .pdf.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/download/pdf/课件.pdf.pdf"));
        // the host's download manager fetches the file; the material panel then offers to look at it
        try (java.io.InputStream in = new java.net.URL(shadowOf(request).getUri().toString()).openStream()) {
            // Files.copy throws if the target already exists, so the destination must be new when
            // the test runs.
            java.nio.file.Files.copy(in, java.nio.file.Paths.get(shadowOf(request).getDestination().getPath()));
        }
        screen.findViewById(R.id.layout_pdf).performClick();
        screen.findViewById(R.id.layout_pdf_download).performClick();
        idle(0.2);
        Intent look = shadowOf(screen).getNextStartedActivity();
        while (!PDFActivity.class.getName().equals(look.getComponent().getClassName())) look = shadowOf(screen).getNextStartedActivity();
        // Opens the captured intent in a real PDFActivity; the title shows the page counter of the
        // one-page file.
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, look).setup().get();
        assertEquals("第1页/共1页", ((TextView) pdf.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void aMaterialWhoseNameLeavesThePdfFolderIsNotDownloaded() throws Exception {
        AppTestSupport.login();
        HotLessonPlayActivity screen = course("c1");
        // A name containing ../ segments would place the file outside the pdf folder; neither a
        // download record nor a download request may result.
        screen.sendBroadcast(new Intent("toDownload").putExtra("type", "cid").putExtra("url", server.baseUrl() + "files/c1.pdf")
                .putExtra("name", "../../escape"));
        idle(0.5);
        assertEquals(0, DbManager.getInstance(screen).selectZiLiaoDownload("1001").size());
        assertEquals(0, shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** The old course player's download popup: 全部下载 queues every lesson of the course (the old detail gives sizes in bytes). */
    @Test
    public void downloadAllLessonsInTheOldPlayer() throws Exception {
        // Gives every lesson of the first course in the server's db a file_size string, the byte
        // form the old player's detail reads.
        com.google.gson.JsonObject db = ReflectionHelpers.getField(server, "db");
        for (com.google.gson.JsonElement v : db.getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray("catalog")) v.getAsJsonObject().addProperty("file_size", "52428800");
        AppTestSupport.login();
        // Resets LessonDbManager's static instance to null, so that the screen creates a new one
        // during this test.
        ReflectionHelpers.setStaticField(com.tellavex.electronicworkshop.db.LessonDbManager.class, "instance", null);
        LessonPlayActivity screen = Robolectric.buildActivity(LessonPlayActivity.class, new Intent().putExtra("cid", "c1")).setup().get();
        idle(2);
        screen.findViewById(R.id.iv_Download).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popd_all).performClick();
        // Queueing runs in the background; until polls until all 3 lessons of the course are in
        // user 1001's download list.
        assertTrue(AppTestSupport.until(() -> com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(screen).getDownloadList("1001").size() == 3));
    }

    @Test
    public void switchALessonToAudioAndBack() throws Exception {
        HotLessonPlayActivity screen = course("c2");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        screen.findViewById(R.id.iv_voice).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayingMusicServices.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("type"));
        assertEquals("c2", play.getStringExtra("cid"));
        // Switching back to video sends the service a stop command and hands the page player the
        // lesson's video URL.
        screen.findViewById(R.id.tv_toVideo).performClick();
        assertEquals("stop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("type"));
        assertEquals(server.baseUrl() + "media/v4.mp4", source(screen));
    }

    @Test
    public void browseSpeakersToAColumnAndFollowIt() throws Exception {
        AppTestSupport.login();
        SpeakerListActivity list = Robolectric.buildActivity(SpeakerListActivity.class).setup().get();
        idle(1.5);
        ListView speakers = ((PullToRefreshListView) list.findViewById(R.id.lv_speaker)).getRefreshableView();
        // Taps row 1 of the speaker list, which must open that speaker's column page.
        shadowOf(speakers).performItemClick(1);
        Intent column = shadowOf(list).getNextStartedActivity();
        assertEquals(NewThemeActivity.class.getName(), column.getComponent().getClassName());
        NewThemeActivity theme = Robolectric.buildActivity(NewThemeActivity.class, column).setup().get();
        idle(1.5);
        // The column page's text starts with the speaker's name twice, followed by the
        // introduction.
        assertTrue(texts(theme.getWindow().getDecorView()).startsWith("|李老师|李老师|十五年电源设计经验|"));
        View follow = theme.findViewById(R.id.iv_theme_guanzhu);
        follow.performClick();
        idle(1);
        // The follow state is read from the view's tag, which each click flips once the server has
        // replied.
        assertEquals("已关注", follow.getTag());
        follow.performClick();
        idle(1);
        assertEquals("未关注", follow.getTag());
    }

    @Test
    public void followingAColumnLoggedOutLeadsToLogin() throws Exception {
        NewThemeActivity theme = Robolectric.buildActivity(NewThemeActivity.class,
                new Intent().putExtra("column_id", "s1").putExtra("classify_id", "1")).setup().get();
        idle(1.5);
        theme.findViewById(R.id.iv_theme_guanzhu).performClick();
        idle(1);
        // Logged out, a follow tap leaves the tag at not followed and starts the login screen
        // instead.
        assertEquals("未关注", theme.findViewById(R.id.iv_theme_guanzhu).getTag());
        assertEquals(LoginNewActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void useAColumnPageWithItsCoursesAndPlayAnAnswer() throws Exception {
        NewThemeActivity theme = Robolectric.buildActivity(NewThemeActivity.class,
                new Intent().putExtra("column_id", "s1").putExtra("classify_id", "1")).setup().get();
        idle(2);
        // Each tab list of the column page is checked through its first bound row.
        assertEquals("|15:00|第1节 降压电路|第1节 降压电路", CourseJobSupport.shown(CourseJobSupport.bind(theme, tab(theme, R.id.recy1), 0)));
        assertTrue(CourseJobSupport.shown(CourseJobSupport.bind(theme, tab(theme, R.id.recy2), 0)).startsWith("|开关电源入门|"));
        assertTrue(CourseJobSupport.shown(CourseJobSupport.bind(theme, tab(theme, R.id.recy3), 0)).startsWith("|电源设计直播：GaN 应用|"));
        // Tapping the control of the first row in the fourth tab must give the page's own player
        // the answer's media URL.
        CourseJobSupport.bind(theme, tab(theme, R.id.recy4), 0).findViewById(R.id.iv_control).performClick();
        assertEquals(server.baseUrl() + "media/q1.mp4", ReflectionHelpers.getField(ReflectionHelpers.getField(theme, "mAliPlayer"), "mSource"));
    }

    @Test
    public void browseCompanyTopicsToTheirColumn() throws Exception {
        QyListActivity list = Robolectric.buildActivity(QyListActivity.class).setup().get();
        idle(1.5);
        RecyclerView companies = list.findViewById(R.id.recy_qy);
        // With no window to drive layout, the RecyclerView is measured and laid out by hand so
        // that it creates the child row read below.
        companies.measure(0, 0);
        companies.layout(0, 0, 1000, 3000);
        assertEquals("|示例电子", texts(companies));
        companies.getChildAt(0).findViewById(R.id.layout_qy).performClick();
        Intent column = shadowOf(list).getNextStartedActivity();
        assertEquals(NewThemeActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("s1", column.getStringExtra("column_id"));
        assertEquals("2", column.getStringExtra("classify_id"));
    }

    @Test
    public void browseThematicTrainingsAndOpenOne() throws Exception {
        ThematicTrainingActivity list = Robolectric.buildActivity(ThematicTrainingActivity.class).setup().get();
        idle(1.5);
        ListView trainings = ((PullToRefreshListView) list.findViewById(R.id.lv_training)).getRefreshableView();
        // Row 1 opens MainActivity with the training's cid, while row 2 leads to login because no
        // user is logged in.
        shadowOf(trainings).performItemClick(1);
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("cid"));
        shadowOf(trainings).performItemClick(2);
        assertEquals(LoginNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSaturdayPageWithAnExpiredAppTokenAsksToTryAgain() throws Exception {
        // An expired app token makes the page's request fail, and a retry toast must appear.
        com.tellavex.electronicworkshop.CacheUtil.putString(RuntimeEnvironment.getApplication(), "access_token", "expired");
        Robolectric.buildActivity(SaturdayActivity.class).setup();
        idle(1.5);
        assertEquals("网络不好，请稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openTheTiWebPage() throws Exception {
        AppTestSupport.login();
        String page = server.baseUrl() + "ti/bind";
        TIWebviewActivity screen = Robolectric.buildActivity(TIWebviewActivity.class, new Intent().putExtra("path", page)).setup().get();
        // The web view is found as the first child of the layout_toaddwebview container, and it
        // must have loaded the passed path.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.layout_toaddwebview)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pullingTheNewestCoursesListDownShowsItsFirstPageOnce() throws Exception {
        LessonListActivity screen = Robolectric.buildActivity(LessonListActivity.class,
                new Intent().putExtra("datatype", 4).putExtra("name", "最新课程")).setup().get();
        idle(2);
        PullToRefreshListView list = screen.findViewById(R.id.lessonlist);
        String firstPage = rows(list.getRefreshableView());
        assertTrue(firstPage, firstPage.startsWith("|开关电源入门|"));
        // A pull reloads page one; comparing with the rows from before the pull shows the page
        // replaced them and was not appended to them.
        list.setRefreshing();
        idle(1);
        assertEquals(firstPage, rows(list.getRefreshableView()));
    }

    @Test
    public void theOldPlayersVoiceButtonPlaysTheLessonChosen() throws Exception {
        com.google.gson.JsonObject db = ReflectionHelpers.getField(server, "db");
        // Gives the second lesson a voice URL in the server's db before the old player loads the
        // course.
        db.getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray("catalog").get(1).getAsJsonObject()
                .addProperty("audio_url", server.baseUrl() + "media/v2.mp3");      // the first lesson has no voice version
        ReflectionHelpers.setStaticField(com.tellavex.electronicworkshop.db.LessonDbManager.class, "instance", null);
        LessonPlayActivity screen = Robolectric.buildActivity(LessonPlayActivity.class, new Intent().putExtra("cid", "c1")).setup().get();
        idle(2);
        // Chooses a lesson with lesson_s and then presses voice; the video player view must then
        // report that it is playing.
        screen.findViewById(R.id.lesson_s).performClick();
        screen.findViewById(R.id.iv_voice).performClick();
        assertTrue(((com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer) screen.findViewById(R.id.videoplay)).getIsPlaying());
    }

    /** A pull-down with an expired app token: the new token's "newactoken" reload shows the first page again. */
    @Test
    public void aCategoryListPulledDownWithAnExpiredTokenKeepsItsCourses() throws Exception {
        NewLessonListActivity screen = Robolectric.buildActivity(NewLessonListActivity.class).setup().get();
        idle(2);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The pull goes out with an expired token; the helper checks that the token was renewed,
        // and the assertion checks that the rows were loaded again.
        pullWithExpiredToken(page(screen));
        assertEquals("|运放电路设计|高速ADC系统设计（付费）", rows(courseList(page(screen))));
    }

    @Test
    public void aTiCategoryListPulledDownWithAnExpiredTokenKeepsItsCourses() throws Exception {
        NewTIListActivity screen = Robolectric.buildActivity(NewTIListActivity.class).setup().get();
        idle(2);
        pullWithExpiredToken(page(screen));
        assertEquals("|MCU 低功耗设计", rows(courseList(page(screen))));
    }

    @Test
    public void aLabelListPulledDownWithAnExpiredTokenKeepsItsCourses() throws Exception {
        NewLessonCourseListActivity screen = Robolectric.buildActivity(NewLessonCourseListActivity.class,
                new Intent().putExtra("classId", "2")).setup().get();
        idle(2);
        pullWithExpiredToken(page(screen));
        assertEquals("|运放电路设计|高速ADC系统设计（付费）|MCU 低功耗设计", rows(courseList(page(screen))));
    }

    /** A pull-down that the server refuses with a status of its own: the list shows the error, whose tap loads it again. */
    @Test
    public void aTiCategoryListTheServerRefusesOffersARetry() throws Exception {
        NewTIListActivity screen = Robolectric.buildActivity(NewTIListActivity.class).setup().get();
        idle(2);
        // Returns the rows shown after the error is tapped, which must equal the real backend's
        // first page.
        assertEquals("|MCU 低功耗设计", pullRefusedThenRetry(page(screen)));
    }

    @Test
    public void aCategoryAndALabelListTheServerRefusesOfferARetry() throws Exception {
        NewLessonListActivity categories = Robolectric.buildActivity(NewLessonListActivity.class).setup().get();
        idle(2);
        ((ViewPager) categories.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        assertEquals("|运放电路设计|高速ADC系统设计（付费）", pullRefusedThenRetry(page(categories)));
        NewLessonCourseListActivity labels = Robolectric.buildActivity(NewLessonCourseListActivity.class,
                new Intent().putExtra("classId", "2")).setup().get();
        idle(2);
        assertEquals("|运放电路设计|高速ADC系统设计（付费）|MCU 低功耗设计", pullRefusedThenRetry(page(labels)));
    }

    /** A pull-down answered with no data at all ("[]", as for a list emptied meanwhile): the overlay goes, uncovering the rows. */
    @Test
    public void aCategoryAndALabelListPulledToNoDataHideTheirLoadingView() throws Exception {
        NewLessonListActivity categories = Robolectric.buildActivity(NewLessonListActivity.class).setup().get();
        idle(2);
        ((ViewPager) categories.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // An empty data array must hide the errshow overlay instead of leaving it over the rows.
        assertEquals(View.GONE, pullWhileTheServerAnswers(page(categories), "{\"status\":1,\"info\":\"\",\"data\":[]}").getVisibility());
        NewLessonCourseListActivity labels = Robolectric.buildActivity(NewLessonCourseListActivity.class,
                new Intent().putExtra("classId", "2")).setup().get();
        idle(2);
        assertEquals(View.GONE, pullWhileTheServerAnswers(page(labels), "{\"status\":1,\"info\":\"\",\"data\":[]}").getVisibility());
    }

    /** The user pulls a category list and leaves it before the server's refusal comes back: the late reply is dropped. */
    @Test
    public void leavingAPulledCategoryListBeforeItsReplyComesIsQuiet() throws Exception {
        ActivityController<NewLessonListActivity> screen = Robolectric.buildActivity(NewLessonListActivity.class).setup();
        idle(2);
        ((ViewPager) screen.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Fragment page = page(screen.get());
        // The screen is destroyed between the pull and the reply; the test passes if handling the
        // late refusal throws nothing, and the fragment is then detached.
        pullWhileTheServerAnswers(page, "{\"status\":0,\"info\":\"服务器繁忙\",\"data\":\"\"}", () -> screen.pause().stop().destroy());
        assertEquals(null, page.getContext());
    }

    @Test
    public void leavingAPulledLabelOrTiListBeforeItsReplyComesIsQuiet() throws Exception {
        ActivityController<NewLessonCourseListActivity> labels = Robolectric.buildActivity(NewLessonCourseListActivity.class,
                new Intent().putExtra("classId", "2")).setup();
        ActivityController<NewTIListActivity> ti = Robolectric.buildActivity(NewTIListActivity.class).setup();
        idle(2);
        // The same late-reply case for the label screen and then the TI screen, each destroyed
        // before its reply is handled.
        pullWhileTheServerAnswers(page(labels.get()), "{\"status\":0,\"info\":\"服务器繁忙\",\"data\":\"\"}", () -> labels.pause().stop().destroy());
        pullWhileTheServerAnswers(page(ti.get()), "{\"status\":0,\"info\":\"服务器繁忙\",\"data\":\"\"}", () -> ti.pause().stop().destroy());
    }

    /** A category with no courses yet, opened and then given one: a pull shows it. */
    @Test
    public void aCategoryListOpenedEmptyCanBePulledAgain() throws Exception {
        java.util.List<com.google.gson.JsonObject> embedded = new java.util.ArrayList<>();
        // Finds the courses of category 3 in the server's db.
        for (com.google.gson.JsonElement c : ((com.google.gson.JsonObject) ReflectionHelpers.getField(server, "db")).getAsJsonArray("courses")) {
            if ("3".equals(c.getAsJsonObject().get("category_id").getAsString())) embedded.add(c.getAsJsonObject());
        }
        // Moves them to category 0 so the tab opens empty, then moves them back before the pull,
        // so only the pull can show them.
        for (com.google.gson.JsonObject c : embedded) c.addProperty("category_id", "0");
        NewLessonListActivity screen = Robolectric.buildActivity(NewLessonListActivity.class).setup().get();
        idle(2);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        for (com.google.gson.JsonObject c : embedded) c.addProperty("category_id", "3");
        PullToRefreshListView list = page(screen).getView().findViewById(R.id.listview_c1);
        list.setRefreshing();
        idle(1);
        assertFalse(list.isRefreshing());
        assertEquals("|MCU 低功耗设计", rows(list.getRefreshableView()));
    }

    /** A lesson opened on mobile data waits; once the device is on Wi-Fi, with the dropped mobile network still listed first, it plays. */
    @Test
    public void aLessonOpenedOnMobileDataPlaysWhenTheDeviceMovesToWifi() throws Exception {
        // With the device on mobile data, the page shows the onlineType view instead of playing.
        LearningJobsTest.onMobile();
        HotLessonPlayActivity screen = course("c1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.onlineType).getVisibility());
        // A disconnected mobile network, with its type name set by reflection, is added next to
        // Wi-Fi, so the page must pick the connected network and not simply the first one listed.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        AppTestSupport.onWifi();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .addNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_MOBILE), mobile);
        // The connectivity broadcast is what makes the page check the network again.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        assertEquals(server.baseUrl() + "media/v1.mp4", source(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.onlineType).getVisibility());
    }

    /** Pulls the list down while the server answers "busy" (status 0), then taps the error shown once it answers again; the rows then shown. */
    private static String pullRefusedThenRetry(Fragment page) throws Exception {
        // The pull is refused with status 0, so the overlay shows the retry string.
        View error = pullWhileTheServerAnswers(page, "{\"status\":0,\"info\":\"服务器繁忙\",\"data\":\"\"}");
        assertEquals("|" + RuntimeEnvironment.getApplication().getString(R.string.network_err_please_try_again), texts(error));
        // By the time of the click, the throwaway server is stopped and the base-URL switch is
        // off, so the retry goes to the real backend.
        error.performClick();
        idle(1);
        assertEquals(View.GONE, error.getVisibility());
        return rows(courseList(page));
    }

    /** Pulls the list down while a server of its own gives the reply; the list's loading/error overlay then. */
    private static View pullWhileTheServerAnswers(Fragment page, String json) throws Exception {
        // Same as the three-argument form, with nothing done between the pull and the reply.
        return pullWhileTheServerAnswers(page, json, () -> { });
    }

    /** The same, with what the user does after the pull and before the reply is handled. */
    private static View pullWhileTheServerAnswers(Fragment page, String json, Runnable beforeTheReply) throws Exception {
        // A throwaway server on a free loopback port answers every path with the given JSON.
        com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", x -> {
            byte[] reply = json.getBytes("UTF-8");
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        other.start();
        Context app = RuntimeEnvironment.getApplication();
        try {
            // While the switch is on, the app's requests go to the throwaway server; the finally
            // block turns it off.
            com.tellavex.electronicworkshop.CacheUtil.putBoolean(app, com.tellavex.electronicworkshop.IntentFlag.CHANGE_BASE_URL, true);
            com.tellavex.electronicworkshop.CacheUtil.putString(app, com.tellavex.electronicworkshop.IntentFlag.NEW_BASE_URL, "http://127.0.0.1:" + other.getAddress().getPort() + "/");
            View error = page.getView().findViewById(R.id.errshow);
            ((PullToRefreshListView) page.getView().findViewById(R.id.listview_c1)).setRefreshing();
            // Runs between the pull and the idle, so the user's action happens before the reply is
            // handled.
            beforeTheReply.run();
            // The reply is handled while the switch is still on, inside the try.
            idle(1);
            return error;
        } finally {
            // Restoring the switch in finally keeps a failing test from sending later requests to
            // a stopped server.
            com.tellavex.electronicworkshop.CacheUtil.putBoolean(app, com.tellavex.electronicworkshop.IntentFlag.CHANGE_BASE_URL, false);
            other.stop(0);
        }
    }

    private static void pullWithExpiredToken(Fragment page) throws InterruptedException {
        // Stores an expired token before the pull; after it the cached token must differ, which
        // shows a new one was fetched.
        com.tellavex.electronicworkshop.CacheUtil.putString(RuntimeEnvironment.getApplication(), "access_token", "expired");
        ((PullToRefreshListView) page.getView().findViewById(R.id.listview_c1)).setRefreshing();
        idle(2);
        assertFalse("expired".equals(com.tellavex.electronicworkshop.CacheUtil.getString(RuntimeEnvironment.getApplication(), "access_token", "")));
    }

    /** The cids of the user's collected courses, as the server now holds them. */
    static String myCourses() throws Exception {
        // Asks for the first page from time 0 and collects the cid of each learn_course row,
        // giving for example ["c1"] when only c1 is collected.
        org.json.JSONArray rows = AppTestSupport.post(Constants.URL121_LEARN_CID, "next_page=0&init_time=0").getJSONObject("data").getJSONArray("learn_course");
        org.json.JSONArray cids = new org.json.JSONArray();
        for (int i = 0; i < rows.length(); i++) cids.put(rows.getJSONObject(i).getString("cid"));
        return cids.toString();
    }

    /** What the course page's player was last given to play. */
    static String source(HotLessonPlayActivity screen) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mAliyunVodPlayer"), "mSource");
    }

    /** The adapter of a column page's tab list. */
    static RecyclerView.Adapter tab(Activity screen, int list) {
        return ((PullRecyclerView) screen.findViewById(list)).getAdapter();
    }


    /** Opens the course page of a course as a list row does, with the TV-search service the page binds. */
    static HotLessonPlayActivity course(String cid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The page binds ClingUpnpService with the action ele_dlna; registering a real onBind
        // result for that intent lets the bind succeed under Robolectric.
        Intent bind = new Intent(app, ClingUpnpService.class).setAction("ele_dlna");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ClingUpnpService.class),
                Robolectric.setupService(ClingUpnpService.class).onBind(bind));
        HotLessonPlayActivity screen = Robolectric.buildActivity(HotLessonPlayActivity.class,
                new Intent(app, HotLessonPlayActivity.class).putExtra("cid", cid)).setup().get();
        // Gives the page time to load the course and start its player before it is returned.
        idle(3);
        return screen;
    }

    /** The fragment of the current page of a screen's view_pager. */
    static Fragment page(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Handles both pager adapter kinds by checking the class and casting, then asks getItem
        // for the current position.
        return pager.getAdapter() instanceof android.support.v4.app.FragmentPagerAdapter
                ? ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                : ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The list of a course-list fragment (LessonCategory/Lable/TICategory share the layout). */
    static ListView courseList(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listview_c1)).getRefreshableView();
    }

    /** The course names in a list's rows, each after a '|' (header rows left out). */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Counts from the header count and stops before the footers; for example, with 1 header, 2
        // courses and 1 footer the count is 4 and rows 1 and 2 are read. Each row view is built
        // anew with no convert view.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append('|').append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_special_title)).getText());
        }
        return out.toString();
    }

    /** Taps the row of the named course and returns the screen it starts. */
    static Intent open(Activity screen, ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // contentEquals compares the CharSequence from getText without turning it into a
            // String.
            if (name.contentEquals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_special_title)).getText())) {
                // Clicks the adapter position, headers included, which is the same index the loop
                // counts in.
                shadowOf(list).performItemClick(i);
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // The message lists the rows that were present, so a missing course shows what the list
        // held instead.
        throw new AssertionError("no row " + name + " in" + rows(list));
    }
}
