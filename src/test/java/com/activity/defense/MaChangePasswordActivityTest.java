/*
 * change builds a fresh password screen, fills the old, new and confirm fields, clears toasts,
 * taps confirm and waits for any toast. The single test logs in on screen, then tries mismatched
 * new passwords, a wrong old password and a correct change, and finally changes the password back
 * to demo123.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 修改密码: 两次新密码不同本地拒绝; 旧密码错服务器拒绝; 旧密码对就换掉并保存(最后改回) */
@RunWith(RobolectricTestRunner.class)
public class MaChangePasswordActivityTest {

    private MaChangePasswordActivity change(String strOld, String strNew, String strConfirm) {
        MaChangePasswordActivity act = Robolectric.buildActivity(MaChangePasswordActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_old_psw)).setText(strOld);
        ((EditText) act.findViewById(R.id.et_new_psw)).setText(strNew);
        ((EditText) act.findViewById(R.id.et_confirm_psw)).setText(strConfirm);
        ShadowToast.reset();
        act.findViewById(R.id.btn_confirm).performClick();
        // The wait's result is discarded; callers check the toast text or finishing state
        // afterwards.
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        return act;
    }

    @Test
    public void changePasswordThroughTheServer() {
        TestUtil.loginOnScreen();
        MaChangePasswordActivity act = change("demo123", "new1", "new2");
        assertEquals(act.getString(R.string.frag_psw_not_same), ShadowToast.getTextOfLatestToast());

        act = change("bad", "new1", "new1");
        // A rejected old password must leave the screen open.
        assertEquals(false, act.isFinishing());

        act = change("demo123", "new1", "new1");
        assertEquals(act.getString(R.string.frag_psw_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
        // After a successful change the new password must be stored locally.
        assertEquals("new1", SharedPreferencesUtil.getPassword());

        // 改回演示账号的密码, 替身是同一进程里共用的
        assertTrue(change("new1", "demo123", "demo123").isFinishing());
    }
}
