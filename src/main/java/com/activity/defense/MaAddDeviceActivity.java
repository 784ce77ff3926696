/*
 * Lets the user type a device id and registers that device with the server under the logged-in
 * account. The OK button trims the input and refuses an empty id with a tip. Otherwise
 * reqAddNewDev shows the wait dialog and sends the XML request. The reply comes back through
 * m_handler, which onResume registers with NetManage. The handler reacts only to the AddNewDev
 * reply: it closes the dialog, and on error code "00" it flags the area device list for refresh
 * and closes the screen; any other code is shown as a tip.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动添加设备: 输入设备id, 与扫码添加相同发送 Pat/AddNewDev (扫码界面右上角"手动"进入)
 */
public class MaAddDeviceActivity extends MaBaseActivity {

	private EditText m_etDevId;
	private LoadingDialog m_dialogWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_add_device);
		setBackButton();
		setTitle(R.string.title_add_device);

		m_etDevId = (EditText) findViewById(R.id.et_dev_id);
		m_dialogWait = new LoadingDialog(this);
		ButtonUtil.setButtonListener(this, R.id.btn_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means an id made only of spaces counts as empty and is refused below.
				String strDevId = m_etDevId.getText().toString().trim();
				if (TextUtils.isEmpty(strDevId)) {
					ToastUtil.showTips(R.string.add_device_dev_id);
					return;
				}
				reqAddNewDev(strDevId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * The typed id fills DevId, Psw and Alias alike, so the new device is named by its id; the
	 * account fills both ReqAccount and DevOwnerId.
	 */
	private void reqAddNewDev(String strDevId) {
		m_dialogWait.show();
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapValue.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
		// 与扫码添加相同: 8 类用户 ReqType 3, 9 类用户 ReqType 2
		int s32UserType = SharedPreferencesUtil.getUserType();
		// For any user type other than 8 or 9, no ReqType entry is put in the map at all.
		if (s32UserType == 8) {
			mapValue.put("ReqType", XmlDevice.setS32Value(3));
		} else if (s32UserType == 9) {
			mapValue.put("ReqType", XmlDevice.setS32Value(2));
		}
		mapValue.put("DevId", XmlDevice.setStrValue(strDevId));
		mapValue.put("Psw", XmlDevice.setStrValue(strDevId));
		mapValue.put("Alias", XmlDevice.setStrValue(strDevId));
		mapValue.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		byte[] bs = XmlDevice.setSimplePara("Pat", "AddNewDev", mapValue, R.array.AddNewDev);
		NetManage.getSingleton().reqTap(bs, 242);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message NetManage delivers passes through here; anything that is not an XML
			// document ending in the AddNewDev label returns false untouched.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument sd = (StructDocument) msg.obj;
			String[] arrayName = sd.getArrayLabels();
			if (!"AddNewDev".equals(arrayName[arrayName.length - 1])) {
				return false;
			}
			// The dialog is dismissed before the error code is read, so it closes on failure as
			// well as success.
			m_dialogWait.dismiss();
			Map<String, String> mapLabel = XmlDevice.parseThird(sd.getDocument());
			String strCode = XmlDevice.getStrValue(mapLabel.get("Err"));
			LogUtil.d("AddNewDev err = " + strCode);
			if ("00".equals(strCode)) {
				// The application-wide refresh flag is set only on the success path.
				MaApplication.setIsUpdateAreaDevList(true);
				ToastUtil.showTips(R.string.all_ctrl_success);
				finish();
			} else {
				ToastUtil.showTips(DeviceUtil.getCmdResultString(strCode));
			}
			return false;
		}
	});
}
