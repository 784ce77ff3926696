/*
 * Manages the scheduled key tasks of one remote sub-device: it lists them, adds new ones and
 * deletes existing ones by exchanging JSON commands through the NetManage singleton. Each request
 * method builds an envelope holding the device id and one typed command, shows the loading dialog
 * and sends it; replies come back to m_handler, which branches on the response type and updates
 * the shared lists. Start-up loads the sub-device list first and the task list only after it, so
 * task rows can show device names. After each task-list reply the task list ends with a null entry
 * that the adapter draws as the add row, and both click listeners rely on that trailing entry.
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
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyLstInfo;
import com.bean.RspIrTaskAddInfo;
import com.bean.RspIrTaskDelInfo;
import com.bean.RspIrTaskLstInfo;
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
 * 智能遥控
 */

public class MaSmartRemoteSubRemoteKeyTaskActivity extends MaBaseFragmentActivity {

    /**
     * Shown by every request method and cancelled when any CMD_JSON reply arrives, whichever
     * device the reply is for.
     */
    private LoadingDialog m_loadingDialog;
    private KeyTaskAdapter m_taskAdapter;
    /**
     * Tasks from the last task-list reply plus one trailing null for the add row, so the number of
     * real tasks is size minus one; cleared and rebuilt on each task-list reply.
     */
    private List<RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task> m_listKeyTask;
    /**
     * Devices from the device-list reply; they fill the device spinner, and rows use them to turn
     * a task's Number into a device name.
     */
    private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;
    /**
     * Keys of the device chosen in the add dialog; key i here sits at key-spinner position i + 1.
     */
    private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listSelectDevKey;

    /**
     * Read from the intent, defaulting to 0, and sent as Type in each add command.
     */
    private int m_s32DevType;

    private String m_strDevId;
    private String m_strSubDevId;

    private Spinner m_spinnerRemoteKey;
    private AlertDialog m_addKeyTaskDialog;
    private AlertDialog m_editKeyTaskDialog;

    /**
     * Task limit reported by the last task-list reply, checked before the add dialog opens.
     */
    private int m_s32MaxTask;
    /**
     * Index of the device chosen in the add dialog, or -1 for none; sent as Number when adding and
     * as Index when requesting keys.
     */
    private int m_s32AddTaskSelectDev;
    /**
     * Key code chosen in the add dialog, or -1 for none; the positive button sends nothing while
     * this or the device selection is -1.
     */
    private int m_s32AddTaskSelectKey;


    /**
     * Handles every JSON reply. Replies whose Id differs from m_strDevId are ignored, and each
     * handled branch reads only the first element of Data. Any parse error is caught and printed;
     * branches that clear a list before parsing leave it empty when parsing then fails.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d("handleMessage");
            switch (message.what) {
                case MsgDefined.CMD_JSON:
                    // Cancelled before the Id check, so a reply meant for another device also
                    // hides the loading dialog.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }
                    String strData = (String) message.obj;
                    try {
                        // First parsed as a generic RspInfo only to read Id and Type; the matching
                        // branch then parses the same string again into its own response class.
                        RspInfo rspInfo = JsonUtil.stringToClass(strData, RspInfo.class);
                        LogUtil.d("rsp=" + rspInfo.getId());
                        if (m_strDevId.equals(rspInfo.getId())) {
                            RspInfo.Data data = rspInfo.getData().get(0);
                            long s64Type = data.getType();
                            // Generic status reply: status 0 shows the success tip, and any other
                            // value shows the failure tip.
                            if (s64Type == 2147483648L) {
                                RspDefInfo rspDefInfo = JsonUtil.stringToClass(strData, RspDefInfo.class);
                                RspDefInfo.DataBean dataBean = rspDefInfo.getData().get(0);
                                RspDefInfo.DataBean.RspDefBean rspDef = dataBean.getRspDef();
                                if (rspDef.getStatus() == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 2182086696L) {
                                // Task-list reply: the list is emptied first, then refilled with
                                // the reported tasks and the trailing add entry, and the limit is
                                // stored.
                                m_listKeyTask.clear();
                                //获取到任务信息啦
                                RspIrTaskLstInfo rspIrTaskLstInfo = JsonUtil.stringToClass(strData, RspIrTaskLstInfo.class);
                                List<RspIrTaskLstInfo.DataBean> rspIrTaskLstInfoData = rspIrTaskLstInfo.getData();
                                RspIrTaskLstInfo.DataBean dataBean = rspIrTaskLstInfoData.get(0);
                                RspIrTaskLstInfo.DataBean.RspIrTaskLstBean rspIrTaskLst = dataBean.getRspIrTaskLst();
                                m_listKeyTask.addAll(rspIrTaskLst.getTasks());
                                // 末尾的空项用作"添加"按钮
                                m_listKeyTask.add((RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task) null);
                                m_s32MaxTask = dataBean.getIrTaskMax();

                                // Redraws the rows; their device names come from m_listDev, which
                                // the start-up order has already filled.
                                m_taskAdapter.notifyDataSetChanged();
                            } else if (s64Type == 2182086672L) {
                                //获取到从设备信息
                                m_listDev.clear();
                                RspIrStyLstInfo rspIrStyLstInfo = JsonUtil.stringToClass(strData, RspIrStyLstInfo.class);
                                List<RspIrStyLstInfo.DataBean> rspIrStyLstInfoData = rspIrStyLstInfo.getData();
                                RspIrStyLstInfo.DataBean dataBean = rspIrStyLstInfoData.get(0);
                                RspIrStyLstInfo.DataBean.RspIrStyLstBean rspIrStyLst = dataBean.getRspIrStyLst();
                                m_listDev.addAll(rspIrStyLst.getDevs());
                                // The task request is sent only after the devices arrive, so rows
                                // can resolve device names; successful adds and deletes also end
                                // by calling this.
                                getSubDevKeyTaskList();
                            } else if (s64Type == 2182086675L) {
                                // Key-list reply: the key selection is reset because the stored
                                // key codes belonged to the previously chosen device.
                                m_s32AddTaskSelectKey = -1;
                                m_listSelectDevKey.clear();
                                //获取从设备按键
                                RspIrStyKeyLstInfo rspIrStyKeyLstInfo = JsonUtil.stringToClass(strData, RspIrStyKeyLstInfo.class);
                                List<RspIrStyKeyLstInfo.DataBean> rspIrStyKeyLstInfoData = rspIrStyKeyLstInfo.getData();
                                RspIrStyKeyLstInfo.DataBean dataBean = rspIrStyKeyLstInfoData.get(0);
                                RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean rspIrStyKeyLst = dataBean.getRspIrStyKeyLst();
                                m_listSelectDevKey.addAll(rspIrStyKeyLst.getKeys());

                                // Stays null until the add dialog has been shown once; in that
                                // case the keys are stored but no spinner is filled.
                                if (m_spinnerRemoteKey != null) {
                                    // Entry 0 is a placeholder, so with keys [A, B] the spinner
                                    // has three entries and position 2 selects B's key code.
                                    String strings[] = new String[m_listSelectDevKey.size() + 1];
                                    strings[0] = "未选择";

                                    for (int i = 0; i < m_listSelectDevKey.size(); i++) {
                                        RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean = m_listSelectDevKey.get(i);
                                        strings[i + 1] = keyBean.getName();
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, strings);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    m_spinnerRemoteKey.setAdapter(adapter);

                                    m_spinnerRemoteKey.setSelection(0, false);
                                    m_spinnerRemoteKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Position 0 is the placeholder and maps to -1, which
                                            // keeps the add button from sending.
                                            if (position > 0) {
                                                m_s32AddTaskSelectKey = m_listSelectDevKey.get(position - 1).getKey();
                                            } else {
                                                m_s32AddTaskSelectKey = -1;
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }
                            } else if (s64Type == 2182086694L) {
                                //添加任务返回

                                RspIrTaskAddInfo rspIrTaskAddInfo = JsonUtil.stringToClass(strData, RspIrTaskAddInfo.class);
                                RspIrTaskAddInfo.DataBean rspIrTaskAddInfoData = rspIrTaskAddInfo.getData().get(0);
                                // On success the add dialog closes and the list reloads; on
                                // failure only the tip shows and the dialog stays open for another
                                // try.
                                if (rspIrTaskAddInfoData.getRspIrTaskAdd().isStatus()) {
                                    m_addKeyTaskDialog.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevKeyTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 2182086698L) {
                                // Delete reply: success reloads the task list, and failure only
                                // shows the failure tip.
                                RspIrTaskDelInfo rspIrTaskDelInfo = JsonUtil.stringToClass(strData, RspIrTaskDelInfo.class);
                                RspIrTaskDelInfo.DataBean rspIrTaskDelInfoData = rspIrTaskDelInfo.getData().get(0);
                                RspIrTaskDelInfo.DataBean.RspIrTaskDelBean rspIrTaskDel = rspIrTaskDelInfoData.getRspIrTaskDel();
                                if (rspIrTaskDel.isStatus()) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevKeyTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else {
                                // Reply types not matched above are only logged.
                                LogUtil.d("s64Type=" + s64Type);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_task);
        setBackButton();
        setTitle("任务");

        // Registered before any request is sent, so the first reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        ListView lv_tasks = (ListView) findViewById(R.id.lv_tasks);

        m_loadingDialog = new LoadingDialog(this);

        m_listKeyTask = new ArrayList<>();
        m_listDev = new ArrayList<>();
        m_listSelectDevKey = new ArrayList<>();
        // The adapter is created after the lists because getCount reads m_listKeyTask.
        lv_tasks.setAdapter(m_taskAdapter = new KeyTaskAdapter());

        Intent intent = getIntent();
        // IT_DEV_ID becomes the envelope Id and the filter for replies; SUB_DEV_ID goes into each
        // command. Both are read before getSubDevList, which uses them.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
        m_s32DevType = intent.getIntExtra("SUB_DEV_TYPE", 0);

        // Starts the chain that loads devices, then tasks; see the device-list branch of
        // m_handler.
        getSubDevList();

        lv_tasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击最后一项添加新任务
                if (m_listKeyTask.size() == position + 1) {
                    // The trailing add entry is excluded from the count: with a limit of 4 and 4
                    // tasks, size is 5 and 5 - 1 = 4 >= 4, so the tip shows and no dialog opens.
                    if (m_listKeyTask.size() - 1 >= m_s32MaxTask) {
                        ToastUtil.showTips("添加的任务已到达上限,请删除后再添加");
                        return;
                    }
                    showAddKeyTaskDialog();
                }
            }
        });
        lv_tasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add row is ignored; returning true consumes the long press, so no plain
                // click is delivered for it as well.
                if (m_listKeyTask.size() != position + 1) {
                    editKeyTaskDialog(m_listKeyTask.get(position));
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Requests the sub-device list, using the same envelope as every request here: a top-level Id
     * and a one-element Data array holding Type and a named command object. The reply fills
     * m_listDev and then triggers the task request.
     */
    private void getSubDevList() {
        m_loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("Id", m_strDevId);
            JSONArray lstDataArray = new JSONArray();
            JSONObject infoObject1 = new JSONObject();
            {
                infoObject1.put("Type", 34603024);
                JSONObject CmdLckSet = new JSONObject();
                {
                    CmdLckSet.put("Id", m_strSubDevId);
                    CmdLckSet.put("Type", 0xff);
                }
                infoObject1.put("CmdIrStyLst", CmdLckSet);
            }
            lstDataArray.put(infoObject1);
            object.put("Data", lstDataArray);
            // The JSON text is encoded with the platform default charset before being passed to
            // reqJson.
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the action dialog for a long-pressed task, offering delete or cancel. The task is
     * stored as the delete view's tag so the shared m_onClickListener can get it back.
     */
    protected void editKeyTaskDialog(RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View viewAddKeyTaskDialog = View.inflate(this, R.layout.dialog_remote_key_task_edit, null);

        TextView tv_del = (TextView) ViewUtil.setViewListener(viewAddKeyTaskDialog, R.id.tv_delete, m_onClickListener);
        tv_del.setTag(task);
        ViewUtil.setViewListener(viewAddKeyTaskDialog, R.id.tv_cancel, m_onClickListener);

        // Kept in a field because m_onClickListener dismisses it; each long press replaces it.
        m_editKeyTaskDialog = builder.create();
        m_editKeyTaskDialog.setView(viewAddKeyTaskDialog, 0, 0, 0, 0);
        m_editKeyTaskDialog.setCanceledOnTouchOutside(false);
        m_editKeyTaskDialog.show();
    }

    /**
     * Builds the add dialog: a device spinner, a key spinner, a time picker and seven weekday
     * boxes. Choosing a device requests its keys, and the key reply then fills m_spinnerRemoteKey.
     */
    private void showAddKeyTaskDialog() {
        // The device selection is reset each time the dialog opens; the key selection is reset
        // only by a key reply or by choosing the key spinner's placeholder.
        m_s32AddTaskSelectDev = -1;
        View viewAddKeyTaskDialog = View.inflate(this, R.layout.dialog_remote_key_task_add, null);
        final Spinner spinner = (Spinner) viewAddKeyTaskDialog.findViewById(R.id.spinner_remote);
        // Stored in a field so the key-list reply, which arrives later in m_handler, can fill this
        // spinner.
        m_spinnerRemoteKey = (Spinner) viewAddKeyTaskDialog.findViewById(R.id.spinner_remote_key);

        // Same layout as the key spinner: a placeholder at 0 and device i at position i + 1.
        String strings[] = new String[m_listDev.size() + 1];
        strings[0] = "未选择";

        for (int i = 0; i < m_listDev.size(); i++) {
            RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devBean = m_listDev.get(i);
            strings[i + 1] = devBean.getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Only a change of device clears the key spinner and requests keys; picking
                    // the same device again keeps the keys already loaded.
                    if (m_s32AddTaskSelectDev != m_listDev.get(position - 1).getIndex()) {
                        m_s32AddTaskSelectDev = m_listDev.get(position - 1).getIndex();
                        String strings2[] = new String[1];
                        strings2[0] = "未选择";

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, strings2);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Reduced to the placeholder alone while the new device's keys are
                        // loading.
                        m_spinnerRemoteKey.setAdapter(adapter);
                        getSubDevKeyList();
                    }
                } else {
                    // Placeholder chosen: no device is selected, and the key spinner goes back to
                    // the placeholder alone.
                    m_s32AddTaskSelectDev = -1;

                    String strings2[] = new String[1];
                    strings2[0] = "未选择";

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, strings2);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    m_spinnerRemoteKey.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The key spinner starts with only the placeholder until a device is picked.
        String strings2[] = new String[1];
        strings2[0] = "未选择";

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, strings2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerRemoteKey.setAdapter(adapter2);


        final TimePicker timepicker = (TimePicker) viewAddKeyTaskDialog.findViewById(R.id.timepicker);

        final CheckBox cb_sun = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_sun);
        final CheckBox cb_mon = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_mon);
        final CheckBox cb_tues = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_tues);
        final CheckBox cb_wed = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_wed);
        final CheckBox cb_thur = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_thur);
        final CheckBox cb_fri = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_fri);
        final CheckBox cb_sat = (CheckBox) viewAddKeyTaskDialog.findViewById(R.id.cb_sat);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewAddKeyTaskDialog);
        // Null listeners are set here, and the real positive listener is attached to the button
        // after show(); a listener set that way does not close the dialog, so it stays open until
        // an add reply reports success.
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addKeyTaskDialog = builder.create();
        m_addKeyTaskDialog.setCanceledOnTouchOutside(false);
        m_addKeyTaskDialog.show();

        // getButton returns the button only once the dialog has been shown, so this step comes
        // after show().
        m_addKeyTaskDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_s32AddTaskSelectDev == -1) {
                    ToastUtil.showTips("请选择遥控器,假如为空,请先添加");
                    return;
                }
                if (m_s32AddTaskSelectKey == -1) {
                    ToastUtil.showTips("请选择遥控器按键,假如为空,请先添加");
                    return;
                }

                // Index 0 is Sunday and 6 is Saturday, matching the box order, and 1 marks a
                // checked day; Monday and Friday checked give [0,1,0,0,0,1,0].
                int checkArray[] = {0, 0, 0, 0, 0, 0, 0};
                CheckBox box[] = new CheckBox[]{cb_sun, cb_mon, cb_tues, cb_wed, cb_thur, cb_fri, cb_sat};
                for (int i = 0; i < 7; i++) {
                    if (box[i].isChecked()) {
                        checkArray[i] = 1;
                    }
                }

                // The hour (0 to 23) and minute are joined without padding, so 8 and 5 give "8:5".
                String time = timepicker.getCurrentHour() + ":" + timepicker.getCurrentMinute();
                addKeyTask(time, checkArray);
            }
        });

    }

    /**
     * Requests the keys of m_s32AddTaskSelectDev, which must be set before the call; the reply
     * resets the key selection and fills m_spinnerRemoteKey.
     */
    private void getSubDevKeyList() {
        m_loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("Id", m_strDevId);
            JSONArray lstDataArray = new JSONArray();
            JSONObject infoObject1 = new JSONObject();
            {
                infoObject1.put("Type", 34603027);
                JSONObject CmdIrStyKeyLst = new JSONObject();
                {
                    CmdIrStyKeyLst.put("Id", m_strSubDevId);
                    CmdIrStyKeyLst.put("Index", m_s32AddTaskSelectDev);
                }
                infoObject1.put("CmdIrStyKeyLst", CmdIrStyKeyLst);
            }
            lstDataArray.put(infoObject1);
            object.put("Data", lstDataArray);
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one new task holding the device type, the chosen device index as Number, the chosen
     * key code, Valid set to 1, the time string and the seven weekday flags. The caller checks
     * that both selections are set.
     */
    private void addKeyTask(String time, int week[]) {
        m_loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            {
                object.put("Id", m_strDevId);
                JSONArray lstDataArray = new JSONArray();
                JSONObject infoObject1 = new JSONObject();
                {
                    infoObject1.put("Type", 34603046);
                    JSONObject CmdIrTaskAdd = new JSONObject();
                    {
                        CmdIrTaskAdd.put("Id", m_strSubDevId);
                        CmdIrTaskAdd.put("Type", m_s32DevType);
                        CmdIrTaskAdd.put("Number", m_s32AddTaskSelectDev);
                        CmdIrTaskAdd.put("Key", m_s32AddTaskSelectKey);
                        CmdIrTaskAdd.put("Valid", 1);
                        CmdIrTaskAdd.put("Time", time);
                        JSONArray arrayWeek = new JSONArray();
                        for (int i = 0; i < week.length; i++) {
                            arrayWeek.put(week[i]);
                        }
                        CmdIrTaskAdd.put("Wday", arrayWeek);
                        // The name of the chosen key, looked up by its key code.
                        for (RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean : m_listSelectDevKey) {
                            // When several keys share the code, the last name overwrites the
                            // earlier ones; when none matches, Name is left out.
                            if (keyBean.getKey() == m_s32AddTaskSelectKey) {
                                CmdIrTaskAdd.put("Name", keyBean.getName());
                            }
                        }
                    }
                    infoObject1.put("CmdIrTaskAdd", CmdIrTaskAdd);
                }
                lstDataArray.put(infoObject1);
                object.put("Data", lstDataArray);
            }

            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests all tasks of the sub-device; it runs after the devices load and after each
     * successful add or delete, and its reply rebuilds m_listKeyTask with the trailing add entry.
     */
    private void getSubDevKeyTaskList() {
        m_loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("Id", m_strDevId);
            JSONArray lstDataArray = new JSONArray();
            JSONObject infoObject1 = new JSONObject();
            {
                infoObject1.put("Type", 34603048);
                JSONObject CmdIrTaskLst = new JSONObject();
                {
                    CmdIrTaskLst.put("Id", m_strSubDevId);
                    CmdIrTaskLst.put("Index", 255);
                }
                infoObject1.put("CmdIrTaskLst", CmdIrTaskLst);
            }
            lstDataArray.put(infoObject1);
            object.put("Data", lstDataArray);
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the delete, which carries the task's
     * Index.
     */
    private void showSureDeleteDialog(final RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除: " + task.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteKeyTask(task.getIndex());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sends a delete for one task index; on success the reply handler reloads the list.
     */
    private void deleteKeyTask(int index) {
        m_loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("Id", m_strDevId);
            JSONArray lstDataArray = new JSONArray();
            JSONObject infoObject1 = new JSONObject();
            {
                infoObject1.put("Type", 34603050);
                JSONObject CmdIrTaskDel = new JSONObject();
                {
                    CmdIrTaskDel.put("Id", m_strSubDevId);
                    CmdIrTaskDel.put("Index", index);
                }
                infoObject1.put("CmdIrTaskDel", CmdIrTaskDel);
            }
            lstDataArray.put(infoObject1);
            object.put("Data", lstDataArray);
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the edit dialog's views; for tv_delete it reads the tag set in editKeyTaskDialog.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.tv_delete:
                    // The edit dialog closes before the confirmation opens, so only one of them
                    // shows at a time.
                    m_editKeyTaskDialog.dismiss();
                    RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task = (RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task) view.getTag();
                    showSureDeleteDialog(task);
                    break;
                case R.id.tv_cancel:
                    m_editKeyTaskDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draws m_listKeyTask; the last position is the add row, and every earlier position is a task.
     */
    class KeyTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listKeyTask.size();
        }

        @Override
        public RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task getItem(int position) {
            return m_listKeyTask.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the task's own Index is shown in the row instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so each field below
            // starts from its layout default.
            View view = View.inflate(MaSmartRemoteSubRemoteKeyTaskActivity.this, R.layout.item_ma_remotel_key_task, null);

            // The last entry is the null add item: the rule block is hidden and the add icon
            // shown, and getItem is not called for it.
            if (m_listKeyTask.size() == position + 1) {
                LinearLayout ll_rule = (LinearLayout) view.findViewById(R.id.ll_rule);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                ll_rule.setVisibility(View.GONE);
                iv_icon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

                tv_index.setText("" + getItem(position).getIndex());
                // Type 0 gets one label, and any other value gets the second.
                if (getItem(position).getType() == 0) {
                    tv_type.setText("学习型");
                } else {
                    tv_type.setText("云码型");
                }
                // The device name is found by matching the task's Number against each device
                // Index; with no match, tv_num keeps its layout text.
                for (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devBean : m_listDev) {
                    if (devBean.getIndex() == getItem(position).getNumber()) {
                        tv_num.setText(devBean.getName());
                        break;
                    }
                }
                tv_key.setText(getItem(position).getName());
                tv_time.setText(getItem(position).getTime());

                int[] wday = getItem(position).getWday();
                // Only a seven-element array is drawn; otherwise tv_date keeps its layout text.
                if (wday != null && wday.length == 7) {
                    String s = "";

                    StringBuilder sb = new StringBuilder();
                    // Appends a day label and a comma for each nonzero flag, Sunday first, so
                    // [0,1,0,1,0,0,0] yields the Monday and Wednesday labels.
                    for (int i = 0; i < wday.length; i++) {
                        if (wday[i] != 0) {
                            switch (i) {
                                case 0:
                                    sb.append("星期日,");
                                    break;
                                case 1:
                                    sb.append("星期一,");
                                    break;
                                case 2:
                                    sb.append("星期二,");
                                    break;
                                case 3:
                                    sb.append("星期三,");
                                    break;
                                case 4:
                                    sb.append("星期四,");
                                    break;
                                case 5:
                                    sb.append("星期五,");
                                    break;
                                case 6:
                                    sb.append("星期六,");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    s = sb.toString();
                    // Removes the trailing comma; when no day is set the string is empty and
                    // tv_date is left unchanged.
                    if (s.length() > 1) {
                        s = s.substring(0, s.length() - 1);
                        tv_date.setText(s);
                    }
                }
            }
            return view;
        }
    }
}
