/*
 * Shows a smart remote hub's sub-device menu. On creation it reads the hub id from the launching
 * intent, registers m_handler with the NetManage singleton, and sends a device-list request
 * through getDevList while a loading dialog is shown. JSON replies arrive in m_handler, which
 * sorts the hub's endpoints by their App value into the remote, metering and switch fields. The
 * click listener reads those fields to open the matching sub-screen, so those three buttons do
 * nothing until a device list for this hub has been parsed. A control-result reply only produces a
 * success or failure toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bean.RspDefInfo;
import com.bean.RspDevLstInfo;
import com.bean.RspInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartRemoteActivity extends MaBaseActivity
{
    /**
     * Hub id taken from the "DevId" entry of the IT_HMDATA map. It is the Id sent in the request,
     * the Id a reply must carry to be handled, and the IT_DEV_ID forwarded to the remote, switch
     * and metering screens.
     */
    private String m_strDevId;
    /**
     * Endpoint whose App is 2560. It stays null until a device list contains one and is not
     * cleared when a later list lacks it.
     */
    private RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean m_epRemoteDev;
    /**
     * Endpoint whose App is 2561, kept under the same rules as m_epRemoteDev.
     */
    private RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean m_epCalculateDev;
    /**
     * Every endpoint with App 512 from the latest device list. It is cleared and refilled on each
     * list reply.
     */
    private ArrayList<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listSwitchDevs;
    /**
     * Shown by getDevList and cancelled on any JSON message or in onDestroy.
     */
    private LoadingDialog m_loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote);
        setBackButton();
        setTitle(R.string.all_smart_remote);

        // Registered before getDevList sends its request, so the reply has a handler to reach.
        NetManage.getSingleton().registerHandler(m_handler);

        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("AP");

        m_loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // The launching intent must carry a HashMap under IT_HMDATA with a String at "DevId". A
        // missing map throws a NullPointerException here, and a non-String value throws a
        // ClassCastException.
        HashMap<String, Object> mapData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) mapData.get("DevId");
        // Must exist before any reply is parsed, because the list branch of m_handler clears and
        // fills it.
        m_listSwitchDevs = new ArrayList<>();
        ViewUtil.setViewListener(this, R.id.ibtn_remote, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_switch, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_calculate, m_onClickListener);

        // getDevList only sends the request; the endpoint fields are set later in m_handler when
        // the reply arrives.
        getDevList();
    }

    @Override
    protected void onResume()
    {
        // Repeats the registration from onCreate each time the screen returns to the foreground,
        // for example after a sub-screen closes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The remote, switch and metering screens get the hub id through this shared intent.
            // The AP case replaces it with a fresh intent, so IT_DEV_ID is not passed there.
            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            switch (v.getId())
            {
                case R.id.ibtn_remote:
                    // With no parsed remote endpoint, or one whose id is empty, the tap is
                    // ignored.
                    if (null == m_epRemoteDev)
                    {
                        break;
                    }
                    if (TextUtils.isEmpty(m_epRemoteDev.getId()))
                    {
                        break;
                    }
                    intent.putExtra("SUB_DEV_ID", m_epRemoteDev.getId());
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteSubRemoteActivity.class);
                    MaSmartRemoteActivity.this.startActivity(intent);
                    break;
                case R.id.ibtn_switch:
                    if (null == m_listSwitchDevs)
                    {
                        break;
                    }
                    // An empty list means the last reply had no App 512 endpoint, and the tap is
                    // ignored.
                    if (0 == m_listSwitchDevs.size())
                    {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SUB_DEVS", m_listSwitchDevs);
                    intent.putExtras(bundle);
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteSubSwitchActivity.class);
                    MaSmartRemoteActivity.this.startActivity(intent);
                    break;
                case R.id.ibtn_calculate:
                    // The metering button follows the same rule as the remote one, using the App
                    // 2561 endpoint.
                    if (null == m_epCalculateDev)
                    {
                        break;
                    }
                    if (TextUtils.isEmpty(m_epCalculateDev.getId()))
                    {
                        break;
                    }
                    intent.putExtra("SUB_DEV_ID", m_epCalculateDev.getId());
                    intent.setClass(MaSmartRemoteActivity.this, MaSmartRemoteMeteringActivity.class);
                    MaSmartRemoteActivity.this.startActivity(intent);
                    break;

                case R.id.btn_right:
                    intent = new Intent(MaSmartRemoteActivity.this, MaApConfigActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Any JSON reply closes the loading dialog, even one for another hub or of an
                // unknown type.
                case MsgDefined.CMD_JSON: // JSON response
                    if (m_loadingDialog.isShowing())
                    {
                        m_loadingDialog.cancel();
                    }
                    String str = (String) msg.obj;
                    try
                    {
                        // The reply is parsed first into the generic RspInfo only to read Id and
                        // the first Type. The same string is parsed again into the specific class
                        // once the type is known.
                        RspInfo rspInfo = JsonUtil.stringToClass(str, RspInfo.class);
                        LogUtil.d("rsp=" + rspInfo.getId());

                        // Replies for other hubs are only logged. Because m_strDevId is the
                        // receiver of equals, a reply with no Id is also just logged.
                        if (m_strDevId.equals(rspInfo.getId()))
                        {
                            // Only the first Data element decides the type. An empty Data list
                            // throws IndexOutOfBoundsException, which the catch below handles.
                            long s64Type = rspInfo.getData().get(0).getType();
                            LogUtil.d("s64Type" + s64Type);
                            if (0x80000000L == s64Type)// control result
                            {
                                RspDefInfo defInfo = JsonUtil.stringToClass(str, RspDefInfo.class);
                                RspDefInfo.DataBean defs = defInfo.getData().get(0);
                                // Status 0 shows the success tip; any other status shows the
                                // failure tip.
                                if (0 == defs.getRspDef().getStatus())
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                            else if (0x82020004L == s64Type)// device list
                            {
                                // 0x82020004 equals the request Type 33685508 (0x02020004) plus
                                // bit 31 (0x80000000).
                                RspDevLstInfo initInfo = JsonUtil.stringToClass(str, RspDevLstInfo.class);
                                // Switch endpoints are rebuilt from scratch on each list reply.
                                // The remote and metering fields keep their previous endpoints
                                // unless this reply has new ones.
                                m_listSwitchDevs.clear();

                                RspDevLstInfo.DataBean dataBean = initInfo.getData().get(0);
                                RspDevLstInfo.DataBean.RspDevLstBean rspdev = dataBean.getRspDevLst();

                                // Only the first Dev of the first Data element is read; any
                                // further devices in the reply are ignored.
                                RspDevLstInfo.DataBean.RspDevLstBean.DevBean devBean = rspdev.getDevs().get(0);
                                List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> listDevices = devBean.getEps();
                                LogUtil.d("size=" + listDevices.size());

                                for (int i = 0; i < listDevices.size(); i++)
                                {
                                    RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean deviceBean = listDevices
                                            .get(i);
                                    LogUtil.d("id=" + deviceBean.getId());
                                    // App 512 endpoints accumulate in reply order. For 2560 and
                                    // 2561 a later endpoint overwrites an earlier one, so with two
                                    // App 2560 endpoints the second is kept. Other App values are
                                    // skipped.
                                    switch (deviceBean.getApp())
                                    {
                                        case 512:
                                            m_listSwitchDevs.add(deviceBean);
                                            LogUtil.d("512 id=" + deviceBean.getId());
                                            break;
                                        case 2560:
                                            m_epRemoteDev = deviceBean;
                                            LogUtil.d("2560 id =" + m_epRemoteDev.getId());
                                            break;
                                        case 2561:
                                            m_epCalculateDev = deviceBean;
                                            LogUtil.d("2561 id =" + m_epCalculateDev.getId());
                                            break;
                                    }
                                }
                            }
                            else
                            {
                                LogUtil.d("s64Type=" + s64Type);
                            }
                        }
                        else
                        {
                            LogUtil.d("Id=" + rspInfo.getId());
                        }
                    }
                    catch (Exception e)
                    {
                        // Malformed JSON, missing fields or empty lists end the handling here with
                        // a stack trace. Fields already set from this reply stay set.
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Sends {"Id": hub id, "Data": [{"Type": 33685508, "CmdDevLst": hub id}]} to NetManage as
     * bytes in the platform default charset.
     */
    private void getDevList()
    {
        // The dialog closes when m_handler receives the next JSON message, whichever hub it comes
        // from.
        m_loadingDialog.show();
        try
        {
            JSONObject jsonState = new JSONObject();
            jsonState.put("Id", m_strDevId);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonString = new JSONObject();
            jsonString.put("Type", 33685508);
            jsonString.put("CmdDevLst", m_strDevId);
            jsonArray.put(jsonString);
            jsonState.put("Data", jsonArray);
            byte[] bytes = jsonState.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling before super.onDestroy keeps the dialog window from outliving the activity.
        if (m_loadingDialog.isShowing())
        {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
