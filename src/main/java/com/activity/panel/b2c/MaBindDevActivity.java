/*
 * Lets the user pick one camera channel, or no channel at all, and binds it to a panel zone.
 * onCreate reads the current binding from the intent. It then builds two parallel lists from the
 * local device table: row 0 is the unbind row, followed by one row per channel of each camera or
 * recorder. The row matching the current binding is ticked. A tap stores the row in m_s32SelectPos
 * and sends SetRelateIpc. The handler waits for that reply and, on success, returns the chosen
 * binding string to the caller and closes.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.database.MaDataBase;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定摄像机: 列出账号下的摄像机/录像机的各通道(本地设备表), 选一个通道(或"未绑定")即发 Pat/SetRelateIpc
 * 把它关联到面板的防区(BIND_DEV_ZONE, 从 1 起; 不带时为 0 即面板本身; IT_WL_ID 为无线外设时一并带上).
 * 入参: IT_DEV_ID 面板, 当前绑定 BIND_DEV_ID/BIND_DEV_CH(通道从 1 起) 或 IT_DEV_DID/IT_DEV_CH(从 0 起).
 * 成功后返回 IT_PARA = STR 值 "摄像机ID-CH通道", 解绑时为空串.
 */
public class MaBindDevActivity extends MaBaseActivity {

    private String m_strDevId;
    private String m_strWlId;
    private int m_s32Zone;
    private String m_strBindDevId;
    /**
     * Kept 0-based so it can be compared directly with the entries of m_listChannel.
     */
    private int m_s32BindDevCh;
    /** 与列表行一一对应: 摄像机 ID(第 0 行"未绑定"为 "") 和 0 起的通道号 */
    private final List<String> m_listIpcId = new ArrayList<String>();
    /**
     * Parallel to m_listIpcId. Row 0 holds -1, which is the channel sent when unbinding.
     */
    private final List<Integer> m_listChannel = new ArrayList<Integer>();
    /**
     * Row of the last request. It stays -1 until the user taps, so SetRelateIpc replies that
     * arrive before any tap are ignored.
     */
    private int m_s32SelectPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_bind_device);
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strWlId = intent.getStringExtra("IT_WL_ID");
        m_s32Zone = intent.getIntExtra("BIND_DEV_ZONE", 0);
        if (intent.hasExtra("BIND_DEV_ID")) {
            m_strBindDevId = intent.getStringExtra("BIND_DEV_ID");
            // BIND_DEV_CH counts from 1, so it is shifted down by one. When the extra is absent,
            // the default 1 becomes channel 0.
            m_s32BindDevCh = intent.getIntExtra("BIND_DEV_CH", 1) - 1;
        } else {
            m_strBindDevId = intent.getStringExtra("IT_DEV_DID");
            m_s32BindDevCh = intent.getIntExtra("IT_DEV_CH", 0);
        }

        List<StructEditItem> listItem = new ArrayList<StructEditItem>();
        // The unbind row must be added first so list positions line up with adapter positions.
        m_listIpcId.add("");
        m_listChannel.add(-1);
        listItem.add(new StructEditItem(getString(R.string.setting_unbounded), "", 8));
        for (HashMap<String, Object> hmDev : new MaDataBase().fetchDeviceAllData()) {
            long s64DevType = XmlDevice.changeStrToS64((String) hmDev.get("DevType"));
            if (!DeviceUtil.checkIsIpc(s64DevType) && !DeviceUtil.checkIsNvr(s64DevType)) {
                continue;
            }
            String strIpcId = (String) hmDev.get("DevId");
            // A device reporting 0 channels, or an unparsable count, still gets one row. For
            // example, Channels "4" gives rows labelled CH1 to CH4, with stored channels 0 to 3.
            int s32Channels = Math.max(1, XmlDevice.changeStrToS32((String) hmDev.get("Channels")));
            for (int i = 0; i < s32Channels; i++) {
                m_listIpcId.add(strIpcId);
                m_listChannel.add(i);
                listItem.add(new StructEditItem(hmDev.get("DevAlias") + " " + strIpcId + "-CH" + (i + 1), "", 8));
            }
        }
        for (int i = 0; i < m_listIpcId.size(); i++) {
            // With no current binding, only the unbind row is ticked. Otherwise a row is ticked
            // only when both the device ID and the 0-based channel match.
            boolean bIsBound = TextUtils.isEmpty(m_strBindDevId) ? i == 0
                    : m_strBindDevId.equals(m_listIpcId.get(i)) && m_s32BindDevCh == m_listChannel.get(i);
            listItem.get(i).setSelected(bIsBound);
        }

        ListView lvDev = (ListView) findViewById(R.id.lv_setting_system);
        lvDev.setAdapter(new AdapterSimpleEdit(this, listItem));
        lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reqSetRelateIpc(position);
            }
        });
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Builds the request from the panel ID, the zone, the optional wireless ID and the tapped
     * row's camera ID and channel. Tapping the unbind row sends channel -1 together with that
     * row's empty ID.
     */
    private void reqSetRelateIpc(int s32Position) {
        m_s32SelectPos = s32Position;
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("Zone", XmlDevice.setS32Value(m_s32Zone));
        // WlId is included only when the caller passed a wireless peripheral.
        if (!TextUtils.isEmpty(m_strWlId)) {
            hmData.put("WlId", XmlDevice.setStrValue(m_strWlId));
        }
        hmData.put("IpcId", XmlDevice.setStrValue(m_listIpcId.get(s32Position)));
        hmData.put("Channel", XmlDevice.setS32Value(m_listChannel.get(s32Position)));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "SetRelateIpc", hmData), 2562);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument stDocument = (StructDocument) msg.obj;
            Document doc = stDocument.getDocument();
            String[] arrayLabels = stDocument.getArrayLabels();
            // Handles only replies whose last label is SetRelateIpc and that follow a tap.
            if (!"SetRelateIpc".equals(arrayLabels[arrayLabels.length - 1]) || m_s32SelectPos < 0) {
                return false;
            }
            if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                String strIpcId = m_listIpcId.get(m_s32SelectPos);
                // Rebuilds a 1-based label: an ID with stored channel 2 becomes "ID-CH3". The
                // unbind row yields an empty string.
                String strBind = TextUtils.isEmpty(strIpcId) ? "" : strIpcId + "-CH" + (m_listChannel.get(m_s32SelectPos) + 1);
                LogUtil.d("bind zone " + m_s32Zone + " to " + strBind);
                ToastUtil.showTips(R.string.all_ctrl_success);
                setResult(RESULT_OK, new Intent().putExtra("IT_PARA", XmlDevice.setStrValue(strBind)));
                finish();
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
            // Returns false in every branch, so the Handler's own handleMessage still runs after
            // this callback.
            return false;
        }
    });
}
