package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.server.BackendServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A new user's way in, by touch, on a phone of 360 by 740 dp: the agreement, the first-run pages, the sign-in from
 * the Me tab, then the four tabs and each screen, dialog or popup within two more touches of a tab. On every screen
 * passed, each shown control (a view with a click listener, a text field, a check box) must have a size, lie on the
 * screen (after its scrolling parent scrolls to it) and take a finger's touch at its middle itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {
    private BackendServer server;
    private final List<String> faults = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The view that took the touch meant for the control last found covered. */
    private View cover;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Android binds the casting service that the course screen asks for
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), ClingUpnpService.class).setAction("ele_dlna");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), ClingUpnpService.class),
                Robolectric.setupService(ClingUpnpService.class).onBind(bind));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        UserAllowActivity allow = (UserAllowActivity) open(agreement);
        touch(allow.findViewById(R.id.tv_user_allow), "UserAllowActivity");
        shadowOf(splash).receiveResult(agreement, Activity.RESULT_OK, shadowOf(allow).getResultIntent());
        Intent firstRun = null;
        for (int i = 0; i < 50 && firstRun == null; i++) {
            idle(0.1);
            firstRun = shadowOf(splash).getNextStartedActivity();
        }
        FirstEntryActivity entry = (FirstEntryActivity) open(firstRun);
        ((ViewPager) entry.findViewById(R.id.vp_first_entry)).setCurrentItem(3, false);
        idle(0.5);
        walk(entry, entry.getWindow().getDecorView(), "FirstEntryActivity page 4", 0);
        touch(entry.findViewById(R.id.tv_entry4_start), "FirstEntryActivity");
        MainActivity main = (MainActivity) open(shadowOf(entry).getNextStartedActivity());
        if (main.findViewById(R.id.layout_has_img).isShown()) touch(main.findViewById(R.id.iv_home_bac), "MainActivity");
        touch(main.findViewById(R.id.bottombar_me), "MainActivity");
        idle(1);
        touch(main.findViewById(R.id.layout_me_head), "MainActivity tab bottombar_me");
        LoginNewActivity login = (LoginNewActivity) open(shadowOf(main).getNextStartedActivity());
        walk(login, login.getWindow().getDecorView(), "LoginNewActivity", 0);
        touch(login.findViewById(R.id.code_login), "LoginNewActivity");
        walk(login, login.getWindow().getDecorView(), "LoginNewActivity password form", 0);
        ((TextView) login.findViewById(R.id.ed_user)).setText("engineer");
        ((TextView) login.findViewById(R.id.ed_password)).setText("secret123");
        touch(login.findViewById(R.id.tv_login), "LoginNewActivity password form");
        idle(2);
        assertTrue(login.isFinishing());
        for (int tab : new int[] {R.id.bottombar_first, R.id.bottombar_lesson, R.id.bottombar_live, R.id.bottombar_me}) {
            String name = "MainActivity tab " + main.getResources().getResourceEntryName(tab);
            touch(main.findViewById(tab), name);
            idle(1);
            walk(main, main.findViewById(R.id.framelayout_forFragment), name, 2);
        }
        assertEquals("controls a finger can't use:\n" + String.join("\n", faults), 0, faults.size());
    }

    /** The host's part that Robolectric leaves out: a shown window creates the surfaces of its video views. */
    private static void surfacesCreated(View v) {
        if (v instanceof SurfaceView) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(((SurfaceView) v).getHolder());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) surfacesCreated(((ViewGroup) v).getChildAt(i));
    }

    /** Touches each control under root in turn, while touches are left, and walks what each opens; else checks them. */
    private void walk(Activity screen, View root, String way, int touches) throws Exception {
        for (View control : controls(root)) {
            if (touches == 0) {
                String fault = settledFault(control);
                if (fault != null) faults.add(way + ": " + describe(control) + " " + fault);
            } else if (control.isShown() && touch(control, way)) {
                followWhatOpens(screen, way + " > " + describe(control), touches - 1);
            }
        }
    }

    /** Walks the screen that the last touch opened, once for each screen, and checks the dialog or popup it showed. */
    private void followWhatOpens(Activity from, String way, int touches) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null && next.getComponent() != null && seen.add(next.getComponent().getClassName())) {
            Activity screen = open(next);
            if (screen != null) walk(screen, screen.getWindow().getDecorView(), way + " = " + screen.getClass().getSimpleName(), touches);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (seen.add(dialog.getClass().getName() + dialog.getWindow().getAttributes().getTitle())) {
                walk(from, dialog.getWindow().getDecorView(), way + " = dialog", 0);
            }
            dialog.dismiss();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            walk(from, popup.getContentView().getRootView(), way + " = popup", 0);
            popup.dismiss();
        }
        idle(0.2);
    }

    private Activity open(Intent intent) throws Exception {
        try {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(Class.forName(intent.getComponent()
                    .getClassName()).asSubclass(Activity.class), intent).create();
            surfacesCreated(shown.get().getWindow().getDecorView());
            shown.start().postCreate(null).resume().visible().windowFocusChanged(true);
            opened.add(shown);
            idle(1);
            return shown.get();
        } catch (Throwable t) {
            faults.add(intent.getComponent().getShortClassName() + " not opened: " + t);
            return null;
        }
    }

    /** The shown controls under a view, outside the pages of a ViewPager that are not on the screen. */
    private static List<View> controls(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners() || v instanceof EditText || v instanceof CompoundButton) out.add(v);
        if (v instanceof ViewPager) {
            View page = null;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c.getLeft() == v.getScrollX()) page = c;
            }
            if (page != null) collect(page, out);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Why a finger can't use the control once a loading view over it has gone (at most 5 s) and a guide over it that
     * goes when touched has been touched, or null when it can.
     */
    private String settledFault(View control) throws InterruptedException {
        String[] fault = {fault(control)};
        if (fault[0] != null && fault[0].startsWith("is covered")) AppTestSupport.until(() -> (fault[0] = fault(control)) == null);
        if (fault[0] != null && cover != null && cover.hasOnClickListeners()) {
            cover.performClick();
            idle(1);
            fault[0] = fault(control);
        }
        return fault[0];
    }

    /** Why a finger can't use the control, or null when it can. */
    private String fault(View control) {
        cover = null;
        if (control.getWidth() == 0 || control.getHeight() == 0) return "is 0 px (" + control.getWidth() + "x" + control.getHeight() + ")";
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        for (ViewParent p = control.getParent(); p instanceof View; p = p.getParent()) {
            View list = (View) p;
            if (list.canScrollVertically(1) || list.canScrollVertically(-1)) {
                // a finger scrolls a list until the control is in its middle, clear of the bars over its edges
                int[] at = new int[2], listAt = new int[2];
                control.getLocationInWindow(at);
                list.getLocationInWindow(listAt);
                int dy = at[1] + control.getHeight() / 2 - listAt[1] - list.getHeight() / 2;
                if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(dy);
                else list.scrollBy(0, dy);
                break;
            }
        }
        Rect shown = new Rect();
        View root = control.getRootView();
        if (!control.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, root.getWidth(), root.getHeight())) return "is off the screen";
        View got = pressed(root, shown.exactCenterX(), shown.exactCenterY(), false);
        for (View v = got; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) return null;
        }
        cover = got;
        return "is covered by " + (got == null ? "nothing that takes a touch" : describe(got));
    }

    /** Touches the middle of the control's shown part as a finger does; false when the control can't be used. */
    private boolean touch(View control, String where) throws InterruptedException {
        String fault = settledFault(control);
        if (fault != null) {
            faults.add(where + ": " + describe(control) + " " + fault);
            return false;
        }
        Rect shown = new Rect();
        control.getGlobalVisibleRect(shown);
        try {
            pressed(control.getRootView(), shown.exactCenterX(), shown.exactCenterY(), true);
            idle(1);
            // the host's part: a screen that has finished is destroyed, and its receivers go with it
            for (ActivityController<? extends Activity> c : opened) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
            }
        } catch (RuntimeException e) {
            faults.add(where + ": " + describe(control) + " crashes the app: " + e);
            return false;
        }
        return true;
    }

    /** Puts a finger down at x,y of the window and lifts it (or cancels); returns the view that took the touch. */
    private static View pressed(View root, float x, float y, boolean lift) {
        long t = SystemClock.uptimeMillis();
        if (!root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) return null;
        View got = root;
        for (Object target; got instanceof ViewGroup && (target = ReflectionHelpers.getField(got, "mFirstTouchTarget")) != null; ) {
            got = ReflectionHelpers.getField(target, "child");
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        return got;
    }

    private static String describe(View v) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        ViewParent p = v.getParent();
        return p instanceof View && ((View) p).getId() > 0 && v.getId() <= 0
                ? id + " in " + ((View) p).getResources().getResourceEntryName(((View) p).getId()) : id;
    }
}
