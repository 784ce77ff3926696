/*
 * Shows and edits a device's list of timed arming entries, each a set of weekdays, an HH:MM time
 * and one of three modes. On creation it sends a JSON query through NetManage, and replies arrive
 * in m_handler, which rebuilds the displayed rows and the three parallel lists m_weekList,
 * m_timeList and m_typeList. Adding runs through a chain of dialogs (weekdays, then time, then
 * mode) and appends one entry to all four lists; tapping a row deletes it from all four. Save
 * sends every entry back in one request, and a successful reply triggers a fresh load.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 json命令
 */
public class SettingTimeDefenseJsonNbActivity extends MaBaseActivity {
    private Calendar        m_calendar;
    private TextView        m_tvSelectTime;
    private Dialog          m_dialogWin;

    private String m_strDevId;
    private WheelUtil              m_wheelUtil;
    /**
     * Time picked in the time dialog, formatted as zero-padded HH:MM, and read by showTypeDialog
     * when the entry is committed.
     */
    private String          m_setTime;
    private int             m_SettingPosition;

    private String          tv_title_text;
    private TextView        textView;
    private TextView        tv_title;
    private AnimationDrawable m_loadAnim;

    private ImageView m_ivLoading,
    m_alarm_start;
    /**
     * Weekday names, with index 0 for Sunday through 6 for Saturday; the same index is used for
     * the selection flags and for the digit position in a week string.
     */
    private  String[] m_itemsWeek;
    /**
     * Mode labels indexed 0 disarm, 1 stay, 2 arm; entries store this index, while the device JSON
     * carries the index plus one.
     */
    private  String[] m_alarmType;

    private ListView lvSettingTimeAlarm;
    private AdapterXmlParam m_adapterParam;
    private ArrayList<StructXmlParam> m_listStructXmlParam;
    /**
     * Checked state of each weekday in the current add flow, reset to all false each time the
     * weekday dialog opens.
     */
    private boolean[]       m_bIsWeek;
    /**
     * Mode index chosen in the mode dialog; it is not reset between adds, so the dialog preselects
     * the previous choice, which is 0 (disarm) the first time.
     */
    private int             m_s32SelectType;
    private List<HashMap<Integer, Integer>> m_IsTimeIndex;
    private Button m_btnSave;
    /**
     * Values for changeState: CMD_STAY shows the loading animation and hides Save while a request
     * is pending, and CMD_ARM restores them; changeState has no case for CMD_DISARM.
     */
    private final int CMD_DISARM = 0;
    private final int CMD_STAY = 1;
    private final int CMD_ARM = 2;
    private String[] m_arrayday;
    private long            m_s64DevType;
    private boolean m_bIsNew = true;

    /**
     * Scratch buffer of seven "0"/"1" digits reused by each commit in showTypeDialog; only the
     * joined string is stored, so reusing it does not tie entries together.
     */
    private String[] m_setdata = new String[7];
    /**
     * The three lists stay index-aligned with m_listStructXmlParam (week digit strings, HH:MM
     * times, mode indexes); every add, delete and clear touches all four, and reqSetNbData walks
     * them by the same index.
     */
    private ArrayList m_weekList = new ArrayList();
    private ArrayList m_timeList = new ArrayList();
    private ArrayList m_typeList = new ArrayList();

    /**
     * Save sends the whole current list, and the time row starts the add flow.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    reqSetNbData();
                    break;
                case R.id.tv_time_delay:
                       dialogWeek(-1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_time_defence);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.time_defensing);
        tv_title_text = tv_title.getText().toString();

        m_itemsWeek = new String[]{
                getString(R.string.dialog_calendar_sun),
                getString(R.string.dialog_calendar_mon),
                getString(R.string.dialog_calendar_tues),
                getString(R.string.dialog_calendar_wed),
                getString(R.string.dialog_calendar_thur),
                getString(R.string.dialog_calendar_fri),
                getString(R.string.dialog_calendar_sat)};

        m_alarmType = new String[]{getString(
                R.string.all_system_disarm),
                getString(R.string.all_system_stay),
                getString(R.string.all_status_arm)
        };

        m_IsTimeIndex = new ArrayList<>();
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        setBackButton();
        m_arrayday  =  getResources().getStringArray(R.array.Weekdays);
        // Registered before reqGetNbData runs at the end of onCreate, so the reply to the first
        // load reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        m_calendar = Calendar.getInstance();
        m_tvSelectTime = (TextView) findViewById(R.id.tv_time_delay);
        m_tvSelectTime.setText(getString(R.string.scene_edit_add_alarm));
        m_tvSelectTime.setOnClickListener(m_onClickListener);
        // The loading image shows only its animated background; the AnimationDrawable is kept so
        // changeState can start and stop it.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(m_onClickListener);

        // Header row labels; the week and type strings are cut at their first ':' so only the
        // caption before the colon shows.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_head_three_column_alarm, null);
        TextView tv1 = (TextView) headView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) headView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) headView.findViewById(R.id.tv3);
        String tip_week = getString(R.string.all_week);
        tv1.setText(tip_week.split(":")[0]);
        tv2.setText(getString(R.string.setting_time_start));
        tv3.setText(getString(R.string.alarm_info_alarm_type).split(":")[0]);
        lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_time_alarm);
        lvSettingTimeAlarm.addHeaderView(headView);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterParam = new AdapterXmlParam(SettingTimeDefenseJsonNbActivity.this, m_listStructXmlParam);
        lvSettingTimeAlarm.setAdapter(m_adapterParam);
        // Because of the header, list position n maps to data index n-1, which showDelete relies
        // on.
        lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position 0 is the header view
               if(m_listStructXmlParam.size() > 0 && position > 0)
                    showDelete(position);
            }
        });
          // Loading starts at once, and the list stays empty until the reply is handled.
          reqGetNbData();
    }

    /**
     * Confirming removes index position-1 from the row list and from the three parallel lists
     * together, so they stay aligned and a later save sends exactly the rows shown; tapping the
     * first row (position 1) removes index 0. The change stays local until Save.
     */
    private void showDelete(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.all_del)+getString(R.string.time_defensing))
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        m_listStructXmlParam.remove(position - 1);
                        m_timeList.remove(position - 1);
                        m_typeList.remove(position - 1);
                        m_weekList.remove(position - 1);
                        m_adapterParam.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    /**
     * Sends the query for the device's timer list, with Offset and Count both 0. The loading state
     * set first is cleared when any reply reaches m_handler. The row list is emptied here, but the
     * parallel lists are cleared only when the reply comes, and the adapter is not notified here.
     */
    private void reqGetNbData() {

        changeState( CMD_STAY);
        m_listStructXmlParam.clear();
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_GET_ALARM_TIMER_DEV);
            object.put("Id", m_strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_GET_ALARM_TIMER_DEV");
            object.put("Offset", 0);
            object.put("Count", 0);
            object.put("UserId", MaApplication.getAccount());
            // The JSON text is encoded with the platform default charset, and the device id is set
            // on NetManage before the request is sent.
            byte[] bArray = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(bArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one member per entry from the parallel lists: T is the HH:MM time, S is the mode
     * index plus one (0..2 becomes 1..3), and W is the seven-digit week string. A disarm entry at
     * 07:05 on Monday and Friday goes out as T "07:05", S 1, W "0100010". An empty list sends an
     * empty L array.
     */
    private void reqSetNbData() {
        changeState( CMD_STAY);
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_SET_ALARM_TIMER_DEV);
            object.put("Id", m_strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SET_ALARM_TIMER_DEV");
            object.put("UserId", m_strDevId);
            JSONArray jyarray = new JSONArray();
            for (int i = 0; i < m_typeList.size(); i++) {
                JSONObject memberObj = new JSONObject();
                memberObj.put("T", m_timeList.get(i));
                memberObj.put("S", (Integer)m_typeList.get(i) + 1);
                memberObj.put("W", m_weekList.get(i));
                jyarray.put(memberObj);
            }
            object.put("L", jyarray);
            byte[] bArray = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(bArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the add flow. It resets every weekday flag, and the listener writes each tick
     * into m_bIsWeek, so getWeekString and the commit in showTypeDialog read the final selection.
     * Confirming opens the time picker even when no day is ticked, which later yields week
     * "0000000".
     */
    private void dialogWeek(final int m_SettingPosition) {
        m_bIsWeek = new boolean[]{
                false, false,
                false, false, false,
                false, false};
        new android.app.AlertDialog.Builder(SettingTimeDefenseJsonNbActivity.this)
                .setTitle(R.string.setting_select_week)
                .setMultiChoiceItems(m_itemsWeek, m_bIsWeek, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {
                        m_bIsWeek[position] = isChecked;
                    }
                })
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showTimeDialog(1);
                    }
                })
                .create()
                .show();
    }

    /**
     * Joins the ticked days with commas, putting the week label before its ':' in front of each
     * day, and drops the trailing comma; with none ticked it returns an empty string. Only locally
     * added rows use this title, while loaded rows get space-separated names in m_handler.
     */
    private String getWeekString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m_bIsWeek.length; i++) {
            if (m_bIsWeek[i]) {
                String tip_week = getString(R.string.all_week);
                builder.append(tip_week.split(":")[0]);
                builder.append(m_itemsWeek[i]);
                builder.append(",");
            }
        }
        String deviceRepeatType = builder.toString();
        if (!TextUtils.isEmpty(deviceRepeatType)) {
            deviceRepeatType = deviceRepeatType.substring(0, deviceRepeatType.length() - 1);
        }
        return deviceRepeatType;
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Second step: shows hour and minute wheels in a custom dialog held in m_dialogWin so both
     * buttons can dismiss it. OK formats the pick into m_setTime and opens the mode dialog; Cancel
     * ends the add flow without changing any list.
     */
    private void showTimeDialog(final int m_SettingPosition) {
        View chooseTimeView = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
        TextView tipTextView = (TextView) chooseTimeView.findViewById(R.id.tv_channel);
        m_wheelUtil = new WheelUtil(chooseTimeView);
        m_wheelUtil.initHourMinute();
        Button bt = (Button) chooseTimeView.findViewById(R.id.btn_ok);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogWin.dismiss();
                int hour = m_wheelUtil.gethours();
                int minute = m_wheelUtil.getmins();
                // Each part under 10 gets a leading zero, so 7 and 5 give "07:05" and 14 and 30
                // give "14:30", the same form sent as T.
                if (hour < 10) {
                    if (minute < 10) {
                        m_setTime = "0" + hour + ":" + "0" + minute;
                    } else {
                        m_setTime = "0" + hour + ":" + minute;
                    }
                } else {
                    if (minute < 10) {
                        m_setTime = hour + ":" + "0" + minute;
                    } else {
                        m_setTime = hour + ":" + minute;
                    }
                }
                showTypeDialog();
            }
        });
        Button btncancel = (Button) chooseTimeView.findViewById(R.id.btn_no);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogWin.dismiss();
            }
        });
        m_dialogWin = new Dialog(SettingTimeDefenseJsonNbActivity.this, R.style.myDialogTheme);
        m_dialogWin.setContentView(chooseTimeView);
        m_dialogWin.show();
    }

    /**
     * Last step of the add flow: the tapped mode index is kept in m_s32SelectType. OK commits one
     * entry by appending a display row, the week digit string, m_setTime and the mode index at the
     * same index of the four lists. Cancel discards the whole add.
     */
    private void showTypeDialog() {
        new android.app.AlertDialog.Builder(SettingTimeDefenseJsonNbActivity.this)
                .setTitle(R.string.alarm_info_alarm_type)
                .setSingleChoiceItems(m_alarmType, m_s32SelectType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        m_s32SelectType = which;
                    }
                })
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setTitle(getWeekString());
                        structXmlParam.setContent(m_setTime);
                        structXmlParam.setContent2(m_alarmType[m_s32SelectType]);
                        m_listStructXmlParam.add(structXmlParam);
                        structXmlParam.setType(24);
                        m_adapterParam.notifyDataSetChanged();
                          // Turns the flags into one digit per day, Sunday first: Monday and
                          // Friday ticked give "0100010", the same form W has in replies and in
                          // reqSetNbData.
                          for(int  k = 0; k < m_bIsWeek.length; k++){
                              if(m_bIsWeek[k])
                                  m_setdata[k] = String.valueOf(1);
                              else
                                 m_setdata[k] = String.valueOf(0);
                          }
                          m_weekList.add(m_setdata[0]+m_setdata[1] +
                                         m_setdata[2]+m_setdata[3] +
                                         m_setdata[4]+m_setdata[5] +
                                         m_setdata[6]);
                          m_timeList.add(m_setTime);
                          m_typeList.add(m_s32SelectType);
                    }
                })
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    /**
     * An 8505 reply first empties all four lists. A successful 8506 empties them too, and they stay
     * empty until the 8505 reload that follows refills them; a failed one keeps the edited entries.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every reply, for either command, ends the loading state before parsing. msg.obj must
            // be the reply's JSON text with Cmd and Ack fields.
            LogUtil.d("CMD_JSON=" + msg.obj);
            changeState( CMD_ARM);
            try {
                // A parse failure or a missing field is caught below and only printed, leaving the
                // lists as far as processing got.
                JSONObject srcObject = new JSONObject((String) msg.obj);
                int Cmd = srcObject.getInt("Cmd");
                int Ack = srcObject.getInt("Ack");
                switch (Cmd) {
                    case MsgDefined.JSON_SERVER_GET_ALARM_TIMER_DEV:  /* 查询定时防队命令*/
                        m_listStructXmlParam.clear();
                        m_weekList.clear();
                        m_timeList.clear();
                        m_typeList.clear();
                        // Only Ack 0 fills the lists; any other Ack leaves them empty.
                        if (Ack == 0) {
                            JSONArray L = srcObject.getJSONArray("L");
                            for (int i = 0; i < L.length(); i++) {
                                JSONObject object = L.getJSONObject(i);
                                StructXmlParam structXmlParam = new StructXmlParam();
                                String weekIndex = object.getString("W");
                                m_weekList.add(weekIndex);
                                m_timeList.add(object.getString("T"));
                                // S is stored minus one so that it indexes m_alarmType, and the
                                // plus one in reqSetNbData restores the device value.
                                m_typeList.add(object.getInt("S")-1);
                                // Each '1' in W names a day by its position: "0100010" has 1s at
                                // positions 1 and 5 and gives the m_itemsWeek labels for Monday
                                // and Friday, each followed by a space.
                                Pattern p = Pattern.compile("1");
                                Matcher m = p.matcher(weekIndex);
                                StringBuilder stringBuilder = new StringBuilder();
                                while(m.find()){
                                    int d = m.start();
                                    stringBuilder.append(m_itemsWeek[d]);
                                    stringBuilder.append(" ");
                                }
                                structXmlParam.setTitle(stringBuilder.toString());
                                structXmlParam.setContent( object.getString("T"));
                                structXmlParam.setContent2(m_alarmType[object.getInt("S")-1]);
                                m_listStructXmlParam.add(structXmlParam);
                                structXmlParam.setType(24);
                            }
                            m_adapterParam.notifyDataSetChanged();
                        }
                        break;
                    case MsgDefined.JSON_SERVER_SET_ALARM_TIMER_DEV:  /* 设置定时防队命令*/
                        if(Ack == 0){
                           ToastUtil.showTips(R.string.all_ctrl_success);
                            m_listStructXmlParam.clear();
                            m_weekList.clear();
                            m_timeList.clear();
                            m_typeList.clear();
                            m_adapterParam.notifyDataSetChanged();
                            reqGetNbData();
                         }else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                         }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }

    });
    /**
     * Switches between the waiting look, with the animation running and Save hidden so it cannot
     * be tapped during a request, and the idle look; other values do nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case CMD_STAY:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case CMD_ARM:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

}
