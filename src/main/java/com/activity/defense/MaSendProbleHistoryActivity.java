/*
 * Lists the current account's submitted feedback ("contact us") records for a chosen time range
 * and user, fetching them from the server in pages. The query runs in two steps: regFeebackTotal
 * sends a count request, and m_handler's reply handling then calls regFeebackInfo repeatedly, five
 * records at a time, until the count is reached. Both requests read the start and end times
 * straight from the two time text views, and paging reuses the user id stored by the last count
 * request. The query panel, time pickers and user picker only change those inputs and start a new
 * count request.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.bean.FeebackInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.mimetor.activity.MaSelectUserDeviceActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们历史记录
 */
public class MaSendProbleHistoryActivity extends MaBaseActivity {

    private Button m_btnCheck;
    private Context m_context;
    private EditText m_ediUserId;
    private LayoutInflater m_inflater;
    private LinearLayout m_lyCheck;
    private TextView m_tvStartTime, m_tvEndTime;
    /**
     * User id last returned by the user picker; an empty string means no user was chosen.
     */
    private String m_userId = "";
    private String m_selectTime;
    /**
     * Picker rebuilt by each ShowTimePicker call; its callback writes into whichever time view was
     * requested.
     */
    private TimePickerView pvTime;
    /**
     * Total number of records reported by the last successful count reply; paging stops once
     * m_arrayList reaches it.
     */
    private int m_count;
    private AdaptFeeback m_adapt;
    /**
     * Holds FeebackInfo objects only; its size doubles as the paging offset, so it must be cleared
     * before a new query starts paging.
     */
    private List m_arrayList;
    /**
     * Maps the user type codes 1, 3, 4, 5 and 9 to display labels; it is used to name the current
     * user's type and is passed whole to the user picker.
     */
    private Map<Integer, String> m_UserTypeMap;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_list_divier);

        this.setBackButton();

        this.m_context = this;
        this.m_inflater = LayoutInflater.from(this);

        setTitle(R.string.setting_send_problem_history);
        this.m_btnCheck = (Button) this.findViewById(R.id.btn_right);
        this.m_btnCheck = (Button) this.findViewById(R.id.btn_right);
        this.m_btnCheck.setVisibility(View.VISIBLE);
        this.m_btnCheck.setOnClickListener(this.m_onClickLister);
        this.m_btnCheck.setText(R.string.dialog_inquire);

        m_arrayList = new ArrayList();
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, this.getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, this.getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, this.getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, this.getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, this.getString(R.string.all_user_type));
        // 选择时间框
        this.m_lyCheck = (LinearLayout) this.findViewById(R.id.ly_check);
        this.m_tvStartTime = (TextView) this.findViewById(R.id.tv_start_time);
        this.m_tvStartTime.setOnClickListener(this.m_onClickLister);
        // The range starts from DateUtil's last-month and today-end values; these are strings, and
        // they are converted to UTC only when a request is built.
        this.m_tvStartTime.setText(DateUtil.getLastMonthTime());
        this.m_tvEndTime = (TextView) this.findViewById(R.id.tv_end_time);
        this.m_tvEndTime.setOnClickListener(this.m_onClickLister);
        this.m_tvEndTime.setText(DateUtil.getTodayEndTime());
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        this.m_ediUserId = (EditText) this.findViewById(R.id.tv_check_user_id);
        this.findViewById(R.id.iv_select_id).setOnClickListener(this.m_onClickLister);

        this.m_adapt = new AdaptFeeback();
        ListView lvFeeback = (ListView) this.findViewById(R.id.lv_feeback);
        lvFeeback.setAdapter(this.m_adapt);

        // The handler must be registered before the first count request so that its reply reaches
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        regFeebackTotal("");

    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String userId = data.getExtras().getString("IT_USER_INFO");

            Boolean payEdit = data.getExtras().getBoolean("IT_PAY_EDIT", false);

            if (userId != null && userId.length() > 0) {
                m_userId = userId;
                m_ediUserId.setText(userId);
            } else {
                m_userId = "";
                m_ediUserId.setText("");
            }
            if (payEdit) {
                regFeebackTotal(m_userId);
            }
        }
    }
    /**
     * Starts a new query by asking only for the record count; the list is cleared when the reply
     * arrives, not here. The user id is stored first because every later page request reads it
     * from m_strQueryUserId.
     */
    private void regFeebackTotal(String strUserId){
        m_strQueryUserId = strUserId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_FEEDBACK_COUNT);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_FEEDBACK_COUNT");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", strUserId);
            jsonObject.put("Type", 0);
            jsonObject.put("Status", -1);
            // The displayed local time strings, in the picker's "yyyy-MM-dd HH:mm:ss" format, are
            // converted to UTC for the server.
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            String request = jsonObject.toString();
            byte[] send_buf = request.getBytes();
            int P2P_PTCL_JSON_CMD_CLOUD = 60958;   //cloud管理JSON切片协议
            NetManage.getSingleton().reqServerJson(send_buf,P2P_PTCL_JSON_CMD_CLOUD);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 上次计数查询的用户, 分页查询用同一个 */
    private String m_strQueryUserId = "";

    /**
     * Requests the next page of records for the same user and time range as the last count
     * request.
     */
    private void regFeebackInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_FEEDBACK_INFO);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_FEEDBACK_INFO");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_strQueryUserId);
            jsonObject.put("Type", 0);
            jsonObject.put("Status", -1);
            jsonObject.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            // The offset is the number of records already held, so with a count of 12 the pages
            // start at 0, 5 and 10.
            jsonObject.put("Offset", m_arrayList.size());
            jsonObject.put("Count", 5);
            String request = jsonObject.toString();
            byte[] send_buf = request.getBytes();
            int P2P_PTCL_JSON_CMD_CLOUD = 60958;   //cloud管理JSON切片协议
            NetManage.getSingleton().reqServerJson(send_buf,P2P_PTCL_JSON_CMD_CLOUD);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * One shared listener for the title-bar button, both time fields, the panel's cancel and check
     * buttons, and the user-select icon.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinearLayout lyCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.btn_right:
                    // The title-bar button only reveals the query panel; nothing is sent until the
                    // check button is pressed.
                    findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_start_time:
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_cancel:
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // The query uses whatever is typed in the user id field, so a hand-edited id
                    // takes effect here even if it differs from m_userId.
                    regFeebackTotal(m_ediUserId.getText().toString() );
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    // Falls back to the operation-management label when the stored user type
                    // matches none of the map's keys.
                    String userLeve = getString(R.string.user_oper_management);
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer,String> entry : m_UserTypeMap.entrySet()) {
                            if (entry.getKey() == SharedPreferencesUtil.getUserType()) {
                                userLeve = entry.getValue();
                            }
                        }
                    }
                    // The picker receives the current user's type code, its label and the full
                    // code-to-label map.
                    intent.putExtra("IT_TYPE", 0);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", userLeve);
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // Its result comes back to onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapter over m_arrayList; each row shows one FeebackInfo, and the handler calls
     * notifyDataSetChanged after each page is added.
     */
    class AdaptFeeback extends BaseAdapter {
        @Override
        public int getCount() {
            return m_arrayList.size();
        }
        @Override
        public Object getItem(int i) {
            return m_arrayList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
    @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call, and the recycled view argument is ignored.
        View itemView = m_inflater.inflate(R.layout.item_problem, null);
        FeebackInfo bean = (FeebackInfo) m_arrayList.get(i);
        TextView tv_add_order_time = (TextView) itemView.findViewById(R.id.tv_add_order_time);
        TextView tv_context = (TextView) itemView.findViewById(R.id.tv_context);
        TextView tv_deal_id = (TextView) itemView.findViewById(R.id.tv_deal_id);
        TextView tv_order_index = (TextView) itemView.findViewById(R.id.tv_order_index);
        tv_add_order_time.setText(bean.getTime());
        tv_context.setText(bean.getContent());
        tv_deal_id.setText(bean.getProcessId());
        // The feedback id is zero-padded to eight digits after the label, so id 42 shows as
        // "00000042".
        tv_order_index.setText(getString(R.string.all_unpay_no) + String.format("%08d", bean.getFeedBackId()));

        return itemView;
    }
    }
    /**
     * Processes server JSON replies on the thread of the Looper the Handler was created on: count
     * replies start paging, and record replies append rows and request further pages.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsObj = new JSONObject(strJson);
                        int iCmd = jsObj.getInt("Cmd");
                        int iAck = jsObj.getInt("Ack");
                        switch (iCmd){
                            case MsgDefined.JSON_SERVER_QUERY_FEEDBACK_COUNT: //问题历史记录（总数）
                                if(iAck == 0){
                                    // Clearing here resets the paging offset to 0 before the first
                                    // page request of the new query.
                                    m_arrayList.clear();
                                    // A count of 0 sends no page request, so the cleared list
                                    // stays empty and the adapter is not refreshed by this branch.
                                    m_count = jsObj.getInt("Count");
                                    if (m_count > 0) {
                                        regFeebackInfo();
                                    }
                                }else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_FEEDBACK_INFO: //问题历史记录（记录）
                                if(iAck == 0) {
                                    // Each element of "L" must contain every listed key; a missing
                                    // key throws and ends processing of this reply.
                                    JSONArray array = jsObj.getJSONArray("L");
                                    for (int i = 0; i < array.length(); i++) {
                                        FeebackInfo feeback = new FeebackInfo();
                                        JSONObject object = array.getJSONObject(i);
                                        feeback.setContent(object.getString("Content"));
                                        feeback.setFeedBackId(object.getInt("FeedBackId"));
                                        feeback.setProcessId(object.getString("ProcessId"));
                                        feeback.setRemark(object.getString("Remark"));
                                        feeback.setStatus(object.getInt("Status"));
                                        feeback.setTime(object.getString("Time"));
                                        feeback.setType(object.getInt("Type"));
                                        feeback.setUserId(object.getString("UserId"));
                                        m_arrayList.add(feeback);
                                    }
                                    // Requests the next page until the list reaches the count from
                                    // the 8609 reply or a page comes back empty, and refreshes the
                                    // adapter after each page.
                                    if (array.length() > 0 && m_arrayList.size() < m_count) {
                                        regFeebackInfo();
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }

            // Returning false lets any further handling of the same message proceed.
            return false;
        }
    });
    //选择时间器
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // This format matches the text the time views start with and the strings later
                // passed to DateUtil.local2UTC.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day), getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .setContentSize(16).build();
    }
}
