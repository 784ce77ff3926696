/*
 * Logs in, then runs the shared edit, save and reread flow from SettingAlarmGprsActivityTest on
 * the GSM-66 system parameter screen, using the value 45.
 */
package com.activity.panel;

import com.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GSM-66 系统参数: 改第一项, Host/SetSys 保存, 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class Setting66SystemActivityTest {

    @Test
    public void editSystemParameter() throws InterruptedException {
        TestUtil.login();
        SettingAlarmGprsActivityTest.editFirstAndReadBack(Setting66SystemActivity.class, "45");
    }
}
