/*
 * Shows a paged list of unpaid orders for an account or a device ID within a time range, and lets
 * the user delete or edit each one. Each query goes out through the NetManage singleton as a JSON
 * request, and the answer comes back asynchronously to m_handler. A count request comes first, and
 * its reply clears the list and starts paged order requests of ten at a time until the list
 * reaches the reported count. The list, offset, count and pending delete index are fields shared
 * by the click listeners, the adapter and the handler. Edit actions and user selection open other
 * activities for a result, which may trigger a fresh count.
 */
package com.mimetor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未付款订单
 *
 */
public class MaUnSureOrderInfoActivity extends MaBaseActivity {

    /**
     * Reads m_arrayList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private AdapterUnpayOrder m_adapt;
    /**
     * The selected mode (m_recordType) indexes this two-element array, so that mode must be 0 or
     * 1.
     */
    private String[] m_payType; // 查询记录类型,0账号,1设备ID
    private LayoutInflater m_inflater;
    private TextView m_tvStartTime; // 开始时间
    private TextView m_tvEndTime; // 结束时间
    /**
     * Orders received so far, in server reply order; cleared on each count reply and appended to
     * by each page reply.
     */
    private ArrayList<PayInfo> m_arrayList;
    private String m_title;
    /**
     * Index of the order whose delete request is pending; the delete reply handler matches entries
     * against this value.
     */
    private int m_orderIndex;
    private TextView m_tvAccount;
    /**
     * m_offset is the start index sent with the next page request; m_count is the total from the
     * last count reply and decides when paging stops.
     */
    private int m_offset, m_count;// 偏移量、订单总数
    private String m_userId;// 用户或设备ID
    private TextView m_tvType;
    private TextView m_tvCheckName; // 弹出框查询用户账号,设备ID
    /**
     * Rebuilt on every time field click; onTimeSelect writes into the start or end field chosen by
     * the type captured at build time.
     */
    private TimePickerView pvTime;
    private String m_selectTime;
    /**
     * Keys are numeric user types; the ID selector looks up the caller's stored type here to get a
     * display name.
     */
    private Map<Integer, String> m_UserTypeMap; // 用户类型表
    /**
     * Sent as the "Mode" field of count and page requests; set from the launching intent and
     * changed by the type dialog.
     */
    private int m_recordType;
    private Context m_context;
    private EditText m_tvUserId;
    private Button btnCheck;

    /**
     * Reads the initial mode and ID from the launching intent, wires every clickable view to
     * m_onClickLister, and sets a default range from DateUtil's last-month time to today's end. It
     * registers the handler and sends an initial count with an empty user ID, so the first list
     * comes without the user pressing query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        this.setBackButton();
        m_title = getString(R.string.all_pay_order_no);
        setTitle(R.string.all_pay_order_no);
        m_payType = new String[2];
        m_payType[0] = getString(R.string.all_pay_user_operator);
        m_payType[1] = getString(R.string.all_pay_device);
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        Intent intent = getIntent();
        // Stored here and replaced by the ID chosen in the selector; the first count request still
        // sends an empty ID.
        m_userId = intent.getStringExtra("IT_DEV_ID");
        m_recordType = intent.getIntExtra("IT_PAY_MODE", 0);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        if (m_recordType == 0) {
            // 按账号查询
            m_tvCheckName.setText(getString(R.string.all_account) + ":");
        } else {
            // 按设备ID查询
            if (m_tvUserId != null) {
                m_tvUserId.setText("");
            }
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
        }

        // 初始化头部
        btnCheck = (Button) findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);

        m_tvType = (TextView) findViewById(R.id.edt_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // Throws ArrayIndexOutOfBounds if IT_PAY_MODE carried anything other than 0 or 1.
        m_tvType.setText(m_payType[m_recordType]);

        m_tvAccount = (TextView) findViewById(R.id.tv_check_id);
        m_tvUserId = (EditText) findViewById(R.id.tv_check_user_id);// 用户账号

        // 设置时间
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // These field texts are parsed by DateUtil.local2UTC on each request, so the picker writes
        // them in the same "yyyy-MM-dd HH:mm:ss" format.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());

        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);

        // 选择用户
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

        m_context = MaApplication.getContext();
        // Registered here and again in onResume; onPause unregisters it, so replies that arrive
        // while paused reach no handler of this screen.
        NetManage.getSingleton().registerHandler(m_handler);

        // 设置未付款订单列表适配器
        m_arrayList = new ArrayList<PayInfo>();
        ListView lv_unpay_order = (ListView) findViewById(R.id.lv_unpay_order);
        lv_unpay_order.setOnItemClickListener(m_ItemClickLister);
        // The header has zero height, but it shifts ListView positions by one, which is why
        // m_ItemClickLister reads position - 1.
        View headerView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerView.setLayoutParams(lp);
        lv_unpay_order.addHeaderView(headerView);
        m_adapt = new AdapterUnpayOrder();
        lv_unpay_order.setAdapter(m_adapt);
        getOrderCount("");
    }

    /**
     * 时间选择框
     *
     * @param type 1：开始时间，2：结束时间
     */
    public void ShowTimePicker(final int type) {
        //时间选择器
        pvTime = new TimePickerView.Builder(MaUnSureOrderInfoActivity.this, new TimePickerView.OnTimeSelectListener() {

            // Formats the chosen date as, for example, "2020-03-05 14:07:00" and writes it into
            // the start field when type is 1 or the end field when type is 2.
            @Override
            public void onTimeSelect(Date date, View v) {
                // 选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                if (pvTime != null) {
                    if (type == 1) {
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        })
                // 年月日时分秒的标签
                .setLabel(
                        getString(R.string.all_check_year),
                        getString(R.string.all_check_month),
                        getString(R.string.all_check_day),
                        getString(R.string.all_check_hour),
                        getString(R.string.all_check_minute),
                        getString(R.string.all_check_second))
                .setContentSize(16).build();
    }

    /**
     * Lists both mode labels in a dialog; picking one changes only the mode, label and input
     * field, and sends no request until the user queries.
     */
    public void showRecordType() {
        final ArrayList<String> typeList = new ArrayList<String>();
        for (int i = 0; i < m_payType.length; i++) {
            typeList.add(m_payType[i]);
        }
        AdapterDialogList listAdapter = new AdapterDialogList(m_context, typeList);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        final ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(listAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final Dialog dialog = builder.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog row position maps directly to the mode: row 0 is account, row 1 is
                // device ID.
                m_recordType = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordType == 0) {
                    // 按账号查询
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                } else {
                    // 按设备ID查询
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                }
                dialog.dismiss();
            }
        });
        listAdapter.notifyDataSetChanged();
        dialog.show();
    }

    private android.view.View.OnClickListener m_onClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The query panel, shown by the header button and hidden by cancel or query.
            LinearLayout m_checklinearLayout = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            int iOnclickId = v.getId();
            if (iOnclickId == R.id.btn_right) {
                // 弹出框
                m_checklinearLayout.setVisibility(View.VISIBLE);
            } else if (iOnclickId == R.id.edt_check_type) {
                showRecordType(); // 查询记录类型
            } else if (iOnclickId == R.id.tv_start_time) {
                // 开始时间
                ShowTimePicker(1);
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (iOnclickId == R.id.tv_end_time) {
                // 结束时间
                ShowTimePicker(2);
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (iOnclickId == R.id.btn_cancel) {
                // 弹出框
                m_checklinearLayout.setVisibility(View.GONE);
            } else if (iOnclickId == R.id.btn_check) {
                // 查询按钮
                getOrderCount(m_tvUserId.getText().toString());
                m_checklinearLayout.setVisibility(View.GONE);
            } else if (iOnclickId == R.id.iv_select_id) {
                // 选择ID
                String userType = getString(R.string.user_oper_management);
                // Looks up the stored user type in m_UserTypeMap, so the name is that type's
                // label, or the management label if the type is not a key; the outer loop repeats
                // the same lookup once per map entry.
                for (int i = 0; i < m_UserTypeMap.size(); i++) {
                    for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                        if (entry.getKey() == SharedPreferencesUtil.getUserType()) {
                            userType = m_UserTypeMap.get(entry.getKey());
                        }
                    }

                }

                intent.putExtra("IT_TYPE", m_recordType);
                intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                intent.putExtra("USER_TYPE_NAME", userType);
                // A HashMap is Serializable, so the whole type table can travel as an intent
                // extra.
                intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                // Request code 1 is also used by both edit paths; onActivityResult ignores the
                // request code and handles both the same way.
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("IT_USER_INFO");
            int isPayEdit = data.getIntExtra("IT_PAY_EDIT", -1);
            // A missing or empty IT_USER_INFO clears both the stored ID and the input field, so
            // the next query covers all users.
            if (result != null && result.length() > 0) {
                m_userId = result;
                m_tvUserId.setText(result);// 用户账号
            } else {
                m_userId = "";
                m_tvUserId.setText("");
            }
            // The list reloads only when the result carries IT_PAY_EDIT == 1; a plain selection
            // just fills the field and waits for a query.
            if (isPayEdit == 1) {
                getOrderCount(m_userId);
            }
        }
    }

    /**
     * Opens MaPackageInfoActivity in edit mode for the tapped row, passing the whole list plus the
     * row index.
     */
    private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("IT_TITLE", getString(R.string.all_pay_order_edit));
            intent.putExtra("IT_HMDATA", m_arrayList);
            intent.putExtra("IT_NEXT_BACK", m_title);
            // The ListView position counts the zero-height header, so row 0 of m_arrayList is at
            // position 1; tapping the header itself gives -1 here.
            intent.putExtra("IT_DEV_ID", m_arrayList.get(position - 1).getUserAccount());
            intent.putExtra("IT_PAY_PACKAGE_ID", position - 1);
            intent.putExtra("IT_PAY_EDIT", 1);

            // Divides each order's total into a per-unit price; for example PhonePrice 5.0 with
            // PhoneNum 10 sends PHONE_PRICE 0.5.
            double phonePrice = m_arrayList.get(position - 1).getPhonePrice() / (double) m_arrayList.get(position - 1).getPhoneNum();
            double smsPrice = m_arrayList.get(position - 1).getSmsPrice() / (double) m_arrayList.get(position - 1).getSmsNum();
            intent.putExtra("PHONE_PRICE", phonePrice);
            intent.putExtra("SMS_PRICE", smsPrice);
            intent.setClass(MaUnSureOrderInfoActivity.this, MaPackageInfoActivity.class);
            startActivityForResult(intent, 1);
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 服务器返回消息
            if (msg.what == MsgDefined.CMD_JSON) {
                // The reply is a JSON string; Cmd picks the branch and Ack 0 means success.
                String strJson = (String) msg.obj;
                LogUtil.d("strJson = " + strJson);
                try {
                    JSONObject object = new JSONObject(strJson);
                    int cmd = object.getInt("Cmd");
                    int ack = object.getInt("Ack");
                    switch (cmd) {
                        case MsgDefined.JSON_SERVER_COUNT_ORDER:
                            // 订单数量
                            if (ack == 0) {
                                // A successful count restarts paging: offset 0, empty list, then
                                // the first page request if the count is positive.
                                m_offset = 0;
                                m_arrayList.clear();
                                m_count = object.getInt("Count");
                                if (m_count > 0) {
                                    getUnpayOrder(m_tvUserId.getText().toString());
                                } else {
                                    // With a count of zero no page is requested, so this refresh
                                    // is what makes the emptied list visible.
                                    m_adapt.notifyDataSetChanged();
                                }
                            } else {
                                // 向服务端控制命令失败
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        case MsgDefined.JSON_SERVER_QUERY_ORDER:
                            // 订单查询
                            if (ack == 0) {
                                // Each element of "L" becomes one PayInfo, appended after any
                                // earlier pages.
                                JSONArray array = object.getJSONArray("L");
                                for (int i = 0; i < array.length(); i++) {
                                    PayInfo data = new PayInfo();
                                    JSONObject mode = array.getJSONObject(i);
                                    data.setOrderIndex(String.valueOf(mode.getInt("OrderIdIndex")));
                                    // Money arrives as an integer in hundredths, so 1250 becomes
                                    // 12.5, shown later as "12.50".
                                    double ss = mode.getInt("Money");
                                    double money = ss / 100;
                                    data.setPrice(money);
                                    // The same OrderIdIndex value is stored both as the order
                                    // index (via getInt) and as the type ID (via getString).
                                    data.setReTypeId(mode.getString("OrderIdIndex"));

                                    data.setUserAccount(mode.getString("UserId"));
                                    data.setReType(mode.getInt("Mode"));
                                    String s = mode.getString("Time");
                                    // Times come back in UTC and are converted to local time for
                                    // display, the reverse of local2UTC in the requests.
                                    String time = DateUtil.utc2Local(s);
                                    data.setAddtime(time);
                                    int smscount = mode.getInt("SmsCount");
                                    int telcount = mode.getInt("TelCount");
                                    // SmsPrice and TelPrice are integer hundredths too; for
                                    // example, 300 becomes 3.0.
                                    double sminprice = mode.getInt("SmsPrice");
                                    double minprice2 = sminprice / 100;
                                    double teminprice = mode.getInt("TelPrice");
                                    double minprice = teminprice / 100;
                                    data.setSmsNum(smscount);
                                    data.setSmsPrice(minprice2);
                                    data.setPhoneNum(telcount);
                                    data.setPhonePrice(minprice);
                                    m_arrayList.add(data);
                                }
                                // Requests the next page while fewer orders are held than the
                                // count; an empty page stops the loop. For example, a count of 25
                                // gives pages at offsets 0, 10 and 20, and the list then holds 25
                                // entries.
                                if (m_count > m_arrayList.size() && array.length() > 0) {
                                    m_offset = m_arrayList.size();
                                    getUnpayOrder(m_tvUserId.getText().toString());
                                }
                                // Refreshes after every page, so rows show up as each page
                                // arrives.
                                m_adapt.notifyDataSetChanged();
                            } else {
                                // 向服务端控制命令失败
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        case MsgDefined.JSON_SERVER_DEL_ORDER:
                            // 删除订单
                            if (ack == 0) {
                                // Removes the entry whose order index text equals m_orderIndex,
                                // which the delete button stored before sending the request.
                                for (int i = 0; i < m_arrayList.size(); i++) {
                                    if (String.valueOf(m_orderIndex).equals(m_arrayList.get(i).getOrderIndex())) {
                                        m_arrayList.remove(i);
                                    }
                                }
                                m_adapt.notifyDataSetChanged();
                            } else {
                                // 删除订单失败
                                ToastUtil.showTips(R.string.all_del_order_fail);
                            }
                            break;
                    }

                } catch (Exception e) {
                    // A bad reply, such as a missing key or a non-numeric value, is only logged;
                    // the list stays as it was.
                    LogUtil.e("Exception:" + e);
                }
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Registers again after a pause so replies to requests sent from here are handled once the
     * screen is visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onPause() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * Renders each PayInfo from m_arrayList and attaches delete and edit actions bound to the row
     * position.
     */
    class AdapterUnpayOrder extends BaseAdapter {

        public AdapterUnpayOrder() {
            // Sets the outer activity's inflater field, which getView uses for each row.
            m_inflater = LayoutInflater.from(m_context);
        }

        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PayInfo; row data is read from m_arrayList by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused, so the listeners
            // below always capture this call's position.
            View view = m_inflater.inflate(R.layout.item_order, null);
            ViewHolder holder = new ViewHolder();
            holder.tvaddTime = (TextView) view.findViewById(R.id.tv_add_order_time);
            holder.tvTypeId = (TextView) view.findViewById(R.id.tv_type_id);
            holder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
            holder.tvorderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            holder.tvorderIndex = (TextView) view.findViewById(R.id.tv_order_index);
            holder.btnDelOrder = (Button) view.findViewById(R.id.btn_del_order);
            holder.btnEdtOrder = (Button) view.findViewById(R.id.btn_edit_order);

            holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
            holder.tvTypeId.setText("( " + m_arrayList.get(position).getUserAccount() + " )");
            // Mode 0 shows the account label and any other mode shows the device label, matching
            // the m_payType order.
            if ("0".equals(String.valueOf(m_arrayList.get(position).getReType()))) {
                holder.tvTypeName.setText(R.string.all_pay_user_operator);
            } else {
                holder.tvTypeName.setText(R.string.all_pay_device);
            }
            Formatter formatter = new Formatter();
            // Always two decimals; for example, 12.5 shows as "12.50".
            String orderPrice = formatter.format("%.2f", m_arrayList.get(position).getPrice()).toString();
            holder.tvorderPrice.setText(orderPrice);
            // The order index is zero-padded to eight digits, so 42 shows as "00000042"; a
            // non-numeric index would throw NumberFormatException here.
            holder.tvorderIndex.setText(getString(R.string.all_unpay_no) + String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));
            holder.btnDelOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stored before the request so that the delete reply, handled later in
                    // m_handler, knows which entry to remove.
                    m_orderIndex = Integer.parseInt(m_arrayList.get(position).getOrderIndex());
                    reqDelOrder(m_orderIndex);
                }
            });
            holder.btnEdtOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", getString(R.string.all_pay_order_edit));
                    intent.putExtra("IT_HMDATA", m_arrayList);
                    intent.putExtra("IT_NEXT_BACK", m_title);
                    intent.putExtra("IT_DEV_ID", m_arrayList.get(position).getUserAccount());
                    // The adapter position has no header offset, unlike m_ItemClickLister, so it
                    // is used as is.
                    intent.putExtra("IT_PAY_PACKAGE_ID", position);
                    intent.putExtra("IT_PAY_EDIT", 1);
                    double phonePrice = m_arrayList.get(position).getPhonePrice() / (double) m_arrayList.get(position).getPhoneNum();
                    double smsPrice = m_arrayList.get(position).getSmsPrice() / (double) m_arrayList.get(position).getSmsNum();
                    intent.putExtra("PHONE_PRICE", phonePrice);
                    intent.putExtra("SMS_PRICE", smsPrice);
                    intent.setClass(m_context, MaPackageInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            return view;
        }

    }

    @SuppressWarnings("SpellCheckingInspection")
    class ViewHolder {
        TextView tvorderIndex; // 订单号
        TextView tvaddTime; // 下单时间
        TextView tvTypeId;
        TextView tvTypeName;
        TextView tvorderPrice;
        Button btnDelOrder;
        Button btnEdtOrder;
    }

    /**
     * 统计所有订单数量
     *
     * @param usr    用户ID
     */
    public void getOrderCount(String usr) {
        // Sends the count for the current mode, time range and user ID with Status 0; the reply in
        // m_handler resets paging and requests the first page when the count is positive. An empty
        // usr is sent as is.
        try {

            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);
            object.put("Id", "");
            object.put("User", "");
            object.put("Def", "JSON_SERVER_COUNT_ORDER");
            object.put("Account", MaApplication.getAccount());
            object.put("UserId", usr);
            // Both bounds are read from the on-screen fields at send time, so changing a time
            // affects only later requests.
            object.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            object.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            object.put("Mode", m_recordType);
            object.put("Status", 0);
            // Encoded with the platform default charset; any exception while building or sending
            // is only printed, and no reply follows.
            byte[] mbuffer = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(mbuffer, MsgDefined.CMD_CMS_JSON);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单查询
     *
     * @param usr    用户ID
     */
    public void getUnpayOrder(String usr) {
        // Requests one page using the current m_offset and the same filters as the count, so the
        // count and pages must keep the same mode, range and ID for the paging check to hold.
        try {

            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);
            object.put("Id", "");
            object.put("User", "");
            object.put("Def", "JSON_SERVER_QUERY_ORDER");
            object.put("Account", MaApplication.getAccount());
            object.put("UserId", usr);
            object.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            object.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            object.put("Mode", m_recordType);
            object.put("Status", 0);
            object.put("Offset", m_offset);
            // The page size of 10 fixes the offsets: they advance by the number of orders
            // received, which is 10 while full pages come back.
            object.put("Count", 10);
            byte[] mbuffer = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(mbuffer, MsgDefined.CMD_CMS_JSON);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除未付款订单
     *
     * @param usr 订单序号
     */
    public void reqDelOrder(int usr) {
        // Asks the server to delete one order by its index; the list changes only when the reply
        // reaches m_handler with Ack 0.
        try {

            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_DEL_ORDER);
            object.put("Id", "");
            object.put("User", "");
            object.put("Def", "JSON_SERVER_DEL_ORDER");
            object.put("Account", MaApplication.getAccount());
            // Sent as a number, while the delete reply compares String.valueOf(m_orderIndex) with
            // the stored index text.
            object.put("OrderIdIndex", usr);
            byte[] mbuffer = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(mbuffer, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
