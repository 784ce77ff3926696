package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.bean.PlayBackNode;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.service.DownLoadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** 录像下载: 当天有报警的录像机列出录像文件, 选中一个保存即交给下载服务 */
@RunWith(RobolectricTestRunner.class)
public class DownReplayTest {

    @Test
    public void chosenRecordingGoesToTheDownloadService() throws Exception {
        TestUtil.loginOnScreen();
        String strDevId = "0002-000002-00002";
        // 设备上一次布防: 当天就有一段录像
        NetManage.getSingleton().setDeviceId(strDevId);
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", strDevId)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        MaApplication.setCtrlDevId(strDevId);
        MaApplication.setCtrlDevType(0xB0000000L);
        String strDate = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date()) + "-";
        MaNewDownReplayActivity replay = Robolectric.buildActivity(MaNewDownReplayActivity.class,
                new Intent().putExtra("IT_DEV_CH", 0).putExtra("IT_DATE", strDate)).setup().get();
        ListView lvFile = replay.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lvFile.getAdapter().getCount() == 1));

        lvFile.getAdapter().getView(0, null, lvFile).performClick();
        replay.findViewById(R.id.btn_right).performClick();
        Intent service;
        do {   // 登录时已开的推送服务在前
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        ArrayList<PlayBackNode> files = (ArrayList<PlayBackNode>) service.getSerializableExtra("IT_HMDATA");
        assertEquals(1, files.size());
        assertTrue(files.get(0).getFileName().startsWith(strDevId));
    }
}
