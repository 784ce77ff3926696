/*
 * Opens live video for an AI camera with RECORD_AUDIO granted, selects the third tab and checks
 * that the talkback fragment is shown. The right button must start the IPC settings menu, which is
 * built from that started intent. The test scans the menu's rows for the face data title and
 * clicks it. It then checks that the face library page starts with the camera id.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midelin.R;
import com.quarevex.MaTalkbackFragment;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** 摄像机实时视频: 切到对讲页; 设置按钮打开 IPC 设置菜单, AI 摄像机多出人脸库一行, 点开是人脸库 */
@RunWith(RobolectricTestRunner.class)
public class MaIpcVideoSettingsTest {

    @Test
    public void talkTabAndAiSettingsOfACamera() {
        TestUtil.login();
        // The talkback tab works with audio, so the microphone permission is granted before that
        // tab is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.CAMERA_ID);
        hmData.put("DevAlias", "Camera");
        // The type code, channel count and alarm state are all put in as strings, like every value
        // in this map.
        hmData.put("DevType", String.valueOf(0x9F000000L));
        hmData.put("Channels", "1");
        hmData.put("P2pId", "P2P0000000002");
        hmData.put("AlarmState", "0");
        MaIpcVideoActivity video = Robolectric.buildActivity(MaIpcVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        RadioGroup tabs = video.findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        // Lets pending main-thread work run so the fragment swap is done before the lookup below.
        TestUtil.idle();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof MaTalkbackFragment);

        video.findViewById(R.id.btn_right).performClick();
        Intent setting = shadowOf(video).getNextStartedActivity();
        assertEquals(MaSettingIpcActivity.class.getName(), setting.getComponent().getClassName());
        MaSettingIpcActivity menu = Robolectric.buildActivity(MaSettingIpcActivity.class, setting).setup().get();
        ListView lv = menu.findViewById(R.id.lv_setting);
        ListAdapter adapter = lv.getAdapter();
        // The loop does not stop at a match; if no row has the face data title, nothing is
        // clicked, getNextStartedActivity returns null and the test fails at getComponent.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (menu.getString(R.string.face_data).equals(((StructEditItem) adapter.getItem(i)).getTitle())) {
                lv.performItemClick(null, i, i);
            }
        }
        Intent faces = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaAiFaceDataActivity.class.getName(), faces.getComponent().getClassName());
        assertEquals(TestUtil.CAMERA_ID, faces.getStringExtra("IT_DEV_ID"));
    }
}
