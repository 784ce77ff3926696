/*
 * Drives the main device-list screen. It asks the server for the account's areas, then pages
 * through the account's devices, caches both in the application object and the local database, and
 * draws them as an area tree with search, per-device actions and launching of a device-specific
 * screen. Requests go out as StructTask objects through TaskDispatcher, and replies come back as
 * messages to m_handler, which switches on the last label of the reply document. The area-list
 * reply starts device paging, and m_handlerDevList repeats GetDevList until the collected count
 * reaches the reported total, then rebuilds the tree. For user type 9 it also shows two share
 * trees (devices shared out, and devices shared to this account), both fetched with
 * GetShareDevList and told apart by the ReqMark echoed in the reply. Broadcasts, pull-to-refresh,
 * onResume flags and a delayed message can all start regGetAreaList, which m_bIsDevListUpdating
 * limits to one reload at a time.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaMainBaseActivity;
import com.activity.defense.MaNbActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaUploadPicturesActivity;
import com.activity.defense.MaVideoActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterIndex;
import com.adapter.ShareTreeListViewAdapter;
import com.database.MaDataBase;
import com.database.MaMsmDataBase;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;
import com.tech.custom.TreeNode;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDbReqDev;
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
import com.util.WeatherUtil;
import com.view.CustomSliderView;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Main-screen fragment, handed out as one shared instance by newInstance. It also receives
 * location updates, which it uses only to look up weather until MaApplication reports weather as
 * loaded.
 */
public class MaAreaDevFragment extends MaBaseFragment implements LocationListener {
    /**
     * Host activity, set in onAttach. Every dialog, intent, account lookup and user-type check
     * goes through it, so the fragment must be attached before onCreateView runs.
     */
    MaMainBaseActivity m_context;

    private ListView m_lvAreaDev;
    private SwipeRefreshLayout m_srlAreaDev;
    private ListView m_lvShareDev;
    private SwipeRefreshLayout m_srlShareDev;
    private ListView m_lvOthersShareDev;
    private SwipeRefreshLayout m_srlOthersShareDev;

    private CustomSliderView m_customSliderView;

    /**
     * Row data of the device last long-pressed in the area tree. The edit-device dialog actions
     * read DevId, NodeId and DevType from it, so it must be set before that dialog opens.
     */
    private HashMap<String, Object> m_hmSelectDev;

    private AlertDialog m_dialogEditDev;

    /**
     * Devices collected across GetDevList pages or from the database request. Its size is the
     * OffPos of the next page and is compared with m_s32Total to decide whether paging is done. It
     * is cleared only when a fresh area list is accepted.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;

    /**
     * Holds areas first, then devices, as initData builds them; the search box switches back to
     * this list when the text is emptied.
     */
    private List<TreeBean> m_listTreeBeanAreaData;//界面数据

    /**
     * Scratch list rebuilt on every search keystroke: every area plus the devices whose id or
     * alias contains the text.
     */
    private List<TreeBean> m_listTreeBeanSearch;//搜索到的数据
    private List<TreeBean> m_listTreeBeanArea;//区域数据
    private List<TreeBean> m_listTreeBeanDev;//设备数据
    /**
     * Created only for user type 9 in onCreateView; the GetShareDevList reply handling fills these
     * two lists.
     */
    private List<TreeBean> m_listTreeBeanShareData;//分享我的设备
    private List<TreeBean> m_listTreeBeanOthersShareData;//他人分享给我设备

    private AlertDialog m_dialogEditName;
    private AlertDialog m_dialogConfigureWifi;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;

    private TextView m_tvWeather;
    private TextView m_tvTemperature;
    private TextView m_tvAddress;

    private EditText m_etEditName;
    private EditText m_etToAccount;

    /**
     * Alias typed in the rename dialog. It is kept in a field because the ModifyAccountInfo reply
     * handler writes it into the local device data after the server accepts it.
     */
    private String m_strAlias;
    /**
     * Device id of the pending alarm being opened. gotoAlarmDevActivity sets it, and its
     * background lookup reads it later to find the matching device row.
     */
    private String m_strAlarmDevId;
    /**
     * Id and type of the device being deleted, captured before the request goes out. The DelDev
     * reply carries neither, and it needs the type to decide whether a second, type-specific
     * device manager must also drop the device.
     */
    private String m_strDevIdDel;

    private long m_s64DevTypeDel;

    private LoadingDialog m_loadingDialog;

    /**
     * Node id of the first main area, used as the root of each share tree. Device or account nodes
     * get ids counting up from it, and long presses on the root are ignored.
     */
    private int m_s32ShareRootId;
    private int m_s32OthersShareRootId;

    /**
     * Extra configuration mode passed to showConfigureWifiDialog. Value 2 sends the AP and smart
     * buttons straight to fixed screens instead of the selection lists; it is reset to 0 after
     * either of those buttons is tapped.
     */
    private int m_s32AdditionalFeaturesType;

    /**
     * Total device count reported by the latest GetDevList reply or database result. Paging
     * continues while fewer rows than this have been collected.
     */
    private int m_s32Total;

    private LocationManager m_locationManager;

    /**
     * True from a pull-down until a matching reply arrives or the 10-second timeout in m_handlerUi
     * fires. One flag serves all three swipe layouts, and each reply that sees it set clears it
     * and stops its own layout's spinner.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Set while an area-plus-device reload is running so regGetAreaList starts no second one. It
     * is cleared when the device list finishes, when a GetAreaList reply fails or is partial,
     * when a GetDevList reply fails, or by the pull-down timeout.
     */
    private boolean m_bIsDevListUpdating;

    private MaDataBase m_dataBase;

    /**
     * Account record of the device being renamed, taken from the first Ln entry of the
     * GetAccountInfo reply. It is edited in place and sent back whole as the ModifyAccountInfo
     * payload, and reqGetDevInfo clears it before each new fetch.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;

    private TreeListViewAdapter<TreeBean> m_adapterOthersShareTree;
    private TreeListViewAdapter<TreeBean> m_adapterAreaTree;

    private ShareTreeListViewAdapter<TreeBean> m_adapterShareTree;

    private EditText m_editTextSearch;
    private Button m_btnCancel;
    /**
     * ReqMark values for GetShareDevList. The reply echoes the mark, and getReqMark reads it back
     * so the handler knows which of the two share trees to rebuild.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * Single shared instance handed out by newInstance. It is volatile so the double-checked
     * locking there sees a fully built object.
     */
    private static volatile MaAreaDevFragment m_fragment;

    private ListView m_lvSms;

    public MaAreaDevFragment() {
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both passed the outer test from each creating a fragment.
     */
    public static MaAreaDevFragment newInstance() {
        if (null == m_fragment) {
            synchronized (MaAreaDevFragment.class) {
                if (null == m_fragment) {
                    m_fragment = new MaAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a MaMainBaseActivity or this cast throws. The reply handler is
        // registered here, and registered again in onCreateView and registerHandler.
        m_context = (MaMainBaseActivity) activity;
        NetManage.getSingleton().registerAreaHandler(m_handler);
    }

    //结点单击事件
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared click handler for every dialog this fragment builds. It switches on the
            // clicked view id; most branches dismiss their dialog first, then act on m_hmSelectDev
            // or on the TreeNode stored as the view's tag.
            int s32Id = v.getId();

            if (s32Id == R.id.tv_delete_dev) {
                m_dialogEditDev.dismiss();

                String strDevId = (String) m_hmSelectDev.get("DevId");
                String strNodeId = (String) m_hmSelectDev.get("NodeId");
                int s32NodeId = XmlDevice.changeStrToS32(strNodeId);

                // Saved for the DelDev reply, which needs both values to finish local cleanup
                // after the server confirms.
                m_strDevIdDel = strDevId;
                m_s64DevTypeDel = XmlDevice.changeStrToS64(String.valueOf(m_hmSelectDev.get("DevType")));

                // The row's NodeId is sent under AreaId in the delete request.
                reqDeleteDevice(strDevId, s32NodeId);
            } else if (s32Id == R.id.tv_edit_dev) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                // Renaming takes two steps: this fetches the device's account record, and the
                // GetAccountInfo reply then opens the rename dialog with the current alias.
                reqGetDevInfo(strDevId);
            } else if (s32Id == R.id.tv_info) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (s32Id == R.id.tv_policy) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (s32Id == R.id.tv_upload_pictures) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaUploadPicturesActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (s32Id == R.id.tv_share_dev) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                // The share dialog sends ShareTo on confirm, and a successful reply reloads the
                // shared-out tree.
                showShareDevDialog(strDevId);
            } else if (s32Id == R.id.tv_sure) {
                m_dialogEditName.dismiss();
                // The typed alias is sent as it is, empty text included. reqEditDeviceInfo gives
                // up early if the account record was never fetched.
                m_strAlias = m_etEditName.getText().toString();
                reqEditDeviceInfo(m_strAlias);
            } else if (s32Id == R.id.tv_cancel_edit_dev) {
                m_dialogEditDev.dismiss();
            } else if (s32Id == R.id.tv_cancel_edit_name) {
                m_dialogEditName.dismiss();
            } else if (s32Id == R.id.tv_ap) {
                // Mode 2 skips the host-type chooser and opens the colour-host AP screen directly;
                // any other mode shows the two-item chooser.
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiApDialog();
                } else {
                    Intent intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                    startActivity(intent);
                }

                // Reset so the next configure dialog starts from mode 0 unless its caller passes
                // another value.
                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (s32Id == R.id.tv_smart) {
                if (m_s32AdditionalFeaturesType != 2) {
                    showSelectWifiConfigDialog();
                } else {
                    Intent intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                    startActivity(intent);
                }

                m_s32AdditionalFeaturesType = 0;
                m_dialogConfigureWifi.dismiss();
            } else if (s32Id == R.id.tv_no_configure) {
                m_dialogConfigureWifi.dismiss();
            } else if (s32Id == R.id.tv_unshare_single) {
                m_dialogEditShareDev.dismiss();

                // In the shared-out tree, an account node sits under a device node, so the tapped
                // node's name is an account and its parent's name is the device id. reqUnShareTo
                // sends its first argument as DevId and its second, wrapped in commas, as
                // ToAccount; for example, device d1 and account a1 give DevId d1 and ToAccount
                // ",a1,".
                TreeNode treeNode = (TreeNode) v.getTag();
                String strToAccount = treeNode.getParent().getName();
                String strDevId = treeNode.getName();

                if (!TextUtils.isEmpty(strToAccount) && !TextUtils.isEmpty(strDevId)) {
                    reqUnShareTo(strToAccount, "," + strDevId + ",");
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } else if (s32Id == R.id.tv_unshare_multiple) {
                m_dialogEditShareDev.dismiss();

                TreeNode treeNode = (TreeNode) v.getTag();
                String strToAccount = treeNode.getName();

                // A device node was pressed, so every account it is shared with goes into one
                // comma-delimited list. For example, children a1 and a2 give ",a1,a2,"; with no
                // children the list is just ",". The node's own name, the device id, goes first.
                StringBuilder sbToDevIds = new StringBuilder(",");
                List<TreeNode> listTreeNode = treeNode.getChildren();

                if (listTreeNode != null && listTreeNode.size() > 0) {
                    for (int i = 0; i < listTreeNode.size(); i++) {
                        String strToDevIds = listTreeNode.get(i).getName();
                        sbToDevIds.append(strToDevIds).append(",");
                    }
                }

                // Only the device id taken from this node is checked; a device with no listed
                // accounts still sends the bare "," list.
                if (TextUtils.isEmpty(strToAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }

                reqUnShareTo(strToAccount, sbToDevIds.toString());
            } else if (s32Id == R.id.tv_cancel_unshare) {
                m_dialogEditShareDev.dismiss();
            } else if (s32Id == R.id.tv_delete_shared_single) {
                m_dialogEditOthersShareDev.dismiss();

                // In the shared-to-me tree, a device node hangs under the account that shared it,
                // so the node name is the device id and the parent name is the sharing account.
                TreeNode treeNode = (TreeNode) v.getTag();
                String strDevId = treeNode.getName();
                String strFromAccount = treeNode.getParent().getName();

                if (!TextUtils.isEmpty(strDevId) && !TextUtils.isEmpty(strFromAccount)) {
                    reqDelShare(strDevId, strFromAccount);
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } else if (s32Id == R.id.tv_delete_shared_multiple) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();

                String strFromAccount = treeNode.getName();

                if (TextUtils.isEmpty(strFromAccount)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }

                // An account node was pressed, so an empty DevId is sent together with that
                // FromAccount. The DelShare reply then reloads the shared-to-me tree.
                reqDelShare("", strFromAccount);
            } else if (s32Id == R.id.tv_cancel_delete_shared) {
                m_dialogEditOthersShareDev.dismiss();
            } else if (s32Id == R.id.tv_fish_eye_ap) {
                Intent intent = new Intent(m_context, MaApConfigFishEye265Activity.class);
                startActivity(intent);

                m_dialogConfigureWifi.dismiss();
            } else if (s32Id == R.id.tv_alarm_switch) {
                m_dialogEditDev.dismiss();
                String strDevId = (String) m_hmSelectDev.get("DevId");
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            } else if (s32Id == R.id.tv_others_share_dev_alarm_switch) {
                m_dialogEditOthersShareDev.dismiss();
                TreeNode treeNode = (TreeNode) v.getTag();
                String strDevId = treeNode.getName();

                if (TextUtils.isEmpty(strDevId)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                intent.putExtra("IT_DEV_ID", strDevId);
                startActivity(intent);
            }
        }
    };

    //超时处理
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Pull-to-refresh timeout, posted 10 s after each pull. If the area spinner is still
            // running, the reload counts as abandoned and m_bIsDevListUpdating is cleared so a
            // later regGetAreaList can start. The share spinners exist only for user type 9, so
            // they are checked only then.
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }

                if (m_context.getUserType() == 9) {
                    if (m_srlShareDev.isRefreshing()) {
                        m_srlShareDev.setRefreshing(false);
                    }

                    if (m_srlOthersShareDev.isRefreshing()) {
                        m_srlOthersShareDev.setRefreshing(false);
                    }
                }

                m_bIsPullDownRefresh = false;
            }

            return false;
        }
    });

    //列表加载处理
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Runs after each device page lands. More pages are needed while the collected rows
            // are fewer than the reported total; for example, with a total of 45 and 20 rows so
            // far, regGetDevList asks again with OffPos 20.
            if (m_listMapCtrlDev.size() < m_s32Total) {
                regGetDevList();
            } else {
                // User type 8 stores the finished list in the sub-device slot and table; every
                // other type uses the main slot and table.
                if (m_context.getUserType() == 8) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
                // Without P2P, each collected device is stored in preferences with connection mode
                // 5 instead of starting P2P.
                if (SharedPreferencesUtil.isHaveP2p()) {
                    NetProcess.initP2P();
                } else {
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        String strDevId = (String) m_listMapCtrlDev.get(i).get("DevId");
                        SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                    }
                }
                // Order matters. initData rebuilds the tree lists from the cached lists set just
                // above, the busy flag is dropped so new reloads may start, and updateList then
                // builds a fresh adapter over the new data.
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

    //处理请求结果
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) message.obj;
                if (structDocument == null) {
                    return false;
                }
                Document document = structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                // The last label names the request this reply answers, for example a label path
                // ending in GetDevList; every branch below keys on it.
                String strLabel = arrayLabels[arrayLabels.length - 1];

                // Any XML reply closes the loading dialog, including replies to requests that
                // never opened it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }

                if ("DelDev".equals(strLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        // The type-specific device manager is told only for devices in the family
                        // DeviceUtil.checkIsDorvoBex matches. The area list is then reloaded so
                        // the deleted device leaves the tree.
                        if (DeviceUtil.checkIsDorvoBex(m_s64DevTypeDel)) {
                            NetManageDorvoBex.getSingleton().delDevice(m_strDevIdDel);
                        }

                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetAreaList".equals(strLabel)) {
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    // The area list is accepted only if Err is "00" and the Ln count equals Total.
                    // A partial or failed reply leaves the cached areas unchanged and releases the
                    // busy flag.
                    if ("00".equals((String) hmData.get("Err"))) {
                        int s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        @SuppressWarnings("unchecked")
                        List<HashMap<String, Object>> listAreaMap = (List<HashMap<String, Object>>) hmData.get("Ln");

                        if (null != listAreaMap && listAreaMap.size() == s32Total) {
                            if (m_context.getUserType() == 8) {
                                MaApplication.setSubAreaList(listAreaMap);
                                m_dataBase.insertSubAreaInfo(listAreaMap);
                            } else {
                                MaApplication.setMainAreaList(listAreaMap);
                                m_dataBase.insertAreaInfo(listAreaMap);
                            }

                            // Device paging restarts from offset zero for the newly accepted area
                            // list.
                            m_listMapCtrlDev.clear();
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }

                } else if ("GetDevList".equals(strLabel)) {
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    if ("00".equals((String) hmData.get("Err"))) {
                        // Total is refreshed from every page, so the stop condition follows the
                        // server's latest count.
                        m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        @SuppressWarnings("unchecked")
                        List<HashMap<String, Object>> listMapCtrlDev = (List<HashMap<String, Object>>) hmData.get("Ln");

                        // A page with no Ln list adds nothing but still schedules the next step.
                        if (null != listMapCtrlDev) {
                            m_listMapCtrlDev.addAll(listMapCtrlDev);
                        }

                        // Any pending page step is dropped so only one is queued. The next page
                        // waits 600 ms, while a complete list is finished with no delay.
                        m_handlerDevList.removeMessages(0);

                        long s64Delay = 0;

                        if (m_listMapCtrlDev.size() < m_s32Total) {
                            s64Delay = 600;
                        }

                        m_handlerDevList.sendEmptyMessageDelayed(0, s64Delay);
                    } else {
                        // A failed page ends the reload and stops the area spinner. Rows already
                        // collected stay in m_listMapCtrlDev until the next accepted area list
                        // clears them.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }

                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetAccountInfo".equals(strLabel)) {
                    // XML parsing runs on the thread pool. 100 and -1 are plain success and
                    // failure codes for onPostExecute, which runs on the UI thread and either
                    // opens the rename dialog or shows a failure tip.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument structDocument = params[0];
                            Document document = structDocument.getDocument();
                            String[] arrayLabels = structDocument.getArrayLabels();
                            HashMap<String, Object> hmData = XmlDevice.parseLnList(document, arrayLabels);

                            if ("00".equals(XmlDevice.getStrValue((String) hmData.get("Err")))) {
                                @SuppressWarnings("unchecked")
                                List<HashMap<String, String>> listMap = (List<HashMap<String, String>>) hmData.get("Ln");

                                if (null != listMap && !listMap.isEmpty()) {
                                    // Only the first record is kept; it becomes the payload that
                                    // reqEditDeviceInfo edits and sends.
                                    m_hmCurrentDevInfo = listMap.get(0);
                                    return 100;
                                }
                            }

                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);

                            if (result == 100) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("ModifyAccountInfo".equals(strLabel)) {
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            StructDocument structDocument = params[0];
                            Document document = structDocument.getDocument();
                            HashMap<String, Object> hmData = XmlDevice.parseThird(document);
                            if ("00".equals(XmlDevice.getStrValue((String) hmData.get("Err")))) {
                                // The device id is read from the record's AccountId field, the key
                                // reqGetDevInfo used to ask for it. The new alias is then written
                                // to the local device data from this background thread.
                                String strDevId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                DeviceUtil.updateDevAlias(strDevId, m_strAlias);
                                // The tree data is rebuilt and the adapter is replaced in
                                // onPostExecute, on the UI thread.
                                return 100;
                            }
                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);

                            if (result == 100) {
                                initData();
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("GetShareDevList".equals(strLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        // Both share trees come from the same request type, so the ReqMark echoed
                        // in the reply picks the tree. A mark that can't be read comes back as 0
                        // and matches neither branch.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            // Clearing the pending-update flag stops this pane from re-requesting
                            // on a tab switch until a share broadcast sets the flag again.
                            SharedPreferencesUtil.saveUpdateShareNotification(false);

                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }
                            m_listTreeBeanShareData.clear();

                            // The root node reuses the id, parent and name of the first cached
                            // main area. With no cached areas no root is added, and
                            // m_s32ShareRootId keeps its earlier value, which is 0 before any set.
                            List<HashMap<String, Object>> listAreaData = MaApplication.getMainAreaList();
                            if (listAreaData != null && listAreaData.size() > 0) {
                                HashMap<String, Object> areaData = listAreaData.get(0);
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) areaData.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) areaData.get("ParentId"));
                                String strName = (String) areaData.get("NodeName");
                                TreeBean root = new TreeBean(m_s32ShareRootId, s32ParentId, strName, new HashMap<String, Object>());
                                m_listTreeBeanShareData.add(root);
                            }

                            // Reply rows are grouped by DevId; each value holds that device's Sn
                            // list of target accounts.
                            HashMap<String, Object> unshareData = XmlDevice.parseLnSnList(document, arrayLabels, "DevId");
                            Iterator<Map.Entry<String, Object>> entries = unshareData.entrySet().iterator();

                            // Worked ids: with root 1, the first device gets 2 and the next 3.
                            // Each account under a device gets id -1 and that device's id as
                            // parent, so accounts are leaves and only the root and devices carry
                            // real ids.
                            int s32Index = m_s32ShareRootId + 1;

                            while (entries.hasNext()) {
                                Map.Entry<String, Object> entry = entries.next();

                                HashMap<String, Object> value = (HashMap<String, Object>) entry.getValue();
                                String strDevId = XmlDevice.getStrValue((String) value.get("DevId"));

                                TreeBean shareDeviceTreeBean = new TreeBean(s32Index, m_s32ShareRootId, strDevId, value);
                                m_listTreeBeanShareData.add(shareDeviceTreeBean);

                                List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) value.get("Sn");
                                if (listSn != null) {
                                    for (HashMap<String, Object> account : listSn) {
                                        String strToAccount = XmlDevice.getStrValue((String) account.get("ToAccount"));

                                        TreeBean unshareDeviceTreeBean = new TreeBean(-1, s32Index, strToAccount, null);
                                        m_listTreeBeanShareData.add(unshareDeviceTreeBean);
                                    }
                                }
                                s32Index++;
                            }

                            // If the adapter constructor throws, the previous adapter stays on the
                            // list and handling of this message stops.
                            try {
                                m_adapterShareTree = new ShareTreeListViewAdapter<>(m_lvShareDev, m_context, m_listTreeBeanShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            m_lvShareDev.setAdapter(m_adapterShareTree);

                            m_adapterShareTree.setOnShareTreeNodeLongClickListener(new ShareTreeListViewAdapter.OnShareTreeNodeLongClickListener() {

                                @Override
                                public void onLongClick(TreeNode node, int position) {
                                    // The root can't be edited. A device node opens the
                                    // unshare-all option, and an account node (id -1) opens the
                                    // single unshare.
                                    if (node.getId() != m_s32ShareRootId) {
                                        showEditShareDeviceDialog(node);
                                    }
                                }
                            });
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listTreeBeanOthersShareData.clear();

                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }

                            // Each Ln row is one device shared to this account, together with the
                            // FromAccount that shared it.
                            HashMap<String, Object> othersShareData = XmlDevice.parseLnListNoType(document, arrayLabels);
                            @SuppressWarnings("unchecked")
                            List<HashMap<String, Object>> listOthersShare = (List<HashMap<String, Object>>) othersShareData.get("Ln");

                            List<HashMap<String, Object>> listAreaData = MaApplication.getMainAreaList();
                            if (listAreaData != null && listAreaData.size() > 0) {
                                HashMap<String, Object> areaData = listAreaData.get(0);
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) areaData.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) areaData.get("ParentId"));
                                String strName = (String) areaData.get("NodeName");
                                TreeBean root = new TreeBean(m_s32OthersShareRootId, s32ParentId, strName, null);
                                m_listTreeBeanOthersShareData.add(root);
                            }

                            int s32Index = m_s32OthersShareRootId + 1;

                            if (listOthersShare != null) {
                                HashMap<String, Integer> hmAccount = new HashMap<>();
                                HashMap<String, Object> shareTo;

                                List<String> deviceIds = new ArrayList<>();
                                for (int i = 0; i < listOthersShare.size(); i++) {
                                    shareTo = listOthersShare.get(i);
                                    String strFromAccount = (String) shareTo.get("FromAccount");

                                    // hmAccount gives each sharing account one tree node the first
                                    // time it is seen. For example, rows (A,d1), (B,d2), (A,d3)
                                    // under root 1 give A id 2 and B id 3, and d1 and d3 both hang
                                    // under 2.
                                    if (!hmAccount.containsKey(strFromAccount)) {
                                        TreeBean otherShareDeviceTreeBean = new TreeBean(s32Index, m_s32OthersShareRootId, strFromAccount, null);
                                        m_listTreeBeanOthersShareData.add(otherShareDeviceTreeBean);

                                        hmAccount.put(strFromAccount, s32Index);
                                        s32Index++;
                                    }

                                    String strDevId = (String) shareTo.get("DevId");
                                    deviceIds.add(strDevId);
                                    int s32TopId = hmAccount.get(strFromAccount);
                                    TreeBean shareToTreeBean = new TreeBean(-1, s32TopId, strDevId, shareTo);
                                    m_listTreeBeanOthersShareData.add(shareToTreeBean);
                                }

                                // One device id per reply row is also written to the local
                                // database.
                                m_dataBase.insertShareDeviceId(deviceIds);
                            }

                            try {
                                m_adapterOthersShareTree = new TreeListViewAdapter<>(m_lvOthersShareDev, m_context, m_listTreeBeanOthersShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            m_lvOthersShareDev.setAdapter(m_adapterOthersShareTree);

                            m_adapterOthersShareTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                private final int MIN_CLICK_DELAY_TIME = 1000;
                                private long s64LastClickTime = 0;

                                @Override
                                public void onClick(TreeNode node, int position) {
                                    long currentTime = Calendar.getInstance().getTimeInMillis();

                                    // Taps less than 1000 ms after the last accepted tap are
                                    // ignored, so a double tap opens only one screen. A tap
                                    // blocked for lack of network still counts as accepted.
                                    if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                                        s64LastClickTime = currentTime;
                                        if (!AppUtil.isNetworkConnected()) {
                                            ToastUtil.showTips(R.string.alert_network_connect_fail);
                                            return;
                                        }
                                        HashMap<String, Object> hmData = node.getHmData();
                                        // Account nodes carry no row data, so only device nodes
                                        // open a device screen.
                                        if (hmData != null) {
                                            gotoDevActivity(hmData);
                                        }
                                    }
                                }
                            });

                            m_adapterOthersShareTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
                                @Override
                                public void onLongClick(TreeNode node, int position) {
                                    if (node.getId() != m_s32OthersShareRootId) {
                                        showEditOthersShareDeviceDialog(node);
                                    }
                                }
                            });
                        }
                    } else {
                        // On failure, only the matching spinner and pending flag are reset, and
                        // the adapter already on the list is kept.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);

                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listTreeBeanOthersShareData.clear();

                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }
                        }

                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("ShareTo".equals(strLabel) || "UnShareTo".equals(strLabel)) {
                    // A successful share or unshare reloads the shared-out tree so it shows the
                    // change.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("DelShare".equals(strLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // Removing a share received from someone else reloads the shared-to-me
                        // tree.
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if (message.what == MsgDefined.CMD_DB_REQ_DEV_LIST) {
                // Database path for the device list. It accumulates rows and schedules the next
                // step the same way a GetDevList reply does, but takes the total and rows from
                // StructDbReqDev. If the rows fall short of the total, m_handlerDevList fetches
                // the rest from the server.
                StructDbReqDev structDbReqDev = (StructDbReqDev) message.obj;

                m_s32Total = structDbReqDev.getTotal();
                List<HashMap<String, Object>> listMapCtrlDev = structDbReqDev.getListHm();

                if (listMapCtrlDev != null) {
                    m_listMapCtrlDev.addAll(listMapCtrlDev);
                }

                m_handlerDevList.removeMessages(0);

                long s64Delay = 0;

                if (m_listMapCtrlDev.size() < m_s32Total) {
                    s64Delay = 600;
                }

                m_handlerDevList.sendEmptyMessageDelayed(0, s64Delay);

            } else if (message.what == 17185) {
                // Delayed message posted by reqAreaList; starting the reload here lets a burst of
                // requests within 2 s collapse into one.
                regGetAreaList();
            }

            return false;
        }
    });

    //广播处理
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions are the ones listed in registerBroadcastReceiver. A share type outside 0
            // to 4, including the -1 default, does nothing.
            String strAction = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                m_adapterAreaTree.myNotifyDataSetChanged();
            } else if ("ACTION_SHARE_NOTIFICATION".equals(strAction)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);

                // Types 0 and 1 mark both share panes stale and reload both. Types 2 and 3 reload
                // the main area and device list. Type 4 reloads only the shared-to-me pane.
                if (s32Type == 0 || s32Type == 1) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_SHARE);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                } else if (s32Type == 2 || s32Type == 3) {
                    regGetAreaList();
                } else if (s32Type == 4) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(strAction)) {
                regGetAreaList();
            } else if ("ACTION_APP_LOGOUT".equals(strAction)) {
                // The logout dialog is shown only when the sender supplies a string resource id;
                // -1 means none was given.
                int s32ErrorId = intent.getIntExtra("IT_DATA_KEY", -1);

                if (s32ErrorId != -1) {
                    showLogoutDialog(s32ErrorId);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(strAction)) {
                int s32LoginState = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Only login state 100 starts a reload of the area and device list.
                if (s32LoginState == 100) {
                    regGetAreaList();
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        m_lvAreaDev = (ListView) view.findViewById(R.id.lv_area_dev);
        m_srlAreaDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The database helper and the tree lists are recreated with each view, so data from an
        // earlier view is dropped and refilled by updateData.
        m_dataBase = new MaDataBase();

        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();

        m_loadingDialog = new LoadingDialog(m_context);


        m_editTextSearch = (EditText) view.findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change rebuilds the search list from scratch. All areas are kept so
                // matching devices still have parent nodes, and a device matches when its id or
                // alias contains the trimmed text, case-sensitive.
                String searchText = m_editTextSearch.getText().toString().trim();
                if (searchText.length() > 0) {
                    m_listTreeBeanSearch.clear();
                    m_listTreeBeanSearch.addAll(m_listTreeBeanArea);


                    for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                        TreeBean bean = m_listTreeBeanDev.get(i);
                        if (bean.getName().contains(m_editTextSearch.getText().toString().trim())||bean.getUserName().contains(m_editTextSearch.getText().toString().trim())) {
                            m_listTreeBeanSearch.add(bean);
                        }
                    }

                    m_adapterAreaTree.updateList(m_listTreeBeanSearch);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.VISIBLE);
                } else {
                    // Empty text hands the full area-and-device list back to the existing adapter
                    // and hides the cancel button.
                    m_adapterAreaTree.updateList(m_listTreeBeanAreaData);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.GONE);
                }
            }
        });

        m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which restores the full list and hides
                // this button.
                m_editTextSearch.setText("");
            }
        });

        // The share panes, the tab group and their data lists are set up only for user type 9.
        if (m_context.getUserType() == 9) {
            m_lvOthersShareDev = (ListView) view.findViewById(R.id.lv_others_share_dev);
            m_srlOthersShareDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_others_share_dev);
            m_srlOthersShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

            m_lvShareDev = (ListView) view.findViewById(R.id.lv_share_dev);
            m_srlShareDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_share_dev);
            m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
            radioGroup.setVisibility(View.VISIBLE);

            radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

            m_listTreeBeanShareData = new ArrayList<>();
            m_listTreeBeanOthersShareData = new ArrayList<>();

            m_srlOthersShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    // Each pull posts the 10 s timeout before sending the request; normally the
                    // reply stops the spinner first.
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            });

            m_srlShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_SHARE);
                }
            });

            // The SMS tab is hidden, then the tab saved last time is checked again, which can fire
            // m_onCheckedChangeListener and load that pane's data. The saved value is used as a
            // child position, so the button order in the group must match the 0 to 3 values the
            // listener saves.
            view.findViewById(R.id.rb_sms).setVisibility(View.GONE);

            ((RadioButton) radioGroup.getChildAt(SharedPreferencesUtil.getMainListViewSelect())).setChecked(true);
        }


        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the share panes, this starts the reload before posting the timeout. If a
                // reload is already running, regGetAreaList returns at once and only the timeout
                // will stop this spinner.
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible row is stored in the application object whenever the scroll
                // state changes, so updateList can scroll back to it after rebuilding the adapter.
                int pos = view.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(pos);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        m_locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        m_customSliderView = (CustomSliderView) view.findViewById(R.id.custom_slider_view);
        m_customSliderView.setVisibility(View.GONE);
        // Created before updateData, because the reload that updateData can schedule appends
        // device pages to this list.
        m_listMapCtrlDev = new ArrayList<>();
        registerBroadcastReceiver();//注册广播
        // Shows the cached data at once, sends GetJurisdiction, and schedules a server reload if
        // the application flag asks for one.
        updateData();//显示

        return view;
    }

    /**
     * Delegates to AppUtil.getAdverPath.
     */
    private void reqSliderAdver() {
        AppUtil.getAdverPath();
    }

    //解析广告
    final void parseData(String strData) {
        // Expects {"ListData":[{"PicUrlData":[{"PicUrl":...}]}]}. Only the first ListData entry is
        // read, empty URLs are skipped, and the slider is left unchanged when none remain. Any
        // parse error is logged and ignored.
        try {
            if (!TextUtils.isEmpty(strData)) {
                List<String> listLinks = new ArrayList<String>();

                JSONObject jsonObject = new JSONObject(strData);
                JSONArray jsonArrayReplyLnList = jsonObject.getJSONArray("ListData");

                JSONObject jsonObjectReplyList = jsonArrayReplyLnList.getJSONObject(0);
                JSONArray jsonArrayReplyLn = jsonObjectReplyList.getJSONArray("PicUrlData");

                for (int i = 0; i < jsonArrayReplyLn.length(); i++) {
                    JSONObject object = jsonArrayReplyLn.getJSONObject(i);

                    String strPicUrl = object.getString("PicUrl");

                    if (!TextUtils.isEmpty(strPicUrl)) {
                        listLinks.add(strPicUrl);
                    }
                }

                if (listLinks.size() > 0) {
                    m_customSliderView.setImagesUrl(listLinks, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加设备，区域的状态切换
        if (MaApplication.isUpdateAreaDevList()) {
            // The flag is cleared before acting so each request is handled once, and reqAreaList
            // delays the reload by 2 s to merge it with others.
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();

            // These values describe the device just added. A Wi-Fi panel gets the network setup
            // dialog in the given mode, feature type 1 opens the acoustic communication screen,
            // and an H.265 doorbell gets its own setup dialog.
            long s64AddDevType = MaApplication.getAddDevType();
            int s32AddDevFeaturesType = MaApplication.getAddDevFeaturesType();

            if (DeviceUtil.checkIsWiFiPanel(s64AddDevType)) {
                showConfigureWifiDialog(s32AddDevFeaturesType);
            } else if (s32AddDevFeaturesType == 1) {
                Intent intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                startActivity(intent);
            } else if (DeviceUtil.checkIsDoorBellH265(s64AddDevType)) {
                showDoorBellConfigureWifiDialog();
            }

        } else if (MaApplication.isUpdateShareAccount()) {
            // Otherwise a pending share account from the application object is copied into the
            // share dialog's account field, if that dialog has been built.
            MaApplication.setIsUpdateShareAccount(false);
            String strAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strAccount)) {
                setShareDevDialogAccount(strAccount);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void gotoAlarmDevActivity() {
        // Handles a pending alarm at most once, because the notify flag is cleared first. The
        // stored value is either a JSON payload or a bare device id.
        String strDevId = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strDevId)) {
            MaApplication.setIsNotifyAlarm(false);

            // JSON payload: s, id, vid and c are read only when id is present, and s, vid and c
            // are passed on to PushUtil. A parse error ends the handling.
            if (strDevId.startsWith("{")) {
                MaDataBase dataBase = new MaDataBase();
                String strJson = strDevId;
                String strAlarmEvent = "";
                String strV1 = "";
                int s32V2 = -1;

                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    if (!jsonObject.isNull("id")) {
                        strAlarmEvent = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        strV1 = jsonObject.getString("vid");
                        s32V2 = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Alarms for devices missing from the local database are dropped.
                if (TextUtils.isEmpty(m_strAlarmDevId) || !dataBase.isExistDevId(m_strAlarmDevId)) {
                    return;
                }

                // Alarm events that PushUtil says should show video open the alarm video screen
                // and stop here; other events go on to the normal device screen.
                if (PushUtil.isAlarmEvent(strAlarmEvent)
                        && PushUtil.isShowAlarmVideoActivity(dataBase, m_strAlarmDevId, -1, strV1, s32V2)) {
                    PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strV1, "ACTION_ALARM_JSON", strJson, null);
                    return;
                }
            } else {
                m_strAlarmDevId = strDevId;
            }

            // Looks up the alarm device in the cached control list off the UI thread and opens its
            // screen if it is found; an unknown id does nothing.
            new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Integer... params) {
                    List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();

                    for (int i = 0; i < listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmCtrlDev = listMapCtrlDev.get(i);

                        String strDevId = (String) hmCtrlDev.get("DevId");
                        if (m_strAlarmDevId.equals(strDevId)) {
                            return hmCtrlDev;
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> result) {
                    super.onPostExecute(result);

                    if (null != result) {
                        gotoDevActivity(result);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{});
        }
    }

    //构建列表数据
    private void initData() {
        // Rebuilds the three tree lists from the cached control lists, with areas placed before
        // devices in m_listTreeBeanAreaData.
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();

        List<HashMap<String, Object>> listMapCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();

        // No area nodes are built for user types 9 and 5.
        if (m_context.getUserType() != 9 && m_context.getUserType() != 5) {
            for (int i = 0; i < listMapCtrlArea.size(); i++) {
                HashMap<String, Object> hmArea = listMapCtrlArea.get(i);

                int s32NodeId = XmlDevice.changeStrToS32((String) hmArea.get("NodeId"));
                int s32ParentId = XmlDevice.changeStrToS32((String) hmArea.get("ParentId"));
                // Each area id is saved in turn, so the preference ends up holding the id of the
                // last area in the list.
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strName = (String) hmArea.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(s32NodeId, s32ParentId, strName, null));
            }
        }

        for (int i = 0; i < listMapCtrlDev.size(); i++) {
            HashMap<String, Object> hmDev = listMapCtrlDev.get(i);

            int s32ParentId = XmlDevice.changeStrToS32((String) hmDev.get("ParentId"));
            String strName = (String) hmDev.get("DevId");
            String strUserName = (String) hmDev.get("DevAlias");

            // Devices are leaves with id -1 under their area's NodeId. The name is DevId and the
            // second name is DevAlias, and the search box matches against both.
            m_listTreeBeanDev.add(new TreeBean(-1, s32ParentId, strName, hmDev, strUserName));
        }

        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    //更新列表
    private void updateList() {
        // A fresh adapter is built on every refresh. If its constructor throws, the old adapter
        // and listeners stay and no pending alarm is handled on this pass.
        try {
            m_adapterAreaTree = new TreeListViewAdapter<>(m_lvAreaDev, m_context, m_listTreeBeanAreaData, 10);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_lvAreaDev.setAdapter(m_adapterAreaTree);

        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    HashMap<String, Object> hmData = node.getHmData();
                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });

        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int position) {
                // Area nodes carry no row data, so only a long press on a device opens the edit
                // dialog.
                m_hmSelectDev = node.getHmData();
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
            }
        });

        // The saved scroll position is restored only when it is non-zero and no larger than the
        // list size.
        int pos = MaApplication.getMainListViewPosition();
        if (pos != 0 && m_listTreeBeanAreaData.size() >= pos) {
            m_lvAreaDev.setSelection(pos);
        }

        // Pending alarm navigation runs after the list is built, on every updateList call, but
        // acts only while the alarm flag is set.
        gotoAlarmDevActivity();
    }

    //打开设备界面
    private void gotoDevActivity(HashMap<String, Object> hmData) {
        // DevState 0 means offline: depending on the type, the user is offered network setup or
        // told the device is offline. Any other state opens the device screen.
        int s32State = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType").toString());

        // Bits 24 and up of the type; the log line prints them in hex.
        int sub = (int) (s64DevType >> 24);
        LogUtil.e("++++s64DevType:" + s64DevType + "____" + Integer.toHexString(sub));
        // A negative type is rebuilt from bits 24 to 31 alone: the low byte of the shifted value
        // is written in binary and 24 zero bits are appended. For example, type -16777216 shifts
        // to -1, hex ffffffff, last two digits ff = 255, giving 255 << 24 = 4278190080. The result
        // replaces DevType in the map, so the opened screen also sees the positive value.
        if (s64DevType < 0) {
            // 取高位字节转成二进制，再补足低 24 位
            String prefix = Long.toString(Integer.parseInt(Integer.toHexString(sub).substring(6), 16),2);
            StringBuffer stringBuffer = new StringBuffer();
            for(int i=0;i<24;i++){
                stringBuffer.append("0");
            }
            BigInteger bigInteger = new BigInteger(prefix + stringBuffer,2);
            hmData.put("DevType", bigInteger.longValue());
            s64DevType = bigInteger.longValue();
        }

        if (s32State == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType) || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else {
            // The chosen device id, its channel count and its type are published in MaApplication
            // before the screen starts.
            MaApplication.setCtrlDevId((String) hmData.get("DevId"));
            String strChannels = (String) hmData.get("Channels");
            int s32Channels = XmlDevice.changeStrToS32(strChannels);
            MaApplication.setCtrlChannels(s32Channels);
            MaApplication.setCtrlDevType(s64DevType);

            Intent intent;

            // Checks run top to bottom and the first match wins, so a type caught by an earlier
            // test, such as a panel, never reaches later ones; a new family must go before any
            // broader test that would catch it. Unmatched types open StHomeActivity for four DVR
            // JSON families and MaVideoActivity otherwise.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType) || DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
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
                if (DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType) || DeviceUtil.checkIsDvrJsonC8(s64DevType) ||DeviceUtil.checkIsDvrJsonC9(s64DevType)) {
                    intent = new Intent(m_context, StHomeActivity.class);
                } else {
                    intent = new Intent(m_context, MaVideoActivity.class);
                }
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
            } else if (DeviceUtil.checkIsDorvoBex(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoDorvoBexActivity.class);
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
            } else if (DeviceUtil.checkIsFence(s64DevType)) {
                intent = new Intent(m_context, MaSmartFenceActivity.class);
            } else if (DeviceUtil.checkIsNb(s64DevType)) {
                intent = new Intent(m_context, MaNbActivity.class);
            } else {
                if (DeviceUtil.checkIsDvrJsonB0(s64DevType)
                        || DeviceUtil.checkIsDvrJsonB1(s64DevType)
                        || DeviceUtil.checkIsDvrJsonB2(s64DevType)
                        || DeviceUtil.checkIsDvrJsonB6(s64DevType)) {
                    intent = new Intent(m_context, StHomeActivity.class);
                } else {
                    intent = new Intent(m_context, MaVideoActivity.class);
                }
            }

            // The row map travels to the screen as the IT_HMDATA extra.
            intent.putExtra("IT_HMDATA", hmData);
            startActivity(intent);
        }
    }

    //显示配网选择窗口
    private void showConfigureWifiDialog(int s32AdditionalFeaturesType) {
        // Stored for the click handler, which reads it when tv_ap or tv_smart is tapped in this
        // dialog.
        m_s32AdditionalFeaturesType = s32AdditionalFeaturesType;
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
     * HiFi-style panels get only the smart-config and cancel buttons. No mode is set here, so
     * tv_smart follows the current m_s32AdditionalFeaturesType.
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

    //显示配网选择窗口
    private void showDoorBellConfigureWifiDialog() {
        // The doorbell dialog offers only its AP setup screen and cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);

        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);

        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }


    //单个设备编辑
    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);

        TextView tvInfo = (TextView) ViewUtil.setViewListener(view, R.id.tv_info, m_onClickListener);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_policy, m_onClickListener);

        // Extra actions depend on user type: 9 gets sharing, 8 gets the assign option, and 5 loses
        // delete.
        switch (m_context.getUserType()) {
            case 9:
                ((TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener)).setVisibility(View.VISIBLE);
                break;
            case 8:
                //设备分配权限
                TextView tv = (TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener);
                tv.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch, m_onClickListener);
        tvAlarmSwitch.setVisibility(View.VISIBLE);
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }


    private void showEditShareDeviceDialog(TreeNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);

        // Id -1 marks an account node under a device, which gets the single unshare; a device node
        // gets unshare-all. The node is stored as the button's tag so the click handler can read
        // it.
        if (node.getId() == -1) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_single, m_onClickListener)).setTag(node);
        } else {
            view.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tv = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_multiple, m_onClickListener);
            tv.setVisibility(View.VISIBLE);
            tv.setTag(node);
        }

        ViewUtil.setViewListener(view, R.id.tv_cancel_unshare, m_onClickListener);

        m_dialogEditShareDev = builder.create();
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    //显示他人分享给我的设备编辑窗口
    private void showEditOthersShareDeviceDialog(TreeNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);

        // Id -1 here marks a device under a sharing account, which gets single delete and the
        // alarm switch; an account node gets delete-all.
        if (node.getId() == -1) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_single, m_onClickListener)).setTag(node);

            TextView tv = (TextView) ViewUtil.setViewListener(view, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tv.setVisibility(View.VISIBLE);
            tv.setTag(node);
        } else {
            view.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tv = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_multiple, m_onClickListener);
            tv.setVisibility(View.VISIBLE);
            tv.setTag(node);
        }

        ViewUtil.setViewListener(view, R.id.tv_cancel_delete_shared, m_onClickListener);

        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    //显示修改设备名称窗口
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);

        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        // The current alias, if any, is filled in with the cursor placed at its end.
        String strDevName = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));

        if (!TextUtils.isEmpty(strDevName)) {
            m_etEditName.setText(strDevName);
            m_etEditName.setSelection(strDevName.length());
        }

        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);

        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    //设置分享账号
    private void setShareDevDialogAccount(String strAccount) {
        // The field is filled only once a share dialog has been built at least once; the reference
        // keeps pointing at the last dialog's EditText after that dialog closes.
        if (null != m_etToAccount) {
            m_etToAccount.setText(strAccount);
            m_etToAccount.setSelection(strAccount.length());
        }
    }

    //显示分享设备窗口
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) view.findViewById(R.id.et_to_account);

        // The scan icon opens the capture screen with ACTIVITY_CLASS 3.
        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The positive button's listener is replaced after show(), so an empty account keeps the
        // dialog open with a hint instead of closing it. getButton returns the button only after
        // the dialog has been shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strToAccount = m_etToAccount.getText().toString().trim();

                if (TextUtils.isEmpty(strToAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                    return;
                }

                alertDialog.dismiss();

                reqShareDevice(strDevId, strToAccount);
            }
        });
    }

    //请求删除设备
    private void reqDeleteDevice(String strDevId, int s32AreaId) {
        // Each of these request helpers shows the loading dialog, builds the parameter map and
        // queues a StructTask; any XML reply in m_handler closes the dialog again.
        m_loadingDialog.show();
        HashMap<String, String> hmReqPara = new HashMap<>();

        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("DevId", XmlDevice.setStrValue(strDevId));
        hmReqPara.put("AreaId", XmlDevice.setS32Value(s32AreaId));
        hmReqPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        // The third label, DelDev, is the name m_handler matches when the reply comes back.
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("DelDev");
        structTask.setMapLabel(hmReqPara);
        structTask.setTapDef(245);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求分享设备
    private void reqShareDevice(String strDevId, String strAccount) {
        m_loadingDialog.show();
        HashMap<String, String> hmReqPara = new HashMap<>();

        // Same request shape as DelDev plus a fixed Token of APP; the ShareTo reply reloads the
        // shared-out tree.
        hmReqPara.put("Token", XmlDevice.setStrValue("APP"));
        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("DevId", XmlDevice.setStrValue(strDevId));
        hmReqPara.put("ToAccount", XmlDevice.setStrValue(strAccount));
        hmReqPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ShareTo");
        structTask.setMapLabel(hmReqPara);
        structTask.setTapDef(513);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求取消分享设备
    private void reqUnShareTo(String strAccount, String strDevId) {
        m_loadingDialog.show();
        HashMap<String, String> hmReqPara = new HashMap<>();

        // The first argument is sent as DevId and the second as ToAccount. The unshare click
        // branches pass the device id first and the comma-wrapped account list second.
        hmReqPara.put("Token", XmlDevice.setStrValue("APP"));
        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("DevId", XmlDevice.setStrValue(strAccount));
        hmReqPara.put("ToAccount", XmlDevice.setStrValue(strDevId));
        hmReqPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("UnShareTo");
        structTask.setMapLabel(hmReqPara);
        structTask.setTapDef(514);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求删除他人分享给我的设备
    private void reqDelShare(String strDevId, String strAccount) {
        m_loadingDialog.show();
        HashMap<String, String> hmReqPara = new HashMap<>();

        // The delete-all branch passes an empty DevId with the FromAccount; the single branch
        // passes one device id.
        hmReqPara.put("Token", XmlDevice.setStrValue("APP"));
        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("FromAccount", XmlDevice.setStrValue(strAccount));
        hmReqPara.put("DevId", XmlDevice.setStrValue(strDevId));
        hmReqPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("DelShare");
        structTask.setMapLabel(hmReqPara);
        structTask.setTapDef(515);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求更新设备昵称
    private void reqEditDeviceInfo(String strDevName) {
        // Needs the record fetched by reqGetDevInfo; without it, the rename dialog is closed and a
        // failure tip is shown.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }

        m_loadingDialog.show();

        // The fetched record is edited in place and sent whole, so its AccountId is still there
        // when the reply handler reads it.
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(strDevName));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ModifyAccountInfo");
        structTask.setMapLabel(m_hmCurrentDevInfo);
        structTask.setTapDef(243);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求区域数据
    private void regGetAreaList() {
        // Guards against overlapping reloads. A call made while one is running is dropped rather
        // than queued, so the caller relies on the running reload to bring fresh data.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> hmReqPara = new HashMap<>();

        hmReqPara.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        // Area and device requests both carry the host's main ReqMark.
        hmReqPara.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAreaList");
        structTask.setMapLabel(hmReqPara);
        structTask.setResId(R.array.GetAreaList);
        structTask.setTapDef(7);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求设备数据
    private void regGetDevList() {
        HashMap<String, String> hmReqPara = new HashMap<>();

        hmReqPara.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        hmReqPara.put("ReqType", XmlDevice.setS32Value(1));
        // OffPos is the number of rows already collected, so each call fetches the next page; the
        // other parameters are the same on every page.
        hmReqPara.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetDevList");
        structTask.setMapLabel(hmReqPara);
        structTask.setResId(R.array.GetDevList);
        structTask.setTapDef(8);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求分享设备数据
    private void reqGetShareDevList(int s32ReqMark) {
        // Asks for all share rows at once, with OffPos 0 and GetNum -1; the mark picks which tree
        // the reply builds.
        HashMap<String, String> hmReqPara = new HashMap<>();
        hmReqPara.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("Filter", XmlDevice.setS32Value(0));
        hmReqPara.put("OffPos", XmlDevice.setS32Value(0));
        hmReqPara.put("GetNum", XmlDevice.setS32Value(-1));
        hmReqPara.put("ReqType", XmlDevice.setS32Value(0));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetShareDevList");
        structTask.setMapLabel(hmReqPara);
        structTask.setResId(R.array.GetShareDevList);
        structTask.setTapDef(516);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    //请求设备基础数据
    private void reqGetDevInfo(String strDevId) {
        // Clearing the old record first means a missing or failed fetch leaves null, which
        // reqEditDeviceInfo rejects, so the wrong device can't be renamed.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> hmReqPara = new HashMap<>();
        hmReqPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqPara.put("IsOnlyTotal", "BOL|F");
        hmReqPara.put("ReqType", XmlDevice.setS32Value(6));
        hmReqPara.put("AccountId", XmlDevice.setStrValue(strDevId));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(hmReqPara);
        structTask.setTapDef(14);
        TaskDispatcher.getInstance().addTask(structTask);
    }


    //显示选择wifi配置窗口
    private void showSelectWifiConfigDialog() {
        // Either list item opens the same smart-config screen.
        String[] link = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};

        AlertDialog.Builder selectDialog = new AlertDialog.Builder(m_context);
        selectDialog.setTitle(R.string.smartconfig_dialog_select_title);
        selectDialog.setItems(link, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });
        selectDialog.show();
    }

    //显示选择ap配网窗口
    private void showSelectWifiApDialog() {
        // Item 0 opens the standard AP setup screen and item 1 the colour-host one.
        String[] link = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};

        AlertDialog.Builder selectDialog = new AlertDialog.Builder(m_context);
        selectDialog.setTitle(R.string.smartconfig_dialog_select_title);
        selectDialog.setItems(link, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(m_context, MaApConfigActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });
        selectDialog.show();
    }

    //获取请求标识
    private int getReqMark(Document document) {
        // Reads ReqMark from the reply at /Root/Pat/GetShareDevList/ReqMark. Any XPath failure
        // returns 0, which matches neither share mark.
        XPath xPath = XPathFactory.newInstance().newXPath();

        String strExpression = "/Root/Pat/GetShareDevList/ReqMark";
        try {
            Node nodeReqMark = (Node) xPath.evaluate(strExpression, document, XPathConstants.NODE);
            return XmlDevice.getResultInt(nodeReqMark);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    //注册广播
    private void registerBroadcastReceiver() {
        // Each action listed here has a branch in m_broadcastReceiver, so adding an action means
        // changing both places.
        String[] actions = {
                "ACTION_UPDATE_MAIN_DEV_LIST",
                "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION",
                "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT"
        };

        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    //初始化界面
    private void updateData() {
        // Cached lists are drawn first, then permissions are requested, and a server reload is
        // scheduled only when the application flag asks for one.
        initData();
        updateList();
        reqGetJurisdiction();

        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }

    }

    //更新列表
    private void reqAreaList() {
        // Merges bursts of calls: only one delayed reload message (code 17185) is pending at a
        // time, and it fires 2 s after the first call.
        if (!m_handler.hasMessages(17185)) {
            Message message = new Message();
            message.what = 17185;
            m_handler.sendMessageDelayed(message, 2000);
        }
    }

    //请求获取权限
    private void reqGetJurisdiction() {
        // Sends the device UUID as Token and the account as both ReqAccount and UserId.
        HashMap<String, String> hmReqMapLabel = new HashMap<>();

        hmReqMapLabel.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmReqMapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReqMapLabel.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetJurisdiction");
        structTask.setMapLabel(hmReqMapLabel);
        structTask.setTapDef(200);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    //登出提示
    private void showLogoutDialog(int s32ResId) {
        // Push is turned off before the message is shown. OK cancels the dialog, and the cancel
        // listener then exits the app and starts the splash screen. Taps outside are ignored, but
        // Back also cancels and so also exits.
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);

        String strTips = getString(s32ResId);
        builder.setMessage(strTips);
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




    //加载天气数据
    private void reqWeatherData(final String strAddress) {
        // The address label is set before the fetch, so it shows even if the weather request
        // fails.
        m_tvAddress.setText(strAddress);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                int s32Code = 0;

                // A new HTTP client is built per call with 3 s connect and read timeouts. The body
                // is returned only for HTTP 200, and any error returns null, so onPostExecute does
                // nothing.
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
                    HttpPost httpPost = new HttpPost(WeatherUtil.createGetWeatherUri(strAddress));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    LogUtil.d("reqWeatherData Req:" + WeatherUtil.createGetWeatherUri(strAddress));

                    if ((s32Code = httpResponse.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else {
                        LogUtil.d("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.d("reqWeatherData Response:" + result);
                if (!TextUtils.isEmpty(result)) {
                    analysisWeatherData(result);
                }

                super.onPostExecute(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //加载位置信息
    private void reqLocationData(final Location location) {
        // Turns a location into a place name: posts the coordinates to the URI built by
        // WeatherUtil and passes any non-empty body to analysisLocationData.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                int s32Code = 0;

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
                    HttpPost httpPost = new HttpPost(WeatherUtil.createGetLocationUri(location.getLatitude(), location.getLongitude()));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    LogUtil.d("reqLocationData Req:" + WeatherUtil.createGetLocationUri(location.getLatitude(), location.getLongitude()));

                    if ((s32Code = httpResponse.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
                        return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else {
                        LogUtil.d("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.d("reqLocationData Response:" + result);
                if (!TextUtils.isEmpty(result)) {
                    analysisLocationData(result);
                }

                super.onPostExecute(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //解析位置数据
    private void analysisLocationData(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String strStatus = jsonObject.getString("status");

            // Scans the results in order and stops at the first address component with exactly two
            // types, each of them locality or political. Its long_name with spaces removed goes to
            // reqWeatherData; for example, "New York" becomes "NewYork".
            if ("ok".equalsIgnoreCase(strStatus)) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectAddressComponents = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayAddressComponents = jsonObjectAddressComponents.getJSONArray("address_components");

                    for (int j = 0; j < jsonArrayAddressComponents.length(); j++) {
                        JSONObject jsonObjectTypes = jsonArrayAddressComponents.getJSONObject(j);
                        JSONArray jsonArrayTypes = jsonObjectTypes.getJSONArray("types");

                        if (jsonArrayTypes.length() == 2) {
                            if ("locality".equals(jsonArrayTypes.getString(0)) || "political".equals(jsonArrayTypes.getString(0))) {
                                if ("locality".equals(jsonArrayTypes.getString(1)) || "political".equals(jsonArrayTypes.getString(1))) {
                                    String strLocation = jsonObjectTypes.getString("long_name").replace(" ", "");

                                    if (!TextUtils.isEmpty(strLocation)) {
                                        reqWeatherData(strLocation);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析天气数据
    private void analysisWeatherData(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);

            String strCode = jsonObject.getString("code");
            // Code 10000 marks success. The loaded flag is set before the rest is parsed, so later
            // location updates stop fetching even if later fields are missing.
            if ("10000".equals(strCode)) {
                MaApplication.setIsLoadWeather(true);
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                JSONArray jsonArrayHeWeather5 = jsonObjectResult.getJSONArray("HeWeather5");

                if (jsonArrayHeWeather5.length() > 0) {
                    JSONObject jsonObjectHeWeather5 = jsonArrayHeWeather5.getJSONObject(0);
                    String strStatus = jsonObjectHeWeather5.getString("status");

                    if ("ok".equalsIgnoreCase(strStatus)) {
                        JSONObject jsonObjectNow = jsonObjectHeWeather5.getJSONObject("now");

                        // Weather text and temperature are parsed separately so a missing cond
                        // block still lets the temperature show. tmp gets a ℃ suffix, so 23 shows
                        // as 23℃.
                        try {
                            JSONObject jsonObjectCond = jsonObjectNow.getJSONObject("cond");
                            String strResultCode = jsonObjectCond.getString("code");

                            m_tvWeather.setText(WeatherUtil.getResultString(strResultCode));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String strTmp = jsonObjectNow.getString("tmp");
                            m_tvTemperature.setText(strTmp + "℃");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Weather is looked up only while it has not been loaded yet; location updates after a
        // successful load are ignored.
        if (!MaApplication.isLoadWeather() && location != null) {
            reqLocationData(location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onDestroy() {
        // The broadcast receiver is unregistered from the host activity when the fragment is
        // destroyed.
        if (null != m_broadcastReceiver) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Shows exactly one pane and saves its index (0 to 3), which onCreateView uses as the
            // child position to check again next time. The share panes fetch their data on first
            // view or when flagged stale.
            if (checkedId == R.id.rb_area_dev) {
                m_srlAreaDev.setVisibility(View.VISIBLE);
                m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                m_srlShareDev.setVisibility(View.INVISIBLE);
                if (null != m_lvSms) {
                    m_lvSms.setVisibility(View.INVISIBLE);
                }
                SharedPreferencesUtil.saveMainListViewSelect(0);
            } else if (checkedId == R.id.rb_others_shared_device) {
                m_srlAreaDev.setVisibility(View.INVISIBLE);
                m_srlOthersShareDev.setVisibility(View.VISIBLE);
                m_srlShareDev.setVisibility(View.INVISIBLE);
                if (null != m_lvSms) {
                    m_lvSms.setVisibility(View.INVISIBLE);
                }
                if (m_adapterOthersShareTree == null || SharedPreferencesUtil.isUpdateShareNotification()) {
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
                SharedPreferencesUtil.saveMainListViewSelect(1);
            } else if (checkedId == R.id.rb_shared_device) {
                m_srlAreaDev.setVisibility(View.INVISIBLE);
                m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                m_srlShareDev.setVisibility(View.VISIBLE);
                if (null != m_lvSms) {
                    m_lvSms.setVisibility(View.INVISIBLE);
                }
                if (m_adapterShareTree == null || SharedPreferencesUtil.isUpdateOthersShareNotification()) {

                    reqGetShareDevList(REQ_MARK_SHARE);
                }
                SharedPreferencesUtil.saveMainListViewSelect(2);
            } else if (checkedId == R.id.rb_sms) {
                m_srlAreaDev.setVisibility(View.INVISIBLE);
                m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                m_srlShareDev.setVisibility(View.INVISIBLE);
                // The SMS pane is refilled from the local message database each time it is shown.
                m_lvSms.setVisibility(View.VISIBLE);
                initSms();
                SharedPreferencesUtil.saveMainListViewSelect(3);
            }
        }
    };

    /**
     * Makes sure the device and log tables exist, then binds each stored device's alarm name into
     * the list rows.
     */
    private void initSms() {
        MaMsmDataBase dataBase = new MaMsmDataBase();
        dataBase.initDeviceTable();
        dataBase.initLogTable();
        Cursor cursor = dataBase.fetchDeviceAllData();
        if (cursor != null && cursor.getCount() >= 0) {
            AdapterIndex adapter = new AdapterIndex(m_context, R.layout.item_msm_index, cursor, new String[]{MaMsmDataBase.KEY_ALARM_NAME},
                    new int[]{R.id.tv_name});
            m_lvSms.setAdapter(adapter);
        }

    }

    @Override
    public void registerHandler() {
        // Points both the area channel and the general channel of NetManage at m_handler, so
        // replies of either kind reach the same switch.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
