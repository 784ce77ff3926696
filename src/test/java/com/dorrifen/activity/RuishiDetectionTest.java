/*
 * Changes alarm and detection settings through four screens and reads each stored value back from
 * the camera with CamTestUtil.httpGet. Every test starts from freshCamera and loginCamera. The
 * first waits on the starting values, Middle sensitivity and a one-minute interval, also show that
 * the screen has loaded before anything is changed. Screens saved with btn_right are confirmed by
 * waiting for them to close.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 报警设置: 推送间隔、人形/移动侦测与灵敏度、哭声侦测; 设下的值由摄像机替身读回 */
@RunWith(RobolectricTestRunner.class)
public class RuishiDetectionTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    @Test
    public void alarmSettingsPushIntervalPeopleAndMotion() {
        SettingRuishiAlarmManageActivity alarm = Robolectric.buildActivity(SettingRuishiAlarmManageActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.groupRowText(alarm, 2, 1).contains("Middle")));
        assertTrue(CamTestUtil.groupRowText(alarm, 0, 0).contains("1 min"));
        CamTestUtil.clickRow(alarm, 0, 0);          // 推送间隔 -> 2 min
        // Dialog choice index 4 is the one read back below as 120 seconds, which is 2 min.
        CamTestUtil.pickDialog(4);
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/1/PushEventInterval").contains("<Motion>120</Motion>"));
        CamTestUtil.flipRow(alarm, 1, 0);           // 人形侦测打开, 成功后界面关闭
        assertTrue(CamTestUtil.waitFor(alarm::isFinishing));
        String people = CamTestUtil.httpGet(DID, "/Pictures/1/PeopleDetect");
        // Enabling people detection from the alarm screen leaves tracking off.
        assertTrue(people, people.contains("<Enable>true</Enable>") && people.contains("<Track>false</Track>"));

        // 菜单里的移动侦测页: 灵敏度改为最高
        SettingRuishiMoveActivity move = Robolectric.buildActivity(SettingRuishiMoveActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowText(move, 1).contains("Middle")));
        CamTestUtil.clickItem(move, 1);
        // On this screen choice index 0 reads back as Highest sensitivity.
        CamTestUtil.pick(move, 0);
        move.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(move::isFinishing));
        String motion = CamTestUtil.httpGet(DID, "/Pictures/1/Motion");
        assertTrue(motion, motion.contains("<Sensitivity>Highest</Sensitivity>") && motion.contains("<Enable>true</Enable>"));

        // 人形侦测页: 灵敏度改为低, 开关保持打开
        SettingRuishiPeopleActivity pd = Robolectric.buildActivity(SettingRuishiPeopleActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowText(pd, 1).contains("Middle")));
        CamTestUtil.clickItem(pd, 1);
        // Choice index 3 reads back as Low.
        CamTestUtil.pick(pd, 3);
        pd.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(pd::isFinishing));
        people = CamTestUtil.httpGet(DID, "/Pictures/1/PeopleDetect");
        assertTrue(people, people.contains("<Sensitivity>Low</Sensitivity>") && people.contains("<Enable>true</Enable>"));
    }

    @Test
    public void cryDetectionFromAlarmSettings() {
        SettingRuishiAlarmManageActivity alarm = Robolectric.buildActivity(SettingRuishiAlarmManageActivity.class, new Intent()).setup().get();
        CamTestUtil.settle();
        // Row 2 of group 3 opens cry detection; fromAlarmSettings in the area and schedule tests
        // uses rows 1 and 0 of the same group.
        CamTestUtil.clickRow(alarm, 3, 2);
        Intent toCry = CamTestUtil.nextStarted(alarm);
        SettingRuishiDetectCryActivity cry = Robolectric.buildActivity(SettingRuishiDetectCryActivity.class, toCry).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowText(cry, 1).contains("Middle")));
        CamTestUtil.clickItem(cry, 1);
        CamTestUtil.pick(cry, 0);
        cry.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(cry::isFinishing));
        // Index 0 here reads back as High, while index 0 on the motion screen gave Highest, so the
        // two choice lists differ.
        assertTrue(CamTestUtil.httpGet(DID, "/AI/CryScreamDetect").contains("<Sensitivity>High</Sensitivity>"));
    }
}
