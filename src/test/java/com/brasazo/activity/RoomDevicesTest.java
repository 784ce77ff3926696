package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 设备的区域设置 (JSON): 主机的区域由 NetCore 替身列出; 改名后重新读取的列表带新名字 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    @Test
    public void areasAreListedAndRenamed() {
        TestUtil.loginOnScreen();
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        MaNewRoomJsonActivity rooms = Robolectric.buildActivity(MaNewRoomJsonActivity.class, intent).setup().get();
        ListView lvArea = rooms.findViewById(R.id.lv_room_group);
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 4));
        assertEquals("Area 1", lvArea.getAdapter().getItem(0));

        shadowOf(lvArea).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Garage");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> lvArea.getAdapter().getCount() == 4
                && "Garage".equals(lvArea.getAdapter().getItem(1))));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(rooms).getResultCode());
    }
}
