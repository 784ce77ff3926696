/*
 * Tests email registration opened from the login screen. A malformed address must be refused with
 * the format toast. Each of two new addresses must register, be saved in the account set as
 * email/password, close after the dialog's positive button, and then log in to the new main
 * screen. Registering an existing address must end with the already-registered toast, and its new
 * password must not log in.
 */
package com.activity.wpro;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.activity.defense.ForgetPasswordTest;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 新装的应用, 登录界面填服务器 -> 注册: 邮箱格式不对本地拒绝; 新邮箱在填的服务器上开户, 记下账号, 能以它登录;
 * 已有的账号被拒 (邮箱已注册)
 */
@RunWith(RobolectricTestRunner.class)
public class WpRegisterEmailActivityTest {

    @Test
    public void registeredAccountsLogInAndAnExistingOneIsRefused() {
        WpRegisterEmailActivity act = openRegister();
        // The format toast is checked at once, without waitFor, so this refusal must happen before
        // any reply from the server.
        register(act, "user@mail", "pw1234");
        assertEquals(act.getString(R.string.register_email_format_error), ShadowToast.getTextOfLatestToast());

        for (String strEmail : new String[]{"user@mail.com", "other@mail.com"}) {
            WpRegisterEmailActivity register = openRegister();
            register(register, strEmail, "pw-" + strEmail);
            assertTrue(TestUtil.waitFor(() -> register.getString(R.string.register_succeed).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(SharedPreferencesUtil.getAccountSetInfo().toString().contains(strEmail + "/pw-" + strEmail));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestUtil.waitFor(register::isFinishing));

            Intent main = TestUtil.waitForStarted(TestUtil.startLogin(strEmail, "pw-" + strEmail));
            assertEquals(MaNewMainActivity.class.getName(), main.getComponent().getClassName());
        }

        WpRegisterEmailActivity again = openRegister();
        register(again, "mail@example.com", "other");
        assertTrue(TestUtil.waitFor(() -> again.getString(R.string.register_email_verification_finish).equals(ShadowToast.getTextOfLatestToast())));
        // The refused registration must not have replaced the existing account's password, so
        // logging in with "other" must fail.
        TestUtil.startLogin("mail@example.com", "other");
        assertTrue(TestUtil.waitFor(() -> again.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** 登录界面 (只填了服务器) -> 注册 */
    private static WpRegisterEmailActivity openRegister() {
        Activity login = ForgetPasswordTest.openLogin(MaNewLoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        // The register screen is built from the intent the login screen started, so it receives
        // the same extras a real launch would.
        return Robolectric.buildActivity(WpRegisterEmailActivity.class, TestUtil.nextStarted(login)).setup().get();
    }

    private static void register(WpRegisterEmailActivity act, String strEmail, String strPassword) {
        ((EditText) act.findViewById(R.id.et_email)).setText(strEmail);
        ((EditText) act.findViewById(R.id.et_password)).setText(strPassword);
        act.findViewById(R.id.btn_register).performClick();
    }
}
