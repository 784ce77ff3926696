/*
 * Drives room assignment across two screens. It seeds an empty room with a server request, picks
 * that room on StNewMainActivity, opens MaNewRoomGroupSelectDevActivity from the empty room's add
 * button and selects one device. The two activities are built separately, so the picker's result
 * is handed back by hand with receiveResult before the room's grid is checked.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 设备页的房间: 选中空房间, 点"添加设备"挑一台设备保存 (服务器 SPACE_INFO_SET), 回到设备页后房间里有这台设备 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesPickTest {

    @Test
    public void pickedDeviceJoinsTheRoom() throws Exception {
        TestUtil.loginOnScreen();
        // User type 9 selects the St layout, where the room strip and the device grid live.
        SharedPreferencesUtil.saveUserType(9);
        NetManage.getSingleton().reqServerJson(new JSONObject().put("Cmd", 8452).put("Id", "").put("User", 0)
                .put("Def", "JSON_SERVER_SPACE_ADD").put("Name", "Kitchen").put("Type", 0).toString().getBytes(), 60958);   // 已有一个空房间
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        LinearLayout llRoom = main.findViewById(R.id.hlv_area);
        GridView gvDev = main.findViewById(R.id.gv_area_dev);
        // Two entries in the room strip and two devices in the grid mark the first load as done
        // before anything is clicked.
        assertTrue(TestUtil.waitFor(() -> llRoom.getChildCount() == 2 && gvDev.getAdapter().getCount() == 2));
        llRoom.getChildAt(1).findViewById(R.id.ly_area).performClick();   // 房间 Kitchen
        main.findViewById(R.id.tv_room_select_dev).performClick();   // 空房间里的"添加设备"
        Intent pick = TestUtil.waitForStarted(main);
        assertEquals(MaNewRoomGroupSelectDevActivity.class.getName(), pick.getComponent().getClassName());

        MaNewRoomGroupSelectDevActivity select = Robolectric.buildActivity(MaNewRoomGroupSelectDevActivity.class, pick).setup().get();
        ListView lvDev = select.findViewById(R.id.lv_room_dev);
        // Selects the first device; the right-hand button then saves it and finishes with
        // RESULT_OK.
        shadowOf(lvDev).performItemClick(0);
        select.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(select::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not route a result between separately built activities, so it is
        // delivered to the main screen here.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The room started empty, so one device in its grid shows the pick was saved and reloaded.
        boolean joined = TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 1);
        controller.pause().stop().destroy();
        assertTrue(joined);
    }
}
