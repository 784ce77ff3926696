/*
 * Lists the recorded files for one device channel and date, lets the user tick files, and hands
 * the ticked ones to DownLoadService. onCreate binds an AdapterDownload directly to m_FileList and
 * registers m_handler with NetManage. It then sends a playback-list request in XML or JSON form,
 * chosen by the controlled device's type. The handler turns either a JSON reply or an XML
 * GetDevRdDateTimeInfo document into PlayBackNode entries, appends them and refreshes the adapter.
 * The adapter's check callback keeps m_SelectFileList in step with each node's state, and the save
 * button starts the service only when no instance is running.
 */
package com.brasazo.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDownload;
import com.bean.PlayBackNode;
import com.core.struct.StructCmdDevPlayBackList;
import com.zalredex.MessageJson;
import com.zalredex.MessageXml;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.service.DownLoadService;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/*****************************************************************************
 * Description  : 离线视频
 *****************************************************************************/
public class MaNewDownReplayActivity extends MaBaseActivity
{
    /**
     * Every file reported for the requested channel and date, in arrival order; each node's offset
     * equals its index here, which is the position the adapter callback uses to find it.
     */
    private ArrayList<PlayBackNode> m_FileList;
    /**
     * Ticked files, built only from m_FileList entries by the adapter callback and passed as a
     * whole to DownLoadService on save.
     */
    private ArrayList<PlayBackNode> m_SelectFileList;
    private AdapterDownload         m_adaptDown;
    private int                     m_s32DevChs;
    private String                  m_strDevId;
    /**
     * Date string from the caller, sent unchanged in the list request and to the download service.
     */
    private String                  m_strDate;
    private Button                  m_btnSave;
    private Context                 m_context;
    private Intent                  m_DownService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_list_para);
        setBackButton();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The replay screen sends no device id; the files belong to the device being viewed, the
        // same one DownLoadService downloads from.
        if (m_strDevId == null) {
            m_strDevId = MaApplication.getCtrlDevId();
        }
        // The channel defaults to 0 when the caller supplies none.
        m_s32DevChs = getIntent().getIntExtra("IT_DEV_CH", 0);

        setTitle(R.string.cmd_11);

        m_FileList = new ArrayList<PlayBackNode>();
        m_SelectFileList = new ArrayList<PlayBackNode>();

        ListView lvList = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds m_FileList itself, so appending nodes and calling notifyDataSetChanged
        // is enough to refresh the list.
        m_adaptDown = new AdapterDownload(this, m_FileList);
        m_adaptDown.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int s32State, int s32Position, String str)
            {
                // State 1 selects the file and any other state deselects it; the node's own state
                // is updated first so the adapter and the selection list agree.
                m_FileList.get(s32Position).setState(s32State);
                if (s32State == 1)
                {
                    m_SelectFileList.add(m_FileList.get(s32Position));
                }
                else
                {
                    if (m_SelectFileList.contains(m_FileList.get(s32Position)))
                    {
                        m_SelectFileList.remove(m_FileList.get(s32Position));
                    }
                }

            }
        });
        m_context = this;
        lvList.setAdapter(m_adaptDown);
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickLister);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        m_strDate = getIntent().getStringExtra("IT_DATE");

        // The list reply may come back before onResume, so the handler is in place first.
        NetManage.getSingleton().registerHandler(m_handler);
        // The device type picks the request format; when neither check matches, no request is sent
        // and the list stays empty.
        if (DeviceUtil.checkIsDvrJsonBn(MaApplication.getCtrlDevType()))
        {
            MessageXml.reqGetPlayBackList(m_strDevId, m_s32DevChs, m_strDate);
        }
        else if (DeviceUtil.checkIsDvrJsonCn(MaApplication.getCtrlDevType()))
        {
            MessageJson.reqGetPlayBackList(m_strDevId, m_s32DevChs, m_strDate);
        }

    }

    View.OnClickListener m_onClickLister = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int vId = v.getId();
            if (vId == R.id.btn_right)
            {
                // A download starts only when no DownLoadService is already running, matched by
                // full class name; otherwise a failure tip is shown and the screen stays open.
                if(!isServiceWork(MaApplication.getContext(),"com.service.DownLoadService"))
                {
                    m_DownService=new Intent(m_context,DownLoadService.class);
                    // Only the selection, channel and date are passed, and an empty selection
                    // still starts the service.
                    m_DownService.putExtra("IT_HMDATA",m_SelectFileList);
                    m_DownService.putExtra("IT_DEV_CH", m_s32DevChs);
                    m_DownService.putExtra("IT_DATE", m_strDate);
                    m_context.startService(m_DownService);
                    // Closing right after starting leaves the download to the service.
                    finish();
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers the same handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Only 41226 (a JSON string) and CMD_XML (a StructDocument) are parsed; 41482
                // reaches this block but matches neither branch.
                case 41226:
                case 41482:
                case MsgDefined.CMD_XML:
                    if (msg.what == 41226)
                    {
                        LogUtil.d("CMD_JSON=" + msg.obj);

                        JSONObject obj;
                        try
                        {
                            obj = new JSONObject((String) msg.obj);
                            int cmd = obj.getInt("Cmd");
                            int ack = obj.getInt("Ack");

                            // Only an Ack of 0 for the playback-list command is used; other JSON
                            // messages are ignored. The text is parsed twice: once to read Cmd and
                            // Ack, then into StructCmdDevPlayBackList.
                            if (cmd == MsgDefined.JSON_CMD_GET_PLAYBACK_FILE_LIST && ack == 0)
                            {
                                StructCmdDevPlayBackList structList = JsonUtil.stringToClass((String) msg.obj,
                                        StructCmdDevPlayBackList.class);

                                PlayBackNode model;

                                for (int i = 0; i < structList.getL().size(); i++)
                                {
                                    model = new PlayBackNode();
                                    model.setsTime(DateUtil.getTimeDateNum(structList.getL().get(i).getS()));
                                    model.seteTime(DateUtil.getTimeDateNum(structList.getL().get(i).getE()));
                                    // The JSON size is divided by 1000 before storing, while the
                                    // XML path stores FileSize as received.
                                    model.setFileSize(structList.getL().get(i).getB() / 1000);
                                    model.setFileName(structList.getL().get(i).getN());
                                    model.setFileType(structList.getL().get(i).getT());
                                    model.setState(0);
                                    // Offset is read before the add, so the first node gets 0 and
                                    // the second 1, matching their list indexes; a later reply
                                    // appends after what is already listed.
                                    model.setOffset(m_FileList.size());
                                    m_FileList.add(model);
                                }

                                m_adaptDown.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed reply is only logged and the list is left as it was.
                            e.printStackTrace();
                        }
                    }
                    else if (msg.what == MsgDefined.CMD_XML)
                    {
                        LogUtil.d("CMD_XML=" + msg.obj);
                        StructDocument sd = (StructDocument) msg.obj;
                        Document doc = sd.getDocument();
                        String[] arrays = sd.getArrayLabels();

                        // The last label names the reply; only GetDevRdDateTimeInfo is handled
                        // here.
                        String last = arrays[arrays.length - 1];
                        if ("GetDevRdDateTimeInfo".equals(last))
                        {
                            // Each Ln entry is a map of field strings, converted one by one with
                            // the XmlDevice helpers.
                            List lns = (List) XmlDevice.parseLnList(doc, arrays).get("Ln");

                            int s32SartTime = 0;
                            int s32EndTime = 0;
                            PlayBackNode model;

                            for (int i = 0; i < lns.size(); i++)
                            {
                                s32SartTime = XmlDevice.getS32Value((String) ((HashMap) lns.get(i)).get("StartTime"));
                                s32EndTime = XmlDevice.getS32Value((String) ((HashMap) lns.get(i)).get("EndTime"));

                                model = new PlayBackNode();
                                model.setsTime(s32SartTime);
                                model.seteTime(s32EndTime);
                                model.setFileSize(XmlDevice.getS32Value((String) ((HashMap) lns.get(i)).get("FileSize")));
                                model.setFileName(XmlDevice.getStrValue((String) ((HashMap) lns.get(i)).get("Name")));
                                model.setFileType(XmlDevice.getS32Value((String) ((HashMap) lns.get(i)).get("FileType")));
                                model.setState(0);
                                model.setOffset(m_FileList.size());
                                m_FileList.add(model);
                            }

                            m_adaptDown.notifyDataSetChanged();

                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    
	/**
	 * 判断当前服务是否存在
	 */
    public static boolean isServiceWork(Context mContext, String serviceName) 
    {  
        boolean isWork = false;  
        ActivityManager myAM = (ActivityManager) mContext  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        // Only the first 40 running services reported are checked, and an empty list returns false
        // at once. A name must equal the full class name the caller passes.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);  
        if (myList.size() <= 0) {  
            return false;  
        }  
        for (int i = 0; i < myList.size(); i++) {  
            String mName = myList.get(i).service.getClassName().toString();  
            if (mName.equals(serviceName)) {  
                isWork = true;  
                break;  
            }  
        }  
        return isWork;  
    }
}
