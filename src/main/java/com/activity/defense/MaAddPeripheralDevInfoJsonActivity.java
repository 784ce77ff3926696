/*
 * Screen for adding one peripheral device to a host by hand. It reads the host id, a starting area
 * number and the host's area list from the launching intent, and fills an area spinner from that
 * list. Listeners on the area, type and wire-mode spinners, the enable switch and the id dialogs
 * write into shared fields. The save button reads those fields, sends them as a JSON add request
 * through NetManage, and closes the screen. The device id can only be set through a chooser
 * dialog, either typed into a second dialog or returned from a QR scan.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAddSmartDeviceJson;
import com.bean.AndroidHostAreaInfo;
import com.bean.NewDevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.view.LoadingDialog;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAddPeripheralDevInfoJsonActivity extends MaBaseActivity
{
	private TextView m_tvStart, textView, tv_title;
	Spinner m_spinnerArea, m_spinnerDevType;
	private AdapterAddSmartDeviceJson m_adapter;
	private List<NewDevInfo> m_listNewDev;
	private ArrayList<AndroidHostAreaInfo> m_listArea;
	private RadiationView m_radiationView;
	/**
	 * m_bIsDevEn is flipped by the switch image and sent as "E"; m_bIsAdding is set only by the
	 * search start and stop requests.
	 */
	private boolean m_bIsAdded, m_bIsAdding, m_bIsDevEn;
	/**
	 * After a wire-mode selection, m_s32SelectDevModePosition holds a mode code rather than a
	 * position: 0 to 3, 6, 7, 9, 10 or 11.
	 */
	private int m_s32SelectAreaPosition, m_s32SelectDevTypePosition, m_s32SelectDevModePosition;
	private String m_strDevId, m_strUser, tv_title_text;
	/**
	 * Area number from the intent, 1 if absent; it preselects the area spinner and is the fallback
	 * area on save.
	 */
	private int m_s32SelectArea;
	private LoadingDialog m_dialogWait;
	
	Context m_context;
	AlertDialog m_alertDialog, m_alertDialogEditId;
	EditText m_etDevName, m_etDevId, m_etEditId;
	/**
	 * Links the QR scan launch to its result in onActivityResult.
	 */
	private final int REQUEST_CODE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LogUtil.d( "onCreate()" );
		m_context = this;
		setContentView(R.layout.activity_ma_add_peripheral_dev_info_json);

		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.peripheral_dev_add_manual);
		// Read back after setText so it holds the resolved string, not the resource id.
		tv_title_text = tv_title.getText().toString();
		
		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32SelectArea = intent.getIntExtra("IT_DEV_AREA", 1);
		// The area list must be present, because its size is read below without a null check.
		m_listArea = (ArrayList<AndroidHostAreaInfo>) intent.getSerializableExtra("IT_DATA_KEY");
		m_strUser = MaApplication.getAccount();

		Button buttonAll = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		buttonAll.setVisibility(View.VISIBLE);
		buttonAll.setText(R.string.all_save);

		m_etDevId = (EditText)findViewById(R.id.et_dev_id);
		m_etDevName = (EditText)findViewById(R.id.et_dev_name);
		m_etDevId.setText("");
		// The id box is cleared and disabled, so it is filled only by the manual dialog or a scan
		// result.
		m_etDevId.setEnabled(false);

		ViewUtil.setViewListener(this, R.id.layout_id, new OnClickListener()
		{
			public void onClick(View view)
			{
				showDialog();
			}
		});

		ViewUtil.setViewListener(this, R.id.iv_dev_en, new OnClickListener()
		{
			public void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.iv_dev_en:
					m_bIsDevEn = !m_bIsDevEn;
					((ImageView)view).setImageResource(
						m_bIsDevEn ? R.drawable.switch_on : R.drawable.switch_off);
					break;
				}
			}
		});

		m_spinnerArea = (Spinner)findViewById(R.id.spinner_area);
		// A null list entry leaves a null label at that index; if no entry's number matches the
		// intent's area, position 0 stays selected.
		String[] area = new String[m_listArea.size()];
		for (int i = 0; i < m_listArea.size(); i++)
		{
			AndroidHostAreaInfo areaInfo = m_listArea.get(i);
			if (areaInfo != null)
			{
				area[i] = areaInfo.getName();
				if (areaInfo.getNum() == m_s32SelectArea)
				{
					m_s32SelectAreaPosition = i;
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, area);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerArea.setAdapter(adapter);
		m_spinnerArea.setSelection(m_s32SelectAreaPosition);
		m_spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
			{
				m_s32SelectAreaPosition = position;
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		m_spinnerDevType = (Spinner)findViewById(R.id.spinner_dev_type);
		m_spinnerDevType.setSelection(m_s32SelectDevTypePosition);
		m_spinnerDevType.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
			{
				m_s32SelectDevTypePosition = position;
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		Spinner spinnerDevMode = (Spinner)findViewById(R.id.spinner_dev_mode);
		spinnerDevMode.setSelection(m_s32SelectDevModePosition);
		spinnerDevMode.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
			{
				// map spinner position to the device's wire mode code
				switch (position)
				{
				case 0:
					m_s32SelectDevModePosition = position;
					break;
				case 1:
					m_s32SelectDevModePosition = position;
					break;
				case 2:
					m_s32SelectDevModePosition = position;
					break;
				case 3:
					m_s32SelectDevModePosition = position;
					break;
				case 4:
					m_s32SelectDevModePosition = 6;
					break;
				case 5:
					m_s32SelectDevModePosition = 7;
					break;
				case 6:
					m_s32SelectDevModePosition = 9;
					break;
				case 7:
					m_s32SelectDevModePosition = 10;
					break;
				case 8:
					m_s32SelectDevModePosition = 11;
					break;
				default:
					m_s32SelectDevModePosition = position;
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	OnClickListener m_onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_right:
				// Both values are trimmed before sending; an empty id or name is still sent.
				String strId = m_etDevId.getText().toString().trim();
				String strName = m_etDevName.getText().toString().trim();
				// Spinner positions above 15 are sent as position + 10, so position 16 becomes
				// device type 26, while positions 0 to 15 are sent unchanged.
				// With no area at that position (an empty list), the area the screen was opened
				// for is sent, as in the add dialog of MaAddPeripheralDevJsonActivity.
				AndroidHostAreaInfo info = m_s32SelectAreaPosition < m_listArea.size() ? m_listArea.get(m_s32SelectAreaPosition) : null;
				reqAddDev(info != null ? info.getNum() : m_s32SelectArea, strId,
					strName, (m_s32SelectDevTypePosition > 15 ? m_s32SelectDevTypePosition + 10 : m_s32SelectDevTypePosition));
				// The screen closes as soon as the request is handed to NetManage, without waiting
				// for a reply.
				finish();
				break;

			case R.id.tv_manual:
				m_alertDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
				View layout = View.inflate(m_context, R.layout.dialog_device_edit_id, null);
				// The second dialog reuses this listener, so tv_sure and tv_cancel_edit_id are
				// handled by the branches below.
				ViewUtil.setViewListener(layout, R.id.tv_sure, m_onClickListener);

				m_etEditId = (EditText)layout.findViewById(R.id.et_edit_id);

				ViewUtil.setViewListener(layout, R.id.tv_cancel_edit_id, m_onClickListener);

				m_alertDialogEditId = builder.create();
				// Touching outside does not close it, so only the sure and cancel buttons dismiss
				// it.
				m_alertDialogEditId.setCanceledOnTouchOutside(false);
				m_alertDialogEditId.setView(layout, 0, 0, 0, 0);
				m_alertDialogEditId.show();
				break;

			case R.id.tv_qr:
				m_alertDialog.dismiss();
				Intent intent = new Intent(MaAddPeripheralDevInfoJsonActivity.this, MaCaptureActivity.class);
				intent.putExtra("ACTIVITY_CLASS", 2);
				// The scanned id comes back in onActivityResult under "IT_WL_ID".
				startActivityForResult(intent, REQUEST_CODE);
				break;

			case R.id.tv_cancel:
				m_alertDialog.dismiss();
				break;

			case R.id.tv_cancel_edit_id:
				m_alertDialogEditId.dismiss();
				break;

			case R.id.tv_sure:
				m_alertDialogEditId.dismiss();
				// Copies the typed id into the disabled id box, replacing any earlier id.
				m_etDevId.setText(m_etEditId.getText());
				break;
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQUEST_CODE:
			if (resultCode == RESULT_OK)
			{
				// Only a successful scan replaces the id; a cancelled scan keeps the previous
				// value.
				m_etDevId.setText(data.getStringExtra("IT_WL_ID"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Prefixes the id by wire mode, then sends the add request. For example, mode 7 with id "123"
	 * sends "LINE123", while modes 0 to 3 send the id unchanged. "Id" carries the host id from the
	 * intent, and "I" carries the peripheral id. Any JSON or send exception is printed and
	 * swallowed, so the caller gets no failure signal.
	 */
	private void reqAddDev(int s32AreaIdx, String strDevId, String strDevName,
		int s32DevType)
	{
		switch (m_s32SelectDevModePosition)
		{
		case 6:
			strDevId = "ABUS" + strDevId;
			break;
		case 7:
			strDevId = "LINE" + strDevId;
			break;
		case 9:
			strDevId = "SBUS" + strDevId;
			break;
		case 10:
			strDevId = "GPIO" + strDevId;
			break;
		case 11:
			strDevId = "INIO" + strDevId;
			break;
		default: break;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_ADD);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_REQ_DEV_ADD");
			json.put("A", s32AreaIdx);
			json.put("E", m_bIsDevEn);
			json.put("I", strDevId);
			json.put("N", strDevName);
			json.put("W", m_s32SelectDevModePosition);
			json.put("T", s32DevType);
			
			// The JSON text is encoded with the platform default charset before sending.
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends command 1205 for the host, then marks adding as in progress even if sending threw.
	 */
	private void startDevSearch()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", 1205);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_DEV_SEARCH_S");
			
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		m_bIsAdding = true;
	}
	
	/**
	 * Sends command 1206 and clears the in-progress flag, again regardless of send errors.
	 */
	private void stopDevSearch()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", 1206);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_DEV_SEARCH_E");
			
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		m_bIsAdding = false;
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	
	/**
	 * A new chooser is built on each call and stored in m_alertDialog. The tv_manual, tv_qr and
	 * tv_cancel branches dismiss it, so they depend on this method having run first.
	 */
	private void showDialog()
	{
		// choose between manual id entry and QR scan
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = View.inflate(this, R.layout.dialog_manual_add, null);
		ViewUtil.setViewListener(layout, R.id.tv_manual, m_onClickListener);
		ViewUtil.setViewListener(layout, R.id.tv_qr, m_onClickListener);
		ViewUtil.setViewListener(layout, R.id.tv_cancel, m_onClickListener);

		m_alertDialog = builder.create();
		m_alertDialog.setView(layout, 0, 0, 0, 0);
		m_alertDialog.show();
	}
}
