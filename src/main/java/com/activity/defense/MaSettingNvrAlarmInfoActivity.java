/*
 * Lets the user pick an alarm entry and its report mode, and exchanges both with a device through
 * XML commands sent via NetManage. Choosing an alarm in the first spinner sends GetAlarmReportMode
 * for that index. The reply, read in m_handler, selects the matching entry in the mode spinner.
 * The save button sends SetAlarmReportMode with both spinner positions. Every request shows the
 * loading animation and hides save, and any CMD_XML reply restores them before the reply is
 * examined.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingNvrAlarmInfoActivity extends MaBaseActivity {
    private TextView tv_title;
    private ImageView m_ivLoading;
    private Spinner m_spinnerAlarm, m_spinnerMode;
    private Button m_btnSave;
    /**
     * Device id from the IT_DEV_ID extra, included in every request.
     */
    private String m_strDevId;
    private AnimationDrawable m_loadAnim;
    private TextView textView;
    private String tv_title_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_setting_nvr_alarm_info);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.alarm_system);
        tv_title_text = tv_title.getText().toString();
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        // Registered here and again in onResume; command replies are read in m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);

        m_ivLoading.setImageResource(android.R.color.transparent);//透明
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HashMap<String, String> request = new HashMap<String, String>();
                // Both values are spinner positions. AlarmIndex is the alarm's place in
                // AlarmUtil.getAlarmInfoList(), and ReportMode is the mode's place in the mode
                // spinner.
                request.put("AlarmIndex", XmlDevice.setS32Value(m_spinnerAlarm.getSelectedItemPosition()));
                request.put("ReportMode", XmlDevice.setS32Value(m_spinnerMode.getSelectedItemPosition()));

                byte[] pXml = XmlDevice.setSimplePara(m_strDevId, "Client", "SetAlarmReportMode", request);
                // The answer comes back as a CMD_XML message and is matched by its last label,
                // SetAlarmReportMode.
                NetManage.getSingleton().reqTap(pXml, MsgDefined.CMD_CMS_SMART_CMD);

                // Hides save while the request is pending; it reappears when any XML reply
                // arrives.
                changeState(1);
            }
        });
        m_spinnerAlarm = (Spinner) findViewById(R.id.spinner_alarm);
        ArrayAdapter<String> adapterAlarm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AlarmUtil.getAlarmInfoList());
        adapterAlarm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerAlarm.setAdapter(adapterAlarm);
        m_spinnerAlarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                HashMap<String, String> request = new HashMap<String, String>();
                request.put("AlarmIndex", XmlDevice.setS32Value(position));

                // Only the alarm index is sent; the reply carries the ReportMode for that alarm.
                byte[] pXml = XmlDevice.setSimplePara(m_strDevId, "Client", "GetAlarmReportMode", request);
                NetManage.getSingleton().reqTap(pXml, MsgDefined.CMD_CMS_SMART_CMD);

                changeState(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selects the first alarm; once the spinner is laid out it reports this selection to the
        // listener, so the mode for alarm 0 is fetched without user input.
        m_spinnerAlarm.setSelection(0);

        m_spinnerMode = (Spinner) findViewById(R.id.spinner_mode);

    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MsgDefined.CMD_XML:

                StructDocument structDoc = (StructDocument) msg.obj;
                Document doc = structDoc.getDocument();
                String[] labels = structDoc.getArrayLabels();
                // The last label names the command being answered and chooses the branch below.
                String szLast = labels[labels.length - 1];

                // Restored for every XML reply, including ones for commands this page did not
                // send.
                changeState(2);

                if ("GetAlarmReportMode".equals(szLast)) {

                    if (XmlDevice.parseReqIsSuccess(doc, labels)) {
                        String value = (String) XmlDevice.parseThird(doc).get("ReportMode");
                        // ReportMode is used directly as a mode spinner position; for example, a
                        // value of 2 selects the third entry.
                        int _value = XmlDevice.getS32Value(value);
                        m_spinnerMode.setSelection(_value);
                    }

                    else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }

                else if ("SetAlarmReportMode".equals(szLast)) {
                    // Shows a success or failure tip taken from the reply's result.
                    XmlDevice.showXmlResultToastTips(doc, labels);
                }

                break;

            default:
                break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * State 1 swaps the save button for the running loading animation, state 2 reverses it, and
     * other values do nothing.
     */
    private void changeState(int state) {
        switch (state) {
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
