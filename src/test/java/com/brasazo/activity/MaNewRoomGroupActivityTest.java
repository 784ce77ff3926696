/*
 * Tests the room management screens. The room list is built with one default room "All" and an
 * empty parameter list, its add button starts the add page for a result, a name is saved there,
 * and the add page's result is passed back to the list by hand. Other tests check that an empty
 * name is refused on the add page and that a closed add page releases its NetManage reply handler.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bean.SpaceInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** 房间管理: 新建房间经服务器 (SPACE_ADD) 得到编号后出现在列表; 房间名为空时不发送 */
@RunWith(RobolectricTestRunner.class)
public class MaNewRoomGroupActivityTest {

    @Test
    public void addRoomAppearsInTheList() {
        TestUtil.loginOnScreen();
        // The list activity reads the IT_HMDATA room list and the IT_PARA list from its intent, so
        // both extras are provided here.
        ArrayList<SpaceInfo> listSpace = new ArrayList<>();
        SpaceInfo defaultRoom = new SpaceInfo();
        defaultRoom.setName("All");
        listSpace.add(defaultRoom);
        Intent intent = new Intent().putParcelableArrayListExtra("IT_HMDATA", listSpace)
                .putExtra("IT_PARA", new ArrayList<HashMap<String, Object>>());
        MaNewRoomGroupActivity rooms = Robolectric.buildActivity(MaNewRoomGroupActivity.class, intent).setup().get();

        rooms.findViewById(R.id.tv_add_room).performClick();
        // The add page is started for a result, so the same intent is later given to receiveResult
        // to send the result back to the list.
        Intent addIntent = shadowOf(rooms).getNextStartedActivityForResult().intent;
        MaNewRoomGroupSettingEditAddActivity add = Robolectric.buildActivity(MaNewRoomGroupSettingEditAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_room_name)).setText("Kitchen");
        add.findViewById(R.id.tv_save).performClick();
        // The add page finishes only after the save goes through, so waiting on isFinishing orders
        // the result checks after the reply.
        assertTrue(TestUtil.waitFor(add::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // IT_TYPE holds the new SpaceInfo; a space id above zero shows that the reply gave the
        // room a number.
        SpaceInfo added = shadowOf(add).getResultIntent().getParcelableExtra("IT_TYPE");
        assertEquals("Kitchen", added.getName());
        assertTrue(added.getSpaceId() > 0);
        shadowOf(rooms).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Two rows: the default "All" plus the new "Kitchen" delivered by receiveResult.
        assertEquals(2, ((ListView) rooms.findViewById(R.id.lv_room_group)).getAdapter().getCount());
    }

    @Test
    public void emptyRoomNameIsNotSent() {
        // Built with no extras and no login, since the empty-name check is expected to reject the
        // save before anything is sent.
        MaNewRoomGroupSettingEditAddActivity add = Robolectric.buildActivity(MaNewRoomGroupSettingEditAddActivity.class).setup().get();
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(add.getString(R.string.bra_room_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    /** Once the room add page is closed, NetManage no longer hands replies to its handler */
    @Test
    public void closedRoomAddGivesBackTheReplyHandler() {
        TestUtil.loginOnScreen();
        ActivityController<MaNewRoomGroupSettingEditAddActivity> add = Robolectric.buildActivity(MaNewRoomGroupSettingEditAddActivity.class).setup();
        assertTrue(TestUtil.closingGivesBackTheReplyHandler(add));
    }
}
