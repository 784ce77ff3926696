/*
 * One Robolectric test walks the Ruishi settings menu that the live screen's more icon opens. It
 * clicks every row of groups 0 to 3 and matches the class named by each started intent against the
 * rows table. It then opens device info and checks the first three of its six rows against values
 * from the camera. Finally it reboots the camera from row 4,0, logs in again, and expects the
 * build string reported by device info to have changed.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 直播界面"更多" -> 锐视设置菜单: 各行打开对应设置页, 设备信息, 重启 */
@RunWith(RobolectricTestRunner.class)
public class RuishiSettingsMenuTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
    }


    @Test
    public void menuFromLiveOpensScreensShowsInfoAndReboots() {
        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(DID, PWD);
        CamTestUtil.settle();
        live.findViewById(R.id.iv_more).performClick();
        Intent toMenu = CamTestUtil.nextStarted(live);
        assertEquals(MaRuishiSettingActivity.class.getName(), toMenu.getComponent().getClassName());
        MaRuishiSettingActivity menu = Robolectric.buildActivity(MaRuishiSettingActivity.class, toMenu).setup().get();

        // rows[g][r] is the activity that clickRow(menu, g, r) must start. Group 4 is left out
        // because its reboot row opens a confirm dialog rather than a screen.
        Class<?>[][] rows = {
                {SettingRuishiDevInfoActivity.class, MaSettingOSDRuiShiActivity.class, SettingRuishiSysTimeActivity.class,
                        SettingRuishiNetTimeActivity.class, SettingRuishiVideoScreenActivity.class},
                {SettingRuishiAlarmManageActivity.class, SettingRuishiPeopleTrackActivity.class, SettingRuishiNightActivity.class,
                        SettingRuishiMoveActivity.class, SettingRuishiPeopleActivity.class},
                {SettingRuishiCardInfoActivity.class, SettingHddRuishiActivity.class},
                {MaSettingNetRuiShiActivity.class, MaSettingWifiRuiShiActivity.class, SettingRuishiPushActivity.class}};
        for (int g = 0; g < rows.length; g++) {
            for (int r = 0; r < rows[g].length; r++) {
                CamTestUtil.clickRow(menu, g, r);
                // Only the class name of the intent taken after each click is compared, so the
                // extras that row passes are not checked.
                assertEquals(rows[g][r].getName(), CamTestUtil.nextStarted(menu).getComponent().getClassName());
            }
        }

        // 设备信息: 型号、固件版本、序列号来自摄像机
        CamTestUtil.clickRow(menu, 0, 0);
        SettingRuishiDevInfoActivity info = Robolectric.buildActivity(SettingRuishiDevInfoActivity.class,
                CamTestUtil.nextStarted(menu)).setup().get();
        // The wait for six rows shows the camera's answer has filled the list before rows 0 to 2
        // are read.
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(info) == 6));
        assertTrue(CamTestUtil.rowText(info, 0).contains(DID));
        assertTrue(CamTestUtil.rowText(info, 1).contains("P2P-IPC-PT"));
        assertTrue(CamTestUtil.rowText(info, 2).contains("V2.1.0 build 20200101"));

        // 重启: 确认后摄像机重启, 菜单关闭; 重新登录后版本号随重启次数变化
        CamTestUtil.clickRow(menu, 4, 0);
        // The latest dialog is cast to AlertDialog so that its positive button can be pressed to
        // confirm the reboot.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTestUtil.waitFor(menu::isFinishing));
        CamTestUtil.loginCamera(DID, PWD);
        // This info screen is built from an empty intent after the fresh login, and its build must
        // now end in 20200102.
        SettingRuishiDevInfoActivity info2 = Robolectric.buildActivity(SettingRuishiDevInfoActivity.class,
                new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(info2) == 6));
        assertTrue(CamTestUtil.rowText(info2, 2).contains("build 20200102"));
    }
}
