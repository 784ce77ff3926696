/*
 * Runs the forgot-password flow from the login screen. openLogin marks the active network as
 * having internet and fills in the server address and port. openForget picks item 0 (phone) or 1
 * (email) from the forgot-password dialog and builds the activity the intent names. The server
 * prints the six-digit code, so requestCode captures System.out while pressing get-code.
 * resetPassword submits a wrong code and then the right one, and the account and password must
 * then be saved in preferences. The guest account is shared by all tests, so its password is reset
 * to guest123.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 忘记密码: 从登录界面的 "忘记密码" 选手机或邮箱, 取验证码 (替身服务器把它打印出来, 如同短信/邮件), 设新密码 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /** 新装的应用 (没有保存过服务器), 手机有网络: 打开登录界面, 只填服务器地址和端口 */
    public static Activity openLogin(Class<? extends Activity> login) {
        // The active network is given the internet capability so the login screen finds the phone
        // online.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        Activity activity = Robolectric.buildActivity(login).setup().get();
        ((EditText) activity.findViewById(R.id.et_reg_address)).setText("server.test");
        ((EditText) activity.findViewById(R.id.et_reg_port)).setText("7000");
        return activity;
    }

    /** 在登录界面填服务器, 点忘记密码并选第 which 项, 返回打开的找回界面 (验证码请求发往填的服务器) */
    public static Activity openForget(Class<? extends Activity> login, int which) {
        Activity activity = openLogin(login);
        activity.findViewById(R.id.tv_forget_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // The class is taken from the intent, so the same helper covers the phone and email
        // screens.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 填账号, 点获取验证码, 读替身服务器发出的验证码 */
    public static String requestCode(Activity forget, int s32AccountId, String strAccount) {
        // Output is captured into a buffer through an autoflushing stream and restored in finally,
        // even when the wait fails.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // The account is quoted, so the dot and @ in an email address match literally; group 1
        // holds the six digits.
        Pattern pattern = Pattern.compile("security code for " + Pattern.quote(strAccount) + ": (\\d{6})");
        try {
            ((EditText) forget.findViewById(s32AccountId)).setText(strAccount);
            forget.findViewById(R.id.btn_get_captcha).performClick();
            // The wait scans all text captured so far, since the code may appear after other
            // output.
            assertTrue(TestUtil.waitFor(() -> pattern.matcher(out.toString()).find()));
        } finally {
            System.setOut(old);
        }
        // The capture is matched again after System.out is restored to extract the code.
        Matcher matcher = pattern.matcher(out.toString());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /** 填验证码和新密码提交; 错的验证码被清空且界面不关, 对的则保存账号密码并关闭 */
    public static void resetPassword(Activity forget, String strCode, String strAccount, String strPassword) throws Exception {
        EditText etCode = forget.findViewById(R.id.et_captcha);
        ((EditText) forget.findViewById(R.id.et_password)).setText(strPassword);
        // A leading "x" makes the code invalid; the screen must then clear the code field and stay
        // open.
        etCode.setText("x" + strCode);
        forget.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestUtil.waitFor(() -> etCode.getText().length() == 0));
        assertFalse(forget.isFinishing());

        etCode.setText(strCode);
        forget.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestUtil.waitFor(forget::isFinishing));
        // Success is judged from what was stored in SharedPreferencesUtil, not from anything shown
        // on the screen.
        assertEquals(strAccount, SharedPreferencesUtil.getAccount());
        assertEquals(strPassword, SharedPreferencesUtil.getPassword());
    }

    @Test
    public void resetByPhoneCode() throws Exception {
        Activity forget = openForget(MaLoginActivity.class, 0);
        assertTrue(forget instanceof MaForgetActivity);
        String strCode = requestCode(forget, R.id.et_phone, "guest");
        // 替身账号为所有测试共用: 设回原密码
        resetPassword(forget, strCode, "guest", "guest123");
    }

    /** 手机号后多打了空格: 验证码和新密码都发给同一个账号 */
    @Test
    public void resetByPhoneCodeWithATrailingSpace() throws Exception {
        Activity forget = openForget(MaLoginActivity.class, 0);
        String strCode = requestCode(forget, R.id.et_phone, "guest");
        ((EditText) forget.findViewById(R.id.et_phone)).setText("guest ");
        resetPassword(forget, strCode, "guest", "guest123");
    }

    @Test
    public void resetByEmailCode() throws Exception {
        Activity forget = openForget(MaLoginActivity.class, 1);
        assertTrue(forget instanceof MaForgetEmailActivity);
        String strCode = requestCode(forget, R.id.et_email, "mail@example.com");
        resetPassword(forget, strCode, "mail@example.com", "mail456");
    }
}
