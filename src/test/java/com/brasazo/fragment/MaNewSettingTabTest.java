/*
 * Opens the settings tab of MaNewMainActivity as a non-type-9 user, checks that the type-9 rows
 * are hidden, switches push off and follows the share entry into MaNewShareAppActivity. The
 * controller is destroyed before the assertions, so it never outlives a failure.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.MaNewShareAppActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MaNew 主界面的"我的"页: 没有只给用户类型 9 的行; 关推送经服务器 (PushEnable) 成功后记下开关; 分享应用打开分享页 */
@RunWith(RobolectricTestRunner.class)
public class MaNewSettingTabTest {

    @Test
    public void pushIsSwitchedOffAndAppShared() {
        Intent start = TestUtil.loginOnScreen();
        // Push starts on, so the single click below must turn it off.
        SharedPreferencesUtil.savePushSwitch(true);
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class, start).setup();
        MaNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_setting).performClick();
        // 账号信息和注销两行只给用户类型 9 (demo 是 1)
        assertEquals(View.GONE, main.findViewById(R.id.rl_account_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_delete_app).getVisibility());
        main.findViewById(R.id.rl_push_switch).performClick();
        // The stored switch is only checked after the success toast, because the server reply has
        // to arrive first.
        boolean switched = TestUtil.waitFor(() -> main.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.rl_share_app).performClick();
        Intent share = TestUtil.waitForStarted(main);
        controller.pause().stop().destroy();
        assertTrue(switched);
        assertFalse(SharedPreferencesUtil.isPushSwitch());
        assertEquals(MaNewShareAppActivity.class.getName(), share.getComponent().getClassName());
        // Building the share screen from the captured intent checks that it can start with those
        // extras.
        Robolectric.buildActivity(MaNewShareAppActivity.class, share).setup();
    }
}
