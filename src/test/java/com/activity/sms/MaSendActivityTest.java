/*
 * Adds an SMS host from the index's edit page, then opens it in the send page. A tap on alarm item
 * 0 while the enable switch is off must only toast. After the switch is turned on, the same tap
 * must start an ACTION_SENDTO intent with the host's number and the stored command as its body.
 */
package com.activity.sms;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 短信主机列表 -> 发送界面: 没打开开关时不发; 打开后点"布防"交给短信程序, 收件人为主机号码, 内容为存的布防指令 */
@RunWith(RobolectricTestRunner.class)
public class MaSendActivityTest {

    @Test
    public void armCommandGoesToTheHostNumber() {
        ActivityController<MaIndexActivity> index = Robolectric.buildActivity(MaIndexActivity.class).setup();
        // The right button opens the edit page used to add a host.
        index.get().findViewById(R.id.btn_right).performClick();
        MaEditActivity edit = Robolectric.buildActivity(MaEditActivity.class, shadowOf(index.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Shop");
        ((EditText) edit.findViewById(R.id.et_tel)).setText("13800000000");
        ((EditText) edit.findViewById(R.id.et_arm)).setText("1234#1");
        edit.findViewById(R.id.btn_confirm).performClick();
        // The index is paused and resumed before its list is read, and the new host is expected at
        // row 0.
        index.pause().resume();
        ListView lvHost = index.get().findViewById(R.id.lv_list);
        shadowOf(lvHost).performItemClick(0);

        TelephonyManager telephony = index.get().getSystemService(TelephonyManager.class);
        // The SIM state is set to ready before the send page is built.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        MaSendActivity send = Robolectric.buildActivity(MaSendActivity.class, shadowOf(index.get()).getNextStartedActivity()).setup().get();
        GridView gvAlarm = send.findViewById(R.id.gv_alarm);
        shadowOf(gvAlarm).performItemClick(0);
        // With the switch still off, the tap yields only the open-switch toast.
        assertEquals(send.getString(R.string.send_open_switch), ShadowToast.getTextOfLatestToast());

        // A synthetic ACTION_UP at (0,0) turns the switch button on.
        send.findViewById(R.id.sbtn_enable).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(gvAlarm).performItemClick(0);
        // The next started intent must be the SMS handoff and nothing else.
        Intent sms = TestUtil.nextStarted(send);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("1234#1", sms.getStringExtra("sms_body"));
    }
}
