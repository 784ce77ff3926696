/*
 * Lists the devices that belong to one account, passed in as IT_USER_INFO, and lets the user open,
 * delete, add or refresh them. onResume registers m_handler with NetManage and calls reqGetData.
 * The JSON query's answer comes back to m_handler as a CMD_JSON message. The query reply refills
 * m_listUserId and m_listAlarmInfo, two parallel lists in which one position is one device, and a
 * delete reply with Ack 0 asks for the list again. Pull-to-refresh goes through the same request,
 * with m_handlerUi as a ten-second fallback that stops the spinner. A broadcast receiver patches
 * the entries of one listed device in place.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AdapterDevices;
import com.bean.AlarmInfo;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewNbActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 :  MaDeviceListActivity
 * 功能 ： 设备个人管理界面
 */
public class MaDeviceListActivity extends MaBaseActivity {

    private ImageView m_ivAdd;
    /**
     * Holds the application context from onCreate, not this activity; it is used as the intent
     * source and for the adapters.
     */
    private Context m_context;
    private AlertDialog m_dialogAppInfo;
    /**
     * True from a pull-down until a successful query reply or m_handlerUi's fallback resets it.
     * While it is true, a successful reply also stops the spinner.
     */
    private boolean m_bIsPullDownRefresh = false;
    private SwipeRefreshLayout m_srlDevList;
    /**
     * Blocks repeated list requests. reqGetData sets it, and any 8507 reply or m_handlerUi's
     * timeout clears it.
     */
    private boolean m_bIsDevListUpdating = false;
    private AdapterDevices m_adapterUserId;

    /**
     * Parallel to m_listUserId: entry i of each comes from the same server entry. Click handlers
     * read this list at the adapter position of m_listUserId, so both lists must keep the same
     * length and order.
     */
    private ArrayList<AlarmInfo> m_listAlarmInfo;
    /**
     * The data that AdapterDevices shows. It is cleared and refilled in place on each query reply.
     */
    private ArrayList<StructUserId> m_listUserId;

    private RecyclerView m_recyclerView;
    /**
     * The account whose devices are listed. It is sent as Account in both requests and also as Id
     * when deleting.
     */
    private String m_strUserId;

    /**
     * Only the add icon uses this listener. It opens the QR scanner with the current account under
     * three extras and ACTIVITY_CLASS set to 1.
     */
    View.OnClickListener m_onclicklister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_more_add) {
                Intent intent = new Intent();

                intent.putExtra("IT_USER_INFO", m_strUserId);
                intent.putExtra("ACTIVITY_CLASS", 1);
                //扫描二维码---Add
                intent.putExtra("ReqAccount", m_strUserId);
                intent.putExtra("DevOwnerId", m_strUserId);
                intent.setClass(m_context, MaCaptureActivity.class);
                startActivity(intent);
                //扫描二维码---Add
            }
        }
    };

    /**
     * Fallback posted ten seconds after each pull-down. If the pull-down is still pending and the
     * spinner shows, it stops the spinner and releases the list guard. Example: a pull at 0 s is
     * answered with Ack 0 at 2 s, and that reply stops the spinner; at 10 s this callback finds
     * the flag false and does nothing.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsPullDownRefresh) {
                if (m_srlDevList.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlDevList.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Receives server replies once onResume has registered it, and acts only on CMD_JSON messages,
     * whose obj is the reply text with integer Cmd and Ack fields. A reply lacking either field
     * throws JSONException before the guard is released. The exception is only printed, so the
     * guard then stays set.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                // JSON reply from the server
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(strJson);
                        int nCmd = dataJson.getInt("Cmd");
                        int nAck = dataJson.getInt("Ack");
                        switch (nCmd) {
                            // JSON_SERVER_QUERY_DEV_SIMPLE
                            case MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE:
                                // The query is answered, so the guard is released whatever the
                                // Ack value is. Both lists are emptied, and the adapter shown on
                                // m_listUserId is told so.
                                m_bIsDevListUpdating = false;
                                m_listUserId.clear();
                                m_listAlarmInfo.clear();
                                m_adapterUserId.notifyDataSetChanged();
                                // With a non-zero Ack the old adapter keeps showing the now empty
                                // list, and no new adapter is built.
                                if (0 == nAck) {
                                    LogUtil.d("MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE");
                                    JSONArray LAarry = dataJson.getJSONArray("L");
                                    // Each server entry feeds both lists in the same order, which
                                    // keeps positions aligned. A missing field throws and ends the
                                    // loop before the entry is added to either list, leaving both
                                    // lists filled up to it and the previous adapter in place.
                                    for (int i = 0; i < LAarry.length(); i++) {
                                        StructUserId userId = new StructUserId();
                                        JSONObject temp = LAarry.getJSONObject(i);
                                        userId.setName(temp.getString("Name"));
                                        userId.setId(temp.getString("UserId"));
                                        userId.setStatus(temp.getInt("Online"));

                                        AlarmInfo alarmInfo = new AlarmInfo();
                                        alarmInfo.setDevId(temp.getString("UserId"));
                                        alarmInfo.setDevName(temp.getString("Name"));
                                        alarmInfo.setStatus(temp.getInt("Status"));
                                        alarmInfo.setDevType("0");
                                        m_listUserId.add(userId);
                                        m_listAlarmInfo.add(alarmInfo);
                                    }
                                    LogUtil.d("MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE = " + m_listUserId.size());
                                    // A fresh adapter replaces the current one, so both item
                                    // listeners must be attached again. Each click looks up
                                    // m_listAlarmInfo by position, which works only because the
                                    // two lists were filled in step.
                                    m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
                                    m_recyclerView.setAdapter(m_adapterUserId);
                                    m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
                                        @Override
                                        public void onItemLongClick(View view, final int position) {
                                            showDialogSelect(getResources().getStringArray(R.array.SelectDelete), position);
                                        }
                                    });
                                    m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent intent = new Intent();
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            map.put("DevId", m_listAlarmInfo.get(position).getDevId());
                                            map.put("DevType", m_listAlarmInfo.get(position).getDevType());
                                            // The int status becomes a string for AlarmState; for
                                            // example, 1 becomes "1".
                                            map.put("AlarmState", m_listAlarmInfo.get(position).getStatus() + "");
                                            map.put("DevAlias", m_listAlarmInfo.get(position).getDevName());
                                            intent.putExtra("IT_HMDATA", map);
                                            intent.setClass(m_context, MaNewNbActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    // The spinner is stopped here only after a successful list; in
                                    // other cases m_handlerUi's timeout does it.
                                    if (m_bIsPullDownRefresh) {
                                        m_bIsPullDownRefresh = false;
                                        m_srlDevList.setRefreshing(false);
                                    }
                                }
                                break;
                            // JSON_SERVER_DEL_DEV
                            case MsgDefined.JSON_SERVER_DEL_DEV:
                                // Only a successful delete reloads the list. The reload is dropped
                                // if a query is still pending, because reqGetData returns early
                                // while the guard is set.
                                if (0 == nAck) {
                                    reqGetData(m_strUserId);
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

            return false;
        }
    });

    /**
     * Handles ACTION_UPDATE_ALARM_STATUS, which onCreate registers. The first m_listUserId entry
     * whose id equals IT_DEV_ID takes IT_IS_ONLINE as its status, and the adapter is rebuilt. The
     * first matching m_listAlarmInfo entry takes the same status and takes IT_DEV_TYPE as its
     * type. Both extras default to 0 when missing, and a device that is not listed changes
     * nothing.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                for (int i = 0; i < m_listUserId.size(); i++) {
                    if (TextUtils.equals(m_listUserId.get(i).getId(), intent.getStringExtra("IT_DEV_ID"))) {
                        m_listUserId.get(i).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));
                        // Building a new adapter here, instead of notifying the old one, means the
                        // listeners below must be attached anew; the break stops the loop after
                        // the first match.
                        m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
                        m_recyclerView.setAdapter(m_adapterUserId);

                        m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(View view, final int position) {
                                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), position);
                            }
                        });
                        m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent();
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("DevId", m_listAlarmInfo.get(position).getDevId());
                                map.put("DevType", m_listAlarmInfo.get(position).getDevType());
                                map.put("AlarmState", m_listAlarmInfo.get(position).getStatus() + "");
                                map.put("DevAlias", m_listAlarmInfo.get(position).getDevName());
                                intent.putExtra("IT_HMDATA", map);
                                intent.setClass(m_context, MaNewNbActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                }

                // The type set here replaces the "0" that each query reply writes, and the item
                // click sends it as DevType; for example, a type of 3 is stored as "3".
                for (int i = 0; i < m_listAlarmInfo.size(); i++) {
                    if (TextUtils.equals(m_listAlarmInfo.get(i).getDevId(), intent.getStringExtra("IT_DEV_ID"))) {
                        m_listAlarmInfo.get(i).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));
                        m_listAlarmInfo.get(i).setDevType(String.valueOf(intent.getIntExtra("IT_DEV_TYPE", 0)));
                        break;
                    }
                }
            }


        }
    };

    /**
     * Reads the account, creates both empty lists before the views need them, and registers the
     * receiver; the first list request is sent in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_user_mana);

        setBackButton();
        //显示标题
        setTitle(R.string.add_device_user);

        m_context = MaApplication.getContext();
        Intent intent = getIntent();
        m_strUserId = intent.getStringExtra("IT_USER_INFO");

        m_listUserId = new ArrayList<StructUserId>();
        m_listAlarmInfo = new ArrayList<AlarmInfo>();
        // initData builds the adapter on m_listUserId, so the lists exist first.
        initData();
        registerBroadcastReceiver();
    }

    /**
     * Runs on every return to the screen, so the handler is registered again and a new query is
     * sent. The guard drops that query if one is still pending.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData(m_strUserId);

        super.onResume();
    }

    /**
     * Sets up the views once: the tip text, the add icon, a vertical list, pull-to-refresh, and
     * the first adapter on the still empty m_listUserId.
     */
    public void initData() {

        TextView tv = findViewById(R.id.tv_tips);
        tv.setTextColor(getResources().getColor(R.color.bottom_text));
        tv.setText("提示:长按可编辑/删除设备！");

        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        m_ivAdd = findViewById(R.id.iv_more_add);
        m_ivAdd.setOnClickListener(m_onclicklister);
        m_ivAdd.setVisibility(View.VISIBLE);
        m_ivAdd.setBackgroundResource(R.drawable.add_user);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerView.setLayoutManager(linearLayoutManager);

        m_srlDevList = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        //设置下拉刷新的按钮的颜色
        m_srlDevList.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlDevList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request, and the fallback is posted after it. The
                // fallback is posted even when reqGetData skipped sending because a query was
                // pending, so the spinner then waits for that reply or the timeout.
                m_bIsPullDownRefresh = true;
                reqGetData(m_strUserId);
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
        m_recyclerView.setAdapter(m_adapterUserId);

        m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), position);
            }
        });
        m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DevId", m_listAlarmInfo.get(position).getDevId());
                map.put("DevType", m_listAlarmInfo.get(position).getDevType());
                map.put("AlarmState", m_listAlarmInfo.get(position).getStatus() + "");
                map.put("DevAlias", m_listAlarmInfo.get(position).getDevName());
                intent.putExtra("IT_HMDATA", map);
                intent.setClass(m_context, MaNewNbActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the SelectDelete options for the long-pressed row. Index 0 opens the detail screen for
     * that row's device id, and index 1 sends a delete at once with no confirmation; any other
     * index does nothing. The position is read again when an option is tapped, so it must still
     * fit the lists at that moment.
     */
    private void showDialogSelect(String[] strList, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置参数
        builder.setItems(strList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", m_listAlarmInfo.get(position).getDevId());
                    startActivity(intent);
                }
                if (which == 1) {
                    reqDelData(position);
                }
            }
        });
        builder.show();
    }


    /**
     * Sends the device query for strAccount unless one is already pending. It asks only for Offset
     * 0 and Count 10, and the other fields go out as empty strings or zeros. The guard is set
     * before sending and is not released if building or sending throws, so later calls keep
     * returning early until something else clears it.
     */
    public void reqGetData(String strAccount) {
        if (m_bIsDevListUpdating) return;

        m_bIsDevListUpdating = true;

        JSONObject lRequestJson;
        try {
            lRequestJson = new JSONObject();
            lRequestJson.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE);
            lRequestJson.put("Def", "JSON_SERVER_QUERY_DEV_SIMPLE");
            lRequestJson.put("UserId", "");
            lRequestJson.put("User", 0);
            lRequestJson.put("Account", strAccount);
            lRequestJson.put("UserType", 0);
            lRequestJson.put("Online", 0);
            lRequestJson.put("Name", "");
            lRequestJson.put("CreateBeginTime", "");
            lRequestJson.put("ExpiredBeginDate", "");
            lRequestJson.put("ExpiredEndDate", "");
            lRequestJson.put("DevType", "");
            lRequestJson.put("Offset", 0);
            lRequestJson.put("Count", 10);

            // The body is the JSON text encoded with the platform default charset.
            byte[] lJni = lRequestJson.toString().getBytes();
            NetManage.getSingleton().reqServerJson(lJni, MsgDefined.CMD_CMS_JSON);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to delete the device at position in m_listUserId, naming it by its id under
     * UserId and the current account under both Id and Account. This method leaves the guard and
     * the lists alone; the list changes only when a delete reply with Ack 0 triggers a reload.
     */
    public void reqDelData(int position) {
        JSONObject lRequestJson;
        try {
            lRequestJson = new JSONObject();
            lRequestJson.put("Cmd", MsgDefined.JSON_SERVER_DEL_DEV);
            lRequestJson.put("Id", m_strUserId);
            lRequestJson.put("User", 0);
            lRequestJson.put("Def", "JSON_SERVER_DEL_DEV");
            lRequestJson.put("Account", m_strUserId);
            lRequestJson.put("UserId", m_listUserId.get(position).getId());
            byte[] lJni = lRequestJson.toString().getBytes();
            NetManage.getSingleton().reqServerJson(lJni, MsgDefined.CMD_CMS_JSON);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers m_broadcastReceiver through BroadcastReceiverUtil for the single status-update
     * action.
     */
    private void registerBroadcastReceiver() {
        String[] actionsArray = {"ACTION_UPDATE_ALARM_STATUS"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actionsArray, m_broadcastReceiver);
    }
}
