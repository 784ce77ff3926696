/*
 * Shows which status indicators a device reports (battery, cellular signal, Wi-Fi) and an icon for
 * each level. onCreate sets the device id on the NetManage singleton, registers m_handler and
 * sends the device-show request. The handler parses each reply as JSON, stops the loading
 * animation, and only for a successful JSON_CMD_GET_DEV_SHOW reply reveals the flagged sections
 * and maps their levels to icons.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import org.json.JSONObject;

public class MaNewSettingBasicJsonActivity extends MaBaseActivity {

    private String m_strDevId;
    private ImageView m_ivLoading;
    private TextView m_tvLeft;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivWifi, m_ivsignal, m_ivbattery;
    private LinearLayout m_lyWifi, m_lysignal, m_lybattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_basic_info_json);
        setTitle(R.string.setting_version_basic_info);
        m_ivsignal = findViewById(R.id.iv_4g);
        m_ivWifi = findViewById(R.id.iv_wifi);
        m_ivbattery = findViewById(R.id.iv_battery);

        m_lysignal = findViewById(R.id.ly_4g);
        m_lyWifi = findViewById(R.id.ly_wifi);
        m_lybattery = findViewById(R.id.ly_battery);

        Intent intent = getIntent();
        m_tvLeft = findViewById(R.id.ib_left);
        // The back label comes from the caller's IT_NEXT_BACK extra, which the settings list fills
        // with its own title.
        m_tvLeft.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = findViewById(R.id.iv_more);
        // Clearing the image leaves the animated background visible; the cast holds only while
        // loading_anim is an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        //网络回调
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The device id is set on the shared manager before the request is sent.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        MessageJson.reqGetDevShow(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Registered on each resume as well as in onCreate, so replies can reach this handler
        // again when the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 1 shows and starts the loading animation, 2 stops and hides it, and any other value does
     * nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1://加载中
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2://加载完成
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d("CMD_JSON=" + message.obj);
            // The animation is stopped for every message, before the command is checked, so
            // unrelated replies also end it.
            changeState(2);
            // Any non-string obj, bad JSON or missing key lands in the catch and leaves the views
            // as they were.
            try {
                JSONObject jsonObject = new JSONObject((String) message.obj);
                int cmd = jsonObject.getInt("Cmd");
                int ack = jsonObject.getInt("Ack");
                // Replies for other commands, or with a nonzero Ack, change nothing further.
                if (cmd != MsgDefined.JSON_CMD_GET_DEV_SHOW || ack != 0) {
                    return false;
                }

                boolean IsSignal1 = jsonObject.getBoolean("IsSignal1");
                boolean IsBattery = jsonObject.getBoolean("IsBattery");
                boolean IsWifi = jsonObject.getBoolean("IsWifi");

                int wifi = jsonObject.getInt("Wifi");
                int Battery = jsonObject.getInt("Battery");
                int signal1 = jsonObject.getInt("Signal1");

                // Sections are only made visible here, never hidden, so a false flag keeps
                // whatever visibility the layout gives.
                if (IsBattery) {
                    m_lybattery.setVisibility(View.VISIBLE);
                }
                if (IsSignal1) {
                    m_lysignal.setVisibility(View.VISIBLE);
                }
                if (IsWifi) {
                    m_lyWifi.setVisibility(View.VISIBLE);
                }


                // Levels 0 to 3 have their own icons; every other value, including negatives and
                // anything above 4, shows new_battery_4.
                if (Battery == 0) {
                    m_ivbattery.setImageResource(R.drawable.new_battery_0);
                } else if (Battery == 1) {
                    m_ivbattery.setImageResource(R.drawable.new_battery_1);
                } else if (Battery == 2) {
                    m_ivbattery.setImageResource(R.drawable.new_battery_2);
                } else if (Battery == 3) {
                    m_ivbattery.setImageResource(R.drawable.new_battery_3);
                } else {
                    m_ivbattery.setImageResource(R.drawable.new_battery_4);
                }

                // Buckets are 0, 1–20, 21–40, 41–60, 61–80 and 81–100; 45 gives sign_3, while
                // negatives or values above 100 leave the icon unchanged.
                if (signal1 == 0) {
                    m_ivsignal.setImageResource(R.drawable.sign_0);
                } else if (signal1 > 0 && signal1 <= 20) {
                    m_ivsignal.setImageResource(R.drawable.sign_1);
                } else if (signal1 > 20 && signal1 <= 40) {
                    m_ivsignal.setImageResource(R.drawable.sign_2);
                } else if (signal1 > 40 && signal1 <= 60) {
                    m_ivsignal.setImageResource(R.drawable.sign_3);
                } else if (signal1 > 60 && signal1 <= 80) {
                    m_ivsignal.setImageResource(R.drawable.sign_4);
                } else if (signal1 > 80 && signal1 <= 100) {
                    m_ivsignal.setImageResource(R.drawable.sign_5);
                }
                // Here lower bounds are inclusive: 1–19, 20–39, 40–69 and 70–100, so 20 gives
                // wifi_02 and 40 gives wifi_03; out-of-range values leave the icon unchanged.
                if (wifi == 0) {
                    m_ivWifi.setImageResource(R.drawable.wifi_00);
                } else if (wifi > 0 && wifi < 20) {
                    m_ivWifi.setImageResource(R.drawable.wifi_01);
                } else if (wifi >= 20 && wifi < 40) {
                    m_ivWifi.setImageResource(R.drawable.wifi_02);
                } else if (wifi >= 40 && wifi < 70) {
                    m_ivWifi.setImageResource(R.drawable.wifi_03);
                } else if (wifi >= 70 && wifi <= 100) {
                    m_ivWifi.setImageResource(R.drawable.wifi_04);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every path returns false.
            return false;
        }
    });

}
