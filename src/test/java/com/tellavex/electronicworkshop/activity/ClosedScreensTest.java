/*
 * Opens each listed screen through its full lifecycle with the extras it reads, then collects
 * every receiver still registered whose class is nested in that screen's class. The backend is
 * started and a user logged in first, so that screens which load data or need a login get through
 * setup. All offending screen names are gathered before the single assertion, so one failing run
 * reports every screen that left a receiver behind.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.pay.ChooseToPayActivity;
import com.tellavex.electronicworkshop.pay.PayTradeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A logged-in user opens a screen and closes it: the screen leaves none of its receivers registered. */
@RunWith(RobolectricTestRunner.class)
public class ClosedScreensTest {

    @Test
    public void aScreenOpenedAndClosedLeavesNoReceiverRegistered() throws Exception {
        AppTestSupport.startServer();
        JobStart.startState();
        JobStart.login();
        // Each row pairs a screen class with the intent it is launched with.
        Object[][] screens = {
                {CalendarActivity.class, new Intent()},
                {LiveDetailActivity.class, new Intent().putExtra("tid", "t1")},
                {MeDataNewActivity.class, new Intent().putExtra("mytype", "me")},
                {PDFActivity.class, new Intent().putExtra("filename", "a.pdf").putExtra("filePath", "/none/a.pdf")},
                {PingLunActivity.class, new Intent().putExtra("cid", "c1").putExtra("vid", "v1")},
                {QuestionListActivity.class, new Intent().putExtra("tid", "t1")},
                {ShowVideoIdActivity.class, new Intent().putExtra("lessonDetail", "{\"cid\":\"c1\",\"name\":\"开关电源入门\",\"catalog\":[]}")},
                {YuyueActivity.class, new Intent().putExtra("tid", "t1")},
                {MeCollectActivity.class, new Intent()},
                {CancellationActivity.class, new Intent()},
                {DirectSignInActivity.class, new Intent().putExtra("meeting_id", "m1")},
                {HistoryActivity.class, new Intent()},
                {LessonListActivity.class, new Intent().putExtra("datatype", 1).putExtra("name", "课程")},
                {NewSearchActivity.class, new Intent()},
                {NumberAndSaveActivity.class, new Intent()},
                {SearchResultActivity.class, new Intent().putExtra("content", "电源")},
                {SignInNoLoginActivity.class, new Intent().putExtra("meeting_id", "m1")},
                {YuYueListActivity.class, new Intent().putExtra("tid", "t1")},
                {ChooseToPayActivity.class, new Intent().putStringArrayListExtra("clist", new ArrayList<>(Arrays.asList("c3")))},
                {PayTradeActivity.class, new Intent().putExtra("chooselist", new ArrayList<>()).putExtra("prize", "¥12.50")
                        .putExtra("rule", "").putExtra("time", "365天").putExtra("buy_count", "0")},
        };
        List<String> leftRegistered = new ArrayList<>();
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // setup runs create, start and resume; pause, stop and destroy then give the screen
            // every lifecycle callback in which to unregister.
            Robolectric.buildActivity(type, (Intent) screen[1]).setup().pause().stop().destroy();
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                // the screen's own receivers; a library's app-wide one (Picasso's network watch) stays
                if (w.broadcastReceiver.getClass().getName().startsWith(type.getName() + "$")) leftRegistered.add(type.getSimpleName());
            }
        }
        // Comparing the list's string form makes a failure name the screens; a screen appears once
        // for each receiver it left registered.
        assertEquals("[]", leftRegistered.toString());
    }
}
