package com.activity.wpro;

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

/** Wpro 邮箱注册: 邮箱格式不对本地拒绝; 格式对就向服务器要验证邮件, 成功后记下这个账号 */
@RunWith(RobolectricTestRunner.class)
public class WpRegisterEmailActivityTest {

    @Test
    public void registerByEmail() {
        TestUtil.loginOnScreen();
        WpRegisterEmailActivity act = Robolectric.buildActivity(WpRegisterEmailActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_email)).setText("user@mail");
        ((EditText) act.findViewById(R.id.et_password)).setText("pw1234");
        act.findViewById(R.id.btn_register).performClick();
        assertEquals(act.getString(R.string.register_email_format_error), ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.et_email)).setText("user@mail.com");
        act.findViewById(R.id.btn_register).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.register_succeed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(SharedPreferencesUtil.getAccountSetInfo().toString().contains("user@mail.com/pw1234"));
    }
}
