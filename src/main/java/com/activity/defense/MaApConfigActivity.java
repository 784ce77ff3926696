/*
 * Moves the phone onto a panel's own Wi-Fi access point, logs in to the panel over NetCore, sends
 * it the SSID and password typed by the user, then asks it to reset. WifiReceiver keeps rescanning
 * until the panel's SSID is seen, which lets the start button proceed; changeWifiToHost then joins
 * that network, registers NetworkReceiver and starts a one-second progress thread. When the phone
 * lands on the panel SSID, a TaskChange timer opens a NetCore handle and logs in, and NMCallBack
 * walks the replies GetWifiAp, SetWifiAp and Reset, re-enabling the original network at the end.
 * UI results go through m_handler, and the shared flags and native handle are torn down by
 * initStatus, the fail message and onDestroy.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaApConfigActivity extends MaBaseActivity {
    /**
     * One progress step per second, so an attempt gets about 60 seconds before the last tick
     * reports failure.
     */
    private final int PROGRESS_BAR_MAX = 60;
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 1;
    private final int HANDLER_WHAT_CONFIG_SUCCESS = 2;
    private final int HANDLER_WHAT_CONFIG_FAIL = 3;
    private final String HOST_WIFI_SSID = "WIFI_PANEL";//host name
    /**
     * Android reports plain-text SSIDs from WifiInfo and WifiConfiguration wrapped in double
     * quotes, so every comparison checks both this and the bare form.
     */
    private final String HOST_WIFI_SSID2 = "\"WIFI_PANEL\"";

    /**
     * Native NetCore handle; 0 means none is open, and each path that closes it sets it back to 0.
     */
    private long m_64NetManage;
    private NetworkReceiver m_networkReceiver;
    private WifiReceiver m_receiverWifi;
    private WifiManager m_wifiManager;
    private WifiConfiguration m_wifiConfiguration;//原来连接的wifi
    private WifiConfiguration m_wifiHostConfiguration;//主机ap
    private EditText m_etSsid;
    private EditText m_etPassword;
    private CheckBox m_cbShowPsw;
    private String m_strSsid;
    /**
     * Network id from addNetwork in wifiConnectHost; a negative value means the add failed.
     */
    private int m_s32WlId;

    /**
     * Set by WifiReceiver when a scan shows the panel and never cleared here; the start button
     * refuses to proceed until it is true.
     */
    private boolean m_bIsHadHost;//是否有映射主机
    /**
     * Set as soon as a TaskChange is scheduled, so repeated connect broadcasts do not schedule a
     * second login.
     */
    private boolean m_bIsConnectHost;//是否有连上主机
    /**
     * Written by m_handler on success or failure and read from ThreadTime and the receivers.
     */
    private boolean m_bIsConfigSuccess;

    private Timer m_timer;
    private TaskChange m_taskChange;
    /**
     * Loop condition of ThreadTime; clearing it in initStatus or onDestroy ends the thread after
     * its current one-second sleep.
     */
    private boolean m_bIsOpenThreadTime;

    private LinearLayout m_llConfiguring;
    private LinearLayout m_llStartConfig;
    private Button m_btnConfiguring;

    private ProgressBar m_pbTime;

    /**
     * Counts disconnect broadcasts seen on the panel SSID; only after five of them does a later
     * one schedule CheckTaskChange.
     */
    private int m_s32NetworkReceiverNum;//有可能扫描到ap，但是还没连上，所以用到这个变量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ap_config);
        setTitle(R.string.setting_ap_set);
        setBackButton();
        m_llConfiguring = (LinearLayout) findViewById(R.id.ll_configuring);
        m_llStartConfig = (LinearLayout) findViewById(R.id.ll_start_config);

        m_pbTime = (ProgressBar) findViewById(R.id.pb_time);
        m_pbTime.setMax(PROGRESS_BAR_MAX);

        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // SSID may or may not be wrapped in quotes
        String[] ssidParts = m_wifiManager.getConnectionInfo().getSSID().split("\"");
        // Example: a connection reported as "Home" in quotes splits into an empty string and Home,
        // so length is 2 and index 1 is taken; an unquoted Home gives one part, used as is.
        if (ssidParts.length == 1) {
            m_strSsid = ssidParts[0];
        } else {
            m_strSsid = ssidParts[1];
        }

        m_etSsid = (EditText) findViewById(R.id.et_ssid);

        m_etPassword = (EditText) findViewById(R.id.et_psw);
        // Keeps the password field in the same font as the SSID field when its input type changes.
        m_etPassword.setTypeface(m_etSsid.getTypeface());
        m_etSsid.setText(m_strSsid);
        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_start_config, m_onClickListener);
        m_btnConfiguring = ButtonUtil.setButtonListener(this, R.id.btn_configuring, m_onClickListener);

        m_receiverWifi = new WifiReceiver();

        // Only scan-result broadcasts reach WifiReceiver; startScan right after requests the first
        // batch.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.SCAN_RESULTS_AVAILABLE_ACTION}, m_receiverWifi);
        m_wifiManager.startScan();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start_config:
                    // The panel must have appeared in a scan first; otherwise only a tip is shown.
                    if (m_bIsHadHost) {
                        changeWifiToHost();
                    } else {
                        ToastUtil.showTips(R.string.ap_config_not_find);
                    }
                    break;
                case R.id.btn_configuring:
                    // Before success this button cancels back to the start layout; after success
                    // it closes the screen.
                    if (!m_bIsConfigSuccess) {
                        initStatus();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Returns to the start layout and tears down the attempt: stops the progress loop, closes the
     * NetCore handle, clears the host flag and unregisters NetworkReceiver, while WifiReceiver
     * stays registered.
     */
    private void initStatus() {
        m_bIsConfigSuccess = false;
        m_bIsOpenThreadTime = false;
        m_llStartConfig.setVisibility(View.VISIBLE);
        m_llConfiguring.setVisibility(View.INVISIBLE);
        m_btnConfiguring.setText(R.string.all_please_wait);
        m_etSsid.setEnabled(true);
        m_etPassword.setEnabled(true);
        NetCore.NMStopRun(m_64NetManage);
        NetCore.NMCloseHandle(m_64NetManage);
        m_64NetManage = 0;
        m_bIsConnectHost = false;
        unregisterNetworkReceiver();

    }

    /**
     * The null check lets this run repeatedly; a second call finds no receiver and does nothing.
     */
    private void unregisterNetworkReceiver() {
        if (m_networkReceiver != null) {
            unregisterReceiver(m_networkReceiver);
            m_networkReceiver = null;
        }
    }

    /**
     * Must run before ThreadTime starts, because the thread's loop exits at once while
     * m_bIsOpenThreadTime is false; changeWifiToHost calls it first.
     */
    private void configuringStatus() {
        m_bIsOpenThreadTime = true;
        m_llStartConfig.setVisibility(View.INVISIBLE);
        m_llConfiguring.setVisibility(View.VISIBLE);
        m_etSsid.setEnabled(false);
        m_etPassword.setEnabled(false);

    }

    /**
     * ThreadTime, NMCallBack and the timer tasks report to the UI only through this handler, which
     * is created with the activity and so bound to the main looper.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_UPDATE_PROGRESS:
                    final int arg1 = msg.arg1;
                    m_pbTime.setProgress(arg1);
                    // Reaching 60 without success reports failure; on success ThreadTime also
                    // jumps to 60, but the success flag suppresses the fail message.
                    if (arg1 == PROGRESS_BAR_MAX) {
                        if (!m_bIsConfigSuccess) {
                            m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                        }
                    }
                    break;
                case HANDLER_WHAT_CONFIG_SUCCESS:
                    m_bIsConfigSuccess = true;
                    m_btnConfiguring.setText(R.string.smartconfig_esptouch_success);
                    break;
                case HANDLER_WHAT_CONFIG_FAIL:
                    m_bIsConfigSuccess = false;
                    m_btnConfiguring.setText(R.string.smartconfig_esptouch_failed);
                    // Failure closes the panel session and stops listening for network changes,
                    // leaving the phone on whichever Wi-Fi it is connected to.
                    NetCore.NMStopRun(m_64NetManage);
                    NetCore.NMCloseHandle(m_64NetManage);
                    m_64NetManage = 0;
                    unregisterNetworkReceiver();
                    break;
            }
            return false;
        }
    });

    /**
     * Sends step values 1 to 60, one per second. Example: if success is seen at step 12, i becomes
     * 60, one message with 60 is sent, and the next check 60 < 60 ends the loop.
     */
    private class ThreadTime extends Thread {
        @Override
        public void run() {
            int i = 0;
            while (i++ < PROGRESS_BAR_MAX && m_bIsOpenThreadTime) {
                if (m_bIsConfigSuccess) {
                    i = PROGRESS_BAR_MAX;
                }
                Message msg = new Message();
                msg.what = HANDLER_WHAT_UPDATE_PROGRESS;
                msg.arg1 = i;
                m_handler.sendMessage(msg);
                SystemClock.sleep(1000);
            }
        }
    }

    ;

    /**
     * Called by NetCore with each reply once TaskChange has registered this activity. Each
     * successful reply sends the next request, giving the chain login, GetWifiAp, SetWifiAp,
     * Reset; a failed GetWifiAp or SetWifiAp ends the attempt through HANDLER_WHAT_CONFIG_FAIL.
     */
    public void NMCallBack(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ReverseDataInput dataInput = new ReverseDataInput(new DataInputStream(bais));
        StructHeader structHeader = new StructHeader();
        try {
            // skip the 32-byte prefix before the header
            StreamUtil.readStringGbk(dataInput, 32);
            structHeader.readObject(dataInput);
            // A length of 0xffff marks a timed-out request; it is only logged, and the progress
            // timeout later reports failure.
            if (structHeader.getLength() == 0xffff) {
                LogUtil.d("CMD 0x" + Integer.toHexString(structHeader.getCommand()) + "timeout");
            } else {
                switch (structHeader.getCommand()) {
                    // The command the code logs as CMD_REQ_LOGIN: once logged in, ask the panel
                    // for its current Wi-Fi settings.
                    case '\u9a00':
                        LogUtil.d("CMD_REQ_LOGIN");
                        byte[] abyGetWifiApXml = XmlDevice.setSimplePara("Host", "GetWifiAp", R.array.GetWifiSettingLabel);
                        NetCore.NMReqDeviceXml(m_64NetManage, abyGetWifiApXml, abyGetWifiApXml.length);
                        break;
                    case '\ua106':
                        LogUtil.d("CMD_CMS_SMART_CMD");
                        // The XML body is parsed from the same stream, after the 32-byte prefix
                        // and the header already read.
                        Document doc = XmlDevice.parseInStreamToDoc(bais);
                        if (doc != null) {

                            String[] xmlLabel = XmlDevice.getXmlLabel(doc);
                            if (xmlLabel != null && xmlLabel.length >= 3) {
                                // The last label names the request this reply answers; replies
                                // with fewer than three labels are ignored.
                                String strRootGroup = xmlLabel[xmlLabel.length - 1];
                                if ("GetWifiAp".equals(strRootGroup)) {
                                    LogUtil.d("GetWifiAp");
                                    // Starts from the values the panel returned and overwrites
                                    // Ssid, Secure and Pwd with the user's input and a fixed
                                    // security setting before sending SetWifiAp.
                                    HashMap<String, String> hMap = XmlDevice.parseThird(doc);
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        hMap.put("Ssid", XmlDevice.setStrValue(m_etSsid.getText().toString()));
                                        hMap.put("Secure", "TYP,WAP/WAP2|2");
                                        hMap.put("Pwd", XmlDevice.setPwdValue(m_etPassword.getText().toString()));
                                        byte[] abySetWifiApXml = XmlDevice.setSimpleParaOrderly("Host", "SetWifiAp", hMap, R.array.GetWifiSettingLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, abySetWifiApXml, abySetWifiApXml.length);
                                    } else {
                                        LogUtil.d("GetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                } else if ("SetWifiAp".equals(strRootGroup)) {
                                    LogUtil.d("SetWifiAp");
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        // Settings accepted: ask the panel to reset as the last
                                        // step.
                                        byte[] abyReset = XmlDevice.setSimplePara("Host", "Reset", R.array.ResetLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, abyReset, abyReset.length);
                                    } else {
                                        LogUtil.d("SetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                } else if ("Reset".equals(strRootGroup)) {
                                    LogUtil.d("Reset");
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        // Re-enables the network remembered in changeWifiToHost;
                                        // if none matched, no network is re-enabled here.
                                        if (m_wifiConfiguration != null) {
                                            m_wifiManager.enableNetwork(m_wifiConfiguration.networkId, true);
                                        }
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_SUCCESS);

                                    } else {
                                        // A failed reset is only logged; the success flag stays
                                        // false, so the progress timeout reports failure.
                                        LogUtil.d("Reset fail");
                                    }
                                }

                            }
                        }
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("NMCallBack finish");
    }

    /**
     * Remembers the original and any saved panel configuration, adds and enables the panel
     * network, then starts the progress thread; the login itself waits until NetworkReceiver sees
     * the panel SSID.
     */
    public void changeWifiToHost() {//切换wifi 指向host
        LogUtil.d("changeWifiToHost");
        configuringStatus();
        m_networkReceiver = new NetworkReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                WifiManager.RSSI_CHANGED_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION}, m_networkReceiver);
        List<WifiConfiguration> list = m_wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration conf : list) {
                final String s = conf.SSID;
                String name = "\"" + m_strSsid + "\"";
                // Saved SSIDs may be quoted or not, so both forms are compared.
                if (s.equals(m_strSsid) || s.equals(name)) {
                    m_wifiConfiguration = conf;
                } else if (s.equals(HOST_WIFI_SSID) || s.equals(HOST_WIFI_SSID2)) {
                    m_wifiHostConfiguration = conf;
                }
            }
        }

        if (!m_wifiManager.isWifiEnabled()) {
            m_wifiManager.setWifiEnabled(true);
        }
        m_s32WlId = wifiConnectHost();
        LogUtil.d("add Network returned " + m_s32WlId);
        // A negative id means the add failed; the saved panel entry, if one was found, is enabled
        // instead.
        if (m_s32WlId < 0 && m_wifiHostConfiguration != null) {
            // Passing true disables the other configured networks so the phone moves to this one.
            boolean val = m_wifiManager.enableNetwork(m_wifiHostConfiguration.networkId, true);
            LogUtil.d("enableNetwork returned " + val);
            if (val) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi.isConnected()) {
                    LogUtil.d("Connecting");
                } else {
                    LogUtil.d("No Connecting");
                }
            } else {
                ToastUtil.showTips(R.string.ap_config_change_wrong);
                // The progress thread below still starts, so the button later shows the failure
                // text.
                m_llConfiguring.setVisibility(View.GONE);
            }

        } else {
            boolean val = m_wifiManager.enableNetwork(m_s32WlId, true);
            LogUtil.d("enableNetwork returned " + val);
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                LogUtil.d("Connecting");
            } else {
                LogUtil.d("No Connecting");
            }
        }
        new ThreadTime().start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers, ends ThreadTime's loop, cancels pending timer tasks and
        // closes any open NetCore handle.
        unregisterNetworkReceiver();
        if (m_receiverWifi != null) {
            unregisterReceiver(m_receiverWifi);
        }
        m_bIsOpenThreadTime = false;
        if (m_timer != null) {
            m_timer.cancel();
        }
        if (m_64NetManage != 0) {
            NetCore.NMStopRun(m_64NetManage);
            NetCore.NMCloseHandle(m_64NetManage);
            m_64NetManage = 0;
        }
        super.onDestroy();
    }

    /**
     * Reacts to Wi-Fi state broadcasts by scheduling the login once the phone is on the panel
     * SSID, or by pushing it back onto the panel network when it lands elsewhere before success.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
            final String ssid = wifiInfo.getSSID().trim();
            // Both connecting and connected count, so the panel SSID is acted on as soon as it
            // shows.
            if (wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED) {
                if (!TextUtils.isEmpty(ssid)) {
                    //切换到主机ssid
                    if (ssid.equals(HOST_WIFI_SSID) || ssid.equals(HOST_WIFI_SSID2)) {
                        if (!m_bIsConnectHost) {
                            if (m_taskChange != null) {
                                m_taskChange.cancel();
                            }
                            m_taskChange = new TaskChange();
                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                            m_timer = new Timer();
                            // TaskChange runs after one second; every reschedule cancels the old
                            // Timer first, so at most one task is pending.
                            m_timer.schedule(m_taskChange, 1000);
                            m_bIsConnectHost = true;
                        }
                    } else {
                        // Being on another network after success means the attempt is over and
                        // pending tasks are dropped; in every other case the panel network is
                        // added and enabled again.
                        if (m_bIsConnectHost && m_bIsConfigSuccess) {
                            m_bIsConnectHost = false;
                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                        } else {
                            m_bIsConnectHost = false;
                            m_s32WlId = wifiConnectHost();
                            LogUtil.d("enableNetwork returned " + m_wifiManager.enableNetwork(m_s32WlId, true));
                        }
                    }
                }
            } else if (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING) {
                LogUtil.d("State.DISCONNECTED SSID:" + wifiInfo.getSSID());
                if (ssid.equals(HOST_WIFI_SSID) || ssid.equals(HOST_WIFI_SSID2)) {
                    // Example: the first five disconnect broadcasts on the panel SSID only raise
                    // the count to 5; from the sixth on, each schedules CheckTaskChange after 3
                    // seconds, replacing any pending timer.
                    if (m_s32NetworkReceiverNum >= 5) {
                        CheckTaskChange checkTaskChange = new CheckTaskChange();
                        if (m_timer != null) {
                            m_timer.cancel();
                        }
                        m_timer = new Timer();
                        m_timer.schedule(checkTaskChange, 3000);
                    } else {
                        m_s32NetworkReceiverNum++;
                    }
                }
            } else {
                LogUtil.d("State = " + wifi);
            }
        }
    }

    /**
     * Runs on the Timer's thread. If the phone is still on the panel SSID, it replaces any old
     * handle, registers this activity for NMCallBack, sets the panel's fixed address, port and
     * login, then starts the handle and logs in.
     */
    class TaskChange extends TimerTask {
        public void run() {
            String ssid = m_wifiManager.getConnectionInfo().getSSID().trim();
            if (!TextUtils.isEmpty(ssid) && (ssid.equals(HOST_WIFI_SSID) || ssid.equals(HOST_WIFI_SSID2))) {
                StructNetInfo netInfo = new StructNetInfo();
                netInfo.setName("");
                netInfo.setDomain("192.168.1.1");
                netInfo.setPort(18034);
                netInfo.setCh(0);
                netInfo.setId("admin");
                netInfo.setPsw("12345");
                netInfo.setType(0);

                // An earlier handle is closed before the new one overwrites the field.
                if (m_64NetManage != 0) {
                    NetCore.NMCloseHandle(m_64NetManage);
                }

                m_64NetManage = NetCore.NMOpenHandle(0);
                NetCore.NMSetCallBack(m_64NetManage, MaApConfigActivity.this);
                try {
                    ByteArrayOutputStream baos = netInfo.getByteArrayOutputStream();
                    NetCore.NMSetNetInfo(m_64NetManage, baos.toByteArray(), baos.size());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                NetCore.NMStartRun(m_64NetManage);
                NetCore.NMLogin(m_64NetManage);
            } else {
                // Not on the panel after the delay: clear the flag so a later connect broadcast
                // can schedule again, and re-add the panel network.
                m_bIsConnectHost = false;
                m_s32WlId = wifiConnectHost();
                LogUtil.d("enableNetwork returned " + m_wifiManager.enableNetwork(m_s32WlId, true));
            }

        }

    }

    /**
     * Re-checks the SSID 3 seconds after repeated disconnect broadcasts; if the phone is on the
     * panel and no login is scheduled yet, it schedules TaskChange the same way NetworkReceiver
     * does on connect.
     */
    class CheckTaskChange extends TimerTask {
        public void run() {
            LogUtil.d("CheckTaskChange");
            String ssid = m_wifiManager.getConnectionInfo().getSSID().trim();
            if (ssid.equals(HOST_WIFI_SSID) || ssid.equals(HOST_WIFI_SSID2)) {
                if (!m_bIsConnectHost) {
                    if (m_taskChange != null) {
                        m_taskChange.cancel();
                    }
                    m_taskChange = new TaskChange();
                    if (m_timer != null) {
                        m_timer.cancel();
                    }
                    m_timer = new Timer();
                    m_timer.schedule(m_taskChange, 1000);
                    m_bIsConnectHost = true;
                }
            }

        }

    }

    ;

    class WifiReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            // Sets m_bIsHadHost when any result matches the panel SSID, ignoring case, and
            // requests another scan until one does; since the flag is never cleared here, scanning
            // stops once it is found.
            List<ScanResult> results = m_wifiManager.getScanResults();

            for (int i = 0; i < results.size(); i++) {
                ScanResult scanResult = results.get(i);
                String ssid = scanResult.SSID.trim();
                if (HOST_WIFI_SSID.equalsIgnoreCase(ssid) || HOST_WIFI_SSID2.equalsIgnoreCase(ssid)) {
                    m_bIsHadHost = true;
                    break;
                }
            }
            if (!m_bIsHadHost) {
                m_wifiManager.startScan();
            }
        }

    }

    ;

    /**
     * Builds a hidden-network WPA-PSK configuration for the panel SSID, allowing TKIP and CCMP,
     * and returns the id from addNetwork, which is -1 when the add fails; callers then pass that
     * id to enableNetwork.
     */
    private int wifiConnectHost() {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID inside double quotes, hence the quoted
        // constant.
        wifiConfig.SSID = HOST_WIFI_SSID2;
        wifiConfig.preSharedKey = "\"wf012345\"";
        wifiConfig.hiddenSSID = true;
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        int netId = m_wifiManager.addNetwork(wifiConfig);
        return netId;
    }
}
