/*
 * Opens MaSendProbleHistoryActivity, clicks the start-time field and fills in the dialog that
 * appears. collect flattens the dialog's view tree, the number pickers are set in that order to
 * year, month, day, hour, minute and second, and the last button found is clicked. The field must
 * then show the chosen time.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.activity.defense.MaSendProbleHistoryActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器: 点开始时间弹出选择器, 选定的年月日时分秒写回界面
 */
@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {
    /**
     * Pre-order walk: each parent is added before its children, so the pickers appear in their
     * child order within the dialog.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void chosenTimeGoesBackToScreen() {
        MaSendProbleHistoryActivity activity = Robolectric.buildActivity(MaSendProbleHistoryActivity.class).setup().get();
        TextView tvStart = activity.findViewById(R.id.tv_start_time);
        tvStart.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // The order must match the pickers' order in the tree. Month 2 is shown as 02, so the
        // month picker holds the calendar month number and not a zero-based one.
        int[] values = {2024, 2, 29, 13, 45, 30};
        int n = 0;
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[n++]);
            } else if (v instanceof Button) {
                // Keeps the last Button in tree order as the confirm button; a later button in the
                // dialog would be clicked instead.
                ok = (Button) v;
            }
        }
        assertEquals(6, n);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is the six values, zero-padded as yyyy-MM-dd HH:mm:ss.
        assertEquals("2024-02-29 13:45:30", tvStart.getText().toString());
    }
}
