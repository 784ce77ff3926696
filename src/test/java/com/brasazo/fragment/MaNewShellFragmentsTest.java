/*
 * Checks that the statistics tab's device-count tile shows the server's count and opens a list
 * with that many devices. clickTile is shared with CensusLogTypeTest. tileNumber reads a tile by
 * binding a fresh holder, so it works before the grid is laid out.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewDeviceActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MaNew 主界面的统计页 (服务器版本 1010 起): 设备数来自服务器的 COUNT_DEV; 点设备数打开设备列表, 列出账号的设备 */
@RunWith(RobolectricTestRunner.class)
public class MaNewShellFragmentsTest {

    @Test
    public void censusTabCountsAndListsTheAccountDevices() {
        TestUtil.loginOnScreen();
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class).setup();
        MaNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_alarm_info).performClick();
        RecyclerView gvTop = main.findViewById(R.id.gv_top);
        // Tile 2 of the top grid is the device count; "2" matches the two devices the list screen
        // must show below.
        boolean counted = TestUtil.waitFor(() -> "2".equals(tileNumber(gvTop, 2)));
        Intent intent = clickTile(main, gvTop, 2);
        controller.pause().stop().destroy();
        assertTrue(counted);
        assertEquals(StNewDeviceActivity.class.getName(), intent.getComponent().getClassName());

        StNewDeviceActivity devices = Robolectric.buildActivity(StNewDeviceActivity.class, intent).setup().get();
        RecyclerView rvDev = devices.findViewById(R.id.rv_list);
        assertTrue(TestUtil.waitFor(() -> rvDev.getAdapter().getItemCount() == 2));
    }

    /** 点统计页的第 index 格, 返回打开的界面 */
    static Intent clickTile(MaNewMainActivity main, RecyclerView rv, int index) {
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create its holders;
        // without that, findViewHolderForAdapterPosition finds none to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        return TestUtil.waitForStarted(main);
    }

    /** 统计页顶部第 index 格显示的数字 */
    private static String tileNumber(RecyclerView gvTop, int index) {
        RecyclerView.Adapter adapter = gvTop.getAdapter();
        // Returns null while the adapter is missing or has fewer than index+1 items, so a waitFor
        // caller keeps polling instead of failing.
        if (adapter == null || adapter.getItemCount() <= index) {
            return null;
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(gvTop, adapter.getItemViewType(index));
        adapter.bindViewHolder(holder, index);
        return ((TextView) holder.itemView.findViewById(R.id.textView_table)).getText().toString();
    }
}
