/*
 * Shows and edits a camera channel's people-detection settings as a list of parameter rows.
 * onCreate loads the label arrays, binds the list and adapter, registers m_broadcastReceiver and
 * sends one GET for PeopleDetect. The reply is turned into three StructXmlParam rows in
 * m_listStructXmlParam. Rows change through the adapter callback and through the sensitivity
 * picker's result. Save turns the rows back into XML attributes for one PUT, and the screen closes
 * when that PUT is acknowledged with status "0".
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorrifen.bean.PeopleInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//瑞视人形侦测界面
public class SettingRuishiPeopleActivity extends MaBaseActivity {
    // 标题栏
    private TextView tv_title;
    // 加载
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;

    // 设备信息
    private P2pDevice m_RuishiDev;

    // ListView
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Row state shared by the reply parser, the adapter callback, onActivityResult and
     * reqSetPeoplePara; row 0 is enable, row 1 sensitivity, row 2 the hidden remainder.
     */
    private List<StructXmlParam> m_listStructXmlParam;

    /**
     * m_arraySelect holds the device sensitivity strings and m_SelectOption the labels shown for
     * the same positions, so both arrays must be in the same order; m_arrayOption holds the row
     * titles.
     */
    private String[] m_arraySelect;
    private String[] m_arrayOption;
    private String[] m_SelectOption;
    /**
     * Index into m_arraySelect of the current sensitivity; it is passed to the picker so that
     * choice starts highlighted.
     */
    private int m_selectPosition;

    // 设置命令/获取命令/设置完成标识
    private String m_ReqSetCmd, m_ReqGetCmd, m_ReqSetCmdFinish;
    private TextView textView;

    /**
     * 响应点击按钮事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_right) {
                reqSetPeoplePara();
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
            // The broadcast is handled when either side lacks a device id or the ids match;
            // replies carrying a different non-empty DID are dropped.
            if (m_RuishiDev == null || m_RuishiDev.did.length() <= 0 || tmpDev == null || tmpDev.length() <= 0
                    || tmpDev.equals(m_RuishiDev.did)){

                switch (action) {
                    // Http协议返回
                    case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                        // Any reply, including a status reply, stops the spinner and shows Save
                        // again.
                        changeState(2);
                        String string = intent.getStringExtra("http");
                        string = HttpUtils.getResponseXML(string);
                        String name = HttpUtils.getHttpXmlInfo(string);
                        if (!TextUtils.isEmpty(name)) {
                            // Three rows are built, named from R.array.RuishiMoveInfo. reqSetPeoplePara
                            // reads rows 0, 1 and 2 by index: enable, sensitivity, and the
                            // untouched remainder.
                            if (name.contains("PeopleDetect")) {
                                // 具体的解析返回属性列表
                                PeopleInfo moveInfo = HttpDataUtils.GetPeopleInfo(string);
                                for (int i = 0; i < 3; i++) {
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    String var = "";
                                    switch (i) {
                                        case 0:
                                            // The enable flag is stored in the adapter's boolean
                                            // encoding; reqSetPeoplePara decodes it by checking
                                            // for "T".
                                            var = moveInfo.isEnable() ? XmlDevice.setBolValue(true) : XmlDevice.setBolValue(false);
                                            break;
                                        case 1:
                                            // The device sensitivity string is matched against
                                            // m_arraySelect; a match at j = 2 stores
                                            // setTypValue(2) and sets m_selectPosition to 2, while
                                            // no match leaves the row value "" and gives it no
                                            // selector labels.
                                            for (int j = 0; j < m_arraySelect.length; j++) {
                                                if (moveInfo.getSenstive().equals(m_arraySelect[j])) {
                                                    var = XmlDevice.setTypValue(j);
                                                    m_selectPosition = j;
                                                    structXmlParam.setSelectorNames(m_SelectOption);
                                                }
                                            }
                                            break;
                                        case 2:
                                            // The remainder is kept as a string row so save can
                                            // pass it back to the device unchanged.
                                            var = XmlDevice.setStrValue(moveInfo.getOther());
                                        default:
                                            break;
                                    }
                                    structXmlParam.setXmlVal(var);
                                    // A row with no title in R.array.RuishiMoveInfo gets an empty
                                    // name instead of an index error.
                                    structXmlParam.setOptionName(i < m_arrayOption.length ? m_arrayOption[i] : "");
                                    // Only rows 0 and 1 are shown; row 2 exists to carry data.
                                    if (i > 1) {
                                        structXmlParam.setVisible(false);
                                    }
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                                // 刷新
                                m_adapterXmlParam.notifyDataSetChanged();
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
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_ruishi_people_check);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // changeState starts and stops this drawable, so it must be bound before reqGetPeoplePara
        // runs.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.GONE);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Only the sensitivity row opens a picker; its position doubles as the request
                // code, so onActivityResult updates that same row.
                if (position != 1) return;
                // 打开类名
                intent.setClass(SettingRuishiPeopleActivity.this, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_SelectOption);
                intent.putExtra("SEL_ITEM_POS", m_selectPosition);
                startActivityForResult(intent, position);
            }
        });

        // R.array.RuishiMoveInfo names the rows, R.array.RuishiMoveSensit is shown in the picker,
        // and R.array.RuishiSensit holds the device values.
        m_arrayOption = getResources().getStringArray(R.array.RuishiMoveInfo);
        m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
        m_arraySelect = getResources().getStringArray(R.array.RuishiSensit);

        m_listStructXmlParam = new ArrayList<>();

        m_adapterXmlParam = new AdapterXmlParam(SettingRuishiPeopleActivity.this, m_listStructXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int flag, int position, String value) {
                // Edits made inside a row are written back into the list, which is what
                // reqSetPeoplePara reads.
                m_listStructXmlParam.get(position).setXmlVal(value);
            }
        });

        // 注册广播
        registerBroadcastReceiver();

        // 获取配置信息
        reqGetPeoplePara();

        // Rebinding through ButtonUtil attaches m_onClickListener, so Save runs reqSetPeoplePara.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the row and m_selectPosition unchanged.
        if (resultCode == RESULT_OK) {
            // 获取已选择位置
            m_selectPosition = XmlDevice.getS32Value(data.getExtras().getString("IT_PARA"));
            // 装载新选择的值
            m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
            // 刷新显示
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * 发送获取参数的请求
     */
    private void reqGetPeoplePara() {
        changeState(1);

        // The channel is zero-based and the device path one-based: channel 0 gives "GET
        // /Pictures/1/PeopleDetect".
        m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
    }

    /**
     * 发送保存参数的请求
     */
    private void reqSetPeoplePara() {
        // Fewer than three rows means the GET reply has not been parsed yet, and the indexed reads
        // below would fail.
        if (m_listStructXmlParam.size() < 3) {
            return;
        }
        // R.array.RuishiMove supplies the XML attribute names: index 0 for enable, index 1 for
        // sensitivity.
        String[] stringArray = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
        changeState(1);
        HashMap<String, String> attributsMap = new HashMap<>();
        // The row's boolean encoding is mapped to the literal "true" or "false" that the device
        // expects.
        if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")) {
            attributsMap.put(stringArray[0], String.valueOf(true));
        } else {
            attributsMap.put(stringArray[0], String.valueOf(false));
        }
        // The row's index goes back to the device string, e.g. a stored 2 becomes
        // m_arraySelect[2].
        attributsMap.put(stringArray[1], m_arraySelect[XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal())]);

        // The remainder from row 2 is merged in, so fields this screen does not show are returned
        // as received.
        byte[] val = XmlDevice.setRuiShiPara("PeopleDetect", "", "1.0", attributsMap,
                XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));

        m_ReqSetCmd = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect\r\n\r\n" + new String(val);
        // Stored without the "PUT /" prefix because the reply's requestURL is matched with
        // contains.
        m_ReqSetCmdFinish = "Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd, "");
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

    //状态改变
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
