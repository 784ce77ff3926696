/*
 * Shows the account's devices filtered by the selected space, as a grid or a list, and opens the
 * control screen that matches a tapped device's type. A refresh starts in regGetAreaList, which
 * queues GetAreaList. m_handler stores that reply and queues GetDevList, whose reply fills
 * m_listMapCtrlDev and posts to m_handlerDevList to save it and rebuild the tree beans. Space
 * names arrive as JSON replies (a count, then pages of five), and once all are loaded
 * SelectSpaceDevNum copies the matching devices into m_listSelectSpaceDev, the list both adapters
 * share. Dialog buttons all route through m_onClickListener, and broadcasts patch device state,
 * channels and alarm state in the lists in place.
 */
package com.brasazo.fragment;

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
import com.activity.defense.MaPolicyUploadPicturesActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StAreaDevFragment;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterLineRoomDevNew;
import com.adapter.AdapterRoomDevNew;
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.quarevex.MaBaseFragment;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.brasazo.activity.MaNewB2cIndex7688Activity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.brasazo.activity.MaNewNbActivity;
import com.brasazo.activity.MaNewRoomGroupActivity;
import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.MaNewSelectAddDevStActivity;
import com.brasazo.activity.SettingDecInfoJsonActivity;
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
 * 设备列表
 */
public class StNewAreaDevFragment extends MaBaseFragment {
    /**
     * ReqMark values compared with the ReqMark that getReqMark reads from a GetShareDevList reply:
     * 0x01 selects the "shared with me" branch and 0x02 the "my shares" branch.
     */
    private final int REQ_MARK_OTHERS_SHARE = 0x01;
    private final int REQ_MARK_SHARE = 0x02;
    /**
     * Single shared instance handed out by newInstance; volatile so a thread that sees it non-null
     * also sees a fully built fragment during the double-checked creation.
     */
    private static volatile StNewAreaDevFragment m_fragment;
    /**
     * Host activity, cast in onAttach. getUserType, getAccount and getReqMarkMain are called on it
     * throughout, so this fragment can only be attached to StNewMainActivity; any other host
     * throws ClassCastException in onAttach.
     */
    private StNewMainActivity m_context;
    private SwipeRefreshLayout m_srlAreaDev;
    private GridView m_gvAreaDev;
    private ListView m_lvAreaDev;
    /**
     * Area beans built by initData from the cached area list; left empty for user types 9 and 5.
     */
    private List<TreeBean> m_listTreeBeanArea;
    /**
     * Concatenation rebuilt by initData, all areas first and then all devices; updateList only
     * restores a scroll position that is not larger than its size.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData;
    /**
     * One bean per cached device with id -1 and the device's ParentId as parent; the
     * IT_ALARM_INFO_SEE broadcast scans its names for the alarmed device id.
     */
    private ArrayList<TreeBean> m_listTreeBeanDev;
    /**
     * Search hits, a subset of m_listSelectSpaceDev rebuilt on every text change; clicks and long
     * presses index into it instead of the space list while m_IsSearch is true.
     */
    private ArrayList<HashMap<String, Object>> m_listTreeBeanSearch;
    /**
     * Full device list as returned by GetDevList. Space filtering, status broadcasts, the
     * room-group screens and the database save all start from it, and its maps are the same
     * objects later placed in m_listSelectSpaceDev.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Devices that DeviceUtil.checkIsRuishiIpc accepts, rebuilt from m_listMapCtrlDev by
     * DevRuishiIpcStaus.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDevRuishi;
    /**
     * Devices of the selected space. Both default adapters are built on this exact list object, so
     * it is always cleared and refilled in place and never reassigned; reassigning it would leave
     * the adapters showing a stale list.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * Space tabs. Index 0 is always a local "all" entry with SpaceId 0, added before any server
     * space, which is why loaded-space counts compare m_count with size() - 1.
     */
    private List<SpaceInfo> m_listAreaInfo;
    /**
     * Device map behind the last long press; every edit-dialog branch reads DevId, NodeId or
     * DevType from it.
     */
    private HashMap<String, Object> m_hmSelectDev;
    /**
     * True while the search box holds non-blank text; switches clicks, long presses and
     * SelectSpaceDevNum over to m_listTreeBeanSearch.
     */
    private boolean m_IsSearch;
    private EditText m_editTextSearch;
    private Button m_btnCancel;
    private LoadingDialog m_loadingDialog;
    /**
     * Share trees, created only in onCreateView for user type 9 and filled from GetShareDevList
     * replies; TreeBeans with id -1 are leaves, the rest are numbered from the root id upwards.
     */
    private List<TreeBean> m_listShareData;
    private List<TreeBean> m_listOthersShareData;
    /**
     * Root ids of the two share trees, taken from the NodeId of the first cached main area; child
     * ids count up from root + 1.
     */
    private int m_s32ShareRootId;
    private int m_s32OthersShareRootId;
    /**
     * True between a pull-down and the moment the spinner is stopped by a reply handler or by the
     * 10 second fallback message.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Set by regGetAreaList; initDevColNUm also reads it so the empty "add device" layout stays
     * hidden while a load is still pending.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * True for server version 1011 and above; selects tap 136 for GetDevList, filtering by each
     * device's "Space" value, and paged space loading.
     */
    private boolean m_bIsCtrlInfo;
    private ImageView m_ivAdaptType;
    /**
     * Set in onPause and cleared in onResume; gotoDevActivity drops its startActivity while it is
     * true, so a device lookup that finishes in the background does not open a screen over another
     * one.
     */
    private boolean m_bIsClose = false;
    private AdapterRoomDevNew m_adaptDev;
    private AdapterLineRoomDevNew m_adaptLineDev;
    /**
     * 0 shows m_gvAreaDev (cards), 1 shows m_lvAreaDev (rows); toggled from the card-type popup.
     */
    private int m_adaptType;
    private TextView m_tvAddRoomDev;
    private TextView m_tvRoomName;
    private TextView m_tvCardType;
    /**
     * Set by the IT_ALARM_INFO_SEE broadcast; for alarm data that is not JSON it decides whether
     * gotoAlarmDevActivity opens the device screen.
     */
    private boolean m_bIsGoToDeviceActivity;
    private MaDataBase m_dataBase;//数据库
    /**
     * Id and type of the device whose deletion was last requested, written before DelDev is
     * queued.
     */
    private String m_strDevIdDel;
    private long m_s64DevTypeDel;
    /**
     * Id of the device last passed to gotoDevActivity, held as a String; the wake requests and the
     * device-info button of the wake dialog use it.
     */
    private String m_s64DevId;
    /**
     * Success code returned by the AsyncTasks in m_handler and also used as the message what that
     * makes m_handlerUi run gotoAlarmDevActivity.
     */
    private static final int CMD_SUCCESS = 100;
    /**
     * Alarm device id from the pending push data; when the JSON has no "id" it keeps its earlier
     * value.
     */
    private String m_strAlarmDevId;
    /**
     * Alias typed in the rename dialog, kept so the ModifyAccountInfo reply can write it into the
     * local data.
     */
    private String m_strAlias;
    private EditText m_etEditName;
    /**
     * Account box of the most recent share dialog; null until showShareDevDialog has run once,
     * which setShareDevDialogAccount checks.
     */
    private EditText m_etToAccount;
    private TextView m_tvWaken;
    private TextView m_tvDevInfo;
    /**
     * First account record of the last successful GetAccountInfo reply; reqGetDevInfo nulls it
     * before asking again, and reqEditDeviceInfo edits and resends it.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    /**
     * Features type given to showConfigureWifiDialog; 2 makes the AP and smart buttons go straight
     * to the color-host screens instead of the two-way pickers, and each of those buttons resets
     * it to 0.
     */
    private int m_s32AdditionalFeaturesType;
    private LinearLayout m_lyAddDev;
    private ImageView m_ivAddDev;
    /**
     * Index of the selected tab in both m_listAreaInfo and m_linearLayout; it must stay below
     * m_listAreaInfo.size(), and onDestroy resets it to 0.
     */
    private int m_s32SelectArea = 0;
    private TextView m_tvDevNum;
    private LinearLayout m_linearLayout;
    /**
     * Request code shared by both room-group screens; onActivityResult only reloads for results
     * carrying it.
     */
    private int REQUEST_CODE = 100;
    private AlertDialog m_dialogEditDev;
    private AlertDialog m_dialogEditName;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;
    private AlertDialog m_dialogConfigureWifi;
    private Dialog m_dialogType;
    private Dialog m_dialogWaken;
    /**
     * Number of server spaces from the JSON space-count reply; the tab strip is rebuilt once
     * m_count equals m_listAreaInfo.size() - 1.
     */
    private int m_count;
    private String P2P_USER_NAME = "admin";

    /**
     * One listener shared by the edit, rename, share, Wi-Fi, wake and popup dialogs and by two
     * views of the page; it dispatches on the clicked view's id and usually dismisses the owning
     * dialog before acting.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_delete_dev) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                String strNodeId = (String) m_hmSelectDev.get("NodeId");
                // The device's NodeId goes into the AreaId field of DelDev; a successful "DelDev"
                // reply in m_handler reloads the area and device lists.
                int s32NodeId = XmlDevice.changeStrToS32(strNodeId);
                m_strDevIdDel = s64DevId;
                m_s64DevTypeDel = XmlDevice.changeStrToS64(
                        (String) m_hmSelectDev.get("DevType"));
                reqDeleteDevice(s64DevId, s32NodeId);
            } else if (id == R.id.tv_edit_dev) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                // Renaming takes two steps: GetAccountInfo is fetched first, and its reply in
                // m_handler opens showEditNameDialog with the current alias.
                reqGetDevInfo(s64DevId);
            } else if (id == R.id.tv_policy) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_info) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_upload_pictures) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyUploadPicturesActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_share_dev) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                showShareDevDialog(s64DevId);
            } else if (id == R.id.tv_sure) {
                m_dialogEditName.dismiss();
                // The alias is stored before the request so the ModifyAccountInfo reply handler
                // can apply the same text locally.
                m_strAlias = m_etEditName.getText().toString();
                reqEditDeviceInfo(m_strAlias);
            }else if (id == R.id.tv_cancel_edit_dev) {
                m_dialogEditDev.dismiss();
            }else if (id == R.id.tv_cancel_edit_name) {
                m_dialogEditName.dismiss();

            }else if (id == R.id.iv_area_set) {
                showAdaptType();

            }else if (id == R.id.tv_ap) {
                // Features type 2 skips the blue/color-host picker and opens the color-host AP
                // screen directly.
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiApDialog();
                } else {
                    startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                }
                // Reset so a later dialog that does not set the type starts from 0.
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_smart) {
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiConfigDialog();
                } else {
                    startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                }
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_no_configure) {
                m_dialogConfigureWifi.dismiss();
            }else if (id == R.id.iv_add_device) {
                Intent addDeviceWay = new Intent();
                addDeviceWay.setClass(m_context, MaNewSelectAddDevStActivity.class);
                // The selected tab's SpaceInfo is passed on, so a new device is added to the
                // current space; the cast requires SpaceInfo to be Parcelable.
                addDeviceWay.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                addDeviceWay.putExtra("IT_TITLE",true);
                startActivity(addDeviceWay);

            } else if (id == R.id.tv_unshare_single) {
                m_dialogEditShareDev.dismiss();
                // The tag was set by showEditShareDeviceDialog on a leaf node (id -1), whose name
                // is used as the account and whose parent's name as the device id.
                TreeNode treeNode = (TreeNode) v.getTag();
                String devId = treeNode.getParent().getName();
                String toAccount = treeNode.getName();
                if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } else if (id == R.id.tv_unshare_multiple) {
                m_dialogEditShareDev.dismiss();
                // Set by showEditShareDeviceDialog on a non-leaf node; its name is used as the
                // device id, and an empty one ends in the failure tip.
                TreeNode treeNode = (TreeNode) v.getTag();
                String devId = treeNode.getName();
                List<TreeNode> children = treeNode.getChildren();
                if (children != null && children.size() > 0) {
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).getName();
                    }
                }
                if (TextUtils.isEmpty(devId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditShareDev.dismiss();
                }
            } else if (id == R.id.tv_cancel_unshare) {
                m_dialogEditShareDev.dismiss();
            } else if (id == R.id.tv_delete_shared_single) {
                m_dialogEditOthersShareDev.dismiss();
                // Tag from showEditOthersShareDeviceDialog on a leaf node; both its name and its
                // parent's name must be non-empty, otherwise the failure tip is shown.
                TreeNode treeNode = (TreeNode) v.getTag();
                String toAccount = treeNode.getName();
                String devId = treeNode.getParent().getName();
                if (TextUtils.isEmpty(toAccount) || TextUtils.isEmpty(devId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditOthersShareDev.dismiss();
                }
                if (TextUtils.isEmpty(((TreeNode) v.getTag()).getName())) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditOthersShareDev.dismiss();
                }
            } else if (id == R.id.tv_delete_shared_multiple) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                if (TextUtils.isEmpty(treeNode.getName())) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    m_dialogEditOthersShareDev.dismiss();
                }
            } else if (id == R.id.tv_cancel_delete_shared) {
                m_dialogEditOthersShareDev.dismiss();
            } else if (id == R.id.tv_fish_eye_ap) {
                startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                m_dialogConfigureWifi.dismiss();
            } else if (id == R.id.tv_alarm_switch) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_sms) {
                m_dialogEditDev.dismiss();
                String s64DevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, SettingSmsJsonActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_others_share_dev_alarm_switch) {
                m_dialogEditOthersShareDev.dismiss();
                // The leaf node's name is used as the device id for the alarm-switch screen; an
                // empty name stops with the failure tip before any screen opens.
                String s64DevId = ((TreeNode) v.getTag()).getName();
                if (TextUtils.isEmpty(s64DevId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", s64DevId);
                startActivity(intent);
            } else if (id == R.id.tv_room_name) {
                m_dialogType.dismiss();
                Intent intent = new Intent(m_context, MaNewRoomGroupActivity.class);
                // The room-group screen gets every space and the full device list; its result
                // returns through onActivityResult with REQUEST_CODE.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>)m_listAreaInfo);
                intent.putExtras(bundle);
                intent.putExtra("IT_PARA",(Serializable)m_listMapCtrlDev);
                startActivityForResult(intent, REQUEST_CODE);
            } else if (id == R.id.tv_card_type) {
                // The layout switch only applies when the current space has devices; an empty
                // space shows the "add device" layout unless a list load is still running.
                if (m_listSelectSpaceDev.size() > 0) {
                    if (!m_bIsDevListUpdating){
                        m_lyAddDev.setVisibility(View.GONE);
                    }

                    // Flips between card grid (0) and row list (1) and refreshes whichever adapter
                    // becomes visible; initDevColNUm then reapplies visibility and column count.
                    if (m_adaptType == 0) {
                        m_adaptType = 1;
                        m_gvAreaDev.setVisibility(View.GONE);
                        m_lvAreaDev.setVisibility(View.VISIBLE);
                        m_adaptLineDev.notifyDataSetChanged();
                    } else {
                        m_adaptType = 0;
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.VISIBLE);
                        m_adaptDev.notifyDataSetChanged();
                    }
                }else{
                    if (!m_bIsDevListUpdating){
                        m_lyAddDev.setVisibility(View.VISIBLE);
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.GONE);
                    }
                }
                initDevColNUm();
                m_dialogType.dismiss();
            } else if (id == R.id.tv_room_select_dev) {
                // Source list for the picker: every device of the account.
                List<HashMap<String, Object>> listDialog = new ArrayList<>(m_listMapCtrlDev);
                Intent selectDev = new Intent();
                selectDev.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                // removeAll works on a copy of m_listMapCtrlDev, so the picker receives only
                // devices outside the current space.
                listDialog.removeAll(m_listSelectSpaceDev);
                selectDev.putExtra("IT_PARA",(Serializable)listDialog);
                selectDev.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                startActivityForResult(selectDev,REQUEST_CODE);
            }else if (id == R.id.tv_waken) {
                m_dialogWaken.dismiss();
                // Schedules ten wake messages at 0, 1000, ... 9000 ms; m_handlerUi calls
                // reqWakenDev for each, so the device in m_s64DevId gets ten Waken requests over
                // about nine seconds.
                for (int i = 0; i < 10; i++) {
                    Message message = new Message();
                    message.what = -100;
                    m_handlerUi.sendMessageDelayed(message, i * 1000);
                }
            }else if (id == R.id.tv_dev_info) {
                m_dialogWaken.dismiss();
                Intent intentAlarm = new Intent(m_context, SettingDecInfoJsonActivity.class);
                // m_s64DevId was set by gotoDevActivity just before it opened this wake dialog.
                intentAlarm.putExtra("IT_DEV_ID", m_s64DevId);
                startActivity(intentAlarm);
            }
        }
    };

    /**
     * Lazily creates the one shared fragment with double-checked locking on the StAreaDevFragment
     * class object; because the instance is reused, onDestroy resets search and tab state for the
     * next attach.
     */
    public static StNewAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    /**
     * Casts the host and registers m_handler for area and general replies; the same two
     * registrations are repeated in onCreateView and in registerHandler.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (StNewMainActivity) context;
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area_st_new, container, false);
        // The version threshold 1011 is the same one used by updateData to choose between server
        // spaces and a single local "all" tab.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
        m_srlAreaDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_area_dev);
        m_lvAreaDev = (ListView) view.findViewById(R.id.lv_area_dev);
        m_gvAreaDev = (GridView) view.findViewById(R.id.gv_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // The lists are created here rather than in field initializers, so handlers and broadcasts
        // can only use them after the view exists.
        m_dataBase = new MaDataBase();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_listMapCtrlDev = new ArrayList<>();
        m_listMapCtrlDevRuishi = new ArrayList<>();
        m_listSelectSpaceDev = new ArrayList<>();
        m_listAreaInfo = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(m_context);
        // Only user type 9 (the type that also sees the share button) gets the share lists; other
        // types leave them null.
        if (m_context.getUserType() == 9) {
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }
        // First refresh; it sets m_bIsDevListUpdating, so the initDevColNUm call made by
        // updateData keeps the empty layout hidden.
        regGetAreaList();

        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the list, re-syncs m_listMapCtrlDevRuishi and posts a 10 s
                // fallback to m_handlerUi; if the spinner is still running then, that message
                // stops it and clears m_bIsDevListUpdating so a stuck load does not block later
                // refreshes.
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                DevRuishiIpcStaus();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });
        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible index is saved globally; updateList uses it to restore the
                // scroll position after a rebuild.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row sits exactly at the top;
                // scrolled by one pixel, the first child's top is -1, so a downward swipe scrolls
                // the grid instead of refreshing.
                boolean enable = (firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0);
                m_srlAreaDev.setEnabled(enable);
            }
        });
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = (firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0);
                m_srlAreaDev.setEnabled(enable);
            }
        });
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each item listener keeps its own last-click time: a click at 5000 ms is accepted,
            // one at 5800 ms is ignored (800 is not above 1000), and one at 6100 ms is accepted
            // again.
            private static final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hmData;
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    // The time is stored before the network check, so a tap rejected for lack of
                    // network still starts the one-second window.
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    // Positions index into the list the adapter is currently bound to: the search
                    // hits while searching, otherwise the space list.
                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }
                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });
        // Same debounce and lookup as the grid listener; only one of the two views is visible at a
        // time.
        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hmData;
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }
                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });
        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press picks the device from the same list the click would use and opens
                // the edit menu for it; returning true stops a normal click from following.
                m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });
        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });
        // Both adapters share m_listSelectSpaceDev, so filtering it in place followed by
        // notifyDataSetChanged updates whichever view is visible.
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);
        // Registered here and unregistered in onDestroy.
        registerBroadcastReceiver();
        m_lyAddDev = view.findViewById(R.id.ly_add_dev);
        // Hidden until initDevColNUm decides between the device views and the empty layout.
        m_lyAddDev.setVisibility(View.GONE);
        m_ivAddDev = view.findViewById(R.id.iv_add_device);
        m_ivAddDev.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev = view.findViewById(R.id.tv_room_select_dev);
        m_linearLayout = view.findViewById(R.id.hlv_area);
        TextView displayName = view.findViewById(R.id.tv_account_name);
        displayName.setText(SharedPreferencesUtil.getUserAlias());
        m_tvDevNum = view.findViewById(R.id.tv_dev_num);
        m_ivAdaptType = (ImageView) view.findViewById(R.id.iv_area_set);
        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);
        m_editTextSearch = (EditText) view.findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing makes the cursor visible again; the cancel button hides it along with the
                // keyboard.
                m_editTextSearch.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text (after trim) enters search mode; only devices of the current
                // space are searched.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_IsSearch = true;
                    m_listTreeBeanSearch.clear();
                    for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                        HashMap<String, Object> hmSearch = m_listSelectSpaceDev.get(i);
                        String strDevName = (String) hmSearch.get("DevAlias");
                        String strDeviceID = (String) hmSearch.get("DevId");
                        HashMap<String, Object> stringObjectHashMap = m_listSelectSpaceDev.get(i);
                        String strSearch = m_editTextSearch.getText().toString().trim();
                        // Plain case-sensitive substring match on id or alias: "12" matches id
                        // "A1234" or alias "Room12". A map without DevId or DevAlias throws
                        // NullPointerException here.
                        if (strDeviceID.contains(strSearch) || strDevName.contains(strSearch)) {
                            m_listTreeBeanSearch.add(m_listSelectSpaceDev.get(i));
                        }
                    }
                    //刷新设备适配器
                    if (m_adaptType == 0) {
                        // Fresh adapters are bound to the hit list so m_listSelectSpaceDev stays
                        // untouched; m_adaptDev and m_adaptLineDev then point at search adapters
                        // until search is left.
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }

                    m_btnCancel.setVisibility(View.VISIBLE);
                    // In search mode SelectSpaceDevNum returns the hit count without refiltering
                    // the space list.
                    m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                } else {
                    // Blank text leaves search mode and rebinds new adapters to the space list;
                    // SelectSpaceDevNum below then refilters that list for the current tab.
                    m_IsSearch = false;
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                    m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                }
            }
        });

        m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged with empty text, which already
                // restores the space adapters before this block repeats the work.
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);
                if (m_adaptType == 0) {
                    m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_gvAreaDev.setAdapter(m_adaptDev);
                    m_adaptDev.notifyDataSetChanged();
                } else {
                    m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_lvAreaDev.setAdapter(m_adaptLineDev);
                    m_adaptLineDev.notifyDataSetChanged();
                }
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                //隐藏虚拟键盘
                m_editTextSearch.setCursorVisible(false);
                ((InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(m_editTextSearch.getWindowToken(), 0);
            }
        });
        // Builds the page from the cached MaApplication lists, so something is shown before the
        // server reply triggered by regGetAreaList arrives.
        updateData();
        return view;
    }


    /**
     * After a device was added (isUpdateAreaDevList), schedules a delayed reload and offers setup
     * by type: Wi-Fi panels get the Wi-Fi dialog with the stored features type, features type 1
     * opens acoustic pairing, and H.265 doorbells get the doorbell dialog; otherwise a pending
     * share account is copied into the share dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            // reqAreaList waits 2 s and merges repeated calls into one reload.
            reqAreaList();
            long s64DevType = MaApplication.getAddDevType();
            int s32FeaturesType = MaApplication.getAddDevFeaturesType();
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(s32FeaturesType);
            } else if (s32FeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String strShareAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strShareAccount)) {
                setShareDevDialogAccount(strShareAccount);
            }
        }
    }

    //瑞视ipc状态
    private void DevRuishiIpcStaus() {
        // Called from SelectSpaceDevNum and the pull-down refresh, so the list is rebuilt, and
        // written to the database when non-empty, each time the device count is recalculated.
        m_listMapCtrlDevRuishi.clear();
        for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
            // DevType is kept as a decimal string in the map and parsed to a long for every type
            // check.
            long ruishiIpcS64Type = XmlDevice.changeStrToS64(
                    (String) m_listMapCtrlDev.get(i).get("DevType"));
            boolean isRuishiIpc = DeviceUtil.checkIsRuishiIpc(ruishiIpcS64Type);
            // The Ruishi list is rebuilt on each call. When it holds any device, it is written to
            // the database and the status service is started once.
            if (isRuishiIpc) {
                m_listMapCtrlDevRuishi.add(m_listMapCtrlDev.get(i));
                HashMap<String, Object> hashMap = m_listMapCtrlDev.get(i);
                String mDeviceID = (String) hashMap.get("DevId");
                P2pDevice p2pDevice = new P2pDevice();
                p2pDevice.did = mDeviceID;
                p2pDevice.did.contains(".");
                String userName = P2P_USER_NAME;
                String pwd = (String) hashMap.get("P2pUserPwd");
                p2pDevice.username = userName;
                // Each accepted device map must carry P2pUserPwd; a missing key makes length()
                // throw NullPointerException.
                p2pDevice.password = pwd.length() > 0 ? pwd : "";
            }
        }
        if (!m_listMapCtrlDevRuishi.isEmpty()) {
            m_dataBase.insertRuishiDeviceInfo(m_listMapCtrlDevRuishi);
            m_context.startService(new Intent(m_context, CheckStutasService.class));//注册开启服务
        }
    }

    /**
     * Sets m_bIsClose so a device screen chosen by a background lookup is not started while the
     * page is paused.
     */
    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * Chooses between grid, list and the empty "add device" layout from the size of the space
     * list, m_adaptType and whether a load is running.
     */
    private void initDevColNUm() {
        if (m_listSelectSpaceDev.size() > 0) {
            if (!m_bIsDevListUpdating){
                m_lyAddDev.setVisibility(View.GONE);
            }
            if (m_adaptType == 0) {
                //平板三列、手机两列
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.VISIBLE);
                // Tablets get three card columns, phones two.
                IsTabletDeviceUtil isTabletDeviceUtil = new IsTabletDeviceUtil();
                boolean isTabletDevice = isTabletDeviceUtil.isTabletDevice();
                if (isTabletDevice) {
                    m_gvAreaDev.setNumColumns(3);
                } else {
                    m_gvAreaDev.setNumColumns(2);
                }
            } else {
                m_gvAreaDev.setVisibility(View.GONE);
                m_lvAreaDev.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty space shows the add-device layout only once no load is running; during a
            // load it stays hidden and the device views keep their last state, avoiding a brief
            // empty screen.
            if (!m_bIsDevListUpdating) {
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.GONE);
                m_lyAddDev.setVisibility(View.VISIBLE);
            }else{
                m_lyAddDev.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Consumes a pending alarm notification once, clearing the global flag first. JSON payloads
     * open the alarm video screen when PushUtil says so, or the device screen for a known device;
     * any other payload is itself the device id and opens it only when m_bIsGoToDeviceActivity is
     * set.
     */
    private void gotoAlarmDevActivity() {
        String strAlarmData = MaApplication.getAlarmData();
        String s64DevId = "";
        String s64DataRemark = "";
        int s32Channel = -1;
        boolean bIsGoToNewApp = false;
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strAlarmData)) {
            MaApplication.setIsNotifyAlarm(false);
            if (strAlarmData.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(strAlarmData);
                    // The four keys are read only when "id" is present; a parse failure leaves
                    // channel -1, empty ids, and m_strAlarmDevId at its earlier value.
                    if (!jsonObject.isNull("id")) {
                        s64DataRemark = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        s64DevId = jsonObject.getString("vid");
                        s32Channel = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MaDataBase dataBase = new MaDataBase();
                // A device unknown to the database ends the JSON path without opening anything.
                if (!TextUtils.isEmpty(m_strAlarmDevId) && dataBase.isExistDevId(m_strAlarmDevId)) {
                    if (PushUtil.isAlarmEvent(s64DataRemark)
                            && PushUtil.isShowAlarmVideoActivity(dataBase, m_strAlarmDevId, -1, s64DevId, s32Channel)) {
                        PushUtil.showAlarmVideoActivity(m_strAlarmDevId, s64DevId, "ACTION_ALARM_JSON", strAlarmData, null);
                        return;
                    }
                    bIsGoToNewApp = true;
                } else {
                    bIsGoToNewApp = false;
                }
            } else {
                // Plain-text alarm data: the whole string is the device id.
                bIsGoToNewApp = m_bIsGoToDeviceActivity;
                m_strAlarmDevId = strAlarmData;
            }
            if (bIsGoToNewApp) {
                // The device map is found by a linear DevId scan of the cached control list in the
                // background; onPostExecute runs on the main thread and opens it, and nothing
                // opens when no DevId matches.
                AsyncTask<Integer, Void, HashMap<String, Object>> task = new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... integers) {
                        HashMap<String, Object> hmData = null;
                        List<HashMap<String, Object>> ctrlDevList = MaApplication.getCtrlDevList();
                        for (int i = 0; i < ctrlDevList.size(); i++) {
                            hmData = ctrlDevList.get(i);
                            String deviceId = (String) hmData.get("DevId");
                            if (m_strAlarmDevId.equals(deviceId)) {
                                return hmData;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> hashMap) {
                        super.onPostExecute(hashMap);
                        if (hashMap != null) {
                            gotoDevActivity(hashMap);
                        }
                    }
                };
                // The thread-pool executor lets this lookup run beside other AsyncTasks instead of
                // waiting in the serial queue.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Rebuilds the area and device tree beans from the cached MaApplication lists; called on first
     * display and after each completed device list or rename.
     */
    private void initData() {
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> listAreaData = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listDevData = MaApplication.getCtrlDevList();
        // User types 9 and 5 get no area beans, only device beans.
        if (m_context.getUserType() != 9
                && m_context.getUserType() != 5) {
            for (int i = 0; i < listAreaData.size(); i++) {
                HashMap<String, Object> hashMap = listAreaData.get(i);
                String strAreaId = (String) hashMap.get("NodeId");
                int s32AreaId = XmlDevice.changeStrToS32(strAreaId);
                String strParentAreaId = (String) hashMap.get("ParentId");
                int s32ParentAreaId = XmlDevice.changeStrToS32(strParentAreaId);
                // The area id is saved on every pass, so the stored value ends as the id of the
                // last area in the list.
                SharedPreferencesUtil.saveAreaId(s32AreaId);
                String strAreaName = (String) hashMap.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(s32AreaId, s32ParentAreaId, strAreaName, null));
            }
        }
        for (int i = 0; i < listDevData.size(); i++) {
            HashMap<String, Object> hashMap = listDevData.get(i);
            String strAreaId = (String) hashMap.get("ParentId");
            int s32AreaId = XmlDevice.changeStrToS32(strAreaId);
            String strDevId = (String) hashMap.get("DevId");
            String strDevAlias = (String) hashMap.get("DevAlias");
            // Device beans use id -1 so they cannot clash with area ids; the name is the device id
            // and the map is kept with it.
            m_listTreeBeanDev.add(new TreeBean(-1, s32AreaId, strDevId, hashMap, strDevAlias));
        }
        // Areas come first, devices after, matching the positions saved by the scroll listeners.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    /**
     * Restores the saved scroll position and then checks for a pending alarm; with 20 beans a
     * saved position of 12 selects row 12 in both views, while 0 or anything above 20 is left
     * alone.
     */
    private void updateList() {
        int position = MaApplication.getMainListViewPosition();
        if (position != 0 && m_listTreeBeanAreaData.size() >= position) {
            m_gvAreaDev.setSelection(position);
            m_lvAreaDev.setSelection(position);
        }
        gotoAlarmDevActivity();
    }

    /**
     * 添加ipc之类
     */
    private void setRuishiWifiDialog() {

        // One-item menu; choosing it opens MaNewSearchBlueConnwifiActivity for an offline device
        // of this type.
        ArrayList<String> listDialog = new ArrayList<>();
        listDialog.add(getResources().getString(R.string.config_ruishi_set_wifi));
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        AdapterDialogList adapter = new AdapterDialogList(m_context, listDialog, 1);
        View viewList = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(viewList);
        final ListView lvPermission = (ListView) viewList.findViewById(R.id.listview);
        lvPermission.setAdapter(adapter);
        lvPermission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){
                    dialog.dismiss();
                    startActivity(new Intent(m_context, MaNewSearchBlueConnwifiActivity.class));
                }
            }
        });
        dialog.show();
        // The dialog is shown before DailogUtil styles it with the inflated view.
        DailogUtil d = new DailogUtil();
        d.setDailog(dialog, viewList);
    }

    /**
     * Checks the online state, stores the device as the current control target in MaApplication
     * and picks the screen from the type checks in order; the first true check wins, so
     * checkIsIrIpc must stay above the broader checkIsIpc and anything unmatched falls back to the
     * XML video screen.
     */
    private void gotoDevActivity(HashMap<String, Object> hmData) {
        Intent intent = null;
        int devState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        // Saved for the wake dialog's actions before any offline return.
        m_s64DevId = (String) hmData.get("DevId");

        // A negative type is rebuilt from bits 24 to 31 alone: -1 gives int -1, hex "ffffffff",
        // last two digits "ff" = 255, and 255 followed by 24 zero bits is 4278190080. The hex text
        // must have at least seven digits or substring(6) throws, and the new value is written
        // back into the map.
        if (s64DevType < 0) {
            String strHigh = Integer.toHexString((int) (s64DevType >> 24));
            String strBinary = Long.toString(Integer.parseInt(strHigh.substring(6), 16), 2);
            StringBuffer zeroBuffer = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                zeroBuffer.append("0");
            }
            String devTypeStr = (new BigInteger(strBinary + zeroBuffer, 2)).toString();
            s64DevType = Long.parseLong(devTypeStr);
            hmData.put("DevType", devTypeStr);
        }
        LogUtil.e("++++s64DevType+++++++++" + s64DevType + "____" + Integer.toHexString((int) (s64DevType >> 24)));
        // DevState 0 means offline: the type decides which setup or wake dialog appears, or just
        // the offline tip, and the control screen is never opened.
        if (devState == 0) {      //设备不在线
            boolean isWiFiP = DeviceUtil.checkIsWiFiPanel(s64DevType);
            // Wi-Fi panels get the general Wi-Fi dialog with features type 0, so the AP and smart
            // buttons show the two-way pickers.
            if (isWiFiP) {      //wifi面板
                showConfigureWifiDialog(0);
                return;
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)
                    || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                    || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType)
                    || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)
                    ) {      //HiFi面板
                showHiFiConfigureWifiDialog();
                return;
            } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {//ipc瑞视
                setRuishiWifiDialog();
                return;
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {//门铃
                showDoorBellConfigureWifiDialog();
                return;
            } else if (DeviceUtil.checkIsLowJsonCB(s64DevType)) {//低功耗
                showAwakenDev();
                return;
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
                return;
            }
        }

        // The id, channel count and type are stored globally before the screen is chosen.
        MaApplication.setCtrlDevId((String) hmData.get("DevId"));
        MaApplication.setCtrlChannels(XmlDevice.changeStrToS32(
                (String) hmData.get("Channels")));
        MaApplication.setCtrlDevType(s64DevType);
        if (DeviceUtil.checkIsPanel(s64DevType)) {
            if (DeviceUtil.checkIsMaxPanel(s64DevType)
                    || DeviceUtil.checkIsGsm4A(s64DevType)
                    || DeviceUtil.checkIsGsm4B(s64DevType)
                    || DeviceUtil.checkIsGsm4C(s64DevType)
                    || DeviceUtil.checkIsGsm4D(s64DevType)) {
                // Panels are split into three screen families; the Max and Gsm4A to Gsm4D types
                // share one.
                intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);
            } else if (DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)) {
                intent = new Intent(m_context, MaB2cIndexNewActivity.class);
            } else {
                intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
            }
        } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
            intent = new Intent(m_context, GsS2Activity.class);
        } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
            intent = new Intent(m_context, MaFishEyeExActivity.class);
        } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
            intent = new Intent(m_context, MaGsm6DPanelActivity.class);
        } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsIpc(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
            intent = new Intent(m_context, MaSmartRemoteActivity.class);
        } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
            intent = new Intent(m_context, MaSmartGatewayActivity.class);
        } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
            intent = new Intent(m_context, MaSmartAccessActivity.class);
        } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
            intent = new Intent(m_context, MaAndroidHostMainActivity.class);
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
        } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
            intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
        } else if (DeviceUtil.checkIsFence(s64DevType)) {
            intent = new Intent(m_context, MaSmartFenceActivity.class);
        } else if (DeviceUtil.checkIsNb(s64DevType)) {
            intent = new Intent(m_context, MaNewNbActivity.class);
        }else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType)
                || DeviceUtil.checkIsDvrJsonB1(s64DevType)
                || DeviceUtil.checkIsDvrJsonB2(s64DevType)
                || DeviceUtil.checkIsDvrJsonB6(s64DevType)
                || DeviceUtil.checkIsDvrJsonB8(s64DevType)
                || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                || DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsGsm6B(s64DevType)
                || DeviceUtil.checkIsGsm6C(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        }else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
            intent = new Intent(m_context, StNew4GPanelActivity.class);
        }else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
            intent = new Intent(m_context, MaRuiShiIpcVideoActivity.class);

        }else {
            // Fallback for any type no check above accepts.
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        }

        // The whole device map goes along as IT_HMDATA, including any DevType rewritten above.
        intent.putExtra("IT_HMDATA", hmData);
        // A page paused while the choice was made skips the start and only logs it.
        if (!m_bIsClose) {
            startActivity(intent);
        } else {
            LogUtil.d("Page is close");
        }
    }

    /**
     * Stores the features type for the AP and smart branches and builds a new
     * m_dialogConfigureWifi each call, so the listener always dismisses the latest one.
     */
    private void showConfigureWifiDialog(int s32FeaturesType) {
        m_s32AdditionalFeaturesType = s32FeaturesType;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }
    /**
     * The Dialog object is created once and reused, but fresh content is inflated each time; 200
     * dp wide, centered, with a transparent background so only the layout shows.
     */
    private void showAwakenDev() {
        if (m_dialogWaken == null) {
            m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        }
        View view = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(view);
        Window window = m_dialogWaken.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewUtil.dp2px(200);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         m_tvWaken = (TextView) view.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);
         m_tvDevInfo = (TextView) view.findViewById(R.id.tv_dev_info);
        m_tvDevInfo.setOnClickListener(m_onClickListener);
        m_dialogWaken.show();
    }

    /**
     * Smart-config and cancel only; it leaves m_s32AdditionalFeaturesType unchanged, so the smart
     * branch uses whatever value is current.
     */
    private void showHiFiConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * The AP button of this layout opens the fish-eye H.265 AP screen.
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * 修改删除设备
     */
    private void showEditDeviceDialog() {
        // Buttons depend on user type: type 5 loses delete, type 8 shows assign and type 9 shows
        // share; alarm switch is always shown and SMS only when the server offers it.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_info, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_policy, m_onClickListener);
        switch (m_context.getUserType()) {
            case 5:
                tvDelete.setVisibility(View.GONE);
                break;
            case 8:
                ((TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener)).setVisibility(View.VISIBLE);
                break;
            case 9:
                ((TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener)).setVisibility(View.VISIBLE);
                break;
        }
        ((TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch, m_onClickListener)).setVisibility(View.VISIBLE);
        if (SharedPreferencesUtil.isServeSms()) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_sms, m_onClickListener)).setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * 修改删除共享设备
     */
    private void showEditShareDeviceDialog(TreeNode treeNode) {
        // Nodes with id -1 are account leaves and get the single unshare button; any other node is
        // a device and gets the multiple unshare button. The node travels as the button's tag to
        // m_onClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        if (treeNode.getId() == -1) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_single, m_onClickListener)).setTag(treeNode);
        } else {
            view.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvDeleteMul = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_multiple, m_onClickListener);
            tvDeleteMul.setVisibility(View.VISIBLE);
            tvDeleteMul.setTag(treeNode);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = builder.create();
        // Touching outside does not close it; only a button does.
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    /**
     * 修改他人共享的设备
     */
    private void showEditOthersShareDeviceDialog(TreeNode treeNode) {
        // Same leaf test as the own-share dialog; leaves also get the alarm-switch button, tagged
        // with the same node.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        if (treeNode.getId() == -1) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_single, m_onClickListener)).setTag(treeNode);
            TextView tvDevSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tvDevSwitch.setVisibility(View.VISIBLE);
            tvDevSwitch.setTag(treeNode);
        } else {
            view.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvDeleteMul = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_multiple, m_onClickListener);
            tvDeleteMul.setVisibility(View.VISIBLE);
            tvDeleteMul.setTag(treeNode);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * 重命名设备
     */
    private void showEditNameDialog() {
        // Pre-fills the box with the current alias from m_hmCurrentDevInfo and puts the cursor at
        // its end; an empty alias leaves the box blank.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        String devName = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(devName)) {
            m_etEditName.setText(devName);
            m_etEditName.setSelection(devName.length());
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * Does nothing until a share dialog has been built; the cursor goes after the inserted
     * account.
     */
    private void setShareDevDialogAccount(String account) {
        if (m_etToAccount != null) {
            m_etToAccount.setText(account);
            m_etToAccount.setSelection(account.length());
        }
    }

    /**
     * The positive button's listener is replaced after show(), which bypasses the dialog's
     * auto-dismiss: an empty account keeps the dialog open with a tip, and any other text closes
     * it and queues ShareTo.
     */
    private void showShareDevDialog(final String deviceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) view.findViewById(R.id.et_to_account);

        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTIVITY_CLASS 3 tells the capture screen who asked; onResume later copies a
                // shared account into m_etToAccount.
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = m_etToAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    alertDialog.dismiss();
                    reqShareDevice(deviceId, account);
                } else {
                    ToastUtil.showTips(R.string.register_null_hint);
                }
            }
        });
    }

    /**
     * Queues the XML DelDev request with the account, device id, node id as AreaId and this
     * phone's uuid; m_handler hides the loading dialog on any XML reply.
     */
    private void reqDeleteDevice(String s64DevId, int s32AreaId) {
        m_loadingDialog.show();
        HashMap<String, String> hmMap = new HashMap<>();
        hmMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmMap.put("DevId", XmlDevice.setStrValue(s64DevId));
        hmMap.put("AreaId", XmlDevice.setS32Value(s32AreaId));
        hmMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(hmMap);
        task.setTapDef(245);
        TaskDispatcher.getInstance().addTask(task);
    }


    /**
     * Queues ShareTo with the fixed token "APP"; the reply only shows a success or failure tip.
     */
    private void reqShareDevice(String s64DevId, String strToAccount) {
        m_loadingDialog.show();
        HashMap<String, String> hmMap = new HashMap<>();
        hmMap.put("Token", XmlDevice.setStrValue("APP"));
        hmMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmMap.put("DevId", XmlDevice.setStrValue(s64DevId));
        hmMap.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        hmMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(hmMap);
        task.setTapDef(513);
        TaskDispatcher.getInstance().addTask(task);
    }


    /**
     * Sends back the fetched account record with only ReqAccount and Alias replaced, so every
     * other field returns unchanged; without a record it fails at once.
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
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(243);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Starts a full reload with the account and the host's ReqMark; the GetAreaList reply chains
     * into GetDevList in m_handler.
     */
    private void regGetAreaList() {
        // While a list refresh is in flight, further calls are dropped. The flag is cleared when
        // the device list is saved, on a failed GetAreaList or GetDevList, by the pull-down
        // timeout in m_handlerUi, and in onActivityResult before a forced reload.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hm.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(hm);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(7);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * When true, the next GetDevList asks from offset 0 and its reply clears m_listMapCtrlDev
     * before appending.
     */
    private boolean m_IsClear;
    /**
     * Send time of the last GetDevList, echoed as UserData; a reply with another value is treated
     * as failed, so only the latest request is used.
     */
    private long m_LongTime;
    /**
     * Total reported by the last GetDevList reply.
     */
    private int m_s32Total;
    /**
     * Start index of the next space page; it counts server spaces only, without the local "all"
     * entry.
     */
    private int m_s32Offset;

    /**
     * 获取总设备列表
     */
    private void regGetDevList() {
        // The time becomes UserData so the reply can be matched to this request.
        m_LongTime = Calendar.getInstance().getTimeInMillis();

        HashMap<String, String> hm = new HashMap<>();
        hm.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hm.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        hm.put("UserData", XmlDevice.setS64Value(m_LongTime));
        // A new load starts at 0; otherwise the offset is the number of devices already held, so a
        // reply appends after them.
        hm.put("OffPos", m_IsClear?String.valueOf(0) : XmlDevice.setS32Value(m_listMapCtrlDev.size()));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hm);
        task.setResId(R.array.GetDevList);
        // Servers from version 1011 get tap 136, older ones tap 8.
        if (m_bIsCtrlInfo) {
            task.setTapDef(136);
        } else {
            task.setTapDef(8);
        }
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 获取空间总数
     */
    private void regGetSpaceNum() {
        // Asks the server for the number of spaces as a JSON command; the reply resets
        // m_listAreaInfo and starts paging.
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_COUNT);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_COUNT");
            jsonObject.put("Account", MaApplication.getAccount());
            byte[] data = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取空间列表
     */
    private void regGetSpaceList() {
        // Asks for up to five spaces from m_s32Offset. With m_count 12, pages at offsets 0, 5 and
        // 10 grow the list to 6, 11 and 13 entries, and paging stops once 12 > 12 fails.
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_INFO");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("Offset", m_s32Offset);
            jsonObject.put("Count", 5);
            byte[] data = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the old record first, so a rename confirmed before the new reply fails fast in
     * reqEditDeviceInfo instead of editing stale data.
     */
    private void reqGetDevInfo(String s64AccountId) {
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> hmMap = new HashMap<>();
        hmMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        // Requests full records (IsOnlyTotal false) of ReqType 6 for the device id passed in as
        // AccountId.
        hmMap.put("IsOnlyTotal", "BOL|F");
        hmMap.put("ReqType", XmlDevice.setS32Value(6));
        hmMap.put("AccountId", XmlDevice.setStrValue(s64AccountId));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(hmMap);
        task.setTapDef(14);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Two-way picker: index 0 opens blue-host smart config, index 1 the Esptouch color-host flow.
     */
    private void showSelectWifiConfigDialog() {
        String[] items = {
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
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

    /**
     * Same picker for AP mode: index 0 the blue-host AP screen, index 1 the color-host AP screen.
     */
    private void showSelectWifiApDialog() {
        String[] items = {
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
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

    /**
     * Popup anchored top-right, 30 px from the right edge and 40 px below the icon's top on
     * screen, 180 dp wide.
     */
    private void showAdaptType() {
        int[] location = new int[2];
        m_ivAdaptType.getLocationOnScreen(location);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(view);
        Window window = m_dialogType.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 30;
        wl.y = location[1] + 40;
        wl.width = ViewUtil.dp2px(180);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_tvRoomName = view.findViewById(R.id.tv_room_name);
        // The room-group entry is hidden when the first device has no "Space" key, which is taken
        // as a server without spaces; an empty device list keeps it visible.
        if (m_listMapCtrlDev.size() > 0) {
            if (!m_listMapCtrlDev.get(0).containsKey("Space"))
                m_tvRoomName.setVisibility(View.GONE);
        }
        m_tvRoomName.setOnClickListener(m_onClickListener);
        m_tvCardType = view.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);
        // The label and icon show the current layout: big card for 0, small card for 1.
        if (m_adaptType == 0){
            m_tvCardType.setText(R.string.new_dev_big_card);
            Drawable drawableLeft = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_big_card);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            m_tvCardType.setCompoundDrawables(null, null, drawableLeft, null);
        }else{
            m_tvCardType.setText(R.string.new_dev_small_card);
            Drawable drawableLeft = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_small_card);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            m_tvCardType.setCompoundDrawables(null, null, drawableLeft, null);

        }
        m_dialogType.show();
    }

    /**
     * Reads ReqMark from the GetShareDevList reply via XPath; any failure returns 0, which matches
     * neither share mark.
     */
    private int getReqMark(Document document) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        int s32ReqMark = 0;
        try {
            s32ReqMark = XmlDevice.getResultInt((Node) xPath.evaluate("/Root/Pat/GetShareDevList/ReqMark",
                    document, XPathConstants.NODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s32ReqMark;
    }

    /**
     * Actions for list reloads, database changes, alarm state, share notices, server info, logout,
     * P2P device state and channel info, and alarm viewing.
     */
    private void registerBroadcastReceiver() {
        String[] strActions = new String[]{
                "ACTION_UPDATE_MAIN_DEV_LIST",
                "ACTION_UPDATE_MADATABASE",
                "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION",
                "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT",
                "com.echosoft.gcd10000.GET_DEVICES_STATE", "com.echosoft.gcd10000.RET_DEVICEINFO",
                "IT_ALARM_INFO_SEE"
        };
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, strActions, m_broadcastReceiver);
    }

    /**
     * Rebuilds from cache, restores the position, queues GetJurisdiction and then loads spaces:
     * new servers ask for the space count and build tabs when it arrives, old servers get one
     * local "all" tab and the page is built at once.
     */
    private void updateData() {
        initData();
        updateList();
        reqGetJurisdiction();
        if (SharedPreferencesUtil.getServerVersion() >= 1011) {
            regGetSpaceNum();
        } else {
            m_listAreaInfo.clear();
            SpaceInfo info = new SpaceInfo();
            info.setSpaceId(0);
            info.setName(m_context.getString(R.string.room_device_num));
            info.setType(0);
            m_listAreaInfo.add(info);
            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
            initDevColNUm();
            m_adaptDev.notifyDataSetChanged();
            m_adaptLineDev.notifyDataSetChanged();
            getSelectSpaceUi();
        }
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * Merges reloads: only one 0x4321 message is pending at a time, so three triggers within two
     * seconds cause a single regGetAreaList.
     */
    private void reqAreaList() {
        if (!m_handler.hasMessages(0x4321)) {
            Message message = new Message();
            message.what = 0x4321;
            m_handler.sendMessageDelayed(message, 2000);//0x4321视为命令id,延时拉取区域列表
        }
    }

    /**
     * Queues GetJurisdiction with the phone's uuid as token and the account as both requester and
     * user.
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hm.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hm.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(hm);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * One Waken request for m_s64DevId; the wake button sends ten of them a second apart.
     */
    private void reqWakenDev() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("UserData", XmlDevice.setStrValue(0.0f));
        hm.put("DevId", XmlDevice.setStrValue(m_s64DevId));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(hm);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(task);
    }


    /**
     * Push is disabled before the dialog appears. Confirming cancels the dialog, and cancelling,
     * by that button or the back key, exits the app and restarts at the splash screen.
     */
    private void showLogoutDialog(int titleId) {
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(m_context.getString(titleId));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unregisters the receiver and resets search and tab state, because newInstance reuses this
     * fragment object.
     */
    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        m_IsSearch = false;
        m_s32SelectArea = 0;
        super.onDestroy();
    }

    /**
     * Broadcasts update lists in place and refresh the adapters, or trigger reloads.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s64Action = intent.getAction();
            if ("ACTION_SHARE_NOTIFICATION".equals(s64Action)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                // Share notices: types 0 and 1 mark both share caches stale, 2 and 3 reload the
                // device list, and 4 marks only the "shared with me" cache stale.
                if (s32Type == 0x00 || s32Type == 0x01) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                } else if (s32Type == 0x02 || s32Type == 0x03) {
                    regGetAreaList();
                } else if (s32Type == 0x04) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                }
            } else if ("com.echosoft.gcd10000.GET_DEVICES_STATE".equals(s64Action)) {
                // A missing status defaults to 2, which counts as offline.
                int status = intent.getIntExtra("status", 2);
                String DID = intent.getStringExtra("DID");

                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    if (m_listMapCtrlDev.get(i).get("DevId").equals(DID)) {

                        // A device going online (status 1) that is not yet logged in over P2P is
                        // verified as admin with its stored password; a result of 1 or more then
                        // asks DevicesManage for its device info.
                        if (XmlDevice.changeStrToS32((String) m_listMapCtrlDev.get(i).get("P2pLogin"))== 0
                                && status == 1) {
                            HashMap<String, Object> hashMap = m_listMapCtrlDev.get(i);
                            String mDeviceID = (String) hashMap.get("DevId");
                            P2pDevice p2pDevice = new P2pDevice();
                            p2pDevice.did = mDeviceID;
                            p2pDevice.did.contains(".");
                            String userName = P2P_USER_NAME;
                            String pwd = (String) hashMap.get("P2pUserPwd");
                            p2pDevice.username = userName;
                            p2pDevice.password = pwd.length() > 0 ? pwd : "";

                            int ret = DevicesManage.getInstance().verification(DID, p2pDevice.username, p2pDevice.password);
                            if (ret >= 1) {
                                DevicesManage.getInstance().getDeviceInfo(mDeviceID);
                            }
                        }

                        // Status 2 marks both offline and logged out; any other value marks both
                        // online.
                        if (status == 2) {
                            m_listMapCtrlDev.get(i).put("DevState", "0");
                            m_listMapCtrlDev.get(i).put("P2pLogin", "0");
                        } else {
                            m_listMapCtrlDev.get(i).put("DevState", "1");
                            m_listMapCtrlDev.get(i).put("P2pLogin", "1");
                        }
                    }
                }
                //更新当前空间设备列表
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    if (m_listSelectSpaceDev.get(i).get("DevId").equals(DID)) {

                        if (status == 2) {
                            m_listSelectSpaceDev.get(i).put("DevState", "0");
                        } else {
                            m_listSelectSpaceDev.get(i).put("DevState", "1");
                        }
                    }
                }
                for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                    if (m_listMapCtrlDevRuishi.get(i).get("DevId").equals(DID)) {

                        if (status == 2) {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "0");
                        } else {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "1");
                        }
                    }
                }
                m_adaptLineDev.notifyDataSetChanged();
                m_adaptDev.notifyDataSetChanged();

            }else  if ("com.echosoft.gcd10000.RET_DEVICEINFO".equals(s64Action)) {
                /*瑞视通道主回调*/
                String channel = intent.getStringExtra("channel");
                String DID = intent.getStringExtra("DID");
                intent.getStringExtra("dev_type");
                // A missing channel value is ignored; a value that is not a number makes parseInt
                // throw.
                if (channel != null) {
                    int num = Integer.parseInt(channel);
                    // Channels is written into all three lists for the matching DevId; set() puts
                    // back the same map object.
                    for (int j = 0; j < m_listMapCtrlDev.size(); j++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDev.get(j);
                        if (hmData.get("DevId").equals(DID)) {
                            hmData.put("Channels", String.valueOf(num));
                            m_listMapCtrlDev.set(j, hmData);
                        }
                    }

                    for (int j = 0; j < m_listMapCtrlDevRuishi.size(); j++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDevRuishi.get(j);
                        if (hmData.get("DevId").equals(DID)) {
                            hmData.put("Channels", String.valueOf(num));
                            m_listMapCtrlDevRuishi.set(j, hmData);
                        }
                    }
                    for (int j = 0; j < m_listSelectSpaceDev.size(); j++) {
                        HashMap<String, Object> hmData = m_listSelectSpaceDev.get(j);

                        if (hmData.get("DevId").equals(DID)) {
                            hmData.put("Channels", String.valueOf(num));
                            m_listSelectSpaceDev.set(j, hmData);
                        }
                    }
                    m_adaptLineDev.notifyDataSetChanged();

                    m_adaptDev.notifyDataSetChanged();
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(s64Action)) {
                reqAreaList();
            } else if ("ACTION_UPDATE_MADATABASE".equals(s64Action)) {
                // Reloads the device list from the database, or from the server when the database
                // has none.
                m_dataBase = new MaDataBase();
                if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size() == 0) {
                    regGetAreaList();
                    return;
                }
                m_listMapCtrlDev.clear();
                m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(s64Action)) {
                // The alarm state is stored as a string on the matching device of the current
                // space only.
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    if (m_listSelectSpaceDev.get(i).get("DevId").equals(
                            intent.getStringExtra("IT_DEV_ID"))) {
                        m_listSelectSpaceDev.get(i).put("AlarmState",
                                XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                        m_adaptLineDev.notifyDataSetChanged();
                        m_adaptDev.notifyDataSetChanged();
                    }
                }
            } else if ("ACTION_APP_LOGOUT".equals(s64Action)) {
                int s32ResId = intent.getIntExtra("IT_DATA_KEY", -1);
                // -1 means no message resource was sent, so no dialog is shown.
                if (s32ResId != -1) {
                    showLogoutDialog(s32ResId);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(s64Action)) {
                int info = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Only value 100 schedules a reload.
                if (info == 100) {
                    reqAreaList();
                }
            } else if ("IT_ALARM_INFO_SEE".equals(s64Action)) {
                // The page is reopened for a device it knows; the flag then lets
                // gotoAlarmDevActivity open plain-text alarm ids.
                for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                    String deviceId = intent.getStringExtra("IT_DEV_ID");
                    if (m_listTreeBeanDev.get(i).getName().equals(deviceId)) {
                        m_bIsClose = false;
                    }
                }
                m_bIsGoToDeviceActivity = true;
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
            }
        }
    };
    /**
     * Every message first ends a pending pull-down: if the spinner still runs, the load flag is
     * cleared and the spinner stopped. CMD_SUCCESS then checks pending alarms and -100 sends one
     * wake request.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()
                ) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            if (message.what == CMD_SUCCESS) {
                gotoAlarmDevActivity();
            }
            if (message.what == -100) {
                reqWakenDev();
            }
            return false;
        }
    });
    // 设备列表拉取完成后保存并刷新
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        // Runs after each accepted GetDevList reply: saves the list by user type (type 8 as sub
        // devices), sets up video connections, rebuilds the tree beans, ends the load and restores
        // the scroll position.
        @Override
        public boolean handleMessage(Message msg) {
            if (m_listMapCtrlDev.size() > 0) {
                if (m_context.getUserType() == 8) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
            }
            // With P2P available the connection layer is initialised; otherwise each device gets
            // connection mode 5 and qualifying ones are saved as video devices.
            if (SharedPreferencesUtil.isHaveP2p()) {
                NetProcess.initP2P();
            } else {
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    HashMap<String, Object> hmDev = m_listMapCtrlDev.get(i);
                    String s64DevId = (String) hmDev.get("DevId");
                    int s32Channels = XmlDevice.changeStrToS32((String) hmDev.get("Channels"));
                    long s64DevType = XmlDevice.changeStrToS64((String) hmDev.get("DevType"));
                    SharedPreferencesUtil.saveConnectionMode(s64DevId, 5);
                    List<HashMap<String, Object>> listVideoDev = new ArrayList<>();
                    // A device is saved as a video device only when it has one channel,
                    // checkIsRuishiIpc accepts it, and it is not NB, NVR or a host; each call
                    // stores a list of zero or one entries.
                    if (!DeviceUtil.checkIsNb(s64DevType) && !DeviceUtil.checkIsNvr(s64DevType)
                            && !DeviceUtil.checkIsHost(s64DevType) && s32Channels == 1
                            && DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                        listVideoDev.add(hmDev);
                    }
                    m_dataBase.insertVideoDeviceId(listVideoDev);
                }
            }
            initData();
            // Clearing the flag here ends the load begun in regGetAreaList, so the next refresh
            // can start.
            m_bIsDevListUpdating = false;
            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }
            ToastUtil.showTips(R.string.setting_device_list_update_success);
            updateList();
            return false;
        }
    });
    /**
     * Receives server replies. Non-XML/JSON messages only act on 0x4321, the delayed reload. XML
     * replies are dispatched on their last label, and JSON replies carry the space count and space
     * pages.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML && msg.what != MsgDefined.CMD_JSON) {
                if (msg.what == 0x4321) {
                    regGetAreaList();
                }

                return false;
            } else if (msg.what == MsgDefined.CMD_XML) {
                StructDocument struct = (StructDocument) msg.obj;
                if (struct == null) {
                    return false;
                }
                Document document = struct.getDocument();
                String[] arrayLabels = struct.getArrayLabels();
                // The last label is the command name, e.g. "GetDevList".
                String thirdPattern = arrayLabels[arrayLabels.length - 1];
                // Any XML reply ends the loading dialog, whichever request showed it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
                if ("DelDev".equals(thirdPattern)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetAreaList".equals(thirdPattern)) {
                    HashMap<String, Object> hmData = struct.getHmData();
                    String result = (String) hmData.get("Err");
                    if ("00".equals(result)) {
                        String totalStr = (String) hmData.get("Total");
                        int total = XmlDevice.changeStrToS32(totalStr);
                        List<HashMap<String, Object>> listArea = (List<HashMap<String, Object>>) hmData.get("Ln");
                        // The area list is accepted only when Err is "00" and the entry count
                        // equals Total: Total "3" with three entries goes on, two entries stops
                        // the load.
                        if (listArea != null && listArea.size() == total) {
                            if (m_context.getUserType() == 8) {
                                MaApplication.setSubAreaList(listArea);
                                m_dataBase.insertSubAreaInfo(listArea);
                            } else {
                                MaApplication.setMainAreaList(listArea);
                                m_dataBase.insertAreaInfo(listArea);
                            }
                            // A fresh device list is wanted, so GetDevList starts at offset 0 and
                            // its reply replaces the old list.
                            m_IsClear=true;
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }
                } else if ("GetDevList".equals(thirdPattern)) {
                    HashMap<String, Object> hmData = struct.getHmData();
                    String result = (String) hmData.get("Err");
                    String userData = (String) hmData.get("UserData");
                    // A reply whose UserData differs from m_LongTime, such as one for an earlier
                    // request, is handled as a failure: the load ends with a login-fail tip.
                    if ("00".equals(result)
                            && userData != null && userData.equals(String.valueOf(m_LongTime))) {
                        if (m_IsClear){
                            m_listMapCtrlDev.clear();
                            m_IsClear = false;
                        }
                        m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        List<HashMap<String, Object>> listDev = (List<HashMap<String, Object>>) hmData.get("Ln");
                        if (listDev != null) {
                            m_listMapCtrlDev.addAll(listDev);
                        }
                        // Saving and rebuilding run as a separate message on m_handlerDevList
                        // after this handler returns.
                        m_handlerDevList.sendEmptyMessage(0);
                    } else {
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetAccountInfo".equals(thirdPattern)) {
                    // The reply is parsed on a worker thread; the first Ln record becomes
                    // m_hmCurrentDevInfo and the rename dialog opens on the main thread.
                    new AsyncTask<StructDocument, Void, Integer>() {

                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument struct = params[0];
                            Document document = struct.getDocument();
                            String[] arrayLabels = struct.getArrayLabels();
                            HashMap<String, Object> hashMap = XmlDevice.parseLnList(document, arrayLabels);
                            String result = XmlDevice.getStrValue((String) hashMap.get("Err"));
                            if ("00".equals(result)) {
                                List<HashMap<String, String>> listAccount = (List<HashMap<String, String>>) hashMap.get("Ln");
                                if (listAccount != null && !listAccount.isEmpty()) {
                                    m_hmCurrentDevInfo = listAccount.get(0);
                                    return CMD_SUCCESS;
                                }
                            }
                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == CMD_SUCCESS) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, struct);
                } else if ("ModifyAccountInfo".equals(thirdPattern)) {
                    // Err "00" updates the alias locally; any other reply shows the failure tip.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument struct = params[0];
                            Document document = struct.getDocument();
                            String result = XmlDevice.getStrValue((String) XmlDevice.parseThird(document).get("Err"));
                            if ("00".equals(result)) {
                                // The local alias is updated off the main thread. The tree is
                                // rebuilt, and the list position and alarm check run, afterwards
                                // in onPostExecute.
                                String s64AccountId = XmlDevice.getStrValue(
                                        m_hmCurrentDevInfo.get("AccountId"));
                                DeviceUtil.updateDevAlias(s64AccountId, m_strAlias);
                                return CMD_SUCCESS;
                            } else {
                                return -1;
                            }
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == CMD_SUCCESS) {
                                initData();
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, struct);
                } else if ("GetShareDevList".equals(thirdPattern)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        int queryType = getReqMark(document);
                        // "My shares" tree: the root is the first main area; each device gets the
                        // next id from root + 1 and is followed by its ToAccount leaves with id
                        // -1, so with root 10 two devices become 11 and 12.
                        if (queryType == REQ_MARK_SHARE) {//查询自己共享数据
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            m_listShareData.clear();
                            List<HashMap<String, Object>> listAreaData = MaApplication.getMainAreaList();
                            if (listAreaData != null && listAreaData.size() > 0) {
                                HashMap<String, Object> hashMap = listAreaData.get(0);
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) hashMap.get("NodeId"));
                                int s32RootParentId = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
                                String strAreaName = (String) hashMap.get("NodeName");
                                m_listShareData.add(new TreeBean(m_s32ShareRootId, s32RootParentId,
                                        strAreaName, new HashMap<String, Object>()));
                            }
                            Map<String, HashMap<String, Object>> mapDevData = XmlDevice.parseLnSnList(
                                    document, arrayLabels, "DevId");
                            int s32Id = m_s32ShareRootId + 1;
                            Iterator<Map.Entry<String, HashMap<String, Object>>> iterator = mapDevData.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, HashMap<String, Object>> next = iterator.next();
                                HashMap<String, Object> hashMap = next.getValue();
                                String devId = XmlDevice.getStrValue((String) hashMap.get("DevId"));
                                m_listShareData.add(new TreeBean(s32Id, m_s32ShareRootId, devId, hashMap));
                                List<HashMap<String, String>> listAccounts = (List<HashMap<String, String>>) hashMap.get("Sn");
                                if (listAccounts != null) {
                                    for (HashMap<String, String> accountMap : listAccounts) {
                                        String toAccount = XmlDevice.getStrValue(accountMap.get("ToAccount"));
                                        m_listShareData.add(new TreeBean(-1, s32Id, toAccount, null));
                                    }
                                }
                                s32Id++;
                            }
                        } else if (queryType == REQ_MARK_OTHERS_SHARE) {//查询他人共享数据
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            HashMap<String, List<HashMap<String, Object>>> mapDevData = XmlDevice.parseLnListNoType(
                                    document, arrayLabels);
                            List<HashMap<String, Object>> lnListDev = mapDevData.get("Ln");
                            List<HashMap<String, Object>> listAreaData = MaApplication.getMainAreaList();
                            if (listAreaData != null && listAreaData.size() > 0) {
                                HashMap<String, Object> hashMap = listAreaData.get(0);
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hashMap.get("NodeId"));
                                int s32RootParentId = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
                                String strAreaName = (String) hashMap.get("NodeName");
                                m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32RootParentId,
                                        strAreaName, null));
                            }
                            int s32Id = m_s32OthersShareRootId + 1;
                            if (lnListDev != null) {
                                Map<String, Integer> hashMap = new HashMap<>();
                                List<String> devIds = new ArrayList<>();
                                for (int i = 0; i < lnListDev.size(); i++) {
                                    HashMap<String, Object> devHashMap = lnListDev.get(i);
                                    String strFromAccount = (String) devHashMap.get("FromAccount");
                                    if (!hashMap.containsKey(strFromAccount)) {
                                        m_listOthersShareData.add(new TreeBean(s32Id,
                                                m_s32OthersShareRootId, strFromAccount, null));
                                        hashMap.put(strFromAccount, s32Id);
                                        s32Id++;
                                    }
                                    String devId = (String) devHashMap.get("DevId");
                                    devIds.add(devId);
                                    int s32FromAccountId = hashMap.get(strFromAccount);
                                    m_listOthersShareData.add(new TreeBean(-1, s32FromAccountId, devId, devHashMap));
                                }
                                // All device ids shared with this account are written to the
                                // database.
                                m_dataBase.insertShareDeviceId(devIds);
                            }
                        }
                    } else {
                        // On failure the share caches are marked fresh anyway, so they are not
                        // asked for again until a new notice arrives.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {//查询自己共享数据
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {//查询他人共享数据
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        }
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("ShareTo".equals(thirdPattern)
                        || "UnShareTo".equals(thirdPattern)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("DelShare".equals(thirdPattern)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }


            } else {
                LogUtil.d("JSON_CMD:" + msg.obj);
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int Cmd = jsonObject.getInt("Cmd");
                    int Ack = jsonObject.getInt("Ack");
                    // A space-count reply resets the tabs to the local "all" entry and starts
                    // paging from 0; the page reply comes through this same handler, so it is only
                    // handled after this entry is added.
                    if (Cmd == MsgDefined.JSON_SERVER_SPACE_COUNT && Ack == 0) {
                        m_count = jsonObject.getInt("Count");
                        m_listAreaInfo.clear();
                        m_s32Offset = 0;
                        if (m_bIsCtrlInfo) {
                            regGetSpaceList();
                        }
                        SpaceInfo info = new SpaceInfo();
                        info.setSpaceId(0);
                        info.setName(m_context.getString(R.string.room_device_num));
                        info.setType(0);
                        m_listAreaInfo.add(info);
                    } else if (Cmd == MsgDefined.JSON_SERVER_SPACE_INFO && Ack == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("L");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SpaceInfo info = new SpaceInfo();
                            info.setSpaceId(jsonArray.getJSONObject(i).getInt("SpaceId"));
                            info.setName(jsonArray.getJSONObject(i).getString("Name"));
                            info.setType(jsonArray.getJSONObject(i).getInt("Type"));
                            m_listAreaInfo.add(info);
                        }
                        // Another page is requested while fewer than m_count spaces are held and
                        // the last page was not empty; an empty page ends paging even if the count
                        // is not reached.
                        if (m_count > m_listAreaInfo.size() - 1 && jsonArray.length() > 0) {
                            m_s32Offset = m_listAreaInfo.size() - 1;
                            regGetSpaceList();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every XML and JSON reply; once all spaces are held it recounts, relayouts
            // and rebuilds the tabs. On old servers m_count stays 0 with one local tab, so this
            // runs after each reply.
            if (m_listAreaInfo.size() > 0 && m_count == m_listAreaInfo.size() - 1) {
                int i = SelectSpaceDevNum();
                m_tvDevNum.setText(i +
                        m_context.getString(R.string.device_num));
                initDevColNUm();
                m_adaptDev.notifyDataSetChanged();
                m_adaptLineDev.notifyDataSetChanged();
                getSelectSpaceUi();
            }
            return false;
        }
    });

    /**
     * Rebuilds one tab view per space and highlights the selected one; m_s32SelectArea must be
     * smaller than the number of spaces, or getChildAt returns null and the highlight throws.
     */
    private void getSelectSpaceUi() {
        m_linearLayout.removeAllViews();
        if (m_linearLayout.getChildCount() == 0) {
            for (int i = 0; i < m_listAreaInfo.size(); i++) {
                View view = View.inflate(m_context, R.layout.item_room, null);
                int finalI = i;
                LinearLayout linearLayout = view.findViewById(R.id.ly_area);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tab keeps its own index; tapping it refilters the list for that
                        // space and refreshes both adapters.
                        m_s32SelectArea = finalI;
                        setSelectArea();
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                        initDevColNUm();
                        m_adaptDev.notifyDataSetChanged();
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                });
                TextView tvName = (TextView) view.findViewById(R.id.tv_area_name);
                tvName.setText(m_listAreaInfo.get(i).getName());
                m_linearLayout.addView(view);
            }
            if (m_linearLayout.getChildCount() > 0) {

                TextView tvName = (TextView) m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
                View roomView = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view);
                tvName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                roomView.setBackgroundResource(R.color.new_register_bg);
            }
        }
    }

    /**
     * Tab i is paired with space i, so the row count must match m_listAreaInfo.
     */
    private void setSelectArea() {
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            TextView tvName = (TextView) m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View roomView = m_linearLayout.getChildAt(i).findViewById(R.id.room_view);
            if (i == m_s32SelectArea) {
                tvName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                roomView.setVisibility(View.VISIBLE);
                roomView.setBackgroundResource(R.color.new_register_bg);
            } else {
                tvName.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                roomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refills m_listSelectSpaceDev for the selected tab and returns its size; while searching it
     * only returns the hit count. It also rebuilds m_listMapCtrlDevRuishi first.
     */
    private int SelectSpaceDevNum() {
        int spaceDev = 0;
        DevRuishiIpcStaus();
        try {
            if (m_IsSearch) {
                return m_listTreeBeanSearch.size();
            } else {
                m_listSelectSpaceDev.clear();
                List<Integer> listSpaceId = new ArrayList<>();
                for (int i = 0; i < m_listAreaInfo.size(); i++) {
                    listSpaceId.add(m_listAreaInfo.get(i).getSpaceId());
                }
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    if (m_bIsCtrlInfo) {
                        String strSpace = (String) m_listMapCtrlDev.get(i).get("Space");
                        // Devices without a Space value only appear on the "all" tab (index 0).
                        if (strSpace == null) {
                            if (m_s32SelectArea == 0) {
                                m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                                spaceDev = spaceDev + 1;
                            }
                            continue;
                        }
                        // With spaces 0, 7 and 9, a device with Space "7" shows on tab 7 but not
                        // on tab 0, while Space "5" is not a known space and falls back to tab 0;
                        // Space "0" matches tab 0 once and is not added twice.
                        if (Integer.valueOf(strSpace) == m_listAreaInfo.get(m_s32SelectArea).getSpaceId()) {
                            m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                            spaceDev = spaceDev + 1;
                        }
                        if (!listSpaceId.contains(Integer.valueOf(strSpace)) && m_s32SelectArea == 0) {
                            m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                            spaceDev = spaceDev + 1;
                        }
                    } else {
                        // Old servers show every device on the single tab, and the count is the
                        // full list size.
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        spaceDev = m_listMapCtrlDev.size();
                    }
                }
                return spaceDev;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return m_listSelectSpaceDev.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<HashMap<String, Object>> spaceDevList = null;
        if (data != null) {
            spaceDevList = (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
            // -1 is Activity.RESULT_OK. When data is present it must carry IT_PARA; a non-empty
            // result clears the load flag so the reload cannot be dropped, then rebuilds from
            // cache.
            if (resultCode == -1 && requestCode == REQUEST_CODE) {
                if (spaceDevList.size() > 0) {
                    m_bIsDevListUpdating = false;
                    regGetAreaList();
                    updateData();
                }
            }
        }
    }

    /**
     * Called through MaBaseFragment to register m_handler again for area and general replies.
     */
    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
