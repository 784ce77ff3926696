/*
 * Shows the alarm panel for one host device. It reads the device id, type and alias from the
 * launching intent, asks the device for its area status list and its related camera, and draws one
 * tile per area plus a large state view for the selected area. Requests go out through the
 * NetManage singleton, and replies come back on m_handler, which parses JSON (status list, area
 * control, one-key alarm) or XML (GetRelateIpc). Each request first calls changeState(1), which
 * shows a spinner and arms a 15-second timeout that posts to the same handler. m_s32SelectArea is
 * shared: tile clicks set it, and the arm, stay, disarm and clear buttons send it.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.panel.SettingBypassJsonActivity;
import com.activity.panel.SettingPanelLogJsonActivity;
import com.activity.panel.SettingSmartSwitchJsonActivity;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaGsm6DPanelActivity extends MaBaseActivity {
    /**
     * Filled from the intent's "DevId" and passed to every screen this one opens.
     */
    private String m_strDevId;
    private long m_s64DevType ;
    /**
     * The bound camera id, channel and zone stay at null or 0 until a successful GetRelateIpc
     * reply fills them; m_onClickListener puts "" in place of a null id.
     */
    private String m_strBindDevId;
    private int m_s32BindDevCh;
    private int m_s32BindDevZone;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;
    private LinearLayout m_llRoot;

    /**
     * These codes are used as the "S" value sent in area control requests, in the status of each
     * list entry, and in the S of control replies. Values 1 to 3 match the cases of setDevStateUI
     * and setImageStatus; 4 is only sent to clear an alarm, and a reply carrying 4 produces a
     * toast instead of a state change.
     */
    private final int ALARM_STATUM_DISARM = 1;  // 撤防
    private final int ALARM_STATUM_STAY = 2;  // 留守
    private final int ALARM_STATUM_ARM = 3;  // 布防
    private final int ALARM_STATUM_CLEAR = 4;  // 清除警报
    private Button m_btnClearAlarm;
    private Button m_btnMore;


    /**
     * Rebuilt only from a successful JSON_CMD_AREA_STATUS_LIST reply, in the order of the reply's
     * "L" array.
     */
    private List<AndroidHostAreaInfo> m_arrayList;          // 当前所有防区

    /**
     * Raw list of ImageView elements, kept index-parallel to m_arrayList by getAreaNum and cast
     * back at each use.
     */
    private List m_ivArea;                                  // 防区状态图标

    /**
     * Raw list of tile LinearLayouts, index-parallel to m_arrayList; setSelectArea walks it to
     * highlight one tile.
     */
    private List m_lyArea;                                  // 防区布局
    /**
     * Holds a list index, not the area's "A" number, and starts at 0; setAreaAlarmStatus sends
     * this index as "A".
     */
    private int m_s32SelectArea;                         // 当前选中防区

    private LinearLayout m_linearLayout;                    // 滑动条Layout
    private Context m_context;

    /**
     * Any of the three actions triggers a fresh status list request, which redraws every tile when
     * it succeeds; other actions are ignored.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction) || "ACTION_UPDATE_AREA".equals(strAction) || "ACTION_ALARM_XML".equals(strAction)) {
                getAreaAlarmStatus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_6d);
        // The device id is set before the handler is registered, so replies for the controlled
        // device reach m_handler.
        NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
        NetManage.getSingleton().registerHandler(m_handler);

        m_arrayList = new ArrayList<>();
        m_ivArea = new ArrayList();
        m_lyArea = new ArrayList();

        Intent intent = getIntent();
        // The launching intent must carry this map with "DevId", "DevType" and "DevAlias" entries;
        // the casts assume String values.
        HashMap mHmData = (HashMap) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) mHmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String)mHmData.get("DevType"));
        String devAlias = (String) mHmData.get("DevAlias");
        // A map without a "FromAccount" key counts as admin. The settings icon is shown only for
        // an admin who also passes permission code 66; otherwise it is made INVISIBLE, so it still
        // takes its space.
        boolean isAdmin = !mHmData.containsKey("FromAccount");

        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        TextView tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        tvDevAlias.setText(devAlias);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // 先获取动画图片再启动
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).setVisibility(isAdmin && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
        // The clear-alarm button goes to the defense listener, which sends status 4 for the
        // selected area.
        m_btnClearAlarm =ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm,m_onDefenseClickListener);
        m_btnMore =ButtonUtil.setButtonListener(this, R.id.btn_more,m_onClickListener);

        tvDevId.setText(m_strDevId);

        // The application context is used to inflate the area tiles in getAreaNum.
        m_context = MaApplication.getContext();
        //为防区编号添加滚动条
        m_linearLayout = (LinearLayout) findViewById(R.id.hs_ly_area);
        //获取防区信息
        getAreaAlarmStatus();
        // 获取关联设备
        reqGetRelateIpc();

        // Registered after the first queries are sent, so these broadcasts only add refreshes on
        // top of them.
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_ALARM_STATUS", "ACTION_UPDATE_AREA", "ACTION_ALARM_XML"}, m_broadcastReceiver);

    }

    @Override
    protected void onResume() {
        // The handler is registered again on every resume, and the spinner and timeout start even
        // though no request is sent here; they stop on the next message the handler receives or
        // when the 15-second timeout fires.
        NetManage.getSingleton().registerHandler(m_handler);
        changeState(1);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_broadcastReceiver != null) {
            // Only the receiver is unregistered here; any pending timeout timer is left running.
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * Builds an XML parameter map for zone 0 and sends it with code 2562; the reply arrives as
     * MsgDefined.CMD_XML, whose last label is "GetRelateIpc".
     */
    private void reqGetRelateIpc() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", XmlDevice.setStrValue("APP"));
        hm.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hm.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hm.put("Zone", XmlDevice.setS32Value(0));
        byte[] byteSend = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hm);
        NetManage.getSingleton().reqTap(byteSend, 2562);
    }

    /**
     * Maps a state code to the icon, label, page background, button colors and info text. Only 1,
     * 2 and 3 have their own look; any other value, including 0 and 4, shows the unknown state.
     */
    private void setDevStateUI(int state) {
        switch (state) {
            case 1:// 撤防
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case 2:// 留守
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;
            case 3:// 布防
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            default://未知
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }

    // 获取多少个防区并展示到界面
    private void getAreaNum() {
        // 重新生成防区列表，避免重复添加
        m_ivArea.clear();
        m_lyArea.clear();
        m_linearLayout.removeAllViews();
        // One tile is inflated per entry, numbered from 1, so the entry at index 0 is labelled "1"
        // whatever its "A" value.
        for (int i = 0; i < m_arrayList.size(); i++) {
            // 向水平线性布局添加元素
            View view = View.inflate(m_context, R.layout.item_area, null);
            m_ivArea.add(view.findViewById(R.id.iv_area));
            m_lyArea.add(view.findViewById(R.id.ly_area));
            TextView areaNum = (TextView) view.findViewById(R.id.tv_area_num);
            areaNum.setText(String.valueOf(i + 1));
            // The tile must be added before getLayoutParams is read: inflating with a null parent
            // leaves the params unset until the parent LinearLayout supplies them.
            m_linearLayout.addView(view);
            // 获取当前手机像素点，并动态设置防区布局宽度
            DisplayMetrics dm = MaApplication.getContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // Each tile takes a quarter of the screen width; for example, 1080 px gives 270 px, so
            // four tiles fit and a fifth runs past the edge.
            int layoutWidth = screenWidth / 4;

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = layoutWidth;
            view.setLayoutParams(layoutParams);

            // The loop index is copied into a final local because the anonymous listener can only
            // capture effectively final values.
            final int finalI = i;
            view.findViewById(R.id.ly_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    m_s32SelectArea = finalI;
                    // 设置防区选中状态
                    setSelectArea(m_s32SelectArea);
                    // 设置当前选中的防区的UI
                    setDevStateUI(m_arrayList.get(m_s32SelectArea).getStatus());
                }
            });
            // Statuses other than 2 and 3 show the disarm icon here, while setDevStateUI shows
            // them as unknown.
            setImageStatus((ImageView) m_ivArea.get(i), m_arrayList.get(i).getStatus());
        }
        // After a rebuild the previously selected index is kept. If the list is empty or shorter
        // than that index, get throws IndexOutOfBoundsException; the handler's catch absorbs it,
        // so the tiles are drawn but the main state view is not updated.
        setSelectArea(m_s32SelectArea);
        setDevStateUI(m_arrayList.get(m_s32SelectArea).getStatus());
    }

    /**
     * Asks for confirmation before the one-key alarm. Only the positive button sends the request;
     * cancel just closes, and touching outside does not dismiss the dialog.
     */
    private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqOneKeysos();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 查询设备防区警报状态
    private void getAreaAlarmStatus() {
        // Sends the status list query for the controlled device with user 0. The reply comes back
        // as message 41482 with this Cmd and is parsed into m_arrayList.
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_AREA_STATUS_LIST);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_CMD_AREA_STATUS_LIST");
            byte[] byteSend = json.toString().getBytes();
            // The JSON text is sent as bytes in the platform default charset.
            NetManage.getSingleton().reqDeviceJsonNew(byteSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置指定id的防区布撤防动作
    private void setAreaAlarmStatus(int id, int st) {
        // Sends "A" as the area id and "S" as the target state code; the reply's S either updates
        // the main view or, for 4, shows a success toast.
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_AREA_CTRL);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_CMD_AREA_CTRL");
            json.put("A", id);
            json.put("S", st);
            byte[] byteSend = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(byteSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers the device's one-key alarm; the handler toasts success when Ack is 0 and failure
     * otherwise.
     */
    private void reqOneKeysos() {
        changeState(1);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ALARM);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_CMD_ONE_KEY_ALARM");
            byte[] byteSend = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(byteSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case 1 shows the spinner and restarts the timeout, stopping any existing timer first so only
     * one timeout is ever pending; case 2 stops the spinner and cancels the timeout. Other values
     * do nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                if (null != m_timeoutTask || null != m_timer) {
                    stopTimeTask();
                }

                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // If no message reaches the handler within 15000 ms, the timeout task posts
                // CMD_TIME_OUT, and the handler's first step hides the spinner.
                m_timer.schedule(m_timeoutTask, 15000L);
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
            default:
                break;
        }
    }

    private TimeoutTask m_timeoutTask;
    private Timer m_timer;

    /**
     * Runs on the Timer's background thread and only posts a message, so all view changes happen
     * on the handler's thread.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Both references are nulled after cancel so the null check in changeState(1) reflects whether
     * a timeout is pending; calling this twice is harmless.
     */
    private void stopTimeTask() {
        if (null != m_timeoutTask) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    // 设置防区选中状态
    private void setSelectArea(int i) {
        // Highlights only the tile at index i; an index outside the list leaves every tile in the
        // unselected style.
        for (int j = 0; j < m_lyArea.size(); j++) {
            if (j == i) {
                ((LinearLayout) m_lyArea.get(j)).setBackgroundResource(R.drawable.bg_btn_enable);
            } else {
                ((LinearLayout) m_lyArea.get(j)).setBackgroundResource(R.drawable.bg_btn_unenable);
            }
        }

    }

    /**
     * Picks the small tile icon for one area; unknown codes fall back to the disarm icon.
     */
    private void setImageStatus(ImageView imageView, int status) {
        switch (status) {
            case ALARM_STATUM_DISARM:  // 撤防
                imageView.setImageResource(R.drawable.index_disarm);
                break;
            case ALARM_STATUM_STAY:  // 留守
                imageView.setImageResource(R.drawable.index_stay);
                break;
            case ALARM_STATUM_ARM:  // 布防
                imageView.setImageResource(R.drawable.index_arm);
                break;
            default:
                imageView.setImageResource(R.drawable.index_disarm);
                break;
        }
    }

    //*******************************************************监听器*********************************
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int status = 0;
            switch (view.getId()) {
                case R.id.ll_leaveDefense://离家布防
                    status = ALARM_STATUM_ARM;

                    break;
                case R.id.ll_stayDefense://留守布防
                    status = ALARM_STATUM_STAY;

                    break;
                case R.id.ll_cancelDefense://撤防
                    status = ALARM_STATUM_DISARM;

                    break;
                case R.id.btn_clearAlarm://清除警报

                    status = ALARM_STATUM_CLEAR;
                    break;
                default://未知
                    return;
            }
            setAreaAlarmStatus(m_s32SelectArea, status);
        }
    };

    /**
     * Handles the header icons, the More button and every button inside the More dialog; the
     * intent built first carries the device and bound-camera extras.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("BIND_DEV_ZONE", m_s32BindDevZone);
            intent.putExtra("IT_DEV_CH", m_s32BindDevCh);
            if (m_strBindDevId!=null){
                intent.putExtra("IT_DEV_DID", m_strBindDevId);
            }else {
                intent.putExtra("IT_DEV_DID","");
            }

            switch (v.getId()) {
                case R.id.iv_setting:// 设置

                    // The settings screen gets the device id both as IT_DEV_ID and as
                    // IT_NEXT_BACK.
                    Intent intentSetting = new Intent(MaGsm6DPanelActivity.this, MaB2cIndexSettingJsonActivity.class);
                    intentSetting.putExtra("IT_DEV_ID", m_strDevId);
                    intentSetting.putExtra("IT_NEXT_BACK", m_strDevId);
                    intentSetting.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intentSetting);

                    break;
                case R.id.iv_back:// 返回
                    finish();
                    break;
                case R.id.btn_clear://清除警报
                    // The clear button in the More dialog sends the same clear request as
                    // btn_clearAlarm.
                    setAreaAlarmStatus(m_s32SelectArea, ALARM_STATUM_CLEAR);
                    break;

                case R.id.btn_alarm_log:// 更多报警日志
                    Intent intentMoreLogs = new Intent(MaGsm6DPanelActivity.this, SettingPanelLogJsonActivity.class);
                    intentMoreLogs.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentMoreLogs.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentMoreLogs);

                    break;
                case R.id.btn_video: // 联动视频
                    Intent intentVideo = new Intent(MaGsm6DPanelActivity.this, MaBindDevActivity.class);
                    intentVideo.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentVideo.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentVideo);
                    break;
                case R.id. btn_switch: // 智能开关
                    Intent intentSmartSwitch = new Intent(MaGsm6DPanelActivity.this, SettingSmartSwitchJsonActivity.class);
                    intentSmartSwitch.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentSmartSwitch.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentSmartSwitch);
                    break;
                case R.id. btn_bypass: // 防区旁路
                    Intent intentBypass = new Intent(MaGsm6DPanelActivity.this, SettingBypassJsonActivity.class);
                    intentBypass.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentBypass.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentBypass);
                    break;
                case R.id. btn_sos:  //  一键报警
                    showSureSosDialog();
                    break;
                case R.id. btn_talkback: // 对讲
                    Intent intentTalkBack = new Intent(MaGsm6DPanelActivity.this, MaHostTalkbackActivity.class);
                    intentTalkBack.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentTalkBack.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentTalkBack);
                    break;
                case R.id. btn_more: // 更多
                    showMoreDialog();
                    break;
            }
        }
    };



    /**
     * Every incoming message first calls changeState(2), including timeouts and replies to other
     * commands, so any reply ends the loading state. The callback returns false.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            changeState(2);
            switch (msg.what) {
                case 41482: // JSON数据
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        JSONObject jsonReceive = new JSONObject((String) msg.obj);
                        // Replies without "Cmd" or "Ack" throw JSONException, which the catch
                        // below prints and ignores.
                        int nCmd = jsonReceive.getInt("Cmd");
                        int Ack = jsonReceive.getInt("Ack");

                        switch (nCmd) {
                            case MsgDefined.JSON_CMD_AREA_STATUS_LIST:// 获取防区警报状态
                                if (0 == Ack) {
                                    // The list is cleared only when Ack is 0, so a failed reply
                                    // keeps the previous tiles and selection.
                                    m_arrayList.clear();
                                    JSONArray jsonArray = jsonReceive.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        AndroidHostAreaInfo tempInfo = new AndroidHostAreaInfo();
                                        // Each entry's "S" gives its state code and "A" its area
                                        // number.
                                        tempInfo.setStatus(obj.getInt("S"));
                                        tempInfo.setNum(obj.getInt("A"));
                                        m_arrayList.add(tempInfo);
                                    }
                                    getAreaNum();
                                }
                                break;
                            case MsgDefined.JSON_CMD_AREA_CTRL:// 布撤防、清除警报
                                changeState(2);
                                if (0 == Ack) {
                                    //清除警报后，回复的当前S的值为4，因此这里需要对其进行特性处理
                                    if (jsonReceive.getInt("S") == 4) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                    } else {
                                        //设置设备防区状态
                                        setDevStateUI(jsonReceive.getInt("S"));
                                    }
                                }
                                break;
                            case MsgDefined.JSON_CMD_ONE_KEY_ALARM: //一键报警
                                if (Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            default:

                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MsgDefined.CMD_XML: // XML数据
                    // The last label in the path names the request this XML reply answers.
                    StructDocument stDoc = (StructDocument) msg.obj;
                    Document doc = stDoc.getDocument();
                    String[] paths = stDoc.getArrayLabels();
                    if ("GetRelateIpc".equals(paths[paths.length - 1])) {
                        if (XmlDevice.parseReqIsSuccess(doc, paths)) {

                            // The reply's "Ch", "IpcId" and "Zone" values are kept for the extras
                            // passed by m_onClickListener.
                            HashMap<String, String> map = XmlDevice.parseThird(doc);
                            m_s32BindDevCh = XmlDevice.getS32Value(map.get("Ch"));
                            m_strBindDevId = XmlDevice.getStrValue(map.get("IpcId"));
                            m_s32BindDevZone = XmlDevice.getS32Value(map.get("Zone"));
                        }
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Every button in the dialog is routed to m_onClickListener, so the dialog actions share the
     * header's switch; setView with zero spacing lets the custom layout fill the dialog, and
     * touching outside closes it.
     */
    private void showMoreDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View viewDialog=View.inflate(this, R.layout.dialog_7688_more, null);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_clear,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_alarm_log,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_video,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_switch,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_bypass,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_sos,m_onClickListener);
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_talkback,m_onClickListener);

        builder.setNegativeButton(R.string.all_cancel,null);
        AlertDialog dialog= builder.create();
        dialog.setView(viewDialog, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
