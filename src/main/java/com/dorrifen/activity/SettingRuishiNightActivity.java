/*
 * Shows and edits a camera channel's night-vision mode, face image mode and power-line flicker
 * setting. onResume registers m_broadcastReceiver for the HTTP config broadcast and sends two GET
 * commands, one for IrCutFilter and one for Basic. Each reply is parsed by its XML root name and
 * fills m_nightInfo, m_flicker and the screen. The click listener only changes local selection
 * state until Save, which sends two PUTs built from that state plus the unedited remainder of each
 * reply. The screen closes once the Basic PUT is acknowledged with status "0".
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.Flicker;
import com.dorrifen.bean.NightInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.view.SlipButton;

import java.util.HashMap;

//瑞视夜视设置界面
public class SettingRuishiNightActivity extends MaBaseActivity {

    /**
     * m_tvFlicker both displays the flicker value and is the source of the value saved: whatever
     * text it holds is sent as powerLineFrequencyMode.
     */
    private TextView m_tvCancel,m_tvFlicker, m_tvFive, m_tvSix,textView;
    /**
     * Overlay holding the five, six and cancel choices; tapping the flicker text shows it and any
     * of the choices hides it again.
     */
    private FrameLayout m_flSelect;
    // 标题栏
    private TextView tv_title;
    // 加载
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;

    // 设备信息
    private P2pDevice m_RuishiDev;

    // 请求命令
    private static String REQ_SET_NIGHT = "";
    private static String REQ_GET_NIGHT = "";
    private static String REQ_GET_FICKKER = "";
    /**
     * Path fragment of the PUT whose ResponseStatus decides success; it stays null until the first
     * save, so status replies arriving before then are ignored.
     */
    private String m_ReqSetCmdFinish;

    /**
     * Parsed replies of the two GETs; save refuses to run while either is null, because each PUT
     * body is rebuilt around their getOther() remainder.
     */
    private NightInfo m_nightInfo;
    private Flicker m_flicker;
    // 配置
    private String[] m_selectMode;
    private String[] m_selectFace;
    /**
     * Row index 0, 1 or 2 for the two, color and red choices; it indexes m_selectMode directly, so
     * the order of R.array.RuishiNight must match these rows.
     */
    private int m_Select;

    private ImageView m_ivTwo, m_ivColor, m_ivRed;
    private SlipButton m_sbFace;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only btn_right contacts the device; every other branch just updates the selection
            // and its checkmarks on screen.
            if (v.getId() == R.id.btn_right) {
                reqSetNightPara();
            } else if (v.getId() == R.id.ly_two) {
                // Index and visible checkmark are set together so the saved mode always matches
                // the row that shows as selected.
                m_Select = 0;
                m_ivTwo.setVisibility(View.VISIBLE);
                m_ivColor.setVisibility(View.GONE);
                m_ivRed.setVisibility(View.GONE);
            } else if (v.getId() == R.id.ly_color) {
                m_Select = 1;
                m_ivTwo.setVisibility(View.GONE);
                m_ivColor.setVisibility(View.VISIBLE);
                m_ivRed.setVisibility(View.GONE);
            } else if (v.getId() == R.id.ly_red) {
                m_Select = 2;
                m_ivTwo.setVisibility(View.GONE);
                m_ivColor.setVisibility(View.GONE);
                m_ivRed.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.tv_flicker) {
                m_flSelect.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.tv_five) {
                m_flSelect.setVisibility(View.GONE);
                // The label text itself becomes the saved value, since reqSetNightPara reads
                // m_tvFlicker's text.
                m_tvFlicker.setText(R.string.setting_ruishi_night_flicker_five);
            } else if (v.getId() == R.id.tv_six) {
                m_flSelect.setVisibility(View.GONE);
                m_tvFlicker.setText(R.string.setting_ruishi_night_flicker_six);
            } else if (v.getId() == R.id.tv_cancel) {
                m_flSelect.setVisibility(View.GONE);
            }
        }
    };

    /**
     * *****************************************************************************************************
     * <p>
     * 接收处理广播通知
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getStringExtra("result");
            // 其他设备错误回复
            String tmpDev = intent.getStringExtra("DID");
            // The broadcast is handled when either side lacks a device id or the ids match; only
            // replies carrying a different non-empty DID are dropped.
            if (m_RuishiDev == null || m_RuishiDev.did.length() <= 0 || tmpDev == null || tmpDev.length() <= 0
                    || tmpDev.equals(m_RuishiDev.did)) {

                switch (action) {
                    // Http协议返回
                    case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                        // Any reply ends the loading state, so after the two GETs the spinner
                        // stops at whichever answer arrives first.
                        changeState(2);
                        String string = intent.getStringExtra("http");
                        // The HTTP wrapper is stripped to the XML body, and the root element name
                        // then chooses which branch parses it.
                        string = HttpUtils.getResponseXML(string);
                        String name = HttpUtils.getHttpXmlInfo(string);
                        if (!TextUtils.isEmpty(name)) {
                            if (name.contains("IrCutFillter")) {
                                m_nightInfo = HttpDataUtils.GetNightInfo(string);
                                // Device mode maps to a row: intelligent to 0, color to 1,
                                // passivity to 2; an unrecognised mode leaves m_Select and the
                                // checkmarks as they were.
                                if (m_nightInfo.getMode().equals("intelligent")) {
                                    m_ivTwo.setVisibility(View.VISIBLE);
                                    m_ivColor.setVisibility(View.GONE);
                                    m_ivRed.setVisibility(View.GONE);
                                    m_Select = 0;
                                } else if (m_nightInfo.getMode().equals("color")) {
                                    m_ivTwo.setVisibility(View.GONE);
                                    m_ivColor.setVisibility(View.VISIBLE);
                                    m_ivRed.setVisibility(View.GONE);
                                    m_Select = 1;
                                } else if (m_nightInfo.getMode().equals("passivity")) {
                                    m_ivTwo.setVisibility(View.GONE);
                                    m_ivColor.setVisibility(View.GONE);
                                    m_ivRed.setVisibility(View.VISIBLE);
                                    m_Select = 2;
                                }
                                // The slip button is on only for facenoexposure; any other image
                                // mode shows it off, and saving then sends m_selectFace[1].
                                if (m_nightInfo.getImageMode().equals("facenoexposure")) {
                                    m_sbFace.setSelect(true);
                                } else {
                                    m_sbFace.setSelect(false);
                                }
                            } else if (name.contains("Basic")) {
                                m_flicker = HttpDataUtils.GetFlicker(string);
                                // The device value is shown as received, so a later save writes it
                                // back unchanged unless the user picks five or six.
                                m_tvFlicker.setText(m_flicker.getPowerLineFrequencyMode());
                            } else if (name.contains("ResponseStatus")) {
                                ResponseStatus response = HttpUtils.parseResponse(string);
                                // 设置命令的响应
                                if (m_ReqSetCmdFinish != null && response.requestURL.contains(m_ReqSetCmdFinish)) {
                                    if ("0".equals(response.statusCode)) {
                                        finish();
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 初始化工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ruishi_night_info);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_ruishi_night_check);

        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // A transparent foreground keeps the animated background drawable visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast relies on loading_anim being an animation list; changeState starts and stops
        // this drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.GONE);
        // Rebinding through ButtonUtil attaches m_onClickListener, so Save runs reqSetNightPara.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        m_selectMode = getResources().getStringArray(R.array.RuishiNight);
        m_selectFace = getResources().getStringArray(R.array.RuishiFace);
        m_ivTwo = (ImageView) findViewById(R.id.iv_select_two);
        m_ivColor = (ImageView) findViewById(R.id.iv_select_color);
        m_ivRed = (ImageView) findViewById(R.id.iv_select_red);
        m_sbFace = (SlipButton) findViewById(R.id.sb_face);
        m_tvFlicker = (TextView) findViewById(R.id.tv_flicker);

        m_flSelect = (FrameLayout) findViewById(R.id.fl_select);
        m_tvFive = (TextView) findViewById(R.id.tv_five);
        m_tvSix = (TextView) findViewById(R.id.tv_six);
        m_tvCancel = (TextView) findViewById(R.id.tv_cancel);

        findViewById(R.id.ly_two).setOnClickListener(m_onClickListener);
        findViewById(R.id.ly_color).setOnClickListener(m_onClickListener);
        findViewById(R.id.ly_red).setOnClickListener(m_onClickListener);
        m_tvFlicker.setOnClickListener(m_onClickListener);
        m_tvFive.setOnClickListener(m_onClickListener);
        m_tvSix.setOnClickListener(m_onClickListener);
        m_tvCancel.setOnClickListener(m_onClickListener);
    }

    @Override
    protected void onResume() {
        // Registration and both GETs run on every resume, so returning to the screen reloads the
        // device values.
        super.onResume();
        // 注册广播
        registerBroadcastReceiver();
        // 获取配置信息
        reqGetNightPara();
    }

    /**
     * 发送获取夜视参数的请求
     */
    private void reqGetNightPara() {
        changeState(1);
        // The channel is zero-based and the device path one-based: channel 0 gives "GET
        // /Images/1/IrCutFilter" and then "GET /Images/1/Basic".
        REQ_GET_NIGHT = "GET /Images/" + (m_RuishiDev.channel + 1) + "/IrCutFilter";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_GET_NIGHT, "");

        REQ_GET_FICKKER = "GET /Images/" + (m_RuishiDev.channel + 1) + "/Basic";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_GET_FICKKER, "");
    }

    /**
     * 发送保存参数的请求
     */
    private void reqSetNightPara() {
        if (m_nightInfo == null || m_flicker == null) {
            return;
        }
        changeState(1);
        HashMap<String, String> attributsMap = new HashMap<String, String>();
        // For example, with the color row chosen m_Select is 1 and m_selectMode[1] is sent as
        // Mode.
        attributsMap.put("Mode", m_selectMode[m_Select]);
        attributsMap.put("ImageMode", m_sbFace.isSelect() ? m_selectFace[0] : m_selectFace[1]);
        // The edited attributes are merged with the remainder of the original reply, so fields
        // this screen does not show are sent back as received.
        byte[] val = XmlDevice.setRuiShiPara("IrCutFillter", "", "1.0", attributsMap, m_nightInfo.getOther());
        // Request line, blank line, then XML body; channel 0 gives "PUT
        // /Images/1/IrCutFilter\r\n\r\n" followed by the XML.
        String reqSetCmd = "PUT /Images/" + (m_RuishiDev.channel + 1) + "/IrCutFilter\r\n\r\n" + new String(val);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, reqSetCmd, "");

        attributsMap = new HashMap<String, String>();
        attributsMap.put("powerLineFrequencyMode", m_tvFlicker.getText().toString());

        // 组装XML
        val = XmlDevice.setRuiShiPara("Basic", "", "1.0", attributsMap, m_flicker.getOther());
        reqSetCmd = "PUT /Images/" + (m_RuishiDev.channel + 1) + "/Basic\r\n\r\n" + new String(val);
        // Stored without the "PUT /" prefix because the reply's requestURL is matched with
        // contains; it must be set before sending so the reply is recognised.
        m_ReqSetCmdFinish = "Images/" + (m_RuishiDev.channel + 1) + "/Basic";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, reqSetCmd, "");
    }

    //注册广播
    private void registerBroadcastReceiver() {
        String[] list = {"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, list, m_broadcastReceiver);
    }

    //反注册广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
    }

    /**
     * 状态改变
     *
     * @param type 标识
     */
    private void changeState(int type) {
        // Type 1 means a request is pending: spinner running, Save hidden but still taking its
        // space; type 2 reverses this, and other values do nothing.
        switch (type) {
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
}
