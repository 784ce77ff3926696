/*
 * Shows a device's network parameters as list rows, lets each row be edited in
 * SettingEditParaActivity, and sends the edited values back. onCreate registers m_handler and
 * sends a GetNetPara request. The first successful reply stores the full label map and builds rows
 * for Ip, Mask, GateWay, Dns1 and Dns2, and after that m_bIsEdit allows rows to be tapped. Edits
 * come back through onActivityResult, using the row position as the request code, or through the
 * adapter callback, and are written into m_mapLabel. Save sends the whole map as SetNetPara only
 * when the IsAllowDev preference is "T".
 */
package com.activity.gaosi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/********************************
 * 本类用于：网络配置
 ********************************/
public class SettingInternetParameterActivity extends MaBaseActivity
{
    private ListView m_lvSettingSystem;//list控件
    private List<StructXmlParam> m_listXmlParam;//绑定ListView

    private AdapterXmlParam m_adapterSetting;

    private String m_strDevId;//设备ID
    /**
     * The full parsed reply, including labels that are not shown as rows; save sends all of it
     * back except Err.
     */
    private HashMap<String, String> m_mapLabel;
    /**
     * Becomes true after the first successful Get reply builds the rows. It enables row taps and
     * stops later replies from rebuilding the list.
     */
    private boolean m_bIsEdit;

    /**
     * The two arrays are read by the same index i, so the title for label i is option i.
     */
    private String[] m_arrayInternetOption;// 网络配置标题
    private String[] m_arrayInternetLabel;// 网络配置所需Label

    private String m_strSecondLabel="Client";//二级标签
    private String m_strThirdLabelSet="SetNetPara";//三级标签
    private String m_strThirdLabelGet="GetNetPara";//三级标签

    private AnimationDrawable m_loadAnim;//下载进度动画
    private ImageView m_loadingView;//下载进度View

    private Button m_tvSave;//保存按钮

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_network);

        NetManage.getSingleton().registerHandler(m_handler);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayInternetOption = getResources().getStringArray(R.array.GetInternetOption);
        m_arrayInternetLabel = getResources().getStringArray(R.array.GetInternetLabel);

        m_listXmlParam = new ArrayList<>();
        m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterSetting.setIsNumberPage(true);
        m_lvSettingSystem.setAdapter(m_adapterSetting);
        m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                if (m_bIsEdit) // 已获取到参数时，点击编辑项可编辑
                {
                    if(m_listXmlParam.get(position).getType() == 1)
                    {
                        Intent intent=new Intent();
                        intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                        intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                        intent.setClass(SettingInternetParameterActivity.this, SettingEditParaActivity.class);
                        // The row position is used as the request code so that onActivityResult
                        // can find the row that was edited.
                        startActivityForResult(intent, position);
                    }
                }
            }

        });

        m_adapterSetting.setCallBackListener(new CallBackListener()
        {

            @Override
            public void onVideoCallBack (int type, int arg, String value)
            {
                switch (type)
                {
                    case 0:
                        // arg is the row index, and the value is stored under that row's label so
                        // it is included in the next save.
                        m_mapLabel.put(m_listXmlParam.get(arg).getLabel(), value);
                    break;
                }
            }

        });

        m_tvSave = (Button) findViewById(R.id.btn_right);
        m_tvSave.setText(R.string.all_save);
        m_tvSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                SharedPreferences preferences=getSharedPreferences("IsAllowDev", MODE_PRIVATE);
                // Saving needs the stored IsAllowDev value to be "T"; anything else (or none) shows
                // the permission tip.
                if ("T".equals(preferences.getString("IsAllowDev", null)))
                {
                    // Stays null until a successful Get reply; in that case save sends nothing and
                    // the spinner stays hidden.
                    if (m_mapLabel != null)
                    {
                        // Err comes from the parsed reply and is removed so it is not sent back as
                        // a parameter.
                        if (m_mapLabel.containsKey("Err"))
                        {
                            m_mapLabel.remove("Err");
                        }
                        byte[] data = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel,m_strThirdLabelSet,m_mapLabel);
                        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                        changeState(1);
                    }
                }
                else
                {
                    ToastUtil.showTips(R.string.all_no_setting_permissions);
                }
            }
        });

        // Requests GetNetPara for the labels in m_arrayInternetLabel.
        reqGetWifiPara();
        // Shows the spinner and hides the save button until the reply arrives.
        changeState(1);
    }

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 获取参数
     */
    private void reqGetWifiPara()
    {
        byte[] data= XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel,m_strThirdLabelGet,m_arrayInternetLabel);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 系统回调接收
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage (Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();

                    String arrLabels[]=structDoc.getArrayLabels();
                    // The last entry of the label path tells whether this reply answers the Get or
                    // the Set request.
                    String strThird = arrLabels[arrLabels.length - 1];

                    if (m_strThirdLabelGet.equals(strThird))
                    {
                        // The spinner is hidden even when the request failed.
                        changeState(0);
                        if (XmlDevice.parseReqIsSuccess(document,arrLabels))
                        {
                            // The map is replaced on every successful reply, even when m_bIsEdit
                            // keeps the existing rows.
                            m_mapLabel = XmlDevice.parseThird(structDoc.getDocument());
                            if (!m_bIsEdit)
                            {
                                // Clearing first stops the rows from being duplicated.
                                m_listXmlParam.clear();
                                for (int i = 0; i < m_arrayInternetLabel.length; i++)
                                {
                                    if (m_mapLabel.containsKey(m_arrayInternetLabel[i]) && m_mapLabel.get(m_arrayInternetLabel[i]) != null)
                                    {
                                        // Only these five labels become rows; all other labels
                                        // stay only in m_mapLabel.
                                        if(m_arrayInternetLabel[i].equals("Ip") || m_arrayInternetLabel[i].equals("Mask")
                                                || m_arrayInternetLabel[i].equals("GateWay") || m_arrayInternetLabel[i].equals("Dns1")
                                                || m_arrayInternetLabel[i].equals("Dns2"))
                                        {
                                            StructXmlParam xmlParam = new StructXmlParam();
                                            xmlParam.setXmlVal(m_mapLabel.get(m_arrayInternetLabel[i]));
                                            xmlParam.setOptionName(m_arrayInternetOption[i]);
                                            xmlParam.setLabel(m_arrayInternetLabel[i]);
                                            m_listXmlParam.add(xmlParam);
                                        }
                                    }
                                }
                                m_adapterSetting.notifyDataSetChanged();
                                m_bIsEdit = true;
                            }
                        }
                    }
                    else if (m_strThirdLabelSet.equals(strThird))
                    {
                        changeState(0);
                        // The result is only shown as a toast; the parameters are not read again.
                        XmlDevice.showXmlResultToastTips(document,arrLabels);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 参数修改完成后的回调
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the row position. The row and m_mapLabel are updated together so that the
        // next save sends the edited value.
        if (resultCode == RESULT_OK)
        {
            String strPara = data.getExtras().getString("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    /**
     * 改变状态
     * @param iState 0：完成   1：正在提交
     */
    private void changeState(int iState)
    {
        // 0 hides the spinner and shows save; 1 shows the spinner and hides save.
        switch (iState)
        {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_tvSave.setVisibility(View.VISIBLE);
                break;

            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_tvSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
        }
    }
}
