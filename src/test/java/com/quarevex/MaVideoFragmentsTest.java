package com.quarevex;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activity.defense.MaVideoActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 视频界面下方的布撤防页: 布防经 Pat/SetAlarmState 发到服务器, 成功后显示布防; 通道页列出设备的通道 */
@RunWith(RobolectricTestRunner.class)
public class MaVideoFragmentsTest {

    @Test
    public void armFromVideoScreenAndListChannels() {
        TestUtil.loginOnScreen();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0002-000002-00002");
        hmData.put("DevAlias", "Camera");
        hmData.put("DevType", String.valueOf(0x02000000L));
        hmData.put("Channels", "2");
        hmData.put("AlarmState", "1");
        MaVideoActivity video = Robolectric.buildActivity(MaVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        RadioGroup rgCtrl = video.findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) rgCtrl.getChildAt(0)).setChecked(true);
        TestUtil.waitFor(() -> video.findViewById(R.id.ll_leaveDefense) != null);
        TextView tvDefense = video.findViewById(R.id.tv_defense);
        assertEquals(video.getString(R.string.all_status_disarm), tvDefense.getText().toString());
        video.findViewById(R.id.ll_leaveDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> video.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));

        ((RadioButton) rgCtrl.getChildAt(3)).setChecked(true);
        TestUtil.waitFor(() -> video.findViewById(R.id.gv_ch) != null);
        assertEquals(2, ((android.widget.GridView) video.findViewById(R.id.gv_ch)).getAdapter().getCount());
    }
}
