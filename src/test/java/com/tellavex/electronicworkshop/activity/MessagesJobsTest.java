/*
 * Tests messages, notices, the help and feedback screen, and push taps against a local
 * `BackendServer` that is started anew for each test. `JobStart.startState` prepares the app
 * before each test, and most tests log in through `JobStart.login`. Screen effects are checked
 * both on the screen and through `AppTestSupport.post` requests straight to the server (unread
 * count, chat history). Several tests leave a screen while a reply is still pending, or swap the
 * server's handler for "api/help" by reflection, to check that late or partial replies leave the
 * screen working. The `until` checks wait for replies instead of fixed pauses.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Messages, notices, help and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * The per-test backend; some tests also replace one of its routes.
     */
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

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    /**
     * Returns the first picture view in the laid-out chat rows that is actually shown, or null
     * while no image message is on screen.
     */
    private static View picture(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View picture = rows.getChildAt(i).findViewById(R.id.iv_user_h);
            if (picture != null && picture.isShown()) return picture;
        }
        return null;
    }

    /**
     * Counts visible red dots among the rows currently laid out, not across the whole adapter.
     */
    private static int redDots(ListView list) {
        int dots = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View dot = list.getChildAt(i).findViewById(R.id.redpoint);
            if (dot != null && dot.getVisibility() == View.VISIBLE) dots++;
        }
        return dots;
    }

    /**
     * Wraps `unread` so it can be used inside an `until` condition, which cannot throw checked
     * exceptions.
     */
    private static int unreadNow() {
        try {
            return unread();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int unread() throws Exception {
        // Reads the unread count from the first page of the user's message list.
        return AppTestSupport.post(Constants.URL60_USER_MESSAGE_LIST, "next_page=0&init_time=0").getJSONObject("data").getInt("unread_count");
    }

    @Test
    public void readNotificationsOpenTheirLinksAndMarkThemAllRead() throws Exception {
        JobStart.login();
        // A fresh login starts with two unread notices.
        assertEquals(2, unread());
        MeNoticeActivity notices = Robolectric.buildActivity(MeNoticeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.lv_yuyue)).getRefreshableView();
        assertTrue(AppTestSupport.until(() -> texts(list).contains("|直播预告|")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("|欢迎使用|") && shown.contains("|直播预告|"));

        // Position 1 is the first notice row here; the welcome notice has no link and opens its
        // own detail page.
        list.performItemClick(null, 1, 0);            // the welcome notice has no link: its own detail
        Intent detail = next(notices);
        assertEquals(MeNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        MeNoticeDetailActivity detailScreen = Robolectric.buildActivity(MeNoticeDetailActivity.class, detail).setup().get();
        TextView content = detailScreen.findViewById(R.id.tv_content);
        assertTrue(AppTestSupport.until(() -> "欢迎来到电子技术学习平台。".contentEquals(content.getText())));
        // Opening the detail marked that notice read on the server, dropping the count from 2 to
        // 1.
        assertEquals(1, unread());

        list.performItemClick(null, 2, 0);            // the live preview links to its live room
        Intent live = next(notices);
        assertEquals(NewLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("t1", live.getStringExtra("tid"));

        // The list still shows the dots it was loaded with, since it has not been reloaded yet.
        assertEquals(2, redDots(list));
        // The title bar button marks every notice read; the server count reaches 0 and the
        // reloaded list has no dots.
        notices.findViewById(R.id.titlebar_iv).performClick();
        assertTrue(AppTestSupport.until(() -> unreadNow() == 0));
        assertTrue(AppTestSupport.until(() -> redDots(list) == 0));      // the list is loaded again, all read
    }

    /**
     * Returns the first page of the chat history as JSON text, rethrowing failures as assertion
     * errors so it works inside conditions.
     */
    private static String talk() {
        try {
            return AppTestSupport.post(Constants.URL150_TALK_LIST, "next_page=0&init_time=0").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void chatWithCustomerServiceSendsAndKeepsTheMessage() throws Exception {
        JobStart.login();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(AppTestSupport.until(() -> texts(chat.findViewById(R.id.lv_message)).contains("|您好，有什么可以帮您？")));

        ((TextView) chat.findViewById(R.id.ed_message)).setText("电感怎么选？");
        chat.findViewById(R.id.tv_live_send).performClick();
        // The input field is cleared as soon as the message is sent.
        assertEquals("", ((TextView) chat.findViewById(R.id.ed_message)).getText().toString());
        assertTrue(AppTestSupport.until(() -> texts(chat.findViewById(R.id.lv_message)).endsWith("|电感怎么选？")));

        // A new chat screen loads the history from the server, so the sent message must have been
        // stored there.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(AppTestSupport.until(() -> texts(again.findViewById(R.id.lv_message)).contains("|电感怎么选？")));
    }

    @Test
    public void aPictureFromTheGalleryGoesUpWithTheStsSettingsAndIsSentAsAnImageMessage() throws Exception {
        JobStart.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "board.jpg");
        // Writes a real 40×30 JPEG so the app has a decodable picture file to upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(AppTestSupport.until(() -> texts(chat.findViewById(R.id.lv_message)).contains("|您好，有什么可以帮您？")));
        // the upload client is made once the STS settings come back
        assertTrue(AppTestSupport.until(() -> org.robolectric.util.ReflectionHelpers.getField(chat, "mOss") != null));

        chat.findViewById(R.id.iv_update).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_base);
        // Item 1 of the choice popup is the gallery, which starts a pick intent for a result.
        choices.performItemClick(null, 1, 1);                       // from the gallery
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back the file's URI as the picked picture.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The server's history must now hold an image message whose file name ends in
        // "_android.jpg".
        assertTrue(AppTestSupport.until(() -> talk().contains("_android.jpg\"") && talk().contains("\"is_img\":\"1\"")));

        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.lv_message)).getRefreshableView();
        assertTrue(AppTestSupport.until(() -> picture(rows) != null));
        // Tapping the picture opens the large-picture screen with its address first in the "list"
        // extra.
        picture(rows).performClick();      // the picture, seen big
        Intent big = next(again);
        assertEquals(LookBigPicActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringArrayListExtra("list").get(0).endsWith("_android.jpg"));
    }

    @Test
    public void readTheFaqAndSendFeedback() throws Exception {
        JobStart.login();
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ListView faq = help.findViewById(R.id.lv_help);
        // Waits until the FAQ adapter holds exactly one entry, then builds that row to read its
        // title.
        assertTrue(AppTestSupport.until(() -> faq.getAdapter() != null && faq.getAdapter().getCount() == 1));
        assertEquals("1、如何下载课程？", ((TextView) faq.getAdapter().getView(0, null, faq).findViewById(R.id.tv_content)).getText().toString());
        faq.performItemClick(null, 0, 0);
        Intent answer = next(help);
        assertEquals(NormalHelpActivity.class.getName(), answer.getComponent().getClassName());
        // The answer text is passed to the help screen in the "content" extra.
        assertEquals("在课程目录中点击下载按钮。", answer.getStringExtra("content"));

        help.findViewById(R.id.layout_feedback).performClick();
        idle(0.5);
        // The feedback entry switches the pager to page 1.
        assertEquals(1, ((ViewPager) help.findViewById(R.id.viewpager_haf)).getCurrentItem());
        help.findViewById(R.id.tv_ok).performClick();        // no type chosen: nothing is sent
        assertEquals(help.getString(R.string.please_choose_feedback_type), ShadowToast.getTextOfLatestToast());
        help.findViewById(R.id.layout_feedback4).performClick();
        // Type 4 ("other") is chosen, yet without a description the send is refused with a prompt.
        help.findViewById(R.id.tv_ok).performClick();        // "other" needs a description
        assertEquals(help.getString(R.string.please_entry) + help.getString(R.string.specific_description),
                ShadowToast.getTextOfLatestToast());
        ((TextView) help.findViewById(R.id.ed_feedback)).setText("播放时没有声音");
        help.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppTestSupport.until(() -> help.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast())));
        // After a successful send, the description field is emptied.
        assertEquals("", ((TextView) help.findViewById(R.id.ed_feedback)).getText().toString());
    }

    @Test
    public void leavingFeedbackBeforeTheReplyArrives() throws Exception {
        JobStart.login();
        // The controller is kept so the test can run the screen's pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<HelpAndFeedbackActivity> screen =
                Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup();
        HelpAndFeedbackActivity help = screen.get();
        // Lets the screen's startup requests finish before the feedback is filled in.
        PointsJobsTest.settle();
        help.findViewById(R.id.layout_feedback).performClick();
        help.findViewById(R.id.layout_feedback1).performClick();
        ((TextView) help.findViewById(R.id.ed_feedback)).setText("播放卡顿");
        help.findViewById(R.id.tv_ok).performClick();
        // Cancelling the waiting dialog and pressing back leaves the screen while the feedback
        // request is still pending.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();    // back closes the dialog, back again leaves
        help.onBackPressed();
        screen.pause().stop().destroy();
        PointsJobsTest.settle();                                            // the reply comes to the left screen: no crash
    }

    private static Intent push(String extras) throws Exception {
        // A push message as the open screen reads it from "JMessageExtra"; only "n_extras" varies
        // between calls.
        JSONObject message = new JSONObject().put("msg_id", "1").put("rom_type", 0).put("n_title", "t")
                .put("n_content", "c").put("n_extras", extras);
        PushOpenActivity open = Robolectric.buildActivity(PushOpenActivity.class,
                new Intent().putExtra("JMessageExtra", message.toString())).setup().get();
        // The push screen finishes at once and starts the target screen, which `next` returns.
        assertTrue(open.isFinishing());
        return next(open);
    }

    /** The same tap on a notification shown by JPush itself, which hands it to its receiver. */
    private static Intent jpush(String extras) {
        cn.jpush.android.api.NotificationMessage message = new cn.jpush.android.api.NotificationMessage();
        // Builds a JPush notification with the given extras and hands it to the app's receiver as
        // an opened notification; returns the first screen the application starts.
        message.notificationExtras = extras;
        new com.tellavex.electronicworkshop.service.MyJGReciver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushOpensTheCourseAndItsLiveOrMeetingOnlyAfterLogin() throws Exception {
        // A course push opens the player even without a login.
        Intent course = push("{\"yanxishecid\":\"cid:c1\"}");
        assertEquals(HotLessonPlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("cid"));
        // Without a login, live and meeting pushes lead to the login screen, and extras with no
        // known key start the splash screen.
        assertEquals(LoginNewActivity.class.getName(), push("{\"yanxishetid\":\"tid:t1\"}").getComponent().getClassName());
        assertEquals(LoginNewActivity.class.getName(), push("{\"yanxishemid\":\"mid:m1\"}").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), push("{}").getComponent().getClassName());
        assertEquals(LoginNewActivity.class.getName(), jpush("{\"yanxishetid\":\"tid:t1\"}").getComponent().getClassName());

        JobStart.login();
        // After login, the same pushes open the live room and the meeting page with their ids.
        Intent live = push("{\"yanxishetid\":\"tid:t1\"}");
        assertEquals(NewLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("t1", live.getStringExtra("tid"));
        Intent meeting = push("{\"yanxishemid\":\"mid:m1\"}");
        assertEquals(MeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("m1", meeting.getStringExtra("meeting_id"));
        assertEquals("t1", jpush("{\"yanxishetid\":\"tid:t1\"}").getStringExtra("tid"));
        // A "url:" push passes the address without its prefix.
        Intent web = push("{\"yanxisheurl\":\"url:http://127.0.0.1/a\"}");
        assertEquals("http://127.0.0.1/a", web.getStringExtra("url"));
    }

    @Test
    public void pullingOlderChatAfterTheSessionEndedElsewhereStopsTheSpinner() throws Exception {
        JobStart.login();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(AppTestSupport.until(() -> texts(chat.findViewById(R.id.lv_message)).contains("|您好，有什么可以帮您？")));
        // the same account logs in on another phone: the server issues a new user_token
        assertEquals(1, AppTestSupport.post(Constants.URL2_LOGIN, "username=engineer&password=secret123&app_control=2").getInt("status"));
        PullToRefreshListView history = chat.findViewById(R.id.lv_message);
        history.setRefreshing();
        assertTrue(AppTestSupport.until(() -> chat.getString(R.string.account_number_err_please_relogin).equals(ShadowToast.getTextOfLatestToast())));
        // Besides the relogin toast, the pull-down spinner must have been stopped.
        assertFalse(history.isRefreshing());
    }

    /** The help list answered with data but no "list" in it: the FAQ shows the no-more-data row. */
    @Test
    public void aFaqReplyWithoutItsListShowsNoMoreData() throws Exception {
        // Reads the server's private route map and puts in a dynamic proxy of the nested `Handler`
        // interface, so "api/help" answers with an empty object.
        Class<?> handler = Class.forName("com.tellavex.electronicworkshop.server.BackendServer$Handler");
        java.util.Map<String, Object> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
        routes.put("api/help", java.lang.reflect.Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler},
                (proxy, method, args) -> new com.google.gson.JsonObject()));
        JobStart.login();
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ListView faq = help.findViewById(R.id.lv_help);
        // The screen falls back to `DefaultAdapter`, which shows a single no-more-data row.
        assertTrue(AppTestSupport.until(() -> faq.getAdapter() instanceof com.tellavex.electronicworkshop.adapter.DefaultAdapter));
        assertEquals(1, faq.getAdapter().getCount());
    }

    /** The user leaves the help screen before its FAQ list, which has no entries yet, comes back. */
    @Test
    public void leavingTheFaqBeforeItsEmptyListArrives() throws Exception {
        // Held until the screen is gone, so the FAQ reply can only arrive afterwards; the handler
        // waits at most 10 seconds.
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        Class<?> handler = Class.forName("com.tellavex.electronicworkshop.server.BackendServer$Handler");
        java.util.Map<String, Object> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
        routes.put("api/help", java.lang.reflect.Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (proxy, method, args) -> {
            left.await(10, java.util.concurrent.TimeUnit.SECONDS);
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            // The reply carries an empty "list", the case where the FAQ has no entries yet.
            data.add("list", new com.google.gson.JsonArray());
            return data;
        }));
        JobStart.login();
        org.robolectric.android.controller.ActivityController<HelpAndFeedbackActivity> screen =
                Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup();
        // Back press, then pause, stop and destroy, before the reply is released.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        left.countDown();
        PointsJobsTest.settle();                                            // the reply comes to the left screen: no crash
    }
}
