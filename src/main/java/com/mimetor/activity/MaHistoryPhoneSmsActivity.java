/*
 * Shows a paged history of SMS and phone-call records for a chosen user, record type and time
 * range. The query starts in two steps: a count request sets the total and clears the list, then
 * the handler requests pages of 10 records, starting at offset 0. Each page reply appends its
 * records and, while fewer records than the total have arrived and the last page was not empty,
 * asks for the next page at the new offset. The query panel's type choice is stored as an index (0
 * all, 1 SMS, 2 phone) and sent as the server Type -1, 0 or 1. Replies reach m_handler, which is
 * registered with the NetManage singleton in onCreate and onResume and removed in onPause.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaHistoryPhoneSmsActivity extends MaBaseActivity {

    /**
     * Rebuilt on every click of a time field; its callback writes the chosen time into either the
     * start or the end label.
     */
    private TimePickerView pvTime;
    private Context m_context;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    /**
     * Last picked time, formatted as "yyyy-MM-dd HH:mm:ss", the same text later passed to
     * DateUtil.local2UTC.
     */
    private String m_selectTime;
    private AdaptHistory m_adapt;
    private TextView m_tvType;
    private TextView m_tvUserId;
    /**
     * Three type labels indexed by m_recordType; their order must match the index-to-Type mapping
     * in the check button and in the handler.
     */
    private String[] m_CheckType;
    private String m_userId;
    /**
     * Index into m_CheckType; defaults to 0, so the first query asks for all types.
     */
    private int m_recordType;
    /**
     * Total record count from the last count reply; paging stops once the list holds this many
     * records.
     */
    private int m_count;
    /**
     * Offset sent with the next page request; reset to 0 by each count reply and set to the list
     * size after each page.
     */
    private int m_offset;
    /**
     * Backing list of the adapter; it is cleared only when a count reply arrives, so pages from
     * one query accumulate.
     */
    private ArrayList<HisSmsInfo> m_arratList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sms_message);
        setBackButton();
        setTitle(R.string.all_history);
        NetManage.getSingleton().registerHandler(m_handler);

        m_context = MaApplication.getContext();
        m_arratList = new ArrayList<>();
        m_CheckType = new String[]{getString(R.string.device_type_all),getString(R.string.all_sms_type_sms),getString(R.string.all_sms_type_phone)};
        m_adapt = new AdaptHistory();
        ListView lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setAdapter(m_adapt);

        Button btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setText(R.string.dialog_inquire);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(m_onClickLister);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType is still 0 here, so the label shows the "all" option.
        m_tvType.setText(m_CheckType[m_recordType]);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // Default range runs from DateUtil.getLastMonthTime() to the end of today; both labels are
        // later parsed back into UTC for requests.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        // Initial query uses type -1 (all) and whatever user text the layout supplies; results
        // arrive later through m_handler.
        reqUserSmsPhoneNum(m_tvUserId.getText().toString(),-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onPause() {
        // Unregistering here and re-registering in onResume keeps the handler registered only
        // while the activity is in the foreground.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * 点击监听
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The query panel is looked up on each click because show, cancel and check all toggle
            // its visibility.
            LinearLayout layCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_right:
                    layCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_check_type://查询类型
                    showRecordType();
                    break;
                case R.id.tv_start_time://开始时间
                    // Builds a new picker bound to the start field (1) before showing it; the end
                    // field uses 2.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.tv_end_time://结束时间
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show();
                    }
                    break;
                case R.id.btn_cancel:
                    layCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Maps the type index to the server Type: 0 to -1, 1 to 0, 2 to 1; for example
                    // choosing phone (index 2) sends 1.
                    if (m_recordType == 0) {
                        // Only the count is requested here; the record pages follow from the count
                        // reply in m_handler.
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), -1);
                    } else if (m_recordType == 1){
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 0);
                    } else {
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 1);
                    }
                    layCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id://查询可查用户信息
                    // Opens the user picker with request code 1; its reply is written into the
                    // user field by onActivityResult.
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", "");
                    intent.putExtra("IT_HMDATA", "");
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    /**
     * Choosing an item only stores the index and updates the label; no query is sent until the
     * check button is pressed.
     */
    public void showRecordType() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < m_CheckType.length; i++) {
            items.add(m_CheckType[i]);
        }
        final AdapterDialogList adapter = new AdapterDialogList(m_context, items);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        // Created before the listener is set so the item click can dismiss this same dialog.
        final Dialog dialog1 = dialog.create();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_CheckType[position]);
                dialog1.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog1.show();
    }

    /**
     * 选择时间控件
     */
    public void ShowTimePicker(final int type) {
        // The captured type decides which label the selected time goes to, so each call replaces
        // pvTime with a picker tied to one field.
        pvTime = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        m_selectTime = format.format(date);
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
                }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month),
                getString(R.string.all_check_day), getString(R.string.all_check_hour),
                getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .setContentSize(16)
                .build();
    }

    /**
     * handler监听
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_JSON messages are handled; the method returns false in every case.
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);

                    try {
                        JSONObject jsonObj = new JSONObject(strJson);
                        // Both keys must be present; a missing key throws, the catch below logs it
                        // and the reply is dropped.
                        int cmd = jsonObj.getInt("Cmd");
                        int Ack = jsonObj.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_COUNT_SMS_SEND:
                                if (Ack == 0) {
                                    // A count reply starts a new query, so records from any
                                    // earlier query are discarded and paging restarts at offset 0.
                                    m_arratList.clear();
                                    m_offset = 0;
                                    m_count = jsonObj.getInt("Count");
                                    // For example a Count of 25 leads to a first page request at
                                    // offset 0; the same index-to-Type mapping as the check button
                                    // is reused.
                                    if (m_count > 0) {
                                        if (m_recordType == 0) {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
                                        } else if (m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
                                        } else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
                                        }
                                    }else {
                                        // With no records the adapter is still refreshed so the
                                        // just-cleared list is shown empty.
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_SMS_SEND:
                                if (Ack == 0) {
                                    // Each element of "L" becomes one HisSmsInfo; its UTC time is
                                    // converted to local text before display.
                                    JSONArray jsonArray = jsonObj.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        HisSmsInfo info = new HisSmsInfo();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        info.setDeviceId(jsonObject.getString("UserId"));
                                        info.setDeviceName(jsonObject.getString("Name"));
                                        info.setMoibelId(jsonObject.getString("Tel"));
                                        info.setSmsType(jsonObject.getInt("Type"));
                                        info.setSendTime(DateUtil.utc2Local(jsonObject.getString("Time")));
                                        m_arratList.add(info);
                                    }
                                    // With Count 25 and pages of 10: after the first page the size
                                    // is 10, so offset becomes 10; after the second, 20; the third
                                    // brings 5, size reaches 25 and paging stops. An empty page
                                    // also stops it even if fewer records arrived.
                                    if (m_count > m_arratList.size() && jsonArray.length() > 0) {
                                        m_offset = m_arratList.size();
                                        if (m_recordType == 0) {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
                                        } else if (m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
                                        } else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
                                        }
                                    }
                                    // Refreshing after each page lets the list grow on screen as
                                    // pages arrive.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 查询历史短信记录数量
     *
     * @param accountId 用户id
     * @param type      短信类型
     */
    public void reqUserSmsPhoneNum(String accountId, int type) {
        // Builds the count request from the current field texts; the start and end labels are
        // converted from local time to UTC and type is -1, 0 or 1.
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_SEND);
            reqObj.put("Id", "");
            reqObj.put("User", 0);
            reqObj.put("Def", "JSON_SERVER_COUNT_SMS_SEND");
            reqObj.put("Account", MaApplication.getAccount());
            reqObj.put("UserId", accountId);
            reqObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            reqObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            reqObj.put("Type", type);

            byte[] sendData = reqObj.toString().getBytes();
            // Sending is asynchronous; the reply with Cmd JSON_SERVER_COUNT_SMS_SEND is handled in
            // m_handler.
            NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询历史短信
     *
     * @param accountId 用户id
     * @param type      短信类型
     */
    public void reqUserSmsPhoneInfo(String accountId, int type) {
        // Sends the same filter as the count request plus Offset and a page size of 10; the 10
        // sets the step by which m_offset advances.
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_SEND);
            reqObj.put("Id", "");
            reqObj.put("User", 0);
            reqObj.put("Def", "JSON_SERVER_QUERY_SMS_SEND");
            reqObj.put("Account", MaApplication.getAccount());
            reqObj.put("UserId", accountId);
            // Times are read from the labels on every page request, so editing them mid-paging
            // changes the filter of later pages.
            reqObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            reqObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            reqObj.put("Type", type);
            reqObj.put("Offset", m_offset);
            reqObj.put("Count", 10);

            byte[] sendData = reqObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any successful result writes its IT_USER_INFO string
        // into the user field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String userinfo = bundle.getString("IT_USER_INFO");
            m_tvUserId.setText(userinfo);
        }
    }

    /**
     * ListView适配器
     */
    class AdaptHistory extends BaseAdapter {
        /**
         * Reads m_arratList directly, so the list must only be changed before notifyDataSetChanged
         * is called.
         */
        @Override
        public int getCount() {
            return m_arratList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arratList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            ViewHolder holder = new ViewHolder();
            View hv = View.inflate(m_context, R.layout.item_history_sms_info, null);
            holder.tvsendTime = (TextView) hv.findViewById(R.id.tv_send_time);
            holder.tvDevId = (TextView) hv.findViewById(R.id.tv_device_id);
            holder.tvMoibelId = (TextView) hv.findViewById(R.id.tv_mobile_id);
            holder.tvSmsType = (TextView) hv.findViewById(R.id.tv_sms_type);
            holder.tvsendTime.setText(m_arratList.get(position).getSendTime());
            // Shows the user id with the name in parentheses, for example "id (name)".
            holder.tvDevId.setText(m_arratList.get(position).getDeviceId() + " (" + m_arratList.get(position).getDeviceName() + ")");
            holder.tvMoibelId.setText(m_arratList.get(position).getMoibelId());
            // Type 0 shows the SMS label; every other value shows the phone label.
            if (m_arratList.get(position).getSmsType() == 0) {
                holder.tvSmsType.setText("(" + getString(R.string.all_sms_type_sms) + ")");
            } else {
                holder.tvSmsType.setText("(" + getString(R.string.all_sms_type_phone) + ")");
            }
            return hv;
        }
    }

    /**
     * Holds the four text views of one row; a new holder is filled for each getView call.
     */
    class ViewHolder {
        TextView tvsendTime;
        TextView tvDevId;
        TextView tvMoibelId;
        TextView tvSmsType;
    }

    /**
     * One record from a page reply, filled field by field in m_handler; sendTime already holds
     * local time text.
     */
    class HisSmsInfo {
        private String sendTime;
        private String deviceId;
        private int smsType;
        private String moibelId;
        private String deviceName;

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMoibelId() {
            return moibelId;
        }

        public void setMoibelId(String moibelId) {
            this.moibelId = moibelId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getSmsType() {
            return smsType;
        }

        public void setSmsType(int smsType) {
            this.smsType = smsType;
        }
    }
}
