/*
 * Runs a device settings screen with three entries: device info opens a version screen, while
 * reboot and SOS each ask for confirmation, send a request and show a waiting dialog. The device
 * id comes from the "IT_HMDATA" map. Replies come back as XML through m_handler: a Reset reply
 * closes the dialog, shows a toast and finishes the screen on success; an EmergencyAlarm reply
 * closes the dialog and shows the result as a toast.
 */
package com.activity.panel.greece;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingActivity extends MaBaseActivity
{
    /**
     * Shown after a reboot or SOS request is sent; only a Reset or EmergencyAlarm reply dismisses
     * it.
     */
    private LoadingDialog m_dialogWait ;

    private String m_strDevId;
    private HashMap<String, Object> m_hmData;

    View.OnClickListener m_onClickListener   = new View.OnClickListener()
                                               {
                                                 public void onClick(View v)
                                                 {
                                                     int viewId = v.getId();
                                                     if(viewId == R.id.layout_device_info)
                                                     {
                                                         Intent intent = new Intent(MaSettingActivity.this,
                                                                                   SettingAboutVersionActivity.class);
                                                         intent.putExtra("IT_DEV_ID", m_strDevId);
                                                         startActivity(intent);
                                                     }
                                                     else if(viewId == R.id.layout_reboot)
                                                     {
                                                         showRebootDialog();
                                                     }
                                                     else if(viewId == R.id.layout_sos)
                                                     {
                                                         showSosDialog();
                                                     }
                                                 }
                                               };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greece_settings);
        NetManage.getSingleton().registerHandler(m_handler);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // Without the map the screen finishes before any listener is wired or the waiting dialog
        // is created.
        if(m_hmData == null)
        {
            finish();
            return ;
        }
        m_strDevId     = (String)m_hmData.get("DevId");
        ViewUtil.setViewListener(this, R.id.layout_device_info, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.layout_reboot, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.layout_sos, m_onClickListener);
        m_dialogWait = new LoadingDialog(this);
    }

    @Override
    protected void onResume()
    {
        // Registers the handler again each time the screen returns, so replies reach this screen
        // after another screen has registered its own.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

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
                                      String thirdLabel = arrayStrLabel[arrayStrLabel.length - 1];
                                      // Closes the waiting dialog first; on success it shows a
                                      // toast and finishes this screen, and on failure it shows a
                                      // toast and stays open.
                                      if ("Reset".equals(thirdLabel))
                                      {
                                          if(m_dialogWait.isShowing())
                                          {
                                              m_dialogWait.dismiss();
                                          }
                                          if (XmlDevice.parseReqIsSuccess(xmlDoc, arrayStrLabel))
                                          {
                                              ToastUtil.showTips(R.string.all_ctrl_success);
                                              finish();
                                          }
                                          else
                                          {
                                              ToastUtil.showTips(R.string.all_ctrl_fail);
                                          }
                                      }
                                      else if("EmergencyAlarm".equals(thirdLabel))
                                      {
                                          if(m_dialogWait.isShowing())
                                          {
                                              m_dialogWait.dismiss();
                                          }
                                          XmlDevice.showXmlResultToastTips(xmlDoc, arrayStrLabel);
                                      }
                                      return false;
                                  }
                              });

    /**
     * Asks for confirmation before rebooting; the cancel button has no listener and only closes
     * the dialog.
     */
    public void showRebootDialog()
    {
        //弹出框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_reboot_check);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                //请求重启
                byte[] reqData = XmlDevice.reqRebootHost(m_strDevId);
                NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
                // The waiting dialog stays up until the matching reply reaches m_handler.
                m_dialogWait.show();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation, then sends an EmergencyAlarm request carrying the phone's position
     * when one is available.
     */
    public void showSosDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.alarm_1120);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                //获取当前位置
                Location location = MaApplication.getLocation();
                // Stays null when no location is known, and is then passed to setSimplePara as
                // null, so no Lng or Lat values are added.
                HashMap<String, String> hmData = null;
                if (location != null)
                {
                    hmData = new HashMap<String, String>();
                    // The double is turned into text by string concatenation, for example 23.5
                    // becomes "23.5", before XmlDevice.setStrValue wraps it.
                    hmData.put("Lng", XmlDevice.setStrValue(location.getLongitude() + ""));
                    hmData.put("Lat", XmlDevice.setStrValue(location.getLatitude() + ""));
                }
                //请求sos
                byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm", hmData);
                NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }
        });
        builder.create().show();
    }
}
