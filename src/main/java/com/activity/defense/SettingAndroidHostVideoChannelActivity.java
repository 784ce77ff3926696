/*
 * Lists the video channels of one device and opens an editor screen for a tapped channel. onCreate
 * wires the list to m_listVideo through AdapterChParam, registers m_handler with the NetManage
 * singleton and calls reqVideoList, which shows the spinner and sends the list request. The reply
 * reaches m_handler, which hides the spinner, rebuilds m_listVideo from the JSON array and
 * refreshes the adapter. A tapped row is passed as a Serializable to
 * SettingAndroidHostVideoChannelIpcActivity, and a RESULT_OK from that screen triggers a fresh
 * request.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAndroidHostVideoChannelActivity extends MaBaseActivity
{
    private TextView tv_title; //标题
    private TextView textView;
    /**
     * Title text is kept after the resource is applied so it can be passed as the back label of
     * the channel screen.
     */
    private String tv_title_text;
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Channel entries backing the adapter; each successful list reply replaces them all, and a
     * click reads them by list position.
     */
    private List<AndroidHostVideoInfo> m_listVideo;
    private AdapterChParam m_adapterChParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_video_channel);
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button label comes from the previous screen's IT_NEXT_BACK extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler); // 注册Handler
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The foreground image is cleared so only the animated background shows; getBackground
        // then returns that animation, which changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        // Device id that changeState hands to NetManage before each request.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ListView lvList = (ListView)findViewById(R.id.lv_setting_system);
        m_listVideo = new ArrayList<>();
        m_adapterChParam = new AdapterChParam();
        lvList.setAdapter(m_adapterChParam);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,long id)
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelActivity.this, SettingAndroidHostVideoChannelIpcActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                // The whole channel info is passed; the request code is the row position, though
                // onActivityResult only checks the result code.
                intent.putExtra("IT_DATA_KEY", (Serializable) m_listVideo.get(pos));
                startActivityForResult(intent, pos);
            }
        });
        // Sent after the handler is registered so the reply has a receiver.
        reqVideoList();
    }

    @Override
    protected void onResume()
    {
        // Registered on every resume as well, since the channel screen registers its own handler
        // with the same singleton while it is open.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void  reqVideoList()
    {
        changeState(1);
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd",MsgDefined.ANDROID_HOST_CMD_REQ_VIDEO_LIST);
            // Serialised with the platform default charset before sending.
            byte[] bCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bCmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int req, int res, Intent intent)
    {
        super.onActivityResult(req, res, intent);
        // The channel screen returns RESULT_OK only after a successful edit or unbind, so backing
        // out or a failed command leaves the list as it is.
        if(res==RESULT_OK)
        {
            reqVideoList();
        }

    }

    /**
     * State 1 marks a request in progress: it points NetManage at this device and starts the
     * spinner; state 2 stops and hides it; other values do nothing.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
            case 1:
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    public class AdapterChParam extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_listVideo.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            // Returns the position itself rather than the channel entry; the click handler reads
            // m_listVideo directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2)
        {
            // A new row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(SettingAndroidHostVideoChannelActivity.this).inflate(R.layout.item_video_ch, null);

            TextView tvCh = (TextView)convertView.findViewById(R.id.tv_ch);
            TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
            TextView tvIp = (TextView)convertView.findViewById(R.id.tv_ip);

            AndroidHostVideoInfo androidHostVideoInfo = m_listVideo.get(position);
            // Channels are shown one-based: a Ch of 0 is displayed as "1".
            tvCh.setText("" + (androidHostVideoInfo.getCh() +1));
            tvName.setText(androidHostVideoInfo.getName());
            tvIp.setText(androidHostVideoInfo.getIp());

            return convertView;
        }
    }
    
    /**
     * Callback-based handler; returning false lets Handler.handleMessage also run for the message.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 41226:
                case 41482:
                    // The spinner is stopped for any message with these two codes, whatever
                    // command the reply carries.
                    changeState(2);
                    try
                    {
                        JSONObject json = new JSONObject((String)msg.obj);
                        int nCmd = json.getInt("Cmd");
                        switch (nCmd)
                        {
                            case MsgDefined.ANDROID_HOST_CMD_REQ_VIDEO_LIST:
                            {
                                int nAck = json.getInt("Ack");
                                if(0 == nAck)
                                {
                                    // The old list is cleared only once Ack is 0, so a failed
                                    // reply keeps the current rows. If an entry lacks one of the
                                    // seven keys, getInt or getString throws, the catch below only
                                    // prints it, and the list keeps the entries read so far
                                    // without notifyDataSetChanged being called.
                                    m_listVideo.clear();
                                    JSONArray jArray = json.getJSONArray("Array");
                                    for(int nIndex=0; nIndex<jArray.length(); nIndex++)
                                    {
                                        AndroidHostVideoInfo androidHostVideoInfo = new AndroidHostVideoInfo();
                                        JSONObject object = jArray.getJSONObject(nIndex);
                                        androidHostVideoInfo.setCh(object.getInt("Ch"));
                                        androidHostVideoInfo.setIp(object.getString("Ip"));
                                        androidHostVideoInfo.setName(object.getString("Name"));
                                        androidHostVideoInfo.setPath(object.getString("Path"));
                                        androidHostVideoInfo.setPwd(object.getString("Pwd"));
                                        androidHostVideoInfo.setUrl(object.getString("Url"));
                                        androidHostVideoInfo.setUser(object.getString("User"));
                                        m_listVideo.add(androidHostVideoInfo);
                                    }
                                    m_adapterChParam.notifyDataSetChanged();
                                }
                                break;
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

            }
            return false;
        }
    });
}
