/*
 * Shows the video and recording status of a device's channels. On creation it registers m_handler
 * with the NetManage singleton and sends a get-status JSON command. The reply's "Video" and
 * "Record" arrays are copied index by index into two lists that the AdapterVideoStaus list adapter
 * shares and displays. The same handler also shows success or error tips for video-loss set
 * replies.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterVideoStaus;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingVideoStatusJsonActivity extends MaBaseActivity {
    private TextView tv_title;
    private TextView textView;
    private ListView m_lvStatus;
    private Context m_context;
    private AdapterVideoStaus m_adapterVideoStaus;
    private String m_strDevId;
    /**
     * Each list holds raw entries taken from the reply's JSON arrays. The adapter reads these same
     * list objects, so they are cleared and refilled in place rather than replaced.
     */
    private List m_listStatus;
    private List m_listReplay;
    private Long m_strDevType;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is a JSON string with "Cmd" and "Ack". A nonzero Ack on a status reply
            // leaves the lists unchanged and shows no tip.
            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");

                        if (cmd == MsgDefined.JSON_CMD_SET_VIDEO_LOSS) {
                            if (ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                        } else if (cmd == MsgDefined.JSON_CMD_GET_VIDEO_STATUS){
                            if (ack == 0) {
                                m_listStatus.clear();
                                m_listReplay.clear();

                                JSONArray Record =jsonObject.getJSONArray("Record");
                                JSONArray Video =jsonObject.getJSONArray("Video");

                                // The loop length comes from "Record", and entry i of "Video" is
                                // paired with entry i of "Record". With 4 records, rows 0 to 3
                                // each take one video and one record entry. An exception inside
                                // the loop is caught below, leaving the lists partly filled.
                                for(int i=0;i<Record.length();i++){
                                    m_listStatus.add(Video.get(i));
                                    m_listReplay.add(Record.get(i));
                                }

                                m_adapterVideoStaus.notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                default:
                    return false;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_video_status_json);
        tv_title = (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        setBackButton();
        m_context = this;
        m_lvStatus = (ListView) findViewById(R.id.lv_video_status_info);

        m_listStatus = new ArrayList();
        m_listReplay = new ArrayList();
        m_adapterVideoStaus = new AdapterVideoStaus(m_context,m_listStatus,m_listReplay);
        m_lvStatus.setAdapter(m_adapterVideoStaus);

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        reqgetStatus();
    }


    @Override
    protected void onResume() {
        // Registers again on every return to the foreground, so replies still reach this handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sends the status request for m_strDevId only, with no channel field. The answer is handled
     * asynchronously in m_handler.
     */
    public void reqgetStatus(){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_STATUS);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_CMD_GET_VIDEO_STATUS");
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
