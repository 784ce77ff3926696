/*
 * Loads a list from the host page by page and shows one titled row per entry. onLoad, called by
 * the pull-to-load list, asks for the next page starting at the count already held. m_handler
 * appends each returned map to m_stMutilList and a matching title to m_listEditItem, so both lists
 * stay index-aligned. Tapping a row opens the detail screen with that row's map. onActivityResult
 * replaces the map and title at the returned position. m_bIsFirstLoad and m_bIsLoading keep later
 * pages from being requested while one is pending.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RFID 卡列表: 分页读取 Host/GetRfid, 点一张卡进入 SettingSingleRfidActivity(带 POSITION 和该卡的标签表
 * IT_HMDATA), 改好后带回的表替换该行. 由希腊设置网格进入, 入参 IT_DEV_ID, IT_DEV_TYPE.
 * 无线探测器列表(SettingWirelessActivity)只换列表名、单项界面和标题.
 */
public class SettingRfidActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private PullAbleLoadMoreListView m_lvList;
    private AdapterSimpleEdit m_adapterSimpleEdit;
    /**
     * Display rows, kept parallel to m_stMutilList.getList(); both must grow and change together.
     */
    private final List<StructEditItem> m_listEditItem = new ArrayList<StructEditItem>();
    /**
     * Raw row maps from all pages so far, plus the total reported by the last page.
     */
    private final StructMutilList m_stMutilList = new StructMutilList();
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * True from sending a page request until its reply is handled.
     */
    private boolean m_bIsLoading;
    /**
     * False until the first request goes out; that first request skips the loading and total
     * checks.
     */
    private boolean m_bIsFirstLoad;

    /**
     * Serves both as the request name and as the reply label the handler accepts; subclasses
     * override it together with the detail class and title.
     */
    protected String getListName() {
        return "GetRfid";
    }

    protected Class<?> getSingleClass() {
        return SettingSingleRfidActivity.class;
    }

    protected int getTitleRes() {
        return R.string.setting_rfid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);
        setBackButton();
        setTitle(getTitleRes());
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
        m_lvList.setAdapter(m_adapterSimpleEdit);
        m_lvList.setOnLoadListener(this);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the loaded maps are ignored, since there is no data to pass.
                if (position >= m_stMutilList.getList().size()) {
                    return;
                }
                Intent intent = new Intent(SettingRfidActivity.this, getSingleClass());
                intent.putExtra("IT_TITLE", m_listEditItem.get(position).getTitle());
                intent.putExtra("POSITION", position);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                // The detail screen gets the row's label map and is expected to return the changed
                // map under the same key.
                intent.putExtra("IT_HMDATA", m_stMutilList.getList().get(position));
                startActivityForResult(intent, position);
            }
        });
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        int s32Offset = m_stMutilList.getList().size();
        // Example: the first call sends offset 0 whatever the state; later, with 20 held, total 35
        // and nothing pending, it sends offset 20; with 35 held no request goes out and the list
        // gets state 1 if a page is pending, else 2.
        if (!m_bIsFirstLoad || (!m_bIsLoading && s32Offset < m_stMutilList.getTotal())) {
            m_bIsFirstLoad = true;
            m_bIsLoading = true;
            NetManage.getSingleton().reqTap(XmlDevice.getList(m_strDevId, s32Offset, getListName()), MsgDefined.CMD_CMS_SMART_CMD);
        } else {
            m_lvList.changeState(m_bIsLoading ? 1 : 2);
        }
    }

    /**
     * Uses the row's Name value when it is not empty; otherwise the screen title plus the 1-based
     * number, so row 3 without a name reads as the title followed by 3.
     */
    private String getRowTitle(HashMap<String, String> hmRow, int s32Number) {
        String strName = XmlDevice.getStrValue(hmRow.get("Name"));
        return TextUtils.isEmpty(strName) ? getString(getTitleRes()) + " " + s32Number : strName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // POSITION from the detail screen wins; the request code, also the row position, is
            // the fallback.
            int s32Pos = data.getIntExtra("POSITION", requestCode);
            HashMap<String, String> hmRow = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA");
            // A missing map or a position past the loaded rows leaves the list unchanged.
            if (hmRow != null && s32Pos < m_stMutilList.getList().size()) {
                m_stMutilList.getList().set(s32Pos, hmRow);
                // The title is rebuilt from the returned map so a changed Name shows at once.
                m_listEditItem.set(s32Pos, new StructEditItem(getRowTitle(hmRow, s32Pos + 1), 7));
                m_adapterSimpleEdit.notifyDataSetChanged();
            }
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            String[] arrayLabels = structDocument.getArrayLabels();
            if (!getListName().equals(arrayLabels[arrayLabels.length - 1])) {
                return false;
            }
            StructMutilList stPage = XmlDevice.parseMultilList(structDocument.getDocument(), getListName());
            // Cleared before the null check so a failed parse does not block later loads.
            m_bIsLoading = false;
            if (stPage == null) {
                m_lvList.finishAllLoading();
                return false;
            }
            for (HashMap<String, String> hmRow : stPage.getList()) {
                // The number is taken before the add on the next line, so the first row of a page
                // at offset 20 is numbered 21.
                m_listEditItem.add(new StructEditItem(getRowTitle(hmRow, m_stMutilList.getList().size() + 1), 7));
                m_stMutilList.getList().add(hmRow);
            }
            // Each page's total replaces the previous one.
            m_stMutilList.setTotal(stPage.getTotal());
            m_adapterSimpleEdit.notifyDataSetChanged();
            // Loading stops on an empty page, even if the total claims more, or once the held
            // count reaches the total, for example 35 of 35; otherwise state 2 lets the user pull
            // for more.
            if (stPage.getList().isEmpty() || m_stMutilList.getList().size() >= m_stMutilList.getTotal()) {
                m_lvList.finishAllLoading();
            } else {
                m_lvList.changeState(2);
            }
            return false;
        }
    });
}
