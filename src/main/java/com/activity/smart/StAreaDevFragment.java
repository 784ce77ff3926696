/*
 * Shows the signed-in account's areas and devices as a tree list with a search filter,
 * pull-to-refresh and long-press edit menus, and for user type 9 adds two more tabs: devices this
 * account shares out and devices others share in. Requests are queued as StructTask objects on
 * TaskDispatcher, and replies come back as CMD_XML messages to m_handler, which picks a branch by
 * the last label of each reply. A reload runs GetAreaList, then pages GetDevList through
 * m_handlerDevList until Total devices are gathered, stores them in MaApplication and MaDataBase,
 * and rebuilds the tree through initData and updateList. Tapping a device opens a control activity
 * chosen from its type in gotoDevActivity. Broadcasts and flags checked in onResume schedule
 * reloads through the delayed reqAreaList. The fragment is a process-wide singleton and must be
 * attached to a StMainActivity.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaAlarmPushSwitchActivity;
import com.activity.defense.MaAndroidHostMainActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaApConfigFishEye265Activity;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaNbActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaPolicyUploadPicturesActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaVideoActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.adapter.ShareTreeListViewAdapter;
import com.adapter.TreeListViewStAdapter;
import com.database.MaDataBase;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.quarevex.MaBaseFragment;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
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
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StAreaDevFragment extends MaBaseFragment {
    /**
     * Single shared instance handed out by newInstance; volatile so the double-checked locking
     * there never hands out a partly constructed object to another thread.
     */
    private static volatile StAreaDevFragment m_fragment;
    /**
     * Set in onAttach by casting the host; every request reads the account, the user type and the
     * main ReqMark from it.
     */
    private StMainActivity m_context;
    private ListView m_lvAreaDev;
    private SwipeRefreshLayout m_srlAreaDev;
    private TreeListViewStAdapter<TreeBean> m_adapterAreaTree;
    /**
     * Accumulates GetDevList pages during a reload; its size is sent as OffPos for the next page
     * and compared with m_s32Total to decide whether paging is finished.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Device count reported by the most recent GetDevList reply; each page overwrites it.
     */
    private int m_s32Total;
    private boolean m_bIsDevListUpdating;
    /**
     * True while a pull-down spinner is showing; whichever ends the refresh first, the matching
     * reply or the 10 s timeout in m_handlerUi, clears it and stops the spinner.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Area beans only; stays empty for user types 9 and 5, which get no area nodes in initData.
     */
    private List<TreeBean> m_listTreeBeanArea;
    /**
     * Device beans, one per cached device, each with id -1 and its area's NodeId as parent; the
     * search filter scans this list.
     */
    private ArrayList<TreeBean> m_listTreeBeanDev;
    private MaDataBase m_dataBase;
    /**
     * Areas followed by devices; the unfiltered list the tree adapter is built from, and the list
     * restored when the search box is emptied.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData;
    private LoadingDialog m_loadingDialog;
    /**
     * Record of the last long-pressed device row; the edit-menu buttons read DevId, NodeId and
     * DevType from it after the dialog closes.
     */
    private HashMap<String, Object> m_hmSelectDev;
    private String m_strDevIdDel;
    private long m_s64DevTypeDel;
    /**
     * Record returned by GetAccountInfo for the device being renamed; reqEditDeviceInfo sends it
     * back whole with a new Alias, and it is null whenever no fetch has succeeded.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    private String m_strAlarmDevId;
    private AlertDialog m_dialogEditDev;
    private AlertDialog m_dialogConfigureWifi;
    /**
     * Feature type given to showConfigureWifiDialog; the value 2 makes the AP and smart-config
     * buttons open the color-host screens directly, any other value shows a chooser. Reset to 0
     * after either button.
     */
    private int m_s32AdditionalFeaturesType;
    /**
     * Alias typed in the rename dialog, kept until the ModifyAccountInfo reply so the local copy
     * can be updated with it.
     */
    private String m_strAlias;
    private AlertDialog m_dialogEditName;
    private EditText m_etEditName;
    private EditText m_editTextSearch;
    private ArrayList<TreeBean> m_listTreeBeanSearch;
    private Button m_btnCancel;
    private AlertDialog m_dialogEditShareDev;
    private LinearLayout m_search;
    /**
     * Node id of the root bean in the shared-out tree; device nodes are numbered upward from it,
     * and long presses on the root are ignored.
     */
    private int m_s32ShareRootId;
    private List<TreeBean> m_listShareData;
    private ShareTreeListViewAdapter<TreeBean> m_adapterShareTree;
    private ListView m_lvShareDev;
    private SwipeRefreshLayout m_srlShareDev;
    /**
     * ReqMark values echoed back in GetShareDevList replies; because both share lists use the same
     * reply label, this number is the only way m_handler tells the received list (1) from the
     * shared-out list (2).
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    private ListView m_lvOthersShareDev;
    private SwipeRefreshLayout m_srlOthersShareDev;
    private List<TreeBean> m_listOthersShareData;
    private TreeListViewStAdapter<TreeBean> m_adapterOthersShareTree;
    private AlertDialog m_dialogEditOthersShareDev;
    /**
     * Set in onPause and cleared in onResume; gotoDevActivity checks it so replies and background
     * tasks that finish while the page is paused do not launch an activity.
     */
    private boolean m_bIsClose = false;
    private EditText m_etToAccount;
    /**
     * Node id of the root bean in the received-shares tree; sharer nodes are numbered upward from
     * it, and long presses on the root are ignored.
     */
    private int m_s32OthersShareRootId;

    /**
     * Returns the one instance; the outer unsynchronized check lets later calls skip the lock, and
     * the inner check under the class lock stops two threads from both creating one.
     */
    public static StAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StAreaDevFragment();
                }
            }
        }

        return m_fragment;
    }

    /**
     * Private so that instances come only from newInstance.
     */
    private StAreaDevFragment() {
        LogUtil.e("StAreaDevFragment()");
    }

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        // The cast throws ClassCastException if the host activity is any other type, so this
        // fragment can only live inside StMainActivity.
        this.m_context = (StMainActivity) act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // m_handler is registered with NetManage before updateData below queues any request, so
        // replies to startup requests have somewhere to go.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        View layout = inflater.inflate(R.layout.fragment_area_st, container, false);
        m_search = layout.findViewById(R.id.ly_search);
        m_lvAreaDev = layout.findViewById(R.id.lv_area_dev);
        m_srlAreaDev = layout.findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_dataBase = new MaDataBase();
        m_listTreeBeanArea = new ArrayList<TreeBean>();
        m_listTreeBeanSearch = new ArrayList<TreeBean>();
        m_listTreeBeanAreaData = new ArrayList<TreeBean>();
        m_listTreeBeanDev = new ArrayList<TreeBean>();
        m_loadingDialog = new LoadingDialog(this.m_context);
        m_editTextSearch = layout.findViewById(R.id.et_search);

        // Live search over the tree: every edit rebuilds a filtered bean list or restores the full
        // one, and toggles the cancel button to match.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {

                // The trimmed text decides the mode: any non-blank text filters, while empty or
                // whitespace-only text restores the complete list.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_listTreeBeanSearch.clear();
                    // Every area bean is kept whatever the text, so each matching device still
                    // finds its parent area in the filtered tree.
                    m_listTreeBeanSearch.addAll(m_listTreeBeanArea);
                    for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                        TreeBean treeBean = m_listTreeBeanDev.get(i);
                        String strName = m_editTextSearch.getText().toString().trim();
                        // Plain case-sensitive substring test against either name; typing "12"
                        // keeps any device whose name or user name contains "12" anywhere, and
                        // non-matching devices disappear.
                        if (treeBean.getName().contains(strName) || treeBean.getUserName().contains(strName)) {
                            m_listTreeBeanSearch.add(treeBean);
                        }
                    }
                    // The adapter is pointed at the filtered copy; m_listTreeBeanAreaData itself
                    // is never changed here, which is what lets the else branch restore it.
                    m_adapterAreaTree.updateList(m_listTreeBeanSearch);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.VISIBLE);
                } else {
                    m_adapterAreaTree.updateList(m_listTreeBeanAreaData);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }
        });

        m_btnCancel = layout.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, whose else branch restores the full
                // list and hides this button again.
                m_editTextSearch.setText("");
            }
        });
        // User type 9 gets the tab bar with two extra lists for outgoing and incoming shares; for
        // other types these views and lists stay null and are never touched.
        if (this.m_context.getUserType() == 9) {
            m_lvOthersShareDev = layout.findViewById(R.id.lv_others_share_dev);
            m_srlOthersShareDev = layout.findViewById(R.id.srl_others_share_dev);
            m_srlOthersShareDev.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            m_lvShareDev = layout.findViewById(R.id.lv_share_dev);
            m_srlShareDev = layout.findViewById(R.id.srl_share_dev);
            m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            RadioGroup radioGroup = layout.findViewById(R.id.rg);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();

            // Pulling the received-shares list sets the refresh flag, arms the 10 s timeout in
            // m_handlerUi and requests that list by ReqMark 1.
            m_srlOthersShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            });

            // Pulling the shared-out list does the same with ReqMark 2.
            m_srlShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_SHARE);
                }
            });

            // The saved index 0, 1 or 2 written by m_onCheckedChangeListener is used as a child
            // position, so the radio buttons' order in the layout must match it; checking the
            // button fires that listener, which shows the tab and may fetch its list.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(SharedPreferencesUtil.getMainListViewSelect());
            radioButton.setChecked(true);
        }

        // The area pull-down starts a reload directly instead of through the 2 s delay of
        // reqAreaList, then arms the 10 s timeout that stops the spinner if the reload stalls.
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the first visible row whenever scrolling starts or stops, so updateList
                // can put the list back at that position after it replaces the adapter.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Created before updateData and the receiver so that any reload started afterwards finds
        // the page accumulator ready.
        m_listMapCtrlDev = new ArrayList<>();
        // updateData builds the tree from the cached MaApplication lists at once; a fresh download
        // happens only when a reload has been flagged.
        registerBroadcastReceiver();
        updateData();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        // A device was just added elsewhere: the flag is consumed so the reload is scheduled once,
        // and the added device's type decides which follow-up screen, if any, appears.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
            long s64AddDevType = MaApplication.getAddDevType();
            int s32AddDevFeaturesType = MaApplication.getAddDevFeaturesType();
            // WiFi panels get the configure-WiFi dialog with the stored feature type; otherwise
            // feature type 1 opens acoustic pairing, and an H.265 doorbell gets its own dialog.
            // Other devices only reload.
            if (DeviceUtil.checkIsWiFiPanel(s64AddDevType)) {
                showConfigureWifiDialog(s32AddDevFeaturesType);
            } else if (s32AddDevFeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            } else if (DeviceUtil.checkIsDoorBellH265(s64AddDevType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            // Otherwise a share account stored in MaApplication is consumed and written into the
            // share dialog's account box, if that dialog has been created.
            MaApplication.setIsUpdateShareAccount(false);
            String strShareAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strShareAccount)) {
                setShareDevDialogAccount(strShareAccount);
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // Marks the page as closed before the base call so gotoDevActivity stops launching
        // activities from late callbacks.
        m_bIsClose = true;
        super.onPause();
    }

    // 跳转到报警设备界面
    private void gotoAlarmDevActivity() {
        // Holds the device id to open; stays empty when the payload yields none.
        String strId = "";
        String strAlramData = MaApplication.getAlarmData();
        // Runs once per alarm: the notify flag is cleared before parsing, so later calls from
        // updateList do nothing until a new alarm sets it again.
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strAlramData)) {
            MaApplication.setIsNotifyAlarm(false);
            String strServerTime = "";
            String strEventVid = "";
            int s32Channel = -1;
            // A payload starting with "{" is parsed as JSON with keys id, s, vid and c; any other
            // payload is taken whole as a bare device id.
            if (strAlramData.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(strAlramData);
                    // When "id" is missing or null, the four values keep their defaults and
                    // m_strAlarmDevId keeps whatever it held before.
                    if (!jsonObject.isNull("id")) {
                        strServerTime = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        strEventVid = jsonObject.getString("vid");
                        s32Channel = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    // A parse error is only logged; the checks below then work with whichever
                    // fields were read before the error.
                    e.printStackTrace();
                }
                MaDataBase maDataBase = new MaDataBase();
                // Alarms for devices that are not in the local database are dropped here.
                if (TextUtils.isEmpty(m_strAlarmDevId) || !maDataBase.isExistDevId(m_strAlarmDevId)) {
                    return;
                }
                // For an alarm event that PushUtil decides should show video, the alarm video
                // screen opens with the raw payload and the normal device screen is skipped.
                if (PushUtil.isAlarmEvent(strServerTime)) {
                    if (PushUtil.isShowAlarmVideoActivity(maDataBase, m_strAlarmDevId, -1, strEventVid, s32Channel)) {
                        PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strEventVid, "ACTION_ALARM_JSON", strAlramData, null);
                        return;
                    }
                }
            } else {
                m_strAlarmDevId = strAlramData;
            }

            // Finds the full device record by id off the UI thread, then opens its control screen
            // on the UI thread through gotoDevActivity; if no cached device matches, nothing
            // happens.
            new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Integer... params) {
                    List<HashMap<String, Object>> mapCtrlDev = MaApplication.getCtrlDevList();
                    for (int i = 0; i < mapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmData = mapCtrlDev.get(i);
                        String strDevId = (String) hmData.get("DevId");
                        if (m_strAlarmDevId.equals(strDevId)) {
                            return hmData;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> hmData) {
                    super.onPostExecute(hmData);
                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }
    }

    /**
     * Rebuilds the three bean lists from the MaApplication area and device caches; the adapter is
     * not touched, so callers follow with updateList or point the adapter at the lists themselves.
     */
    private void initData() {
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> mapCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> mapCtrlDev = MaApplication.getCtrlDevList();
        // User types 9 and 5 skip this loop, so their tree holds device beans only.
        if (m_context.getUserType() != 9 && m_context.getUserType() != 5) {
            for (int i = 0; i < mapCtrlArea.size(); i++) {
                HashMap<String, Object> hmData = mapCtrlArea.get(i);
                int s32NodeId = XmlDevice.changeStrToS32((String)hmData.get("NodeId"));
                int s32ParentId = XmlDevice.changeStrToS32((String)hmData.get("ParentId"));
                // Called for every area, so the stored area id ends up as the NodeId of the last
                // area in the list.
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strNodeName = (String) hmData.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(s32NodeId, s32ParentId, strNodeName, null));
            }
        }
        for (int i = 0; i < mapCtrlDev.size(); i++) {
            HashMap<String, Object> hmData = mapCtrlDev.get(i);
            int s32ParentId = XmlDevice.changeStrToS32((String)hmData.get("ParentId"));
            String strDevId = (String) hmData.get("DevId");
            String strDevAlias = (String) hmData.get("DevAlias");
            // Device beans use id -1 and hang under their ParentId area; the whole record rides
            // along as hmData so a click can open the device.
            m_listTreeBeanDev.add(new TreeBean(-1, s32ParentId, strDevId, hmData, strDevAlias));
        }

        // Areas go first, then devices, matching the order the adapter receives them in.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);

    }

    /**
     * Replaces the area tree adapter with one built from m_listTreeBeanAreaData, wires click and
     * long-click handling, restores the scroll position and then tries pending alarm navigation.
     */
    private void updateList() {
        try {
            // If the adapter constructor throws, the method returns early: the old adapter stays
            // and neither listeners, scroll restore nor alarm navigation run.
            m_adapterAreaTree = new TreeListViewStAdapter<>(m_lvAreaDev, m_context,
                    m_listTreeBeanAreaData, 10);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_lvAreaDev.setAdapter(m_adapterAreaTree);
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewStAdapter.OnTreeNodeClickListener() {
            // These two fields belong to this listener instance, so the debounce starts fresh each
            // time updateList builds a new adapter.
            private final int MIN_CLICK_DELAY_TIME = 1000;//快速点击时间间隔
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode treeNode, int position) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                // Only accepted clicks move the timestamp: clicks at 5000, 5600 and 6100 ms give
                // 5000 accepted, 5600 ignored (600 is not over 1000) and 6100 accepted (1100 is).
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {  //处理快速点击
                    s64LastClickTime = s64CurrentTime;
                } else {
                    return;
                }

                // Without a network the tap only shows a tip; the debounce timestamp has already
                // been updated.
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                // Area rows carry null hmData and get no navigation from here; only device rows
                // open a screen.
                HashMap<String, Object> hmData = treeNode.getHmData();
                if (hmData != null) {
                    gotoDevActivity(hmData);
                }
            }
        });

        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewStAdapter.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode treeNode, int position) {
                // Kept in a field because the edit dialog's buttons act on this record after the
                // callback has returned.
                m_hmSelectDev = treeNode.getHmData();
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
            }
        });

        // 设置设备列表视图停留的位置
        int s32DevListSelect = MaApplication.getMainListViewPosition();
        // Position 0 needs no scroll, and a saved position beyond the current list size is
        // skipped.
        if (s32DevListSelect != 0 && m_listTreeBeanAreaData.size() >= s32DevListSelect) {
            m_lvAreaDev.setSelection(s32DevListSelect);
        }
        // Called after every rebuild so a pending alarm can open its device once the device list
        // exists.
        gotoAlarmDevActivity();
    }

    /**
     * Opens the screen for one device record: offline devices get a WiFi-configuration dialog or
     * an offline tip, online ones are published as the current device and routed to an activity by
     * type.
     */
    private void gotoDevActivity(HashMap<String, Object> hmData) {
        int s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
        // toString() rather than a cast because DevType may hold a String from the server or the
        // Long written back below.
        long s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType").toString());
        int s32HighType = (int) (s64DevType >> 24);
        LogUtil.e("++++s64DevType:" + s64DevType + "____" + Integer.toHexString(s32HighType));
        // A negative type keeps only bits 24 to 31 and clears the lower 24: for
        // 0xFFFFFFFF81000000, shifting gives int -127, its hex "ffffff81" ends in "81" (129),
        // whose binary "10000001" plus 24 zeros is 0x81000000, so the type becomes 2164260864.
        if (s64DevType < 0) {
            // 负数类型：取高位最后一个字节重新组成设备类型
            String binary = Long.toString(Integer.parseInt(Integer.toHexString(s32HighType).substring(6), 16), 2);
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                s.append("0");
            }
            // Parsing the binary digits followed by 24 zeros equals the byte shifted left by 24
            // bits.
            s64DevType = new BigInteger(binary + s, 2).longValue();

            // Writes the rebuilt Long back into the shared record so later readers of DevType get
            // the positive value.
            hmData.put("DevType", s64DevType);
        }
        // DevState 0 is treated as offline: WiFi, HiFi and doorbell types are offered
        // configuration, every other type only shows the offline tip.
        if (s32DevState == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType) || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) ||
                    DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else {
            // Published in MaApplication as the current device before any control screen starts.
            MaApplication.setCtrlDevId((String) hmData.get("DevId"));
            MaApplication.setCtrlChannels(XmlDevice.changeStrToS32((String) hmData.get("Channels")));
            MaApplication.setCtrlDevType(s64DevType);
            Intent intent;
            // The checks run in order and the first match wins: a type passing checkIsPanel never
            // reaches the later checks, checkIsIrIpc is tried before checkIsIpc, and a type
            // matching none opens MaVideoActivity.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType)
                        || DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
                    intent = new Intent(m_context, MaB2cIndex7688NewActivity.class);
                } else {
                    intent = new Intent(m_context, MaB2cIndexNewActivity.class);
                }
            } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
                intent = new Intent(m_context, GsS2Activity.class);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
                intent = new Intent(m_context, MaFishEyeExActivity.class);
            } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
                intent = new Intent(m_context, MaVideoActivity.class);
            } else if (DeviceUtil.checkIsIpc(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoActivity.class);
            } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
                intent = new Intent(m_context, MaSmartRemoteActivity.class);
            } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
                intent = new Intent(m_context, MaSmartGatewayActivity.class);
            } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
                intent = new Intent(m_context, MaSmartAccessActivity.class);
            } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
                intent = new Intent(m_context, MaAndroidHostMainActivity.class);
            } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
                intent = new Intent(m_context, MaGsm6DPanelActivity.class);
            } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
                intent = new Intent(m_context, GdMainActivity.class);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                intent = new Intent(m_context, HbB2cIndexNewActivity.class);
            } else if (DeviceUtil.checkIs99H265(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
            } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
            } else if (DeviceUtil.checkIsDorvoBex(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoDorvoBexActivity.class);
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
            } else if (DeviceUtil.checkIsFence(s64DevType)) {
                intent = new Intent(m_context, MaSmartFenceActivity.class);
            } else if (DeviceUtil.checkIsNb(s64DevType)) {
                intent = new Intent(m_context, MaNbActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType) || DeviceUtil.checkIsDvrJsonB2(s64DevType) ||
                    DeviceUtil.checkIsDvrJsonB6(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else if (DeviceUtil.checkIsGsm6C(s64DevType) || DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else {
                intent = new Intent(m_context, MaVideoActivity.class);
            }
            // The record itself travels to the chosen activity in the IT_HMDATA extra.
            intent.putExtra("IT_HMDATA", hmData);
            // Skipped while paused, because this method is also reached from background task
            // callbacks and reply handlers.
            if (!m_bIsClose) {
                startActivity(intent);
            } else {
                LogUtil.d("Page is close");
            }
        }
    }

    /**
     * Stores the feature type for the tv_ap and tv_smart handlers; all three configure dialogs
     * share m_dialogConfigureWifi so the click handler dismisses whichever is open.
     */
    private void showConfigureWifiDialog(int s32FeaturesType) {
        this.m_s32AdditionalFeaturesType = s32FeaturesType;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(v, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(v, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * The HiFi variant offers only smart configuration or skipping; m_s32AdditionalFeaturesType is
     * left untouched, so tv_smart reads whatever the last WiFi-panel dialog stored, or 0.
     */
    private void showHiFiConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(v, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(v, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * The H.265 doorbell variant offers only the fish-eye AP screen or skipping.
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(v, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(v, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Builds the long-press menu for m_hmSelectDev; which entries appear depends on user type and
     * on whether the server offers SMS.
     */
    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        v.findViewById(R.id.tv_info).setOnClickListener(m_onClickListener);
        TextView textView = (TextView) ViewUtil.setViewListener(v, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(v, R.id.tv_policy, m_onClickListener);
        // User type 5 loses the delete entry, type 8 additionally sees an assign entry, and type 9
        // a share entry; other types get neither extra.
        switch (m_context.getUserType()) {
            case 5:
                textView.setVisibility(View.GONE);
                break;
            case 8:
                TextView textView1 = (TextView) ViewUtil.setViewListener(v, R.id.tv_assign_dev, m_onClickListener);
                textView1.setVisibility(View.VISIBLE);
                break;
            case 9:
                TextView textView2 = (TextView) ViewUtil.setViewListener(v, R.id.tv_share_dev, m_onClickListener);
                textView2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The alarm push switch is shown for every user type, and the SMS entry only when
        // SharedPreferencesUtil reports SMS support.
        TextView textView1 = (TextView) ViewUtil.setViewListener(v, R.id.tv_alarm_switch, m_onClickListener);
        textView1.setVisibility(View.VISIBLE);

        if (SharedPreferencesUtil.isServeSms()) {
            TextView textView2 = (TextView) ViewUtil.setViewListener(v, R.id.tv_sms, m_onClickListener);
            textView2.setVisibility(View.VISIBLE);
        }

        ViewUtil.setViewListener(v, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(v, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    private void showEditShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        // Leaf nodes (id -1) are recipient accounts and get the single-unshare entry; any other
        // node is a device and gets the unshare-all entry instead. The node is stored as the view
        // tag for m_onClickListener.
        if (treeNode.getId() == -1) {
            TextView textView = (TextView) ViewUtil.setViewListener(v, R.id.tv_unshare_single, m_onClickListener);
            textView.setTag(treeNode);
        } else {
            v.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView textView = (TextView) ViewUtil.setViewListener(v, R.id.tv_unshare_multiple, m_onClickListener);
            textView.setVisibility(View.VISIBLE);
            textView.setTag(treeNode);
        }

        ViewUtil.setViewListener(v, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = builder.create();
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(v, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    private void showEditOthersShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        // Leaf nodes (id -1) are received devices and get delete and alarm-switch entries; any
        // other node is a sharer account and gets the delete-all entry. The node is stored as the
        // view tag.
        if (treeNode.getId() == -1) {
            TextView textView = (TextView) ViewUtil.setViewListener(v, R.id.tv_delete_shared_single, m_onClickListener);
            textView.setTag(treeNode);
            TextView textView1 = (TextView) ViewUtil.setViewListener(v, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            textView1.setVisibility(View.VISIBLE);
            textView1.setTag(treeNode);
        } else {
            v.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView textView = (TextView) ViewUtil.setViewListener(v, R.id.tv_delete_shared_multiple, m_onClickListener);
            textView.setVisibility(View.VISIBLE);
            textView.setTag(treeNode);
        }

        ViewUtil.setViewListener(v, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(v, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * Only reached after GetAccountInfo filled m_hmCurrentDevInfo; the current Alias is prefilled
     * with the cursor placed at its end.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(v, R.id.tv_sure, m_onClickListener);
        m_etEditName = v.findViewById(R.id.et_edit_name);
        String strDevAlias = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(strDevAlias)) {
            m_etEditName.setText(strDevAlias);
            m_etEditName.setSelection(strDevAlias.length());
        }

        ViewUtil.setViewListener(v, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(v, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * Does nothing if the share dialog has never been opened, because m_etToAccount is still null
     * then.
     */
    private void setShareDevDialogAccount(String strShareAccount) {
        if (m_etToAccount != null) {
            m_etToAccount.setText(strShareAccount);
            m_etToAccount.setSelection(strShareAccount.length());
        }
    }

    /**
     * Asks for a target account and shares strDevId with it; the scan icon opens the capture
     * screen, and the account box is kept in m_etToAccount so onResume can fill it.
     */
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View v = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = v.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(v, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        // Both buttons get null listeners here and the positive one is replaced after show(), so
        // tapping it with an empty account shows a tip and keeps the dialog open.
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toAccount = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }
                alertDialog.dismiss();
                reqShareDevice(strDevId, toAccount);
            }
        });
    }

    /**
     * One click listener for every dialog entry in this fragment, branching on the view id;
     * entries on the device menu act on m_hmSelectDev, entries on share menus on the TreeNode in
     * the view tag.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The id and type are kept for the DelDev reply, which uses the type to remove DorvoBex
            // devices from NetManageDorvoBex.
            if (id == R.id.tv_delete_dev) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                // The area id is read from the device record's NodeId field.
                int s32AreaId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                m_strDevIdDel = strDevId;
                m_s64DevTypeDel = XmlDevice.changeStrToS64(m_hmSelectDev.get("DevType").toString());
                reqDeleteDevice(strDevId, s32AreaId);
            } else if (id == R.id.tv_edit_dev) {
                // Renaming is two steps: fetch the device's account record first, then the
                // GetAccountInfo reply opens the name dialog.
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                reqGetDevInfo(strDevId);
            } else if (id == R.id.tv_share_dev) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                showShareDevDialog(strDevId);
            } else if (id == R.id.tv_sure) {
                m_dialogEditName.dismiss();
                // Kept in m_strAlias so the ModifyAccountInfo reply handler can apply it locally.
                m_strAlias = m_etEditName.getText().toString();
                reqEditDeviceInfo(m_strAlias);
            } else if (id == R.id.tv_cancel_edit_dev) {
                m_dialogEditDev.dismiss();
            } else if (id == R.id.tv_cancel_edit_name) {
                m_dialogEditName.dismiss();
            } else if (id == R.id.tv_info) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (id == R.id.tv_upload_pictures) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyUploadPicturesActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (id == R.id.tv_policy) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (id == R.id.tv_ap) {
                // Feature type 2 skips the blue/color chooser and goes straight to the color-host
                // AP screen.
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiApDialog();
                } else {
                    startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                }
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_smart) {
                // Feature type 2 likewise skips the chooser and goes straight to Esptouch smart
                // configuration.
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiConfigDialog();
                } else {
                    startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                }
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_no_configure) {
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_unshare_single) {
                m_dialogEditShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                // In the shared-out tree a recipient leaf's parent is its device node, whose name
                // is the DevId.
                String devId = treeNode.getParent().getName();
                String toAccount = treeNode.getName();
                if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                // The single recipient is framed in commas, e.g. ",u1,".
                reqUnShareTo(devId, "," + toAccount + ",");
            } else if (id == R.id.tv_unshare_multiple) {
                m_dialogEditShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                String devId = treeNode.getName();
                // Builds a comma-framed list of every recipient under the device: children u1 and
                // u2 give ",u1,u2,"; a device with no children sends ",".
                StringBuilder toAccount = new StringBuilder(",");
                List<TreeNode> listNode = treeNode.getChildren();
                if (listNode != null && listNode.size() > 0) {
                    for (int i = 0; i < listNode.size(); i++) {
                        toAccount.append(listNode.get(i).getName()).append(",");
                    }
                }

                if (TextUtils.isEmpty(devId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                reqUnShareTo(devId, toAccount.toString());
            } else if (id == R.id.tv_cancel_unshare) {
                m_dialogEditShareDev.dismiss();
            } else if (id == R.id.tv_delete_shared_single) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                // In the received tree a leaf is a device named by its DevId under its sharer
                // node, so toAccount here holds the DevId and fills reqDelShare's DevId parameter.
                String toAccount = treeNode.getName();
                String fromAccount = treeNode.getParent().getName();
                if (TextUtils.isEmpty(toAccount) || TextUtils.isEmpty(fromAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                reqDelShare(toAccount, fromAccount);
            } else if (id == R.id.tv_delete_shared_multiple) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                String fromAccount = treeNode.getName();
                if (TextUtils.isEmpty(fromAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                // For a sharer node an empty DevId is sent together with the sharer's account.
                reqDelShare("", fromAccount);
            } else if (id == R.id.tv_cancel_delete_shared) {
                m_dialogEditOthersShareDev.dismiss();
            } else if (id == R.id.tv_fish_eye_ap) {
                // Opens the fish-eye H.265 AP configuration screen offered by the doorbell dialog.
                startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_alarm_switch) {
                // Opens the alarm push switch screen for the long-pressed device.
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (id == R.id.tv_sms) {
                // Opens SMS settings for the long-pressed device.
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, SettingSmsJsonActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (id == R.id.tv_others_share_dev_alarm_switch) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                // The leaf's name is the shared DevId, passed on as IT_DEV_ID.
                String toAccount = treeNode.getName();
                if (TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", toAccount);
                startActivity(intent);
            }
        }
    };

    /**
     * Shows one of the three list containers, remembers the tab index for the next start and hides
     * the search bar outside the area tab.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.rb_area_dev) {
                m_srlAreaDev.setVisibility(View.VISIBLE);
                m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                m_srlShareDev.setVisibility(View.INVISIBLE);
                // Saved index 0 is read back in onCreateView to reselect this tab.
                SharedPreferencesUtil.saveMainListViewSelect(0);
                m_search.setVisibility(View.VISIBLE);
            } else if (i == R.id.rb_others_shared_device) {
                m_srlAreaDev.setVisibility(View.INVISIBLE);
                m_srlOthersShareDev.setVisibility(View.VISIBLE);
                m_srlShareDev.setVisibility(View.INVISIBLE);
                // Fetches only on the first visit, when no adapter exists yet, or when a stored
                // update flag is set.
                if (m_adapterOthersShareTree == null || SharedPreferencesUtil.isUpdateShareNotification()) {
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
                SharedPreferencesUtil.saveMainListViewSelect(1);
                m_search.setVisibility(View.GONE);
            } else if (i == R.id.rb_shared_device) {
                m_srlAreaDev.setVisibility(View.INVISIBLE);
                m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                m_srlShareDev.setVisibility(View.VISIBLE);
                if (m_adapterShareTree == null || SharedPreferencesUtil.isUpdateOthersShareNotification()) {
                    reqGetShareDevList(REQ_MARK_SHARE);
                }
                SharedPreferencesUtil.saveMainListViewSelect(2);
                m_search.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The reply arrives as DelDev in m_handler; the loading dialog shown here is dismissed by
     * whichever CMD_XML reply arrives next.
     */
    private void reqDeleteDevice(String strDevId, int s32AreaId) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("AreaId", XmlDevice.setS32Value(s32AreaId));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("DelDev");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(245);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * The reply arrives as ShareTo and, on success, refreshes the shared-out list.
     */
    private void reqShareDevice(String strDevId, String strToAccount) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ShareTo");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(513);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * strToAccount is the comma-framed recipient list built in m_onClickListener; the reply
     * arrives as UnShareTo.
     */
    private void reqUnShareTo(String strDevId, String strToAccount) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("UnShareTo");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(514);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * The DevId field carries strDevIds exactly as given, including the empty string used for a
     * sharer node; the reply arrives as DelShare.
     */
    private void reqDelShare(String strDevIds, String strFromAccount) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("FromAccount", XmlDevice.setStrValue(strFromAccount));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevIds));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("DelShare");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(515);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * m_hmCurrentDevInfo is null when GetAccountInfo failed or has not answered, and the rename is
     * then abandoned; otherwise the fetched record is sent back as the label map with ReqAccount
     * and Alias replaced.
     */
    private void reqEditDeviceInfo(String strAlias) {
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(strAlias));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ModifyAccountInfo");
        structTask.setMapLabel(m_hmCurrentDevInfo);
        structTask.setTapDef(243);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    private void regGetAreaList() {
        // Only one area and device pass runs at a time. The flag is cleared when the area list or
        // the device list fails, when the device list completes, or by the 10 s pull-down timeout
        // in m_handlerUi.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAreaList");
        structTask.setMapLabel(mapLabel);
        structTask.setResId(R.array.GetAreaList);
        structTask.setTapDef(7);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Requests the next page starting at the count already collected; after 20 of 45 devices have
     * arrived, OffPos is 20.
     */
    private void regGetDevList() {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        mapLabel.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetDevList");
        structTask.setMapLabel(mapLabel);
        structTask.setResId(R.array.GetDevList);
        structTask.setTapDef(8);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Both share lists use this one label; ReqMark 1 or 2 is echoed back so getReqMark can route
     * the reply to the right tree.
     */
    private void reqGetShareDevList(int s32ReqMark) {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("Filter", XmlDevice.setS32Value(0));
        mapLabel.put("OffPos", XmlDevice.setS32Value(0));
        mapLabel.put("GetNum", XmlDevice.setS32Value(-1));
        mapLabel.put("ReqType", XmlDevice.setS32Value(0));
        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetShareDevList");
        structTask.setMapLabel(mapLabel);
        structTask.setResId(R.array.GetShareDevList);
        structTask.setTapDef(516);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Clears any earlier record first, so a failed fetch leaves the field null, which
     * reqEditDeviceInfo treats as failure.
     */
    private void reqGetDevInfo(String strAccountId) {
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        // Passed as a literal already in the label value format instead of through an XmlDevice
        // setter.
        mapLabel.put("IsOnlyTotal", "BOL|F");
        mapLabel.put("ReqType", XmlDevice.setS32Value(6));
        mapLabel.put("AccountId", XmlDevice.setStrValue(strAccountId));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(14);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Both choices open the same Esptouch screen.
     */
    private void showSelectWifiConfigDialog() {
        final String[] strings = new String[]{getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The first choice opens the standard AP configuration screen, the second the color-host one.
     */
    private void showSelectWifiApDialog() {
        final String[] strings = new String[]{getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns 0 when the node is missing or evaluation throws; 0 matches neither REQ_MARK
     * constant, so such a reply updates no list.
     */
    private int getReqMark(Document doc) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            Node pathNode = (Node) xPath.evaluate("/Root/Pat/GetShareDevList/ReqMark", doc, XPathConstants.NODE);
            return XmlDevice.getResultInt(pathNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Paging step posted after each GetDevList page: requests the next page while devices are
     * missing, otherwise stores the complete list and rebuilds the tree.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // m_s32Total comes from the latest page, so the loop ends once the accumulated count
            // reaches it.
            if (m_listMapCtrlDev.size() < m_s32Total) {
                regGetDevList();
            } else {
                // User type 8 stores into the sub lists and sub tables, every other type into the
                // main ones.
                if (m_context.getUserType() == 8) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
                // Without P2P every device gets connection mode 5 saved by its DevId.
                if (SharedPreferencesUtil.isHaveP2p()) {
                    NetProcess.initP2P();
                } else {
                    for (int i = 0; i < m_listMapCtrlDev.size(); i ++) {
                        String devId = (String)m_listMapCtrlDev.get(i).get("DevId");
                        SharedPreferencesUtil.saveConnectionMode(devId, 5);
                    }
                }
                // The tree is rebuilt from the MaApplication lists just stored, the busy flag is
                // cleared so later reloads can start, then the adapter is replaced.
                initData();
                m_bIsDevListUpdating = false;
                if (m_bIsPullDownRefresh) {
                    m_bIsPullDownRefresh = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                ToastUtil.showTips(R.string.setting_device_list_update_success);
                updateList();
            }
            return false;
        }
    });

    /**
     * Handles every network reply for this page; CMD_XML messages carry a StructDocument whose
     * last label names the request, and the delayed reload message comes from reqAreaList.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MsgDefined.CMD_XML) {
                final StructDocument structDocument = (StructDocument) message.obj;
                if (structDocument == null) {
                    return false;
                }
                final Document document = structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                // The last label names the request, such as DelDev or GetAreaList.
                String strLabel = arrayLabels[arrayLabels.length - 1];
                // Any CMD_XML reply closes the loading dialog, not only the one for the request
                // that opened it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
                if ("DelDev".equals(strLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        // DorvoBex devices are also removed from NetManageDorvoBex before the list
                        // reloads.
                        if (DeviceUtil.checkIsDorvoBex(m_s64DevTypeDel)) {
                            NetManageDorvoBex.getSingleton().delDevice(m_strDevIdDel);
                        }
                        // A successful delete starts a full reload at once, bypassing the 2 s
                        // delay in reqAreaList.
                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetAreaList".equals(strLabel)) {
                    // First step of a reload: the area list is cached and device paging begins
                    // only when Err is "00".
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    String strErr = (String) hmData.get("Err");
                    if ("00".equals(strErr)) {
                        // 保存区域信息
                        int s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        List<HashMap<String, Object>> listMapData = (List<HashMap<String, Object>>) hmData.get("Ln");
                        // The area list is accepted only when complete, with Ln holding exactly
                        // Total entries; otherwise the pass ends here and the busy flag is
                        // cleared.
                        if (listMapData != null && listMapData.size() == s32Total) {
                            if (m_context.getUserType() == 8) {
                                MaApplication.setSubAreaList(listMapData);
                                m_dataBase.insertSubAreaInfo(listMapData);
                            } else {
                                MaApplication.setMainAreaList(listMapData);
                                m_dataBase.insertAreaInfo(listMapData);
                            }
                            // Device paging restarts from offset 0 for the new pass.
                            m_listMapCtrlDev.clear();
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }
                } else if ("GetDevList".equals(strLabel)) {
                    // Each page is appended; paging continues through m_handlerDevList.
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    if ("00".equals((String) hmData.get("Err"))) {
                        m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        List<HashMap<String, Object>> listMapData = (List<HashMap<String, Object>>) hmData.get("Ln");
                        if (listMapData != null) {
                            m_listMapCtrlDev.addAll(listMapData);
                        }
                        // Cancelling any queued step first keeps a single pending step: with Total
                        // 45 and 20 devices collected the next page is requested after 600 ms, and
                        // once 45 are in the final step runs at once.
                        m_handlerDevList.removeMessages(0);
                        m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapCtrlDev.size() < m_s32Total ? 600 : 0);
                    } else {
                        // A failed page ends the pass and stops the spinner; the pages collected
                        // so far remain until the next pass clears them.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetAccountInfo".equals(strLabel)) {
                    // Parsing runs off the UI thread; the first Ln record becomes
                    // m_hmCurrentDevInfo, and onPostExecute opens the rename dialog on code 100 or
                    // shows a failure tip otherwise.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments) {
                            StructDocument structDocument = structDocuments[0];
                            Document document1 = structDocument.getDocument();
                            String[] arrayLabels1 = structDocument.getArrayLabels();
                            HashMap<String, Object> hmData = XmlDevice.parseLnList(document1, arrayLabels1);
                            String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                            if ("00".equals(strErr)) {
                                List<HashMap<String, Object>> listMapData = (List<HashMap<String, Object>>) hmData.get("Ln");
                                if (listMapData != null && !listMapData.isEmpty()) {
                                    // Assigned on the worker thread and read later on the UI
                                    // thread by showEditNameDialog and reqEditDeviceInfo.
                                    m_hmCurrentDevInfo = (HashMap) listMapData.get(0);
                                    return 100;
                                }
                            }
                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer code) {
                            super.onPostExecute(code);
                            if (code == 100) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("ModifyAccountInfo".equals(strLabel)) {
                    // Confirms the rename; on Err "00" the local alias is changed off the UI
                    // thread, and the tree is rebuilt in onPostExecute.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments) {
                            StructDocument structDocument = structDocuments[0];
                            Document document = structDocument.getDocument();
                            HashMap<String, Object> hmData = XmlDevice.parseThird(document);
                            String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                            if ("00".equals(strErr)) {
                                // The alias is updated locally in the background. The tree lists
                                // and the adapter are rebuilt afterwards on the UI thread.
                                String strDevId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                DeviceUtil.updateDevAlias(strDevId, m_strAlias);
                                return 100;
                            }
                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer code) {
                            super.onPostExecute(code);
                            if (code == 100) {
                                initData();
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("GetShareDevList".equals(strLabel)) {
                    // A failed reply still has its ReqMark read so the right spinner and update
                    // flag can be reset.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        int s32ReqMark = getReqMark(document);
                        // Shared-out tree: root, then one node per shared device, then each
                        // recipient account as a leaf under its device.
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }

                            m_listShareData.clear();
                            List<HashMap<String, Object>> mapMainArea = MaApplication.getMainAreaList();
                            // The root bean copies the first main area; when there is none,
                            // m_s32ShareRootId keeps its previous value and the tree has no root
                            // bean.
                            if (mapMainArea != null && mapMainArea.size() > 0) {
                                HashMap<String, Object> hmData = mapMainArea.get(0);
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) hmData.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hmData.get("ParentId"));
                                String strNodeName = (String) hmData.get("NodeName");
                                m_listShareData.add(new TreeBean(m_s32ShareRootId, s32ParentId, strNodeName, new HashMap<String, Object>()));
                            }
                            // Records grouped by DevId, each with its recipients under Sn; entries
                            // are visited in the map's iteration order, which is not sorted.
                            HashMap<String, Object> hmDataShare = XmlDevice.parseLnSnList(document, arrayLabels, "DevId");
                            // With root 100, devices D1 (recipients a and b) and D2 become nodes
                            // 101 and 102, and a and b are leaves with parent 101.
                            int s32NodeIdShare = m_s32ShareRootId + 1;
                            for (Map.Entry<String, Object> entry : hmDataShare.entrySet()) {
                                HashMap<String, Object> hmData = (HashMap<String, Object>) entry.getValue();
                                String strDevIdShare = XmlDevice.getStrValue((String) hmData.get("DevId"));
                                m_listShareData.add(new TreeBean(s32NodeIdShare, m_s32ShareRootId, strDevIdShare, hmData));
                                List<HashMap<String, Object>> mapSgShare = (List<HashMap<String, Object>>) hmData.get("Sn");
                                if (mapSgShare != null) {
                                    for (HashMap<String, Object> hmDataMap : mapSgShare) {
                                        String strToAccount = XmlDevice.getStrValue((String) hmDataMap.get("ToAccount"));
                                        m_listShareData.add(new TreeBean(-1, s32NodeIdShare, strToAccount, null));
                                    }
                                }
                                s32NodeIdShare++;
                            }
                            try {
                                m_adapterShareTree = new ShareTreeListViewAdapter<>(m_lvShareDev,
                                        m_context, m_listShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Returning early leaves the previous adapter on screen with the
                                // cleared data list.
                                return false;
                            }
                            m_lvShareDev.setAdapter(m_adapterShareTree);
                            m_adapterShareTree.setOnShareTreeNodeLongClickListener(new ShareTreeListViewAdapter.OnShareTreeNodeLongClickListener() {
                                @Override
                                public void onLongClick(TreeNode treeNode, int position) {
                                    // Long presses on the root are ignored; devices and recipients
                                    // open the unshare dialog.
                                    if (treeNode.getId() != m_s32ShareRootId) {
                                        showEditShareDeviceDialog(treeNode);
                                    }
                                }
                            });
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            // Received tree: root, then one node per sharer account, then each
                            // received device as a leaf under its sharer.
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }
                            // 他人共享
                            HashMap<String, Object> hmDataOthersShare = XmlDevice.parseLnListNoType(document, arrayLabels);
                            // The received list is read as flat Ln rows, each holding FromAccount
                            // and DevId.
                            List<HashMap<String, Object>> mapSnOthersShare = (List<HashMap<String, Object>>) hmDataOthersShare.get("Ln");
                            List<HashMap<String, Object>> mapMainArea = MaApplication.getMainAreaList();
                            if (mapMainArea != null && mapMainArea.size() > 0) {
                                HashMap<String, Object> hmData = mapMainArea.get(0);
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hmData.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hmData.get("ParentId"));
                                String strNodeName = (String) hmData.get("NodeName");
                                m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32ParentId, strNodeName, null));
                            }
                            // Sharer nodes are numbered upward from the root id.
                            int s32NodeIdOthersShare = m_s32OthersShareRootId + 1;
                            if (mapSnOthersShare != null) {
                                // Groups rows by sharer: rows (A, d1), (B, d2), (A, d3) under root
                                // 100 make A node 101 and B node 102, with d1 and d3 under 101 and
                                // d2 under 102.
                                HashMap<String, Integer> hmFromAccount = new HashMap<>();
                                List<String> listDevId = new ArrayList<>();
                                for (int i = 0; i < mapSnOthersShare.size(); i++) {
                                    HashMap<String, Object> hmData = mapSnOthersShare.get(i);
                                    String strFromAccount = (String) hmData.get("FromAccount");
                                    if (!hmFromAccount.containsKey(strFromAccount)) {
                                        m_listOthersShareData.add(new TreeBean(s32NodeIdOthersShare, m_s32OthersShareRootId, strFromAccount, null));
                                        hmFromAccount.put(strFromAccount, s32NodeIdOthersShare);
                                        s32NodeIdOthersShare++;
                                    }
                                    String strDevIdOthersShare = (String) hmData.get("DevId");
                                    listDevId.add(strDevIdOthersShare);
                                    // Each device leaf carries its row as hmData, so tapping it
                                    // opens the device like a row in the area tree.
                                    m_listOthersShareData.add(new TreeBean(-1, hmFromAccount.get(strFromAccount), strDevIdOthersShare, hmData));
                                }
                                m_dataBase.insertShareDeviceId(listDevId); // 他人共享，保存共享设备ID
                            }

                            try {
                                m_adapterOthersShareTree = new TreeListViewStAdapter<>(m_lvOthersShareDev,
                                        m_context, m_listOthersShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            m_lvOthersShareDev.setAdapter(m_adapterOthersShareTree);
                            // Same debounce, network check and navigation as the area tree
                            // listener in updateList.
                            m_adapterOthersShareTree.setOnTreeNodeClickListener(new TreeListViewStAdapter.OnTreeNodeClickListener() {
                                private final int MIN_CLICK_DELAY_TIME = 1000; //快速点击时间间隔
                                private long s64LastClickTime = 0;

                                @Override
                                public void onClick(TreeNode treeNode, int position) {
                                    long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                                    if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {  //处理快速点击
                                        s64LastClickTime = s64CurrentTime;
                                    } else {
                                        return;
                                    }

                                    if (!AppUtil.isNetworkConnected()) {
                                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                                        return;
                                    }
                                    HashMap<String, Object> hmData = treeNode.getHmData();
                                    if (hmData != null) {
                                        gotoDevActivity(hmData);
                                    }
                                }
                            });

                            m_adapterOthersShareTree.setOnTreeNodeLongClickListener(new TreeListViewStAdapter.OnTreeNodeLongClickListener() {
                                @Override
                                public void onLongClick(TreeNode treeNode, int position) {
                                    // Long presses on the root are ignored; sharer nodes and
                                    // device leaves open the delete-share dialog.
                                    if (treeNode.getId() != m_s32OthersShareRootId) {
                                        showEditOthersShareDeviceDialog(treeNode);
                                    }
                                }
                            });
                        }
                    } else {
                        // On failure the matching update flag and spinner are reset, then a
                        // failure tip is shown.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }

                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            // The received data list is emptied but the adapter is not rebuilt
                            // here.
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }
                        }

                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("ShareTo".equals(strLabel) || "UnShareTo".equals(strLabel)) {
                    // ShareTo and UnShareTo change this account's outgoing shares, so the
                    // shared-out list (ReqMark 2) is fetched again.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("DelShare".equals(strLabel)) {
                    // DelShare removes received shares, so the received list (ReqMark 1) is
                    // fetched again.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if (message.what == 17185) {
                // 延时重新请求区域列表
                regGetAreaList();
            }
            return false;
        }
    });

    /**
     * Reacts to app-wide broadcasts registered in registerBroadcastReceiver: redraws alarm state,
     * refreshes share lists, schedules reloads or forces logout.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // Only redraws the rows; the data is unchanged.
                m_adapterAreaTree.myNotifyDataSetChanged();
            } else if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                int s32Data = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                // Types 0 and 1 mark both share lists stale and fetch them; 2 and 3 reload areas
                // and devices at once; 4 fetches only the received list. Any other value is
                // ignored.
                if (s32Data == 0 || s32Data == 1) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_SHARE);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                } else if (s32Data == 2 || s32Data == 3) {
                    regGetAreaList();
                } else if (s32Data == 4) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                reqAreaList();
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                // The extra is a string resource id used as the dialog message; -1 means none was
                // sent and no dialog appears.
                int s32Title = intent.getIntExtra("IT_DATA_KEY", -1);
                if (s32Title != -1) {
                    showLogoutDialog(s32Title);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int s32ServerInfoUpdate = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Reloads through the delayed path only when the extra equals 100.
                if (s32ServerInfoUpdate == 100) {
                    reqAreaList();
                }
            }
        }
    };

    /**
     * Pull-to-refresh timeout, armed for 10 s by every pull-down; stops any spinner still turning.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (m_bIsPullDownRefresh) {
                // The busy flag is cleared only when the area spinner is still turning, meaning
                // the area reload has not finished in 10 s, so a later pull can start a new pass.
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                // Share spinners exist only for user type 9.
                if (m_context.getUserType() == 9) {
                    if (m_srlShareDev.isRefreshing()) {
                        m_srlShareDev.setRefreshing(false);
                    }
                    if (m_srlOthersShareDev.isRefreshing()) {
                        m_srlOthersShareDev.setRefreshing(false);
                    }
                }
                // A timeout that arrives after the refresh already finished finds the flag false
                // and does nothing.
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Delays a reload by 2 s and merges requests: calls at 0 s and 1.5 s produce one reload at 2
     * s, while a call at 2.5 s schedules another one for 4.5 s.
     */
    private void reqAreaList() {
        if (!m_handler.hasMessages(17185)) {
            Message message = new Message();
            message.what = 17185;
            m_handler.sendMessageDelayed(message, 2000);
        }
    }

    /**
     * Registers m_broadcastReceiver on the host for the five actions it handles; onDestroy
     * unregisters it with the same context.
     */
    private void registerBroadcastReceiver() {
        String[] strings = new String[]{"ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION", "ACTION_UPDATE_SERVER_INFO", "ACTION_APP_LOGOUT"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, strings, m_broadcastReceiver);
    }

    /**
     * Startup path: shows the cached tree at once, asks for jurisdiction, and schedules a download
     * only if a reload was flagged.
     */
    private void updateData() {
        initData();
        updateList();
        reqGetJurisdiction();
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * Uses the device UUID as Token and the account as both ReqAccount and UserId.
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetJurisdiction");
        structTask.setMapLabel(mapLabel);
        structTask.setTapDef(200);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Disables push first, then shows a dialog that cannot be dismissed by an outside touch;
     * closing it exits the app and starts the splash screen.
     */
    private void showLogoutDialog(int s32Title) {
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(s32Title));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling rather than dismissing routes the button through the
                // OnCancelListener, so the button and the back key both end in the exit path.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that registerBroadcastReceiver attached through the same host
        // context.
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void registerHandler() {
        // Registers m_handler with NetManage both as the area handler and as the general handler.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
