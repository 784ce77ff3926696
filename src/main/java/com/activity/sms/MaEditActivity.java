/*
 * Edits one SMS-controlled host record. KEYS and IDS are parallel arrays, so layout field i is
 * loaded from and saved to column i. onCreate fills the fields from the stored row when SEND_ID is
 * non-zero. The confirm button runs save, which rejects an empty name or number before writing and
 * then closes the screen.
 */
package com.activity.sms;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.activity.defense.MaBaseActivity;
import com.database.MaMsmDataBase;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;

/**
 * 编辑短信控制的主机(SEND_ID, 0 为新增): 名称, 主机号码, 各条指令的短信内容
 */
public class MaEditActivity extends MaBaseActivity {
    /** 编辑框与数据库列一一对应 */
    static final String[] KEYS = {MaMsmDataBase.KEY_ALARM_NAME, MaMsmDataBase.KEY_ALARM_TEL,
            MaMsmDataBase.KEY_ALARM_ARM, MaMsmDataBase.KEY_ALARM_DISARM, MaMsmDataBase.KEY_ALARM_STAY,
            MaMsmDataBase.KEY_ALARM_STATUS, MaMsmDataBase.KEY_ALARM_CLEAR, MaMsmDataBase.KEY_ALARM_CUSTOM,
            MaMsmDataBase.KEY_ALARM_SWITCH_ON, MaMsmDataBase.KEY_ALARM_SWITCH_OFF};
    /**
     * Must keep the same length and order as KEYS, because the load and save loops index both
     * arrays with the same i.
     */
    private static final int[] IDS = {R.id.et_name, R.id.et_tel, R.id.et_arm, R.id.et_disarm, R.id.et_stay,
            R.id.et_status, R.id.et_clear, R.id.et_custom, R.id.et_switch_on, R.id.et_switch_off};

    private MaMsmDataBase m_dataBase;
    /**
     * 0 means a new record. The value is passed unchanged to saveDeviceData.
     */
    private int m_s32Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msm_edit);
        setBackButton();
        setTitle(R.string.frag_sms_edit);
        m_dataBase = new MaMsmDataBase();
        m_dataBase.initDeviceTable();
        m_s32Id = getIntent().getIntExtra("SEND_ID", 0);
        if (m_s32Id != 0) {
            Cursor cursor = m_dataBase.fetchDeviceData(m_s32Id);
            // When no row is found, the fields stay empty and the cursor is still closed below.
            if (cursor.getCount() > 0) {
                for (int i = 0; i < KEYS.length; i++) {
                    ((EditText) findViewById(IDS[i])).setText(cursor.getString(cursor.getColumnIndexOrThrow(KEYS[i])));
                }
            }
            cursor.close();
        }
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        ContentValues values = new ContentValues();
        for (int i = 0; i < KEYS.length; i++) {
            // Values are trimmed, so whitespace-only input counts as empty in the required-field
            // check.
            values.put(KEYS[i], ((EditText) findViewById(IDS[i])).getText().toString().trim());
        }
        // 名称和号码必填
        if (TextUtils.isEmpty(values.getAsString(KEYS[0])) || TextUtils.isEmpty(values.getAsString(KEYS[1]))) {
            ToastUtil.showTips(R.string.frag_sms_need_name_tel);
            return;
        }
        // The other command fields may be empty and are stored as empty strings.
        m_dataBase.saveDeviceData(m_s32Id, values);
        ToastUtil.showTips(R.string.frag_saved);
        finish();
    }
}
