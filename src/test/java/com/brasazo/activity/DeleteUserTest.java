package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.activity.defense.MaLoginActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 注销账号: 只有用户类型 9 可以注销; 注销后回到登录界面, 该账号再也登录不了 */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserTest {

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(1);
        MaNewDeleteUserActivity delete = Robolectric.buildActivity(MaNewDeleteUserActivity.class).setup().get();
        delete.findViewById(R.id.rl_delete_user).performClick();
        assertEquals(delete.getString(R.string.all_user_type_not), ShadowToast.getTextOfLatestToast());

        SharedPreferencesUtil.saveUserType(9);
        delete.findViewById(R.id.rl_delete_user).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (next[0] = TestUtil.nextStarted(delete)) != null));
        assertEquals(MaLoginActivity.class.getName(), next[0].getComponent().getClassName());

        TestUtil.startLogin("demo", "demo123");
        assertTrue(TestUtil.waitFor(() -> delete.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast())));
    }
}
