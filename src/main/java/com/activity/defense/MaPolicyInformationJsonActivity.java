/*
 * Shows and edits a device's policy record. On creation it requests the record by device id and
 * fills the form from the reply. The commit button checks the form and sends it back as one JSON
 * object. Both requests are given m_handler, which is also registered with NetManage on every
 * resume. Replies arrive as CMD_JSON messages whose opt field tells a load reply from a save
 * reply. A wait dialog is shown after each request and closed by the handler, and the region and
 * time pickers write their choice into text views that the save path later reads.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.ContractUtil;
import com.view.LoadingDialog;
import com.view.cityview.ScrollerNumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPolicyInformationJsonActivity extends MaBaseActivity
{
	/**
	 * Created in onCreate before the first request, so onDestroy and the handler use it without a
	 * null check; the handler dismisses it only when a reply carries text.
	 */
	private LoadingDialog m_dialogWait;
	
	/**
	 * Device id from the launching intent; used as the key for the load request and sent as both
	 * devId and devName when saving.
	 */
	private String			m_strDevId;
	
	private EditText m_etStoreName,m_etUserName,m_etIdCard;
	private EditText m_etContactPhone,m_etContactEmail;
	private TextView m_tvStoreAddress;
	private EditText m_etStoreAddress;
	private EditText m_etStoreArea,m_etBusinessScope;
	private EditText m_etInsuranceAmount;
	private EditText m_etShopId,m_etDeviceNote,m_etSuggest;
	private Spinner m_spinnerBusinessCategory;
	private TextView m_tvOpeningHours,m_tvClosingHours;
	/**
	 * One-based business category kept in step with the spinner as position + 1; sent as the
	 * userType text, so position 0 goes out as "1".
	 */
	private int m_s32BusinessCategory;
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Every message reaching here is cast to String, so senders must put a String or null
			// in obj.
			String strResult = (String) msg.obj;
			LogUtil.e("handleMessage result:"+strResult);
			switch (msg.what)
			{
			case MsgDefined.CMD_JSON:
			{
				// A null or empty reply skips parsing entirely and leaves the wait dialog on
				// screen.
				if(!TextUtils.isEmpty(strResult))
				{
					m_dialogWait.dismiss();
					try 
					{
						JSONObject jsonObjectTotal = new JSONObject(strResult);
						String opt = jsonObjectTotal.getString("opt");
						// The opt value names the request being answered, so one handler serves
						// both the load and the save reply.
						if("GetDevPolicyInfo".equals(opt))
						{
							JSONObject jsonObject=jsonObjectTotal.getJSONObject("response");
							int result=jsonObject.getInt("ret");
							if(result == 0)
							{
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// Only the first entry of data is read; an empty array throws and
								// ends in the catch below.
								JSONObject jsonItem = jsonArray.getJSONObject(0);
								
								// getString throws when a key is missing, so a reply lacking, say,
								// "suggest" fills every field set before that lookup, leaves the
								// later ones unchanged, and the exception is only printed.
								String storeName = getStringData(jsonItem.getString("storeName"));
								String insuredName = getStringData(jsonItem.getString("insuredName"));
								String ID = getStringData(jsonItem.getString("ID"));
								String link = getStringData(jsonItem.getString("link"));
								String insuredEmail = getStringData(jsonItem.getString("insuredEmail"));
								
								String storeAddr = getStringData(jsonItem.getString("storeAddr"));
								String storeDetailAddr = getStringData(jsonItem.getString("storeDetailAddr"));
								
								m_etStoreName.setText(storeName);
								m_etUserName.setText(insuredName);
								m_etIdCard.setText(ID);
								m_etContactPhone.setText(link);
								m_etContactEmail.setText(insuredEmail);
								m_tvStoreAddress.setText(storeAddr);
								m_etStoreAddress.setText(storeDetailAddr);
								
								String storeArea = getStringData(jsonItem.getString("storeArea"));
								String scopeOfBusiness = getStringData(jsonItem.getString("scopeOfBusiness"));
								String coverage = getStringData(jsonItem.getString("coverage"));
								String license = getStringData(jsonItem.getString("license"));
								String devRemark = getStringData(jsonItem.getString("remark"));
								String devsuggest = getStringData(jsonItem.getString("suggest"));
								
								m_etStoreArea.setText(storeArea);
								m_etBusinessScope.setText(scopeOfBusiness);
								m_etInsuranceAmount.setText(coverage);
								m_etShopId.setText(license);
								m_etDeviceNote.setText(devRemark);
								m_etSuggest.setText(devsuggest);
								String beginHours = getStringData(jsonItem.getString("beginHours"));
								String endHours= getStringData(jsonItem.getString("endHours"));
								
								m_tvOpeningHours.setText(beginHours);
								m_tvClosingHours.setText(endHours);
								
								// A userType of 1 or 2 selects spinner position 0 or 1, the
								// inverse of the +1 in onItemSelected; any other returned value
								// leaves the current selection as it is.
								int s32Type = XmlDevice.changeStrToS32(jsonItem.getString("userType"));
								if(0 < s32Type && s32Type < 3)
								{
									m_spinnerBusinessCategory.setSelection(s32Type-1);
								}
							}
						}
						else if("SetDevPolicyInfo".equals(opt))
						{
							JSONObject jsonObject=jsonObjectTotal.getJSONObject("response");
							int result=jsonObject.getInt("ret");
							// A ret of 0 counts as saved; any other code shows the failure tip.
							if(result == 0)
							{
								ToastUtil.showTips(R.string.two_area_dev_group_assign_success);
							}
							else
							{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
					} 
					catch (Exception e) 
					{
						// Parse errors are only printed; the wait dialog was already dismissed
						// above, so the form stays usable.
						e.printStackTrace();
					}
				}
				break;
			}
			default: break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_policy_information);
		setTitle(R.string.two_area_dev_group_policy);
		setBackButton();
		
		// 设备ID
		Intent intent = getIntent();
		// getStringExtra yields null when the extra is absent, and that null is passed on to both
		// requests.
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		
		//提交
		Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right,m_onClickListener);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.all_commit);
		
		m_etStoreName = (EditText)findViewById(R.id.et_store_name);
		m_etUserName = (EditText)findViewById(R.id.et_user_name);
		m_etIdCard = (EditText)findViewById(R.id.et_id_card);
		m_etContactPhone = (EditText)findViewById(R.id.et_contact_phone);
		m_etContactEmail = (EditText)findViewById(R.id.et_contact_email);
		// The address and both hour fields are clickable text views rather than edit fields, so
		// their text changes only through the picker dialogs or a load reply.
		m_tvStoreAddress = (TextView) ViewUtil.setViewListener(this, R.id.tv_store_address, m_onClickListener);
		m_etStoreAddress =  (EditText) findViewById(R.id.et_store_address);
		m_etStoreArea  = (EditText)findViewById(R.id.et_store_area);
		m_etBusinessScope = (EditText)findViewById(R.id.et_business_scope);
		m_etInsuranceAmount = (EditText)findViewById(R.id.et_insurance_amount);
		
		m_etShopId = (EditText)findViewById(R.id.et_shop_id);
		m_etDeviceNote = (EditText)findViewById(R.id.et_device_note);
		m_etSuggest = (EditText)findViewById(R.id.et_suggest);
		m_tvOpeningHours = (TextView)ViewUtil.setViewListener(this, R.id.tv_opening_hours, m_onClickListener);
		m_tvClosingHours = (TextView)ViewUtil.setViewListener(this, R.id.tv_closing_hours, m_onClickListener);
		
		m_spinnerBusinessCategory = (Spinner) findViewById(R.id.spinner_business_category);
		
		m_spinnerBusinessCategory.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int s32Arg2,long arg3)
            {
               // Stores position + 1, so the first entry maps to category 1.
               m_s32BusinessCategory = s32Arg2 + 1;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
		
		
		m_dialogWait = new LoadingDialog(this);
		// Loads the stored record for this device; the reply comes back to m_handler as a CMD_JSON
		// message.
		ContractUtil.getSingleton().reqGetDevPolicyInfo(m_handler, m_strDevId);
		m_dialogWait.show();
	}
	
	@Override
	protected void onResume() 
	{
		// Registers m_handler with NetManage on each resume so replies can be delivered to it.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();		
	}
	
	/**
	 * Normalises a reply field: empty text and the literal word null both become "", so the form
	 * never shows "null"; "Shop A" is returned unchanged.
	 */
	private String getStringData(String strData)
	{
		if(!TextUtils.isEmpty(strData) && !"null".equals(strData))
		{
			return strData;
		}
		
		return "";
	}
	
	/**
	 * One listener serves the commit button, the address and hour views and the confirm button
	 * inside the time dialog, told apart by view id.
	 */
	OnClickListener m_onClickListener = new OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			int s32Id = v.getId();
			if(s32Id == R.id.btn_right)
			{
				reqSetDevPolicyInfo();
			}
			else if(s32Id == R.id.tv_store_address)
			{
				showCityDialog();
			}
			else if(s32Id == R.id.tv_opening_hours)
			{
				// Remembers which hour view the time dialog should fill; it must be set before
				// showSetTimeDialog because the confirm branch writes to it.
				m_tvSetTimeTemp = m_tvOpeningHours;
				showSetTimeDialog();
			}
			else if(s32Id == R.id.tv_closing_hours)
			{
				m_tvSetTimeTemp = m_tvClosingHours;
				showSetTimeDialog();
			}
			else if(s32Id == R.id.btn_confirm_time)
			{
				m_dialogSetTime.dismiss();
				// getCurrentHour is 24-hour and neither part is padded, so 9:05 is written as
				// "9:5:00" and 14:30 as "14:30:00".
				String strHour = String.valueOf(m_timePicker.getCurrentHour());
                String strMinute = String.valueOf(m_timePicker.getCurrentMinute());
                m_tvSetTimeTemp.setText(strHour + ":" + strMinute+":00");
			}
		}
		
	};
	
	/**
	 * Opens the three-column region picker; confirming joins province, city and county with no
	 * separator into the address view.
	 */
	private void showCityDialog()
	{
	    AlertDialog.Builder build = new AlertDialog.Builder(this);
	    View view = LayoutInflater.from(this).inflate(R.layout.dialog_city, null);
	    build.setView(view);
	    
	    TextView tvSure = (TextView)view.findViewById(R.id.tv_sure);
	   
	    
        final  ScrollerNumberPicker provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.province);
        final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.city);
        final ScrollerNumberPicker counyPicker = (ScrollerNumberPicker) view.findViewById(R.id.couny);
        
        
        // show() both builds and displays the dialog; the returned instance is captured so the
        // confirm click can close it.
        final AlertDialog dialog =  build.show();
        tvSure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strProvince = provincePicker.getSelectedText();
                String strCity = cityPicker.getSelectedText();
                String strCouny = counyPicker.getSelectedText();
              
                m_tvStoreAddress.setText(strProvince+strCity+strCouny);
                dialog.dismiss();
            }
        });
	}
	
	/**
	 * Reads the form, stops with a tip when a required field is empty, and otherwise packs every
	 * field into one JSON object for the save request.
	 */
	private void reqSetDevPolicyInfo()
	{
		String strStoreName = m_etStoreName.getText().toString().trim();
		String strUserName = m_etUserName.getText().toString().trim();
		String strIdcard = m_etIdCard.getText().toString().trim();
		String strPhone = m_etContactPhone.getText().toString().trim();
		String strEmail = m_etContactEmail.getText().toString().trim();
		String strStoreAddress = m_tvStoreAddress.getText().toString().trim();
		String strStoreAddressDetail = m_etStoreAddress.getText().toString().trim();
		// Only the combined address is checked, so the form passes when either the region or the
		// detail line is filled; both parts are still sent separately below.
		String strTotalAddress = strStoreAddress+ strStoreAddressDetail;
		if(TextUtils.isEmpty(strStoreName) || TextUtils.isEmpty(strUserName) ||
		   TextUtils.isEmpty(strIdcard) || TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strEmail)||
		   TextUtils.isEmpty(strTotalAddress))
		{
			ToastUtil.showTips(R.string.register_null_hint);
			return;
		}
		
		String strStoreArea = m_etStoreArea.getText().toString().trim();
		String strBusinessScope = m_etBusinessScope.getText().toString().trim();
		String strInsurance = m_etInsuranceAmount.getText().toString().trim();
		if(TextUtils.isEmpty(strStoreArea) || TextUtils.isEmpty(strBusinessScope) ||
				TextUtils.isEmpty(strInsurance))
		{
			ToastUtil.showTips(R.string.register_null_hint);
			return;
		}
		
		String strOpeningHours = m_tvOpeningHours.getText().toString().trim();
		String strClosingHours = m_tvClosingHours.getText().toString().trim();
		if(TextUtils.isEmpty(strOpeningHours) || TextUtils.isEmpty(strClosingHours))
		{
			ToastUtil.showTips(R.string.register_null_hint);
			return;
		}
		
		// Shop id, device note and suggestion are optional and may be sent as empty strings.
		String strDeviceNote = m_etDeviceNote.getText().toString().trim();
		String strSuggest = m_etSuggest.getText().toString().trim();
		String strShopId = m_etShopId.getText().toString().trim();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("devId", m_strDevId);
			jsonObject.put("devName", m_strDevId);
			jsonObject.put("storeName",strStoreName);
			jsonObject.put("ID", strIdcard);
			jsonObject.put("link", strPhone);
			jsonObject.put("storeAddr", strStoreAddress);
			jsonObject.put("storeDetailAddr", strStoreAddressDetail);
			jsonObject.put("storeArea", strStoreArea);
			jsonObject.put("scopeOfBusiness", strBusinessScope);
			// String concatenation turns the int into text, e.g. 2 becomes "2", the same string
			// form the load path parses back.
			jsonObject.put("userType", ""+m_s32BusinessCategory);
			jsonObject.put("coverage", strInsurance);
			
			jsonObject.put("beginHours", strOpeningHours);
			jsonObject.put("endHours", strClosingHours);
			jsonObject.put("remark", strDeviceNote);
			jsonObject.put("suggest", strSuggest);
			jsonObject.put("insuredName", strUserName);
			jsonObject.put("insuredEmail", strEmail);
			jsonObject.put("license", strShopId);

		} 
		catch (Exception e)
		{
			// When building the object fails, nothing is sent and no wait dialog is shown.
			e.printStackTrace();
			return;
		}
		
		ContractUtil.getSingleton().reqSetDevPolicyInfo(m_handler, jsonObject);
		// This wait dialog closes when the SetDevPolicyInfo reply reaches the handler.
		m_dialogWait.show();
	}
	
	// 设置时间对话框
	private Dialog m_dialogSetTime;
	/**
	 * Hour view that the next confirmed time is written into; the click handler sets it before the
	 * dialog opens.
	 */
	private TextView m_tvSetTimeTemp;
	private TimePicker m_timePicker;
	/**
	 * Each call inflates a new dialog and TimePicker, replacing the previous references, then
	 * zeroes the margins of its spinners.
	 */
	private void showSetTimeDialog()
	{
		View viewSetTime = View.inflate(this, R.layout.dialog_get_time, null);
		m_timePicker = (TimePicker)viewSetTime.findViewById(R.id.timepicker);
		
		// Walks the picker's inner layout by position: child 0 must be a LinearLayout whose first
		// child may be a NumberPicker and whose second child must be a LinearLayout holding
		// further NumberPickers; these casts require exactly that structure.
		LinearLayout llParent =(LinearLayout) m_timePicker.getChildAt(0);
        if (llParent.getChildAt(0) instanceof NumberPicker)
        {
        	NumberPicker np = (NumberPicker) llParent.getChildAt(0);

			ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
			MarginLayoutParams mlp;
			if (layoutParams instanceof MarginLayoutParams)
			{
				mlp = (MarginLayoutParams) layoutParams;
			} else
			{
				// Wraps non-margin params so margins can be set while keeping the original width
				// and height.
				mlp = new MarginLayoutParams(layoutParams);
			}
			mlp.setMargins(0, 0, 0, 0);
			np.setLayoutParams(mlp);
        }
        LinearLayout llFirst = (LinearLayout) llParent.getChildAt(1);
        for (int j = 0; j < llFirst.getChildCount(); j++)
        {
            if (llFirst.getChildAt(j) instanceof NumberPicker)
            {
            	NumberPicker np = (NumberPicker) llFirst.getChildAt(j);

    			ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
    			MarginLayoutParams mlp;
    			if (layoutParams instanceof MarginLayoutParams)
    			{
    				mlp = (MarginLayoutParams) layoutParams;
    			} else
    			{
    				mlp = new MarginLayoutParams(layoutParams);
    			}
    			mlp.setMargins(0, 0, 0, 0);
    			np.setLayoutParams(mlp);
            }
        }
		
		// The confirm button routes to the btn_confirm_time branch of m_onClickListener, which
		// reads m_timePicker and closes m_dialogSetTime.
		ButtonUtil.setButtonListener(viewSetTime, R.id.btn_confirm_time, m_onClickListener);
		m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(viewSetTime);
		m_dialogSetTime.show();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Showing dialogs are closed before super; m_dialogWait is always set in onCreate, while
		// m_dialogSetTime stays null until a time picker has been opened.
		if(m_dialogWait.isShowing())
		{
			m_dialogWait.dismiss();
		}
		
		if(m_dialogSetTime != null)
		{
			if(m_dialogSetTime.isShowing())
			{
				m_dialogSetTime.dismiss();
			}
		}
		super.onDestroy();
	}

}
