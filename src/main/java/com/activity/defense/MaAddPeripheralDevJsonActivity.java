/*
 * Lets the user search a host, named by the id passed in, for new peripheral devices and add the
 * ones it reports, all through JSON requests sent with NetManage. Tapping the config layout
 * toggles a search: starting clears the list and sends command 1205, and stopping sends 1206.
 * Replies arrive in m_handler, where each 1207 report appends a device to m_listNewDev and its W
 * to m_listW. Choosing a listed device opens a dialog whose area, type, mode and enable choices
 * are kept in fields and sent by reqAddDev, and a successful ack marks that device added. The
 * right button opens a manual-entry screen, and finish stops a running search and returns
 * RESULT_OK once an add has succeeded.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAddSmartDeviceJson;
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
import com.util.DeviceUtil;
import com.view.LoadingDialog;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAddPeripheralDevJsonActivity extends MaBaseActivity
{
    /**
     * Sent as E in the add request; reset to true each time the add dialog opens and flipped by
     * the dialog's switch.
     */
    private boolean m_bIsDevEn = false;
    private AdapterAddSmartDeviceJson m_adapter;
    private TextView m_tvStart;
    private RadiationView m_radiationView;
    /**
     * True from sending a search start until a stop is sent, the stop ack arrives or the start ack
     * fails; it decides whether the config tap starts or stops a search and whether finish must
     * send a stop.
     */
    private boolean m_bIsAdding;
    /**
     * Set by the first successful add ack and never cleared, so finish then returns RESULT_OK.
     */
    private boolean m_bIsAdded;
    private List<NewDevInfo> m_listNewDev;
    private String m_strDevId, m_strUser;
    /**
     * W values of the devices in m_listNewDev, at the same positions.
     */
    private List<Integer> m_listW;
    /**
     * m_s32W holds the W value of the device whose add dialog was opened last and is sent with the
     * next add request.
     */
    private int m_s32SelectArea, m_s32W;
    /**
     * m_s32SelectDevTypePosition is both the type spinner position and, after the offset applied
     * on confirm, the T value sent.
     */
    private int m_s32SelectAreaPosition, m_s32SelectDevTypePosition;
    /**
     * Holds a mode value, not a spinner position: positions 4 to 8 are stored as 6, 7, 9, 10 and
     * 11, and the others as they are. It is kept between dialogs, so the next dialog opens on the
     * last mode chosen.
     */
    private int m_s32SelectDevModePosition;
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_add_peripheral_dev_json);
        setBackButton();
        setTitle(R.string.peripheral_dev_code);

        Intent i = getIntent();
        m_strDevId = i.getStringExtra("IT_DEV_ID");
        // Falls back to area 1 when the caller passes none. It preselects the area spinner and is
        // sent when the list holds no area at the selected position.
        m_s32SelectArea = i.getIntExtra("IT_DEV_AREA", 1);
        // Areas offered in the dialog's area spinner; the same list is handed on to the manual
        // screen.
        m_listArea = (ArrayList<AndroidHostAreaInfo>) i.getSerializableExtra("IT_DATA_KEY");
        m_strUser = MaApplication.getAccount();
        Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.all_manual);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_listNewDev = new ArrayList<>();
        m_listW = new ArrayList<>();
        // The adapter works on m_listNewDev itself, so each change to the list needs
        // notifyDataSetChanged to show.
        m_adapter = new AdapterAddSmartDeviceJson(this, m_listNewDev, m_adapterCallBackListener);
        listView.setAdapter(m_adapter);

        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);

        m_radiationView = (RadiationView) findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(5);
        m_tvStart = (TextView) findViewById(R.id.tv_start);

        m_dialogWait = new LoadingDialog(this);

        // Search and add replies reach this screen only through this handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            if (id == R.id.btn_right)
            {
                Intent i = new Intent(MaAddPeripheralDevJsonActivity.this,
                        MaAddPeripheralDevInfoJsonActivity.class);
                i.putExtra("IT_DEV_ID", m_strDevId);
                i.putExtra("IT_DATA_KEY", m_listArea);
                // Manual entry gets the host id and area list, so devices can be added without a
                // search.
                startActivityForResult(i, 100);
            }
            else if (id == R.id.layout_config)
            {
                if (m_bIsAdding)
                {
                    // The label and animation are reset here at once, before the stop ack arrives.
                    m_radiationView.stopRadiate();
                    m_tvStart.setText(getString(R.string.all_start));
                    stopDevSearch();
                }
                else
                {
                    m_radiationView.startRadiate();
                    m_tvStart.setText(getString(R.string.all_stop));
                    // Both lists are cleared together, so a row's device and its W keep the same
                    // index.
                    m_listNewDev.clear();
                    m_listW.clear();
                    m_adapter.notifyDataSetChanged();
                    startDevSearch();
                }
            }
        }
    };

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqAddDev(int s32Area, String strId, String strName, int s32Type)
    {
        // Shows the wait dialog and sets the target device on NetManage before sending; the add
        // ack closes it again through changeState(2).
        changeState(1);

        // Prefix the id with the bus of the selected device mode
        switch (m_s32SelectDevModePosition)
        {
            case 6: strId = "ABUS" + strId; break;

            case 7: strId = "LINE" + strId; break;

            case 9: strId = "SBUS" + strId; break;

            case 10: strId = "GPIO" + strId; break;

            case 11: strId = "INIO" + strId; break;

            default:break;
        }

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_ADD);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_REQ_DEV_ADD");
            jsonObject.put("A", s32Area);
            jsonObject.put("E", m_bIsDevEn);
            jsonObject.put("I", strId);
            jsonObject.put("N", strName);
            // W is the value stored for the row last tapped, not derived from the id typed in the
            // dialog.
            jsonObject.put("W", m_s32W);
            jsonObject.put("T", s32Type);

            // String.getBytes encodes with the platform default charset.
            byte[] bData = jsonObject.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(bData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startDevSearch()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1205);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", m_strUser);
            jsonObject.put("Def", "JSON_DEV_SEARCH_S");

            byte[] bData = jsonObject.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(bData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Set after sending, whatever the outcome; a failing 1205 ack clears it again in
        // m_handler.
        m_bIsAdding = true;
    }

    private void stopDevSearch()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 1206);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", m_strUser);
            jsonObject.put("Def", "JSON_DEV_SEARCH_E");

            byte[] bData = jsonObject.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(bData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Cleared at once, so a second tap starts a new search even before the stop ack.
        m_bIsAdding = false;
    }

    /**
     * 1 shows the wait dialog, 2 dismisses it, and any other value does nothing.
     */
    private void changeState(int status)
    {
        switch (status)
        {
            case 1:
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;

            case 2:
                m_dialogWait.dismiss();
                break;

            default:
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Both message codes carry a JSON string in obj and are handled alike; every other
            // code is ignored.
            switch (msg.what)
            {
                case 41226:
                case 41482:
                {
                    LogUtil.d("CMD_JSON = " + msg.obj);

                    try
                    {
                        JSONObject json = new JSONObject((String) msg.obj);
                        // A reply missing Cmd or a field read below throws JSONException, which is
                        // only printed.
                        switch (json.getInt("Cmd"))
                        {
                            case MsgDefined.JSON_CMD_REQ_DEV_ADD:
                            {
                                int s32Ack = json.getInt("Ack");
                                // Dismissed before the Ack is checked, so the wait dialog closes
                                // on failure too.
                                changeState(2);
                                if (s32Ack == 0)
                                {
                                    m_bIsAdded = true;
                                    String strId = json.getString("I");

                                    if (!TextUtils.isEmpty(strId))
                                    {
                                        // Marks only the first listed device whose id equals the
                                        // acked I; with no match the list is redrawn unchanged.
                                        for (int i = 0; i < m_listNewDev.size(); i++)
                                        {
                                            NewDevInfo info = m_listNewDev.get(i);
                                            if (strId.equals(info.getId()))
                                            {
                                                info.setId(strId);
                                                info.setAdded(true);
                                                break;
                                            }
                                        }
                                        m_adapter.notifyDataSetChanged();
                                    }

                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }

                            case 1207:
                            {
                                // Each report adds one row; a repeated id is appended again, not
                                // merged.
                                NewDevInfo info = new NewDevInfo();
                                info.setId(json.getString("I"));
                                info.setType(json.getInt("T"));
                                // Each report's W is kept at the same position as its device.
                                m_listW.add(json.getInt("W"));
                                m_listNewDev.add(info);
                                m_adapter.notifyDataSetChanged();
                                break;
                            }

                            case 1205:
                            {
                                int s32Ack = json.getInt("Ack");

                                // A failed start resets the label, animation and flag that the tap
                                // had already switched on.
                                if (s32Ack == 0)
                                {
                                    ToastUtil.showTips(R.string.peripheral_dev_start_config);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                    m_radiationView.stopRadiate();
                                    m_tvStart.setText(getString(R.string.all_start));
                                    m_bIsAdding = false;
                                }

                                break;
                            }

                            case 1206:
                            {
                                int s32Ack = json.getInt("Ack");

                                if (s32Ack == 0)
                                {
                                    ToastUtil.showTips(R.string.peripheral_dev_end_config);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }

                                // Reset whatever the Ack, so the screen shows the search as
                                // stopped even when the host answered with an error.
                                m_radiationView.stopRadiate();
                                m_tvStart.setText(getString(R.string.all_start));
                                m_bIsAdding = false;
                                break;
                            }

                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // Returning false leaves the message to the Handler's own handleMessage as well.
            return false;
        }
    });

    private AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener()
    {
        @Override
        public void onListenerCallBack(int s32Event, int s32Position, int s32Arg1, int s32Arg2)
        {
            // Event 1 from the adapter opens the add dialog for that row, preselecting its
            // reported type and taking the W stored at the same index.
            if (1 == s32Event)
            {
                NewDevInfo info = m_listNewDev.get(s32Position);
                m_s32SelectDevTypePosition = info.getType();
                m_s32W = m_listW.get(s32Position);
                showAddAreaDevDialog(info.getId());
            }
        }
    };

    @Override
    public void finish()
    {
        // Sends the stop request if a search is still marked running when the screen closes.
        if (m_bIsAdding)
            stopDevSearch();

        if (m_bIsAdded)
            setResult(Activity.RESULT_OK);

        super.finish();
    }

    /**
     * Inverse of the mode spinner listener's mapping: mode 9 gives position 6, and mode 2 stays
     * position 2.
     */
    private static int getModeSpinnerPosition(int s32Mode)
    {
        switch (s32Mode)
        {
            case 6: return 4;
            case 7: return 5;
            case 9: return 6;
            case 10: return 7;
            case 11: return 8;
            default: return s32Mode;
        }
    }

    private void showAddAreaDevDialog(String strDevId)
    {
        // Each dialog starts with the device enabled, whatever the last dialog chose.
        m_bIsDevEn = true;

        final EditText etDevId, etDevName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_android_host_area_dev_add, null);
        etDevId = (EditText) view.findViewById(R.id.et_dev_id);
        etDevName = (EditText) view.findViewById(R.id.et_dev_name);
        etDevId.setText(strDevId);

        ViewUtil.setViewListener(view, R.id.iv_dev_en, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if (id == R.id.iv_dev_en)
                {
                    m_bIsDevEn = !m_bIsDevEn;
                    ((ImageView)v).setImageResource(m_bIsDevEn ? R.drawable.switch_on : R.drawable.switch_off);
                }
            }
        });

        Spinner spinnerArea = (Spinner) view.findViewById(R.id.spinner_area);
        // Entries for null areas stay null in the spinner array.
        String[] strArrayArea = new String[m_listArea.size()];

        for (int i = 0; i < m_listArea.size(); i++)
        {
            AndroidHostAreaInfo info = m_listArea.get(i);
            if (info != null)
            {
                strArrayArea[i] = info.getName();
                // Preselects the area whose number equals m_s32SelectArea; with numbers 1, 2 and 5
                // and area 5 selected, position 2 is chosen. With no match the last position used,
                // initially 0, is kept.
                if (info.getNum() == m_s32SelectArea)
                    m_s32SelectAreaPosition = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strArrayArea);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArea.setAdapter(adapter);
        spinnerArea.setSelection(m_s32SelectAreaPosition);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                m_s32SelectAreaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        Spinner spinerType = (Spinner) view.findViewById(R.id.spinner_dev_type);
        // Type positions double as type codes, so the reported type opens on the row of the same
        // number.
        spinerType.setSelection(m_s32SelectDevTypePosition);
        spinerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                m_s32SelectDevTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        Spinner spinerMode = (Spinner) view.findViewById(R.id.spinner_dev_mode);
        spinerMode.setSelection(getModeSpinnerPosition(m_s32SelectDevModePosition));
        spinerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 4: m_s32SelectDevModePosition = 6; break;
                    case 5: m_s32SelectDevModePosition = 7; break;
                    case 6: m_s32SelectDevModePosition = 9; break;
                    case 7: m_s32SelectDevModePosition = 10; break;
                    case 8: m_s32SelectDevModePosition = 11; break;
                    default: m_s32SelectDevModePosition = position; break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        builder.setTitle(R.string.title_add_device).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The id field can be edited, so the id typed there, not the listed one, is sent.
                String strDevId = etDevId.getText().toString().trim();
                String strName = etDevName.getText().toString().trim();
                // With no area at that position (an empty list, e.g. a host without wireless
                // devices yet), the area the screen was opened for is sent.
                AndroidHostAreaInfo info = m_s32SelectAreaPosition < m_listArea.size() ? m_listArea.get(m_s32SelectAreaPosition) : null;
                int s32Area = info != null ? info.getNum() : m_s32SelectArea;
                // Positions above 15 are shifted by 10 before sending: position 16 sends T 26,
                // while position 15 sends 15.
                int s32Type = m_s32SelectDevTypePosition > 15 ?
                        m_s32SelectDevTypePosition + 10 : m_s32SelectDevTypePosition;
                reqAddDev(s32Area, strDevId, strName, s32Type);
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog dialog = builder.create();
        // Touches outside do not close it; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
