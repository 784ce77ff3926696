/*
 * Shows the signed-in account's paid order history from the server and lets the user filter it by
 * pay mode (user/operator or device), by user or device id, and by a start and end time. A query
 * first sends a count request; the shared handler then resets the list and pages through
 * order-list requests until it holds that many orders or a page comes back empty. Parsed orders go
 * into m_arrayList, which the list adapter draws and the row click reads to open package details.
 * Package unit prices are fetched separately into m_package and serve as fallback prices when an
 * order has no SMS or phone count. All requests go through the NetManage singleton, and replies
 * arrive as JSON on m_handler.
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
* 功    能:历史支付订单
*/
public class MaHisPayOrderInfoActivity extends MaBaseActivity {

    private Context m_context;
    private Button btnCheck;
    private LayoutInflater m_inflater;
    private String m_orderIndex; //订单号
    private String m_title;
    private AdapterHispayOrder m_adapt;
    private String[] m_payType;
    private ArrayList<PayInfo> m_arrayList;
    private TextView m_tvCheckName;
    private TextView m_tvType;
    private TextView m_tvAccount;
    private EditText m_tvUserId;
    private TextView m_tvStartTime;
    /**
     * Total order count from the last count reply; it is also sent as the page size in each list
     * request.
     */
    private int m_count;
    private TextView m_tvEndTime;
    private TimePickerView pvTime; // 时间选择器视图
    private String m_selectTime; // 全局变量存储时间
    /**
     * Keys are user type codes; values are display names passed to the user/device picker.
     */
    private Map<Integer, String> m_UserTypeMap; // 用户类型名称
    /**
     * Pay mode of the query, 0 for user/operator and 1 for device; it indexes m_payType and is
     * sent as "Mode", so it must stay 0 or 1.
     */
    private int m_recordType;
    /**
     * Index of the next order to fetch; it is reset to 0 by each count reply and set to the number
     * of orders already held before each further page.
     */
    private int m_offset;
    /**
     * Filled by package price replies with SMS unit price at index 0 and phone unit price at index
     * 1; each reply appends two more values.
     */
    private ArrayList m_package;

    /**
     * One listener serves every clickable view here and branches on the view id.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The query panel is looked up on every click, because the show, cancel and check
            // branches all toggle its visibility.
            LinearLayout check = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            if (view.getId() == R.id.btn_right) {//切换查询界面
                check.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.edt_check_type) {
                //弹出类型选择框
                showRecordType();
            } else if (view.getId() == R.id.tv_start_time) {//开始时间的选择
                // A new picker is built on each click, so type 1 or 2 fixes which time field the
                // chosen value goes to.
                ShowTimePicker(1);
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (view.getId() == R.id.tv_end_time) {//结束时间的选择
                ShowTimePicker(2);
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (view.getId() == R.id.btn_cancel) {
                check.setVisibility(View.GONE);
            } else if (view.getId() == R.id.btn_check) {
                // The count request and the follow-up list request both read the id from the text
                // field.
                getOrderCount(m_tvUserId.getText().toString());
                check.setVisibility(View.GONE);
            } else if (view.getId() == R.id.iv_select_id) {//选择设备
                // Falls back to the user_oper_management name when no map key matches the current
                // user type.
                String type = getString(R.string.user_oper_management);
                for (int i =0; i < m_UserTypeMap.size(); i ++) {
                    for(Map.Entry<Integer, String> item : m_UserTypeMap.entrySet()){
                        if(item.getKey() == SharedPreferencesUtil.getUserType()){
                            type = item.getValue();
                        }
                    }
                }
                intent.putExtra("IT_TYPE",m_recordType);
                intent.putExtra("IT_USER_TYPE",SharedPreferencesUtil.getUserType());
                intent.putExtra("USER_TYPE_NAME",type);
                // HashMap is Serializable, so the whole type map can travel as one extra.
                intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                // Request code 1 is also used for the package screen; onActivityResult does not
                // tell them apart.
                startActivityForResult(intent,1);
            }
        }
    };

    /**
     * Opens package details for the tapped order, passing its per-unit SMS and phone prices.
     */
    private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are offset by one because of the zero-height header view added in
            // onCreate, so position 1 is m_arrayList index 0.
            Intent intent = new Intent();
            // Keeps only the text before the first colon of the title string.
            intent.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);

            intent.putExtra("IT_HMDATA", m_arrayList);
            intent.putExtra("IT_NEXT_BACK", m_title);
            intent.putExtra("IT_DEV_ID", m_arrayList.get(position-1).getUserAccount());
            intent.putExtra("IT_PAY_PACKAGE_ID", position-1);
            intent.putExtra("IT_PAY_EDIT", 3);
            // When an order lacks an SMS or phone count, the fallback price has to come from
            // m_package; if both package prices have not arrived yet, they are requested again and
            // the tap is dropped, so the user must tap again later.
            if ((m_arrayList.get(position -1).getSmsNum() <= 0 || m_arrayList.get(position -1).getPhoneNum() <= 0) && m_package.size() < 2) {
                reqGetPackageData();
                return;
            }
            if (m_arrayList.get(position -1).getSmsNum() > 0){
                // Unit price is total over count; for example an SmsPrice of 12.00 for 300
                // messages gives 0.04.
                intent.putExtra("SMS_PRICE",m_arrayList.get(position -1).getSmsPrice() / m_arrayList.get(position -1).getSmsNum());
            }else {
                intent.putExtra("SMS_PRICE",(Double)m_package.get(0));
            }
            if (m_arrayList.get(position -1).getPhoneNum() > 0){
                intent.putExtra("PHONE_PRICE",m_arrayList.get(position -1).getPhonePrice() / m_arrayList.get(position - 1).getPhoneNum());
            }else {
                intent.putExtra("PHONE_PRICE",(Double)m_package.get(1));
            }
            intent.setClass(m_context, MaPackageInfoActivity.class);

            startActivityForResult(intent, 1);
        }
    };

    /**
     * Sets up the query panel and list, then starts the count and package price requests that fill
     * the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setBackButton();
        // m_title is passed to the details screen as IT_NEXT_BACK.
        m_title = getString(R.string.all_history_pay_order);
        setTitle(R.string.all_history_pay_order);

        // Order matters: index 0 and 1 match the server's Mode values and the order adapter's 0
        // versus non-zero test.
        m_payType = new String[]{getString(R.string.all_pay_user_operator),
                getString(R.string.all_pay_device)};

        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        //以下是查询界面的内容
        m_recordType = getIntent().getIntExtra("IT_PAY_MODE",0);

        m_tvUserId = findViewById(R.id.tv_check_user_id);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        if(m_recordType == 0){
            m_tvCheckName.setText(getString(R.string.all_account)+":");
        }else {
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
        }

        btnCheck = (Button) findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);

        m_tvType = findViewById(R.id.edt_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        m_tvType.setText(m_payType[m_recordType]);
        m_tvAccount = findViewById(R.id.tv_check_id);
        m_tvStartTime = findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The time fields are seeded before getOrderCount runs, since every request reads its
        // range from these texts.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);


        // Must be set before the adapter is built, because the adapter constructor makes its
        // inflater from m_context.
        m_context = MaApplication.getContext();

        // The handler is registered before the first requests so that their replies reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        m_arrayList = new ArrayList<>();
        m_package = new ArrayList();
        ListView listView = (ListView) findViewById(R.id.lv_unpay_order);
        listView.setOnItemClickListener(m_ItemClickLister);
        m_adapt = new AdapterHispayOrder();
        // Zero-height header view; it is why the row click subtracts one from the position.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(view);
        listView.setAdapter(m_adapt);

        // Initial query has an empty id filter and uses the default date range and the mode from
        // the intent.
        getOrderCount("");
        reqGetPackageData();//套餐价格
    }

    /**
     * type 1 writes the chosen time to the start field, and type 2 writes it to the end field.
     */
    public void ShowTimePicker(final int type){
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // This format is the text the requests pass to DateUtil.local2UTC.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime= format.format(date);
                if (pvTime != null) {
                    if(type == 1){
                        // After a selection, the picker is shown again before the chosen time is
                        // written to its field.
                        pvTime.show();
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if(type == 2){
                        pvTime.show();
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        })
                .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                        getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .setContentSize(16)
                .build();
    }

    /**
     * Any result with RESULT_OK fills the id filter from IT_USER_INFO, whether it comes from the
     * user/device picker or the package screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            m_tvUserId.setText(data.getExtras().getString("IT_USER_INFO"));
        }
    }
    /**
     * Lets the user pick a pay mode from a dialog list; picking one clears the id filter and
     * relabels it as account or device id.
     */
    public void showRecordType(){
        ArrayList data = new ArrayList<>();
        for(int i = 0; i < m_payType.length; i++){
            data.add(m_payType[i]);
        }
        final AdapterDialogList listLogAdapt = new AdapterDialogList(m_context,data);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.listview);
        listView.setAdapter(listLogAdapt);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog row position is used directly as the mode, which works because the
                // list is built from m_payType in order.
                m_recordType = position;
                m_tvType.setText(m_payType[m_recordType]);
                if(m_recordType == 0){
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                }else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
                }
                dialog.dismiss();
            }
        });
        listLogAdapt.notifyDataSetChanged();
        dialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Registers the handler again each time the activity resumes, on top of the registration
        // in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 获取套餐数据
     */
    private void reqGetPackageData(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE);
            jsonObject.put("Id", 0);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            jsonObject.put("Package",0);
            byte[] json = jsonObject.toString().getBytes();
            // Only queues the request; nothing is returned, and errors in building the JSON are
            // only printed.
            NetManage.getSingleton().reqServerJson(json, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a query by asking for the number of matching orders; the handler's count case then
     * resets paging and fetches the first page with the same id text.
     */
    public void getOrderCount(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_COUNT_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", userId);
            // Local times in the fields are converted to UTC before sending; the server's times
            // are converted back with utc2Local when parsed.
            jsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jsonObject.put("Mode", m_recordType);
            jsonObject.put("Status", 2);
            byte[] json = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(json, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of orders starting at m_offset, using m_count as the page size; it is only
     * called from the handler after a count or page reply.
     */
    public void getHispayOrder(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_QUERY_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", userId);
            jsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jsonObject.put("Mode", m_recordType);
            jsonObject.put("Status", 2);
            jsonObject.put("Offset", m_offset);
            jsonObject.put("Count", m_count);
            byte[] json = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(json, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies come in as CMD_JSON messages holding a JSON string and are dispatched on "Cmd";
     * "Ack" 0 means success. Returning false leaves the message to any later handling.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " +  strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int cmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE:
                                if(nAck == 0){
                                    // Prices come in hundredths; for example SmsPrice 5 becomes
                                    // 0.05.
                                    double smsPrice = (double)jsonObject.getInt("SmsPrice")/100;
                                    double phonePrice = (double)jsonObject.getInt("TelPrice")/100;
                                    // Rounds to two decimals by formatting to text and parsing
                                    // back.
                                    m_package.add(Double.parseDouble(new Formatter().format("%.2f", smsPrice).toString()));
                                    m_package.add(Double.parseDouble(new Formatter().format("%.2f", phonePrice).toString()));
                                }
                                break;
                            case MsgDefined.JSON_SERVER_COUNT_ORDER:
                                if (nAck == 0) {
                                    // A count reply starts a fresh result set, so the old rows are
                                    // dropped and paging restarts at offset 0.
                                    m_arrayList.clear();
                                    m_offset = 0;
                                    m_count = jsonObject.getInt("Count");
                                    if(m_count > 0) {
                                        getHispayOrder(m_tvUserId.getText().toString());
                                    }else{
                                        // With no matching orders, no list request is sent, but
                                        // the emptied list is still redrawn.
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            case MsgDefined.JSON_SERVER_QUERY_ORDER:
                                if (nAck == 0) {
                                    JSONArray jSonArray = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jSonArray.length(); i++) {

                                        PayInfo payInfo = new PayInfo();
                                        JSONObject item = jSonArray.getJSONObject(i);

                                        // The same OrderIdIndex is kept both as a number string,
                                        // later parsed by the adapter, and as the raw string in
                                        // ReTypeId.
                                        payInfo.setOrderIndex(String.valueOf(item.getInt("OrderIdIndex")));

                                        // For example, Money 1999 gives a price of 19.99.
                                        double price = (double)item.getInt("Money") / 100;
                                        payInfo.setPrice(Double.parseDouble(new Formatter().format("%.2f", price).toString()));

                                        payInfo.setReTypeId(item.getString("OrderIdIndex"));
                                        payInfo.setUserAccount(item.getString("UserId"));

                                        payInfo.setAddtime(DateUtil.utc2Local(item.getString("Time")));
                                        payInfo.setReType(item.getInt("Mode"));
                                        payInfo.setSmsNum(item.getInt("SmsCount"));
                                        payInfo.setPhoneNum(item.getInt("TelCount"));
                                        payInfo.setSmsPrice((double)item.getInt("SmsPrice") / 100);
                                        payInfo.setPhonePrice((double)item.getInt("TelPrice") / 100);
                                        m_arrayList.add(payInfo);
                                    }
                                    // Paging keeps asking for more while fewer orders are held
                                    // than the Count from 8560 and the last page added rows,
                                    // from the number already held.
                                    if (m_count > m_arrayList.size() && jSonArray.length() > 0) {
                                        // For example, with Count 50 and a first page of 20 rows,
                                        // the next request asks from offset 20; paging stops once
                                        // 50 rows are held or a page is empty.
                                        m_offset = m_arrayList.size();
                                        getHispayOrder(m_tvUserId.getText().toString());
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            case MsgDefined.JSON_SERVER_DEL_ORDER:
                                if (nAck == 0) {
                                    // Compares the deleted order's index, as a string, with each
                                    // held order's index.
                                    for (int i = 0; i < m_arrayList.size(); i++) {
                                        if (String.valueOf(jsonObject.getInt("OrderIdIndex")).equals(m_arrayList.get(i).getOrderIndex())) {
                                            m_arrayList.remove(i);
                                        }
                                    }
                                    m_adapt.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(R.string.all_del_order_fail);
                                }
                                break;

                            default:
                                break;

                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    class ViewHolder {
        TextView tvTypeId;
        TextView tvTypeName;
        TextView tvaddTime;
        TextView tvIsPay;
        TextView tvorderPrice;
        TextView tvorderIndex;
        Button btnDelOrder;
        Button btnEdtOrder;
    }

    /**
     * Draws each held order as a paid row whose delete and edit buttons are hidden.
     */
    class AdapterHispayOrder extends BaseAdapter {

        public AdapterHispayOrder() {
            // Uses m_context, so the adapter may only be built after onCreate has set it.
            m_inflater = LayoutInflater.from(m_context);
        }

        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a PayInfo; callers read m_arrayList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, so convertView is not reused and the
            // ViewHolder is not stored on the view.
            convertView = m_inflater.inflate(R.layout.item_order, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.tvIsPay = (TextView) convertView.findViewById(R.id.tv_is_pay);
            viewHolder.tvIsPay.setText(R.string.all_pay_over);
            viewHolder.tvaddTime = (TextView) convertView.findViewById(R.id.tv_add_order_time);
            viewHolder.tvTypeId = (TextView) convertView.findViewById(R.id.tv_type_id);
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            viewHolder.tvorderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewHolder.tvorderIndex = (TextView) convertView.findViewById(R.id.tv_order_index);
            viewHolder.btnDelOrder = (Button) convertView.findViewById(R.id.btn_del_order);
            viewHolder.btnEdtOrder = (Button) convertView.findViewById(R.id.btn_edit_order);

            viewHolder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
            viewHolder.tvTypeId.setText("( " + m_arrayList.get(position).getUserAccount() + " )");
            // Mode 0 is shown as user/operator, and any other value is shown as device.
            if ("0".equals(String.valueOf(m_arrayList.get(position).getReType()))) {
                viewHolder.tvTypeName.setText(R.string.all_pay_user_operator);
            } else {
                viewHolder.tvTypeName.setText(R.string.all_pay_device);
            }

            viewHolder.tvorderPrice.setText(String.valueOf(m_arrayList.get(position).getPrice()));
            // Pads the order index to eight digits; for example "123" is shown as 00000123 after
            // the no-order label.
            viewHolder.tvorderIndex.setText(getString(R.string.all_unpay_no) + String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));
            viewHolder.btnDelOrder.setVisibility(View.GONE);
            viewHolder.btnEdtOrder.setVisibility(View.GONE);
            return convertView;
        }
    }
}
