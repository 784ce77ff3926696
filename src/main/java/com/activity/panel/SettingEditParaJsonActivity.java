/*
 * Lets the user edit two values of one device entry, either a phone setting or an alarm setting
 * chosen by the "IT_TYPE" extra, and send them to the host as JSON. onCreate fills m_devInfo from
 * the DevInfo extra and shows it in a list. Tapping a row opens SettingEditParaActivity with the
 * row index as request code, and onActivityResult writes the returned value back into m_devInfo.
 * Save builds a JSON command from m_devInfo and sends it through NetManage; the handler,
 * registered while the activity is resumed, shows a success or failure tip from the reply's Ack.
 * Back hands the position and the edited list to the caller.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterJsonParaEdit;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  修改页面
 *
 */
public class SettingEditParaJsonActivity extends MaBaseActivity {

    private String m_settingType = null;
    private int m_s32DevType = 0;
    private TextView m_btnSave = null;

    /**
     * Always two entries: index 0 from DevInfo.getId() and index 1 from getName(); rows, request
     * methods and onActivityResult all address them by these indexes.
     */
    private ArrayList m_devInfo = null;
    private AdapterJsonParaEdit m_adapter = null;
    private String[] m_paraInfo = null;
    private String m_strDevId = null;
    /**
     * Taken from IT_POSITION (-1 if absent), sent as "Num" and returned to the caller on back.
     */
    private int m_position = -1;
    private long m_s64DevType = 0;
    /**
     * From IT_DEV_CH_NUM (-1 if absent); only the phone request sends it, as "DialCount".
     */
    private int m_count = 0;

    private ListView m_lvList = null;
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only JSON replies from the device are handled here
            if (msg.what != 41226 && msg.what != 41482) return false;
            LogUtil.d("CMD_JSON=" + msg.obj);

            try {
                // msg.obj must be a JSON string; a reply lacking "Cmd" or "Ack" throws and is
                // caught below, so no tip is shown.
                JSONObject json = new JSONObject((String) msg.obj);
                int cmd = json.getInt("Cmd");
                int ack = json.getInt("Ack");
                // 1924: set area phone, 1926: set warning
                if (cmd == MsgDefined.JSON_HOST_SET_AREA_TEL || cmd == MsgDefined.JSON_HOST_SET_WARNING) {
                    // Ack 0 counts as success; any other value shows the failure tip.
                    if (ack == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    private TextView textView;
    private int m_offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current list even if Save was never pressed, so the caller sees
                // local edits whether or not they reached the host.
                Intent intent = new Intent();
                intent.putExtra("IT_POSITION", m_position);
                intent.putExtra("IT_HMDATA", m_devInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        m_btnSave = findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends only the command matching the setting type; any other type does
                // nothing.
                if (m_settingType.equals("IT_SETTING_TEL")) {
                    reqSetPhoneInfo();
                } else if (m_settingType.equals("IT_SETTING_ALARM")) {
                    reqSetAlarmInfo();
                }
            }
        });

        m_devInfo = new ArrayList();

        setTitle(R.string.wireless_remote);

        Intent intent = getIntent();
        m_count = intent.getIntExtra("IT_DEV_CH_NUM", -1);
        m_settingType = intent.getStringExtra("IT_TYPE");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // The back button doubles as a label showing the caller's back text.
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_position = intent.getIntExtra("IT_POSITION", -1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_lvList = findViewById(R.id.lv_setting_system);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_settingType.equals("IT_SETTING_TEL")) {
                    Intent intent = new Intent();
                    // Row 0's value goes through XmlDevice.setDtaValue and row 1's through
                    // setBitValue before being passed as IT_PARA.
                    if (position == 0) {
                        intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
                    } else {
                        intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
                    }
                    intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                    // A value of exactly 8 characters marks IT_IS_ONLINE true, any other length
                    // false.
                    if (m_devInfo.get(position).toString().length() == 8) {
                        intent.putExtra("IT_IS_ONLINE", true);
                    } else {
                        intent.putExtra("IT_IS_ONLINE", false);
                    }
                    intent.setClass(SettingEditParaJsonActivity.this, SettingEditParaActivity.class);
                    // The row index is the request code, which onActivityResult uses to pick the
                    // list index to overwrite.
                    startActivityForResult(intent, position);
                } else if (m_settingType.equals("IT_SETTING_ALARM")) {
                    Intent intent = new Intent();
                    // Alarm rows all use setDtaValue and pass no IT_IS_ONLINE flag.
                    intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
                    intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                    intent.setClass(SettingEditParaJsonActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });
        m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);

        // Title and row labels follow the setting type; for any other type m_paraInfo stays null.
        if (m_settingType.equals("IT_SETTING_TEL")) {
            setTitle(R.string.setting_phone_number);
            m_paraInfo = (getResources().getStringArray(R.array.PhoneInfo));
        } else if (m_settingType.equals("IT_SETTING_ALARM")) {
            setTitle(R.string.wireless_waring);
            m_paraInfo = (getResources().getStringArray(R.array.SwitchInfo));
        }

        // The IT_HMDATA extra is read unconditionally; its id lands at index 0 and its name at
        // index 1, matching rows 0 and 1.
        DevInfo info = (DevInfo) intent.getSerializableExtra("IT_HMDATA");
        m_devInfo.add(info.getId());
        m_devInfo.add(info.getName());

        m_adapter = new AdapterJsonParaEdit(MaApplication.getContext(), m_devInfo, m_paraInfo, true);
        m_lvList.setAdapter(m_adapter);
        // Registered here and again in onResume; onPause unregisters, so replies reach this
        // handler only while the activity is in the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * Sends the id as "I" and the name as "N" from indexes 0 and 1, with "Num" set to m_position;
     * getBytes() encodes with the platform default charset. A JSON error is printed and nothing is
     * sent.
     */
    public void reqSetAlarmInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_HOST_SET_WARNING);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_SET_WARNING");
            json.put("Num", m_position);
            json.put("I", m_devInfo.get(0));
            json.put("N", m_devInfo.get(1));
            byte[] devData = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(devData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like reqSetAlarmInfo but uses the phone command, names the fields "T" and "M", and adds
     * "DialCount" from m_count.
     */
    public void reqSetPhoneInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_HOST_SET_AREA_TEL);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_SET_AREA_TEL");
            json.put("Num", m_position);
            json.put("DialCount", m_count);
            json.put("T", m_devInfo.get(0));
            json.put("M", m_devInfo.get(1));
            byte[] devData = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(devData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // IT_PARA is expected in "label|value" form and only the second field is kept, e.g.
            // "x|123" stores "123"; a value without '|' would throw here.
            String strPara = data.getStringExtra("IT_PARA");
            data.getIntExtra("IT_POSITION", -1);
            // Request codes 0 and 1 match the two rows; any other code changes nothing but still
            // refreshes the list.
            switch (requestCode) {
                case 0:
                    m_devInfo.set(0, strPara.split("\\|")[1]);
                    break;
                case 1:
                    m_devInfo.set(1, strPara.split("\\|")[1]);
                    break;
            }
            m_adapter.notifyDataSetChanged();
        }
    }
}
