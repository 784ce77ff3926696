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
import android.widget.ListView;

import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.SettingVideoActivity;
import com.activity.defense.SettingVideoChannelActivity;
import com.activity.defense.SettingVideoChannelJsonActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 录像机 (种子账号 smart 的 JSON "NVR" 与 XML 的 "SIA recorder"): 登录 -> 设备页 -> 录像机 -> 视频页; 更多 -> 区域设置列出录像机的区域,
 * 改名后重新读取的列表带新名字; 视频通道 (JSON: 视频页的通道入口, XML: 设置 -> 视频设置 -> 视频通道) 列出录像机的 4 个通道,
 * 改名后重新读取的列表带新名字
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    /** 以 smart 登录, 在主界面设备页点名为 strAlias 的录像机, 返回打开的视频页 */
    private static <T extends Activity> ActivityController<T> openNvrVideo(String strAlias, Class<T> cls) {
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class, main).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        int[] nvr = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; gvDev.getAdapter() != null && i < gvDev.getAdapter().getCount(); i++) {
                if (("|" + TestUtil.rowText(gvDev, i)).contains("|" + strAlias + "|")) {
                    nvr[0] = i;
                }
            }
            return nvr[0] >= 0;
        }));
        shadowOf(gvDev).performItemClick(nvr[0]);
        Intent video = TestUtil.nextStarted(controller.get());
        controller.pause().stop().destroy();
        assertEquals(cls.getName(), video.getComponent().getClassName());
        return Robolectric.buildActivity(cls, video).setup();
    }

    @Test
    public void nvrAreasAreReachedFromTheVideoMoreMenuAndRenamed() {
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class);
        MaNewIpcNvrJsonVideoActivity video = controller.get();
        // 区域设置在视频页读到录像机的区域之后才出现在"更多"里
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.tv_more).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).isShown();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).performClick();
        Intent intent = TestUtil.nextStarted(video);
        controller.pause().stop().destroy();
        assertEquals(MaNewRoomJsonActivity.class.getName(), intent.getComponent().getClassName());

        MaNewRoomJsonActivity rooms = Robolectric.buildActivity(MaNewRoomJsonActivity.class, intent).setup().get();
        ListView lvArea = rooms.findViewById(R.id.lv_room_group);
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 4));
        assertEquals("Area 1", lvArea.getAdapter().getItem(0));

        shadowOf(lvArea).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Garage");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 4
                && "Garage".equals(lvArea.getAdapter().getItem(1))));
        assertEquals(Activity.RESULT_OK, shadowOf(rooms).getResultCode());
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
        assertEquals("CH4  CH4", lvCh.getAdapter().getItem(3));

        shadowOf(lvCh).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Gate");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> lvCh.getAdapter().getCount() == 4 && "CH2  Gate".equals(lvCh.getAdapter().getItem(1))));
    }

    @Test
    public void xmlNvrAreasAreReachedFromTheVideoMoreMenuAndRenamed() {
        ActivityController<MaNewIpcNvrXMLVideoActivity> controller = openNvrVideo("SIA recorder", MaNewIpcNvrXMLVideoActivity.class);
        MaNewIpcNvrXMLVideoActivity video = controller.get();
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.tv_more).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).isShown();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_area_setting).performClick();
        Intent intent = TestUtil.nextStarted(video);
        controller.pause().stop().destroy();
        assertEquals(MaNewRoomXMLActivity.class.getName(), intent.getComponent().getClassName());

        MaNewRoomXMLActivity rooms = Robolectric.buildActivity(MaNewRoomXMLActivity.class, intent).setup().get();
        ListView lvArea = rooms.findViewById(R.id.lv_room_group);
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 2));
        shadowOf(lvArea).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Garage");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 2 && "Garage".equals(lvArea.getAdapter().getItem(1))));
    }

    @Test
    public void xmlNvrChannelsAreListedFromItsVideoSettings() {
        ActivityController<MaNewIpcNvrXMLVideoActivity> controller = openNvrVideo("SIA recorder", MaNewIpcNvrXMLVideoActivity.class);
        controller.get().findViewById(R.id.iv_more).performClick();
        Intent intent = TestUtil.nextStarted(controller.get());
        controller.pause().stop().destroy();
        MaSettingDvrActivity settings = Robolectric.buildActivity(MaSettingDvrActivity.class, intent).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(1);   // 视频设置
        intent = TestUtil.nextStarted(settings);
        SettingVideoActivity videoSettings = Robolectric.buildActivity(SettingVideoActivity.class, intent).setup().get();
        shadowOf((ListView) videoSettings.findViewById(R.id.lv_setting_system)).performItemClick(0);   // 视频通道
        intent = TestUtil.nextStarted(videoSettings);
        assertEquals(SettingVideoChannelActivity.class.getName(), intent.getComponent().getClassName());

        SettingVideoChannelActivity channels = Robolectric.buildActivity(SettingVideoChannelActivity.class, intent).setup().get();
        ListView lvCh = channels.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lvCh.getAdapter().getCount() == 4));
    }
}
