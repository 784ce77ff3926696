/*
 * Builds the settings screen: it shows the app version, makes rows open local media, password,
 * about and account pages, and offers Wi‑Fi setup choices through nested dialogs. The push toggle
 * flips a flag, stores it in shared preferences, shows a wait dialog and sends a push-enable
 * request. The reply comes back as a CMD_XML message on m_handler, which receives network replies
 * only after registerHandler has passed it to the NetManage singleton. Logout uses the same
 * request path: it sets m_bIsLogout, asks to disable push and schedules a 5-second timeout. The
 * app then exits either on the PushEnable reply, which removes the pending timeout, or when the
 * timeout fires.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.defense.MaMainBaseActivity;
import com.activity.panel.MaGestureLockManageActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.smart.MaWifiBluetoothConfigEsptouchActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

public class MaSettingFragment extends MaBaseFragment implements View.OnClickListener
{
	/**
	 * Milliseconds to wait for the push-disable reply after logout is confirmed before the app
	 * exits anyway.
	 */
	private final int			TIMEOUT_TIME				= 5 * 1000;

	/**
	 * Message code for the logout timeout, used both to schedule it and to remove it with
	 * removeMessages.
	 */
	private final int			HANDLE_WHAT					= 100;

	/**
	 * Shared instance handed out by newInstance; volatile so the double-checked lock never
	 * publishes a half-built object.
	 */
	private static volatile MaSettingFragment m_fragment	= null;

	/**
	 * Host activity, set in onAttach and used for intents, dialogs and exit.
	 */
	private MaMainBaseActivity	m_context;

	private ImageView			m_ivPushSwitch;
	private ImageView			m_ivPushSwitchFace;
	/**
	 * Mirrors the stored push preference; loaded by getSwitchState and flipped on each click of
	 * the push row.
	 */
	private boolean				m_bIsPushOn;
	private boolean				m_bIsPushOnFace;
	private AlertDialog			m_dialogConfigureWifi;
	private LoadingDialog		m_dialogWait;
	/**
	 * Decides what the PushEnable reply means: true after logout is confirmed, so the app exits;
	 * false after a toggle, so a result toast is shown.
	 */
	private boolean				m_bIsLogout;

	private Handler				m_handler					= new Handler(new Handler.Callback()
															{
																@Override
																public boolean handleMessage(Message msg)
																{
																	switch (msg.what)
																	{
																		case MsgDefined.CMD_XML:
																			StructDocument obj = (StructDocument) msg.obj;
																			Document document = obj.getDocument();
																			String[] arrayLabels = obj.getArrayLabels();
																			// The last label names the request this reply
																			// answers, so only a reply whose last label is
																			// "PushEnable" is acted on; an empty label array
																			// would throw here.
																			String strLabel = arrayLabels[arrayLabels.length - 1];
																			if ("PushEnable".equals(strLabel))
																			{
																				// The wait dialog was shown before either kind of
																				// push request; cancel() also runs its cancel
																				// listener, which removes any pending timeout
																				// message.
																				if (m_dialogWait.isShowing())
																					m_dialogWait.cancel();
																				if (m_bIsLogout)
																				{
																					// Drop the scheduled timeout so it cannot call
																					// exitApp a second time after this exit.
																					m_timeoutHandler.removeMessages(HANDLE_WHAT);
																					AppUtil.exitApp(m_context);
																					return false;
																				}
																				XmlDevice.showXmlResultToastTips(document, arrayLabels);
																			}
																			return false;
																	}
																	return false;
																}
															});

	// 退出超时后直接退出应用
	private Handler				m_timeoutHandler			= new Handler(new Handler.Callback()
															{
																// Any message on this handler triggers exit; only
																// HANDLE_WHAT is ever sent to it here.
																@Override
																public boolean handleMessage(Message msg)
																{
																	AppUtil.exitApp(m_context);
																	return false;
																}
															});

	/**
	 * Lazy singleton with double-checked locking: every call after the first returns the same
	 * fragment.
	 */
	public static MaSettingFragment newInstance()
	{
		if (m_fragment == null)
			synchronized (MaSettingFragment.class)
			{
				if (m_fragment == null)
					m_fragment = new MaSettingFragment();
			}
		return m_fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The cast requires the host to be a MaMainBaseActivity, otherwise attaching throws
		// ClassCastException.
		m_context = (MaMainBaseActivity) context;
	}

	@Override
	public void registerHandler()
	{
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_ma_setting, container, false);
		((TextView) view.findViewById(R.id.tv_version)).setText(getString(R.string.app_description) + getVersionName());
		ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this);
		ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this);
		ButtonUtil.setRelativeLayout(view, R.id.rl_wifi, this);
		ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this);
		ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this);
		ButtonUtil.setRelativeLayout(view, R.id.rl_about, this);
		ButtonUtil.setButtonListener(view, R.id.btn_exit, this);
		// The account info row is made visible and clickable only for user type 9 or one fixed
		// account string; otherwise it keeps the layout's own visibility.
		if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount()))
			ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
		m_ivPushSwitch = (ImageView) view.findViewById(R.id.iv_push_switch);
		m_ivPushSwitchFace = (ImageView) view.findViewById(R.id.iv_push_switch_face);
		// Load the stored switch state before any click can flip it.
		getSwitchState();
		m_dialogWait = new LoadingDialog(m_context);
		m_dialogWait.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog, whether by the back key or by a cancel() call, removes a
		// pending logout timeout so the app does not exit later.
		m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				if (m_timeoutHandler != null)
					m_timeoutHandler.removeMessages(HANDLE_WHAT);
			}
		});

		view.findViewById(R.id.iv_logo).setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private String getVersionName()
	{
		PackageManager manager;
		PackageInfo info = null;
		manager = m_context.getPackageManager();
		try
		{
			// Flags 0 asks for basic package info, which includes versionName.
			info = manager.getPackageInfo(m_context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return "";
		}
		return " " + info.versionName;
	}

	/**
	 * 获取推送开关状态
	 */
	private void getSwitchState()
	{
		m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
		m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
	}

	/**
	 * 获取人脸推送开关状态
	 */
	private void getSwitchStateFace()
	{
		m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
		m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = null;
		switch (view.getId())
		{
			case R.id.rl_local_video:
				intent = new Intent(m_context, MaLocalVideoActivity.class);
				break;
			case R.id.rl_local_shot_screen:
				intent = new Intent(m_context, MaLocalShotScreenActivity.class);
				break;
			case R.id.rl_wifi:
				showConfigureWifiDialog();
				break;
			case R.id.rl_push_switch:
				// The assignment inside the condition flips the flag first and the icon follows
				// the new value: a switch that was on becomes off and shows switch_off.
				m_ivPushSwitch.setImageResource((m_bIsPushOn = !m_bIsPushOn) ? R.drawable.switch_on : R.drawable.switch_off);
				SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
				// Clear any logout state so the coming reply only shows a toast and does not exit.
				m_bIsLogout = false;
				m_dialogWait.show();
				PushUtil.reqPushEnable(m_bIsPushOn);
				break;
			case R.id.rl_push_switch_face:
				// The face switch is only saved locally, with no network request, so success is
				// reported at once.
				m_ivPushSwitchFace.setImageResource((m_bIsPushOnFace = !m_bIsPushOnFace) ? R.drawable.switch_on : R.drawable.switch_off);
				SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
				ToastUtil.showTips(R.string.all_ctrl_success);
				break;
			case R.id.rl_change_pwd:
				intent = new Intent(m_context, MaChangePasswordActivity.class);
				break;
			case R.id.rl_change_gesture_lock_pwd:
				intent = new Intent(m_context, MaGestureLockManageActivity.class);
				break;
			case R.id.rl_account_info:
				intent = new Intent(m_context, MaAccountInfoActivity.class);
				break;
			case R.id.rl_about:
				intent = new Intent(m_context, MaAboutActivity.class);
				break;
			case R.id.btn_exit:
				quitDialog();
				break;
			// The tv_* ids come from the configure-Wi‑Fi dialog, which must have been shown so
			// that m_dialogConfigureWifi is set before it is dismissed.
			case R.id.tv_ap:
				m_dialogConfigureWifi.dismiss();
				showSelectWifiApDialog();
				break;
			case R.id.tv_smart:
				m_dialogConfigureWifi.dismiss();
				showSelectWifiConfigDialog();
				break;
			case R.id.tv_sound:
				m_dialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
				break;
			case R.id.tv_Bluetooth:
				m_dialogConfigureWifi.dismiss();

				startActivity(new Intent(m_context, MaWifiBluetoothConfigEsptouchActivity.class));
				break;
			case R.id.tv_ap_dorvobex:
				m_dialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
				break;
			default:
				break;
		}
		// Only cases that set intent reach this launch; dialog cases and the exit button leave it
		// null.
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * 弹出选择配置wifi的对话框
	 */
	private void showConfigureWifiDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
		ViewUtil.setViewListener(view, R.id.tv_ap, this);
		ViewUtil.setViewListener(view, R.id.tv_smart, this);
		// Of the option views, only tv_ap, tv_smart and tv_sound get this fragment as listener;
		// the "no configure" entry is hidden.
		ViewUtil.setViewListener(view, R.id.tv_sound, this).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
		m_dialogConfigureWifi = builder.create();
		// Zero spacing on all four sides lets the custom view fill the dialog.
		m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
		m_dialogConfigureWifi.show();
	}

	/**
	 * 弹出AP配网选择的对话框
	 */
	private void showSelectWifiApDialog()
	{
		String[] mArraySelectDevice = new String[] { getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host) };

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.smartconfig_dialog_select_title);
		builder.setItems(mArraySelectDevice, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = null;
				// The index follows the item array: 0 is the blue host entry and opens
				// MaApConfigActivity, 1 is the color host entry and opens
				// MaApConfigColorHostActivity.
				switch (which)
				{
					case 0:
						intent = new Intent(m_context, MaApConfigActivity.class);
						startActivity(intent);

						break;
					case 1:
						intent = new Intent(m_context, MaApConfigColorHostActivity.class);
						startActivity(intent);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}

		});
		builder.show();
	}

	/**
	 * 弹出SmartConfig选择的对话框
	 */
	private void showSelectWifiConfigDialog()
	{
		String[] mArraySelectDevice = new String[] { getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host) };

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.smartconfig_dialog_select_title);
		builder.setItems(mArraySelectDevice, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = null;
				// Both host types open the same Esptouch activity, so the choice does not change
				// the screen that is opened.
				switch (which)
				{
					case 0:
						intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
						startActivity(intent);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}

		});
		builder.show();
	}

	/**
	 * 退出
	 */
	private void quitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setMessage(R.string.all_decided_to_quit);
		builder.setTitle(R.string.all_tips);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				// Wait dialog, timeout and flag are all set before the request is sent, so the
				// reply is read as a logout and a lost reply still ends in exit after
				// TIMEOUT_TIME.
				m_dialogWait.show();
				m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
				m_bIsLogout = true;
				PushUtil.reqPushEnable(false);
			}
		});
		// A null listener means cancel only closes the dialog.
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.show();
	}

	@Override
	public void onDestroyView()
	{
		// dismiss() does not run the cancel listener, so a pending logout timeout stays scheduled
		// when the view is destroyed.
		if (m_dialogWait.isShowing())
			m_dialogWait.dismiss();
		super.onDestroyView();
	}
}
