/*
 * Lets the user pick or type a Wi-Fi SSID and password and broadcast them with the smart-config
 * library so a device can join that network. onResume fills a hideable SSID list from the last
 * Wi-Fi scan, and a broadcast receiver keeps the SSID field in step with the phone's own Wi-Fi
 * connection. The config button toggles between starting a FirstTimeConfig transmission and
 * stopping it, and m_bIsCalled records which of the two states is current. Library results come
 * back through onFirstTimeConfigEvent and are posted to a Handler, which shows a dialog and then
 * calls stopPacketData for each message.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.activity.defense.MaBaseActivity;
import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;
import com.midelin.R;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * configure WIFI parameter using smart config
 */
public class MaWifiSmartConfigActivity extends MaBaseActivity implements FirstTimeConfigListener {

    /**
     * Dialog kinds understood by showUserDialog. They differ from the CC3XConstants message codes,
     * which the handler maps onto them: 6 to 0, 7 to 1 and 8 to 3.
     */
    private final int DIALOG_CONNECTION_SUCCESS = 0;
    private final int DIALOG_CONNECTION_FAILURE = 1;
    private final int DIALOG_NO_NETWORK = 2;
    private final int DIALOG_CONNECTION_TIMEOUT = 3;

    private EditText m_etSsid;
    private EditText m_etPsw;
    private ListView m_lvSsid;
    private ProgressBar m_pbConfigProgress;
    private Button m_btnConfig;
    private LinearLayout m_layoutListSsid;
    /**
     * Created anew on each start press by getFirstTimeConfigInstance and stopped by
     * stopPacketData. It stays null until the first successful start.
     */
    private FirstTimeConfig m_firstTimeConfig;
    private NetworkManager m_wifiManager;
    private List<ScanResult> m_localList;
    /**
     * SSIDs from the latest non-empty scan, indexed in the same order as the list rows. It is null
     * until a scan returns at least one result.
     */
    private String[] m_ssidArray;
    /**
     * True while a transmission is running. It decides whether the config button starts or stops,
     * and it keeps stopPacketData from stopping twice.
     */
    private boolean m_bIsCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wifi_smart_config);
        setBackButton();
        setTitle(R.string.smartconfig_title);

        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psw);
        m_lvSsid = (ListView) findViewById(R.id.lv_list);
        m_layoutListSsid = (LinearLayout) findViewById(R.id.layout_list_ssid);
        m_pbConfigProgress = (ProgressBar) findViewById(R.id.config_progress);
        m_btnConfig = (Button) ViewUtil.setViewListener(this, R.id.btn_config,
                m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_wifi_icon, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.et_ssid, m_onClickListener);
        // Registration goes through a helper, and onDestroy unregisters this same receiver object.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
                        WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION,
                        WifiManager.NETWORK_STATE_CHANGED_ACTION,
                        WifiManager.WIFI_STATE_CHANGED_ACTION,
                        WifiManager.SUPPLICANT_STATE_CHANGED_ACTION},
                broadcastReceiver);
        m_wifiManager = new NetworkManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the SSID with the network the phone is on, so the usual case needs only a
        // password.
        if (NetworkManager.isWifiConnected()) {
            m_etSsid.setText(m_wifiManager.getCurrentSSID());
        }

        // Get local list
        m_localList = m_wifiManager.getWifiManager().getScanResults();
        int size = m_localList.size();
        // With no results, m_ssidArray keeps its earlier value (null on the first resume), and the
        // list adapter is built from that.
        if (size > 0) {
            m_ssidArray = new String[size];
            for (int i = 0; i < size; i++) {
                ScanResult SSID = m_localList.get(i);
                m_ssidArray[i] = SSID.SSID;
            }
        }

        // Each SSID becomes a one-entry map keyed "ssid", which SimpleAdapter binds to the
        // tv_title view of each row.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        if (m_ssidArray != null && m_ssidArray.length > 0) {
            for (String s : m_ssidArray) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ssid", s);
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(this, data,
                    R.layout.item_wifi_ssid_name, new String[] {"ssid"},
                    new int[] {R.id.tv_title});
            m_lvSsid.setAdapter(adapter);
            m_lvSsid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    m_layoutListSsid.setVisibility(View.GONE);
                    // Row positions match array indices because the adapter rows were built from
                    // this same array.
                    if (position < m_ssidArray.length) {
                        m_etSsid.setText(m_ssidArray[position]);
                    }
                }
            });
        }
    }

    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            switch (viewID) {
                // There is no break here, so a tap on the SSID field falls through and toggles the
                // SSID list just like the Wi-Fi icon.
                case R.id.et_ssid: {
                }
                case R.id.ibtn_wifi_icon: {
                    InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(
                            m_etPsw.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The list opens only when there is at least one scanned SSID; otherwise it is
                    // forced hidden.
                    if (m_ssidArray == null || m_ssidArray.length <= 0) {
                        m_layoutListSsid.setVisibility(View.GONE);
                    } else if (m_layoutListSsid.isShown()) {
                        m_layoutListSsid.setVisibility(View.GONE);
                    } else {
                        m_layoutListSsid.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case R.id.btn_config: {

                    InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(
                            m_etPsw.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Without Wi-Fi, the no-network dialog is shown and nothing is sent. An
                    // exception thrown while starting is reported as a failure toast.
                    if (checkNetwork()) {
                        try {
                            sendPacketData();
                        } catch (Exception e) {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    public void onFirstTimeConfigEvent(FtcEvent event, Exception e) {
        // Maps library outcomes onto CC3XConstants codes and posts them, so the dialog is built on
        // the handler's thread rather than inside the library callback.
        switch (event) {
            case FTC_SUCCESS:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_SUCCESS);
                break;
            case FTC_ERROR:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_FAILURE);
                break;
            case FTC_TIMEOUT:
                handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_TIMEOUT);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the activity's main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CC3XConstants.DLG_CONNECTION_SUCCESS:
                    showUserDialog(DIALOG_CONNECTION_SUCCESS);
                    break;
                case CC3XConstants.DLG_CONNECTION_FAILURE:
                    showUserDialog(DIALOG_CONNECTION_FAILURE);
                    break;
                case CC3XConstants.DLG_CONNECTION_TIMEOUT:
                    showUserDialog(DIALOG_CONNECTION_TIMEOUT);
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes, so any result returns the button
            // to its start state.
            stopPacketData();
        }
    };

    private boolean checkNetwork() {
        if (!NetworkManager.isWifiConnected()) {
            // 2 is DIALOG_NO_NETWORK.
            showUserDialog(2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a one-button tips dialog. A type other than the four known ones gets a title and no
     * message.
     */
    public void showUserDialog(int dlgType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        if (dlgType == DIALOG_NO_NETWORK) {
            builder.setMessage(getString(R.string.alert_no_network_title));
        } else if (dlgType == DIALOG_CONNECTION_FAILURE) {
            builder.setMessage(getString(R.string.alert_network_connect_fail));
        } else if (dlgType == DIALOG_CONNECTION_TIMEOUT){
        	builder.setMessage(getString(R.string.all_network_timeout));
        }else if (dlgType == DIALOG_CONNECTION_SUCCESS) {
            builder.setMessage(getString(R.string.alert_network_connect_ok));
        }

        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void sendPacketData() throws Exception {

        // On the first press, the config is built from the current fields and transmission starts;
        // the next press stops it.
        if (!m_bIsCalled) {
            try {
                m_firstTimeConfig = getFirstTimeConfigInstance(this);
            } catch (Exception e) {
                // The layout's first text is "Config", so a failed first press still shows start.
                m_btnConfig.setText(getResources().getString(
                        R.string.smartconfig_start));
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }
            // The flag is set before transmitSettings runs. If that call throws, the exception
            // reaches the toast in onClick while the button already reads stop, and the next press
            // takes the stop branch.
            m_bIsCalled = true;
            m_btnConfig.setText(getResources().getString(
                    R.string.smartconfig_stop));
            m_firstTimeConfig.transmitSettings();
            m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_red);
            m_pbConfigProgress.setVisibility(View.VISIBLE);
        } else {
            if (m_firstTimeConfig != null) {
                stopPacketData();
            }
        }
    }

    private void stopPacketData() {
        // Does nothing unless a transmission was started, so calls from the handler or onDestroy
        // after a stop have no effect.
        if (m_bIsCalled) {
            try {
                // The flag and button are reset before stopTransmitting. If stopping throws, the
                // UI is already back in its start state and the exception is only printed.
                m_bIsCalled = false;
                m_btnConfig.setText(getResources().getString(
                        R.string.smartconfig_start));
                m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_blue_unpressed);
                if (m_pbConfigProgress != null) {
                    m_pbConfigProgress.setVisibility(View.INVISIBLE);
                }
                m_firstTimeConfig.stopTransmitting();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    BroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the supplicant disconnects, the SSID field is cleared so the name of a network
            // the phone has left is not kept.
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
                    m_etSsid.setText("");
                }
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // On connect, the field is filled with the current SSID and locked against
                // editing. Nothing in this class enables it again.
                if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    m_etSsid.setText(m_wifiManager.getCurrentSSID());
                    m_etSsid.setEnabled(false);
                    m_etSsid.setFocusable(false);
                    m_etSsid.setFocusableInTouchMode(false);
                }
            }
        }
    }

    /**
     * Receives the activity itself as listener, so results arrive in onFirstTimeConfigEvent.
     */
    private FirstTimeConfig getFirstTimeConfigInstance(
            FirstTimeConfigListener listener) throws Exception {

        // Both values are trimmed, so " home " is sent as "home", and a password with leading or
        // trailing spaces loses them.
        String ssid = m_etSsid.getText().toString().trim();
        String psw = m_etPsw.getText().toString().trim();
        // The gateway address is read from the current Wi-Fi connection at the moment of the
        // press; the other arguments are passed as they stand.
        return new FirstTimeConfig(listener, psw, null,
                m_wifiManager.getGatewayIpAddress(), ssid,
                "CC300");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, stopPacketData ends any running transmission so it does not outlive
        // the screen.
        unregisterReceiver(broadcastReceiver);
        stopPacketData();
    }

    /**
     * Message codes posted by onFirstTimeConfigEvent. Only DLG_CONNECTION_SUCCESS,
     * DLG_CONNECTION_FAILURE and DLG_CONNECTION_TIMEOUT are used in this class.
     */
    public class CC3XConstants {
        public static final int CC3X_SPLASH_DELAY = 1500;
        public static final int DLG_NO_WIFI_AVAILABLE = 1;
        public static final int DLG_SSID_INVALID = 2;
        public static final int DLG_PASSWORD_INVALID = 3;
        public static final int DLG_GATEWAY_IP_INVALID = 4;
        public static final int DLG_KEY_INVALID = 5;
        public static final int DLG_CONNECTION_SUCCESS = 6;
        public static final int DLG_CONNECTION_FAILURE = 7;
        public static final int DLG_CONNECTION_TIMEOUT = 8;
    }
}
