/*
 * Tests the camera and recorder video screens and the local picture and recording lists under
 * Robolectric. The shoot and record helpers click repeatedly until the directory reported by
 * FileUtil holds a given number of files, counting from what was there before. answerPermissions
 * answers the screen's runtime permission request against the manifest. The gallery and export
 * tests then go from the main page to the local lists built from those directories and check the
 * counts, the opened picture and the exported MP4 files.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.defense.MaViewBigImageActivity;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** 摄像机实时视频 (XML): 视频页上留守布防, 设备回复成功; 录像机视频页截的图在"我的"页的本地截图里列出 (缩略图), 点开看原图;
 *  摄像机视频页录的几段在本地录像里选中保存, 各存成一个 MP4 文件 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest {

    @Test
    public void xmlCameraVideoStaysArmed() {
        TestUtil.loginOnScreen();
        // The device record is passed under IT_HMDATA with every value as a string; DevType is the
        // decimal form of the hex constant.
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0002-000002-00002");
        hmData.put("DevAlias", "Camera");
        hmData.put("DevType", String.valueOf(0x02000000L));
        hmData.put("Channels", "1");
        hmData.put("SourceType", "0");
        hmData.put("AlarmState", "0");
        hmData.put("P2pId", "P2P0000000002");
        hmData.put("P2pUserPwd", "admin");
        ActivityController<MaNewIpcNvrXMLVideoActivity> controller = Robolectric.buildActivity(
                MaNewIpcNvrXMLVideoActivity.class, new Intent().putExtra("IT_HMDATA", hmData)).setup();
        MaNewIpcNvrXMLVideoActivity video = controller.get();
        ImageView ivHome = video.findViewById(R.id.iv_home);
        ivHome.performClick();
        // The home icon turns green right after the click; the device's reply is checked
        // separately through the toast.
        assertEquals(R.drawable.st_home_green, shadowOf(ivHome.getDrawable()).getCreatedFromResId());
        boolean replied = TestUtil.waitFor(() -> video.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
        // The controller is destroyed before the assertion, so a failed wait still tears the page
        // down.
        controller.pause().stop().destroy();
        assertTrue(replied);
    }

    /** 系统回答界面的权限申请 (已全有时界面不申请): 清单里声明了的授予, 没声明的不问用户直接拒绝 */
    private static void answerPermissions(Activity act) throws Exception {
        // A null request means the screen asked for nothing, and nothing is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // requestedPermissions lists what the app's manifest declares; the check below grants only
        // those.
        List<String> declared = Arrays.asList(act.getPackageManager()
                .getPackageInfo(act.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean bIsDeclared = declared.contains(request.requestedPermissions[i]);
            if (bIsDeclared) {
                // Granting on the shadow application makes later permission checks agree with the
                // result passed back.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = bIsDeclared ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The results go straight to the activity's callback, as the system would deliver them.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** 点截图直到截图目录多出一张 (视频开始播放后截图才有效) */
    private static void shoot(Activity video, int s32Count) {
        long s64Last = System.currentTimeMillis();
        // Waiting for the clock to pass the current millisecond gives the new screenshot a name
        // different from the previous one, so the file count can grow.
        assertTrue(TestUtil.waitFor(() -> System.currentTimeMillis() > s64Last));   // 截图按时间取名
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.tv_screenshot).performClick();
            // Each poll clicks again, because clicks before playback starts make no picture; it
            // stops once the count reaches s32Count.
            return new File(FileUtil.getPicPath()).list().length == s32Count;
        }));
        TestUtil.idle();   // 点击后显示控制栏
    }

    @Test
    public void snapshotsAreListedInTheGalleryAndOpenBig() throws Exception {
        // 登录 -> 设备页点录像机 -> 视频页播放, 截两张图
        Intent toVideo = TestUtil.openDevice("smart", "smart123", "SIA recorder");
        assertEquals(MaNewIpcNvrXMLVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        ActivityController<MaNewIpcNvrXMLVideoActivity> video = Robolectric.buildActivity(MaNewIpcNvrXMLVideoActivity.class, toVideo).setup();
        video.get().findViewById(R.id.btn_stop).performClick();   // 播放
        // The count before shooting is the baseline, since the directory may already hold
        // pictures.
        int s32Before = new File(FileUtil.getPicPath()).list().length;
        shoot(video.get(), s32Before + 1);
        shoot(video.get(), s32Before + 2);
        video.pause().stop().destroy();

        // "我的"页 -> 本地截图: 系统按清单授权后列出两张的缩略图, 点开是同名原图
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StNewMainActivity> shell = Robolectric.buildActivity(StNewMainActivity.class, main).setup();
        shell.get().findViewById(R.id.rb_setting).performClick();
        shell.get().findViewById(R.id.rl_local_shot_screen).performClick();
        // Both list Intents are taken from the main page before it is destroyed.
        Intent toShots = TestUtil.waitForStarted(shell.get());
        shell.get().findViewById(R.id.rl_local_video).performClick();
        Intent toVideos = TestUtil.waitForStarted(shell.get());
        shell.pause().stop().destroy();
        MaLocalShotScreenActivity shots = Robolectric.buildActivity(MaLocalShotScreenActivity.class, toShots).setup().get();
        answerPermissions(shots);
        assertFalse(shots.isFinishing());
        GridView gv = shots.findViewById(R.id.gv_image);
        // The grid lists every picture in the directory: the earlier ones plus the two new shots.
        assertEquals(s32Before + 2, gv.getAdapter().getCount());
        // performItemClick with a null view and position 0 opens the first picture.
        gv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(shots).getNextStartedActivity();
        assertEquals(MaViewBigImageActivity.class.getName(), intent.getComponent().getClassName());
        String strPath = intent.getStringExtra("IT_DATA_KEY");
        // The picture path comes in the IT_DATA_KEY extra; it must lie in the picture directory
        // and be non-empty.
        assertTrue(strPath.startsWith(FileUtil.getPicPath()) && new File(strPath).length() > 0);

        MaViewBigImageActivity big = Robolectric.buildActivity(MaViewBigImageActivity.class, intent).setup().get();
        // The big-image page titles itself with the file name of the path it was given.
        assertEquals(new File(strPath).getName(), ((TextView) big.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(!big.isFinishing());

        // 本地录像也一样: 授权后列表界面不关
        MaLocalVideoActivity videos = Robolectric.buildActivity(MaLocalVideoActivity.class, toVideos).setup().get();
        answerPermissions(videos);
        assertFalse(videos.isFinishing());
    }

    /** 点录像直到录像目录多出一个文件 (视频开始播放后录像才有效), 再点一次结束 */
    private static void record(Activity video, int s32Count) {
        long s64Last = System.currentTimeMillis();
        // As with shoot, a later millisecond keeps the new recording's name distinct.
        assertTrue(TestUtil.waitFor(() -> System.currentTimeMillis() > s64Last));   // 录像按时间取名
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.tv_record).performClick();
            return new File(FileUtil.getLocalVideoPath()).list().length == s32Count;
        }));
        // The second click ends the recording that the loop above started.
        video.findViewById(R.id.tv_record).performClick();
        TestUtil.idle();
    }

    @Test
    public void recordingsExportToOneMp4FileEach() throws Exception {
        // 登录 demo -> 设备页点摄像机 -> 视频页播放, 录三段
        Intent toVideo = TestUtil.openDevice("demo", "demo123", "Camera");
        ActivityController<MaNewIpcNvrXMLVideoActivity> video = Robolectric.buildActivity(MaNewIpcNvrXMLVideoActivity.class, toVideo).setup();
        video.get().findViewById(R.id.btn_stop).performClick();   // 播放
        int s32Before = new File(FileUtil.getLocalVideoPath()).list().length;
        record(video.get(), s32Before + 1);
        record(video.get(), s32Before + 2);
        record(video.get(), s32Before + 3);
        video.pause().stop().destroy();

        // "我的"页 -> 本地录像 -> 更多 -> 保存到手机: 选三段, 保存 (同一时刻导出三个), 各成一个 MP4 文件
        ActivityController<? extends Activity> shell = TestUtil.openMain("demo", "demo123");
        shell.get().findViewById(R.id.rb_setting).performClick();
        shell.get().findViewById(R.id.rl_local_video).performClick();
        Intent toVideos = TestUtil.waitForStarted(shell.get());
        shell.pause().stop().destroy();
        MaLocalVideoActivity videos = Robolectric.buildActivity(MaLocalVideoActivity.class, toVideos).setup().get();
        answerPermissions(videos);
        videos.findViewById(R.id.iv_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        ListView list = videos.findViewById(R.id.lv_onlineFile);
        // Each click passes a fresh row view for positions 0 to 2, selecting the three recordings.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The export goes to the app's external Movies directory; its file count before saving is
        // the baseline.
        File movies = videos.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        int s32Mp4 = movies.list().length;
        videos.findViewById(R.id.btn_right).performClick();
        // The check runs right after the click with no wait, so all three exports must finish
        // within the click.
        assertEquals(s32Mp4 + 3, movies.list().length);
    }
}
