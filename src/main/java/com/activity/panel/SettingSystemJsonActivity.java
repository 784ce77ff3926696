/*
 * Loads an alarm host's function settings as JSON, shows them as editable rows and sends them
 * back. reqGetData sends JSON_CMD_GET_ALARM_FUNC. m_handler parses the reply into SettingSystem
 * and builds one row per entry of m_arrayOption, with values encoded by XmlDevice as S32, TYP or
 * BOL strings. It then drops every row whose FuncHas character is '0', together with the JSON key
 * at the same position. Edits are kept per row index in m_mapLabel. saveSetData turns each row
 * back into a typed JSON field keyed by m_arrayDisplayLabel and echoes FuncHas unchanged.
 * changeState swaps the loading animation and the Save button around each request.
 */
package com.activity.panel;

import android.annotation.SuppressLint;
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SettingSystemJsonActivity extends MaBaseActivity {
    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_list;
    private ListView m_lvList;
    /**
     * Choices for type 3 rows, handed to SettingSimpleListActivity as STRING_LIST.
     */
    private String[] m_BellMode;
    /**
     * Current encoded value per displayed row, keyed by row index after filtering. saveSetData
     * reads an entry for each index from 0 to m_list.size() - 1, so every row needs one.
     */
    private HashMap<Integer, String> m_mapLabel;
    private Button m_btnSave;
    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;

    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Display names. Index i also chooses the SettingSystem field in the reply loop: 0 to 6 are
     * integer delays and limits, 7 is BellMode, 8 to 18 are booleans, and any index from 19 on
     * takes ComTest.
     */
    private String[] m_arrayOption;

    /**
     * 每次请求获取报警主机功能设置，功能表数据
     */
    private String m_FuncHas;
    /**
     * Used as an offset during filtering: after k earlier removals, original row i sits at
     * position i - k.
     */
    private int m_delCount;//删掉的个数

    /**
     * Json key 列表
     */
    private ArrayList m_arrayDisplayLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setTitle(R.string.setting_fault_display);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent = this.getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);

        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_arrayOption = this.getResources().getStringArray(R.array.GetSysNewOption);
        m_BellMode = this.getResources().getStringArray(R.array.WarningSignalType);

        // The JSON keys are copied into a mutable list because hiding a row also removes its key
        // at the same index, keeping key i paired with row i.
        final String[] arrayDisplayLabel = getResources().getStringArray(R.array.GetSystemSettingNewLabel);
        m_arrayDisplayLabel = new ArrayList();
        for (int i = 0; i < arrayDisplayLabel.length; i++) {
            m_arrayDisplayLabel.add(arrayDisplayLabel[i]);
        }

        m_list = new ArrayList<StructXmlParam>();
        m_mapLabel = new HashMap<Integer, String>();
        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_lvList.setAdapter(m_adapterSetting);
        // Code 0 carries the row index in chl and the new value in arg. A null arg is ignored, so
        // the row keeps its previous value in m_mapLabel.
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int code, int chl, String arg) {
                switch (code) {
                    case 0:
                        if (arg != null) {
                            m_mapLabel.put(chl, arg);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Type 1 rows open the text editor, and type 3 rows open a picker over m_BellMode
                // starting at the current selection. Both pass the row position as the request
                // code, and other types do nothing.
                if (m_list.get(position).getType() == 1) {

                    Intent intent = new Intent(SettingSystemJsonActivity.this,
                            SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_list.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_list.get(position).getXmlVal());

                    startActivityForResult(intent, position);
                } else if (m_list.get(position).getType() == 3) {
                    Intent intent = new Intent(SettingSystemJsonActivity.this, SettingSimpleListActivity.class);
                    intent.putExtra("IT_TITLE", m_list.get(position).getOptionName());
                    intent.putExtra("STRING_LIST", m_BellMode);
                    intent.putExtra("SEL_ITEM_POS", m_list.get(position).getSelPosition());
                    startActivityForResult(intent, position);
                }
            }

        });

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetData();
            }
        });

        m_btnSave.setText(R.string.all_save);

        // The list stays empty until the GET reply reaches m_handler.
        reqGetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑页回传的数值写回该行, 保存时发送
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("IT_PARA") != null) {
            // requestCode is the row position, so the same index updates both the row and
            // m_mapLabel.
            m_list.get(requestCode).setXmlVal(data.getStringExtra("IT_PARA"));
            m_mapLabel.put(requestCode, data.getStringExtra("IT_PARA"));
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // Registers the handler again on every resume, in addition to the registration in
        // onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sends the GET command with the device id and account. If building the JSON throws, the error
     * is only printed and the loading state stays on, because no reply will arrive to clear it.
     */
    private void reqGetData() {

        changeState(1);

        try {
            JSONObject iter = new JSONObject();
            iter.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_FUNC);
            iter.put("Id", m_strDevId);
            iter.put("User", MaApplication.getAccount());
            iter.put("Def", "JSON_CMD_GET_ALARM_FUNC");

            // getBytes() uses the platform default charset.
            byte[] cmdXml = iter.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmdXml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same Cmd, Id, User and Def envelope as reqGetData, plus one field per displayed
     * row. Row i is stored under m_arrayDisplayLabel.get(i); this pairing is valid because
     * filtering removed the same positions from both lists.
     */
    private void saveSetData() {
        changeState(1);
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_FUNC);
            sendObj.put("Id", m_strDevId);
            sendObj.put("User", MaApplication.getAccount());
            sendObj.put("Def", "JSON_CMD_SET_ALARM_FUNC");

            for (int i = 0; i < m_list.size(); i++) {
                // The value's encoding decides its JSON type. A value containing "BOL" is sent as
                // a boolean and one containing "S32" or a TYP index as an integer. Any other value is split on
                // "|", so "a|b" becomes ["a", "b"].
                if (m_mapLabel.get(i).contains("BOL")) {
                    sendObj.put(m_arrayDisplayLabel.get(i).toString(), XmlDevice.getBolValue(m_mapLabel.get(i)));
                } else if (m_mapLabel.get(i).contains("S32") || m_mapLabel.get(i).startsWith("TYP")) {
                    sendObj.put(m_arrayDisplayLabel.get(i).toString(), XmlDevice.getS32Value(m_mapLabel.get(i)));
                } else {
                    sendObj.put(m_arrayDisplayLabel.get(i).toString(), m_mapLabel.get(i).split("\\|"));
                }
            }

            // FuncHas is returned exactly as received, so the device gets back the same function
            // table it reported.
            sendObj.put("FuncHas", m_FuncHas);

            byte[] sendsetbuf = sendObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendsetbuf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message codes are handled the same way: msg.obj is taken as a JSON string
                // and dispatched on its Cmd and Ack fields.
                case 41226:
                case 41482:

                    LogUtil.d("CMD_JSON = " + msg.obj);

                    // Loading ends before parsing, so the Save button returns even if the reply
                    // cannot be parsed.
                    changeState(2);

                    try {
                        JSONObject jsonobj = new JSONObject((String) msg.obj);
                        int nCmd = jsonobj.getInt("Cmd");
                        int nAck = jsonobj.getInt("Ack");
                        switch (nCmd) {
                            case MsgDefined.JSON_CMD_GET_ALARM_FUNC:
                                // An Ack of 0 builds the list; any other value shows the tip text
                                // that DeviceUtil.getCmdResultJson gives for that code.
                                if (nAck == 0) {
                                    // The whole reply string is converted into a SettingSystem,
                                    // whose fields are then read by row position.
                                    SettingSystem system = JsonUtil.stringToClass((String) msg.obj, SettingSystem.class);

                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        StructXmlParam param = new StructXmlParam();
                                        param.setOptionName(m_arrayOption[i]);
                                        if (i == 0) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.InDelay));
                                        } else if (i == 1) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.OutDelay));
                                        } else if (i == 2) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.InDelay2));
                                        } else if (i == 3) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.OutDelay2));
                                        } else if (i == 4) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.BellDelay));
                                        } else if (i == 5) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.DetectorLost));
                                        } else if (i == 6) {
                                            param.setXmlVal(XmlDevice.setS32Value(system.AcLoss));
                                        } else if (i == 7) {
                                            param.setXmlVal(XmlDevice.setTypValue(system.BellMode));
                                        } else if (i == 8) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.Report));
                                        } else if (i == 9) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.Tone));
                                        } else if (i == 10) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.ForceArm));
                                        } else if (i == 11) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.AlarmLimit));
                                        } else if (i == 12) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.EmergencyTip));
                                        } else if (i == 13) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.DoorDetect));
                                        } else if (i == 14) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.TamperCheck));
                                        } else if (i == 15) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.BatteryLowReport));
                                        } else if (i == 16) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.SysTamperCheck));
                                        } else if (i == 17) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.LineCheck));
                                        } else if (i == 18) {
                                            param.setXmlVal(XmlDevice.setBolValue(system.QuickArm));
                                        } else {
                                            param.setXmlVal(XmlDevice.setS32Value(system.ComTest));
                                        }
                                        m_list.add(param);
                                    }

                                    // Kept for saveSetData, which sends it back unchanged.
                                    m_FuncHas = system.FuncHas;

                                    // 功能表中为 '0' 的项不显示
                                    char[] funcHas = m_FuncHas.toCharArray();
                                    // Example: with FuncHas "1010", the '0' at index 1 removes
                                    // position 1 and m_delCount becomes 1. The '0' at index 3 then
                                    // removes position 3 - 1 = 2, which holds original row 3.
                                    for (int i = 0; i < funcHas.length; i++) {
                                        if (String.valueOf(funcHas[i]).equals("0")) {
                                            m_list.remove(i - m_delCount);
                                            m_arrayDisplayLabel.remove(i - m_delCount);
                                            m_delCount++;
                                        }
                                    }

                                    // m_mapLabel is filled only after filtering, so its keys are
                                    // final row positions and match the indices of
                                    // m_arrayDisplayLabel used when saving.
                                    for (int i = 0; i < m_list.size(); i++) {
                                        m_mapLabel.put(i, m_list.get(i).getXmlVal());
                                    }

                                    // A single notify after all removals refreshes the view once
                                    // with the filtered rows.
                                    m_adapterSetting.notifyDataSetChanged();

                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }

                                break;
                            case MsgDefined.JSON_CMD_SET_ALARM_FUNC:
                                // An Ack of 0 shows the generic success tip; any other value shows
                                // the text for that result code.
                                if (nAck == 0) {
                                    int nResId = R.string.all_ctrl_success;
                                    ToastUtil.showTips(nResId);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * State 1 hides Save and starts the loading animation, state 2 does the reverse, and any other
     * value is ignored.
     */
    private void changeState(int nState) {
        switch (nState) {
            case 1:
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;

            case 2:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Holder for the GET reply. Integer fields fill S32 rows and BellMode a TYP row, boolean
     * fields fill BOL rows, and FuncHas decides which rows stay visible.
     */
    class SettingSystem {
        int InDelay;
        int OutDelay;
        int InDelay2;
        int OutDelay2;
        int BellDelay;
        int DetectorLost;
        int AcLoss;
        int BellMode;

        /**
         * 是否上报
         */
        boolean Report;

        /**
         * 按键提示音
         */
        boolean Tone;

        /**
         * 强制布防
         */
        boolean ForceArm;

        /**
         * 报警限制
         */
        boolean AlarmLimit;

        /**
         * 紧急分类提示
         */
        boolean EmergencyTip;

        /**
         * 门未关检测
         */
        boolean DoorDetect;

        /**
         * 防拆检查
         */
        boolean TamperCheck;

        /**
         * 主机电池低电上报
         */
        boolean BatteryLowReport;

        /**
         * 系统防拆检查
         */
        boolean SysTamperCheck;

        /**
         * 线连检测
         */
        boolean LineCheck;

        /**
         * 快速布防
         */
        boolean QuickArm;

        /**
         * Fills every row whose index is 19 or higher in the reply loop, encoded as S32.
         */
        int ComTest;

        //功能表状态
        String FuncHas;

    }

}
