/*
 * Edits the settings of one alarm zone. Values from a ZoneInfo extra are copied into a six-entry
 * list, and each row of the list view shows one entry. Tapping a row opens an editor activity, and
 * onActivityResult writes that activity's result back into the same entry. At startup the handler
 * is registered and a GetRelateIpc query is sent; its reply appends the bound device id as a
 * seventh entry and attaches the adapter to the list. Save sends entries 0 to 4 as a JSON zone-set
 * command, whose reply raises a success or failure toast, and Back returns the edited list to the
 * caller.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.bean.ZoneInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class SettingZoneEditParaJsonActivity extends MaBaseActivity {

    private ListView m_lvList;

    /**
     * Working copy of the zone values by index: 0 name, 1 alarm type index, 2 voice index, 3 area
     * text, 4 door flag, 5 access type index, and 6 the bound device id once the GetRelateIpc
     * reply has been handled. Adapter rows, child request codes and the save command all rely on
     * these same indexes.
     */
    private ArrayList m_zoneInfo;

    /**
     * Row labels; their count sets how many rows the adapter shows.
     */
    private String[] m_paraInfo;

    private AdapterJson m_adapter;

    /**
     * Alarm type names supplied by the caller; row 1 shows the name at the stored index and passes
     * this list to the picker.
     */
    private ArrayList m_alarmType;

    /**
     * Names for row 2, loaded from the SensorAlarmType array resource.
     */
    private ArrayList m_voiceType;

    /**
     * Names for row 5, loaded from the SmartDeviceCommunicationTypeNew array resource.
     */
    private ArrayList m_accessType;

    /**
     * Device type from the caller, only forwarded to child screens.
     */
    private long m_s64DevType;

    /**
     * Zone number from the caller, -1 if absent; sent as Zone in the bound-device query and as Num
     * on save, and handed back on exit.
     */
    private int m_position;

    private int m_count;

    /**
     * Read from IT_DATA_KEY with default 0; saving and storing child results both happen only
     * while it is 0.
     */
    private int m_s32DevType;

    /**
     * Bound device channel, id and zone below come from the GetRelateIpc reply and are forwarded
     * to MaBindDevActivity.
     */
    private int m_s32BindDevCh;

    private String m_strBindDevId;

    private int m_s32BindDevZone;

    private String m_strPreTitle;

    private String m_strDevId;

    private TextView m_btnSave;

    private int m_offset;

    /**
     * Back button view, which also shows the back caption passed in by the caller.
     */
    private TextView m_tvLeft;
    /**
     * Reacts to network messages while registered: XML replies refresh the list, and JSON replies
     * to the zone-set command show a toast.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) msg.obj;
                Document document = structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                // Only a GetRelateIpc reply adds the bound-device entry; other XML replies just
                // attach and refresh the adapter below.
                if ("GetRelateIpc".equals(arrayLabels[arrayLabels.length - 1])) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        HashMap<String, String> hashMap = XmlDevice.parseThird(document);
                        m_s32BindDevCh = XmlDevice.getS32Value(hashMap.get("Channel"));
                        m_strBindDevId = XmlDevice.getStrValue(hashMap.get("IpcId"));
                        // A missing or empty id is replaced by the unbounded label, so the row
                        // never shows blank text.
                        if ((m_strBindDevId == null) || (m_strBindDevId.equals(""))) {
                            m_strBindDevId = getResources().getString(R.string.setting_unbounded);
                        }
                        m_s32BindDevZone = XmlDevice.getS32Value(hashMap.get("Zone"));
                    } else {
                        // On a failed query the channel and zone fall back to 0 and the row shows
                        // the unbounded label.
                        m_s32BindDevCh = 0;
                        m_strBindDevId = getResources().getString(R.string.setting_unbounded);
                        m_s32BindDevZone = 0;
                    }
                    // Appended rather than set, so with the six initial entries it lands at index
                    // 6, which the adapter renders through its plain-text branch.
                    m_zoneInfo.add(m_strBindDevId);
                }
                // The adapter is first attached here, so the list stays empty until an XML reply
                // arrives.
                m_lvList.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();
            }
            // JSON replies come under either of these two message codes; only the zone-set reply
            // is acted on, and Ack 0 means success.
            if ((msg.what == 41226) || (msg.what == 41482)) {
                LogUtil.d("CMD_JSON=" + msg.obj);
                try {
                    JSONObject object = new JSONObject((String) msg.obj);
                    int s32Cmd = object.getInt("Cmd");
                    int s32Ack = object.getInt("Ack");
                    if (s32Cmd == MsgDefined.JSON_HOST_SET_ZONE) {
                        if (0 == s32Ack) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON or lacks Cmd or Ack is only logged.
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        // Back hands the edited list and zone position to the caller with RESULT_OK, whether or
        // not Save was pressed.
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("IT_POSITION", m_position);
                intent.putExtra("IT_HMDATA", m_zoneInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        m_btnSave = (TextView) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving happens only for device type 0, the same case in which child results are
                // stored.
                if (m_s32DevType == 0) {
                    reqSetRemoteInfo();
                }
            }
        });
        this.m_zoneInfo = new ArrayList();
        this.m_accessType = new ArrayList();
        this.m_voiceType = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.SensorAlarmType)));

        this.m_accessType = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.SmartDeviceCommunicationTypeNew)));
        // These labels decide the row count.
        this.m_paraInfo = getResources().getStringArray(R.array.ZoneAreaNew);
        setTitle(R.string.all_zone);
        Intent intent = getIntent();
        ZoneInfo zoneInfo = (ZoneInfo) intent.getSerializableExtra("IT_HMDATA");

        // Insertion order fixes the indexes that every other method relies on.
        m_zoneInfo.add(zoneInfo.getName());
        m_zoneInfo.add(zoneInfo.getAlarmType());
        m_zoneInfo.add(zoneInfo.getVoice());
        m_zoneInfo.add(zoneInfo.getArea());
        m_zoneInfo.add(zoneInfo.isDoor());
        m_zoneInfo.add(zoneInfo.getAccessType());

        this.m_alarmType = (ArrayList) intent.getSerializableExtra("IT_RESULT_DATA_KEY");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        (this.m_tvLeft = (TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
        this.m_position = intent.getIntExtra("IT_POSITION", -1);
        this.m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0L);
        (this.m_lvList = (ListView) findViewById(R.id.lv_setting_system)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row index doubles as the request code, which is how onActivityResult knows which
            // entry a result belongs to.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                intent.putExtra("IT_DEV_ID", SettingZoneEditParaJsonActivity.this.m_strDevId);
                intent.putExtra("IT_DEV_TYPE", SettingZoneEditParaJsonActivity.this.m_s64DevType);
                // Rows 1 and 2 pick from a list, rows 0 and 3 are edited as text, and row 5 picks
                // an access type. Every other row, including row 4 and the bound-device row, opens
                // the device binding screen.
                if (position != 2 && position != 1) {
                    if (position == 3) {
                        // The area value goes out encoded by setBitValue and the name by
                        // setDtaValue; the edited text is read back by splitting on '|'.
                        intent.putExtra("IT_PARA", XmlDevice.setBitValue(SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString()));
                        intent.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaActivity.class);
                    } else if (position == 0) {
                        intent.putExtra("IT_PARA", XmlDevice.setDtaValue(SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString()));
                        intent.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaActivity.class);
                    } else if (position == 5) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("IT_HMDATA", m_accessType);
                        intent.putExtra("IT_PARA", SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString());
                        intent.putExtras(bundle);
                        intent.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);
                    } else {
                        intent.putExtra("BIND_DEV_ZONE", m_s32BindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BindDevCh);
                        // A missing id is sent as an empty string.
                        if (m_strBindDevId != null)
                            intent.putExtra("IT_DEV_DID", m_strBindDevId);
                        else
                            intent.putExtra("IT_DEV_DID", "");
                        intent.setClass(SettingZoneEditParaJsonActivity.this, MaBindDevActivity.class);
                    }
                } else {
                    // Row 1 offers the caller's alarm types and row 2 the voice names; the current
                    // entry goes along as text.
                    ArrayList arrayList = position == 1 ? m_alarmType : SettingZoneEditParaJsonActivity.this.m_voiceType;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IT_HMDATA", arrayList);
                    intent.putExtra("IT_PARA", SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString());
                    intent.putExtras(bundle);
                    intent.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);
                }
                startActivityForResult(intent, position);
            }
        });
        this.m_adapter = new AdapterJson();
        // Read before any click can happen, so the listeners above see the right value.
        m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);
        // Registering before the query below lets its reply reach the handler.
        NetManage.getSingleton().registerHandler(this.m_handler);
        // 获取绑定设备
        reqGetRelateIpc();
    }

    /**
     * Registration is renewed on each resume because onPause drops it.
     */
    protected void onResume() {
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    protected void onPause() {
        NetManage.getSingleton().unRegisterHandler(this.m_handler);
        super.onPause();
    }


    /**
     * Asks which device is bound to this zone; the reply is handled in m_handler under the
     * GetRelateIpc label. Each value is wrapped by setStrValue or setS32Value before setSimplePara
     * builds the message.
     */
    private void reqGetRelateIpc() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Token", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hashMap.put("Zone", XmlDevice.setS32Value(m_position));
        byte[] sendData = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hashMap);
        NetManage.getSingleton().reqTap(sendData, 2562);
    }

    /**
     * Builds the zone-set JSON from entries 0 to 4 (name, alarm type, voice, area, door flag)
     * under keys N, X, K, M and H, with Num as the zone number. The access type and bound device
     * are not sent, and the Ack comes back through m_handler.
     */
    public void reqSetRemoteInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_SET_ZONE);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_SET_ZONE");
            json.put("Num", m_position);
            json.put("N", m_zoneInfo.get(0));
            json.put("X", m_zoneInfo.get(1));
            json.put("K", m_zoneInfo.get(2));
            json.put("M", m_zoneInfo.get(3));
            json.put("H", m_zoneInfo.get(4));
            // getBytes encodes with the platform default charset.
            byte[] sendData = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, cancelled ones included.
        this.m_tvLeft.setSelected(true);
        if (resultCode == RESULT_OK) {
            String strPara = data.getStringExtra("IT_PARA");
            int s32SelIndex = data.getIntExtra("IT_POSITION", -1);
            if (m_s32DevType == 0) {
                // Rows 1, 2 and 5 store the picked index from IT_POSITION (-1 if absent) as an
                // Integer. Rows 0 and 3 keep the second '|'-separated field of IT_PARA, so
                // "a|Hall|b" stores "Hall"; IT_PARA must contain at least one '|'.
                switch (requestCode) {
                    default:
                        break;
                    case 5:
                        this.m_zoneInfo.set(5, s32SelIndex);
                        break;
                    case 3:
                        this.m_zoneInfo.set(3, strPara.split("\\|")[1]);
                        break;
                    case 2:
                        this.m_zoneInfo.set(2, s32SelIndex);
                        break;
                    case 1:
                        this.m_zoneInfo.set(1, s32SelIndex);
                        break;
                    case 0:
                        this.m_zoneInfo.set(0, strPara.split("\\|")[1]);
                        break;
                }
            }
            // The list is refreshed even when nothing was stored.
            this.m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders one row per label, reading each value from m_zoneInfo at the same index.
     */
    class AdapterJson extends BaseAdapter {
        public int getCount() {
            return SettingZoneEditParaJsonActivity.this.m_paraInfo.length;
        }

        public Object getItem(int position) {
            return SettingZoneEditParaJsonActivity.this.m_paraInfo[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view is inflated on every call; paramView is not reused.
         */
        public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            View view = View.inflate(MaApplication.getContext(), R.layout.item_ma_simple_edit, null);
            viewHolder.tvDevInfo = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.ivSwitch = (ImageButton) view.findViewById(R.id.iv_switch);
            viewHolder.tvNext = (ImageView) view.findViewById(R.id.iv_next);
            viewHolder.tvDevInfo.setText(SettingZoneEditParaJsonActivity.this.m_paraInfo[position]);
            viewHolder.tvDevPara = (TextView) view.findViewById(R.id.tv_content);
            // The area row shows no value text.
            if (position == 3) {
                viewHolder.tvDevPara.setText("");
            } else if (position == 2) {
                // Entry 2 must be an Integer to serve as an index. Entry 1 below is parsed from
                // its text, so either an Integer or a numeric String works there.
                viewHolder.tvDevPara.setText(SettingZoneEditParaJsonActivity.this.m_voiceType.get((Integer) SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position)).toString());
            } else if (position == 1) {
                viewHolder.tvDevPara.setText(SettingZoneEditParaJsonActivity.this.m_alarmType.get(Integer.parseInt(SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString())).toString());
            } else if (position == 4) {
                // Row 4 swaps the value text and arrow for an on/off switch.
                viewHolder.tvDevPara.setVisibility(View.INVISIBLE);
                viewHolder.tvNext.setVisibility(View.GONE);
                viewHolder.ivSwitch.setVisibility(View.VISIBLE);
                // Anything other than the text "false" counts as on.
                if (SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString().equals("false")) {
                    viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
                } else {
                    viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
                }
                viewHolder.ivSwitch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A tap flips the entry to a Boolean and updates the image at once,
                        // without refreshing the list. The new value is what the save command
                        // sends as H.
                        if (SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString().equals("false")) {
                            SettingZoneEditParaJsonActivity.this.m_zoneInfo.set(position, true);
                            viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
                        } else {
                            SettingZoneEditParaJsonActivity.this.m_zoneInfo.set(position, false);
                            viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
                        }
                    }
                });
            } else if (position == 5) {
                // Entry 5 must also be an Integer index into the access type names.
                viewHolder.tvDevPara.setText(SettingZoneEditParaJsonActivity.this.m_accessType.get((Integer) SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position)).toString());
            } else {
                // Rows without a special case, such as the name and the bound device id, show the
                // entry's text.
                viewHolder.tvDevPara.setText(SettingZoneEditParaJsonActivity.this.m_zoneInfo.get(position).toString());
            }
            return view;
        }
    }

    /**
     * Holds the views of one row; it is built fresh in each getView call and never stored as a
     * view tag.
     */
    class ViewHolder {
        ImageButton ivSwitch;
        TextView tvDevInfo;
        TextView tvDevPara;
        ImageView tvNext;
    }
}
