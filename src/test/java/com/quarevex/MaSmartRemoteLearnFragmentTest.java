package com.quarevex;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSmartRemoteSubRemoteActivity;
import com.bean.RspIrStyLstInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 遥控器主页 -> 红外遥控 -> 学习页: 末格"添加"选类型、起名, 遥控器回复后列表里有这台电器 */
@RunWith(RobolectricTestRunner.class)
public class MaSmartRemoteLearnFragmentTest {

    @Test
    public void learnedApplianceIsAddedToTheGrid() {
        TestUtil.loginSmart();
        MaSmartRemoteActivity hub = Robolectric.buildActivity(MaSmartRemoteActivity.class,
                TestUtil.devIntent(MaSmartRemoteActivity.class, TestUtil.REMOTE_ID)).setup().get();
        Intent intent = TestUtil.clickUntilStarted(hub, R.id.ibtn_remote);
        assertEquals(MaSmartRemoteSubRemoteActivity.class.getName(), intent.getComponent().getClassName());
        MaSmartRemoteSubRemoteActivity remote = Robolectric.buildActivity(MaSmartRemoteSubRemoteActivity.class, intent).setup().get();
        GridView gvDev = remote.findViewById(R.id.gv_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() > 0));
        int s32Before = gvDev.getAdapter().getCount();

        shadowOf(gvDev).performItemClick(s32Before - 1);   // 添加
        ListView lvType = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        shadowOf(lvType).performItemClick(1);   // 电视
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Bedroom TV");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == s32Before + 1));
        assertEquals("Bedroom TV", ((RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean)
                gvDev.getAdapter().getItem(s32Before - 1)).getName());
    }
}
