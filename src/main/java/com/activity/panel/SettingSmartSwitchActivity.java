/*
 * Shows a device's wireless switches in a pull-to-load list, lets each switch be toggled in place,
 * and opens a detail screen for a row. onLoad requests pages of GetSwitchInfo rows, and
 * processGetSwitchInfo parses each page: every raw row is appended to m_stMutlHashMapList, but a
 * display item goes to m_listXmlParam only for rows with a Status. getRawIndex converts a list
 * position into a raw index. A toggle updates both lists at once, sends OpSwitch, and locks
 * further toggles until the reply arrives or two seconds pass. Results from the detail screen
 * replace the matching raw row and refresh that item's status and name.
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
import com.util.StringUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

// 设置键盘单路开关
public class SettingSmartSwitchActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
    /** 无线开关*/
    private PullAbleLoadMoreListView m_lvList;

    /** 键盘的ID号*/
    private String m_strDevId;
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterSimpleEdit;
    /**
     * Field labels for the OpSwitch request, read from a string-array resource.
     */
    private String[] m_arrayOpSendLabel;
    private LoadingDialog m_dialogWait;
    /**
     * Set while an OpSwitch is pending; it is cleared by the reply, by the two-second timer, or by
     * opening a detail screen.
     */
    private boolean m_bIsSetting;
    /**
     * Starts at 1 and grows by one for each kept row, so it is the number given to the next
     * default name.
     */
    private int m_s32CurrentPosition;//当前无线开关的序列号
    /**
     * True while a GetSwitchInfo page is awaited. It starts true, so an onLoad call after the
     * first request but before its reply only shows the loading state.
     */
    private boolean m_bIsLoading;
    /**
     * Becomes true when onLoad sends its first request; while it is false, onLoad sends without
     * checking the loading flag or Total.
     */
    private boolean m_bIsFirstLoad;
    /**
     * The list position of the row last toggled; it is sent as Pos in OpSwitch.
     */
    private int m_s32Position;

    /**
     * Raw rows from every GetSwitchInfo page; a list position indexes m_listXmlParam and maps to
     * the matching row here through getRawIndex, and its size is the next offset.
     */
    private StructMutilList m_stMutlHashMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);

        setBackButton();
        setTitle(R.string.setting_smart);
        NetManage.getSingleton().registerHandler(m_handler);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_lvList.setOnLoadListener(this);

        m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);
        m_stMutlHashMapList = new StructMutilList();

        m_listXmlParam = new ArrayList<>();

        m_adapterSimpleEdit = new AdapterXmlParam(this, m_listXmlParam);
        m_lvList.setAdapter(m_adapterSimpleEdit);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opening a row drops any pending-toggle lock and its dialog, so toggling works
                // again on return.
                if (m_dialogWait.isShowing())
                {
                    m_dialogWait.dismiss();
                }
                m_bIsSetting = false;
                Intent intent = new Intent(SettingSmartSwitchActivity.this, SettingSingleSwitchActivity.class);
                intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                intent.putExtra("POSITION", position);
                // The detail screen receives the raw row, found through getRawIndex because rows
                // without Status have no list item; the list position doubles as the request code.
                intent.putExtra("IT_HMDATA", m_stMutlHashMapList.getList().get(getRawIndex(position)));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivityForResult(intent, position);
            }
        });

        m_adapterSimpleEdit.setCallBackListener(new CallBackListener() {
            /** 操作*/
            @Override
            public void onVideoCallBack(int flag, int position, String strValue)
            {
                if (!m_bIsSetting)
                {
                    // A daemon Timer thread releases the lock after 2000 ms even if no OpSwitch
                    // reply arrives.
                    new Timer(true).schedule(new TimerTask() {
                        @Override
                        public void run()
                        {
                            // 2s不可用
                            if (m_dialogWait.isShowing())
                            {
                                m_dialogWait.dismiss();
                            }
                            m_bIsSetting = false;
                        }
                    }, 2000);
                    m_s32Position = position;
                    // The new status is applied locally before sending: "T" gives "TYP,NONE|1" and
                    // any other value gives "TYP,NONE|0", in both the raw row and the display
                    // item.
                    m_stMutlHashMapList.getList().get(getRawIndex(m_s32Position)).put("Status", "TYP,NONE|" + ("T".equals(strValue) ? 1 : 0));
                    m_listXmlParam.get(m_s32Position).setSwitchStatusXmlVal("TYP,NONE|" + ("T".equals(strValue) ? 1 : 0));
                    m_adapterSimpleEdit.notifyDataSetChanged();
                    HashMap<String, String> xmlMaps = new HashMap<>();
                    xmlMaps.put("Pos", XmlDevice.setS32Value(m_s32Position));
                    xmlMaps.put("En", "BOL|" + strValue);
                    byte[] outBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "OpSwitch", xmlMaps,
                            m_arrayOpSendLabel);
                    NetManage.getSingleton().reqTap(outBuf, MsgDefined.CMD_CMS_SMART_CMD);
                    m_bIsSetting = true;
                    m_dialogWait.show();
                }
                else
                {
                    // Redraws the rows from the stored values, which this rejected toggle did not
                    // change.
                    m_adapterSimpleEdit.notifyDataSetChanged();
                    ToastUtil.showTips(R.string.all_ctrl_retry_later);
                }
            }
        });
        // Default names are numbered from 1.
        m_s32CurrentPosition = 1;
        m_dialogWait = new LoadingDialog(SettingSmartSwitchActivity.this);
        // Marks loading before any request, so only onLoad's first-request branch can send at this
        // point.
        m_bIsLoading = true;
    }

    @Override
    protected void onResume()
    {
        // Registering again on resume lets replies reach this handler after the detail screen
        // closes and this screen returns.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }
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
                    // The last label names the command being answered and selects the branch.
                    String strLast = arrayLabel[arrayLabel.length - 1];
                    if ("GetSwitchInfo".equals(strLast))//接收无线开关信息
                    {
                        processGetSwitchInfo(stDocument);
                    }
                    else if ("OpSwitch".equals(strLast))//控制无线开关的开关状态
                    {
                        // Any OpSwitch reply unlocks toggling; the status applied locally at
                        // toggle time is kept whatever the result.
                        m_bIsSetting = false;
                        XmlDevice.showXmlResultToastTips(document, arrayLabel);
                    }
                    break;
            }
            return false;
        }
    });

    private void processGetSwitchInfo(StructDocument stStructDocument)
    {
        StructMutilList stStruct = XmlDevice.parseMultilList(stStructDocument.getDocument(), "GetSwitchInfo");
        // A reply that cannot be parsed ends the loading state but adds nothing, so the next pull
        // asks for the same offset.
        if (stStruct == null)
        {
            m_lvList.changeState(2);
            m_bIsLoading = false;
            return;
        }
        for(int i = 0; i < stStruct.getList().size();i ++)
        {
            HashMap<String, String> hashMap = stStruct.getList().get(i);
            if(hashMap.containsKey("Status") && hashMap.get("Status") != null)
            {
                StructXmlParam structXmlParam = new StructXmlParam();
                structXmlParam.setType(14);
                structXmlParam.setSwitchStatusXmlVal(hashMap.get("Status"));
                // Rows with an empty name value get the default wireless-switch label plus the
                // running number; for example, the fifth kept row gets number 5.
                if(TextUtils.isEmpty(XmlDevice.getStrValue(hashMap.get("Name"))))
                {
                    structXmlParam.setOptionName(getResources().getString(R.string.wireless_switch)  + " " + m_s32CurrentPosition);
                }
                else
                {
                    structXmlParam.setOptionName(getName(hashMap.get("Name"), m_s32CurrentPosition));
                }
                m_listXmlParam.add(structXmlParam);
                m_s32CurrentPosition ++;
            }
        }
        // Every raw row is kept, including rows without Status, so the raw list size is the offset
        // of the next page and is what gets compared with Total.
        m_stMutlHashMapList.getList().addAll(stStruct.getList());
        // Total and Offset are overwritten by the values from the latest page.
        m_stMutlHashMapList.setTotal(stStruct.getTotal());
        m_stMutlHashMapList.setOffset(stStruct.getOffset());
        m_adapterSimpleEdit.notifyDataSetChanged();
        m_lvList.changeState(2);
        m_bIsLoading = false;
        //全部加载完
        if(m_stMutlHashMapList.getTotal() == m_stMutlHashMapList.getList().size())
        {
            m_lvList.changeState(3);
        }
    }

    /**
     * Walks the raw rows, counting down position only on rows with a Status. For example, with
     * rows [Status, none, Status], position 1 passes row 0 (position becomes 0), skips row 1 and
     * returns 2. The result is -1 when fewer rows have a Status.
     */
    private int getRawIndex(int position)
    {
        for (int i = 0; i < m_stMutlHashMapList.getList().size(); i++)
        {
            if (m_stMutlHashMapList.getList().get(i).get("Status") != null && position-- == 0)
            {
                return i;
            }
        }
        return -1;
    }

    private String getName(String strXmlVal, int position)
    {
        // Values look like "TYPE,...|text": "STR|Hall" gives "Hall", "GBA|<hex>" is decoded as
        // GBK, and any other type falls back to the default name with the given number.
        String[] strings = strXmlVal.split("\\|");
        String value;
        // A value without exactly one '|' counts as empty and gets the default name with the given
        // number.
        if (strings.length == 2)
        {
            value = strings[1];
        }
        else
        {
            value = "";
        }
        // The type is the part before the first comma, so "STR,x|Hall" is still read as STR.
        String[] divide = strings[0].split(",");
        String strType = divide[0];

        if(TextUtils.isEmpty(value))
        {
            return getResources().getString(R.string.wireless_switch)  + " " + position;
        }
        if ("STR".equals(strType))
        {
            return value;
        }
        else if ("GBA".equals(strType))
        {
            return StringUtil.HexStringToFormatCode(value, "GBK");
        }
        else
        {
            return getResources().getString(R.string.wireless_switch) + " " + position;
        }
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView)
    {
        // The raw row count is the offset, so a page that had rows without Status still advances
        // by its full size.
        int s32Offset = m_stMutlHashMapList.getList().size();
        // Sends when no request has been sent yet, or when idle with rows remaining. For example,
        // Total 12 with 10 raw rows requests offset 10, while 12 of 12 falls to the else branch.
        if (!m_bIsFirstLoad || (!m_bIsLoading && s32Offset < m_stMutlHashMapList.getTotal()))
        {
            byte[] outBuf = XmlDevice.getList(m_strDevId, s32Offset, "GetSwitchInfo");
            NetManage.getSingleton().reqTap(outBuf, MsgDefined.CMD_CMS_SMART_CMD);
            m_bIsLoading = true;
            m_bIsFirstLoad = true;
        }
        else
        {
            if (m_bIsLoading)//正在加载中
            {
                // A pull during a pending request keeps the list in its loading state.
                m_lvList.changeState(1);
            }
            else
            {
                m_lvList.changeState(2);
                m_bIsLoading = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // The request code is the list position, and it is used when the result carries no
            // POSITION extra.
            int position = data.getIntExtra("POSITION", requestCode);
            HashMap<String, String> objectHashMap = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA");
            if (objectHashMap != null)
            {
                // The returned row replaces the matching raw row, so a later detail
                // screen opens with the updated values.
                m_stMutlHashMapList.getList().set(getRawIndex(position), objectHashMap);
                // The returned Status and Name update the display item in place, without a new
                // GetSwitchInfo request.
                m_listXmlParam.get(position).setSwitchStatusXmlVal(objectHashMap.get("Status"));
                // Using position + 1 matches the numbering from processGetSwitchInfo, where the
                // first item is number 1.
                m_listXmlParam.get(position).setOptionName(getName(objectHashMap.get("Name"), position + 1));
                m_adapterSimpleEdit.notifyDataSetChanged();
            }
        }
    }
}
