/*
 * Home screen that splits the cached control-device list into panel (host) devices and video
 * devices, and refreshes that list from the server when asked. A refresh runs as a chain.
 * reqUpdateDeviceList sends a GetAreaList request, and m_handler parses the reply off the main
 * thread and stores the areas. It then empties m_listMapCtrlDev and pages through GetDevList
 * requests, each using the current list size as its offset, until the collected count reaches the
 * reported total. m_bIsUpdateDevList stops a second chain from starting while one is running.
 * Broadcasts and onResume either re-split the list or start a refresh, and the buttons open device
 * screens picked from the split lists.
 */
package com.activity.wpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.MaApplication;
import com.activity.sms.MaIndexActivity;
import com.activity.wpro.slidingmenu.MainSlidingFragmentActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.database.MaDataBase;
import com.quarevex.MaSettingFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:首页
 */
public class WpMainActivity extends MainSlidingFragmentActivity implements View.OnClickListener {
    /**
     * Panel devices picked out of m_listMapCtrlDev by initData and handed to
     * MaApplication.setHostDevList; the list is rebuilt from scratch on every initData call.
     */
    private List<HashMap<String, Object>> m_listMapHostDev;
    /**
     * Every device in m_listMapCtrlDev that checkIsPanel rejects; the dvr button opens the first
     * entry when no valid selection is stored.
     */
    private List<HashMap<String, Object>> m_listMapVideoDev;
    /**
     * Taken from MaApplication.getCtrlDevList() in onCreate. During a refresh it is emptied and
     * then collects the GetDevList pages, and its size is the offset sent with each page request.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;

    /**
     * Set by regGetAreaList when a refresh chain begins, and cleared when the chain fails or
     * completes, so triggers that arrive while a refresh runs are dropped.
     */
    private boolean m_bIsUpdateDevList;
    /**
     * Receives area and device lists once a refresh is complete, and is asked through isExistDevId
     * whether a stored selected device id is still present.
     */
    private MaDataBase m_dataBase;
    // 接收设备列表及报警状态更新广播
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // 更新消息提醒
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                // An alarm-status change only re-splits the cached list and sends no network
                // request.
                initData();
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(strAction)) {
                // Starts a full area-then-device refresh; regGetAreaList ignores the call if a
                // refresh is already running.
                reqUpdateDeviceList();
            }
        }
    };


    /**
     * 网络回调消息处理Handler
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML messages are handled. Each reply is parsed on a thread-pool AsyncTask
            // so XML work stays off the main thread, while follow-up requests and UI work happen
            // in onPostExecute on the main thread. Returning false lets the Handler's own
            // handleMessage run afterwards as well.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last entry of the label path names the request this reply answers, e.g.
                    // a path ending in GetDevList.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("GetAreaList".equals(strLabel)) {
                        // Clears the application's pending-refresh flag as soon as any area reply
                        // arrives, whatever its result, so updateData will not restart the chain
                        // on the next resume.
                        MaApplication.setIsUpdateAreaDevList(false);
                        new AsyncTask<StructDocument, Void, Integer>() {

                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                HashMap<String, Object> mapValue = XmlDevice.parseLnListNoType(structDocument.getDocument(),
                                        structDocument.getArrayLabels());
                                String strErr = (String) mapValue.get("Err");
                                // The area list is accepted only when Err is "00" and the number
                                // of parsed Ln entries equals Total; any other reply returns -1.
                                if ("00".equals(strErr)) {
                                    int s32Total = XmlDevice.changeStrToS32((String) mapValue.get("Total"));
                                    List<HashMap<String, Object>> listMapAreaList = (List<HashMap<String, Object>>) mapValue.get("Ln");
                                    if (listMapAreaList.size() == s32Total) {
                                        // User type 8 stores into the sub-area list and table;
                                        // every other user type stores into the main ones.
                                        if (m_s32UserType == 8) {
                                            MaApplication.setSubAreaList(listMapAreaList);
                                            m_dataBase.insertSubAreaInfo(listMapAreaList);
                                        } else {
                                            MaApplication.setMainAreaList(listMapAreaList);
                                            m_dataBase.insertAreaInfo(listMapAreaList);
                                        }
                                        // 100 tells onPostExecute to go on with the device list.
                                        return 100;
                                    }
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                                if (integer == 100) {
                                    // Emptying the collected list makes the first GetDevList
                                    // request go out with OffPos 0.
                                    m_listMapCtrlDev.clear();
                                    regGetDevList(m_s32ReqMarkMain);
                                } else {
                                    // An area failure ends the chain with no toast and allows a
                                    // new refresh to start.
                                    m_bIsUpdateDevList = false;
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    } else if ("GetDevList".equals(strLabel)) {
                        new AsyncTask<StructDocument, Void, Integer>() {

                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                HashMap<String, Object> mapValue = XmlDevice.parseLnListNoType(structDocument.getDocument(),
                                        structDocument.getArrayLabels());
                                String strErr = (String) mapValue.get("Err");
                                if ("00".equals(strErr)) {
                                    int s32Total = XmlDevice.changeStrToS32((String) mapValue.get("Total"));
                                    List<HashMap<String, Object>> listMapDevList = (List<HashMap<String, Object>>) mapValue.get("Ln");
                                    // Pages are appended in arrival order. For example, with Total
                                    // 25 and pages of 10 entries, the size grows 10, 20, 25, and
                                    // only the third reply passes the check below.
                                    m_listMapCtrlDev.addAll(listMapDevList);
                                    // Once at least Total entries are collected the list is
                                    // stored; otherwise 101 asks onPostExecute for the next page.
                                    if (m_listMapCtrlDev.size() >= s32Total) {
                                        if (m_s32UserType == 8) {
                                            MaApplication.setSubDevList(m_listMapCtrlDev);
                                            m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                                        } else {
                                            MaApplication.setMainDevList(m_listMapCtrlDev);
                                            m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                                        }
                                        // With P2P enabled, NetProcess.initP2P is called.
                                        // Otherwise every collected device gets connection mode 5
                                        // saved under its DevId.
                                        if (SharedPreferencesUtil.isHaveP2p()) {
                                            NetProcess.initP2P();
                                        } else {
                                            for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                                                HashMap<String, Object> mapDevInfo = m_listMapCtrlDev.get(i);
                                                SharedPreferencesUtil.saveConnectionMode((String) mapDevInfo.get("DevId"),
                                                        5);
                                            }
                                        }
                                        return 100;
                                    }
                                    // 101 means the reply was valid but more pages remain.
                                    return 101;
                                }
                                // -1 means Err was not "00", and nothing from this reply was
                                // appended.
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                                switch (integer) {
                                    case -1:
                                        // A device-list error ends the chain and shows the login
                                        // failure tip.
                                        m_bIsUpdateDevList = false;
                                        ToastUtil.showTips(R.string.login_fail);
                                        break;
                                    case 100:
                                        // Re-splits the now complete list into panel and video
                                        // lists before clearing the busy flag.
                                        initData();
                                        m_bIsUpdateDevList = false;
                                        ToastUtil.showTips(R.string.setting_device_list_update_success);
                                        break;
                                    case 101:
                                        // The busy flag stays set while the next page is
                                        // requested; its offset is the list size reached so far.
                                        regGetDevList(m_s32ReqMarkMain);
                                        break;
                                    default:
                                        m_bIsUpdateDevList = false;
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                        break;
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp_main);
        // The same handler is registered for both channels, so replies from either one reach
        // handleMessage.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        ViewUtil.setViewListener(this, R.id.iv_dvr, this);
        ViewUtil.setViewListener(this, R.id.iv_host, this);
        ViewUtil.setViewListener(this, R.id.iv_sms, this);
        ViewUtil.setViewListener(this, R.id.iv_settings, this);
        ViewUtil.setViewListener(this, R.id.tv_alarm_info, this);
        ViewUtil.setViewListener(this, R.id.iv_back, this);
        m_listMapHostDev = new ArrayList<>();
        m_listMapVideoDev = new ArrayList<>();
        m_listMapCtrlDev = MaApplication.getCtrlDevList();
        m_dataBase = new MaDataBase();
        // The two split lists and m_listMapCtrlDev must exist before updateData runs, because
        // initData fills them from it; the receiver is registered only after that.
        initMenu();
        updateData();
        registerBroadcastReceiver();
        // Shows the notification dialog when PushUtil.isNotificationEnableMa() returns true.
        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(this);
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen's handler again each time it comes back to the front, before the
        // superclass resume and the data update.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        super.onResume();
        // 别的界面加了设备时 (标记要更新), 回到前台重新读取
        updateData();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Both actions are delivered to m_broadcastReceiver, which onDestroy unregisters.
        String[] arrayAction = {"ACTION_UPDATE_MAIN_DEV_LIST",
                "ACTION_UPDATE_ALARM_STATUS"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrayAction, m_broadcastReceiver);
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Always re-splits the cached list first so the buttons act on current data. A network
        // refresh starts only when MaApplication reports one as pending.
        initData();
        if (MaApplication.isUpdateAreaDevList()) {
            reqUpdateDeviceList();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both lists are cleared first, so repeated calls never duplicate entries.
        m_listMapHostDev.clear();
        m_listMapVideoDev.clear();
        for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
            HashMap<String, Object> mapDevInfo = m_listMapCtrlDev.get(i);
            // DevType is stored as text and converted to a 64-bit value before checkIsPanel
            // classifies it. Each device goes into exactly one of the two lists.
            long s64DevType = XmlDevice.changeStrToS64((String) mapDevInfo.get("DevType"));
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                m_listMapHostDev.add(mapDevInfo);
            } else {
                m_listMapVideoDev.add(mapDevInfo);
            }
        }
        MaApplication.setHostDevList(m_listMapHostDev);
        MaApplication.setVideoDevList(m_listMapVideoDev);
    }

    /**
     * 刷新区域信息列表
     */
    public void reqUpdateDeviceList() {
        // The same request mark, m_s32ReqMarkMain, is used for the area request and every device
        // page of the chain.
        regGetAreaList(m_s32ReqMarkMain);
    }

    /**
     * 注册获取区域列表异步类
     *
     * @param s32ReqMark 请求标识号
     */
    private void regGetAreaList(int s32ReqMark) {
        // Returning at once while a refresh runs collapses repeated triggers from broadcasts and
        // onResume into one chain.
        if (m_bIsUpdateDevList) {
            return;
        }
        m_bIsUpdateDevList = true;
        // Builds the request XML on a worker thread and sends it on the main thread with code 7;
        // the reply arrives later in m_handler.
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> mapValue = new HashMap<>();
                mapValue.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
                mapValue.put("ReqMark", XmlDevice.setS32Value(params[0]));
                byte[] byXmlBuf = XmlDevice.setSimplePara("Pat", "GetAreaList", mapValue, R.array.GetAreaList);
                return byXmlBuf;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 7);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s32ReqMark);
    }

    /**
     * 注册分页获取设备列表异步类
     *
     * @param s32ReqMark 请求标识号
     */
    private void regGetDevList(int s32ReqMark) {
        // Unlike regGetAreaList, this does not check the busy flag; it is only called from inside
        // a chain that has already set it. It sends with code 8.
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> mapValue = new HashMap<>();
                mapValue.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
                mapValue.put("ReqMark", XmlDevice.setS32Value(params[0]));
                // OffPos is read when the task runs, so each page continues after the entries that
                // earlier replies appended in doInBackground.
                mapValue.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));
                byte[] byXmlBuf = XmlDevice.setSimplePara("Pat", "GetDevList", mapValue, R.array.GetDevList);
                return byXmlBuf;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 8);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s32ReqMark);
    }

    /**
     * 初始化SlidingMenu
     */
    private void initMenu() {
        // Places MaSettingFragment in the left menu frame; the iv_settings button opens this menu.
        MaSettingFragment fragment = new MaSettingFragment();
        setBehindContentView(R.layout.left_menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, fragment).commit();
        SlidingMenu menu = getSlidingMenu();
        menu.setTouchModeAbove(0);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_dvr) {
            String strVideoSelectId = MaApplication.getSelectVideoDevId();

            // With no video devices, the add-device screen opens instead of the preview.
            if (0 == m_listMapVideoDev.size()) {
                Intent intentAddDev = new Intent(this, WpAddDevActivity.class);
                startActivity(intentAddDev);
            } else {
                // An empty selection, or one that isExistDevId rejects, falls back to the first
                // video device, which is also saved as the new selection.
                if (TextUtils.isEmpty(strVideoSelectId) || !m_dataBase.isExistDevId(strVideoSelectId)) {
                    strVideoSelectId = (String) m_listMapVideoDev.get(0).get("DevId");
                    MaApplication.setSelectVideoDevId(strVideoSelectId);
                }
                Intent intentDvrPreview = new Intent(this, WpVideoActivity.class);
                // The chosen id is passed to the next screen under the key IT_DEV_ID.
                intentDvrPreview.putExtra("IT_DEV_ID", strVideoSelectId);
                startActivity(intentDvrPreview);
            }
        } else if (id == R.id.iv_host) {
            String strHostSelectId = MaApplication.getSelectHostDevId();

            // The same empty-list and fallback rules as the dvr button, applied to the panel list.
            if (0 == m_listMapHostDev.size()) {
                Intent intentAddDev = new Intent(this, WpAddDevActivity.class);
                startActivity(intentAddDev);
            } else {
                if (TextUtils.isEmpty(strHostSelectId) || !m_dataBase.isExistDevId(strHostSelectId)) {
                    strHostSelectId = (String) m_listMapHostDev.get(0).get("DevId");
                    MaApplication.setSelectHostDevId(strHostSelectId);
                }
                Intent intentB2cIndex = new Intent(this, WpB2cIndexNewActivity.class);
                intentB2cIndex.putExtra("IT_DEV_ID", strHostSelectId);
                startActivity(intentB2cIndex);
            }
        } else if (id == R.id.iv_sms) {
            Intent intentMaIndex = new Intent(this, MaIndexActivity.class);
            startActivity(intentMaIndex);
        } else if (id == R.id.iv_settings) {
            // Opens the sliding menu built in initMenu.
            getSlidingMenu().showMenu();
        } else if (id == R.id.tv_alarm_info) {
            Intent inAlarmInfo = new Intent(this, WpAlarmInfoActivity.class);
            startActivity(inAlarmInfo);
        } else if (id == R.id.iv_back) {
            // Sends the whole task to the background instead of finishing, so this activity stays
            // alive.
            moveTaskToBack(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate before the superclass teardown runs.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }
}
