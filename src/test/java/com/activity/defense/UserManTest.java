/*
 * Exercises the operator's user and area management screens after a smart login with the stored
 * operator type set. The account test waits for the list's first load through isUpdating. It then
 * checks that an empty account is refused locally, and fills account and password through edit.
 * Saving must finish the detail screen with RESULT_OK, and the account must then appear in the
 * list. listed binds rows itself to read each account id. The area test long-clicks the root area,
 * adds "Garden" and expects one more row.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** 操作员的用户管理: 添加一个下级账号后列表里多一项 (账号没填时本地拒绝); 区域树下加一个区域 */
@RunWith(RobolectricTestRunner.class)
public class UserManTest {

    /** 模拟编辑界面返回第 row 行的新值 */
    private static void edit(Activity act, int row, String strXmlVal) {
        shadowOf((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(row);
        Intent edit = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", strXmlVal));
    }

    /**
     * Reads the private m_bIsDevListUpdating flag by reflection; if the field is renamed or
     * missing, the test fails with an AssertionError instead of silently passing.
     */
    private static boolean isUpdating(StUserManActivity act) {
        try {
            Field field = StUserManActivity.class.getDeclaredField("m_bIsDevListUpdating");
            field.setAccessible(true);
            return field.getBoolean(act);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 列表里有账号 strUser 的一行 */
    private static boolean listed(RecyclerView rv, String strUser) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (("ID:" + strUser).contentEquals(((TextView) holder.itemView.findViewById(R.id.tv_id)).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void operatorAddsAnAccount() {
        TestUtil.loginSmart();
        // The operator type is stored before the screen is built, so it is in place when the
        // screen starts.
        SharedPreferencesUtil.saveOperatorType(97);
        ActivityController<StUserManActivity> controller = Robolectric.buildActivity(StUserManActivity.class).setup();
        StUserManActivity userMan = controller.get();
        RecyclerView rvList = userMan.findViewById(R.id.rv_list);
        // 首次加载 (总数 -> 各页) 的回复都到了, 之后的重新加载不会被丢下
        assertTrue(TestUtil.waitFor(() -> !isUpdating(userMan)));

        userMan.findViewById(R.id.iv_more_add).performClick();
        Intent add = shadowOf(userMan).getNextStartedActivity();
        assertEquals(MaOperUserDetailInfoActivity.class.getName(), add.getComponent().getClassName());
        // Paused while the detail screen is in front, then resumed before the result is delivered,
        // following the usual order.
        controller.pause();
        MaOperUserDetailInfoActivity detail = Robolectric.buildActivity(MaOperUserDetailInfoActivity.class, add).setup().get();

        ShadowToast.reset();
        detail.findViewById(R.id.btn_right).performClick();
        // Checked without waiting: with no account entered, the save click must be refused on the
        // spot.
        assertEquals(detail.getString(R.string.def2_account_empty), ShadowToast.getTextOfLatestToast());

        // nanoTime modulo 100000 gives a name from user0 to user99999, so repeated runs are
        // unlikely to pick an existing account.
        String strUser = "user" + System.nanoTime() % 100000;
        // Row 0 takes the account and row 2 the 4-character password.
        edit(detail, 0, "STR,32|" + strUser);
        edit(detail, 2, "PWD,4|1234");
        detail.findViewById(R.id.btn_right).performClick();
        // A successful save must finish the detail screen; its result code is checked after.
        assertTrue(TestUtil.waitFor(detail::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        controller.resume();
        // Delivering the add result with null data is what triggers the list reload that listed
        // then waits on.
        shadowOf(userMan).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(TestUtil.waitFor(() -> listed(rvList, strUser)));
        controller.pause().stop().destroy();
    }

    @Test
    public void operatorAddsAnAreaUnderTheRoot() {
        TestUtil.loginSmart();
        SharedPreferencesUtil.saveOperatorType(97);
        StAreaManActivity areaMan = Robolectric.buildActivity(StAreaManActivity.class).setup().get();
        ListView lvArea = areaMan.findViewById(R.id.lv_area_dev);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvArea) > 0));
        int s32Before = TestUtil.count(lvArea);

        // 长按根区域 -> 添加 -> 输入名字
        lvArea.getOnItemLongClickListener().onItemLongClick(lvArea, lvArea.getAdapter().getView(0, null, lvArea), 0, 0);
        // Menu item 0 is add, which opens the name dialog fetched next.
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        android.app.AlertDialog add = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) add.findViewById(R.id.add_area)).setText("Garden");
        add.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvArea) == s32Before + 1));
    }
}
