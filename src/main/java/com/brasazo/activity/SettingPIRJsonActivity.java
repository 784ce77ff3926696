/*
 * Edits a device's PIR settings: an on/off switch, an alarm interval, an alarms-per-day count and
 * a list of time windows. onCreate wires the views, sets the device id on the NetManage singleton,
 * registers m_handler and requests the current parameters. The handler parses the JSON replies: a
 * get reply fills the switch, the two text views and the list behind AdapterPIR, and a set reply
 * shows a result toast. Two text dialogs copy raw input into the interval and count views, and
 * tapping a list row opens a time dialog that replaces that row. The save button sends the current
 * state of all widgets.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterPIR;
import com.core.struct.StructCmdPIRParametRes;
import com.message.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SettingPIRJsonActivity extends MaBaseActivity
{
	/**
	 * Enabled state of PIR detection, read by the save button and set from a get reply.
	 */
	private SlipButton m_slb;
	/**
	 * Interval and daily-count text; the dialogs store it unchecked, and it is parsed as an
	 * integer only when saving.
	 */
	private TextView m_time;
	private TextView m_num;
	private ListView m_lvTime;
	private String m_strDevId;
	private Context m_context;
	private String m_StartTime;
	private String m_EndTime;
	/**
	 * Shared by the adapter and the save request; rows are appended from get replies and replaced
	 * by index in showSetTime.
	 */
	private List<StructUserId> m_ListTime;
	private AdapterPIR m_adapt;
	/**
	 * Records the tapped row, though showSetTime receives the position directly.
	 */
	private int m_position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pir);
		setBackButton();
		setTitle(R.string.setting_fence_info_device);
		m_slb = (SlipButton) findViewById(R.id.slipButton);
		// Echoes the new state back into the switch so isSelect reports what the user chose.
		m_slb.setOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(View v, boolean benable)
			{
				m_slb.setSelect(benable);
			}
		});

		m_context = this;
		m_time = (TextView) findViewById(R.id.tv_time);
		m_num = (TextView) findViewById(R.id.tv_num);
		m_lvTime = (ListView) findViewById(R.id.lv_pir_list);
		m_time.setOnClickListener(m_onClickLister);
		m_num.setOnClickListener(m_onClickLister);

		Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickLister);
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.all_save);

		m_ListTime = new ArrayList<>();

		// The adapter wraps this same list instance, so notifyDataSetChanged is enough to show
		// in-place edits.
		m_adapt = new AdapterPIR(this, m_ListTime);
		m_lvTime.setAdapter(m_adapt);
		m_lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				m_position = position;
				showSetTime(position);
			}
		});

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// The handler is registered before the request is sent, so the reply can reach it.
		NetManage.getSingleton().registerHandler(m_handler);
		MessageJson.reqGetPirParametData(m_strDevId);
	}

	@Override
	protected void onResume()
	{
		// Registers the handler again on resume, so replies reach this screen after returning to
		// it.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onClickLister = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_time:
					ShowEditPIRTimeDailog();
					break;
				case R.id.tv_num:
					ShowEditPIRNumDailog();
					break;
				//保存
				case R.id.btn_right:
					// Sends the widget state as shown. The interval and daily-count text must
					// parse as integers, otherwise Integer.valueOf throws NumberFormatException
					// and only the format error is shown.
					try
					{
						MessageJson.reqSetWifiParametData(m_strDevId, m_slb.isSelect(), Integer.valueOf(m_time.getText().toString()),
								Integer.valueOf(m_num.getText().toString()), m_ListTime);
					}
					catch (NumberFormatException e)
					{
						ToastUtil.showTips(R.string.all_set_format_err);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Both message codes go through the same parsing; the inner switch on the "Cmd"
				// field picks the action, and an "Ack" of 0 means success.
				case 41226:
				case 41482:
				{
					LogUtil.d("CMD_JSON=" + msg.obj);
					try
					{
						// msg.obj must be a JSON string; any parse or cast error is caught below,
						// printed, and the message is dropped.
						JSONObject json = new JSONObject((String) msg.obj);
						int nCmd = json.getInt("Cmd");
						int nack = json.getInt("Ack");

						switch (nCmd)
						{
							//获取PIR信息
							case MsgDefined.JSON_CMD_GET_DEV_PIR_PARA:
							{
								if (nack == 0)
								{
									// Each entry of getL() becomes one StructUserId carrying its
									// work flag, start and end; for example, a reply with two
									// windows adds two rows.
									StructCmdPIRParametRes info = JsonUtil.stringToClass((String) msg.obj, StructCmdPIRParametRes.class);

									m_slb.setSelect(info.isEnable());
									m_time.setText(String.valueOf(info.getAlarmInterval()));
									m_num.setText(String.valueOf(info.getAlarmCntPerDay()));
									for (int i = 0; i < info.getL().size(); i++)
									{
										StructUserId structUserId = new StructUserId();
										structUserId.setEnable(info.getL().get(i).isWork());
										structUserId.setStTime(info.getL().get(i).getStart());
										structUserId.setEdTime(info.getL().get(i).getEnd());
										m_ListTime.add(structUserId);
									}
									m_adapt.notifyDataSetChanged();
								}
								else
								{
									// A nonzero ack is turned into display text by DeviceUtil.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nack));
								}
								break;
							}
							//设置PIR信息
							case MsgDefined.JSON_CMD_SET_DEV_PIR_PARA:
							{
								if (nack == 0)
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								else
								{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nack));
								}
								break;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
					break;
				}
			}
			return false;
		}
	});

	/**
	 * Opens a centered 250dp dialog with a transparent background; confirming copies the typed
	 * text into m_time as-is, so bad input surfaces only as a format error on save.
	 */
	private void ShowEditPIRTimeDailog()
	{
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView sure = (TextView) view.findViewById(R.id.tv_sure);
		final EditText edit = (EditText) view.findViewById(R.id.et_edit_name);
		title.setText(getString(R.string.setting_device_sleep_time));

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				m_time.setText(edit.getText().toString());
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialog.setContentView(view);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewUtil.dp2px(250);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Same dialog layout as the interval dialog, with a different title, writing into m_num.
	 */
	private void ShowEditPIRNumDailog()
	{
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView sure = (TextView) view.findViewById(R.id.tv_sure);
		final EditText edit = (EditText) view.findViewById(R.id.et_edit_name);
		title.setText(getString(R.string.setting_device_sleep_days_num));
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				m_num.setText(edit.getText().toString());
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewUtil.dp2px(250);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Opens a full-width dialog anchored to the bottom for one time window. position must be a
	 * valid index into m_ListTime, since both get and set use it.
	 */
	private void showSetTime(final int position)
	{
		final Dialog dialog = new Dialog(this, R.style.myAlarmDialog);
		View view = View.inflate(this, R.layout.dialog_edit_time_en, null);
		dialog.setContentView(view);
		dialog.setContentView(view);
		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		dialog.getWindow().setAttributes(lp);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

		final SlipButton slipButton = (SlipButton) view.findViewById(R.id.slipButton);
		final TimePicker strStart = view.findViewById(R.id.start_timePicker);
		final TimePicker strEnd = view.findViewById(R.id.end_timePicker);


		// setSelectionDividerHeight exists only from API 29, so the picker restyling is limited to
		// those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			setTimePicker(strStart);
			setTimePicker(strEnd);

		}

		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Seconds are fixed at zero; for example, hour 8 and minute 5 give "08:05:00".
				m_StartTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", strStart.getCurrentHour(), strStart.getCurrentMinute(), 0);
				m_EndTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", strEnd.getCurrentHour(), strEnd.getCurrentMinute(), 0);
				StructUserId structUserId = new StructUserId();
				structUserId.setStTime(m_StartTime);
				structUserId.setEdTime(m_EndTime);
				structUserId.setEnable(slipButton.isSelect());
				// set replaces the row in place, so the list size and the other rows are
				// unchanged.
				m_ListTime.set(position, structUserId);
				m_adapt.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.show();

		// Only the switch is preset from the existing row; the pickers start at their own
		// defaults.
		slipButton.setSelect(m_ListTime.get(position).isEnable());
		slipButton.setOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(View v, boolean benable)
			{
				slipButton.setSelect(benable);
			}
		});
	}


	/**
	 * Finds the platform's internal "amPm", "hour", "minute" and "divider" views by name through
	 * the system Resources, hides the divider text and removes the selection lines of the three
	 * number pickers. It returns the same picker it was given.
	 */
	private TimePicker setTimePicker(TimePicker tp)
	{
		Resources res = Resources.getSystem();
		int idAmPm = res.getIdentifier("amPm", "id", "android");
		int idHour = res.getIdentifier("hour", "id", "android");
		int idMinute = res.getIdentifier("minute", "id", "android");
		int idDivider = Resources.getSystem().getIdentifier("divider", "id", "android");
		final NumberPicker amPmNP = tp.findViewById(idAmPm);  //am,pm拾取器
		final NumberPicker hourNP = tp.findViewById(idHour); //小时拾取器
		final NumberPicker minuteNP = tp.findViewById(idMinute);    //分钟拾取器
		final TextView dividerNP = tp.findViewById(idDivider);   //分隔符
		dividerNP.setVisibility(View.GONE);
		amPmNP.setSelectionDividerHeight(0);
		hourNP.setSelectionDividerHeight(0);
		minuteNP.setSelectionDividerHeight(0);

		return tp;
	}

}
