/*
 * Checks network details, joining the camera to Wi-Fi, pointing alarm push at an event server and
 * formatting a recorder disk. Values are confirmed either by reopening a screen and reading its
 * rows or by reading the camera's configuration with CamTestUtil.httpGet. Text fields are filled
 * by answering, through result, the edit screen that a row starts, and fillWifi is shared by both
 * join tests.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.defense.MaAddDeviceActivity;
import com.dorrifen.CamTestUtil;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import cloud.p2pcam.CameraCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 网络信息、摄像机 Wi-Fi、报警推送到事件服务器、录像机硬盘 */
@RunWith(RobolectricTestRunner.class)
public class RuishiNetworkPushTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    private static void result(Activity a, String para) {
        // Answers the Intent the activity last started with RESULT_OK and IT_PARA set to para, as
        // if the edit screen had returned that text; a row that starts one must have been clicked
        // first.
        shadowOf(a).receiveResult(CamTestUtil.nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("IT_PARA", para));
    }

    /** 打开摄像机 Wi-Fi 界面, 填 SSID HomeNet 和密码 secret99 */
    private static MaSettingWifiRuiShiActivity fillWifi() {
        MaSettingWifiRuiShiActivity wifi = Robolectric.buildActivity(MaSettingWifiRuiShiActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(wifi) >= 2));
        CamTestUtil.clickItem(wifi, 0);
        // Row 0's reply carries the SSID as STR,32|HomeNet; row 1 below gets the password in the
        // same form with PWD.
        result(wifi, "STR,32|HomeNet");
        CamTestUtil.clickItem(wifi, 1);
        result(wifi, "PWD,32|secret99");
        return wifi;
    }

    @Test
    public void networkViewAndWifiJoin() {
        MaSettingNetRuiShiActivity net = Robolectric.buildActivity(MaSettingNetRuiShiActivity.class, new Intent()).setup().get();
        // The wired and wireless blocks hold 8 rows each, so row 2 is in the wired block and row
        // 10, 8 + 2, is the same row in the wireless block.
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(net) == 16));   // 有线 + 无线各 8 行
        assertTrue(CamTestUtil.rowText(net, 2).contains("192.168.1."));
        // With the separators removed and the ends trimmed, the text ends in the label, so no
        // address follows it.
        assertTrue(CamTestUtil.rowText(net, 10).replace("|", "").trim().endsWith("IP address"));  // 无线未连: 无地址

        MaSettingWifiRuiShiActivity wifi = fillWifi();
        wifi.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(wifi::isFinishing));

        MaSettingNetRuiShiActivity net2 = Robolectric.buildActivity(MaSettingNetRuiShiActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(net2) == 16));
        assertTrue(CamTestUtil.rowText(net2, 10).contains("192.168.1."));   // 连上 Wi-Fi 后无线有地址
    }

    @Test
    public void wifiRowsListedOnce() {
        MaSettingWifiRuiShiActivity wifi = Robolectric.buildActivity(MaSettingWifiRuiShiActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(wifi) >= 2));
        CamTestUtil.settle();
        // After settle the count must still be exactly 2, so rows added by a second lookup would
        // fail here.
        assertEquals(2, CamTestUtil.rowCount(wifi));   // 有线、无线两个 MAC 各查一次 Wi-Fi, 行只列一遍
    }

    @Test
    public void wifiJoinOnAndroid7() {
        MaSettingWifiRuiShiActivity wifi = fillWifi();
        int s32Sdk = Build.VERSION.SDK_INT;
        // Makes the save run as on API level 25 (Android 7.1); the finally block restores the real
        // value even if the click throws, so later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            wifi.findViewById(R.id.btn_right).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", s32Sdk);
        }
        assertTrue(CamTestUtil.waitFor(wifi::isFinishing));
    }

    @Test
    public void alarmPushGoesToTheEventServerFromTheServerList() throws Exception {
        CameraCloudServer cloud = new CameraCloudServer();
        // Passing 0 lets the server take a free port and return it; finally stops the server
        // whatever the outcome.
        int port = cloud.start(0);
        try {
            CamTestUtil.loginAccount();
            SettingRuishiPushActivity push = Robolectric.buildActivity(SettingRuishiPushActivity.class, new Intent()).setup().get();
            // The app must first store this port, taken from the server list after loginAccount,
            // before the push screen can send it.
            assertTrue(CamTestUtil.waitFor(() -> SharedPreferencesUtil.getPushPortRuishi() == port));
            CamTestUtil.flipItem(push, 0);
            push.findViewById(R.id.btn_right).performClick();
            // Saving closes the screen at once; settle then lets the request reach the camera
            // before the configuration is read.
            assertTrue(push.isFinishing());
            CamTestUtil.settle();
            String cfg = CamTestUtil.httpGet(DID, "/System/HTTPEventServerConfigV2");
            assertTrue(cfg, cfg.contains("<Enable>true</Enable>") && cfg.contains("<Host>127.0.0.1</Host>")
                    && cfg.contains("<Port>" + port + "</Port>"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void recorderHardDisksListAndFormat() {
        CamTestUtil.loginAccount();
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(DID);
        add.findViewById(R.id.btn_ok).performClick();
        CamTestUtil.waitFor(add::isFinishing);   // 已在账号下时服务器回答"已存在"
        Intent it = new Intent().putExtra("IT_DEV_ID", DID);
        SettingHddRuishiActivity hdd = Robolectric.buildActivity(SettingHddRuishiActivity.class, it).setup().get();
        ListView list = hdd.findViewById(R.id.lv_setting_system);
        // Two adapter rows: the header at 0 and one disk at 1, which is why row 1 is checked and
        // long-clicked.
        assertTrue(CamTestUtil.waitFor(() -> list.getAdapter().getCount() == 2));   // 表头 + 一块硬盘
        assertTrue(CamTestUtil.texts(list.getAdapter().getView(1, null, list)).contains("1520000"));
        // The long-click listener is called directly with position 1, and the positive button of
        // the dialog it opens confirms the format.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CamTestUtil.settle();
        // A new screen reads the disks again, so the check sees what the camera reports after
        // formatting, in place of the 1520000 shown before.
        SettingHddRuishiActivity again = Robolectric.buildActivity(SettingHddRuishiActivity.class, it).setup().get();
        ListView list2 = again.findViewById(R.id.lv_setting_system);
        assertTrue(CamTestUtil.waitFor(() -> list2.getAdapter().getCount() == 2));
        assertTrue(CamTestUtil.texts(list2.getAdapter().getView(1, null, list2)).contains("1907729|1907729"));
    }
}
