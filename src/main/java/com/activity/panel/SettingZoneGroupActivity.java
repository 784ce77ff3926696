/*
 * Shows the overlap zone groups of one device as a paged list. onLoad requests a page, and the
 * handler appends each reply's entries, adds one numbered row per entry and keeps fetching
 * follow-up pages on its own. m_listEditItem and the entry list in m_stMutilList grow together, so
 * a row index is also the index of its entry. Tapping a row opens that entry in
 * SettingSingleZoneGroupActivity, and the returned map replaces the entry.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingZoneGroupActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private PullAbleLoadMoreListView m_lvList;

    private AdapterSimpleEdit m_adapterSimpleEdit;

    /**
     * Rows shown by the adapter, one per fetched entry, in the same order.
     */
    private List<StructEditItem> m_listEditItem;

    /**
     * Accumulates every fetched entry plus the offset and total from the latest reply.
     */
    private StructMutilList m_stMutilList;

    /**
     * True while a page request is outstanding.
     */
    private boolean m_bIsLoading;

    /**
     * Set by the first onLoad, which always sends a request regardless of the other flags.
     */
    private boolean m_bIsFirstLoad;

    private String m_strDevId;

    /**
     * Follow-up pages sent since the last accepted onLoad.
     */
    private int m_s32ReqCnt;

    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML)
                return false;
            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            // Only GetOverlapZone replies are handled; a reply that cannot be parsed moves the
            // list to state 3 and ends paging.
            if ("GetOverlapZone".equals(arrayLabels[arrayLabels.length - 1])) {
                StructMutilList stMutilList = XmlDevice.parseMultilList(document, "GetOverlapZone");
                if (stMutilList == null) {
                    m_lvList.changeState(3);
                    return false;
                }
                for (int i = 0;i<stMutilList.getList().size();i++) {
                    // Numbering continues from the entries already held: with 4 held and a reply
                    // of 3, the new rows are titled 5, 6 and 7. Type 9 marks rows that open the
                    // detail screen.
                    StructEditItem structEditItem = new StructEditItem(getString(R.string.setting_zone_relation_zone) + String.valueOf(m_stMutilList.getList().size()+1+i) + ":","",9);
                    m_listEditItem.add(structEditItem);
                }
                // Rows are added before the entries are merged, which the numbering above depends
                // on.
                m_stMutilList.getList().addAll(stMutilList.getList());
                m_adapterSimpleEdit.notifyDataSetChanged();
                m_stMutilList.setOffset(stMutilList.getOffset());
                m_stMutilList.setTotal(stMutilList.getTotal());
                // Up to 5 follow-up pages are fetched per onLoad, while fewer than total are held.
                // Each new page starts at the count already held.
                if (m_s32ReqCnt < 5 && m_stMutilList.getList().size() < m_stMutilList.getTotal()) {
                    byte[] getListData = XmlDevice.getList(m_strDevId, m_stMutilList.getList().size(), "GetOverlapZone");
                    NetManage.getSingleton().reqTap(getListData, MsgDefined.CMD_CMS_SMART_CMD);
                    m_s32ReqCnt++;
                    m_bIsLoading = true;
                } else {
                    m_lvList.changeState(2);
                    m_bIsLoading = false;
                    // State 3 is set only once every entry has been fetched.
                    if (m_stMutilList.getTotal() == m_stMutilList.getList().size())
                        m_lvList.changeState(3);
                }

            }
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);
        setBackButton();
        setTitle(R.string.setting_zone_relation_zone);
        NetManage.getSingleton().registerHandler(this.m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listEditItem = new ArrayList();
        m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
        m_stMutilList = new StructMutilList();
        m_lvList.setAdapter(m_adapterSimpleEdit);
        m_lvList.setOnLoadListener(this);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 9 rows open the detail screen.
                if (m_listEditItem.get(position).getType() == 9) {
                    Intent intent = new Intent(SettingZoneGroupActivity.this, SettingSingleZoneGroupActivity.class);
                    intent.putExtra("IT_TITLE", SettingZoneGroupActivity.this.m_listEditItem.get(position).getTitle());
                    intent.putExtra("POSITION", position);
                    intent.putExtra("IT_DEV_ID", SettingZoneGroupActivity.this.m_strDevId);
                    // The row index also selects the raw entry and serves as the request code.
                    intent.putExtra("IT_HMDATA", (Serializable) SettingZoneGroupActivity.this.m_stMutilList.getList().get(position));
                    startActivityForResult(intent, position);
                }
            }
        });
    }

    protected void onResume() {
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Without a POSITION extra the request code, which is the row index, is used. Only the
            // entry is replaced; the row title stays.
            int s32Position = data.getIntExtra("POSITION", requestCode);
            HashMap hashMap = (HashMap) data.getSerializableExtra("IT_HMDATA");
            if (hashMap != null) {
                m_stMutilList.getList().set(s32Position, hashMap);
                m_adapterSimpleEdit.notifyDataSetChanged();
            }
        }
    }

    public void onLoad(PullAbleLoadMoreListView listView) {
        // && binds before ||, so the first call always requests from offset 0, and later calls
        // request the next page only when idle and short of the total. Each accepted call resets
        // the follow-up counter, allowing up to 5 more automatic pages.
        if (!m_bIsFirstLoad || !m_bIsLoading && m_stMutilList.getList().size() < m_stMutilList.getTotal()) {
            byte[] getListData = XmlDevice.getList(m_strDevId, m_stMutilList.getList().size(), "GetOverlapZone");
            NetManage.getSingleton().reqTap(getListData, MsgDefined.CMD_CMS_SMART_CMD);
            m_bIsLoading = true;
            m_s32ReqCnt = 0;
            m_bIsFirstLoad = true;
        } else if (m_bIsLoading) {
            // A request is already running.
            m_lvList.changeState(1);
        } else {
            // Idle with every entry already fetched.
            m_lvList.changeState(2);
            m_bIsLoading = false;
        }
    }
}
