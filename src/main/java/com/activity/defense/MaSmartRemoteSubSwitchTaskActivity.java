/*
 * Shows and edits the on/off timer tasks of one sub-device, exchanging JSON commands through the
 * NetManage singleton. onCreate reads the device and sub-device ids from the intent, registers
 * m_handler and requests the task list. m_handler receives each JSON reply, checks that it belongs
 * to this device and branches on the Type of the first data entry. The list reply refills
 * m_listSwitchTask, which ends with a null placeholder that the adapter draws as the add row.
 * Tapping that row opens the add dialog, long-pressing a task row offers delete behind a
 * confirmation, and a successful add or delete reply triggers a fresh list request.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspOnfTaskAddInfo;
import com.bean.RspOnfTaskDelInfo;
import com.bean.RspOnfTaskLstInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子设备开关定时任务
 */
public class MaSmartRemoteSubSwitchTaskActivity extends MaBaseFragmentActivity {

    /**
     * Shown before each request and cancelled by m_handler when any JSON reply arrives, whatever
     * its type.
     */
    private LoadingDialog m_loadingDialog;
    /**
     * Kept so the add-reply branch of m_handler can close the dialog only once the device reports
     * success.
     */
    private AlertDialog m_addSwitchTaskDialog;
    /**
     * Delete/cancel dialog of the last long-pressed task; m_onClickListener dismisses it.
     */
    private AlertDialog m_editSwitchTaskDialog;
    private SwitchTaskAdapter m_taskAdapter;
    /**
     * Tasks from the last list reply followed by one null entry for the add row, so the size is
     * the task count plus one once a list has arrived, and zero before that.
     */
    private List<RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task> m_listSwitchTask;
    private String m_strDevId;
    private String m_strSubDevId;
    /**
     * Spinner position of the chosen switch, or -1 while the placeholder entry is selected; reset
     * to -1 each time the add dialog opens.
     */
    private int m_s32AddTaskSelectDev;
    /**
     * Task limit taken from the list reply; stays 0 until the first reply, while the list is still
     * empty and no row can be tapped.
     */
    private int m_s32MaxTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_switch_task);
        setBackButton();
        setTitle("任务");
        // Registered before the request at the end of onCreate so that its reply can reach
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        ListView lvTask = (ListView) findViewById(R.id.lv_tasks);
        m_loadingDialog = new LoadingDialog(this);
        m_listSwitchTask = new ArrayList<>();
        m_taskAdapter = new SwitchTaskAdapter();
        lvTask.setAdapter(m_taskAdapter);

        // Both ids go into every request: IT_DEV_ID as the outer Id and SUB_DEV_ID inside each
        // command.
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the last row, the null placeholder, reacts to a tap.
                if (m_listSwitchTask.size() == position + 1) {
                    // The placeholder is not counted: four tasks plus the null give size 5, and
                    // with a limit of 4 the check 5 - 1 >= 4 blocks the add.
                    if (m_listSwitchTask.size() - 1 >= m_s32MaxTask) {
                        ToastUtil.showTips("添加的任务已到达上限,请删除后再添加");
                    } else {
                        showAddSwitchTaskDialog();
                    }
                }
            }
        });

        lvTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press on the placeholder is ignored because its entry is null; returning
                // true consumes the press so no click follows it.
                if (m_listSwitchTask.size() != position + 1) {
                    editSwitchTaskDialog(m_listSwitchTask.get(position));
                }
                return true;
            }
        });
        // First list request; until its reply arrives the list is empty and the screen shows no
        // rows.
        getSubDevSwitchTaskList();
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, including the first one right after onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();

    }

    /**
     * Builds a delete/cancel dialog for one task; the task rides on the delete view's tag so the
     * shared m_onClickListener can recover it.
     */
    protected void editSwitchTaskDialog(RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = View.inflate(this, R.layout.dialog_remote_key_task_edit, null);

        TextView tvDelete = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_delete, m_onClickListener);
        tvDelete.setTag(data);
        ViewUtil.setViewListener(dialogView, R.id.tv_cancel, m_onClickListener);

        m_editSwitchTaskDialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog.
        m_editSwitchTaskDialog.setView(dialogView, 0, 0, 0, 0);
        m_editSwitchTaskDialog.setCanceledOnTouchOutside(false);
        m_editSwitchTaskDialog.show();

    }

    /**
     * Shared by both buttons of the edit dialog; delete closes it first and then asks for
     * confirmation before anything is sent.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    m_editSwitchTaskDialog.dismiss();
                    RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task data = (RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task) v.getTag();
                    showSureDeleteDialog(data);
                    break;
                case R.id.tv_cancel:
                    m_editSwitchTaskDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Lets the user pick the switch, on and off times and weekdays, then hands them to
     * addSwitchTask.
     */
    private void showAddSwitchTaskDialog() {
        m_s32AddTaskSelectDev = -1;
        View dialogView = View.inflate(this, R.layout.dialog_remote_switch_task_add, null);
        Spinner spSwitch = (Spinner) dialogView.findViewById(R.id.spinner_remote_switch);
        // Position 0 is the "not selected" placeholder, so only position 1 counts as a choice.
        String[] swithc = {"未选择", "开关1"};
        final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, swithc);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSwitch.setAdapter(adapter);
        spSwitch.setSelection(0, false);
        spSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position > 0) {
                    m_s32AddTaskSelectDev = position;
                } else {
                    m_s32AddTaskSelectDev = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final TimePicker timePickerOn = (TimePicker) dialogView.findViewById(R.id.timepicker_on);
        final TimePicker timePickerOff = (TimePicker) dialogView.findViewById(R.id.timepicker_off);

        final CheckBox cbSun = (CheckBox) dialogView.findViewById(R.id.cb_sun);
        final CheckBox cbMon = (CheckBox) dialogView.findViewById(R.id.cb_mon);
        final CheckBox cbTues = (CheckBox) dialogView.findViewById(R.id.cb_tues);
        final CheckBox cbWed = (CheckBox) dialogView.findViewById(R.id.cb_wed);
        final CheckBox cbThur = (CheckBox) dialogView.findViewById(R.id.cb_thur);
        final CheckBox cbFri = (CheckBox) dialogView.findViewById(R.id.cb_fri);
        final CheckBox cbSat = (CheckBox) dialogView.findViewById(R.id.cb_sat);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        alertDialog.setPositiveButton(R.string.all_sure, null);
        alertDialog.setNegativeButton(R.string.all_cancel, null);
        m_addSwitchTaskDialog = alertDialog.create();
        m_addSwitchTaskDialog.setCanceledOnTouchOutside(false);
        m_addSwitchTaskDialog.show();
        // Attaching the listener after show() replaces the default button handling, so the dialog
        // stays open after OK; it closes only on a successful add reply, and a missing switch
        // choice just shows a tip.
        m_addSwitchTaskDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_s32AddTaskSelectDev == -1) {
                    ToastUtil.showTips("请选择开关");
                    return;
                }
                // One flag per day in Sunday-first order matching cbs, 1 when checked; for
                // example, checking only Monday and Friday gives {0,1,0,0,0,1,0}.
                int wday[] = {0, 0, 0, 0, 0, 0, 0};
                CheckBox cbs[] = {cbSun, cbMon, cbTues, cbWed, cbThur, cbFri, cbSat};

                for (int i = 0; i < 7; i++) {
                    if (cbs[i].isChecked()) {
                        wday[i] = 1;
                    }
                }

                // Hour and minute are joined without zero padding, so 7 hours and 5 minutes become
                // "7:5".
                addSwitchTask(timePickerOn.getCurrentHour() + ":" + timePickerOn.getCurrentMinute(),
                        timePickerOff.getCurrentHour() + ":" + timePickerOff.getCurrentMinute(),
                        wday);
            }
        });
    }

    /**
     * Sends one add command; m_handler matches the reply Type, and on success it dismisses the add
     * dialog and reloads the list.
     */
    private void addSwitchTask(String onTime, String offTime, int wday[]) {
        m_loadingDialog.show();
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("Id", m_strDevId);

            JSONArray dataArray = new JSONArray();

            // The request shape is {"Id": device, "Data": [{"Type": 0x02120001, "CmdOnfTaskAdd":
            // {...}}]}; the list and delete requests use the same outer shape.
            JSONObject onfTaskAdd = new JSONObject();
            onfTaskAdd.put("Type", 0x02120001);
            JSONObject cmdOnfTaskAdd = new JSONObject();
            cmdOnfTaskAdd.put("Id", m_strSubDevId);
            cmdOnfTaskAdd.put("Valid", 1);
            cmdOnfTaskAdd.put("OnTime", onTime);
            cmdOnfTaskAdd.put("OffTime", offTime);
            JSONArray wdayArray = new JSONArray();
            for (int i = 0; i < wday.length; i++) {
                wdayArray.put(wday[i]);
            }
            cmdOnfTaskAdd.put("Wday", wdayArray);
            // The name is the fixed label of the spinner's only switch; the spinner choice itself
            // is not sent.
            cmdOnfTaskAdd.put("Name", "开关1");
            onfTaskAdd.put("CmdOnfTaskAdd", cmdOnfTaskAdd);

            dataArray.put(onfTaskAdd);
            reqJson.put("Data", dataArray);

            byte[] sendMy = reqJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendMy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the sub-device's task list with Index 0xFF; m_handler rebuilds m_listSwitchTask
     * from the reply.
     */
    private void getSubDevSwitchTaskList() {
        m_loadingDialog.show();
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("Id", m_strDevId);

            JSONArray dataArray = new JSONArray();
            JSONObject onfTaskList = new JSONObject();
            onfTaskList.put("Type", 0x02120003);
            JSONObject cmdOnfTaskList = new JSONObject();
            cmdOnfTaskList.put("Id", m_strSubDevId);
            cmdOnfTaskList.put("Index", 0xFF);
            onfTaskList.put("CmdOnfTaskLst", cmdOnfTaskList);
            dataArray.put(onfTaskList);
            reqJson.put("Data", dataArray);

            byte[] sendMy = reqJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendMy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each message NetManage delivers to it; returning false leaves the message
     * unmarked as handled by this callback.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RspInfo rspInfo = null;
            LogUtil.d("handleMessage");
            switch (msg.what) {
                // JSON response from the device
                case MsgDefined.CMD_JSON:
                    // Any JSON reply closes the loading dialog, even one meant for another device.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }

                    String szJson = (String) msg.obj;
                    try {
                        rspInfo = JsonUtil.stringToClass(szJson, RspInfo.class);
                        LogUtil.d("rsp=" + rspInfo.getId());
                        // Replies for other device ids are ignored after the loading dialog has
                        // been closed.
                        if (m_strDevId.equals(rspInfo.getId())) {
                            List<RspInfo.Data> data = rspInfo.getData();
                            // Only the first Data entry decides how the whole reply is parsed.
                            long s64Type = data.get(0).getType();
                            // Generic reply: a status of 0 is shown as success, and any other
                            // value as failure.
                            if (s64Type == 0x80000000L) {
                                RspDefInfo rspDefInfo = JsonUtil.stringToClass(szJson, RspDefInfo.class);
                                int status = rspDefInfo.getData().get(0).getRspDef().getStatus();
                                if (status == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 0x82120003L) {
                                m_listSwitchTask.clear();
                                RspOnfTaskLstInfo rspOnfTaskLstInfo = JsonUtil.stringToClass(szJson, RspOnfTaskLstInfo.class);
                                RspOnfTaskLstInfo.DataBean dataBean = rspOnfTaskLstInfo.getData().get(0);
                                m_listSwitchTask.addAll(dataBean.getRspOnfTaskLst().getTasks());
                                m_listSwitchTask.add(null);
                                m_s32MaxTask = dataBean.getOnOffTaskMax();
                                m_taskAdapter.notifyDataSetChanged();
                            } else if (s64Type == 0x82120001L) {
                                RspOnfTaskAddInfo rspOnfTaskAddInfo = JsonUtil.stringToClass(szJson, RspOnfTaskAddInfo.class);
                                RspOnfTaskAddInfo.DataBean dataBean = rspOnfTaskAddInfo.getData().get(0);
                                boolean bRtn = dataBean.getRspOnfTaskAdd().isStatus();
                                if (bRtn) {
                                    m_addSwitchTaskDialog.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevSwitchTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 0x82120005L) {
                                RspOnfTaskDelInfo rspOnfTaskDelInfo = JsonUtil.stringToClass(szJson, RspOnfTaskDelInfo.class);
                                RspOnfTaskDelInfo.DataBean dataBean = rspOnfTaskDelInfo.getData().get(0);
                                boolean bRtn = dataBean.getRspOnfTaskDel().isStatus();
                                if (bRtn) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevSwitchTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else {
                                LogUtil.d("s64Type=" + s64Type);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Confirms deletion by task name; only the positive button sends the delete.
     */
    private void showSureDeleteDialog(final RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task task) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除: " + task.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the task's own Index as reported by the device, not its row position.
                deleteSwitchTask(task.getIndex());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends one delete command for the given task index of the sub-device; m_handler handles the
     * reply.
     */
    private void deleteSwitchTask(int index) {
        m_loadingDialog.show();
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("Id", m_strDevId);

            JSONArray dataArray = new JSONArray();
            JSONObject cmdOnfTaskDel = new JSONObject();

            JSONObject taskDel = new JSONObject();
            cmdOnfTaskDel.put("Id", m_strSubDevId);
            cmdOnfTaskDel.put("Index", index);

            taskDel.put("Type", 0x02120005);
            taskDel.put("CmdOnfTaskDel", cmdOnfTaskDel);
            dataArray.put(taskDel);
            reqJson.put("Data", dataArray);

            byte[] sendMy = reqJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendMy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over m_listSwitchTask, whose last entry is the add row whenever the list is
     * non-empty.
     */
    class SwitchTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listSwitchTask.size();
        }

        @Override
        public RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task getItem(int position) {
            return m_listSwitchTask.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row view is inflated on every call, and convertView is ignored.
            View view = View.inflate(MaSmartRemoteSubSwitchTaskActivity.this, R.layout.item_ma_remotel_switch_task, null);

            // The last position holds the null placeholder, so it gets the add icon and no task
            // details.
            if (m_listSwitchTask.size() == position + 1) {
                LinearLayout llRule = (LinearLayout) view.findViewById(R.id.ll_rule);
                ImageView iv_iconSwitch = (ImageView) view.findViewById(R.id.iv_icon);
                llRule.setVisibility(View.GONE);
                iv_iconSwitch.setImageResource(R.drawable.all_add_smart_remote);
            } else {

                TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvOnTime = (TextView) view.findViewById(R.id.tv_ctrl_time_on);
                TextView tvOffTime = (TextView) view.findViewById(R.id.tv_ctrl_time_off);
                TextView tvWeekly = (TextView) view.findViewById(R.id.tv_date);

                // Concatenating with an empty string turns the int index into text.
                tvIndex.setText("" + getItem(position).getIndex());
                tvName.setText(getItem(position).getName());
                tvOnTime.setText(getItem(position).getOnTime());
                tvOffTime.setText(getItem(position).getOffTime());
                int wday[] = getItem(position).getWday();
                // Weekday text is built only for exactly seven flags; any other length, or null,
                // leaves the layout's default text.
                if (wday != null && wday.length == 7) {
                    StringBuilder sb = new StringBuilder();
                    // Each nonzero flag appends its day name and a comma, starting with Sunday.
                    for (int i = 0; i < wday.length; i++) {
                        if (wday[i] != 0) {
                            switch (i) {
                                case 0x00:
                                    sb.append("星期日,");
                                    break;
                                case 0x01:
                                    sb.append("星期一,");
                                    break;
                                case 0x02:
                                    sb.append("星期二,");
                                    break;
                                case 0x03:
                                    sb.append("星期三,");
                                    break;
                                case 0x04:
                                    sb.append("星期四,");
                                    break;
                                case 0x05:
                                    sb.append("星期五,");
                                    break;
                                case 0x06:
                                    sb.append("星期六,");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    String str = sb.toString();
                    // Trims the trailing comma: Monday and Wednesday give "星期一,星期三," and then
                    // "星期一,星期三". With no days set the string is empty and the text is left
                    // unchanged.
                    if (str.length() > 1) {
                        tvWeekly.setText(str.substring(0, str.length() - 1));
                    }

                }

            }

            return view;
        }
    }
}
