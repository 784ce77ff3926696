/*
 * Lets the user read and change a camera's video mirror mode. On creation it registers a receiver
 * for the two mirror-mode reply broadcasts and then asks DevicesManage for the current mode. The
 * reply's protocol string ("up-down", "left-right", "center", "disable") is mapped to the
 * localized label at the same index of the RuishiVideoScreenSetting array and shown as a list row.
 * Tapping the row opens SettingSimpleListActivity with those labels, and the chosen index returns
 * through onActivityResult to replace the row value. Save maps the label back to a protocol string
 * and sends it, and a successful reply closes the screen; changeState swaps the spinner and the
 * save button around each request.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip 设备视频画面镜像模式设置
 */
public class SettingRuishiVideoScreenActivity extends MaBaseActivity {

    private Context m_context;
    /**
     * Device taken from the application; its did filters incoming broadcasts and, with its channel
     * sent as a string, addresses both requests.
     */
    private P2pDevice m_RuishiDev;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;//加载动画
    private Button m_btnSave;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Labels whose indexes 0 to 3 must stay in the same order as the four MODE_ constants, because
     * decoding in the receiver and encoding in reqSetVideoScreenPara both rely on that pairing.
     */
    private String[] m_ScreenType;
    private TextView textView;
    /**
     * Mirror-mode strings exchanged with the device in the "mode" extra and in setMirrorMode.
     */
    private String MODE_UP_DOWN = "up-down", MODE_LEFT_RIGHT = "left-right", MODE_CENTER = "center", MODE_DISABLE = "disable";
    private String REQ_RESULT_SUCCESS = "ok";

    /**
     * 重写Activity的OnCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_video_screen);
        // Kept final so the item-click listener can reuse this incoming intent, which means its
        // existing extras travel along to the list screen.
        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_context = this;
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The foreground is cleared so only the animated background shows; the cast on the next
        // lines needs loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
                m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                intent.setClass(m_context, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_ScreenType);
                // Passes 0 as the selected position instead of the index of the mode currently
                // shown.
                intent.putExtra("SEL_ITEM_POS", 0);
                // The row position doubles as the request code, so onActivityResult knows which
                // row to update.
                startActivityForResult(intent, position);
            }
        });

        m_ScreenType = m_context.getResources().getStringArray(R.array.RuishiVideoScreenSetting);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        // The adapter shares this list, so appending to the list and calling notifyDataSetChanged
        // is what refreshes the screen.
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);

        // Registration comes before the request so the reply cannot arrive with no receiver in
        // place.
        registerBroadcastReceiver();
        reqGetVideoScreenPara();
    }

    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right: // 保存按钮
                    reqSetVideoScreenPara();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");
            // A broadcast is dropped only when both ids are non-empty and differ; if either id is
            // null or empty it is handled as if it belonged to this device.
            if (m_RuishiDev != null
                    && m_RuishiDev.did.length() > 0
                    && did != null
                    && did.length() > 0) {
                if (!did.equals(m_RuishiDev.did)) {
                    return;
                }
            }

            switch (action) {
                case "com.echosoft.gcd10000.RET_GET_MIRROR_MODE":
                    // The spinner is hidden before the result is checked, so it clears on failure
                    // as well.
                    changeState(2);
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        String str_mode = intent.getStringExtra("mode");
                        // If the mode matches none of the four constants, the row is still added
                        // with this empty value.
                        String strValue = "";
                        if (str_mode.equals(MODE_UP_DOWN)) {
                            strValue = XmlDevice.setStrValue(m_ScreenType[0]);
                        } else if (str_mode.equals(MODE_LEFT_RIGHT)) {
                            strValue = XmlDevice.setStrValue(m_ScreenType[1]);
                        } else if (str_mode.equals(MODE_CENTER)) {
                            strValue = XmlDevice.setStrValue(m_ScreenType[2]);
                        } else if (str_mode.equals(MODE_DISABLE)) {
                            strValue = XmlDevice.setStrValue(m_ScreenType[3]);
                        }
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setXmlVal(strValue);
                        structXmlParam.setOptionName(m_context.getString(R.string.setting_ruishi_video_screen_mode));
                        // Each successful get reply appends a row; saving reads only index 0.
                        m_listStructXmlParam.add(structXmlParam);
                        m_adapterXmlParam.notifyDataSetChanged();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

                case "com.echosoft.gcd10000.RET_SET_MIRROR_MODE":
                    changeState(2);
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // Closing on success ends the flow; on failure the screen stays so the
                        // user can retry.
                        finish();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        String[] actionlist = {"com.echosoft.gcd10000.RET_GET_MIRROR_MODE", "com.echosoft.gcd10000.RET_SET_MIRROR_MODE"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actionlist, m_broadcastReceiver);
    }

    /**
     * @Descrip 请求摄像机设置，视频屏幕参数，初始化界面参数时使用
     */
    private void reqGetVideoScreenPara() {
        changeState(1);
        DevicesManage.getInstance().getMirrorMode(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
    }

    /**
     * @Descrip 请求设置，视频屏幕参数时使用
     */
    private void reqSetVideoScreenPara() {
        // The list is empty when the get reply never came or failed, so there is no value to send.
        if (m_listStructXmlParam.isEmpty()) {
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        changeState(1);
        // getStrValue unwraps the value stored through setStrValue so it can be compared with the
        // labels; if it matches none, no command is sent.
        String strValue = m_listStructXmlParam.get(0).getXmlVal();
        if (XmlDevice.getStrValue(strValue).equals(m_ScreenType[0])) {
            DevicesManage.getInstance().setMirrorMode(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_UP_DOWN);

        } else if (XmlDevice.getStrValue(strValue).equals(m_ScreenType[1])) {
            DevicesManage.getInstance().setMirrorMode(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_LEFT_RIGHT);

        } else if (XmlDevice.getStrValue(strValue).equals(m_ScreenType[2])) {
            DevicesManage.getInstance().setMirrorMode(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_CENTER);

        } else if (XmlDevice.getStrValue(strValue).equals(m_ScreenType[3])) {
            DevicesManage.getInstance().setMirrorMode(m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_DISABLE);
        }
    }

    /**
     * @Descrip 界面跳转返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String strXmlValue;
            // IT_PARA carries the picked index as a string; for example "1" selects the second
            // label, which is wrapped and stored as the row value.
            int int_post = XmlDevice.getS32Value(data.getExtras().getString(
                    "IT_PARA"));
            strXmlValue = XmlDevice.setStrValue(m_ScreenType[int_post]);
            // requestCode is the clicked row position set in startActivityForResult.
            m_listStructXmlParam.get(requestCode).setXmlVal(strXmlValue);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * 主要是为了防止用户点击多次保存按钮，后台无法及时回应，导致设置出错。
     */
    private void changeState(int type) {
        // Type 1 marks a request in flight and type 2 its completion; any other value leaves the
        // views unchanged.
        switch (type) {
            case 1: // 处理中
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2: // 处理完毕

                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
