/*
 * Drives course purchase, checkout, recharge, order list and invoice screens against a
 * BackendServer started fresh for each test. Each test opens screens through open(), taps views
 * and reads the text shown. It then checks which activity was started next, along with toasts,
 * dialogs and popup windows shadowed by Robolectric. PointsJobsTest.settle is called after each
 * step that can reach the server, so responses are handled before the asserts. choose() and
 * checkout() chain: checkout opens ChooseToPayActivity for course c3, taps pay and opens the
 * intent that tap started.
 */
package com.tellavex.electronicworkshop.pay;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a paid course and recharging the balance. The payment stand-ins answer "not paid" and the
 * stand-in server confirms no payment, so every job here ends before success: the checks stay in force.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // languageType is cached before any screen opens. The assertions compare against the
        // Chinese texts.
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
        BaseActivity.getNewToken(RuntimeEnvironment.getApplication());
        // Lets the token request started above finish before the test body runs.
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. settle then lets any requests
     * those steps started come back.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        return screen;
    }

    /**
     * Collects the visible text of the whole window. The expectations below use '|' between
     * neighbouring texts.
     */
    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void tap(Activity a, int id) {
        // Clears ClickUtil's stored click time before every tap, so a run of taps in one test all
        // start from the same state.
        ClickUtil.clearClickTime();
        a.findViewById(id).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call sees only what was
     * started since the last one. null means no screen was opened.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The paid course c3 chosen on ChooseToPayActivity, as the course page hands it on. */
    private static ChooseToPayActivity choose() throws InterruptedException {
        // Passes the one course id c3 as a string list under "clist".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseToPayActivity.class)
                .putStringArrayListExtra("clist", new ArrayList<>(Arrays.asList("c3")));
        return open(ChooseToPayActivity.class, intent);
    }

    /** Checkout of the paid course c3, reached from the units chosen. */
    private static PayTradeActivity checkout() throws InterruptedException {
        ChooseToPayActivity choose = choose();
        tap(choose, R.id.tv_goto_pay);
        // The intent started by the pay tap is opened as the checkout screen.
        return open(PayTradeActivity.class, shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void chooseUnitsOfAPaidCourseToBuy() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        ChooseToPayActivity choose = choose();
        // The whole screen text is the failure message, so a failed assert shows what was on
        // screen.
        assertTrue(shown(choose), shown(choose).contains("高速ADC系统设计（付费）"));
        assertTrue(shown(choose).contains("¥ 99.00"));
        tap(choose, R.id.tv_goto_pay);
        Intent pay = shadowOf(choose).getNextStartedActivity();
        assertEquals(PayTradeActivity.class.getName(), pay.getComponent().getClassName());
        // chooselist carries the chosen units as a serializable list of LessonPayTopic.
        ArrayList<?> chosen = (ArrayList<?>) pay.getSerializableExtra("chooselist");
        assertEquals("c3", ((LessonPayTopic) chosen.get(0)).getCid());
    }

    @Test
    public void nothingChosenNothingToPay() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        ChooseToPayActivity choose = choose();
        // The assert then expects the count "(0)", so this tap leaves nothing selected.
        tap(choose, R.id.iv_select_all);
        assertTrue(shown(choose), shown(choose).contains("(0)"));
        tap(choose, R.id.tv_goto_pay);
        assertNull(started(choose));
    }

    @Test
    public void choosingUnitsNeedsLogin() throws Exception {
        // Without login, the screen closes itself and opens the login screen.
        ChooseToPayActivity choose = choose();
        assertTrue(choose.isFinishing());
        assertEquals(LoginNewActivity.class.getName(), started(choose));
    }

    /**
     * Returns the first showing dialog whose text holds the balance-pay question, or null if none
     * does.
     */
    private static Dialog balanceConfirm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("确认使用余额支付？")) return d;
        }
        return null;
    }

    @Test
    public void payByBalanceNeedsAgreementAndConfirmAndTheServerDecides() throws Exception {
        // This account logs in with its own password, and its checkout shows 200.00.
        AppTestSupport.login("student", "study2026");
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        PayTradeActivity pay = checkout();
        assertTrue(shown(pay), shown(pay).contains("200.00"));
        // With the agreement (iv_xieyi) not yet ticked, paying shows no confirm dialog.
        tap(pay, R.id.tv_goto_pay);
        assertNull(balanceConfirm());
        tap(pay, R.id.iv_xieyi);
        tap(pay, R.id.tv_goto_pay);
        Dialog confirm = balanceConfirm();
        assertNull(started(pay));
        // tv_right is the confirm button. After the server answers, no screen opens and checkout
        // stays open.
        confirm.findViewById(R.id.tv_right).performClick();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        assertNull(started(pay));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payByAlipayIsNotPaid() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        PayTradeActivity pay = checkout();
        tap(pay, R.id.layout_alipay);
        tap(pay, R.id.iv_xieyi);
        tap(pay, R.id.tv_goto_pay);
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // The Alipay path ends in the payment-failed toast and leaves checkout in place.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(started(pay));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payByWeChatKeepsTheOrderAndTheFailedResultConfirmsNothing() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        PayTradeActivity pay = checkout();
        tap(pay, R.id.layout_weixinpay);
        tap(pay, R.id.iv_xieyi);
        tap(pay, R.id.tv_goto_pay);
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // The WeChat path caches where the payment came from ("lesson") and a trade number
        // starting with "T", both read back from CacheUtil.
        assertEquals("lesson", CacheUtil.getString(pay, "payfrom", ""));
        assertTrue(CacheUtil.getString(pay, "trade_no", "").startsWith("T"));

        // Simulates the WeChat pay-result callback. The intent carries only the pay command type.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, result);
        assertNull(started(entry));
        // The error view stays hidden, and the result screen starts nothing.
        assertEquals(View.GONE, entry.findViewById(R.id.errshow).getVisibility());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void rechargeBalanceWhenShortAndSeeBalanceDetail() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        PayTradeActivity pay = checkout();
        // Choosing the balance way opens BalanceActivity, taken from the intent this tap started.
        tap(pay, R.id.layout_yxspay);
        BalanceActivity balance = open(BalanceActivity.class, shadowOf(pay).getNextStartedActivity());
        assertTrue(shown(balance), shown(balance).contains("充值 100 元"));
        assertTrue(shown(balance).contains("0.00"));
        tap(balance, R.id.tv_recharge);
        // The latest popup window is the payment-way chooser that tv_recharge opened.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_alipay).performClick();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(started(balance));
        // tv_mx opens the balance detail screen, whose tabs read all, income and expense.
        tap(balance, R.id.tv_mx);
        YxsPayMxActivity detail = open(YxsPayMxActivity.class, shadowOf(balance).getNextStartedActivity());
        assertTrue(shown(detail), shown(detail).contains("|全部|收入|支出"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void myOrdersListTheUnpaidOrderWhichCannotBeInvoiced() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        PayTradeActivity pay = checkout();
        tap(pay, R.id.layout_alipay);
        tap(pay, R.id.iv_xieyi);
        tap(pay, R.id.tv_goto_pay);
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // The Alipay attempt above left an unpaid order, which the order list should show.
        MeTradeNoActivity orders = open(MeTradeNoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeTradeNoActivity.class));
        android.widget.ListView list = (android.widget.ListView) orders.findViewById(R.id.lv_trade_no);
        String rows = com.tellavex.electronicworkshop.activity.PointsJobsTest.rows(list);
        assertTrue(rows, rows.contains("交易单号：T"));
        assertTrue(rows.contains("高速ADC系统设计（付费）"));
        // Clicking row 0 opens that order's detail screen.
        shadowOf(list).performItemClick(0);
        TradeNoDetailActivity detail = open(TradeNoDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        String shownDetail = com.tellavex.electronicworkshop.activity.PointsJobsTest.rows(
                (android.widget.ListView) detail.findViewById(R.id.lv_tradeno_detail));
        assertTrue(shownDetail, shownDetail.contains("|¥99.00|高速ADC系统设计（付费）|"));

        BillManagerActivity bills = open(BillManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), BillManagerActivity.class));
        View apply = bills.findViewById(R.id.iv_apply_invoice);
        // With no paid order, the apply-invoice button has the gray outline background and cannot
        // be clicked.
        assertEquals(R.drawable.live_outline_grayd3d7dc, shadowOf(apply.getBackground()).getCreatedFromResId());
        assertFalse(apply.isClickable());
    }

    @Test
    public void theInvoiceFormRefusesAnEmptyFieldAndAnUnpaidOrderGetsNoInvoice() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // Creates the order straight through a server POST for c3 at 99.00 with way=1, and keeps
        // its out_trade_no.
        String order = AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL142_PAY_COURSE, "cids=c3&prize=99.00&way=1")
                .getJSONObject("data").getString("out_trade_no");
        // the form as DrawBillActivity opens it for the orders picked there (it offers paid orders only; none is paid here)
        WriteBillActivity form = open(WriteBillActivity.class, new Intent(RuntimeEnvironment.getApplication(), WriteBillActivity.class)
                .putExtra("price", "99.00").putExtra("trade_no", order));
        assertTrue(shown(form), shown(form).contains("|普通发票|培训费|99.00|") && shown(form).contains("|王工|13800000001|上海 上海 浦东新区|"));
        tap(form, R.id.tv_commit);
        // Committing with the head type empty shows please_write followed by the field name, and
        // opens nothing.
        assertEquals(form.getString(R.string.please_write) + form.getString(R.string.bill_head_type), ShadowToast.getTextOfLatestToast());
        assertNull(started(form));

        tap(form, R.id.tv_bill_head_type);
        // Picks the first head type in the popup's list_base list.
        shadowOf((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_base)).performItemClick(0);
        ((android.widget.TextView) form.findViewById(R.id.tv_bill_head)).setText("王工");
        tap(form, R.id.tv_commit);
        BillComfirmActivity confirm = open(BillComfirmActivity.class, shadowOf(form).getNextStartedActivity());
        tap(confirm, R.id.tv_bill_confirm);
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // The server refuses to invoice the unpaid order, and the confirm screen stays put.
        assertEquals("订单未支付，不能开票", ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));
    }

    @Test
    public void rechargeWhenTheServerOffersASingleProduct() throws Exception {
        // Reads the server's private "db" field by reflection and removes the second recharge
        // product, which leaves one. remove(1) needs at least two entries.
        com.google.gson.JsonObject db = org.robolectric.util.ReflectionHelpers.getField(server, "db");
        db.getAsJsonArray("recharge_products").remove(1);
        AppTestSupport.login();
        BalanceActivity balance = open(BalanceActivity.class, new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        assertTrue(shown(balance), shown(balance).contains("充值 50 元"));
        tap(balance, R.id.tv_recharge);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_alipay).performClick();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(started(balance));
    }

    /** Five orders, one more than the server's page: scrolling my orders to the end shows the fifth. */
    @Test
    public void scrollingMyOrdersToTheEndShowsTheNextPage() throws Exception {
        AppTestSupport.login();
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        // Posts five orders straight to the server before the list opens.
        for (int i = 0; i < 5; i++) {
            AppTestSupport.post(com.tellavex.electronicworkshop.Constants.URL142_PAY_COURSE, "cids=c3&prize=99.00&way=1");
        }
        MeTradeNoActivity orders = open(MeTradeNoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeTradeNoActivity.class));
        android.widget.ListView list = (android.widget.ListView) orders.findViewById(R.id.lv_trade_no);
        // The first page holds four orders.
        assertEquals(4, list.getAdapter().getCount());
        long t = android.os.SystemClock.uptimeMillis();
        // An upward drag from y 300 to 100 over 300 ms scrolls the list to its end, which loads
        // the next page.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_MOVE, 50, 100, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        com.tellavex.electronicworkshop.activity.PointsJobsTest.settle();
        String rows = com.tellavex.electronicworkshop.activity.PointsJobsTest.rows(list);
        // Counts the trade-number prefixes. split with limit -1 keeps trailing empty parts, so the
        // count is pieces minus 1. For example, "a交易单号：Tb交易单号：T" gives 3 pieces, which means 2
        // orders.
        assertEquals(rows, 5, rows.split("交易单号：T", -1).length - 1);
    }
}
