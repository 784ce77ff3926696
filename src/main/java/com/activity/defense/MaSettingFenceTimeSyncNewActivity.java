/*
 * Shows and edits a device's time-sync settings: an auto-sync switch, server address and port,
 * time zone, sync interval, a daylight-saving switch and a manual date-time. On creation it
 * registers m_handler with the NetManage singleton and sends two JSON requests, first for the time
 * zone list and then for the current settings. Replies arrive in m_handler, which fills m_TimeZone
 * and rebuilds the row list from a DataInfo parsed from the settings reply. Edits come back
 * through the adapter callback, onActivityResult or the date-time picker, and each one updates
 * both the row's XML value and the matching DataInfo field. Save sends every DataInfo field in one
 * set request.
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

import com.MaApplication;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bigkoo.pickerview.TimePickerView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSettingFenceTimeSyncNewActivity extends MaBaseActivity {
    private TextView tv_title;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Backing list for the ListView. A row's index is its position in m_arrayOption and also the
     * request code for its editor, so rows 0–6 map to DataInfo fields in the same order as the
     * switches below.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private String tv_title_text;
    private Button m_btnSave;
    private String m_strDevId;
    /**
     * Null until the first successful settings reply, so the save click and the editors have
     * nothing to write into before then.
     */
    private DataInfo m_dataInfo;
    private long m_s64DevType;

    /**
     * Raw time zone strings from the device reply, kept in reply order; row 3's selector names are
     * built from it by getTimeZoneNames.
     */
    private ArrayList m_TimeZone;
    private TextView textView;
    private String m_selectTime;

    /**
     * The fields are filled from the settings reply by JsonUtil.stringToClass, and saveSetData
     * sends them back under the same key names.
     */
    class DataInfo {
        boolean Auto;
        String Domain;
        int Port;
        int Interval;
        int TimeZoneIndex;
        int Minute;
        boolean Dst;
        String DateTime;
    }

    /**
     * Row labels from a string array; its length sets how many rows get built, and only indices
     * 0–6 are given values.
     */
    private String []m_arrayOption;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // saveSetData reads every DataInfo field, so the click does nothing until a
                    // settings reply has arrived.
                    if (m_dataInfo != null) {
                        saveSetData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_time_sync);
        tv_title_text = tv_title.getText().toString();

        textView = ((TextView) findViewById(R.id.ib_left));

        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE",0);
        setBackButton();

        //时区列表
        m_TimeZone = new ArrayList();


        //UI控件初始化
        m_ivLoading =(ImageView) findViewById(R.id.iv_more);
        // The foreground image is cleared so that only the animated background shows; the
        // AnimationDrawable is taken from that background so changeState can start and stop it.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim =(AnimationDrawable) m_ivLoading.getBackground();


        // This id goes into the "Id" field of every request sent from here.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_btnSave = ButtonUtil.setButtonListener(this,
                R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView lv = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(
                R.array.FencePlatformTimeNewSync);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv.setAdapter(m_adapterXmlParam);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 rows other than the date-time row open a text editor. The row position is
                // used as the request code, so onActivityResult knows which row and field to
                // update; for example, editing the port returns with request code 2 and sets Port.
                if (m_listStructXmlParam.get(position).getType() == 1 && position != 6) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncNewActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                } else if (m_listStructXmlParam.get(position).getType() == 3) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncNewActivity.this, SimpleListActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    // For the time zone row these are the "CST"-prefixed names built from the 7129
                    // time zone list.
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                } else if (position == 6) {
                    ShowTimePicker();
                    if (pvTime != null) {
                            pvTime.show();
                    }

                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int videoIndex, int videoChannel, String stringParam) {
                // Row 0 is the Auto switch, row 5 the Dst switch.
                if (videoChannel == 0) {
                    m_dataInfo.Auto = XmlDevice.getBolValue(stringParam);
                } else if (videoChannel == 5) {
                    m_dataInfo.Dst = XmlDevice.getBolValue(stringParam);
                }
                // Storing the new value on the row keeps the toggled state when the list redraws.
                m_listStructXmlParam.get(videoChannel).setXmlVal(stringParam);
            }
        });

        // 设置当前登录设备ID
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Registering the handler lets device replies reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        //首先获取时区
        reqGetTimezone();
        //再获取数据
        reqGetData();
    }




    @Override
    protected void onResume() {
        // The handler is registered again each time this screen comes back to the front, such as
        // after an editor activity closes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Recreated by ShowTimePicker on every tap of row 6.
     */
    private TimePickerView pvTime;

    public void ShowTimePicker() {
            //时间选择器
            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The picked time is formatted as "yyyy-MM-dd HH:mm:ss", and that text is what
                    // DateTime holds and what saveSetData sends.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_selectTime = formatter.format(date);
                    if (pvTime != null) {
                        pvTime.show();
                        m_dataInfo.DateTime = m_selectTime;

                        // Row 6 is replaced by a new StructXmlParam that carries only the value
                        // and the label, and the adapter is then told to redraw.
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setXmlVal(XmlDevice.setStrValue(m_selectTime));
                        structXmlParam.setOptionName(m_arrayOption[6]);
                        m_listStructXmlParam.set(6, structXmlParam);
                        m_adapterXmlParam.notifyDataSetChanged();
                    }
                }
            })
                    .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day), getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                    .setContentSize(16)
                    .build();

    }

    /**
     * Handles JSON replies from the device. Both message codes are treated alike and then branched
     * on the reply's "Cmd" field. Any such reply clears the loading state first. An Ack of 0 means
     * success, and any other Ack is shown as a toast through DeviceUtil. The method returns false,
     * so the message is not marked as consumed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    changeState(2);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        switch (jsonObject.getInt("Cmd")) {
                            case MsgDefined.JSON_CMD_GET_TIME_NTP: {
                                if (jsonObject.getInt("Ack") == 0) {
                                    // The whole reply is parsed into DataInfo, and the rows are
                                    // then rebuilt from scratch, so any earlier edits shown in the
                                    // list are replaced.
                                    m_dataInfo = JsonUtil.stringToClass((String) msg.obj, DataInfo.class);
                                    m_listStructXmlParam.clear();

                                    // One row is built per label, in order. Any label past index 6
                                    // would get an empty value because no case matches it.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        String value = "";
                                        switch (i) {
                                            case 0:
                                                //同步开关
                                                value = XmlDevice.setBolValue(m_dataInfo.Auto);
                                                break;

                                            case 1:
                                                //服务器地址
                                                value = XmlDevice.setStrValue(m_dataInfo.Domain,
                                                        128);
                                                break;

                                            case 2:
                                                //服务器端口
                                                value = XmlDevice.setS32Value(m_dataInfo.Port, 0,
                                                        65535);
                                                break;
                                            case 3:
                                                //时区
                                                value = XmlDevice.setTypValue(m_dataInfo.TimeZoneIndex);
                                                // If no time zone reply has arrived yet, this gives
                                                // an empty selector list; the 7129 reply fills it.
                                                structXmlParam.setSelectorNames(getTimeZoneNames());
                                                break;

                                            case 4:
                                                //校准间隔
                                                value = XmlDevice.setS32Value(m_dataInfo.Interval, 0,
                                                        65535);
                                                break;

                                            case 5:
                                                //夏时制启用
                                                value = XmlDevice.setBolValue(m_dataInfo.Dst);
                                                break;

                                            case 6:
                                                //手动校准时间
                                                value = XmlDevice.setStrValue(m_dataInfo.DateTime,
                                                        128);
                                                break;
                                        }

                                        // The value and label are set after the switch, so each
                                        // case only has to compute the value (and, for row 3, the
                                        // selector names).
                                        structXmlParam.setXmlVal(value);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        m_listStructXmlParam.add(
                                                structXmlParam);
                                    }

                                    m_adapterXmlParam.notifyDataSetChanged();

                                } else {
                                    ToastUtil.showTips(
                                            DeviceUtil.getCmdResultJson(jsonObject.getInt("Ack")));

                                }
                            }
                            break;

                            case MsgDefined.JSON_CMD_SET_TIME_NTP: {
                                if (jsonObject.getInt("Ack") == 0) {
                                    ToastUtil.showTips(
                                            R.string.all_ctrl_success);

                                } else {
                                    ToastUtil.showTips(
                                            DeviceUtil.getCmdResultJson(jsonObject.getInt("Ack")));
                                }
                            }
                            break;

                            case MsgDefined.JSON_CMD_GET_TIME_ZONE: {
                                    if (jsonObject.getInt("Ack") == 0) {
                                        // The list comes in the "L" array, and each element is
                                        // stored as its string form.
                                        JSONArray timeZone = jsonObject.getJSONArray("L");
                                        for (int i = 0; i < timeZone.length(); i++) {
                                                m_TimeZone.add(timeZone.get(i).toString());
                                        }
                                        // The rows only exist once the settings reply has been
                                        // handled. If the time zone reply arrives after it (so
                                        // size is 7, which is more than 3), row 3 gets the names
                                        // here; otherwise the settings reply picks them up when it
                                        // builds row 3.
                                        if (m_listStructXmlParam.size() > 3) {
                                            m_listStructXmlParam.get(3).setSelectorNames(getTimeZoneNames());
                                            m_adapterXmlParam.notifyDataSetChanged();
                                        }
                                    } else {
                                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(jsonObject.getInt("Ack")));
                                    }
                            }
                            break;
                        }

                    }  catch (Exception e) {
                        // A malformed reply is only logged; the loading state has already been
                        // cleared above.
                        e.printStackTrace();
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Asks for the current settings. The reply is handled in the JSON_CMD_GET_TIME_NTP branch of
     * m_handler. onCreate sends this request and the time zone request back to back, so the first
     * reply to arrive clears the loading state even if the other is still pending.
     */
    private void reqGetData() {
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_TIME_NTP);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_CMD_GET_TIME_NTP");

            // String.getBytes uses the platform default charset, which on Android is UTF-8.
            byte[] jsonbyte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for the time zone list. The reply is appended to m_TimeZone in the
     * JSON_CMD_GET_TIME_ZONE branch.
     */
    private void reqGetTimezone() {
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_TIME_ZONE);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_CMD_GET_TIME_ZONE");

            byte[] jsonbyte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stored entry E becomes "CSTE", kept in the same order. An empty m_TimeZone gives an
     * empty array.
     */
    private String[] getTimeZoneNames() {
        String[] selectorStrings = new String[m_TimeZone.size()];
        for (int j = 0; j < m_TimeZone.size(); j++) {
            selectorStrings[j] = "CST" + m_TimeZone.get(j).toString();
        }
        return selectorStrings;
    }

    /**
     * Sends all seven fields, whether edited or not. The reply shows a success toast or an error
     * toast, and the save button stays hidden until that reply arrives.
     */
    private void saveSetData() {
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_SET_TIME_NTP);
            json.put("Id", m_strDevId);
            json.put("User", MaApplication.getAccount());
            json.put("Def", "JSON_CMD_SET_TIME_NTP");
            json.put("Domain", m_dataInfo.Domain);
            json.put("Auto", m_dataInfo.Auto);
            json.put("Port", m_dataInfo.Port);
            json.put("Interval", m_dataInfo.Interval);
            json.put("Dst", m_dataInfo.Dst);
            json.put("TimeZoneIndex", m_dataInfo.TimeZoneIndex);
            json.put("DateTime", m_dataInfo.DateTime);

            byte[] jsonbyte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are applied; a cancelled editor leaves both the row and DataInfo
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String xmlStr = bundle.getString("IT_PARA");
            // The request code is the row position chosen in onItemClick, so it indexes the row
            // that opened the editor.
            m_listStructXmlParam.get(requestCode).setXmlVal(xmlStr);
            m_adapterXmlParam.notifyDataSetChanged();

            // Each case parses the returned XML back into its DataInfo field, so saveSetData sends
            // the edited value. For row 3 the selector's result is read as a number into
            // TimeZoneIndex.
            switch (requestCode) {
                case 0:
                //同步开关
                    m_dataInfo.Auto = XmlDevice.getBolValue(xmlStr);
                    break;

                case 1:
                //服务器地址
                    m_dataInfo.Domain = XmlDevice.getStrValue(xmlStr);
                    break;

                case 2:
                //服务器端口
                    m_dataInfo.Port = XmlDevice.getS32Value(xmlStr);
                    break;
                case 3:
                //时区
                    m_dataInfo.TimeZoneIndex = XmlDevice.getS32Value(xmlStr);
                    break;

                case 4:
                //校准间隔
                    m_dataInfo.Interval = XmlDevice.getS32Value(xmlStr);
                    break;

                case 5:
                //夏时制启用
                    m_dataInfo.Dst = XmlDevice.getBolValue(xmlStr);
                    break;

                case 6:
                //手动校准时间
                    m_dataInfo.DateTime = XmlDevice.getStrValue(xmlStr);
                    break;
            }
        }
    }

    /**
     * 1 marks a request in flight: it shows the spinner and hides the save button so no second
     * save can be sent. 2 restores the idle state. Any other value is ignored.
     */
    private void changeState(int id) {
        switch (id) {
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
