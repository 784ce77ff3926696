/*
 * Shows a Bluetooth search screen that starts a low-latency BLE scan once the location and
 * Bluetooth permissions are held, and otherwise first shows a permission explanation dialog. The
 * dialog's confirm button asks PermissionHelper for the permissions, and a successful result in
 * onRequestPermissionsResult starts the scan. Each scan callback in the first 2000 ms after
 * onCreate turns the search icon; the first one after that stops the scan and opens
 * MaNewBlueActivity. A missing or disabled adapter ends the screen at once. Stopping the activity
 * also finishes it and stops the scan, and the back key is swallowed.
 */
package com.brasazo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class MaNewSearchBlueConnwifiActivity extends MaBaseActivity implements PermissionInterface{

    private BluetoothAdapter m_bluetoothAdapter;
    private BluetoothLeScanner m_bluetoothLeScanner;
    /**
     * True from startScanning until stopScanning runs with a scanner present; onDestroy reads it
     * to decide whether a stop is still needed.
     */
    private boolean isScanning = false;
    private Context m_context;
    private static final int REQUEST_ENABLE_BT = 1;
    private ScanCallback m_scanCallback;
    private ImageView m_ivSearch;
    private TextView m_tvStatus;
    /**
     * Time of onCreate in milliseconds; scan callbacks measure elapsed time against it for the
     * 2000 ms search phase.
     */
    private long m_time;
    private PermissionHelper m_permissionHelper;
    private Dialog m_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_blue);
        m_context = this;
        m_ivSearch = findViewById(R.id.iv_search);
        m_tvStatus = findViewById(R.id.tv_status);
        findViewById(R.id.ib_left).setVisibility(View.GONE);
        // Lacking either permission group shows the dialog built from index 1 of the explanation
        // arrays, and scanning waits for the permission result instead of starting here.
        if(!PermissionUtil.isHasLocationPermission(m_context) || !PermissionUtil.isHasBluePermission(m_context))
            createDialog(1);
        else
            scanLeDevice();
        // Built after the branch above, which is fine because the helper is only used later, from
        // the dialog button and the permission result callback.
        m_permissionHelper = new PermissionHelper(this, this);
        // Set after scanLeDevice may already have started the scan; results arrive asynchronously,
        // so the 2000 ms window still counts from here.
        m_time = System.currentTimeMillis();

    }

    /**
     * permissionType indexes both the PermissionTitle and PermissionExplain arrays, so it must be
     * in range for both. The dialog can't be cancelled, so its confirm button is the only way to
     * dismiss it.
     */
    private void createDialog(int permissionType){
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_dialog.setCancelable(false);
        View viewDialog = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] titles = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] explain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTitle = viewDialog.findViewById(R.id.tv_title);
        LinearLayout ly_right = viewDialog.findViewById(R.id.ly_sure);
        ly_right.setVisibility(View.VISIBLE);
        ly_right.setOnClickListener(m_onclickLister);
        TextView tvExplain = viewDialog.findViewById(R.id.tv_explain);
        tvTitle.setText(titles[permissionType]);
        tvExplain.setText(explain[permissionType]);
        m_dialog.setContentView(viewDialog);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, viewDialog);
        // Moves the dialog to the top of the screen, 40 dp down from the edge.
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);

    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Confirming dismisses the dialog and starts the system request; the answer comes
                // back through onRequestPermissionsResult.
                case R.id.ly_sure:
                    m_dialog.dismiss();
                    m_permissionHelper.requestPermissions();
                    break;
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void scanLeDevice() {

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        m_bluetoothAdapter = bluetoothManager.getAdapter();
        checkSelfPermission();
        // A null adapter means the device has no Bluetooth; either that or a disabled adapter
        // closes the screen without scanning.
        if (m_bluetoothAdapter == null || !m_bluetoothAdapter.isEnabled()) {
            ToastUtil.showTips(R.string.config_bluetooth_tip);
            m_tvStatus.setText(m_context.getString(R.string.hifi_host_alarm_status) + m_context.getString(R.string.config_bluetooth_status_close));
            finish();
        } else {
            m_tvStatus.setText(m_context.getString(R.string.hifi_host_alarm_status) +m_context.getString(R.string.config_bluetooth_status_open));
            m_bluetoothLeScanner = m_bluetoothAdapter.getBluetoothLeScanner();
            checkSelfPermission();
            startScanning();
        }
    }

    @SuppressLint("MissingPermission")
    private void startScanning() {
        isScanning = true;
        LogUtil.e("_+++startScanning++");
        m_scanCallback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                LogUtil.e("_+++onScanResult++");
                // Rotation is 0.5 degrees per elapsed millisecond and changes only when a result
                // arrives; 1000 ms gives 500 degrees, and just under 2000 ms gives nearly 1000
                // degrees.
                if (System.currentTimeMillis() - m_time < 2000) {
                    m_ivSearch.setRotation((float) ((System.currentTimeMillis() - m_time) * 0.5));
                } else {
                    // No field of the scan result is read; reaching 2000 ms with any advertisement
                    // in range is enough to stop and move on.
                    stopScanning();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(m_context, MaNewBlueActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                LogUtil.e("_+++onBatchScanResults++");
                // Same timing rule as onScanResult, for results delivered in a batch.
                if (System.currentTimeMillis() - m_time < 2000) {
                    m_ivSearch.setRotation((float) ((System.currentTimeMillis() - m_time) * 0.5));
                } else {
                    stopScanning();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(m_context, MaNewBlueActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failure is only logged; no screen change or retry follows from it.
                LogUtil.e("_+++onScanFailed++");
                super.onScanFailed(errorCode);
            }
        };

        // An empty filter list lets every advertisement reach the callback, and low-latency mode
        // reports them as fast as possible.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        List<ScanFilter> scanFilters = new ArrayList<>();
        checkSelfPermission();
        m_bluetoothLeScanner.startScan(scanFilters, scanSettings, m_scanCallback);
        LogUtil.e("_++++m_scanCallback++" + m_bluetoothLeScanner);
    }

    /**
     * Leaving the screen, including when MaNewBlueActivity opens, finishes this activity and stops
     * the scan.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        stopScanning();
        isScanning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isScanning)
            stopScanning();

    }

    @SuppressLint("MissingPermission")
    private void stopScanning() {
        // Does nothing if the scanner was never obtained, such as before permissions were granted;
        // isScanning is only cleared in that branch.
        if (m_bluetoothLeScanner != null) {
            checkSelfPermission();
            m_bluetoothLeScanner.stopScan(m_scanCallback);
            isScanning = false;
        }

    }

    //***************************** 权限 *******************************
    @Override
    public String[] getPermissions() {
        // These four permissions are what PermissionHelper asks for and what must be granted
        // before the scan starts.
        return new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the helper reports the result as handled and successful, the scan starts now; any
        // other result goes to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            scanLeDevice();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses so this activity can tell its own permission result apart.
        return 10000;
    }

    private void checkSelfPermission() {
        ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) is consumed, so back can't leave the search; any
        // other key returns false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 ) {
            return true;
        }
        return false;
    }
}
