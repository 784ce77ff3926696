/*
 * Drives the SMS host flow end to end under Robolectric. The index screen's right button must
 * start the edit screen, and the edit screen is then built from that same intent. A save is first
 * refused because the phone is missing, then accepted. The index list, reloaded by a pause and
 * resume, must hold one row, and clicking that row must start the send screen with the row's id.
 */
package com.activity.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 短信控制: 新增主机(名称和号码必填), 列表里点它进入发送指令界面 */
@RunWith(RobolectricTestRunner.class)
public class MaSmsHostTest {

    @Test
    public void addHostThenOpenItsSendScreen() {
        ActivityController<MaIndexActivity> index = Robolectric.buildActivity(MaIndexActivity.class).setup();
        index.get().findViewById(R.id.btn_right).performClick();
        Intent edit = shadowOf(index.get()).getNextStartedActivity();
        assertEquals(MaEditActivity.class.getName(), edit.getComponent().getClassName());

        MaEditActivity editActivity = Robolectric.buildActivity(MaEditActivity.class, edit).setup().get();
        ((EditText) editActivity.findViewById(R.id.et_name)).setText("Shop");
        // Only the name is filled in at this point, so this click must be refused with the toast
        // asking for both name and phone.
        editActivity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(editActivity.getString(R.string.frag_sms_need_name_tel), ShadowToast.getTextOfLatestToast());

        ((EditText) editActivity.findViewById(R.id.et_tel)).setText("13800000000");
        ((EditText) editActivity.findViewById(R.id.et_arm)).setText("1234#1");
        editActivity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(true, editActivity.isFinishing());

        // Pausing and resuming the index screen makes it read the stored hosts again. The count
        // check below relies on that reload to see the host the edit screen just saved.
        index.pause().resume();
        ListView lvHost = index.get().findViewById(R.id.lv_list);
        assertEquals(1, lvHost.getAdapter().getCount());
        shadowOf(lvHost).performItemClick(0);
        Intent send = shadowOf(index.get()).getNextStartedActivity();
        assertEquals(MaSendActivity.class.getName(), send.getComponent().getClassName());
        // The SEND_ID extra must equal the adapter's item id for row 0. The 0 passed here is only
        // the fallback getIntExtra returns when the extra is absent.
        assertEquals(lvHost.getAdapter().getItemId(0), send.getIntExtra("SEND_ID", 0));
    }
}
