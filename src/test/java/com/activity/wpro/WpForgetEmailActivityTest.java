/*
 * Checks the email branch of password recovery reached from the new login screen. It reuses the
 * ForgetPasswordTest helpers to open the screen, request a code for an address, and reset the
 * password with that code.
 */
package com.activity.wpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.activity.defense.ForgetPasswordTest;
import com.brasazo.activity.MaNewLoginActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 新界面登录 -> 忘记密码 -> 邮箱: 向服务器要邮件验证码, 错的验证码被拒, 对的验证码设下新密码 */
@RunWith(RobolectricTestRunner.class)
public class WpForgetEmailActivityTest {

    @Test
    public void resetByEmailCodeFromTheLogin() throws Exception {
        Activity forget = ForgetPasswordTest.openForget(MaNewLoginActivity.class, 1);
        assertTrue(forget instanceof WpForgetEmailActivity);
        String strCode = ForgetPasswordTest.requestCode(forget, R.id.et_email, "mail@example.com");
        ForgetPasswordTest.resetPassword(forget, strCode, "mail@example.com", "mail456");
    }
}
