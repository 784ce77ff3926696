/*
 * Lists the zones' bypass states page by page and toggles one zone at a time. The list's load
 * callback starts the first page, and each Get reply appends its values and requests the next page
 * until the total is reached. A switch in the adapter sends SetByWay and shows the loading
 * animation until the reply arrives. The Set reply updates only the row it names, and only when
 * the request succeeded.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassAdapter;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 防区旁路: 分页读取各防区的旁路状态(Host/GetByWay, 每项一个状态字: bit0 防区有效, bit1 报警, bit2 旁路,
 * 高位故障), 开关一个防区即发 Host/SetByWay(Pos, En). 从面板首页的旁路按钮进入, 入参 IT_DEV_ID.
 */
public class SettingBypassActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private static final String GET_LABEL = "GetByWay";
    private PullAbleLoadMoreListView m_lvZoneBypass;
    private MaSettingZoneBypassAdapter m_adapterBypass;
    /**
     * One status word per zone, in zone order; m_listName holds the matching label at the same
     * index.
     */
    private final List<Integer> m_listByway = new ArrayList<Integer>();
    private final List<String> m_listName = new ArrayList<String>();
    private String m_strDevId;
    private String[] m_arrayLabel;
    /**
     * Total reported by the latest Get reply; 0 until the first reply.
     */
    private int m_s32Total;
    /**
     * True while a Get page is outstanding, so onLoad does not start a second chain of requests.
     */
    private boolean m_bIsLoading;
    /**
     * False until onLoad first runs; that first call requests from offset 0 whatever m_bIsLoading
     * and the total are.
     */
    private boolean m_bIsFirstLoad;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);
        setBackButton();
        setTitle(R.string.setting_bypass_ctrl_zone_bypass);
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_arrayLabel = getResources().getStringArray(R.array.GetByWay);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_lvZoneBypass = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_adapterBypass = new MaSettingZoneBypassAdapter(this, m_listByway, m_listName, false);
        m_lvZoneBypass.setAdapter(m_adapterBypass);
        m_lvZoneBypass.setOnLoadListener(this);
        m_adapterBypass.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nPosition, int nCallBackParam, String strCallBackParam) {
                if (nPosition == 0) {
                    // nCallBackParam 为防区行号, strCallBackParam 为 "T" 旁路 / "F" 恢复
                    NetManage.getSingleton().reqTap(XmlDevice.setByway(m_strDevId, nCallBackParam, strCallBackParam), MsgDefined.CMD_CMS_SMART_CMD);
                    // The animation starts after the request is queued and stops when a SetByWay
                    // reply arrives, whether it succeeded or not.
                    changeState(1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqData(int s32Offset) {
        m_bIsLoading = true;
        HashMap<String, String> hmData = new HashMap<String, String>();
        // Total and Ln are sent without values and only Offset carries a number; the label array
        // fixes the order of the fields in the request.
        hmData.put("Total", null);
        hmData.put("Offset", XmlDevice.setS32Value(s32Offset));
        hmData.put("Ln", null);
        NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", GET_LABEL, hmData, m_arrayLabel), MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void changeState(int s32State) {
        if (s32State == 1) {
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
        } else {
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        // After the first call, a new page is asked for only when nothing is pending and fewer
        // zones than the total are loaded.
        if (!m_bIsFirstLoad || (!m_bIsLoading && m_listByway.size() < m_s32Total)) {
            m_bIsFirstLoad = true;
            reqData(m_listByway.size());
            return;
        }
        // Otherwise the list is only told whether loading is still in progress.
        m_lvZoneBypass.changeState(m_bIsLoading ? 1 : 2);
    }

    private void processGetData(Document doc) {
        StructMuxList stMuxData = XmlDevice.parseListDataThirdLabel(doc, "Host", GET_LABEL);
        if (stMuxData == null) {
            m_bIsLoading = false;
            m_lvZoneBypass.finishAllLoading();
            return;
        }
        for (String strValue : stMuxData.getStringData()) {
            m_listByway.add(XmlDevice.getS32Value(strValue));
            // Labels are numbered by the list size after the add, so the first zone is labelled 1.
            m_listName.add(getString(R.string.all_zone) + " " + m_listByway.size());
        }
        m_s32Total = stMuxData.getTotal();
        m_adapterBypass.notifyDataSetChanged();
        // 没有新数据时也停止, 避免总数与实际不符时一直请求
        if (m_listByway.size() >= m_s32Total || stMuxData.getStringData().isEmpty()) {
            m_bIsLoading = false;
            m_lvZoneBypass.changeState(3);
        } else {
            // Chains the next page at the current size: with a total of 20 and 8 values per page,
            // offsets 0, 8 and 16 are requested and the third reply ends the chain.
            reqData(m_listByway.size());
        }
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
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if (GET_LABEL.equals(strLabel)) {
                processGetData(doc);
            } else if ("SetByWay".equals(strLabel)) {
                changeState(0);
                HashMap<String, String> hmData = XmlDevice.parseThird(doc);
                int s32Pos = XmlDevice.getS32Value(hmData.get("Pos"));
                // Pos from the reply picks the row; a position outside the loaded list is treated
                // as a failure, so no row outside the list is touched.
                if (XmlDevice.parseReqIsSuccess(doc, arrayLabels) && s32Pos >= 0 && s32Pos < m_listByway.size()) {
                    // En from the reply, not the value that was requested, sets the switch.
                    m_adapterBypass.updateCheckStatus(s32Pos, XmlDevice.getBolValue(hmData.get("En")));
                    m_adapterBypass.notifyDataSetChanged();
                } else {
                    LogUtil.d("SetByWay failed");
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });
}
