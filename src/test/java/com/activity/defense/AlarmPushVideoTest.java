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
import com.brasazo.activity.MaNewMainActivity;
import com.database.MaDataBase;
import com.midelin.PushService;
import com.midelin.R;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** 报警推送: 面板紧急报警后服务器推送报警, 应用弹出报警界面, 播放面板联动的摄像机 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushVideoTest {

    @Test
    public void panelAlarmShowsTheLinkedCamera() {
        TestUtil.login();
        // 主界面读到设备表 (存入本地库); 推送服务登录推送服务器
        Robolectric.buildActivity(MaNewMainActivity.class).setup();
        assertTrue(TestUtil.waitFor(() -> new MaDataBase().isExistDevId(TestUtil.CAMERA_ID)));
        SharedPreferencesUtil.savePushIp("server.test");
        SharedPreferencesUtil.savePushPort(7000);
        PushUtil.startMeiAnPush();
        Intent[] service = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
        ServiceController<PushService> push = Robolectric.buildService(PushService.class, service[0]).create().startCommand(0, 1);

        // WiFi GSM 66 面板首页: 紧急报警并确认, 主机报警
        Intent intent = TestUtil.devIntent(MaB2cIndexNewActivity.class, TestUtil.PANEL_ID);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        map.put("DevType", String.valueOf(0x66000000L));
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
        assertEquals(TestUtil.CAMERA_ID, PushUtil.getAlarmInfo(alarm[0]).getRelateIpcId());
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
