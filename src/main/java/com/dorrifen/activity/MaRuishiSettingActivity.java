/*
 * Shows the settings menu for one Ruishi P2P device as grouped rows and sends each tapped row to
 * its detail screen. onCreate copies the device identifiers from the launching intent, builds the
 * grouped rows and a parallel flat list of titles in init, then maps each flat row index to a
 * target activity class. A tap arrives through the adapter's callback as a flat index. It then
 * starts the mapped activity with the same device extras, or, for the last index on Ruishi IPC
 * devices, opens a reboot confirmation. The reboot command goes out through DevicesManage, and the
 * broadcast receiver closes the screen when the device reports that the reboot succeeded.
 */
package com.dorrifen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.adapter.AdapterRuiSetting;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.SettingInfo;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 锐视P2P设备设置
 */
public class MaRuishiSettingActivity extends MaBaseActivity {


    private Context m_context;
    private AdapterRuiSetting m_adaptList;
    /**
     * Maps each group title to that group's rows, keyed by position within the group.
     * LinkedHashMap keeps the groups in the order init inserts them, and that is the order the
     * adapter receives.
     */
    private LinkedHashMap<String,Map<Integer,SettingInfo>> m_hashMap;
    private long m_s64DevType;
    private int m_s32DevCh;
    private String m_strDevId;
    private int m_s32SourceType;
    private String m_strDevDid;
    private int m_s32DevZone;

    /**
     * Holds every row name from all groups in display order, so a name's position equals its flat
     * row index. The tap callback reads the activity title from here with the same index it uses
     * for goToClassMap.
     */
    private ArrayList m_listTitle;

    /* 重启请求 */
    private String REQ_DEV_REBOOT = "PUT /System/Reboot";
    /**
     * Matched as a substring of the requestURL in a device ResponseStatus reply, to recognise the
     * answer to REQ_DEV_REBOOT.
     */
    private String REQ_DEV_REBOOT_FINISH = "System/Reboot";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev_ruishi);
        setTitle(R.string.title_setting);

        Intent itLast = getIntent();

        /* 设置返回键 */
        setBackButton();

        m_context = this;
        // These extras are stored only to be passed unchanged to whichever detail activity is
        // opened. Missing numeric extras default to 0 and missing strings stay null.
        m_strDevId = itLast.getStringExtra("IT_DEV_ID");
        m_s64DevType = itLast.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = itLast.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = itLast.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = itLast.getStringExtra("IT_DEV_DID");
        m_s32DevZone = itLast.getIntExtra("BIND_DEV_ZONE", 0);

        m_hashMap =  new LinkedHashMap<>();
        m_listTitle = new ArrayList();
        // init must run before the adapter is built, because the adapter is handed m_hashMap and
        // the tap callback relies on m_listTitle being filled.
        init();
        m_adaptList = new AdapterRuiSetting(m_context,m_hashMap);

        ListView lvSetting = (ListView)findViewById(R.id.lv_setting);
        lvSetting.setAdapter(m_adaptList);

        m_adaptList.notifyDataSetChanged();

        // Registered here and unregistered in onDestroy, so reboot replies are handled only while
        // this screen exists.
        registerBroadcastReceiver();

        // Keys are flat row indexes across all groups, in the same order init appends titles. The
        // mapping lines up only if the string arrays hold as many entries as the keys assume: key
        // 8 opens SettingRuishiMoveActivity, so the ninth title in m_listTitle must belong to that
        // row.
        final HashMap<Integer, Class> goToClassMap = new HashMap<Integer, Class>();
        /* 信息设置*/
        Class ruishiDevInfo = SettingRuishiDevInfoActivity.class;

        /* 图像设置 */
        Class ruishiOSD =  MaSettingOSDRuiShiActivity.class;

        /* 系统时间设置 */
        Class ruishiSystime = SettingRuishiSysTimeActivity.class;

        /* 网络时间设置 */
        Class ruishiNettime = SettingRuishiNetTimeActivity.class;

        /* 锐视视频设置 */
        Class ruishiVideo = SettingRuishiVideoScreenActivity.class;
        /* 报警设置 */
        Class ruishiAlarm = SettingRuishiAlarmManageActivity.class;
        /* 人形跟踪 */
        Class ruishiTrackDetialsh = SettingRuishiPeopleTrackActivity.class;
        /* 夜视设置 */
        Class ruishiNight = SettingRuishiNightActivity.class;
        /* 插卡信息 */
        Class ruishiCardInfo = SettingRuishiCardInfoActivity.class;
        /* 网络设置 */
        Class ruishiNet = MaSettingNetRuiShiActivity.class;
        /* wifi设置 */
        Class ruishiWifi = MaSettingWifiRuiShiActivity.class;
        /* 推送设置 */
        Class ruishiPush = SettingRuishiPushActivity.class;
        /* 重启设备 */
        Class ruishiReboot = null;
        goToClassMap.put(0, ruishiDevInfo);
        goToClassMap.put(1, ruishiOSD);
        goToClassMap.put(2, ruishiSystime);
        goToClassMap.put(3, ruishiNettime);
        goToClassMap.put(4, ruishiVideo);
        goToClassMap.put(5, ruishiAlarm);
        goToClassMap.put(6, ruishiTrackDetialsh);
        goToClassMap.put(7, ruishiNight);
        // 单独的移动侦测、人形侦测页接在安全组末尾
        goToClassMap.put(8, SettingRuishiMoveActivity.class);
        goToClassMap.put(9, SettingRuishiPeopleActivity.class);
        goToClassMap.put(10, ruishiCardInfo);
        goToClassMap.put(11, SettingHddRuishiActivity.class);   // 录像机硬盘
        goToClassMap.put(12, ruishiNet);
        goToClassMap.put(13, ruishiWifi);
        goToClassMap.put(14, ruishiPush);
        // A null value makes a tap on this index do nothing, unless the device passes
        // checkIsRuishiIpc, in which case the callback shows the reboot dialog.
        goToClassMap.put(15, ruishiReboot);
        m_adaptList.setCallback(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int ai_fisrtVal, int ai_secondVal,
                                        String as_result)
            {
               // The reboot entry is the last key (15), which maps to null. For devices that pass
               // checkIsRuishiIpc, choosing that key opens the reboot dialog instead of starting
               // an activity. Every other index with a mapped activity starts that activity.
               if(DeviceUtil.checkIsRuishiIpc(m_s64DevType)&&(ai_secondVal==(goToClassMap.size()-1))){
                   MaRuishiSettingActivity.this.showRebootDialog();
            }else if(goToClassMap.get(ai_secondVal) != null){
                    Intent it = new Intent();
                    it.setClass(m_context, goToClassMap.get(ai_secondVal));
                    it.putExtra("IT_DEV_ID", m_strDevId);
                    it.putExtra("IT_DEV_CH", m_s32DevCh);
                    it.putExtra("IT_DEV_TYPE", m_s64DevType);
                    it.putExtra("IT_DEV_DID", m_strDevDid);
                    it.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    it.putExtra("BIND_DEV_ZONE", m_s32DevZone);
                    // The title is looked up by the same flat index, so the opened page shows the
                    // name of the row that was tapped.
                    it.putExtra("IT_TITLE",m_listTitle.get(ai_secondVal).toString());
                    startActivity(it);
                }
            }
        });
    }

    /**
     * 设置信息的分组和标题
     */
    private void init(){
        // The five groups come in a fixed order, and each branch below handles one group by its
        // position, so adding a group needs both a title here and a matching branch.
        ArrayList groupTitle = new ArrayList();
        groupTitle.add(getString(R.string.setting_ruishi_setting_base));
        groupTitle.add(getString(R.string.setting_ruishi_setting_safe));
        groupTitle.add(getString(R.string.setting_ruishi_setting_storage));
        groupTitle.add(getString(R.string.setting_ruishi_setting_net));
        groupTitle.add(getString(R.string.setting_ruishi_setting_system));
        // position advances together with i, so branch n handles the n-th group title.
        int position = 0;
        for(int i = 0;i<groupTitle.size();i++){
            if(position==0) {
                HashMap<Integer, SettingInfo> mapList = new HashMap<>();
                String[] array = getResources().getStringArray(R.array.RuishisettingBase);
                final TypedArray typeArrayIcon = getResources().obtainTypedArray(R.array.RuishiSettingBaseIco);
                for(int k = 0; k < array.length; k++) {
                    SettingInfo settingInfo = new SettingInfo();
                    // Falls back to 0 when the icon entry at k is not a resource.
                    settingInfo.setSettingSrc(typeArrayIcon.getResourceId(k, 0));
                    settingInfo.setSettingName(array[k]);
                    // Keys restart at 0 in every group while m_listTitle keeps growing. For
                    // example, with four base rows, the first safe row has key 0 in its group map
                    // but flat index 4.
                    mapList.put(k, settingInfo);
                    m_listTitle.add(array[k]);
                }
                // Putting a group under a title that already exists would replace that group, so
                // group titles must be distinct.
                m_hashMap.put(groupTitle.get(i).toString(), mapList);
            }else if(position == 1){
                    HashMap<Integer, SettingInfo> mapList = new HashMap<>();
                    String[] array = getResources().getStringArray(R.array.RuishisettingSafe);
                    final TypedArray typeArrayIcon = getResources().obtainTypedArray(R.array.RuishiSettingSafeIco);
                for(int k = 0; k < array.length; k++) {
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.setSettingSrc(typeArrayIcon.getResourceId(k,0));
                    settingInfo.setSettingName(array[k]);
                    mapList.put(k,settingInfo);
                    m_listTitle.add(array[k]);
                }
                m_hashMap.put(groupTitle.get(i).toString(),mapList);
            }else if(position ==2){
                HashMap<Integer, SettingInfo> mapList = new HashMap<>();
                String[] array = getResources().getStringArray(R.array.RuishisettingStorage);
                final TypedArray typeArrayIcon = getResources().obtainTypedArray(R.array.RuishiSettingStorageIco);
                for(int k = 0; k < array.length; k++) {
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.setSettingSrc(typeArrayIcon.getResourceId(k,0));
                    settingInfo.setSettingName(array[k]);
                    mapList.put(k,settingInfo);
                    m_listTitle.add(array[k]);
                }
                m_hashMap.put(groupTitle.get(i).toString(), mapList);
            }else if(position == 3){
                HashMap<Integer, SettingInfo> mapList = new HashMap<>();
                String[] array = getResources().getStringArray(R.array.RuishisettingNet);
                final TypedArray typeArrayIcon = getResources().obtainTypedArray(R.array.RuishiSettingNetIco);
                for(int k = 0; k < array.length; k++) {
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.setSettingSrc(typeArrayIcon.getResourceId(k,0));
                    settingInfo.setSettingName(array[k]);
                    mapList.put(k,settingInfo);
                    m_listTitle.add(array[k]);
                }
                m_hashMap.put(groupTitle.get(i).toString(), mapList);
            }else if(position == 4){
                HashMap<Integer, SettingInfo> mapList = new HashMap<>();
                String[] array = getResources().getStringArray(R.array.RuishisettingSystem);
                final TypedArray typeArrayIcon = getResources().obtainTypedArray(R.array.RuishiSettingSystemIco);
                for(int k = 0; k < array.length; k++) {
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.setSettingSrc(typeArrayIcon.getResourceId(k,0));
                    settingInfo.setSettingName(array[k]);
                    mapList.put(k,settingInfo);
                    m_listTitle.add(array[k]);
                }
                m_hashMap.put(groupTitle.get(i).toString(), mapList);
            }
            position++;
            }

    }

    private void registerBroadcastReceiver()
    {
        // Only the HTTP configuration reply action is registered, and the reboot result is read
        // from it.
        String strActionArr[] = {"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strActionArr, m_broadcastReceiver);
    }

    private void showRebootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The back key cannot dismiss this dialog, but a touch outside can, as set below. Only the
        // positive button sends the reboot.
        builder.setMessage(R.string.sys_event_request_reboot)
                .setCancelable(false)
                .setPositiveButton(R.string.all_sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MaRuishiSettingActivity.this.reqReboot();
                            }

                        })
                .setNegativeButton(R.string.all_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void reqReboot() {
        // Targets the device held by MaApplication, not m_strDevDid from the intent, and sends an
        // empty body. The result arrives later at m_broadcastReceiver.
        DevicesManage.getInstance().cmd902(MaApplication.getCtrlRuiShiDev().did, REQ_DEV_REBOOT, "");
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            String did = intent.getStringExtra("DID");
            // A reply is processed when there is no controlled device, when its did is empty, when
            // the broadcast names no DID, or when the DID matches. Replies for any other device
            // are ignored.
            if (MaApplication.getCtrlRuiShiDev() == null || MaApplication.getCtrlRuiShiDev().did.isEmpty() || did == null || did.equals(MaApplication.getCtrlRuiShiDev().did)) {
                switch (strAction) {
                    case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP": {
                        String http = intent.getStringExtra("http");
                        // The raw HTTP text is reduced to its response XML and a type string is
                        // taken from it. Only replies whose type contains ResponseStatus are
                        // parsed further.
                        String result = HttpUtils.getResponseXML(http);
                        String type = HttpUtils.getHttpXmlInfo(result);
                        if (!TextUtils.isEmpty(type)) {
                            if (type.contains("ResponseStatus")) {
                                ResponseStatus status = HttpUtils.parseResponse(result);
                                if (status.requestURL.contains(REQ_DEV_REBOOT_FINISH)) {
                                    // A status code of "0" counts as success and closes the
                                    // settings screen. Any other code, including a null one, shows
                                    // a failure toast.
                                    if ("0".equals(status.statusCode)) {
                                        MaRuishiSettingActivity.this.finish();
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver added in onCreate before the base teardown runs.
        if (m_broadcastReceiver != null)
        {
            unregisterReceiver(m_broadcastReceiver);
        }

        super.onDestroy();
    }
}
