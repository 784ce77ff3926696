/*
 * Logs in, opens the user list and waits for the count from the server to read 0. The add screen
 * is then opened through the intent the add button started for a result. Saving without a password
 * must be refused with a toast. Saving with one must close the add screen, and passing RESULT_OK
 * back to the list must change its count to 1.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 用户管理: 添加一个终端用户后, 列表页的计数来自服务器并包含它; 密码为空时不添加 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void addedUserIsCounted() {
        TestUtil.loginOnScreen();
        StNewUserActivity users = Robolectric.buildActivity(StNewUserActivity.class).setup().get();
        TextView tvNum = users.findViewById(R.id.tv_num);
        assertTrue(TestUtil.waitFor(() -> "0".equals(tvNum.getText().toString())));

        users.findViewById(R.id.tv_add_user).performClick();
        // The list starts the add screen for a result, so this one intent is used both to build
        // the add screen and to deliver the result below.
        Intent addIntent = shadowOf(users).getNextStartedActivityForResult().intent;
        MaNewOperUserDetailInfoActivity add = Robolectric.buildActivity(MaNewOperUserDetailInfoActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_user_id)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_name)).setText("Li");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(add.getString(R.string.bra_user_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_psw)).setText("pw123456");
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(TestUtil.waitFor(add::isFinishing));

        // A result from an activity built separately is not passed back on its own here.
        // receiveResult feeds RESULT_OK to the list, and the list must then show the server's new
        // count.
        shadowOf(users).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(TestUtil.waitFor(() -> "1".equals(tvNum.getText().toString())));
    }
}
