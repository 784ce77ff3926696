/*
 * Shows and edits the device's 4G network control parameters. onCreate sends a get request through
 * NetManage and starts the loading animation. m_handler receives the XML reply, parses it into
 * m_mapLabel and builds one list row for each label the reply carries. Each value changed through
 * the adapter callback is written into m_mapLabel, and the whole map is sent back at once as a set
 * request; the reply to that request is shown through XmlDevice.showXmlResultToastTips. m_mapLabel
 * is the state shared by the reply handler, the adapter callback and onActivityResult, and it
 * stays null until the first get reply arrives.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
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

/** 网络控制界面 */
public class SettingNetControlActivity extends MaBaseActivity {
  private ListView m_lvSettingSystem;
  private AdapterXmlParam m_adapterSetting;
  private List<StructXmlParam> m_listXmlParam;
  /**
   * Parallel arrays: the option at index i is the display name for the label at index i, so both
   * resources must keep the same order, and the option array needs at least as many entries as the
   * label array.
   */
  private String[] m_arrayNetControlOption, m_arrayNetControlLabel;
  /**
   * Label-to-value map from the latest get reply, which is also the whole payload of each set
   * request.
   */
  private HashMap<String, String> m_mapLabel;
  /**
   * Second and third XML labels of the requests; the third label of a reply decides which branch
   * of m_handler runs.
   */
  private String m_strDevId, m_strSecondLabel = "Gaosi", m_strThirdLabelSet = "SetNetCtrl4G",
      m_strThirdLabelGet = "GetNetCtrl4G";
  private AnimationDrawable m_loadAnim;
  private ImageView m_loadingView;
  /**
   * Set after the first successful get reply, so later get replies no longer rebuild the list.
   */
  private boolean m_bIsEdit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_system);

    setBackButton();
    setTitle("4G网络控制");

    NetManage.getSingleton().registerHandler(m_handler);

    m_loadingView = (ImageView) findViewById(R.id.iv_more);
    m_loadingView.setImageResource(android.R.color.transparent);
    m_loadingView.setBackgroundResource(R.drawable.loading_anim);
    m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

    m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

    m_arrayNetControlOption = getResources().getStringArray(R.array.GetNetControlOption);
    m_arrayNetControlLabel = getResources().getStringArray(R.array.GetNetControlLabel);
    m_listXmlParam = new ArrayList<StructXmlParam>();

    m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);

    m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
    m_adapterSetting.setIsNumberPage(true);
    m_lvSettingSystem.setAdapter(m_adapterSetting);
    m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    // The adapter reports an edited row with nCallCode 0, the row index in nRequestCode and the
    // new value in strPara. The change is sent to the device at once, because this screen has no
    // save button.
    m_adapterSetting.setCallBackListener(new CallBackListener() {
      @Override
      public void onVideoCallBack(int nCallCode, int nRequestCode, String strPara) {
        switch (nCallCode) {
          case 0:
            m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
            if (m_mapLabel != null) {
              // The parsed reply holds its result under Err, so that key is dropped and not sent
              // back as a parameter.
              if (m_mapLabel.containsKey("Err") == true) {
                m_mapLabel.remove("Err");
              }
              // Every label in the map is sent, not only the one just edited.
              byte[] bufRead = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_mapLabel);
              NetManage.getSingleton().reqTap(bufRead, MsgDefined.CMD_CMS_SMART_CMD);
              // Loading stays shown until the set reply reaches m_handler.
              changeState(1);
            }
            break;
        }
      }
    });
    
    reqGetNetControlPara();
    changeState(1);
  }

  private Handler m_handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // Only CMD_XML messages are handled, and returning false leaves every message to the
      // Handler's default handling as well.
      if (msg.what != MsgDefined.CMD_XML) {
        return false;
      }
      StructDocument stDoc = (StructDocument) msg.obj;
      Document doc = stDoc.getDocument();
      String[] arrayLabels = stDoc.getArrayLabels();
      // The last label names the command; for example, a reply whose labels end in GetNetCtrl4G
      // takes the get branch.
      String strLabel = arrayLabels[arrayLabels.length - 1];

      if (m_strThirdLabelGet.equals(strLabel) == true) {// 获取网络控制参数
        changeState(0);
        // m_mapLabel is replaced on every get reply, even when the list is not rebuilt.
        m_mapLabel = XmlDevice.parseThird(doc);
        // Rows are built only when the Err result is 00 and only once.
        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
            && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") && m_bIsEdit == false) {// 成功
          m_listXmlParam.clear();
          for (int i = 0; i < m_arrayNetControlLabel.length; i++) {
            // Labels that are absent from the reply or have a null value get no row, so row
            // positions need not match array indexes, and each row keeps its own label for that
            // reason.
            if (m_mapLabel.containsKey(m_arrayNetControlLabel[i])
                && m_mapLabel.get(m_arrayNetControlLabel[i]) != null) {
              StructXmlParam stXmlParam = new StructXmlParam();
              stXmlParam.setXmlVal(m_mapLabel.get(m_arrayNetControlLabel[i]));
              stXmlParam.setOptionName(m_arrayNetControlOption[i]);
              stXmlParam.setLabel(m_arrayNetControlLabel[i]);
              m_listXmlParam.add(stXmlParam);
            }
          }
          m_adapterSetting.notifyDataSetChanged();
          m_bIsEdit = true;
        }
      } else if (m_strThirdLabelSet.equals(strLabel) == true) {// 设置网络控制参数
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

  /** 获取网络控制参数 */
  private void reqGetNetControlPara() {
    // Asks for every label in the label array in one request.
    byte[] bufRead = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, m_arrayNetControlLabel);
    NetManage.getSingleton().reqTap(bufRead, MsgDefined.CMD_CMS_SMART_CMD);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      String strXmlVal = data.getExtras().getString("IT_PARA");
      // requestCode is used as the row index. The new value updates both the row and m_mapLabel
      // but is not sent to the device here.
      m_listXmlParam.get(requestCode).setXmlVal(strXmlVal);
      m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strXmlVal);
      m_adapterSetting.notifyDataSetChanged();
    }
  }

  /** 0: 显示内容, 1: 加载中 */
  private void changeState(int state) {
    // Any state value other than 0 or 1 changes nothing.
    switch (state) {
      case 1:
        m_loadingView.setVisibility(View.VISIBLE);
        m_loadAnim.start();
        break;
      case 0:
        m_loadAnim.stop();
        m_loadingView.setVisibility(View.INVISIBLE);
        break;
    }
  }
}
