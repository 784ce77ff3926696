/*
 * Walks device settings menus. One path goes from DVR settings to the panel menu to voice prompts.
 * Graph parameters are edited through the single-value editor, saved and read back, and an XML
 * recorder's Wi-Fi is saved and read back. clickRow finds a menu row by title and returns the
 * started intent, which each test feeds into the next page. The read-back checks reopen pages, so
 * the values shown come from the device rather than the old page.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** DVR 设置菜单 -> 报警主机菜单 -> 自定义语音; 录像机的 Wi-Fi (设置 -> 网络 -> Wi-Fi) 保存后读回; 图像参数经 Client/GetGraph、SetGraph 存到设备再读回; 单值编辑的范围检查 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingMenusTest {

    /** 点菜单里标题为 s32TitleId 的一行, 返回打开的界面 */
    static Intent clickRow(Activity act, int s32TitleId) {
        // Only the lv_setting list is searched, so the activity must use that id, and its items
        // must be StructEditItem for the cast to hold.
        ListView lv = act.findViewById(R.id.lv_setting);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (act.getString(s32TitleId).equals(((StructEditItem) adapter.getItem(i)).getTitle())) {
                lv.performItemClick(null, i, i);
                // Returns at the first row with a matching title, so with duplicate titles only
                // the first is clicked.
                return shadowOf(act).getNextStartedActivity();
            }
        }
        // A missing title fails here with the title text in the message, rather than as a null
        // intent later.
        throw new AssertionError("no row " + act.getString(s32TitleId));
    }

    @Test
    public void dvrPanelMenuLeadsToVoicePrompts() {
        Intent start = new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID).putExtra("IT_DEV_TYPE", 0x04000000L);
        MaSettingDvrActivity dvr = Robolectric.buildActivity(MaSettingDvrActivity.class, start).setup().get();
        Intent panel = clickRow(dvr, R.string.setting_dev_panel);
        assertEquals(SettingPanelActivity.class.getName(), panel.getComponent().getClassName());

        SettingPanelActivity menu = Robolectric.buildActivity(SettingPanelActivity.class, panel).setup().get();
        Intent voice = clickRow(menu, R.string.setting_recording);
        assertEquals(SettingUploadRecordingActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(TestUtil.CAMERA_ID, voice.getStringExtra("IT_DEV_ID"));
    }

    private static Intent clickParam(Activity act, int s32Position) {
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, s32Position, s32Position);
        return shadowOf(act).getNextStartedActivity();
    }

    private static MaSettingGraphActivity openGraph() throws InterruptedException {
        MaSettingGraphActivity act = Robolectric.buildActivity(MaSettingGraphActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // The list reaches five rows only once loading is done; positions 1 and 2 used below
        // depend on it.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 5));
        return act;
    }

    @Test
    public void graphParameterIsSavedOnTheDeviceAndReadBack() throws InterruptedException {
        TestUtil.login();
        MaSettingGraphActivity graph = openGraph();
        Intent edit = clickParam(graph, 1);
        assertEquals(MaEditParaActivity.class.getName(), edit.getComponent().getClassName());

        MaEditParaActivity para = Robolectric.buildActivity(MaEditParaActivity.class, edit).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText("150");
        para.findViewById(R.id.btn_right).performClick();
        // 150 lies outside 0 to 100, so the editor shows the format error followed by the range
        // and does not set a result.
        assertEquals(para.getString(R.string.all_set_format_err) + ", 0~100", ShadowToast.getTextOfLatestToast());
        ((EditText) para.findViewById(R.id.edt_content)).setText("80");
        para.findViewById(R.id.btn_right).performClick();
        // 80 is in range, so the editor sets RESULT_OK, with the new value in its result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(para).getResultCode());

        // receiveResult hands the editor's result intent to the graph page as the answer to the
        // edit request.
        shadowOf(graph).receiveResult(edit, Activity.RESULT_OK, shadowOf(para).getResultIntent());
        ShadowToast.reset();
        // The right button on the graph page saves; a toast with any text marks that the save came
        // back.
        graph.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));

        MaSettingGraphActivity again = openGraph();
        // The part after the bar is the current value, and 0,100 matches the range in the error
        // toast. Row 1 now reads 80 while row 2 still reads 50, so only the edited parameter
        // changed.
        assertEquals("S32,0,100|80", clickParam(again, 1).getStringExtra("IT_PARA"));
        assertEquals("S32,0,100|50", clickParam(again, 2).getStringExtra("IT_PARA"));
    }

    /** 登录 smart, 设备页的 XML 录像机 "SIA recorder" -> 视频页的设置 */
    static MaSettingDvrActivity openRecorderSettings() {
        ActivityController<com.brasazo.activity.MaNewIpcNvrXMLVideoActivity> video = Robolectric.buildActivity(
                com.brasazo.activity.MaNewIpcNvrXMLVideoActivity.class, TestUtil.openDevice("smart", "smart123", "SIA recorder")).setup();
        // iv_more on the video page starts the DVR settings; the video page is torn down before
        // the settings page is built from that intent.
        video.get().findViewById(R.id.iv_more).performClick();
        Intent intent = TestUtil.nextStarted(video.get());
        video.pause().stop().destroy();
        return Robolectric.buildActivity(MaSettingDvrActivity.class, intent).setup().get();
    }

    /** 设置 -> 网络 -> Wi-Fi 页 */
    private static SettingDeviceWifiActivity openWifi() {
        SettingNetworkActivity net = Robolectric.buildActivity(SettingNetworkActivity.class,
                clickRow(openRecorderSettings(), R.string.setting_dev_network)).setup().get();
        // The network row's intent builds the network page, and that page's Wi-Fi row intent
        // builds the Wi-Fi page.
        return Robolectric.buildActivity(SettingDeviceWifiActivity.class, clickRow(net, R.string.setting_dev_net_wifi)).setup().get();
    }

    @Test
    public void recorderWifiIsSavedAndReadBack() {
        SettingDeviceWifiActivity wifi = openWifi();
        ((EditText) wifi.findViewById(R.id.et_net_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.et_net_pwd)).setText("secret88");
        wifi.findViewById(R.id.btn_complete).performClick();   // Client/SetWiFiPara, 成功后重新读 GetWiFiPara
        TextView tvCurrent = wifi.findViewById(R.id.tv_current_wifi_content);
        // The current Wi-Fi text changes only after the set and the re-read, so this wait covers
        // both calls.
        assertTrue(TestUtil.waitFor(() -> "HomeNet".equals(tvCurrent.getText().toString())));

        SettingDeviceWifiActivity again = openWifi();
        EditText etPwd = again.findViewById(R.id.et_net_pwd);
        // The password field is filled when the page loads, hence the wait; the name is checked
        // once the password is there.
        assertTrue(TestUtil.waitFor(() -> "secret88".equals(etPwd.getText().toString())));
        assertEquals("HomeNet", ((EditText) again.findViewById(R.id.et_net_name)).getText().toString());
    }
}
