/*
 * Checks that the main screen's "me" tab shows the user name cached at login and that its notice
 * and setting rows start their own screens. The static `Constants.BASE_URL` is shared by every
 * test in the JVM, so `noServer` saves it and points it at a loopback port before each test, and
 * `restore` puts it back afterwards. The test stores the login flags before `openMeTab` builds the
 * activity, so the tab is created already logged in. `nextStarted` reads the started intents in
 * order.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.NewMeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMeTabTest {

    /**
     * Holds the address `noServer` replaced, so that `restore` can put it back after each test.
     */
    private String baseUrl;

    @Before
    public void noServer() {
        baseUrl = Constants.BASE_URL;
        // Any request the screen makes goes to loopback port 1 instead of a real backend.
        Constants.BASE_URL = "http://127.0.0.1:1/";
    }

    @After
    public void restore() {
        Constants.BASE_URL = baseUrl;
    }

    private MainActivity openMeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        // Taps the bottom bar's "me" entry as a user would, which switches the visible fragment.
        activity.findViewById(R.id.bottombar_me).performClick();
        // Runs the queued main-looper work so the fragment switch has completed before the test
        // looks the fragment up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theMeTabShowsTheUserAndOpensItsScreens() {
        // The login state is written before `openMeTab` builds the activity, so the tab reads
        // these cached values when it is created.
        CacheUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        CacheUtil.putString(RuntimeEnvironment.getApplication(), "username", "小林");
        MainActivity activity = openMeTab();

        // The "me" tab's fragment is registered under the tag "fragment4"; a different fragment or
        // none fails the next check.
        Fragment me = activity.getSupportFragmentManager().findFragmentByTag("fragment4");
        assertTrue(me instanceof NewMeFragment);
        assertTrue(me.isVisible());
        assertEquals("小林", ((TextView) me.getView().findViewById(R.id.tv_me_name)).getText().toString());

        me.getView().findViewById(R.id.tv_me_notice).performClick();
        assertEquals(MeNoticeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        me.getView().findViewById(R.id.tv_me_setting).performClick();
        assertEquals(MeSettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /**
     * Returns the next started intent that names a component, skipping those without one; null
     * once the queue is empty.
     */
    private static Intent nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
