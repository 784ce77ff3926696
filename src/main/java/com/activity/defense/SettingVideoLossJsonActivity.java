/*
 * Shows and edits one device's video-loss alarm settings through JSON commands sent via the
 * NetManage singleton. onCreate builds a list of label/option rows, registers m_handler and sends
 * the get request. The reply is parsed into m_videoLossInfo and into one StructXmlParam row per
 * label. Row edits, either inline through the adapter callback or through SettingEditParaActivity,
 * update both the row text and the matching m_videoLossInfo field by row index. Save sends every
 * field back in a set command, and its Ack comes back to the same handler.
 */
package com.activity.defense;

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

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Row index is the shared key throughout: row i of m_listXmlParam, entry i of m_arrayLabel and
 * m_arrayOption, the request code of the edit screen, and the field handled in each switch on
 * index must all stay in the same order.
 */
public class SettingVideoLossJsonActivity extends MaBaseActivity {
    private TextView tv_title;
    private String tv_title_text;
    private TextView textView;
    /**
     * Stays null until a get reply with Ack 0 arrives; the save button does nothing until then.
     */
    private VideoLossInfo m_videoLossInfo; // 视频丢失配置
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listXmlParam; // list 列表数据
    private String[] m_arrayLabel;
    private String[] m_arrayOption;
    private String m_strDevId;
    /**
     * Sent as "Ch" in both get and set requests; it is 0 when the intent carries no IT_DEV_CH_NUM.
     */
    private int m_s32DevChNum; // 设备通道数
    /**
     * Becomes true only after a successful get, so tapping a row does nothing while the list is
     * empty or loading.
     */
    private boolean m_bIsEdit;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;

    //视频缺失
    class VideoLossInfo {
        int TriggerDelay;
        boolean TimerLink;
        boolean ArmLink;
        boolean Bell;
        boolean Email;
        boolean Beep;
        boolean UploadCms;
    }

    /**
     * Both message codes carry a JSON string in msg.obj with "Cmd" and "Ack". Ack 0 is treated as
     * success, and any other value is turned into a tip by DeviceUtil.getCmdResultJson. The
     * callback returns false in every case.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // The loading state is ended before parsing, so the spinner stops and the save
                    // button reappears even if the reply fails to parse or is for another command.
                    changeState(2);

                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");

                        if(cmd == MsgDefined.JSON_CMD_GET_VIDEO_LOSS){
                            if (ack == 0) {
                                m_videoLossInfo = JsonUtil.stringToClass((String) msg.obj, VideoLossInfo.class);
                                m_listXmlParam.clear();
                                String strVal;
                                StructXmlParam xmlParam;
                                // One row is built per label, and m_arrayOption[i] is read for the
                                // same i, so the option array must be at least as long as the
                                // label array. Labels past index 6 get an empty value because the
                                // switch has no field for them.
                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    strVal = "";
                                    switch (i) {
                                        case 0: // 触发延迟
                                            // The trigger delay is formatted with the bounds 0 and
                                            // 30 passed to XmlDevice. The six flags are formatted
                                            // with setBolValue.
                                            strVal = XmlDevice.setS32Value(m_videoLossInfo.TriggerDelay, 0, 30);
                                            break;
                                        case 1: // 计时器联动
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.TimerLink);
                                            break;
                                        case 2: // 布撤防联动
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.ArmLink);
                                            break;
                                        case 3: // 告警鸣笛
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.Bell);
                                            break;
                                        case 4: // 邮件联动
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.Email);
                                            break;
                                        case 5: // Beep Alarm
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.Beep);
                                            break;
                                        case 6: // Upload Alarm
                                            strVal = XmlDevice.setBolValue(m_videoLossInfo.UploadCms);
                                            break;
                                        default:
                                            break;
                                    }

                                    xmlParam = new StructXmlParam();
                                    xmlParam.setXmlVal(strVal);
                                    xmlParam.setOptionName(m_arrayOption[i]);
                                    xmlParam.setLabel(m_arrayLabel[i]);
                                    m_listXmlParam.add(xmlParam);
                                }

                                m_adapterXmlParam.notifyDataSetChanged();
                                // Row taps are enabled only from here, after the rows exist.
                                m_bIsEdit = true;
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                        } else if (cmd == MsgDefined.JSON_CMD_SET_VIDEO_LOSS) {
                            if (ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                default:
                    return false;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(R.string.setting_video_loss);
        setBackButton();//返回按钮

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText().toString();
        // Registered here so that the reply to reqGetData, sent at the end of onCreate, reaches
        // this handler.
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The animation comes from the background drawable set just above, so the cast relies on
        // R.drawable.loading_anim being an animation list.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_s32DevChNum = getIntent().getIntExtra("IT_DEV_CH_NUM", 0);

        m_arrayOption = getResources().getStringArray(R.array.GetVideoLossOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetVideoLossLabel);

        m_listXmlParam = new ArrayList<>();
        ListView lvSysPara = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lvSysPara.setAdapter(m_adapterXmlParam);
        lvSysPara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose type is 1 open the separate editor. The row position is used as
                // the request code so that onActivityResult can find the row and field again.
                if (m_bIsEdit && m_listXmlParam.get(position).getType() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    // Passes this screen's title as the label for the editor's back button.
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(SettingVideoLossJsonActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        // Rows edited inline (the switches, type 0) report here; pos is the row, which picks the
        // settings field.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int type, int pos, String paraVal) {
                if (type != 0) {
                    return;
                }
                if (pos == 0) {      //触发延迟
                    // m_videoLossInfo is written directly, so this relies on edits only happening
                    // after a get reply has filled it.
                    m_videoLossInfo.TriggerDelay = XmlDevice.getS32Value(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 1) {      //计时器联动
                    m_videoLossInfo.TimerLink = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 2) {         //布撤防联动
                    m_videoLossInfo.ArmLink = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 3) {        //告警鸣笛
                    m_videoLossInfo.Bell = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 4) {         //邮件联动
                    m_videoLossInfo.Email = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 5) {         //Beep Alarm
                    m_videoLossInfo.Beep = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                } else if (pos == 6) {         //Upload Alarm
                    m_videoLossInfo.UploadCms = XmlDevice.getBolValue(paraVal);
                    m_listXmlParam.get(pos).setXmlVal(paraVal);
                    m_adapterXmlParam.notifyDataSetChanged();
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is possible only after a successful get has created m_videoLossInfo;
                // before that a tap is ignored.
                if (m_videoLossInfo != null) {
                    saveSetData();
                }
            }
        });

        // The device id is set on the singleton before the first request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqGetData();

    }

    @Override
    protected void onResume() {
        // Registers again each time the activity returns to the foreground, including after the
        // edit screen closes, so replies to later save requests still reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Shows the loading state, then sends a get command with the device id and channel. The result
     * arrives asynchronously in m_handler, which ends the loading state.
     */
    private void reqGetData() {
        changeState(1);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_LOSS);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_CMD_GET_VIDEO_LOSS");
            jsonObj.put("Ch", m_s32DevChNum);
            // The JSON text is encoded with the platform default charset before it is handed to
            // reqDeviceJson.
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all seven fields, including ones not changed on screen, so the device receives the
     * complete current state of m_videoLossInfo. The reply shows a success or error tip in
     * m_handler.
     */
    private void saveSetData() {
        changeState(1);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_SET_VIDEO_LOSS);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_CMD_SET_VIDEO_LOSS");
            jsonObj.put("Ch", m_s32DevChNum);
            jsonObj.put("TriggerDelay", m_videoLossInfo.TriggerDelay);
            jsonObj.put("TimerLink", m_videoLossInfo.TimerLink);
            jsonObj.put("ArmLink", m_videoLossInfo.ArmLink);
            jsonObj.put("Bell", m_videoLossInfo.Bell);
            jsonObj.put("Email", m_videoLossInfo.Email);
            jsonObj.put("Beep",  m_videoLossInfo.Beep);
            jsonObj.put("UploadCms",  m_videoLossInfo.UploadCms);
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收参数编辑页返回的数据，requestCode 为列表中的位置
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits leave both the row and the settings unchanged. Index mapping example:
        // requestCode 0 parses strPara as an integer into TriggerDelay, and requestCode 3 parses
        // it as a boolean into Bell.
        if (resultCode == RESULT_OK) {
            String strPara = data.getStringExtra("IT_PARA");
            // The row text is updated before the field, so the list shows the returned string
            // exactly as the editor gave it.
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (requestCode) {
                case 0: //触发延迟
                    m_videoLossInfo.TriggerDelay = XmlDevice.getS32Value(strPara);
                    break;
                case 1: //计时器联动
                    m_videoLossInfo.TimerLink = XmlDevice.getBolValue(strPara);
                    break;
                case 2: //布撤防联动
                    m_videoLossInfo.ArmLink = XmlDevice.getBolValue(strPara);
                    break;
                case 3: //告警鸣笛
                    m_videoLossInfo.Bell = XmlDevice.getBolValue(strPara);
                    break;
                case 4: //邮件联动
                    m_videoLossInfo.Email = XmlDevice.getBolValue(strPara);
                    break;
                case 5: //Beep Alarm
                    m_videoLossInfo.Beep = XmlDevice.getBolValue(strPara);
                    break;
                case 6: //Upload Alarm
                    m_videoLossInfo.UploadCms = XmlDevice.getBolValue(strPara);
                    break;
            }
        }
    }

    /**
     * 本地参数改变状态
     *
     * @param nState 1-加载中，2-加载成功/完成
     */
    private void changeState(int nState) {
        // State 1 hides save while a request is outstanding, which prevents a second save from
        // being sent during loading. State 2 reverses this. Any other value changes nothing.
        switch (nState) {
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
