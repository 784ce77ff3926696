/*
 * Shows a device's wired network settings as an editable list and sends the changed values back.
 * onCreate builds the list and adapter, asks NetManage for the network parameters and starts the
 * loading animation. The reply reaches m_handler, which fills m_hmLabel (option name to value
 * text) and m_listStructXmlParam (one row per name in the GetIpcNetOption array). Edits arrive
 * from MaEditParaActivity through onActivityResult or from the adapter's toggle callback, and both
 * write into m_hmLabel. savePara copies m_hmLabel into the StructNetworkPara from the last read
 * and sends it, so it relies on a read reply having arrived first.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ipc网络设置
 */
public class MaSettingIpcNetActivity extends MaBaseActivity
{
    /** 画面 标签列表   **/
    private HashMap<String, String> m_hmLabel;
    
    /** 画面标签组   **/
    private String[] m_arrayName;
    
    /** 存结构体对象的链表 **/
    private List<StructXmlParam> m_listStructXmlParam;

    /** 用于ListView的Adapter **/
    private AdapterXmlParam m_adapterXmlParam;
    
    /** 装载ListView的控件  **/
    private ListView m_lvSetting;
    
    /** 保存按钮   **/
    private Button m_btnSave;
    
    /** Loading --图片 **/
    private ImageView m_ivLoading;

    /** Loading 动画 **/
    private AnimationDrawable m_loadAnim;

    /** 是否可以编辑  **/
    private boolean m_bIsEdit;
    
    /** 网络信息  **/
    private StructNetworkPara m_stNetworkPara;
    

    /**
     * 点击事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_right:
                    if (m_hmLabel != null)
                    {
                        // The first option holds the DHCP flag as "0" or "1". "0" saves at once;
                        // any other value, including a missing entry, goes through the
                        // confirmation dialog first.
                        if (m_hmLabel.get(m_arrayName[0]) != null && m_hmLabel.get(m_arrayName[0]).equals("0"))
                        {
                            savePara();
                        }
                        else
                        {
                            showDhcpTipsDialog();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_dev_net_basic);
        setBackButton();

        // A transparent foreground leaves only the background visible, and that background is the
        // loading_anim drawable cast to AnimationDrawable so changeState can start and stop it.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // ButtonUtil wires the title bar's right button to m_onClickListener and returns it, so it
        // can be relabelled as save and hidden while loading.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_hmLabel = new HashMap<String, String>();
        // Index order in this array is fixed by the handler and savePara: 0 DHCP, 1 local IP, 2
        // mask, 3 gateway, 4 MAC, 5 main DNS, 6 sub DNS. The array needs at least seven entries.
        m_arrayName = getResources().getStringArray(R.array.GetIpcNetOption);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows of type 1 open the editor, and only after the first read reply has set
                // m_bIsEdit. The row position is passed as the request code so onActivityResult
                // can find the same row again.
                if (m_bIsEdit == true && m_listStructXmlParam.get(position).getType() == 1)
                {
                    Intent intent = new Intent(MaSettingIpcNetActivity.this, MaEditParaActivity.class);

                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                }

            }
        });
        
        // For toggle rows the adapter reports result 0 with the new XML value. "BOL|T" stores "1"
        // under the DHCP name and anything else stores "0". Only m_hmLabel changes here, which is
        // what savePara reads.
        m_adapterXmlParam.setCallBackListener(new CallBackListener()
        {
            public void onVideoCallBack(int result, int chnno, String info)
            {
                switch (result)
                {
                    case 0:
                        if (info.equals("BOL|T"))
                        {
                            m_hmLabel.put(m_arrayName[0], "1");
                        }
                        else
                        {
                            m_hmLabel.put(m_arrayName[0], "0");
                        }
                        break;                        

                    default:
                        break;
                }
            }
        });

        // The request is sent with m_handler before onResume registers it. changeState(1) shows
        // the spinner and hides the save button until a message arrives.
        NetManage.getSingleton().reqGetNetworkPara(m_handler);
        changeState(1);
    }


    @Override
    protected void onResume()
    {
        // Registering on every resume keeps NetManage replies going to this activity's handler
        // whenever it returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {

            // requestCode is the row position set in onItemClick. The row keeps the full XML
            // value, while m_hmLabel gets the text that XmlDevice.getStrValue extracts, stored
            // under the row's option name so savePara sends it.
            Bundle bd = data.getExtras();
            String strPara = bd.getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_hmLabel.put(m_listStructXmlParam.get(requestCode).getOptionName(), XmlDevice.getStrValue(strPara));
            m_adapterXmlParam.notifyDataSetChanged();
        }

    }

    
    /**
     * 显示DHCP设置提示对话框，确认后保存设置
     */
    private void showDhcpTipsDialog()
    {
        // Shows the tips message before saving. Only the positive button calls savePara; cancel
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_tips_reboot_after_set));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                savePara();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    
    /**
     * 【事件处理】-- Handler事件对应的函数
     * 处理通过Handler发送过来的消息
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Every message, whatever its type, stops the animation and shows the save button
            // again.
            changeState(2);
            switch (msg.what)
            {
                case MsgDefined.CMD_R_DEV_PART_PARA:
                    // Both collections are cleared before refilling, so a repeated read reply does
                    // not duplicate rows or leave stale values.
                    m_hmLabel.clear();
                    m_listStructXmlParam.clear();
                    m_stNetworkPara = (StructNetworkPara) msg.obj;
                    StructNetworkPara.TypeNetworkDevice stEth0Config = m_stNetworkPara.getEth0Config();
                    StructNetworkPara.TypeNetworkDns stNetworkDns = m_stNetworkPara.getDns();

                    // The DHCP integer is kept as text, e.g. 1 becomes "1", so it can share the
                    // map with the address strings.
                    m_hmLabel.put(m_arrayName[0], stEth0Config.getDhcp() + "");
                    m_hmLabel.put(m_arrayName[1], stEth0Config.getLocalIp());
                    m_hmLabel.put(m_arrayName[2], stEth0Config.getMask());
                    m_hmLabel.put(m_arrayName[3], stEth0Config.getGateWay());
                    m_hmLabel.put(m_arrayName[4], stEth0Config.getMac());
                    m_hmLabel.put(m_arrayName[5], stNetworkDns.getMainDnsIp());
                    m_hmLabel.put(m_arrayName[6], stNetworkDns.getSubDnsIp());

                    for (int i = 0; i < m_arrayName.length; i++)
                    {
                        StructXmlParam structXmlParam = new StructXmlParam();
                        if (i == 0)
                        {
                            structXmlParam.setOptionName(m_arrayName[i]);
                            if (Integer.parseInt(m_hmLabel.get(m_arrayName[i]).toString()) == 1)
                            {
                                structXmlParam.setXmlVal("BOL|T");
                            }
                            else
                            {
                                structXmlParam.setXmlVal("BOL|F");
                            }
                            m_listStructXmlParam.add(structXmlParam);
                            continue;
                        }
                        structXmlParam.setOptionName(m_arrayName[i]);
                        structXmlParam.setXmlVal("STR,17|"
                            + m_hmLabel.get(m_arrayName[i]));
                        m_listStructXmlParam.add(structXmlParam);

                    }
                  
                    m_adapterXmlParam.notifyDataSetChanged();
                    // Editing is enabled only now that m_stNetworkPara and the rows exist.
                    m_bIsEdit = true;

                    break;
                // Reply to savePara: arg1 0 shows the success toast, and any other value shows the
                // failure toast.
                case MsgDefined.CMD_S_DEV_PART_PARA:
                    if (msg.arg1 == 0)
                    {
                        //提示：操作成功
                       ToastUtil.showTips(R.string.all_ctrl_success);
                     }
                     else
                     {
                         //提示：操作失败
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                     }
                    break;

                default:
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // callback-based Handler leaves as the default.
            return false;
        }
    });

    
    /**
     * 改变状态
     * @param state 状态：1 加载中，2 加载完成
     */
    private void changeState(int state)
    {
        // 1 shows the spinner and hides save, 2 does the reverse, and other values change nothing.
        switch (state)
        {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }
 
    
    /**
     * 保存设置
     */
    private void savePara()
    {
        // The device and DNS objects are taken from the last read reply and updated in place, so
        // fields not listed here keep the values the device reported.
        StructNetworkPara.TypeNetworkDevice stEth0Config = m_stNetworkPara.getEth0Config();
        StructNetworkPara.TypeNetworkDns stNetworkDns = m_stNetworkPara.getDns();
        // parseInt expects the "0" or "1" written by the read handler or the toggle callback.
        stEth0Config.setDhcp(Integer.parseInt(m_hmLabel.get(m_arrayName[0])));
        stEth0Config.setLocalIp(m_hmLabel.get(m_arrayName[1]));
        stEth0Config.setMask(m_hmLabel.get(m_arrayName[2]));
        stEth0Config.setGateWay(m_hmLabel.get(m_arrayName[3]));
        stEth0Config.setMac(m_hmLabel.get(m_arrayName[4]));

        stNetworkDns.setMainDnsIp(m_hmLabel.get(m_arrayName[5]));
        stNetworkDns.setSubDnsIp(m_hmLabel.get(m_arrayName[6]));
        m_stNetworkPara.setEth0Config(stEth0Config);
        m_stNetworkPara.setDns(stNetworkDns);
        // OR-ing 0x22 sets those two bits of the change mask while keeping any bits already set,
        // e.g. 0x01 becomes 0x23.
        int iInfo = m_stNetworkPara.getChangeInfo();
        m_stNetworkPara.setChangeInfo(iInfo | 0x22);
        // The result returns to m_handler as CMD_S_DEV_PART_PARA. The save button stays hidden
        // until a message arrives.
        NetManage.getSingleton().reqSetNetworkPara(m_handler, m_stNetworkPara);
        changeState(1);
    }
}
