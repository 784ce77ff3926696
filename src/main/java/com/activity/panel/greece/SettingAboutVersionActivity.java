/*
 * Shows the version strings a device reports, as a list of name and value rows. onCreate registers
 * m_handler with NetManage, binds an empty row list to the adapter, sends one GetVersion request
 * for the device id from the intent, and starts the loading animation. When a CMD_XML reply whose
 * last label is GetVersion arrives, the handler stops the animation. If the reply reports success,
 * it rebuilds m_list from the parsed values and refreshes the adapter. changeState is the only
 * place the loading view is shown or hidden.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @category 希腊 ，关于 界面 , 查看设备的软件版本信息
 */
public class SettingAboutVersionActivity extends MaBaseActivity {

    private ListView m_lvAboutVersion; // 显示设备相关软件版本信息的列表控件
    private String m_strDevId; // 设备ID
    /**
     * Row list shared with m_adapterSetting; the handler clears and refills it on each successful
     * GetVersion reply, so rows from an earlier reply never remain.
     */
    private List<StructXmlParam> m_list;
    private AdapterXmlParam m_adapterSetting;
    private String[] m_arrayOption; // 数据显示的参数
    /**
     * Keys looked up in the parsed reply; index i here pairs with the display name
     * m_arrayOption[i], so both arrays must keep the same order and m_arrayOption must be at least
     * as long.
     */
    private String[] DisplayGetVersionLabel;

    // 获取 版本过程 的载入 显示控件
    private ImageView m_loadingView;
    /**
     * Frame animation taken from m_loadingView's background; only changeState starts or stops it.
     */
    private AnimationDrawable m_loadAnim;

    private String thirdLabelGet = "GetVersion";// 获取版本信息第三级索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_system);

        setTitle(R.string.all_version);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = this.getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        // 找出载入图片资源，动画的
        m_loadingView = (ImageView) this.findViewById(R.id.iv_more);
        // The image is cleared so that only the animated background is visible.
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires R.drawable.loading_anim to inflate as an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        // 获取所有要显示的参数
        m_arrayOption = this.getResources().getStringArray(
                R.array.GetVersionOption);//只是显示用
        DisplayGetVersionLabel = this.getResources().getStringArray(
                R.array.DisplayGetVersionLabel);//查询获取值用label
        // init adapter
        m_list = new ArrayList<StructXmlParam>();
        m_adapterSetting = new AdapterXmlParam(SettingAboutVersionActivity.this, m_list);
        m_adapterSetting.setTextDisplayFull(true);
        m_lvAboutVersion = (ListView) this.findViewById(R.id.lv_setting_system);
        m_lvAboutVersion.setAdapter(m_adapterSetting);

        // The request names the device, "Host" and GetVersion as its labels, and m_handler matches
        // the reply to it by that last label.
        byte[] buffSend = XmlDevice.setSimplePara(m_strDevId, "Host",
                thirdLabelGet, R.array.GetVersionLabel);
        NetManage.getSingleton().reqTap(buffSend, MsgDefined.CMD_CMS_SMART_CMD);
        // The loading view stays visible until the handler receives a GetVersion reply.
        changeState(1);
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the foreground, in addition
        // to the registration made in onCreate.
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    // 显示状态
    private void changeState(int nState) {
        // Value 0 hides the loading view and stops the animation, and 1 shows and starts it; any
        // other value changes nothing.
        switch (nState) {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                return;
        }
    }

    /**
     * @content 显示 最终解析数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document xmlResult = stDocument.getDocument();
                    String[] ArrayLabels = stDocument.getArrayLabels();
                    // The last label of the reply names the request it answers, and is compared
                    // here with thirdLabelGet.
                    String strTemp = ArrayLabels[ArrayLabels.length - 1];

                    if (thirdLabelGet.equals(strTemp)) {
                        // Loading stops on any GetVersion reply, including a failed one, in which
                        // case the rows are left as they were.
                        changeState(0);
                        // 判断是否 操作 成功
                        if (XmlDevice.parseReqIsSuccess(xmlResult,ArrayLabels)) {
                            HashMap<String, String> temp = XmlDevice
                                    .parseThird(xmlResult);
                            // 解析这个请求获取的数据
                            StructXmlParam stDevSetting = null;
                            // parse
                            m_list.clear();
                            // Labels that are absent from the reply, or mapped to null, produce no
                            // row, so later rows move up. With labels {A, B, C} and a reply
                            // holding only A and C, two rows appear, named m_arrayOption[0] and
                            // m_arrayOption[2].
                            for (int i = 0; i < DisplayGetVersionLabel.length; i++) {
                                if (temp.containsKey(DisplayGetVersionLabel[i])
                                        && temp.get(DisplayGetVersionLabel[i]) != null) {
                                    stDevSetting = new StructXmlParam();
                                    stDevSetting.setXmlVal(temp
                                            .get(DisplayGetVersionLabel[i]));
                                    stDevSetting
                                            .setOptionName(m_arrayOption[i]);
                                    m_list.add(stDevSetting);
                                }
                            }
                            // refresh data
                            m_adapterSetting.notifyDataSetChanged();
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
}
