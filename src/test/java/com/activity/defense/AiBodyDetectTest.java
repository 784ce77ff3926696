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

import com.midelin.R;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AI 摄像机设置菜单 -> 人体侦测报警: 改报警上限并保存到设备, 重新打开读回 */
@RunWith(RobolectricTestRunner.class)
public class AiBodyDetectTest {

    private static ListView openBodyDetect() throws InterruptedException {
        Intent start = new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID).putExtra("IT_DEV_TYPE", 0x9F000000L);
        MaSettingIpcActivity menu = Robolectric.buildActivity(MaSettingIpcActivity.class, start).setup().get();
        ListView lvMenu = menu.findViewById(R.id.lv_setting);
        ListAdapter adapter = lvMenu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (menu.getString(R.string.def1_ai_body_alarm).equals(((StructEditItem) adapter.getItem(i)).getTitle())) {
                lvMenu.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaAiSettingAiActivity.class.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(MaAiSettingAiActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2));
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    @Test
    public void alarmLimitIsSavedOnTheCamera() throws InterruptedException {
        TestUtil.login();
        ListView lv = openBodyDetect();
        Activity act = (Activity) lv.getContext();
        shadowOf(lv).performItemClick(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        MaEditParaActivity para = Robolectric.buildActivity(MaEditParaActivity.class, edit).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText("12");
        para.findViewById(R.id.btn_right).performClick();
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(para).getResultIntent());
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        String strOk = act.getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        ListView again = openBodyDetect();
        assertTrue(TestUtil.rowText(again, 0).contains("12"));
    }
}
