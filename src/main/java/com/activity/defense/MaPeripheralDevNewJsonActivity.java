/*
 * Lists the wireless peripheral devices of one host, whose id arrives as the IT_DEV_ID extra, and
 * lets the user add or delete them. Requests are JSON commands sent as bytes through the NetManage
 * singleton. Replies come back as JSON strings to m_handler, which fills m_listDev page by page
 * and refreshes DevAdapter. A long press stores the row in m_position and asks for confirmation
 * before the delete command is sent; the row leaves the list only when the host acknowledges.
 * Every request shows the wait dialog through changeState(1), and each reply message handled by
 * m_handler hides it.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.bean.AndroidHostAreaInfo;
import com.core.struct.StructCmdDevCodeRes;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaPeripheralDevNewJsonActivity extends MaBaseActivity{
	private LoadingDialog m_dialogWait;
    private String m_strDevId;
    private Context m_context;
    private DevAdapter m_DevAdapter;
    private ArrayList<AndroidHostAreaInfo> m_listDev;
    private ImageView m_addDev;
    /**
     * Index of the first device asked for in the next list request; 0 marks a first page, whose
     * reply clears the list before adding.
     */
    private int m_offset;
    /**
     * Adapter position of the row chosen by the last long press; the delete request reads its ID
     * and type, and the acknowledgement removes whatever row this index points to at that time.
     */
    private int m_position;
    /**
     * Total device count the host reported in the latest list reply, used to decide whether
     * another page must be fetched.
     */
    private int m_count;
    /**
     * Ties the add-device screen's result to the check in onActivityResult.
     */
    private int REQUEST_CODE=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_module_list_para);
	    setBackButton();
        setTitle(R.string.peripheral_dev_code);
        // Host id placed in every command's Id field and handed to NetManage in changeState.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_dialogWait = new LoadingDialog(this);
        m_listDev = new ArrayList<AndroidHostAreaInfo>();
        m_DevAdapter = new DevAdapter();
        m_addDev = ((ImageView)findViewById(R.id.iv_more));
        m_addDev.setImageResource(R.drawable.add_user);
        m_addDev.setVisibility(View.VISIBLE);
        m_addDev.setOnClickListener(m_onClickListener);
        ListView listView=(ListView)findViewById(R.id.lv_setting_system);
        listView.setDividerHeight(6);
       
        listView.setAdapter(m_DevAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
            	m_position = position;
            	showDeleteDev();
                // Returning false leaves the long press unconsumed, so the list view's default
                // handling still runs.
                return false;
            }
        });
        m_context = MaApplication.getContext();
	    
	    // Registering before reqDevList lets the first reply reach m_handler; onResume registers
	    // again when the screen returns to the front.
	    NetManage.getSingleton().registerHandler(m_handler);
        reqDevList();
	}
	
	
	@Override
	protected void onResume() {
	    NetManage.getSingleton().registerHandler(m_handler);
	    super.onResume();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode == REQUEST_CODE)
        {
        	// Resetting the offset makes the next reply count as a first page, so the list is
        	// cleared and rebuilt from the host.
        	m_offset = 0;
        	reqDevList();
        }
    }
	private View.OnClickListener m_onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id=v.getId();
            if(id==R.id.iv_more)
            {
            	Intent intent=new Intent(MaPeripheralDevNewJsonActivity.this,MaAddPeripheralDevJsonActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
	            intent.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
			    // The current device list is passed as an extra to the add screen.
			    intent.putExtra("IT_DATA_KEY", m_listDev);
			    startActivityForResult(intent, REQUEST_CODE);
            }          
        } 
    };

    class DevAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public AndroidHostAreaInfo getItem(int position) {
            return m_listDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated from the application context on every call; convertView
            // is not reused.
            View viewDev=View.inflate(m_context, R.layout.item_dev_code, null);
            ImageView image = (ImageView)viewDev.findViewById(R.id.iv_image);
            TextView name = (TextView)viewDev.findViewById(R.id.tv_name);
            TextView tv_code = (TextView)viewDev.findViewById(R.id.tv_code);
            TextView type = (TextView)viewDev.findViewById(R.id.tv_dev_type);
            if(m_listDev.get(position).getName()!=null||m_listDev.get(position).getName()!="")
            	name.setVisibility(View.VISIBLE);
            name.setText(getItem(position).getName());
            // Row text is the localized label followed by the device's numeric ID.
            tv_code.setText(getResources().getString(R.string.add_device_dev_id)+getItem(position).getID());
            int device_type = getItem(position).getType();
            // Pick icon and label by the device type code
            switch (device_type) {
                case 1:
                    image.setImageResource(R.drawable.st_sub_dev_door_contact_off);
                    type.setText(R.string.all_device_type_door);
                    break;
                case 2:
                    image.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
                    type.setText(R.string.all_device_type_probe);
                    break;
                case 3:
                    image.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
                    type.setText(R.string.all_device_type_smoke);
                    break;
                case 4:
                    image.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
                    type.setText(R.string.all_device_type_gas);
                    break;
                case 5:
                    image.setImageResource(R.drawable.st_sub_dev_ic_co_off);
                    type.setText(R.string.all_device_type_co);
                    break;
                case 6:
                    image.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
                    type.setText(R.string.all_device_type_temp);
                    break;
                case 7:
                    image.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
                    type.setText(R.string.all_device_type_remote);
                    break;
                case 8:
                    image.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
                    type.setText(R.string.all_device_type_warter);
                    break;
                case 9:
                    image.setImageResource(R.drawable.st_sub_dev_ic_default);
                    type.setText(R.string.all_device_type_glass);
                    break;
                case 10:
                    image.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
                    type.setText(R.string.all_device_type_warter);
                    break;
                case 11:
                    image.setImageResource(R.drawable.st_sub_dev_ic_default);
                    type.setText(R.string.all_device_type_key);
                    break;
                case 12:
                    image.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
                    type.setText(R.string.all_device_type_vibration);
                    break;
                case 13:
                    image.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
                    type.setText(R.string.all_device_type_emergency);
                    break;
                case 14:
                    image.setImageResource(R.drawable.st_dev_socket);
                    type.setText(R.string.all_device_type_switch);
                    break;
                // Codes outside 1 to 14 fall back to the generic icon and label.
                default:
                    image.setImageResource(R.drawable.st_sub_dev_ic_default);
                    type.setText(R.string.all_device_type_default);
                    break;
            }
            return viewDev;
        }
    }
    
    private void showDeleteDev() 
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.setting_delete_device, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The request reads m_position as it stands when the button is pressed.
                reqDeleteDevList();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
 
    private void reqDevList() {
        // Shows the wait dialog; m_handler hides it when the reply arrives.
        changeState(1);
        try {
            JSONObject jsonCmd=new JSONObject();
            jsonCmd.put("Cmd", MsgDefined.JSON_HOST_GET_WL_DEV_LIST);
            jsonCmd.put("Id", m_strDevId);
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_HOST_GET_WL_DEV_LIST");
            jsonCmd.put("Count", 0);
            // Offset tells the host where to start, so with m_offset 10 the reply should begin at
            // the eleventh device.
            jsonCmd.put("Offset", m_offset);
            String str=jsonCmd.toString();
            // String.getBytes() encodes with the platform default charset.
            byte[] it_str=str.getBytes();
            NetManage.getSingleton().reqDeviceJson(it_str);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void reqDeleteDevList() {
        changeState(1);
        try {
            JSONObject jsonCmd=new JSONObject();
            jsonCmd.put("Cmd", MsgDefined.JSON_HOST_DEL_WL_DEV);
            jsonCmd.put("Id", m_strDevId);
            jsonCmd.put("User", 0);
            jsonCmd.put("Def", "JSON_HOST_DEL_WL_DEV");
            // The ID and type of the device at m_position identify the peripheral to remove; an
            // index no longer in m_listDev throws and is only printed by the catch below.
            jsonCmd.put("I", m_listDev.get(m_position).getID());
            jsonCmd.put("T", m_listDev.get(m_position).getType());
            String str=jsonCmd.toString();
            byte[] it_str=str.getBytes();
            NetManage.getSingleton().reqDeviceJson(it_str);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private Handler m_handler=new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) 
        {    
            // Only these two message codes are treated as JSON replies for this screen; every
            // other message is ignored and false is returned.
            if(msg.what==41226||msg.what==41482) 
            {
            	LogUtil.d("CMD_JSON = "+msg.obj);
                String jsonMsg=(String) msg.obj;

                // The wait dialog is hidden before parsing, so a malformed reply still dismisses
                // it.
                changeState(2);
                try {
                    JSONObject jsBase = new JSONObject((String)msg.obj);
                    int cmdId = jsBase.getInt("Cmd");
                    int ack = jsBase.getInt("Ack");
                    switch (cmdId) 
                    {
                        case MsgDefined.JSON_HOST_GET_WL_DEV_LIST:
                            m_count = jsBase.getInt("Count");
                            StructCmdDevCodeRes getDevListRes = JsonUtil.stringToClass(jsonMsg, StructCmdDevCodeRes.class);
                            if(ack == 0)
                            {
                                if (m_offset == 0) { // 第一页: 重新列出
                                    m_listDev.clear();
                                }
                                for (int i = 0; i < getDevListRes.getL().size(); i ++)
                                {
                                    AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                                    info.setName(getDevListRes.getL().get(i).getN());
                                    info.setID(getDevListRes.getL().get(i).getI());
                                    info.setType(getDevListRes.getL().get(i).getT());
                                    m_listDev.add(info);
                                }
                                // More devices on the host than received: request the rest
                                if (m_count > m_listDev.size() && getDevListRes.getL().size() > 0) {
                                    // Example: the host reports Count 25 and the first reply holds
                                    // 10 devices, so m_offset becomes 10 and the next request
                                    // starts there; after 20 and then 25 devices the count is
                                    // reached and paging stops. An empty page also stops it, so no
                                    // further request is sent when fewer devices arrive than
                                    // counted.
                                    m_offset = m_listDev.size();
                                    reqDevList();
                                }
                                // The adapter refreshes after every page, so rows appear while
                                // later pages are still loading.
                                m_DevAdapter.notifyDataSetChanged();
                            }else
                            {
                                // A non-zero Ack is turned into a message by DeviceUtil and the
                                // list is left unchanged.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        case MsgDefined.JSON_HOST_DEL_WL_DEV:
                            if(ack == 0)
                            {
                            	ToastUtil.showTips(R.string.all_ctrl_success);
                                // The row is removed only on success, at the index held in
                                // m_position when the acknowledgement arrives.
                                m_listDev.remove(m_position);
                                m_DevAdapter.notifyDataSetChanged();
                            }else
                            {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                            break;
                        default:
                            break;
                    }              
                } catch (Exception e) {
                    // Parse errors and missing keys are printed and the reply is dropped.
                    e.printStackTrace();
                }
            }
            // Returning false passes the message on to the Handler's own handleMessage.
            return false;
        }
    }); 

    // 1: show the wait dialog for a request, 2: hide it after a response
    private void changeState(int state)
    {
        switch (state) {
        case 1:
            // The host id is handed to NetManage before the dialog appears, ahead of each request
            // being sent.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            m_dialogWait.show();
            break;
        case 2:
            m_dialogWait.dismiss();
            break;

        default:
            break;
        }
    }
}
