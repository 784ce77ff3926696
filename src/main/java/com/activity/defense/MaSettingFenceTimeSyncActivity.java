/*
 * Lets the user read and edit a device's time sync settings: domain, port, time zone, minute,
 * interval and daylight saving. onCreate builds an empty row list, registers m_handler with the
 * NetManage singleton and sends a get request. The handler parses a successful reply into
 * m_dataInfo and builds one StructXmlParam row per option label, with the fixed index order 0 to 5
 * naming the field. Tapping a row opens an editor with the row index as request code, and
 * onActivityResult writes the result into both the row and the matching DataInfo field. Save sends
 * all six fields back as a set command, and changeState swaps the loading animation and the save
 * button around each request.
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

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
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

public class MaSettingFenceTimeSyncActivity extends MaBaseActivity {

    /**
     * Field names are written exactly as the JSON keys that saveSetData sends, and the get reply
     * string is converted into this class by JsonUtil.stringToClass.
     */
    class DataInfo {
        String Domain;
        int Port;
        int TimeZone;
        int Minute;
        int Interval;
        boolean    Dst;
    }

    //获得传过来的参数
    private long m_s64DevType;
    private String m_strDevId; //设备的ID号
    /**
     * Index i of these labels picks the DataInfo field in the handler and is the request code in
     * onActivityResult, so the array must stay in the order Domain, Port, TimeZone, Minute,
     * Interval, Dst; an index above 5 gets an empty xml value.
     */
    private String[] m_arrayOption; //参数的字符串数组
    private ImageView m_ivLoading; //控制刷新工具
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave; //保存按钮
    private DataInfo m_dataInfo;
    private TextView tv_title;
    private TextView textView;
    private String tv_title_text;
    /**
     * Backs m_adapterXmlParam; position n holds the row for option n. Each successful get reply
     * clears and refills it.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Built during construction, so it uses the looper of the creating thread. Both message codes
     * are handled the same way, any other code is ignored, and both paths return false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            if (arg0.what == 41226 || arg0.what == 41482) {
                LogUtil.d("CMD_JSON=" + arg0.obj);
                // Loading stops before parsing, so even a reply that fails to parse gives the save
                // button back.
                changeState(2); //显示保存按钮
                try {
                    JSONObject itemData = new JSONObject((String) arg0.obj);
                    final int cmd = itemData.getInt("Cmd");
                    final int ack = itemData.getInt("Ack");
                    switch (cmd) {
                        case MsgDefined.JSON_CMD_GET_NTP:
                            if (ack == 0) {
                                // Only a successful get reply sets m_dataInfo, so until one
                                // arrives the save click does nothing.
                                m_dataInfo = JsonUtil.stringToClass((String) arg0.obj, DataInfo.class);
                                m_listStructXmlParam.clear();
                                for (int i = 0; i < m_arrayOption.length; i++) {
                                    String xmlSet = "";
                                    StructXmlParam xmlParam = new StructXmlParam();
                                    // Each index uses its own encoder: the domain is passed to
                                    // setStrValue with 128, the ints are bounded 0 to 65535, the
                                    // time zone becomes a type value with the TimeGMT labels as
                                    // choices, and Dst becomes a boolean. For example, Port 123
                                    // becomes setS32Value(123, 0, 65535).
                                    switch (i) {
                                        case 0:
                                            xmlSet = XmlDevice.setStrValue(m_dataInfo.Domain, 128);
                                            break;
                                        case 1:
                                            xmlSet = XmlDevice.setS32Value(m_dataInfo.Port, 0, 65535);
                                            break;
                                        case 2:
                                            xmlSet = XmlDevice.setTypValue(m_dataInfo.TimeZone);
                                            xmlParam.setSelectorNames(getResources().getStringArray(
                                                    R.array.TimeGMT));
                                            break;
                                        case 3:
                                            xmlSet = XmlDevice.setS32Value(m_dataInfo.Minute, 0, 65535);
                                            break;
                                        case 4:
                                            xmlSet = XmlDevice.setS32Value(m_dataInfo.Interval, 0, 65535);
                                            break;
                                        case 5:
                                            xmlSet = XmlDevice.setBolValue(m_dataInfo.Dst);
                                            break;
                                    }
                                    xmlParam.setXmlVal(xmlSet);
                                    xmlParam.setOptionName(m_arrayOption[i]);
                                    m_listStructXmlParam.add(xmlParam);
                                }
                                // Called once after the loop, so the list redraws a single time
                                // with all rows in place.
                                m_adapterXmlParam.notifyDataSetChanged();
                            } else {
                                // On a nonzero ack the tip text comes from
                                // DeviceUtil.getCmdResultJson, and the list keeps its previous
                                // rows.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        case MsgDefined.JSON_CMD_SET_NTP:
                            if (ack == 0) {
                                // A successful set only shows a tip; the values are not read back
                                // from the device.
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A missing Cmd or Ack key, or a non-JSON reply, ends up here and is only
                    // printed.
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        Intent itData = getIntent();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_time_sync);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        // The caller's IT_NEXT_BACK text labels the back control. tv_title_text, read just above,
        // is passed on to the child screens as their back label.
        textView.setText(itData.getStringExtra("IT_NEXT_BACK"));
        m_s64DevType = itData.getLongExtra("IT_DEV_TYPE", 0);
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more); // 刷新按钮
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(MaSettingFenceTimeSyncActivity.this, R.id.btn_right,
                m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        // These four device types get a different title. tv_title_text was already copied, so
        // child screens still get the setting_time_sync text.
        if(DeviceUtil.checkIsDvrJsonB8(m_s64DevType)|| DeviceUtil.checkIsDvrJsonB9(m_s64DevType)
                || DeviceUtil.checkIsDvrJsonC8(m_s64DevType) || DeviceUtil.checkIsDvrJsonC9(m_s64DevType)){
            setTitle(R.string.setting_time_automatic);
        }
        m_btnSave.setText(R.string.all_save);
        ListView listView = (ListView)findViewById(R.id.lv_setting_system);

        m_arrayOption = getResources().getStringArray(R.array.FencePlatformTimeSync);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        listView.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Type 1 rows open MaEditParaActivity, and type 3 rows open SimpleListActivity
                // with the row's selector names. Other types do nothing here. The row position is
                // the request code, which tells onActivityResult which field changed.
                if (m_listStructXmlParam.get(arg2).getType() == 1) {
                    Intent itData = new Intent(MaSettingFenceTimeSyncActivity.this, MaEditParaActivity.class);
                    itData.putExtra("IT_TITLE", m_listStructXmlParam.get(arg2).getOptionName());
                    itData.putExtra("IT_NEXT_BACK", tv_title_text);
                    itData.putExtra("IT_PARA", m_listStructXmlParam.get(arg2).getXmlVal());
                     startActivityForResult(itData, arg2);
                } else if (m_listStructXmlParam.get(arg2).getType() == 3) {
                    Intent itData = new Intent(MaSettingFenceTimeSyncActivity.this, SimpleListActivity.class);
                    itData.putExtra("POSITION", arg2);
                    itData.putExtra("IT_NEXT_BACK",tv_title_text);
                    itData.putExtra("IT_TITLE", m_listStructXmlParam.get(arg2).getOptionName());
                    itData.putExtra("STRING_LIST", m_listStructXmlParam.get(arg2).getSelectorNames());
                    itData.putExtra("IT_PARA", m_listStructXmlParam.get(arg2).getXmlVal());
                      startActivityForResult(itData, arg2);
                }
            }
        });

        // Whatever row fires this callback, value is decoded as a boolean into Dst and stored as
        // the xml value of row option.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int where, int option, String value) {
                m_dataInfo.Dst = XmlDevice.getBolValue(value);
                m_listStructXmlParam.get(option).setXmlVal(value);
            }
        });

        // The device id and handler are set before reqGetData so that its reply reaches m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        reqGetData();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // Save is ignored until a successful get has filled m_dataInfo.
                    if (m_dataInfo != null) {
                        saveSetData();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Registers again on every resume, for example after returning from an edit screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Shows the loading state, then sends Cmd GET_NTP with Id, User 0, the Def name and CanId -1.
     * The JSON is encoded as bytes in the platform default charset, and the reply arrives later in
     * m_handler.
     */
    private void reqGetData() {
        changeState(1); // 显示刷新按钮
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cmd", MsgDefined.JSON_CMD_GET_NTP);
            jsonData.put("Id", m_strDevId);
            jsonData.put("User", 0);
            jsonData.put("Def", "JSON_CMD_GET_NTP");
            jsonData.put("CanId", -1);
            byte[] sendData = jsonData.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all six current DataInfo values, not just the changed ones, under the same keys as the
     * get reply. The click listener only calls it when m_dataInfo is non-null.
     */
    private void saveSetData() {
        changeState(1); // 显示刷新按钮
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cmd", MsgDefined.JSON_CMD_SET_NTP);
            jsonData.put("Id", m_strDevId);
            jsonData.put("User", 0);
            jsonData.put("Def", "JSON_CMD_SET_NTP");
            jsonData.put("Domain", m_dataInfo.Domain);
            jsonData.put("Port", m_dataInfo.Port);
            jsonData.put("Interval", m_dataInfo.Interval);
            jsonData.put("Minute", m_dataInfo.Minute);
            jsonData.put("Dst", m_dataInfo.Dst);
            jsonData.put("TimeZone", m_dataInfo.TimeZone);
            jsonData.put("CanId", -1);
            byte[] sendData = jsonData.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Row and field are updated together, so what is saved
        // matches the list. For example, request code 1 with a returned value sets Port through
        // getS32Value.
        if (resultCode == RESULT_OK) {
            String xmlSet = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(xmlSet);
            m_adapterXmlParam.notifyDataSetChanged();

            switch (requestCode) {
                case 0:
                    m_dataInfo.Domain = XmlDevice.getStrValue(xmlSet);
                    break;
                case 1:
                    m_dataInfo.Port = XmlDevice.getS32Value(xmlSet);
                    break;
                case 2:
                    m_dataInfo.TimeZone = XmlDevice.getS32Value(xmlSet);
                    break;
                case 3:
                    m_dataInfo.Minute = XmlDevice.getS32Value(xmlSet);
                    break;
                case 4:
                    m_dataInfo.Interval = XmlDevice.getS32Value(xmlSet);
                    break;
                case 5:
                    m_dataInfo.Dst = XmlDevice.getBolValue(xmlSet);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 改变刷新状态.
     *
     * @param step 1：刷新 2：保存
     */
    private void changeState(int step) {
        // Step 1 shows and starts the animation and hides save while a request is pending; step 2
        // reverses that. Any other value changes nothing.
        switch (step) {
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
