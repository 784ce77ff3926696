package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MaNew 主界面的统计页 (服务器版本 1010 起): 设备数来自服务器的 COUNT_DEV */
@RunWith(RobolectricTestRunner.class)
public class MaNewShellFragmentsTest {

    @Test
    public void censusTabCountsTheAccountDevices() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(1);
        SharedPreferencesUtil.saveServerVersion(1010);
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class).setup();
        MaNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_alarm_info).performClick();
        RecyclerView gvTop = main.findViewById(R.id.gv_top);
        boolean counted = TestUtil.waitFor(() -> "2".equals(tileNumber(gvTop, 2)));
        controller.pause().stop().destroy();
        assertTrue(counted);
    }

    /** 统计页顶部第 index 格显示的数字 */
    private static String tileNumber(RecyclerView gvTop, int index) {
        RecyclerView.Adapter adapter = gvTop.getAdapter();
        if (adapter == null || adapter.getItemCount() <= index) {
            return null;
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(gvTop, adapter.getItemViewType(index));
        adapter.bindViewHolder(holder, index);
        return ((TextView) holder.itemView.findViewById(R.id.textView_table)).getText().toString();
    }
}
