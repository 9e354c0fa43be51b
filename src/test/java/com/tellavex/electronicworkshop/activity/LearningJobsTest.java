/*
 * Tests drive the app's learning, download, offline playback and course-material screens under
 * Robolectric, against a local BackendServer that setUp starts fresh for each test and tearDown
 * stops. Most tests log in, open a screen, tap its views, and then check the rows shown, the
 * activities or services the screen started, the DbManager records, and the files on the emulated
 * external storage. The static helpers build on one another: learning opens the learning screen,
 * pull switches to one of its three tabs, and list and row reach that tab's adapter and a bound
 * row. Other helpers change connectivity, poll for a started service and track broadcast
 * receivers, so a test can go offline or close a second screen partway through.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** My learning (stats, recent, my courses and videos), downloads and offline play, materials. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * Created per test in setUp and stopped in tearDown. Tests read media and PDF files from its
     * baseUrl, and one test edits its private "db" JSON through reflection before logging in.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started first, so that every later step in the test, including login and posts, talks to
        // a backend with fresh data.
        server = AppTestSupport.startServer();
        AppTestSupport.appToken();
        // Storage permissions are granted up front because the download, PDF and material tests
        // read and write files under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // each test has storage of its own, where a device keeps one: the app's download folder follows it
        BaseActivity.new_download_path = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/";
    }

    @After
    public void tearDown() {
        // The server and the database connections are released here so that the next test begins
        // with a new backend and without connections left open on the DbManager instance.
        server.stop();
        DbManager.getInstance(RuntimeEnvironment.getApplication()).closeDbConnections();
    }

    @Test
    public void seeLearningStats() throws Exception {
        AppTestSupport.login();
        // With a user logged in, the text gathered from the learning screen's whole view tree must
        // end with the two statistic counts, 2 and 1, each followed by its unit label.
        assertTrue(texts(learning().getWindow().getDecorView()).endsWith("|2|门|1|场"));
    }

    @Test
    public void theLearningTabsAskToLogInThenShowTheUsersRows() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Window focus is given to the activity, as a device would give it, before the bottom-bar
        // tab is tapped.
        main.windowFocusChanged(true);
        MainActivity screen = main.get();
        screen.findViewById(R.id.bottombar_lesson).performClick();
        idle(2);
        // While logged out, every one of the three tabs shows a login prompt.
        // getNextStartedActivity removes the intent it returns, so each pass of the loop checks
        // only the start caused by its own tap.
        for (int page = 0; page < 3; page++) {
            View prompt = pull(screen, page).findViewById(R.id.tv_learning_login);
            prompt.performClick();
            assertEquals(LoginNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // logged in (the middle page keeps all three pages' views), each page shows the user's rows and no prompt
        pull(screen, 1);
        AppTestSupport.login();
        idle(2);
        ViewPager pager = screen.findViewById(R.id.main_viewpager);
        for (int page = 0; page < 3; page++) {
            // Each page's fragment view is read through the adapter without switching pages. The
            // first row of pages 0 and 1 (recent and my courses) is the course, and the first row
            // of page 2 (my videos) is the lesson.
            PullRecyclerView rows = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recy237);
            assertNull(rows.findViewById(R.id.tv_learning_login));
            assertTrue(CourseJobSupport.shown(CourseJobSupport.bind(screen, rows.getAdapter(), 0)).contains(page < 2 ? "|开关电源入门|" : "|第2节 电感选型|"));
        }
    }

    @Test
    public void seeAndPruneRecentlyLearnedCourses() throws Exception {
        AppTestSupport.login();
        MyLearnCopyActivity screen = learning();
        // The recent tab's first row shows course name, teacher, duration with lesson count, and
        // lessons watched. The assertion on the next line says the tab has two rows.
        assertEquals("|开关电源入门|李老师  45:00 / 共3课|已看3课", CourseJobSupport.shown(row(screen, 0, 0)));
        assertEquals(2, list(screen, 0).getItemCount());
        // Edit, select all and delete must be tapped in this order, because the select-all and
        // delete controls act on the edit mode that the first tap turns on.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_selectall).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        idle(1.5);
        // The delete is checked on the server side: a fresh page-0 query to the recent-learning
        // URL must answer is_my_learn as "1".
        assertEquals("1", AppTestSupport.post(Constants.URL213_LATELY_LEARNING, "next_page=0&init_time=0")
                .getJSONObject("data").getString("is_my_learn"));
    }

    /** A recently learned course the server sends without its update text is listed as the others. */
    @Test
    public void aRecentCourseWithoutUpdateTextIsListed() throws Exception {
        // The field is removed from the server's first course before login, so the list the app
        // fetches already lacks it.
        com.google.gson.JsonObject db = ReflectionHelpers.getField(server, "db");
        db.getAsJsonArray("courses").get(0).getAsJsonObject().remove("update_text");
        AppTestSupport.login();
        // The row text is identical to that in seeAndPruneRecentlyLearnedCourses, so the missing
        // field changes nothing shown.
        assertEquals("|开关电源入门|李老师  45:00 / 共3课|已看3课", CourseJobSupport.shown(row(learning(), 0, 0)));
    }

    @Test
    public void downloadACollectedCourseOnWifiPlayItOfflineAndDeleteIt() throws Exception {
        // the learning screen is opened before the log-in and stays open; the course is deleted there
        MyLearnCopyActivity screen = learning();
        AppTestSupport.login();
        // Row 0 of the my-courses tab, before any download, shows the cache prompt and the
        // course's total size.
        View course = row(screen, 1, 0);
        assertEquals("|开关电源入门|李老师 45:00 / 共3课|点击缓存|150.00MB", CourseJobSupport.shown(course));
        // No confirmation dialog comes up here, unlike on a mobile network in the next test: the
        // course record and its three lesson records are written at once.
        course.findViewById(R.id.iv_download_button).performClick();
        DbManager db = DbManager.getInstance(screen);
        assertEquals("开关电源入门", db.selectCidDownload("1001", "c1").getName());
        assertEquals(3, db.selectVidDownloads("1001", "c1").size());
        // The course list starts the service on a timer, so the test polls for up to 3 seconds.
        // The intent carries the list of DownList items to fetch, and the first item is course c1.
        Intent service = startedService(3);
        assertEquals(DownloadNewService.class.getName(), service.getComponent().getClassName());
        assertEquals("c1", ((DownList) ((java.util.List<?>) service.getSerializableExtra("downList")).get(0)).getCid());
        // the host runs the service the app started: the lessons download one after the other to completion
        Robolectric.buildService(DownloadNewService.class, service).create().startCommand(0, 1);
        // until is used here to wait for the completion flag that the running service sets on the
        // course record.
        assertTrue(AppTestSupport.until(() -> Boolean.TRUE.equals(db.selectCidDownload("1001", "c1").getDownload_complete())));

        // The device goes offline and the registered receivers are snapshotted. A second learning
        // screen is opened, and the receivers that appear after it opened are taken as its own, so
        // that close can unregister them later.
        offline();
        java.util.List<ShadowApplication.Wrapper> known = receivers();
        org.robolectric.android.controller.ActivityController<MyLearnCopyActivity> offlineScreen =
                Robolectric.buildActivity(MyLearnCopyActivity.class).setup();
        idle(2);
        java.util.List<ShadowApplication.Wrapper> itsReceivers = receivers();
        itsReceivers.removeAll(known);
        MyLearnCopyActivity offlineList = offlineScreen.get();
        // Offline, the same course row now shows the downloaded label in place of the cache
        // prompt, together with the same size.
        assertEquals("|开关电源入门|李老师 45:00 / 共3课|已下载|150.00MB", CourseJobSupport.shown(row(offlineList, 1, 0)));
        row(offlineList, 1, 0).findViewById(R.id.layout_learn_c).performClick();
        // The course tap starts ShowVideoIdActivity, and the test builds it from the intent that
        // was started, as the system would.
        ShowVideoIdActivity list = Robolectric.buildActivity(ShowVideoIdActivity.class, shadowOf(offlineList).getNextStartedActivity()).setup().get();
        lessons(list).getChildAt(0).findViewById(R.id.layout_learn_vv).performClick();
        // The first lesson of a complete download opens HorPlay2Activity, and the intent's "path"
        // extra is the lesson file on disk.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HorPlay2Activity.class.getName(), play.getComponent().getClassName());
        File lesson = new File(play.getStringExtra("path"));
        byte[] video;
        // The original bytes are fetched straight from the server, to compare them with the file
        // on disk.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "media/v1.mp4").openStream()) {
            video = in.readAllBytes();
        }
        org.robolectric.android.controller.ActivityController<HorPlay2Activity> player =
                Robolectric.buildActivity(HorPlay2Activity.class, play).setup();
        // While the player is open the file on disk holds the plain video. Once the player is
        // paused, stopped and destroyed, the file again has its first 100 bytes scrambled, as the
        // service stores it.
        assertArrayEquals(video, Files.readAllBytes(lesson.toPath()));
        player.pause().stop().destroy();
        assertArrayEquals(scrambled(video), Files.readAllBytes(lesson.toPath()));

        // closed, so the delete below is the work of the screen opened before the log-in alone
        close(offlineScreen, itsReceivers);

        // These views belong to the screen opened before login. The delete removes the course
        // record, all of its lesson records, and the course's folder along with the lesson file in
        // it.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_selectall).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        idle(1);
        assertNull(db.selectCidDownload("1001", "c1"));
        assertEquals(0, db.selectVidDownloads("1001", "c1").size());
        assertFalse(lesson.getParentFile().exists());
        // the list of downloaded courses is empty now: it shows the no-network panel
        assertEquals(View.VISIBLE, ((View) pull(learning(), 1).getParent()).findViewById(R.id.layout_nowifi).getVisibility());
    }

    @Test
    public void onAMobileNetworkACourseDownloadWaitsForConfirmation() throws Exception {
        AppTestSupport.login();
        MyLearnCopyActivity screen = learning();
        // Switched to mobile only after the list has loaded, so that it is the download tap below
        // that meets the mobile network.
        onMobile();
        row(screen, 1, 0).findViewById(R.id.iv_download_button).performClick();
        // The dialog is shown and no course record exists yet: nothing is written before the user
        // confirms.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertNull(DbManager.getInstance(screen).selectCidDownload("1001", "c1"));
        // The positive button confirms. After that the course record appears and the download
        // service is started, as in the Wi-Fi case.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.2);
        assertEquals("开关电源入门", DbManager.getInstance(screen).selectCidDownload("1001", "c1").getName());
        assertEquals(DownloadNewService.class.getName(), startedService(3).getComponent().getClassName());
    }

    @Test
    public void downloadACollectedVideo() throws Exception {
        AppTestSupport.login();
        MyLearnCopyActivity screen = learning();
        // Row 0 of the my-videos tab shows the duration, title, download prompt and size of the
        // collected video.
        View video = row(screen, 2, 0);
        assertEquals("|15:00|第2节 电感选型|点击下载|48.00MB", CourseJobSupport.shown(video));
        video.findViewById(R.id.iv_download).performClick();
        DbManager db = DbManager.getInstance(screen);
        assertEquals("第2节 电感选型", db.selectVidDownload("1001", "v2").getName());
        Intent service = startedService(3);
        // The service's DownList item carries the video id v2, where the course download above
        // carried a cid.
        assertEquals("v2", ((DownList) ((java.util.List<?>) service.getSerializableExtra("downList")).get(0)).getVid());
        Robolectric.buildService(DownloadNewService.class, service).create().startCommand(0, 1);
        assertTrue(AppTestSupport.until(() -> Boolean.TRUE.equals(db.selectVidDownload("1001", "v2").getDownload_complete())));
        // The finished file is named after the lesson title and sits directly in the
        // new_download_path folder set in setUp. Its length, 4096, is the size of the file the
        // server sends.
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "Download/newele/第2节 电感选型.mp4").length());
    }

    @Test
    public void aVideoMarkedNotDownloadableCannotBeDownloaded() throws Exception {
        AppTestSupport.login();
        // Collecting v5 makes it the second row (index 1) of the my-videos tab, after v2.
        AppTestSupport.post(Constants.URL101_USER_COLLECT, "type=4&vid=v5");
        MyLearnCopyActivity screen = learning();
        View video = row(screen, 2, 1);
        // The shown text is also passed as the failure message, so a failing run prints what the
        // row displayed.
        assertTrue(CourseJobSupport.shown(video), CourseJobSupport.shown(video).contains("|无法下载"));
        video.findViewById(R.id.iv_download).performClick();
        idle(0.5);
        // The tap writes no video record and starts no service.
        assertNull(DbManager.getInstance(screen).selectVidDownload("1001", "v5"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aLessonDownloadedInPartIsLearnedOnline() throws Exception {
        AppTestSupport.login();
        // A lesson record for v2 in course c1, marked not complete, is inserted before the
        // learning screen opens.
        DbManager.getInstance(RuntimeEnvironment.getApplication())
                .insertVidInnerDownload("c1", "1001", "v2", "第2节 电感选型", false, "15:00", "", "1", "300", "", false, 1, 100L, "0");
        // A 100-byte partial file is placed where that lesson's download goes: the course name
        // folder under new_download_path.
        File part = new File(BaseActivity.new_download_path + "开关电源入门/第2节 电感选型.mp4");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[100]);

        MyLearnCopyActivity learning = learning();
        row(learning, 1, 0).findViewById(R.id.layout_learn_c).performClick();
        ShowVideoIdActivity list = Robolectric.buildActivity(ShowVideoIdActivity.class, shadowOf(learning).getNextStartedActivity()).setup().get();
        // Row index 1 of the course's lesson list is v2, the lesson that is only partly
        // downloaded.
        lessons(list).getChildAt(1).findViewById(R.id.layout_learn_vv).performClick();
        Intent notComplete = shadowOf(list).getNextStartedActivity();
        // An incomplete lesson opens VidNoComActivity rather than the offline player.
        assertEquals(VidNoComActivity.class.getName(), notComplete.getComponent().getClassName());
        VidNoComActivity prompt = Robolectric.buildActivity(VidNoComActivity.class, notComplete).setup().get();
        prompt.findViewById(R.id.tv_online_learn).performClick();
        Intent online = shadowOf(prompt).getNextStartedActivity();
        // Choosing online learning opens the streaming player with the lesson's vid, without using
        // the partial file.
        assertEquals(HotLessonPlayActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("v2", online.getStringExtra("vid"));
    }

    @Test
    public void manageDownloadedPdfsOpenThemTheirCourseOrDeleteThem() throws Exception {
        AppTestSupport.login();
        // Only the first material has a real file. The second record's path has an extra "x", so
        // nothing exists at that path.
        File pdf = new File(Environment.getExternalStorageDirectory(), "download/pdf/课件.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.1".getBytes("US-ASCII"));
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        // The two records differ by cid (c1 and c3) and by is_buy ("0" and "1").
        db.insertZiliaoDownload(material("课件", pdf.getPath(), "c1", "0"));
        db.insertZiliaoDownload(material("讲义", pdf.getPath() + "x", "c3", "1"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onWindowFocusChanged(true);
        main.findViewById(R.id.bottombar_me).performClick();
        idle(0.5);
        main.findViewById(R.id.tv_me_download).performClick();
        ZiliaoNewActivity screen = Robolectric.buildActivity(ZiliaoNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(0.5);
        ListView list = screen.findViewById(R.id.lv_ziliao);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 0 (c1, is_buy "0") opens HotLessonPlayActivity. Tapping row 1 (c3, is_buy
        // "1") opens PayPlayActivity.
        shadowOf(list).performItemClick(0);
        assertEquals(HotLessonPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals(PayPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is bound fresh through getView, and its view-PDF control opens PDFActivity with
        // the local file path.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_look_pdf).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getPath(), open.getStringExtra("filePath"));

        // A long press on row 0 shows a popup, and its delete entry drops the row from the list
        // and from the database and removes the file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.selectZiLiaoDownload("1001").size());
        assertFalse(pdf.exists());
    }

    @Test
    public void getMeetingMaterials() throws Exception {
        AppTestSupport.login();
        // The "type" extra "1" opens the meetings list;
        // noDownloadedMaterialsTheEmptyRowOpensNothing opens the screen with "0".
        ZiliaoNewActivity screen = Robolectric.buildActivity(ZiliaoNewActivity.class, new Intent().putExtra("type", "1")).setup().get();
        idle(1.5);
        ListView meetings = ((PullToRefreshListView) screen.findViewById(R.id.lv_yuyue)).getRefreshableView();
        // The meeting title is read from adapter position 1. Tapping that same position starts the
        // detail screen for meeting m1.
        assertEquals("2026 电源技术研讨会", ((TextView) meetings.getAdapter().getView(1, null, meetings).findViewById(R.id.tv_ziliao_name)).getText().toString());
        shadowOf(meetings).performItemClick(1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("m1", detail.getStringExtra("meeting_id"));

        // The detail screen loads the meeting's files. Tapping the first file opens PDFActivity
        // with the file's server URL rather than a local path.
        ZiliaoOfflineDetailActivity materials = Robolectric.buildActivity(ZiliaoOfflineDetailActivity.class, detail).setup().get();
        idle(1.5);
        ListView files = materials.findViewById(R.id.lv_ziliao);
        assertEquals("研讨会讲义.pdf", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.tv_ziliao_title)).getText().toString());
        shadowOf(files).performItemClick(0);
        Intent pdf = shadowOf(materials).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/m1.pdf", pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void openAPdfLinkDownloadsItIntoThePdfFolderAndShowsIt() throws Exception {
        AppTestSupport.login();
        String url = server.baseUrl() + "files/m1.pdf";
        // Opening a PDF by URL alone makes the screen store a material record whose local path is
        // in the external download/pdf folder.
        PDFActivity screen = Robolectric.buildActivity(PDFActivity.class,
                new Intent().putExtra("pdf_from", "banner").putExtra("pdf_url", url)).setup().get();
        ZiLiaoDownload record = DbManager.getInstance(screen).selectZLDownload("1001", url);
        File target = new File(record.getLocalurl());
        // Both sides are compared as canonical paths, so the check does not depend on how each
        // path string is spelled.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "download/pdf").getCanonicalPath(), target.getParentFile().getCanonicalPath());
        // The screen queues a DownloadManager request from the URL to that same local path.
        DownloadManager.Request request = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());

        // The test writes the file itself in place of the download, with two page objects, and
        // then sends the completion broadcast.
        Files.write(target.toPath(), "%PDF-1.1\n<</Type /Page>>\n<</Type /Page>>\n".getBytes("US-ASCII"));
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(0.2);
        // After the broadcast the title bar reads page 1 of 2, matching the two pages written.
        assertEquals("第1页/共2页", ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString());
    }

    /**
     * Builds a material record for user 1001 tied to a course: "from" is "cid", and "idfrom" is
     * the course id. The time is the current time in milliseconds, and the download URL is empty
     * because the file is already local.
     */
    static ZiLiaoDownload material(String title, String path, String cid, String isBuy) {
        ZiLiaoDownload z = new ZiLiaoDownload();
        z.setUid("1001");
        z.setTitle(title);
        z.setTime("" + System.currentTimeMillis());
        z.setLocalurl(path);
        z.setInfo("类型：PDF");
        z.setFrom("cid");
        z.setIdfrom(cid);
        z.setDownloadurl("");
        z.setIs_buy(isBuy);
        return z;
    }

    /** The lessons of a downloaded course, laid out as the screen shows them. */
    static RecyclerView lessons(ShowVideoIdActivity list) {
        // The RecyclerView has no child views until it is measured and laid out. The 1000 by 3000
        // layout gives room for the rows that tests reach with getChildAt.
        RecyclerView lessons = list.findViewById(R.id.recyclerView);
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1000, 3000);
        return lessons;
    }

    /** A video as the download service stores it: its first 100 bytes XOR-ed with their offset. */
    static byte[] scrambled(byte[] video) {
        // The copy leaves the input unchanged. Offsets 0 to 99 are XOR-ed with their index, so a
        // byte 0x10 at offset 3 becomes 0x13, and offset 0 is left as it is. The input must be at
        // least 100 bytes long.
        byte[] out = video.clone();
        for (int i = 0; i < 100; i++) out[i] = (byte) (out[i] ^ i);
        return out;
    }

    /** The service the app started within the given seconds (the course list starts it on a timer). */
    static Intent startedService(double seconds) throws InterruptedException {
        // Polls seconds times 10, pausing 100 ms each time: 3 seconds gives 30 polls. Between
        // polls it calls idle with zero so that scheduled work can start the service.
        for (int i = 0; i < seconds * 10; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) return started;
            idle(0);
            Thread.sleep(100);
        }
        throw new AssertionError("no service started");
    }

    /** The device is on a mobile network, as the app's network checks read it. */
    static void onMobile() {
        // Any earlier networks are cleared, so the mobile one is the only network left and the
        // active one.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection, so that getTypeName reports "MOBILE" as well as
        // getType reporting TYPE_MOBILE.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        cm.clearAllNetworks();
        cm.addNetwork(ShadowNetwork.newInstance(2), mobile);
        cm.setActiveNetworkInfo(mobile);
    }

    /** The device has no network. */
    static void offline() {
        // With no networks and a null active network info, the app's connectivity checks find
        // nothing connected.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
    }

    /** The receivers registered now. */
    static java.util.List<ShadowApplication.Wrapper> receivers() {
        // A copy is returned so that the caller can removeAll on it, and later registrations do
        // not change the snapshot.
        return new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
    }

    /** Closes a screen; the host's part: Android drops the receivers it registered and left registered. */
    static void close(org.robolectric.android.controller.ActivityController<?> c, java.util.List<ShadowApplication.Wrapper> its) {
        // its must be the receivers the screen added, found by diffing two receivers() snapshots
        // as the offline test does. Only those still registered after destroy are unregistered.
        c.pause().stop().destroy();
        for (ShadowApplication.Wrapper w : receivers()) {
            if (its.contains(w)) RuntimeEnvironment.getApplication().unregisterReceiver(w.broadcastReceiver);
        }
    }

    /** The learning screen as the course page opens it (MyLearnCopyActivity hosts Learn237Fragment). */
    static MyLearnCopyActivity learning() throws InterruptedException {
        // The 2-second idle lets each tab's first load finish before the caller reads rows.
        MyLearnCopyActivity screen = Robolectric.buildActivity(MyLearnCopyActivity.class).setup().get();
        idle(2);
        return screen;
    }

    /** The list of a learning tab: 0 recent, 1 my courses, 2 my videos. */
    static PullRecyclerView pull(FragmentActivity screen, int page) throws InterruptedException {
        // The page is switched only when it is not current, which saves the 1.5-second wait. The
        // switch is not animated.
        ViewPager pager = screen.findViewById(R.id.main_viewpager);
        if (pager.getCurrentItem() != page) {
            pager.setCurrentItem(page, false);
            idle(1.5);
        }
        // The fragment is taken from the adapter for that position, and its recy237 view is
        // returned.
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.recy237);
    }

    static RecyclerView.Adapter list(MyLearnCopyActivity screen, int page) throws InterruptedException {
        return pull(screen, page).getAdapter();
    }

    /** Row i of a learning page, bound as the list binds it. */
    static View row(MyLearnCopyActivity screen, int page, int i) throws InterruptedException {
        // Binds row i of the tab's adapter through CourseJobSupport, which every row assertion
        // uses.
        return CourseJobSupport.bind(screen, list(screen, page), i);
    }

    @Test
    public void withEveryOldDownloadFinishedTheHeaderTapInEditModeSelectsNothing() throws Exception {
        // A finished download (4096 of 4096 bytes) is added to the lesson database, and storage
        // stats are registered for the data directory that the screen reports on.
        com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(RuntimeEnvironment.getApplication()).addDownload(server.baseUrl() + "media/v1.mp4",
                "1001", "第1节 降压电路", "开关电源入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        DownloadShowActivity screen = Robolectric.buildActivity(DownloadShowActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_nowdownload).getVisibility());
        // Edit mode is turned on, the in-progress header is tapped, and delete is pressed: the one
        // finished group still remains afterwards.
        screen.findViewById(R.id.titlebar_iv).performClick();
        screen.findViewById(R.id.layout_nowdownload).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, DbManager.getInstance(screen).selectDownloadCom("1001").size());
    }

    @Test
    public void noDownloadedMaterialsTheEmptyRowOpensNothing() throws Exception {
        AppTestSupport.login();
        ZiliaoNewActivity screen = Robolectric.buildActivity(ZiliaoNewActivity.class, new Intent().putExtra("type", "0")).setup().get();
        idle(0.5);
        ListView list = screen.findViewById(R.id.lv_ziliao);
        // With no materials the list still has one row, and that row neither opens a screen on a
        // tap nor shows a delete popup on a long press.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aVideoCollectedAfterAnEmptyVideoListDropsTheNoVideosHeader() throws Exception {
        // A user with no collected videos, so that the my-videos tab shows its find-lessons
        // header.
        AppTestSupport.login("student", "study2026");
        MyLearnCopyActivity screen = learning();
        assertTrue(pull(screen, 2).findViewById(R.id.tv_find_lesson) != null);
        // the user collects a video on its page, which tells the other screens
        AppTestSupport.post(Constants.URL101_USER_COLLECT, "type=4&vid=v2");
        screen.sendBroadcast(new Intent("collect_change"));
        idle(2);
        assertNull(pull(screen, 2).findViewById(R.id.tv_find_lesson));
        assertTrue(CourseJobSupport.shown(row(screen, 2, 0)).contains("|第2节 电感选型|"));
    }

    @Test
    public void aFirstLearnedCourseDropsTheNothingLearnedYetHeader() throws Exception {
        AppTestSupport.login("student", "study2026");
        org.robolectric.android.controller.ActivityController<MyLearnCopyActivity> c =
                Robolectric.buildActivity(MyLearnCopyActivity.class).setup();
        idle(2);
        MyLearnCopyActivity screen = c.get();
        assertTrue(pull(screen, 0).findViewById(R.id.tv_find_lesson) != null);
        // the user opens a course, then comes back to the learning screen
        c.pause().stop();
        AppTestSupport.post(Constants.URL36_COURSE_DETAILS, "cid=c1");
        c.restart().start().resume();
        idle(2);
        assertNull(pull(screen, 0).findViewById(R.id.tv_find_lesson));
        assertTrue(CourseJobSupport.shown(row(screen, 0, 0)).contains("|开关电源入门|"));
    }

    @Test
    public void leavingMyCoursesBeforeAPullIsAnswered() throws Exception {
        leaveWhilePulling(1);
    }

    /** On a learning page (0 recent, 1 courses, 2 videos) the user pulls the list down, then leaves before the reply comes. */
    static void leaveWhilePulling(int page) throws Exception {
        // Shared by the three leave-while-pulling tests. The refresh listener held in the list's
        // second child is called directly, as a pull would call it.
        AppTestSupport.login();
        org.robolectric.android.controller.ActivityController<MyLearnCopyActivity> c =
                Robolectric.buildActivity(MyLearnCopyActivity.class).setup();
        idle(2);
        PullRecyclerView list = pull(c.get(), page);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getChildAt(1), "mListener")).onRefresh();
        // The screen is destroyed before the reply comes. settle then lets the reply arrive, and
        // the test passes as long as nothing fails after the destroy.
        c.pause().stop().destroy();
        PointsJobsTest.settle();
    }

    @Test
    public void aFinishedGroupWhoseFolderIsGoneLeavesNoFileInItsPlace() throws Exception {
        // One finished group is added. The download folder is created, and mkdirs returning true
        // proves it did not exist before, but the group's own folder is not created.
        com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(RuntimeEnvironment.getApplication()).addDownload(server.baseUrl() + "media/v1.mp4",
                "1001", "第1节 降压电路", "开关电源入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        // the download folder is there, this group's folder not (its files were cleared away)
        BaseActivity.downloadDir = Environment.getExternalStorageDirectory().getPath() + "/download/ele/";
        assertTrue(new File(BaseActivity.downloadDir).mkdirs());
        DownloadShowActivity screen = Robolectric.buildActivity(DownloadShowActivity.class).setup().get();
        ListView groups = screen.findViewById(R.id.list_download);
        View row = groups.getAdapter().getView(0, null, groups);
        // The group's size text ends in "/0B", and no file is created under the group's name.
        assertTrue(((TextView) row.findViewById(R.id.tv_download_info)).getText().toString().endsWith("/0B"));
        assertFalse(new File(BaseActivity.downloadDir + "开关电源入门").exists());
    }

    @Test
    public void noRecentlyLearnedCoursesTheEmptyRowOffersNoDelete() throws Exception {
        // No user is logged in. The empty history shows one placeholder row, and a long press on
        // it shows no popup.
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Recently learned opened with nothing learned; a course learned meanwhile shows once the app's token is renewed. */
    @Test
    public void aTokenRenewalShowsACourseLearnedSinceTheRecentListOpened() throws Exception {
        AppTestSupport.login();
        // A language setting is cached before the history screen opens with nothing learned.
        com.tellavex.electronicworkshop.CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_history);
        // a course page opened meanwhile, then a token renewal, as a request refused for its token asks for
        CourseJobsTest.course("c1");
        // CourseJobsTest.course("c1") opens the course page, recording it as learned. The token
        // renewal that follows makes the open history list reload and show the course.
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        idle(2);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(CourseJobSupport.shown(list.getAdapter().getView(0, null, list)).startsWith("|开关电源入门|"));
    }

    /** A download group picked in edit mode, edit mode left and entered again: the same group picked again is deleted. */
    @Test
    public void aGroupPickedAgainAfterLeavingEditModeIsDeleted() throws Exception {
        // A group is picked, edit mode is left and entered again, and the group is picked once
        // more: delete then removes it. tall is called again after each re-entry so that the list
        // has a laid-out child to click.
        com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(RuntimeEnvironment.getApplication()).addDownload(server.baseUrl() + "media/v1.mp4",
                "1001", "第1节 降压电路", "开关电源入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        DownloadShowActivity screen = Robolectric.buildActivity(DownloadShowActivity.class).setup().get();
        ListView groups = screen.findViewById(R.id.list_download);
        screen.findViewById(R.id.titlebar_iv).performClick();
        PointsJobsTest.tall(screen);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        screen.findViewById(R.id.titlebar_iv).performClick();
        screen.findViewById(R.id.titlebar_iv).performClick();
        PointsJobsTest.tall(screen);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, DbManager.getInstance(screen).selectDownloadCom("1001").size());
    }

    /** My collected courses (one page here), pulled up past that page: the server answers empty data. */
    @Test
    public void pullingMyCollectedCoursesUpPastTheLastPageEndsThePull() throws Exception {
        com.sun.net.httpserver.HttpServer collects = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        collects.createContext("/", exchange -> {
            byte[] reply = (new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("next_page=0&")
                    ? "{\"status\":1,\"info\":\"\",\"data\":{\"next_page\":1,\"init_time\":55,\"list\":[{\"cid\":\"c1\",\"name\":\"开关电源入门\",\"addtime\":\"2026-05-01\"}]}}"
                    : "{\"status\":1,\"info\":\"\",\"data\":\"[]\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        collects.start();
        String saved = com.tellavex.electronicworkshop.ApiUrls.BASE_URL;
        // The app's base URL is pointed at the local server, and it is restored in finally even
        // when an assertion fails.
        com.tellavex.electronicworkshop.ApiUrls.BASE_URL = "http://127.0.0.1:" + collects.getAddress().getPort() + "/";
        try {
            MeCollectActivity screen = Robolectric.buildActivity(MeCollectActivity.class).setup().get();
            PointsJobsTest.settle();
            PullToRefreshListView list = screen.findViewById(R.id.list_collect);
            assertEquals("|开关电源入门|2026-05-01", PointsJobsTest.rows(list));
            long t = android.os.SystemClock.uptimeMillis();
            // An upward swipe from y 600 to y 100 pulls the list up from its end, which asks for
            // the next page.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 600, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, 350, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 50, 100, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
            // The pull is running until the empty reply comes back. The reply ends it and leaves
            // the one row unchanged.
            assertTrue(list.isRefreshing());
            PointsJobsTest.settle();
            assertFalse(list.isRefreshing());
            assertEquals("|开关电源入门|2026-05-01", PointsJobsTest.rows(list));
        } finally {
            com.tellavex.electronicworkshop.ApiUrls.BASE_URL = saved;
            collects.stop(0);
        }
    }

    @Test
    public void leavingMyCoursesBeforeADeleteIsAnswered() throws Exception {
        leaveWhileDeleting(1);
    }

    /** On a learning page (1 courses, 2 videos) the user deletes every row, then leaves before the server answers. */
    static void leaveWhileDeleting(int page) throws Exception {
        // Shared by the two leave-while-deleting tests. After edit mode and select all, the delete
        // broadcast carrying the page position is delivered straight to that page fragment's
        // receiver.
        AppTestSupport.login();
        org.robolectric.android.controller.ActivityController<MyLearnCopyActivity> c =
                Robolectric.buildActivity(MyLearnCopyActivity.class).setup();
        idle(2);
        MyLearnCopyActivity screen = c.get();
        pull(screen, page);
        screen.findViewById(R.id.tv_edit).performClick();
        idle(0.2);
        screen.findViewById(R.id.tv_selectall).performClick();
        idle(0.2);
        // the delete button's broadcast, as the page receives it; the page is left at once
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.main_viewpager)).getAdapter()).getItem(page);
        ((android.content.BroadcastReceiver) ReflectionHelpers.getField(f, "mBroadcastReceiver"))
                .onReceive(screen, new Intent(com.tellavex.electronicworkshop.IntentFlag.LEARN_DELETE).putExtra("position", page));
        // The screen is destroyed at once, and settle lets the delete reply arrive after it.
        c.pause().stop().destroy();
        PointsJobsTest.settle();
    }

    @Test
    public void leavingMyVideosBeforeAPullIsAnswered() throws Exception {
        leaveWhilePulling(2);
    }

    @Test
    public void leavingMyVideosBeforeADeleteIsAnswered() throws Exception {
        leaveWhileDeleting(2);
    }

    /** A course downloaded whole before a first lesson was added to it: its last lesson is on the device already. */
    @Test
    public void anUpdatedCourseWhoseLastLessonIsDownloadedStartsDownloading() throws Exception {
        AppTestSupport.login();
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        // A course record marked complete with two lessons, v2 and v3, both complete, is stored.
        // The server's c1 lists three lessons, as the course row in the offline test shows.
        db.insertCidDownload("c1", "1001", "开关电源入门", true, "2", "", "李老师", "2", "30:00", "104857600", "2", 104857600L, "0");
        db.insertVidInnerDownload("c1", "1001", "v2", "第2节 电感选型", true, "15:00", "", "1", "50331648", "", false, 0, 50331648L, "0");
        db.insertVidInnerDownload("c1", "1001", "v3", "第3节 环路补偿", true, "15:00", "", "1", "54525952", "", false, 1, 54525952L, "0");
        View course = row(learning(), 1, 0);
        // The row shows its update marker. Tapping download starts the service to fetch the lesson
        // that is missing.
        assertEquals(View.VISIBLE, course.findViewById(R.id.iv_have_update).getVisibility());
        course.findViewById(R.id.iv_download_button).performClick();
        assertEquals(DownloadNewService.class.getName(), startedService(3).getComponent().getClassName());
    }

    @Test
    public void leavingRecentlyLearnedBeforeAPullIsAnswered() throws Exception {
        leaveWhilePulling(0);
    }

    /** A download group finished after the offline cache opened: select all, then delete, removes it too. */
    @Test
    public void selectAllAndDeleteAlsoRemoveAGroupDownloadedAfterTheScreenOpened() throws Exception {
        // One group exists when the screen opens, and a second finishes after it opens. Pause and
        // resume make the screen load again, and select all then covers both groups.
        com.tellavex.electronicworkshop.db.LessonDbManager lessons = com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(RuntimeEnvironment.getApplication());
        lessons.addDownload(server.baseUrl() + "media/v1.mp4", "1001", "第1节 降压电路", "开关电源入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        org.robolectric.android.controller.ActivityController<DownloadShowActivity> c = Robolectric.buildActivity(DownloadShowActivity.class).setup();
        lessons.addDownload(server.baseUrl() + "media/v2.mp4", "1001", "第2节 电感选型", "电感入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        DownloadShowActivity screen = c.pause().resume().get();
        screen.findViewById(R.id.titlebar_iv).performClick();
        screen.findViewById(R.id.tv_selectall).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, DbManager.getInstance(screen).selectDownloadCom("1001").size());
    }

    /** A download group picked in edit mode and unpicked again: a delete then leaves it; picked once more, it is deleted. */
    @Test
    public void aGroupPickedAndUnpickedIsNotDeleted() throws Exception {
        // A group is picked and then picked again, which unpicks it, so delete leaves it in place.
        // A third pick selects it, and delete removes it.
        com.tellavex.electronicworkshop.db.LessonDbManager.getInstance(RuntimeEnvironment.getApplication()).addDownload(server.baseUrl() + "media/v1.mp4",
                "1001", "第1节 降压电路", "开关电源入门", "", 4096L, 4096L, "15:00", System.currentTimeMillis(), 99);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        DownloadShowActivity screen = Robolectric.buildActivity(DownloadShowActivity.class).setup().get();
        ListView groups = screen.findViewById(R.id.list_download);
        screen.findViewById(R.id.titlebar_iv).performClick();
        PointsJobsTest.tall(screen);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, DbManager.getInstance(screen).selectDownloadCom("1001").size());
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, DbManager.getInstance(screen).selectDownloadCom("1001").size());
    }
}
