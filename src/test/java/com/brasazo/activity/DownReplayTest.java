package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.activity.defense.MaReplayActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.service.DownLoadService;
import com.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** 录像下载: JSON 录像机视频页 -> 回放 -> 下载列出当天的录像文件, 选中一个保存, 下载服务把它下到本地录像目录 */
@RunWith(RobolectricTestRunner.class)
public class DownReplayTest {
    private static final String NVR_ID = "00B0-0000B0-000B0";

    @Test
    public void chosenRecordingIsDownloadedToAFile() throws Exception {
        // 录像机今天布过防: 当天就有一段录像
        TestUtil.login("smart", "smart123");
        NetManage.getSingleton().setDeviceId(NVR_ID);
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", NVR_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());

        ActivityController<MaNewIpcNvrJsonVideoActivity> video = RoomDevicesTest.openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class);
        video.get().findViewById(R.id.tv_video_playback).performClick();
        Intent intent = TestUtil.nextStarted(video.get());
        video.pause().stop().destroy();
        assertEquals(MaReplayActivity.class.getName(), intent.getComponent().getClassName());
        MaReplayActivity replay = Robolectric.buildActivity(MaReplayActivity.class, intent).setup().get();
        replay.findViewById(R.id.sp_rate).performClick();
        intent = TestUtil.nextStarted(replay);
        assertEquals(MaNewDownReplayActivity.class.getName(), intent.getComponent().getClassName());

        MaNewDownReplayActivity down = Robolectric.buildActivity(MaNewDownReplayActivity.class, intent).setup().get();
        ListView lvFile = down.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lvFile.getAdapter().getCount() == 1));
        lvFile.getAdapter().getView(0, null, lvFile).performClick();
        down.findViewById(R.id.btn_right).performClick();
        Intent service;
        do {   // 登录时已开的推送服务在前
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);

        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File[] files = new File(FileUtil.getLocalVideoPath()).listFiles((dir, name) -> name.startsWith(NVR_ID + "_CH00_") && name.endsWith(".264"));
        assertTrue(files != null && files.length == 1 && files[0].length() > 0);
    }
}
