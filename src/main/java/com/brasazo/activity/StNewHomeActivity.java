/*
 * Shows a device's peripherals or scenes in one ListView and sends switch and scene commands over
 * NetManage. onCreate reads the device from the intent, registers m_handler and points NetManage
 * at the device. Checking a tab then swaps the list's adapter and requests that tab's list.
 * Replies come back to m_handler as JSON strings: list replies refill the backing lists and
 * refresh the adapter, control replies show a success toast, and any nonzero Ack shows the error
 * text instead. reqJson builds every outgoing request, and the handler is unregistered in
 * onDestroy.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.activity.defense.MaBaseActivity;
import com.activity.scene.ReqLocalSceneInfo;
import com.activity.smart.StAdapterScene;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备的智能家居页 (视频页"更多"里的外设控制 / 情景设置): IT_HMDATA 为设备, IT_POSITION 0 外设页, 1 情景页。
 * 外设页: 1201 JSON_DEV_LIST 列出外设 (I 编号, N 名称), 点一个开或关 (1402 JSON_CMD_SWITCH_CTRL_EX);
 * 情景页: 1301 JSON_SCENE_LIST 列出情景, 开关或手动执行一个情景 (1302 JSON_SCENE_CTRL)
 */
public class StNewHomeActivity extends MaBaseActivity {
    /**
     * Device id from IT_HMDATA, empty when the extra is missing; it is sent as "Id" in every
     * request.
     */
    private String m_strDevId;
    private ListView m_lvHome;
    /**
     * Raw device objects from the last device-list reply, kept the same length and order as
     * m_listDevText so one list position indexes both.
     */
    private final List<JSONObject> m_listDev = new ArrayList<>();
    private final List<String> m_listDevText = new ArrayList<>();
    private ArrayAdapter<String> m_adapterDev;
    private final List<ReqLocalSceneInfo.Scene> m_listScene = new ArrayList<>();
    private StAdapterScene m_adapterScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_new_home);
        setBackButton();
        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = hmData == null ? "" : String.valueOf(hmData.get("DevId"));
        setTitle(hmData == null ? "" : String.valueOf(hmData.get("DevAlias")));
        m_lvHome = (ListView) findViewById(R.id.lv_home);
        m_adapterDev = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listDevText);
        m_adapterScene = new StAdapterScene(this, m_listScene);
        // Switching a scene row sends a scene control with "G" set to the row's group index and
        // "S" to the new state.
        m_adapterScene.setOnItemSwitchListener(new StAdapterScene.OnItemSwitchListener() {
            @Override
            public void onCheckedChanged(int groupIdx, boolean enable) {
                reqJson(MsgDefined.JSON_SCENE_CTRL, "JSON_SCENE_CTRL", "G", groupIdx, enable);
            }
        });
        m_lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same ListView holds either adapter. Only device rows open the on/off dialog;
                // scene rows are driven by their own switches.
                if (m_lvHome.getAdapter() == m_adapterDev) {
                    showSwitchDialog(m_listDev.get(position));
                }
            }
        });
        // Registration and the device id must be in place before the tab is checked below, because
        // checking sends the first request and its reply has to reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        RadioGroup rgHome = (RadioGroup) findViewById(R.id.rg_home);
        rgHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_scene) {
                    m_lvHome.setAdapter(m_adapterScene);
                    reqJson(MsgDefined.JSON_SCENE_LIST, "JSON_SCENE_LIST", null, 0, false);
                } else {
                    m_lvHome.setAdapter(m_adapterDev);
                    reqJson(1201, "JSON_DEV_LIST", null, 0, false);
                }
            }
        });
        // RadioGroup.check runs the listener when the id differs from the one already checked, so
        // this picks the starting tab and loads its list. IT_POSITION 1 opens scenes; any other
        // value opens peripherals.
        rgHome.check(getIntent().getIntExtra("IT_POSITION", 0) == 1 ? R.id.rb_scene : R.id.rb_peripheral);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so replies that arrive after destruction no longer touch this
        // activity's lists or adapters.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    private void showSwitchDialog(final JSONObject dev) {
        new AlertDialog.Builder(this).setTitle(dev.optString("N"))
                .setItems(R.array.frag_on_off, new DialogInterface.OnClickListener() {
                    // Item 0 sends S true and every other item sends S false; "I" is the device's
                    // id as a string, or "" when the key is absent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 开, 1 关
                        reqJson(MsgDefined.JSON_CMD_SWITCH_CTRL_EX, "JSON_CMD_SWITCH_CTRL_EX", "I", dev.optString("I"), which == 0);
                    }
                }).show();
    }

    /** 发给设备的 JSON 命令, strKey 不为空时带上 strKey = value 与 S (开关) */
    private void reqJson(int s32Cmd, String strDef, String strKey, Object value, boolean bIsOn) {
        // Builds, for example,
        // {"Cmd":…,"Id":devId,"User":0,"Def":"JSON_CMD_SWITCH_CTRL_EX","I":"3","S":true}; list
        // requests carry only the first four keys. Any exception while building or sending is
        // printed and the request is not sent.
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", s32Cmd);
            jo.put("Id", m_strDevId);
            jo.put("User", 0);
            jo.put("Def", strDef);
            if (strKey != null) {
                jo.put(strKey, value);
                jo.put("S", bIsOn);
            }
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity. Returning
     * false means this callback did not consume the message.
     */
    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only JSON string payloads are examined; anything else is returned unhandled.
            if (!(msg.obj instanceof String)) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                // A missing or non-numeric Cmd or Ack throws into the catch, and the message is
                // reported unhandled.
                int s32Cmd = jo.getInt("Cmd");
                int s32Ack = jo.getInt("Ack");
                // Replies to commands this screen never sends are returned untouched.
                if (s32Cmd != 1201 && s32Cmd != MsgDefined.JSON_SCENE_LIST && s32Cmd != MsgDefined.JSON_SCENE_CTRL && s32Cmd != MsgDefined.JSON_CMD_SWITCH_CTRL_EX) {
                    return false;
                }
                // On a nonzero Ack the error text from DeviceUtil is toasted and the lists are
                // left as they were, so the previous content stays shown.
                if (s32Ack != 0) {
                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    return true;
                }
                // When "L" is missing, the list is still cleared and ends up empty.
                JSONArray array = jo.optJSONArray("L");
                if (s32Cmd == 1201) {
                    m_listDev.clear();
                    m_listDevText.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        m_listDev.add(array.getJSONObject(i));
                        // Row text is the name followed by the id, e.g. N "Lamp" and I "3" give
                        // "Lamp (3)".
                        m_listDevText.add(array.getJSONObject(i).optString("N") + " (" + array.getJSONObject(i).optString("I") + ")");
                    }
                    m_adapterDev.notifyDataSetChanged();
                } else if (s32Cmd == MsgDefined.JSON_SCENE_LIST) {
                    m_listScene.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ReqLocalSceneInfo.Scene scene = new ReqLocalSceneInfo.Scene();
                        // Missing keys fall back to the opt defaults: "" for N and B, false for E,
                        // 0 for K.
                        scene.setN(object.optString("N"));
                        scene.setE(object.optBoolean("E"));
                        scene.setK(object.optInt("K"));
                        scene.setB(object.optString("B"));
                        m_listScene.add(scene);
                    }
                    m_adapterScene.notifyDataSetChanged();
                } else {
                    // Reached only for scene-control and switch-control replies with Ack 0.
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
