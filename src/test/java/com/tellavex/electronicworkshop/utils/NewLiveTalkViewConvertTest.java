/*
 * Builds a NewLiveTalkView for one parsed chat message under languageType 2 and 1, then reads its
 * content and user text views.
 */
package com.tellavex.electronicworkshop.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveTalkBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat row shows traditional characters for languageType 2 and the text as sent otherwise. */
@RunWith(RobolectricTestRunner.class)
public class NewLiveTalkViewConvertTest {
    private static final String MESSAGE = "网络不好，请稍后再试";
    private Application app;
    private LiveTalkBean bean;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the username and the message hold simplified characters, so the traditional case
        // can check the conversion of each.
        bean = new Gson().fromJson("{\"username\":\"学员\",\"is_admin\":false,\"visitor_id\":\"7\","
                + "\"dateline\":1600000000,\"message\":\"" + MESSAGE + "\"}", LiveTalkBean.class);
    }

    /**
     * Writes the preference before the view is created and given data, so it is set whichever of
     * those steps reads it. Each call builds a fresh row.
     */
    private NewLiveTalkView show(int languageType) {
        PrefsUtil.putInt(app, "languageType", languageType);
        NewLiveTalkView row = new NewLiveTalkView(app);
        row.setData(bean);
        return row;
    }

    @Test
    public void traditionalUiShowsTraditionalText() {
        NewLiveTalkView row = show(2);
        String content = ((TextView) row.findViewById(R.id.tv_live_content)).getText().toString();
        assertEquals("網絡不好，請稍後再試", content);
        // The user name is converted as well as the message.
        assertEquals("學員", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void simplifiedUiShowsTextAsSent() {
        NewLiveTalkView row = show(1);
        // Here languageType 1 is the case where the text stays as sent.
        assertEquals(MESSAGE, ((TextView) row.findViewById(R.id.tv_live_content)).getText().toString());
    }
}
