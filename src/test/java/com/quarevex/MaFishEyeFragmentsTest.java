/*
 * Adds a fish-eye camera through the add-device screen, then opens its fisheye screen from a
 * device map and waits for playback. It then uses two tabs: the snapshot tab writes exactly one
 * picture file and switches recording on and off, and the screen-mode tab marks the chosen mode
 * button.
 */
package com.quarevex;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.activity.defense.MaAddDeviceActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

/** 设备列表打开的鱼眼摄像机: 本地抓拍/录像页与画面模式页 */
@RunWith(RobolectricTestRunner.class)
public class MaFishEyeFragmentsTest {
    private static final String DEV_ID = "0005-000005-00005";

    /**
     * Returns 0 when the folder does not exist yet, since listFiles returns null then.
     */
    private static int count(String dir) {
        File[] f = new File(dir).listFiles();
        return f == null ? 0 : f.length;
    }

    @Test
    public void snapshotRecordAndScreenMode() {
        TestUtil.loginOnScreen();
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(DEV_ID);
        add.findViewById(R.id.btn_ok).performClick();
        // The add screen finishes once the server accepts the device, so the camera is known
        // before it is opened.
        TestUtil.waitFor(add::isFinishing);
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("DevId", DEV_ID);
        dev.put("DevAlias", "Fish");
        // String.valueOf gives the decimal form "83886080". All values in the map are strings.
        dev.put("DevType", String.valueOf(0x05000000L));
        dev.put("Channels", "1");
        dev.put("SourceType", "0");
        dev.put("AlarmState", "0");
        MaFishEyeExActivity a = Robolectric.buildActivity(MaFishEyeExActivity.class,
                new Intent().putExtra("IT_HMDATA", dev)).setup().get();
        // Playback must be running before the tabs are used.
        assertTrue(TestUtil.waitFor(() -> a.getVideoView().isPlay()));

        RadioGroup tabs = a.findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);   // 本地抓拍/录像
        // The tab's fragment is created asynchronously, so the wait lasts until its shutter button
        // exists.
        TestUtil.waitFor(() -> a.findViewById(R.id.ibtn_shotscreen) != null);
        int pics = count(FileUtil.getPicPath());
        a.findViewById(R.id.ibtn_shotscreen).performClick();
        // One tap writes exactly one new file into the picture folder.
        assertEquals(pics + 1, count(FileUtil.getPicPath()));
        a.findViewById(R.id.ibtn_record).performClick();
        assertTrue(a.getVideoView().isRecord());
        // The second tap stops the recording that the first one started.
        a.findViewById(R.id.ibtn_record).performClick();
        assertTrue(!a.getVideoView().isRecord());

        ((RadioButton) tabs.getChildAt(3)).setChecked(true);   // 画面模式
        TestUtil.waitFor(() -> a.findViewById(R.id.btn_mode3) != null);
        a.findViewById(R.id.btn_mode3).performClick();
        // The chosen mode button shows base_gray as its background color.
        assertEquals(a.getColor(R.color.base_gray), ((ColorDrawable) a.findViewById(R.id.btn_mode3).getBackground()).getColor());
    }
}
