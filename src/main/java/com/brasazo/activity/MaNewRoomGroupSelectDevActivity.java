/*
 * Shows the devices handed in by the caller, lets the user tick up to ten of them, and on save
 * sends one JSON request per ticked device to assign it to the space passed in. The ticks are kept
 * as row positions in m_selectNum. The click listener updates that list, and the adapter reads it
 * when drawing rows. Save copies the chosen device maps into m_listSelectDev before sending
 * through NetManage. The handler registered in onCreate waits for a successful space-set reply,
 * then returns those maps as the result and closes.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewRoomGroupSelectDevActivity extends MaBaseActivity {

    private ListView m_lvDev;
    private Button m_tvSave;
    private AdaptSelectDev m_adaptList;
    private List<HashMap<String, Object>> m_listDev, m_listSelectDev;
    /**
     * Holds row positions into m_listDev, not device ids, in the order they were ticked.
     */
    private List<Integer> m_selectNum;
    private Context m_context;
    private SpaceInfo m_spaceInfo;

    /**
     * Map keys used to read a device's alias and id from each entry of m_listDev.
     */
    private String DevAlias = "DevAlias";
    private String DevId = "DevId";

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    setSpaceInfo();
                    break;
            }
        }
    };

    /**
     * The row's tv_add is toggled directly so the list need not be redrawn; when a row is rebuilt,
     * getView restores the same state from m_selectNum.
     */
    AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // At most 10 devices can be selected at once
            if (m_selectNum.size() < 10 || m_selectNum.contains(position)) {
                // With ten already ticked, tapping an eleventh row only shows the tip, while
                // tapping a ticked row still unticks it, because the contains check lets it
                // through.
                if (!m_selectNum.contains(position)) {
                    view.findViewById(R.id.tv_add).setSelected(true);
                    m_selectNum.add(position);
                } else {
                    view.findViewById(R.id.tv_add).setSelected(false);
                    // Removes by value; m_selectNum.remove(position) with an int would remove the
                    // element at that index instead.
                    m_selectNum.removeIf(selected -> selected.equals(position));
                }
            } else
                ToastUtil.showTips(R.string.new_group_name_select_tip);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_group_select);
        // The application context, not the activity, is used later to inflate list rows.
        m_context = MaApplication.getContext();
        setBackButton();
        setTitle(R.string.new_group_dev_select);

        TextView tv = findViewById(R.id.tv_room_name);
        m_selectNum = new ArrayList<>();
        m_listSelectDev = new ArrayList<>();
        // Expects a list of maps whose DevAlias, DevId and DevType values are strings, since the
        // adapter casts them to String.
        m_listDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
        // getParcelableExtra returns null when IT_TYPE is absent, so the getName call below needs
        // the caller to always supply it.
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        tv.setText(m_spaceInfo.getName());

        m_lvDev = findViewById(R.id.lv_room_dev);
        m_adaptList = new AdaptSelectDev();
        m_lvDev.setAdapter(m_adaptList);
        m_lvDev.setOnItemClickListener(m_onItemClickListener);

        m_tvSave = findViewById(R.id.btn_right);
        m_tvSave.setText(R.string.all_save);
        m_tvSave.setVisibility(View.VISIBLE);
        m_tvSave.setOnClickListener(m_onClickListener);

        // Replies from the server reach m_handler only while it is registered, so this must happen
        // before any save request is sent.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * getItem and getItemId both return the position itself; the device data is read straight from
     * m_listDev by position.
     */
    class AdaptSelectDev extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no state carries
            // over between rows.
            View viewDev = View.inflate(m_context, R.layout.item_new_device, null);
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.tvName = viewDev.findViewById(R.id.tv_name);
            viewInfo.tvId = viewDev.findViewById(R.id.tv_id);
            viewInfo.IvIcon = viewDev.findViewById(R.id.iv_image);
            viewInfo.tvAdd = viewDev.findViewById(R.id.tv_add);

            viewInfo.tvAdd.setVisibility(View.VISIBLE);
            viewInfo.tvName.setText((String) m_listDev.get(position).get(DevAlias));
            viewInfo.tvId.setText((String) m_listDev.get(position).get(DevId));

            boolean select = m_selectNum.contains(position);
            viewInfo.tvAdd.setSelected(select);
            // The DevType string is parsed to a number, then checked against type tests in order,
            // and the first match picks the icon.
            long devType = XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
            // NB-type devices get sensor icons, and any NB type not matched below falls back to
            // the infrared icon; non-NB devices fall through to the gateway and camera checks,
            // defaulting to the gun-type camera icon.
            if (DeviceUtil.checkIsNb(devType)) {
                if (DeviceUtil.checkIs4gLight(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_light_switch);
                } else if (DeviceUtil.checkIs4gDoor(devType) ||
                        DeviceUtil.checkIsNbD3(devType) ||
                        DeviceUtil.checkIsNbDD(devType) ||
                        DeviceUtil.checkIsNbE7(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_door);
                } else if (DeviceUtil.checkIs4gSos(devType) ||
                        DeviceUtil.checkIsNbD0(devType) ||
                        DeviceUtil.checkIsNbDA(devType) ||
                        DeviceUtil.checkIsNbE4(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_health_sos);
                } else if (DeviceUtil.checkIsNbD1(devType) ||
                        DeviceUtil.checkIsNbDB(devType) ||
                        DeviceUtil.checkIsNbEF(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_infrared);
                } else if (DeviceUtil.checkIsNbD2(devType) ||
                        DeviceUtil.checkIsNbDC(devType) ||
                        DeviceUtil.checkIsNbDE(devType) ||
                        DeviceUtil.checkIsNbDF(devType) ||
                        DeviceUtil.checkIsNbE1(devType) ||
                        DeviceUtil.checkIsNbE6(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_smoke);
                } else if (DeviceUtil.checkIsNbD4(devType) ||
                        DeviceUtil.checkIsNbD9(devType) ||
                        DeviceUtil.checkIsNbE8(devType) ||
                        DeviceUtil.checkIs4gGas(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_gas);
                } else if (DeviceUtil.checkIsNbD5(devType) ||
                        DeviceUtil.checkIsNbD8(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_water);
                } else if (DeviceUtil.checkIsNbD6(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_tem);
                } else if (DeviceUtil.checkIsNbD7(devType)) {
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_mono);
                } else
                    viewInfo.IvIcon.setImageResource(R.drawable.new_nb_infrared);
            } else if (DeviceUtil.checkIsHost(devType)) {
                viewInfo.IvIcon.setImageResource(R.drawable.new_gateway_industry);
            } else if (DeviceUtil.checkIsNvr(devType)) {
                viewInfo.IvIcon.setImageResource(R.drawable.new_gateway_function);
            } else if (DeviceUtil.checkIsDvrJsonB8(devType) ||
                    DeviceUtil.checkIsDvrJsonB9(devType) ||
                    DeviceUtil.checkIsDvrJsonC8(devType) ||
                    DeviceUtil.checkIsDvrJsonC9(devType) ||
                    DeviceUtil.checkIs9fAi(devType)) {
                viewInfo.IvIcon.setImageResource(R.drawable.new_ipc_spheroidal);
            } else if (DeviceUtil.checkIsFishEye(devType) ||
                    DeviceUtil.checkIsDvrJsonC4(devType)) {
                viewInfo.IvIcon.setImageResource(R.drawable.new_ipc_full);
            } else
                viewInfo.IvIcon.setImageResource(R.drawable.new_ipc_gun_type);

            return viewDev;
        }
    }

    /**
     * Groups the row's child views; it is filled per call in getView and is not stored on the row.
     */
    class ViewInfo {
        TextView tvName, tvId, tvAdd;
        ImageView IvIcon;
    }

    /**
     * Called from the save button; sends one request per entry in m_selectNum, e.g. with positions
     * [3, 0] it sends for m_listDev[3] then m_listDev[0].
     */
    private void setSpaceInfo() {
        LogUtil.d("regGetTotalAlarmInfo()");

        // One space-assignment request is sent per selected device
        for (int i = 0; i < m_selectNum.size(); i++) {
            // The selected map is kept so the handler can return it to the caller once the server
            // acknowledges.
            m_listSelectDev.add(m_listDev.get(m_selectNum.get(i)));
            try {
                JSONObject json = new JSONObject();
                json.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO_SET);
                json.put("Id", "");
                json.put("User", 0);
                json.put("Def", "JSON_SERVER_SPACE_INFO_SET");
                json.put("Account", MaApplication.getAccount());
                // The server's UserId field carries the device id read from the map.
                json.put("UserId", m_listDev.get(m_selectNum.get(i)).get(DevId));
                json.put("SpaceId", m_spaceInfo.getSpaceId());

                // The JSON text is encoded with the platform default charset before being sent as
                // a CMS JSON command.
                byte[] out = json.toString().getBytes();
                NetManage.getSingleton().reqServerJson(out, MsgDefined.CMD_CMS_JSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives server JSON replies dispatched by NetManage; only CMD_JSON messages are examined.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    LogUtil.d("CMD_JSON = " + msg.obj);

                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        int cmd = object.getInt("Cmd");
                        int ack = object.getInt("Ack");
                        // Only a space-set reply with Ack 0 finishes the screen; other commands
                        // and nonzero acks are ignored. The first such reply ends the activity
                        // even when several requests were sent, and a malformed reply is caught
                        // below.
                        if (cmd == MsgDefined.JSON_SERVER_SPACE_INFO_SET && ack == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("IT_PARA", (Serializable) m_listSelectDev);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // also runs.
            return false;
        }
    });
}
