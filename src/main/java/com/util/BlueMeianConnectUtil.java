/*
 * Runs a BLE exchange with one device to provision its Wi-Fi: it opens a GATT link and finds the
 * target service and characteristic by the short-UUID text of their UUIDs. It sends JSON commands
 * framed by a StructHeaderBlue header that carries the JSON length, and it parses framed JSON
 * replies that arrive as notifications. The "SEARCH_WIFI" and "DISSCONN_BLUE" broadcasts start a
 * scan or tear the link down. A startWifiScanResp reply starts a chain of queryWifiScanResultReq
 * polls; each new SSID is added to m_arrarySsid and broadcast as "WIFI_LIST", and the chain ends
 * once setWifiDate sets m_SendWifi. A "SUCCESS" broadcast reports the result of the Wi-Fi config.
 * A one-permit semaphore serialises characteristic writes, descriptor writes and the MTU request,
 * and the write, descriptor and MTU callbacks release it. The constructor registers the receiver,
 * and ConnectBlue must run before any command can reach the device, since discovery fills in the
 * UUIDs that every write needs.
 */
package com.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midelin.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeaderBlue;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BlueMeianConnectUtil {
    /*蓝牙连接*/
    private Context m_context;
    private BluetoothDevice m_device;
    /**
     * Starts at 0, which matches none of the three state constants, until a GATT callback or
     * disConnectBlue sets it; volatile because GATT callbacks may write it on a thread other than
     * the one calling getBlueStatus.
     */
    private volatile int m_BleStatue;//蓝牙连接状态
    /**
     * Holds the framed Wi-Fi config from the last setWifiDate call; nothing else reads it after
     * writeData.
     */
    private byte[] m_sendData;
    /**
     * Raw list of distinct SSID strings collected from scan replies; it only grows for the life of
     * this object and is never cleared, even when a new scan starts.
     */
    private ArrayList m_arrarySsid;
    /**
     * Only these three values are ever assigned to m_BleStatue.
     */
    private final int STATUE_DSICONNECT = 1;//蓝牙未连接
    private final int STATUE_CONNECTING = 3;//正在连接中
    private final int STATUE_CONNECTED = 4;//蓝牙已连接
    //发送wifi信息
    private boolean m_SendWifi ;
    /*服务uuid*/
    private UUID write_UUID_service_180b = null;
    /*特征uuid*/
    private UUID write_UUID_chara_2a2c = null;
    //蓝牙发送信息返回
    private String m_resqBlueWifi = "setWifiConfigResp";       //json返回
    /**
     * Like m_resqBlueWifi, these reply names are compared with the reply's "cmd" field in
     * onCharacteristicChanged to pick a handler.
     */
    private String m_resqNetwork = "getNetworkStatusResp";     //json返回
    private String m_startWifi ="startWifiScanResp";           //json返回
    private String m_queryWifi ="queryWifiScanResultResp";      //json返回

    //mtu及分包大小 512
    private final int ble_mtu = 512;
    /*扫描SSID时间*/
    private static final long SCAN_TIME = 3000;
    /*蓝牙连接*/
    private BluetoothGatt m_BluetoothGatt;
    /**
     * The GATT link takes one operation at a time: each write (and the MTU request) waits, at most
     * GATT_WAIT_TIME, until the one before has called back.
     */
    private final Semaphore m_gattIdle = new Semaphore(1);
    /**
     * After this many milliseconds waitGattIdle stops waiting and the operation goes ahead without
     * the permit.
     */
    private static final long GATT_WAIT_TIME = 2000;
    /**
     * Returns 1, 3 or 4 from the constants, or 0 if no connection attempt has reported back yet.
     */
    public int getBlueStatus()
    {
        return m_BleStatue;
    }

    /**
     * Returns the live list, not a copy, so callers see SSIDs added by later scan replies.
     */
    public ArrayList getSSID()
    {
        return m_arrarySsid;
    }

    private void init(){
        m_arrarySsid = new ArrayList();
    }
    /**
     * The receiver is registered at once, before any connection exists; only disConnectBlue
     * unregisters it, and only when a GATT object was created.
     */
    public BlueMeianConnectUtil(Context context,BluetoothDevice device) {
        this.m_context = context;
        this.m_device = device;
        init();
        registerReceiver();
    }
    private void registerReceiver() {
        String[] strAction = new String[]{"SEARCH_WIFI",
                "DISSCONN_BLUE"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, strAction, m_receiveBroadCast);
    }
    /**
     * Without the Bluetooth permission nothing happens and m_BluetoothGatt stays null, so later
     * writes and disConnectBlue do nothing.
     */
    public void ConnectBlue(){
        if(PermissionUtil.isHasBluePermission(m_context)){
            // autoConnect is true, so the stack waits for the device to become available instead
            // of failing quickly; transport 0 leaves the choice of transport to the stack.
            m_BluetoothGatt = m_device.connectGatt(m_context,true,m_ConnectCallbackMeian, 0);
        }
    }
    /**
     *发送请求信息 查询wifi信息
     *
     * */
    public void startWifiScanReq()
    {
        try {
            // Clearing the flag re-enables the polling chain in onCharacteristicChanged after an
            // earlier setWifiDate had stopped it.
            m_SendWifi = false;
            JSONObject json = new JSONObject();
            json.put("cmd", "startWifiScanReq");
            // getBytes uses the platform default charset. For example, {"cmd":"startWifiScanReq"}
            // is 26 bytes, so 26 goes into the header.
            byte[] arrayjson = json.toString().getBytes();
            /*数据长度*/
            StructHeaderBlue structHeader = new StructHeaderBlue();
            // The length is cast to short, so JSON longer than 32767 bytes would wrap to a
            // negative size in the header.
            structHeader.setData_size((short)arrayjson.length);
            byte[] bytesMagic = structHeader.getByteArrayOutputStream().toByteArray();
            byte[] arrayData = new byte[arrayjson.length + bytesMagic.length];
            /*将数据和数据长度封装*/
            System.arraycopy(bytesMagic, 0, arrayData, 0, bytesMagic.length);
            //数据
            System.arraycopy(arrayjson, 0, arrayData, bytesMagic.length, arrayjson.length);

            // If discovery has set neither UUID the request is dropped silently; writeData also
            // returns quietly when the service or characteristic is not found.
            if( write_UUID_service_180b != null || write_UUID_chara_2a2c != null ){
                // When called from the broadcast receiver this runs on the main thread, which also
                // blocks in waitGattIdle for up to GATT_WAIT_TIME.
                SystemClock.sleep(100);
                writeData(write_UUID_service_180b,write_UUID_chara_2a2c,arrayData);
            }
            LogUtil.e(write_UUID_chara_2a2c + "queryWifiScanResultReq()" + write_UUID_service_180b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void queryWifiScanResultReq(){
        // Each call starts a new thread so the GATT callback that triggers it can return at once
        // instead of blocking in waitGattIdle, which waits for a later GATT callback.
        new Thread(){
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("cmd", "queryWifiScanResultReq");
                    byte[] arrayjson = json.toString().getBytes();
                    /*数据长度*/
                    StructHeaderBlue structHeader = new StructHeaderBlue();
                    structHeader.setData_size((short)arrayjson.length);
                    byte[] bytesMagic = structHeader.getByteArrayOutputStream().toByteArray();
                    byte[] arrayData = new byte[arrayjson.length + bytesMagic.length];
                    System.arraycopy(bytesMagic, 0, arrayData, 0, bytesMagic.length);
                    //数据
                    System.arraycopy(arrayjson, 0, arrayData, bytesMagic.length, arrayjson.length);

                    if( write_UUID_service_180b != null || write_UUID_chara_2a2c != null ){
                        writeData(write_UUID_service_180b,write_UUID_chara_2a2c,arrayData);
                    }
                    LogUtil.e("queryWifiScanResultReq()");
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * 发送wifi账号密码
     *
     * @param arraywifi:ssid
     * @param arraypwd:密码
     */
    public void setWifiDate(String arraywifi, String arraypwd) {
        try {
            JSONObject json = new JSONObject();
            /*cmd和数据*/
            json.put("cmd", "setWifiConfigReq");
            // The SSID and password go into the JSON unchanged; a null value is passed straight to
            // fastjson.
            json.put("essid", arraywifi);
            json.put("password", arraypwd);
            byte[] arrayjson = json.toString().getBytes();
            /*数据长度*/
            StructHeaderBlue structHeader = new StructHeaderBlue();
            structHeader.setData_size((short)arrayjson.length);
            byte[] bytesMagic = structHeader.getByteArrayOutputStream().toByteArray();

            m_sendData = new byte[arrayjson.length + bytesMagic.length];

            /*将数据和数据长度封装*/
            System.arraycopy(bytesMagic, 0, m_sendData, 0, bytesMagic.length);

            //数据
            System.arraycopy(arrayjson, 0, m_sendData, bytesMagic.length , arrayjson.length);

            // Unlike the scan requests, this write does not check for discovered UUIDs first, and
            // it runs on the caller's thread.
            writeData(write_UUID_service_180b,write_UUID_chara_2a2c,m_sendData);
            LogUtil.e("_+setWifiDate()");
            // Set after the write has been queued; the scan-result handler checks it and stops
            // polling once Wi-Fi details have been sent.
            m_SendWifi = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /***
     *向对应的服务发送对应数据
     * @param serviceUuid 服务的Uuid
     * @param characterUuid  特征的Uuid
     * @param data    发送的数据
     */
    private void writeData(UUID serviceUuid,UUID characterUuid,byte[] data){
        // Each level of lookup returns quietly on a miss, so a write before discovery or after
        // close has no effect and no error.
        if(m_BluetoothGatt != null){
            if(m_BluetoothGatt.getService(serviceUuid) != null){
                if(m_BluetoothGatt.getService(serviceUuid).getCharacteristic(characterUuid)!=null){
                    BluetoothGattCharacteristic characteristic = m_BluetoothGatt.getService(serviceUuid).getCharacteristic(characterUuid);
                    byte[] productData;
                    //大数据发送
                    if(data.length > ble_mtu){
                        //分包数量
                        int subpackage = data.length / ble_mtu;
                        if(data.length % ble_mtu !=0){
                            subpackage += 1;
                        }
                        for (int i = 0;i<subpackage;i++){
                            //处理最后一个数组
                            if(i == (subpackage - 1)){
                                productData = new byte[data.length- i * ble_mtu];
                                System.arraycopy(data, i * ble_mtu, productData, 0, data.length - i * ble_mtu);
                            }else{
                                productData = new byte[ble_mtu];
                                System.arraycopy(data, i * ble_mtu, productData, 0, ble_mtu);
                            }

                            // Each packet waits for the previous GATT operation's callback. When
                            // writeCharacteristic returns false no callback will come, so the
                            // permit is handed back at once to keep the next wait from timing out.
                            waitGattIdle();
                            characteristic.setValue(productData);
                            if (!m_BluetoothGatt.writeCharacteristic(characteristic)) {
                                setGattIdle();
                            }
                            // After every packet, notifications are enabled again and each
                            // descriptor is rewritten, and each of those writes also passes
                            // through the semaphore.
                            setBleNotify(write_UUID_service_180b,write_UUID_chara_2a2c);
                        }
                    }else{
                        waitGattIdle();
                        characteristic.setValue(data);
                        if (!m_BluetoothGatt.writeCharacteristic(characteristic)) {
                            setGattIdle();
                        }
                        setBleNotify(write_UUID_service_180b,write_UUID_chara_2a2c);
                    }

                }
            }
        }
    }

    /**
     * 设置通知
     *
     * @param serviceUuid:服务UUID
     * @param characterUuid:特征UUID
     */
    private void setBleNotify(UUID serviceUuid, UUID characterUuid) {
        // Any exception from the lookups, such as a missing service, is caught and printed, so
        // notifications are simply left off.
        if (serviceUuid != null && characterUuid != null) {
            try {
                // Rebuilding the UUID from its own string gives an equal UUID, so this finds the
                // same characteristic that writeData used.
                BluetoothGattCharacteristic characteristic = m_BluetoothGatt.getService(UUID.fromString(String.valueOf(serviceUuid)))
                        .getCharacteristic(UUID.fromString(String.valueOf(characterUuid)));
                /*开启特征通知*/
                if(m_BluetoothGatt.setCharacteristicNotification(characteristic, true) ){
                    /*写入描述符 启用通知*/
                    List<BluetoothGattDescriptor> list = m_BluetoothGatt.getService(serviceUuid).getCharacteristic(characterUuid).getDescriptors();
                    // Every descriptor of the characteristic, not only one, is written with the
                    // enable-notification value, one at a time.
                    if(list !=null && list.size() > 0 ){
                        for (BluetoothGattDescriptor descriptor:list) {
                            waitGattIdle();
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (!m_BluetoothGatt.writeDescriptor(descriptor)) {
                                setGattIdle();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * The result of tryAcquire is ignored: after a timeout the caller proceeds without holding the
     * permit.
     */
    private void waitGattIdle() {
        try {
            m_gattIdle.tryAcquire(GATT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * synchronized so that the check and the release happen as one step across callback threads;
     * releasing only when no permit is free keeps the count at most 1 even after a timed-out wait,
     * so two operations never get a permit at once.
     */
    private synchronized void setGattIdle() {
        if (m_gattIdle.availablePermits() == 0) {
            m_gattIdle.release();
        }
    }
    /**
     * Runs on the main thread, so a scan request started here blocks that thread during the sleep
     * and the semaphore wait.
     */
    private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SEARCH_WIFI".equals(action)) {
                startWifiScanReq();
            }else if("DISSCONN_BLUE".equals(action)) {
                disConnectBlue();
            }
        }

    };
    /**
     * 断开离线蓝牙
     *
     * */
    public void disConnectBlue(){
        // With no GATT object, the receiver stays registered and the status is left unchanged.
        // m_BluetoothGatt is kept after close.
        if(m_BluetoothGatt!=null){
            m_BluetoothGatt.disconnect();
            m_BluetoothGatt.close();
            m_BleStatue = STATUE_DSICONNECT;
            m_context.unregisterReceiver(m_receiveBroadCast);
        }
    }
    private final BluetoothGattCallback m_ConnectCallbackMeian = new BluetoothGattCallback() {
        //连接状态改变
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any non-success status closes the link and marks it disconnected; a successful
            // change to a state other than connected is ignored here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //连接状态成功
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //连接上GATT
                    ToastUtil.showTips(R.string.all_connectioning);
                    //连接成功的话，需要这这连接上的GATT服务
                    gatt.discoverServices();
                    // The state only moves to STATUE_CONNECTED in onServicesDiscovered, once the
                    // wanted characteristic is found.
                    m_BleStatue = STATUE_CONNECTING;
                }
            } else {
                //连接失败
                m_BluetoothGatt.close();
                m_BleStatue = STATUE_DSICONNECT;
                ToastUtil.showTips(R.string.real_connect_fail);
            }
        }
        //获得GATT服务的回调方法
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // UUID.toString gives lowercase text, and characters 4 to 7 are the 16-bit short form
            // in a Bluetooth base UUID; for example, 0000180b-0000-1000-8000-00805f9b34fb yields
            // "180b".
            super.onServicesDiscovered(gatt, status);
            //获得连接设备上的所有的GATT服务
            List<BluetoothGattService> gattServices = gatt.getServices();
            //遍历服务
            for (BluetoothGattService gattService : gattServices) {
                //获得GATT服务的UUID
                String str_service = gattService.getUuid().toString()
                        .substring(4, 8);
                //符合厂商定的服务uuid
                if (str_service.equals("180b")) {
                    write_UUID_service_180b = gattService.getUuid();
                    //获取里面的特征集
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    //遍历特征
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        if(gattCharacteristic.getUuid().toString()
                                .substring(4, 8).equals("2a2c")){
                            //获取特征的UUID
                            write_UUID_chara_2a2c = gattCharacteristic.getUuid();
                            // If several characteristics match, the last one seen wins. If none
                            // match, the status stays STATUE_CONNECTING even though services were
                            // found.
                            m_BleStatue = STATUE_CONNECTED;
                        }
                    }
                } else {
                    LogUtil.d("str_service:" + str_service);
                }
            }
            // The MTU is requested after discovery and matches the 512-byte packet size used by
            // writeData. A callback must not wait, so the MTU request marks the link busy without
            // waiting for it.
            m_gattIdle.tryAcquire();
            // If tryAcquire found the permit taken, the MTU request is still sent; onMtuChanged
            // then releases whichever permit is held.
            if (!m_BluetoothGatt.requestMtu(ble_mtu)) {
                setGattIdle();
            }
        }

        // Reads are never issued, so this does nothing beyond the base call.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Releases the permit whatever the write status, so the next packet or descriptor
            // write can proceed.
            setGattIdle();
        }
        //接受到消息
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            //特征值发生改变

            byte[] dataBytes = characteristic.getValue();
            //解析数据头
            InputStream InputStream = new ByteArrayInputStream(dataBytes);
            DataInputStream ds = new DataInputStream(InputStream);
            // The header is read first, through ReverseDataInput, to get its magic bytes; the JSON
            // text is taken separately from the raw array.
            ReverseDataInput rdi = new ReverseDataInput(ds);
            StructHeaderBlue structHeader = new StructHeaderBlue();
            try {
                structHeader.readObject(rdi);
                byte[] bytesMagic = structHeader.getAu8Magic();
                boolean bIcsData = false;
                // bIcsData becomes true as soon as any one position matches the default magic of a
                // fresh header.
                for (int i = 0; i < bytesMagic.length; i++) {
                    if(bytesMagic[i] == new StructHeaderBlue().getAu8Magic()[i] ){
                        bIcsData = true;
                    }
                }

                String strJson = "";

                // Bytes from index 8 on are read as the JSON text, decoded as UTF-8.
                if (dataBytes.length > 8) {
                    strJson = new String(dataBytes, 8, dataBytes.length - 8, StandardCharsets.UTF_8);
                }
                LogUtil.e("strJson:" + strJson);
                if(bIcsData){

                    // Only IOException is caught here, so an exception from parsing or from a
                    // missing "cmd" field propagates out of the callback.
                    JSONObject resposeJson = JSON.parseObject(strJson);
                    if(resposeJson.getString("cmd").equals(m_resqBlueWifi)){//回复发送wifi成功
                        Intent intent = new Intent("SUCCESS");
                        // Limiting the broadcast to this package keeps other apps from receiving
                        // the result.
                        intent.setPackage(m_context.getPackageName());
                        if(resposeJson.getIntValue("error") == 0){
                            // Holds the GATT callback for 3 seconds before reporting success.
                            SystemClock.sleep(3000);
                            intent.putExtra("IT_IS_ONLINE", 0);
                            LogUtil.d("setting wifi secuess");
                            m_context.sendBroadcast(intent);
                        }else{
                            intent.putExtra("IT_IS_ONLINE",-1);
                            m_context.sendBroadcast(intent);
                        }
                    }else if(resposeJson.getString("cmd").equals(m_resqNetwork)){//回复网络连接查询
                        int isConnect = resposeJson.getIntValue("status");
                        // Only status 2 is acted on, and only by logging; every other status is
                        // ignored.
                        switch (isConnect )
                        {
                            case 2:
                                LogUtil.d("check net connect ");
                                break;
                            default:
                                break;
                        }
                    }else if(resposeJson.getString("cmd").equals(m_startWifi)){//查询附近wifi返回信息
                        //1、startWifiScanResp 2、queryWifiScanResultReq
                        int iError = resposeJson.getIntValue("error");
                        //开始搜索wifi
                        if(iError == 0){
                            //开始搜索附近wifi
                            queryWifiScanResultReq();
                        }
                    }else if(resposeJson.getString("cmd").equals(m_queryWifi)) {//查询wifi返回信息
                        String strWifi = null;
                        // fastjson's getIntValue returns 0 for a missing key, so absent fields
                        // read as 0, not -1.
                        int total = resposeJson.getIntValue("total");
                        int result = resposeJson.getIntValue("result");
                        int index = resposeJson.getIntValue("index");
                        //如果sn机带有ap信息返回
                        if (resposeJson.containsKey("ap") && total!= -1) {
                            JSONObject ApJosn = resposeJson.getJSONObject("ap");
                            strWifi = ApJosn.getString("ssid");
                            //将wifi信息添加到链表中
                            if (!m_arrarySsid.contains(strWifi) && !strWifi.isEmpty()) {
                                m_arrarySsid.add(strWifi);
                                Intent intent = new Intent("WIFI_LIST");
                                intent.setPackage(m_context.getPackageName());
                                // Each broadcast carries the whole list collected so far, not just
                                // the new SSID.
                                intent.putExtra("IT_HMDATA", m_arrarySsid);
                                m_context.sendBroadcast(intent);
                            }
                            // Polls for the next entry while index is below total-1. Example: with
                            // total 5, replies with index 0 to 3 each ask for more, and index 4
                            // ends the chain.
                            if( index < (total -1) && m_SendWifi ==false)
                            {
                                queryWifiScanResultReq();
                            }
                        }else if (total == -1 && result == -1 && index == -1) {
                            if(m_SendWifi ==false )
                            {
                                try {
                                    Thread.sleep(3000);
                                    queryWifiScanResultReq();
                                } catch (InterruptedException e) {
                                    // An interrupt during the wait ends the callback with an
                                    // unchecked exception instead of retrying.
                                    throw new RuntimeException(e);
                                }
                            }
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Releases the permit after each descriptor write, letting setBleNotify continue with
            // the next descriptor.
            setGattIdle();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // Releases the permit taken in onServicesDiscovered, whatever MTU the device accepted.
            setGattIdle();
        }
    };

}
