/*
 * Shows and changes a device's client WiFi settings by sending XML requests through NetManage and
 * handling the replies in m_handler. onCreate registers the handler, sends a GetWiFiPara request
 * and a first GetWiFiList page request, then shows the spinner. Each reply is routed by the last
 * entry of its label path. A Get reply fills the form once per m_bIsEdit cycle, a successful Set
 * reply clears the form and reads the parameters again, and a list reply appends rows. The list
 * rows count against the reported total decides whether onLoad asks for another page, and tapping
 * a row copies its Ssid into the name field.
 */
package com.activity.gaosi;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/********************************
 * 文件名：SettingClientWiFiActivity
 * 功能描述：WIFI设置界面
 ********************************/
public class SettingClientWiFiActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
    private EditText m_etNetName; // 网络名称
    private EditText m_etNetPwd; // 密码
    private Button m_btnSubmit; // 提交按钮

    private AdapterXmlParam m_simpleTextAdapter; // 适配器

    private List<StructXmlParam> m_listXmlParam; // list绑定数据

    private String m_strDevId;//设备ID

    /**
     * Label-to-value map from the latest GetWiFiPara reply; it is replaced by every such reply.
     */
    private HashMap<String, String> m_mapLabel;

    /**
     * Set true once a Get reply has been applied, and set back to false after a successful Set so
     * that the Get reply that follows fills the form with the new values.
     */
    private boolean m_bIsEdit;//通过获取的数据来判断是否显示编辑对话框,做的防止多次默认赋值的标记

    /**
     * The three labels below are compared with the last entry of each reply's label path in
     * m_handler.
     */
    private final String m_strSecondLabel="Client";//二级标签
    private final String m_strThirdLabelSet="SetWiFiPara";//三级标签
    private final String m_strThirdLabelGet="GetWiFiPara";//三级标签

    private AnimationDrawable m_loadAnim;//下载进度动画
    private ImageView m_loadingView;//下载进度View

    private TextView m_tvUrrentWifiContent;//当前选中wifi
    private RelativeLayout m_rlCurrentWifi;//当前选中wifi一行

    private Button m_btnGuan;//关闭按钮
    private Button m_btnOpen;//打开按钮
    private ImageView m_ivWifiPromptBg;//wifi列表上方提示背景
    private LinearLayout m_llWifiLayout;//wifi开关控制布局
    private String[] m_arrayWifiLabel;// 系统设置所需Label
    private final String m_strThirdWifiListLabelGet="GetWiFiList";//三级标签
    /**
     * Collects the rows of every list page received. Its size is the offset of the next page
     * request and is compared with its total to detect the end.
     */
    private StructMutilList mMutlHashMapList; // 多条数据
    private PullAbleLoadMoreListView m_lvSsidList;//ssid lsit 列表
    /**
     * Stays false until onLoad has sent a page request; while it is false, onLoad sends a request
     * even if m_isLoading is set.
     */
    private boolean m_isFirstLoad;
    /**
     * Set true before each list request and cleared in processXmlGetWiFiData. onLoad checks it to
     * avoid sending a second request while one is pending.
     */
    private boolean m_isLoading;//标记是否正在加载中


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_setting_wifi_system);
        //输入法弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setBackButton();
        setTitle(R.string.setting_network_wifi);

        // The handler must be registered before the requests at the end of onCreate so that their
        // replies reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared and the animation is set as the background; the cast below only
        // works if R.drawable.loading_anim is an animation drawable.
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        // Must run before the list setup below, because it assigns m_lvSsidList.
        initView();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayWifiLabel = getResources().getStringArray(R.array.GetWiFiLabel);

        mMutlHashMapList = new StructMutilList();

        m_listXmlParam = new ArrayList<>();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSsidList.setAdapter(m_simpleTextAdapter);
        m_lvSsidList.setOnLoadListener(this);
        m_lvSsidList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each row's map comes from a GetWiFiList reply. Rows whose map has no Ssid key do
                // nothing when tapped.
                HashMap<String,String> map=m_listXmlParam.get(position).getMapLabel();
                if (map.containsKey("Ssid"))
                {
                    String strWifiName= XmlDevice.getStrValue(map.get("Ssid"));
                    m_etNetName.setText(strWifiName);
                    //选中某个wifi时，不显示密码，需要用户手动输入密码,并提交
                    m_etNetPwd.setText("");
                    // Moves the cursor to the end of the inserted name.
                    m_etNetName.setSelection(strWifiName.length());
                }
            }

        });

        // Marks the initial list request as pending until processXmlGetWiFiData handles its reply.
        m_isLoading = true;
        reqGetWifiPara();//请求获取WIFI参数
        reqGetWifiListPara();
        // The spinner stays visible until the GetWiFiPara reply calls changeState(0).
        changeState(1);
    }

    @Override
    protected void onResume()
    {
        // Registers m_handler again on every resume, as well as in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 初始化视图控件
     */
    private void initView()
    {
        m_btnGuan=(Button)findViewById(R.id.btn_guan);
        m_btnOpen=(Button)findViewById(R.id.btn_open);
        m_llWifiLayout = (LinearLayout) findViewById(R.id.ll_wifi_layout);
        m_ivWifiPromptBg=(ImageView)findViewById(R.id.iv_wifi_prompt_bg);
        m_btnGuan.setOnClickListener(m_onClickListener);
        m_btnOpen.setOnClickListener(m_onClickListener);
        m_lvSsidList=(PullAbleLoadMoreListView)findViewById(R.id.lv_list);
        m_etNetName=(EditText)findViewById(R.id.et_net_name);
        m_etNetPwd=(EditText)findViewById(R.id.et_net_pwd);
        m_tvUrrentWifiContent=(TextView)findViewById(R.id.tv_current_wifi_content);
        m_rlCurrentWifi=(RelativeLayout)findViewById(R.id.rl_current_wifi);

        m_btnSubmit = (Button) findViewById(R.id.btn_complete);
        m_btnSubmit.setOnClickListener(m_onClickListener);
    }

    //配置文件中所涉及的控件控制
    private View.OnClickListener m_onClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The submit, off and on buttons all share this listener.
            switch (view.getId())
            {
                case R.id.btn_complete:
                    String strNetName=m_etNetName.getText().toString();
                    String strNetPwd=m_etNetPwd.getText().toString();
                    // Both fields must be non-empty; otherwise only the tip is shown and nothing
                    // is sent.
                    if (!TextUtils.isEmpty(strNetName) && !TextUtils.isEmpty(strNetPwd))
                    {
                        // The reply to this SetWiFiPara request is handled in the
                        // m_strThirdLabelSet branch of m_handler.
                        byte[] data= XmlDevice.setSettingWifiCtrl(m_strDevId,strNetName,strNetPwd,m_strThirdLabelSet);
                        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                        // After a successful Set, the spinner is hidden by the Get reply that
                        // follows.
                        changeState(1);
                    }
                    else
                    {
                        //名称或密码不能为空
                        ToastUtil.showTips(R.string.register_null_hint);
                    }
                break;

                case R.id.btn_guan:
                    // Switches to the off look: hides the input area, shows the prompt image and
                    // gives the off button the theme color.
                    m_llWifiLayout.setVisibility(View.GONE);
                    m_ivWifiPromptBg.setVisibility(View.VISIBLE);
                    m_btnGuan.setBackgroundColor(getResources().getColor(R.color.theme));
                    m_btnOpen.setBackgroundColor(getResources().getColor(R.color.nav_bg));

                    //关闭wifi开关，ssid为空
                    byte[] data= XmlDevice.setSettingWifiCtrl(m_strDevId,"","",m_strThirdLabelSet);
                    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                    changeState(1);
                break;

                case R.id.btn_open:
                    // Turning WiFi on only changes the UI; nothing is sent until submit.
                    m_llWifiLayout.setVisibility(View.VISIBLE);
                    m_ivWifiPromptBg.setVisibility(View.GONE);
                    m_btnGuan.setBackgroundColor(getResources().getColor(R.color.nav_bg));
                    m_btnOpen.setBackgroundColor(getResources().getColor(R.color.theme));
                break;
            }
        }
    };

    /**
     * 获取WIFI状态
     */
    private void reqGetWifiPara()
    {
        // Uses the same R.array.GetWiFiLabel labels that m_arrayWifiLabel later uses to read the
        // reply.
        byte[] data= XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel,m_strThirdLabelGet,R.array.GetWiFiLabel);
        NetManage.getSingleton().reqTap(data,MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取WiFi列表
     */
    private void reqGetWifiListPara()
    {
        // Offset 0 requests the first page; onLoad requests later pages using the current row
        // count as the offset.
        byte[] data = XmlDevice.getWifiList(m_strDevId,0,m_strThirdWifiListLabelGet);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 系统回调接收
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage (Message msg)
        {
            switch (msg.what)
            {
                //websocet 数据处理
                case MsgDefined.CMD_XML:
                    StructDocument structDoc=(StructDocument)msg.obj;
                    Document document = structDoc.getDocument();

                    String arrLabels[]=structDoc.getArrayLabels();
                    // The last entry of the label path is the third-level label, which tells which
                    // request this reply answers.
                    String strThird = arrLabels[arrLabels.length - 1];

                    if (m_strThirdLabelGet.equals(strThird))
                    {
                        //解析数据
                        changeState(0);
                        m_mapLabel = XmlDevice.parseThird(document);
                        // The form is filled only when the Err result is "00". A null result fails
                        // the first check, so equals is never called on null.
                        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))
                        {
                            // Once the form has been filled, later Get replies leave user edits
                            // alone until a Set succeeds.
                            if (!m_bIsEdit)
                            {
                                for (int i = 0; i < m_arrayWifiLabel.length; i++)
                                {
                                    // Labels that are missing from the reply, or mapped to null,
                                    // are skipped.
                                    if (m_mapLabel.containsKey(m_arrayWifiLabel[i]) && m_mapLabel.get(m_arrayWifiLabel[i]) != null)
                                    {
                                        if (m_arrayWifiLabel[i].equals("Ssid"))
                                        {
                                            String strSSID=XmlDevice.getLabelResult(m_mapLabel.get(m_arrayWifiLabel[i]));
                                            // A non-empty SSID shows the current-network row and
                                            // the on state; an empty SSID shows the off state.
                                            if (!strSSID.isEmpty())
                                            {
                                                m_rlCurrentWifi.setVisibility(View.VISIBLE);
                                                m_tvUrrentWifiContent.setText(strSSID);
                                                m_etNetName.setText(strSSID);

                                                m_llWifiLayout.setVisibility(View.VISIBLE);
                                                m_ivWifiPromptBg.setVisibility(View.GONE);
                                                m_btnGuan.setBackgroundColor(getResources().getColor(R.color.nav_bg));
                                                m_btnOpen.setBackgroundColor(getResources().getColor(R.color.theme));
                                            }
                                            else
                                            {
                                                //未选中wifi，提示相关
                                                m_llWifiLayout.setVisibility(View.GONE);
                                                m_ivWifiPromptBg.setVisibility(View.VISIBLE);
                                                m_btnGuan.setBackgroundColor(getResources().getColor(R.color.theme));
                                                m_btnOpen.setBackgroundColor(getResources().getColor(R.color.nav_bg));
                                            }
                                        }
                                        else if (m_arrayWifiLabel[i].equals("Pwd"))
                                        {
                                            String strPwd = XmlDevice.getLabelResult(m_mapLabel.get(m_arrayWifiLabel[i]));
                                            // An empty password leaves the field unchanged.
                                            if (!strPwd.isEmpty())
                                            {
                                                m_etNetPwd.setText(strPwd);
                                            }
                                        }
                                    }
                                }

                                // Set even when no label matched, so this reply is applied only
                                // once.
                                m_bIsEdit = true;
                            }
                        }
                    }
                    else if (m_strThirdLabelSet.equals(strThird))
                    {
                        if(XmlDevice.parseReqIsSuccess(document,arrLabels))
                        {
                            m_etNetName.setText("");
                            m_etNetPwd.setText("");
                            // Clearing the flag before the request makes the reply to
                            // reqGetWifiPara refill the form.
                            m_bIsEdit=false;
                            reqGetWifiPara();
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        }
                        else
                        {
                            //操作失败
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    else if (strThird.equals(m_strThirdWifiListLabelGet))
                    {
                        processXmlGetWiFiData(structDoc);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });

    /**
     * 解析Xml数据并添加到数据源
     */
    protected void processXmlGetWiFiData (StructDocument doc)
    {
        // Parses one page; its rows are appended and never replace earlier pages.
        StructMutilList structMutil = XmlDevice.parseMultilList(doc.getDocument(), m_strSecondLabel, m_strThirdWifiListLabelGet);
        for (int i = 0; i < structMutil.getList().size(); i++)
        {
            HashMap<String, String> map = structMutil.getList().get(i);
            StructXmlParam xmlParam = new StructXmlParam();
            // Each row keeps its parsed map so the item click can read Ssid from it.
            xmlParam.setType(33);
            xmlParam.setMapLabel(map);

            m_listXmlParam.add(xmlParam);
        }

        // Rows accumulate, while total and offset are overwritten with the values from the latest
        // page.
        mMutlHashMapList.getList().addAll(structMutil.getList());
        mMutlHashMapList.setTotal(structMutil.getTotal());
        mMutlHashMapList.setOffset(structMutil.getOffset());

        m_simpleTextAdapter.notifyDataSetChanged();
        // The list footer goes to state 2 after every page and then to state 3 once all rows are
        // held.
        m_lvSsidList.changeState(2);
        m_isLoading = false;
        // For example, with a total of 25 and 25 rows held, the list switches to state 3.
        if (mMutlHashMapList.getTotal() == mMutlHashMapList.getList().size())
        {
            m_lvSsidList.changeState(3);
        }
    }

    /**
     * 改变状态
     * @param iState 0：完成   1：正在提交
     */
    private void changeState(int iState)
    {
        // Values other than 0 and 1 do nothing.
        switch (iState)
        {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;

            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
        }
    }
    /** 加载更过 */
    @Override
    public void onLoad (PullAbleLoadMoreListView pListView)
    {
        // The number of rows held becomes the offset of the next page request.
        int currentSize = mMutlHashMapList.getList().size();

        // && binds tighter than ||, so the test reads !m_isFirstLoad || (!m_isLoading &&
        // currentSize < total). The first call always sends a request. Later, with 20 rows held, a
        // total of 25 and no request pending, offset 20 is requested; with 25 of 25 rows, the else
        // branch runs.
        if (!m_isFirstLoad || !m_isLoading && currentSize < mMutlHashMapList.getTotal())
        {
            byte[] data = XmlDevice.getWifiList(m_strDevId,currentSize,m_strThirdWifiListLabelGet);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
            m_isLoading = true;
            m_isFirstLoad = true;
        }
        else
        {
            // While a request is pending the footer shows state 1; otherwise it shows state 2.
            if (m_isLoading)
            {
                m_lvSsidList.changeState(1);
            }
            else
            {
                m_lvSsidList.changeState(2);
                m_isLoading = false;
            }
        }
    }
}
