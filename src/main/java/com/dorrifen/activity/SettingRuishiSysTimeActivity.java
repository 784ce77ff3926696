/*
 * Reads and edits the system time settings of the device returned by
 * MaApplication.getCtrlRuiShiDev: date-time format, time format and system time. onCreate sends
 * GET /System/Time through cmd902, and the broadcast receiver turns the Time reply into list rows.
 * Rows 0 and 1 are edited through SettingSimpleListActivity. The list position is the request
 * code, and onActivityResult maps the returned index back into the matching string array. Other
 * rows open a time picker that rewrites row 2. Save PUTs the three values, and a successful
 * ResponseStatus for /System/Time closes the screen.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bigkoo.pickerview.TimePickerView;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.TimeInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SettingRuishiSysTimeActivity extends MaBaseActivity {

    private TextView textView;
    private AdapterXmlParam   m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    private P2pDevice m_RuishiDev;
    private String[] m_arrayOption;
    private String REQ_GET_TIME = "GET /System/Time";
    private String REQ_SET_TIME = "PUT /System/Time";
    private Context m_context;
    /**
     * Choices passed to SettingSimpleListActivity and indexed by the position it returns.
     */
    private String[] m_DataTimeType;
    private String[] m_TimeType;
    private TimePickerView pvTime;
    /**
     * Last picked time, formatted as year, month and day digits, a space, then 24-hour time with
     * seconds.
     */
    private String m_selectTime;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_ruishi_system_time);
        m_context = SettingRuishiSysTimeActivity.this;
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_RuishiDev =  MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // The Save button is set up before reqGetTimePara runs, because changeState hides and
        // shows m_btnSave.
        m_btnSave = ButtonUtil.setButtonListener(SettingRuishiSysTimeActivity.this, R.id.btn_right, m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView lv_Setting = (ListView) findViewById(R.id.lv_setting_system);
        lv_Setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 opens the picker, and the picker always writes
                // row 2.
                if (position != 0 && position != 1){
                    ShowTimePicker();
                }else {
                    // Reuses the intent this activity was started with
                    intent.setClass(m_context, SettingSimpleListActivity.class);
                    if (position == 1){
                        intent.putExtra("STRING_LIST", m_TimeType);
                    }else {
                        intent.putExtra("STRING_LIST", m_DataTimeType);
                    }
                    // The list always opens with item 0 preselected, whatever the current value
                    // is.
                    intent.putExtra("SEL_ITEM_POS", 0);
                    // The position doubles as the request code, which onActivityResult uses to
                    // pick the row and the array.
                    startActivityForResult(intent, position);
                }
            }
        });
        m_arrayOption = getResources().getStringArray(R.array.RuishiSysTimeSetting);
        m_DataTimeType = m_context.getResources().getStringArray(R.array.DateTimeFormat);
        m_TimeType = m_context.getResources().getStringArray(R.array.TimeFormat);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_Setting.setAdapter(m_adapterXmlParam);
        registerBroadcastReceiver();
        reqGetTimePara();
    }

    private void ShowTimePicker(){
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                m_selectTime = sdf.format(date);
                // Stores the picked time in display form; reqSetTimePara converts it back with
                // DateUtil.setRuishiDateTime.
                m_listStructXmlParam.get(2).setXmlVal(XmlDevice.setStrValue(m_selectTime));
                m_adapterXmlParam.notifyDataSetChanged();
            }
        }).setLabel(getString(R.string.all_check_year),getString(R.string.all_check_month)
                ,getString(R.string.all_check_day),getString(R.string.all_check_hour)
                ,getString(R.string.all_check_minute),getString(R.string.all_check_second))
                .setContentSize(16).build();
        pvTime.show();
    }

    private void registerBroadcastReceiver() {
        String[] type= new String[]{"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"};
        BroadcastReceiverUtil.initBroadcastReceiver(SettingRuishiSysTimeActivity.this,type,m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String strDid = intent.getStringExtra("DID");

            // Same DID filter as the push screen: broadcasts for other devices are dropped, and
            // those without DID pass.
            if (m_RuishiDev != null && !m_RuishiDev.did.isEmpty() && strDid != null && !strDid.equals(m_RuishiDev.did)) {
                return;
            }

            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Every reply stops the spinner and shows Save again.
                    changeState(2);
                    String http = intent.getStringExtra("http");
                    String strXml = HttpUtils.getResponseXML(http);
                    String params = HttpUtils.getHttpXmlInfo(strXml);
                    if(TextUtils.isEmpty(params)){
                        return;
                    }
                    // Checked before ResponseStatus, so any info string containing "Time" is
                    // treated as the time config. Rows are appended on each such reply.
                    if (params.contains("Time")){
                        TimeInfo timeInfo = HttpDataUtils.GetSysTime(strXml);
                        for (int i = 0; i < m_arrayOption.length; i++){
                            String str = "";
                            switch (i){
                                case 0:
                                    str = XmlDevice.setStrValue(timeInfo.getDateTimeFormat());
                                    break;
                                case 1:
                                    str = XmlDevice.setStrValue(timeInfo.getTimeFormat());
                                    break;
                                case 2:
                                    // DateUtil.getRuishiDateTime converts the device time into the
                                    // form shown and edited in row 2.
                                    str = XmlDevice.setStrValue(DateUtil.getRuishiDateTime(timeInfo.getSystemTime()));
                                    break;
                            }
                            StructXmlParam structXmlParam = new StructXmlParam();
                            structXmlParam.setXmlVal(str);
                            structXmlParam.setOptionName(m_arrayOption[i]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                        return;
                    }else if (params.contains("ResponseStatus")){
                        ResponseStatus responseStatus = HttpUtils.parseResponse(strXml);
                        // Any status whose URL contains /System/Time, whether from the GET or the
                        // PUT, is handled here.
                        if (responseStatus.requestURL.contains("/System/Time")){
                            if ("0".equals(responseStatus.statusCode)) {
                                // Status "0" means the PUT succeeded, so the screen closes;
                                // anything else shows a failure toast and stays.
                                finish();
                            }else{
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            return;
                        }
                    }
                    break;
            }
        }
    };

    View.OnClickListener m_onClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_right:
                    reqSetTimePara();
                    break;
            }
        }
    };

    private void reqGetTimePara() {
        changeState(1);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,REQ_GET_TIME,"");
    }

    private void reqSetTimePara(){
        // Needs the three rows from the config reply; saving earlier does nothing.
        if (m_listStructXmlParam.size() < 3) {
            return;
        }
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("DateTimeFormat",XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));
        map.put("TimeFormat",XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
        // Row 2 is converted from display form back into device form before sending.
        map.put("SystemTime", DateUtil.setRuishiDateTime(XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal())));
        byte[] bytes = XmlDevice.setRuiShiPara("Time", "", "1.0",map, null);
        // The request line, a blank line, then the Time XML body form the cmd902 payload.
        String json = REQ_SET_TIME + "\r\n" + "\r\n" + new String(bytes);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,json,"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and then the data intent is expected to carry an IT_PARA
        // extra.
        if (resultCode == RESULT_OK) {
            String key = data.getExtras().getString("IT_PARA");
            if (requestCode == 0){
                // IT_PARA is parsed as an S32 index into the array: index 1 selects the second
                // format string. An index out of range throws.
                String str = m_DataTimeType[XmlDevice.getS32Value(key)];
                m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setStrValue(str));
            }else if (requestCode == 1){
                String str = m_TimeType[XmlDevice.getS32Value(key)];
                m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setStrValue(str));
            }
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after super.onDestroy.
        if (m_broadcastReceiver != null) {
            this.unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * 1 shows the spinner and hides Save while a request is pending; 2 reverses both. Other values
     * do nothing.
     */
    private void changeState(int cmd){
        switch (cmd){
            case 1: //隐藏有效按钮
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;

            case 2: //显示有效按钮
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);

                break;
        }
    }
}
