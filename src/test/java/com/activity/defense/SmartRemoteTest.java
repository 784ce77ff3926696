package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bean.RspIrStyLstInfo;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 智能遥控器: 主页按端点列表打开开关; 红外按键学码、发送; 开关定时任务的添加 */
@RunWith(RobolectricTestRunner.class)
public class SmartRemoteTest {

    @Before
    public void setUp() {
        Def2TestUtil.login();
    }

    @Test
    public void hubOpensTheSwitchesOfItsEndpointList() {
        MaSmartRemoteActivity hub = Robolectric.buildActivity(MaSmartRemoteActivity.class,
                Def2TestUtil.devIntent(MaSmartRemoteActivity.class, Def2TestUtil.REMOTE_ID)).setup().get();
        Intent next = Def2TestUtil.clickUntilStarted(hub, R.id.ibtn_switch);
        assertEquals(MaSmartRemoteSubSwitchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((List<?>) next.getSerializableExtra("SUB_DEVS")).size());
    }

    @Test
    public void learnedKeyIsListedAndSent() {
        RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean dev = new RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean();
        dev.setIndex(3);
        dev.setName("TV");
        Intent intent = new Intent().putExtra("IT_DEV_ID", Def2TestUtil.REMOTE_ID)
                .putExtra("SUB_DEV_ID", Def2TestUtil.REMOTE_ID + "-2").putExtra("SUB_DEV_INFO", dev);
        MaSmartRemoteSubRemoteInfoActivity info = Robolectric.buildActivity(MaSmartRemoteSubRemoteInfoActivity.class, intent).setup().get();
        ListView lvKeys = info.findViewById(R.id.lv_keys);
        assertTrue(Def2TestUtil.waitFor(() -> Def2TestUtil.count(lvKeys) > 0));
        int s32Before = Def2TestUtil.count(lvKeys);

        // 最后一行是"添加": 输入名字开始学码
        shadowOf(lvKeys).performItemClick(s32Before - 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText etName = (EditText) shadowOf(dialog).getView();
        etName.setText("Power");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Def2TestUtil.waitFor(() -> Def2TestUtil.count(lvKeys) == s32Before + 1));

        ShadowToast.reset();
        shadowOf(lvKeys).performItemClick(s32Before - 1);
        assertTrue(Def2TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }
}
