/*
 * XML version of the area screen. A single Home/AreaList request with Offset 0 fetches the list,
 * and each reply replaces both lists. Entries named System are left out, and blank names get a
 * default label. A rename sends Home/SetArea with the area number and the new name. Success sets
 * RESULT_OK and fetches the whole list again. The reply type is chosen by the last label of the
 * reply document.
 */
package com.brasazo.activity;

import android.os.Message;

import com.bean.AreaInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.HashMap;
import java.util.List;

/**
 * XML 设备 (IT_DEV_ID) 的区域设置: 列出区域 (Home/AreaList, 不含 System), 点一个区域改名 (Home/SetArea);
 * 改过名则以 RESULT_OK 返回, 视频页据此重新获取区域
 */
public class MaNewRoomXMLActivity extends MaNewRoomBaseActivity<AreaInfo> {

    @Override
    protected void reqAreaList() {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("Offset", XmlDevice.setS32Value(0));
        // The trailing array names the fields requested back: Total, Ln and Offset.
        byte[] req = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList",
                hmData, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    protected void reqRenameArea(AreaInfo info, String strName) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("AreaNo", XmlDevice.setS32Value(info.getAreaNo()));
        hmData.put("Name", XmlDevice.setStrValue(strName));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "SetArea", hmData), MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    protected String getAreaName(AreaInfo info) {
        return info.getName();
    }

    @Override
    protected void onReply(Message msg) {
        // Only parsed XML replies are handled here. Any other message object is ignored.
        if (!(msg.obj instanceof StructDocument)) {
            return;
        }
        StructDocument structDocument = (StructDocument) msg.obj;
        Document document = structDocument.getDocument();
        String[] arrayLabels = structDocument.getArrayLabels();
        // The last label names the command, for example AreaList or SetArea.
        String strLabel = arrayLabels[arrayLabels.length - 1];
        if ("AreaList".equals(strLabel)) {
            if (!XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }
            // Cleared before filling, so a reload after a rename replaces the list instead of
            // appending to it.
            m_listArea.clear();
            m_listName.clear();
            List<HashMap<String, Object>> listArea = (List<HashMap<String, Object>>) XmlDevice.parseLnList(document, arrayLabels).get("Ln");
            for (int i = 0; listArea != null && i < listArea.size(); i++) {
                HashMap<String, Object> hmData = listArea.get(i);
                String strName = XmlDevice.getStrValue((String) hmData.get("Name"));
                if ("System".equals(strName)) {
                    continue;
                }
                AreaInfo info = new AreaInfo();
                info.setAreaNo(XmlDevice.getS32Value((String) hmData.get("AreaNo")));
                info.setType(XmlDevice.getS32Value((String) hmData.get("Type")));
                // The number is the entry's position in the reply, counting skipped System
                // entries. Example: a blank third entry is shown as the default label followed by
                // 3.
                info.setName(strName.trim().isEmpty() ? getString(R.string.max_area) + (i + 1) : strName);
                m_listArea.add(info);
                m_listName.add(info.getName());
            }
            m_adapter.notifyDataSetChanged();
        } else if ("SetArea".equals(strLabel)) {
            if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                ToastUtil.showTips(R.string.all_ctrl_success);
                setResult(RESULT_OK);
                reqAreaList();
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    }
}
