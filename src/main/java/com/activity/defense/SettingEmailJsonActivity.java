/*
 * Shows and edits a device's email notification settings as a list of editable rows, talking to
 * the device through JSON requests sent by the NetManage singleton. onCreate builds the list,
 * registers m_handler and sends a get request. The handler turns a successful reply into
 * m_dataInfo and one row per label, and only then enables row editing. Tapping a row opens
 * MaEditParaActivity with the row position as request code, and onActivityResult writes the edited
 * value back into both that row and the matching m_dataInfo field. The save button sends every
 * m_dataInfo field in a set request, and changeState swaps the save button for a loading animation
 * while each request is pending.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置 - 邮箱
 */
public class SettingEmailJsonActivity extends MaBaseActivity {
    /**
     * Device id from the IT_DEV_ID extra; it is sent as the Id of every request and handed to
     * NetManage before the handler is registered.
     */
    private String m_strDevId;
    private TextView tv_title;
    /**
     * Title text cached so the editor screen can show it as its back label.
     */
    private String tv_title_text;
    private TextView textView;
    /**
     * Rows shown by m_adapterXmlParam; row index i matches DataInfo field case i both in the
     * handler and in onActivityResult, and is also the request code of the editor opened from that
     * row.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Option names and labels come from the EmailJson and EmailParaLabel arrays; rows are built by
     * label count, so m_arrayOption must be at least as long as m_arrayLabel.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Null until the first successful get reply; saving is skipped while it is null.
     */
    private DataInfo m_dataInfo;
    /**
     * Set only after a successful get reply, so rows cannot be edited before the device values
     * arrive.
     */
    private boolean m_bIsEdit;

    // 加载loading
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private Button m_btnSave;

    /**
     * Field names match the JSON keys written by saveSetData and read by JsonUtil.stringToClass
     * from the get reply.
     */
    class DataInfo {
        boolean Enable;
        String Domain;
        int Port;
        String SenderAccount;
        String SenderPwd;
        String RecvicerAccount;
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_right:
                    // Clicks are ignored until a get reply has filled m_dataInfo, because
                    // saveSetData reads every field from it.
                    if (m_dataInfo != null) {
                        saveSetData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理设备返回的JSON数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Both message codes are handled the same way; the loading state ends before parsing,
            // so a malformed reply still stops the animation and brings the save button back.
            switch (msg.what) {

                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    changeState(2);
                    try {

                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_GET_EMAIL:
                                if (s32Ack == 0) {
                                    String jsonStr = (String) msg.obj;
                                    m_dataInfo = JsonUtil.stringToClass(jsonStr, DataInfo.class);

                                    // Rows are rebuilt from scratch on each successful get, so a
                                    // repeated reply replaces them rather than adding duplicates.
                                    m_listStructXmlParam.clear();
                                    for (int i = 0; i < m_arrayLabel.length; i++) {
                                        String value = "";

                                        // Each index is encoded into the XmlDevice parameter
                                        // string the editor works with, together with its limits:
                                        // 32 or 64 for the strings and 0 to 65535 for the port.
                                        switch (i) {
                                            case 0:// enable
                                                value = XmlDevice.setBolValue(m_dataInfo.Enable);
                                                break;
                                            case 1:// Domain
                                                value = XmlDevice.setStrValue(m_dataInfo.Domain, 32);
                                                break;
                                            case 2:// Port
                                                value = XmlDevice.setS32Value(m_dataInfo.Port, 0, 65535);
                                                break;
                                            case 3:// SenderAccount
                                                value = XmlDevice.setStrValue(m_dataInfo.SenderAccount, 64);
                                                break;
                                            case 4:// SenderPwd
                                                value = XmlDevice.setStrValue(m_dataInfo.SenderPwd, 64);
                                                break;
                                            case 5:// RecvicerAccount
                                                value = XmlDevice.setStrValue(m_dataInfo.RecvicerAccount, 64);
                                                break;
                                        }

                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(value);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        structXmlParam.setLabel(m_arrayLabel[i]);
                                        m_listStructXmlParam.add(structXmlParam);
                                    }

                                    m_adapterXmlParam.notifyDataSetChanged();

                                    m_bIsEdit = true;
                                } else {
                                    // A nonzero Ack is turned into a message for the user by
                                    // DeviceUtil.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            // A set reply only reports the result; m_dataInfo and the rows already
                            // hold the values that were sent.
                            case MsgDefined.JSON_CMD_SET_EMAIL:
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_email);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so that only the animated background drawable is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        // 从ImageView获得动画
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        // btn_right serves as the save button, and its clicks go through m_onClickListener.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView lv_setting = (ListView) findViewById(R.id.lv_setting_system);

        m_arrayOption = getResources().getStringArray(R.array.EmailJson);
        m_arrayLabel = getResources().getStringArray(R.array.EmailParaLabel);

        m_listStructXmlParam = new ArrayList<StructXmlParam>();

        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_setting.setAdapter(m_adapterXmlParam);

        lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows respond only after a successful get, and only rows whose type is 1; the
                // position becomes the request code so onActivityResult knows which row and field
                // to update.
                if (m_bIsEdit) {
                    if (m_listStructXmlParam.get(position).getType() == 1) {
                        Intent intent = new Intent(SettingEmailJsonActivity.this, MaEditParaActivity.class);
                        intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        // The device id is set and the handler registered before reqGetData, so the reply to the
        // first request can reach m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registered again on each return to the foreground, for example after the editor closes,
        // so replies to later saves reach this handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void reqGetData() {
        // Shows the loading animation and hides save until a reply arrives; the request carries
        // only the command, the device id, a fixed User value and the command name.
        changeState(1);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_EMAIL);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_GET_EMAIL");
            // The JSON text is sent as bytes in the platform default charset.
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every field of m_dataInfo in one set request, including fields that were not edited;
     * the loading state hides save, so it cannot be pressed again until a reply arrives.
     */
    private void saveSetData() {
        changeState(1);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_EMAIL);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_SET_EMAIL");
            jsonObject.put("Enable", m_dataInfo.Enable);
            jsonObject.put("Domain", m_dataInfo.Domain);
            jsonObject.put("Port", m_dataInfo.Port);
            jsonObject.put("SenderAccount", m_dataInfo.SenderAccount);
            jsonObject.put("SenderPwd", m_dataInfo.SenderPwd);
            jsonObject.put("RecvicerAccount", m_dataInfo.RecvicerAccount);

            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String value;
        // Only a RESULT_OK return is applied; a cancelled editor leaves both the row and
        // m_dataInfo unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            value = bundle.getString("IT_PARA");
            // The returned string is stored as is for display, then decoded by index into
            // m_dataInfo so the next save sends it; for example, request code 2 decodes the port
            // with getS32Value and replaces m_dataInfo.Port.
            m_listStructXmlParam.get(requestCode).setXmlVal(value);
            m_adapterXmlParam.notifyDataSetChanged();

            switch (requestCode) {
                case 0:
                    m_dataInfo.Enable = XmlDevice.getBolValue(value);
                    break;
                case 1:
                    m_dataInfo.Domain = XmlDevice.getStrValue(value);
                    break;
                case 2:
                    m_dataInfo.Port = XmlDevice.getS32Value(value);
                    break;
                case 3:
                    m_dataInfo.SenderAccount = XmlDevice.getStrValue(value);
                    break;
                case 4:
                    m_dataInfo.SenderPwd = XmlDevice.getStrValue(value);
                    break;
                case 5:
                    m_dataInfo.RecvicerAccount = XmlDevice.getStrValue(value);
                    break;
            }
        }
    }

    /**
     * State 1 starts the animation and hides save while a request is pending; state 2 stops it and
     * shows save again; any other value does nothing.
     */
    private void changeState(int state) {

        switch (state) {
            case 1:// 加载
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:// 停止

                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
