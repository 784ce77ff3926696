package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.database.MaDataBase;
import com.midelin.PushService;
import com.midelin.R;
import com.util.PushUtil;
import com.view.VideoBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** 报警推送: 账号 max 的 WiFi GSM 66 面板紧急报警后服务器推送报警, 应用弹出报警界面, 播放面板联动的摄像机 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushVideoTest {
    /** 账号 max 里与 WiFi GSM 66 主机联动的摄像机 */
    private static final String CAMERA_ID = "0002-000066-00066";

    @Test
    public void panelAlarmShowsTheLinkedCamera() {
        // 登录 max -> 设备页 (设备表存入本地库) -> WiFi GSM 66 主机 -> 它的首页; 推送服务登录推送服务器
        Intent intent = TestUtil.openDevice("max", "max123", "WiFi GSM panel");
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(TestUtil.waitFor(() -> new MaDataBase().isExistDevId(CAMERA_ID)));
        ServiceController<PushService> push = TestUtil.startPush();

        // 紧急报警并确认, 主机报警
        MaB2cIndexNewActivity panel = Robolectric.buildActivity(MaB2cIndexNewActivity.class, intent).setup().get();
        panel.findViewById(R.id.btn_sos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] alarm = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && MaAlarmVideoActivity.class.getName().equals(next.getComponent().getClassName())) {
                alarm[0] = next;
            }
            return alarm[0] != null;
        }));
        assertEquals(CAMERA_ID, PushUtil.getAlarmInfo(alarm[0]).getRelateIpcId());
        MaAlarmVideoActivity video = Robolectric.buildActivity(MaAlarmVideoActivity.class, alarm[0]).setup().get();
        // 报警界面的视频窗口 (实时画面) 播放联动的摄像机
        assertTrue(TestUtil.waitFor(() -> {
            VideoBaseView view = find(video.findViewById(R.id.layout_video));
            return view != null && view.isPlay();
        }));
        push.destroy();
    }

    private static VideoBaseView find(View view) {
        if (view instanceof VideoBaseView) {
            return (VideoBaseView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoBaseView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
