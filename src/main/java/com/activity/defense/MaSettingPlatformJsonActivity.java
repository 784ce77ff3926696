/*
 * Lets the user view and change a device's platform connection settings over JSON requests.
 * onCreate builds the views, points NetManage at the device id, registers m_handler and calls
 * reqGetData. The handler parses the reply into m_dataInfo and turns it into one encoded row per
 * option label. Rows are edited in place through the adapter callback or in child screens whose
 * results come back in onActivityResult, and the save button sends every field of m_dataInfo back.
 * The row list and m_dataInfo must stay in step by index, and m_dataInfo stays null until a
 * successful get reply arrives.
 */
package com.activity.defense;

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
import android.widget.TextView;

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingPlatformJsonActivity extends MaBaseActivity
{
    /**
     * m_strDevId comes from the caller's IT_DEV_ID extra and goes into every request;
     * tv_title_text is handed to child screens as their back label.
     */
    private String m_strDevId, tv_title_text,list;
    private AdapterXmlParam m_adapterXmlParam;
    private Button m_btnSave;
    /**
     * Row i holds the encoded value for option i. The same index selects the PlatformInfo field in
     * the handler, the adapter callback and onActivityResult, so reordering rows breaks all of
     * them.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private TextView tv_title, textView;
    /**
     * Option labels; the length of this array decides how many rows the get reply builds.
     */
    private String[] m_arrayOption;
    /**
     * Null until a get reply with Ack 0 is parsed, which is why the save click checks it first.
     */
    private PlatformInfo m_dataInfo;
    private List<String> stringList;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        //标题栏
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_platform);
        // Caches the resolved title so child screens can show it as their back label.
        tv_title_text = tv_title.getText().toString();

        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        //加载中
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so only the background animation shows; the cast assumes
        // loading_anim is an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView LV_setting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.FencePlatformOption);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        LV_setting.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam));
        LV_setting.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Type 1 rows open a free-text editor and type 3 rows open a selection list; other
            // types do nothing on click. The row position is used as the request code so
            // onActivityResult can map the result back to its row.
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (m_listStructXmlParam.get(position).getType() == 1)
                {
                    Intent intent = new Intent(MaSettingPlatformJsonActivity.this, MaEditParaActivity.class);
                    // Only the text before the first colon becomes the editor title, so "Main
                    // port:" gives "Main port".
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    startActivityForResult(intent, position);
                }
                else if (m_listStructXmlParam.get(position).getType() == 3)
                {
                    Intent intent = new Intent(MaSettingPlatformJsonActivity.this, SimpleListActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    // The handler fills selector names only for row 9, so other type 3 rows would
                    // pass null here.
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                }
            }
        });

        // Applies changes made inside a row. It only acts when nType is 0 and the row is 0 or 1,
        // and it updates both m_dataInfo and the row's stored value so a later save sends the new
        // flag.
        m_adapterXmlParam.setCallBackListener(new CallBackListener()
        {
            @Override public void onVideoCallBack(int nType, final int nNumber, String strText)
            {
                if (nType != 0)
                {
                    return;
                }

                if (nNumber == 0)
                {
                    m_dataInfo.Enable = XmlDevice.getBolValue(strText);
                    m_listStructXmlParam.get(nNumber).setXmlVal(strText);
                }
                else if (nNumber == 1)
                {
                    m_dataInfo.AutoAuth = XmlDevice.getBolValue(strText);
                    m_listStructXmlParam.get(nNumber).setXmlVal(strText);
                }
            }
        });

        // The device id and handler are set before the request so the reply is routed to this
        // screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override protected void onResume()
    {
        // The handler is registered again on every resume, not just in onCreate, so it is in place
        // after returning from the edit screens.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_right:
                    // Saving is ignored until a get reply has filled m_dataInfo.
                    if (null != m_dataInfo)
                    {
                        saveSetData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    /**
     * Built in a field initializer with no looper argument, so it runs on the thread that created
     * the activity. It always returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // JSON replies from the device
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON="+msg.obj);
                    // The spinner is hidden for any JSON reply before parsing, so a malformed
                    // reply still brings the save button back.
                    changeState(2);
                    try
                    {
                        // msg.obj must be a JSON string carrying Cmd and Ack. A missing key makes
                        // getInt throw, and the catch below only logs it.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int nJsonCmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");

                        switch (nJsonCmd)
                        {
                            // get platform
                            case MsgDefined.JSON_CMD_GET_PLATFORM:
                                // A nonzero Ack shows the device's error text and keeps the
                                // current rows and m_dataInfo as they were.
                                if (nAck != 0)
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                else
                                {
                                    // The whole reply is mapped onto PlatformInfo by matching
                                    // field names, replacing any edits that were not saved.
                                    m_dataInfo = JsonUtil.stringToClass((String) msg.obj, PlatformInfo.class);
                                    m_listStructXmlParam.clear();
                                    // Rows are rebuilt from scratch. Index i picks the field to
                                    // encode, and any option past index 9 gets an empty value.
                                    for (int i = 0; i < m_arrayOption.length; i++)
                                    {
                                        String strXmlVal = "";
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        switch (i)
                                        {
                                            case 0:
                                                strXmlVal = XmlDevice.setBolValue(m_dataInfo.Enable);
                                                break;
                                            case 1:
                                                strXmlVal = XmlDevice.setBolValue(m_dataInfo.AutoAuth);
                                                break;
                                            case 2:
                                                // Domain strings are limited to 16 and RegId and
                                                // RegPwd to 128; ports and HeartBeat are limited to
                                                // 0 to 65535.
                                                strXmlVal = XmlDevice.setStrValue(m_dataInfo.MainDomain, 16);
                                                break;
                                            case 3:
                                                strXmlVal = XmlDevice.setS32Value(m_dataInfo.MainPort, 0, 65535);
                                                break;
                                            case 4:
                                                strXmlVal = XmlDevice.setStrValue(m_dataInfo.SubDomain, 16);
                                                break;
                                            case 5:
                                                strXmlVal = XmlDevice.setS32Value(m_dataInfo.SubPort, 0, 65535);
                                                break;
                                            case 6:
                                                strXmlVal = XmlDevice.setStrValue(m_dataInfo.RegId, 128);
                                                break;
                                            case 7:
                                                strXmlVal = XmlDevice.setPwdValue(m_dataInfo.RegPwd, 128);
                                                break;
                                            case 8:
                                                strXmlVal = XmlDevice.setS32Value(m_dataInfo.HeartBeat, 0, 65535);
                                                break;
                                            case 9:
                                                strXmlVal = XmlDevice.setTypValue(m_dataInfo.ConnectMode);
                                                // Row 9 is the only row given selector names, taken
                                                // from the mode array, for use by the selection list
                                                // screen.
                                                structXmlParam.setSelectorNames(getResources().getStringArray(R.array.FencePlatformMode));
                                                break;

                                        }
                                        structXmlParam.setXmlVal(strXmlVal);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        m_listStructXmlParam.add(structXmlParam);
                                    }
                                    // The adapter wraps this same list object, so clearing and
                                    // refilling it only needs a notify.
                                    m_adapterXmlParam.notifyDataSetChanged();
                                }
                                break;

                            // set platform
                            case MsgDefined.JSON_CMD_SET_PLATFORM:
                                // An Ack of 0 means the device accepted the set request; otherwise
                                // the device's error text is shown.
                                if (nAck == 0)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Field names must equal the JSON keys, both for stringToClass in the handler and for the keys
     * written in saveSetData.
     */
    class PlatformInfo
    {
        boolean Enable;
        boolean AutoAuth;
        String MainDomain;
        int MainPort;
        String SubDomain;
        int SubPort;
        String RegId;
        String RegPwd;
        int HeartBeat;
        int ConnectMode;
    }

    private void reqGetData()
    {
        // Shows the spinner and hides save until the handler sees a reply.
        changeState(1);
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Besides the command, the request carries the device id, user 0 and a Def text naming
            // the command.
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_GET_PLATFORM");
            // getBytes uses the platform's default charset.
            byte[] bPostData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bPostData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends all ten fields from m_dataInfo, not just edited ones, so unchanged values are written
     * back as read. Callers must make sure m_dataInfo is not null.
     */
    private void saveSetData()
    {
        changeState(1);
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_SET_PLATFORM");
            jsonObject.put("Enable", m_dataInfo.Enable);
            jsonObject.put("AutoAuth", m_dataInfo.AutoAuth);
            jsonObject.put("MainDomain", m_dataInfo.MainDomain);
            jsonObject.put("MainPort", m_dataInfo.MainPort);
            jsonObject.put("SubDomain", m_dataInfo.SubDomain);
            jsonObject.put("SubPort", m_dataInfo.SubPort);
            jsonObject.put("RegId", m_dataInfo.RegId);
            jsonObject.put("RegPwd", m_dataInfo.RegPwd);
            jsonObject.put("HeartBeat", m_dataInfo.HeartBeat);
            jsonObject.put("ConnectMode", m_dataInfo.ConnectMode);


            byte[] bPostData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bPostData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * requestCode is the row position set when the child was started. On RESULT_OK the encoded
     * value is stored in the row for display and decoded into the PlatformInfo field with the same
     * index; any other result leaves both unchanged.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            String strXmlPara = bundle.getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strXmlPara);
            m_adapterXmlParam.notifyDataSetChanged();

            switch (requestCode)
            {
                case 0:
                    // Rows 0 and 1 decode to booleans, rows 3, 5, 8 and 9 to ints, and the rest to
                    // strings, matching the encoders used when the rows were built.
                    m_dataInfo.Enable =  XmlDevice.getBolValue(strXmlPara);
                    break;
                case 1:
                    m_dataInfo.AutoAuth =  XmlDevice.getBolValue(strXmlPara);
                    break;
                case 2:
                    m_dataInfo.MainDomain =  XmlDevice.getStrValue(strXmlPara);
                    break;
                case 3:
                    m_dataInfo.MainPort =  XmlDevice.getS32Value(strXmlPara);
                    break;
                case 4:
                    m_dataInfo.SubDomain =  XmlDevice.getStrValue(strXmlPara);
                    break;
                case 5:
                    m_dataInfo.SubPort =  XmlDevice.getS32Value(strXmlPara);
                    break;
                case 6:
                    m_dataInfo.RegId =  XmlDevice.getStrValue(strXmlPara);
                    break;
                case 7:
                    m_dataInfo.RegPwd =  XmlDevice.getStrValue(strXmlPara);
                    break;
                case 8:
                    m_dataInfo.HeartBeat =  XmlDevice.getS32Value(strXmlPara);
                    break;
                case 9:
                    m_dataInfo.ConnectMode =  XmlDevice.getS32Value(strXmlPara);
                    break;

            }
        }
    }

    /**
     * State 1 shows the spinner and hides save while a request is pending; state 2 reverses this;
     * any other value does nothing.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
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
