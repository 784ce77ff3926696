/*
 * Drives the voice-prompt screens end to end for slot 0. The settings panel opens the slot list,
 * and each menu choice on that slot starts the recording, upload, download or play screen. Each
 * screen is worked through its single control button, and the test waits until its status label
 * shows the matching finish string. The first test puts known bytes into the recording file,
 * uploads them, downloads the slot back and compares the two byte for byte. The second test pushes
 * raw device packets straight into NetManage to show that a stopped download writes nothing. Both
 * tests call TestUtil.login first.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.VoiceInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 设备面板设置 -> 录音: 第 1 段录音, 上传到设备, 再从设备下载回来与录的一样, 可播放 */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {

    @Test
    public void recordedPromptIsUploadedAndDownloadedAgain() throws Exception {
        TestUtil.login();
        SettingPanelActivity panel = Robolectric.buildActivity(SettingPanelActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();
        // Row 4 of the settings list is the one that starts the slot list. nextStarted hands over
        // the intent it fired, so the test can build that activity itself.
        shadowOf((ListView) panel.findViewById(R.id.lv_setting)).performItemClick(4);
        SettingUploadRecordingActivity slots = Robolectric.buildActivity(SettingUploadRecordingActivity.class,
                TestUtil.nextStarted(panel)).setup().get();

        Intent record = choose(slots, R.id.tv_recording);
        MaDeviceRecordingActivity recording = Robolectric.buildActivity(MaDeviceRecordingActivity.class, record).setup().get();
        // The first click starts recording, and the wait ends when the label turns to the finish
        // text. The second click on the same button, after the file is written, ends recording.
        recording.findViewById(R.id.btn_ctrl).performClick();
        assertTrue(TestUtil.waitFor(() -> text(recording).equals(recording.getString(R.string.setting_recording_action_finish))));
        // 录音的 3 秒倒计时走的是假时钟, 麦克风来不及送数据: 录好的声音直接放进录音文件
        Thread.sleep(50);   // 录音线程已停
        // With seed 1, the 10000 bytes are the same on every run, so the final comparison always
        // checks against a fixed payload.
        byte[] recorded = new byte[10000];
        new java.util.Random(1).nextBytes(recorded);
        FileUtil.deleteDataLocal("voiceTemp.pcm");
        FileUtil.saveDataLocal(recorded, "voiceTemp.pcm");
        recording.findViewById(R.id.btn_ctrl).performClick();
        // The slot list gets the recording's own intent back with RESULT_OK, as it would when the
        // screen closes. It then shows a dialog, and its positive button leads to the upload
        // screen.
        shadowOf(slots).receiveResult(record, Activity.RESULT_OK, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();

        MaDeviceRecordUploadActivity upload = Robolectric.buildActivity(MaDeviceRecordUploadActivity.class,
                TestUtil.nextStarted(slots)).setup().get();
        upload.findViewById(R.id.btn_ctrl).performClick();
        assertTrue(TestUtil.waitFor(() -> text(upload).equals(upload.getString(R.string.setting_recording_upload_finish))));

        MaDeviceRecordDownloadActivity download = Robolectric.buildActivity(MaDeviceRecordDownloadActivity.class,
                choose(slots, R.id.tv_download_from_device)).setup().get();
        download.findViewById(R.id.btn_ctrl).performClick();
        assertTrue(TestUtil.waitFor(() -> text(download).equals(download.getString(R.string.setting_recording_download_finish))));
        // The downloaded file is named with the slot number in front of the recording file name:
        // slot 0 gives 0voiceTemp.pcm here, and slot 1 gives 1voiceTemp.pcm in the second test.
        assertArrayEquals(recorded, FileUtil.file2ByteArray("0voiceTemp.pcm"));

        Intent play = choose(slots, R.id.tv_play);
        // The play intent carries the slot index in IT_DATA_KEY, so 0 shows that the menu came
        // from the first slot.
        assertEquals(0, play.getIntExtra("IT_DATA_KEY", -1));
        Robolectric.buildActivity(MaDeviceRecordPlayActivity.class, play).setup().get().findViewById(R.id.btn_ctrl).performClick();
        slots.finish();
    }

    @Test
    public void stoppedDownloadDropsTheDevicesLaterPackets() {
        TestUtil.login();
        MaDeviceRecordDownloadActivity download = Robolectric.buildActivity(MaDeviceRecordDownloadActivity.class,
                new Intent().putExtra("IT_DATA_KEY", 1).putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();
        // 设备回开始包后用户点停止; 设备没有停止命令, 仍送来数据包和结束包
        devicePacket(0, 0);
        // The device has already sent its start packet, so this click stops a download that is
        // under way. idle runs the stop before any further packet arrives.
        download.findViewById(R.id.btn_ctrl).performClick();
        TestUtil.idle();
        devicePacket(1, 100);
        devicePacket(2, 0);
        // The end packet still moves the label to the finish text after the stop. Yet no file for
        // slot 1 was written, so reading it throws IOException.
        assertEquals(download.getString(R.string.setting_recording_download_finish), text(download));
        assertThrows(IOException.class, () -> FileUtil.file2ByteArray("1voiceTemp.pcm"));
    }

    /** 设备的第 1 段语音包 (类型 0 开始, 1 数据, 2 结束) 经 NetManage 到达界面 */
    private static void devicePacket(int s32Type, int s32Size) {
        // The packet is 16 bytes plus the VoiceInfo length plus s32Size payload bytes, and setData
        // writes the header fields into its start. The frame adds 52 bytes: 32 left at zero, then
        // 20 bytes of little-endian header (0xaa55, 1, CMD_DEVICE_BIN, the packet length, two zero
        // ints) just before the packet.
        VoiceInfo info = new VoiceInfo();
        info.num = 1;
        info.type = s32Type;
        info.size = s32Size;
        byte[] packet = new byte[16 + VoiceInfo.length() + s32Size];
        info.setData(packet);
        ByteBuffer frame = ByteBuffer.allocate(52 + packet.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.position(32);
        frame.putShort((short) 0xaa55).putShort((short) 1).putInt(MsgDefined.CMD_DEVICE_BIN).putInt(packet.length)
                .putInt(0).putInt(0).put(packet);
        // The whole frame goes into NMCallBack as if it had come from the network. idle then lets
        // the screen's handler process it.
        NetManage.getSingleton().NMCallBack(frame.array());
        TestUtil.idle();
    }

    /** 点第 1 段, 在弹出的菜单里选一项, 返回启动的界面 */
    private static Intent choose(SettingUploadRecordingActivity slots, int s32ItemId) {
        // Each call taps slot 0's icon again, so every choice is made in a freshly opened dialog.
        slots.findViewById(R.id.iv_recording_0).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(s32ItemId).performClick();
        return TestUtil.nextStarted(slots);
    }

    private static String text(Activity activity) {
        // Every screen in this test reports its progress in the tv_action label, so one reader
        // serves them all.
        return ((TextView) activity.findViewById(R.id.tv_action)).getText().toString();
    }
}
