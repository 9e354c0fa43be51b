/*
 * Robolectric tests that drive the app's account screens against a BackendServer started for each
 * test. Each test builds screens with Robolectric, types into their fields, clicks, and calls idle
 * so the main looper runs while the server's replies arrive. It then checks the next started
 * activity, the latest toast or dialog, and the values the app cached through CacheUtil (isLogin,
 * uid, user_token, username). Robolectric only records the intents a screen starts, so a flow
 * moves on when the test takes that intent with next and builds the target screen from it. The
 * order of calls matters: setUp runs the server and caches the app token before any screen opens,
 * and tearDown clears the sign-in identity property and stops the server.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.server.BackendServer;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log-in and registration, password recovery, the profile and the account-and-security screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One server per test. setUp creates it, tearDown stops it, and the avatar test reads its
     * baseUrl to check where the upload went.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The token request in appToken goes to Constants.BASE_URL, so it must come after the
        // server is running and the app points at it.
        server = AppTestSupport.startServer();
        // what the start screen leaves behind: the app token and the language of the server's messages
        AppTestSupport.appToken();
        CacheUtil.putInt(app(), "languageType", 1);
    }

    @After
    public void tearDown() {
        // Only the WeChat test sets this property. A system property outlives the test in the same
        // JVM, so it is cleared here before the next test starts.
        System.clearProperty("ew.signin.identity");
        server.stop();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A null intent means a plain launch of the screen class. setup() runs create, start and
     * resume, so views are bound and listeners set before the test clicks anything.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent).setup().get();
    }

    /**
     * Sets the text directly, with no key events; any TextWatcher on the field still runs, because
     * setText notifies watchers.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the oldest intent the screen has started and not yet handed out, and checks that it
     * targets the expected class. A null intent fails the assertion with null as the actual class
     * rather than throwing an NPE. Each call consumes one recorded start, so calls must follow the
     * order in which the screen started things. The intent is returned so its extras reach the
     * screen the test opens next.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        // The phone number in the user field logs in the same account as its username. The cache
        // then holds that account's uid, name and user_type.
        LoginNewActivity login = AppTestSupport.login("13800000001", "secret123");
        // Throughout these tests, a finishing login screen is the sign that a log-in succeeded.
        assertTrue(login.isFinishing());
        assertTrue(CacheUtil.getBoolean(app(), "isLogin", false));
        assertEquals("1001", CacheUtil.getString(app(), "uid", ""));
        assertEquals("engineer", CacheUtil.getString(app(), "username", ""));
        assertEquals(1, CacheUtil.getInt(app(), "user_type", 0));
    }

    @Test
    public void wrongOrShortPasswordIsRefused() throws Exception {
        // One character short of the right password, so the server refuses it and the toast
        // carries the server's message.
        LoginNewActivity login = AppTestSupport.login("engineer", "secret12");
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        // under six characters, or with a space, it never leaves the screen
        AppTestSupport.login("engineer", "secre");
        // These refusals are compared with the app's own string resources, not with server text,
        // and after them the login screen stays open.
        assertEquals(app().getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
        AppTestSupport.login("engineer", "secret 123");
        assertEquals(app().getString(R.string.password_cannot_space), ShadowToast.getTextOfLatestToast());
        // None of the three attempts sets isLogin.
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
    }

    @Test
    public void logInOrRegisterWithSmsCodeThenCompleteTheFirstProfile() throws Exception {
        LoginNewActivity login = open(LoginNewActivity.class, null);
        login.findViewById(R.id.tv_country_choose).performClick();
        ChooseCountryActivity countries = open(ChooseCountryActivity.class, next(login, ChooseCountryActivity.class));
        // The country list fills only after its data comes in, so the click on position 1 waits
        // one second of looper time.
        idle(1);
        ListView list = countries.findViewById(R.id.lv_country);
        shadowOf(list).performItemClick(1);
        idle(0.2);
        // Choosing position 1 is expected to turn the login screen's country code into +852.
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country_choose)).getText().toString());

        type(login, R.id.ed_phone_num, "61234567");
        // The code must be requested before it is typed; the later log-in checks the typed code
        // against one sent for this number.
        login.findViewById(R.id.tv_quick_get_check_code).performClick();
        idle(1);
        type(login, R.id.ed_check_code, "246810");
        login.findViewById(R.id.tv_login).performClick();
        idle(1.5);
        assertTrue(login.isFinishing());
        assertTrue(CacheUtil.getBoolean(app(), "isLogin", false));
        // a mobile the server did not know is a new account: its profile is completed next
        Intent info = next(login, RegisterInfoActivity.class);
        RegisterInfoActivity register = open(RegisterInfoActivity.class, info);
        type(register, R.id.ed_username, "newcomer");
        type(register, R.id.ed_password, "fresh2026");
        type(register, R.id.ed_comfirm_pass, "fresh2026");
        register.findViewById(R.id.tv_confirm_info).performClick();
        idle(1.5);
        // The register screen finishing, with the cached username now set to the new name, marks
        // the profile as saved.
        assertTrue(register.isFinishing());
        assertEquals("newcomer", CacheUtil.getString(app(), "username", ""));
        // its account page opens as a seeded account's does
        NumberAndSaveActivity page = accountPage();
        assertFalse(page.isFinishing());
        assertTrue(texts(page), texts(page).contains("|newcomer|"));
        // the new account now logs in with its own password
        CacheUtil.putBoolean(app(), "isLogin", false);
        assertTrue(AppTestSupport.login("newcomer", "fresh2026").isFinishing());
        assertTrue(CacheUtil.getBoolean(app(), "isLogin", false));
    }

    @Test
    public void wrongSmsCodesAndUnknownPhonesAreRefused() throws Exception {
        // password recovery sends no code to a phone without an account, and takes no code never sent
        ForgetPhoneActivity forget = open(ForgetPhoneActivity.class, null);
        type(forget, R.id.ed_phone, "13700000000");
        forget.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_checkcode, "246810");
        forget.findViewById(R.id.tv_bind).performClick();
        idle(1);
        // No next screen is started, because no code was ever sent to that number.
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        LoginNewActivity login = open(LoginNewActivity.class, null);
        type(login, R.id.ed_phone_num, "13800000002");
        login.findViewById(R.id.tv_quick_get_check_code).performClick();
        idle(1);
        // The phone belongs to the student account (see cancelTheAccount). A code other than
        // 246810, which is the one the SMS flows accept in these tests, is refused.
        type(login, R.id.ed_check_code, "135791");
        login.findViewById(R.id.tv_login).performClick();
        idle(1);
        assertFalse(login.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
    }

    @Test
    public void resetForgottenPasswordByPhone() throws Exception {
        LoginNewActivity login = open(LoginNewActivity.class, null);
        // The forget-password link is clicked after switching to the password form, the same form
        // that AppTestSupport.login uses.
        login.findViewById(R.id.code_login).performClick();
        login.findViewById(R.id.forget_password).performClick();
        // The link opens a popup that offers phone or email recovery; this test takes the phone
        // row.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_phone).performClick();
        ForgetPhoneActivity forget = open(ForgetPhoneActivity.class, next(login, ForgetPhoneActivity.class));
        type(forget, R.id.ed_phone, "13800000002");
        forget.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        type(forget, R.id.ed_checkcode, "246810");
        forget.findViewById(R.id.tv_bind).performClick();
        idle(1);
        // newPassword also checks that the reset screen sends the user back to the login screen.
        newPassword(open(ResetPasswordActivity.class, next(forget, ResetPasswordActivity.class)), "renewed26");
        assertTrue(AppTestSupport.login("student", "renewed26").isFinishing());
        // The account's previous password is refused once the reset has gone through.
        assertFalse(AppTestSupport.login("student", "study2026").isFinishing());
    }

    @Test
    public void resetForgottenPasswordByEmail() throws Exception {
        LoginNewActivity login = open(LoginNewActivity.class, null);
        login.findViewById(R.id.code_login).performClick();
        login.findViewById(R.id.forget_password).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_email).performClick();
        ForgetEmailActivity forget = open(ForgetEmailActivity.class, next(login, ForgetEmailActivity.class));
        // Clicking the captcha view loads a captcha whose text the view then shows. The test
        // copies that text into the check-code field, as a user reads it off the screen.
        forget.findViewById(R.id.tv_forgetemail_code).performClick();
        idle(1);
        type(forget, R.id.ed_email, "engineer@example.com");
        type(forget, R.id.ed_checkcode, ((TextView) forget.findViewById(R.id.tv_forgetemail_code)).getText().toString());
        forget.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        CheckEmailActivity check = open(CheckEmailActivity.class, next(forget, CheckEmailActivity.class));
        // The code that the email flows accept in these tests, on the step after the captcha.
        type(check, R.id.ed_check_code, "135790");
        check.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        newPassword(open(ResetPasswordActivity.class, next(check, ResetPasswordActivity.class)), "mailed2026");
        assertTrue(AppTestSupport.login("engineer", "mailed2026").isFinishing());
    }

    @Test
    public void aWifiSignInPageInsteadOfTheServersReplyClosesTheProgressDialog() throws Exception {
        // until the user signs in there, a hotel's Wi-Fi answers every request with its own page
        com.sun.net.httpserver.HttpServer wifi = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        wifi.createContext("/", x -> {
            byte[] page = "<html><body>Wi-Fi sign-in</body></html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        wifi.start();
        try {
            ForgetEmailActivity forget = open(ForgetEmailActivity.class, null);
            forget.findViewById(R.id.tv_forgetemail_code).performClick();
            idle(1);
            type(forget, R.id.ed_email, "engineer@example.com");
            type(forget, R.id.ed_checkcode, ((TextView) forget.findViewById(R.id.tv_forgetemail_code)).getText().toString());
            // The base URL is switched only after the captcha came from the real server, so only
            // the next-step request reaches the HTML server.
            CacheUtil.putBoolean(app(), IntentFlag.CHANGE_BASE_URL, true);
            CacheUtil.putString(app(), IntentFlag.NEW_BASE_URL, "http://127.0.0.1:" + wifi.getAddress().getPort() + "/");
            forget.findViewById(R.id.tv_next_step).performClick();
            // The progress dialog shows at once on the click, before the looper runs.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idle(1);
            // After the reply that cannot be read as JSON, the dialog must be gone and the captcha
            // error shows as a toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(app().getString(R.string.checkcode_for_emailfind_err), ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the cached flag no longer redirects requests
            // once the HTML server stops; stop(0) closes it without waiting.
            CacheUtil.putBoolean(app(), IntentFlag.CHANGE_BASE_URL, false);
            wifi.stop(0);
        }
    }

    /**
     * Types the same password into both fields, submits, and asserts that the next screen is the
     * login screen; the caller then logs in to check the password.
     */
    private static void newPassword(ResetPasswordActivity reset, String password) throws InterruptedException {
        type(reset, R.id.ed_new_password, password);
        type(reset, R.id.ed_confirm_password, password);
        reset.findViewById(R.id.tv_submit).performClick();
        idle(1);
        next(reset, LoginNewActivity.class);
    }

    /** The account-and-security page as a logged-in user reaches it: Settings, then the account row. */
    private static NumberAndSaveActivity accountPage() throws InterruptedException {
        MeSettingActivity settings = open(MeSettingActivity.class, null);
        settings.findViewById(R.id.number_save).performClick();
        NumberAndSaveActivity page = open(NumberAndSaveActivity.class, next(settings, NumberAndSaveActivity.class));
        idle(1);
        return page;
    }

    /**
     * Collects every shown, non-empty text of the window, each after a '|'. contains("|x|")
     * therefore matches a whole text x only when another text follows it: texts a, newcomer, b
     * give "|a|newcomer|b", which contains "|newcomer|".
     */
    private static String texts(Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    @Test
    public void changeUsername() throws Exception {
        AppTestSupport.login("student", "study2026");
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.layout_username).performClick();
        ChangeUsernameActivity change = open(ChangeUsernameActivity.class, next(page, ChangeUsernameActivity.class));
        type(change, R.id.ed_changeUsername, "engineer");
        change.findViewById(R.id.titlebar_button).performClick();
        idle(1);
        // The first name is already taken by the other seeded account, so the change is refused
        // with the server's message.
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_changeUsername, "scholar");
        change.findViewById(R.id.titlebar_button).performClick();
        idle(1);
        assertTrue(change.isFinishing());
        assertEquals("scholar", CacheUtil.getString(app(), "username", ""));
        // a username may be changed once only
        page = accountPage();
        assertTrue(texts(page), texts(page).contains("|scholar|"));
        page.findViewById(R.id.layout_username).performClick();
        // After one change, the username row no longer starts the change screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void changePassword() throws Exception {
        AppTestSupport.login();
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_changepassword).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, next(page, ChangePasswordActivity.class));
        type(change, R.id.ed_old_password, "wrong123");
        type(change, R.id.ed_new_password, "better2026");
        type(change, R.id.ed_confirm_password, "better2026");
        change.findViewById(R.id.tv_submit).performClick();
        idle(1);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_old_password, "secret123");
        change.findViewById(R.id.tv_submit).performClick();
        idle(1);
        assertTrue(change.isFinishing());
        // A changed password also closes the account page, not just the change screen.
        assertTrue(page.isFinishing());
        assertTrue(AppTestSupport.login("engineer", "better2026").isFinishing());
        // The old password no longer logs in after the change.
        assertFalse(AppTestSupport.login("engineer", "secret123").isFinishing());
    }

    @Test
    public void changePhoneNumberWithOldThenNewSmsCode() throws Exception {
        AppTestSupport.login();
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_changephone).performClick();
        CheckOldPhoneActivity old = open(CheckOldPhoneActivity.class, next(page, CheckOldPhoneActivity.class));
        // The check screen is filled with the logged-in account's current mobile.
        assertEquals("13800000001", ((TextView) old.findViewById(R.id.ed_phone)).getText().toString());
        old.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        type(old, R.id.ed_checkcode, "246810");
        old.findViewById(R.id.tv_bind).performClick();
        idle(1);
        CheckNewPhoneActivity fresh = open(CheckNewPhoneActivity.class, next(old, CheckNewPhoneActivity.class));
        type(fresh, R.id.ed_phone, "13900000009");
        fresh.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        type(fresh, R.id.ed_checkcode, "246810");
        fresh.findViewById(R.id.tv_bind).performClick();
        idle(1);
        // The last step goes back to a fresh account page, which the test opens from the intent
        // and lets load.
        page = open(NumberAndSaveActivity.class, next(fresh, NumberAndSaveActivity.class));
        idle(1);
        // The new mobile 13900000009 is shown masked: its first three and last four digits kept
        // and the four in between replaced, so 139 + **** + 0009.
        assertTrue(texts(page), texts(page).contains("|139****0009|"));
    }

    @Test
    public void aMobileShorterThanSevenDigitsIsShownAsItIs() throws Exception {
        AppTestSupport.login();
        // The local post adds no session fields, so uid and user_token are put into the form here.
        String me = "uid=1001&user_token=" + CacheUtil.getString(app(), "user_token", "");
        // The mobile is changed straight through the two endpoints, which skip the screens' own
        // input checks, so a six-digit number can be stored.
        post(Constants.URL21_NEW_MOBILE_MESSAGE, me + "&mobile=123456");
        post(Constants.URL22_NEW_MOBILE_NEXT, me + "&code=246810&country=86");
        // Six digits are shown as they are, without the mask seen in the phone-change test.
        assertEquals("123456", ((TextView) accountPage().findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void bindEmail() throws Exception {
        AppTestSupport.login("student", "study2026");
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_changeemail).performClick();
        BandEmailActivity band = open(BandEmailActivity.class, next(page, BandEmailActivity.class));
        band.findViewById(R.id.tv_forgetemail_code).performClick();
        idle(1);
        type(band, R.id.ed_email, "student@example.com");
        type(band, R.id.ed_checkcode, ((TextView) band.findViewById(R.id.tv_forgetemail_code)).getText().toString());
        band.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        BandEmailStep2Activity step2 = open(BandEmailStep2Activity.class, next(band, BandEmailStep2Activity.class));
        type(step2, R.id.ed_check_code, "135790");
        step2.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        page = open(NumberAndSaveActivity.class, next(step2, NumberAndSaveActivity.class));
        idle(1);
        assertTrue(texts(page), texts(page).contains("|student@example.com|"));
        // Once bound, the email address works as a login name with the same password.
        assertTrue(AppTestSupport.login("student@example.com", "study2026").isFinishing());
    }

    /** The row of a list for the item with the given text, as the list's own adapter binds it. */
    private static View row(Activity a, int list, int textId, String text) {
        // Looks the row up through the list's adapter rather than the laid-out children, so rows
        // that were never laid out are found too. Each position gets its own new holder, and the
        // first row whose text view matches is returned; if no row matches, an AssertionError
        // names the text.
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text.equals(((TextView) holder.itemView.findViewById(textId)).getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void editProfileFromTheMeTabWithAvatarAndSex() throws Exception {
        AppTestSupport.login();
        // The camera and storage permissions are granted up front, so checks of them pass when the
        // avatar flow runs.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not give the window focus by itself; it is passed here as a device
        // would pass it.
        main.onWindowFocusChanged(true);
        main.findViewById(R.id.bottombar_me).performClick();
        idle(1);
        // Drains every intent the tabs started during setup, so the next call to next sees the
        // profile screen's intent first.
        while (shadowOf(main).getNextStartedActivity() != null) { } // what the start of the tabs opened
        main.findViewById(R.id.layout_me_head).performClick();
        Intent profile = next(main, MeDataNewActivity.class);
        MeDataNewActivity data = open(MeDataNewActivity.class, profile);
        idle(1);
        row(data, R.id.recy_personal_data, R.id.tv_type_name, "性别").findViewById(R.id.layout_item).performClick();
        Intent choose = next(data, DataInfoSingleChooseActivity.class);
        DataInfoSingleChooseActivity sex = open(DataInfoSingleChooseActivity.class, choose);
        idle(0.2);
        row(sex, R.id.recy_single_choose, R.id.tv_content, app().getString(R.string.female)).findViewById(R.id.tv_content).performClick();
        // The chosen sex is handed back by hand, because Robolectric delivers no result between
        // screens it built separately; the intent is the one the choice screen set as its result.
        shadowOf(data).receiveResult(choose, Activity.RESULT_OK, shadowOf(sex).getResultIntent());

        data.findViewById(R.id.layout_head).performClick();
        // Item 1 of the popup's list is the choice that is expected to start a pick from the
        // gallery.
        shadowOf((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_base)).performItemClick(1);
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64x64 PNG is written to the external cache, so the screen has an image file to
        // read when it gets the file URI back as the pick result.
        java.io.File image = new java.io.File(app().getExternalCacheDir(), "portrait.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        // Saving uploads the image, so two seconds of looper time let the upload and its reply
        // through.
        data.findViewById(R.id.titlebar_edit).performClick();
        idle(2);
        // The cached avatar URL must point into the server's upload path, under a name that starts
        // with uid 1001.
        assertTrue(CacheUtil.getString(app(), "head_url", ""), CacheUtil.getString(app(), "head_url", "").startsWith(server.baseUrl() + "upload/1001-"));
        // what the server now holds comes back on the next visit
        MeDataNewActivity again = open(MeDataNewActivity.class, profile);
        idle(1);
        assertEquals(app().getString(R.string.female),
                ((TextView) row(again, R.id.recy_personal_data, R.id.tv_type_name, "性别").findViewById(R.id.tv_info_name)).getText().toString());
    }

    @Test
    public void changeEmailViaOldEmailOrViaPhoneSms() throws Exception {
        AppTestSupport.login();
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_changeemail).performClick();
        // The change-email popup offers two checks; this one verifies the old address first.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_checkemail).performClick();
        CheckOldEmailActivity old = open(CheckOldEmailActivity.class, next(page, CheckOldEmailActivity.class));
        // The screen is filled with the account's current address.
        assertEquals("engineer@example.com", ((TextView) old.findViewById(R.id.ed_email)).getText().toString());
        old.findViewById(R.id.tv_forgetemail_code).performClick();
        idle(1);
        type(old, R.id.ed_checkcode, ((TextView) old.findViewById(R.id.tv_forgetemail_code)).getText().toString());
        old.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        CheckOldEmailStep2Activity oldCode = open(CheckOldEmailStep2Activity.class, next(old, CheckOldEmailStep2Activity.class));
        type(oldCode, R.id.ed_check_code, "135790");
        oldCode.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        page = newEmail(next(oldCode, CheckNewEmailActivity.class), "first@example.org");
        assertTrue(texts(page), texts(page).contains("|first@example.org|"));

        page.findViewById(R.id.tv_changeemail).performClick();
        // The second change goes through the phone row of the same popup, with an SMS code for the
        // account's mobile.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_checkphone).performClick();
        ChangeEmailFromPhoneActivity phone = open(ChangeEmailFromPhoneActivity.class, next(page, ChangeEmailFromPhoneActivity.class));
        phone.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        type(phone, R.id.ed_checkcode, "246810");
        phone.findViewById(R.id.tv_bind).performClick();
        idle(1);
        page = newEmail(next(phone, CheckNewEmailActivity.class), "second@example.org");
        assertTrue(texts(page), texts(page).contains("|second@example.org|"));
    }

    /** The last two steps of an email change: the new address with its captcha, then the code mailed to it. */
    private static NumberAndSaveActivity newEmail(Intent intent, String email) throws InterruptedException {
        CheckNewEmailActivity fresh = open(CheckNewEmailActivity.class, intent);
        fresh.findViewById(R.id.tv_forgetemail_code).performClick();
        idle(1);
        type(fresh, R.id.ed_email, email);
        type(fresh, R.id.ed_checkcode, ((TextView) fresh.findViewById(R.id.tv_forgetemail_code)).getText().toString());
        fresh.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        CheckNewEmailStep2Activity code = open(CheckNewEmailStep2Activity.class, next(fresh, CheckNewEmailStep2Activity.class));
        type(code, R.id.ed_check_code, "135790");
        code.findViewById(R.id.tv_next_step).performClick();
        idle(1);
        NumberAndSaveActivity page = open(NumberAndSaveActivity.class, next(code, NumberAndSaveActivity.class));
        idle(1);
        return page;
    }

    /** A form POST to the stand-in server, as the app sends it; the reply's envelope. */
    private static JSONObject post(String endpoint, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Constants.BASE_URL + endpoint
                + "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(app(), "access_token", "")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void unbindAThirdPartyAccount() throws Exception {
        AppTestSupport.login();
        // an account bound on another phone is shown, and unbinds
        post(Constants.URL110_THIRD_BIND, "uid=1001&user_token=" + CacheUtil.getString(app(), "user_token", "") + "&type=3&token=qq-openid&name=QQ%E5%B0%8F%E7%8E%8B");
        NumberAndSaveActivity page = accountPage();
        assertEquals("QQ小王", ((TextView) page.findViewById(R.id.tv_qq_name)).getText().toString());
        page.findViewById(R.id.tv_change_qq).performClick();
        idle(1);
        // After unbinding, the button changes to the binding text.
        assertEquals(app().getString(R.string.binding), ((TextView) page.findViewById(R.id.tv_change_qq)).getText().toString());
        // A newly loaded page shows no QQ name, so the unbinding reached the server.
        assertEquals("", ((TextView) accountPage().findViewById(R.id.tv_qq_name)).getText().toString());
    }

    @Test
    public void logInWithWeChatAfterBindingItThenBindWeChatOnTheAccountPage() throws Exception {
        // a WeChat identity that no account holds asks to bind; the password form binds it to engineer
        LoginNewActivity login = open(LoginNewActivity.class, null);
        login.findViewById(R.id.layout_weixin).performClick();
        idle(1);
        assertEquals("请绑定您的账号", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        login.findViewById(R.id.code_login).performClick();
        type(login, R.id.ed_user, "engineer");
        type(login, R.id.ed_password, "secret123");
        login.findViewById(R.id.tv_login).performClick();
        idle(1.5);
        assertTrue(login.isFinishing());
        assertEquals("engineer", CacheUtil.getString(app(), "username", ""));
        // after log-out the WeChat button logs straight in
        open(MeSettingActivity.class, null).findViewById(R.id.layout_sigout).performClick();
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        login = open(LoginNewActivity.class, null);
        login.findViewById(R.id.layout_weixin).performClick();
        idle(1);
        assertTrue(login.isFinishing());
        assertEquals("engineer", CacheUtil.getString(app(), "username", ""));
        // the student binds a WeChat account of their own on the account page
        AppTestSupport.login("student", "study2026");
        // The identity that binding reports is set before the bind click; tearDown clears it.
        System.setProperty("ew.signin.identity", "小明");
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_change_weixin).performClick();
        idle(1);
        assertEquals("小明", ((TextView) page.findViewById(R.id.tv_weixin_name)).getText().toString());
        // A newly loaded account page still shows the name, so the binding reached the server.
        assertEquals("小明", ((TextView) accountPage().findViewById(R.id.tv_weixin_name)).getText().toString());
    }

    @Test
    public void cancelTheAccount() throws Exception {
        AppTestSupport.login("student", "study2026");
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_account_cancellation).performClick();
        CancellationActivity cancel = open(CancellationActivity.class, next(page, CancellationActivity.class));
        idle(1);
        // The screen first shows its notice text, loaded in the second of looper time before this
        // check.
        assertTrue(texts(cancel), texts(cancel).contains("注销后账号数据将被清除且无法恢复。"));
        cancel.findViewById(R.id.tv_confirm_cancellation).performClick();
        // Confirming opens a dialog form with its own phone and code fields, filled here in the
        // way the login screen's are.
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.ed_phone_num)).setText("13800000002");
        form.findViewById(R.id.tv_quick_get_check_code).performClick();
        idle(1);
        ((TextView) form.findViewById(R.id.ed_check_code)).setText("246810");
        form.findViewById(R.id.tv_right).performClick();
        idle(1);
        // A second dialog asks for the final confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // A cancelled account is sent back to the splash screen, with its session cleared from the
        // cache.
        next(cancel, SplashActivity.class);
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        assertEquals("", CacheUtil.getString(app(), "user_token", ""));
        // The cancelled account can no longer log in with its old password.
        assertFalse(AppTestSupport.login("student", "study2026").isFinishing());
    }

    @Test
    public void aSessionEndedElsewhereSendsTheUserToLogIn() throws Exception {
        AppTestSupport.login();
        // the same account logs in on another phone: the server issues a new user_token
        assertEquals(1, post(Constants.URL2_LOGIN, "username=engineer&password=secret123&app_control=2").getInt("status"));
        MeSettingActivity settings = open(MeSettingActivity.class, null);
        settings.findViewById(R.id.number_save).performClick();
        NumberAndSaveActivity page = open(NumberAndSaveActivity.class, next(settings, NumberAndSaveActivity.class));
        idle(1);
        // With the old token, the account page finishes as soon as its data request comes back,
        // and the user is sent to log in.
        assertTrue(page.isFinishing());
        next(page, LoginNewActivity.class);
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        assertEquals(app().getString(R.string.account_number_err_please_relogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionEndedElsewhereWhileAskingForTheSmsCodeSendsTheUserToLogIn() throws Exception {
        AppTestSupport.login();
        NumberAndSaveActivity page = accountPage();
        page.findViewById(R.id.tv_changeemail).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_checkphone).performClick();
        ChangeEmailFromPhoneActivity phone = open(ChangeEmailFromPhoneActivity.class, next(page, ChangeEmailFromPhoneActivity.class));
        // The session is replaced after the screen opened, so the stale token is only met by the
        // SMS request.
        post(Constants.URL2_LOGIN, "username=engineer&password=secret123&app_control=2");
        phone.findViewById(R.id.tv_forgetphone_msg).performClick();
        idle(1);
        next(phone, LoginNewActivity.class);
        assertFalse(CacheUtil.getBoolean(app(), "isLogin", false));
        assertEquals(app().getString(R.string.account_number_err_please_relogin), ShadowToast.getTextOfLatestToast());
    }
    /** Drags the slider of the captcha screen to its end and lets go. */
    private static void passSlider(ScrollCheckActivity check) {
        android.widget.SeekBar bar = check.findViewById(R.id.sb_progress);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void statusTwoAsksForTheSliderCaptchaBeforeLoginOrSms() throws Exception {
        // A failed password attempt comes first; the next attempt, even with the right password,
        // asks for the slider captcha (status two, per the test's name).
        LoginNewActivity login = AppTestSupport.login("engineer", "secret12");
        ((TextView) login.findViewById(R.id.ed_password)).setText("secret123");
        login.findViewById(R.id.tv_login).performClick();
        idle(1);
        assertFalse(login.isFinishing());
        ScrollCheckActivity check = open(ScrollCheckActivity.class, next(login, ScrollCheckActivity.class));
        // a slider let go short of the end does not pass
        android.widget.SeekBar bar = check.findViewById(R.id.sb_progress);
        // Let go at half of the bar's maximum, which must leave the captcha screen open.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertFalse(check.isFinishing());
        passSlider(check);
        idle(1);
        assertTrue(check.isFinishing());
        // Once the slider passes, the login completes by itself: both screens finish with no
        // further click.
        assertTrue(login.isFinishing());
        assertTrue(CacheUtil.getBoolean(app(), "isLogin", false));

        // a second SMS code for the same phone
        login = open(LoginNewActivity.class, null);
        type(login, R.id.ed_phone_num, "13800000002");
        login.findViewById(R.id.tv_quick_get_check_code).performClick();
        idle(1);
        // The first code request for this phone starts no captcha; the second request for the same
        // phone does.
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.tv_quick_get_check_code).performClick();
        idle(1);
        check = open(ScrollCheckActivity.class, next(login, ScrollCheckActivity.class));
        passSlider(check);
        idle(1);
        // After the captcha passes, no further screen is started, and the code is then typed and
        // used as usual.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.ed_check_code, "246810");
        login.findViewById(R.id.tv_login).performClick();
        idle(1);
        assertTrue(login.isFinishing());
        assertEquals("student", CacheUtil.getString(app(), "username", ""));
    }
}
