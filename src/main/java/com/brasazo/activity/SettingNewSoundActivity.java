/*
 * Lets the user pick an alarm sound type and an alarm popup type, each stored as 0, 1 or 2 through
 * SharedPreferencesUtil. onCreate reads both stored values into two labels and wires every option
 * view to the one click listener. Tapping a label reveals its option panel and hides the other
 * one; picking an option updates the label, saves, and hides the panel. The popup choice governs
 * the sound: while the stored popup type is 1, sound picks change only the label, picking popup 1
 * forces sound type 1, and picking popup 0 or 2 re-saves the sound type read back from the label
 * text.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

/**
 *
 *
 *设置声音类型
 *
 */
public class SettingNewSoundActivity extends MaBaseActivity {
    private TextView m_soundType;
    private TextView m_popupType;

    /**
     * Option panels for the two labels; opening one hides the other, so at most one is shown at a
     * time.
     */
    private RelativeLayout m_rlSoundType;
    private  RelativeLayout m_rlPopupType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sound);
        setBackButton();
        setTitle(R.string.setting_alarm_popup_sound);
        m_soundType = (TextView) findViewById(R.id.tv_sound_type);
        m_soundType.setOnClickListener(m_onClickListener);

        m_popupType = (TextView) findViewById(R.id.tv_popup_type);
        m_popupType.setOnClickListener(m_onClickListener);

        // Stored value 0 maps to setting_alarm_sound_arm, 1 to setting_alarm_sound_no, and any
        // other value, 2 included, to setting_alarm_sound_tip; the click listener later relies on
        // this label text to recover the value.
        if (SharedPreferencesUtil.getSoundType() == 0){
            m_soundType.setText(R.string.setting_alarm_sound_arm);
        }else if (SharedPreferencesUtil.getSoundType() == 1){
            m_soundType.setText(R.string.setting_alarm_sound_no);
        }else {
            m_soundType.setText(R.string.setting_alarm_sound_tip);
        }

        // Same 0, 1, other mapping for the popup label.
        if (SharedPreferencesUtil.getPopupType() == 0){
            m_popupType.setText(R.string.setting_alarm_popup_arm);
        }else if (SharedPreferencesUtil.getPopupType() == 1){
            m_popupType.setText(R.string.setting_alarm_popup_no);
        }else {
            m_popupType.setText(R.string.setting_alarm_popup_tip);
        }


        m_rlSoundType = (RelativeLayout) findViewById(R.id.ry_sound_type);
        m_rlPopupType = (RelativeLayout) findViewById(R.id.ry_popup_type);

        findViewById(R.id.tv_sound_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_sound).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_sound_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(m_onClickListener);

        findViewById(R.id.tv_popup_arm_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_no_popup).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_popup_tip).setOnClickListener(m_onClickListener);
        findViewById(R.id.tv_cancel_popup).setOnClickListener(m_onClickListener);


    }

    /**
     * Single listener for both labels, all six option views and both cancel views, dispatched by
     * view id.
     */
    View.OnClickListener m_onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_sound_type) {
                if (m_rlPopupType.getVisibility() == View.VISIBLE){
                    m_rlPopupType.setVisibility(View.GONE);
                }
                m_rlSoundType.setVisibility(View.VISIBLE);
            } else if (id == R.id.tv_popup_type) {
                if (m_rlSoundType.getVisibility() == View.VISIBLE){
                    m_rlSoundType.setVisibility(View.GONE);
                }
                m_rlPopupType.setVisibility(View.VISIBLE);
            } else if (id == R.id.tv_sound_arm_tip) {
                m_soundType.setText(R.string.setting_alarm_sound_arm);

                // With popup type 1 stored, the saved sound type stays at 1, forced when that
                // popup option was picked; only the label changes, so label and stored value can
                // differ until the popup type changes.
                if (SharedPreferencesUtil.getPopupType() != 1) {
                    SharedPreferencesUtil.saveSoundType(0);
                }
                m_rlSoundType.setVisibility(View.GONE);
            } else if (id == R.id.tv_no_sound) {
                m_soundType.setText(R.string.setting_alarm_sound_no);

                if (SharedPreferencesUtil.getPopupType() != 1){
                    SharedPreferencesUtil.saveSoundType(1);
                }
                m_rlSoundType.setVisibility(View.GONE);
            } else if (id == R.id.tv_sound_tip) {
                m_soundType.setText(R.string.setting_alarm_sound_tip);
                if (SharedPreferencesUtil.getPopupType() != 1) {
                    SharedPreferencesUtil.saveSoundType(2);
                }
                m_rlSoundType.setVisibility(View.GONE);

            } else if (id == R.id.tv_popup_arm_tip) {
                m_popupType.setText(R.string.setting_alarm_popup_arm);
                SharedPreferencesUtil.savePopupType(0);

                // The sound type is recovered from the displayed label rather than from storage,
                // so a sound pick that was only shown while popup type 1 was stored gets saved
                // now; an unmatched label falls back to 0.
                if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))){
                    SharedPreferencesUtil.saveSoundType(2);
                }else if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))){
                    SharedPreferencesUtil.saveSoundType(1);
                }else {
                    SharedPreferencesUtil.saveSoundType(0);
                }




                m_rlPopupType.setVisibility(View.GONE);
            } else if (id == R.id.tv_no_popup) {
                m_popupType.setText(R.string.setting_alarm_popup_no);
                SharedPreferencesUtil.savePopupType(1);
                m_rlPopupType.setVisibility(View.GONE);
                // Popup type 1 always stores sound type 1, whatever the label shows.
                SharedPreferencesUtil.saveSoundType(1);

            } else if (id == R.id.tv_popup_tip) {
                m_popupType.setText(R.string.setting_alarm_popup_tip);
                SharedPreferencesUtil.savePopupType(2);


                if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))){
                    SharedPreferencesUtil.saveSoundType(2);
                }else if (m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))){
                    SharedPreferencesUtil.saveSoundType(1);
                }else {
                    SharedPreferencesUtil.saveSoundType(0);
                }



                m_rlPopupType.setVisibility(View.GONE);
            } else if (id == R.id.tv_cancel) {
                m_rlSoundType.setVisibility(View.GONE);
            } else if (id == R.id.tv_cancel_popup) {
                m_rlPopupType.setVisibility(View.GONE);
            }
        }
    };
}
