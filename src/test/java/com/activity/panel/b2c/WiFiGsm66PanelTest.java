/*
 * Walks one WiFi-GSM panel from the device page through its linked-camera video page, its switch
 * list and its settings menu. home() logs in and returns the panel home. open() takes the next
 * intent an activity started, checks its class, builds it and waits for enough list rows. row()
 * clicks a menu row and returns the same menu, so open(row(menu, n), ...) reads as "tap row n,
 * then open what it started". The test ends by feeding the phone page a faked edit result and
 * reopening the list to read the new number back.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingZoneActivity;
import com.activity.panel.SettingZoneAreaActivity;
import com.midelin.R;
import com.quarevex.MaArmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 账号 max 的 WiFi-GSM 66 面板 (登录 -> 设备页 -> WiFi GSM panel): 视频键打开与面板联动的摄像机, 播放键播放它; 开关、防区、报警选项、
 * 语言有面板的项; 报警电话改一个号码后再打开读回
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiGsm66PanelTest {

    /**
     * Fails at once if opening the named device starts anything other than the panel home.
     */
    private static MaB2cIndexNewActivity home() {
        Intent intent = TestUtil.openDevice("max", "max123", "WiFi GSM panel");
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MaB2cIndexNewActivity.class, intent).setup().get();
    }

    /** from 上点 s32Id (或菜单第 s32Row 行), 打开启动的 clazz, 等它的列表 s32ListId 有 s32Count 项 */
    private static <T extends Activity> T open(Activity from, Class<T> clazz, int s32ListId, int s32Count) {
        // Nothing is clicked here. The caller clicks first, and this consumes the intent that
        // click started, so every call must follow exactly one starting click.
        Intent intent = TestUtil.nextStarted(from);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(clazz, intent).setup().get();
        ListView lv = act.findViewById(s32ListId);
        // The adapter may still be null while data loads, hence the guard. Footer views are
        // subtracted and the check is "at least", so a list with more rows than s32Count still
        // passes.
        assertTrue(clazz.getName(), TestUtil.waitFor(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getFooterViewsCount() >= s32Count));
        return act;
    }

    /**
     * Returns the menu rather than anything new, so the result can go straight into open() as the
     * source of the started intent. The position and the id are both set to s32Row.
     */
    private static Activity row(Activity menu, int s32Row) {
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, s32Row, s32Row);
        return menu;
    }

    @Test
    public void videoPlaysTheLinkedCameraAndSettingListsHoldThePanelsItems() {
        MaB2cIndexNewActivity panel = home();
        panel.findViewById(R.id.btn_video).performClick();
        Intent intent = TestUtil.nextStarted(panel);
        assertEquals(MaRelateVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MaRelateVideoActivity> video = Robolectric.buildActivity(MaRelateVideoActivity.class, intent).setup();
        // 联动的摄像机列出后有它的视频窗口, 点播放键开始实时画面
        assertTrue(TestUtil.waitFor(() -> TestUtil.findVideoView(video.get().getWindow().getDecorView()) != null));
        // 下方先是布防面板; 换到功能再换回布防
        TestUtil.idle();
        // After idling, the lower control area holds MaArmFragment. Switching to tab 1 and back to
        // tab 0 must restore it, which is checked again below.
        assertTrue(video.get().getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof MaArmFragment);
        RadioGroup rg = video.get().findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) rg.getChildAt(1)).setChecked(true);
        TestUtil.idle();
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        TestUtil.idle();
        assertTrue(video.get().getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof MaArmFragment);
        // The play result is captured first and asserted only after teardown, so the video
        // activity is paused, stopped and destroyed even when playback never starts.
        video.get().findViewById(R.id.btn_stop).performClick();
        boolean bPlayed = TestUtil.waitFor(() -> TestUtil.findVideoView(video.get().getWindow().getDecorView()).isPlay());
        video.pause().stop().destroy();
        assertTrue(bPlayed);

        panel.findViewById(R.id.btn_switch).performClick();
        // The switch button must open the switch page with at least two rows.
        open(panel, MaHiFiSwitchSettingActivity.class, R.id.lv_list, 2);
        panel.findViewById(R.id.iv_setting).performClick();
        Intent menuIntent = TestUtil.nextStarted(panel);
        // The settings menu is built once and used as the source for every row opened below.
        MaWiFiGsm66SettingActivity menu = Robolectric.buildActivity(MaWiFiGsm66SettingActivity.class, menuIntent).setup().get();
        // Row 2 opens the zone page with at least one row. Row 0 of that page's list then opens
        // the zone-area page, which must reach eight rows.
        open(row(open(row(menu, 2), SettingZoneActivity.class, R.id.lv_setting_system, 1), 0), SettingZoneAreaActivity.class, R.id.lv_list, 8);
        // Row 3 opens the alarm options and row 6 the language list, each waiting for at least
        // three rows.
        open(row(menu, 3), SettingAlarmInfoActivity.class, R.id.lv_list, 3);
        open(row(menu, 6), SettingSysLanguageActivity.class, R.id.lv_settings, 3);

        // 报警电话: 四个号码和重拨、响铃次数; 改第二个号码, 再打开时是新号码
        SettingPhoneActivity phones = open(row(menu, 1), SettingPhoneActivity.class, R.id.lv_setting_system, 6);
        ListView lv = phones.findViewById(R.id.lv_setting_system);
        // The row text is also the failure message, so a failed match shows what row 0 really
        // held.
        assertTrue(TestUtil.rowText(lv, 0), TestUtil.rowText(lv, 0).contains("5550100"));
        // Row 1 is the second number. Its edit page is only captured, never built; its result is
        // handed back directly below.
        lv.performItemClick(null, 1, 1);
        Intent edit = shadowOf(phones).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The toast is cleared so the success toast waited for can only come from this edit.
        ShadowToast.reset();
        // Mimics the edit page returning OK, with the new number carried in IT_PARA.
        shadowOf(phones).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,7|5550111"));
        assertTrue(TestUtil.waitFor(() -> phones.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        // Reopening the page through the menu reads the numbers again, so row 1 must now hold the
        // edited number.
        ListView again = open(row(menu, 1), SettingPhoneActivity.class, R.id.lv_setting_system, 6).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(again, 1), TestUtil.rowText(again, 1).contains("5550111"));
    }
}
