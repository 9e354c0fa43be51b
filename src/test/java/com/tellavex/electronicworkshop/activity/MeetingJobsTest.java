/*
 * Drives the meeting screens against a local `BackendServer` that is started anew for each test
 * and stopped after it. Each test logs in as the default user, as "student" (who has not signed
 * up), or not at all. It then builds the screens with Robolectric, feeding each started intent
 * into the next screen, lets the main looper run with `idle` or `until`, and checks shown text,
 * started intents or finishing state. The app's preferences in `CacheUtil` are state shared with
 * the screens: language type, login, and the override of the base address that `noServer` writes
 * to make every later request fail. `setUp` fetches a token before any test runs.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Meetings: the list, a meeting's page, sign-up (with its gift), forms and the on-site sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * The per-test backend; `tearDown` stops it so the next test starts a fresh one.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // the start picks the simplified-Chinese texts on this locale (SplashActivity), which these screens show only then
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
        // Requests a token from the just-started server; `idle(1)` then lets the reply arrive
        // before the test begins.
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        idle(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens a meeting's detail page for the given id and gives its load two seconds of looper time
     * before returning.
     */
    private static MeetingDetailActivity meeting(String id) throws InterruptedException {
        MeetingDetailActivity d = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("meeting_id", id)).setup().get();
        idle(2);
        return d;
    }

    @Test
    public void browseMeetingsAndOpenOne() throws Exception {
        // Location access is granted before the list screen is built, so the screen can be created
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MettingListActivity list = Robolectric.buildActivity(MettingListActivity.class).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        // Waits up to five seconds (25 steps of 0.2 s) for more than four rows; `until` never
        // fails on its own, the content check below does.
        until(() -> rows.getCount() > 4, 5);
        String shown = texts(rows);
        // The first meeting row as `texts` renders it: title, city and time, hall, then status.
        assertTrue(shown, shown.contains("2026 电源技术研讨会|上海·09:00|A 厅|报名中"));
        // Takes the first title view in the list, maps it back to its adapter position and id, and
        // clicks that item as a tap would.
        View row = rows.findViewById(R.id.tv_meeting_title);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first row is meeting "m1", whose id must travel in the intent as "meeting_id".
        assertEquals("m1", open.getStringExtra("meeting_id"));
    }

    @Test
    public void openMeetingAndCollectIt() throws Exception {
        AppTestSupport.login();
        MeetingDetailActivity d = meeting("m1");
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2026 电源技术研讨会") && shown.contains("上海市示例路 100 号") && shown.contains("李老师"));
        // The default account is already signed up for "m1", so the page shows the signed-up
        // status.
        assertTrue(shown, shown.contains("已报名"));
        d.findViewById(R.id.iv_lesson_love).performClick();
        idle(1);
        // The collect icon is checked by the resource its drawable was made from, which switches
        // to the collected image once the server accepts.
        assertEquals(R.mipmap.top_coled, shadowOf(((android.widget.ImageView) d.findViewById(R.id.iv_lesson_love)).getDrawable()).getCreatedFromResId());
    }

    /** Share → 海报 of a meeting without poster art (is_share_head_imgs "0"): the poster screen shares its picture. */
    @Test
    public void shareMeetingPoster() throws Exception {
        AppTestSupport.login();
        MeetingDetailActivity d = meeting("m1");
        d.findViewById(R.id.iv_lesson_share).performClick();
        // The share button opens a popup window; its poster entry starts the poster screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_haibao).performClick();
        Intent poster = shadowOf(d).getNextStartedActivity();
        assertEquals(LessonShareActivity.class.getName(), poster.getComponent().getClassName());
        // The started intent is built into a real poster activity, so that screen loads its
        // picture.
        LessonShareActivity share = Robolectric.buildActivity(LessonShareActivity.class, poster).setup().get();
        idle(0.5);
        share.findViewById(R.id.layout_wx).performClick();
        // After the share tap, the poster screen's private "image" field, read by reflection, must
        // be set.
        assertNotNull(ReflectionHelpers.getField(share, "image"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void signUpForMeetingWithGift() throws Exception {
        // "student" has not signed up for "m1", so the bottom button leads to the sign-up form,
        // not the signed-up state.
        AppTestSupport.login("student", "study2026");
        MeetingDetailActivity d = meeting("m1");
        d.findViewById(R.id.tv_bottom).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(MeetingSignUp236Activity.class.getName(), next.getComponent().getClassName());
        MeetingSignUp236Activity form = Robolectric.buildActivity(MeetingSignUp236Activity.class, next).setup().get();
        idle(2);
        SignUpRows.type(form, "常用邮箱", "student@example.com");
        SignUpRows.type(form, "姓名", "小张");
        SignUpRows.type(form, "所属专业", "电子工程");
        // Picker rows are filled by handing the form the result intent the picker would return,
        // with a "cityname" or "content" extra.
        SignUpRows.pick(form, "所在地区", new Intent().putExtra("cityname", "上海\u2000浦东新区"));
        SignUpRows.pick(form, "感兴趣的技术领域(多选)", new Intent().putExtra("content", "电源"));
        SignUpRows.row(form, "参会礼品").findViewById(R.id.layout_item).performClick();
        // The gift row starts the gift screen for a result; the test builds that screen from the
        // same intent.
        Intent giftAsk = shadowOf(form).getNextStartedActivityForResult().intent;
        GiftChooseActivity gifts = Robolectric.buildActivity(GiftChooseActivity.class, giftAsk).setup().get();
        idle(1);
        RecyclerView grid = gifts.findViewById(R.id.recy_gridview_gift);
        // Picks the first gift in the grid, confirms it, then hands the gift screen's result
        // intent back to the form as its activity result.
        grid.getChildAt(0).findViewById(R.id.layout_gift).performClick();
        gifts.findViewById(R.id.tv_confirm_gift).performClick();
        shadowOf(form).receiveResult(giftAsk, Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
        form.findViewById(R.id.tv_sign_up).performClick();
        idle(2);
        // The form finishes itself only after the server accepted the sign-up.
        assertTrue(form.isFinishing());
        // A freshly opened page for "m1" now shows the signed-up status for this user.
        assertTrue(texts(meeting("m1").getWindow().getDecorView()).contains("已报名"));
    }

    @Test
    public void signUpNeedsLogin() throws Exception {
        MeetingDetailActivity d = meeting("m1");
        d.findViewById(R.id.tv_bottom).performClick();
        // Without a login, the sign-up button starts the login screen instead of the form.
        assertEquals(LoginNewActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchMeetingLookbackCourses() throws Exception {
        AppTestSupport.login();
        MeetingDetailActivity d = meeting("m2");
        TextView button = d.findViewById(R.id.tv_bottom);
        // Meeting "m2" offers lookback, so its bottom button carries the lookback label rather
        // than sign-up.
        assertEquals(d.getString(R.string.training_lookback), button.getText().toString());
        button.performClick();
        ListView courses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_base);
        // The shadow `ListView` makes its item views only when asked; without `populateItems` the
        // item click would find nothing to click.
        shadowOf(courses).populateItems();
        shadowOf(courses).performItemClick(0);
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(HotLessonPlayActivity.class.getName(), play.getComponent().getClassName());
        // The first lookback entry is course "c2", passed to the player as "cid".
        assertEquals("c2", play.getStringExtra("cid"));
    }

    /** The dynamic form of a meeting (sign_type 2, as the meeting and sign-in screens open it): text and a picked option, then listed among my sign-ups. */
    @Test
    public void fillMeetingForm() throws Exception {
        AppTestSupport.login("student", "study2026");
        FormsActivity form = Robolectric.buildActivity(FormsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FormsActivity.class)
                .putExtra("table_id", "m2").putExtra("type", "2")).setup().get();
        idle(2);
        ViewGroup rows = form.findViewById(R.id.layout_forms_list);
        // The form for "m2" has two fields, and the first is marked required.
        assertEquals(2, rows.getChildCount());
        assertEquals("姓名 is required", View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_forms_require).getVisibility());
        ((TextView) rows.getChildAt(0).findViewById(R.id.tv_form_content)).setText("小张");
        // Tapping the second field opens a popup of options; option 1 is "信号链", which must then
        // appear in the field.
        rows.getChildAt(1).findViewById(R.id.tv_form_content).performClick();
        idle(0.2);
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_base);
        shadowOf(options).populateItems();
        shadowOf(options).performItemClick(1);
        assertEquals("信号链", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_form_content)).getText().toString());
        form.findViewById(R.id.tv_baoming).performClick();
        idle(2);
        // Submitting an accepted form finishes the screen.
        assertTrue(form.isFinishing());
        BaomingActivity mine = Robolectric.buildActivity(BaomingActivity.class).setup().get();
        // Switches my sign-ups to the meeting tab, which must list the "m2" meeting and not "m1",
        // for which this user never signed up.
        mine.findViewById(R.id.layout_meeting).performClick();
        idle(2);
        String shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("信号链设计沙龙（回顾）") && !shown.contains("2026 电源技术研讨会"));
    }

    /** The form can't be loaded (no server reachable); a tap on 报名 then leaves the screen open instead of crashing. */
    @Test
    public void formThatFailedToLoadKeepsTheScreen() throws Exception {
        AppTestSupport.login("student", "study2026");
        // The base address is redirected only after logging in, so the login still reaches the
        // server and only the form's requests fail.
        noServer();
        FormsActivity form = Robolectric.buildActivity(FormsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FormsActivity.class)
                .putExtra("table_id", "m2").putExtra("type", "2")).setup().get();
        idle(2);
        form.findViewById(R.id.tv_baoming).performClick();
        idle(1);
        // With no form loaded, the submit tap must leave the screen open.
        assertFalse(form.isFinishing());
    }

    /** The QR code of a meeting scanned from the main screen by a signed-up user: signed in, then the gift is taken. */
    @Test
    public void signInAtMeetingByQrThenTakeGift() throws Exception {
        AppTestSupport.login();
        // Scans "mid:m1" from the main screen, which then starts several screens; the loop skips
        // ahead to the sign-in result.
        MainActivity main = scan("mid:m1");
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !SignInResultActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();
        SignInResultActivity result = Robolectric.buildActivity(SignInResultActivity.class, next).setup().get();
        idle(2);
        // The result shows sign-in code, masked phone number, gift name and the take-gift button,
        // checked together as one joined string.
        assertEquals("S1001m1|138****0001|技术手册|领取", text(result, R.id.tv_signin_code) + "|" + text(result, R.id.tv_mobile) + "|"
                + text(result, R.id.tv_gift_name) + "|" + text(result, R.id.tv_lingqu));
        result.findViewById(R.id.tv_lingqu).performClick();
        // The take-gift tap asks for confirmation in a popup whose own button sends the request;
        // the label then reads taken.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_lingqu).performClick();
        idle(1);
        assertEquals("已领取", text(result, R.id.tv_lingqu));
    }

    /** Signing in at a meeting one hasn't signed up for fails; the failure page leads to the sign-up form. */
    @Test
    public void signInWithoutSignUpLeadsToSignUp() throws Exception {
        AppTestSupport.login("student", "study2026");
        SignInResultActivity result = Robolectric.buildActivity(SignInResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignInResultActivity.class).putExtra("meeting_id", "m1").putExtra("mobile", "")).setup().get();
        idle(2);
        assertEquals("没有查询到您的报名信息", text(result, R.id.tv_sign_err));
        result.findViewById(R.id.tv_goto_signin).performClick();
        idle(1);
        Intent signUp = shadowOf(result).getNextStartedActivity();
        assertEquals(MeetingSignUp236Activity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up form is told with "needSignIn" to sign the user in as well once the sign-up
        // succeeds.
        assertTrue(signUp.getBooleanExtra("needSignIn", false));
    }

    /** The failure page's sign-up button when the server can't be reached: the waiting dialog goes away again. */
    @Test
    public void signUpFromFailedSignInWithoutServer() throws Exception {
        AppTestSupport.login("student", "study2026");
        SignInResultActivity result = Robolectric.buildActivity(SignInResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignInResultActivity.class).putExtra("meeting_id", "m1").putExtra("mobile", "")).setup().get();
        idle(2);
        // The page has loaded before the redirect, so only the button's request fails.
        noServer();
        result.findViewById(R.id.tv_goto_signin).performClick();
        idle(1);
        // The waiting dialog the button shows must be closed again after the request fails.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logged out, the scanned meeting is signed in with the phone number after the slider check (a tap is no check). */
    @Test
    public void signInWithoutLoginByPhone() throws Exception {
        SignInNoLoginActivity choose = Robolectric.buildActivity(SignInNoLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignInNoLoginActivity.class).putExtra("meeting_id", "m1")).setup().get();
        choose.findViewById(R.id.tv_goSignin).performClick();
        // The phone sign-in screen is built from the intent that the chooser's button started.
        DirectSignInActivity direct = Robolectric.buildActivity(DirectSignInActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        ((TextView) direct.findViewById(R.id.ed_phone)).setText("13800000001");
        direct.findViewById(R.id.tv_signin).performClick();
        // Without the slider check, the sign-in tap starts nothing.
        assertEquals(null, shadowOf(direct).getNextStartedActivity());
        android.widget.SeekBar slider = direct.findViewById(R.id.sb_progress);
        // a tap at the slider's far end, with no drag, doesn't pass the check either
        float x = slider.getWidth() - 1, y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        direct.findViewById(R.id.tv_signin).performClick();
        assertEquals(null, shadowOf(direct).getNextStartedActivity());
        slider.setProgress(slider.getMax());
        // `setProgress` alone does not call the stop-tracking callback, so the test calls it by
        // hand as the end of a drag would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        direct.findViewById(R.id.tv_signin).performClick();
        SignInResultActivity result = Robolectric.buildActivity(SignInResultActivity.class, shadowOf(direct).getNextStartedActivity()).setup().get();
        idle(2);
        // After the check passes, the result screen shows the same sign-in code as a logged-in
        // sign-in for "m1".
        assertEquals("S1001m1", text(result, R.id.tv_signin_code));
    }

    /** The identity QR code: the server hands out a verification token, the face check (a stand-in, never a pass) says no. */
    @Test
    public void faceVerificationByQrIsNotPassedByStandIn() throws Exception {
        AppTestSupport.login();
        scan("eetraining_uid:1001");
        idle(1);
        // The toast text is also the assertion message, so a failure shows what was toasted
        // instead.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("认证失败"));
    }

    /** The main screen's scanner (camera allowed) returns the text of a QR code. */
    private static MainActivity scan(String code) throws InterruptedException {
        // Camera access is granted before the main screen is built, so the scanner can start
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        // The main screen starts its scanner when it receives this broadcast; `idle(0.5)` lets the
        // broadcast be delivered.
        main.sendBroadcast(new Intent(com.tellavex.electronicworkshop.IntentFlag.ERWEIMA));
        idle(0.5);
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scan result is given back as the scanner's result, with the code in "SCAN_RESULT".
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return main;
    }

    /** The app's base-address setting pointed at a port where nothing listens: every request fails. */
    private static void noServer() {
        // Both values are needed: the flag turns the override on and the second key holds the
        // address used instead.
        CacheUtil.putBoolean(RuntimeEnvironment.getApplication(), com.tellavex.electronicworkshop.IntentFlag.CHANGE_BASE_URL, true);
        CacheUtil.putString(RuntimeEnvironment.getApplication(), com.tellavex.electronicworkshop.IntentFlag.NEW_BASE_URL, "http://127.0.0.1:1/");
    }

    /**
     * Reads a `TextView` of the given activity as plain text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run until the condition holds (at most the given seconds). */
    static void until(java.util.function.BooleanSupplier done, double seconds) throws InterruptedException {
        // For example, 5 seconds gives at most 25 steps of 0.2 s; the loop ends early once `done`
        // holds and returns quietly if it never does.
        for (int i = 0; i < seconds * 5 && !done.getAsBoolean(); i++) idle(0.2);
    }

    /** My live sign-ups are empty at first; after a live is signed up for, a pull-down lists it instead of the empty note. */
    @Test
    public void myLiveSignUpsListANewSignUpAfterPullDown() throws Exception {
        AppTestSupport.login("student", "study2026");
        BaomingActivity mine = Robolectric.buildActivity(BaomingActivity.class).setup().get();
        final com.handmark.pulltorefresh.library.PullToRefreshListView list = mine.findViewById(R.id.lv_yuyue);
        // Waits for the empty note, so the sign-up below happens after the first, empty load.
        AppTestSupport.until(() -> PointsJobsTest.rows(list).contains("没有更多数据了"));
        // Signs up for live "t1" straight through the server API, outside the screen, which then
        // only sees it on reload.
        assertEquals(1, AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL90_LIVE_SIGN, "tid=t1").getInt("status"));
        // Starts the pull-to-refresh as a pull-down would, which reloads the list from the server.
        list.setRefreshing();
        AppTestSupport.until(() -> PointsJobsTest.rows(list).contains("GaN"));
        assertTrue(PointsJobsTest.rows(list), PointsJobsTest.rows(list).contains("电源设计直播：GaN 应用"));
    }

    /** My meeting sign-ups are empty at first; after a sign-up by form (sent as the form sends it), pulling the list down shows the meeting. */
    @Test
    public void mySignUpsShowAMeetingSignedUpAfterAnEmptyList() throws Exception {
        AppTestSupport.login("student", "study2026");
        BaomingActivity mine = Robolectric.buildActivity(BaomingActivity.class).setup().get();
        mine.findViewById(R.id.layout_meeting).performClick();
        idle(2);
        com.handmark.pulltorefresh.library.PullToRefreshListView list = null;
        // The meeting tab's list lives in a `MeetingBaomFragment`, so the test finds that fragment
        // among the attached ones and takes its list.
        for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.tellavex.electronicworkshop.fragment.MeetingBaomFragment) list = f.getView().findViewById(R.id.lv_yuyue);
        }
        assertTrue(PointsJobsTest.rows(list).contains(mine.getString(R.string.nomore_data)));
        // Saves form "f1" the way the form screen sends it, which signs this user up for the
        // meeting behind that form.
        assertEquals(1, AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL160_FORMS_SIGN_SAVE, "fid=f1&content=x").getInt("status"));
        list.setRefreshing();
        idle(2);
        // After the refresh, the list shows the meeting the form belongs to.
        assertTrue(PointsJobsTest.rows(list).contains("信号链设计沙龙（回顾）"));
    }
}
