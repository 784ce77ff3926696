/*
 * Logs in, sends a feedback entry with content and contact, and waits for the send page to finish
 * as the sign that sending is done. A second send page's history link must start the history page.
 * That page is then polled until its last row contains the sent text.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 问题反馈: 发出一条反馈后, 历史记录里列出这条 */
@RunWith(RobolectricTestRunner.class)
public class ProblemHistoryTest {

    @Test
    public void sentProblemIsListedInTheHistory() throws InterruptedException {
        TestUtil.login();
        MaSendProbleActivity send = Robolectric.buildActivity(MaSendProbleActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.et_content)).setText("Panel beeps at night");
        ((EditText) send.findViewById(R.id.et_contact)).setText("555-0100");
        send.findViewById(R.id.btn_send).performClick();
        // Waiting on isFinishing makes sure the send page has closed before the history is read.
        assertTrue(TestUtil.waitFor(send::isFinishing));

        // A new send page is built because the first one has finished.
        send = Robolectric.buildActivity(MaSendProbleActivity.class).setup().get();
        send.findViewById(R.id.tv_history).performClick();
        Intent intent = shadowOf(send).getNextStartedActivity();
        assertEquals(MaSendProbleHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MaSendProbleHistoryActivity history = Robolectric.buildActivity(MaSendProbleHistoryActivity.class, intent).setup().get();
        ListView lv = history.findViewById(R.id.lv_feeback);
        // 先读总数再分页读记录: 等到列表里有这一条
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) > 0
                && TestUtil.rowText(lv, TestUtil.count(lv) - 1).contains("Panel beeps at night")));
    }
}
