/*
 * Shows the on/off rules stored for one sub-device of a smart remote, and lets the user add a rule
 * or delete one. Each request (list, add, delete) goes out through the NetManage singleton as a
 * JSON envelope addressed to the parent device id and naming the sub-device inside. Replies come
 * back asynchronously to m_handler, which sorts them by the Type of their first data entry. An add
 * or delete that succeeds triggers a fresh list request, and a list reply rebuilds
 * m_listSwitchRule with a trailing null entry. The adapter and the click listeners treat that null
 * entry as the "add rule" tile.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspOnfRuleAddInfo;
import com.bean.RspOnfRuleDelInfo;
import com.bean.RspOnfRuleLstInfo;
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
 * 智能遥控器：规则
 */
public class MaSmartRemoteSubSwitchRuleActivity extends MaBaseFragmentActivity {

    /**
     * Receives every JSON reply while registered with NetManage. It ignores replies for other
     * parent devices and dispatches the rest on the Type of the first data entry. Any parse
     * failure or missing field is caught and only printed, so a bad reply leaves the list and the
     * dialogs unchanged.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage");
            switch (msg.what) {
                case MsgDefined.CMD_JSON: {
                    // The loading dialog is cancelled for any JSON reply, before the device id is
                    // checked, so a reply meant for another device also clears the spinner.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }

                    String rspString = (String) msg.obj;

                    try {
                        RspInfo rsp = JsonUtil.stringToClass(rspString, RspInfo.class);
                        LogUtil.d("rsp=" + rsp.getId());
                        // Only replies whose Id matches the parent device id this screen was
                        // opened with are handled. If that intent extra was absent, equals throws
                        // here and the exception is swallowed below.
                        if (m_strDevId.equals(rsp.getId())) {
                            // Only the first element of Data is examined. Later entries in the
                            // same reply are ignored.
                            long s64Type = rsp.getData().get(0).getType();
                            if (s64Type == 2147483648L) {
                                // For this reply type, a status of 0 counts as success and any
                                // other value as failure. The add and delete replies use a boolean
                                // status instead.
                                RspDefInfo rspDefInfo = JsonUtil.stringToClass(rspString, RspDefInfo.class);
                                if (rspDefInfo.getData().get(0).getRspDef().getStatus() == 0) {
                                    //成功
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if (s64Type == 2182217732L) {//规则列表
                                // The list is cleared before it is refilled, so each list reply
                                // fully replaces the previous rules rather than appending to them.
                                m_listSwitchRule.clear();
                                RspOnfRuleLstInfo rspOnfRuleLstInfo = JsonUtil.stringToClass(rspString, RspOnfRuleLstInfo.class);
                                RspOnfRuleLstInfo.DataBean dataBean = rspOnfRuleLstInfo.getData().get(0);
                                m_listSwitchRule.addAll(dataBean.getRspOnfRuleLst().getRules());
                                // The null sentinel must stay last. getCount includes it, getView
                                // draws it as the add icon, and both item listeners detect it with
                                // size == position + 1.
                                m_listSwitchRule.add(null); //最后一个显示添加
                                //最大值
                                m_s32MaxRule = dataBean.getOnOffRuleMax();
                                m_ruleAdapter.notifyDataSetChanged();
                            } else if (s64Type == 2182217730L) {
                                //规则添加
                                RspOnfRuleAddInfo rspOnfRuleAddInfo = JsonUtil.stringToClass(rspString, RspOnfRuleAddInfo.class);
                                RspOnfRuleAddInfo.DataBean dataBean = rspOnfRuleAddInfo.getData().get(0);
                                // On success the add dialog is dismissed here rather than by its
                                // button, so that the dialog stays open while a request fails. The
                                // rule list is then requested again to pick up the new entry.
                                if (dataBean.getRspOnfRuleAdd().isStatus()) {
                                    //成功
                                    m_addSwitchRuleDialog.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSwitchRuleList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }

                            } else if (s64Type == 2182217734L) {
                                //规则删除
                                RspOnfRuleDelInfo rspOnfRuleDelInfo = JsonUtil.stringToClass(rspString, RspOnfRuleDelInfo.class);
                                RspOnfRuleDelInfo.DataBean dataBean = rspOnfRuleDelInfo.getData().get(0);
                                // A successful delete triggers a reload instead of removing the
                                // row locally, so the indices shown always come from the device.
                                if (dataBean.getRspOnfRuleDel().isStatus()) {
                                    //成功
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSwitchRuleList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }

                            } else {
                                LogUtil.d("s64Type" + s64Type);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing, from an empty Data array or from null fields
                        // all land here and are only printed.
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Returning false reports the message as unhandled, leaving NetManage or the Handler
            // free to pass it on.
            return false;
        }
    });


    /**************************************************************************/
    private LoadingDialog m_loadingDialog;

    /**
     * Recreated on every long press. The shared click listener dismisses whichever instance was
     * stored last.
     */
    private AlertDialog m_editSwitchRuleDialog;//编辑
    /**
     * Kept as a field so the list-reply branch of the handler can dismiss it once an add succeeds.
     */
    private AlertDialog m_addSwitchRuleDialog;//添加

    private SwitchAdapter m_ruleAdapter;

    /**
     * Filled from the "IT_DEV_ID" extra. It is both the Id of every outgoing envelope and the
     * filter for incoming replies.
     */
    private String m_strDevId;//设备父id
    /**
     * Filled from the "SUB_DEV_ID" extra and sent as the Id inside each rule command object.
     */
    private String m_strSubDevId;

    /**
     * Holds the device's rules followed by one null entry for the add tile. The number of real
     * rules is therefore size() - 1.
     */
    private List<RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule> m_listSwitchRule;//规则列表
    private int m_s32MaxRule;//最大规则个数

    /**
     * A value of -1 means nothing has been chosen yet. Both fields are reset to -1 each time the
     * add dialog opens, and the confirm button checks them.
     */
    private int m_s32AddRuleSelectSwitch;
    private int m_s32AddRuleSelectCtrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_rule);
        setBackButton();
        setTitle("规则");
        // Registered before the first list request below, so the reply to that request is not
        // missed.
        NetManage.getSingleton().registerHandler(m_handler);
        ListView lvRules = (ListView) findViewById(R.id.lv_rules);
        m_loadingDialog = new LoadingDialog(this);
        m_listSwitchRule = new ArrayList<>();
        m_ruleAdapter = new SwitchAdapter();
        lvRules.setAdapter(m_ruleAdapter);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");

        lvRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the last row, the null add tile, responds to a tap. Taps on real rule rows
                // do nothing.
                if (m_listSwitchRule.size() == position + 1) {
                    //新增规则
                    if (m_listSwitchRule.size() - 1 < m_s32MaxRule) {//最后一个为新增规则
                        showAddSwitchRuleDialog();
                    } else {
                        ToastUtil.showTips("添加的规则已到达上限,请删除后再添加");
                    }
                }
            }
        });
        lvRules.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> adapterView, View view, int position, long id) {
                // Long-pressing the add tile does nothing. Returning true below consumes the long
                // press, so no tap is delivered after it.
                if (m_listSwitchRule.size() != position + 1) {//最后一个为新增规则
                    editSwitchRuleDialog(m_listSwitchRule.get(position));
                }
                return true;
            }
        });
        getSwitchRuleList();
    }

    @Override
    protected void onResume() {
        // Registration is repeated on resume because onPause removes it. Replies that arrive while
        // the screen is paused are not delivered here.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * Backs the ListView directly with m_listSwitchRule, including the trailing null entry. Any
     * change to the list must be followed by notifyDataSetChanged.
     */
    class SwitchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listSwitchRule.size();
        }

        @Override
        public RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule getItem(int position) {
            return m_listSwitchRule.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call, and the recycled view passed in is not
            // used.
            view = View.inflate(MaSmartRemoteSubSwitchRuleActivity.this, R.layout.item_ma_remotel_switch_rule, null);
            // On the last position getItem would return null, so that row only hides the rule
            // fields and shows the add icon.
            if (m_listSwitchRule.size() == position + 1) {
                LinearLayout llRule = (LinearLayout) view.findViewById(R.id.ll_rule);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);

                llRule.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvCtrl = (TextView) view.findViewById(R.id.tv_ctrl);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvIndex.setText("" + getItem(position).getIndex());
                tvName.setText(getItem(position).getName());
                // An OnOff of 1 is shown as "open" and any other value as "close". This matches
                // the add dialog, where "close" is sent as 0 and "open" as 1.
                if (getItem(position).getOnOff() == 1) {
                    tvCtrl.setText(R.string.scene_dev_ctrl_type_open);
                } else {
                    tvCtrl.setText(R.string.scene_dev_ctrl_type_close);
                }
                // Sec is shown as a bare number, the same delay value that the add dialog sends as
                // Sec.
                tvTime.setText("" + getItem(position).getSec());
            }
            return view;
        }
    }


    // -------------------------------开关规则-----------------------------------

    /**
     * 获取规则列表
     */
    private void getSwitchRuleList() {
        // Shown before the request is built; the next JSON reply cancels it in the handler.
        m_loadingDialog.show();

        try {
            JSONObject obj = new JSONObject();
            obj.put("Id", m_strDevId);
            JSONArray arrayData = new JSONArray();
            JSONObject objData = new JSONObject();
            // The command object below carries the sub-device id together with a fixed Index of
            // 255.
            objData.put("Type", 34734084);
            //规则列表子设备ID
            JSONObject objRuleLst = new JSONObject();
            objRuleLst.put("Id", m_strSubDevId);
            objRuleLst.put("Index", 255);
            objData.put("CmdOnfRuleLst", objRuleLst);
            arrayData.put(objData);
            obj.put("Data", arrayData);
            // getBytes uses the platform default charset, which on Android is UTF-8.
            byte[] data = obj.toString().getBytes();
            NetManage.getSingleton().reqJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param rule 编辑规则
     */
    protected void editSwitchRuleDialog(RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule) {
        AlertDialog.Builder customDialog = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_remote_key_rule_edit, null);

        // The rule is stored as the view's tag so that the shared m_onClickListener can recover it
        // when delete is tapped.
        TextView tvEditRule = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_rule, m_onClickListener);
        tvEditRule.setTag(rule);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        // The result replaces m_editSwitchRuleDialog, which m_onClickListener dismisses for both
        // delete and cancel.
        m_editSwitchRuleDialog = customDialog.create();
        m_editSwitchRuleDialog.setView(view, 0, 0, 0, 0);
        m_editSwitchRuleDialog.setCanceledOnTouchOutside(false);
        m_editSwitchRuleDialog.show();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_delete_rule://删除规则
                    m_editSwitchRuleDialog.dismiss();
                    // The edit dialog is closed first, then the rule taken from the tag is handed
                    // to a separate confirmation dialog.
                    RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule = (RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule) view.getTag();
                    showSureDeleteDialog(rule);

                    break;
                case R.id.tv_cancel://取消
                    m_editSwitchRuleDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开关规则新增
     */
    private void showAddSwitchRuleDialog() {
        // Both selections start at -1 so that values from a previously opened dialog cannot pass
        // the checks in the confirm button.
        m_s32AddRuleSelectSwitch = -1;
        m_s32AddRuleSelectCtrl = -1;
        View view = View.inflate(this, R.layout.dialog_remote_switch_rule_add, null);
        final EditText etDelay = (EditText) view.findViewById(R.id.et_delay);//延时
        Spinner spinnerSwitch = (Spinner) view.findViewById(R.id.spinner_switch);//选择的开关
        Spinner spinnerSwitchCtrl = (Spinner) view.findViewById(R.id.spinner_switch_ctrl);//控制类型

        //开关列表
        String[] arrSwitch = new String[]{"未选择", "开关1"};
        ArrayAdapter sensorAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, arrSwitch);
        sensorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSwitch.setAdapter(sensorAdapter);
        spinnerSwitch.setSelection(0, false);//设置默认值
        spinnerSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "not selected" placeholder. Any later position is stored
                // unchanged, so "开关1" at position 1 stores 1.
                if (position > 0) {
                    m_s32AddRuleSelectSwitch = position;
                } else {
                    m_s32AddRuleSelectSwitch = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //控制类型
        String[] arrSwitchCtrlState = new String[]{"未选择",
                getString(R.string.scene_dev_ctrl_type_close),
                getString(R.string.scene_dev_ctrl_type_open)};
        ArrayAdapter sensorExtraAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, arrSwitchCtrlState);
        sensorExtraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSwitchCtrl.setAdapter(sensorExtraAdapter);
        spinnerSwitchCtrl.setSelection(0, false);//设置默认值
        spinnerSwitchCtrl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // The placeholder shifts the positions by one: "close" at position 1 stores 0
                    // and "open" at position 2 stores 1. That value is sent as OnOff.
                    m_s32AddRuleSelectCtrl = position - 1;
                } else {
                    m_s32AddRuleSelectCtrl = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addSwitchRuleDialog = builder.create();
        m_addSwitchRuleDialog.setCanceledOnTouchOutside(false);
        // The positive button's listener is replaced only after show(), because getButton returns
        // null before then. Replacing it also stops the dialog from closing by itself, so it stays
        // open when validation fails.
        m_addSwitchRuleDialog.show();
        //确定按钮
        m_addSwitchRuleDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order (switch, control type, then delay), and only the first
                // missing item is reported.
                if (m_s32AddRuleSelectSwitch == -1) {
                    ToastUtil.showTips("请选择开关");
                    return;
                }
                if (m_s32AddRuleSelectCtrl == -1) {
                    ToastUtil.showTips("请选择开关操作类型");
                    return;
                }
                String strDelayTime = etDelay.getText().toString().trim();
                if (TextUtils.isEmpty(strDelayTime)) {
                    ToastUtil.showTips("请输入控制延时时间");
                    return;
                }
                // Only text that is empty after trimming is rejected before parsing; the parsed
                // number is sent as the delay.
                addSwitchRule(Integer.parseInt(strDelayTime));
            }
        });
    }

    /**
     * 开关：添加规则
     */
    private void addSwitchRule(int s32DelayTime) {
        m_loadingDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Id", m_strDevId);
            JSONArray arrayData = new JSONArray();
            JSONObject objData = new JSONObject();
            objData.put("Type", 34734082);
            JSONObject objCmdOnfRuleAdd = new JSONObject();
            objCmdOnfRuleAdd.put("Id", m_strSubDevId);
            // This is the control index from the spinner: 0 for close and 1 for open.
            objCmdOnfRuleAdd.put("OnOff", m_s32AddRuleSelectCtrl);
            objCmdOnfRuleAdd.put("Valid", 1);//添加规则时强制有效
            objCmdOnfRuleAdd.put("Sec", s32DelayTime);
            // The rule name is the fixed string "开关1", whatever is chosen in the switch spinner.
            objCmdOnfRuleAdd.put("Name", "开关1");
            objData.put("CmdOnfRuleAdd", objCmdOnfRuleAdd);
            arrayData.put(objData);
            obj.put("Data", arrayData);
            byte[] data = obj.toString().getBytes();
            NetManage.getSingleton().reqJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sure delete
     *
     * @param rule 规则
     */
    private void showSureDeleteDialog(final RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除:" + rule.getName());
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion is addressed by the rule's Index as reported in the last list
                        // reply, not by its position in the ListView.
                        deleteSwitchRule(rule.getIndex());
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 规则删除
     */
    private void deleteSwitchRule(int s32RuleId) {
        // The same envelope layout as the list request: parent id outside, and a command object
        // holding the sub-device id and the rule Index.
        m_loadingDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Id", m_strDevId);
            JSONArray arrayData = new JSONArray();
            JSONObject objData = new JSONObject();
            objData.put("Type", 34734086);
            JSONObject objCmdOnfRuleDel = new JSONObject();
            objCmdOnfRuleDel.put("Id", m_strSubDevId);
            objCmdOnfRuleDel.put("Index", s32RuleId);
            objData.put("CmdOnfRuleDel", objCmdOnfRuleDel);
            arrayData.put(objData);
            obj.put("Data", arrayData);
            byte[] data = obj.toString().getBytes();
            NetManage.getSingleton().reqJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
