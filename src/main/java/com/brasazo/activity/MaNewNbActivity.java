/*
 * Shows one alarm device, passed in as a HashMap in the "IT_HMDATA" intent extra. The screen has
 * arm, stay and disarm icons, optional signal, battery, temperature and humidity readouts, and a
 * paged alarm log for a chosen day. Requests go out through NetManage, either as JSON device
 * commands or as XML "Pat" messages. Every reply comes back to m_handler, which updates the views
 * and shared fields such as m_s32AlarmState and the bound camera details. The log loads in two
 * steps: regGetTotalAlarmInfo asks for a count, then regGetAlarmInfo fetches pages of ten from
 * m_s32Offset. m_s32IsOnlyGetTotal tells the reply parser which step it is in, and m_handlerUi
 * finishes each step by updating the list and clearing the loading flag.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements OnLoadListener so the list's load-more gesture calls onLoad, which requests the next
 * page only when the count step is done and no query is in flight.
 */
public class MaNewNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    private ImageView m_ivsignal;
    private ImageView m_ivbattery;
    private TextView m_tvType;
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivHome;
    private TextView m_tvtem;
    private TextView m_tvhum;
    private PullAbleLoadMoreListView m_lvList;

    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * Backing list shared with m_alarmInfoAdapter. Pages are appended to it in the QueryAlarmInfo
     * reply, updateData clears it, and the adapter is told of new rows through CMD_SUCCESS. For
     * the SOS type, a tapped row index is looked up in this list.
     */
    private List<HashMap<String,Object>> m_listAlarmInfo;

    private String m_strDevId;
    /**
     * Parsed from the "DevType" entry. It selects the type label, whether the show flags are
     * requested, which menu opens from the more button, and the SOS-only behaviour.
     */
    private long m_s64DevType;
    /**
     * Uses the codes drawn by setDefenseStatus: 3 armed, 2 stay, 1 disarmed. It is set from the
     * intent, from one-key replies, from a successful SetAlarmState and from status broadcasts.
     */
    private int m_s32AlarmState;
    /**
     * Holds the state chosen in the menu while its SetAlarmState request is pending. The
     * SetAlarmState success branch copies it into m_s32AlarmState.
     */
    private int m_s32AlarmStateTemp;
    private HashMap<String,String> m_hmCurrentDevInfo;//当前显示的设备信息

    /**
     * These three are filled by the GetRelateIpc reply and stay at 0 and null until then. They are
     * forwarded to MaSettingDvrJsonActivity, with a null id sent as "".
     */
    private int m_s32BindDevCh;
    private String m_strBindDevId;//返回的NVRID
    private int m_s32BindDevZone;
    /**
     * The m_Is* flags are set from the JSON_CMD_GET_DEV_SHOW reply and decide which readout views
     * are visible.
     */
    private boolean m_IsSign;
    private boolean m_IsBat;
    private boolean m_IsTemp;
    private boolean m_IsHum;
    /**
     * Sent as "S" by reqCtrlSwitch. showControl sets it to 0 or 1 just before that call.
     */
    private int m_IsOn;

    private Context m_context;

    private boolean m_bIsUtcDate;//true 使用utc;false 使用本地
    private TextView m_tvAddr;
    private ArrayList<String> m_listYear;
    private ArrayList<String> m_listMonth;
    private ArrayList<String> m_listDay;
    /**
     * Replaced each time ShowSelectAlarmLog builds its dialog. The clear and search clicks read
     * this picker, and those clicks only come from that dialog.
     */
    private DatePicker m_datePicker;

    /**
     * Message codes for m_handlerUi only. They never reach m_handler.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE =102;
    /**
     * Records which QueryAlarmInfo step is running. The reply carries no such marker, so the value
     * here when the reply is parsed decides how it is read. That means one log query must finish
     * before the next one starts.
     */
    private int m_s32IsOnlyGetTotal;
    private final int ONLY_GET_TOTAL_TRUE = 1;//只获取总条数
    private final int ONLY_GET_TOTAL_FALSE = 2;//获取日志列表

    private int m_s32Total;//搜索的总条数
    /**
     * After each non-empty page it is set to the number of rows held, so it also equals the count
     * shown in the list.
     */
    private int m_s32Offset = 0;//分页获取的偏移数
    private final int MAX_PER_PAGE_SIZE = 10;//一页最多获取多少条报警记录

    /**
     * Set when either query starts and cleared only by m_handlerUi. While it is set, onLoad
     * ignores load-more gestures.
     */
    private boolean m_bIsLoading = false;//是否正在加载分页

    /**
     * Both times use the "yyyy-MM-dd HH:mm:ss" format. They are null until the first count request
     * fills in today's range. They are kept across reloads, so a reload after a state change stays
     * on the chosen day.
     */
    private String m_strStartTime;
    private String m_strEndTime;

    private TextView m_tvDate;
    private View m_lyAlarmSelect;
    private Dialog m_AlarSelectDialog;

    /**
     * Registered with NetManage in onCreate and again in onResume. It is created on the main
     * thread, so its callback can touch views directly. Messages other than the two listed codes
     * are left unhandled.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 4660: XML reply, 41226: JSON reply
            if (msg.what != 4660 && msg.what != 41226)
                return false;
            // XML replies are dispatched by the last label of the reply path, which names the
            // request that produced it.
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) msg.obj;
                Document doc = structDocument.getDocument();
                String[] pn = structDocument.getArrayLabels();
                String thirdlabel = pn[pn.length - 1];
                if ("SetAlarmState".equals(thirdlabel)) {
                    if (XmlDevice.parseReqIsSuccess(doc, pn)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // Only the stored state changes here. The icons are not redrawn by this
                        // branch.
                        m_s32AlarmState = m_s32AlarmStateTemp;
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetRelateIpc".equals(thirdlabel)) {
                    if (XmlDevice.parseReqIsSuccess(doc, pn)) {
                        // The reply fields come in the raw typed string form XmlDevice uses, so
                        // each one is converted with getS32Value or getStrValue.
                        HashMap<String, String> hm = XmlDevice.parseThird(doc);
                        m_s32BindDevCh = XmlDevice.getS32Value(hm.get("Ch"));
                        m_strBindDevId = XmlDevice.getStrValue(hm.get("IpcId"));
                        m_s32BindDevZone = XmlDevice.getS32Value(hm.get("Zone"));
                    }
                } else if ("QueryAlarmInfo".equals(thirdlabel)) {
                    // Parsing a possibly long log list runs on the thread pool. onPostExecute then
                    // runs on the main thread, where the shared list and fields are safe to
                    // change.
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... params) {
                            StructDocument sd = params[0];
                            Document doc = sd.getDocument();
                            String[] pn = sd.getArrayLabels();
                            // A failed request returns null, which onPostExecute turns into
                            // CMD_FAILURE whichever step was running.
                            if (XmlDevice.parseReqIsSuccess(doc, pn)) {
                                return XmlDevice.parseLnList(doc, pn);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> hashMap) {
                            super.onPostExecute(hashMap);
                            if (hashMap != null) {
                                if (ONLY_GET_TOTAL_FALSE == m_s32IsOnlyGetTotal) {
                                    List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) hashMap.get("Ln");
                                    // Example: with 10 rows already held and a page of 10
                                    // arriving, the list reaches 20 rows and the next request
                                    // starts at offset 20.
                                    if (data.size() > 0) {
                                        m_listAlarmInfo.addAll(data);
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                } else if (ONLY_GET_TOTAL_TRUE == m_s32IsOnlyGetTotal) {
                                    m_s32Total = XmlDevice.getS32Value((String) hashMap.get("Total"));//总条数
                                    // A total of 0 ends the cycle at once. Any other total starts
                                    // the first page request, which flips the mode to pages.
                                    if (0 == m_s32Total) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
                                }
                            } else {
                                m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,structDocument);
                }
                // This check is a separate if, not part of the chain above. It runs without a
                // success check and uses only the first row of the list.
                if ("GetAccountInfo".equals(thirdlabel)) {
                    HashMap<String, Object> hashMap = XmlDevice.parseLnList(doc, pn);
                    List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) hashMap.get("Ln");
                    if (null == data || data.isEmpty()) {
                        // With no rows, the address label keeps its earlier text.
                        return false;
                    }
                    m_hmCurrentDevInfo = (HashMap) data.get(0);
                    m_tvAddr.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("DevLocation")));
                }
            } else if (msg.what == 41226) {
                try {
                    String jsonMessage = (String) msg.obj;
                    LogUtil.d("JSON_CMD" + ":" + jsonMessage);
                    JSONObject jsonObject = new JSONObject(jsonMessage);
                    // Both "Cmd" and "Ack" must be present. A missing key or malformed JSON
                    // throws, the empty catch swallows it, and the message is dropped without any
                    // view change.
                    int cmd = jsonObject.getInt("Cmd");
                    int ack = jsonObject.getInt("Ack");

                    switch (cmd) {
                        case MsgDefined.JSON_CMD_GET_DEV_INFO:
                            if (ack == 0) {
                                // battery level is kept in the bits above 13
                                int battery = jsonObject.getInt("Battery") >> 13;
                                int signal = jsonObject.getInt("Signal");
                                jsonObject.getInt("Status");
                                // Example: a Battery value of 24576 shifts down to 3 and shows
                                // battery_3. A result of 4 or more, or a negative raw value (the
                                // shift keeps the sign), shows battery_4.
                                if (battery == 0) {
                                    m_ivbattery.setImageResource(R.drawable.battery_0);
                                } else if (battery == 1) {
                                    m_ivbattery.setImageResource(R.drawable.battery_1);
                                } else if (battery == 2) {
                                    m_ivbattery.setImageResource(R.drawable.battery_2);
                                } else if (battery == 3) {
                                    m_ivbattery.setImageResource(R.drawable.battery_3);
                                } else {
                                    m_ivbattery.setImageResource(R.drawable.battery_4);
                                }

                                // Signal bands: 0, then 1–19, 20–39, 40–69 and 70–90. Anything
                                // else, including values above 90 or below 0, gets sign_15.
                                // Example: 55 shows sign_13.
                                if (signal == 0) {
                                    m_ivsignal.setImageResource(R.drawable.sign_10);
                                } else if (signal > 0 && signal < 20) {
                                    m_ivsignal.setImageResource(R.drawable.sign_11);
                                } else if (signal >= 20 && signal < 40) {
                                    m_ivsignal.setImageResource(R.drawable.sign_12);
                                } else if (signal >= 40 && signal < 70) {
                                    m_ivsignal.setImageResource(R.drawable.sign_13);
                                } else if (signal >= 70 && signal <= 90) {
                                    m_ivsignal.setImageResource(R.drawable.sign_14);
                                } else {
                                    m_ivsignal.setImageResource(R.drawable.sign_15);
                                }
                            } else {
                                // For a nonzero ack, DeviceUtil supplies the tip text.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        case MsgDefined.JSON_CMD_GET_DEV_SHOW:
                            // A nonzero ack leaves the visibility and text untouched and shows no
                            // tip.
                            if (ack == 0) {
                                m_IsSign = jsonObject.getBoolean("IsSignal1");
                                m_IsBat = jsonObject.getBoolean("IsBattery");
                                m_IsTemp = jsonObject.getBoolean("IsHumidity");
                                double Temperature = jsonObject.getDouble("Temperature");
                                m_IsHum = jsonObject.getBoolean("IsHumidity");
                                double Humidity = jsonObject.getDouble("Humidity");

                                if (m_IsSign) {
                                    m_ivsignal.setVisibility(View.VISIBLE);
                                } else {
                                    m_ivsignal.setVisibility(View.GONE);
                                }
                                if (m_IsBat) {
                                    m_ivbattery.setVisibility(View.VISIBLE);
                                } else {
                                    m_ivbattery.setVisibility(View.GONE);
                                }
                                if (m_IsTemp) {
                                    m_tvtem.setVisibility(View.VISIBLE);
                                } else {
                                    m_tvtem.setVisibility(View.GONE);
                                }
                                if (m_IsHum) {
                                    m_tvhum.setVisibility(View.VISIBLE);
                                } else {
                                    m_tvhum.setVisibility(View.GONE);
                                }

                                // The value is joined as a Java double between the label and unit
                                // strings. For example, 23.5 prints as "23.5", and a whole 23
                                // prints as "23.0".
                                m_tvtem.setText(getString(R.string.all_set_temperature) + Temperature + getString(R.string.all_set_temperature_show));
                                m_tvhum.setText(getString(R.string.all_set_Humidity) + Humidity + getString(R.string.all_set_Humidity_show));
                            }
                            break;
                        case MsgDefined.JSON_CMD_SWITCH_CTRL_EX:
                            if (ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        case MsgDefined.JSON_CMD_ONE_KEY_ARM :
                            // On success, each one-key reply stores its state and redraws with isL
                            // 1, which also reloads the alarm log.
                            if (ack == 0) {
                                m_s32AlarmState = 3;
                                setDefenseStatus(3, 1);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        case MsgDefined.JSON_CMD_ONE_KEY_STAY :
                            if (ack == 0) {
                                m_s32AlarmState = 2;
                                setDefenseStatus(2, 1);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        case MsgDefined.JSON_CMD_ONE_KEY_DISARM :
                            if (ack == 0) {
                                m_s32AlarmState = 1;
                                setDefenseStatus(1, 1);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here.
            return false;
        }
    });

    /**
     * onCreate reads the device map, fills the header views, then starts the log count, device
     * info, show flags and related-camera requests. m_tvDate and the list must be ready before
     * regGetTotalAlarmInfo runs, because it writes to both through the reply path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_nb_new);
        setBackButton();
        m_context = this;
        // The extra must be present. A null map fails on the next line.
        HashMap<String,String> m_hmDevInfo = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId =  m_hmDevInfo.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64(m_hmDevInfo.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32(m_hmDevInfo.get("AlarmState"));

        setTitle(R.string.dev_detail_info);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);

        m_tvtem = (TextView) findViewById(R.id.tv_tem);
        m_tvhum = (TextView) findViewById(R.id.tv_hum);
        m_ivsignal = (ImageView) findViewById(R.id.iv_signal);
        m_ivbattery = (ImageView) findViewById(R.id.iv_battery);
        m_tvType = (TextView) findViewById(R.id.tv_device_type);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String,Object>>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context,m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        Resources resources = m_context.getResources();
        String[] strTypeDevice = resources.getStringArray(R.array.NewNbTypeName);
        // Maps the device type to an entry of the NewNbTypeName array. D7 is tested before D6 and
        // uses index 7, while D6 uses index 6. A type matching no check keeps the layout's default
        // text.
        if (DeviceUtil.checkIsNbD0(m_s64DevType) || DeviceUtil.checkIsNbDA(m_s64DevType)
                || DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIsNbE4(m_s64DevType)) {
            m_tvType.setText((strTypeDevice[0]));
        }else if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType)
                || DeviceUtil.checkIsNbEF(m_s64DevType)){
            m_tvType.setText(strTypeDevice[1]);
        }else if (DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbDC(m_s64DevType)
                || DeviceUtil.checkIsNbDE(m_s64DevType) || DeviceUtil.checkIsNbDF(m_s64DevType)
                || DeviceUtil.checkIsNbE6(m_s64DevType)){
            m_tvType.setText(strTypeDevice[2]);
        }else if (DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType)
                || DeviceUtil.checkIsNbE7(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType)){
            m_tvType.setText(strTypeDevice[3]);
        }else if (DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)
                || DeviceUtil.checkIsNbE8(m_s64DevType)){
            m_tvType.setText(strTypeDevice[4]);
        }else if (DeviceUtil.checkIsNbD5(m_s64DevType) || DeviceUtil.checkIsNbD8(m_s64DevType) ){
            m_tvType.setText(strTypeDevice[5]);
        }else if (DeviceUtil.checkIsNbD7(m_s64DevType) ){
            m_tvType.setText(strTypeDevice[7]);
        }else if (DeviceUtil.checkIsNbD6(m_s64DevType)){
            m_tvType.setText(strTypeDevice[6]);
        }
        // Both D6 and D9 ask for the show flags, but only D6 reveals the temperature and humidity
        // row.
        if (DeviceUtil.checkIsNbD6(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)) {
            if (DeviceUtil.checkIsNbD6(m_s64DevType)){
            findViewById(R.id.ly_tem_hum).setVisibility(View.VISIBLE);
            }
            reqGetDevShow();
        }

        // Servers reporting a version above 1002 get their query times converted from local time
        // to UTC.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        registerBroadcastReceiver();
        m_s32Total = 0;
        m_s32Offset = 0;//默认报警记录下标从0开始
        // Paging is reset before the first count request so that offset 0 is used for the first
        // page.
        m_lvList.changeState(0);
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        regGetTotalAlarmInfo();
        // The request built at 372 is sent from onPostExecute, which cannot run on the main thread
        // until onCreate returns. So this registration still comes before the reply.
        NetManage.getSingleton().registerHandler(m_handler);
        getDevInfo();
        reqGetRelateIpc();
        // For the SOS type, the battery row is hidden and tapping a log row opens the map screen
        // with that row's map.
        if(DeviceUtil.checkIs4gSos(m_s64DevType)){
            findViewById(R.id.ly_battery).setVisibility(View.GONE);
            m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent=new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
                    intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(i));
                    startActivity(intent);
                }
            });
        }

        m_listYear = new ArrayList<String>();
        m_listMonth = new ArrayList<String>();
        m_listDay = new ArrayList<String>();
        TextView tv_id = (TextView) findViewById(R.id.tv_device_id);
        TextView tv_name = (TextView) findViewById(R.id.tv_device_name);
        m_tvAddr = (TextView) findViewById(R.id.tv_device_addr);
        tv_id.setText(m_strDevId);
        tv_name.setText(m_hmDevInfo.get("DevAlias"));
        m_ivArm = (ImageView) findViewById(R.id.iv_arm);
        m_ivDisarm = (ImageView) findViewById(R.id.iv_disarm);
        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivArm.setOnClickListener(m_onClickListener);
        m_ivDisarm.setOnClickListener(m_onClickListener);
        m_ivHome.setOnClickListener(m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        // Integer.parseInt needs AlarmState to be a decimal integer. String.valueOf turns a
        // missing entry into "null", which throws. isL is 0 here because the count request has
        // already started.
        setDefenseStatus(Integer.parseInt(String.valueOf(m_hmDevInfo.get("AlarmState"))), 0);

    }

    /**
     * Restarts the log for the current time range. The list stays invisible until a CMD_* message
     * from m_handlerUi shows it again.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;//默认报警记录下标从0开始
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }


    /**
     * Lights one of the three icons: 3 arm, 2 home, 1 disarm. When isL is 1 it also reloads the
     * log through updateData. Example: setDefenseStatus(2, 1) lights home and restarts the count
     * query.
     */
    private void setDefenseStatus( int status, int isL) {
        switch (status) {
            case 3:
                m_ivArm.setImageResource(R.drawable.st_arm_on);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (isL == 1)
                    updateData();
                break;
            case 2:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_on);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (isL == 1)
                    updateData();
                break;
            case 1:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_on);
                if (isL == 1)
                    updateData();
                break;
            // Any other code, such as 0 or -1, shows all three icons off.
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (isL == 1)
                    updateData();
        }
    }


    /**
     * Re-registers the reply handler each time the screen returns and refreshes the account info.
     * The AlarmState redraw uses the last known state.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
        // This queues the GetAccountInfo query, whose reply refreshes the address label. The
        // redraw below passes isL 0, so returning to the screen does not reload the log.
        reqGetDevInfo(m_strDevId);
        setDefenseStatus(m_s32AlarmState, 0);
    }

    /**
     * Shared by the more button, the three state icons, the date row, and the three controls of
     * the date dialog. Dispatch is by view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_more) {
                // The SOS type opens settings directly. Other types get the popup menu from
                // showListDialog.
                if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
                    intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("BIND_DEV_ZONE", m_s32BindDevZone);
                    intent.putExtra("IT_DEV_CH", m_s32BindDevCh);
                    if (m_strBindDevId != null) {
                        intent.putExtra("IT_DEV_DID", m_strBindDevId);
                    } else {
                        intent.putExtra("IT_DEV_DID", "");
                    }
                    startActivity(intent);
                } else {
                    showListDialog();
                }
            } else if (id == R.id.iv_arm) {
                // The icons only send one-key JSON commands. The state and icons change when
                // m_handler gets a zero ack.
                reqOneKeyArm();
            } else if (id == R.id.iv_home) {
                reqOneKeyStay();
            } else if (id == R.id.iv_disarm) {
                reqOneKeyDisarm();
            } else if (id == R.id.ly_data) {
                ShowSelectAlarmLog();
            } else if (id == R.id.tv_clean_select) {
                // Resets the picker to today without running a search. DatePicker counts months
                // from zero.
                Calendar c = Calendar.getInstance();
                c.set(DateUtil.getYear(), DateUtil.getMonth(),
                        DateUtil.getCurrentMonthDay(), 0, 0);
                m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1,
                        DateUtil.getCurrentMonthDay(), null);
            } else if (id == R.id.tv_search) {
                // Builds a one-day range from the picked date. The start is that day at hour and
                // minute zero, and the end is the next day at hour and minute zero.
                m_AlarSelectDialog.dismiss();
                Calendar c = Calendar.getInstance();
                c.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                        m_datePicker.getDayOfMonth(), 0, 0);
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                m_strStartTime = dateFormat.format(c.getTime());
                // Calendar is lenient, so day + 1 rolls over. For example, the 31st of a 31-day
                // month becomes the 1st of the next month.
                c.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                        m_datePicker.getDayOfMonth() + 1, 0, 0);
                m_strEndTime = dateFormat.format(c.getTime());
                // updateData keeps the new range, because regGetTotalAlarmInfo only fills in today
                // when the range is null.
                updateData();
            } else if (id == R.id.iv_close_alarm_select) {
                m_AlarSelectDialog.dismiss();
            }
        }
    };


    /**
     * Requests battery and signal for this device, with the signed-in account as "User". The
     * device id is set on NetManage before sending. The reply is handled by the
     * JSON_CMD_GET_DEV_INFO case of m_handler.
     */
    public void getDevInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_GET_DEV_INFO");
            byte[] requestContent = jsonObject.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the show flags and the temperature and humidity values with "User" 0. The reply
     * sets the m_Is* flags and the readout texts.
     */
    public void reqGetDevShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_SHOW);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_GET_DEV_SHOW");
            byte[] requestContent = jsonObject.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a switch command carrying the device id both as "Id" and as "I", with "S" taken from
     * m_IsOn and "R" fixed at 1. Only a success or failure tip follows the reply.
     */
    public void reqCtrlSwitch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SWITCH_CTRL_EX);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_SWITCH_CTRL_EX");
            jsonObject.put("I", m_strDevId);
            jsonObject.put("S", m_IsOn);
            jsonObject.put("R", 1);
            byte[] requestContent = jsonObject.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the arm command. These three one-key requests call reqDeviceJson without setDeviceId.
     * A zero ack sets the state to 3 in m_handler.
     */
    private void reqOneKeyArm() {
        try {
            JSONObject param = new JSONObject();
            param.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ARM);
            param.put("Id", m_strDevId);
            param.put("User", 0);
            param.put("Def", "JSON_CMD_ONE_KEY_ARM");
            byte[] requestContent = param.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stay command; a zero ack sets the state to 2.
     */
    private void reqOneKeyStay() {
        try {
            JSONObject param = new JSONObject();
            param.put("Id", m_strDevId);
            param.put("User", 0);
            param.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_STAY);
            param.put("Def", "JSON_CMD_ONE_KEY_STAY");
            byte[] requestContent = param.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disarm command; a zero ack sets the state to 1.
     */
    private void reqOneKeyDisarm() {
        try {
            JSONObject param = new JSONObject();
            param.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_DISARM);
            param.put("Id", m_strDevId);
            param.put("User", 0);
            param.put("Def", "JSON_CMD_ONE_KEY_DISARM");
            byte[] requestContent = param.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyAlarm() {
        try {
            JSONObject param = new JSONObject();
            param.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ALARM);
            param.put("Id", m_strDevId);
            param.put("User", 0);
            param.put("Def", "JSON_CMD_ONE_KEY_ALARM");
            byte[] requestContent = param.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply fills m_s32BindDevCh, m_strBindDevId and m_s32BindDevZone, which are passed on
     * to the settings screen.
     */
    private void reqGetRelateIpc() {
        HashMap<String, String> hmItem = new HashMap<String, String>();
        hmItem.put("Token", XmlDevice.setStrValue("APP"));
        hmItem.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmItem.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmItem.put("Zone", XmlDevice.setS32Value(0));
        byte[] data = XmlDevice.setSimplePara("Pat", "GetRelateIpc",
                hmItem);
        // It is sent directly with code 2562. m_handler picks out the reply by its "GetRelateIpc"
        // label.
        NetManage.getSingleton().reqTap(data, 2562);
    }

    /**
     * Queries the account info for this device id, passed as "AccountId", with "IsOnlyTotal" false
     * and "ReqType" 6. It is queued through TaskDispatcher instead of sent directly. The reply
     * reaches m_handler under the "GetAccountInfo" label.
     */
    private void reqGetDevInfo(final String strDevId) {
        HashMap<String, String> hmItem = new HashMap<String, String>();
        hmItem.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmItem.put("IsOnlyTotal", "BOL|F");
        hmItem.put("ReqType", XmlDevice.setS32Value(6));
        hmItem.put("AccountId", XmlDevice.setStrValue(strDevId));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(hmItem);
        structTask.setTapDef(14);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Sets the range to today when none is chosen yet and shows its start date in the label. It also sets the loading flag and TOTAL
     * mode before the task starts, so the reply is read as a count.
     */
    private void regGetTotalAlarmInfo(){
        if (m_strStartTime == null || m_strEndTime == null) {
            m_strStartTime = DateUtil.getTodayStartTime();
            m_strEndTime = DateUtil.getTodayEndTime();
        }
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // doInBackground reads the mode and time fields on a worker thread. The built message is
        // sent with code 9 from onPostExecute on the main thread.
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmItem = new HashMap<String, String>();

                hmItem.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmItem.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmItem.put("AlarmState", XmlDevice.setS32Value(-1));
                hmItem.put("AlarmType", XmlDevice.setS32Value(0));
                // Example: on a server above version 1002, a start of today's 00:00 local is sent
                // as the matching UTC time. Older servers get the local string unchanged.
                hmItem.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate?
                        DateUtil.local2UTC(m_strStartTime):m_strStartTime));
                hmItem.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate?
                        DateUtil.local2UTC(m_strEndTime):m_strEndTime));

                byte[] data = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmItem);
                return data;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests one page of up to MAX_PER_PAGE_SIZE rows from m_s32Offset, this time filtered by
     * DevId. Switching the mode before the task runs makes the reply be read as rows.
     */
    private void regGetAlarmInfo(){
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmItem = new HashMap<String, String>();

                hmItem.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmItem.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmItem.put("AlarmState", XmlDevice.setS32Value(-1));
                hmItem.put("AlarmType", XmlDevice.setS32Value(0));
                hmItem.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate?
                        DateUtil.local2UTC(m_strStartTime):m_strStartTime));
                hmItem.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate?
                        DateUtil.local2UTC(m_strEndTime):m_strEndTime));
                hmItem.put("DevId", XmlDevice.setStrValue(m_strDevId));

                // Example: with 23 rows in total, requests go out with Index0 at 0, 10 and 20,
                // each with Index1 10. After the third page onLoad finds 23 >= 23 and stops.
                hmItem.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmItem.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                byte[] data = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmItem);
                return data;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new bottom-sheet date dialog on every call and points m_datePicker at its picker.
     * Its buttons report to m_onClickListener.
     */
    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(MaNewNbActivity.this).inflate(
                R.layout.dialog_alarm_select_data, null);
        m_AlarSelectDialog = new Dialog(MaNewNbActivity.this,
                R.style.myAlarmDialog);

        m_datePicker = (DatePicker) m_lyAlarmSelect
                .findViewById(R.id.datepicker);
        DateUtil.setDatePicker(m_datePicker);
        // widen the gaps between the year/month/day spinners
        LinearLayout mSpinners = (LinearLayout) m_datePicker.getChildAt(0);
        // This relies on DatePicker's inner layout being a LinearLayout inside a LinearLayout. Any
        // other structure throws ClassCastException here.
        LinearLayout mSpinners2 = (LinearLayout) mSpinners.getChildAt(0);
        for (int i = 0; i < mSpinners2.getChildCount(); i++) {
            if (mSpinners2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) mSpinners2.getChildAt(i);
                ViewGroup.LayoutParams lp = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    // Params without margins are wrapped so that setMargins has something to act
                    // on.
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                // setMargins takes pixels, so the gap is 5 px on each side whatever the screen
                // density.
                mlp.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mlp);
            }
        }
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        // The window attributes are changed after show, so the full-width, bottom-aligned layout
        // applies to the window that is already showing.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams dialogParams = m_AlarSelectDialog
                .getWindow().getAttributes();
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView()
                .setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(dialogParams);

        ImageView m_ivCanel = (ImageView) m_lyAlarmSelect
                .findViewById(R.id.iv_close_alarm_select);
        TextView btn_clean = (TextView) m_lyAlarmSelect
                .findViewById(R.id.tv_clean_select);
        TextView btn_confirm = (TextView) m_lyAlarmSelect
                .findViewById(R.id.tv_search);
        m_ivCanel.setOnClickListener(m_onClickListener);
        btn_clean.setOnClickListener(m_onClickListener);
        btn_confirm.setOnClickListener(m_onClickListener);
    }

    /**
     * Shows a small popup menu at the top right. D9 gets an extra manipulator item before
     * settings, which shifts settings from position 3 to 4. Each variant has its own click
     * handler.
     */
    private void showListDialog() {
        ArrayList<Object> m_ltItems = new ArrayList<>();
        if (!DeviceUtil.checkIsNbD9(m_s64DevType)) {
            m_ltItems.add(this.getString(R.string.all_system_arm));
            m_ltItems.add(this.getString(R.string.all_system_stay));
            m_ltItems.add(this.getString(R.string.all_system_disarm));
            m_ltItems.add(this.getString(R.string.title_setting));
        }else {
            m_ltItems.add(this.getString(R.string.all_system_arm));
            m_ltItems.add(this.getString(R.string.all_system_stay));
            m_ltItems.add(this.getString(R.string.all_system_disarm));
            m_ltItems.add(this.getString(R.string.set_manipulator));
            m_ltItems.add(this.getString(R.string.title_setting));
        }
        AdapterDialogList adapter=new AdapterDialogList(m_context,m_ltItems);
        View mView = LayoutInflater.from(MaNewNbActivity.this).inflate(
                R.layout.dialog_list, null);
        ListView listview= (ListView) mView.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        final Dialog dialog=new Dialog(m_context,R.style.myAlarmTypeDialog);
        dialog.setContentView(mView);
        dialog.dismiss();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams dialogParams=dialog.getWindow().getAttributes();
        // The popup is offset 10 dp from the right edge and 40 dp from the top, and is 180 dp
        // wide.
        dialogParams.gravity= Gravity.RIGHT|Gravity.TOP;
        dialogParams.x= ViewUtil.dp2px(10);
        dialogParams.y=ViewUtil.dp2px(40);
        dialogParams.width =ViewUtil.dp2px(180);
        dialogParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogParams);
        if (!DeviceUtil.checkIsNbD9(m_s64DevType)){
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int isResult = -1;
                    // Menu positions map to pending states 3, 2 and 1. These are sent as
                    // SetAlarmState values 0, 1 and 2. Example: tapping the first item sends State
                    // 0 and stores 3 as pending.
                    if (position == 0) {
                        m_s32AlarmStateTemp = 3;
                        isResult = 0;
                    } else if (position == 1) {
                        // Stay is refused while the stored state is armed (3). A tip is shown and
                        // nothing is sent.
                        if (m_s32AlarmState != 3) {
                            m_s32AlarmStateTemp = 2;
                            isResult = 1;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (position == 2) {
                        m_s32AlarmStateTemp = 1;
                        isResult = 2;
                    } else {
                        dialog.dismiss();
                        Intent intent;
                        intent = new Intent(MaNewNbActivity.this,MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID",m_strDevId);
                        intent.putExtra("IT_DEV_TYPE",m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE",m_s32BindDevZone);
                        intent.putExtra("IT_DEV_CH",m_s32BindDevCh);
                        if (m_strBindDevId!= null) {
                            intent.putExtra("IT_DEV_DID", m_strBindDevId);
                        }else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }

                    // After sending, the icons are redrawn at once from the pending state and the
                    // log is reloaded. If the request then fails, m_s32AlarmState keeps its old
                    // value.
                    if(isResult!=-1) {
                        HashMap<String, String> hmItem = new HashMap<String, String>();
                        hmItem.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmItem.put("Area", XmlDevice.setS32Value(0));
                        hmItem.put("State", XmlDevice.setS32Value(isResult));
                        byte[] data = XmlDevice.setSimplePara("Pat", "SetAlarmState",
                                hmItem);
                        NetManage.getSingleton().reqTap(data, 3850);
                        setDefenseStatus(m_s32AlarmStateTemp, 1);
                    }
                }
            });
        }else {
            // D9 variant: the state items send the same SetAlarmState message, position 3 opens
            // the manipulator menu, and position 4 opens settings.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int isResult = -1;
                    if (position == 0) {
                        m_s32AlarmStateTemp = 3;
                        isResult = 0;
                    } else if (position == 1) {
                        if (m_s32AlarmState != 3) {
                            m_s32AlarmStateTemp = 2;
                            isResult = 1;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (position == 2) {
                        m_s32AlarmStateTemp = 1;
                        isResult = 2;
                    } else if (position == 3) {
                        showControl();
                    } else {
                        dialog.dismiss();
                        Intent intent;
                        intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BindDevCh);
                        if (m_strBindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }

                    // This variant does not redraw the icons. They change on a later redraw, such
                    // as onResume or a status broadcast.
                    if (isResult != -1) {
                        HashMap<String, String> hmItem = new HashMap<String, String>();
                        hmItem.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmItem.put("Area", XmlDevice.setS32Value(0));
                        hmItem.put("State", XmlDevice.setS32Value(isResult));
                        byte[] data = XmlDevice.setSimplePara("Pat", "SetAlarmState",
                                hmItem);
                        NetManage.getSingleton().reqTap(data, 3850);
                    }
                    // The popup closes after every item, including a refused stay.
                    dialog.dismiss();
                }
            });
        }
        adapter.notifyDataSetChanged();
        dialog.show();
    }



    /**
     * Opens a three-item list. Position 0 sends S = 0, position 1 sends S = 1, and position 2 only
     * closes the dialog.
     */
    private void showControl() {
        ArrayList<Object> m_ltItems = new ArrayList<Object>();
        m_ltItems.add(this.getString(R.string.set_manipulator_on));
        m_ltItems.add(this.getString(R.string.set_manipulator_off));
        m_ltItems.add(this.getString(R.string.set_manipulator_no));

        AdapterDialogList adapter=new AdapterDialogList(m_context,m_ltItems);
        View view = LayoutInflater.from(MaNewNbActivity.this).inflate(
                R.layout.dialog_list, null);
        ListView listview= (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        final Dialog dialog=new Dialog(this,R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil dailog =new DailogUtil();
        dailog.setDailog(dialog, view);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    m_IsOn = 0;
                    reqCtrlSwitch();
                } else if (position == 1) {
                    m_IsOn = 1;
                    reqCtrlSwitch();
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();

    }

    /**
     * Updates the state from either broadcast, but only when the intent names this device. A
     * missing status extra reads as -1 and is ignored. The redraw passes isL 0, so the log is not
     * reloaded.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_ALARM_XML".equals(action)) {
                String strAlarmDevId = intent.getStringExtra("IT_DEV_ID");
                int nAlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strAlarmDevId) && nAlarmStatus != -1) {
                    m_s32AlarmState = nAlarmStatus;
                    setDefenseStatus(m_s32AlarmState, 0);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (m_broadcastReceiver != null) {
            // The receiver was registered in onCreate through registerBroadcastReceiver, so it is
            // removed here before the activity goes away.
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        // The same two action strings are checked again in onReceive.
        String[] filterActions = {"ACTION_UPDATE_ALARM_STATUS", "ACTION_ALARM_XML"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, filterActions, m_broadcastReceiver);
    }

    /**
     * Asks for the next page only after the count step has handed over to paging and no query is
     * running. If a positive total has already been reached, the list is marked complete instead.
     * Example: total 23 with offset 23 sends CMD_SUCCESS_ALL.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullListView) {
        if ((!m_bIsLoading)&&(ONLY_GET_TOTAL_FALSE==m_s32IsOnlyGetTotal)) {
            if (0<m_s32Total &&(m_s32Offset>=m_s32Total)){
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                return;
            }
            regGetAlarmInfo();
        }
    }

    /**
     * Ends each query step on the main thread: CMD_SUCCESS refreshes the adapter, CMD_SUCCESS_ALL
     * marks the list complete, and CMD_FAILURE resets it. Each one makes the list visible and
     * clears m_bIsLoading.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_SUCCESS) {
                // Only this branch notifies the adapter, because only a non-empty page adds rows.
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(2);
                m_bIsLoading = false;
            }else if (msg.what == CMD_SUCCESS_ALL) {
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_bIsLoading = false;
            }else if (msg.what == CMD_FAILURE) {
                m_lvList.changeState(0);
                m_lvList.setVisibility(View.VISIBLE);
                m_bIsLoading = false;
            }
            return false;
        }
    });
}
