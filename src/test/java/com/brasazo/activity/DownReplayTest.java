/*
 * Checks recording download: on the JSON recorder's video page the test arms, then, a second
 * later, sets home mode, so two recordings exist. downloadAll goes from video to playback to the
 * download list, selects every file and saves, then runs DownLoadService until the local video
 * directory holds that many non-empty files. A second test restarts the service with no intent and
 * expects it to stop itself.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaReplayActivity;
import com.midelin.R;
import com.service.DownLoadService;
import com.util.FileUtil;
import com.view.RealViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** 录像下载: JSON 录像机视频页上布防、留守 (各录一段) -> 回放 -> 下载列出当天的两个录像文件, 都选中保存, 下载服务把它们下到本地录像目录 */
@RunWith(RobolectricTestRunner.class)
public class DownReplayTest {
    /**
     * Both the device id the video page is opened for and the prefix of the downloaded file names.
     */
    private static final String NVR_ID = "00B0-0000B0-000B0";

    /** 视频页读到区域后点 s32IconId (当前区域布防/留守/撤防), 等它的图标亮起 */
    public static void tapArea(Activity video, int s32IconId, int s32LitRes) {
        // The area label reads "Area 1" only once the page has loaded its areas, so the icon is
        // not tapped earlier.
        assertTrue(TestUtil.waitFor(() -> "Area 1".contentEquals(((TextView) video.findViewById(R.id.tv_area)).getText())));
        ImageView icon = video.findViewById(s32IconId);
        icon.performClick();
        // The icon counts as lit when its drawable was created from s32LitRes.
        assertTrue(TestUtil.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == s32LitRes));
    }

    /** 视频页 -> 回放 (XML 回放界面: 有录像段, 播放开始) -> 下载: 列出 s32Files 个文件, 全选保存, 等下载服务下到 s32Files 个文件并返回它们 */
    public static File[] downloadAll(ActivityController<MaNewIpcNvrJsonVideoActivity> video, String strDevId, int s32Files) {
        video.get().findViewById(R.id.tv_video_playback).performClick();
        Intent intent = TestUtil.nextStarted(video.get());
        // The video page is torn down once the playback intent is captured.
        video.pause().stop().destroy();
        assertEquals(MaReplayActivity.class.getName(), intent.getComponent().getClassName());
        MaReplayActivity replay = Robolectric.buildActivity(MaReplayActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is grabbed before polling, because a later dialog would replace it as
        // the latest one.
        assertTrue(TestUtil.waitFor(() -> !loading.isShowing()));
        replay.findViewById(R.id.btn_ctrl).performClick();
        // The first child of layout_video is the RealViewNew whose isPlay must turn true.
        assertTrue(TestUtil.waitFor(((RealViewNew) ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0))::isPlay));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.sp_rate).getVisibility());
        replay.findViewById(R.id.sp_rate).performClick();
        intent = TestUtil.nextStarted(replay);
        assertEquals(MaNewDownReplayActivity.class.getName(), intent.getComponent().getClassName());

        MaNewDownReplayActivity down = Robolectric.buildActivity(MaNewDownReplayActivity.class, intent).setup().get();
        ListView lvFile = down.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lvFile.getAdapter().getCount() == s32Files));
        for (int i = 0; i < s32Files; i++) {
            // Each row view is built fresh and clicked, as the file selection expects.
            lvFile.getAdapter().getView(i, null, lvFile).performClick();
        }
        down.findViewById(R.id.btn_right).performClick();
        // Started services are drained in order until DownLoadService appears; null means it was
        // never started.
        Intent service;
        do {   // 登录时已开的推送服务在前
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);

        // Start id 1 with no flags.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File[][] files = new File[1][];   // 下完一个才下下一个 (文件先建后写: 等最后一个也有内容)
        // Matches files named strDevId + "_CH00_" and ending in .264. With s32Files 2, the poll
        // passes only when exactly two match and both have content. listFiles returns null while
        // the directory is missing, which keeps the poll waiting.
        assertTrue(TestUtil.waitFor(() -> (files[0] = new File(FileUtil.getLocalVideoPath()).listFiles((dir, name) ->
                name.startsWith(strDevId + "_CH00_") && name.endsWith(".264"))) != null && files[0].length == s32Files
                && java.util.Arrays.stream(files[0]).allMatch(f -> f.length() > 0)));
        return files[0];
    }

    @Test
    public void chosenRecordingsAreDownloadedToFiles() throws Exception {
        ActivityController<MaNewIpcNvrJsonVideoActivity> video = RoomDevicesTest.openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class);
        tapArea(video.get(), R.id.iv_arm, R.drawable.st_arm_green);
        long s64Armed = System.currentTimeMillis() / 1000;
        // Arming at second 100 means home mode waits until second 101, so the two recordings get
        // different names.
        assertTrue(TestUtil.waitFor(() -> System.currentTimeMillis() / 1000 > s64Armed));   // 录像按秒取名: 下一秒再留守
        tapArea(video.get(), R.id.iv_home, R.drawable.st_home_green);
        File[] files = downloadAll(video, NVR_ID, 2);
        assertTrue(files[0].length() > 0 && files[1].length() > 0);
    }

    /** 系统杀掉后重启粘性下载服务时不带 intent: 没有要下的文件, 服务自行停下 */
    @Test
    public void restartWithoutIntentStopsTheService() {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        // A null intent, as in a sticky restart; start id 2.
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
