/*
 * Per-area arming page. On every resume, and whenever the host calls updateArea, it requests the
 * device's areas with Host/GetArea and fills a spinner with one "area N" entry per returned Ln
 * row. Choosing an area shows its status in the parent's display codes. The arm buttons send
 * Host/SetArea for that area, and a successful reply starts a new GetArea, so the shown status
 * always comes from the device.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多区域(SIA/Max)主机的布撤防页: 读取区域(Host/GetArea), 选一个区域后布撤防(Host/SetArea Pos/Status).
 * 区域状态码: 0 布防, 1 撤防, 2 留守, 3 消警(只作命令)
 */
public class MaArmMaxFragment extends MaArmFragment {
    /**
     * Indexed by area status: 0 (arm) shows display 3, 1 (disarm) shows 1, 2 (stay) shows 2; any
     * other status shows unknown.
     */
    private static final int[] AREA_TO_VIEW = {3, 1, 2};
    /**
     * Names and statuses are filled together, so index i in both lists is area i and spinner
     * position i.
     */
    private final List<String> m_listArea = new ArrayList<>();
    private final List<Integer> m_listAreaStatus = new ArrayList<>();
    private ArrayAdapter<String> m_adapterArea;
    /**
     * Spinner position, also sent as Pos; it is kept when the area list is reloaded.
     */
    private int m_s32SelectArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Spinner spArea = view.findViewById(R.id.sp_area);
        spArea.setVisibility(View.VISIBLE);
        m_adapterArea = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, m_listArea);
        spArea.setAdapter(m_adapterArea);
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                m_s32SelectArea = position;
                showAreaStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the parent's onResume has registered the handler, so the GetArea reply
        // reaches onDocument.
        updateArea();
    }

    @Override
    public void updateArea() {
        // Null when the host is not a MaBaseVideoActivity; nothing is requested then.
        if (m_videoActivity == null) {
            return;
        }
        HashMap<String, String> hash = new HashMap<>();
        hash.put("Offset", XmlDevice.setS32Value(0));
        NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_videoActivity.getDevId(), "Host", "GetArea",
                hash, new String[]{"Total", "Offset", "Ln"}), MsgDefined.CMD_CMS_SMART_CMD);
    }

    /** 请求码 0 布防, 1 留守, 2 撤防, 3 消警 转成区域状态码后按所选区域发送 */
    @Override
    protected void reqAlarmState(int s32Type) {
        // Indexed by request code: request 1 (stay) becomes status 2 and request 2 (disarm)
        // becomes status 1; arm (0) and clear (3) keep their values.
        int[] arrayAreaStatus = {0, 2, 1, 3};
        HashMap<String, String> hash = new HashMap<>();
        hash.put("Pos", XmlDevice.setS32Value(m_s32SelectArea));
        hash.put("Status", XmlDevice.setTypValue(arrayAreaStatus[s32Type]));
        NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_videoActivity.getDevId(), "Host", "SetArea",
                hash, new String[]{"Pos", "Status"}), MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void showAreaStatus() {
        // Shows nothing new until the list is loaded, or while the selection is beyond its end.
        if (m_s32SelectArea < m_listAreaStatus.size()) {
            int s32Status = m_listAreaStatus.get(m_s32SelectArea);
            setAlarmStateView(s32Status >= 0 && s32Status < AREA_TO_VIEW.length ? AREA_TO_VIEW[s32Status] : 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onDocument(String strLabel, StructDocument structDoc) {
        String[] arrayLabels = structDoc.getArrayLabels();
        boolean bIsSuccess = XmlDevice.parseReqIsSuccess(structDoc.getDocument(), arrayLabels);
        if ("GetArea".equals(strLabel)) {
            HashMap<String, Object> hmResult = bIsSuccess ? XmlDevice.parseLnListLabel(structDoc.getDocument(), arrayLabels) : null;
            // A failed reply, or one without an Ln list, leaves the areas from the previous read
            // on screen.
            if (hmResult == null || hmResult.get("Ln") == null) {
                ToastUtil.showTips(R.string.setting_get_area_fail);
                return true;
            }
            m_listArea.clear();
            m_listAreaStatus.clear();
            for (HashMap<String, String> hmArea : (List<HashMap<String, String>>) hmResult.get("Ln")) {
                // Areas are named by 1-based position: the first Ln row becomes area 1, the second
                // area 2.
                m_listArea.add(getString(R.string.frag_area, m_listArea.size() + 1));
                m_listAreaStatus.add(XmlDevice.getS32Value(hmArea.get("Status")));
            }
            if (m_adapterArea != null) {
                m_adapterArea.notifyDataSetChanged();
            }
            showAreaStatus();
            return true;
        } else if ("SetArea".equals(strLabel)) {
            ToastUtil.showTips(bIsSuccess ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
            // The parent's click still sets an expected state, but this request is answered as
            // SetArea, so the view is refreshed by reading the areas again.
            if (bIsSuccess) {
                updateArea();
            }
            return true;
        }
        return false;
    }
}
