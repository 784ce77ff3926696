/*
 * Shows incoming device alarms in a dialog-style screen with a count badge and a
 * MaAlarmVideoInfoFragment2. Alarms arrive as a serialized StructAlarmInfo list under "IT_HMDATA",
 * in the launch intent and in later intents via onNewIntent. Later lists are appended to
 * m_listAlarmInfo, and the fragment and badge are refreshed. The buttons either dismiss and stop
 * AlarmFramangeService, jump to the main screen for an alarm's device, or hand the list to the
 * service to show a floating view.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.quarevex.MaAlarmVideoInfoFragment2;
import com.midelin.R;
import com.service.AlarmFramangeService;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.PushUtil;
import com.view.CircleViewFloat;

import java.util.ArrayList;

public class MaNewDeviceAlarmDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Alarms gathered so far, oldest first, since new ones are appended. It can be null when the
     * launch intent had no list.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;

    private View m_view;
    private CircleViewFloat m_TvNum;
    private MaAlarmVideoInfoFragment2 m_alarmVideoInfoFragment;
    private Intent m_intent;
    /**
     * Intent for AlarmFramangeService, reused when handing the alarms to the floating view.
     */
    private Intent m_intentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_view = View.inflate(this, R.layout.dialog_device_alarm2_new, null);
        m_intentService = new Intent(this, AlarmFramangeService.class);
        setContentView(R.layout.dialog_device_alarm2_new);
        FrameLayout iv_negative = (FrameLayout) findViewById(R.id.iv_negative);
        m_TvNum = (CircleViewFloat) findViewById(R.id.tv_num);
        iv_negative.setOnClickListener(this);

        m_listAlarmInfo = new ArrayList<>();

        ButtonUtil.setButtonListener(this, R.id.btn_negative, this);
        ButtonUtil.setButtonListener(this, R.id.btn_goto, this);

        // 透明状态栏
        Window window = getWindow();
        // With the translucent flag cleared and bar drawing enabled, setStatusBarColor takes
        // effect. LIGHT_STATUS_BAR gives dark icons, and LAYOUT_FULLSCREEN lets content draw under
        // the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = window.getDecorView().getSystemUiVisibility();
        flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        window.setStatusBarColor(Color.TRANSPARENT);
        // 白色导航栏
        getWindow().setNavigationBarColor(Color.WHITE);

        Intent intent = getIntent();
        // Unchecked cast of the serialized extra. It is null when the extra is absent, and the
        // badge then shows "0".
        ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
        m_listAlarmInfo = listAlarmInfo;
        if (m_listAlarmInfo != null) {
            m_TvNum.init(String.valueOf(m_listAlarmInfo.size()), 0, ViewUtil.dp2px(10));
        } else {
            m_TvNum.init("0", 0, ViewUtil.dp2px(10));
        }

        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment2();
        m_alarmVideoInfoFragment.setOnGotoListener(new MaAlarmVideoInfoFragment2.OnGotoListener() {
            @Override
            public void onGoto(StructAlarmInfo alarmInfo) {
                // Tapping an alarm in the fragment opens the main screen for that alarm's device
                // and closes this screen.
                PushUtil.goToMain(MaNewDeviceAlarmDialogActivity.this, alarmInfo.getAlarmDevId());
                finish();
            }
        });
        // commitAllowingStateLoss lets the commit go through even if the state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_alarm_info, m_alarmVideoInfoFragment).commitAllowingStateLoss();



    }


    @Override
    protected void onResume() {
        super.onResume();
        m_intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
        // Empty or missing lists are ignored. Otherwise the alarms are appended, never replaced,
        // so the badge shows the running total, e.g. 2 then 3 more gives 5.
        if (listAlarmInfo != null && listAlarmInfo.size() > 0) {
            if (m_listAlarmInfo == null) {
                m_listAlarmInfo = new ArrayList<>();
            }
            m_listAlarmInfo.addAll(listAlarmInfo);
            m_alarmVideoInfoFragment.setAlarmInfo(m_listAlarmInfo);
            m_TvNum.setText(String.valueOf(m_listAlarmInfo.size()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_negative) {
            // Dismissing clears the app-wide alarm notify flag and also stops the alarm service.
            MaApplication.setIsNotifyAlarm(false);
            finish();
            stopService(new Intent(this, AlarmFramangeService.class));
            return;
        } else if (id == R.id.btn_goto) {
            // 去主界面
            if (null != m_listAlarmInfo && m_listAlarmInfo.size() >= 1) {
                // Uses the last entry, which is the most recently added alarm.
                PushUtil.goToMain(MaNewDeviceAlarmDialogActivity.this, m_listAlarmInfo.get(m_listAlarmInfo.size() - 1).getAlarmDevId());
            }
        } else if (id == R.id.iv_negative) {
            finish();
            // A floating view needs overlay permission. With it, the list goes to the service with
            // ACTION_SHOW_FLOAT set; without it, only a tip is shown.
            if (Settings.canDrawOverlays(this)) {
                m_intentService.putExtra("IT_HMDATA", m_listAlarmInfo);
                m_intentService.putExtra("ACTION_SHOW_FLOAT", true);
                startService(m_intentService);
            } else {// 无悬浮窗权限，提示用户
                ToastUtil.showTips(R.string.new_permissions_tip);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every way of closing this screen goes through here and gets the zoom animation.
        overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
        super.finish();
    }

    public ArrayList<StructAlarmInfo> getAlarmInfos(){
        // Returns the live list, not a copy, so callers see later additions.
        return m_listAlarmInfo;
    }
}
