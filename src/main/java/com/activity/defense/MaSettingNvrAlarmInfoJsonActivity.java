/*
 * Lets the user choose, for each alarm entry on a device, which of phone, voice and SMS reporting
 * it uses, by exchanging JSON commands with the device through NetManage. onCreate first requests
 * the device's list of Cid codes, which m_handler stores in m_cid by index. Picking an alarm in
 * the first spinner requests the send-by flags for that alarm's Cid, and the reply selects one of
 * eight mode positions. Saving turns the selected mode position back into the three flags and
 * sends them for the same Cid. Each request shows the loading animation and hides save, and any
 * handled reply restores them.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报警接收设置页面
 *
 */
public class MaSettingNvrAlarmInfoJsonActivity extends MaBaseActivity {
    private TextView tv_title;
    private ImageView m_ivLoading;
    private Spinner m_spinnerAlarm, m_spinnerMode;
    private Button m_btnSave;
    private String m_strDevId;
    private AnimationDrawable m_loadAnim;
    private TextView textView;
    private String tv_title_text;

    /**
     * Cid codes in reply order, indexed by alarm spinner position; entries stay null until the
     * GET_CID reply fills them, with room for 40.
     */
    private String[] m_cid;
    /**
     * Position last chosen in the alarm spinner, used to pick the Cid for both get and save.
     */
    private int m_alarmType;
    /**
     * Number of GET_SEND_BY requests sent so far; while it is 0, both get and save use the fixed
     * default Cid.
     */
    private int reqCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_setting_nvr_alarm_info);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.alarm_system);
        tv_title_text = tv_title.getText().toString();
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_cid = new String[40];
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);

        m_ivLoading.setImageResource(android.R.color.transparent);//透明
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                reqsaveAlarmInfo();
            }
        });
        m_spinnerAlarm = (Spinner) findViewById(R.id.spinner_alarm);
        ArrayAdapter<String> adapterAlarm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AlarmUtil.getAlarmInfoList());
        adapterAlarm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerAlarm.setAdapter(adapterAlarm);
        m_spinnerAlarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the request so that reqgetAlarmInfoType and any later save use
                // this alarm's Cid.
                m_alarmType=position;
                reqgetAlarmInfoType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Initial selection; the request it triggers for alarm 0 goes out while reqCount is still
        // 0, so it uses the default Cid.
        m_spinnerAlarm.setSelection(0);

        m_spinnerMode = (Spinner) findViewById(R.id.spinner_mode);

        // Fetched once on creation; the Cid list it returns is what later get and save requests
        // index into.
        reqgetAlarmInfo();
    }

    /**
     * Requests the device's Cid list, with Offset and count both sent as 0; the reply is handled
     * under JSON_CMD_GET_CID in m_handler.
     */
    public void reqgetAlarmInfo(){
        changeState(1);
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_GET_CID);
            jObject.put("Id", m_strDevId);
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_GET_CID");// 功能定义
            jObject.put("Offset", 0);
            jObject.put("count", 0);
            byte[] pReq = jObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the Tel, Voice and Sms flags for the selected alarm; the reply is handled under
     * JSON_CMD_GET_SEND_BY.
     */
    public void reqgetAlarmInfoType() {
        changeState(1);
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_GET_SEND_BY);
            jObject.put("Id", m_strDevId);
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_GET_SEND_BY");// 功能定义
            // the first request uses a default Cid before the list has been received
            if(reqCount==0){
                jObject.put("Cid", "1134");
            }else{
                // After the first request, the Cid comes from m_cid at the alarm's position; that
                // entry is null if the list has not arrived or is shorter than the position.
                jObject.put("Cid", m_cid[m_alarmType]);
            }

            byte[] pReq = jObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pReq);
            // Incremented only after the request has been handed to NetManage, so a request that
            // throws earlier does not count.
            reqCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the mode spinner position as three flags, where position = Tel×1 + Voice×2 + Sms×4.
     * For example, position 5 (binary 101) sends Tel true, Voice false and Sms true. A position
     * outside 0 to 7 leaves all three flags out.
     */
    public void reqsaveAlarmInfo(){
        changeState(1);
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_SET_SEND_BY);
            jObject.put("Id", m_strDevId);
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_SET_SEND_BY");// 功能定义
            // Same Cid rule as in reqgetAlarmInfoType, so the save targets the alarm last
            // selected.
            if(reqCount==0){
                jObject.put("Cid", "1134");
            }else{
                jObject.put("Cid", m_cid[m_alarmType]);
            }
            if (m_spinnerMode.getSelectedItemPosition() ==0) {//不操作
                jObject.put("Tel", false);// 电话
                jObject.put("Voice", false);// 熙听
                jObject.put("Sms", false);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==1) {//电话
                jObject.put("Tel", true);// 电话
                jObject.put("Voice", false);// 熙听
                jObject.put("Sms", false);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==2) {//熙听
                jObject.put("Tel", false);// 电话
                jObject.put("Voice", true);// 熙听
                jObject.put("Sms", false);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==3) {//电话熙听
                jObject.put("Tel", true);// 电话
                jObject.put("Voice", true);// 熙听
                jObject.put("Sms", false);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==4) {//短信
                jObject.put("Tel", false);// 电话
                jObject.put("Voice", false);// 熙听
                jObject.put("Sms", true);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==5) {//电话短信
                jObject.put("Tel", true);// 电话
                jObject.put("Voice", false);// 熙听
                jObject.put("Sms", true);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==6) {//熙听短信
                jObject.put("Tel", false);// 电话
                jObject.put("Voice", true);// 熙听
                jObject.put("Sms", true);// 短信
            } else if (m_spinnerMode.getSelectedItemPosition() ==7) {//电话熙听短信
                jObject.put("Tel", true);// 电话
                jObject.put("Voice", true);// 熙听
                jObject.put("Sms", true);// 短信
            }

            byte[] pReq = jObject.toString().getBytes();
            // The reply is handled under JSON_CMD_SET_SEND_BY and shows a success or error tip.
            NetManage.getSingleton().reqDeviceJson(pReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message codes carry the reply as a JSON string and are handled the same
                // way.
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON="+msg.obj);
                    // Loading ends on any such reply, even one that fails to parse below.
                    changeState(2);
                    try {
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        int cmd = jObject.getInt("Cmd");
                        // A missing Cmd or Ack throws, and the exception handler skips the rest.
                        // Ack 0 is treated as success; any other value is turned into tip text by
                        // DeviceUtil.getCmdResultJson.
                        int ack = jObject.getInt("Ack");

                        switch (cmd) {
                            case MsgDefined.JSON_CMD_GET_SEND_BY:
                                if (ack == 0) {
                                    boolean jtel = jObject.getBoolean("Tel");
                                    Boolean jTel = jtel ? true : false;
                                    boolean jvoice = jObject.getBoolean("Voice");
                                    Boolean jVoice = jvoice ? true : false;
                                    boolean jSms= jObject.getBoolean("Sms");
                                    Boolean jSms_ = jSms ? true : false;
                                    // Inverse of the mapping in reqsaveAlarmInfo: the three flags
                                    // select position Tel×1 + Voice×2 + Sms×4. For example, Voice
                                    // and Sms true with Tel false gives 6, and the eight branches
                                    // cover every combination.
                                    if ((jTel==false) && (jVoice==false) &&  (jSms_==false)) {//不操作
                                        m_spinnerMode.setSelection(0);
                                    }else if ((jTel==true) && (jVoice==false) &&  (jSms_==false)) {//电话
                                        m_spinnerMode.setSelection(1);
                                    }else if ((jTel==false) && (jVoice==true) &&  (jSms_==false)) {//熙听
                                        m_spinnerMode.setSelection(2);
                                    }else if ((jTel==true) && (jVoice==true) &&  (jSms_==false)) {//电话熙听
                                        m_spinnerMode.setSelection(3);
                                    }else if ((jTel==false) && (jVoice==false) &&  (jSms_==true)) {//短信
                                        m_spinnerMode.setSelection(4);
                                    }else if ((jTel==true) && (jVoice==false) &&  (jSms_==true)) {//电话短信
                                        m_spinnerMode.setSelection(5);
                                    }else if ((jTel==false) && (jVoice==true) &&  (jSms_==true)) {//熙听短信
                                        m_spinnerMode.setSelection(6);
                                    }else if ((jTel==true) && (jVoice==true) &&  (jSms_==true)) {//电话熙听短信
                                        m_spinnerMode.setSelection(7);
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_GET_CID:
                                if (ack == 0) {
                                    JSONArray jCidArray = jObject.getJSONArray("Cid");
                                    // Fills m_cid from index 0 in reply order, so alarm spinner
                                    // position i uses the i-th Cid.
                                    for (int i = 0; i < jCidArray.length(); i++) {
                                        m_cid[i]= String.valueOf(jCidArray.get(i));
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_SET_SEND_BY:
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * State 1 hides save and runs the loading animation, state 2 stops it and shows save, and
     * other values do nothing.
     */
    private void changeState(int state) {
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
        default:
            break;
        }
    }
}
