/*
 * Shows a six-row system menu for one device and, for the tapped row, either opens a settings
 * screen or sends a device command. Rows map by position onto m_listClass, which holds the screen
 * to open, or null for rows that send a request in place. The device id, type, channel and source
 * from the starting intent are passed on to each opened screen. Update checks, factory reset and
 * reboot go out through MessageJson, and their JSON acks come back through m_handler, which is
 * registered with NetManage on each resume. Reset and reboot show m_loadingDialog, which m_handler
 * closes when a JSON_CMD_RESET_FACTORY or 7107 ack arrives.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.tech.define.MsgDefined;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.util.DeviceUtil;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingSysHostActivity extends MaBaseActivity {

    /**
     * Device identity copied from the starting intent in onCreate and forwarded unchanged to every
     * screen opened from the menu; missing extras fall back to null or 0.
     */
    private String m_strDevId;
    private long m_s64DevType;
    private int m_s32DevCh;
    private int m_s32SourceType;

    private LoadingDialog m_loadingDialog ;
    private TextView textView;
    private TextView tv_title;
    private String 	 tv_title_text;
    /**
     * Indexed by list position, parallel to the rows added in onCreate; a null entry marks a row
     * whose click is handled without opening a screen.
     */
    private List<Class<?>> m_listClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_loadingDialog = new LoadingDialog(this);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_system);
        // Read back after setting the title so the resolved text, not the resource id, is handed
        // to child screens as their back label.
        tv_title_text = tv_title.getText().toString();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        m_listClass = new ArrayList<Class<?>>();
        List<StructEditItem> listEdit = new ArrayList<StructEditItem>();
        // 7: item footer type shown with each entry
        listEdit.add(new StructEditItem(getString(R.string.setting_time_hand), 7));
        m_listClass.add(MaSettingFenceTimeActivity.class);
        listEdit.add(new StructEditItem(getString(R.string.setting_time_automatic), 7));
        // New JSON devices (fences) sync time with the time-zone list and manual time page.
        m_listClass.add(DeviceUtil.checkIsNewJson(m_s64DevType) ? MaSettingFenceTimeSyncNewActivity.class
                : MaSettingFenceTimeSyncActivity.class);
        listEdit.add(new StructEditItem(getString(R.string.setting_sys_update), 7));
        // The update-check and factory-reset rows open no screen, but they still take a slot so
        // later indexes stay aligned with list positions.
        m_listClass.add(null);
        listEdit.add(new StructEditItem(getString(R.string.setting_sys_default), 7));
        m_listClass.add(null);
        listEdit.add(new StructEditItem(getString(R.string.setting_sys_password), 7));
        m_listClass.add(SettingMainUserPasswordActivity.class);
        listEdit.add(new StructEditItem(getString(R.string.setting_sys_dev_defend), 7));
        m_listClass.add(MaSettingNetJsonListActivity.class);
        lvSetting.setAdapter(new AdapterSimpleEdit(this, listEdit));
        lvSetting.setOnItemClickListener(m_onItemClickListener);
    }

    @Override
    protected void onResume() {
        // Set on every resume rather than once, so the device id and this screen's handler are in
        // place again after returning from a screen opened here, which may have registered its
        // own.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 5 asks to confirm a reboot and position 3 a factory reset; position 2 sends
            // an update check whose answer arrives as a JSON_CMD_CHECK_UPGRADE ack. Only positions
            // 0, 1 and 4 read m_listClass, so the null entries never reach the Intent.
            switch (position) {
                case 5: {
                	showSureRebootDialog();
                }
                break;
                case 3: {
                	showFactoryResetDialog();
                }
                break;
                case 2:
                	MessageJson.reqCheckDevUpdate(m_strDevId);
                	break;
                case 4:
                case 1:
                case 0: {
                    Intent intent = new Intent(SettingSysHostActivity.this, m_listClass.get(position));
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // The child screen's title extra is the simple class name of the target, e.g.
                    // "MaSettingFenceTimeActivity" for row 0.
                    intent.putExtra("IT_TITLE", m_listClass.get(position).getSimpleName());
                    intent.putExtra("IT_DEV_CH", m_s32DevCh);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    startActivity(intent);
                }
                break;
            }
        }
    };
    
    private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch( msg.what )
			{
			// JSON command acknowledgements
			case 41226:
			case 41482:
			{
				LogUtil.d("CMD_JSON = " + msg.obj);
				try{
					// msg.obj is expected to be a JSON string with integer Cmd and Ack; a
					// non-string, malformed text or missing key throws, the trace is printed and
					// nothing is shown to the user.
					JSONObject JsonObject = new JSONObject((String)msg.obj);
					int cmd=JsonObject.getInt("Cmd");
					int ack=JsonObject.getInt("Ack");
					switch(cmd)
					{
					// device update request ack
					case MsgDefined.JSON_CMD_SURE_UPGRADE:
						// Ack 0 counts as success here; any other value only shows the generic
						// failure toast.
						if( ack == 0)
						{
							showPromptDevUpdateDialog();
						}else{
										ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					// update check ack
					case MsgDefined.JSON_CMD_CHECK_UPGRADE:
						if( ack == 0)
						{							
							// Update is read only on a successful check; true offers the update
							// dialog, false tells the user the device is already current.
							boolean bUpadte =JsonObject.getBoolean("Update");
							if( bUpadte == true)
							{
								showDialog();
							}else{
								ToastUtil.showTips(R.string.setting_dev_already_latest_version);
							}
							
						}else{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					// factory reset and reboot acks
					case MsgDefined.JSON_CMD_RESET_FACTORY:
					case 7107:
						// Both acks close the loading dialog opened by the confirmation dialogs,
						// whatever the outcome; only a nonzero Ack adds a failure toast.
						m_loadingDialog.dismiss();
						if( ack != 0)
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// still runs after this callback.
			return false;
		}
    });
    
   /**
    * Informational only: the single button just closes it, and it cannot be cancelled with back or
    * an outside touch.
    */
   private void showPromptDevUpdateDialog()
   {
	   AlertDialog.Builder builder = new AlertDialog.Builder(SettingSysHostActivity.this);
	   	builder.setMessage(R.string.setting_prompt_dev_update).setCancelable(false).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
		   		dialog.cancel();
		   }
	   });
	   AlertDialog alert = builder.create();
       alert.setCanceledOnTouchOutside(false);
	   alert.show();
   } 
   
   /**
    * The request is sent only from the positive button, and cancel does nothing. The loading
    * dialog is shown before sending, so it is already visible when the ack handler dismisses it.
    */
   private void showFactoryResetDialog()
   {
	   AlertDialog.Builder builder = new AlertDialog.Builder(SettingSysHostActivity.this);
	   builder.setTitle(R.string.all_tips);
	   builder.setMessage(R.string.setting_sys_default);
	   builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_loadingDialog.show();
				MessageJson.reqDevFactory(m_strDevId);

			}

	   });
	   builder.setNegativeButton(R.string.all_cancel, null);
	   builder.create().show();
   }
   
   /**
    * Same flow as the reset dialog but sends a reboot request, and this one ignores touches
    * outside it.
    */
   private void showSureRebootDialog()
   {
	   AlertDialog.Builder builder = new AlertDialog.Builder(SettingSysHostActivity.this);
	   builder.setTitle(R.string.all_tips);
	   builder.setMessage(R.string.setting_reboot_check);
	   builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_loadingDialog.show();
				MessageJson.reqDevReboot(m_strDevId);
			}

	   });
	   builder.setNegativeButton(R.string.all_cancel, null);
	   AlertDialog alert = builder.create();
       alert.setCanceledOnTouchOutside(false);
	   alert.show();
   }
   
   /**
    * Offered after a check reports an update. "Now" sends reqAdapteVersion for the device, while
    * "later" or an outside touch just closes the dialog.
    */
   private void showDialog()
   {
	   AlertDialog.Builder builder = new AlertDialog.Builder(SettingSysHostActivity.this);
	   builder.setMessage(R.string.setting_dev_detected_latest_version).setCancelable(false)
			.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					MessageJson.reqAdapteVersion(m_strDevId);
				}
			})
			.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
	   AlertDialog alert = builder.create();
       alert.setCanceledOnTouchOutside(true);
	   alert.show();
   }
}
