/*
 * Runs the SMS-code password reset from the new login screen with the ForgetPasswordTest helpers:
 * open the forget page, request a code for account guest, then reset its password to guest123. The
 * second test adds a trailing space to the account field after the code has been requested and
 * still expects the reset for "guest" to succeed.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.activity.defense.ForgetPasswordTest;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 新界面登录的忘记密码 (手机验证码): MaNewLoginActivity -> MaNewForgetActivity */
@RunWith(RobolectricTestRunner.class)
public class NewForgetPasswordTest {

    @Test
    public void resetBySmsCode() throws Exception {
        Activity forget = ForgetPasswordTest.openForget(MaNewLoginActivity.class, 0);
        assertTrue(forget instanceof MaNewForgetActivity);
        String strCode = ForgetPasswordTest.requestCode(forget, R.id.et_phone, "guest");
        ForgetPasswordTest.resetPassword(forget, strCode, "guest", "guest123");
    }

    @Test
    public void accountTypedWithATrailingSpace() throws Exception {
        Activity forget = ForgetPasswordTest.openForget(MaNewLoginActivity.class, 0);
        String strCode = ForgetPasswordTest.requestCode(forget, R.id.et_phone, "guest");
        ((EditText) forget.findViewById(R.id.et_phone)).setText("guest ");
        ForgetPasswordTest.resetPassword(forget, strCode, "guest", "guest123");
    }
}
