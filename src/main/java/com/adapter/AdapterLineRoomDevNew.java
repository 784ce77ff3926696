/*
 * Fills a list view with one row per device. Each device is a map of String values read under the
 * keys "DevType", "SourceType", "DevAlias", "DevId", "DevState" and "AlarmState". getView reuses
 * rows through a ViewHolder kept in the view tag. It then picks a type icon from the 64-bit device
 * type code, online or offline text from DevState, an arm-state label from AlarmState and a
 * connection icon from SourceType. updateList only swaps the list reference, so the list view
 * redraws only after notifyDataSetChanged is called.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterLineRoomDevNew extends BaseAdapter {

    private LayoutInflater m_inflater;
    /**
     * Every value getView reads is cast to String, so each map must store these fields as Strings;
     * a missing numeric key makes Integer.parseInt throw NumberFormatException.
     */
    private List<HashMap<String, Object>> m_listDev;
    private Context m_context;

    /**
     * Keeps the caller's list reference, so later changes to that list show up after the next
     * notifyDataSetChanged.
     */
    public AdapterLineRoomDevNew(Context context, List<HashMap<String, Object>> list) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(context);
        this.m_listDev = list;
    }

    /**
     * getCount reads the new list's size at once, so call notifyDataSetChanged right after this so
     * the rows match the new data.
     */
    public void updateList(List<HashMap<String, Object>> list) {
        this.m_listDev = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null before the adapter is attached, since its size is read
        // directly.
        return m_listDev.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return m_listDev.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row is inflated only when there is no recycled view; a recycled row brings its
        // ViewHolder back through getTag.
        if (convertView == null) {
            view = m_inflater.inflate(R.layout.item_room_line_device, null);
            holder = new ViewHolder();
            holder.ivType = (ImageView) view.findViewById(R.id.iv_dev_type);
            holder.tvName = (TextView) view.findViewById(R.id.tv_dev_name);
            holder.tvId = (TextView) view.findViewById(R.id.tv_dev_id);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_dev_status);
            holder.tvAlarm = (TextView) view.findViewById(R.id.tv_alarm_status);
            holder.ivConnType = (ImageView) view.findViewById(R.id.iv_dev_connect_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The DevType string becomes a 64-bit type code, and every icon choice below tests this
        // one code.
        long s64Type = XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
        int nSourceType = Integer.parseInt((String) m_listDev.get(position).get("SourceType"));
        // Inside the NB family the first check that matches wins, so order matters; an NB type
        // that matches none of them falls back to the infrared icon.
        if (DeviceUtil.checkIsNb(s64Type)) {
            if (DeviceUtil.checkIs4gLight(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_light_switch);
            } else if (DeviceUtil.checkIs4gDoor(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_door);
            } else if (DeviceUtil.checkIsNbD3(s64Type) || DeviceUtil.checkIsNbDD(s64Type)
                    || DeviceUtil.checkIsNbE7(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_door);
            } else if (DeviceUtil.checkIs4gSos(s64Type) || DeviceUtil.checkIsNbD0(s64Type)
                    || DeviceUtil.checkIsNbDA(s64Type) || DeviceUtil.checkIsNbE4(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_health_sos);
            } else if (DeviceUtil.checkIsNbD1(s64Type) || DeviceUtil.checkIsNbDB(s64Type)
                    || DeviceUtil.checkIsNbEF(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_infrared);
            } else if (DeviceUtil.checkIsNbD2(s64Type) || DeviceUtil.checkIsNbDC(s64Type)
                    || DeviceUtil.checkIsNbDE(s64Type) || DeviceUtil.checkIsNbDF(s64Type)
                    || DeviceUtil.checkIsNbE1(s64Type) || DeviceUtil.checkIsNbE6(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_smoke);
            } else if (DeviceUtil.checkIsNbD4(s64Type) || DeviceUtil.checkIsNbD9(s64Type)
                    || DeviceUtil.checkIsNbE8(s64Type) || DeviceUtil.checkIs4gGas(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_gas);
            } else if (DeviceUtil.checkIsNbD5(s64Type) || DeviceUtil.checkIsNbD8(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_water);
            } else if (DeviceUtil.checkIsNbD6(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_tem);
            } else if (DeviceUtil.checkIsNbD7(s64Type)) {
                holder.ivType.setImageResource(R.drawable.new_nb_mono);
            } else {
                holder.ivType.setImageResource(R.drawable.new_nb_infrared);
            }
        } else if (DeviceUtil.checkIsHost(s64Type)) {
            holder.ivType.setImageResource(R.drawable.new_gateway_industry);
        } else if (DeviceUtil.checkIsNvr(s64Type)) {
            holder.ivType.setImageResource(R.drawable.new_gateway_function);
        } else if (DeviceUtil.checkIsDvrJsonB8(s64Type) || DeviceUtil.checkIsDvrJsonB9(s64Type)
                || DeviceUtil.checkIsDvrJsonC8(s64Type) || DeviceUtil.checkIsDvrJsonC9(s64Type)
                || DeviceUtil.checkIs9fAi(s64Type)) {
            holder.ivType.setImageResource(R.drawable.new_ipc_spheroidal);
        } else if (DeviceUtil.checkIsFishEye(s64Type) || DeviceUtil.checkIsDvrJsonC4(s64Type)) {
            holder.ivType.setImageResource(R.drawable.new_ipc_full);
        } else if (DeviceUtil.checkIsDvrJsonCF(s64Type)) {
            holder.ivType.setImageResource(R.drawable.new_gateway_home);
        } else {
            holder.ivType.setImageResource(R.drawable.new_ipc_gun_type);
        }
        holder.tvName.setText((String) m_listDev.get(position).get("DevAlias"));
        holder.tvId.setText((String) m_listDev.get(position).get("DevId"));
        // Only DevState 0 counts as offline; any other number shows online in the arm colour.
        if (Integer.parseInt((String) m_listDev.get(position).get("DevState")) == 0) {
            holder.tvStatus.setText(m_context.getString(R.string.device_offline_title));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
        } else {
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
            holder.tvStatus.setText(m_context.getString(R.string.device_online_title));
        }
        // AlarmState 1, 2 and 3 map to disarm, stay and arm, each with its own colour; any other
        // value shows the unknown state.
        int nAlarmState = Integer.parseInt((String) m_listDev.get(position).get("AlarmState"));
        if (nAlarmState == 1) {
            holder.tvAlarm.setText(m_context.getString(R.string.all_system_disarm));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        } else if (nAlarmState == 2) {
            holder.tvAlarm.setText(m_context.getString(R.string.all_status_stay));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        } else if (nAlarmState == 3) {
            holder.tvAlarm.setText(m_context.getString(R.string.all_system_arm));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        } else {
            holder.tvAlarm.setText(m_context.getString(R.string.all_state_unknow));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
        }

        // The 4G device checks are reached only when SourceType is not 0, 1 or 2. For example, a
        // 4G door with SourceType 1 shows the Wi-Fi icon, while the same door with SourceType 4
        // shows the 4G icon, not GPRS. Values above 5 or below 0 fall through to the wifi6 icon.
        if (nSourceType == 0) {//TCP
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
        } else if (nSourceType == 1) {//WIFI
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi);
        } else if (nSourceType == 2) {//NB
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_nb);
        } else if (nSourceType == 3 || DeviceUtil.checkIs4gLight(s64Type)
                || DeviceUtil.checkIs4gDoor(s64Type) || DeviceUtil.checkIs4gSos(s64Type)) {//4G
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_4g);
        } else if (nSourceType == 4) {//GPRS
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_gprs);
        } else if (nSourceType == 5) {
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi5);
        } else {
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi6);
        }
        return view;
    }

    /**
     * Holds the six child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private final class ViewHolder {
        ImageView ivType;
        TextView tvName;
        TextView tvId;
        TextView tvStatus;
        TextView tvAlarm;
        ImageView ivConnType;
    }

}
