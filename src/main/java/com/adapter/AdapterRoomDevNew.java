/*
 * Shows each device map of m_listDev as a square grid tile with a type icon, name, id, online
 * status, alarm state and connection icon. getView inflates a new tile for each data position and
 * sizes it from the window width and from whether IsTabletDeviceUtil reports a tablet. It then
 * reads DevType, SourceType, Channels, DevAlias, DevId, DevState and AlarmState from the map.
 * Ordered DeviceUtil checks on DevType choose the icon, DevState and AlarmState set the texts and
 * colors, and SourceType picks the connection icon from an offline or an online set. A position
 * equal to the list size returns a footer layout instead of a tile.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.view.SquareLinearLayout;

import java.util.HashMap;
import java.util.List;

public class AdapterRoomDevNew extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * One map per tile; values are read as Strings or converted through String.valueOf.
     */
    private List<HashMap<String, Object>> m_listDev;
    /**
     * Square container of the tile built most recently; it is overwritten on each getView call and
     * only used there.
     */
    private SquareLinearLayout m_layoutVideo;

    public AdapterRoomDevNew(Context context, List<HashMap<String, Object>> listDev) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(this.m_context);
        this.m_listDev = listDev;
    }

    public int getCount() {
        return m_listDev.size();
    }

    /**
     * Returns the position itself, not the device map; the data must be read from m_listDev by
     * index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is not reused for data rows: each call inflates a fresh item_room_device view,
     * so no text, color or icon from an earlier row carries over.
     */
    public View getView(int position, View convertView, ViewGroup parent) {


        if(position < m_listDev.size()) {
            View view = m_inflater.inflate(R.layout.item_room_device, null);
            m_layoutVideo = (SquareLinearLayout) view.findViewById(R.id.square_device);
            // The tile side is the window width minus a margin, split into three columns on
            // tablets (80dp margin) or two on phones (60dp margin). With a width of 1080 and
            // dp2px(60) returning 180, a phone tile is (1080 - 180) / 2 = 450 pixels square.
            int device_width = ViewUtil.getWindowWidth();
            LinearLayout.LayoutParams params;

            IsTabletDeviceUtil isTabletDeviceUtil = new IsTabletDeviceUtil();
            if(isTabletDeviceUtil.isTabletDevice()) {
                params = new LinearLayout.LayoutParams((device_width - ViewUtil.dp2px(80)) / 3,
                        (device_width - ViewUtil.dp2px(80)) / 3);
            } else {
                params = new LinearLayout.LayoutParams((device_width - ViewUtil.dp2px(60)) / 2,
                        (device_width - ViewUtil.dp2px(60)) / 2);
            }
            m_layoutVideo.setLayoutParams(params);

            ImageView ivDevType = (ImageView) view.findViewById(R.id.iv_dev_type);
            TextView tvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
            TextView tvDevId = (TextView) view.findViewById(R.id.tv_dev_id);
            TextView tvDevStatus = (TextView) view.findViewById(R.id.tv_dev_status);
            TextView tvAlarmStatus = (TextView) view.findViewById(R.id.tv_alarm_status);
            ImageView ivConnectType = (ImageView) view.findViewById(R.id.iv_dev_connect_type);

            long devType = XmlDevice.changeStrToS64(String.valueOf(m_listDev.get(position).get("DevType")));
            // SourceType and Channels must hold integer text, because Integer.parseInt throws
            // NumberFormatException for a missing or non-numeric value; Channels must also be a
            // String or the cast fails.
            int sourceType =  Integer.parseInt(String.valueOf(m_listDev.get(position).get("SourceType")));
            int channels =Integer.parseInt((String) m_listDev.get(position).get("Channels"));
            // NB and 4G SOS AI devices get a sensor icon from the first matching group below; a
            // type that matches none of them falls back to the infrared icon.
            if (DeviceUtil.checkIsNb(devType) || DeviceUtil.checkIs4GSosAi(devType)) {

                if (DeviceUtil.checkIs4gLight(devType)) {
                    ivDevType.setImageResource(R.drawable.new_light_switch);//智能开关
                } else if (DeviceUtil.checkIs4gDoor(devType) ||
                        DeviceUtil.checkIsNbD3(devType) ||
                        DeviceUtil.checkIsNbDD(devType) ||
                        DeviceUtil.checkIsNbE7(devType)) {
                    ivDevType.setImageResource(R.drawable.new_nb_door);//门磁

                } else if (DeviceUtil.checkIs4gSos(devType) ||
                        DeviceUtil.checkIsNbD0(devType) ||
                        DeviceUtil.checkIsNbDA(devType) ||
                        DeviceUtil.checkIsNbE4(devType) || DeviceUtil.checkIs4GSosAi(devType)) {//紧急按钮
                    // checkIs4GSosAi is tested here as well, so those devices reach the SOS icon
                    // unless an earlier light or door check matches first.
                    ivDevType.setImageResource(R.drawable.new_health_sos);

                } else if (DeviceUtil.checkIsNbD1(devType) ||
                        DeviceUtil.checkIsNbDB(devType) ||
                        DeviceUtil.checkIsNbE5(devType) ||
                        DeviceUtil.checkIsNbEF(devType)) {//红外
                    ivDevType.setImageResource(R.drawable.new_nb_infrared);
                } else if (DeviceUtil.checkIsNbD2(devType) ||
                        DeviceUtil.checkIsNbDC(devType) ||
                        DeviceUtil.checkIsNbDE(devType) ||
                        DeviceUtil.checkIsNbDF(devType) ||
                        DeviceUtil.checkIsNbE1(devType) ||
                        DeviceUtil.checkIsNbE6(devType)) {
                    ivDevType.setImageResource(R.drawable.new_nb_smoke);

                } else if (DeviceUtil.checkIsNbD4(devType) ||
                        DeviceUtil.checkIsNbD9(devType) ||
                        DeviceUtil.checkIsNbE8(devType)) {//气体 燃气
                    ivDevType.setImageResource(R.drawable.new_nb_gas);

                } else if (DeviceUtil.checkIsNbD5(devType) ||
                        DeviceUtil.checkIsNbD8(devType)) {
                    ivDevType.setImageResource(R.drawable.new_nb_water);

                } else if (DeviceUtil.checkIsNbD6(devType)) {//温度
                    ivDevType.setImageResource(R.drawable.new_nb_tem);

                } else if (DeviceUtil.checkIsNbD7(devType)) {//一氧化碳
                    ivDevType.setImageResource(R.drawable.new_nb_mono);

                } else {
                    ivDevType.setImageResource(R.drawable.new_nb_infrared);
                }
            } else if (DeviceUtil.checkIsHost(devType)) {
                // Hosts and NVRs are tested before the camera checks, so a type that matches both
                // is shown with a gateway icon.
                ivDevType.setImageResource(R.drawable.new_gateway_industry);
            } else if (DeviceUtil.checkIsNvr(devType)) {
                ivDevType.setImageResource(R.drawable.new_gateway_function);
            } else {
                // A single-channel device gets a camera shape icon chosen by model; any other
                // channel count, such as 4 or 0, shows the multi-channel gateway icon.
                if (channels ==1) {
                    if (DeviceUtil.checkIsDvrJsonB8(devType) ||
                            DeviceUtil.checkIsDvrJsonB9(devType) ||
                            DeviceUtil.checkIsDvrJsonC8(devType) ||
                            DeviceUtil.checkIsDvrJsonC9(devType) ||
                            DeviceUtil.checkIs9fAi(devType)) {
                        ivDevType.setImageResource(R.drawable.new_ipc_spheroidal);
                    } else if (DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsDvrJsonC4(devType)) {
                        ivDevType.setImageResource(R.drawable.new_ipc_full);
                    } else {
                        ivDevType.setImageResource(R.drawable.new_ipc_gun_type);
                    }
                } else{
                    ivDevType.setImageResource(R.drawable.new_gateway_function);
                }
            }
            // String.valueOf turns a missing alias or id into the text "null" instead of failing.
            tvDevName.setText(String.valueOf(m_listDev.get(position).get("DevAlias")));
            tvDevId.setText(String.valueOf(m_listDev.get(position).get("DevId")));
            // DevState and AlarmState are parsed as strictly as SourceType, so non-numeric values
            // throw.
            int devState = Integer.parseInt(String.valueOf(m_listDev.get(position).get("DevState")));
            int alarmState = Integer.parseInt(String.valueOf(m_listDev.get(position).get("AlarmState")));
            // Offline tiles gray all four texts. The alarm text is still set for states 1 to 3,
            // and any other value leaves it as inflated.
            if (devState == 0) {
                tvDevStatus.setText(m_context.getString(R.string.device_offline_title));
                tvDevStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tvDevId.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tvDevName.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tvAlarmStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                if (alarmState == 1) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_system_disarm));
                } else if (alarmState == 2) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_status_stay));
                } else if (alarmState == 3) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_system_arm));
                }

            } else {
                // The online status text uses the arm color; each known alarm state then sets both
                // its own text and its own color.
                tvDevStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
                tvDevStatus.setText(m_context.getString(R.string.device_online_title));

                if (alarmState == 1) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_system_disarm));
                    tvAlarmStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
                } else if (alarmState == 2) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_status_stay));
                    tvAlarmStatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
                } else if (alarmState == 3) {
                    tvAlarmStatus.setText(m_context.getString(R.string.all_system_arm));
                    tvAlarmStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
                } else {
                    // An unknown alarm state on an online device grays all four texts like an
                    // offline tile, while the status text still says online.
                    tvAlarmStatus.setText(m_context.getString(R.string.all_state_unknow));
                    tvDevStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    tvDevId.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    tvDevName.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    tvAlarmStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                }
            }

            // The connection icon comes from the offline set when DevState is 0 and from the
            // online set otherwise, with the same order of cases in both.
            if (devState == 0) {
                // Source type 0 counts as TCP only for non-NB devices. An NB device reporting 0
                // falls through to the later cases, where a 4G light, door or SOS check can still
                // pick the 4G icon before the TCP fallback.
                if (sourceType == 0 & !DeviceUtil.checkIsNb(devType)) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                } else if (sourceType == 1) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi_offline);
                } else if (sourceType == 2) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_nb_offline);
                } else if (sourceType == 3 || DeviceUtil.checkIs4gLight(devType) ||
                        DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIs4gSos(devType)) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_4g_offline);
                } else if (sourceType == 4) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_gprs_offline);
                }else if(sourceType == 5){
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi5_offline);
                }else if(sourceType == 6){
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi6_offline);
                }  else {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                }
            } else {
                if (sourceType == 0 & !DeviceUtil.checkIsNb(devType)) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                } else if (sourceType == 1) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi);
                } else if (sourceType == 2) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_nb);
                } else if (sourceType == 3 || DeviceUtil.checkIs4gLight(devType) ||
                        DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIs4gSos(devType)) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_4g);
                } else if (sourceType == 4) {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_gprs);
                }else if(sourceType == 5){
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi5);
                }else if(sourceType == 6){
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_wifi6);
                } else {
                    ivConnectType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                }
            }
            return view;
        }
        else {
            // The position just past the data shows the footer layout; any later position returns
            // the convertView passed in, unchanged.
            if (position == m_listDev.size()) {
                return m_inflater.inflate(R.layout.layout_list_footer, null);
            } else {
                return convertView;
            }
        }
    }
}
