/*
 * Fetches a device's body-detection alarm configuration through the NetManage singleton, shows its
 * alarm limit and alarm interval as two list rows, lets the user edit a row in MaEditParaActivity,
 * and writes the edited configuration back. onCreate registers m_handler and sends the get
 * request. A successful get response fills m_structConfig and the list and enables editing.
 * onActivityResult copies each returned value into both the row and m_structConfig, matched by row
 * position. Save sends m_structConfig with the set request. While a request is pending a loading
 * animation replaces the Save button, and every message reaching m_handler switches back.
 */
package com.activity.defense;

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

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructBodyDetectAlarmConfig;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class MaAiSettingAiActivity extends MaBaseActivity{
    /** 保存按钮 */
    private Button m_btnSave = null;

    private String              m_strDevId;           //< 当前设备ID
    private List<StructXmlParam> m_listStructXmlParam;      //< xml参数信息列表
    private AdapterXmlParam      m_adapterXmlParam;         //< xml参数信息适配器

    /**
     * Stays false until a successful get response has built the rows, so taps on the list before
     * then open nothing.
     */
    private boolean m_bIsEdit = false;      //< 是否可编辑设置参数

    /**
     * Set from the get response and then changed field by field in onActivityResult; savePara
     * sends this same object back to the device.
     */
    private StructBodyDetectAlarmConfig m_structConfig;	    //< 人体感应告警配置

    private ImageView m_ivLoading;                                  //< 加载图标
    private AnimationDrawable m_loadAnim;                           //< 加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        setTitle(R.string.all_setting);
        setBackButton();

        // 当前设备ID
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        // The iv_more view is reused as the loading indicator, with a transparent image over an
        // animated background.
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent); // 透明色和加载色的合成动画图
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast relies on loading_anim being an animation drawable; changeState starts and
        // stops it.
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        // The right-hand title button becomes Save, and its clicks go through m_onClickListener.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        ListView listView = (ListView)findViewById(R.id.lv_setting_system);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                if (m_bIsEdit)
                {
                    // Only rows whose type is 1 open the editor.
                    if (m_listStructXmlParam.get(position).getType() == 1)
                    {
                        Intent intent = new Intent(MaAiSettingAiActivity.this, MaEditParaActivity.class);
                        intent.putExtra("IT_TITLE",	m_listStructXmlParam.get(position).getOptionName());
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        // The row position doubles as the request code, so onActivityResult knows
                        // which row and which config field to update: 0 is the alarm limit and 1
                        // is the interval, the order in which the handler adds them.
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        // 注册句柄
        initHandler();
        // 向设备请求参数
        NetManage.getSingleton().reqGetBodyDetectAlarmConfig(m_handler);

        // 加载中
        changeState(1);
    }

    @Override
    protected void onResume()
    {
        // 重新注册句柄
        initHandler();
        // Puts the device ID and m_handler back on the shared NetManage singleton each time this
        // screen returns, so responses come here again after another screen has been shown.
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled edit leaves both the row and m_structConfig unchanged.
        if (resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();		// 参数编辑界面返回信息
            String strValue = bundle.getString("IT_PARA");
            // requestCode is used directly as the list index, which holds because it was set from
            // the tapped position.
            m_listStructXmlParam.get(requestCode).setXmlVal(strValue);

            // Keeps the config in step with the row text: for example, returning from row 1 parses
            // the edited string with XmlDevice.getS32Value into the alarm interval.
            switch (requestCode)
            {
                case 0:
                    m_structConfig.setAlarmLimit(XmlDevice.getS32Value(strValue));
                    break;

                case 1:
                    m_structConfig.setAlarmInterval(XmlDevice.getS32Value(strValue));
                    break;

                default:
                    break;
            }
            // Redraws the list so the edited value shows at once; nothing is sent until Save is
            // pressed.
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //	[关于界面刷新]
    //  函数 : changeState()			    私有接口：根据状态变量切换界面
    //  函数 : savePara()              		私有接口：保存参数
    ////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  根据状态变量切换界面
     *  <p>功能>>></b><i>切换界面</i>
     *  <p>================================================
     *  @param iIntent 状态：1 加载中，2 加载完成
     */
    private void changeState(int iIntent)
    {
        // 1 shows the spinner and hides Save, 2 does the reverse, and any other value does
        // nothing.
        switch (iIntent)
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
     *  保存参数
     *  <p>功能>>></b><i>向设备保存人体感应告警配置</i>
     *  <p>================================================
     */
    private void savePara()
    {
        // 向设备保存参数
        NetManage.getSingleton().reqSetBodyDetectAlarmConfig(m_handler, m_structConfig);

        // 加载中
        changeState(1);
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //	[关于单击事件处理]
    //  接口 : m_onClickListener		 	单击事件接口
    ////////////////////////////////////////////////////////////////////////////////////////
    /**
     * <p>内容>>></b><i>单击事件接口</i>
     * <p>================================================
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_right:
                    // savePara sends m_structConfig with the set request and shows the loading
                    // state until the response arrives.
                    savePara();
                    break;

                default:
                    break;
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////
    //	[关于消息句柄]
    //  函数 : initHandler				    私有接口：初始化消息句柄
    //  接口 : m_handler 		    		私有接口：监听设备参数消息句柄
    ////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  [关于消息句柄]初始化消息句柄
     *  <p>功能>>></b><i>初始化消息句柄</i>
     *  <p>================================================
     */
    private void initHandler()
    {
        // Each call builds a fresh user record from the application account and stores it on the
        // singleton together with the device ID.
        StructCmsUserInfo user = new StructCmsUserInfo();
        user.setUserId(MaApplication.getAccount());
        NetManage.getSingleton().setCmsUserInfo(user);

        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Responses to the get and set requests are delivered to m_handler once it is registered
        // here.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * [关于消息句柄]监听设备参数消息句柄
     * <p>功能>>></b><i>处理获取、设置人体感应告警配置的结果</i>
     * <p>================================================
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Runs before the message type is checked, so any message ends the loading state and
            // shows Save again.
            changeState(2);

            // 获取人体感应告警配置结果
            if (msg.what == MsgDefined.ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_RESP)
            {
                // arg1 of 0 marks success; any other value only shows the failure tip.
                if (msg.arg1 == 0)
                {
                    // Clearing first means a repeated get response replaces the two rows instead
                    // of appending more.
                    m_listStructXmlParam.clear();

                    m_structConfig = (StructBodyDetectAlarmConfig)msg.obj;
                    if (m_structConfig == null)
                    {
                        // A null payload leaves the list empty and m_bIsEdit as it was.
                        return false;
                    }
                    m_structConfig.toString();
                    StructXmlParam struct1 = new StructXmlParam();
                    struct1.setOptionName(getString(R.string.setting_alarm_limit));
                    // The alarm limit becomes row 0 as a string built by XmlDevice.setS32Value,
                    // with 0 and 35565 passed as the bounds.
                    struct1.setXmlVal(XmlDevice.setS32Value(m_structConfig.getAlarmLimit(), 0, 35565));
                    m_listStructXmlParam.add(struct1);

                    StructXmlParam struct2 = new StructXmlParam();
                    struct2.setOptionName(getString(R.string.setting_alarm_interval));
                    // The alarm interval becomes row 1, matching case 1 in onActivityResult.
                    struct2.setXmlVal(XmlDevice.setS32Value(m_structConfig.getAlarmInterval(), 0, 35565));
                    m_listStructXmlParam.add(struct2);

                    m_adapterXmlParam.notifyDataSetChanged();
                    // Editing is enabled only after both rows exist, so positions 0 and 1 are
                    // valid request codes.
                    m_bIsEdit = true;
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            // 设置人体感应告警配置结果
            else if (msg.what == MsgDefined.ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_RESP)
            {
                if (msg.arg1 == 0)
                {
                    // A set response only reports the result; the list keeps the values the user
                    // entered.
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
