/*
 * Lets the user add peripheral devices to a host, either by running a device search or by entering
 * one by hand. Tapping the config area starts or stops the search by sending JSON commands through
 * the NetManage singleton. Replies arrive as JSON strings on m_handler, which toasts acks and
 * appends each reported device to m_listNewDev for the list. Tapping a found row or the manual
 * button opens a dialog for area, type and enable state, then sends an add request. m_bIsAdding
 * and m_bIsAdded are read in finish() to stop a running search and to return RESULT_OK after any
 * acknowledged add.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.AdapterAddSmartDeviceAndroid;
import com.adapter.AdapterCallBackListener;
import com.bean.AndroidHostAreaInfo;
import com.bean.NewDevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAndroidHostAddPeripheralDevActivity extends MaBaseActivity {
    /**
     * Shows m_listNewDev; when a row reports callback type 1, m_adapterCallBackListener opens the
     * add dialog for that row.
     */
    private AdapterAddSmartDeviceAndroid m_adapter;

    private ListView m_listView;
    private List<NewDevInfo> m_listNewDev;

    private RadiationView m_radiationView;
    /**
     * Set only when an add request is acked with 0, and never cleared, so one success is enough
     * for finish() to report RESULT_OK.
     */
    private boolean m_bIsAdded;
    /**
     * True from startDevSearch() until stopDevSearch() or a failed start ack; it decides what the
     * config toggle does next and whether finish() sends a stop command.
     */
    private boolean m_bIsAdding;
    private TextView m_tvStart;

    private AlertDialog m_addAreaDevDialog;

    /**
     * These positions are fields rather than dialog locals, so each new dialog preselects the area
     * and type chosen last time, starting at 0.
     */
    private int m_s32SelectAreaPosition;
    private int m_s32SelectDevTypePosition;
    /**
     * Reset to true on every dialog open and flipped by the switch icon; its value at confirm time
     * is sent as "En".
     */
    boolean m_bIsDevEn;
    /**
     * Areas taken from the intent extra without its last entry; spinner positions index this list
     * directly.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    View.OnClickListener m_onClickListener = new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right://手动添加
                    showAddAreaDevDialog("");
                    break;
                case R.id.layout_config:
                    // While searching, a tap stops the radiation animation and sends the stop
                    // command; otherwise results from the previous run are cleared before a new
                    // search starts.
                    if (m_bIsAdding) {
                        m_radiationView.stopRadiate();
                        m_tvStart.setText(getString(R.string.all_start));
                        stopDevSearch();
                    } else {
                        m_radiationView.startRadiate();
                        m_tvStart.setText(getString(R.string.all_stop));
                        m_listNewDev.clear();
                        m_adapter.notifyDataSetChanged();
                        startDevSearch();
                    }
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                // Both message codes take the same path, and the callback returns false even after
                // handling the message.
                case 41482: {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // A non-JSON payload or a missing "Cmd" or "Ack" throws a JSONException,
                        // which is caught below, so that message is dropped.
                        int s32Cmd = jsonObject.getInt("Cmd");
                        switch (s32Cmd) {
                            case MsgDefined.ANDROID_HOST_CMD_REQ_ADD_DEV:    //手动添加设备
                                // An Ack of 0 counts as success; any other value shows the failure
                                // toast.
                                if (jsonObject.getInt("Ack") == 0) {
                                    m_bIsAdded = true;
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.ANDROID_HOST_CMD_REQ_START_SEARCH:    //搜索设备
                                if (jsonObject.getInt("Ack") == 0) {
                                    ToastUtil.showTips(R.string.peripheral_dev_start_config);
                                } else {
                                    // A rejected start resets the animation, label and flag
                                    // locally without sending a stop command, so the next tap
                                    // starts a new search.
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                    m_radiationView.stopRadiate();
                                    m_tvStart.setText(getString(R.string.all_start));
                                    m_bIsAdding = false;
                                }
                                break;
                            case MsgDefined.ANDROID_HOST_CMD_SELECT_NEW_DEV:    //搜索到新设备
                                // Found devices are appended in arrival order; the list is emptied
                                // only when a new search is started.
                                NewDevInfo info = new NewDevInfo();
                                info.setId(jsonObject.getString("Id"));
                                info.setType(jsonObject.getInt("Type"));
                                m_listNewDev.add(info);
                                m_adapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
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
        setContentView(R.layout.activity_ma_android_host_peripheral_dev_add);
        //返回
        setBackButton();
        //设置标题
        setTitle(R.string.peripheral_dev_code);
        // The right title button opens the add dialog with an empty device Id for manual entry.
        Button rightButton = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.all_manual);

        m_listView = (ListView) findViewById(R.id.lv_setting_system);
        m_listNewDev = new ArrayList<>();
        m_adapter = new AdapterAddSmartDeviceAndroid(this, m_listNewDev, m_adapterCallBackListener);
        m_listView.setAdapter(m_adapter);

        // The extra "IT_DATA_KEY" must be present, because size() is called on it directly.
        ArrayList<AndroidHostAreaInfo> listArea = (ArrayList<AndroidHostAreaInfo>) getIntent().getSerializableExtra("IT_DATA_KEY");
        m_listArea = new ArrayList<AndroidHostAreaInfo>();
        // The bound size() - 1 skips the last entry: 5 incoming areas give 4 choices, and an empty
        // list gives a bound of -1, so nothing is copied.
        for (int i = 0; i < listArea.size() - 1; i++) {  //不包含最后一项
            m_listArea.add(listArea.get(i));
        }

        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);
        m_radiationView = (RadiationView) findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(5);
        m_tvStart = (TextView) findViewById(R.id.tv_start);

        // Replies reach m_handler only while it is registered with NetManage; onResume registers
        // it again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sends one add request whose "Type" is the spinner position (0 to 2); the result arrives
     * later on m_handler as an ANDROID_HOST_CMD_REQ_ADD_DEV reply.
     */
    private void reqAddDev(int s32AreaNum, String strId, String strName, int s32Type, boolean bEn) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.ANDROID_HOST_CMD_REQ_ADD_DEV);
            jsonObject.put("Area", s32AreaNum);
            jsonObject.put("Id", strId);
            jsonObject.put("Name", strName);
            jsonObject.put("Type", s32Type);
            jsonObject.put("En", bEn);

            // getBytes() with no argument encodes using the platform default charset.
            byte[] bJsonCmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bJsonCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDevSearch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.ANDROID_HOST_CMD_REQ_START_SEARCH);
            byte[] bJsonCmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bJsonCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set even if building or sending the command threw; a non-zero ack later sets
        // it back to false.
        m_bIsAdding = true;
    }

    private void stopDevSearch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.ANDROID_HOST_CMD_REQ_STOP_SEARCH);
            byte[] bJsonCmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bJsonCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No reply to the stop command is handled; the flag is cleared at once.
        m_bIsAdding = false;
    }

    @Override
    public void finish() {
        // Stops a running search before leaving, so the host is not left searching.
        if (m_bIsAdding) {
            stopDevSearch();
        }
        // setResult must come before super.finish() for the caller to receive RESULT_OK.
        if (m_bIsAdded) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * 显示防区设备添加对话框
     */
    private void showAddAreaDevDialog(String strDevId) {
        // Each dialog starts with the device enabled, whatever was chosen in a previous dialog.
        m_bIsDevEn = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, R.layout.dialog_android_host_area_dev_add, null);
        final EditText etDevId = (EditText) layout.findViewById(R.id.et_dev_id);
        final EditText etDevName = (EditText) layout.findViewById(R.id.et_dev_name);
        etDevId.setText(strDevId);
        //设备启用
        ViewUtil.setViewListener(layout, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_dev_en:
                        m_bIsDevEn = !m_bIsDevEn;
                        if (m_bIsDevEn) {
                            ((ImageView) v).setImageResource(R.drawable.switch_on);
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.switch_off);
                        }
                        break;
                }
            }
        });
        //防区选择
        final Spinner spinnerArea = (Spinner) layout.findViewById(R.id.spinner_area);
        // Names are copied in m_listArea order so that a spinner position maps straight to the
        // same index in m_listArea.
        String[] arrayArea = new String[m_listArea.size()];
        for (int i = 0; i < m_listArea.size(); i++) {
            arrayArea[i] = m_listArea.get(i).getName();
        }
        ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayArea);
        adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArea.setAdapter(adapterArea);
        spinnerArea.setSelection(m_s32SelectAreaPosition);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectAreaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //设备类型选择
        final Spinner spinnerDevType = (Spinner) layout.findViewById(R.id.spinner_dev_type);
        // Three fixed labels; the chosen index (0, 1 or 2) is sent unchanged as the device type.
        String[] arrayDevType = new String[3];
        for (int i = 0; i < 3; i++) {
            arrayDevType[i] = "类型" + i;
        }
        ArrayAdapter<String> adapterDevType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayDevType);
        adapterDevType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDevType.setAdapter(adapterDevType);
        spinnerDevType.setSelection(m_s32SelectDevTypePosition);
        spinnerDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectDevTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /**
         * 构建对话框
         */
        builder.setTitle(R.string.title_add_device)
                .setView(layout);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strId = etDevId.getText().toString().trim();
                String strName = etDevName.getText().toString().trim();
                // Guards the list lookup: with no areas the spinner has no items but the position
                // stays 0, and 0 >= 0 shows a failure toast instead of throwing.
                if (m_s32SelectAreaPosition >= m_listArea.size()) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                AndroidHostAreaInfo area = m_listArea.get(m_s32SelectAreaPosition);
                // The area is sent by its number, not by its position, while the type is sent by
                // its position.
                reqAddDev(area.getNum(), strId, strName, m_s32SelectDevTypePosition, m_bIsDevEn);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDevDialog = builder.create();
        // Touching outside does not dismiss the dialog; it can only be closed with its buttons.
        m_addAreaDevDialog.setCanceledOnTouchOutside(false);
        m_addAreaDevDialog.show();
    }


    /**
     * Only callback type 1 is handled, opening the dialog prefilled with the Id of the tapped row;
     * other types are ignored.
     */
    private AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int type, int position, int s32ExtraData1, int s32ExtraData2) {
            if (type == 1) {
                NewDevInfo info = m_listNewDev.get(position);
                showAddAreaDevDialog(info.getId());
            }
        }
    };
}
