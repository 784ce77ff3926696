/*
 * Screen for a network camera's people-tracking settings: turning tracking on or off, choosing the
 * preset scene the lens returns to, choosing the stay time, and starting a position calibration.
 * Each request is an HTTP-style text (method, path with a 1-based channel, a blank line, then an
 * optional body) that DevicesManage.cmd902 sends to the device id. Replies arrive only through the
 * GET_SET_CONFIG_BY_HTTP broadcast, and its receiver writes the parsed values back into m_hashMap
 * and refreshes the list. m_hashMap, m_mapOther, m_selectSence and m_selectTime are shared by the
 * click callbacks, the request builders and the receiver, and the receiver must be registered
 * before the first GET is sent.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.adapter.AdapterRuiSetting;
import com.dorrifen.adapter.AdapterScene;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PeopleInfo;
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
import com.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 人员跟踪设置
public class SettingRuishiPeopleTrackActivity extends MaBaseActivity {
    private TextView textView;
    private ImageView m_ivLoading;
    /**
     * One loading indicator for the whole screen: every request that calls changeState(1) shows
     * it, and any reply hides it, even if other requests are still waiting for a reply.
     */
    private AnimationDrawable m_loadAnim;

    private ListView m_lvSetting;
    private AdapterRuiSetting m_adaptList;
    /**
     * Sections of the list: entry 0 maps row index to SettingInfo for the RuishiPeopleTrack rows
     * (row 0 is the on/off flag, row 1 the scene, row 2 the stay time), and entry 1 holds only the
     * calibration row.
     */
    private ArrayList<Map<Integer, SettingInfo>> m_hashMap;
    private ArrayList m_listKey;
    /**
     * Row names in display order, section 0 first, then the calibration row.
     */
    private ArrayList m_listTitle;
    /**
     * Raw "other" part of each GET reply, keyed 0 for stay time, 1 for PeopleDetect and 2 for
     * WatchCarePreset; key 1 is sent back when tracking is set.
     */
    private Map m_mapOther;
    /**
     * Labels shown in the stay-time dialog; m_TimeSelect holds the value sent to the device at the
     * same index, so both resource arrays must be the same length.
     */
    private String[] m_arrayTime;
    private int[] m_TimeSelect;
    /**
     * Index into m_arrayTime and m_TimeSelect of the last tapped stay-time entry.
     */
    private int m_selectTime;
    /**
     * Scene slot (0–5) last tapped in the scene dialog; it is 0 until a scene is tapped, and a
     * WatchCarePreset reply only changes the row text, not this value.
     */
    private int m_selectSence;

    private Context m_context;
    /**
     * Holds whichever dialog was opened last, time or scene; each callback dismisses it on the
     * assumption that its own dialog is the current one.
     */
    private Dialog m_dialog;
    private P2pDevice m_RuishiDev;
    private AdapterScene m_adaptScene;
    /**
     * Scene slot index mapped to the path of its snapshot file, or "" when the slot has no file.
     */
    private HashMap<Integer, String> m_listScene;

    private GridView m_gvScene;
    /**
     * Text of the last GET or start/stop command sent.
     */
    private String m_ReqGetCmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev_ruishi);
        setTitle(R.string.setting_ruishi_people_track);
        Intent intent = getIntent();
        textView = (TextView) this.findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_context = this;
        // May be null, and every request method then does nothing, so the screen stays empty.
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The drawable is set as background and read back so it can be started and stopped as an
        // AnimationDrawable by changeState.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_lvSetting = (ListView) findViewById(R.id.lv_setting);
        m_arrayTime=getResources().getStringArray(R.array.RuishiPeopleTime);
        m_TimeSelect = getResources().getIntArray(R.array.RuishiTrackTime);
        m_hashMap = new ArrayList<>();
        m_listKey = new ArrayList();
        m_listTitle = new ArrayList();
        m_mapOther = new HashMap();
        // Rows must exist before AdapterRuiSetting is built on m_hashMap and before any reply
        // writes into section 0.
        initData();

        m_listScene = new HashMap<>();
        // Fill all six slots with "" first so every slot 0–5 has an entry even when no file exists
        // for it; initSceneFile then overwrites the slots it finds.
        for (int i = 0; i < 6; i++) {
            m_listScene.put(i, "");
        }
        initSceneFile();
        m_adaptScene = new AdapterScene(m_context, m_listScene);
        m_adaptScene.setSetting(true);
        m_adaptScene.setCallback(new CallBackListener() {
            @Override
            public void onVideoCallBack(int obj, int arg, String arg2) {
                // Slots without a snapshot file cannot be chosen, and the dialog stays open.
                if (m_listScene.get(arg) == null || m_listScene.get(arg).isEmpty()) {
                    return;
                }
                m_selectSence = arg;
                // The preset is sent first, then row 1 is updated right away without waiting for
                // the reply; for slot 2 it shows the all_scene text followed by 3.
                reqSetPeopleTrackLook();

                // The loop visits every row of section 0 but changes only row 1; putting the rows
                // back stores the same objects again.
                for (int i = 0; i < m_hashMap.get(0).size(); i++) {
                    Map<Integer, SettingInfo> map = m_hashMap.get(0);
                    SettingInfo settingInfo = map.get(i);
                    if (i == 1) {
                        settingInfo.setSettingPara(XmlDevice.setStrValue(m_context.getResources().getString(R.string.all_scene) + (m_selectSence + 1)));
                    }
                    map.put(i, settingInfo);
                    m_hashMap.set(0, map);
                }

                m_adaptList.SetData(m_hashMap);
                m_adaptList.notifyDataSetChanged();
                m_dialog.dismiss();
            }
        });

        m_adaptList = new AdapterRuiSetting(m_context, m_hashMap);
        m_adaptList.setTitleHas(false);
        m_lvSetting.setAdapter(m_adaptList);

        m_adaptList.setCallback(new CallBackListener() {
            @Override
            public void onVideoCallBack(int obj, int arg, String arg2) {
                // The callback's arg picks the action: 0 on/off, 1 scene dialog, 2 stay-time
                // dialog, 3 calibration; arg2 matters only for the switch.
                Map<Integer, SettingInfo> map = m_hashMap.get(0);
                Intent intent = new Intent();
                switch (arg) {
                    case 0:
                        // "T" means switched on; row 0 is written before reqSetPeopleTrack because
                        // that method reads the Track flag back from row 0.
                        if (arg2.equals("T")) {
                            SettingInfo settingInfo = map.get(0);
                            settingInfo.setSettingPara(XmlDevice.setBolValue(true));
                            m_hashMap.set(0, map);
                            // Two requests follow: the PeopleDetect setting with the new flag,
                            // then the start (or stop) command for the current scene.
                            reqSetPeopleTrack();
                            reqStartPeopleTrack();
                        } else {
                            SettingInfo settingInfo = map.get(0);
                            settingInfo.setSettingPara(XmlDevice.setBolValue(false));
                            m_hashMap.set(0, map);
                            reqSetPeopleTrack();
                            reqStopPeopleTrack();
                        }
                        break;
                    case 1:
                        showSceneDialog();
                        break;
                    case 2:
                        ShowTrackTimeDialog();
                        break;
                    case 3:
                        CtrlReLaction();
                        break;
                    default:
                        break;
                }
            }
        });

        // 注册广播
        registerBroadcastReceiver();
        // Three GETs are sent one after another; each reply comes back through the broadcast and
        // fills row 2, row 0 and row 1 in turn.
        reqGetPeopleTime();
        reqGetPeopleTrack();
        reqGetPeopleTrackLook();
    }

    /**
     * Builds section 0 from the RuishiPeopleTrack string array with one row per item, and section
     * 1 with the single calibration row; no row has an icon.
     */
    private void initData() {
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                HashMap<Integer, SettingInfo> map = new HashMap<>();
                String[] item = getResources().getStringArray(R.array.RuishiPeopleTrack);
                for (int j = 0; j < item.length; j++) {
                    SettingInfo info = new SettingInfo();
                    info.setSettingName(item[j]);
                    info.setHasSrc(false);
                    map.put(j, info);
                    m_listTitle.add(item[j]);
                }
                m_hashMap.add(i, map);
            } else {
                HashMap<Integer, SettingInfo> map = new HashMap<>();
                String item = getResources().getString(R.string.setting_ruishi_position_calibration);
                SettingInfo info = new SettingInfo();
                info.setSettingName(item);
                info.setHasSrc(false);
                map.put(0, info);
                m_listTitle.add(item);
                m_hashMap.add(i, map);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the scene folder again, so snapshots saved in the scene activity opened from the
        // scene dialog are picked up on return; slots are only overwritten, never cleared.
        initSceneFile();
    }

    /**
     * Each file name must begin with its slot digit: a file named "3…" sets slot 3 to the folder
     * path plus that name. A name starting with a non-digit makes parseInt throw.
     */
    private void initSceneFile() {
        String path = FileUtil.getScenePath();
        File file = new File(path);
        String[] listFile = file.list();
        // 场景目录不存在时没有文件可读
        if (listFile == null) {
            return;
        }
        for (int i = 0; i < listFile.length; i++) {
            if (listFile[i].isEmpty()) {
                continue;
            }
            int index = Integer.parseInt(listFile[i].substring(0, 1));
            m_listScene.put(index, path + listFile[i]);
        }
    }

    //显示人员停留时间列表
    private void ShowTrackTimeDialog() {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        AdapterDialogList adapter = new AdapterDialogList(m_context, m_arrayTime);
        m_dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position i selects both the value sent (m_TimeSelect[i]) and the
                // label shown in row 2 (m_arrayTime[i]).
                m_selectTime = i;
                reqSetPeopleTime();

                // Only row 2 changes in this loop; the other rows are stored back unchanged.
                for (int j = 0; j < m_hashMap.get(0).size(); j++) {
                    Map<Integer, SettingInfo> map = m_hashMap.get(0);
                    SettingInfo settingInfo = map.get(j);
                    if (j == 2) {
                        settingInfo.setSettingPara(XmlDevice.setStrValue(m_arrayTime[m_selectTime]));
                    }
                    map.put(j, settingInfo);
                    m_hashMap.set(0, map);
                }

                m_adaptList.SetData(m_hashMap);
                m_adaptList.notifyDataSetChanged();

                m_dialog.dismiss();
            }
        });
        m_dialog.show();
        new DailogUtil().setDailog(m_dialog, view);

        // Size and position are applied after show(), giving a centred 250 by 300 dp dialog.
        WindowManager.LayoutParams lp = m_dialog.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(250);
        lp.height = ViewUtil.dp2px(300);
        lp.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(lp);
    }

    private void showSceneDialog() {
        // Scene picker backed by m_adaptScene; tapping a scene is handled by that adapter's
        // callback set in onCreate.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_ruishi_scene_gridview, null);
        m_gvScene = (GridView) view.findViewById(R.id.gv_scene);
        m_gvScene.setAdapter(m_adaptScene);
        ViewUtil.setViewListener(view, R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });
        // Opens the scene activity, where snapshots are made; onResume reloads them when this
        // screen returns.
        ViewUtil.setViewListener(view, R.id.tv_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                Intent intent = new Intent(m_context, MaRuiShiIpcVideoSceneActivity.class);
                startActivity(intent);
            }
        });
        m_dialog.setContentView(view);
        m_dialog.show();
        Window dialogWindow = m_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Docked to the bottom at full width with a transparent window background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    //校准指令
    private void CtrlReLaction() {
        // Sends a Calibration PUT with a body built from an empty map; the loading indicator is
        // not shown for this command.
        if (m_RuishiDev != null) {
            HashMap<String, String> map = new HashMap<>();
            byte bodyBuf[] = XmlDevice.setRuiShiPara("", "", "1.0", map, "");
            String httpCmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Calibration" + "\r\n\r\n" + new String(bodyBuf);
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, httpCmd, "");
        }
    }

    // 1、获得人员跟踪时间
    private void reqGetPeopleTime() {
        if (m_RuishiDev != null) {
            changeState(1);
            // Channels are 0-based on P2pDevice but 1-based in the request path, so channel 0
            // becomes /Pictures/1/….
            m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetectStayTime";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    //设置人员跟踪时间
    private void reqSetPeopleTime() {
        if (m_RuishiDev != null) {
            changeState(1);
            HashMap<String, String> map = new HashMap<>();

            // StayTime is the device value at m_selectTime, not the label shown to the user.
            map.put("StayTime", String.valueOf(m_TimeSelect[m_selectTime]));
            byte bodyBuf[] = XmlDevice.setRuiShiPara("PeopleDetectStayTime", "", "1.0", map, "");
            String httpCmd = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetectStayTime" + "\r\n\r\n" + new String(bodyBuf);
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, httpCmd, "");
        }
    }

    // 2、获得人员跟踪
    private void reqGetPeopleTrack() {
        if (m_RuishiDev != null) {
            changeState(1);
            m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    //设置人员跟踪
    private void reqSetPeopleTrack() {
        if (m_RuishiDev != null) {
            changeState(1);
            HashMap<String, String> map = new HashMap<>();
            // Track is taken from row 0, so the caller must update that row before calling this
            // method.
            if (XmlDevice.getBolValue(m_hashMap.get(0).get(0).getSettingPara())){
                map.put("Track", String.valueOf(true));
            }else {
                map.put("Track", String.valueOf(false));
            }

            // The "other" part from the last PeopleDetect reply is sent back with the new Track
            // value; "" is used if no reply has arrived yet.
            Object other = m_mapOther.get(1);
            byte bodyBuf[] = XmlDevice.setRuiShiPara("PeopleDetect", "", "1.0", map, other == null ? "" : other.toString());
            String httpCmd = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/PeopleDetect" + "\r\n\r\n" + new String(bodyBuf);
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, httpCmd, "");
        }
    }

    // 3、获得人员跟踪镜头
    private void reqGetPeopleTrackLook() {
        if (m_RuishiDev != null) {
            changeState(1);
            m_ReqGetCmd = "GET /PTZ/" + (m_RuishiDev.channel + 1) + "/WatchCarePreset";
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    //设置人员跟踪镜头
    private void reqSetPeopleTrackLook() {
        if (m_RuishiDev != null) {
            changeState(1);
            HashMap<String, String> map = new HashMap<>();
            // Preset is the 0-based scene slot, the same number WatchCarePreset replies carry as
            // their index.
            map.put("Preset", String.valueOf(m_selectSence));
            byte bodyBuf[] = XmlDevice.setRuiShiPara("WatchCarePreset", "", "1.0", map, "");
            String httpCmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/WatchCarePreset" + "\r\n\r\n" + new String(bodyBuf);
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, httpCmd, "");
        }
    }

    // 4、开启人员跟踪
    private void reqStartPeopleTrack() {
        if (m_RuishiDev != null) {
            changeState(1);
            // The body is the form field Param1 built from m_selectSence instead of an XML body.
            String data ="Param1=" + (m_selectSence );
            m_ReqGetCmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/HumanTrack/StartHumanTrack" + "\r\n\r\n"+data;
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    //停止人员跟踪
    private void reqStopPeopleTrack() {
        if (m_RuishiDev != null) {
            changeState(1);
            String data ="Param1=" + (m_selectSence + 1 );
            m_ReqGetCmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/HumanTrack/StopHumanTrack" + "\r\n\r\n"+data;
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Listens only for the GET_SET_CONFIG_BY_HTTP action, which carries every reply to the
        // commands above.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"},
                m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Replies are dropped only when both ids are non-empty and differ; a missing or empty
            // DID is accepted.
            String did = intent.getStringExtra("DID");
            if (m_RuishiDev != null) {
                if ((m_RuishiDev.did.length() > 0) && (did != null)
                        && (did.length() > 0)) {
                    if (!did.equals(m_RuishiDev.did)) {
                        return;
                    }
                }
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Any reply hides the loading indicator, whichever request it answers.
                    changeState(2);
                    String recode = intent.getStringExtra("http");
                    // The "http" extra is the raw reply; its XML body is extracted, and the
                    // request URL inside that body decides which row to update.
                    String body = HttpUtils.getResponseXML(recode);
                    String requestUrl = HttpUtils.getHttpXmlInfo(body);
                    if (!TextUtils.isEmpty(requestUrl)) {
                        // The StayTime test must come before the plain PeopleDetect test, because
                        // "PeopleDetectStayTime" also contains "PeopleDetect".
                        if (requestUrl.contains("PeopleDetectStayTime")) {
                            PeopleInfo peopleInfo = HttpDataUtils.GetPeopleTrackTime(body);
                            String settingPara = "";
                            for (int i = 0; i < 2; i++) {
                                SettingInfo info = new SettingInfo();
                                switch (i) {
                                    case 0:
                                        // Looks up the returned value in m_TimeSelect and shows
                                        // the matching label; if no entry matches, settingPara
                                        // stays "" and row 2 is blanked.
                                        for (int j = 0; j < m_TimeSelect.length; j++) {
                                            if (m_TimeSelect[j] == peopleInfo.getStayTime()) {
                                                settingPara = XmlDevice.setStrValue(m_arrayTime[j]);
                                            }
                                        }
                                        // Adds key 2 at the front of m_listKey on every stay-time
                                        // reply.
                                        m_listKey.add(0, 2);
                                        break;
                                    case 1:
                                        // Keeps the reply's extra content under key 0 of
                                        // m_mapOther.
                                        m_mapOther.put(0, peopleInfo.getOther());
                                        break;
                                }

                            }

                            // Copies the label into row 2 only, then refreshes the list.
                            for (int j = 0; j < m_hashMap.get(0).size(); j++) {
                                Map<Integer, SettingInfo> map = m_hashMap.get(0);
                                SettingInfo settingInfo = map.get(j);
                                if (j == 2) {
                                    settingInfo.setSettingPara(settingPara);
                                }
                                map.put(j, settingInfo);
                                m_hashMap.set(0, map);
                            }
                            m_adaptList.SetData(m_hashMap);
                            m_adaptList.notifyDataSetChanged();
                        } else if (requestUrl.contains("PeopleDetect")) {
                            PeopleInfo peopleInfo = HttpDataUtils.GetPeopleTrack(body);
                            String settingPara = "";
                            for (int i = 0; i < 2; i++) {
                                switch (i) {
                                    case 0:
                                        // The enable flag from the reply becomes row 0's switch
                                        // state.
                                        settingPara = XmlDevice.setBolValue(peopleInfo.isEnable());
                                        break;
                                    case 1:
                                        // Stored under key 1 so reqSetPeopleTrack can send it
                                        // back.
                                        m_mapOther.put(1, peopleInfo.getOther());
                                        break;
                                }

                            }
                            for (int j = 0; j < m_hashMap.get(0).size(); j++) {
                                Map<Integer, SettingInfo> map = m_hashMap.get(0);
                                SettingInfo settingInfo = map.get(j);
                                if (j == 0) {
                                    settingInfo.setSettingPara(settingPara);
                                }
                                map.put(j, settingInfo);
                                m_hashMap.set(0, map);
                            }
                            m_adaptList.SetData(m_hashMap);
                            m_adaptList.notifyDataSetChanged();
                        } else if (requestUrl.contains("WatchCarePreset")) {
                            PeopleInfo peopleInfo = HttpDataUtils.GetPeopleTrackLooK(body);
                            String settingPara = "";
                            for (int i = 0; i < 2; i++) {
                                switch (i) {
                                    case 0:
                                        // A non-negative index is shown 1-based, so index 2 reads
                                        // as the all_scene text followed by 3; a negative index
                                        // means no preset and shows all_no_select.
                                        if (peopleInfo.getIndex() >= 0) {
                                            settingPara = XmlDevice.setStrValue(m_context.getResources().getString(R.string.all_scene) + (peopleInfo.getIndex() + 1));
                                        } else {
                                            settingPara = XmlDevice.setStrValue(m_context.getResources().getString(R.string.all_no_select));
                                        }
                                        break;
                                    case 1:
                                        m_mapOther.put(2, peopleInfo.getOther());
                                        break;
                                }
                            }

                            for (int j = 0; j < m_hashMap.get(0).size(); j++) {
                                Map<Integer, SettingInfo> map = m_hashMap.get(0);
                                SettingInfo settingInfo = map.get(j);
                                if (j == 1) {
                                    settingInfo.setSettingPara(settingPara);
                                }
                                map.put(j, settingInfo);
                                m_hashMap.set(0, map);
                            }
                            // Here notifyDataSetChanged runs before SetData, the reverse of the
                            // other two branches.
                            m_adaptList.notifyDataSetChanged();
                            m_adaptList.SetData(m_hashMap);
                        } else if (requestUrl.contains("ResponseStatus")) {
                            // Status code "0" means the command succeeded; any other code shows
                            // the failure tip.
                            if ("0".equals(HttpUtils.parseResponse(body).statusCode)) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerBroadcastReceiver set up in onCreate.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }

    }

    /**
     * 1 shows and starts the loading animation, 2 stops and hides it; any other value changes
     * nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
