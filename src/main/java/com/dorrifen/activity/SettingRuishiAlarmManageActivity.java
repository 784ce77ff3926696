/*
 * Shows and edits alarm settings for one device taken from MaApplication: a push interval, people
 * detection, motion detection, and links to three further screens. onCreate fills a LinkedHashMap
 * of placeholder rows and hands it to the list adapter. It then registers a receiver and sends
 * three GET commands through cmd902. Each reply arrives as a broadcast; the receiver parses it,
 * rebuilds that group's rows, records its "Other" value and stops the loading animation. Row taps
 * and dialog picks change the shared map or the selected indexes, then send a PUT built by
 * XmlDevice.setRuiShiPara. A ResponseStatus reply that matches the last people or motion PUT with
 * code "0" closes the screen.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.adapter.AdapterRuiSetting;
import com.dorrifen.bean.MoveInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PeopleInfo;
import com.dorrifen.bean.PushInfo;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.SettingInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingRuishiAlarmManageActivity extends MaBaseActivity {

    /**
     * Renders m_hashMap. Its callback reports a flat row index across all groups: 0 is the
     * interval, 1–3 the people rows, 4–5 the motion rows and 6–8 the links.
     */
    private AdapterRuiSetting m_adaptList;

    private Context m_context = null;
    private TextView tv_title;
    private TextView textView;

    private ListView m_lvSetting = null;
    /**
     * Collects every row title in display order while initData builds the groups.
     */
    private ArrayList m_listTitle = null;
    /**
     * Comes from MaApplication.getCtrlRuiShiDev(). When it is null, no GET or PUT is sent. Its
     * channel is zero-based, so every path uses channel + 1.
     */
    private P2pDevice m_RuishiDev = null;
    /**
     * Outer keys are "0" interval, "1" people, "2" motion and "3" links, and inner keys are row
     * positions within a group. Because this is a LinkedHashMap, a reply that re-puts a group
     * replaces it in place without moving it to the end.
     */
    private Map<String, Map<Integer, SettingInfo>> m_hashMap;

    /**
     * Holds the "Other" value from each GET reply, appended in arrival order. The set methods read
     * it by fixed index: 0 for people, 1 for push interval, 2 for motion. That matches the order
     * of the three GETs in onCreate only if the replies arrive in that same order. A set call
     * made before that many replies have arrived shows a failure tip and sends nothing.
     */
    private ArrayList m_arrayOther = null;
    /**
     * Labels for the people rows. Its length decides how many rows a PeopleDetect reply builds.
     */
    private String[] m_arrayOption = null;
    /**
     * Display labels for sensitivity, parallel by index to m_SensitSelect. The same index picks
     * the label here and the device value there.
     */
    private String[] m_SelectOption = null;
    /**
     * Sensitivity values in the device's wording. Reply values are matched against these, and the
     * PUT bodies send them.
     */
    private String[] m_SensitSelect = null;
    /**
     * Interval values sent to the device, parallel by index to the labels in m_arrayTime.
     */
    private int[] m_TimeSelect = null;
    private String[] m_arrayTime = null;
    /**
     * The three indexes start at 0 and change on replies or dialog picks. The set methods read
     * them to choose values from m_SensitSelect and m_TimeSelect.
     */
    private int m_selectPople = 0;
    private int m_selectMove = 0;
    private int m_selectTime = 0;
    private ImageView m_ivLoading = null;   //加载动画
    private AnimationDrawable m_loadAnim = null;    //加载动画
    /**
     * Each call overwrites these command strings. After onCreate, m_ReqGetCmd holds the motion
     * GET, the last one sent.
     */
    private String m_ReqSetCmd = null;
    private String m_ReqGetCmd = null;
    /**
     * Path of the last people or motion PUT, without the method. Status replies are tested against
     * it with contains.
     */
    private String m_ReqSetCmdFinish = null;
    /**
     * Shared by the people and motion dialogs so their listeners can dismiss them. The push-time
     * dialog assigns it too, but shows a separate Dialog.
     */
    private Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev_ruishi);
        tv_title = findViewById(R.id.tv_title);
        setTitle(R.string.setting_ruishi_alarm_detect);
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        // The back button's text comes from the caller's "IT_NEXT_BACK" extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        //保存当前上下文变量信息
        m_context = this;
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        //初始化加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clearing the foreground image lets the background frames of loading_anim show. The cast
        // below requires that background to be an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_lvSetting = (ListView) findViewById(R.id.lv_setting);
        m_arrayOption = getResources().getStringArray(R.array.RuishiPeopleInfo);
        m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
        m_SensitSelect = getResources().getStringArray(R.array.RuishiSensit);
        m_TimeSelect = getResources().getIntArray(R.array.RuishiPushTime);
        m_arrayTime = getResources().getStringArray(R.array.RuishiTime);
        m_hashMap = new LinkedHashMap<>();
        m_listTitle = new ArrayList();
        m_arrayOther = new ArrayList();
        // Must run before the adapter is built, so the adapter receives a map that already holds
        // all four groups.
        initData();
        m_adaptList = new AdapterRuiSetting(m_context, m_hashMap);
        m_adaptList.setTitleHas(false);
        m_lvSetting.setAdapter(m_adaptList);
        m_adaptList.setCallback(new CallBackListener() {
            @Override
            public void onVideoCallBack(int devId, int item, String val) {
                // The people group is fetched once here and edited in place by cases 1 and 3.
                Map m_SpinnerOptionHash = m_hashMap.get(String.valueOf(1));
                Intent intent = new Intent();
                switch (item) {
                    case 0:
                        // The dialog does not block, so the row below is rebuilt from the current
                        // m_selectTime, not from the user's pick. The pick is applied later by the
                        // dialog's item listener.
                        ShowPushTimeDialog();
                        String strTime = XmlDevice.setStrValue(m_arrayTime[m_selectTime]);
                        Map<Integer, SettingInfo> mapTime = new HashMap<Integer, SettingInfo>();
                        SettingInfo info3 = new SettingInfo();
                        info3.setHasSrc(false);
                        info3.setSettingPara(strTime);
                        info3.setSettingName(getResources().getString(R.string.setting_ruishi_alarm_interval));
                        mapTime.put(0, info3);
                        m_hashMap.put(String.valueOf(0), mapTime);
                        m_adaptList.SetData(m_hashMap);
                        break;
                    case 1:
                        // "T" means switched on. The boolean text is written into row 0 of the
                        // people group, and reqSetPeoplePara reads it back from the map to build
                        // its PUT.
                        if (val.equals("T")) {
                            ((SettingInfo) m_SpinnerOptionHash.get(0)).setSettingPara(XmlDevice.setBolValue(true));
                        } else {
                            ((SettingInfo) m_SpinnerOptionHash.get(0)).setSettingPara(XmlDevice.setBolValue(false));
                        }
                        m_hashMap.put(String.valueOf(1), m_SpinnerOptionHash);
                        reqSetPeoplePara();
                        break;
                    case 2:
                        ShowPeopleDialog();
                        break;
                    case 3:
                        // Same as case 1, but for row 2 of the people group, which
                        // reqSetPeoplePara sends under its third key name.
                        if (val.equals("T")) {
                            ((SettingInfo) m_SpinnerOptionHash.get(2)).setSettingPara(XmlDevice.setBolValue(true));
                        } else {
                            ((SettingInfo) m_SpinnerOptionHash.get(2)).setSettingPara(XmlDevice.setBolValue(false));
                        }
                        m_hashMap.put(String.valueOf(1), m_SpinnerOptionHash);
                        reqSetPeoplePara();
                        break;
                    case 4:
                        // Motion's switch is row 0 of group "2", which reqSetMovePara reads back
                        // after this update.
                        Map m_MoveOptionHash = m_hashMap.get(String.valueOf(2));
                        if (val.equals("T")) {
                            ((SettingInfo) m_MoveOptionHash.get(0)).setSettingPara(XmlDevice.setBolValue(true));
                        } else {
                            ((SettingInfo) m_MoveOptionHash.get(0)).setSettingPara(XmlDevice.setBolValue(false));
                        }
                        m_hashMap.put(String.valueOf(2), m_MoveOptionHash);
                        reqSetMovePara();
                        break;
                    case 5:
                        ShowMoveDialog();
                        break;
                    case 6:
                        // Cases 6–8 start the other screens with an empty intent, so nothing about
                        // the device is passed in the intent itself.
                        intent.setClass(m_context, SettingRuishiDetectTimeActivity.class);
                        SettingRuishiAlarmManageActivity.this.startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(m_context, SettingRuishiDetectAreaActivity.class);
                        SettingRuishiAlarmManageActivity.this.startActivity(intent);
                        break;
                    case 8:
                        intent.setClass(m_context, SettingRuishiDetectCryActivity.class);
                        SettingRuishiAlarmManageActivity.this.startActivity(intent);
                        break;
                }
            }
        });
        // The receiver is registered before the GETs go out, so a fast reply still reaches it.
        registerBroadcastReceiver();
        // The three GETs go out back to back, and each one starts the animation. The first reply
        // of any kind stops it through changeState(2).
        reqGetPeoplePara();
        reqGetPushTimePara();
        reqGetMovePara();
    }

    //显示推送时间弹框
    private void ShowPushTimeDialog() {
        // The dialog actually shown is d below. m_dialog is only replaced here.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, m_arrayTime);
        Dialog d = new Dialog(this, R.style.myAlarmTypeDialog);
        d.setContentView(view);
        ListView listView = (ListView)view.findViewById(R.id.listview);
        // 为ListView列表项的单击事件绑定监听器
        listView.setAdapter(adapterDialogList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 声明监听类对象
            public void onItemClick(AdapterView<?> parent, // 参数一：当前项所属的列表
                                    View itemView, // 参数二：当前项内的组件
                                    int position, // 参数三：当前项的索引
                                    long id) {
                // The index is stored first because reqSetPushTimePara reads
                // m_TimeSelect[m_selectTime]. The row is then rebuilt with the matching label from
                // m_arrayTime.
                m_selectTime = position;
                reqSetPushTimePara();
                d.dismiss();
                String strTime = XmlDevice.setStrValue(m_arrayTime[m_selectTime]);
                Map<Integer, SettingInfo> mapTime = new HashMap<Integer, SettingInfo>();
                SettingInfo info3 = new SettingInfo();
                info3.setHasSrc(false);
                info3.setSettingPara(strTime);
                info3.setSettingName(getResources().getString(R.string.setting_ruishi_alarm_interval));
                mapTime.put(0, info3);
                m_hashMap.put(String.valueOf(0), mapTime);
                // The adapter is both notified and given the map again, the same pair the receiver
                // uses after a reply.
                m_adaptList.notifyDataSetChanged();
                m_adaptList.SetData(m_hashMap);
            }
        });
        d.show();
        // Window size is applied after show(): 250 dp wide, content height, centered.
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(d, view);
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        d.getWindow().setAttributes(params);
    }
    //显示灵敏度弹框
    private void ShowPeopleDialog() {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        // Lists the sensitivity labels. The tapped position later indexes m_SensitSelect in
        // reqSetPeoplePara. This method does not touch the row text.
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, m_SelectOption);
        m_dialog.setContentView(view);
        ListView listView = (ListView)view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);
        // 为ListView列表项的单击事件绑定监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 声明监听类对象
            public void onItemClick(AdapterView<?> parent, // 参数一：当前项所属的列表
                                    View itemView, // 参数二：当前项内的组件
                                    int position, // 参数三：当前项的索引
                                    long id) {

                m_selectPople = position;
                reqSetPeoplePara();
                m_dialog.dismiss();
            }
        });
        m_dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(params);
    }

    private void ShowMoveDialog(){
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        // Uses the same sensitivity labels as the people dialog. The position becomes
        // m_selectMove, which indexes m_SensitSelect in reqSetMovePara.
        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, m_SelectOption);
        m_dialog.setContentView(view);
        ListView listView = (ListView)view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);
        // 为ListView列表项的单击事件绑定监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 声明监听类对象
            public void onItemClick(AdapterView<?> parent, // 参数一：当前项所属的列表
                                    View itemView, // 参数二：当前项内的组件
                                    int position, // 参数三：当前项的索引
                                    long id) {

                m_selectMove = position;
                reqSetMovePara();
                m_dialog.dismiss();
            }
        });
        m_dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(params);
    }

    private void initData() {
        // Builds the four groups with names only and no values, so the list has rows before any
        // reply. Keys are the loop index as a string.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                Map<Integer, SettingInfo> mapInterval = new HashMap<Integer, SettingInfo>();
                String strInterval = getResources().getString(R.string.setting_ruishi_alarm_interval);
                SettingInfo info1 = new SettingInfo();
                info1.setSettingName(strInterval);
                info1.setHasSrc(false);
                mapInterval.put(0, info1);
                m_listTitle.add(strInterval);
                m_hashMap.put(String.valueOf(i), mapInterval);
            } else if (i == 1) {
                Map<Integer, SettingInfo> mapPeople = new HashMap<Integer, SettingInfo>();
                // Reads the same array as m_arrayOption, so these placeholder rows line up with
                // the rows a PeopleDetect reply rebuilds.
                String[] strPeople = getResources().getStringArray(R.array.RuishiPeopleInfo);
                for (int j = 0; j < strPeople.length; j++) {
                    SettingInfo info2 = new SettingInfo();
                    info2.setSettingName(strPeople[j]);
                    info2.setHasSrc(false);
                    mapPeople.put(j, info2);
                    m_listTitle.add(strPeople[j]);
                }
                m_hashMap.put(String.valueOf(i), mapPeople);
            } else if (i == 2) {
                Map<Integer, SettingInfo> mapMove = new HashMap<Integer, SettingInfo>();
                String[] strMove = getResources().getStringArray(R.array.RuishiMoveInfo);
                for (int j = 0; j < strMove.length; j++) {
                    SettingInfo info2 = new SettingInfo();
                    info2.setSettingName(strMove[j]);
                    info2.setHasSrc(false);
                    mapMove.put(j, info2);
                    m_listTitle.add(strMove[j]);
                }
                m_hashMap.put(String.valueOf(i), mapMove);
            } else {
                // Group "3" holds the three rows that open the time, area and cry screens
                // (callback items 6–8). No reply ever replaces this group.
                Map<Integer, SettingInfo> mapOther = new HashMap<Integer, SettingInfo>();
                String strTime = getResources().getString(R.string.setting_ruishi_time_check);
                String strArea = getResources().getString(R.string.setting_ruishi_area_check);
                String strCry = getResources().getString(R.string.setting_ruishi_cry_detect);
                String[] strOther = new String[]{strTime, strArea, strCry};
                for (int j = 0; j < strOther.length; j++) {
                    SettingInfo info3 = new SettingInfo();
                    info3.setSettingName(strOther[j]);
                    info3.setHasSrc(false);
                    mapOther.put(j, info3);
                    m_listTitle.add(strOther[j]);
                }
                m_hashMap.put(String.valueOf(i), mapOther);
            }
        }
    }

    /**
     * 获取人形侦测配置
     */
    private void reqGetPeoplePara() {
        if (m_RuishiDev != null) {
            changeState(1);
            // For channel 0 this yields "GET /Pictures/1/PeopleDetect". The third argument to
            // cmd902 is empty for every command here.
            m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    /**
     * 获取定时间隔推送
     */
    private void reqGetPushTimePara() {
        if (m_RuishiDev != null) {
            changeState(1);
            m_ReqGetCmd = "GET /System/" + (m_RuishiDev.channel + 1) + "/PushEventInterval";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    /**
     * 设置定时间隔推送
     */
    private void reqSetPushTimePara() {
        if (m_RuishiDev != null) {
            // Proceeds only after two replies have been stored, and then sends entry 1 as the
            // Other value.
            if (m_arrayOther.size() < 2) {
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }
            changeState(1);
            HashMap<String, String> peopleOther = new HashMap<String, String>();
            // The same interval goes under both keys. For example, m_selectTime 2 sends
            // m_TimeSelect[2] as both the "Motion" and the "People" value.
            peopleOther.put("Motion", String.valueOf(m_TimeSelect[m_selectTime]));
            peopleOther.put("People", String.valueOf(m_TimeSelect[m_selectTime]));
            byte[] data = XmlDevice.setRuiShiPara("PushEventInterval","","1.0",peopleOther,m_arrayOther.get(1).toString());
            // The PUT text is the request line, a blank line (\r\n\r\n), then the XML body decoded
            // with the platform's default charset. No finish path is set here.
            m_ReqSetCmd = "PUT /System/" + (m_RuishiDev.channel + 1) + "/PushEventInterval\r\n\r\n" + new String(data);
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd, "");
        }
    }

    /**
     * 设置人形侦测
     */
    private void reqSetPeoplePara() {
        if (m_RuishiDev != null) {
            if (m_arrayOther.isEmpty()) {
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }
            // Key names come from R.array.RuishiPeople, indexes 0–2: the switch in row 0, the
            // sensitivity, and the flag in row 2.
            String[] strPeopleInfo = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPeople);
            changeState(1);
            HashMap<String, String> peopleOther = new HashMap<String, String>();
            Map m_SpinnerOptionHash = m_hashMap.get(String.valueOf(1));
            // Rows 0 and 2 of group "1" must exist, because they are cast and read here. Their
            // text is parsed back to a boolean and sent as "true" or "false".
            if (XmlDevice.getBolValue(((SettingInfo) m_SpinnerOptionHash.get(0)).getSettingPara())) {
                peopleOther.put(strPeopleInfo[0], String.valueOf(true));
            } else {
                peopleOther.put(strPeopleInfo[0], String.valueOf(false));
            }
            // The device wording of the sensitivity is sent, not the label shown in the list.
            peopleOther.put(strPeopleInfo[1], m_SensitSelect[m_selectPople]);
            if (XmlDevice.getBolValue(((SettingInfo) m_SpinnerOptionHash.get(2)).getSettingPara())) {
                peopleOther.put(strPeopleInfo[2], String.valueOf(true));
            } else {
                peopleOther.put(strPeopleInfo[2], String.valueOf(false));
            }
            byte[] data = XmlDevice.setRuiShiPara("PeopleDetect", "", "1.0", peopleOther, String.valueOf(m_arrayOther.get(0).toString()));
            m_ReqSetCmd = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect\r\n\r\n" + new String(data);
            // For channel 0 this is "Pictures/1/PeopleDetect". The receiver closes the screen on a
            // status reply whose URL contains it with code "0".
            m_ReqSetCmdFinish = "Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd, "");
        }
    }

    /**
     * 获取移动侦测
     */
    private void reqGetMovePara() {
        if (m_RuishiDev != null) {
            changeState(1);
            m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/Motion";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    /**
     * 设置移动侦测
     */
    private void reqSetMovePara() {
        if (m_RuishiDev != null) {
            // Needs three stored Other values and sends entry 2. The key names come from
            // R.array.RuishiMove.
            if (m_arrayOther.size() < 3) {
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }
            String[] strPeopleInfo = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
            changeState(1);
            HashMap<String, String> moveOther = new HashMap<String, String>();
            Map m_MoveOptionHash = m_hashMap.get(String.valueOf(2));
            if (XmlDevice.getBolValue(((SettingInfo) m_MoveOptionHash.get(0)).getSettingPara())) {
                moveOther.put(strPeopleInfo[0], String.valueOf(true));
            } else {
                moveOther.put(strPeopleInfo[0], String.valueOf(false));
            }
            // Uses m_selectMove, which is set either from a Motion reply or from ShowMoveDialog.
            moveOther.put(strPeopleInfo[1], m_SensitSelect[m_selectMove]);
            byte[] data = XmlDevice.setRuiShiPara("Motion", "", "1.0", moveOther, String.valueOf(m_arrayOther.get(2).toString()));
            m_ReqSetCmd = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/Motion\r\n\r\n" + new String(data);
            m_ReqSetCmdFinish = "Pictures/" + (m_RuishiDev.channel + 1) + "/Motion";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd, "");
        }
    }

    private void registerBroadcastReceiver() {
        // Listens only for GET_SET_CONFIG_BY_HTTP, the action every reply below is expected to
        // carry.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                        "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"},
                m_broadcastReceiver);
    }

    /**
     * 动作广播接收器
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            intent.getStringExtra("result");
            // The DID extra says which device a reply belongs to.
            String DID = intent.getStringExtra("DID");
            // Accepts the reply when no device is held, when the device id is empty, when the
            // broadcast has no DID, or when the DIDs match. Otherwise it is ignored.
            if (m_RuishiDev == null || m_RuishiDev.did.length() <= 0 || DID == null || DID.length() <= 0 || DID.equals(m_RuishiDev.did)) {
                if (action.equals("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP")) {
                    // The animation stops on any reply, even though three GETs are outstanding
                    // after onCreate.
                    changeState(2);
                    // The XML body is pulled out of the raw HTTP text, and a short info string
                    // derived from it picks the branch.
                    String initresult = HttpUtils.getResponseXML(intent.getStringExtra("http"));
                    String httpXmlInfo = HttpUtils.getHttpXmlInfo(initresult);
                    if (!TextUtils.isEmpty(httpXmlInfo)) {
                        // The branches are tested in this order, so text containing more than one
                        // of these names is handled only by the first match.
                        if (httpXmlInfo.contains("PeopleDetect")) {
                            Map<Integer, SettingInfo> mapOther = new HashMap<Integer, SettingInfo>();
                            PeopleInfo peopleInfo = HttpDataUtils.GetPeopleInfo(initresult);

                            // Runs one step past the label count. Steps below m_arrayOption.length
                            // build rows, and step 3 stores the Other value, so with three labels
                            // the rows are 0–2 and step 3 only appends.
                            for (int i = 0; i < m_arrayOption.length + 1; i++) {
                                SettingInfo info = new SettingInfo();
                                String para = "";
                                if (0 == i) {
                                    if (peopleInfo.isEnable()) {
                                        para = XmlDevice.setBolValue(true);
                                    } else {
                                        para = XmlDevice.setBolValue(false);
                                    }
                                } else if (1 == i) {
                                    // If no device value matches, para stays "" and m_selectPople
                                    // keeps its previous value. If several match, the last one
                                    // wins.
                                    for (int j = 0; j < m_SensitSelect.length; j++) {
                                        if (peopleInfo.getSenstive().equals(m_SensitSelect[j])) {
                                            para = XmlDevice.setStrValue(m_SelectOption[j]);
                                            m_selectPople = j;
                                        }
                                    }
                                } else if (2 == i) {
                                    if (peopleInfo.isEnableOver()) {
                                        para = XmlDevice.setBolValue(true);
                                    } else {
                                        para = XmlDevice.setBolValue(false);
                                    }
                                } else if (3 == i) {
                                    // Each PeopleDetect reply appends again. Earlier entries keep
                                    // their indexes, so the set methods go on reading the first
                                    // ones.
                                    m_arrayOther.add(peopleInfo.getOther());
                                }

                                if (i < m_arrayOption.length) {
                                    info.setHasSrc(false);
                                    info.setSettingPara(para);
                                    info.setSettingName(m_arrayOption[i]);
                                    mapOther.put(i, info);
                                }
                            }
                            // Replaces the whole people group with fresh SettingInfo objects.
                            // Later toggles edit these new objects.
                            m_hashMap.put(String.valueOf(1), mapOther);
                            m_adaptList.notifyDataSetChanged();
                            m_adaptList.SetData(m_hashMap);
                        } else if (httpXmlInfo.contains("PushEventInterval")) {
                            PushInfo pushInfo = HttpDataUtils.GetPushTime(initresult);
                            m_arrayOther.add(pushInfo.getOther());
                            // Needs an exact integer match. If none matches, m_selectTime keeps
                            // its old value (0 at first), so the first label is shown.
                            for (int j = 0; j < m_TimeSelect.length; j++) {
                                if (m_TimeSelect[j] == pushInfo.getTime()) {
                                    m_selectTime = j;
                                }
                            }
                            String strTime = XmlDevice.setStrValue(m_arrayTime[m_selectTime]);
                            Map<Integer, SettingInfo> mapTime = new HashMap<Integer, SettingInfo>();
                            SettingInfo info3 = new SettingInfo();
                            info3.setHasSrc(false);
                            info3.setSettingPara(strTime);
                            info3.setSettingName(getResources().getString(R.string.setting_ruishi_alarm_interval));
                            mapTime.put(0, info3);
                            m_hashMap.put(String.valueOf(0), mapTime);
                            m_adaptList.notifyDataSetChanged();
                            m_adaptList.SetData(m_hashMap);
                        } else if (httpXmlInfo.contains("Motion")) {
                            Map<Integer, SettingInfo> mapOther = new HashMap<Integer, SettingInfo>();
                            String[] strMove = getResources().getStringArray(R.array.RuishiMoveInfo);
                            MoveInfo moveInfo = HttpDataUtils.GetMoveInfo(initresult);

                            // Runs a fixed three steps. Step 2 stores Other, and it also adds a
                            // row with empty text if RuishiMoveInfo has three or more entries.
                            for (int i = 0; i < 3; i++) {
                                SettingInfo info = new SettingInfo();
                                String para = "";
                                if (0 == i) {
                                    if (moveInfo.isEnable()) {
                                        para = XmlDevice.setBolValue(true);
                                    } else {
                                        para = XmlDevice.setBolValue(false);
                                    }
                                } else if (1 == i) {
                                    for (int j = 0; j < m_SensitSelect.length; j++) {
                                        if (moveInfo.getSenstive().equals(m_SensitSelect[j])) {
                                            para = XmlDevice.setStrValue(m_SelectOption[j]);
                                            m_selectMove = j;
                                        }
                                    }
                                } else if (2 == i) {
                                    m_arrayOther.add(moveInfo.getOther());
                                }

                                if (i < strMove.length) {
                                    info.setHasSrc(false);
                                    info.setSettingPara(para);
                                    info.setSettingName(strMove[i]);
                                    mapOther.put(i, info);
                                }
                            }
                            m_hashMap.put(String.valueOf(2), mapOther);
                            m_adaptList.notifyDataSetChanged();
                            m_adaptList.SetData(m_hashMap);
                        } else if (httpXmlInfo.contains("ResponseStatus")) {
                            ResponseStatus status = HttpUtils.parseResponse(initresult);
                            // Acts only once a people or motion PUT has set the finish path. Code
                            // "0" closes the screen and any other code shows the failure tip. For
                            // example, "Pictures/1/Motion" matched with "0" finishes.
                            if (m_ReqSetCmdFinish != null && m_ReqSetCmdFinish.length() > 0 && status.requestURL.contains(m_ReqSetCmdFinish)) {
                                if ("0".equals(status.statusCode)) {
                                    finish();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_broadcastReceiver != null)
        {
            // Stops further broadcasts from reaching this destroyed activity and its views.
            unregisterReceiver(m_broadcastReceiver );
        }
    }

    /**
     * 改变状态
     * @param type 1开始加载 2加载完成
     */
    private void changeState(int type)
    {
        // 1 shows the image and starts the frames; 2 stops them and hides the image with
        // INVISIBLE, which keeps its layout space. Any other value is ignored.
        switch (type)
        {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                //启动帧动画
                m_loadAnim.start();
                break;
            case 2:
                //停止帧动画
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }
}
