/*
 * Exercises the panel's device user password screen by filling its three text fields, pressing
 * save and reading the toast that follows. The single test chains four saves whose results depend
 * on order: a wrong old password fails, the correct one succeeds, the replaced password then
 * fails, and an empty user name produces the empty-field message.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 设备用户密码: 旧密码错时失败, 对时改成功, 之后旧密码不再有效; 用户名为空不发送 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUserPasswordTest {

    /**
     * Returns the text of the toast produced by this one save, so callers compare results with
     * plain string equality.
     */
    private static String save(SettingMainUserPasswordActivity act, String user, String oldPsw, String newPsw) {
        ((EditText) act.findViewById(R.id.edt_setting_username)).setText(user);
        ((EditText) act.findViewById(R.id.edt_setting_oldpwd)).setText(oldPsw);
        ((EditText) act.findViewById(R.id.edt_setting_newpwd)).setText(newPsw);
        // Toasts are cleared before the click so the wait below ends on this save's toast and not
        // on one left by the previous call.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordIsChangedOnlyWithTheOldOne() {
        TestUtil.login();
        SettingMainUserPasswordActivity act = Robolectric.buildActivity(SettingMainUserPasswordActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        String fail = act.getString(R.string.all_ctrl_fail);
        String ok = act.getString(R.string.all_ctrl_success);
        assertEquals(fail, save(act, "admin", "wrong", "n3w"));
        assertEquals(ok, save(act, "admin", "admin", "n3w"));
        // The previous save changed the password to n3w, so "admin" is no longer the old password
        // and the same request now fails.
        assertEquals(fail, save(act, "admin", "admin", "again"));
        // With an empty user name the expected toast is the account label followed by the
        // empty-field hint, compared as one joined string.
        assertEquals(act.getString(R.string.share_dev_account) + act.getString(R.string.register_null_hint),
                save(act, "", "n3w", "again"));
    }
}
