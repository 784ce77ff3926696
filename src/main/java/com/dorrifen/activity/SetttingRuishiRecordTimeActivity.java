/*
 * Lets the user pick a recording schedule for a camera from preset rows or a custom start–end time
 * and sends it to the device. The enable flag, current time string, continuous and alarm flags and
 * stream choice arrive as intent extras and are only kept so they can be resent together with the
 * new time. Picking a preset stores its string, rebuilds the rows and sends at once; picking the
 * custom row opens a dialog of four wheels that yields "HH:MM-HH:MM". reqSetCardRecord puts all
 * values in a map keyed by the RuishiRecordInfo names, turns it into XML through
 * XmlDevice.setRuiShiPara, wraps it in a PUT request sent with cmd902, and closes the screen.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterTwoLiner;
import com.bean.LinerInfo;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.mimetor.adapter.MyAdapterCallback;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.WheelView;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DailogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SetttingRuishiRecordTimeActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Preset schedule strings; rows 0 to 2 compare against indexes 0 to 2, and the click callback
     * treats a position equal to the array length as the custom row, so this matches row 3 when
     * the array holds three presets.
     */
    private String[] m_strTime;
    private boolean m_isEnable, m_isContin, m_isAlarm;
    /**
     * Defaults to -1; only 0 sends "sub", every other value, -1 included, sends "hdsub".
     */
    private int m_StreamSelect;
    private String m_time;
    private P2pDevice m_RuishiDev;

    private Dialog m_dialog;
    private WheelView m_hourS, m_minS, m_hourE, m_minE;
    private ArrayList<LinerInfo> m_ArraryList;
    private AdapterTwoLiner m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ruishi_record_time);
        setTitle(R.string.video_item_record_time);
        setBackButton();
        m_context = this;
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_strTime = m_context.getResources().getStringArray(
                R.array.RecordTime);
        m_isEnable = getIntent().getBooleanExtra("IT_IS_ONLINE", false);
        m_time = getIntent().getStringExtra("IT_TITLE");
        m_isContin = getIntent().getBooleanExtra("IT_PARA", false);
        m_isAlarm = getIntent().getBooleanExtra("IT_PATH", false);
        m_StreamSelect = getIntent().getIntExtra("IT_PAY", -1);

        m_ArraryList = new ArrayList<LinerInfo>();
        m_adapter = new AdapterTwoLiner(m_context, m_ArraryList);
        m_adapter.setCallbackListener(new MyAdapterCallback() {

            @Override
            public void onItemClick(int position) {
                // A preset click stores the string, redraws the selection and sends immediately,
                // which also finishes the activity.
                if (position != m_strTime.length) {
                    m_time = m_strTime[position];
                    initData();
                    reqSetCardRecord();
                } else {
                    ShowEditTime();
                }
            }
        });
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
        lvSetting.setAdapter(m_adapter);
        initData();
    }

    /**
     * 初始化开始和结束时间的滚轮
     */
    private void initHourMin() {
        // Hours run 0 to 23 and minutes 0 to 59, cyclic so scrolling wraps; every wheel starts at
        // 0, so the dialog opens at 00:00-00:00 rather than at the current schedule.
        m_hourS.setAdapter(new NumericWheelAdapter(0, 23));
        m_hourS.setCyclic(true);
        m_hourS.setCurrentItem(0);
        m_minS.setAdapter(new NumericWheelAdapter(0, 59));
        m_minS.setCyclic(true);
        m_minS.setCurrentItem(0);

        m_hourE.setAdapter(new NumericWheelAdapter(0, 23));
        m_hourE.setCyclic(true);
        m_hourE.setCurrentItem(0);
        m_minE.setAdapter(new NumericWheelAdapter(0, 59));
        m_minE.setCyclic(true);
        m_minE.setCurrentItem(0);

    }

    /**
     * @Descrip 设置时间的dialog
     */
    private void ShowEditTime() {

        // A new dialog is built on each open and the wheel fields are reassigned, so the click
        // listener always reads the wheels of the latest dialog.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_start_end_time, null);
        m_dialog.setContentView(view);

        m_hourS = (WheelView) view.findViewById(R.id.hour_start);
        m_minS = (WheelView) view.findViewById(R.id.minute_start);

        m_hourE = (WheelView) view.findViewById(R.id.hour_end);
        m_minE = (WheelView) view.findViewById(R.id.minute_end);

        initHourMin();
        // 取消设置
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        // 确认设置
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);

        m_dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    m_dialog.dismiss();
                    break;
                case R.id.tv_sure:
                    m_dialog.dismiss();
                    // Because each adapter starts at 0, the item index equals the hour or minute;
                    // for example 8, 30, 17, 0 gives "08:30-17:00".
                    int hourS = m_hourS.getCurrentItem();
                    int minS = m_minS.getCurrentItem();
                    int hourE = m_hourE.getCurrentItem();
                    int minE = m_minE.getCurrentItem();
                    // Locale.ENGLISH keeps the zero-padded digits ASCII whatever the device
                    // language.
                    m_time = String.format(Locale.ENGLISH, "%02d:%02d-%02d:%02d", hourS, minS,
                            hourE, minE);
                    reqSetCardRecord();
                    break;

                default:
                    break;
            }
        }
    };

    private void initData() {
        // Scans the presets for m_time; break leaves the flag true on a match, and it ends false
        // otherwise.
        boolean is_contain = false;
        m_ArraryList.clear();
        for (int i = 0; i < m_strTime.length; i++) {
            if (m_strTime[i].equals(m_time)) {
                is_contain = true;
                break;
            } else {
                is_contain = false;
            }
        }

        // Builds four rows; row i for i from 0 to 2 is selected when m_time equals m_strTime[i].
        for (int i = 0; i < 4; i++) {
            LinerInfo linerInfo = new LinerInfo();
            switch (i) {
                case 0:
                    linerInfo.setIco(R.drawable.setting_time);
                    linerInfo.setTitle(m_context.getString(R.string.setting_ruishi_record_time_24));
                    linerInfo.setTip(m_context.getString(R.string.setting_ruishi_record_time_24_tip));
                    if (m_time.equals(m_strTime[0])) {
                        linerInfo.setSelect(true);
                    } else {
                        linerInfo.setSelect(false);
                    }
                    break;

                case 1:
                    linerInfo.setIco(R.drawable.setting_time);
                    linerInfo.setTitle(m_context.getString(R.string.setting_ruishi_record_time_day));
                    linerInfo.setTip(m_context.getString(R.string.setting_ruishi_record_time_day_tip));
                    if (m_time.equals(m_strTime[1])) {
                        linerInfo.setSelect(true);
                    } else {
                        linerInfo.setSelect(false);
                    }
                    break;

                case 2:
                    linerInfo.setIco(R.drawable.setting_time);
                    linerInfo.setTitle(m_context.getString(R.string.setting_ruishi_record_time_light));
                    linerInfo.setTip(m_context.getString(R.string.setting_ruishi_record_time_light_tip));
                    if (m_time.equals(m_strTime[2])) {
                        linerInfo.setSelect(true);
                    } else {
                        linerInfo.setSelect(false);
                    }
                    break;

                case 3:
                    linerInfo.setIco(R.drawable.setting_time);
                    linerInfo.setTitle(m_context.getString(R.string.setting_ruishi_record_time_cust));
                    // The custom row is selected only when m_time matches no preset; its tip then
                    // shows the custom range, otherwise it shows the first preset.
                    if (is_contain) {
                        linerInfo.setSelect(false);
                        linerInfo.setTip(m_context
                                .getString(R.string.setting_ruishi_record_time_cust_tip)
                                + "(" + m_strTime[0] + ")");
                    } else {
                        linerInfo.setSelect(true);
                        linerInfo.setTip(m_context
                                .getString(R.string.setting_ruishi_record_time_cust_tip)
                                + "(" + m_time + ")");
                    }

                    break;

                default:
                    break;
            }
            m_ArraryList.add(linerInfo);
        }
        m_adapter.notifyDataSetChanged();
    }

    /**
     * @Descrip 设置录像参数，将参数转为xml后发送
     */
    private void reqSetCardRecord() {
        // The channel is sent one-based, both in the request path and in the map; channel 0
        // becomes 1.
        int int_channel = m_RuishiDev.channel + 1;
        String strName = "RecordScheduleV2";
        String strType = "";
        String strVersion = "1.0";
        HashMap<String, String> map = new HashMap<String, String>();

        // Key names come from the resource array by position: 0 channel, 1 enable, 2 record type,
        // 3 stream, 4 time.
        String[] array = MaApplication.getContext().getResources().getStringArray(R.array.RuishiRecordInfo);
        map.put(array[0], String.valueOf(m_RuishiDev.channel + 1));
        if (m_isEnable) {
            map.put(array[1], "true");
        } else {
            map.put(array[1], "false");
        }

        // Continuous recording takes precedence over alarm recording when both flags are set; with
        // neither set "Unknown" is sent.
        if (m_isContin) {
            map.put(array[2], "SequenceRecord");
        } else if (m_isAlarm) {
            map.put(array[2], "EventRecord");
        } else {
            map.put(array[2], "Unknown");
        }

        if (m_StreamSelect == 0) {
            map.put(array[3], "sub");
        } else {
            map.put(array[3], "hdsub");
        }

        map.put(array[4], m_time);
        byte[] byteArray = XmlDevice.setRuiShiPara(strName, strType, strVersion, map, "");
        // For channel 0 this builds "PUT /Record/1/RecordScheduleV2", a blank line, then the XML
        // body decoded with the platform default charset.
        String cmd = "PUT /Record/" + int_channel + "/" + strName + "\r\n\r\n" + new String(byteArray);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        // The screen closes right after sending, without waiting for a device reply.
        finish();
    }
}
