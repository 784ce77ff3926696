/*
 * Shows the status of each area of a device and lets the user pick a new status for one area.
 * reqGetData sends command 1813, and m_handler fills m_listXmlParam from the reply's "L" array,
 * using each entry's "M" as an index into m_arrayOption and "A" as the area number;
 * AdapterXmlParam displays that list. Tapping a row opens a dialog of the same four options, and
 * the chosen index is sent as "Mode" with command 1814. A successful reply triggers reqGetData
 * again so the list shows the new state.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAreaCtrlActivity extends com.activity.defense.MaBaseActivity
{
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * The array index of each status label is the mode value in both directions: the reply's "M"
     * picks a label and the dialog's chosen index is sent as "Mode", so reordering the entries
     * changes both what is shown and what is sent.
     */
    private String[] m_arrayOption;
    /**
     * AdapterXmlParam is built over this list, so it is cleared and refilled in place and the
     * adapter is then notified.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_area_ctrl);

        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // The foreground is cleared so the animated background shows; changeState starts and stops
        // that animation.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_arrayOption = new String[]{getString(R.string.setting_area_status_high), getString(R.string.setting_area_status_low), getString(R.string.setting_area_status_disarm),getString(R.string.all_clear_arm)};
        m_listXmlParam = new ArrayList<StructXmlParam>();

        ListView lvList = (ListView)findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(SettingAreaCtrlActivity.this, m_listXmlParam);
        lvList.setAdapter(m_adapterXmlParam);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingAreaCtrlActivity.this);
                // which is the index of the tapped option in m_arrayOption, from 0 to 3.
                builder.setItems(m_arrayOption, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The spinner starts before the command is sent and stops when a reply
                        // message arrives.
                        changeState(1);
                        try
                        {
                            JSONObject json = new JSONObject();
                            json.put("Cmd",1814);
                            json.put("Id",m_strDevId);
                            json.put("User",0);
                            json.put("Def","JSON_FENCE_SET_AREA_STATUS");
                            // position is fixed when the row is tapped and read only when an
                            // option is chosen.
                            json.put("Area",m_listXmlParam.get(position).getArea());
                            json.put("Mode",which);
                            byte[] bCmd = json.toString().getBytes();
                            NetManage.getSingleton().reqDeviceJsonNew(bCmd);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                builder.show();
            }
        });
        // Device id and handler are set before the first request so the reply reaches this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler); // 注册Handler
        reqGetData();
    }

    @Override
    protected void onResume()
    {
        // Done on every resume as well, so this device and handler are set again whenever the
        // screen returns to the front.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqGetData()
    {
        changeState(1);
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd",1813);
            json.put("Id",m_strDevId);
            json.put("User",0);
            json.put("Def","JSON_FENCE_GET_ARAE_STATUS");
            byte[] bCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bCmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the video screens, this changeState only drives the spinner; the device id is set in
     * onCreate and onResume.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Only this message code is handled here; the spinner is stopped for each such
                // message, whatever command it answers.
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    changeState(2);
                    try
                    {
                        JSONObject json = new JSONObject((String)msg.obj);
                        int nCmd = json.getInt("Cmd");
                        // Ack is read for every command before the switch, so a reply without it
                        // throws and is only printed.
                        int nAck = json.getInt("Ack");
                        switch (nCmd)
                        {
                            case 1813:
                            {
                                if(nAck == 0)
                                {
                                    StructXmlParam param;
                                    // Cleared only on Ack 0, so a failed read keeps the old rows.
                                    // For example, {"A":0,"M":2} becomes a row named with
                                    // R.string.max_area followed by " 1" and valued with the third
                                    // label. An "M" outside 0 to 3 throws, leaving the rows read
                                    // so far without a notify.
                                    m_listXmlParam.clear();
                                    JSONArray array = json.getJSONArray("L");
                                    for(int nIndex=0; nIndex<array.length(); nIndex++)
                                    {
                                        JSONObject object = array.getJSONObject(nIndex);
                                        param = new StructXmlParam();
                                        param.setXmlVal(XmlDevice.setStrValue(m_arrayOption[object.getInt("M")]));
                                        param.setArea(object.getInt("A"));
                                        param.setOptionName(getString(R.string.max_area)  + " " +(param.getArea()+1));
                                        m_listXmlParam.add(param);
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                }
                                else
                                {
                                    // A non-zero Ack is turned into a message text by
                                    // DeviceUtil.getCmdResultJson.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                           }
                            case 1814:
                            {
                                if(nAck == 0)
                                {
                                    // Success refetches the list, which restarts the spinner until
                                    // the new status arrives.
                                    reqGetData();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });
}
