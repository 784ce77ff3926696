/*
 * Scans a code with the camera and interprets its text according to the ACTIVITY_CLASS extra: a
 * share account or a peripheral id is handed back at once, while a device id leads to a
 * confirmation dialog and an AddNewDev XML request through NetManage. The reply arrives on
 * m_netHandler, which a 20-second Timer also feeds with a timeout message. On success it requests
 * a space assignment, and the JSON ack for that opens either the room group screen or a Wi-Fi
 * connect dialog. The camera opens only when a surface exists: surfaceCreated opens it on the
 * first surface, and init (run after camera permission is granted) opens it if the surface is
 * already there.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.bean.SpaceInfo;
import com.zalredex.MessageJson;
import com.google.zxing.Result;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.MaNewRoomGroupSettingActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DailogUtil;
import com.util.DeviceUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaCaptureActivity extends MaBaseActivity implements SurfaceHolder.Callback, PermissionInterface {

	/**
	 * Intent extra key whose int value picks the branch in handleDecode; a missing extra gives 0,
	 * which lands in the default error branch, as does ACTIVITY_ADD_QR, which has no case of its
	 * own.
	 */
	public static final String ACTIVITY_CLASS = "ACTIVITY_CLASS";

	public static final int ACTIVITY_ADD_DEVICE = 1;
	public static final int ACTIVITY_ADD_PERIPHERAL_DEVICE = 2;
	public static final int ACTIVITY_ADD_SHARE_DEVICE = 3;
	public static final int ACTIVITY_ADD_QR = 4;

	/**
	 * Applied to both channels of m_mediaPlayer, so the beep plays at a tenth of the stream
	 * volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds for each successful decode.
	 */
	public static final long VIBRATE_DURATION = 200L;

	private SurfaceView m_surfaceView;
	private RelativeLayout m_layoutCamera;

	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume and init use it to choose
	 * between opening the camera now and waiting for the surface callback.
	 */
	private boolean m_bIsHasSurface;
	private boolean m_bIsPlayBeep;
	private boolean m_bIsVibrate;
	/**
	 * Becomes true only in init, after camera permission is granted; it gates closeDriver in
	 * onPause and the camera reopen in onResume.
	 */
	private boolean m_bIsOk;

	private PowerManager.WakeLock m_wakeLock;
	private ViewfinderView m_viewfinderView;
	private CaptureActivityHandler m_handler;
	private InactivityTimer m_inactivityTimer;
	private MediaPlayer m_mediaPlayer;

	/**
	 * Rewritten by every decode branch and by reqAddNewDev, which stores the prefixed id back here
	 * when m_bIsAutoStorage is set.
	 */
	private String m_strDevId;   //扫描出来id

	private PermissionHelper m_permissionHelper;

	/**
	 * Set when a scanned "Id" JSON carries Port "18034"; reqAddNewDev then prefixes the id with
	 * "THO", e.g. "12345" becomes "THO12345".
	 */
	private boolean m_bIsAutoStorage;

	//生产接口时添加配件类型
	public static final int ADDITIONAL_FEATURES_TYPE_NULL = 0;
	public static final int ADDITIONAL_FEATURES_TYPE_IPC_ACOUSTIC = 1;
	public static final int ADDITIONAL_FEATURES_TYPE_ESPTOUCH = 2;
	/**
	 * Parsed from the "A" field of a scanned JSON, falling back to ADDITIONAL_FEATURES_TYPE_NULL
	 * when that field is missing or not numeric; handed to MaApplication after a successful add.
	 */
	private int m_s32AdditionalFeaturesType;

	private boolean m_bIsHaveDevType;
	/**
	 * Holds the type already shifted left 24 bits, e.g. "T":"5" gives 5 << 24 = 83886080; DevType
	 * is sent only while m_bIsHaveDevType is true.
	 */
	private long m_s64DevType;

	/**
	 * Entered in showInputPidUserPwd and sent as P2pUserPwd only when the type passes
	 * DeviceUtil.checkIsDorvoBex.
	 */
	private String m_strDidUserPwd;

	private Dialog m_sureDialog;

	private int m_s32ActivityType;
	/**
	 * User types 8 and 9 make reqAddNewDev send ReqType 3 and 2; type 9 also picks
	 * StNewMainActivity in the Wi-Fi dialog's cancel button.
	 */
	private int m_s32UserType;

	/**
	 * Read from the "IT_TYPE" extra and may be null, in which case the space request uses id 0.
	 */
	private SpaceInfo m_spaceInfo;
	private Context m_context;

	private LoadingDialog m_dialogWait;
	private Timer m_timer ;
	private TimeoutTask m_timeoutTask;

	private int m_blueType;
	private Dialog m_ConWifiDialog;
	/**
	 * From the "IT_TITLE" extra: after a successful space assignment, true shows the Wi-Fi connect
	 * dialog and false opens the room group setting screen.
	 */
	private boolean m_IsDefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock is only created here; onResume acquires it and onPause releases it, and
		// ON_AFTER_RELEASE keeps the screen lit briefly after the release.
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());

		setContentView(R.layout.activity_ma_capture);
		setTitle(R.string.title_add_device);

		m_context = this;
		// Registered again in onResume, so replies reach this screen after it returns to the
		// foreground.
		NetManage.getSingleton().registerHandler(m_netHandler);
		m_layoutCamera = (RelativeLayout) findViewById(R.id.layout_camera);
		ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
		// Must run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(getApplication());
		m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		m_surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		m_inactivityTimer = new InactivityTimer(this);

		//初始化加载框
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setCanceledOnTouchOutside(false);
		// Dialog.cancel() also runs this listener, so the success, failure and timeout paths in
		// m_netHandler, which all cancel the dialog, stop the pending timeout as well as a user
		// cancel does.
		m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				stopTimeTask();
			}
		});

		m_s32UserType = SharedPreferencesUtil.getUserType();
		m_s32ActivityType = getIntent().getIntExtra(ACTIVITY_CLASS, 0);
		// Only the add-device mode shows the button for manual entry.
		if (m_s32ActivityType == ACTIVITY_ADD_DEVICE) {
			Button Btn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
			Btn.setVisibility(View.VISIBLE);
			Btn.setText(R.string.all_manual);
		}

		//** ******************** 检查权限，有权限init就去检查，没权限不去检查  ******************** **//
		m_permissionHelper = new PermissionHelper(this, this);
		// Grant leads to requestPermissionsSuccess and then init; refusal leaves m_bIsOk false and
		// beep and vibration unset.
		m_permissionHelper.requestPermissions();
		//** ******************** 检查权限 ******************** **//

		m_spaceInfo = (SpaceInfo) getIntent().getParcelableExtra("IT_TYPE");
		m_IsDefault = getIntent().getBooleanExtra("IT_TITLE",false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_netHandler);

		// Guards against acquiring twice; the lock is counted, so unmatched acquires would keep it
		// held after onPause.
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}

		// Without a surface this only registers for surface callbacks, and the camera is opened by
		// surfaceCreated or by init() once the permission is granted. With a surface kept across
		// the pause, the camera closed in onPause is reopened here.
		if (!m_bIsHasSurface) {
			SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (m_bIsOk && m_handler == null) {
			initCamera(m_surfaceView.getHolder());
		}

	}

	/**
	 * Runs once permission is granted. The beep is enabled only in normal ringer mode, while
	 * vibration is always enabled here.
	 */
	private void init() {
		SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
		if (m_bIsHasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		m_bIsPlayBeep = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			m_bIsPlayBeep = false;
		}
		initBeepSound();
		m_bIsVibrate = true;
		m_bIsOk = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped synchronously before the driver closes, and the handler is nulled so
		// that initCamera creates a fresh one on resume.
		if (m_handler != null) {
			m_handler.quitSynchronously();
			m_handler = null;
		}
		if (m_bIsOk){
			CameraManager.get().closeDriver();
		}
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the wait dialog also stops the timeout Timer through its cancel listener, and
		// dismissing the Wi-Fi dialog keeps its window from outliving the activity.
		m_inactivityTimer.shutdown();
		if (m_dialogWait.isShowing()){
			m_dialogWait.cancel();
		}
		if (m_ConWifiDialog != null){
			m_ConWifiDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 *            A bitmap of the captured image.
	 */
	public void handleDecode(Result result, Bitmap barcode) {

		m_inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();

		LogUtil.d("resultString = " + resultString);
		switch (m_s32ActivityType) {
			case ACTIVITY_ADD_DEVICE:{

				// The formats are tried in a fixed order and the first match wins; an all-digit
				// text such as "123456" is the id itself.
				if(resultString.matches("[0-9]+")){

					m_strDevId = resultString;
					showSureDialog();
					return;

				}

				// JSON code with device id, optional features type and device type
				try {
					// getString throws when "D" is missing, and a non-JSON text throws in the
					// constructor; either way control falls through to the next format.
					JSONObject jsonObject = new JSONObject(resultString);
					m_strDevId = jsonObject.getString("D");
					try {
						m_s32AdditionalFeaturesType = Integer.parseInt(jsonObject.getString("A"));
					} catch (Exception e){
						m_s32AdditionalFeaturesType = ADDITIONAL_FEATURES_TYPE_NULL;
						e.printStackTrace();
					}
					try {
						// An optional "T" field; "T":"3" gives 3 << 24 = 50331648.
						m_s64DevType = Long.parseLong(jsonObject.getString("T")) << 24;
						m_bIsHaveDevType = true;
					} catch (Exception e){
						e.printStackTrace();
						m_bIsHaveDevType = false;
					}
					// Types that pass checkIsDorvoBex first ask for a P2P password, which then
					// leads straight to reqAddNewDev without the confirmation dialog.
					if (m_bIsHaveDevType && DeviceUtil.checkIsDorvoBex(m_s64DevType)){
						showInputPidUserPwd();
					} else {
						showSureDialog();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					JSONObject jsonObject = new JSONObject(resultString);
					// The "W" lookup sits inside the "Port" try, so it is skipped when "Port" is
					// missing.
					m_strDevId = jsonObject.getString("Id");
					try {
						if ("18034".equals(jsonObject.getString("Port"))) {
							m_bIsAutoStorage = true;
						}
						try {
							m_blueType = Integer.parseInt(jsonObject.getString("W"));
						}catch (Exception e){
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showSureDialog();
					return;
				} catch (Exception e) {
				}

				try {
					JSONObject jsonObject = new JSONObject(resultString);
					// Third JSON form, holding only "DevID".
					m_strDevId = jsonObject.getString("DevID");
					showSureDialog();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The id is the segment after the first "/", e.g. "p6scloud/AB12/x" gives "AB12";
				// with no "/", indexOf returns -1 and the whole text up to any later "/" is taken.
				// The type becomes 17 << 24 = 285212672.
				if (resultString.contains("p6scloud")){

					int index = resultString.indexOf("/", 0);
					String tmp = resultString.substring(index + 1);
					String[] stmpStrings = tmp.split("/");
					m_strDevId = stmpStrings[0];

					m_s64DevType = Long.parseLong("17") << 24;
					m_blueType = 1;
					m_bIsHaveDevType = true;
					showSureDialog();
					return;
				}

				// Exactly two dashes take the middle part, e.g. "AA-1234-BB" gives "1234"; such
				// texts never reach the IPC checks below.
				String[] devLable = resultString.split("-");

				if (devLable.length == 3) {
					m_strDevId = devLable[1];
					showSureDialog();
					return;
				}

				// The id starts at a fixed offset of 9 whatever the marker's position, e.g.
				// "IPC-050C:ABCDEF" gives "ABCDEF".
				if (resultString.contains("IPC-050C")) {
					m_strDevId = resultString.substring(9);
					showSureDialog();
					return;
				}

				if (resultString.contains("IPC-040C")) {
					m_strDevId = resultString.substring(9);
					showSureDialog();
					return;
				}

				// Reached by texts that were not valid JSON with "D". When the text starts with
				// the six-character prefix {"D":", the 15 characters after it become the id with
				// type 221 << 24. Any other text over 31 characters containing "D" ends with the
				// error toast, before the "&" check below.
				if (resultString.length() > 31 && resultString.contains("D")) {

					String index = resultString.substring(0, 6);

					if (index.equals("{\"D\":\"")) {
						m_strDevId = resultString.substring(index.length(), 15 + index.length());
						m_s64DevType = Long.parseLong("221") << 24;
						m_bIsHaveDevType = true;
						showSureDialog();
						return;
					}
					ToastUtil.showTips(R.string.add_device_code_error);
					finish();
					return;
				}
				// Query-style text: each "&"-segment containing "s=" gives the text after its
				// first "s=", e.g. "a=1&s=XYZ" gives "XYZ", with type 2 << 24 = 33554432; each
				// matching segment opens its own confirmation dialog.
				if (resultString.contains("&") && resultString.contains("s=")) {
					String[] AllString = resultString.split("&");
					for (String s: AllString) {
						if(s.contains("s=")){
							String tmp = s.split("s=", -1)[1];
							m_strDevId = tmp;
							Integer release =Integer.parseInt("21",16);
							m_s64DevType = Long.parseLong(Integer.toString(2)) << 24;
							showSureDialog();
						}
					}
					return;
				}

				ToastUtil.showTips(R.string.add_device_code_error);
				finish();
				break;
			}
			// A missing "WlId" also throws JSONException, so both that and non-JSON text fall back
			// to accepting a raw 9-character text as the id.
			case ACTIVITY_ADD_PERIPHERAL_DEVICE:
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					String peripheralId = jsonObject.getString("WlId");
					Intent intent = new Intent();
					intent.putExtra("IT_WL_ID", peripheralId);
					setResult(Activity.RESULT_OK,intent);
					finish();
					return;
				} catch (JSONException e) {
					e.printStackTrace();

					if (!TextUtils.isEmpty(resultString) && resultString.length() == 9) {
						Intent intent = new Intent();
						intent.putExtra("IT_WL_ID", resultString);
						setResult(Activity.RESULT_OK,intent);
						finish();
						return;
					}
					ToastUtil.showTips(R.string.add_device_code_error);

					finish();
				}
				break;
			case ACTIVITY_ADD_SHARE_DEVICE:
				if (TextUtils.isEmpty(resultString)){
					ToastUtil.showTips(R.string.add_device_code_error);
					finish();
					return;
				}

				// Example: "account: bob" splits into "" and " bob"; each non-empty trimmed piece
				// overwrites the stored account, so the last one wins.
				String[] temp = resultString.split("account:");

				for (int i = 0; i < temp.length ; i++) {

					String tmp = temp[i].trim();
					if (!TextUtils.isEmpty(tmp)){
						MaApplication.setIsUpdateShareAccount(true);
						MaApplication.setShareAccount(tmp);
						finish();
					}
				}
				break;
			// Covers 0 and ACTIVITY_ADD_QR.
			default:
				ToastUtil.showTips(R.string.add_device_code_error);
				finish();
				break;
		}
	}

	/**
	 * A successful open makes both views transparent so the preview shows; a RuntimeException
	 * paints them black instead. Every failure returns before the handler is created, so no
	 * decoding starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder,m_layoutCamera);
			m_surfaceView.setBackgroundResource(R.color.transparent);
			m_viewfinderView.setBackgroundResource(R.color.transparent);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}catch (RuntimeException re){
			re.printStackTrace();
			m_surfaceView.setBackgroundResource(R.color.black);
			m_viewfinderView.setBackgroundResource(R.color.black);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The handler is created once and reused until onPause nulls it.
		if (m_handler == null) {
			m_handler = new CaptureActivityHandler(this, null, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surface opens the camera; repeated callbacks while the flag is set are
		// ignored.
		if (!m_bIsHasSurface) {
			m_bIsHasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback again instead of
		// reopening on a stale surface.
		m_bIsHasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public ViewfinderView getViewfinderView() {
		return m_viewfinderView;
	}

	/**
	 * Null before the camera opens, after a failed open and after onPause.
	 */
	public Handler getHandler() {
		return m_handler;
	}

	public void drawViewfinder() {
		if (m_viewfinderView != null) {
			m_viewfinderView.drawViewfinder();
		}
	}

	private void initBeepSound() {
		// The player is built once and only when beeping is on; if preparation throws,
		// m_mediaPlayer stays null and playBeepSoundAndVibrate skips the sound.
		if (m_bIsPlayBeep && m_mediaPlayer == null) {
			// play on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_mediaPlayer.setOnCompletionListener(m_onCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				m_mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
						file.getLength());
				// The data source has already taken the descriptor range, so the asset descriptor
				// can be closed before prepare.
				file.close();
				m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				m_mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				m_mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (m_bIsPlayBeep && m_mediaPlayer != null) {
			m_mediaPlayer.start();
		}
		if (m_bIsVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}


	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener m_onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() replay the prepared beep without preparing again.
			mediaPlayer.seekTo(0);
		}
	};

	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.btn_right:
					startActivity(new Intent(MaCaptureActivity.this, MaAddDeviceActivity.class));
					break;
				case R.id.btn_positive:
					// The dialog is closed before the request, which itself shows the wait dialog.
					m_sureDialog.cancel();
					reqAddNewDev();
					break;
				case R.id.btn_negative:
					// Declining resumes scanning so another code can be read.
					m_handler.restartPreviewAndDecode();
					m_sureDialog.cancel();
					break;
				case R.id.ib_left:
					setResult(Activity.RESULT_CANCELED);
					finish();
					break;
				case R.id.tv_conn:
					m_ConWifiDialog.dismiss();
					intent.putExtra("IT_DEV_ID",m_strDevId);
					intent.setClass(MaCaptureActivity.this, MaNewSearchBlueConnwifiActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_cancel:
					m_ConWifiDialog.dismiss();
					intent.putExtra("IT_TYPE", m_spaceInfo);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.setAction("IT_DEV_ADD");
					// Returns to the main screen picked by user type; type 9 gets
					// StNewMainActivity.
					if(SharedPreferencesUtil.getUserType() == 9){
						startActivity(new Intent(m_context, StNewMainActivity.class));
					} else {
						startActivity(new Intent(m_context, MaNewMainActivity.class));
					}

					break;
				default:
					break;
			}
		}
	};

	private Handler m_netHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 4660: document received, 4661: data buffer received, 12287: timeout
			if (msg.what == MsgDefined.CMD_XML ||
					msg.what == MsgDefined.CMD_JSON) {
				if (msg.what == MsgDefined.CMD_XML) {
					StructDocument sd = (StructDocument)msg.obj;
					Document document = sd.getDocument();
					String arrayName[] = sd.getArrayLabels();
					// The last array label names the command the reply answers; only AddNewDev is
					// handled here.
					String labText = arrayName[arrayName.length - 1];
					if ("AddNewDev".equals(labText)){
						Map<String, String> mapLabel = XmlDevice.parseThird(document);
						String err = mapLabel.get("Err");
						//解析错误结果
						String strCode = XmlDevice.getStrValue(err);
						// Err "00" means success: list refresh is flagged, type and features are
						// passed to MaApplication, and the device is assigned to the given space,
						// or to 0 without one, whose JSON ack is handled below.
						if ("00".equals(strCode)) {
							m_dialogWait.cancel();
							MaApplication.setIsUpdateAreaDevList(true);

							MaApplication.setAddDevType(m_s64DevType);
							MaApplication.setAddDevFeaturesType(m_s32AdditionalFeaturesType);

                            if (m_spaceInfo != null) {
                                MessageJson.reqSetSpaceInfo(m_spaceInfo.getSpaceId(), m_strDevId);
                            } else {
                                MessageJson.reqSetSpaceInfo(0, m_strDevId);
                            }

						} else {
							m_dialogWait.cancel();
							if (m_handler != null) {
								m_handler.restartPreviewAndDecode();
							}
							// Any other code is turned into a message by
							// DeviceUtil.getCmdResultString, and scanning restarts.
							ToastUtil.showTips(DeviceUtil.getCmdResultString(strCode));
						}
					}
				} else if (msg.what == MsgDefined.CMD_JSON){
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						int cmd = jsonObject.getInt("Cmd");
						int ask = jsonObject.getInt("Ack");
						// Only a space-set reply with Ack 0 moves on; other commands or nonzero
						// acks are ignored.
						if (MsgDefined.JSON_SERVER_SPACE_INFO_SET ==cmd && ask ==0){
							if (!m_IsDefault) {
								Intent intent = new Intent();
								intent.putExtra("IT_TYPE", m_spaceInfo);
								intent.putExtra("IT_DEV_ID", m_strDevId);
								intent.setAction("IT_DEV_ADD");
								intent.setClass(MaCaptureActivity.this,MaNewRoomGroupSettingActivity.class);
								startActivity(intent);
							} else {
								showConnWifiDialog();
							}
						}
					} catch (Exception  e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == MsgDefined.CMD_TIME_OUT) {
				m_dialogWait.cancel();
				ToastUtil.showTips(R.string.all_network_timeout);
				if (m_handler != null) {
					m_handler.restartPreviewAndDecode();
				}
			}
			// Returning false passes the message on to the Handler's own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});

	private void reqAddNewDev() {
		
		m_dialogWait.show();

		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		// 安装商的设备列表给下级账号添加设备时带 DevOwnerId
		String strOwner = getIntent().getStringExtra("DevOwnerId");
		// An owner passed as the "DevOwnerId" extra is used; otherwise the own account is the
		// owner.
		mapValue.put("DevOwnerId", XmlDevice.setStrValue(strOwner != null ? strOwner : MaApplication.getAccount()));
		if (m_s32UserType == 8) {
			mapValue.put("ReqType", XmlDevice.setS32Value(3));
		} else if (m_s32UserType == 9) {
			mapValue.put("ReqType", XmlDevice.setS32Value(2));
		}

		// The prefixed id is written back to m_strDevId, so the later space request and the
		// dialogs use "THO" plus the scanned id.
		m_strDevId =  m_bIsAutoStorage ? "THO" + m_strDevId : m_strDevId;
	    mapValue.put("DevId", XmlDevice.setStrValue(m_strDevId));
		// The id is sent as DevId, Psw and Alias alike.
		mapValue.put("Psw", XmlDevice.setStrValue(m_strDevId));
		mapValue.put("Alias", XmlDevice.setStrValue(m_strDevId));
		if (m_bIsHaveDevType){
			mapValue.put("DevType", XmlDevice.setS64Value(m_s64DevType));
			if (DeviceUtil.checkIsDorvoBex(m_s64DevType)){
				mapValue.put("P2pUserPwd", XmlDevice.setStrValue(m_strDidUserPwd));
			}
		}
		mapValue.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

		byte[] bs = XmlDevice.setSimplePara("Pat", "AddNewDev",mapValue,R.array.AddNewDev);
		NetManage.getSingleton().reqTap(bs, 242);
		
		m_timer = new Timer();
		m_timeoutTask = new TimeoutTask();
		// 20000 ms after sending, TimeoutTask posts CMD_TIME_OUT unless the wait dialog was
		// cancelled first, which cancels this Timer.
		m_timer.schedule(m_timeoutTask, 20000);
	}

	/**
	 * run() executes on the Timer's thread, so it only posts a message, and m_netHandler handles
	 * it on the thread that created the activity.
	 */
	class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			m_netHandler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}

	private void showInputPidUserPwd(){

		final EditText editText = new EditText(this);
		editText.setHint(R.string.add_device_p2p_pwd);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add_device_input_p2p_pwd);
		builder.setView(editText);
		builder.setPositiveButton(R.string.all_sure, null);
		// Cancelling the password prompt resumes scanning.
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (m_handler != null) {
					m_handler.restartPreviewAndDecode();
				}
			}
		}).create();

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The positive listener is replaced after show() so that a rejected password keeps the
		// dialog open. An empty password passes; only non-empty text with characters outside A-Z,
		// a-z and 0-9 is refused.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_strDidUserPwd = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(m_strDidUserPwd) && !Pattern.matches("^[A-Za-z0-9]+$", m_strDidUserPwd)) {
					ToastUtil.showTips(R.string.all_set_format_err);
					return;
				}

				dialog.cancel();
				reqAddNewDev();
			}
		});
	}

	private void showSureDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_result_device, null);
		TextView tvDeviceId = (TextView) view.findViewById(R.id.tv_deviceId);

		ButtonUtil.setButtonListener(view, R.id.btn_positive, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_negative, m_onClickListener);

		tvDeviceId.setText(m_strDevId);

		// A new dialog is built for every confirmation; its buttons route through
		// m_onClickListener as btn_positive and btn_negative.
		m_sureDialog = new Dialog(this, R.style.BaseDialogStyle);
		m_sureDialog.setCanceledOnTouchOutside(false);
		m_sureDialog.setContentView(view);
		m_sureDialog.show();

		// Window attributes are changed after show(), giving a width of 250 dp and a centered
		// dialog.
		WindowManager.LayoutParams p = m_sureDialog.getWindow().getAttributes();  //获取对话框当前的参数值

		p.width = ViewUtil.dp2px(250);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;

		m_sureDialog.getWindow().setAttributes(p);
	}

	private void showConnWifiDialog(){
		View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_conn_wifi, null);
		// tv_conn and tv_cancel are handled in m_onClickListener, which dismisses this dialog
		// before navigating.
		ButtonUtil.setButtonListener(view,R.id.tv_conn,m_onClickListener);
		ButtonUtil.setButtonListener(view,R.id.tv_cancel,m_onClickListener);
		m_ConWifiDialog = new Dialog(m_context,R.style.myAlarmTypeDialog);
		m_ConWifiDialog.setCanceledOnTouchOutside(false);
		m_ConWifiDialog.setContentView(view);
		new DailogUtil().setDailog(m_ConWifiDialog,view);
	}

	/**
	 * Both fields are nulled, so repeated calls, such as a second dialog cancel, do nothing.
	 */
	private void stopTimeTask() {
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper consumes results for its own request code; others go to the base class.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//权限
	@Override
	public String[] getPermissions() {
		String[] permissionArray = new String[]{Manifest.permission.CAMERA};
		return permissionArray;
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper uses to recognise its own permission result.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
		init();
	}

	@Override
	public void requestPermissionsFail() {
	}

}
