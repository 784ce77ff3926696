/*
 * Lets the user view and change a device's maintenance schedule, which is a time of day plus a set
 * of weekdays, by exchanging JSON commands through the NetManage singleton. onCreate binds the
 * views, registers m_handler, sets the device id and calls reqGetData. The handler parses the get
 * reply into a MaintenanceInfo and fills the time picker and the seven day check boxes. The Save
 * click does nothing until a successful get has filled m_maintenanceInfo; after that, saveSetData
 * builds the set command from whatever the UI currently shows. changeState swaps the Save button
 * for a loading animation while a request is outstanding.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingTimerMaintenanceJsonActivity extends MaBaseActivity
{
    private Button  			m_btnSave;
    private TimePicker      	m_timePicker;
    private CheckBox        	m_checkBox0, m_checkBox1, m_checkBox2, m_checkBox3, m_checkBox4,
            m_checkBox5, m_checkBox6;
    /**
     * Last schedule parsed from a successful get reply. It stays null until then, so the Save
     * click sends nothing before the device's current settings have been loaded.
     */
    private MaintenanceInfo 	m_maintenanceInfo;
    private boolean         	m_bIsEdit;

    private ImageView       	m_ivLoading;
    private AnimationDrawable   m_loadAnim;

    private String			    m_strDevId;
    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_maintenance);
        // 获取上一个界面传递过来的参数
        Intent intent = getIntent();

        // The back label shows whatever text the previous screen passed under IT_NEXT_BACK.
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));


        // 设置返回按钮
        setBackButton();
        // 设置标题栏名称
        setTitle(R.string.setting_timer_maintenance);

        // Replies from the network layer reach m_handler only after this registration; onResume
        // repeats it each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);

        m_timePicker = (TimePicker) findViewById(R.id.time_picker);
        // In 24-hour mode the picker's hours run from 0 to 23, which matches the HH:mm string that
        // saveSetData sends.
        m_timePicker.setIs24HourView(true);
        m_checkBox0 = (CheckBox) findViewById(R.id.cb_w0);
        m_checkBox1 = (CheckBox) findViewById(R.id.cb_w1);
        m_checkBox2 = (CheckBox) findViewById(R.id.cb_w2);
        m_checkBox3 = (CheckBox) findViewById(R.id.cb_w3);
        m_checkBox4 = (CheckBox) findViewById(R.id.cb_w4);
        m_checkBox5 = (CheckBox) findViewById(R.id.cb_w5);
        m_checkBox6 = (CheckBox) findViewById(R.id.cb_w6);

        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // The foreground is cleared and the animation is set as the background, so getBackground
        // returns the AnimationDrawable that changeState starts and stops. The cast holds only if
        // loading_anim is an animation-list drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        // The device id goes into the "Id" field of both the get and the set requests.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores the click until a get reply has succeeded.
                if(m_maintenanceInfo != null)
                {
                    saveSetData();
                }
            }
        });

		// The device id is handed to NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
        // 请求数据
        reqGetData();

    }

    @Override
    protected void onResume() {
        // 更新Handler
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Both message codes carry a JSON reply string in msg.obj, and the code handles
                // them the same way.
                case 41226:
                case 41482:
                {
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    // Any reply ends the loading state before parsing starts, so the Save button
                    // comes back even if parsing later throws.
                    changeState(2);

                    try
                    {
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        // Cmd tells which request this reply answers. An Ack of 0 means success;
                        // any other value is passed through DeviceUtil.getCmdResultJson to produce
                        // the toast.
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");


                        switch (s32Cmd)
                        {
                            case MsgDefined.JSON_CMD_GET_MAINTENANCE:
                            {
                                if (0 == s32Ack)
                                {
                                    // The whole reply is mapped onto MaintenanceInfo, whose Time
                                    // and Week fields carry the schedule.
                                    m_maintenanceInfo = JsonUtil.stringToClass((String) msg.obj, MaintenanceInfo.class);
                                    m_bIsEdit = true;
                                    String strTime = m_maintenanceInfo.Time;
                                    // Time is expected as "HH:mm"; for example, "03:30" splits
                                    // into "03" and "30", which gives hour 3 and minute 30. Any
                                    // other number of parts leaves the picker unchanged. A
                                    // non-numeric part throws NumberFormatException, which the
                                    // catch below handles, and the check boxes are then left
                                    // untouched.
                                    String[] strFiles = strTime.split(":");
                                    if (strFiles.length == 2) {
                                        int hour = Integer.parseInt(strFiles[0]);// 时
                                        int minintue = Integer.parseInt(strFiles[1]);// 分
                                        m_timePicker.setCurrentHour(hour);
                                        m_timePicker.setCurrentMinute(minintue);
                                    }
                                    // All boxes are cleared first, so any day missing from Week
                                    // ends up unchecked instead of keeping its earlier state.
                                    m_checkBox0.setChecked(false);
                                    m_checkBox1.setChecked(false);
                                    m_checkBox2.setChecked(false);
                                    m_checkBox3.setChecked(false);
                                    m_checkBox4.setChecked(false);
                                    m_checkBox5.setChecked(false);
                                    m_checkBox6.setChecked(false);
                                    // Each Week entry from 0 to 6 checks the box with the same
                                    // index; for example, Week [1, 3] checks cb_w1 and cb_w3.
                                    // Duplicate entries and values outside 0 to 6 have no further
                                    // effect. A reply without Week throws here, after the time has
                                    // already been applied.
                                    for (int i = 0; i < m_maintenanceInfo.Week.size(); i++) {
                                        if (m_maintenanceInfo.Week.get(i) == 0) {
                                            m_checkBox0.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 1) {
                                            m_checkBox1.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 2) {
                                            m_checkBox2.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 3) {
                                            m_checkBox3.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 4) {
                                            m_checkBox4.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 5) {
                                            m_checkBox5.setChecked(true);
                                        }
                                        if (m_maintenanceInfo.Week.get(i) == 6) {
                                            m_checkBox6.setChecked(true);
                                        }
                                    }//for
                                }//if
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }
                            // A set reply only produces a success or failure toast; the screen is
                            // not reloaded from the device.
                            case MsgDefined.JSON_CMD_SET_MAINTENANCE:
                            {
                                if (0 == s32Ack)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }
                            default:
                                break;
                        }

                    }
                    catch (Exception e)
                    {
                        // Parse failures are only printed. The loading state has already been
                        // cleared above.
                        e.printStackTrace();
                    }

                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    // 请求数据
    private void reqGetData()
    {
        // Shows the loading animation and hides Save. They stay that way until any JSON reply
        // reaches m_handler.
        changeState(1);
        try
        {
            JSONObject jsonObject1 = new JSONObject();

            // The request body holds the command number, the device id, User 0 and the command
            // name under Def.
            jsonObject1.put("Cmd", MsgDefined.JSON_CMD_GET_MAINTENANCE);
            jsonObject1.put("Id", m_strDevId);
            jsonObject1.put("User", 0);
            jsonObject1.put("Def", "JSON_CMD_GET_MAINTENANCE");

            byte[] pbyBuf = jsonObject1.toString().getBytes();

            // The call returns without the data; the reply arrives later at m_handler.
            NetManage.getSingleton().reqDeviceJson(pbyBuf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 保存配置
    private void saveSetData()
    {
        // Enters the busy state so that Save stays hidden until the device answers.
        changeState(1);
        try
        {
            Integer hour, minute;
            // In 24-hour view, getCurrentHour returns 0 to 23.
            hour = m_timePicker.getCurrentHour().intValue();
            minute = m_timePicker.getCurrentMinute().intValue();

            // Week lists the checked day indices in ascending order from 0 to 6, using the same
            // numbering the get reply is parsed with. If no box is checked, the array is empty.
            JSONArray jsonArray = new JSONArray();
            if (m_checkBox0.isChecked())
                jsonArray.put(0);
            if (m_checkBox1.isChecked())
                jsonArray.put(1);
            if (m_checkBox2.isChecked())
                jsonArray.put(2);
            if (m_checkBox3.isChecked())
                jsonArray.put(3);
            if (m_checkBox4.isChecked())
                jsonArray.put(4);
            if (m_checkBox5.isChecked())
                jsonArray.put(5);
            if (m_checkBox6.isChecked())
                jsonArray.put(6);
            // For example, hour 7 and minute 5 give "07:05". Locale.ENGLISH keeps the digits ASCII
            // whatever the device language.
            String strTime = String.format(Locale.ENGLISH, "%02d:%02d",hour,minute);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Cmd", MsgDefined.JSON_CMD_SET_MAINTENANCE);
            jsonObject1.put("Id", m_strDevId);
            jsonObject1.put("User", 0);
            jsonObject1.put("Def", "JSON_CMD_SET_MAINTENANCE");
            jsonObject1.put("Time", strTime);
            jsonObject1.put("Week", jsonArray);

            byte[] pbyBuf = jsonObject1.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(pbyBuf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * State 1 is busy: the animation runs and Save is hidden. State 2 is idle: the animation stops
     * and Save is shown again. Any other value changes nothing.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
            case 1:
            {
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            }
            case 2:
            {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * This is the target type for JsonUtil.stringToClass. Its field names match the JSON keys Time
     * and Week that saveSetData writes.
     */
    class MaintenanceInfo
    {
        String Time;
        List<Integer> Week;
    }

}
