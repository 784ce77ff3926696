/*
 * Starts time-line playback for the channel stored at the intent's Position in ShotScreenManage,
 * filling the device id, channel and back label into the intent before the parent activity runs.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.os.Bundle;

import com.activity.defense.MaReplayJsonActivity;
import com.tech.struct.StructNetInfo;

/**
 * 高斯视频界面的录像回放: 按 "Position" 取当前通道的设备号和通道, 用时间轴回放(MaReplayJsonActivity)
 */
public class MaReplayTimeSeekActivity extends MaReplayJsonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A negative Position is clamped to 0.
        SingleShotScreen shotScreen = ShotScreenManage.getSingleton().get(Math.max(0, intent.getIntExtra("Position", 0)));
        StructNetInfo stNetInfo = shotScreen.getChInfo().getNetInfo();
        intent.putExtra("IT_DEV_ID", stNetInfo.getId());
        // One is added to the channel from the net info, so 0 is passed as 1.
        intent.putExtra("IT_DEV_CH", stNetInfo.getCh() + 1);
        intent.putExtra("IT_NEXT_BACK", shotScreen.getChInfo().getName());
        super.onCreate(savedInstanceState);
    }
}
