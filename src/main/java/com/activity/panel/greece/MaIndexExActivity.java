/*
 * Runs the home screen of an alarm panel for one device. Four area buttons pick which area the
 * arm, stay, disarm and clear buttons act on, four icons show each area's status, and a list opens
 * further screens for the same device. onCreate reads the device id and type from the "IT_HMDATA"
 * map, wires the views, builds the list and registers a broadcast receiver; onResume registers the
 * network handler again and sends a GetArea request. Replies reach m_handler as XML and are routed
 * by their last label: GetArea updates the area icons and then asks for GetSignal, SetArea shows a
 * result toast, and GetSignal updates the GSM and Wi-Fi icons.
 */
package com.activity.panel.greece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaIndexExActivity extends MaBaseActivity
{
    /**
     * Supplies the module list rows, reading m_listB2cIndexInfos on every call, so that list must
     * be filled before the adapter is attached.
     */
    public class AdapterB2cIndex extends BaseAdapter
    {
        private LayoutInflater m_inflater;

        AdapterB2cIndex(Context context)
        {
            this.m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return m_listB2cIndexInfos.size();
        }

        @Override
        public B2cIndexInfo getItem(int position)
        {
            return m_listB2cIndexInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row on every call and ignores convertView, so rows are never reused;
            // with a null root, layout attributes on the row's root element are not applied.
            convertView = m_inflater.inflate(R.layout.item_index_module_greece, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            ImageView ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The icon is set as the view background, not as its image source.
            ivIcon.setBackgroundResource(getItem(position).s32IconId);
            tvName.setText(getItem(position).strMoudle);
            ivNext.setImageResource(R.drawable.greece_all_next);
            return convertView;
        }

    }

    /**
     * One list row: its icon resource id, its label and the activity class started when the row is
     * tapped.
     */
    public class B2cIndexInfo
    {
        int    s32IconId;
        String strMoudle;
        Class<?> clazz;
    }

    /**
     * Filled once by initListView; entry i is list row i and comes from item i of each resource
     * array.
     */
    private ArrayList<B2cIndexInfo> m_listB2cIndexInfos;

    /**
     * Map passed in by the caller; when it is absent, onCreate finishes at once and onDestroy uses
     * its null value to skip unregistering.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    private long   m_s64DevType;

    /**
     * Zero-based area indices; they are sent as Pos in SetArea, and entry i of a GetArea Ln list
     * is drawn on area i.
     */
    private final int AREA_1            = 0;
    private final int AREA_2            = 1;
    private final int AREA_3            = 2;
    private final int AREA_4            = 3;

    /**
     * Status codes sent as Status in SetArea and read from each Ln entry; CLEAR (3) has no icon of
     * its own, so setImageStatus shows it with the disarm icon.
     */
    private final int ALARM_STATUM_ARM   = 0;
    private final int ALARM_STATUM_DISARM= 1;
    private final int ALARM_STATUM_STAY  = 2;
    private final int ALARM_STATUM_CLEAR = 3;

    /**
     * Area that the arm buttons act on, 0 to 3; onCreate sets it to 0 and only
     * m_onAreaClickListener changes it.
     */
    private int m_s32SelectArea;

    private ImageButton m_ibtnArea1;
    private ImageButton m_ibtnArea2;
    private ImageButton m_ibtnArea3;
    private ImageButton m_ibtnArea4;

    private ImageView   m_ivGsm;
    private ImageView   m_ivWifi;

    private ImageView   m_ivArea1;
    private ImageView   m_ivArea2;
    private ImageView   m_ivArea3;
    private ImageView   m_ivArea4;
    private ListView    m_lvIndexList;

    /**
     * Command names for reading and writing area status; the handler compares the last label of
     * each reply with them.
     */
    private String thirdLabelGet = "GetArea";
    private String thirdLabelSet = "SetArea";

    /**
     * Turns one of four buttons into a status code and sends SetArea for the selected area. It
     * does not redraw the icons, which change only when a later GetArea reply arrives.
     */
    View.OnClickListener m_onArmClickListener = new View.OnClickListener()
                                              {

                                                  @Override
                                                  public void onClick(View v)
                                                  {
                                                      int viewId = v.getId();
                                                      // Each matched branch overwrites this start value; a
                                                      // view id that matches no branch returns without
                                                      // sending anything.
                                                      int labelTypeId = ALARM_STATUM_DISARM;
                                                      if (viewId == R.id.btn_leaveDefense)
                                                      {
                                                          labelTypeId = ALARM_STATUM_ARM;
                                                      }
                                                      else if(viewId == R.id.btn_stayDefense)
                                                      {
                                                          labelTypeId = ALARM_STATUM_STAY;
                                                      }
                                                      else if(viewId == R.id.btn_cancelDefense)
                                                      {
                                                          labelTypeId = ALARM_STATUM_DISARM;
                                                      }
                                                      else if(viewId == R.id.btn_clearAlarm)
                                                      {
                                                          labelTypeId = ALARM_STATUM_CLEAR;
                                                      }
                                                      else
                                                      {
                                                          return ;
                                                      }
                                                      setAreaAlarmStatus(m_s32SelectArea, labelTypeId);
                                                  }
                                              };

    /**
     * Changes only the local selection and the button highlight; no request is sent until an arm
     * button is pressed.
     */
    View.OnClickListener m_onAreaClickListener = new View.OnClickListener()
                                               {
                                                   public void onClick(View v)
                                                   {
                                                       int viewId = v.getId();
                                                       if(viewId == R.id.ibtn_area_1)
                                                       {
                                                           m_s32SelectArea = 0;
                                                       }
                                                       else if(viewId == R.id.ibtn_area_2)
                                                       {
                                                           m_s32SelectArea = 1;
                                                       }
                                                       else if(viewId == R.id.ibtn_area_3)
                                                       {
                                                           m_s32SelectArea = 2;
                                                       }
                                                       else if(viewId == R.id.ibtn_area_4)
                                                       {
                                                           m_s32SelectArea = 3;
                                                       }
                                                       else
                                                       {
                                                           // Any other view id falls back to area 0.
                                                           m_s32SelectArea = 0;
                                                       }
                                                       setSelectArea(m_s32SelectArea);
                                                   }
                                               };

    /**
     * Refreshes area status when either of the two registered actions arrives for this screen's
     * device.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
                                                  {
                                            
                                                      @Override
                                                      public void onReceive(Context context, Intent intent)
                                                      {
                                                          String action = intent.getAction();
                                                          if("ACTION_UPDATE_AREA".equals(action)
                                                          || "ACTION_UPDATE_ALARM_STATUS".equals(action))
                                                          {
                                                              String strDevId = intent.getStringExtra("IT_DEV_ID");
                                                              // Calling equals on m_strDevId means a broadcast
                                                              // with no IT_DEV_ID extra simply fails the match.
                                                              if(m_strDevId.equals(strDevId))
                                                              {
                                                                  getAreaAlarmStatus();
                                                              }
                                                          }
                                                      }
                                                  };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greece_index_ex);
        NetManage.getSingleton().registerHandler(m_handler);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // Without the map no views are set up and no receiver is registered.
        if(m_hmData == null)
        {
            finish();
            return ;
        }
        m_strDevId     = (String)m_hmData.get("DevId");
        // DevType is read through toString, so the map must contain it; the long value is passed
        // on to sub-screens as IT_DEV_TYPE.
        m_s64DevType    = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());

        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
        m_lvIndexList = (ListView) findViewById(R.id.lv_module);
        ViewUtil.setViewListener(this, R.id.btn_leaveDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_stayDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancelDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_clearAlarm, m_onArmClickListener);
        // ViewUtil.setViewListener returns the view it wired, and it is kept so setSelectArea can
        // change its background.
        m_ibtnArea1 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_1, m_onAreaClickListener);
        m_ibtnArea2 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_2, m_onAreaClickListener);
        m_ibtnArea3 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_3, m_onAreaClickListener);
        m_ibtnArea4 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_4, m_onAreaClickListener);

        m_ivArea1   = (ImageView) findViewById(R.id.iv_area_1);
        m_ivArea2   = (ImageView) findViewById(R.id.iv_area_2);
        m_ivArea3   = (ImageView) findViewById(R.id.iv_area_3);
        m_ivArea4   = (ImageView) findViewById(R.id.iv_area_4);

        // Must run after the views above are found: setSelectArea uses the area buttons, and
        // initListView uses m_lvIndexList.
        registerBroadcastReceiver();
        initListView();
        m_s32SelectArea = AREA_1;
        setSelectArea(AREA_1);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers again each time the screen returns, because other screens such as
        // MaSettingActivity register their own handler the same way.
        NetManage.getSingleton().registerHandler(m_handler);
        // Asks for fresh area status every time the screen becomes visible.
        getAreaAlarmStatus();
    }

    @Override
    protected void onDestroy()
    {
        // m_hmData is non-null only when onCreate got past its early exit, and that is the only
        // case in which the receiver was registered.
        if(m_broadcastReceiver != null && m_hmData != null)
        {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Ignores everything except CMD_XML messages and routes each XML reply by the last element of
     * its label path. It returns false in every case.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
                              {
                                  @Override
                                  public boolean handleMessage(Message msg)
                                  {
                                      if (msg.what != MsgDefined.CMD_XML)
                                      {
                                          return false;
                                      }

                                      StructDocument sd = (StructDocument) msg.obj;
                                      Document xmlDoc = sd.getDocument();
                                      String[] arrayStrLabel = sd.getArrayLabels();
                                      // The last label is the command name, for example GetArea
                                      // for replies to getAreaAlarmStatus.
                                      String thirdLabel = arrayStrLabel[arrayStrLabel.length - 1];
                                      if (thirdLabelGet.equals(thirdLabel))
                                      {
                                          // A failed GetArea reply changes nothing on screen and
                                          // shows no toast.
                                          if (XmlDevice.parseReqIsSuccess(xmlDoc, arrayStrLabel))
                                          {
                                              HashMap<String, Object> hmRes = XmlDevice.parseLnListLabel(xmlDoc,
                                                                                                         arrayStrLabel);
                                              // A missing or null Ln list means the areas could
                                              // not be read, so a failure tip is shown and no
                                              // signal request follows.
                                              if (hmRes.containsKey("Ln") && hmRes.get("Ln") != null)
                                              {
                                                  @SuppressWarnings("unchecked")
                                                  List<HashMap<String, String>> listLn = (List<HashMap<String, String>>) hmRes.get("Ln");
                                                  // The list position is the area index: entry 0 goes
                                                  // to the first area icon, and entries past index 3
                                                  // fall through setAreaStatus without effect.
                                                  for(int i=0; i<listLn.size(); i++)
                                                  {
                                                      HashMap<String, String> hmInfo = listLn.get(i);
                                                      // For example, Status "2" becomes 2 and draws the
                                                      // stay icon.
                                                      int s32Status = XmlDevice.getS32Value(hmInfo.get("Status"));
                                                      setAreaStatus(i, s32Status );
                                                  }
                                                  //获取手机信号
                                                  reqGetSignal();
                                              }
                                              else
                                              {
                                                  ToastUtil.showTips(R.string.setting_get_area_fail);
                                              }
                                          }

                                      }
                                      else if (thirdLabelSet.equals(thirdLabel))
                                      {
                                          // SetArea replies only produce a toast; the icons change
                                          // on the next GetArea.
                                          XmlDevice.showXmlResultToastTips(xmlDoc, arrayStrLabel);
                                      }
                                      else if("GetSignal".equals(thirdLabel))
                                      {
                                          // The third-level leaves Gsm and Wifi are read as
                                          // integer signal levels.
                                          HashMap<String, String> hm = XmlDevice.parseThird(xmlDoc);
                                          int s32Gsm = XmlDevice.getS32Value(hm.get("Gsm"));
                                          int s32Wifi = XmlDevice.getS32Value(hm.get("Wifi"));
                                          updateSignal(s32Gsm, s32Wifi);
                                      }
                                      return false;
                                  }
                              });

    /**
     * Asks the host for its Wifi and Gsm levels. It is called only after a successful GetArea
     * reply with an Ln list, so the signal icons update at the end of that chain.
     */
    private void reqGetSignal()
    {
        String strThird = "GetSignal";
        String[] arrayStrLabelLeaf = new String[]{ "Wifi", "Gsm", };
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Host", strThird, arrayStrLabelLeaf);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Requests the area list from offset 0, asking for the Total, Offset and Ln leaves in that
     * order; the reply is handled in the GetArea branch of m_handler.
     */
    private void getAreaAlarmStatus()
    {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Offset", XmlDevice.setS32Value(0));
        String[] arrayStrLabelLeaf = new String[]{ "Total", "Offset", "Ln", };
        byte[] reqData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet, hm, arrayStrLabelLeaf);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * Sends Pos and Status for one area; for example, with the second area button selected (index
     * 1), pressing stay sends Pos 1 and Status 2.
     */
    private void setAreaAlarmStatus(int area, int status)
    {
        HashMap<String, String> hm;
        hm = new HashMap<String, String>();
        hm.put("Pos", XmlDevice.setS32Value(area));
        hm.put("Status", XmlDevice.setS32Value(status));
        String[] arrayStrLabelLeaf = new String[]{ "Pos", "Status", };
        byte[] reqData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelSet, hm, arrayStrLabelLeaf);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }


    /**
     * Builds the rows from the label and icon resource arrays and the class list by index. The
     * loop runs over the icon array, so the label array and the four classes below must have at
     * least as many entries, or the lookups throw.
     */
    private void initListView()
    {
        m_listB2cIndexInfos = new ArrayList<B2cIndexInfo>();
        ArrayList<Class<?>> liteD = new ArrayList<Class<?>>();
        // List position decides which row opens which screen.
        liteD.add(0, SettingBypassExActivity.class);
        liteD.add(1, SettingSwitchActivity.class);
        liteD.add(2, SettingPanelLogActivity.class);
        liteD.add(3, MaRelateVideoActivity.class);

        String[] arraystrModule = getResources().getStringArray(R.array.IndexOptionGreece);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.IndexIconGreece);
        for (int i = 0; i < typedArray.length(); i++)
        {
            B2cIndexInfo info = new B2cIndexInfo();
            info.s32IconId = typedArray.getResourceId(i, 0);
            info.strMoudle = arraystrModule[i];
            info.clazz = liteD.get(i);
            m_listB2cIndexInfos.add(info);
        }
        // Frees the TypedArray once all the resource ids are copied out.
        typedArray.recycle();
        AdapterB2cIndex adapter = new AdapterB2cIndex(this);
        m_lvIndexList.setAdapter(adapter);
        m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Starts the tapped row's screen with this device's id and type as extras.
                Intent intent = new Intent(MaIndexExActivity.this, m_listB2cIndexInfos.get(position).clazz);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });
    }

    /**
     * Highlights the chosen button and un-highlights the other three; any value outside 0 to 3
     * leaves all backgrounds unchanged.
     */
    private void setSelectArea(int area)
    {
        switch (area)
        {
            case AREA_1:
            {
                m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_enable);
                m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            }
                break;
            case AREA_2:
            {
                m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_enable);
                m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            }
                break;
            case AREA_3:
            {
                m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_enable);
                m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            }
                break;
            case AREA_4:
            {
                m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
                m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_enable);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the status to the icon of the matching area; an index outside 0 to 3 is ignored.
     */
    private void setAreaStatus(int area, int status)
    {
        switch(area)
        {
            case AREA_1:
            {
                setImageStatus(m_ivArea1, status);
            }
            break;
            case AREA_2:
            {
                setImageStatus(m_ivArea2, status);
            }
            break;
            case AREA_3:
            {
                setImageStatus(m_ivArea3, status);
            }
            break;
            case AREA_4:
            {
                setImageStatus(m_ivArea4, status);
            }
            break;
        }
    }

    /**
     * Chooses the arm, disarm or stay icon; every other code, including CLEAR (3), shows the
     * disarm icon.
     */
    private void setImageStatus(ImageView imageView, int status)
    {
        switch(status)
        {
            case ALARM_STATUM_ARM:
            {
                imageView.setImageResource(R.drawable.greece_index_safety_defense_sel);
            }
            break;
            case ALARM_STATUM_DISARM:
            {
                imageView.setImageResource(R.drawable.greece_index_safety_cancel_sel);
            }
            break;
            case ALARM_STATUM_STAY:
            {
                imageView.setImageResource(R.drawable.greece_index_safety_stay_sel);
            }
            break;
            default:
            {
                imageView.setImageResource(R.drawable.greece_index_safety_cancel_sel);
            }
        }
    }

    private void updateSignal(int s32GSM, int s32Wifi)
    {
        // Both icons are made visible first so that one hidden by an earlier level 0 appears again
        // when the level rises.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        //更新GSM
        switch (s32GSM)
        {
            // Level 0 hides the GSM icon; levels 1 to 4 pick sign_1 to sign_4, and any other
            // value, including a negative one, picks sign_5.
            case 0:
            {
                m_ivGsm.setVisibility(View.GONE);
            }
            break;
            case 1:
            {
                m_ivGsm.setImageResource(R.drawable.sign_1);
            }
            break;
            case 2:
            {
                m_ivGsm.setImageResource(R.drawable.sign_2);
            }
            break;
            case 3:
            {
                m_ivGsm.setImageResource(R.drawable.sign_3);
            }
            break;
            case 4:
            {
                m_ivGsm.setImageResource(R.drawable.sign_4);
            }
            break;
            default:
            {
                m_ivGsm.setImageResource(R.drawable.sign_5);
            }
        }
        //更新wifi
        switch (s32Wifi)
        {
            // Level 0 hides the Wi-Fi icon; levels 1 to 3 pick wifi_01 to wifi_03, and any other
            // value picks wifi_04.
            case 0:
            {
                m_ivWifi.setVisibility(View.GONE);
            }
            break;
            case 1:
            {
                m_ivWifi.setImageResource(R.drawable.wifi_01);
            }
            break;
            case 2:
            {
                m_ivWifi.setImageResource(R.drawable.wifi_02);
            }
            break;
            case 3:
            {
                m_ivWifi.setImageResource(R.drawable.wifi_03);
            }
            break;
            default:
            {
                m_ivWifi.setImageResource(R.drawable.wifi_04);
            }
        }
    }

    private void registerBroadcastReceiver()
    {
        // These must match the two actions tested in m_broadcastReceiver.onReceive.
        String[] action = new String[] { "ACTION_UPDATE_AREA",
                                         "ACTION_UPDATE_ALARM_STATUS",};
        BroadcastReceiverUtil.initBroadcastReceiver(this, action, m_broadcastReceiver);
    }
}
