/*
 * Drives the three picker screens by clicking list rows or the confirm button, then reads the
 * result intent each screen finished with. resultOf asserts RESULT_OK before reading the extra, so
 * a picker that set no result fails there. The counts and names come from the asset lists the
 * screens load.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.tellavex.electronicworkshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address and school pickers of the profile and sign-up forms, fed from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class CityAndSchoolPickerTest {

    private static String resultOf(Activity activity, String key) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra(key);
    }

    @Test
    public void provinceThenCityIsReturned() {
        ProCityActivity activity = Robolectric.buildActivity(ProCityActivity.class).setup().get();
        ListView provinces = (ListView) activity.findViewById(R.id.lv_pro);
        // The province list holds 34 rows; clicking position 4 and then city position 1 yields the
        // joined names asserted below.
        assertEquals(34, provinces.getAdapter().getCount());

        provinces.performItemClick(null, 4, 4);
        ((ListView) activity.findViewById(R.id.lv_city)).performItemClick(null, 1, 1);

        // The parts are joined with U+2000 rather than a plain space, so the expected string must
        // contain that character.
        assertEquals("河北省\u2000石家庄市", resultOf(activity, "cityname"));
    }

    @Test
    public void formsCityWalksProvinceCityAndDistrict() {
        FormsCityActivity activity = Robolectric.buildActivity(FormsCityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_pro);
        // The list is read on a worker thread and handed to the main thread.
        long end = SystemClock.uptimeMillis() + 5000;
        // The wait is bounded by five seconds of uptime, so an adapter that never arrives fails at
        // assertNotNull instead of hanging the test.
        while (list.getAdapter() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());

        // One ListView serves every level: after a province is clicked it holds that province's 10
        // cities, and after a city it holds the district rows.
        list.performItemClick(null, 4, 4);
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // A city without districts offers the single row "辖区".
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        assertEquals("河北省\u2000石家庄市\u2000辖区", resultOf(activity, "cityname"));
    }

    @Test
    public void schoolSuggestionsComeFromTheListAndTypedTextIsReturned() {
        ChooseSchoolActivity activity = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        AutoCompleteTextView text = (AutoCompleteTextView) activity.findViewById(R.id.autotext);
        // The suggestion adapter holds 20 schools; only the first is pinned by name.
        assertEquals("清华大学", text.getAdapter().getItem(0));
        assertEquals(20, text.getAdapter().getCount());

        // The typed text has leading and trailing spaces, and the returned school must come back
        // trimmed.
        text.setText("  某某学院 ");
        activity.findViewById(R.id.titlebar_button).performClick();

        assertEquals("某某学院", resultOf(activity, "school"));
    }
}
