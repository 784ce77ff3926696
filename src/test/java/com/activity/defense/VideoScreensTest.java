/*
 * Checks the control area of the live-video screens for a camera intent. cameraIntent fills the
 * device map that devIntent creates with channel, type, source and P2P values. The recorder screen
 * must start with its first control tab checked and MaArmFragment shown. The gateway camera screen
 * must show the same fragment, and its right button must open recorder settings with the channel
 * count from the map.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midelin.R;
import com.quarevex.MaArmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 直播: 录像机画面下方的控制区 (布防/功能/对讲/通道); 网关摄像机页的设置按钮 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Adds fields to the IT_HMDATA map from TestUtil.devIntent and puts the map back so the intent
     * carries the edited copy. The "4" given as Channels is what later shows up as IT_DEV_CH.
     */
    private static Intent cameraIntent(Class<?> cls) {
        Intent intent = TestUtil.devIntent(cls, "0002-000002-00002");
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        map.put("Channels", "4");
        map.put("DevType", "33554432");
        map.put("SourceType", "0");
        map.put("P2pId", "P2P0000000002");
        return intent.putExtra("IT_HMDATA", map);
    }

    @Test
    public void liveVideoShowsTheArmPanelFirst() {
        TestUtil.loginSmart();
        MaVideoActivity video = Robolectric.buildActivity(MaVideoActivity.class, cameraIntent(MaVideoActivity.class)).setup().get();
        // Idle lets the fragment transaction and any posted setup finish before the control area
        // is inspected.
        TestUtil.idle();
        RadioGroup rg = video.findViewById(R.id.rg_fragmentCtrl);
        // The first radio button must be checked and the control container must hold
        // MaArmFragment.
        assertTrue(((RadioButton) rg.getChildAt(0)).isChecked());
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof MaArmFragment);
    }

    @Test
    public void gatewayCameraOpensTheRecorderSettings() {
        TestUtil.loginSmart();
        MaSmartGatewayVideoActivity video = Robolectric.buildActivity(MaSmartGatewayVideoActivity.class,
                cameraIntent(MaSmartGatewayVideoActivity.class)).setup().get();
        TestUtil.idle();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof MaArmFragment);
        video.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(MaSettingDvrActivity.class.getName(), next.getComponent().getClassName());
        // The channel count is read back as 4 from the "Channels" entry; the default 0 would show
        // the extra was missing.
        assertEquals(4, next.getIntExtra("IT_DEV_CH", 0));
    }
}
