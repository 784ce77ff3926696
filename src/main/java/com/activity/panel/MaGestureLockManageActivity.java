/*
 * Manages the app's gesture lock. The switch turns the lock on or off in shared preferences, and
 * the confirm button checks the gesture typed twice, stores it and turns the lock on. Enabling is
 * refused while no gesture has been stored.
 */
package com.activity.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

/**
 * 手势密码管理: 开关手势锁; 设置手势(九宫格 1-9 的点序, 至少 4 个点, 输两次一致才保存)
 */
public class MaGestureLockManageActivity extends MaBaseActivity {
    private static final int MIN_POINTS = 4;
    private Switch m_swEnable;
    private EditText m_etGesture, m_etGestureAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_gesture_lock_manage);
        setBackButton();
        setTitle(R.string.frag_gesture_lock);
        m_etGesture = findViewById(R.id.et_gesture);
        m_etGestureAgain = findViewById(R.id.et_gesture_again);
        m_swEnable = findViewById(R.id.sw_enable);
        // The state is loaded before the listener is attached, so opening the page writes nothing
        // back.
        m_swEnable.setChecked(SharedPreferencesUtil.getGestureLockEnable());
        m_swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
                // 没有设置过手势时不能打开
                if (bIsChecked && TextUtils.isEmpty(SharedPreferencesUtil.getGestureLock())) {
                    ToastUtil.showTips(R.string.frag_gesture_first);
                    // setChecked(false) calls this listener again with false, which stores the
                    // disabled state.
                    buttonView.setChecked(false);
                    return;
                }
                SharedPreferencesUtil.saveGestureLockEnable(bIsChecked);
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGesture();
            }
        });
    }

    private void saveGesture() {
        String strGesture = m_etGesture.getText().toString();
        if (!checkGesture(strGesture)) {
            ToastUtil.showTips(R.string.frag_gesture_invalid);
        } else if (!strGesture.equals(m_etGestureAgain.getText().toString())) {
            ToastUtil.showTips(R.string.frag_gesture_not_same);
        } else {
            SharedPreferencesUtil.saveGestureLock(strGesture);
            SharedPreferencesUtil.saveGestureLockEnable(true);
            // The gesture is already stored here, so the listener call this triggers saves enabled
            // again without showing a tip.
            m_swEnable.setChecked(true);
            ToastUtil.showTips(R.string.frag_gesture_saved);
        }
    }

    /** 手势: 至少 4 个点, 每个点是 1-9 且不重复 */
    static boolean checkGesture(String strGesture) {
        if (strGesture.length() < MIN_POINTS) {
            return false;
        }
        for (int i = 0; i < strGesture.length(); i++) {
            char c = strGesture.charAt(i);
            // indexOf finds the first copy, so a repeated digit fails: in "1231" the last '1' is
            // at 3 but indexOf gives 0. With nine distinct digits a gesture has at most nine
            // points; "123" fails the length check and "0123" the range check.
            if (c < '1' || c > '9' || strGesture.indexOf(c) != i) {
                return false;
            }
        }
        return true;
    }
}
