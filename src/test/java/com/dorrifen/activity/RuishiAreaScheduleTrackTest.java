/*
 * Drives three settings screens through their views and checks each change by reading the camera's
 * configuration back with CamTestUtil.httpGet. setUp runs freshCamera and loginCamera before every
 * test, and the assertions rely on the starting values that follow, such as the four-point area
 * and the ten-second stay time. The area and schedule screens are opened with the Intent that the
 * alarm settings screen starts, obtained through fromAlarmSettings.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dorrifen.CamTestUtil;
import com.midelin.R;
import com.view.CircleConnectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 报警设置里的侦测区域、侦测时间表; 设置菜单的人形跟踪; 结果由摄像机替身读回 */
@RunWith(RobolectricTestRunner.class)
public class RuishiAreaScheduleTrackTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    /**
     * Clicks the given row of group 3 on the alarm settings screen and returns the Intent that
     * click started; row 1 leads to the detection area screen and row 0 to the schedule screen.
     */
    private static Intent fromAlarmSettings(int row) {
        SettingRuishiAlarmManageActivity alarm = Robolectric.buildActivity(SettingRuishiAlarmManageActivity.class, new Intent()).setup().get();
        CamTestUtil.settle();
        CamTestUtil.clickRow(alarm, 3, row);
        return CamTestUtil.nextStarted(alarm);
    }

    @Test
    public void detectionAreaIsRedrawnAndSaved() {
        ActivityController<SettingRuishiDetectAreaActivity> ctl = Robolectric.buildActivity(SettingRuishiDetectAreaActivity.class, fromAlarmSettings(1)).setup();
        SettingRuishiDetectAreaActivity area = ctl.get();
        CircleConnectView view = area.findViewById(R.id.detect_area);
        assertTrue(CamTestUtil.waitFor(() -> view.getPoints().size() == 4));   // 出厂: 整个画面
        area.findViewById(R.id.ly_setting_area).performClick();
        // Three taps make three vertices, so the camera later reports three lines and three PosX
        // entries in place of the four starting points.
        float[][] taps = {{20, 20}, {200, 30}, {100, 150}};
        for (float[] t : taps) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, t[0], t[1], 0));
        }
        area.findViewById(R.id.ly_sava_area).performClick();
        assertTrue(CamTestUtil.waitFor(area::isFinishing));
        ctl.pause().stop().destroy();
        String cfg = CamTestUtil.httpGet(DID, "/Alarm/1/PolygonConfig");
        assertTrue(cfg, cfg.contains("<PolygonLineNum>3</PolygonLineNum>"));
        // Splitting on the tag gives one piece more than its count: three PosX tags give four
        // pieces, and 4 - 1 = 3.
        assertEquals(cfg, 3, cfg.split("<PosX>").length - 1);
    }

    /** 离开侦测区域界面后, 它的画面不再收摄像机的视频 */
    @Test
    public void detectionAreaReleasesItsVideoOnLeaving() {
        ActivityController<SettingRuishiDetectAreaActivity> ctl = Robolectric.buildActivity(SettingRuishiDetectAreaActivity.class, fromAlarmSettings(1)).setup();
        assertTrue(CamTestUtil.videoStopsOnLeaving(ctl));
    }

    @Test
    public void detectionScheduleDaytime() {
        SettingRuishiDetectTimeActivity time = Robolectric.buildActivity(SettingRuishiDetectTimeActivity.class, fromAlarmSettings(0)).setup().get();
        CamTestUtil.settle();
        ListView list = time.findViewById(R.id.lv_setting);
        // Picking the row alone stores the plan and closes the screen, so isFinishing is checked
        // at once, with no save button and no wait.
        list.getAdapter().getView(1, null, list).performClick();   // 白天 08:00-20:00
        assertTrue(time.isFinishing());
        String plan = CamTestUtil.httpGet(DID, "/Alarm/1/PolygonSchedule");
        // The block reads as 48 half-hour slots: 16 zeros up to 08:00, 24 ones from 08:00 to
        // 20:00, then 8 zeros.
        assertTrue(plan, plan.contains("<TimeBlock_3>000000000000000011111111111111111111111100000000</TimeBlock_3>"));
    }

    @Test
    public void humanTrackingStayTimeAndCalibration() {
        SettingRuishiPeopleTrackActivity track = Robolectric.buildActivity(SettingRuishiPeopleTrackActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.groupRowText(track, 0, 2).contains("10 s")));
        CamTestUtil.flipRow(track, 0, 0);          // 打开人形跟踪
        CamTestUtil.clickRow(track, 0, 2);         // 停留时间 -> 2 min
        CamTestUtil.pickDialog(4);
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/Pictures/1/PeopleDetect").contains("<Track>true</Track>"));
        // Stay time is stored in seconds, so the 2 min choice reads back as 120.
        assertTrue(CamTestUtil.httpGet(DID, "/Pictures/1/PeopleDetectStayTime").contains("<StayTime>120</StayTime>"));
        CamTestUtil.clickRow(track, 1, 0);         // 云台校准: 回到原点
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<PositionPan>0</PositionPan>"));
    }
}
