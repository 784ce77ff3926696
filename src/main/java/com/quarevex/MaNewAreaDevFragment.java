/*
 * Shows the account's areas and devices and keeps that view in step with server replies and app
 * broadcasts. regGetAreaList sends GetAreaList; m_handler stores the area reply and then calls
 * regGetDevList, and the accepted device reply fills m_listMapCtrlDev and is handed to
 * m_handlerDevList, which saves it, rebuilds the tree lists (initData) and re-attaches the item
 * listeners (updateList). JSON space-count and space-list replies fill m_listAreaInfo, and once
 * that list is complete SelectSpaceDevNum copies the selected space's devices into
 * m_listSelectSpaceDev. That list backs both the grid and the line adapter, while the tree adapter
 * uses m_listTreeBeanAreaData. m_IsOpenCard and m_adaptType choose which of the three views is
 * visible. A tap opens a device page chosen by gotoDevActivity, and a long press opens an edit
 * dialog whose rows, like the other dialog rows, are handled by m_onClickListener.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaUploadPicturesActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterLineRoomDevNew;
import com.adapter.AdapterRoomDevNew;
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.zalredex.MessageJson;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.brasazo.activity.MaNewB2cIndex7688Activity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.MaNewNbActivity;
import com.brasazo.activity.MaNewRoomGroupActivity;
import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.StNew4GPanelActivity;
import com.dorrifen.activity.MaRuiShiIpcVideoActivity;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.service.CheckStutasService;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapterNew;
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
import com.util.DailogUtil;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 功能：进入APP时显示的主界面，显示区域列表及设备列表
 */
public class MaNewAreaDevFragment extends MaBaseFragment {
    /**
     * Single shared instance returned by newInstance. It is volatile so the double-checked locking
     * there sees a fully built object, and because it is reused, onDestroy resets the search and
     * space selection for the next view.
     */
    private static volatile MaNewAreaDevFragment m_fragment;
    // 控制数据
    private HashMap<String, Object> m_hmSelectDev;
    private SwipeRefreshLayout m_srlAreaDev; // 下拉刷新控件
    private ListView m_lvAreaDev,m_lvDevArea; // 设备列表,区域树形列表
    /**
     * Grid for the big-card layout, used when m_adaptType is 0 and tree mode is off. Its column
     * count is set in initDevColNUm.
     */
    private GridView m_gvAreaDev;
    /**
     * Host activity, cast in onAttach. Every request method reads the account and user type from
     * it, and LoadingDialog and the adapters are built with it.
     */
    private MaNewMainActivity m_context;
    private String m_strAlarmDevId; // 推送信息收到的设备ID
    /**
     * m_listTreeBeanArea holds area nodes only, and m_listTreeBeanDev holds one node per device
     * whose name is the DevId. Both are rebuilt by initData. The IT_ALARM_INFO_SEE broadcast also
     * searches m_listTreeBeanDev by name.
     */
    private List<TreeBean> m_listTreeBeanArea, m_listTreeBeanDev;//当前左侧显示的树形数据[区域，(区域下的区域，设备)]
    /**
     * Area nodes followed by device nodes. This is the list handed to the tree adapter, so it must
     * be cleared and refilled in place by initData rather than replaced.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData; // 添加的树节点
    private ArrayList<TreeBean> m_listTreeBeanAreaDataSearch; // 搜索后的树形数据[区域，设备]
    /**
     * Devices of the selected space whose DevId or DevAlias contain the search text. getDevAt
     * reads from this list instead of m_listSelectSpaceDev while m_IsSearch is true, so positions
     * match the filtered adapter.
     */
    private ArrayList<HashMap<String, Object>> m_listTreeBeanSearch; // 搜索后的设备列表
    /**
     * Tree adapter for card mode. It is recreated whenever the tree list is swapped or refreshed,
     * and updateList attaches its click and long-click listeners to whichever instance this field
     * holds at that moment.
     */
    private TreeListViewAdapterNew<TreeBean> m_adapterAreaTreeNew;
    /**
     * m_bIsDevListUpdating blocks new GetAreaList requests while one is in flight.
     * m_bIsPullDownRefresh is set by the swipe gesture and cleared by a reply or by any
     * m_handlerUi message, including the 10 s timeout.
     */
    private boolean m_bIsDevListUpdating, m_bIsPullDownRefresh; // 是否更新设备列表,是否下拉刷新
    /**
     * Alias typed in the name dialog. It is saved when the tv_sure row is pressed, and the
     * ModifyAccountInfo success path writes it into the local device data through
     * DeviceUtil.updateDevAlias.
     */
    private String m_strAlias; // 修改后的设备或子设备名称
    /**
     * First Ln entry of the latest GetAccountInfo reply. reqGetDevInfo clears it before each new
     * request. reqEditDeviceInfo then overwrites two keys and sends the whole map back as the
     * ModifyAccountInfo request.
     */
    private HashMap<String, String> m_hmCurrentDevInfo; // 当前修改设备的信息
    /**
     * Both share lists are created only for user type 9 in onCreateView. The GetShareDevList
     * branch of m_handler clears and fills them.
     */
    private List<TreeBean> m_listShareData; // 已分享的树形数据
    private List<TreeBean> m_listOthersShareData; // 他人分享的树形数据

    /**
     * Holds whichever WiFi-setup dialog was opened last (panel, HiFi or doorbell). The tv_ap,
     * tv_smart, tv_fish_eye_ap and tv_no_configure rows all dismiss this one field.
     */
    private AlertDialog m_dialogConfigureWifi;
    /**
     * Long-press edit dialog. Most rows in m_onClickListener dismiss it before acting.
     */
    private AlertDialog m_dialogEditDev;
    /**
     * Rename dialog built by showEditNameDialog after a successful GetAccountInfo reply.
     */
    private AlertDialog m_dialogEditName;
    private AlertDialog m_dialogEditOthersShareDev;
    private AlertDialog m_dialogEditShareDev;
    private EditText m_etEditName;
    /**
     * Account field of the share dialog. Besides manual input, setShareDevDialogAccount fills it
     * when onResume sees a scanned account.
     */
    private EditText m_etToAccount;

    private EditText m_editTextSearch;
    /**
     * m_IsSearch is true while filtered results are shown. m_IsOpenCard selects the area tree
     * view; it is read from SharedPreferences at creation and on pull-down, and saved when
     * tv_card_area toggles it.
     */
    private boolean m_IsSearch,m_IsOpenCard;
    /**
     * Visible only while search results are shown. Pressing it restores the unfiltered view.
     */
    private Button m_btnCancel;
    /**
     * Replaced by a fresh MaDataBase when ACTION_UPDATE_MADATABASE arrives. Device, area and share
     * data are written through it.
     */
    private MaDataBase m_dataBase ;
    private TextView m_tvAddRoomDev;//新添加的设备按分类添加到指定区域
    /**
     * These labels live inside the type menu and wake dialogs. They are looked up only when
     * showAdaptType or showAwakenDev runs, so they stay null until then.
     */
    private TextView m_tvDevNum,m_tvRoomName,m_tvCardType,m_tvCardArea,m_tvWaken;
    /**
     * Index into m_listAreaInfo of the highlighted space tab. Index 0 is the local placeholder
     * entry, which also receives devices whose Space matches no known space.
     */
    private int m_s32SelectArea;
    private ImageView m_ivAddDev, m_ivAdaptType;
    /**
     * 0 shows the grid, anything else shows the line list. It starts at 0 on each new view, and
     * tv_card_type toggles it without saving it.
     */
    private int m_adaptType;
    /**
     * Both adapters wrap the same m_listSelectSpaceDev, so an in-place edit followed by
     * notifyDataSetChanged on both reaches whichever view is visible.
     */
    private AdapterRoomDevNew m_adaptDev;
    private AdapterLineRoomDevNew m_adaptLineDev;
    /**
     * Refilled on every SelectSpaceDevNum call outside search. It holds the same map objects as
     * m_listMapCtrlDev, so writes to one entry show in both lists.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * m_listMapCtrlDev collects every GetDevList page and is the source for filtering, persistence
     * and broadcasts. m_listMapCtrlDevRuishi is rebuilt by DevRuishiIpcStaus from its entries.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev,m_listMapCtrlDevRuishi; // 设备列表
    private Dialog m_dialogType;
    private LinearLayout m_lyAddDev;
    /**
     * Index 0 is always a local placeholder with SpaceId 0, built either in updateData or on a
     * space-count reply. Server spaces are appended after it, so the list is complete when its
     * size minus one equals m_count.
     */
    private List<SpaceInfo> m_listAreaInfo;
    private Dialog m_dialogWaken;
    private LinearLayout m_linearLayout;
    /**
     * Shown by the delete, share and edit-name requests. The XML branch of m_handler dismisses it
     * for any XML reply.
     */
    private LoadingDialog m_loadingDialog;
    /**
     * DevId string of the device last passed to gotoDevActivity. reqWakenDev sends it, so the wake
     * button acts on the device just tapped.
     */
    private String m_s64DevId;
    /**
     * True when the saved server version is at least 1011. It selects the GetDevList tap value,
     * enables the space JSON requests, and enables the Space-based filter in SelectSpaceDevNum.
     */
    private boolean m_bIsCtrlInfo;

    // 分享列表请求标志
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * Result code the AsyncTasks in m_handler return on success; any other value means failure.
     */
    private final int CMD_SUCCESS = 100;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MaNewMainActivity, whose account, user type and ReqMark
        // accessors are used throughout. Attaching to any other activity throws ClassCastException
        // here.
        m_context = (MaNewMainActivity) context;
    }

    /**
     * Lazy singleton with double-checked locking. The second null check inside the lock stops two
     * threads from each creating an instance.
     */
    public static MaNewAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    // 区域列表
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_area_st_new, container, false);
        // Read once per view creation. A change in the saved server version takes effect only when
        // the view is recreated.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011; // 使用更新控制的信息
        // 使能区域列表下拉刷新
        m_srlAreaDev = view.findViewById(R.id.srl_area_dev);
        // 初始化空间列表
        m_lvAreaDev = view.findViewById(R.id.lv_area_dev);
        m_lvDevArea = view.findViewById(R.id.lv_dev_area);
        m_gvAreaDev =  view.findViewById(R.id.gv_area_dev);
        // 设置下拉刷新颜色
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_dataBase = new MaDataBase();
        // 设备列表, 分类管理下各子类, 树显示的节点组, 搜索回显的节点组, 各空间设备信息, 数据库UI显示List
        m_listTreeBeanArea = new ArrayList<>(); // 显示的区域数据
        m_listTreeBeanAreaData = new ArrayList<>(); // 显示的区域设备数据
        m_listTreeBeanAreaDataSearch = new ArrayList<>(); // 搜索后的区域设备数据
        m_listMapCtrlDev = new ArrayList<>(); // 个人设备所有组数据
        m_listTreeBeanSearch = new ArrayList<>(); // 搜索设备设备列表
        m_listSelectSpaceDev= new ArrayList<>(); // 各空间设备列表
        m_listMapCtrlDevRuishi= new ArrayList<>(); // 瑞视设备列表
        m_listAreaInfo = new ArrayList<>(); // 我的空间区域
        m_listTreeBeanDev = new ArrayList<>(); // 树显示的设备数据
        // onAttach has already set m_context, so the dialog gets the host activity.
        m_loadingDialog = new LoadingDialog(m_context);
        // 获取所有区域列表
        regGetAreaList();
        // Only user type 9 gets the share lists. Other types leave them null.
        if (m_context.getUserType() == 9) {
            // 区域按钮管理-已分享
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }
        // 区域列表监听
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-reads the saved mode so a pull-down reflects any change stored elsewhere.
                m_IsOpenCard = SharedPreferencesUtil.IsCardArea();
                // The flag is set before the request so the reply handlers know to stop the
                // spinner. If a request is already in flight, regGetAreaList returns at once and
                // only the timeout below ends the spinner.
                m_bIsPullDownRefresh = true;
                regGetAreaList(); // 获取区域下设备

                // Rebuilds the Ruishi subset from the current list and, when it is not empty,
                // stores it and starts CheckStutasService.
                DevRuishiIpcStaus();//瑞视云监控状态检测

                // Empty message 0 after 10 s. m_handlerUi then ends the spinner and clears the
                // busy flag if the spinner is still showing, so a lost reply cannot leave the list
                // stuck.
                m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        // All three views share this scroll logic. The first visible position is saved in
        // MaApplication so updateList can restore it, and pull-to-refresh is allowed only when the
        // first child sits exactly at top 0. For example, firstVisibleItem 0 with the first
        // child's top at -12 px disables it.
        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当向上拉列表时,禁止使用SwipeRefreshLayout下拉刷新功能
                m_srlAreaDev.setEnabled((firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当向上拉列表时,禁止使用SwipeRefreshLayout下拉刷新功能
                m_srlAreaDev.setEnabled((firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });
        m_lvDevArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当向上拉列表时,禁止使用SwipeRefreshLayout下拉刷新功能
                m_srlAreaDev.setEnabled((firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });

        // Read again before the tree adapter is built.
        m_IsOpenCard = SharedPreferencesUtil.IsCardArea();

        // Initial tree adapter over the combined area and device node list. The list is later
        // refilled in place by initData.
        m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea, m_context,
                m_listTreeBeanAreaData, 10);

        //初始化布局和绑定数据
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev); // 空间添加设备
        // Same backing list as the grid adapter above.
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);

        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);

        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
        // 注册广播
        registerBroadcastReceiver();

        // The add-device row starts hidden.
        m_lyAddDev = view.findViewById(R.id.ly_add_dev);
        m_lyAddDev.setVisibility(View.GONE);
        m_ivAddDev = view.findViewById(R.id.iv_add_device);
        m_ivAddDev.setOnClickListener(m_onClickListener);

        m_tvAddRoomDev = view.findViewById(R.id.tv_room_select_dev);
        m_linearLayout = view.findViewById(R.id.hlv_area);

        // Shows the saved user alias as the title of the space row.
        TextView Account = view.findViewById(R.id.tv_account_name);
        Account.setText(SharedPreferencesUtil.getUserAlias()); //当前账号显示（我的空间换为账号名称显示）

        m_tvDevNum = view.findViewById(R.id.tv_dev_num);

        m_ivAdaptType = view.findViewById(R.id.iv_area_set);
        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);

        m_editTextSearch=view.findViewById(R.id.et_search);
        // Filters as the user types. Case-sensitive substring matching on DevId or DevAlias
        // decides which devices stay in the list or tree.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_editTextSearch.setCursorVisible(true);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Tree mode acts only on non-empty text here. The full tree is restored by the
                // cancel button, not by clearing the field.
                if(m_IsOpenCard){
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanAreaDataSearch.clear();
                        TreeBean treeBean;

                        // Walks every tree node, areas and devices alike, in list order.
                        for (int i = 0; i < m_listTreeBeanAreaData.size(); i++) {

                            HashMap<String, Object> hmDevInfo = m_listTreeBeanAreaData.get(i).getMapData();

                            // Area nodes have a null map from initData and are always kept, so
                            // matching devices still have their parent nodes in the filtered tree.
                            if (hmDevInfo != null && hmDevInfo.size()>0){

                                String stName = (String) hmDevInfo.get("DevAlias");
                                String stId = (String) hmDevInfo.get("DevId");
                                String stNameIdSearch = m_editTextSearch.getText().toString().trim();
                                // Example: text "12" keeps a device with DevId "A123" or alias
                                // "Cam12". Text "cam" does not match "Cam12", because contains is
                                // case-sensitive.
                                if (stId.contains(stNameIdSearch) || stName.contains(stNameIdSearch)) {
                                    treeBean = m_listTreeBeanAreaData.get(i);
                                    m_listTreeBeanAreaDataSearch.add(treeBean);
                                }
                            }else {
                                treeBean = m_listTreeBeanAreaData.get(i);
                                m_listTreeBeanAreaDataSearch.add(treeBean);
                            }
                        }

                        // A new adapter is built because the adapter's list now differs. Click
                        // listeners from updateList are not attached to this instance.
                        m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea, m_context, m_listTreeBeanAreaDataSearch, 10);
                        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                        m_adapterAreaTreeNew.notifyDataSetChanged();

                        // m_btnCancel is assigned later in onCreateView. This code runs only on
                        // later user edits, when the field is already set.
                        m_btnCancel.setVisibility(View.VISIBLE);
                        // With m_IsSearch true, SelectSpaceDevNum returns the count of the search
                        // results without refiltering the space list.
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    }
                } else{

                    // List mode searches only the selected space's devices, not the whole account.
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanSearch.clear();

                        // Collects references to matching maps. The originals stay in
                        // m_listSelectSpaceDev for when the search ends.
                        for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                            HashMap<String, Object> hmDevInfo = m_listSelectSpaceDev.get(i);
                            String stName = (String) hmDevInfo.get("DevAlias");
                            String stId = (String) hmDevInfo.get("DevId");
                            m_listSelectSpaceDev.get(i);
                            String stNameIdSearch = m_editTextSearch.getText().toString().trim();
                            if (stId.contains(stNameIdSearch) || stName.contains(stNameIdSearch)) {
                                m_listTreeBeanSearch.add(m_listSelectSpaceDev.get(i)); }
                        }

                        // Only the adapter of the visible view is swapped. The hidden one keeps
                        // its previous list until the mode changes.
                        if(m_adaptType == 0){
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch); // 空间添加设备
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        } else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }

                        m_btnCancel.setVisibility(View.VISIBLE);
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    } else {

                        // Empty text leaves search mode and points the visible view back at the
                        // full space list.
                        m_IsSearch = false;
                        if(m_adaptType == 0){
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev); // 空间添加设备
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        } else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }

                        // With m_IsSearch false this count also refills m_listSelectSpaceDev from
                        // m_listMapCtrlDev.
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    }
                }
            }
        });


        //点击取消搜索 重置
        m_btnCancel = view.findViewById(R.id.btn_cancel);
        // Hidden until a search produces results.
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") triggers afterTextChanged first. In list mode that already restores
                // the lists, and the steps below repeat it in a fixed way for both modes.
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);
                // Tree mode returns to the unfiltered node list; list modes return to the full
                // space list for the current m_adaptType.
                if (m_IsOpenCard){
                    //如果是卡片模式
                    m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea, m_context, m_listTreeBeanAreaData, 10);
                    m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                } else if(m_adaptType == 0){
                    m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev); // 空间添加设备
                    m_gvAreaDev.setAdapter(m_adaptDev);
                    m_adaptDev.notifyDataSetChanged();
                } else{
                    m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_lvAreaDev.setAdapter(m_adaptLineDev);
                    m_adaptLineDev.notifyDataSetChanged();
                }
                // Runs with m_IsSearch false, so the space list is rebuilt before the count is
                // shown.
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                m_editTextSearch.setCursorVisible(false);
                // peekDecorView returns null if the window's decor is not built yet. The keyboard
                // is hidden only when a window token is available.
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m_context.getWindow().peekDecorView() != null) {
                    imm.hideSoftInputFromWindow(m_context.getWindow().peekDecorView().getWindowToken(), 0);
                }
            }
        });
        //初始化数据
        updateData();
        // Before this returns, updateData has already filled the lists and views from the cached
        // MaApplication data, so something is shown before any server reply arrives.
        return view;
    }

    /**
     * Every Ruishi IPC in the device list is collected into m_listMapCtrlDevRuishi, which is
     * rebuilt here on each call. When any match exists, the list is written to the database and
     * the status service is started once.
     */
    private void DevRuishiIpcStaus() {
        // 瑞视 IPC 登录状态
        m_listMapCtrlDevRuishi.clear();
        // Each device's DevType string is turned into a long and tested with
        // DeviceUtil.checkIsRuishiIpc.
        for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
            long s64DevType = XmlDevice.changeStrToS64((String) m_listMapCtrlDev.get(i).get("DevType"));

            if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {


                    m_listMapCtrlDevRuishi.add(m_listMapCtrlDev.get(i));

                    HashMap<String, Object> hmDevInfo = m_listMapCtrlDev.get(i);
                    String strDevId = (String) hmDevInfo.get("DevId");

                    P2pDevice device = new P2pDevice();
                    device.did = strDevId;
                    boolean b = device.did.contains(".");
                    String strPwd = (String) hmDevInfo.get("P2pUserPwd");
                    device.username = P2P_USER_NAME;
                    device.password = strPwd.length() > 0 ? strPwd : "";
            }
        }
        // The database write and service start happen only when at least one matching device
        // exists. An empty result leaves both untouched.
        if (!m_listMapCtrlDevRuishi.isEmpty()) {
            m_dataBase.insertRuishiDeviceInfo(m_listMapCtrlDevRuishi);
            m_context.startService(new Intent(m_context, CheckStutasService.class));
        }
    }


    // ===================================================================================
    // 更新设备信息
    // ===================================================================================

    @Override
    public void onResume() {
        // Clearing m_bIsClose lets gotoDevActivity start activities again after a pause.
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        // This flag is set elsewhere after a device is added. It is cleared before use so the
        // refresh and the setup prompt run once per return.
        if (MaApplication.isUpdateAreaDevList()) {
            // 回到区域设备
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
            // 是否显示添加设备配置WIFI提示框
            long s64DevType = MaApplication.getAddDevType();
            int s32FeaturesType = MaApplication.getAddDevFeaturesType();
            // The checks run in order and the first match wins. A WiFi panel always gets the panel
            // dialog, even when its feature type is 1.
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(s32FeaturesType);
            } else if (s32FeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String stAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(stAccount)) {
                setShareDevDialogAccount(stAccount);
            }
        }
    }

    /**
     * Area and device replies both arrive at m_handler, which tells them apart by the last label
     * of the reply.
     */
    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerAreaHandler(m_handler); // 注册处理区域列表消息
        NetManage.getSingleton().registerHandler(m_handler); // 注册处理设备列表消息
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // Marks the page closed so gotoDevActivity only logs instead of starting an activity while
        // paused.
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * Chooses which of the three views is visible. With no devices in the space all three are
     * hidden; otherwise tree mode shows m_lvDevArea with a fresh adapter, grid mode sets 3 columns
     * on tablets and 2 otherwise, and line mode shows m_lvAreaDev.
     */
    private void initDevColNUm(){
        if (m_listSelectSpaceDev.size() > 0) {
            if (m_IsOpenCard) {
                // 显示区域树形列表
                m_gvAreaDev.setVisibility(View.GONE);
                m_lvDevArea.setVisibility(View.VISIBLE);
                m_lvAreaDev.setVisibility(View.GONE);
                // White 1 dp dividers with no padding separate tree rows.
                m_lvDevArea.setDivider(m_context.getDrawable(R.color.white)); // 添加区域分隔线
                m_lvDevArea.setDividerHeight(ViewUtil.dp2px(1)); // 设置Item行间距
                m_lvDevArea.setPadding(0, 0, 0, 0); // 设置ListView到屏幕左右边距
                m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea, m_context,
                        m_listTreeBeanAreaData, 10);
                m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                m_adapterAreaTreeNew.notifyDataSetChanged();
            } else {
                if (m_adaptType == 0) {
                    m_lvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.GONE);
                    m_gvAreaDev.setVisibility(View.VISIBLE);
                    // 平板三列,否则两列
                    if (new IsTabletDeviceUtil().isTabletDevice()) {
                        m_gvAreaDev.setNumColumns(3); }
                    else {
                        m_gvAreaDev.setNumColumns(2); }
                } else{
                    m_gvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.GONE);
                    m_lvAreaDev.setVisibility(View.VISIBLE);
                }
            }
        } else {
            m_lvAreaDev.setVisibility(View.GONE);
            m_lvDevArea.setVisibility(View.GONE);
            m_gvAreaDev.setVisibility(View.GONE);
        }
    }
    // 推送报警信息到指定报警页面
    private void gotoAlarmDevActivity() {
        // Pending push data kept in MaApplication. The JSON form carries type s, device id, vid
        // and region c; any other text is treated as the bare device id.
        String stAlarmData = MaApplication.getAlarmData();
        // The notify flag is cleared before parsing, so a bad payload or an unknown device does
        // not cause repeated attempts.
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(stAlarmData)) {
            // 避免重复跳转报警页
            MaApplication.setIsNotifyAlarm(false);
            // Defaults are kept when the JSON has no id or a getter throws. The catch only logs,
            // so fields read before the failure keep their values.
            int s32Region = -1;
            String stType = "";
            String stLanguage = "";
            if (stAlarmData.startsWith("{")) {
                try {
                    JSONObject jo = new JSONObject(stAlarmData);
                    // Type, language and region are read only when id is present and not null.
                    if (!jo.isNull("id")) {
                        stType = jo.getString("s");
                        m_strAlarmDevId = jo.getString("id");
                        stLanguage = jo.getString("vid");
                        s32Region = jo.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh database handle checks that the pushed device belongs to this account
                // before any page opens.
                MaDataBase db = new MaDataBase();
                // Stops when no id was found or the id is not in the local database.
                if (TextUtils.isEmpty(m_strAlarmDevId) || !db.isExistDevId(m_strAlarmDevId)) {
                    return;
                }
                // Alarm events whose video page applies go straight to the ALARM_JSON page and
                // skip the device lookup below.
                if (PushUtil.isAlarmEvent(stType) && PushUtil.isShowAlarmVideoActivity(db, m_strAlarmDevId, -1, stLanguage, s32Region)) {
                    // 跳转到ALARM_JSON报警页
                    PushUtil.showAlarmVideoActivity(m_strAlarmDevId, stLanguage, "ACTION_ALARM_JSON", stAlarmData, null);
                    return;
                }
            } else {
                // 只有报警设备ID
                m_strAlarmDevId = stAlarmData;
            }
            // 查找报警设备并跳转到设备页
            new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                // Searches the cached device list off the main thread and returns the first map
                // whose DevId equals m_strAlarmDevId, or null when none does.
                @Override
                protected HashMap<String, Object> doInBackground(Integer... params) {
                    List<HashMap<String, Object>> list = MaApplication.getCtrlDevList();
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> hmData = list.get(i);
                        String stDevId = (String) hmData.get("DevId");
                        if (m_strAlarmDevId.equals(stDevId)) {
                            return hmData;
                        }
                    }
                    return null;
                }
                // Runs on the main thread. With no match nothing opens; with a match the normal
                // tap path is used, including the offline prompts.
                @Override
                protected void onPostExecute(HashMap<String, Object> map) {
                    super.onPostExecute(map);
                    if (map != null) {
                        gotoDevActivity(map);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // ===================================================================================
    // 显示界面
    // ===================================================================================

    /**
     * 初始化数据 主要是组装成适配器需要的数据
     */
    private void initData() {
        // 重新构造新的树形数据
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        // Both lists come from MaApplication's cache, which the GetAreaList reply and
        // m_handlerDevList keep current.
        List<HashMap<String, Object>> listCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listCtrlDev = MaApplication.getCtrlDevList();
        int s32UserType = m_context.getUserType();
        TreeBean treeBean;
        // 区域数据
        if (s32UserType != 9 && m_context.getUserType() != 5) {
            // User types 9 and 5 get no area nodes, so their tree holds device nodes only.
            for (int i = 0; i < listCtrlArea.size(); i++) {
                HashMap<String, Object> hmAreaInfo = listCtrlArea.get(i);
                int s32Id = XmlDevice.changeStrToS32((String) hmAreaInfo.get("NodeId"));
                int s32ParentId = XmlDevice.changeStrToS32((String) hmAreaInfo.get("ParentId"));
                // Saved once per area, so after the loop the stored id is the last area's NodeId.
                SharedPreferencesUtil.saveAreaId(s32Id); // 保存当前设备所属区域ID
                String stName = (String) hmAreaInfo.get("NodeName");
                // 区域
                treeBean = new TreeBean(s32Id, s32ParentId, stName, null);
                m_listTreeBeanArea.add(treeBean);
            }
        }
        // 设备数据
        for (int i = 0; i < listCtrlDev.size(); i++) {
            // Each device becomes a node with id -1 under its ParentId, named by DevId, carrying
            // the full device map and the alias. For example, ParentId "3" places it under the
            // area whose NodeId is 3.
            HashMap<String, Object> hmDevInfo = listCtrlDev.get(i);
            int s32ParentId = XmlDevice.changeStrToS32((String) hmDevInfo.get("ParentId"));
            String stId = (String) hmDevInfo.get("DevId");
            String stName = (String) hmDevInfo.get("DevAlias");
            // 设备
            treeBean = new TreeBean(-1, s32ParentId, stId, hmDevInfo, stName);
            // Because device nodes have id -1, no node can list a device as its parent.
            m_listTreeBeanDev.add(treeBean);
        }
        // Areas are added before devices in the combined list, which the search loop and the tree
        // adapter both read.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }


    // 显示唤醒设备对话框
    private void showAwakenDev() {
        // Opened for offline devices that pass checkIsLowJsonCB. Its tv_waken row starts the
        // ten-step wake sequence in m_onClickListener.
        m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(view);
        Window dialogWindow = m_dialogWaken.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed width of 200 dp, converted to pixels; the height wraps the content.
        lp.width = ViewUtil.dp2px(200);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvWaken = (TextView) view.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);
        m_dialogWaken.show();
    }

    /**
     * Runs after each device-list rebuild. The set-listener calls replace earlier listeners,
     * restore the saved scroll position, and then check for a pending alarm push.
     */
    private void updateList() {
        // 区域设备点击
        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each listener keeps its own last-click time, so the 1000 ms guard applies per view,
            // not across views.
            private final int MIN_CLICK_DELAY_TIME = 1000; //防止连续点击
            private long s64LastClickTime = 0;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Example: taps at 0 ms and 600 ms open one page; a third tap at 1100 ms is
                // accepted.
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    // Without a network only a tip is shown, and the tap still counts for the
                    // debounce time.
                    if (!AppUtil.isNetworkConnected()) {
                        // 判断无网络时提示
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // Reads from the search list or the space list to match what the adapter
                    // currently shows.
                    HashMap<String, Object> dev = getDevAt(position);
                    if (dev != null)
                        gotoDevActivity(dev);
                }
            }
        });
        // 区域设备长按
        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Long presses on the line list are ignored in tree mode; the tree adapter's own
                // long-click listener handles that mode.
                if (!m_IsOpenCard) {
                    m_hmSelectDev = getDevAt(position);
                    if (m_hmSelectDev != null) {
                        showEditDeviceDialog();
                    }
                }
                return true;
            }
        });

        // 区域设备点击
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same debounce and network check as the line list above.
            private final int MIN_CLICK_DELAY_TIME = 1000; //防止连续点击
            private long s64LastClickTime = 0;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        // 判断无网络时提示
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    HashMap<String, Object> dev = getDevAt(position);
                    if (dev != null)
                        gotoDevActivity(dev);
                }
            }
        });

        // 区域设备长按
        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                m_hmSelectDev = getDevAt(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });
        // 树型区域设备点击(单击设备处理)
        m_adapterAreaTreeNew.setOnTreeNodeClickListener(new TreeListViewAdapterNew.OnTreeNodeClickListener() {
            // Tree taps use the same 1000 ms guard, kept separately for this listener.
            private final int MIN_CLICK_DELAY_TIME = 1000; //防止连续点击
            private long s64LastClickTime = 0;
            @Override
            public void onClick(TreeNode treeNode, int position) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        // 判断无网络时提示
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // Area nodes carry a null map, so tapping an area opens nothing.
                    HashMap<String, Object> hmDevInfo = treeNode.getHmData();
                    if (hmDevInfo != null)
                        gotoDevActivity(hmDevInfo);
                }
            }
        });

        // 树型区域设备长按
        m_adapterAreaTreeNew.setOnTreeNodeLongClickListener(new TreeListViewAdapterNew.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode treeNode, int position) {
                // Long-pressing an area node yields null, so no edit dialog opens.
                m_hmSelectDev = treeNode.getHmData();
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
            }
        });

        // The saved position is restored only when it is non-zero and no larger than the tree list
        // size. The same index is applied to both flat lists.
        int s32Position = MaApplication.getMainListViewPosition();
        if (s32Position != 0&&(m_listTreeBeanAreaData.size()>=s32Position) ) {
            m_gvAreaDev.setSelection(s32Position);
            m_lvAreaDev.setSelection(s32Position);
        }
        // Checked after the listeners are in place, so a pushed alarm can open its device page
        // right after a list refresh.
        gotoAlarmDevActivity();
    }

    /**
     * Throws IndexOutOfBoundsException if the position is outside the list chosen by m_IsSearch,
     * so that list must match the adapter the position came from.
     */
    private HashMap<String, Object> getDevAt(int position) {
        return m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
    }

    /**
     * Decides between an offline prompt and a device page, based on DevState and the device type.
     */
    private void gotoDevActivity(HashMap<String, Object> dev) {
        int s32DevState = XmlDevice.changeStrToS32((String) dev.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64((String) dev.get("DevType"));
        // 保存设备ID
        m_s64DevId = (String)dev.get("DevId");
        // A negative type keeps only the byte at bits 24 to 31, moved to a non-negative value with
        // the lower 24 bits cleared, and the result is also written back into dev. Example:
        // -16777216 shifts to int -1, hex "ffffffff", last two digits "ff" equal 255, and 255
        // followed by 24 zero bits gives 4278190080.
        if(s64DevType < 0) {

            // For a negative int, toHexString always gives 8 digits, so substring(6) is the lowest
            // byte of the shifted value.
            String convertString = Long.toString(Integer.parseInt(Integer.toHexString((int)(s64DevType>> 24)).substring(6), 16), 2);
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                sBuffer.append("0");
            }
            convertString = convertString + sBuffer;
            BigInteger bigNumber = new BigInteger(convertString, 2);
            String s = bigNumber.toString();

            s64DevType = Long.parseLong(s);
            dev.put("DevType",s );
        }

        // Logs the type and its top bits as hex for checking the branch chosen below.
        LogUtil.e("++++s64DevType+++++++++"+s64DevType+"____"+Integer.toHexString((int) (s64DevType >> 24)));
        // DevState 0 means offline. Only the type decides which setup or wake prompt appears;
        // other offline devices get a toast.
        if (s32DevState == 0) {
            // 设备已离线
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                // Offline WiFi panels use the panel dialog with feature type 0, so both AP and
                // smart setup show the host-type choice.
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                    || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                setRuishiWifiDialog();
            }else if(DeviceUtil.checkIsLowJsonCB(s64DevType)){
                // Low-power devices get the wake dialog, and its button sends wake requests for
                // m_s64DevId.
                showAwakenDev();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else
        {
            // 设备在线
            MaApplication.setCtrlDevId((String) dev.get("DevId"));
            // The device id, channel count and type are stored in MaApplication before the page
            // starts, so the page can read the current device from there.
            MaApplication.setCtrlChannels(XmlDevice.changeStrToS32((String) dev.get("Channels")));
            MaApplication.setCtrlDevType(s64DevType);
            Intent intent;
            // The first matching check wins, so order matters. For example, a type accepted by
            // checkIsPanel never reaches the IPC or HiFi checks, and types matching nothing fall
            // back to the XML video page.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType)
                        || DeviceUtil.checkIsGsm4B(s64DevType) || DeviceUtil.checkIsGsm4C(s64DevType)
                        || DeviceUtil.checkIsGsm4D(s64DevType)) {
                    intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);
                } else if (DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)) {
                    intent = new Intent(m_context, MaB2cIndexNewActivity.class);
                } else {
                    intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
                }
            } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
                intent = new Intent(m_context, GsS2Activity.class);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
                // 鱼眼
                intent = new Intent(m_context, MaFishEyeExActivity.class);
            } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
                // 6DLX-GSM
                intent = new Intent(m_context, MaGsm6DPanelActivity.class);
            } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            } else if (DeviceUtil.checkIsIpc(s64DevType)) {
                // IPC-XML
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
                // 遥控
                intent = new Intent(m_context, MaSmartRemoteActivity.class);
            } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
                // 智能网关
                intent = new Intent(m_context, MaSmartGatewayActivity.class);
            } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
                // 门禁
                intent = new Intent(m_context, MaSmartAccessActivity.class);
            } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
                // 嵌入式
                intent = new Intent(m_context, MaAndroidHostMainActivity.class);
            } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
                intent = new Intent(m_context, GdMainActivity.class);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
                // 迷你
                intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                intent = new Intent(m_context, HbB2cIndexNewActivity.class);
            } else if (DeviceUtil.checkIs99H265(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
            } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
                // Glnk
                intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
            } else if (DeviceUtil.checkIsFence(s64DevType)) {
                // 智能围网
                intent = new Intent(m_context, MaSmartFenceActivity.class);
            } else if (DeviceUtil.checkIsNb(s64DevType)) {
                // NB
                intent = new Intent(m_context, MaNewNbActivity.class);
            } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class); // 主机首页
            } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType)
                    || DeviceUtil.checkIsDvrJsonB2(s64DevType) || DeviceUtil.checkIsDvrJsonB6(s64DevType) || DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                    || DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
                // JSON_DVR
                intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
            } else if (DeviceUtil.checkIsGsm6B(s64DevType) || DeviceUtil.checkIsGsm6C(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class); // 主机首页
            } else if (DeviceUtil.checkIs4Gpanel(s64DevType)){
                intent = new Intent(m_context, StNew4GPanelActivity.class);
            } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                intent = new Intent(m_context, MaRuiShiIpcVideoActivity.class);
            } else {
                // Default page for any online type not matched above.
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            }
            // The whole device map is passed to the opened page.
            intent.putExtra("IT_HMDATA", dev);
            // Skipped after onPause, so late replies or pushes do not open pages over another
            // screen.
            if (!m_bIsClose) {
                startActivity(intent);
            } else LogUtil.d("Page is close");
        }
    }

    // 添加panel，配置wifi
    private void showConfigureWifiDialog(int s32FeaturesType) {
        // Stored for the tv_ap and tv_smart rows. Feature type 2 goes straight to the colour-host
        // pages; any other value shows the host-type choice first.
        m_s32AdditionalFeaturesType = s32FeaturesType; // 特性类型
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    // 瑞视 IPC 配置wifi
    private void setRuishiWifiDialog() {
        // One-item menu; only position 0 exists and it opens the Bluetooth WiFi search page.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.config_ruishi_set_wifi));
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterRuishiWifi = new AdapterDialogList(m_context, list, 1);
        View dialogView = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(dialogView);
        ListView lvDialog = (ListView) dialogView.findViewById(R.id.listview);
        lvDialog.setAdapter(adapterRuishiWifi);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dialog.dismiss();
                    startActivity(new Intent(m_context, MaNewSearchBlueConnwifiActivity.class));
                }
            }
        });
        dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, dialogView);
    }

    // 配置wifi
    private void showHiFiConfigureWifiDialog() {
        // This layout has no AP row, so only smart setup or cancel can be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    private void showDoorBellConfigureWifiDialog() {
        // The AP row here opens the fisheye H265 AP setup page.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }
    /**
     * Builds the edit dialog; every row uses m_onClickListener and acts on m_hmSelectDev.
     */
    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        // 删除设备
        TextView tv_delete_dev = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        // 修改设备
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        // 设备信息
        ViewUtil.setViewListener(view, R.id.tv_info, m_onClickListener);
        // 保单信息
        ViewUtil.setViewListener(view, R.id.tv_policy, m_onClickListener);
        TextView tv_upload_pictures = (TextView) ViewUtil.setViewListener(view, R.id.tv_upload_pictures, m_onClickListener);

        // User type 5 cannot delete, type 8 gets an assign row, and type 9 gets a share row; other
        // types keep the layout's defaults.
        int s32UserType = m_context.getUserType();
        switch (s32UserType) {
            case 5: {
                // 隐藏删除设备
                tv_delete_dev.setVisibility(View.GONE);
                break;
            }
            case 8: {
                // 显示分配设备
                TextView tv_assign_dev = (TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener);
                tv_assign_dev.setVisibility(View.VISIBLE);
                break;
            }
            case 9: {
                // 显示分享设备
                TextView tv_share_dev = (TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener);
                tv_share_dev.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The push-settings row is always shown. The SMS row is shown only when SMS push is
        // enabled on the server.
        TextView tvPushSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch, m_onClickListener);
        tvPushSwitch.setVisibility(View.VISIBLE);
        // 开启服务器短信推送才显示设备短信提醒
        if (SharedPreferencesUtil.isServeSms()) {
            TextView tvSms = (TextView) ViewUtil.setViewListener(view, R.id.tv_sms, m_onClickListener);
            tvSms.setVisibility(View.VISIBLE);
        }
        // 取消
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * Node id -1 marks a leaf built for a share account, so the single-account option is offered.
     * Other nodes are device groups and get the unshare-all option. The node goes into the view
     * tag for the click handler.
     */
    private void showEditShareDeviceDialog(TreeNode treeNode) {
        // 取消分享
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        if (treeNode.getId() == -1) {
            // 单个设备时,显示取消分享当前账号
            TextView tvUnshareSingle = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_single, m_onClickListener);
            tvUnshareSingle.setTag(treeNode);
        } else {
            // 整组时,显示取消分享所有账号
            view.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvUnshareMultiple = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_multiple, m_onClickListener);
            tvUnshareMultiple.setVisibility(View.VISIBLE);
            tvUnshareMultiple.setTag(treeNode);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = builder.create();
        // Outside touches do not close the dialog, so it ends only through its rows.
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    private void showEditOthersShareDeviceDialog(TreeNode treeNode) {
        // 移除共享
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        // A leaf (id -1) here is a device shared to this account and gets delete and push-switch
        // rows. Account group nodes get the remove-all row instead.
        if (treeNode.getId() == -1) {
            // 单个设备时,显示删除单个分享和推送开关
            TextView tvDeleteSharedSingle = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_single, m_onClickListener);
            tvDeleteSharedSingle.setTag(treeNode);
            TextView tvOthersShareDevAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tvOthersShareDevAlarmSwitch.setVisibility(View.VISIBLE);
            tvOthersShareDevAlarmSwitch.setTag(treeNode);
        } else {
            // 整组时,显示取消所有人分享给当前账号
            view.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvDeleteSharedMultiple = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_multiple, m_onClickListener);
            tvDeleteSharedMultiple.setVisibility(View.VISIBLE);
            tvDeleteSharedMultiple.setTag(treeNode);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    // 修改设备和子设备名称的Dialog
    private void showEditNameDialog() {
        // Called from the GetAccountInfo onPostExecute, so m_hmCurrentDevInfo is set when this
        // runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        // The stored Alias is decoded through XmlDevice.getStrValue before being shown. An empty
        // alias leaves the field blank.
        String stName = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(stName)) {
            m_etEditName.setText(stName);
            m_etEditName.setSelection(stName.length());
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    // 将二维码或扫码结果显示在标签控件中
    private void setShareDevDialogAccount(String stAccount) {
        // Skipped when the share dialog was never opened in this view.
        if (m_etToAccount != null) {
            m_etToAccount.setText(stAccount);
            m_etToAccount.setSelection(stAccount.length());
        }
    }

    // 显示分享设备
    private void showShareDevDialog(final String stDevId) {
        // The scan button opens MaCaptureActivity in mode 3. The scanned account comes back
        // through onResume into m_etToAccount.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) view.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫码获取分享账号
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                // 设置扫描页面类型
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        // Both buttons start with null listeners; the positive one is replaced after show.
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        // Replacing the listener after show keeps the dialog open on empty input, because the
        // default positive handler would always dismiss it. getButton returns the button only
        // after show.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stToAccount = m_etToAccount.getText().toString().trim();
                // Only blank, after trimming, is rejected; the account is not checked further
                // here.
                if (TextUtils.isEmpty(stToAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }
                alertDialog.dismiss();
                reqShareDevice(stDevId, stToAccount);
            }
        });
    }

    /**
     * Sends a DelDev request with the device and area ids and this phone's UUID. m_handler
     * refreshes the list on success and shows a failure tip otherwise.
     */
    private void reqDeleteDevice(String stDevId, int s32AreaId) {
        m_loadingDialog.show();
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount())); // 请求账号(编码)
        hmReq.put("DevId", XmlDevice.setStrValue(stDevId));
        hmReq.put("AreaId", XmlDevice.setS32Value(s32AreaId));
        String stIdentityId = AppUtil.getDeviceUuid();
        hmReq.put("IdentityId", XmlDevice.setStrValue(stIdentityId)); // 设备唯一标识
        // 请求删除设备
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(hmReq);
        task.setTapDef(245);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Sends a ShareTo request for the device to the target account, tagged with this phone's UUID;
     * the loading dialog stays up until an XML reply arrives.
     */
    private void reqShareDevice(String stDevId, String stToAccount) {
        m_loadingDialog.show();
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Token", XmlDevice.setStrValue("APP")); // 种类
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount())); // 请求账号(编码)
        hmReq.put("DevId", XmlDevice.setStrValue(stDevId));
        hmReq.put("ToAccount", XmlDevice.setStrValue(stToAccount));
        String stIdentityId = AppUtil.getDeviceUuid();
        hmReq.put("IdentityId", XmlDevice.setStrValue(stIdentityId)); // 设备唯一标识
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(hmReq);
        task.setTapDef(513);
        TaskDispatcher.getInstance().addTask(task);
    }

    // 修改设备信息
    private void reqEditDeviceInfo(String stAlias) {
        // Without fetched account info there is nothing to send, so the name dialog closes with a
        // failure tip.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        // The fetched account map is reused as the request, so its other fields go back unchanged
        // and only ReqAccount and Alias are replaced.
        m_loadingDialog.show();
        // 更新需要的参数后,重新发起更新设备信息请求,现在只更新别名
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount())); // 请求账号
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(stAlias));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(243);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * While a list refresh is in flight, further requests are ignored. The flag is cleared in
     * m_handlerDevList, in the GetAreaList and GetDevList failure branches, by the 10 s pull-down
     * timeout in m_handlerUi, and in onActivityResult.
     */
    private void regGetAreaList() {
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        // The main ReqMark from the activity labels this request in the reply.
        hmReq.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain())); // 用于区分什么请求
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(hmReq);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(7);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Timestamp of the latest GetDevList request, sent as UserData. A reply is accepted only when
     * it echoes this exact value.
     */
    private long m_LongTime;
    /**
     * True for a fresh load. The first accepted page then replaces the device list, and the offset
     * sent is 0.
     */
    private boolean m_IsClear;
    private void regGetDevList() {
        m_LongTime = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain())); // 用于区分什么请求
        hmReq.put("UserData", XmlDevice.setS64Value(m_LongTime));
        // Offset for paging. Without m_IsClear it is the number of devices already held; for
        // example, 40 devices gives OffPos 40.
        hmReq.put("OffPos", m_IsClear ? String.valueOf(0) : XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hmReq);
        task.setResId(R.array.GetDevList);
        // Newer servers use tap value 136 and older ones 8, chosen by m_bIsCtrlInfo.
        if (m_bIsCtrlInfo) {
            task.setTapDef(136);
        } else {
            task.setTapDef(8);
        }
        TaskDispatcher.getInstance().addTask(task);
    }

    private void reqGetDevInfo(String accoundId) {
        // Drops the previous device info so a failed or late reply cannot rename the wrong device.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> hmDevInfo = new HashMap<>();
        // 获取设备信息
        hmDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        // Asks for the full record rather than only a total, for the given account id with request
        // type 6.
        hmDevInfo.put("IsOnlyTotal", "BOL|F");
        hmDevInfo.put("ReqType", XmlDevice.setS32Value(6));
        hmDevInfo.put("AccountId", XmlDevice.setStrValue(accoundId));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(hmDevInfo);
        task.setTapDef(14);
        TaskDispatcher.getInstance().addTask(task);
    }

    // 选择智能配网方式
    private void showSelectWifiConfigDialog() {
        // Index 0 opens the blue-host smart setup and index 1 the colour-host Esptouch setup; the
        // list closes after either choice.
        String[] arr = new String[2];
        arr[0] = m_context.getString(R.string.smartconfig_blue_host);
        arr[1] = m_context.getString(R.string.smartconfig_color_host);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

    // 选择AP配网方式
    private void showSelectWifiApDialog() {
        // Same host-type choice as the smart setup, but it leads to the AP setup pages.
        String[] arr = new String[2];
        arr[0] = m_context.getString(R.string.smartconfig_blue_host);
        arr[1] = m_context.getString(R.string.smartconfig_color_host);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

    // 显示设备显示方式菜单
    private void showAdaptType() {
        // 获取控件在屏幕中的位置坐标
        int[] location = new int[2];
        // The icon's screen position anchors the menu below it.
        m_ivAdaptType.getLocationOnScreen(location);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(view);
        Window dialogWindow = m_dialogType.getWindow();
        // Anchored top-right, offset 30 px from the right edge and 40 px below the icon's top on
        // screen, 180 dp wide.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 30;
        lp.y = location[1] + 40;
        lp.width = ViewUtil.dp2px(180);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置按钮监听器
        m_tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        m_tvRoomName.setOnClickListener(m_onClickListener);
        // The room-name row is always hidden, so its click branch cannot be reached from this
        // menu.
        m_tvRoomName.setVisibility(View.GONE);
        m_tvCardType = view.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);
        m_tvCardArea = view.findViewById(R.id.tv_card_area);
        // The tree-mode toggle is offered only to user type 3.
        if(m_context.getUserType() == 3)
        {
            m_tvCardArea.setVisibility(View.VISIBLE);
        }else{
            m_tvCardArea.setVisibility(View.GONE);
        }

        m_tvCardArea.setOnClickListener(m_onClickListener);

        // In tree mode the grid/line toggle is hidden, and the toggle's label offers the opposite
        // state.
        if(m_IsOpenCard){
            m_tvCardArea.setText(R.string.new_dev_close_card);
            m_tvCardType.setVisibility(View.GONE);

        }else{
            m_tvCardArea.setText(R.string.new_dev_open_card);
            m_tvCardType.setVisibility(View.VISIBLE);
        }

        Drawable drawable ;
        if(m_adaptType == 0){
            m_tvCardType.setText(R.string.new_dev_big_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_big_card);
        }else{
            m_tvCardType.setText(R.string.new_dev_small_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_small_card);

        }

        // setCompoundDrawables does not size the drawable itself, so bounds are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        m_tvCardType.setCompoundDrawables(null, null, drawable, null);
        m_dialogType.show();
    }

    // 获取回执标志
    private int getReqMark(Document xml) {
        // Reads ReqMark from the GetShareDevList reply. Any XPath or parse failure returns 0,
        // which matches neither share mark.
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            String stExp = "/Root/Pat/GetShareDevList/ReqMark"; // 用于区分什么请求,2=已分享,1=他人分享
            Node nodeOnesAccountInfo = (Node) xPath.evaluate(stExp, xml, XPathConstants.NODE);
            return XmlDevice.getResultInt(nodeOnesAccountInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // ===================================================================================
    // Broadcast
    // ===================================================================================

    private void registerBroadcastReceiver() {
        // Actions handled by m_broadcastReceiver. The receiver is unregistered from m_context in
        // onDestroy.
        String[] actions = new String[]{"com.echosoft.gcd10000.GET_DEVICES_STATE", "com.echosoft.gcd10000.RET_DEVICEINFO",
                "ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION", "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT", "ACTION_UPDATE_MADATABASE", "IT_ALARM_INFO_SEE"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Share types 0 and 1 flag both share lists for reload, 2 and 3 refresh the area list,
            // and 4 flags only the others-share list. Any other value is ignored.
            if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                if (s32Type == 0 || s32Type == 1) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                } else if (s32Type == 2 || s32Type == 3) {
                    // 主账户接收
                    regGetAreaList();
                } else if (s32Type == 4) {
                    // 被分享账户接收
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                }

            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                //获取区域设备列表
                reqAreaList();
            } else if ("ACTION_UPDATE_MADATABASE".equals(action)){
                // 优先使用数据库中的设备列表,无数据时请求区域设备列表
                m_dataBase = new MaDataBase();
                // The database is read up to three times. Stored devices replace m_listMapCtrlDev;
                // an empty or null result triggers a server refresh instead. The views are not
                // refreshed here.
                if (m_dataBase.fetchDeviceAllData() !=null && m_dataBase.fetchDeviceAllData().size() != 0){
                    m_listMapCtrlDev.clear();
                    m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
                }else {
                    regGetAreaList();
                }
            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // Updates AlarmState on the matching map in the selected space. Both adapters are
                // notified because they share that list.
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    if (m_listSelectSpaceDev.get(i).get("DevId").equals(intent.getStringExtra("IT_DEV_ID"))){

                        HashMap<String, Object> map = m_listSelectSpaceDev.get(i);
                        // The int status is stored as a string, matching how device fields are
                        // kept in these maps.
                        map.put("AlarmState", XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                        m_adaptLineDev.notifyDataSetChanged();
                        m_adaptDev.notifyDataSetChanged();
                    }
                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                // 退出APP
                int s32Type = intent.getIntExtra("IT_DATA_KEY", -1);
                // The type is used as a string resource id for the logout message; -1 means none
                // was sent.
                if (s32Type != -1) {
                    showLogoutDialog(s32Type);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                // 更新服务器信息
                int s32Type = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Only update type 100 triggers the delayed area refresh.
                if (s32Type == 100) {
                    reqAreaList();
                }
            }else if ("IT_ALARM_INFO_SEE".equals(action)){
                // 报警信息点击查看跳转到设备
                for (int j = 0; j < m_listTreeBeanDev.size(); j++) {
                    // Finds the device node whose name (its DevId) equals the pushed id. If none
                    // matches, m_hmData keeps its previous value.
                    String stDevId = intent.getStringExtra("IT_DEV_ID");
                    if (m_listTreeBeanDev.get(j).getName().equals(stDevId)){
                        m_hmData = m_listTreeBeanDev.get(j).getMapData();
                        // Forces the page-open flag so the jump below is not skipped even while
                        // paused.
                        m_bIsClose = false;
                    }
                }

                // Message 100 makes m_handlerUi call gotoDevActivity with m_hmData, and it also
                // ends any pending pull-down refresh.
                m_handlerUi.sendEmptyMessage(100);
            } else if ("com.echosoft.gcd10000.GET_DEVICES_STATE".equals(action)) {
                /** 更新设备在线状态*/
                int b32DevState =  intent.getIntExtra("status", 2);
                // A missing status defaults to 2, which counts as offline; every other value
                // counts as online.
                String DID = intent.getStringExtra("DID");

                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                    String stId = (String) hmData.get("DevId");

                    // Only the device whose DevId equals DID is updated.
                    if (stId.equals(DID)) {

                        // Runs only when the device goes from not logged in (P2pLogin 0) to online
                        // (status 1). It logs in with the admin name and stored password and, on a
                        // result of 1 or more, requests the device info that the RET_DEVICEINFO
                        // branch uses to set Channels.
                        if (XmlDevice.changeStrToS32((String)m_listMapCtrlDev.get(i).get("P2pLogin")) == 0 && b32DevState == 1) {

                            HashMap<String, Object> hmDevInfo = m_listMapCtrlDev.get(i);
                            String strDevId = (String) hmDevInfo.get("DevId");

                            P2pDevice device = new P2pDevice();
                            device.did = strDevId;
                            boolean b = device.did.contains(".");
                            String strPwd = (String) hmDevInfo.get("P2pUserPwd");
                            device.username = P2P_USER_NAME;
                            device.password = strPwd.length() > 0 ? strPwd : "";


                            // The blocking verification runs inside onReceive on the main thread.
                            int verification = DevicesManage.getInstance().verification(DID, device.username, device.password);
                            if (verification >= 1) //设备登陆验证成功
                                DevicesManage.getInstance().getDeviceInfo(strDevId);
                        }

                        // Status 2 sets both DevState and P2pLogin to "0"; any other value sets
                        // both to "1".
                        if (b32DevState == 2) {
                            //设备状态 0离线,1在线
                            m_listMapCtrlDev.get(i).put("DevState", "0");
                            m_listMapCtrlDev.get(i).put("P2pLogin", "0");
                        } else {
                            m_listMapCtrlDev.get(i).put("DevState", "1");
                            m_listMapCtrlDev.get(i).put("P2pLogin", "1");
                        }

                    }
                }

                // The space list gets only the DevState change, keeping the visible list in step
                // with the full list.
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    HashMap<String, Object> hmData = m_listSelectSpaceDev.get(i);
                    String stId = (String) hmData.get("DevId");

                    if (stId.equals(DID)) {
                        if (b32DevState == 2) {
                            m_listSelectSpaceDev.get(i).put("DevState", "0");// 离线
                        } else {
                            m_listSelectSpaceDev.get(i).put("DevState", "1");// 在线
                        }
                    }
                }

                // The Ruishi subset is updated too, so its DevState matches the full list.
                for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                    HashMap<String, Object> hmData = m_listMapCtrlDevRuishi.get(i);
                    String stId = (String) hmData.get("DevId");

                    if (stId.equals(DID)) {
                        if (b32DevState == 2) {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "0");
                        } else {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "1");
                        }
                    }
                }
                // Both adapters are notified because they share m_listSelectSpaceDev, whichever
                // view is visible.
                m_adaptLineDev.notifyDataSetChanged();
                m_adaptDev.notifyDataSetChanged();
            } else if ("com.echosoft.gcd10000.RET_DEVICEINFO".equals(action)) {
                // Device info reply: its channel count is copied into each list entry with a
                // matching DevId.
                String mChannel = intent.getStringExtra("channel");
                String DID = intent.getStringExtra("DID");
                String mDeviceType = intent.getStringExtra("dev_type");

                // With no channel extra, nothing changes.
                if (mChannel != null) {
                    // Parsed and turned back into a string, so values such as "04" are stored as
                    // "4".
                    int channel = Integer.parseInt(mChannel);
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                        if(hmData.get("DevId").equals(DID)){
                            hmData.put("Channels",String.valueOf(channel));
                            // set(i, hmData) stores the same map it just changed.
                            m_listMapCtrlDev.set(i,hmData);
                        }

                    }

                    for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDevRuishi.get(i);
                        if(hmData.get("DevId").equals(DID)){
                            hmData.put("Channels",String.valueOf(channel));
                            m_listMapCtrlDevRuishi.set(i,hmData);
                        }

                    }

                    for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                        HashMap<String, Object> hmData = m_listSelectSpaceDev.get(i);
                        if(hmData.get("DevId").equals(DID)){
                            hmData.put("Channels",String.valueOf(channel));
                            m_listSelectSpaceDev.set(i,hmData);
                        }

                    }

                    m_adaptLineDev.notifyDataSetChanged();
                    m_adaptDev.notifyDataSetChanged();
                }

            }


        }
    };

    /**
     * Handles each accepted GetDevList page on the main thread. It saves the list, sets up P2P or
     * the connection mode, rebuilds the tree, clears the busy and pull-down flags, and re-attaches
     * listeners.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 设备列表
            if (m_listMapCtrlDev.size() > 0) {
                // User type 8 keeps its list as the sub list and in the sub table; other types use
                // the main list and table. An empty list is not saved.
                if (m_context.getUserType() == 8) {
                    // UserType == 8 (用户级账号)
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
            }

            // With P2P enabled P2P is initialised; otherwise each device's connection mode is
            // saved as 5.
            if (SharedPreferencesUtil.isHaveP2p()) {
                NetProcess.initP2P();           //初始化P2P
            } else {
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {

                    SharedPreferencesUtil.saveConnectionMode((String) m_listMapCtrlDev.get(i).get("DevId"), 5); // 保存连接模式
                }
            }
            // Rebuilds the tree from MaApplication's lists, which were updated above for non-empty
            // results.
            initData(); // 初始化界面
            m_bIsDevListUpdating = false;
            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }
            // Re-attaches listeners and may open a page for a pending alarm push.
            updateList(); // 设置控件Adapter

            return false;
        }
    });

    /**
     * Receives XML and JSON replies for this screen, plus the delayed refresh message posted by
     * reqAreaList.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 4660: XML回执, 4661: JSON回执, 17185: 延时请求区域列表
            if (msg.what != MsgDefined.CMD_XML && msg.what != MsgDefined.CMD_JSON) {
                // Message 17185 comes from reqAreaList; any other non-reply message is ignored.
                if (msg.what == 17185) {
                    regGetAreaList();
                }
                return false;
            }
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument jsonDoc = (StructDocument) msg.obj;
                if (jsonDoc == null) {
                    return false;
                }
                Document xml = jsonDoc.getDocument();
                // Labels of the request path. The last one names the command the reply belongs to.
                String[] arrLabel = jsonDoc.getArrayLabels();

                String stLabel = arrLabel[arrLabel.length - 1];
                // Any XML reply closes the loading dialog, whether or not it belongs to the
                // request that opened it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
                // A successful delete reloads areas and devices. A failure only shows a tip.
                if ("DelDev".equals(stLabel)) {
                    //请求删除设备
                    if (XmlDevice.parseReqIsSuccess(xml, arrLabel)) {
                        regGetAreaList();
                    } else ToastUtil.showTips(R.string.all_ctrl_fail);
                } else if ("GetAreaList".equals(stLabel)) {
                    //处理获取区域列表返回数据
                    HashMap<String, Object> hmMapRspXMLAreaList = jsonDoc.getHmData();
                    // Err "00" means success. Any other value clears the busy flag and leaves the
                    // lists unchanged.
                    String stErr = (String) hmMapRspXMLAreaList.get("Err");
                    if ("00".equals(stErr)) {
                        // The area list is used only when Ln holds exactly Total entries. For
                        // example, Total "5" with 4 entries is rejected and only the busy flag is
                        // cleared.
                        int s32Total = XmlDevice.changeStrToS32((String) hmMapRspXMLAreaList.get("Total"));
                        List<HashMap<String, Object>> listAreaInfo = (List<HashMap<String, Object>>) hmMapRspXMLAreaList.get("Ln");
                        if (listAreaInfo != null && listAreaInfo.size() == s32Total) {
                            // 区域列表
                            if (m_context.getUserType() == 8) {
                                // UserType == 8 (用户级账号)
                                MaApplication.setSubAreaList(listAreaInfo);
                                m_dataBase.insertSubAreaInfo(listAreaInfo);
                            } else {
                                MaApplication.setMainAreaList(listAreaInfo);
                                m_dataBase.insertAreaInfo(listAreaInfo);
                            }
                            // 请求设备信息,必须是区域列表返回之后在请求设备列表
                            m_IsClear = true;
                            // The device list is requested only after areas are stored, because
                            // devices attach to area ids.
                            regGetDevList();
                        } else {
                            // A count mismatch ends the update without a tip; the spinner stays
                            // until the 10 s timeout.
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }
                } else if ("GetDevList".equals(stLabel)) {
                    // 处理获取设备列表返回数据
                    HashMap<String, Object> hmMapRspXMLDevList = jsonDoc.getHmData();
                    // Both Err and the echoed UserData decide acceptance.
                    String stErr = (String) hmMapRspXMLDevList.get("Err");
                    String stUserData = (String) hmMapRspXMLDevList.get("UserData");
                    // The echoed UserData must equal the latest m_LongTime. A reply to an older
                    // request fails this check and takes the failure branch below.
                    if ("00".equals(stErr) && stUserData.equals(String.valueOf(m_LongTime))) {
                        // Only the first accepted page after a fresh request clears the list;
                        // later pages are appended.
                        if (m_IsClear) {
                            m_listMapCtrlDev.clear();
                            m_IsClear = false;
                        }
                        List<HashMap<String, Object>> listDevInfo = (List<HashMap<String, Object>>) hmMapRspXMLDevList.get("Ln");
                        if (listDevInfo != null) {
                            m_listMapCtrlDev.addAll(listDevInfo);
                        }
                        // The rest of the processing runs in m_handlerDevList's own message turn.
                        m_handlerDevList.sendEmptyMessage(0);
                    } else {
                        // Failure or a stale reply clears the busy flag and the spinner before
                        // showing the login-failed tip.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetAccountInfo".equals(stLabel)) {
                    // Parses the account info off the main thread. On success the dialog is opened
                    // from onPostExecute on the main thread.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument xmlDoc = params[0];
                            Document xml = xmlDoc.getDocument();
                            // 解析列表信息信息
                            String[] arrLableLnList = xmlDoc.getArrayLabels();
                            HashMap<String, Object> hmRspXMLTheDevInfo = XmlDevice.parseLnList(xml, arrLableLnList);
                            String stRet = XmlDevice.getStrValue((String) hmRspXMLTheDevInfo.get("Err"));
                            if ("00".equals(stRet)) {
                                List<HashMap<String, Object>> listTheDevInfo = (List<HashMap<String, Object>>) hmRspXMLTheDevInfo.get("Ln");
                                // tips:从0开始,有且仅有一个子结点被获取
                                if (listTheDevInfo != null && !listTheDevInfo.isEmpty()) {
                                    // The raw map is kept so reqEditDeviceInfo can send it back
                                    // with a new alias.
                                    m_hmCurrentDevInfo = (HashMap) listTheDevInfo.get(0); // 获取设备信息成功后修改设备/子设备名称
                                    return CMD_SUCCESS;
                                }
                            }
                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer ret) {
                            super.onPostExecute(ret);
                            // Only a success code opens the rename dialog.
                            if (ret == CMD_SUCCESS) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonDoc);
                } else if ("ModifyAccountInfo".equals(stLabel)) {
                    // 处理更新设备信息数据
                    new AsyncTask<StructDocument, Void, Integer>() {
                        // Parses the reply's third level off the main thread. On Err "00" the
                        // local alias for AccountId is updated with m_strAlias.
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument xmlDoc = params[0];
                            Document xml = xmlDoc.getDocument();
                            HashMap<String, Object> hmData = XmlDevice.parseThird(xml);
                            String stErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                            if ("00".equals(stErr)) {
                                // 更新设备信息成功
                                DeviceUtil.updateDevAlias(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId")), m_strAlias);
                                return CMD_SUCCESS;
                            }
                            return -1;

                        }

                        @Override
                        protected void onPostExecute(Integer ret) {
                            super.onPostExecute(ret);
                            if (ret == CMD_SUCCESS) {
                                // Rebuilding the tree and re-attaching listeners shows the new
                                // alias in the tree.
                                initData();
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonDoc);
                } else if ("GetShareDevList".equals(stLabel)) {
                    // The ReqMark picks which share list to rebuild, on both success and failure.
                    if (XmlDevice.parseReqIsSuccess(xml, arrLabel)) {
                        // getReqMark returns 0 when the mark is missing, which matches neither
                        // branch, so nothing is rebuilt.
                        int s32Mark = getReqMark(xml); // 用于区分什么请求,2=已分享,1=他人分享
                        if (s32Mark == REQ_MARK_SHARE) {
                            // 已分享
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            TreeBean treeBean;
                            // Cleared before rebuilding; this list exists only for user type 9.
                            m_listShareData.clear();
                            List<HashMap<String, Object>> listArea = MaApplication.getMainAreaList();
                            if (listArea != null && listArea.size() > 0) {
                                // 查找子设备根目录
                                for (int i = 0; i < 1; i++) {
                                    // Only the first main area is used; its NodeId becomes the
                                    // root id of the shared tree.
                                    HashMap<String, Object> hmAreaInfo = listArea.get(i);
                                    m_s32ShareRootId = XmlDevice.changeStrToS32((String) hmAreaInfo.get("NodeId"));
                                    int s32ParentId = XmlDevice.changeStrToS32((String) hmAreaInfo.get("ParentId"));
                                    String stName = (String) hmAreaInfo.get("NodeName");
                                    // 根目录区域
                                    treeBean = new TreeBean(m_s32ShareRootId, s32ParentId, stName, new HashMap<String, Object>());
                                    m_listShareData.add(treeBean);
                                }
                            }

                            // 分享账号(以显示的树形数据为[区域或父设备列表])
                            HashMap<String, Object> hmData = XmlDevice.parseLnSnList(xml, arrLabel, "DevId");
                            // Entries come from a map keyed by DevId, so the device order follows
                            // that map's iteration order, not the reply order.
                            Iterator<Map.Entry<String, Object>> it = hmData.entrySet().iterator();
                            // Device nodes take consecutive ids after the root. For example, root
                            // 10 gives devices 11, 12 and so on, and each device's accounts are
                            // leaves with id -1 under that device id.
                            int s32ParentId = m_s32ShareRootId;
                            s32ParentId++;
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                // 二级主设备节点
                                HashMap<String, Object> hmData0 = (HashMap<String, Object>) entry.getValue();
                                String stDevId = XmlDevice.getStrValue((String) hmData0.get("DevId"));
                                treeBean = new TreeBean(s32ParentId, m_s32ShareRootId, stDevId, hmData0);
                                m_listShareData.add(treeBean);
                                // 子目录节点
                                List<HashMap<String, Object>> listSub = (List<HashMap<String, Object>>) hmData0.get("Sn");
                                if (listSub != null) {
                                    for (HashMap<String, Object> hmSub : listSub) {
                                        // 三级分享账号节点
                                        String toAccount = XmlDevice.getStrValue((String) hmSub.get("ToAccount"));
                                        treeBean = new TreeBean(-1, s32ParentId, toAccount, null);
                                        m_listShareData.add(treeBean);
                                    }
                                }
                                // Increased once per device, so each device's accounts stay under
                                // their own device id.
                                s32ParentId++;
                            }
                        } else if (s32Mark == REQ_MARK_OTHERS_SHARE) {
                            // 他人分享
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            TreeBean treeBean;
                            // Pat>GetShareDevList(Root>Ln元素)
                            HashMap<String, Object> tempMap = XmlDevice.parseLnListNoType(xml, arrLabel);
                            // Flat rows, each holding one FromAccount and one DevId, grouped below
                            // into one node per account.
                            List<HashMap<String, Object>> listShareInfo = (List<HashMap<String, Object>>) tempMap.get("Ln");
                            List<HashMap<String, Object>> listArea = MaApplication.getMainAreaList();
                            if (listArea != null && listArea.size() > 0) {
                                // 查找子设备根目录
                                for (int i = 0; i < 1; i++) {
                                    HashMap<String, Object> hmAreaInfo = listArea.get(i);
                                    m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hmAreaInfo.get("NodeId"));
                                    int s32ParentId = XmlDevice.changeStrToS32((String) hmAreaInfo.get("ParentId"));
                                    String stName = (String) hmAreaInfo.get("NodeName");
                                    // 根目录区域
                                    treeBean = new TreeBean(m_s32OthersShareRootId, s32ParentId, stName, null);
                                    m_listOthersShareData.add(treeBean);
                                }
                            }

                            // Account nodes take ids after the root in order of first appearance.
                            // For example, with root 10 and rows (A,d1), (B,d2), (A,d3), A gets 11
                            // and B 12; d1 and d3 go under 11 and d2 under 12.
                            int s32ParentId = m_s32OthersShareRootId;

                            // 分享账号(以显示的树形数据为[区域或父设备列表])
                            HashMap<String, Integer> hmAccountParent = new HashMap<>();
                            // Starts the account ids one past the root id.
                            s32ParentId++;
                            List<String> listDevId = new ArrayList<>();
                            if (listShareInfo != null) {
                                for (int s32Index = 0; s32Index < listShareInfo.size(); s32Index++) {
                                    HashMap<String, Object> hmItem = listShareInfo.get(s32Index);
                                    // 分享账号
                                    String stFromAccount = (String) hmItem.get("FromAccount");
                                    // Each account gets a node only the first time it appears;
                                    // later rows reuse its id from the map.
                                    if (!hmAccountParent.containsKey(stFromAccount)) {
                                        treeBean = new TreeBean(s32ParentId, m_s32OthersShareRootId, stFromAccount, null);
                                        m_listOthersShareData.add(treeBean);
                                        hmAccountParent.put(stFromAccount, s32ParentId);
                                        s32ParentId++;
                                    }
                                    String stDevId = (String) hmItem.get("DevId");
                                    listDevId.add(stDevId);
                                    // Looked up after insertion, so the account is always in the
                                    // map here.
                                    int s32ParentAccountId = hmAccountParent.get(stFromAccount);
                                    // 分享账号主设备节点
                                    treeBean = new TreeBean(-1, s32ParentAccountId, stDevId, hmItem);
                                    m_listOthersShareData.add(treeBean);
                                }
                                // All shared device ids from this reply are saved, duplicates
                                // included.
                                m_dataBase.insertShareDeviceId(listDevId);
                            }
                        }
                    } else {
                        // 处理失败情况
                        int s32Mark = getReqMark(xml); // 用于区分什么请求,2=已分享,1=他人分享
                        // On failure only the matching reload flag and the pull-down flag are
                        // reset; the others-share list is also emptied.
                        if (s32Mark == REQ_MARK_SHARE) {
                            // 已分享
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        } else if (s32Mark == REQ_MARK_OTHERS_SHARE) {
                            // 他人分享
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        }
                        // Every failed share-list reply shows this tip, whichever mark it had.
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else {
                // JSON replies carry Cmd and Ack. A missing key or bad text throws JSONException,
                // which is only logged.
                LogUtil.e("JSON_CMD:" + msg.obj);

                try {
                    JSONObject  jsonObject = new JSONObject((String)msg.obj);
                    int ret = jsonObject.getInt("Cmd");
                    int ack = jsonObject.getInt("Ack");
                    switch (ret) {

                        // A space-count reply resets m_listAreaInfo to the placeholder, stores the
                        // server count in m_count, and starts paging at offset 0 when
                        // m_bIsCtrlInfo is true.
                        case MsgDefined.JSON_SERVER_SPACE_COUNT:
                            // 空间数量
                            if (ack == 0) {
                                m_count = jsonObject.getInt("Count");

                                    m_listAreaInfo.clear();

                                    if (m_bIsCtrlInfo) {
                                        MessageJson.regGetSpaceList(0);
                                    }

                                    // The placeholder is added after the page request is queued;
                                    // its reply can only be handled after this handler returns.
                                    SpaceInfo spaceInfo0 = new SpaceInfo();
                                    spaceInfo0.setSpaceId(0);
                                    spaceInfo0.setName(m_context.getString(R.string.room_device_num));
                                    spaceInfo0.setType(0);

                                    m_listAreaInfo.add(spaceInfo0);
                            }

                            break;
                        // Each page is appended. The next page starts at the number of server
                        // spaces held so far, which is the list size minus the placeholder.
                        case MsgDefined.JSON_SERVER_SPACE_INFO:
                            // 空间列表
                            if (ack == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("L");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SpaceInfo spaceInfo = new SpaceInfo();
                                    spaceInfo.setSpaceId(jsonArray.getJSONObject(i).getInt("SpaceId"));
                                    spaceInfo.setName(jsonArray.getJSONObject(i).getString("Name"));
                                    spaceInfo.setType(jsonArray.getJSONObject(i).getInt("Type"));
                                    m_listAreaInfo.add(spaceInfo);
                                }
                                // Example: m_count 7 and a first page of 5 give size 6, so offset
                                // 5 is requested. A page of 2 then gives size 8 and paging stops.
                                // An empty page also stops paging, so a short server list cannot
                                // cause an endless loop.
                                if (m_count > m_listAreaInfo.size() - 1 && jsonArray.length() > 0) {
                                    MessageJson.regGetSpaceList(m_listAreaInfo.size() - 1);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 空间列表获取完毕后刷新界面
            if (m_listAreaInfo.size() > 0 && m_count == m_listAreaInfo.size() - 1) {
                // Complete means m_listAreaInfo holds the placeholder plus m_count spaces. This
                // check runs after every reply, XML ones included, so once complete each reply
                // refreshes the count, the views and the space tabs.
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                initDevColNUm();
                m_adaptDev.notifyDataSetChanged();
                m_adaptLineDev.notifyDataSetChanged();
                getSelectSpaceUi();
            }
            return false;
        }
    });

    private void reqAreaList() {
        // At most one delayed refresh is queued. For example, three update broadcasts within a
        // second still lead to a single request 2 s after the first.
        if(!m_handler.hasMessages(17185)) {
            Message msg = new Message();
            msg.what = 17185;
            m_handler.sendMessageDelayed(msg, 2000);
        }
    }

    // 请求唤醒设备
    private void reqWakenDev(){
        // Wakes the device whose id was saved by the last gotoDevActivity call.
        HashMap<String, String> hmReq;
        hmReq = new HashMap<>();
        // UserData is 0.0f encoded with XmlDevice.setStrValue, unlike the timestamp used by
        // GetDevList.
        hmReq.put("UserData", XmlDevice.setStrValue(0.0f));
        hmReq.put("DevId", XmlDevice.setStrValue(m_s64DevId));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(hmReq);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求权限信息
     */
    private void reqGetJurisdiction() {
        // Uses this phone's UUID as the token and the account as both the requester and the user
        // id.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        requestParams.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        requestParams.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(requestParams);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }

    // 显示退出APP
    private void showLogoutDialog(int s32Type) {
        // 退出APP
        PushUtil.reqPushEnable(false);
        // Push is turned off before the dialog appears, so it stays off even if the user does not
        // answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(m_context.getString(s32Type));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        // OK calls cancel, and the back key also cancels, so both paths exit the app and open the
        // splash page.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // 退出APP并返回启动页
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });
        AlertDialog alertDialog = builder.create();
        // Outside touches cannot close the dialog, so it ends only through cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * Unregisters the receiver from the activity it was registered with.
     */
    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        // Resets search and the selected space because newInstance hands this same object out
        // again.
        m_IsSearch = false;
        m_s32SelectArea = 0;
        super.onDestroy();
    }


    /** "我的空间"点击事件 */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // Shared by the main views and every dialog built here; each branch is chosen by view id,
        // and most close their dialog first.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Deletion uses the selected device's NodeId as the area id.
            if (id == R.id.tv_delete_dev) {
                // 删除设备
                m_dialogEditDev.dismiss();
                // m_hmSelectDev is set by the long press that opened this dialog.
                String stDevId = (String) m_hmSelectDev.get("DevId");
                int s32AreaId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                reqDeleteDevice(stDevId, s32AreaId);
            } else if (id == R.id.tv_edit_dev) {
                // 修改设备
                m_dialogEditDev.dismiss();
                // Renaming first fetches the account record; the rename dialog opens only when
                // that reply succeeds.
                String stDevId = (String) m_hmSelectDev.get("DevId");
                reqGetDevInfo(stDevId);
            } else if (id == R.id.tv_policy) {
                // The policy page receives only the DevId.
                m_dialogEditDev.dismiss();
                String devId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                intent.putExtra("IT_DEV_ID", devId);
                startActivity(intent);
            } else if (id == R.id.tv_info) {
                m_dialogEditDev.dismiss();
                String devId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                intent.putExtra("IT_DEV_ID", devId);
                startActivity(intent);
            }else if(id ==R.id.tv_card_area){

                // Turning tree mode on hides the grid/line toggle and both flat views. Turning it
                // off restores the view for m_adaptType with a new adapter over the space list.
                if (!m_IsOpenCard){
                    m_IsOpenCard = true;
                    m_tvCardType.setVisibility(View.GONE);
                    m_gvAreaDev.setVisibility(View.GONE);
                    m_lvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.VISIBLE);
                    m_tvCardArea.setText(R.string.new_dev_close_card);
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                } else {
                    m_IsOpenCard = false;
                    m_tvCardArea.setText(R.string.new_dev_open_card);
                    if(m_adaptType == 0){
                        m_gvAreaDev.setVisibility(View.VISIBLE);
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev); // 空间添加设备
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    }else {
                        m_gvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_lvAreaDev.setVisibility(View.VISIBLE);
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                }

                // The mode is saved so the next view and pull-down refreshes use it; initDevColNUm
                // then sets visibility from the new state.
                SharedPreferencesUtil.saveCardArea(m_IsOpenCard);
                initDevColNUm();
                m_dialogType.dismiss();
            } else if (id == R.id.tv_upload_pictures) {
                m_dialogEditDev.dismiss();
                String stDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent();
                intent.setClass(m_context, MaUploadPicturesActivity.class);
                intent.putExtra("IT_DEV_ID", stDevId);
                startActivity(intent);
            } else if (id == R.id.tv_share_dev) {
                // 分享设备
                m_dialogEditDev.dismiss();
                // Opens the share dialog for the selected device; the request is sent from its
                // positive button.
                String stDevId = (String) m_hmSelectDev.get("DevId");
                showShareDevDialog(stDevId);
            } else if (id == R.id.tv_sure) {
                // 修改名称
                m_dialogEditName.dismiss();
                // The text is taken untrimmed, and an empty alias is sent as it is.
                m_strAlias = m_etEditName.getText().toString();
                reqEditDeviceInfo(m_strAlias);
            } else if (id == R.id.tv_cancel_edit_dev) {
                m_dialogEditDev.dismiss();
            } else if (id == R.id.tv_waken) {
                //一键唤醒
                m_dialogWaken.dismiss();
                // Queues ten wake messages 1 s apart, at 0 to 9 s. Each one sends a wake request
                // and also ends any pending pull-down refresh.
                for (int i = 0; i < 10; i++)
                {
                    Message msgWaken = new Message();
                    msgWaken.what = -100;
                    m_handlerUi.sendMessageDelayed(msgWaken,i*1000);
                }
            } else if (id == R.id.tv_cancel_edit_name) {
                // 取消修改名称
                m_dialogEditName.dismiss();
            } else if (id == R.id.iv_area_set) {
                // 区域设置
                showAdaptType();
            } else if (id == R.id.tv_ap) {
                // panel AP配网
                if (m_s32AdditionalFeaturesType != 2) {
                    // 非彩盒
                    showSelectWifiApDialog();
                } else {
                    // Feature type 2 goes straight to the colour-host AP page with no host choice.
                    startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                }
                // Reset after use so a later dialog without a type starts from 0.
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_smart) {
                // panel智能配网
                if (m_s32AdditionalFeaturesType != 2) {
                    // 非彩盒
                    showSelectWifiConfigDialog();
                } else {
                    startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                }
                // Same reset for the smart-setup path.
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_no_configure) {
                // 取消配WiFi
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_unshare_single) {
                // 取消分享单个账号
                m_dialogEditShareDev.dismiss();
                // The tag is the leaf set by showEditShareDeviceDialog; its parent's name is the
                // DevId and its own name is the account.
                TreeNode item = (TreeNode) v.getTag();
                String stDevId = item.getParent().getName();
                String stAccount = item.getName();
                if (TextUtils.isEmpty(stDevId) || TextUtils.isEmpty(stAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
            } else if (id == R.id.tv_unshare_multiple) {
                // 取消分享所有账号
                m_dialogEditShareDev.dismiss();
                TreeNode item = (TreeNode) v.getTag();
                String stDevId = item.getName();
                // The children of a device node are its share-account leaves.
                List<TreeNode> childNodes = item.getChildren();
                if (childNodes != null && childNodes.size() > 0) {
                    for (int i = 0; i < childNodes.size(); i++) {
                        String stTemp = childNodes.get(i).getName();
                    }
                }
                if (TextUtils.isEmpty(stDevId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditShareDev.dismiss();
                    return;
                }
            } else if (id == R.id.tv_cancel_unshare) {
                // 取消取消分享
                m_dialogEditShareDev.dismiss();
            } else if (id == R.id.tv_delete_shared_single) {
                // 取消单个分享
                m_dialogEditOthersShareDev.dismiss();
                // For a device shared to this account, the node's name is the DevId and its
                // parent's name is the sharing account.
                TreeNode item = (TreeNode) v.getTag();
                String stDevId = item.getName();
                String stAccount = item.getParent().getName();
                if (TextUtils.isEmpty(stDevId) || TextUtils.isEmpty(stAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode item1 = (TreeNode) v.getTag();
                    String stDevId1 = item1.getName();
                    if (TextUtils.isEmpty(stDevId1)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        m_dialogEditOthersShareDev.dismiss();
                        return;
                    }
                }

            } else if (id == R.id.tv_delete_shared_multiple) {
                // 取消所有分享
                m_dialogEditOthersShareDev.dismiss();
                // The tag is the account group node from showEditOthersShareDeviceDialog.
                TreeNode item1 = (TreeNode) v.getTag();
                String stDevId = item1.getName();
                if (TextUtils.isEmpty(stDevId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditOthersShareDev.dismiss();
                    return;
                }
            } else if (id == R.id.tv_cancel_delete_shared) {
                // 取消删除分享
                m_dialogEditOthersShareDev.dismiss();
            } else if (id == R.id.tv_fish_eye_ap) {
                // 鱼眼265 配网
                startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_alarm_switch) {
                // 进入推送设置页
                m_dialogEditDev.dismiss();
                String devId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", devId);
                startActivity(intent);
            } else if (id == R.id.tv_sms) {
                // 短信提醒
                m_dialogEditDev.dismiss();
                String devId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, SettingSmsJsonActivity.class);
                intent.putExtra("IT_DEV_ID", devId);
                startActivity(intent);
            }  else if (id == R.id.tv_others_share_dev_alarm_switch) {
                // 他人分享设备推送开关
                m_dialogEditOthersShareDev.dismiss();
                // The leaf's name is the shared DevId, so the push page opens for that device.
                String stDevId = ((TreeNode) v.getTag()).getName();
                if (TextUtils.isEmpty(stDevId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", stDevId);
                startActivity(intent);
            } else if (id == R.id.tv_room_name){
                //按房间名称添加到指定分组
                m_dialogType.dismiss();
                // The space list goes as Parcelables and the full device list as Serializable.
                // onActivityResult reloads when a non-empty list comes back.
                Intent intent = new Intent(m_context, MaNewRoomGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>) m_listAreaInfo);
                intent.putExtras(bundle);
                intent.putExtra("IT_PARA", (Serializable) m_listMapCtrlDev);
                startActivityForResult(intent,REQUEST_CODE);
            }else if (id == R.id.tv_card_type){
                // 切换大卡片/列表显示并更新列表
                if (m_listSelectSpaceDev.size() > 0) {
                    // Switches between grid and line layout only when the space has devices;
                    // otherwise every view is hidden.
                    if (m_adaptType == 0){
                        m_adaptType = 1;
                        m_gvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_lvAreaDev.setVisibility(View.VISIBLE);
                        m_adaptLineDev.notifyDataSetChanged();
                    }else {
                        m_adaptType = 0;
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.VISIBLE);
                        m_adaptDev.notifyDataSetChanged();
                    }
                }else {
                    m_lvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.GONE);
                    m_gvAreaDev.setVisibility(View.GONE);
                }

                // Re-applies visibility and grid columns for the new layout.
                initDevColNUm();
                m_dialogType.dismiss();
            } else if (id == R.id.tv_room_select_dev){
                //按空间添加设备
                List<Integer> listdevMsg = new ArrayList<>();
                // The device picker opens with the currently selected space passed as IT_TYPE.
                Intent intent = new Intent();
                intent.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                // This removes the selected space's devices from a copy of m_listMapCtrlDev, so
                // the picker receives only devices outside this space.
                List<HashMap<String, Object>> listDialog = new ArrayList<>(m_listMapCtrlDev);
                // removeAll compares with equals, which for HashMap compares contents, so equal
                // maps are removed as well as the same objects.
                listDialog.removeAll(m_listSelectSpaceDev);
                intent.putExtra("IT_PARA", (Serializable) listDialog);
                // m_s32SelectArea must be a valid index into m_listAreaInfo here.
                intent.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                startActivityForResult(intent,REQUEST_CODE);
            }
        }
    };

    /**
     * Request code shared by the room-group and device-picker pages.
     */
    private int REQUEST_CODE = 100;

    /**
     * Reloads only after an OK result (-1) for this request code that returns a non-empty list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data gives a null list, which skips the reload.
        List<HashMap<String, Object>> list = data != null
                ? (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA") : null;

        // 添加、移除其他空间完毕 重新请求
        if(resultCode == -1 && requestCode == REQUEST_CODE && list != null && list.size() >0){
            // Clears the busy flag so this refresh is sent even if an earlier one never finished.
            m_bIsDevListUpdating=false;
            regGetAreaList();
            // Rebuilds from the cache at once; the server reply refreshes again when it arrives.
            updateData();
        }
    }

    /**
     * Builds the screen from cached data, then requests permissions and the space count on newer
     * servers. On older servers it sets up the placeholder space alone and refreshes the count,
     * views and tabs at once.
     */
    private void updateData() {
        // 设备列表
            initData();
            // Listeners are attached here too, so taps work before the first server reply.
            updateList();
        reqGetJurisdiction();
        // On newer servers the space UI waits for the JSON replies handled in m_handler.
        if (m_bIsCtrlInfo) {
            MessageJson.regGetSpaceNum();
        } else {
            // Older servers have no spaces, so only the placeholder exists and every device falls
            // under it.
            m_listAreaInfo.clear();
            SpaceInfo spaceInfo0 = new SpaceInfo();
            spaceInfo0.setSpaceId(0);
            spaceInfo0.setName(m_context.getString(R.string.room_device_num));
            spaceInfo0.setType(0);
            m_listAreaInfo.add(spaceInfo0);
            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
            initDevColNUm();
            m_adaptDev.notifyDataSetChanged();
            m_adaptLineDev.notifyDataSetChanged();
            getSelectSpaceUi();
        }

        // A pending refresh flag left from elsewhere is used here and cleared so onResume does not
        // repeat it.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * Root node id of the others-share tree, taken from the first main area's NodeId.
     */
    private int m_s32OthersShareRootId;

    /**
     * Root node id of the shared tree, taken the same way.
     */
    private int m_s32ShareRootId;

    /**
     * User name for the P2P login used in the status broadcast and the Ruishi check.
     */
    private String P2P_USER_NAME = "admin";
    /**
     * Device map chosen by IT_ALARM_INFO_SEE and opened when message 100 is handled.
     */
    private HashMap<String, Object> m_hmData = new HashMap<>();

    /**
     * False while the page is resumed. gotoDevActivity starts activities only when this is false.
     */
    private boolean m_bIsClose = false;

    /**
     * Handles the pull-down timeout (0), the alarm jump (100) and wake steps (-100). Every message
     * first ends a pending pull-down.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The busy flag is cleared only while the spinner still shows, so a refresh that
            // already finished is left alone.
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            // Opens the device chosen by the alarm broadcast, using the usual online and offline
            // rules.
            if(msg.what == 100 ){
                // 跳转到报警设备页
                gotoDevActivity(m_hmData);
            }

            // One wake request per message; ten are queued by the wake button.
            if (msg.what == -100){
                reqWakenDev();
            }

            return false;
        }
    });

    /**
     * Number of server spaces from the last count reply. Its default of 0 makes a placeholder-only
     * list count as complete.
     */
    private int m_count;


    //区域列表
    private void getSelectSpaceUi(){
        // The tabs are rebuilt from m_listAreaInfo on each call.
        m_linearLayout.removeAllViews();
        if(m_linearLayout.getChildCount() == 0 ){
            // Only user type 9 gets one clickable tab per space. Other types get a single
            // non-clickable tab for the placeholder.
            if (SharedPreferencesUtil.getUserType() == 9) {
                for (int i = 0; i < m_listAreaInfo.size(); i++) {
                    View viewItem = View.inflate(m_context, R.layout.item_room, null);
                    // Captured as a final copy so each tab's listener keeps its own index.
                    int finalI = i;
                    viewItem.findViewById(R.id.ly_area).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selecting a tab changes the space used by SelectSpaceDevNum, which
                            // then refills the shared device list.
                            m_s32SelectArea = finalI;

                            setSelectArea();
                            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                            initDevColNUm();

                            m_adaptDev.notifyDataSetChanged();
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                    });
                    ((TextView) viewItem.findViewById(R.id.tv_area_name)).setText(m_listAreaInfo.get(i).getName());
                    m_linearLayout.addView(viewItem);
                }
            } else {
                // Non-type-9 users stay on index 0, which this single tab represents.
                View viewItem = View.inflate(m_context, R.layout.item_room, null);
                ((TextView) viewItem.findViewById(R.id.tv_area_name)).setText(m_listAreaInfo.get(0).getName());
                m_linearLayout.addView(viewItem);
            }

            // The child at m_s32SelectArea must exist. For non-type-9 users only child 0 exists,
            // so the index must be 0.
            TextView name = (TextView) m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view); // 选中下划线
            name.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            view.setBackgroundResource(R.color.new_register_bg);
        }
    }

    /**
     * Highlights the selected tab and hides the underline of all others. There must be one child
     * view per entry in m_listAreaInfo.
     */
    private void setSelectArea() {
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            TextView name = (TextView) m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(i).findViewById(R.id.room_view); // 选中下划线
            // The selected tab gets the highlight colour and a visible underline; the rest get the
            // zone text colour.
            if (i == m_s32SelectArea){
                name.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.new_register_bg);
            }else{
                name.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                view.setVisibility(View.GONE);
            }
        }
    }

    // 统计当前选中空间的设备数,并刷新当前空间的设备列表
    private int SelectSpaceDevNum() {
        // The Ruishi check runs on every count, so each refresh of the device number also starts
        // the status service when Ruishi devices are present.
        DevRuishiIpcStaus();
        // Returns the number of devices to show. During a search it only counts the current
        // results; otherwise it refills m_listSelectSpaceDev for the selected space and counts
        // that.
        try {
            // The line and grid search results are counted as they are.
            if (m_IsSearch && !m_IsOpenCard) {
                // 列表搜索结果
                return m_listTreeBeanSearch.size();
            }
            // In the tree search only device nodes, those with a non-empty map, are counted; area
            // nodes are skipped.
            if (m_IsSearch && m_IsOpenCard) {
                // 树形搜索结果,只统计设备节点
                int s32Count = 0;
                for (int i = 0; i < m_listTreeBeanAreaDataSearch.size(); i++) {
                    HashMap<String, Object> hmDevInfo = m_listTreeBeanAreaDataSearch.get(i).getMapData();
                    if (hmDevInfo != null && hmDevInfo.size() > 0) {
                        s32Count++;
                    }
                }
                return s32Count;
            }
            // Cleared in place because both flat adapters hold this same list.
            m_listSelectSpaceDev.clear();
            List<Integer> listSpaceId = new ArrayList<>();
            // Ids of every known space, used to find devices whose Space matches none.
            for (int i = 0; i < m_listAreaInfo.size(); i++) {
                listSpaceId.add(m_listAreaInfo.get(i).getSpaceId());
            }
            int s32Count = 0;
            for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                // With newer servers and a Space field, a device goes to the space whose id
                // matches. For example, with spaces [0, 12, 15], Space "12" shows under index 1.
                if (m_bIsCtrlInfo && m_listMapCtrlDev.get(i).containsKey("Space")) {
                    // 属于当前选中空间的设备
                    if (Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space")).intValue()
                            == m_listAreaInfo.get(m_s32SelectArea).getSpaceId()) {
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        s32Count++;
                    }
                    // 不属于任何空间的设备显示在第一个空间
                    if (!listSpaceId.contains(Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space")))
                            && m_s32SelectArea == 0) {
                        // A device with an unknown Space, such as "99", appears only when index 0
                        // is selected.
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        s32Count++;
                    }
                } else {
                    // Without space support every device is listed, and the count is the full list
                    // size.
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    s32Count = m_listMapCtrlDev.size();
                }
            }
            return s32Count;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure such as a non-numeric Space returns the number of devices added before the
            // error.
            return m_listSelectSpaceDev.size();
        }
    }

    /**
     * Set by showConfigureWifiDialog and read then reset to 0 by the tv_ap and tv_smart branches.
     */
    private int m_s32AdditionalFeaturesType; // 设备额外特性类型

}
