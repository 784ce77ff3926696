/*
 * Fetches the host's log through JSON commands and shows every entry with its index, local time,
 * event text, area and zone. onCreate registers the handler, sets the network manager's device id
 * to the controlled device, and sends the first request right away. The handler keeps only
 * successful JSON_HOST_GET_LOG replies and appends their entries to m_arraylist. It then calls
 * ReqGetLog again from the new offset until the list holds Total entries. m_offset and m_count are
 * the paging values that ReqGetLog puts into each request.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.LogJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPanelLogJsonActivity extends MaBaseActivity {

    private PullAbleLoadMoreListView m_lvSettingLog;
    private long m_s64DevType;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);

        setTitle(R.string.setting_log);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);
        // ReqGetLog also puts MaApplication.getCtrlDevId() into the request's Id, so both refer to
        // the same device.
        NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        LinearLayout lytTitle = (LinearLayout) findViewById(R.id.ll_pull_head);
        // This screen always uses the extended header, whatever the device type.
        View title = LayoutInflater.from(this).inflate(R.layout.item_setting_logs_ex_head, null);
        lytTitle.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

        m_arraylist = new ArrayList<LogJson>();
        m_adapter = new AdapterLogEx();
        m_lvSettingLog.setAdapter(m_adapter);

       // The first page is requested with m_offset still 0; no load listener is set, so all later
       // pages come from the handler chain.
       ReqGetLog();

    }

    @Override
    protected void onResume() {

        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Start index for the next request, set by the handler to the number of entries already
     * collected.
     */
    private int m_offset; //log偏移量
    /**
     * Sent as the Count field of each request.
     */
    private int m_count; //log条数

    private List<LogJson> m_arraylist;
    private AdapterLogEx m_adapter;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Both message codes are handled the same way: obj is read as a JSON string.
                case 41226:
                case 41482:

                    LogUtil.d("CMD_JSON=" + msg.obj);

                    try {
                        JSONObject jObg = new JSONObject((String) msg.obj);

                        int cmd = jObg.getInt("Cmd");
                        int Ack = jObg.getInt("Ack");

                        // Replies to other commands, or with a nonzero Ack, are dropped without
                        // touching the list.
                        if (cmd != MsgDefined.JSON_HOST_GET_LOG || Ack != 0) {
                            return false;
                        }

                        JSONArray jsonArray = jObg.getJSONArray("L"); //根据Key 获取JSONArray
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LogJson logJson = new LogJson();  //此处保存属性值到Model
                            JSONObject jsonObject = jsonArray.getJSONObject(i); //抽取数组里的每个Object

                            // T is converted to a local time string and C, an event number, is
                            // turned into display text by AlarmUtil.
                            logJson.setLogTime(DateUtil.utc2Local(jsonObject.getString("T")));
                            String event = jsonObject.getString("C");  //报警类型（只是number）
                            logJson.setLogEvent(AlarmUtil.getAlarmString(event));
                            logJson.setLogArea(jsonObject.getInt("A"));  //区号
                            logJson.setLogZone(jsonObject.getInt("Z"));  //防区
                            m_arraylist.add(logJson);
                        }

                        int total = jObg.getInt("Total");
                        // Example: Total 120 with 50 entries collected sets the offset to 50 and
                        // asks again; at 120 the chain stops. A reply that adds nothing while
                        // Total is still higher asks for the same offset again.
                        if (total > m_arraylist.size()) { //小于本次不在请求，所有取回为止
                            m_offset = m_arraylist.size();
                            ReqGetLog();
                        }

                        // The list is refreshed after each page, even while the next page is still
                        // on its way.
                        m_adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            return false;
        }
    });
    /**
     * Adapter over m_arraylist that inflates a fresh row on every call and ignores convertView.
     */
    class AdapterLogEx extends BaseAdapter {
        @Override
        public int getCount() {
            return m_arraylist.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arraylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MaApplication.getContext(), R.layout.item_system_logs_ex, null);
            ViewHolder view_holder = new ViewHolder();
            view_holder.tvLogId = (TextView) view.findViewById(R.id.tv_log_id);
            view_holder.tvLogTime = (TextView) view.findViewById(R.id.tv_log_time);
            view_holder.tvLogEvent = (TextView) view.findViewById(R.id.tv_log_event);
            view_holder.tvLogArea = (TextView) view.findViewById(R.id.tv_log_area);
            view_holder.tvLogZone = (TextView) view.findViewById(R.id.tv_log_zone);

            // The index column shows the zero-based position, so the first entry reads 0.
            view_holder.tvLogId.setText(String.valueOf(position));
            view_holder.tvLogTime.setText(m_arraylist.get(position).getLogTime());
            view_holder.tvLogEvent.setText(m_arraylist.get(position).getLogEvent());
            view_holder.tvLogArea.setText(String.valueOf(m_arraylist.get(position).getLogArea()));
            view_holder.tvLogZone.setText(String.valueOf(m_arraylist.get(position).getLogZone()));

            return view;
        }
    }

    /**
     * Groups the row's text views; it is filled per call and not stored on the view.
     */
    class ViewHolder {
        TextView tvLogId;
        TextView tvLogName;

        TextView tvLogTime;
        TextView tvLogEvent;
        TextView tvLogArea;
        TextView tvLogZone;
    }
    /**
     * Builds the JSON_HOST_GET_LOG request from the current m_offset and m_count with User 0, and
     * sends its bytes through reqDeviceJsonNew; any exception is printed and nothing is sent.
     */
    public void ReqGetLog() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_HOST_GET_LOG);
            jObj.put("Id", MaApplication.getCtrlDevId());
            jObj.put("User", 0);
            jObj.put("Def", "JSON_HOST_GET_LOG");
            jObj.put("Offset", m_offset);
            jObj.put("Count", m_count);

            byte[] arrReq = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(arrReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
