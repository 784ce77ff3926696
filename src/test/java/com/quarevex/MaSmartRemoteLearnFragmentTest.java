/*
 * Opens the infrared remote screen of the smart remote and adds appliances through the last grid
 * cell. That cell opens a type list and then a name dialog, and the grid grows by one once the
 * remote replies. The second test first opens an appliance screen and returns from it, with the
 * lifecycle order of a real return. It then checks that adding still works.
 */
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
import com.activity.defense.MaSmartRemoteSubRemoteInfoActivity;
import com.bean.RspIrStyLstInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 遥控器主页 -> 红外遥控 -> 学习页: 末格"添加"选类型、起名, 遥控器回复后列表里有这台电器; 从一台电器返回后也一样 */
@RunWith(RobolectricTestRunner.class)
public class MaSmartRemoteLearnFragmentTest {

    @Test
    public void learnedApplianceIsAddedToTheGrid() {
        TestUtil.loginSmart();
        MaSmartRemoteActivity hub = Robolectric.buildActivity(MaSmartRemoteActivity.class,
                TestUtil.devIntent(MaSmartRemoteActivity.class, TestUtil.REMOTE_ID)).setup().get();
        // Clicks until a start is recorded, since the button acts only after the hub has loaded.
        Intent intent = TestUtil.clickUntilStarted(hub, R.id.ibtn_remote);
        assertEquals(MaSmartRemoteSubRemoteActivity.class.getName(), intent.getComponent().getClassName());
        MaSmartRemoteSubRemoteActivity remote = Robolectric.buildActivity(MaSmartRemoteSubRemoteActivity.class, intent).setup().get();
        GridView gvDev = remote.findViewById(R.id.gv_dev);
        // The grid has content once the remote's list arrives; until then the add cell cannot be
        // reached.
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() > 0));
        int s32Before = gvDev.getAdapter().getCount();

        addAppliance(gvDev, "Bedroom TV");
        // The new appliance is inserted just before the add cell, which stays last: with 3 cells
        // the add cell is at 2, and after adding, index 2 holds the new one.
        assertEquals("Bedroom TV", ((RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean)
                gvDev.getAdapter().getItem(s32Before - 1)).getName());
    }

    @Test
    public void applianceIsAddedAfterReturningFromAnAppliance() {
        TestUtil.loginSmart();
        // Builds the intent by hand with the remote id and the sub-device id made by appending
        // "-2".
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID).putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-2");
        ActivityController<MaSmartRemoteSubRemoteActivity> remote = Robolectric.buildActivity(MaSmartRemoteSubRemoteActivity.class, intent).setup();
        GridView gvDev = remote.get().findViewById(R.id.gv_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() > 0));
        addAppliance(gvDev, "Fan");

        shadowOf(gvDev).performItemClick(0);   // 打开一台电器, 再返回
        Intent info = TestUtil.nextStarted(remote.get());
        remote.pause();
        // Setup then pause leaves the info screen in the background. The grid screen resumes
        // before the info screen is destroyed, as when the user goes back.
        ActivityController<MaSmartRemoteSubRemoteInfoActivity> infoCtl = Robolectric.buildActivity(MaSmartRemoteSubRemoteInfoActivity.class, info).setup();
        infoCtl.pause();
        remote.resume();
        infoCtl.stop().destroy();
        addAppliance(gvDev, "Lamp");
    }

    /** 末格"添加"选电视、起名, 等遥控器回复后网格多一台 */
    private static void addAppliance(GridView gvDev, String strName) {
        // The last cell is always the add cell, so its index is the count minus one.
        int s32Before = gvDev.getAdapter().getCount();
        shadowOf(gvDev).performItemClick(s32Before - 1);   // 添加
        ListView lvType = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        shadowOf(lvType).performItemClick(1);   // 电视
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText(strName);
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to the wait's time limit, the grid must grow by exactly one.
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == s32Before + 1));
    }
}
