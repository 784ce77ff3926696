/*
 * Lists, adds and deletes the delayed IR key rules of one sub-device under a host. send wraps
 * every request in the host envelope and passes it to NetManage. All replies arrive on m_handler,
 * which tells them apart by the reply Type. The sub-device list is fetched first, and its reply
 * triggers the rule list. Choosing a sub-device in the add dialog fetches its keys, and a
 * successful add or delete refetches the rules. Once the rule list has loaded, m_listRule ends
 * with a null entry that RuleAdapter draws as the add row.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import com.bean.RspInfo;
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyLstInfo;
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
 * 红外遥控的延时规则: 到时(Sec 秒后)发送某个从设备(Number)的某个按键(Key).
 * 列表末尾的空项为"添加", 长按规则可删除. 请求与任务界面相同的信封 {"Id":主设备,"Data":[{"Type":..,"CmdIrRuleXxx":{..}}]}
 */
public class MaSmartRemoteSubRemoteKeyRuleActivity extends MaBaseActivity {
    /**
     * Request codes sent as Data[0].Type. m_handler matches replies against them with RSP_FLAG
     * OR-ed in; for example, TYPE_IR_RULE_LST 0x0210002E is answered with 0x8210002E.
     */
    private static final int TYPE_IR_STY_LST = 0x02100010;
    private static final int TYPE_IR_STY_KEY_LST = 0x02100013;
    private static final int TYPE_IR_RULE_ADD = 0x0210002C;
    private static final int TYPE_IR_RULE_LST = 0x0210002E;
    private static final int TYPE_IR_RULE_DEL = 0x02100030;
    /** 回复的 Type 为请求 Type 置最高位 */
    private static final long RSP_FLAG = 0x80000000L;

    private LoadingDialog m_loadingDialog;
    private AlertDialog m_editRuleDialog;
    private AlertDialog m_addRuleDialog;
    private RuleAdapter m_ruleAdapter;
    private String m_strDevId;
    private String m_strSubDevId;
    private int m_s32DevType;
    /** 规则列表, 末尾的 null 为"添加"项 */
    private List<JSONObject> m_listRule;
    /**
     * Rule limit taken from the rule list reply's IrRuleMax. A missing field gives 0, and then
     * every tap on the add row shows the limit tip.
     */
    private int m_s32MaxRule;
    private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;
    private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listKey;
    /**
     * Key spinner of the most recent add dialog. It is null until the first dialog opens, so a key
     * reply before then only fills m_listKey.
     */
    private Spinner m_spinnerKey;
    /**
     * The chosen sub-device's Index and the chosen key's position in m_listKey. A value of -1
     * means nothing is chosen, and both are reset each time the add dialog opens.
     */
    private int m_s32AddSelectDev = -1;
    private int m_s32AddSelectKey = -1;

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            // Any JSON reply closes the loading dialog, even a reply for another device that is
            // ignored just below.
            if (m_loadingDialog.isShowing()) {
                m_loadingDialog.cancel();
            }
            String strJson = (String) msg.obj;
            try {
                RspInfo rspInfo = JsonUtil.stringToClass(strJson, RspInfo.class);
                // Replies are matched on the host id that send puts in the envelope, not on the
                // sub-device id.
                if (rspInfo == null || !m_strDevId.equals(rspInfo.getId())) {
                    return false;
                }
                long s64Type = rspInfo.getData().get(0).getType();
                // The raw Data[0] object is kept for the rule list, add and delete replies, which
                // are read field by field rather than through beans.
                JSONObject jsonData = new JSONObject(strJson).getJSONArray("Data").getJSONObject(0);
                if (s64Type == (RSP_FLAG | TYPE_IR_STY_LST)) {
                    m_listDev.clear();
                    RspIrStyLstInfo info = JsonUtil.stringToClass(strJson, RspIrStyLstInfo.class);
                    m_listDev.addAll(info.getData().get(0).getRspIrStyLst().getDevs());
                    // The rule list is requested only after the sub-devices arrive, so getDevName
                    // can show their names instead of bare numbers.
                    getRuleList();
                } else if (s64Type == (RSP_FLAG | TYPE_IR_STY_KEY_LST)) {
                    m_listKey.clear();
                    RspIrStyKeyLstInfo info = JsonUtil.stringToClass(strJson, RspIrStyKeyLstInfo.class);
                    m_listKey.addAll(info.getData().get(0).getRspIrStyKeyLst().getKeys());
                    // A new key list clears the previous key choice. The spinner is rebuilt with
                    // "not selected" at position 0, so spinner position p maps to m_listKey index
                    // p-1.
                    m_s32AddSelectKey = -1;
                    if (m_spinnerKey != null) {
                        String[] arrayKey = new String[m_listKey.size() + 1];
                        arrayKey[0] = "未选择";
                        for (int i = 0; i < m_listKey.size(); i++) {
                            arrayKey[i + 1] = m_listKey.get(i).getName();
                        }
                        m_spinnerKey.setAdapter(spinnerAdapter(arrayKey));
                    }
                } else if (s64Type == (RSP_FLAG | TYPE_IR_RULE_LST)) {
                    m_listRule.clear();
                    JSONArray arrayRule = jsonData.getJSONObject("RspIrRuleLst").optJSONArray("Rules");
                    for (int i = 0; arrayRule != null && i < arrayRule.length(); i++) {
                        m_listRule.add(arrayRule.getJSONObject(i));
                    }
                    // The trailing null is the add row. The tap handler treats the last position
                    // as "add", and the long-press handler never passes it to delete.
                    m_listRule.add(null);
                    m_s32MaxRule = jsonData.optInt("IrRuleMax");
                    m_ruleAdapter.notifyDataSetChanged();
                } else if (s64Type == (RSP_FLAG | TYPE_IR_RULE_ADD) || s64Type == (RSP_FLAG | TYPE_IR_RULE_DEL)) {
                    // Add and delete replies are handled alike and differ only in the object key
                    // that holds Status.
                    String strKey = s64Type == (RSP_FLAG | TYPE_IR_RULE_ADD) ? "RspIrRuleAdd" : "RspIrRuleDel";
                    if (jsonData.getJSONObject(strKey).optBoolean("Status")) {
                        // On success the add dialog closes and the rules are refetched. On failure
                        // the dialog stays open, so the user can change the input and retry.
                        if (m_addRuleDialog != null && m_addRuleDialog.isShowing()) {
                            m_addRuleDialog.dismiss();
                        }
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        getRuleList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else {
                    LogUtil.d("s64Type=" + s64Type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_rule);
        setBackButton();
        setTitle("规则");
        // Registered before the first request below is sent.
        NetManage.getSingleton().registerHandler(m_handler);

        m_loadingDialog = new LoadingDialog(this);
        m_listRule = new ArrayList<>();
        m_listDev = new ArrayList<>();
        m_listKey = new ArrayList<>();
        ListView lvRules = (ListView) findViewById(R.id.lv_rules);
        lvRules.setAdapter(m_ruleAdapter = new RuleAdapter());

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
        m_s32DevType = intent.getIntExtra("SUB_DEV_TYPE", 0);

        lvRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last row, the add entry, does anything. The rule count is
                // size-1; for example, 3 rules plus the add row give size 4, and adding is blocked
                // when IrRuleMax is 3 or less.
                if (m_listRule.size() == position + 1) {
                    if (m_listRule.size() - 1 >= m_s32MaxRule) {
                        ToastUtil.showTips("添加的规则已到达上限,请删除后再添加");
                    } else {
                        showAddRuleDialog();
                    }
                }
            }
        });
        lvRules.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on a real rule opens the delete dialog. On the add row the press is
                // consumed and nothing happens.
                if (m_listRule.size() != position + 1) {
                    editRuleDialog(m_listRule.get(position));
                }
                return true;
            }
        });
        // 先取从设备(用于显示名称和添加规则), 回复后再取规则列表
        reqIr(TYPE_IR_STY_LST, "CmdIrStyLst", "Type", 0xff);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void getRuleList() {
        // Sent at start-up after the sub-device list arrives, and again after each successful add
        // or delete.
        reqIr(TYPE_IR_RULE_LST, "CmdIrRuleLst", "Index", 255);
    }

    /** 发送只带一个整数参数的请求 */
    private void reqIr(int s32Type, String strCmd, String strKey, int s32Value) {
        try {
            JSONObject cmd = new JSONObject();
            // The inner command always names the sub-device in Id, while send puts the host id in
            // the outer envelope.
            cmd.put("Id", m_strSubDevId);
            cmd.put(strKey, s32Value);
            send(s32Type, strCmd, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(int s32Type, String strCmd, JSONObject cmd) throws Exception {
        // The loading dialog shows before sending, and m_handler cancels it on the next JSON reply
        // of any type.
        m_loadingDialog.show();
        JSONObject data = new JSONObject();
        data.put("Type", s32Type);
        data.put(strCmd, cmd);
        JSONObject object = new JSONObject();
        object.put("Id", m_strDevId);
        object.put("Data", new JSONArray().put(data));
        // Example rule list envelope:
        // {"Id":host,"Data":[{"Type":34603054,"CmdIrRuleLst":{"Id":sub,"Index":255}}]}. Here
        // 34603054 is 0x0210002E.
        NetManage.getSingleton().reqJson(object.toString().getBytes());
    }

    /**
     * Looks up a sub-device name by its Index. An unknown index, or a list that has not loaded
     * yet, shows the number itself; for example, 5 becomes "5".
     */
    private String getDevName(int s32Index) {
        for (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean dev : m_listDev) {
            if (dev.getIndex() == s32Index) {
                return dev.getName();
            }
        }
        return String.valueOf(s32Index);
    }

    private ArrayAdapter<String> spinnerAdapter(String[] arrayItem) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The rule is stored as the delete view's tag, so the shared click listener knows which rule
     * to delete.
     */
    private void editRuleDialog(JSONObject rule) {
        View view = View.inflate(this, R.layout.dialog_remote_key_rule_edit, null);
        View tvDelete = ViewUtil.setViewListener(view, R.id.tv_delete_rule, m_onClickListener);
        tvDelete.setTag(rule);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editRuleDialog = new AlertDialog.Builder(this).create();
        m_editRuleDialog.setView(view, 0, 0, 0, 0);
        m_editRuleDialog.setCanceledOnTouchOutside(false);
        m_editRuleDialog.show();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons close the edit dialog first. Only delete then goes on to a confirmation
            // dialog.
            m_editRuleDialog.dismiss();
            if (v.getId() == R.id.tv_delete_rule) {
                final JSONObject rule = (JSONObject) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(MaSmartRemoteSubRemoteKeyRuleActivity.this);
                builder.setTitle(R.string.all_tips);
                builder.setMessage("是否要删除:" + rule.optString("Name"));
                builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the rule's own Index field, not by its position in the list.
                        reqIr(TYPE_IR_RULE_DEL, "CmdIrRuleDel", "Index", rule.optInt("Index"));
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.all_cancel, null);
                builder.show();
            }
        }
    };

    /** 添加规则: 选从设备(选中后取它的按键), 选按键, 输入延时秒数 */
    private void showAddRuleDialog() {
        // Clears choices and keys left from an earlier dialog, so an old key cannot be submitted
        // with a newly chosen device.
        m_s32AddSelectDev = -1;
        m_s32AddSelectKey = -1;
        m_listKey.clear();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Spinner spinnerDev = new Spinner(this);
        m_spinnerKey = new Spinner(this);
        final EditText etDelay = new EditText(this);
        etDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDelay.setHint("延时(秒)");
        layout.addView(spinnerDev);
        layout.addView(m_spinnerKey);
        layout.addView(etDelay);

        String[] arrayDev = new String[m_listDev.size() + 1];
        arrayDev[0] = "未选择";
        for (int i = 0; i < m_listDev.size(); i++) {
            arrayDev[i + 1] = m_listDev.get(i).getName();
        }
        spinnerDev.setAdapter(spinnerAdapter(arrayDev));
        m_spinnerKey.setAdapter(spinnerAdapter(new String[]{"未选择"}));
        spinnerDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position 0 means "not selected". Position p maps to m_listDev[p-1], and
                // the stored value is that device's Index, not the position.
                int s32Dev = position > 0 ? m_listDev.get(position - 1).getIndex() : -1;
                // Keys are requested only when the chosen device actually changes. The initial
                // selection of position 0 yields -1, which matches the reset value, so nothing is
                // sent.
                if (s32Dev != m_s32AddSelectDev) {
                    m_s32AddSelectDev = s32Dev;
                    if (s32Dev != -1) {
                        reqIr(TYPE_IR_STY_KEY_LST, "CmdIrStyKeyLst", "Index", s32Dev);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        m_spinnerKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The range check covers a spinner position left over from before the key list was
                // rebuilt. For example, position 2 with two keys gives index 1.
                m_s32AddSelectKey = position > 0 && position <= m_listKey.size() ? position - 1 : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        m_addRuleDialog = new AlertDialog.Builder(this).setView(layout)
                .setPositiveButton(R.string.all_sure, null).setNegativeButton(R.string.all_cancel, null).create();
        m_addRuleDialog.setCanceledOnTouchOutside(false);
        m_addRuleDialog.show();
        // The listener is attached to the button after show(), so a tap no longer closes the
        // dialog automatically. The dialog closes only on cancel or on a successful add reply.
        m_addRuleDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_s32AddSelectDev == -1) {
                    ToastUtil.showTips("请选择遥控器");
                    return;
                }
                if (m_s32AddSelectKey == -1) {
                    ToastUtil.showTips("请选择按键");
                    return;
                }
                String strDelay = etDelay.getText().toString().trim();
                if (TextUtils.isEmpty(strDelay)) {
                    ToastUtil.showTips("请输入控制延时时间");
                    return;
                }
                addRule(Integer.parseInt(strDelay));
            }
        });
    }

    private void addRule(int s32Sec) {
        try {
            // The key index is known not to be -1 here, because the confirm handler checks it
            // first. Number carries the sub-device Index, Valid is always 1, and the key's name
            // doubles as the rule name.
            RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean key = m_listKey.get(m_s32AddSelectKey);
            JSONObject cmd = new JSONObject();
            cmd.put("Id", m_strSubDevId);
            cmd.put("Type", m_s32DevType);
            cmd.put("Number", m_s32AddSelectDev);
            cmd.put("Key", key.getKey());
            cmd.put("Valid", 1);
            cmd.put("Sec", s32Sec);
            cmd.put("Name", key.getName());
            send(TYPE_IR_RULE_ADD, "CmdIrRuleAdd", cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 行: 序号, 按键名, 从设备名, 延时秒数; 末尾的 null 显示为"添加" */
    class RuleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the trailing add row.
            return m_listRule.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return m_listRule.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MaSmartRemoteSubRemoteKeyRuleActivity.this, R.layout.item_ma_remotel_switch_rule, null);
            JSONObject rule = getItem(position);
            // The null entry hides the rule fields and shows the add icon instead.
            if (rule == null) {
                view.findViewById(R.id.ll_rule).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.all_add_smart_remote);
            } else {
                ((TextView) view.findViewById(R.id.tv_index)).setText("" + rule.optInt("Index"));
                ((TextView) view.findViewById(R.id.tv_name)).setText(rule.optString("Name"));
                ((TextView) view.findViewById(R.id.tv_ctrl)).setText(getDevName(rule.optInt("Number")));
                ((TextView) view.findViewById(R.id.tv_time)).setText("" + rule.optInt("Sec"));
            }
            return view;
        }
    }
}
