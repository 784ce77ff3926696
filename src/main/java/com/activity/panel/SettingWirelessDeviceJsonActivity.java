/*
 * Shows the wireless remotes, sensors or switches of the controlled host as a list, chosen by the
 * integer IT_DATA_KEY extra (0, 1 or 2), and opens SettingWirelessEditParaJsonActivity to edit one
 * entry. onCreate registers m_handler with NetManage, sends the list request for the chosen type
 * plus a zone-type request, and binds m_arrayList to an AdapterWireless. Replies come back through
 * m_handler, which appends each page to m_arrayList and asks for the next page until Total items
 * are held. The edit screen's result replaces the entry at the clicked position, so the list and
 * the request code must stay index-aligned.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingWirelessDeviceJsonActivity extends MaBaseActivity
{
    /**
     * List kind from IT_DATA_KEY: 0 remotes, 1 sensors, 2 switches; it picks the request, the
     * titles, how a clicked item is sent and how an edit result is unpacked.
     */
    private int             m_s32DevType;
    private long            m_s64DevType;
    private String          m_strDevId;
    private String          m_strPreTitle;
    private String          tv_title_text;
    
    /**
     * Total item count from the last list reply; paging stops once m_arrayList holds this many.
     */
    private int             m_count     = 0;
    /**
     * Start index sent as Offset in list requests; set to the current list size before each
     * follow-up page request, starting from 0.
     */
    private int             m_offset    = 0;
    private ListView        m_lvList;
    
    private TextView        textView;
    private TextView        tv_title;
    /**
     * Backing list shared with m_adapter; positions here are the ListView positions and the
     * request codes for the edit screen.
     */
    private List<DevInfo>   m_arrayList;
    private AdapterWireless m_adapter;
    
    /**
     * Display names of the zone types the host reports, in reply order, handed whole to the edit
     * screen as IT_RESULT_DATA_KEY.
     */
    private ArrayList m_alarmType;
    /**
     * Localized zone-type names; the zone-type reply handler maps each host code to a fixed index
     * in this array, so it must have at least 12 entries.
     */
    private String[] m_zoneType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        setTitle(R.string.wireless_remote);
        
        m_arrayList = new ArrayList<DevInfo>();
        m_alarmType = new ArrayList();
        // m_handler is created at field initialization, so it already exists here; registering
        // before any request is sent lets the replies reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        m_zoneType = getResources().getStringArray(R.array.ZoneTypeNew);
        
        Intent intent = this.getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);
        
        // Passes the clicked DevInfo and the zone-type names to the edit screen, using the list
        // position both as IT_POSITION and as the request code so onActivityResult can put the
        // edited item back in place.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id)
            {
                Intent intent = new Intent();
                intent.putExtra("IT_DATA_KEY", m_s32DevType);
                // Uses the title text read at the end of onCreate; clicks only happen after
                // onCreate returns, so the value is set by then.
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                intent.putExtra("IT_POSITION", position);
                
                Bundle args = new Bundle();
                args.putSerializable("IT_HMDATA",
                        (Serializable) m_arrayList.get(position));
                args.putSerializable("IT_RESULT_DATA_KEY", m_alarmType);
                intent.putExtras(args);
                
                intent.setClass(MaApplication.getContext(),
                        SettingWirelessEditParaJsonActivity.class);
                // Only items whose area string is exactly 8 characters long are flagged online; a
                // null area (switches never set one) or any other length gives false.
                if (m_arrayList.get(position).getArea() != null && m_arrayList.get(position).getArea()
                        .length() == 8)
                {
                    intent.putExtra("IT_IS_ONLINE", true);
                }
                else
                {
                    intent.putExtra("IT_IS_ONLINE", false);
                }
                startActivityForResult(intent, position);
            }
        });
        
        // Any other IT_DATA_KEY value sends no list request and leaves m_strPreTitle null for the
        // adapter.
        if (m_s32DevType == 0)
        {
            reqGetRemoteInfo();
            setTitle(R.string.wireless_title_remote);
            m_strPreTitle = getString(R.string.wireless_remote);
        }
        else if (m_s32DevType == 1)
        {
            reqGetSensorInfo();
            setTitle(R.string.wireless_title_sensor);
            m_strPreTitle = getString(R.string.wireless_sensor);
        }
        else if (m_s32DevType == 2)
        {
            reqGetSwitchInfo();
            setTitle(R.string.wireless_title_switch);
            m_strPreTitle = getString(R.string.wireless_switch);
        }
        m_adapter = new AdapterWireless(MaApplication.getContext(),
                m_arrayList, m_strPreTitle);
        m_lvList.setAdapter(m_adapter);
        
        // Sent after the list request, so the two replies may arrive in either order; the
        // zone-type list can still be filling when the list is shown.
        reqGetSensorAlarmType();
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Read after the setTitle calls above, so it holds whatever the title view shows at that
        // point.
        tv_title_text = tv_title.getText().toString();
    }
    
    /**
     * Asks the host for remotes starting at m_offset; the reply is handled in m_handler under
     * JSON_HOST_GET_REMOTE, which calls this again for the next page. JSON or send errors are only
     * printed, so no reply comes and the list stays as it is.
     */
    public void reqGetRemoteInfo()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_GET_REMOTE);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_REMOTE");
            json.put("Offset", m_offset);
            json.put("Count", 0);
            
            // String.getBytes() encodes with the platform default charset.
            byte[] temp = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Same request shape as reqGetRemoteInfo but for sensors; its reply additionally carries the
     * alarm type (X) and voice (K) of each item.
     */
    public void reqGetSensorInfo()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_GET_SENSOR);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_SENSOR");
            json.put("Offset", m_offset);
            json.put("Count", 0);
            
            byte[] temp = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Fetches the zone-type codes once; it carries no Offset or Count, so its reply is handled as
     * a single list with no paging.
     */
    public void reqGetSensorAlarmType()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE_TYPE);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_ZONE_TYPE");
            
            byte[] temp = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Same request shape as reqGetRemoteInfo but for switches; the reply only has id and name per
     * item.
     */
    public void reqGetSwitchInfo()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_GET_SWITCH);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_SWITCH");
            json.put("Offset", m_offset);
            json.put("Count", 0);
            
            byte[] temp = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Every JSON reply arrives here with msg.obj as the JSON text; replies are routed by their Cmd
     * field, and an Ack other than 0 is ignored without any message to the user. Any parse error,
     * such as a missing key, is printed and drops the whole reply, including items already parsed
     * from it into the list.
     */
    private Handler m_handler    = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 41226:
            case 41482:
            {
                LogUtil.d("CMD_JSON=" + msg.obj);
                try
                {
                    JSONObject json = new JSONObject((String) msg.obj);
                    int cmd = json.getInt("Cmd");
                    int ack = json.getInt("Ack");
                    
                    switch (cmd)
                    {
                    case MsgDefined.JSON_HOST_GET_SWITCH:
                    {
                        if (ack == 0)
                        {
                            // Paging example: Total 25 and a first page of 10 gives size 10 < 25,
                            // so m_offset becomes 10 and the next page is requested; after pages
                            // of 10 and 5 the size reaches 25 and requests stop. A page with no
                            // items and a size still below Total asks again from the same offset.
                            m_count = json.getInt("Total");
                            JSONArray jsonArray = json.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                DevInfo info = new DevInfo();
                                info.setId(jsonObject.getString("I"));
                                info.setName(jsonObject.getString("N"));
                                m_arrayList.add(info);
                            }
                            if (m_arrayList.size() < m_count)
                            {
                                m_offset = m_arrayList.size();
                                reqGetSwitchInfo();
                            }
                            // Refreshes after each page, so the list grows as pages arrive rather
                            // than once at the end.
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                        break;
                    
                    case MsgDefined.JSON_HOST_GET_REMOTE:
                    {
                        if (ack == 0)
                        {
                            
                            m_count = json.getInt("Total");
                            JSONArray jsonArray = json.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                DevInfo info = new DevInfo();
                                info.setId(jsonObject.getString("I"));
                                info.setName(jsonObject.getString("N"));
                                // Remotes store the M value as the area, which the click handler
                                // length-checks to set IT_IS_ONLINE.
                                info.setArea(jsonObject.getString("M"));
                                m_arrayList.add(info);
                            }
                            if (m_arrayList.size() < m_count)
                            {
                                m_offset = m_arrayList.size();
                                reqGetRemoteInfo();
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                        break;
                    case MsgDefined.JSON_HOST_GET_SENSOR:
                    {
                        
                        if (ack == 0)
                        {
                            m_count = json.getInt("Total");
                            JSONArray jsonArray = json.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                DevInfo info = new DevInfo();
                                info.setId(jsonObject.getString("I"));
                                info.setName(jsonObject.getString("N"));
                                info.setArea(jsonObject.getString("M"));
                                // X and K are read as ints; a non-numeric value throws and the
                                // rest of this page is skipped.
                                info.setAlarmType(jsonObject.getInt("X"));
                                info.setVoice(jsonObject.getInt("K"));
                                m_arrayList.add(info);
                            }
                            if (m_arrayList.size() < m_count)
                            {
                                m_offset = m_arrayList.size();
                                reqGetSensorInfo();
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                        break;
                    
                    case MsgDefined.JSON_HOST_GET_ZONE_TYPE:
                    {
                        if (ack == 0)
                        {
                            // Each known code string adds its name from m_zoneType at a fixed
                            // index (NO 0, DE1 1 … TAM 11); unknown codes add nothing, so
                            // m_alarmType can be shorter than the reply and its indexes need not
                            // match m_zoneType's.
                            JSONArray jsonArray = json.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                if (jsonArray.get(i).equals("NO"))
                                {
                                    m_alarmType.add(m_zoneType[0]);
                                }
                                else if (jsonArray.get(i).equals("DE1"))
                                {
                                    m_alarmType.add(m_zoneType[1]);
                                }
                                else if (jsonArray.get(i).equals("DE2"))
                                {
                                    m_alarmType.add(m_zoneType[2]);
                                }
                                else if (jsonArray.get(i).equals("SI"))
                                {
                                    m_alarmType.add(m_zoneType[3]);
                                }
                                else if (jsonArray.get(i).equals("IN"))
                                {
                                    m_alarmType.add(m_zoneType[4]);
                                }
                                else if (jsonArray.get(i).equals("FO"))
                                {
                                    m_alarmType.add(m_zoneType[5]);
                                }
                                else if (jsonArray.get(i).equals("HO24"))
                                {
                                    m_alarmType.add(m_zoneType[6]);
                                }
                                else if (jsonArray.get(i).equals("FI"))
                                {
                                    m_alarmType.add(m_zoneType[7]);
                                }
                                else if (jsonArray.get(i).equals("KE"))
                                {
                                    m_alarmType.add(m_zoneType[8]);
                                }
                                else if (jsonArray.get(i).equals("GAS"))
                                {
                                    m_alarmType.add(m_zoneType[9]);
                                }
                                else if (jsonArray.get(i).equals("WT"))
                                {
                                    m_alarmType.add(m_zoneType[10]);
                                }
                                else if (jsonArray.get(i).equals("TAM"))
                                {
                                    m_alarmType.add(m_zoneType[11]);
                                }
                            }
                        }
                        break;
                    }
                    default:
                    {
                        break;
                    }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            default:
            {
                break;
            }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    
    @Override
    protected void onResume()
    {
        // Registers again on each resume, so replies still reach this screen after another screen
        // was in front; whether repeated registration of the same handler is harmless depends on
        // NetManage.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    
    /**
     * Puts the edited item back at the position the edit screen returns; any result other than
     * RESULT_OK leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            int position;
            // The position round-trips through the edit screen; if IT_POSITION is absent, -1 is
            // used and the set calls below throw.
            position = data.getIntExtra("IT_POSITION", -1);
            @SuppressWarnings("unchecked")
            ArrayList<Object> temp = (ArrayList<Object>) data
                    .getSerializableExtra("IT_HMDATA");
            DevInfo info = new DevInfo();
            // The returned IT_HMDATA is a list whose layout depends on the type: remotes [id,
            // name, area], sensors [id, alarm type, voice, area, name], switches [id, name]. For
            // example a sensor result of [id, 3, 1, area, name] gives alarm type 3 and voice 1.
            if (m_s32DevType == 0)
            {
                info.setId(temp.get(0).toString());
                info.setArea(temp.get(2).toString());
                info.setName(temp.get(1).toString());
                // Replaces with a new DevInfo built from only these fields; anything else the old
                // item held is dropped.
                m_arrayList.set(position, info);
            }
            else if (m_s32DevType == 1)
            {
                info.setId(temp.get(0).toString());
                info.setArea(temp.get(3).toString());
                info.setAlarmType((Integer) temp.get(1));
                info.setVoice((Integer) temp.get(2));
                info.setName(temp.get(4).toString());
                m_arrayList.set(position, info);
            }
            else
            {
                info.setId(temp.get(0).toString());
                info.setName(temp.get(1).toString());
                m_arrayList.set(position, info);
            }
            m_adapter.notifyDataSetChanged();
        }
    }
}
