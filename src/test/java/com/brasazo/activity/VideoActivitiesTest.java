package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 摄像机实时视频 (XML): 视频页上留守布防, 设备回复成功 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest {

    @Test
    public void xmlCameraVideoStaysArmed() {
        TestUtil.loginOnScreen();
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
        assertEquals(R.drawable.st_home_green, shadowOf(ivHome.getDrawable()).getCreatedFromResId());
        boolean replied = TestUtil.waitFor(() -> video.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
        assertTrue(replied);
    }
}
