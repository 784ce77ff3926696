/*
 * Drives the SMS and call quota screens against QuotaServer while logged in as the demo account,
 * so the screens and the server see the same orders, users and devices. Helpers such as buyQuota,
 * addOrder and sureOrder set server state by calling QuotaServer.handle directly. The screens then
 * get their replies asynchronously, so every screen check goes through waitFor, which runs the
 * main looper until a condition holds. Screens opened for a result are paused, and their results
 * are passed back by hand. The last test shows that a screen closed before its reply arrives shows
 * no toast and sets no result.
 */
package com.mimetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TestUtil;
import com.bean.SpaceInfo;
import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.midelin.R;
import com.mimetor.activity.MaHistoryPhoneSmsActivity;
import com.mimetor.activity.MaOrderInfoActivity;
import com.mimetor.activity.MaPackageInfoActivity;
import com.mimetor.activity.MaPayInfoActivity;
import com.mimetor.activity.MaPhoneSmsDistActivity;
import com.mimetor.activity.MaPhoneSmsdedtypeActivity;
import com.mimetor.activity.MaSelectUserDeviceActivity;
import com.mimetor.activity.MaSmsPhoneCenterActivity;
import com.mimetor.activity.MaUnPayOrderInfoActivity;
import com.mimetor.activity.MaUnSureOrderInfoActivity;
import com.seldeto.api.QuotaServer;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * SMS/call quota screens against the server stand-in (QuotaServer behind NetCore), logged in as
 * the demo account. Closed list screens (and the room device picker) leave later replies alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MimetorQuotaTest {
    /**
     * Used as the login account, as Account and UserId in direct server requests, and as the
     * expected pay-user name, so quota the helpers buy lands on the account the screens read.
     */
    private static final String ACCOUNT = "demo";

    @Before
    public void login() {
        // Resetting the server first means each test sees only the orders, users and devices it
        // adds itself. The login preferences are saved before NetProcess.setup runs.
        QuotaServer.reset();
        SharedPreferencesUtil.saveAccount(ACCOUNT);
        SharedPreferencesUtil.savePassword("demo123");
        SharedPreferencesUtil.saveRegAddress("cloud.test");
        SharedPreferencesUtil.saveUserType(1);
        NetProcess.setup();
    }

    @Test
    public void centerShowsQuotaOfPaidOrder() {
        // Creates an order for 100 SMS and 20 calls, confirms it and marks it paid, so the center
        // should show 100 and 20.
        buyQuota(100, 20);
        MaSmsPhoneCenterActivity center = Robolectric.buildActivity(MaSmsPhoneCenterActivity.class).setup().get();
        TextView tvSms = center.findViewById(R.id.tv_sms_num);
        // The phone count is checked without waiting, so it has to be on screen once the SMS count
        // is.
        waitFor(() -> "100".equals(tvSms.getText().toString()));
        assertEquals("20", text(center, R.id.tv_phone_num));
    }

    @Test
    public void transferToSelectedUserLowersOwnQuota() {
        buyQuota(100, 20);
        QuotaServer.addUser(ACCOUNT, "op1", "Operator", 3);
        // Keeps the controller so the distribution screen can be paused and resumed around the
        // selection screen, the way it would be while another screen is in front.
        ActivityController<MaPhoneSmsDistActivity> distCtl = Robolectric.buildActivity(MaPhoneSmsDistActivity.class).setup();
        MaPhoneSmsDistActivity dist = distCtl.get();
        dist.findViewById(R.id.ly_dist_to_user_dev_id).performClick();
        // The click only records a start-for-result; the selection screen is built from that
        // intent, and the same intent is used later to route the result back.
        Intent select = shadowOf(dist).getNextStartedActivityForResult().intent;
        distCtl.pause();
        MaSelectUserDeviceActivity selectScreen = Robolectric.buildActivity(MaSelectUserDeviceActivity.class, select).setup().get();
        ListView list = selectScreen.findViewById(R.id.lv_list);
        // The single row is the operator added by addUser.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Hands the selection screen's result to the distribution screen under the original
        // request, then resumes it so the chosen user id is shown.
        shadowOf(dist).receiveResult(select, Activity.RESULT_OK, shadowOf(selectScreen).getResultIntent());
        distCtl.resume();
        assertEquals("op1", text(dist, R.id.tv_dist_to_user_dev_id));

        ((EditText) dist.findViewById(R.id.edt_dist_sms)).setText("30");
        ((EditText) dist.findViewById(R.id.edt_dist_phone)).setText("5");
        // A successful transfer finishes the screen, which is what the next wait detects.
        dist.findViewById(R.id.btn_dist_now).performClick();
        waitFor(dist::isFinishing);

        MaSmsPhoneCenterActivity center = Robolectric.buildActivity(MaSmsPhoneCenterActivity.class).setup().get();
        TextView tvSms = center.findViewById(R.id.tv_sms_num);
        // The account keeps 100 - 30 = 70 SMS and 20 - 5 = 15 calls.
        waitFor(() -> "70".equals(tvSms.getText().toString()));
        assertEquals("15", text(center, R.id.tv_phone_num));
    }

    @Test
    public void transferNeedsTargetAndEnoughQuota() {
        buyQuota(10, 0);
        QuotaServer.addUser(ACCOUNT, "op1", "Operator", 3);
        MaPhoneSmsDistActivity dist = Robolectric.buildActivity(MaPhoneSmsDistActivity.class).setup().get();
        ((EditText) dist.findViewById(R.id.edt_dist_sms)).setText("50");
        ((EditText) dist.findViewById(R.id.edt_dist_phone)).setText("0");
        dist.findViewById(R.id.btn_dist_now).performClick();
        // With no target, the screen refuses locally and the toast appears at once, without a
        // server round trip.
        assertEquals(string(R.string.user_info_err), ShadowToast.getTextOfLatestToast());

        ((TextView) dist.findViewById(R.id.tv_dist_to_user_dev_id)).setText("op1");
        dist.findViewById(R.id.btn_dist_now).performClick();
        waitFor(() -> string(R.string.all_dist_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dist.isFinishing());
    }

    @Test
    public void ordersListedByStatusEditedAndDeleted() {
        // The first order stays unconfirmed. The second is confirmed but never paid, so it belongs
        // in the unpaid list and not in this one.
        int s32Unsure = addOrder(100, 20);
        sureOrder(addOrder(500, 100));
        ActivityController<MaUnSureOrderInfoActivity> unsureCtl = Robolectric.buildActivity(MaUnSureOrderInfoActivity.class).setup();
        MaUnSureOrderInfoActivity unsure = unsureCtl.get();
        ListView list = unsure.findViewById(R.id.lv_unpay_order);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        // The displayed index ends with the order index zero-padded to eight digits, for example 7
        // becomes 00000007.
        assertTrue(((TextView) row.findViewById(R.id.tv_order_index)).getText().toString().endsWith(String.format("%08d", s32Unsure)));

        // edit the unconfirmed order: 200 SMS x 0.10 + 20 calls x 0.30
        row.findViewById(R.id.btn_edit_order).performClick();
        Intent edit = shadowOf(unsure).getNextStartedActivityForResult().intent;
        // Paused while the package screen is in front. It is resumed below before its result is
        // delivered.
        unsureCtl.pause();
        MaPackageInfoActivity pkg = Robolectric.buildActivity(MaPackageInfoActivity.class, edit).setup().get();
        ((EditText) pkg.findViewById(R.id.edt_sms_num)).setText("200");
        // Only the SMS count changes, from 100 to 200, while the call count stays at 20, giving
        // 20.00 + 6.00 = 26.00.
        pkg.findViewById(R.id.btn_save_order).performClick();
        waitFor(pkg::isFinishing);
        // back on the list (its handler registered again) before the result's reload is answered
        unsureCtl.resume();
        shadowOf(unsure).receiveResult(edit, shadowOf(pkg).getResultCode(), shadowOf(pkg).getResultIntent());
        // Waits for both the single row and the new price, because the list reloads from the
        // server after the result.
        waitFor(() -> rows(list).getCount() == 1
                && "26.00".equals(((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_order_price)).getText().toString()));

        rows(list).getView(0, null, list).findViewById(R.id.btn_del_order).performClick();
        // Deleting the only unconfirmed order empties the list.
        waitFor(() -> rows(list).getCount() == 0);

        MaUnPayOrderInfoActivity unpaid = Robolectric.buildActivity(MaUnPayOrderInfoActivity.class).setup().get();
        ListView unpaidList = unpaid.findViewById(R.id.lv_unpay_order);
        waitFor(() -> rows(unpaidList).getCount() == 1);
        // The confirmed order costs 500 x 0.10 + 100 x 0.30 = 80.00.
        assertEquals("80.00", ((TextView) rows(unpaidList).getView(0, null, unpaidList).findViewById(R.id.tv_order_price)).getText().toString());
    }

    @Test
    public void packageOrderedAndConfirmedStaysUnpaid() {
        MaPayInfoActivity pay = Robolectric.buildActivity(MaPayInfoActivity.class).setup().get();
        ListView meals = pay.findViewById(R.id.lv_meal);
        // The package list has three entries; the first opens the package screen with a price
        // ending in 16.00.
        waitFor(() -> meals.getAdapter().getCount() == 3);
        meals.performItemClick(null, 0, 0);
        MaPackageInfoActivity pkg = Robolectric.buildActivity(MaPackageInfoActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        assertTrue(text(pkg, R.id.tv_order_price).endsWith("16.00"));
        pkg.findViewById(R.id.btn_sure_order).performClick();
        // Confirming starts the order screen only after the server replies, so the test waits for
        // the start before taking it.
        waitFor(() -> shadowOf(pkg).peekNextStartedActivity() != null);

        MaOrderInfoActivity order = Robolectric.buildActivity(MaOrderInfoActivity.class,
                shadowOf(pkg).getNextStartedActivity()).setup().get();
        order.findViewById(R.id.btn_pay_now).performClick();
        // the payment app reports success; the billing server still answers unpaid
        order.sendBroadcast(new Intent("IT_PAY").putExtra("IT_PAY_SUCCESS", 0)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Once the plan layout is hidden, the result is shown: the fail layout is visible and the
        // success layout is gone.
        waitFor(() -> order.findViewById(R.id.ly_plan).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ly_fail).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ly_success).getVisibility());
    }

    @Test
    public void alarmSmsOfDevicePaidByAccountIsListed() {
        buyQuota(10, 0);
        QuotaServer.addDevice(ACCOUNT, "dev1", "Panel");
        // The user type is changed after buying the quota and before the deduction screen is
        // built.
        SharedPreferencesUtil.saveUserType(5);
        MaPhoneSmsdedtypeActivity ded = Robolectric.buildActivity(MaPhoneSmsdedtypeActivity.class,
                new Intent().putExtra("IT_TYPE", 1).putExtra("IT_TITLE", "")).setup().get();
        ListView list = ded.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Opens the pay-user dialog for the only device, and tv_select in it assigns the account
        // as payer. The row text is checked after the server answers.
        list.getAdapter().getView(0, null, list).findViewById(R.id.setting_pay_user_other).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_select).performClick();
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pay_user_name))
                .getText().toString().contains(ACCOUNT));

        // sendAlarm must report that it sent, and the history row shows the number and "dev1
        // (Panel)", built from the id and alias passed to addDevice.
        assertTrue(QuotaServer.sendAlarm(ACCOUNT, "dev1", "13800000000", 0));
        MaHistoryPhoneSmsActivity history = Robolectric.buildActivity(MaHistoryPhoneSmsActivity.class).setup().get();
        ListView sent = history.findViewById(R.id.lv_list);
        waitFor(() -> sent.getAdapter().getCount() == 1);
        View row = sent.getAdapter().getView(0, null, sent);
        assertEquals("13800000000", ((TextView) row.findViewById(R.id.tv_mobile_id)).getText().toString());
        assertEquals("dev1 (Panel)", ((TextView) row.findViewById(R.id.tv_device_id)).getText().toString());

        MaSmsPhoneCenterActivity center = Robolectric.buildActivity(MaSmsPhoneCenterActivity.class).setup().get();
        TextView tvSms = center.findViewById(R.id.tv_sms_num);
        // One alarm SMS is taken from the 10 bought, leaving 9.
        waitFor(() -> "9".equals(tvSms.getText().toString()));
    }

    @Test
    public void closedScreensLeaveRepliesAlone() throws Exception {
        // Each screen is given a command it handles. The room device picker also gets the panel id
        // and the extras it needs to start.
        closeThenReply(Robolectric.buildActivity(MaHistoryPhoneSmsActivity.class), 8558, "");   // 没有这台设备: Ack 非 0
        closeThenReply(Robolectric.buildActivity(MaUnSureOrderInfoActivity.class), 8560, "");
        closeThenReply(Robolectric.buildActivity(MaNewRoomGroupSelectDevActivity.class, new Intent()
                .putExtra("IT_PARA", new ArrayList<>()).putExtra("IT_TYPE", new SpaceInfo())), 8455, TestUtil.PANEL_ID);
    }

    /** 界面关掉后来了一条它处理的回复 (Cmd): 没有界面再提示或交回结果 */
    private static void closeThenReply(ActivityController<? extends Activity> controller, int s32Cmd, String strId) throws Exception {
        // Runs the full lifecycle to destroy before any reply, so only a handler still attached
        // after destroy could react.
        Activity act = controller.setup().pause().stop().destroy().get();
        // Clears toasts shown during setup so the count below only sees the late reply.
        ShadowToast.reset();
        NetManage.getSingleton().reqJson(new JSONObject().put("Cmd", s32Cmd).put("Id", strId).toString().getBytes());
        Thread.sleep(300);   // 替身几毫秒内就回复
        // Delivers whatever the reply posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // An activity that never called setResult keeps RESULT_CANCELED, so any result set after
        // destroy would change this.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    // ---- server state and waiting for replies from the NetCore worker ----

    private static int addOrder(int s32Sms, int s32Tel) {
        // Calls QuotaServer.handle directly, not through the app, and returns the OrderIdIndex
        // from the reply. Any JSON or server failure becomes an AssertionError so the test fails
        // at that point.
        try {
            JSONObject reply = new JSONObject(QuotaServer.handle(new JSONObject().put("Cmd", 8562).put("Account", ACCOUNT)
                    .put("UserId", ACCOUNT).put("Mode", 0).put("SmsCount", s32Sms).put("TelCount", s32Tel)));
            return reply.getInt("OrderIdIndex");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Confirms the given order on the server; the reply is not read.
     */
    private static void sureOrder(int s32Index) {
        try {
            QuotaServer.handle(new JSONObject().put("Cmd", 8565).put("Account", ACCOUNT).put("OrderIdIndex", s32Index));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds, confirms and marks the order paid, in that order. markPaid must return true, or the
     * quota would not count.
     */
    private static void buyQuota(int s32Sms, int s32Tel) {
        int s32Index = addOrder(s32Sms, s32Tel);
        sureOrder(s32Index);
        assertTrue(QuotaServer.markPaid(s32Index));
    }

    /**
     * These list screens wrap their adapter in a HeaderViewListAdapter, so the rows come from the
     * wrapped adapter; the cast fails on a list without headers or footers.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int s32Id) {
        return ((TextView) activity.findViewById(s32Id)).getText().toString();
    }

    private static String string(int s32Id) {
        return RuntimeEnvironment.getApplication().getString(s32Id);
    }

    /**
     * Polls every 10 ms and idles the main looper before each check, so replies posted by the
     * network worker get handled. It fails after 4000 ms, for example when a reply never comes.
     */
    private static void waitFor(BooleanSupplier condition) {
        long s64End = System.currentTimeMillis() + 4000; // under the 5 s payment timeout of MaOrderInfoActivity
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > s64End) {
                fail("no reply in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
