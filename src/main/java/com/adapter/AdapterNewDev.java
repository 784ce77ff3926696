/*
 * Builds one row per device from a list of maps keyed "DevType", "DevAlias", "DevId", "DevState"
 * and "AlarmState". Each row shows an icon, the alias, the id, the online state and the arming
 * state. getView reads the map at the row position and turns DevType into a number through
 * XmlDevice. It then runs that number through a chain of DeviceUtil checks to pick the icon.
 * DevState and AlarmState are parsed as integers to choose the text and color. A fresh row is
 * inflated on every call, so the ViewHolder only groups the child views and is never stored for
 * reuse.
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

public class AdapterNewDev extends BaseAdapter {
    /**
     * Each map describes one device; getView reads values by fixed string keys and casts or
     * converts each one as it needs.
     */
    private List<HashMap<String, Object>> m_listNameId;
    private final LayoutInflater m_inflater;
    private Context m_context;

    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }

    public AdapterNewDev(Context context, List<HashMap<String, Object>> listnameid) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_listNameId = listnameid;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the map at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view passed in is replaced, so each row is built from scratch and no text or color
        // from an earlier row carries over.
        ViewHolder holder = new ViewHolder();
        view = m_inflater.inflate(R.layout.item_user_info, null);
        holder.Image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvId = (TextView) view.findViewById(R.id.tv_id);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);

        // DevType must be stored as a String, since the value is cast before conversion.
        long devType = XmlDevice.changeStrToS64((String) m_listNameId.get(i).get("DevType"));
        // The NB check runs first, so a type that passes it always gets an NB-family icon, even if
        // a host or camera check below would also match. Within the family, the first matching
        // branch wins.
        if (DeviceUtil.checkIsNb(devType)) {
            if (DeviceUtil.checkIs4gLight(devType)) {
                holder.Image.setImageResource(R.drawable.new_light_switch);
            } else if (DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIsNbD3(devType) || DeviceUtil.checkIsNbDD(devType) || DeviceUtil.checkIsNbE7(devType)) {
                // 门磁
                holder.Image.setImageResource(R.drawable.new_nb_door);
            } else if (DeviceUtil.checkIs4gSos(devType) || DeviceUtil.checkIsNbD0(devType) || DeviceUtil.checkIsNbDA(devType) || DeviceUtil.checkIsNbE4(devType)) {
                // 紧急按钮
                holder.Image.setImageResource(R.drawable.new_health_sos);
            } else if (DeviceUtil.checkIsNbD1(devType) || DeviceUtil.checkIsNbDB(devType) || DeviceUtil.checkIsNbEF(devType)) {
                // 红外
                holder.Image.setImageResource(R.drawable.new_nb_infrared);
            } else if (DeviceUtil.checkIsNbD2(devType) || DeviceUtil.checkIsNbDC(devType) || DeviceUtil.checkIsNbDE(devType) || DeviceUtil.checkIsNbDF(devType) || DeviceUtil.checkIsNbE1(devType) || DeviceUtil.checkIsNbE6(devType)) {
                // 烟感
                holder.Image.setImageResource(R.drawable.new_nb_smoke);
            } else if (DeviceUtil.checkIsNbD4(devType) || DeviceUtil.checkIsNbD9(devType) || DeviceUtil.checkIsNbE8(devType) || DeviceUtil.checkIs4gGas(devType)) {
                // 可燃气
                holder.Image.setImageResource(R.drawable.new_nb_gas);
            } else if (DeviceUtil.checkIsNbD5(devType) || DeviceUtil.checkIsNbD8(devType)) {
                // 水浸
                holder.Image.setImageResource(R.drawable.new_nb_water);
            } else if (DeviceUtil.checkIsNbD6(devType)) {
                // 温度
                holder.Image.setImageResource(R.drawable.new_nb_tem);
            } else if (DeviceUtil.checkIsNbD7(devType)) {
                // 一氧化碳
                holder.Image.setImageResource(R.drawable.new_nb_mono);
            } else {
                // Any NB type not matched by the checks above gets the infrared icon.
                holder.Image.setImageResource(R.drawable.new_nb_infrared);
            }
        } else if (DeviceUtil.checkIsHost(devType)) {
            // Reached only for types that failed the NB check.
            holder.Image.setImageResource(R.drawable.new_gateway_industry);
        } else if (DeviceUtil.checkIsNvr(devType)) {
            holder.Image.setImageResource(R.drawable.new_gateway_function);
        } else if (DeviceUtil.checkIsDvrJsonB8(devType) || DeviceUtil.checkIsDvrJsonB9(devType) || DeviceUtil.checkIsDvrJsonC8(devType) || DeviceUtil.checkIsDvrJsonC9(devType) || DeviceUtil.checkIs9fAi(devType)) {
            holder.Image.setImageResource(R.drawable.new_ipc_spheroidal);
        } else if (DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsDvrJsonC4(devType)) {
            holder.Image.setImageResource(R.drawable.new_ipc_full);
        } else if (DeviceUtil.checkIsDvrJsonCF(devType)) {
            holder.Image.setImageResource(R.drawable.new_gateway_home);
        } else {
            // A type matching none of the checks falls back to the gun-type camera icon.
            holder.Image.setImageResource(R.drawable.new_ipc_gun_type);
        }

        // DevState must be a String holding an integer. 0 shows offline, and any other value, for
        // example 1 or 2, shows online. A non-numeric string makes parseInt throw
        // NumberFormatException.
        int time = Integer.parseInt((String) m_listNameId.get(i).get("DevState"));
        // Concatenating with an empty string turns any value into text; a missing alias shows as
        // "null" instead of throwing.
        holder.tvName.setText("" + m_listNameId.get(i).get("DevAlias"));
        holder.tvId.setText("" + m_listNameId.get(i).get("DevId"));
        if (time == 0) {
            holder.tvTime.setText(R.string.all_dev_offline);
            holder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
        } else {
            holder.tvTime.setText(R.string.all_dev_online);
            holder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        }

        // String.valueOf accepts either an Integer or a String here. 1 shows disarmed, 2 shows
        // stay, 3 shows armed, and anything else, such as 0 or 4, shows the unknown state.
        int alarmState = Integer.parseInt(String.valueOf(m_listNameId.get(i).get("AlarmState")));
        if(alarmState ==1){
            holder.tvStatus.setText(m_context.getString(R.string.all_system_disarm));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        }else if(alarmState ==2){
            holder.tvStatus.setText(m_context.getString(R.string.all_status_stay));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        }else if(alarmState ==3){
            holder.tvStatus.setText(m_context.getString(R.string.all_system_arm));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        }else{
            holder.tvStatus.setText(m_context.getString(R.string.all_state_unknow));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
        }
        return view;
    }
}
