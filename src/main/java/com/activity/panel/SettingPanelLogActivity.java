/*
 * Shows a device's log as a paged list built from XML replies, with a header chosen by panel type.
 * onCreate reads the device id and type from the intent, registers the network handler and wires
 * the pull-to-load list, and loading starts when the list calls onLoad. onLoad sends a GetLog
 * request at the current row count. The handler appends each GetLog reply's rows and chains
 * follow-up requests while rows remain. m_bIsLoading, m_bIsFirstLoading and m_s32ReqCnt are shared
 * by onLoad and the handler to keep requests from overlapping and to cap chained requests.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 历史报警
 */

public class SettingPanelLogActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * List view that calls back into onLoad when the user pulls for more rows.
     */
    private PullAbleLoadMoreListView m_lvSettingLog;

    /**
     * Holds every raw row map received so far, plus the total and offset from the latest reply;
     * onLoad uses its size as the next offset and its total to detect the end.
     */
    private StructMutilList m_stMutilHashMapList;
    /**
     * Backing list of the adapter, one StructXmlParam per received row, kept in step with
     * m_stMutilHashMapList.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_simpleTextAdapter;
    private String m_strDevId;
    private long m_s64DevType;
    //标签
    private final String GET_NAME = "GetLog";

    //判断是否在请求更多
    private boolean m_bIsLoading = false;
    //是否第一次获取
    private boolean m_bIsFirstLoading;
    //请求的次数
    private int m_s32ReqCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);

        setTitle(R.string.setting_log);
        setBackButton();

        // The handler is registered again in onResume, so replies still reach this screen after
        // returning from another one.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        LinearLayout lytTitle = (LinearLayout) findViewById(R.id.ll_pull_head);
        View title;
        // Max panels get the extended log header; all other device types get the plain one.
        if(DeviceUtil.checkIsMaxPanel(m_s64DevType)){
            title = LayoutInflater.from(this).inflate(R.layout.item_setting_logs_ex_head, null);
        } else {
            title = LayoutInflater.from(this).inflate(R.layout.item_setting_logs_head, null);
        }
        lytTitle.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

        //为list分配空间
        m_stMutilHashMapList = new StructMutilList();
        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSettingLog.setAdapter(m_simpleTextAdapter);
        m_lvSettingLog.setOnLoadListener(this);
    }

    @Override
    protected void onResume() {

        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MsgDefined.CMD_XML:

                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document document = stDocument.getDocument();
                    String[] arrLabel = stDocument.getArrayLabels();

                    // Only replies whose last label is GetLog are handled; other XML replies fall
                    // through unchanged.
                    if (GET_NAME.equals(arrLabel[arrLabel.length - 1])) {
                        //解析list
                        StructMutilList stMutilHashMapList = XmlDevice.parseMultilList(document, GET_NAME);
                        // On a failed parse the loading indicator is finished and the flag
                        // cleared, so a later onLoad can try again.
                        if (stMutilHashMapList == null) {
                            m_lvSettingLog.finishAllLoading();
                            m_bIsLoading = false;
                            return false;
                        }

                        for (int i = 0; i < stMutilHashMapList.getList().size(); i++) {
                            HashMap<String, String> tempMap = stMutilHashMapList.getList().get(i);
                            StructXmlParam StructXmlParam = new StructXmlParam();
                            // Each row is tagged with type 19 and the device type so the shared
                            // AdapterXmlParam can render it as a log row.
                            StructXmlParam.setType(19);
                            StructXmlParam.setDevType(m_s64DevType);
                            StructXmlParam.setMapLabel(tempMap);
                            m_listXmlParam.add(StructXmlParam);
                        }

                        m_stMutilHashMapList.getList().addAll(stMutilHashMapList.getList());
                        // Total and offset are overwritten with the latest reply's values, not
                        // added up.
                        m_stMutilHashMapList.setTotal(stMutilHashMapList.getTotal());
                        m_stMutilHashMapList.setOffset(stMutilHashMapList.getOffset());

                        m_simpleTextAdapter.notifyDataSetChanged();

                        // Position after this page: offset 0 with 20 rows and total 50 gives 20,
                        // which is below 50, so the next request starts at 20.
                        int s32Pos = stMutilHashMapList.getList().size() + stMutilHashMapList.getOffset();
                        // m_s32ReqCnt counts chained requests over the activity's life, so once
                        // five have been sent, each reply stops chaining and the next page waits
                        // for onLoad.
                        if (m_s32ReqCnt < 5 && s32Pos < stMutilHashMapList.getTotal()) {
                            byte[] arrReq = XmlDevice.getList(m_strDevId, s32Pos, GET_NAME);
                            NetManage.getSingleton().reqTap(arrReq, MsgDefined.CMD_CMS_SMART_CMD);
                            m_s32ReqCnt++;
                            m_bIsLoading = true;
                        } else {
                            // No further request is chained: the list goes to state 2, and to
                            // state 3 once the collected row count equals the total.
                            m_lvSettingLog.changeState(2);
                            m_bIsLoading = false;
                            if (m_stMutilHashMapList.getTotal() == m_stMutilHashMapList.getList().size()) {
                                //判断有没有到最后了
                                m_lvSettingLog.changeState(3);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshView) {

        //首先获取加载所需的offset
        int offset = m_stMutilHashMapList.getList().size();
        // The very first call always sends, since m_bIsFirstLoading starts false; after that, a
        // call is skipped while a request is pending or all rows are collected.
        if (m_bIsFirstLoading && (m_bIsLoading || offset >= m_stMutilHashMapList.getTotal())) {
            return;
        }

        // The offset is the collected row count, e.g. 40 rows already shown requests rows from 40
        // on.
        byte[] arrReq = XmlDevice.getList(m_strDevId, offset, GET_NAME);
        NetManage.getSingleton().reqTap(arrReq, MsgDefined.CMD_CMS_SMART_CMD);
        m_lvSettingLog.changeState(1);
        m_bIsLoading = true;

        m_bIsFirstLoading = true;
    }
}
