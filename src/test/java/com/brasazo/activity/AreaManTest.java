/*
 * Drives area management end to end: log in, pick the main screen's rb_alarm_info tab, tap the
 * first cell of its gv_top grid, and check that StNewAreaManActivity is started. The test then
 * builds that screen from the captured intent, waits for a list that holds only the root, adds a
 * sub-area through the long-press menu and deletes it the same way. Each check polls with
 * TestUtil.waitFor, because the list changes only when the server's reply refreshes the tree.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.tech.custom.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 组织区域 (主界面统计页第一格): 还没有区域时只有根区域, 长按根区域添加第一个下级区域, 长按下级区域删除, 区域树随服务器回复刷新 */
@RunWith(RobolectricTestRunner.class)
public class AreaManTest {

    /**
     * Calls the list's registered long-click listener directly, with a null item view and the
     * position reused as the row id; it throws if no listener has been set.
     */
    private static void longClick(ListView lv, int position) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
    }

    @Test
    public void addAndDeleteASubArea() {
        Intent main = TestUtil.loginOnScreen();
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class, main).setup();
        controller.get().findViewById(R.id.rb_alarm_info).performClick();
        RecyclerView gvTop = controller.get().findViewById(R.id.gv_top);
        // A RecyclerView builds no view holders until it is measured and laid out, so an exact
        // 1080x1920 pass is forced; without it findViewHolderForAdapterPosition(0) would return
        // null.
        gvTop.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gvTop.layout(0, 0, 1080, 1920);
        gvTop.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = TestUtil.waitForStarted(controller.get());
        // Only the started intent is needed from the main screen, so it is torn down before the
        // area screen is built.
        controller.pause().stop().destroy();
        assertEquals(StNewAreaManActivity.class.getName(), intent.getComponent().getClassName());

        StNewAreaManActivity act = Robolectric.buildActivity(StNewAreaManActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_area_dev);
        // The adapter is null until the first reply arrives, hence the null check inside the poll;
        // a count of 1 means the root alone.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));

        longClick(lv, 0);
        // The add entry opens a second dialog, which is then fetched as the latest one to fill in
        // the name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 添加
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.add_area)).setText("Branch");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Root plus the new child gives 2 rows, with the child at index 1 carrying the typed name.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2));
        assertEquals("Branch", ((TreeNode) lv.getAdapter().getItem(1)).getName());

        longClick(lv, 1);
        // Item 1 of the menu for the child row is delete; the count drops back to 1 only after the
        // tree is refreshed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 删除
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1));
    }
}
