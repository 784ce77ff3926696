/*
 * Shows a filterable list of historical pay records that it loads from a server in two steps.
 * reqUserSmsPhoneNum asks how many records match the account, the user id text and the start and
 * end times, which are converted to UTC. m_handler receives that reply, resets the list and
 * offset, and, if any records match, reqUserSmsPhoneInfo fetches them page by page into
 * m_arratList, which AdaptHistoryOrder renders. The filter panel sets the inputs: the record type
 * comes from a dialog, the id from MaSelectUserDeviceActivity, and the times from a picker. The
 * handler is registered with the NetManage singleton in onCreate, before the first query, and
 * again in onResume.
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
import com.bean.DistedUserInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both requests read the filter text views when they are sent, so the dates and id shown on screen
 * decide every page of a query, including pages requested after the user has edited them.
 */
public class MaHistoryPayOrderActivity extends MaBaseActivity{
    private Context m_context;

    private AdaptHistoryOrder               m_adapt;
    private Map<Integer, String>            m_UserTypeMap;

    private String []                       m_CheckType;    //查询记录分类
    /**
     * This is an index into m_CheckType and starts at the field default 0. It is also passed to
     * the selection screen as IT_TYPE; neither request sends it, and both send Type 1.
     */
    private int                              m_recordType;   //记录类型 0表示用户管理中账户查询，1表示设备查询
    /**
     * Set from the selection result, but the requests read m_tvUserId's text instead.
     */
    private String                          m_userId;
    /**
     * Holds the last picked time, formatted as yyyy-MM-dd HH:mm:ss, and is then copied into the
     * start or end field.
     */
    private String                          m_selectTime;

    private TextView                        m_tvStartTime;
    private TextView                        m_tvEndTime;
    private TextView                        m_tvUserId;
    private TextView                        m_tvCheckId;
    private TextView                        m_tvType;
    /**
     * Backs the adapter. It is cleared on each successful count reply and grows with each detail
     * page.
     */
    private ArrayList<DistedUserInfo>       m_arratList;

    /**
     * The total from the last count reply. It decides when paging stops and is also sent as Count
     * in every detail request.
     */
    private int                             m_count;
    /**
     * The start index of the next detail page. It is reset to 0 on a count reply and set to the
     * list size before each follow-up page.
     */
    private int                             m_offset = 0;

    /**
     * Rebuilt on every tap of a time field, so its callback always knows which field (start or
     * end) it fills.
     */
    private TimePickerView pvTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_dist_check);
        setBackButton();
        setTitle(R.string.all_pay_historical_record);

        // The application context is used to inflate rows, build the record-type dialog adapter
        // and target the selection intent.
        m_context = MaApplication.getContext();
        // Registered before the query below so the count reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        //查询类型
        m_CheckType = new String[]{getString(R.string.all_dist_history_check_user), getString(R.string.all_dist_history_check_device)};

        // 初始化用户类型哈希表
        m_UserTypeMap = new HashMap<>();
        // Keys are numeric user-type codes. The whole map is sent to the selection screen, and it
        // is searched for the current user's type name.
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        m_arratList = new ArrayList<>();
        m_adapt = new AdaptHistoryOrder();

        ListView listView = (ListView) findViewById(R.id.lv_list);
        View headView = new View(this);
        // A zero-height header adds no visible row but occupies ListView position 0.
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
        listView.addHeaderView(headView);
        listView.setAdapter(m_adapt);


        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);

        m_tvType = (TextView)findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType is still 0 here, so the label starts on the first entry.
        m_tvType.setText(m_CheckType[m_recordType]);

        Button btnRight = (Button)findViewById(R.id.btn_right);
        m_tvCheckId = (TextView)findViewById(R.id.tv_check_id);
        btnRight.setText(R.string.dialog_inquire);
        btnRight.setVisibility(View.VISIBLE);

        btnRight.setOnClickListener(m_onClickLister);

        ButtonUtil.setButtonListener(this,R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this,R.id.btn_check, m_onClickLister);

        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);


        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil.getLastMonthTime to the end of today. Both requests
        // pass these texts to local2UTC.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());

        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        // The first count query sends an empty UserId over the default range.
        reqUserSmsPhoneNum("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The id from extra IT_USER_INFO fills m_tvUserId, which the
        // next check sends. Other results leave the field as it was.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            m_userId = bundle.getString("IT_USER_INFO");
            m_tvUserId.setText(m_userId);
        }
    }

    /**
     * 起始时间终止时间
     * @param type 1为起始时间，2为终止时间
     */
    public void ShowTimePicker(final int type) {
        // The callback writes the chosen time to the start field for type 1 or the end field for
        // type 2; any other type writes nothing. The caller shows the picker after this returns.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                if (pvTime != null) {
                    if (type ==1) {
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
                .setLabel(getString(R.string.all_check_year) ,
                        getString(R.string.all_check_month),
                        getString(R.string.all_check_day),
                        getString(R.string.all_check_hour),
                        getString(R.string.all_check_minute),
                        getString(R.string.all_check_second))
                .setContentSize(16)//字体大小
               .build();
    }

    /**
     * Lists the entries of m_CheckType in a dialog. Picking one sets m_recordType, clears the id
     * text and switches the id label between account and device id.
     */
    public void showRecordType(){
        final ArrayList dataList = new ArrayList<>();
        for (int i = 0; i < m_CheckType.length; i++){
            dataList.add(m_CheckType[i]);
        }
        AdapterDialogList adapter = new AdapterDialogList(m_context, dataList);
        View DialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list,null);
        ListView listView = (ListView) DialogView.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(DialogView);
        // The dialog is created before the item listener is set so that a click can dismiss it.
        final Dialog wait = dialog.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_CheckType[position]);
                if (m_recordType == 0){//用户帐号查询
                    m_tvUserId.setText("");
                    m_tvCheckId.setText(R.string.all_check_account);
                }else{//设备查询
                    m_tvUserId.setText("");
                    m_tvCheckId.setText(getString(R.string.all_dev_id) + ":");
                }
                wait.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        wait.show();
    }

    /**
     * One listener serves every clickable view and dispatches on its id. The ly_check filter panel
     * is shown by btn_right and hidden by cancel or check.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout checkLayout = (LinearLayout)findViewById(R.id.ly_check);
            Intent intent = new Intent();
            int id = v.getId();
            if (id == R.id.btn_right) {
                checkLayout.setVisibility(View.VISIBLE);
            } else if (id == R.id.tv_check_type) {
                showRecordType();
            } else if (id == R.id.tv_start_time) {
                ShowTimePicker(1);
                if (pvTime != null) { pvTime.show(); }
            } else if (id == R.id.tv_end_time) {
                ShowTimePicker(2);
                if (pvTime != null) { pvTime.show(); }
            } else if (id == R.id.btn_cancel) {
                checkLayout.setVisibility(View.GONE);
            } else if (id == R.id.btn_check) {
                // Sends a new count query with the current id text. Its reply clears the list and
                // restarts paging from offset 0.
                reqUserSmsPhoneNum(m_tvUserId.getText().toString());
                checkLayout.setVisibility(View.GONE);
            } else if (id == R.id.iv_select_id) {
                // This is the fallback name when the stored user type is not a key in the map.
                // Otherwise the matching value is used; for example, stored type 4 yields the
                // all_user_type_alarm text.
                String strSelectTypeName = getString(R.string.user_oper_management);
                int iLength = m_UserTypeMap.size();
                for (int i = 0; i < iLength; i++)
                {
                    for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet())
                    {
                        if (entry.getKey() == SharedPreferencesUtil.getUserType())
                        {
                            strSelectTypeName = entry.getValue();
                        }
                    }
                }
                // The selection screen gets the record type, the user type code, its name and the
                // whole type map. It is started with request code 1 and answered in
                // onActivityResult.
                intent.putExtra("IT_TYPE", m_recordType);
                intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                intent.putExtra("USER_TYPE_NAME", strSelectTypeName);
                intent.putExtra("IT_HMDATA", (Serializable)m_UserTypeMap);
                intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };


    /**
     * Holds the seven text views of one row, filled anew on every getView call.
     */
    class ViewHolder{
        TextView    tvTime;
        TextView    tvUser;
        TextView    tvSmsNum;
        TextView    tvPhoneNum;
        TextView    tvDistUser;
        TextView    tvDistSmsNUm;
        TextView    tvDistPhoneNUm;
    }

    //分配记录适配器
    class AdaptHistoryOrder extends BaseAdapter{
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row. User fields show the id followed by the name in
            // parentheses, so id 1001 with name A shows "1001 (A)". The counts are printed with
            // String.valueOf.
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(m_context,R.layout.item_history_pay_order, null);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_order_time);
            holder.tvUser = (TextView)convertView.findViewById(R.id.tv_user);
            holder.tvSmsNum = (TextView)convertView.findViewById(R.id.tv_sms_num);
            holder.tvPhoneNum = (TextView)convertView.findViewById(R.id.tv_phone_num);
            holder.tvDistUser = (TextView)convertView.findViewById(R.id.tv_order_user);
            holder.tvDistSmsNUm = (TextView)convertView.findViewById(R.id.tv_order_user_sms_num);
            holder.tvDistPhoneNUm = (TextView)convertView.findViewById(R.id.tv_order_user_phone_num);
            holder.tvTime.setText(m_arratList.get(position).getDistTime());
            holder.tvUser.setText(m_arratList.get(position).getUserId() + " (" + m_arratList.get(position).getUserName() + ")");
            holder.tvSmsNum.setText(String.valueOf(m_arratList.get(position).getSmsNum()));
            holder.tvPhoneNum.setText(String.valueOf(m_arratList.get(position).getPhoneNum()));
            holder.tvDistUser.setText(m_arratList.get(position).getDistUserId() + " ("+ m_arratList.get(position).getDistUserName() +")");
            holder.tvDistSmsNUm.setText(String.valueOf(m_arratList.get(position).getDistSmsNum()));
            holder.tvDistPhoneNUm.setText(String.valueOf(m_arratList.get(position).getDistPhoneNum()));
            return convertView;
        }
    }

    /**
     * Handles only CMD_JSON messages, whose obj is the reply JSON string. It reads Cmd and Ack
     * first; any parse or key error is logged and that reply is dropped. It always returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MsgDefined.CMD_JSON:{
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonobj = new JSONObject(strJson);
                        int iCmd = jsonobj.getInt("Cmd");
                        int iAck = jsonobj.getInt("Ack");
                        int index;
                        switch (iCmd){
                            // The list and offset are reset before the new total is stored. A
                            // count of 0 only refreshes the adapter, so the screen shows an empty
                            // list.
                            case MsgDefined.JSON_SERVER_COUNT_CONSUME_EVENT:{//获取符合条件的记录数
                                if (iAck == 0){
                                    m_arratList.clear();
                                    m_offset = 0;
                                    m_count = jsonobj.getInt("Count");
                                    if (m_count > 0){
                                        // This first detail request uses offset 0 and the new
                                        // m_count.
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    }else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else{
                                    // A failed count leaves the current list on screen and shows a
                                    // toast.
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            }
                            // Paging rule: every page is appended to m_arratList, and while the
                            // list holds fewer than m_count records and the page was not empty, the
                            // next request starts at the current list size. With Count 120 and a
                            // first page of 50, the second request uses Offset 50. Each page
                            // refreshes the list, and a failed Ack leaves the rows already loaded
                            // unchanged.
                            case MsgDefined.JSON_SERVER_QUERY_CONSUME_EVENT: {//获取符合条件记录的详细信息，未取完时分段继续获取
                                if (iAck == 0){
                                    JSONArray jsonArray = jsonobj.getJSONArray("L");
                                    for (index = 0;index < jsonArray.length(); index++){
                                        DistedUserInfo distUserInfo = new DistedUserInfo();
                                        JSONObject json = jsonArray.getJSONObject(index);
                                        // Times are converted from UTC to local. A missing key
                                        // throws partway through a page: rows already added stay
                                        // in the list, but the adapter is not notified and paging
                                        // stops.
                                        distUserInfo.setDistTime(DateUtil.utc2Local(json.getString("Time")));
                                        distUserInfo.setUserId(json.getString("UserId"));
                                        distUserInfo.setUserName(json.getString("Name"));
                                        distUserInfo.setSmsNum(json.getInt("UseSms"));
                                        distUserInfo.setPhoneNum(json.getInt("UseTel"));
                                        distUserInfo.setDistUserId(json.getString("OtherId"));
                                        distUserInfo.setDistUserName(json.getString("OtherName"));
                                        distUserInfo.setDistSmsNum(json.getInt("OtherSms"));
                                        distUserInfo.setDistPhoneNum(json.getInt("OtherTel"));
                                        m_arratList.add(distUserInfo);
                                    }

                                    // The empty-page check stops paging even when the server
                                    // returns fewer rows than the count promised.
                                    if (m_count > m_arratList.size() && jsonArray.length() > 0){
                                        m_offset = m_arratList.size();
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            }
                        }//switch (iCmd) End...
                    }catch (Exception e){
                        LogUtil.e("Exception:" + e);
                    }
                }
            }
            return false;
        }
    });

    /**
     * 对服务器发送请求查询符合条件的记录数量
     * @param strUserId 用户名
     */
    public void reqUserSmsPhoneNum(String strUserId){
        try {
            // Builds the count request. Account comes from MaApplication, and Type is fixed at 1.
            JSONObject json = new JSONObject();
            // 请求编号
            json.put("Cmd", MsgDefined.JSON_SERVER_COUNT_CONSUME_EVENT);
            // 流水号，暂时不用
            json.put("Id", "");
            // 用户id
            json.put("User", 0);
            //后台接口JSON宏定义
            json.put("Def", "JSON_SERVER_COUNT_CONSUME_EVENT");
            //需要查询的管理帐号
            json.put("Account", MaApplication.getAccount());
            //需要查询的下级用户帐号
            json.put("UserId", strUserId);
            //分配记录的开始时间
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            //分配记录的结束时间
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            //分配记录类型
            json.put("Type", 1);
            // The JSON text is encoded with the platform default charset and sent as CMD_CMS_JSON.
            // The reply arrives later in m_handler under JSON_SERVER_COUNT_CONSUME_EVENT.
            byte []buffer = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buffer, MsgDefined.CMD_CMS_JSON);
        }catch (Exception e){
            // A failure here is only printed; nothing is sent and the list is unchanged.
            e.printStackTrace();
        };
    }

    /***
     * 查询符合条件的记录的详细信息
     * @param strUserId 用户名
     */
    public void reqUserSmsPhoneInfo(String strUserId){
        try {
            // Uses the same filter fields as the count request, plus Offset from m_offset and
            // Count set to the full total m_count rather than a page size.
            JSONObject json = new JSONObject();
            // 请求编号
            json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_CONSUME_EVENT);
            // 流水号，暂时不用
            json.put("Id", "");
            // 用户id
            json.put("User", 0);
            //后台接口JSON宏定义
            json.put("Def", "JSON_SERVER_QUERY_CONSUME_EVENT");
            //需要查询的管理帐号
            json.put("Account", MaApplication.getAccount());
            //需要查询的下级用户帐号
            json.put("UserId", strUserId);
            //分配记录的开始时间
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            //分配记录的结束时间
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            //分配记录类型
            json.put("Type", 1);
            //记录偏移量
            json.put("Offset", m_offset);
            //请求数量
            json.put("Count", m_count);
            byte []buffer = json.toString().getBytes();
            // The reply is handled as JSON_SERVER_QUERY_CONSUME_EVENT, which may call this again
            // for the next page.
            NetManage.getSingleton().reqServerJson(buffer, MsgDefined.CMD_CMS_JSON);

        }catch (Exception e){
            e.printStackTrace();
        };
    }

}
