/*
 * Lets the user view and change a device's emergency phone settings: three phone numbers and three
 * linked channels. On create it asks the device for the current values through the shared
 * NetManage. The reply comes back in m_handler, which builds the rows of m_listStructXmlParam
 * behind the list adapter. Rows are edited in child screens, whose results return to
 * onActivityResult by row position, or through the channel dialog for rows 3 to 5. Save sends all
 * six rows back in one set request, and changeState shows the loading animation from each request
 * until a reply arrives.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.MaApplication;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdOneKeyAlarm;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置应急电话
 */
public class SettingKeyAlarmActivity extends MaBaseActivity {

    /**
     * Device id taken from IT_DEV_ID; it is sent as "Id" in both requests and handed to NetManage
     * on every resume.
     */
    private String m_strDevId;
    /**
     * Title text captured once, passed on as IT_NEXT_BACK to the edit and list screens.
     */
    private String tv_title_text;
    private TextView tv_title;
    private Button m_btnSave;
    /**
     * Row model for the list: the get reply adds the fire, emergency and assistance phone numbers
     * as rows 0 to 2 and their channels as rows 3 to 5, and both the save request and the channel
     * dialog address rows by these fixed indexes.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * The ib_left view; it first shows the caller's IT_NEXT_BACK text and later the last channel
     * picked in the dialog.
     */
    private TextView textView;
    private String[] m_arrayItem;  //通道列表
    private String[] m_arrayOption;  //选项列表
    //选择的通道下标
    private int m_selectpoint;

    //控件
    private ImageView m_ivLoading;
    /**
     * Background of m_ivLoading, started and stopped only through changeState.
     */
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // 加载布局
        setContentView(R.layout.activity_module_list_para);

        Intent intent = getIntent();

        //加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so only the animated background drawable is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_recorder_one_key_alarm);
        tv_title_text = tv_title.getText().toString();
        setBackButton();
        // One more entry than there are channels: with 2 channels, index 0 holds the
        // all_ch_not_found text and indexes 1 and 2 hold the all_ch text followed by 1 and 2.
        m_arrayItem = new String[MaApplication.getCtrlChannels() + 1];
        for (int i = 0; i < MaApplication.getCtrlChannels() + 1; i++) {
            if (i == 0) {
                m_arrayItem[i] = getString(R.string.all_ch_not_found);
            } else {
                m_arrayItem[i] = getString(R.string.all_ch) + i;
            }
        }
        // One list row is built per entry of this array when the get reply arrives.
        m_arrayOption = getResources().getStringArray(R.array.OneKeyAlarm);
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        // Starts empty and is filled only by the get reply, so the list shows nothing until then.
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_setting_system.setAdapter(m_adapterXmlParam);
        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 类型1：输入框编辑；类型3：列表选择
                if (m_listStructXmlParam.get(position).getType() == 1) {
                    // The row position doubles as the request code, so onActivityResult can write
                    // the edited value back into the same row.
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(SettingKeyAlarmActivity.this, MaEditParaActivity.class);
                    startActivityForResult(intent, position);
                } else if (m_listStructXmlParam.get(position).getType() == 3) {
                    // The list screen receives the row's current value and its selector names,
                    // which are the channel labels for rows 3 to 5.
                    Intent intent = new Intent();
                    intent.setClass(SettingKeyAlarmActivity.this, SimpleListActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                }
            }
        });

        // Registered before the request is sent so that the reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetOnekeyalarm();
    }

    /**
     * m_selectpoint may be set after the dialog is shown, because the dialog's item click only
     * runs later on the UI thread, after this method returns.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_firech_data:
                    showSelectChDialog();
                    m_selectpoint = 0;
                    break;
                case R.id.tv_emerch_data:
                    showSelectChDialog();
                    m_selectpoint = 1;
                    break;
                case R.id.tv_persch_data:
                    m_selectpoint = 2;
                    showSelectChDialog();
                    break;
                // Save sends every row's current value in one request.
                case R.id.btn_right:
                    reqSetOnekeyalarm();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String variableVal = bundle.getString("IT_PARA");
            // Either branch writes the returned IT_PARA into the row whose position was used as
            // the request code.
            if (requestCode < 3) {
                m_listStructXmlParam.get(requestCode).setXmlVal(variableVal);
            } else {
                m_listStructXmlParam.get(requestCode).setXmlVal(variableVal);
            }
            // Redraws the list so the new value appears.
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // Points the shared NetManage at this screen's device and hands it this handler again each
        // time the screen returns to the foreground, such as after an edit screen closes.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // 获取一键报警
    private void reqGetOnekeyalarm() {
        // The loading state lasts until m_handler receives a 41226 message.
        changeState(1);
        try {
            JSONObject jsonObj = new JSONObject();
            // The device answers with the same Cmd value, which m_handler uses to tell get replies
            // from set replies.
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_GET_EMERGENCY_PHONE_PARA);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_CMD_GET_EMERGENCY_PHONE_PARA");
            // Encoded with the platform default charset.
            byte[] jsonByte = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置一键报警
    private void reqSetOnekeyalarm() {
        // Shows the loading animation and hides the save button until the reply comes in.
        changeState(1);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_SET_EMERGENCY_PHONE_PARA);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_CMD_SET_EMERGENCY_PHONE_PARA");
            // Reads rows 0 to 5 by index; if the get reply has not filled them yet, get throws and
            // the catch below only prints the exception, so nothing is sent.
            jsonObj.put("FireTel", XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));// 消防电话
            jsonObj.put("EmergencyTel", XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));// 紧急电话
            jsonObj.put("AssistanceTel", XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));// 救助电话
            // Channel rows are converted to integers with getS32Value, phone rows to strings with
            // getStrValue.
            jsonObj.put("FireUion", XmlDevice.getS32Value(m_listStructXmlParam.get(3).getXmlVal()));// 报警通道
            jsonObj.put("EmergencyUion", XmlDevice.getS32Value(m_listStructXmlParam.get(4).getXmlVal()));// 紧急通道
            jsonObj.put("AssistanceUion", XmlDevice.getS32Value(m_listStructXmlParam.get(5).getXmlVal()));// 救助通道

            byte[] jsonByte = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通道对话框
    private void showSelectChDialog() {
        // Item labels are m_arrayItem, so the picked index matches a position in that array.
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
        alterDialog.setTitle(R.string.setting_bind_device_ch);
        alterDialog.setItems(m_arrayItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // m_selectpoint is the channel row (0 fire, 1 emergency, 2 assist) set by the tap.
                m_listStructXmlParam.get(m_selectpoint + 3).setXmlVal(m_arrayItem[which]);
                // The chosen label is also shown in the ib_left view.
                textView.setText(m_arrayItem[which]);
                dialog.dismiss();
            }
        });
        alterDialog.show();
    }

    /**
     * Created on the main thread, so replies from NetManage are handled on the UI thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226: {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // The loading animation stops for every 41226 message, before parsing and
                    // whatever command it carries.
                    changeState(2);
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        // Messages without an Ack field are ignored after the animation stops.
                        if (jsonObj.has("Ack")) {
                            int cmd = jsonObj.getInt("Cmd");                        // 命令类型
                            int ack = jsonObj.getInt("Ack");                                // 应答
                            switch (cmd) {
                                case MsgDefined.JSON_CMD_GET_EMERGENCY_PHONE_PARA:
                                    if (ack == 0)                            // 获取一键报警
                                    {
                                        // The whole reply string is mapped onto
                                        // StructCmdOneKeyAlarm to read the phone and channel
                                        // fields.
                                        StructCmdOneKeyAlarm resultpara = JsonUtil.stringToClass((String) msg.obj, StructCmdOneKeyAlarm.class);
                                        StructXmlParam para;
                                        String val;
                                        // Builds one row per option name: cases 0 to 5 fill a
                                        // value, and any further index gets an empty string.
                                        for (int i = 0; i < m_arrayOption.length; i++) {
                                            val = "";
                                            para = new StructXmlParam();
                                            switch (i) {
                                                case 0://消防电话
                                                    val = XmlDevice.setStrValue(resultpara.getFireTel(), 11);
                                                    break;
                                                case 1://紧急电话
                                                    val = XmlDevice.setStrValue(resultpara.getEmergencyTel(), 11);
                                                    break;
                                                case 2://救助电话
                                                    val = XmlDevice.setStrValue(resultpara.getAssistanceTel(), 11);
                                                    break;
                                                case 3://报警通道
                                                    // Negative channel values are clamped to 0, so -1
                                                    // becomes 0 and 3 stays 3.
                                                    val = XmlDevice.setTypValue(resultpara.getFireUion() < 0 ? 0 : resultpara.getFireUion());
                                                    // Channel rows carry the channel labels, which the
                                                    // list screen shows as choices.
                                                    para.setSelectorNames(m_arrayItem);
                                                    break;
                                                case 4://紧急通道
                                                    val = XmlDevice.setTypValue(resultpara.getEmergencyUion() < 0 ? 0 : resultpara.getEmergencyUion());
                                                    para.setSelectorNames(m_arrayItem);
                                                    break;
                                                case 5://救助通道
                                                    val = XmlDevice.setTypValue(resultpara.getAssistanceUion() < 0 ? 0 : resultpara.getAssistanceUion());
                                                    para.setSelectorNames(m_arrayItem);
                                                    break;
                                            }
                                            para.setXmlVal(val);
                                            para.setOptionName(m_arrayOption[i]);
                                            m_listStructXmlParam.add(para);
                                        }
                                        // Redraws the list once all the new rows have been added.
                                        m_adapterXmlParam.notifyDataSetChanged();
                                    }
                                    break;
                                case MsgDefined.JSON_CMD_SET_EMERGENCY_PHONE_PARA:
                                    // Ack 0 is reported as success, any other value as failure.
                                    if (ack == 0) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run for the message as well.
            return false;
        }
    });

    // 1：开始等待；2：等待结束
    private void changeState(int state) {
        // State 1 starts waiting and state 2 ends it; any other value changes nothing.
        switch (state) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

}
