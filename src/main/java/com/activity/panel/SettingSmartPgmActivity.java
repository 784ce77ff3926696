/*
 * Lists a device's PGM outputs and lets each one be switched on or off. onCreate registers
 * m_handler with NetManage and calls reqData, which sends a GetPgm request at offset 0. Each
 * GetPgm reply goes through processGetSwitchInfo, which turns rows into list items and asks for
 * the next page until Total rows have arrived. Toggling a row through the adapter callback sends
 * OpPgm and, through m_bIsSetting, blocks further toggles until the reply; a successful reply
 * empties the list and reloads it from offset 0. changeState(1) shows the wait dialog while a
 * request is out, and changeState(2) dismisses it.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

// 设置键盘PGM
public class SettingSmartPgmActivity extends MaBaseActivity
{
    /**
     * Backs the adapter and also counts the PGM rows kept so far; its size is the base for row
     * names.
     */
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Counts the rows received across GetPgm pages, including rows skipped for lacking Status;
     * this count, not the list size, is the next Offset and is what gets compared with Total.
     */
    private int m_s32RecvCount;
    private AdapterXmlParam m_adapterSimpleEdit;
    private LoadingDialog  m_dialogWait;
    private String m_strDevId;
    /**
     * True from sending OpPgm until any OpPgm reply arrives; while it is set, a toggle only shows
     * a retry tip.
     */
    private boolean m_bIsSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setBackButton();
        setTitle("PGM");
        NetManage.getSingleton().registerHandler(m_handler);

        // The device id from the caller; every request built here is addressed to it.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ListView lv_setting_simple = (ListView)findViewById(R.id.lv_setting_system);
        m_listXmlParam = new ArrayList<>();

        m_adapterSimpleEdit = new AdapterXmlParam(this, m_listXmlParam);
        lv_setting_simple.setAdapter(m_adapterSimpleEdit);
        m_adapterSimpleEdit.setCallBackListener(new CallBackListener() {
            // 操作
            @Override
            public void onVideoCallBack(int flag, int position, String strValue)
            {
                // Only one OpPgm may be pending. The row's list position is sent as Pos and the
                // adapter's value as a BOL-typed En field.
                if (!m_bIsSetting)
                {
                    HashMap<String, String> xmlMaps = new HashMap<>();
                    xmlMaps.put("Pos", XmlDevice.setS32Value(position));
                    xmlMaps.put("En", "BOL|" + strValue);
                    byte[] pOutBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "OpPgm", xmlMaps,
                            new String[]{"Pos", "En"});
                    NetManage.getSingleton().reqTap(pOutBuf, MsgDefined.CMD_CMS_SMART_CMD);
                    m_bIsSetting = true;
                    changeState(1);
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_retry_later);
                }
            }
        });
        m_dialogWait = new LoadingDialog(SettingSmartPgmActivity.this);
        reqData();
    }

    private void reqData()
    {
        // Resetting the counter restarts paging at offset 0, both for the first load and for the
        // reload after a successful OpPgm.
        m_s32RecvCount = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("Offset", XmlDevice.setS32Value(0));
        byte[] pOutBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetPgm",params,
                new String[]{"Total", "Offset", "Ln"});
        NetManage.getSingleton().reqTap(pOutBuf, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    @Override
    protected void onResume()
    {
        // Registering again on resume makes replies reach this handler whenever the screen comes
        // back to the foreground, not only after onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            switch (message.what)
            {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) message.obj;
                    Document document = stDocument.getDocument();
                    String[] arrayLabel = stDocument.getArrayLabels();
                    // The last label of the reply names the command it answers, and that label
                    // picks the branch below.
                    String strLast = arrayLabel[arrayLabel.length - 1];
                    if ("GetPgm".equals(strLast))
                    {
                        StructMutilList stStructMutilList = XmlDevice.parseMultilList(document, "GetPgm");
                        // An unparsable GetPgm reply is dropped without touching the list, the
                        // counter or the dialog.
                        if (stStructMutilList == null) return false;
                        processGetSwitchInfo(stStructMutilList);
                    }
                    else if("OpPgm".equals(strLast))
                    {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabel))
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The reload is only sent here, and its reply is handled later on this
                            // same handler; the list is therefore already empty when the first
                            // page arrives, so numbering restarts at PGM 1.
                            reqData();
                            m_listXmlParam.clear();
                        }
                        else
                        {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            // On failure the dialog is dismissed and the current list stays as it
                            // is.
                            changeState(2);
                        }
                        // The lock is cleared on success and on failure alike, so a new toggle is
                        // allowed as soon as an OpPgm reply arrives.
                        m_bIsSetting = false;
                    }
                    break;
            }
            return false;
        }
    });

    private void processGetSwitchInfo(StructMutilList stStruct1)
    {
        // Rows are counted before filtering, so a page of 5 rows with one lacking Status still
        // advances the offset by 5.
        m_s32RecvCount += stStruct1.getList().size();
        for (int i = 0; i < stStruct1.getList().size(); i++)
        {
            HashMap<String, String> hashMap = stStruct1.getList().get(i);
            // Rows without a Status value are skipped and do not count toward the numbering.
            if (hashMap.containsKey("Status") && hashMap.get("Status") != null)
            {
                StructXmlParam structXmlParam = new StructXmlParam();
                structXmlParam.setType(14);
                structXmlParam.setSwitchStatusXmlVal(hashMap.get("Status"));
                // Names number the kept rows in order: the third kept row is "PGM 3" whatever its
                // position in the raw reply.
                structXmlParam.setOptionName("PGM " + (m_listXmlParam.size() + 1));
                m_listXmlParam.add(structXmlParam);
            }
        }
        // Pages until the rows received reach Total; for example, Total 8 with 5 received asks for
        // Offset 5. The wait dialog stays up across pages, and the list is redrawn only once all
        // rows are in.
        if(m_s32RecvCount < stStruct1.getTotal())
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("Offset", XmlDevice.setS32Value(m_s32RecvCount));
            byte[] pOutBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetPgm",params,
                    new String[]{"Total", "Offset", "Ln"});
            NetManage.getSingleton().reqTap(pOutBuf, MsgDefined.CMD_CMS_SMART_CMD);
        }
        else
        {
            changeState(2);
            m_adapterSimpleEdit.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses the dialog if a request was still pending when the screen closed.
        if(m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }
    }

    /**
     * A state of 1 shows the wait dialog and 2 dismisses it; any other value does nothing.
     */
    private void changeState(int state)
    {
        switch (state)
        {
            case 1:
                m_dialogWait.show();
                break;
            case 2:
                m_dialogWait.dismiss();
                break;
            default:
                break;
        }
    }
}
