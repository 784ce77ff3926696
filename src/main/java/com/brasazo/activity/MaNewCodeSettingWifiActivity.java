/*
 * Lets the user send the current Wi-Fi's name and password to a device as a QR code. onCreate
 * reads the connected network's SSID and IP into fields and fills the SSID box. The start button
 * builds a query-style string in m_strCode, swaps the form layout for the code layout, and posts
 * showQrCode so it runs after layout. A permission dialog asks for storage access when it is
 * missing, and the PermissionInterface callbacks close it.
 */
package com.brasazo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.WifiInfoUtil;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;

public class MaNewCodeSettingWifiActivity extends MaBaseActivity implements
		PermissionInterface {

	private Context m_context;
	private EditText m_etSsid;
	private EditText m_etPwd;
	private CheckBox m_cbShowPsw;

	private WifiManager m_wifiManager;

	private LinearLayout m_lyWifi;
	private LinearLayout m_lyCode;
	private ImageView m_ivQrCode;

	/**
	 * SSID of the connected network with its quotes removed, or empty when no quoted name was
	 * reported.
	 */
	private String m_strSsid;
	/**
	 * Phone's Wi-Fi address as formatted by WifiInfoUtil.ChangeIp; it goes into the A= field of
	 * the code.
	 */
	private String m_strIp;
	/**
	 * Payload for the QR code, rebuilt on each start press and read by showQrCode.
	 */
	private String m_strCode;

	private PermissionHelper m_permissionHelper;
	private Dialog m_dialog;

	View.OnClickListener m_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btn_start_config) {
				// The payload uses the SSID as shown (and maybe edited) in m_etSsid. Base64
				// turns the SSID and password into ASCII (for example "abc" becomes "YWJj").
				// getBytes uses the platform charset, which is UTF-8 on Android.
				String strSsid = new String(Base64.getEncoder().encode(m_etSsid.getText().toString().trim().getBytes()));
				String strPsw = m_etPwd.getText().toString().trim();
				strPsw = new String(Base64.getEncoder().encode(strPsw.getBytes()));
				String strTimeZone = DateUtil.getTimeZone();
				// Five lowercase letters, each drawn from 26 choices, so there are 26^5 =
				// 11,881,376 possible keys.
				StringBuilder key = new StringBuilder(5);
				SecureRandom random = new SecureRandom();
				for (int i = 0; i < 5; i++) {
					key.append((char) ('a' + random.nextInt(26)));
				}
				String strKey = String.valueOf(key);
				int iPort = WifiInfoUtil.findAvailableTcpPort();
				// Fields appear in the order S, P, T, K, A, and A joins IP and port with a plus
				// sign, e.g. "A=" + ip + "+" + 5000 when the port found is 5000.
				m_strCode = "S=" + strSsid + "&P=" + strPsw + "&T="
						+ strTimeZone + "&K=" + strKey + "&A=" + m_strIp + "+"
						+ iPort;
				m_lyWifi.setVisibility(View.GONE);
				m_lyCode.setVisibility(View.VISIBLE);
				// Posting defers showQrCode until after the layout pass. ly_code was GONE, so
				// reading the width right away could give 0, and Bitmap.createBitmap throws for a
				// zero width.
				m_ivQrCode.post(new Runnable() {
					@Override
					public void run() {
						showQrCode();
					}
				});
			}else if (id == R.id.btn_finish) {
				// The back button shows the form again; m_strCode keeps its value until the next
				// start press.
				m_lyWifi.setVisibility(View.VISIBLE);
				m_lyCode.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_setting_wifi);

		setBackButton();
		m_wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
		// 获取名字
		String name = wifiInfo.getSSID();
		// 获取IP地址
		int ipAddress = m_wifiManager.getConnectionInfo().getIpAddress();
		// 转换格式
		String IpAddress = WifiInfoUtil.ChangeIp(ipAddress);
		m_strIp = IpAddress;
		// getSSID returns the name wrapped in double quotes. For example, "\"Home\"" splits into
		// ["", "Home"], so index 1 is the bare name. An unquoted value splits into one piece and
		// yields "".
		String[] split = name.split("\"");
		if (split.length == 1) {
			m_strSsid = "";
		} else {
			m_strSsid = split[1];
		}
		setTitle(R.string.setting_code_set);
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPwd = (EditText) findViewById(R.id.et_psw);
		m_etSsid.setText(m_strSsid);
		m_context = this;
		setBackButton();
		m_ivQrCode = (ImageView) findViewById(R.id.iv_code);
		m_lyWifi = (LinearLayout) findViewById(R.id.ly_wifi);
		m_lyCode = (LinearLayout) findViewById(R.id.ly_code);
		m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
		m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					// The checkbox only swaps the input type, so the typed text is kept while it
					// is shown or hidden.
					m_etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					m_etPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		ButtonUtil.setButtonListener(this, R.id.btn_start_config,
				m_OnClickListener);
		ButtonUtil
				.setButtonListener(this, R.id.btn_finish , m_OnClickListener);
		m_permissionHelper = new PermissionHelper(this, this);
		if (!PermissionUtil.isHasStoragePermission(m_context)) {
			// Index 3 picks the matching title and explanation from the PermissionTitle and
			// PermissionExplain arrays.
			createDialogPerssion(3);
		}

	}

	/**显示获取权限提示*/
	private void createDialogPerssion(int associateString) {

		// Kept in a field so requestPermissionsSuccess and requestPermissionsFail can dismiss it.
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View view = LayoutInflater.from(m_context).inflate(
				R.layout.dialog_permission_explain, null);
		String[] PermissionTitle = m_context.getResources()
				.getStringArray(R.array.PermissionTitle);
		String[] PermissionExplain = m_context.getResources()
				.getStringArray(R.array.PermissionExplain);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		LinearLayout ly_sure = (LinearLayout) view.findViewById(R.id.ly_sure);
		ly_sure.setVisibility(View.VISIBLE);
		ly_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 申请权限
				m_permissionHelper.requestPermissions();
			}
		});
		TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		tv_title.setText(PermissionTitle[associateString]);
		tv_explain.setText(PermissionExplain[associateString]);

		m_dialog.setContentView(view);
		DailogUtil du = new DailogUtil();
		du.setDailog(m_dialog, view);
		WindowManager.LayoutParams wl = m_dialog.getWindow().getAttributes();
		wl.gravity = Gravity.TOP;// 屏幕上方
		// The dialog sits at the top of the screen, pushed 40 dp down from the top edge.
		wl.y = ViewUtil.dp2px(40);// 距离顶部的Y轴位置
		m_dialog.getWindow().setAttributes(wl);
	}

	private void showQrCode(){

		// The bitmap is square and as wide as the ImageView, so the code fills its width.
		int measuredWidth = m_ivQrCode.getMeasuredWidth();
		try{
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			//设置字符集编码类型
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// The UTF-8 hint sets the charset the payload text is encoded in.
			BitMatrix bitMatrix = new QRCodeWriter().encode(m_strCode, BarcodeFormat.QR_CODE, measuredWidth,measuredWidth, hints);

			// Pixels are stored row by row. With a width of 300, module (x=2, y=1) lands at index
			// 1*300+2 = 302. Set modules become opaque black, and all other modules white.
			int [] pixels = new int[measuredWidth * measuredWidth];
	        		for (int y = 0; y < measuredWidth; y++) {
	            			for (int x = 0; x < measuredWidth; x++) {
	                				if (bitMatrix.get(x, y)) {
	              						pixels[y*measuredWidth+x] = 0xff000000;
	                				}else{
	                				    pixels[y*measuredWidth+x] = 0xffffffff;
	                				}
	            			}
	        		}
	        		// RGB_565 has no alpha channel, which is enough for a black and white image.
	        		Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredWidth, Bitmap.Config.RGB_565);
	        		bitmap.setPixels(pixels, 0, measuredWidth, 0, 0, measuredWidth, measuredWidth);
	        		m_ivQrCode.setImageBitmap(bitmap);
		}catch (Exception e) {
			e.printStackTrace();
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns true when the request code is its own, 10000. Other results pass on
		// to the base class.
		if (m_permissionHelper.requestPermissionsResult(requestCode,
				permissions, grantResults)) {
			// 权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 这里将系统权限列成String数组传入即可适配，不需要的权限可以不添加
	 */
	@Override
	public String[] getPermissions() {

		// PermissionHelper requests this list of storage permissions.
		return new String[]{
            /** 内存卡操作相关 */
			Manifest.permission.WRITE_EXTERNAL_STORAGE,//往SD卡写入文件的权限
			Manifest.permission.READ_EXTERNAL_STORAGE,//读取SD卡的权限
		};

	}

	@Override
	public void requestPermissionsSuccess() {
		// Success and failure both just close the explanation dialog, which is null if it was
		// never built.
		if (m_dialog != null) m_dialog.dismiss();
	}

	@Override
	public void requestPermissionsFail() {
		if (m_dialog != null) m_dialog.dismiss();
	}

	/** 申请权限的请求码 */
	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}
}
