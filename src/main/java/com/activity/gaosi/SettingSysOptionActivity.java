/*
 * Shows and edits the device's extended host parameters, which are sent only when Save is pressed.
 * A get request goes out in onCreate, and m_handler parses the XML reply into m_mapLabel, turning
 * each label present in the reply into a list row; the alarm tone row shows a name rather than a
 * number. Edits arrive three ways: the adapter callback, SettingEditParaActivity through
 * onActivityResult, and the alarm tone dialog. Each of them writes into m_mapLabel. Save sends the
 * whole map as a set request and hides itself until the reply arrives, and it does nothing while
 * m_mapLabel is still null before the first get reply.
 */
package com.activity.gaosi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSysOptionActivity extends MaBaseActivity {
  private AdapterXmlParam m_adapterSetting;
  private List<StructXmlParam> m_listXmlParam;
  /**
   * m_arrayOption and m_arrayLabel are parallel by index, and m_arrayAlarmSound maps a tone number
   * to its display name.
   */
  private String[] m_arrayOption, m_arrayLabel, m_arrayAlarmSound;
  private Button m_btnSave;
  private HashMap<String, String> m_mapLabel;
  private String m_strDevId, m_strSecondLabel = "Gaosi", m_strThirdLabelSet = "SetHostExPara",
      m_strThirdLabelGet = "GetHostExPara";
  private AnimationDrawable m_loadAnim;
  private ImageView m_loadingView;
  /**
   * Index of the current alarm tone in m_arrayAlarmSound, read from the device and changed by the
   * dialog.
   */
  private int m_s32AlarmSound;
  /**
   * Kept in a field so the choice listener can dismiss the dialog after a pick.
   */
  private AlertDialog m_alarmSoundDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_system);
    setTitle("设置系统参数");
    setBackButton();
    NetManage.getSingleton().registerHandler(m_handler);

    m_loadingView = (ImageView) findViewById(R.id.iv_more);
    m_loadingView.setImageResource(android.R.color.transparent);
    m_loadingView.setBackgroundResource(R.drawable.loading_anim);
    m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

    m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

    m_arrayOption = getResources().getStringArray(R.array.GsGetSysOption);
    m_arrayLabel = getResources().getStringArray(R.array.GetSysSettingLabel);
    m_arrayAlarmSound = getResources().getStringArray(R.array.GetAlarmSound);
    m_listXmlParam = new ArrayList<StructXmlParam>();

    ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);

    m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
    m_adapterSetting.setIsNumberPage(true);
    lvSettingSystem.setAdapter(m_adapterSetting);
    lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of type 1 react to a click; rows of any other type do nothing.
        if (m_listXmlParam.get(position).getType() == 1) {
          // The alarm tone is chosen from a list. Other rows open the text editor with their
          // position as the request code, which onActivityResult uses to find the row again.
          if ("AlarmTone".equals(m_listXmlParam.get(position).getLabel())) {
            showAlarmSoundDialog(position);
          } else {
            Intent intent = new Intent();
            intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
            intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
            intent.setClass(SettingSysOptionActivity.this, SettingEditParaActivity.class);
            startActivityForResult(intent, position);
          }
        }
      }
    });

    // With nCallCode 0, only the map entry for row nRequestCode is updated; nothing is sent until
    // Save is pressed.
    m_adapterSetting.setCallBackListener(new CallBackListener() {
      @Override
      public void onVideoCallBack(int nCallCode, int nRequestCode, String strPara) {
        switch (nCallCode) {
          case 0:
            m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
            break;
        }
      }
    });

    m_btnSave = (Button) findViewById(R.id.btn_right);
    m_btnSave.setText(R.string.all_save);
    m_btnSave.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Pressing Save before the get reply has built the map does nothing.
        if (m_mapLabel != null) {
          // Drops the Err result key from the parsed reply so it is not sent as a parameter.
          if (m_mapLabel.containsKey("Err") == true) {
            m_mapLabel.remove("Err");
          }
          byte[] bufRead = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_mapLabel,
              m_arrayLabel);
          NetManage.getSingleton().reqTap(bufRead, MsgDefined.CMD_CMS_SMART_CMD);
          // Hides Save and shows loading until the set reply reaches m_handler.
          changeState(1);
        }
      }
    });

    reqGetSysPara();
    changeState(1);
  }

  private Handler m_handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what != MsgDefined.CMD_XML) {
        return false;
      }
      StructDocument stDoc = (StructDocument) msg.obj;
      Document doc = stDoc.getDocument();
      String[] arrayLabels = stDoc.getArrayLabels();
      // The last label names the command, which picks the get or the set branch.
      String strLabel = arrayLabels[arrayLabels.length - 1];

      if (m_strThirdLabelGet.equals(strLabel) == true) {// 获取系统参数
        changeState(0);
        m_mapLabel = XmlDevice.parseThird(doc);
        // The list is rebuilt only when the Err result is 00.
        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
            && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {// 成功
          m_listXmlParam.clear();
          for (int i = 0; i < m_arrayLabel.length; i++) {
            // Labels that are missing or have a null value get no row, so row positions can differ
            // from array indexes.
            if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
              StructXmlParam stXmlParam = new StructXmlParam();
              String xmlVal = m_mapLabel.get(m_arrayLabel[i]);
              // The device gives the tone as a number. For example, a value of 2 sets
              // m_s32AlarmSound to 2 and the row shows m_arrayAlarmSound[2], while m_mapLabel
              // keeps the number for the next save.
              if (m_arrayLabel[i].equals("AlarmTone")) {
                m_s32AlarmSound = XmlDevice.getS32Value(m_mapLabel.get(m_arrayLabel[i]));
                xmlVal = XmlDevice.setStrValue(m_arrayAlarmSound[m_s32AlarmSound]);
              }
              stXmlParam.setXmlVal(xmlVal);
              stXmlParam.setOptionName(m_arrayOption[i]);
              stXmlParam.setLabel(m_arrayLabel[i]);
              m_listXmlParam.add(stXmlParam);
            }

            m_adapterSetting.notifyDataSetChanged();
          }
        }
      } else if (m_strThirdLabelSet.equals(strLabel) == true) {// 设置系统参数
        changeState(0);
        XmlDevice.showXmlResultToastTips(doc, arrayLabels);
      }

      return false;
    }
  });

  @Override
  protected void onResume() {
    NetManage.getSingleton().registerHandler(m_handler);
    super.onResume();
  }

  /** 获取系统参数 */
  private void reqGetSysPara() {
    // Passes the resource id of the label array rather than the array itself.
    byte[] bufRead = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, R.array.GetSysSettingLabel);
    NetManage.getSingleton().reqTap(bufRead, MsgDefined.CMD_CMS_SMART_CMD);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      String strXmlVal = data.getExtras().getString("IT_PARA");
      // requestCode is the row position given to startActivityForResult, and the value is only
      // saved to the device later by Save.
      m_listXmlParam.get(requestCode).setXmlVal(strXmlVal);
      m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strXmlVal);
      m_adapterSetting.notifyDataSetChanged();
    }
  }

  /** 报警声选择对话框 */
  private void showAlarmSoundDialog(final int nRequestCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The current tone is pre-checked. Picking a tone updates both the row and the map and closes
    // the dialog, while Cancel leaves both unchanged.
    builder.setTitle("报警声选择").setSingleChoiceItems(m_arrayAlarmSound, m_s32AlarmSound,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            m_s32AlarmSound = which;
            // The row shows the tone's name but the map gets its index through setS32Value; for
            // example, picking the third entry stores 2.
            String strXmlVal = XmlDevice.setStrValue(m_arrayAlarmSound[m_s32AlarmSound]);
            m_listXmlParam.get(nRequestCode).setXmlVal(strXmlVal);
            m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), XmlDevice.setS32Value(m_s32AlarmSound));
            m_adapterSetting.notifyDataSetChanged();
            m_alarmSoundDialog.dismiss();
          }
        });
    builder.setNegativeButton(R.string.all_cancel, null);
    m_alarmSoundDialog = builder.create();
    m_alarmSoundDialog.show();
  }

  /** 0: 显示内容, 1: 加载中 */
  private void changeState(int state) {
    // Save is visible only in state 0, so a second set request cannot start while one is in
    // flight.
    switch (state) {
      case 1:
        m_loadingView.setVisibility(View.VISIBLE);
        m_btnSave.setVisibility(View.INVISIBLE);
        m_loadAnim.start();
        break;
      case 0:
        m_loadAnim.stop();
        m_loadingView.setVisibility(View.INVISIBLE);
        m_btnSave.setVisibility(View.VISIBLE);
        break;
    }
  }
}
