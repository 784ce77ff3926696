/*
 * Exercises the AI camera's body-detection alarm setting end to end. A camera is added by QR code,
 * and the more button on its video screen opens MaSettingIpcActivity. The body-alarm row there
 * opens MaAiSettingAiActivity, whose first row is edited through MaEditParaActivity and then
 * saved. AiFaceDbTest also calls addAiCamera and clickAiMenuRow, and there too the camera must be
 * added before any menu row is clicked.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.midelin.R;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** AI 摄像机 (类型 0x9F, 扫码添加) 的视频页 -> 更多 -> 人体侦测报警: 改报警上限并保存到设备, 重新打开读回 */
@RunWith(RobolectricTestRunner.class)
public class AiBodyDetectTest {
    /**
     * Device ID that openDevice looks up, so it must match the ID that addAiCamera adds.
     */
    static final String AI_ID = "009F-00009F-0009F";

    /** 以 smart 登录, 设备页加号 -> 扫码添加, 扫 AI 摄像机的二维码 (T 159 = 0x9F) 并确认 */
    static void addAiCamera() {
        // "159" is the type in decimal: 0x9F = 9 × 16 + 15 = 159.
        TestUtil.addByQrCode(AI_ID, "159");
    }

    /** 登录后在设备页点 AI 摄像机, 视频页的更多打开设置菜单, 点标题为 s32Title 的行, 返回菜单 */
    static MaSettingIpcActivity clickAiMenuRow(int s32Title) {
        // Logs in again on every call, so the flow always starts from the device page.
        Intent video = TestUtil.openDevice("smart", "smart123", AI_ID);
        assertEquals(MaNewIpcNvrXMLVideoActivity.class.getName(), video.getComponent().getClassName());
        ActivityController<MaNewIpcNvrXMLVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrXMLVideoActivity.class, video).setup();
        controller.get().findViewById(R.id.iv_more).performClick();
        Intent setting = TestUtil.nextStarted(controller.get());
        // The video screen is torn down once the settings intent is taken, which leaves only the
        // menu alive.
        controller.pause().stop().destroy();
        assertEquals(MaSettingIpcActivity.class.getName(), setting.getComponent().getClassName());
        MaSettingIpcActivity menu = Robolectric.buildActivity(MaSettingIpcActivity.class, setting).setup().get();
        ListView lvMenu = menu.findViewById(R.id.lv_setting);
        ListAdapter adapter = lvMenu.getAdapter();
        // Every row whose title matches is clicked. With no match nothing is clicked, and a
        // caller's getNextStartedActivity then returns null.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles are compared with the resource text, so the match follows the strings of the
            // current locale.
            if (menu.getString(s32Title).equals(((StructEditItem) adapter.getItem(i)).getTitle())) {
                lvMenu.performItemClick(null, i, i);
            }
        }
        return menu;
    }

    private static ListView openBodyDetect() throws InterruptedException {
        MaSettingIpcActivity menu = clickAiMenuRow(R.string.def1_ai_body_alarm);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaAiSettingAiActivity.class.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(MaAiSettingAiActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // The two rows arrive asynchronously, and the assertion fails the test if they never do.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2));
        // Gives the list a fixed 480 × 800 size and lays it out, so its rows exist as child views
        // for the row reads and clicks that follow.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    @Test
    public void alarmLimitIsSavedOnTheCamera() throws InterruptedException {
        addAiCamera();
        ListView lv = openBodyDetect();
        Activity act = (Activity) lv.getContext();
        shadowOf(lv).performItemClick(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        MaEditParaActivity para = Robolectric.buildActivity(MaEditParaActivity.class, edit).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText("12");
        para.findViewById(R.id.btn_right).performClick();
        // The edit screen's result is handed back by hand, so the body-detect screen receives the
        // new value of 12.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(para).getResultIntent());
        // Cleared so that the success check below cannot match an earlier toast.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        String strOk = act.getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        // Reopening goes through login and the menu again, so the "12" must be read back from the
        // camera rather than from the old screen.
        ListView again = openBodyDetect();
        assertTrue(TestUtil.rowText(again, 0).contains("12"));
    }
}
