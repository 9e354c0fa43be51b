package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live rooms: entering one (and its gates), chat, questions, lottery, mic-link, collect and share.
 * A tall screen, so that the room's stacked panels leave its tab pager some height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h8000dp")
public class LiveJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // the start picks the simplified-Chinese texts on this locale (SplashActivity), which the room shows only then
        com.tellavex.electronicworkshop.CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
    }

    /** The rooms a test opened: closed after it, so that their timers reach no later test. */
    private static final java.util.List<ActivityController<NewLiveDetailActivity>> rooms = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<NewLiveDetailActivity> c : rooms) c.pause().stop().destroy();
        rooms.clear();
        server.stop();
    }

    /** An app token first (as the start gets one), then a log-in. */
    static void login(String user, String password) throws InterruptedException {
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        idle(1);
        AppTestSupport.login(user, password);
    }

    static Intent live(String tid) {
        return new Intent(RuntimeEnvironment.getApplication(), NewLiveDetailActivity.class).putExtra("tid", tid);
    }

    /** The live room as the app opens it; the host's part: its video surface gets created, as a device's window does. */
    static NewLiveDetailActivity room(Intent intent) throws InterruptedException {
        ActivityController<NewLiveDetailActivity> c = Robolectric.buildActivity(NewLiveDetailActivity.class, intent).create();
        NewLiveDetailActivity room = c.get();
        rooms.add(c);
        SurfaceView surface = (SurfaceView) ((ViewGroup) room.findViewById(R.id.GLViewContainer)).getChildAt(0);
        SurfaceHolder.Callback callback = ReflectionHelpers.getField(room, "mSurfaceHolderCB");
        callback.surfaceCreated(surface.getHolder());
        c.start().postCreate(null).resume().visible();
        idle(3);
        return room;
    }

    private static String shown(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A running live: the room shows its title, notice and chat; a sent chat line comes back through the push socket. */
    @Test
    public void enterLiveRoomAndChat() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        String before = shown(room);
        assertTrue(before, before.contains("信号链直播：ADC 驱动") && before.contains("欢迎来到直播间") && before.contains("老师好"));
        ((TextView) room.findViewById(R.id.ed_livetalk)).setText("请问 ADC 采样率多少");
        room.findViewById(R.id.tv_live_send).performClick();
        // the line comes back through the push socket, in its own time
        for (int i = 0; i < 50 && !shown(room).contains("请问 ADC 采样率多少|"); i++) idle(0.2);
        assertTrue(shown(room).contains("请问 ADC 采样率多少|"));
    }

    /** A question typed with the ask switch on goes to the live's Q&A and comes back on the question tab. */
    @Test
    public void askQuestionInLiveRoom() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        room.findViewById(R.id.iv_toAsk).performClick();
        ((TextView) room.findViewById(R.id.ed_livetalk)).setText("输入阻抗怎么选");
        room.findViewById(R.id.tv_live_send).performClick();
        idle(2);
        ((android.support.v4.view.ViewPager) room.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
        idle(1);
        assertTrue(shown(room), shown(room).contains("输入阻抗怎么选"));
    }

    /** The lottery of a running live: enter with name and mobile; asked again, the room says the entry waits for the draw. */
    @Test
    public void takePartInLottery() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        room.findViewById(R.id.layout_choujiang).performClick();
        idle(1);
        View form = popup();
        ((TextView) form.findViewById(R.id.ed_cj_name)).setText("王工");
        ((TextView) form.findViewById(R.id.ed_cj_phone)).setText("13800000001");
        form.findViewById(R.id.tv_cycj).performClick();
        idle(1);
        assertEquals("信息已提交，请等待开奖", ((TextView) popup().findViewById(R.id.tv_cj_stu)).getText().toString());
        room.findViewById(R.id.layout_choujiang).performClick();
        idle(1);
        assertEquals("信息已提交，请等待开奖", ((TextView) popup().findViewById(R.id.tv_cj_stu)).getText().toString());
        // closed, the room stops counting down to the draw: no thread goes on posting to it
        Thread countdown = ReflectionHelpers.getField(room, "drawThread");
        rooms.remove(0).pause().stop().destroy();
        countdown.join(2000);
        assertFalse(countdown.isAlive());
    }

    /** Asking to join the anchor on mic: the apply panel, then the room waits in the queue. */
    @Test
    public void applyForMicLink() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        room.findViewById(R.id.layout_top_lm_sta).performClick();
        idle(1);
        popup().findViewById(R.id.tv_sqlm).performClick();
        idle(1);
        assertEquals("连麦等待中", ((TextView) room.findViewById(R.id.tv_top_lm_sta)).getText().toString());
        assertEquals("您在队列首位", ((TextView) popup().findViewById(R.id.tv_waiting_rank)).getText().toString());
    }

    @Test
    public void collectLive() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        room.findViewById(R.id.live_love).performClick();
        idle(1);
        assertEquals(R.mipmap.top_coled, shadowOf(((ImageView) room.findViewById(R.id.live_love)).getDrawable()).getCreatedFromResId());
        room.findViewById(R.id.live_love).performClick();
        idle(1);
        assertEquals(R.mipmap.top_col, shadowOf(((ImageView) room.findViewById(R.id.live_love)).getDrawable()).getCreatedFromResId());
    }

    /** A paid live stays closed (live_data.is_open "0"); a free one the user hasn't signed up for opens and offers its sign-up. */
    @Test
    public void paidLiveShowsNoPermissionAFreeOneOffersItsSignUp() throws Exception {
        login("student", "study2026");
        NewLiveDetailActivity paid = room(live("t9"));
        assertTrue(paid.isFinishing());
        assertEquals(CanNotSeeActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        NewLiveDetailActivity room = room(live("t1"));
        TextView signUp = room.findViewById(R.id.tv_living_yuyue);
        assertEquals("预约", signUp.getText().toString());
        signUp.performClick();
        assertEquals(LiveSignUp236Activity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    /** An upcoming live the user signed up for: the room waits for the start and shows the intro. */
    @Test
    public void enterUpcomingLiveShowsIntro() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t1"));
        String shown = shown(room);
        assertTrue(shown, shown.contains("-直播未开始-") && shown.contains("2026-12-30 19:30开始") && shown.contains("李老师"));
    }

    /** Logged out, the live list sends a tap to the log-in screen; the room's own server call is refused (-200) too. */
    @Test
    public void liveRoomNeedsLogin() throws Exception {
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        idle(1);
        NewLiveListActivity list = Robolectric.buildActivity(NewLiveListActivity.class).setup().get();
        idle(2);
        liveRow(list, "信号链直播：ADC 驱动").findViewById(R.id.tv_status).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        NewLiveDetailActivity room = room(live("t2"));
        assertTrue(room.isFinishing());
        assertEquals(LoginNewActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    /** Upcoming lives listed; one that needs a sign-up is booked through its form, after which the list shows it booked. */
    @Test
    public void browseLivesAndBookOne() throws Exception {
        login("student", "study2026");
        NewLiveListActivity list = Robolectric.buildActivity(NewLiveListActivity.class).setup().get();
        idle(2);
        View row = liveRow(list, "电源设计直播：GaN 应用");
        assertTrue(texts(row), texts(row).contains("报名"));
        row.findViewById(R.id.tv_status).performClick();
        NewLiveDetailActivity room = room(shadowOf(list).getNextStartedActivity());
        assertTrue(room.isFinishing());
        Intent form = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveSignUp236Activity.class.getName(), form.getComponent().getClassName());
        LiveSignUp236Activity signUp = Robolectric.buildActivity(LiveSignUp236Activity.class, form).setup().get();
        idle(2);
        SignUpRows.type(signUp, "姓名", "小张");
        SignUpRows.type(signUp, "常用邮箱", "student@example.com");
        SignUpRows.type(signUp, "所属专业", "电子工程");
        TextView street = SignUpRows.row(signUp, "详细地址").findViewById(R.id.ed_live);
        street.requestFocus();
        street.setText("示例路 2 号");
        street.clearFocus();
        SignUpRows.pick(signUp, "所在地区", new Intent().putExtra("cityname", "上海\u2000浦东新区"));
        SignUpRows.pick(signUp, "感兴趣的技术领域(多选)", new Intent().putExtra("content", "电源"));
        ((TextView) SignUpRows.row(signUp, "预先提问(选填)").findViewById(R.id.ed_live)).setText("GaN 驱动怎么选？");
        signUp.findViewById(R.id.tv_sign_up).performClick();
        idle(2);
        assertTrue(signUp.isFinishing());
        assertTrue(texts(liveRow(list, "电源设计直播：GaN 应用")).contains("已报名"));
        // the question asked ahead reaches the live's questions
        assertEquals("GaN 驱动怎么选？", AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL51_QUESTION_LIST, "tid=t1&next_page=0")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    /** A running live that asks for its form: the room opens the form; once signed up the room reloads (no reminder page) and plays the live's stream. */
    @Test
    public void signUpByFormForRunningLive() throws Exception {
        login("student", "study2026");
        NewLiveDetailActivity room = room(live("t5"));
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(FormsActivity.class.getName(), next.getComponent().getClassName());
        FormsActivity form = Robolectric.buildActivity(FormsActivity.class, next).setup().get();
        idle(2);
        ((TextView) ((ViewGroup) form.findViewById(R.id.layout_forms_list)).getChildAt(0).findViewById(R.id.tv_form_content)).setText("小张");
        form.findViewById(R.id.tv_baoming).performClick();
        idle(3);
        assertTrue(form.isFinishing());
        for (Intent i = shadowOf(room).getNextStartedActivity(); i != null; i = shadowOf(room).getNextStartedActivity()) {
            assertTrue(String.valueOf(i), !OpenRemindActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertEquals("rtmp://127.0.0.1/live/ch5", ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mAliyunVodPlayer"), "mSource"));
    }

    /** The replay tab lists past lives; a free replay opens in the course player. */
    @Test
    public void browseReplaysAndOpenOne() throws Exception {
        login("engineer", "secret123");
        NewLiveListActivity list = Robolectric.buildActivity(NewLiveListActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.live_view_pager)).setCurrentItem(1, false);
        idle(2);
        View replays = null;
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.tellavex.electronicworkshop.fragment.LivePlayBackFragment) replays = f.getView();
        }
        liveRow(replays, "回放：电源环路稳定性").findViewById(R.id.layout_live228).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HotLessonPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c1", play.getStringExtra("cid"));
    }

    /** Sharing the live's poster (through the share stand-in, which reports the share done) earns share points. */
    @Test
    public void shareLivePosterEarnsPoints() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        room.findViewById(R.id.live_share).performClick();
        idle(0.5);
        popup().findViewById(R.id.layout_haibao).performClick();
        Intent poster = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveSharePicActivity.class.getName(), poster.getComponent().getClassName());
        LiveSharePicActivity share = Robolectric.buildActivity(LiveSharePicActivity.class, poster).setup().get();
        idle(1);
        assertTrue(shown(share), shown(share).contains("信号链直播：ADC 驱动"));
        share.findViewById(R.id.layout_wx).performClick();
        idle(1);
        PointHomeCopyActivity points = Robolectric.buildActivity(PointHomeCopyActivity.class).setup().get();
        idle(2);
        assertTrue(shown(points), shown(points).contains("总积分：125 积分"));
    }

    /** A past live's room plays its recording; the danmaku switch is kept for the next room. */
    @Test
    public void watchReplayAndToggleDanmaku() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t3"));
        assertTrue(room.findViewById(R.id.layout_huifang).isShown());
        room.findViewById(R.id.iv_danmu).performClick();
        assertEquals(R.mipmap.icon_danmu_close, shadowOf(((ImageView) room.findViewById(R.id.iv_danmu)).getDrawable()).getCreatedFromResId());
        NewLiveDetailActivity again = room(live("t2"));
        assertEquals(R.mipmap.icon_danmu_close, shadowOf(((ImageView) again.findViewById(R.id.iv_danmu)).getDrawable()).getCreatedFromResId());
    }

    /** The live's material opens in the room's viewer (which has it fetched) once storage may be used; before that the room asks for it. */
    @Test
    public void viewLiveMaterialNeedsStorage() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t2"));
        room.findViewById(R.id.iv_more_ziliao).performClick();
        assertTrue(java.util.Arrays.asList(shadowOf(room).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(null, room.getSupportFragmentManager().findFragmentById(R.id.layout_pdf));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        room.findViewById(R.id.iv_more_ziliao).performClick();
        idle(1);
        android.support.v4.app.Fragment pdf = room.getSupportFragmentManager().findFragmentById(R.id.layout_pdf);
        assertTrue(String.valueOf(pdf), pdf instanceof com.tellavex.electronicworkshop.fragment.ViewPDFFragment);
        boolean asked = false;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            asked |= "toDownload".equals(b.getAction()) && "ADC 驱动讲义".equals(b.getStringExtra("name"))
                    && b.getStringExtra("url").endsWith("files/t2.pdf");
        }
        assertTrue("the material is fetched for the viewer", asked);
    }

    /** A replay room's material tab: when the room's download of a material finishes, its points are asked for under that material's file id. */
    @Test
    public void aFinishedMaterialDownloadIsCreditedToItsFile() throws Exception {
        login("engineer", "secret123");
        String url = server.baseUrl() + "files/t2.pdf";
        android.os.Bundle theme = new android.os.Bundle();
        theme.putString("theme", "{\"theme\":{\"tid\":\"t3\",\"docs_url\":[{\"dow_id\":\"t3-1\",\"name\":\"环路讲义\",\"download_url\":\""
                + url + "\",\"types\":\"pdf\",\"download_type\":\"1\",\"statis\":\"0\"}]}}");
        android.support.v4.app.Fragment tab = new com.tellavex.electronicworkshop.fragment.NewLivePDFFragment();
        tab.setArguments(theme);
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        android.app.DownloadManager downloads = (android.app.DownloadManager) host.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse(url)).setTitle("环路讲义"));
        host.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(1);
        String credited = null;
        for (com.google.gson.JsonElement e : ((com.google.gson.JsonObject) ReflectionHelpers.getField(server, "db")).getAsJsonArray("stats")) {
            if (e.getAsJsonObject().has("download_id")) credited = e.getAsJsonObject().get("download_id").getAsString();
        }
        assertEquals("t3-1", credited);
    }

    /** A live not made for the vertical room is handed to the landscape room, which loads and binds the same live. */
    @Test
    public void landscapeLiveOpensInItsOwnRoom() throws Exception {
        login("engineer", "secret123");
        NewLiveDetailActivity room = room(live("t4"));
        assertTrue(room.isFinishing());
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(PorLiveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t4", next.getStringExtra("tid"));
        PorLiveDetailActivity por = Robolectric.buildActivity(PorLiveDetailActivity.class, next).setup().get();
        idle(3);
        String shown = shown(por);
        assertTrue(shown, shown.contains("MCU 横屏直播：低功耗调试") && shown.contains("student：老师好") && shown.contains("人气：1"));

        // a reply to the user's question is approved: the room hands the push frame 30308 on as this broadcast
        por.sendBroadcast(new Intent(com.tellavex.electronicworkshop.IntentFlag.PASSREPLY).putExtra("pass_reply",
                "{\"ask_id\":\"a1\",\"pass_reply\":[{\"reply_id\":\"r1\",\"is_pass\":\"1\",\"ask_yxs_uid\":\"1001\",\"is_ask\":\"2\"}]}"));
        idle(0.5);
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(por, "layout_ask_reply")).getVisibility());
    }

    private static View liveRow(android.app.Activity list, String title) {
        return liveRow(list.getWindow().getDecorView(), title);
    }

    /** The row of the live in the list shown under the view. */
    private static View liveRow(View under, String title) {
        android.widget.ListView rows = find(under, title);
        if (rows == null) throw new AssertionError("no live " + title + " in " + texts(under));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            TextView t = r.findViewById(R.id.tv_living_title);
            if (t != null && title.equals(t.getText().toString())) return r;
        }
        throw new AssertionError("no row " + title);
    }

    private static android.widget.ListView find(View v, String title) {
        if (v instanceof android.widget.ListView && v.isShown() && texts(v).contains(title)) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = find(((ViewGroup) v).getChildAt(i), title);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The mic-link screen, opened as the room opens it once the anchor lets the user on: when its room token can't be fetched, it says so and closes instead of staying open, never joined. */
    @Test
    public void micLinkScreenClosesWhenItsRoomTokenCannotBeFetched() throws Exception {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.tellavex.electronicworkshop.ttt.LianMaiActivity.class)
                .putExtra("room_id", "t2").putExtra("tid", "t2").putExtra("title", "信号链直播：ADC 驱动");
        ActivityController<com.tellavex.electronicworkshop.ttt.LianMaiActivity> c =
                Robolectric.buildActivity(com.tellavex.electronicworkshop.ttt.LianMaiActivity.class, intent).setup();
        idle(2);
        assertTrue(c.get().isFinishing());
        assertEquals("网络状况不佳！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    /** The old live page's question list, opened as its "all questions" row opens it: pulled up past its last question. */
    @Test
    public void pullingTheQuestionListUpPastItsEndUncoversItsQuestions() throws Exception {
        AppTestSupport.appToken();
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("tid", "t2")).setup().get();
        View loading = list.findViewById(R.id.errshow_question);
        assertTrue(AppTestSupport.until(() -> loading.getVisibility() == View.GONE));
        assertTrue(shown(list).contains("|采样率怎么选？"));

        View pull = list.findViewById(R.id.listview_pinglun);
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 600, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, 350, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 50, 100, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        assertTrue(AppTestSupport.until(() -> list.getString(R.string.nomore_data).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(shown(list).contains("|采样率怎么选？"));
    }

    /**
     * The calendar of my lives and meetings; its arrows step a month at a time from the month it opened in. The host's
     * part: the device's clock read May 2026 when it opened (the fields the screen fills from the clock).
     */
    private static CalendarActivity calendar() throws InterruptedException {
        login("engineer", "secret123");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ReflectionHelpers.setField(calendar, "currYear", 2026);
        ReflectionHelpers.setField(calendar, "currMouth", 4);
        idle(1);
        return calendar;
    }

    private static String month(CalendarActivity calendar) {
        return ((TextView) calendar.findViewById(R.id.tv_calendar_month)).getText().toString();
    }

    private static void step(CalendarActivity calendar, int arrow, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) calendar.findViewById(arrow).performClick();
        idle(1);
    }

    /** The arrows across a year's end, back while still past it, forward while still before it, and a year or more away. */
    @Test
    public void calendarArrowsAcrossTheYearsEndShowTheMonthSteppedTo() throws Exception {
        CalendarActivity calendar = calendar();
        step(calendar, R.id.iv_calendar_right, 9);
        assertEquals("2027-2", month(calendar));
        step(calendar, R.id.iv_calendar_left, 1);
        assertEquals("2027-1", month(calendar));
        step(calendar, R.id.iv_calendar_right, 4);
        assertEquals("2027-5", month(calendar));
        step(calendar, R.id.iv_calendar_left, 18);
        assertEquals("2025-11", month(calendar));
        step(calendar, R.id.iv_calendar_right, 1);
        assertEquals("2025-12", month(calendar));
        step(calendar, R.id.iv_calendar_left, 19);
        assertEquals("2024-5", month(calendar));
    }

    /** Back a month, and a day of the grid tapped before that month's reply has come. */
    @Test
    public void aDayTappedBeforeTheSteppedMonthArrivesReadsNoRemovedDay() throws Exception {
        CalendarActivity calendar = calendar();
        android.support.v7.widget.RecyclerView grid = calendar.findViewById(R.id.recy_calendar);
        calendar.findViewById(R.id.iv_calendar_left).performClick();
        // the host's part: the frame a device draws after the tap, while the reply is still on its way
        View root = calendar.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++) grid.getChildAt(i).findViewById(R.id.layout_calendar).performClick();
        idle(1);
        assertEquals("2026-4", month(calendar));
        assertEquals(33, grid.getAdapter().getItemCount());     // April 2026: three blank cells, then 30 days
    }

    /** Two taps of an arrow before the first month's reply: the grid shows the month stepped to, once. */
    @Test
    public void twoQuickArrowTapsShowTheMonthSteppedToOnce() throws Exception {
        CalendarActivity calendar = calendar();
        calendar.findViewById(R.id.iv_calendar_right).performClick();
        calendar.findViewById(R.id.iv_calendar_right).performClick();
        idle(1);
        assertEquals("2026-7", month(calendar));
        assertEquals(34, ((android.support.v7.widget.RecyclerView) calendar.findViewById(R.id.recy_calendar)).getAdapter().getItemCount());
    }

    /** A myTI live booked from the second row of the live tab: once its bound page reports the booking done, that row shows it booked, not the first. */
    @Test
    public void aLiveBookedThroughMyTiIsMarkedOnItsOwnRow() throws Exception {
        com.google.gson.JsonObject t2 = ((com.google.gson.JsonObject) ReflectionHelpers.getField(server, "db")).getAsJsonArray("lives").get(1).getAsJsonObject();
        t2.addProperty("status", "1");      // upcoming, and booked through the user's bound myTI account
        t2.addProperty("myti_status", "1");
        t2.addProperty("myti_bind_url", server.baseUrl() + "ti/bind?tid=t2");
        login("student", "study2026");
        NagtiveLiveActivity list = Robolectric.buildActivity(NagtiveLiveActivity.class).setup().get();
        idle(2);
        liveRow(list, "信号链直播：ADC 驱动").findViewById(R.id.tv_status).performClick();
        NewYuyueActivity booking = Robolectric.buildActivity(NewYuyueActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        booking.findViewById(R.id.tv_goto).performClick();
        TIWebviewActivity page = Robolectric.buildActivity(TIWebviewActivity.class, shadowOf(booking).getNextStartedActivity()).setup().get();
        // the host's part: the bound page, once booked, ends on the app's return address
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.layout_toaddwebview)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "ti/do_web_return_app?flag=1&msg=ok");
        idle(1);
        assertTrue(texts(liveRow(list, "信号链直播：ADC 驱动")).contains("已报名"));
        assertFalse(texts(liveRow(list, "电源设计直播：GaN 应用")).contains("已报名"));
    }
}
