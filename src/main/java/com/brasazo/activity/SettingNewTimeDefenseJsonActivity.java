/*
 * Views and edits a device's arming schedule for one weekday over the JSON command channel of
 * NetManage. onCreate registers m_handler, builds a list with a weekday header, and requests the
 * schedule for weekday index 0; reqGetData and reqSetData send the GET and SET commands, and
 * m_handler parses replies, refilling m_listStructXmlParam on a GET and closing the screen after a
 * successful SET. Tapping a row asks whether it is enabled; answering yes chains a start-time
 * dialog into an end-time dialog, each writing "HH:mm" into the row. Edits stay local until Save
 * sends the whole list for the selected weekday, and changeState shows the loading animation while
 * a request is pending.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterTimeDefenseNew;
import com.bean.TimedefenseInfo;
import com.core.struct.StructCmdTimeDefense;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.JsonUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewTimeDefenseJsonActivity extends MaBaseActivity {

    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private TextView tv_title;
    private boolean m_bIsNew=true;
    /**
     * Schedule rows shown by m_adapterDefense; the same list instance is handed to the adapter, so
     * edits here appear after notifyDataSetChanged, and reqSetData serializes it as it stands.
     */
    private ArrayList<TimedefenseInfo>m_listStructXmlParam;
    /**
     * m_dialog is reused by the weekday and enable dialogs; m_dialogWin holds whichever time
     * dialog is currently showing.
     */
    private Dialog m_dialog, m_dialogWin;
    private AdapterTimeDefenseNew m_adapterDefense;
    private String[] m_itemsWeek;
    private String[] m_Status;
    private ListView lvSettingTimeAlarm;
    private Calendar m_calendar;
    private Button m_btnSave;
    private WheelUtil m_wheelUtil;
    /**
     * Index into m_listStructXmlParam of the row being edited, set when a row is tapped and read
     * by both dialogs that follow.
     */
    private int m_SettingPosition;
    private TextView m_stralarmWeeks;
    private TextView textView;

    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Selected weekday index into m_itemsWeek; it defaults to 0, matching the header text set in
     * onCreate, and is sent as "W" in both requests.
     */
    private int m_positionWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.time_defensing);
        Intent intent=getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        setBackButton();
        NetManage.getSingleton().registerHandler(m_handler);
        m_calendar = Calendar.getInstance();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The background set from loading_anim is cast to AnimationDrawable so changeState can
        // start and stop it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId=getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);//将隐藏的可见
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(m_onClickListener);
        m_itemsWeek = getResources().getStringArray(R.array.Weekdays);
        // Two-entry choice list; index 0 enables the row and index 1 disables it, as handled in
        // showSureOpen.
        m_Status = new String[]{getString(R.string.all_deduct_first_is),getString(R.string.all_deduct_first_is_not)};
        View viewHead = LayoutInflater.from(SettingNewTimeDefenseJsonActivity.this).inflate(R.layout.item_defense_time_head_new, null);
        m_stralarmWeeks = (TextView) viewHead.findViewById(R.id.tv_week);
        m_stralarmWeeks.setBottom(ViewUtil.dp2px(20));
        m_stralarmWeeks.setText(m_itemsWeek[0]);


        m_stralarmWeeks.setOnClickListener(m_onClickListener);
        lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_system);
        lvSettingTimeAlarm.setDividerHeight(ViewUtil.dp2px(20));
        lvSettingTimeAlarm.addHeaderView(viewHead);
        lvSettingTimeAlarm.setHeaderDividersEnabled(true);

        m_listStructXmlParam=new ArrayList<TimedefenseInfo>();
        m_adapterDefense=new AdapterTimeDefenseNew(this,m_listStructXmlParam);
        lvSettingTimeAlarm.setAdapter(m_adapterDefense);

        lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps on the header view are ignored.
                if (i < lvSettingTimeAlarm.getHeaderViewsCount()) {
                    return;
                }
                // Subtracting 1 removes the single header added above, e.g. tap position 3 edits
                // list entry 2.
                m_SettingPosition=i-1;
                showSureOpen();
            }
        });

        // Initial fetch for weekday 0.
        reqGetData(m_positionWeek);

    }

    /* 获取布防数据 */
    private void reqGetData(int week) {
        // Loading state lasts until m_handler receives a reply and calls changeState(2).
        changeState(1);
        try {
            JSONObject jObject = new JSONObject();
            // "Def" carries the command's name as text alongside the numeric "Cmd".
            jObject.put("Cmd", MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE);
            jObject.put("Id", m_strDevId);
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_GET_ARMING_SCHEDULE");
            jObject.put("W",week);
            byte[] cmdBytes = jObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmdBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存布防数据
     */
    private void reqSetData(int week) {
        changeState(1);
        try {
            JSONObject jObjectSet = new JSONObject();
            jObjectSet.put("Cmd", MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE);
            jObjectSet.put("Id", m_strDevId);
            jObjectSet.put("User", 0);
            jObjectSet.put("Def", "JSON_CMD_SET_ARMING_SCHEDULE");
            jObjectSet.put("W", week);
            // Each row becomes an object with I, the enabled flag written as "true" or "false" by
            // showSureOpen, S the start and E the end time; the device receives the full list for
            // weekday "W".
            JSONArray jArAlarm = new JSONArray();
            for (int i = 0; i < m_listStructXmlParam.size(); i++) {
                JSONObject jobjAlarm = new JSONObject();
                jobjAlarm.put("I", m_listStructXmlParam.get(i).getI());
                jobjAlarm.put("S",m_listStructXmlParam.get(i).getS());
                jobjAlarm.put("E",m_listStructXmlParam.get(i).getE());
                jArAlarm.put(jobjAlarm);
            }
            jObjectSet.put("L", jArAlarm);
            byte[] cmdBytes = jObjectSet.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmdBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* jsonHandler */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message codes carry a JSON reply string in msg.obj; the reply's "Cmd" picks
                // the branch and "Ack" 0 means success.
                case 41226:
                case 41482:

                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // Loading ends on any reply before parsing, so the Save button comes back even
                    // when the reply cannot be parsed.
                    changeState(2);
                    try {
                        JSONObject jObjectGet = new JSONObject((String) msg.obj);
                        int cmd = jObjectGet.getInt("Cmd");
                        int ack = jObjectGet.getInt("Ack");

                        switch (cmd) {
                            case MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE:
                                if (ack == 0) {
                                    // A successful GET replaces the list wholesale; a non-zero Ack
                                    // leaves the previously shown rows in place.
                                    m_listStructXmlParam.clear();
                                    StructCmdTimeDefense structDefense = JsonUtil.stringToClass((String) msg.obj, StructCmdTimeDefense.class);
                                     for (int i=0;i<structDefense.getL().size();i++){
                                         TimedefenseInfo timedefenseInfo=new TimedefenseInfo();
                                         timedefenseInfo.setI(structDefense.getL().get(i).getI());
                                         timedefenseInfo.setE(structDefense.getL().get(i).getE());
                                         timedefenseInfo.setS(structDefense.getL().get(i).getS());
                                         m_listStructXmlParam.add(timedefenseInfo);
                                         m_adapterDefense.notifyDataSetChanged();
                                     }
                                }

                                break;
                            case MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE:
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);//提示修改成功
                                    // A successful save closes the screen; on failure the edits
                                    // stay so Save can be pressed again.
                                    finish();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return  false;
            }
            return  false;
        }
    });

    @Override
    protected void onResume() {
        // Registers again on each resume, in addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);// 注册handler
        super.onResume();
    }

    /* CofirmListener */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_right) {
                // Saves under the currently selected weekday.
                reqSetData(m_positionWeek);
            } else if (id == R.id.tv_week) {
                showWeek();
            }
        }
    };

    /*选择 星期*/
    private void showWeek(){
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < m_itemsWeek.length; i++) {
            list.add(m_itemsWeek[i]);
        }

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterList = new AdapterDialogList(this, list, 0);
        LayoutInflater inflater = LayoutInflater.from(SettingNewTimeDefenseJsonActivity.this);
        View view = inflater.inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Picking a weekday fetches its schedule; once the reply replaces the list,
                // unsaved edits to the previous weekday are gone.
                m_stralarmWeeks.setText(m_itemsWeek[position]);
                m_dialog.dismiss();
                m_positionWeek=position;
                reqGetData(m_positionWeek);
            }
        });
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
        m_dialog.show();
    }

    /*选择 开启*/
    private void showSureOpen(){
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < m_Status.length; i++) {
            list.add(m_Status[i]);
        }

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterList = new AdapterDialogList(this, list, 0);
        LayoutInflater inflater = LayoutInflater.from(SettingNewTimeDefenseJsonActivity.this);
        View view = inflater.inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                m_dialog.dismiss();
                // The flag is set before the time dialogs open, so cancelling them keeps "true"
                // with the old times; disabling refreshes the list immediately.
                if (position==0){
                    m_listStructXmlParam.get(m_SettingPosition).setI("true");
                    showTimeDialog(1);
                }else {
                    m_listStructXmlParam.get(m_SettingPosition).setI("false");
                    m_adapterDefense.notifyDataSetChanged();
                }

            }
        });
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
        m_dialog.show();
    }

    /*选择 开始时间(type 1) / 结束时间(type 2)*/
    private void showTimeDialog(final int type){
        // Both dialogs start the wheels at the row's current start time, since only S is read;
        // type 1 saves the start and then opens type 2, which saves the end.
        View viewEnd = getLayoutInflater().inflate(
                R.layout.dialog_hour_minute, null);
        m_wheelUtil = new WheelUtil(viewEnd);
        String s=m_listStructXmlParam.get(m_SettingPosition).getS();
        // Text after "|" is dropped, then hour and minute are split on ":"; e.g. "08:30" gives
        // hour 8 and minute 30, and a value with no colon such as "8" uses 8 for both.
        // Integer.parseInt throws on non-numeric parts.
        String splitS=s.split("\\|")[0];
        String[] hourAndMinute = splitS.split("\\:");

        int iHour= Integer.parseInt(hourAndMinute[0]);
        int iMinute=Integer.parseInt(hourAndMinute.length > 1 ? hourAndMinute[1] : hourAndMinute[0]);
        m_wheelUtil.setCurrentHour(iHour);
        m_wheelUtil.setCurrentMinute(iMinute);
        m_wheelUtil.initHourMinute();
        Button btnOk = (Button) viewEnd.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (type==2) {
                    m_dialogWin.dismiss();
                    String stringStartHour = null;
                    String stringStartMinute = null;
                    // Zero-pads to two digits, e.g. 7 hours and 5 minutes become "07:05".
                    if (m_wheelUtil.gethours() < 10) {
                        stringStartHour = "0" + m_wheelUtil.gethours();
                    } else {
                        stringStartHour = String.valueOf(m_wheelUtil.gethours());
                    }
                    if (m_wheelUtil.getmins() < 10) {
                        stringStartMinute = "0" + m_wheelUtil.getmins();
                    } else {
                        stringStartMinute = String.valueOf(m_wheelUtil.getmins());
                    }
                    m_listStructXmlParam.get(m_SettingPosition).setE(stringStartHour + ":" + stringStartMinute);

                    m_adapterDefense.notifyDataSetChanged();
                }else {
                    m_dialogWin.dismiss();
                    String stringStartHour = null;
                    String stringStartMinute = null;
                    if (m_wheelUtil.gethours() < 10) {
                        stringStartHour = "0" + m_wheelUtil.gethours();
                    } else {
                        stringStartHour = String.valueOf(m_wheelUtil.gethours());
                    }
                    if (m_wheelUtil.getmins() < 10) {
                        stringStartMinute = "0" + m_wheelUtil.getmins();
                    } else {
                        stringStartMinute = String.valueOf(m_wheelUtil.getmins());
                    }
                    m_listStructXmlParam.get(m_SettingPosition).setS(stringStartHour + ":" + stringStartMinute);
                    m_adapterDefense.notifyDataSetChanged();
                    // Opens the end-time dialog; this reassigns m_dialogWin, which the OK and
                    // cancel handlers dismiss.
                    showTimeDialog(2);

                }
            }
        });
        Button btnNo = (Button) viewEnd.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling leaves S and E as they are; cancelling the end dialog keeps the start
                // time just chosen.
                m_dialogWin.dismiss();
            }
        });
        m_dialogWin = new Dialog(SettingNewTimeDefenseJsonActivity.this, R.style.myDialogTheme);
        m_dialogWin.setContentView(viewEnd);
        m_dialogWin.show();
    }


    /**
     * State 1 shows the spinning loader and hides Save, so that button cannot start another
     * request meanwhile; state 2 reverses it, and other values do nothing.
     */
    private void changeState(int state)
    {
        switch (state)
        {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
