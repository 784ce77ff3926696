/*
 * Tests the recorder screens for two seeded devices, the JSON "NVR" and the XML "SIA recorder".
 * openNvrVideo logs in as smart, taps the recorder and builds the expected video activity;
 * GestureStatistSwitchTest also uses it. openAreasFromMore opens the area list from the video
 * page, and rename drives the rename dialog. The tests then wait until the reloaded list shows the
 * new name. The JSON arming test sets the area to arm from the video page, checks the device page
 * row and the reopened icon, then sets it to home and disarm.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.SettingVideoActivity;
import com.activity.defense.SettingVideoChannelActivity;
import com.activity.defense.SettingVideoChannelJsonActivity;
import com.midelin.PushService;
import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 录像机 (种子账号 smart 的 JSON "NVR" 与 XML 的 "SIA recorder"): 登录 -> 设备页 -> 录像机 -> 视频页; JSON 视频页上给当前区域布防,
 * 返回再打开时图标按随区域变的设备状态亮;
 * 更多 -> 区域设置列出录像机的区域,
 * 改名后重新读取的列表带新名字; 视频通道 (JSON: 视频页的通道入口, XML: 设置 -> 视频设置 -> 视频通道) 列出录像机的 4 个通道,
 * 改名后重新读取的列表带新名字
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    /** 以 smart 登录, 在主界面设备页点名为 strAlias 的录像机, 返回打开的视频页 */
    static <T extends Activity> ActivityController<T> openNvrVideo(String strAlias, Class<T> cls) {
        // The started class tells which video page the app chose for the device, JSON or XML, and
        // is checked before the activity is built.
        Intent video = TestUtil.openDevice("smart", "smart123", strAlias);
        assertEquals(cls.getName(), video.getComponent().getClassName());
        return Robolectric.buildActivity(cls, video).setup();
    }

    /** 视频页 "更多" -> 区域设置 (录像机的区域读到后才出现), 等到列出 s32Count 个区域 */
    private static <T extends Activity> ActivityController<T> openAreasFromMore(ActivityController<? extends Activity> controller, Class<T> cls, int s32Count) {
        Activity video = controller.get();
        // More is clicked again on every check because the area-setting entry appears in the
        // dialog only after the recorder's areas are read.
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.tv_more).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).isShown();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).performClick();
        Intent intent = TestUtil.nextStarted(video);
        // The video page is destroyed once the area page's intent has been taken.
        controller.pause().stop().destroy();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> rooms = Robolectric.buildActivity(cls, intent).setup();
        ListView lvArea = rooms.get().findViewById(R.id.lv_room_group);
        // The caller's area count is awaited: four for the JSON recorder and two for the XML one.
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == s32Count));
        return rooms;
    }

    /** 点一行, 在改名框里填 strName 并确定 */
    private static void rename(ListView lv, int row, String strName) {
        shadowOf(lv).performItemClick(row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(strName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void nvrAreasAreReachedFromTheVideoMoreMenuAndRenamed() {
        MaNewRoomJsonActivity rooms = openAreasFromMore(openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class), MaNewRoomJsonActivity.class, 4).get();
        ListView lvArea = rooms.findViewById(R.id.lv_room_group);
        // Adapter items are plain area-name strings, with "Area 1" first.
        assertEquals("Area 1", lvArea.getAdapter().getItem(0));
        rename(lvArea, 1, "Garage");
        // The count is checked along with the name, so a half-loaded list does not pass.
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 4
                && "Garage".equals(lvArea.getAdapter().getItem(1))));
        // A successful rename sets RESULT_OK on the area page.
        assertEquals(Activity.RESULT_OK, shadowOf(rooms).getResultCode());
    }

    /** Once the area setting page is closed, NetManage no longer hands replies to its handler */
    @Test
    public void closedAreaSettingGivesBackTheReplyHandler() {
        ActivityController<MaNewRoomJsonActivity> rooms = openAreasFromMore(openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class), MaNewRoomJsonActivity.class, 4);
        assertTrue(TestUtil.closingGivesBackTheReplyHandler(rooms));
    }

    @Test
    public void nvrAreaIsArmedStayedAndDisarmedFromTheVideoPage() {
        ActivityController<? extends Activity> main = TestUtil.openMain("smart", "smart123");
        ServiceController<PushService> push = TestUtil.startPush();
        // The finally block destroys the push service and main activity even when an assertion
        // fails.
        try {
            ActivityController<MaNewIpcNvrJsonVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class,
                    TestUtil.clickDevice(main.get(), "NVR")).setup();
            // 当前区域布防、留守、撤防: 每次回复带区域状态, 对应图标亮 (每次改后重读的区域表仍在, 下一次带着区域名)
            DownReplayTest.tapArea(controller.get(), R.id.iv_arm, R.drawable.st_arm_green);
            // 返回: 录像机的状态随区域变为布防并推送, 设备页这一行显示布防; 再打开视频页, 图标按设备状态亮布防
            controller.pause().stop().destroy();
            GridView gvDev = main.get().findViewById(R.id.gv_area_dev);
            String strArm = main.get().getString(R.string.all_system_arm);
            // The first row containing "NVR|" decides the result; until such a row is listed the
            // check returns false.
            assertTrue(TestUtil.waitFor(() -> {
                for (int i = 0; i < gvDev.getAdapter().getCount(); i++) {
                    if (TestUtil.rowText(gvDev, i).contains("NVR|")) {
                        return TestUtil.rowText(gvDev, i).contains(strArm);
                    }
                }
                return false;
            }));
            controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, TestUtil.clickDevice(main.get(), "NVR")).setup();
            // Right after setup the arm icon must already be green, taken from the device state
            // and not from a tap.
            assertEquals(R.drawable.st_arm_green, shadowOf(((ImageView) controller.get().findViewById(R.id.iv_arm)).getDrawable()).getCreatedFromResId());
            // Home and then disarm are tapped on the reopened page, each waiting for its green
            // icon.
            DownReplayTest.tapArea(controller.get(), R.id.iv_home, R.drawable.st_home_green);
            DownReplayTest.tapArea(controller.get(), R.id.iv_disarm, R.drawable.st_disarm_green);
            controller.pause().stop().destroy();
        } finally {   // 主界面的页面是单例, 留着会挡住下一次登录的主界面
            push.destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void nvrChannelsAreListedAndRenamed() {
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class);
        MaNewIpcNvrJsonVideoActivity video = controller.get();
        video.findViewById(R.id.tv_video_ch).performClick();
        Intent intent = TestUtil.nextStarted(video);
        controller.pause().stop().destroy();
        assertEquals(SettingVideoChannelJsonActivity.class.getName(), intent.getComponent().getClassName());

        SettingVideoChannelJsonActivity channels = Robolectric.buildActivity(SettingVideoChannelJsonActivity.class, intent).setup().get();
        ListView lvCh = channels.findViewById(R.id.lv_room_group);
        assertTrue(TestUtil.waitFor(() -> lvCh.getAdapter().getCount() == 4));
        // Channel items read as the channel label, two spaces, then its name, so renaming row 1 to
        // Gate gives "CH2  Gate".
        assertEquals("CH4  CH4", lvCh.getAdapter().getItem(3));

        rename(lvCh, 1, "Gate");
        assertTrue(TestUtil.waitFor(() -> lvCh.getAdapter().getCount() == 4 && "CH2  Gate".equals(lvCh.getAdapter().getItem(1))));
    }

    @Test
    public void xmlNvrAreasAreReachedFromTheVideoMoreMenuAndRenamed() {
        // The XML recorder lists two areas, and its area page is the XML variant.
        MaNewRoomXMLActivity rooms = openAreasFromMore(openNvrVideo("SIA recorder", MaNewIpcNvrXMLVideoActivity.class), MaNewRoomXMLActivity.class, 2).get();
        ListView lvArea = rooms.findViewById(R.id.lv_room_group);
        rename(lvArea, 1, "Garage");
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 2 && "Garage".equals(lvArea.getAdapter().getItem(1))));
    }

    @Test
    public void xmlNvrChannelsAreListedFromItsVideoSettings() {
        ActivityController<MaNewIpcNvrXMLVideoActivity> controller = openNvrVideo("SIA recorder", MaNewIpcNvrXMLVideoActivity.class);
        // On the XML video page, More starts the settings activity directly rather than opening a
        // dialog.
        controller.get().findViewById(R.id.iv_more).performClick();
        Intent intent = TestUtil.nextStarted(controller.get());
        controller.pause().stop().destroy();
        MaSettingDvrActivity settings = Robolectric.buildActivity(MaSettingDvrActivity.class, intent).setup().get();
        // Row 1 of the recorder settings is video settings, and row 0 there is the channel list.
        shadowOf((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(1);   // 视频设置
        intent = TestUtil.nextStarted(settings);
        SettingVideoActivity videoSettings = Robolectric.buildActivity(SettingVideoActivity.class, intent).setup().get();
        shadowOf((ListView) videoSettings.findViewById(R.id.lv_setting_system)).performItemClick(0);   // 视频通道
        intent = TestUtil.nextStarted(videoSettings);
        assertEquals(SettingVideoChannelActivity.class.getName(), intent.getComponent().getClassName());

        SettingVideoChannelActivity channels = Robolectric.buildActivity(SettingVideoChannelActivity.class, intent).setup().get();
        ListView lvCh = channels.findViewById(R.id.lv_setting_system);
        // The XML channel page lists the recorder's four channels.
        assertTrue(TestUtil.waitFor(() -> lvCh.getAdapter().getCount() == 4));
    }
}
