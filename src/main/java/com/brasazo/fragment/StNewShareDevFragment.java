package com.brasazo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaAlarmPushSwitchActivity;
import com.activity.defense.MaAndroidHostMainActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StAreaDevFragment;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterRoomDevNew;
import com.database.MaDataBase;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.quarevex.MaBaseFragment;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.brasazo.activity.MaNewB2cIndex7688Activity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.brasazo.activity.MaNewNbActivity;
import com.brasazo.activity.StNew4GPanelActivity;
import com.brasazo.activity.StNewMainActivity;
import com.dorrifen.activity.MaRuiShiIpcVideoActivity;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.service.CheckStutasService;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeNode;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Must be hosted by StNewMainActivity, because onAttach casts the context to that type and the
 * account, user type and receiver registration all go through it.
 */
public class StNewShareDevFragment extends MaBaseFragment {

    /**
     * Single shared instance handed out by newInstance; volatile so that a second thread sees the
     * fully built fragment in the double-checked lock.
     */
    private static volatile StNewShareDevFragment m_fragment;
    /**
     * Hosting activity, set in onAttach; every request reads the account from it and every dialog
     * and intent is built on it.
     */
    private StNewMainActivity m_context;

    /**
     * Set only by the swipe listener, so it is true only for user type 9; the list reply and the
     * ten-second timeout both clear it and stop the spinner, whichever comes first.
     */
    private boolean m_bIsPullDownRefresh;//是否从上到下刷新
    private SwipeRefreshLayout m_srlShareDev;//下拉刷新
    private LinearLayout m_lyshare;
    private LinearLayout m_lyshareTo;
    private GridView m_gvAreaDev;
    private LoadingDialog m_loadingDialog;
    private Dialog m_dialogEditShareDev;
    /**
     * m_listShareDevRuishi holds the very same map objects as the matching entries of
     * m_listShareDev (see DevTypeInit), so a put through either list is visible in both.
     */
    private List<HashMap<String, Object>> m_listShareDev, m_listShareDevRuishi;// 共享设备列表
    private Dialog m_dialogListShareAccount;
    /**
     * Filled from the "Sn" entries of the selected device just before an unshare, and read by
     * AdapterList and the account dialog.
     */
    private List<ShareTo> m_listAccount; // 分享设备帐号
    private TextView m_tvShare;
    private View m_viShare;
    private TextView m_tvShareTo;
    private View m_viShareTo;

    /**
     * Values sent as ReqMark and read back from the reply to tell which tab the list belongs to;
     * they match the values stored as the main list selection.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;// 别人分享给我
    private final int REQ_MARK_SHARE = 2;// 我分享给别人
    private AdapterRoomDevNew m_adaptDev;
    /**
     * Grid position from the last long click; the edit dialog and its click handlers index
     * whatever m_listShareDev is current when they run.
     */
    private int m_selectItem;

    private List<TreeBean> m_listTreeBeanArea;

    /**
     * Kept as a field so the background search in gotoAlarmDevActivity can read it; a JSON payload
     * without "id" leaves the value from an earlier call in place.
     */
    private String m_strAlarmDevId;

    /**
     * True between onPause and onResume; gotoDevActivity checks it so a late async result does not
     * start an activity while the page is hidden.
     */
    private boolean m_bIsClose = false;

    /**
     * Used twice: as the success code of the server-info broadcast and as the message what that
     * makes m_handlerUi open m_hmData.
     */
    private final int CMD_SUCCESS = 100;

    /**
     * Device map opened when m_handlerUi gets a CMD_SUCCESS message.
     */
    private HashMap<String, Object> m_hmData = new HashMap<String, Object>();

    /**
     * Fixed P2P user name sent with every P2P device's stored password.
     */
    private String P2P_USER_NAME = "admin";

    private StNewShareDevFragment() {
        LogUtil.e("StAreaDevFragment()");
    }

    /**
     * Lazy singleton with double-checked locking; every caller gets the same fragment, so its
     * fields and lists outlive a single view creation.
     */
    public static StNewShareDevFragment newInstance() {

        if (m_fragment == null) {
            // The lock object is the StAreaDevFragment class, so creation is serialised with any
            // other code that locks on that class.
            synchronized (StAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewShareDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // ClassCastException here if the host is any other activity; nothing else in the fragment
        // checks the host type.
        m_context = (StNewMainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built so replies to the requests issued further down in
        // this method already reach m_handler.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area_share, container, false);

        m_listTreeBeanArea = new ArrayList<TreeBean>();
        m_loadingDialog = new LoadingDialog(m_context);

        // Only user type 9 gets the refresh layout and the two tab headers; for other types these
        // fields stay null, so code that touches them checks the user type or the refresh flag
        // first.
        if (m_context.getUserType() == 9) {
            m_srlShareDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_share_dev);
            m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            m_lyshare = (LinearLayout) view.findViewById(R.id.ly_share);
            m_tvShare = (TextView) view.findViewById(R.id.tv_share_device);
            m_viShare = view.findViewById(R.id.share_view);
            m_lyshare.setOnClickListener(m_onClickListener);
            m_lyshareTo = (LinearLayout) view.findViewById(R.id.ly_shareto);
            m_tvShareTo = (TextView) view.findViewById(R.id.tv_shareto_device);
            m_viShareTo = view.findViewById(R.id.shareto_view);
            m_lyshareTo.setOnClickListener(m_onClickListener);
            init();
            m_srlShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The flag must be set before the list request so the reply handler knows to
                    // stop the spinner.
                    m_bIsPullDownRefresh = true;
                    DevRuishiIpcStaus();
                    // Timeout: if no list reply arrives within 10 s, m_handlerUi stops the spinner
                    // and clears the flag itself.
                    m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);
                    // Reloads the tab stored in preferences, so the refresh always follows the tab
                    // last chosen or last returned.
                    reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
                }
            });
        }


        m_listShareDev = new ArrayList<HashMap<String, Object>>();
        m_listShareDevRuishi = new ArrayList<HashMap<String, Object>>();
        m_listAccount = new ArrayList<ShareTo>();
        m_gvAreaDev = (GridView) view.findViewById(R.id.gv_share_dev);
        // Three columns on tablets, two otherwise.
        boolean isTabletDevice = new IsTabletDeviceUtil().isTabletDevice();
        if (isTabletDevice) {
            m_gvAreaDev.setNumColumns(3);
        } else {
            m_gvAreaDev.setNumColumns(2);
        }


        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the dialog opens because the dialog buttons share
                // m_onClickListener and find the device only through this index.
                m_selectItem = position;
                showEditShareDeviceDialog(m_listShareDev.get(position));
                return true;
            }
        });
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list at click time, so after a reply replaces m_listShareDev the
                // position maps to the new list's entry.
                gotoDevActivity(m_listShareDev.get(position));
            }
        });

        // Receiver and first data load run on every view creation; onDestroy is the only place
        // that unregisters the receiver.
        registerBroadcastReceiver();
        updateData();

        return view;
    }

    /**
     * 睿视设备状态
     */
    private void DevRuishiIpcStaus() {
        // Walks only the Ruishi subset built by DevTypeInit; for each entry it fills a P2pDevice
        // with the fixed user name and stored password and then starts CheckStutasService once.
        for (int i = 0; i < m_listShareDevRuishi.size(); i++) {
            HashMap<String, Object> hmDevRuishi = m_listShareDevRuishi.get(i);
            String deviceid = (String) hmDevRuishi.get("DevId");
            P2pDevice device = new P2pDevice();
            device.did = deviceid;
            device.did.contains(".");
            String pwd = (String) hmDevRuishi.get("P2pUserPwd");
            device.username = P2P_USER_NAME;
            // An empty stored password is passed on as an empty string; a missing "P2pUserPwd" key
            // would throw here on length().
            device.password = pwd.length() > 0 ? pwd : "";
            Intent intent = new Intent(m_context, CheckStutasService.class);
            // Starting a service that is already running just delivers another start command, so n
            // Ruishi devices mean n starts of the same service.
            m_context.startService(intent);
        }
    }

    private void init() {
        // Tab 2 (shared by me) highlights the "share to" header and clears the other; any other
        // stored value, including 0, highlights the "shared with me" header.
        if (SharedPreferencesUtil.getMainListViewSelect() == 2) {
            m_tvShareTo.setTextColor(getResources().getColor(R.color.new_register_bg));
            m_viShareTo.setBackgroundResource(R.color.new_register_bg);
            m_tvShare.setTextColor(getResources().getColor(R.color.black));
            m_viShare.setBackgroundResource(R.color.transparent);
        } else {
            m_tvShare.setTextColor(getResources().getColor(R.color.new_register_bg));
            m_viShare.setBackgroundResource(R.color.new_register_bg);
            m_tvShareTo.setTextColor(getResources().getColor(R.color.black));
            m_viShareTo.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("onResume()");

        // Cleared on every resume so gotoDevActivity may start activities again after onPause set
        // it.
        m_bIsClose = false;

        // 更新区域设备列表
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();

            long s64DevType = MaApplication.getAddDevType();
            int addDevFeaturesType = MaApplication.getAddDevFeaturesType();

            // The follow-up setup screen is only offered for a newly added device that is not a
            // WiFi panel; features type 1 opens the acoustic configuration activity.
            if (!DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                if (addDevFeaturesType == 1) {
                    // 打开超声配置声波界面
                    startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
                } else {
                    DeviceUtil.checkIsDoorBellH265(s64DevType);
                }
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            // Runs only when the area list flag was not set; clears its own flag before fetching
            // the share account.
            MaApplication.setIsUpdateShareAccount(false);
            MaApplication.getShareAccount();
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // Set before the superclass call so that any launch raised during pause is already
        // blocked.
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * 跳转到通知过来的设备界面
     */
    private void gotoAlarmDevActivity() {
        // Both stay empty when the payload is not JSON or lacks "id", and an empty event string
        // goes into PushUtil.isAlarmEvent as is.
        String jsonData = "";
        String alarmIdType = "";

        String alarmData = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(alarmData)) {
            // Cleared first so the same notification is handled only once, even when a later step
            // returns early.
            MaApplication.setIsNotifyAlarm(false);

            // A payload starting with "{" is a JSON alarm with keys s, id, vid and c; anything
            // else is taken to be the device id itself.
            if (alarmData.startsWith("{")) {
                int channel = -1;
                try {
                    JSONObject obj_json = new JSONObject(alarmData);
                    // Only a present, non-null "id" reads the other three keys; a missing key
                    // among them throws and leaves the rest of the values unset, with channel
                    // staying -1.
                    if (!obj_json.isNull("id")) {
                        jsonData = obj_json.getString("s");
                        m_strAlarmDevId = obj_json.getString("id");
                        alarmIdType = obj_json.getString("vid");
                        channel = obj_json.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MaDataBase db = new MaDataBase();
                // Stops when the id is empty or the local database does not know the device, so
                // unknown devices never open a page.
                if (TextUtils.isEmpty(m_strAlarmDevId) || !db.isExistDevId(m_strAlarmDevId)) {
                    return;
                }
                // 如果是报警事件
                if (PushUtil.isAlarmEvent(jsonData)
                        && PushUtil.isShowAlarmVideoActivity(db, m_strAlarmDevId, -1, alarmIdType, channel)) {
                    PushUtil.showAlarmVideoActivity(m_strAlarmDevId, alarmIdType, "ACTION_ALARM_JSON", alarmData, null);
                    return;
                }
            } else {
                // Plain-text payload: only the device id is known, so only the device page can be
                // opened.
                m_strAlarmDevId = alarmData;
            }

            // The control list is searched off the main thread; onPostExecute runs back on the
            // main thread and opens the page only when a DevId matched.
            new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Integer... params) {
                    List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
                    for (int i = 0; i < listDev.size(); i++) {
                        HashMap<String, Object> hmDev = listDev.get(i);
                        // DevId is compared as a string, so a stored non-string id still matches
                        // its text form.
                        String devId = String.valueOf(hmDev.get("DevId"));
                        if (m_strAlarmDevId.equals(devId)) {
                            return hmDev;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        gotoDevActivity(result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Rebuilt from scratch each time so repeated calls do not duplicate area nodes.
        m_listTreeBeanArea.clear();

        List<HashMap<String, Object>> listCtrlArea = MaApplication.getCtrlAreaList(); // 区域列表
        MaApplication.getCtrlDevList();

        // User types 9 and 5 get no area tree; for all others each area becomes a TreeBean with
        // its NodeId and ParentId.
        if (m_context.getUserType() != 9 && m_context.getUserType() != 5) {
            for (int i = 0; i < listCtrlArea.size(); i++) {
                HashMap<String, Object> hmArea = listCtrlArea.get(i);
                int nodeId = XmlDevice.changeStrToS32(String.valueOf(hmArea.get("NodeId")));
                int parentId = XmlDevice.changeStrToS32(String.valueOf(hmArea.get("ParentId")));
                // Called for every area, so after the loop the preference holds the id of the last
                // area in the list.
                SharedPreferencesUtil.saveAreaId(nodeId);
                String strAreaName = String.valueOf(hmArea.get("NodeName"));
                TreeBean treeBean = new TreeBean(nodeId, parentId, strAreaName, null);
                m_listTreeBeanArea.add(treeBean);
            }
        }
    }

    /**
     * 跳转到设备界面
     *
     * @param hmDev
     */
    private void gotoDevActivity(HashMap<String, Object> hmDev) {
        Intent intent = null;

        // DevState 0 means offline and stops the launch below.
        int devState = XmlDevice.changeStrToS32(String.valueOf(hmDev.get("DevState")));
        long s64DevType = XmlDevice.changeStrToS64(String.valueOf(hmDev.get("DevType")));

        // 负数设备类型：取高位重新拼出正数类型
        if (s64DevType < 0) {
            int s32DevType_highPart = (int) (s64DevType >> 24);
            String str24DevType_highPart = Integer.toHexString(s32DevType_highPart);
            // Keeps the last two hex digits, which assumes the shifted int is negative so
            // toHexString returns all eight digits.
            str24DevType_highPart = str24DevType_highPart.substring(6);
            int dec24DevType_highPart = Integer.parseInt(str24DevType_highPart, 16);
            String BinStr = Long.toString(dec24DevType_highPart, 2);
            StringBuffer supplyZero = new StringBuffer();
            for (int j = 0; j < 24; j++) {
                supplyZero.append("0");
            }
            // BigInteger turns the binary string back to decimal; the result keeps only the old
            // bits 24 to 31, moved back to bit 24, with every other bit cleared.
            BigInteger bigint = new BigInteger(BinStr + supplyZero, 2);
            String bigintStr = bigint.toString();

            s64DevType = Long.parseLong(bigintStr);
            // Written back into the caller's map, so the list entry and the IT_HMDATA extra carry
            // the rebuilt type.
            hmDev.put("DevType", bigintStr);

        }
        LogUtil.e("++++s64DevType+++++++++" + s64DevType + "____" + Integer.toHexString((int) (s64DevType >> 24)));

        // 检查状态
        if (devState == 0) {
            ToastUtil.showTips(R.string.all_dev_offline);
            return;
        }

        // The global control device id, channel count and type are set before the launch so the
        // opened activity can read them.
        MaApplication.setCtrlDevId((String) hmDev.get("DevId"));
        MaApplication.setCtrlChannels(XmlDevice.changeStrToS32((String) hmDev.get("Channels")));
        MaApplication.setCtrlDevType(s64DevType);

        // Checks run in order and the first match wins, so a type that matches more than one
        // predicate gets the earliest activity in this chain.
        if (DeviceUtil.checkIsPanel(s64DevType)) {
            // Max 面板或 4A/4B/4C/4D 面板
            if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType)
                    || DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
                intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);
            } else if (DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)) {
                // 如果是WiFi 66 面板
                intent = new Intent(m_context, MaB2cIndexNewActivity.class);
            } else {
                intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
            }
        } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
            // 如果是高斯S2
            intent = new Intent(m_context, GsS2Activity.class);
        } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
            // 如果是鱼眼
            intent = new Intent(m_context, MaFishEyeExActivity.class);
        } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
            // 如果是 6D 面板
            intent = new Intent(m_context, MaGsm6DPanelActivity.class);
        } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
            // IR cameras and plain IP cameras share the XML video activity, which is also the
            // fallback for any type no check matches.
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsIpc(s64DevType)) {
            // 如果是IP摄像头
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
            intent = new Intent(m_context, MaSmartRemoteActivity.class);
        } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
            intent = new Intent(m_context, MaSmartGatewayActivity.class);
        } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
            intent = new Intent(m_context, MaSmartAccessActivity.class);
        } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
            // 安卓主机
            intent = new Intent(m_context, MaAndroidHostMainActivity.class);
        } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
            intent = new Intent(m_context, GdMainActivity.class);
        } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
            // HiFi面板
            intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
            // 迷你 HiFi 面板
            intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
            // WiFi 广电主机面板
            intent = new Intent(m_context, HbB2cIndexNewActivity.class);
        } else if (DeviceUtil.checkIs99H265(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
        } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
        } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
            intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
        } else if (DeviceUtil.checkIsFence(s64DevType)) {
            intent = new Intent(m_context, MaSmartFenceActivity.class);
        } else if (DeviceUtil.checkIsNb(s64DevType)) {
            intent = new Intent(m_context, MaNewNbActivity.class);
        } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType) || DeviceUtil.checkIsDvrJsonB2(s64DevType)
                || DeviceUtil.checkIsDvrJsonB6(s64DevType) || DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                || DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsGsm6B(s64DevType) || DeviceUtil.checkIsGsm6C(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
            intent = new Intent(m_context, StNew4GPanelActivity.class);
        } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
            intent = new Intent(m_context, MaRuiShiIpcVideoActivity.class);
        } else {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        }

        // The whole device map is passed along as the IT_HMDATA extra.
        intent.putExtra("IT_HMDATA", hmDev);

        // Launch is skipped while paused; the device globals set above stay updated anyway.
        if (!m_bIsClose) {
            startActivity(intent);
        } else {
            LogUtil.d("Page is close");
        }
    }

    /**
     * 编辑设备
     *
     * @param hmDev
     */
    private void showEditShareDeviceDialog(HashMap<String, Object> hmDev) {
        // A new dialog is created on every long click and the field keeps the latest one, which
        // the click handlers dismiss.
        m_dialogEditShareDev = new Dialog(m_context, R.style.TransparentDialog);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit_new, null);
        m_dialogEditShareDev.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tvUnshareSingle = (TextView) view.findViewById(R.id.tv_unshare_single);
        TextView tvUnshareMultiple = (TextView) view.findViewById(R.id.tv_unshare_multiple);
        TextView tv_share_delete = (TextView) view.findViewById(R.id.tv_share_delete);
        tv_share_delete.setOnClickListener(m_onClickListener);
        tvUnshareSingle.setOnClickListener(m_onClickListener);
        tvUnshareMultiple.setOnClickListener(m_onClickListener);

        // Mode follows the stored tab, not the list content: tab 1 shows the sender in the title
        // and only a delete button, any other tab shows the two unshare buttons.
        if (SharedPreferencesUtil.getMainListViewSelect() == 1) {
            tv_title.setText(m_context.getString(R.string.shared_device_from) + "(" + m_listShareDev.get(
                    m_selectItem).get("FromAccount") + ")");
            tv_share_delete.setVisibility(View.VISIBLE);
            tvUnshareSingle.setVisibility(View.GONE);
            tvUnshareMultiple.setVisibility(View.GONE);
        } else {
            tv_share_delete.setVisibility(View.GONE);
            tvUnshareSingle.setVisibility(View.VISIBLE);
            tvUnshareMultiple.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = m_dialogEditShareDev.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixed 300 dp width, centred, height fitted to content.
        lp.width = ViewUtil.dp2px(300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 设置 Dialog背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_dialogEditShareDev.show();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the tab headers and the dialog buttons, so every id case here
            // must be unique across those layouts.
            switch (v.getId()) {
                case R.id.tv_unshare_single: // 取消共享
                    m_dialogEditShareDev.dismiss();

                    // Cleared before refilling so the account list holds only the receivers of the
                    // device picked in m_selectItem.
                    m_listAccount.clear();
                    // "Sn" exists only on entries from the "shared by me" reply, which is why this
                    // button is shown only outside tab 1.
                    List<HashMap<String, String>> listSn = (List<HashMap<String, String>>) m_listShareDev.get(m_selectItem).get("Sn");
                    for (int i = 0; i < listSn.size(); i++) {
                        ShareTo shareToAccount = new ShareTo();
                        shareToAccount.setToAccount(listSn.get(i).get("ToAccount"));
                        shareToAccount.setToName(listSn.get(i).get("ToName"));
                        m_listAccount.add(shareToAccount);
                    }
                    showEditShareAccountDialog();
                    break;

                case R.id.tv_unshare_multiple: // 取消共享多个用户
                    m_dialogEditShareDev.dismiss();

                    m_listAccount.clear();
                    List<HashMap<String, String>> listSnMultiple = (List<HashMap<String, String>>) m_listShareDev.get(m_selectItem).get("Sn");
                    for (int i = 0; i < listSnMultiple.size(); i++) {
                        ShareTo shareToAccount = new ShareTo();
                        shareToAccount.setToAccount(listSnMultiple.get(i).get("ToAccount"));
                        shareToAccount.setToName(listSnMultiple.get(i).get("ToName"));
                        m_listAccount.add(shareToAccount);
                    }
                    // Builds a comma-wrapped list: accounts a and b give ",a,b,"; an empty Sn list
                    // gives an empty string.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < m_listAccount.size(); i++) {
                        if (i == 0) {
                            sb.append(",");
                        }
                        sb.append(m_listAccount.get(i).getToAccount());
                        sb.append(",");
                    }
                    String devId = (String) m_listShareDev.get(m_selectItem).get("DevId");
                    // Unshares the device from all its receivers in one UnShareTo request.
                    reqUnShareTo(devId, sb.toString());
                    break;

                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;

                // "FromAccount" is present only on entries from the "shared with me" reply;
                // without it the user just gets the failure toast.
                case R.id.tv_share_delete: // 删除共享设备
                    String fromAccount = (String) m_listShareDev.get(m_selectItem).get("FromAccount");
                    String devIdDelete = (String) m_listShareDev.get(m_selectItem).get("DevId");
                    if (TextUtils.isEmpty(fromAccount)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqDelShare(devIdDelete, fromAccount);
                    }
                    m_dialogEditShareDev.dismiss();
                    // The grid is only redrawn here; the entry disappears once a later list
                    // request replaces the list.
                    m_adaptDev.notifyDataSetChanged();
                    break;

                // Both cases here read a TreeNode from the button tag: the device id is the node
                // name and, for delete, the sending account is the parent node's name.
                case R.id.tv_delete_shared_single: // 删除单个共享设备
                    m_dialogEditShareDev.dismiss();
                    TreeNode treeNodeDev = (TreeNode) v.getTag();

                    String devIdDelShare = treeNodeDev.getName();
                    TreeNode treeNodeAccount = treeNodeDev.getParent();

                    String fromAccountDelShare = treeNodeAccount.getName();
                    if (TextUtils.isEmpty(devIdDelShare) || TextUtils.isEmpty(fromAccountDelShare)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqDelShare(devIdDelShare, fromAccountDelShare);
                    }

                    break;

                case R.id.tv_others_share_dev_alarm_switch:
                    m_dialogEditShareDev.dismiss();
                    TreeNode tn = (TreeNode) v.getTag();
                    String strDevId = tn.getName();
                    if (TextUtils.isEmpty(strDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        Intent it_alarmSwitch = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                        it_alarmSwitch.putExtra("IT_DEV_ID", strDevId);
                        startActivity(it_alarmSwitch);
                    }

                    break;

                // Requests the list first and then stores and shows the new tab; the reply also
                // stores the tab again from its ReqMark.
                case R.id.ly_share:
                    reqGetShareDevList(1);
                    SharedPreferencesUtil.saveMainListViewSelect(1);
                    init();
                    break;

                case R.id.ly_shareto:
                    reqGetShareDevList(2);
                    SharedPreferencesUtil.saveMainListViewSelect(2);
                    init();
                    break;
            }
        }
    };

    /**
     * One receiver of a shared device: account and display name copied from an "Sn" entry.
     */
    class ShareTo {
        String ToAccount;
        String ToName;

        public String getToAccount() {
            return ToAccount;
        }

        public void setToAccount(String toAccount) {
            ToAccount = toAccount;
        }

        public String getToName() {
            return ToName;
        }

        public void setToName(String toName) {
            ToName = toName;
        }
    }


    /**
     * 取消共享的设备对应的账号
     */
    private void showEditShareAccountDialog() {
        m_dialogListShareAccount = new Dialog(m_context, R.style.TransparentDialog);
        View view = View.inflate(m_context, R.layout.dialog_list, null);
        // The adapter reads m_listAccount live, so the list must be filled before this dialog is
        // shown.
        AdapterList adapter = new AdapterList();

        ListView lv_alarm_switch = (ListView) view.findViewById(R.id.listview);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        View mView = view.findViewById(R.id.view);

        tv_title.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);


        lv_alarm_switch.setAdapter(adapter);
        lv_alarm_switch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_dialogListShareAccount.dismiss();
                String devId = (String) m_listShareDev.get(m_selectItem).get("DevId");
                // Unshares only the tapped account, wrapped in commas like the multi-account form:
                // account a gives ",a,".
                reqUnShareTo(devId, "," + m_listAccount.get(position).getToAccount() + ",");
            }
        });

        m_dialogListShareAccount.setContentView(view);

        Window dialogWindow = m_dialogListShareAccount.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewUtil.dp2px(300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 设置 Dialog背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_dialogListShareAccount.show();
    }

    /**
     * Lists the receiving accounts in m_listAccount by account text only; the display name is not
     * shown.
     */
    class AdapterList extends BaseAdapter {

        private LayoutInflater m_inflater;

        public AdapterList() {
            m_inflater = LayoutInflater.from(m_context);
        }

        @Override
        public int getCount() {
            return m_listAccount.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ShareTo, so callers must index m_listAccount
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call without reusing convertView.
            View view = m_inflater.inflate(R.layout.item_label, null);
            TextView tv_option = (TextView) view.findViewById(R.id.tv_option);
            tv_option.setText(m_listAccount.get(position).getToAccount());
            tv_option.setTextColor(m_context.getResources().getColor(R.color.blue));
            return view;
        }
    }

    /**********************************************************************************************/
    /********************************************参数设置********************************************/
    /**********************************************************************************************/

    private void reqShareDevice(String strDevId, String strToAccount) {
        // Shows the loading dialog, which m_handler dismisses on the next XML reply; the ShareTo
        // reply only triggers a toast.
        m_loadingDialog.show();

        HashMap<String, String> mapPat = new HashMap<String, String>();
        mapPat.put("Token", XmlDevice.setStrValue("APP"));
        mapPat.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapPat.put("DevId", XmlDevice.setStrValue(strDevId));
        mapPat.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        mapPat.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(mapPat);
        task.setTapDef(513);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 取消共享
     *
     * @param strDevId
     * @param strToAccounts
     */
    private void reqUnShareTo(String strDevId, String strToAccounts) {
        // ToAccount may hold several comma-wrapped accounts; the same field name carries one
        // account in reqShareDevice.
        m_loadingDialog.show();

        HashMap<String, String> mapPat = new HashMap<String, String>();
        mapPat.put("Token", XmlDevice.setStrValue("APP"));
        mapPat.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapPat.put("DevId", XmlDevice.setStrValue(strDevId));
        mapPat.put("ToAccount", XmlDevice.setStrValue(strToAccounts));
        mapPat.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("UnShareTo");
        task.setMapLabel(mapPat);
        task.setTapDef(514);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 删除共享设备
     *
     * @param strDevId
     * @param strFromAccount
     */
    private void reqDelShare(String strDevId, String strFromAccount) {
        // Removes a device that FromAccount shared with the current account, sent as the DelShare
        // request.
        m_loadingDialog.show();

        HashMap<String, String> mapPat = new HashMap<String, String>();
        mapPat.put("Token", XmlDevice.setStrValue("APP"));
        mapPat.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapPat.put("FromAccount", XmlDevice.setStrValue(strFromAccount));
        mapPat.put("DevId", XmlDevice.setStrValue(strDevId));
        mapPat.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelShare");
        task.setMapLabel(mapPat);
        task.setTapDef(515);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 获取共享设备列表
     *
     * @param reqMark，根据值1=别人分享给我的里面的设备，2=我分享的设置
     *                 判断哪个界面
     */
    public void reqGetShareDevList(int reqMark) {
        // Only the ReqMark varies; the other fields are fixed, and the reply echoes ReqMark so
        // m_handler knows which tab it fills.
        HashMap<String, String> mapPat = new HashMap<String, String>();
        mapPat.put("ReqMark", XmlDevice.setS32Value(reqMark));
        mapPat.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapPat.put("Filter", XmlDevice.setS32Value(0));
        mapPat.put("OffPos", XmlDevice.setS32Value(0));
        mapPat.put("GetNum", XmlDevice.setS32Value(-1));
        mapPat.put("ReqType", XmlDevice.setS32Value(0));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetShareDevList");
        task.setMapLabel(mapPat);
        // Unlike the write requests, this one gives a result resource array and no loading dialog.
        task.setResId(R.array.GetShareDevList);
        task.setTapDef(516);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 处理更新共享设备数据
     */
    private List DevTypeInit() {
        // Rebuilt from scratch from the current m_listShareDev so it never holds entries from an
        // older list.
        m_listShareDevRuishi.clear();
        for (int i = 0; i < m_listShareDev.size(); i++) {
            long s64DevType = XmlDevice.changeStrToS64(String.valueOf(m_listShareDev.get(i).get("DevType")));
            // The Ruishi check uses the type before any rewrite below, so a negative Ruishi type
            // is judged on its raw value.
            if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                m_listShareDevRuishi.add(m_listShareDev.get(i));
            }

            // Same top-byte rebuild as in gotoDevActivity; for example 0xFFFFFFFF12000000 becomes
            // "301989888".
            if (s64DevType < 0) {
                int s32DevType_highPart = (int) (s64DevType >> 24);
                String str24DevType_highPart = Integer.toHexString(s32DevType_highPart);
                str24DevType_highPart = str24DevType_highPart.substring(6);
                int dec24DevType_highPart = Integer.parseInt(str24DevType_highPart, 16);
                String BinStr = Long.toString(dec24DevType_highPart, 2);
                StringBuffer supplyZero = new StringBuffer();
                for (int j = 0; j < 24; j++) {
                    supplyZero.append("0");
                }
                BigInteger bigint = new BigInteger(BinStr + supplyZero, 2);

                String bigintStr = bigint.toString();
                // The rewritten type is stored as a decimal string in the shared entry map.
                m_listShareDev.get(i).put("DevType", bigintStr);
            }
        }
        // Returns the same list object it was given, with entries changed in place.
        return m_listShareDev;
    }

    /**
     * 获取 ReqMark（1: 别人分享给我; 2: 我分享给别人）
     *
     * @param docInput
     * @return
     */
    private int getReqMark(Document docInput) {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();

        try {
            Node nodeResult = (Node) xpath.evaluate("/Root/Pat/GetShareDevList/ReqMark", docInput,
                    XPathConstants.NODE);
            // Reads the ReqMark that the server echoes back; any XPath or parsing error yields 0,
            // which matches neither tab.
            return XmlDevice.getResultInt(nodeResult);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Receives the replies of every request sent from this fragment; only XML replies are acted on
     * and the callback always returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_XML || msg.what == MsgDefined.CMD_JSON) {

                if (msg.what == MsgDefined.CMD_XML) {
                    StructDocument structDoc = (StructDocument) msg.obj;
                    if (structDoc == null) {
                        return false;
                    }

                    Document docResult = structDoc.getDocument();
                    String[] strResPath = structDoc.getArrayLabels();
                    // The command name is the last label of the reply path, e.g.
                    // "GetShareDevList".
                    String cmd = strResPath[strResPath.length - 1];

                    // Any XML reply closes the loading dialog, including list replies that never
                    // opened it.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.dismiss();
                    }
                    if ("GetShareDevList".equals(cmd)) {
                        if (XmlDevice.parseReqIsSuccess(docResult, strResPath)) {
                            // The tab is taken from the reply rather than from the request that
                            // was sent, so a late reply switches the stored tab to its own mark.
                            int reqMark = getReqMark(docResult);
                            SharedPreferencesUtil.saveMainListViewSelect(reqMark);
                            if (reqMark == REQ_MARK_SHARE) {// 我分享给别人
                                SharedPreferencesUtil.saveUpdateShareNotification(false);

                                // 下拉刷新结束
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }

                                // The "shared by me" reply is parsed with its Sn receiver lists,
                                // which the unshare buttons need.
                                List<HashMap<String, Object>> listDev = XmlDevice.parseLnSnNoTypeList(docResult, strResPath);
                                m_listShareDev = listDev;
                                m_listShareDev = DevTypeInit();
                                // A new adapter is created for each reply because m_listShareDev
                                // is a new list object each time.
                                m_adaptDev = new AdapterRoomDevNew(m_context, m_listShareDev);
                                m_gvAreaDev.setAdapter(m_adaptDev);
                                m_adaptDev.notifyDataSetChanged();


                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) {// 别人分享给我
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                // 下拉刷新结束
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }

                                // The "shared with me" reply is parsed as an Ln list, whose
                                // entries carry FromAccount for the delete button.
                                List<HashMap<String, Object>> listAreaDevice = (List<HashMap<String, Object>>) XmlDevice.parseLnListNoType(docResult, strResPath).get("Ln");
                                m_listShareDev = listAreaDevice;
                                m_listShareDev = DevTypeInit();
                                m_adaptDev = new AdapterRoomDevNew(m_context, m_listShareDev);
                                m_gvAreaDev.setAdapter(m_adaptDev);
                                m_adaptDev.notifyDataSetChanged();
                            }
                        } else {
                            // On failure only the refresh state and notification flag are reset;
                            // the current list stays on screen.
                            int reqMark = getReqMark(docResult);
                            if (reqMark == REQ_MARK_SHARE) { // 未获取到结果我主动分享给别人
                                SharedPreferencesUtil.saveUpdateShareNotification(false);

                                // 下拉刷新结束
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }
                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) { // 未获取到结果别人分享给我
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                // 下拉刷新结束
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("ShareTo".equals(cmd) || "UnShareTo".equals(cmd)) {
                        if (XmlDevice.parseReqIsSuccess(docResult, strResPath)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelShare".equals(cmd)) {
                        if (XmlDevice.parseReqIsSuccess(docResult, strResPath)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
            }
            return false;
        }
    });


    private void registerBroadcastReceiver() {
        // Covers P2P device state and info, list and server updates, alarms, share notices and
        // forced logout; IT_ALARM_INFO_SEE is registered but has no branch in the receiver.
        String[] actions = new String[]{"com.echosoft.gcd10000.GET_DEVICES_STATE", "com.echosoft.gcd10000.RET_DEVICEINFO",
                "ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_ALARM_XML",
                "ACTION_SHARE_NOTIFICATION", "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT", "IT_ALARM_INFO_SEE"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // List and server-update broadcasts both go through reqAreaList, so bursts collapse
            // into one delayed message.
            if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {// 更新区域设备列表
                reqAreaList();
            } else if ("ACTION_ALARM_XML".equals(action)) {// XML报警通知
                // Updates AlarmState on every entry whose DevId matches and redraws the grid.
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                String devId = intent.getStringExtra("IT_DEV_ID");

                for (int i = 0; i < m_listShareDev.size(); i++) {
                    if (m_listShareDev.get(i).get("DevId").equals(devId)) {
                        m_listShareDev.get(i).put("AlarmState", alarmStatus);
                        m_adaptDev.notifyDataSetChanged();
                    }
                }

            } else if ("ACTION_SHARE_NOTIFICATION".equals(action)) {// 分享通知
                int TipType = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                // Types 0 and 1 mark both tabs as updated, type 4 only the "shared with me" tab;
                // each reloads the stored tab, and its reply clears the flag for that tab.
                if (TipType == 0 || TipType == 1) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
                } else if (TipType == 4) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int serverCode = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Only the success code reloads the area list.
                if (serverCode == CMD_SUCCESS) {
                    reqAreaList();
                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {// 用户在别处登录
                int strId = intent.getIntExtra("IT_DATA_KEY", -1);
                // The extra is a string resource id; -1 means none was sent and nothing is shown.
                if (strId != -1) {
                    showLogoutDialog(strId);
                }
            } else if ("com.echosoft.gcd10000.RET_DEVICEINFO".equals(action)) {
                String channel = intent.getStringExtra("channel");
                String devid = intent.getStringExtra("DID");
                intent.getStringExtra("dev_type");

                // No channel means nothing to update; the value must otherwise parse as an int.
                if (channel == null) return;
                int chan = Integer.parseInt(channel);
                for (int i = 0; i < m_listShareDev.size(); i++) {
                    HashMap<String, Object> MapObject = m_listShareDev.get(i);
                    if (MapObject.get("DevId").equals(devid)) {
                        MapObject.put("Channels", String.valueOf(chan));
                        m_listShareDev.set(i, MapObject);
                    }
                }
                // The Ruishi loop writes to the same maps as the loop above, so it repeats the
                // same change.
                for (int i = 0; i < m_listShareDevRuishi.size(); i++) {
                    HashMap<String, Object> MapObject = m_listShareDevRuishi.get(i);
                    if (MapObject.get("DevId").equals(devid)) {
                        MapObject.put("Channels", String.valueOf(chan));
                        m_listShareDevRuishi.set(i, MapObject);
                    }
                }
                if (m_adaptDev != null) {
                    m_adaptDev.notifyDataSetChanged();
                }

            } else if ("com.echosoft.gcd10000.GET_DEVICES_STATE".equals(action)) {/* 获取IPC状态 */
                // A missing status defaults to 2, which marks the device offline below.
                int status = intent.getIntExtra("status", 2);
                String imei = intent.getStringExtra("DID");

                for (int i = 0; i < m_listShareDev.size(); i++) {

                    HashMap<String, Object> MapObject = m_listShareDev.get(i);
                    if (MapObject.get("DevId").equals(imei)) {
                        // Only a device not yet logged in through P2P is verified, and only when
                        // the new status is 1.
                        int login = XmlDevice.changeStrToS32((String) m_listShareDev.get(i).get("P2pLogin"));
                        if (login == 0) {
                            if (status == 1) {
                                HashMap<String, Object> hmDev = m_listShareDev.get(i);
                                String strDevId = (String) hmDev.get("DevId");
                                P2pDevice device = new P2pDevice();
                                device.did = strDevId;
                                device.did.contains(".");

                                String p2pPwd = (String) hmDev.get("P2pUserPwd");
                                device.username = P2P_USER_NAME;
                                device.password = p2pPwd.length() > 0 ? p2pPwd : "";

                                // A result of 1 or more counts as a successful login and is
                                // followed by a device info request for the same id.
                                int ret = DevicesManage.getInstance().verification(imei, device.username, device.password);
                                if (ret >= 1) {
                                    // 获取睿视设备信息
                                    DevicesManage.getInstance().getDeviceInfo(strDevId);
                                }
                            }

                        }

                        // Status 2 marks the device offline and logged out; every other status
                        // marks it online and logged in, which stops later re-verification.
                        if (status == 2) {
                            m_listShareDev.get(i).put("DevState", "0");
                            m_listShareDev.get(i).put("P2pLogin", "0");
                        } else {
                            m_listShareDev.get(i).put("DevState", "1");
                            m_listShareDev.get(i).put("P2pLogin", "1");
                        }
                    }
                }

                for (int i = 0; i < m_listShareDevRuishi.size(); i++) {
                    HashMap<String, Object> MapObject = m_listShareDevRuishi.get(i);
                    if (MapObject.get("DevId").equals(imei)) {
                        if (status == 2) {
                            m_listShareDevRuishi.get(i).put("DevState", "0");
                        } else {
                            m_listShareDevRuishi.get(i).put("DevState", "1");
                        }
                    }
                }

                // The adapter is null until the first list reply, so the redraw is guarded.
                if (m_adaptDev != null) {
                    m_adaptDev.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 更新区域设备列表（延时 2 秒）
     */
    private void reqAreaList() {
        // At most one pending message with this what on m_handler; calls within the 2 s window
        // collapse into one.
        if (!m_handler.hasMessages(17185)) {
            Message msg = new Message();
            msg.what = 17185;
            m_handler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Area tree first, then the permission request; the area list reload runs only if its
        // one-shot flag is set, and the flag is cleared first.
        initData();
        reqGetJurisdiction();
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**********************************************************************************************/
    /********************************************参数设置********************************************/
    /**********************************************************************************************/

    /**
     * 获取系统权限
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> mapPat = new HashMap<String, String>();
        // This request sends the device UUID as Token, unlike the share requests that send "APP".
        mapPat.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapPat.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapPat.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(mapPat);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }


    private void showLogoutDialog(int strId) {
        // Push is turned off as soon as the notice arrives, before the user answers the dialog.
        PushUtil.reqPushEnable(false);

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(m_context);
        localBuilder.setTitle(R.string.all_tips);
        localBuilder.setMessage(getString(strId));
        // The button only cancels, so every way of closing goes through the cancel listener.
        localBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });

        // Cancelling, by the button or the back key, exits the app and then opens the splash
        // screen.
        localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });

        AlertDialog dialog = localBuilder.create();
        // A touch outside cannot dismiss it, so the user must go through cancel and the exit path.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**********************************************************************************************/
    /********************************************刷新数据********************************************/
    /**********************************************************************************************/

    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {


            // Ends a pull-down refresh that no list reply has ended yet; the user type check keeps
            // the null refresh layout of other types untouched.
            if (m_bIsPullDownRefresh) {// 下拉更新刷新数据
                if (m_context.getUserType() == 9 && m_srlShareDev.isRefreshing()) {
                    m_srlShareDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            // Only a CMD_SUCCESS message opens m_hmData; the refresh timeout sends 0 and only
            // stops the spinner.
            if (msg.what == CMD_SUCCESS) {
                gotoDevActivity(m_hmData);
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {

        // Pairs with registerBroadcastReceiver in onCreateView, which goes through the same host
        // context.
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void registerHandler() {
        // Registers m_handler both as the area handler, as onCreateView does, and as the general
        // handler.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
