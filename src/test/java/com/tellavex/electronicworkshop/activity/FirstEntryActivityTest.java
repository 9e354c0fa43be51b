package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstEntryActivityTest {

    @Test
    public void theFourIntroPagesShowAndTheLastLeadsToMain() {
        FirstEntryActivity activity = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_first_entry);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.tv_entry1_title)).getText().length() > 0);

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_entry4_start).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
