/*
 * Shows one package order with editable SMS and call counts, a live total, and buttons to save or
 * confirm. The order comes from a serialized list in the starting intent. Unit prices come from
 * the intent, or, when they are missing, from a package query whose reply fills them in. Saving
 * sends an add request for a new order and an edit request otherwise; the reply stores the order
 * number and then either closes the screen or chains into the confirm request. A successful
 * confirm reply opens the payment screen with a one-order list and closes this screen.
 */
package com.mimetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.WeiXinInfo;
import com.seldeto.manage.NetManage;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;

import org.json.JSONObject;

/**
 * 套餐订单: one SMS/call package order, entry IT_PAY_PACKAGE_ID of the list IT_HMDATA.
 * IT_PAY_EDIT: 0 new order from a package of the pay centre, 1 unconfirmed order (counts can be
 * changed), 2 unpaid order, 3 paid order (view only). The total follows SMS_PRICE / PHONE_PRICE
 * (per message / call). Confirming the order (8565) leads to its payment (MaOrderInfoActivity).
 */
public class MaPackageInfoActivity extends MaBaseActivity {
	private Context m_context;
	private int m_s32Edit;
	private int m_s32PayMode;
	private String m_strDevId;
	private String m_strOrderIndex; // 订单号, 新订单在服务器应答后才有
	private String m_strTitle;
	/**
	 * NaN means the price is not known yet; showPrice draws nothing until both prices are numbers.
	 */
	private double m_dSmsPrice;
	private double m_dPhonePrice;
	/**
	 * Set on each valid click: true when the confirm button started the save, so the save reply
	 * goes on to reqSureOrder instead of finishing.
	 */
	private boolean m_bPayAfterSave;
	private EditText m_edtSms;
	private EditText m_edtPhone;
	private TextView m_tvTotal;
	private TextView m_tvUnitPrice;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_info);
		setBackButton();
		m_context = MaApplication.getContext();
		Intent intent = getIntent();
		m_strTitle = intent.getStringExtra("IT_TITLE");
		setTitle(m_strTitle);
		m_s32Edit = intent.getIntExtra("IT_PAY_EDIT", 0);
		m_s32PayMode = intent.getIntExtra("IT_PAY_MODE", 0);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// The NaN default marks a price the starter did not pass, which sends the server query
		// further down.
		m_dSmsPrice = intent.getDoubleExtra("SMS_PRICE", Double.NaN);
		m_dPhonePrice = intent.getDoubleExtra("PHONE_PRICE", Double.NaN);
		ArrayList<PayInfo> list = (ArrayList<PayInfo>) intent.getSerializableExtra("IT_HMDATA");
		// IT_HMDATA must be present and the index in range, or onCreate throws; the index defaults
		// to 0.
		PayInfo info = list.get(intent.getIntExtra("IT_PAY_PACKAGE_ID", 0));
		m_strOrderIndex = info.getOrderIndex();

		// An existing order takes its target type from the stored order rather than from the
		// intent; 0 shows the user label and any other value the device label.
		if (m_s32Edit != 0) {
			m_s32PayMode = info.getReType();
		}
		((TextView) findViewById(R.id.tv_pay_target)).setText(
				getString(m_s32PayMode == 0 ? R.string.all_pay_user_operator : R.string.all_pay_device) + ": " + m_strDevId);
		m_tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
		m_tvTotal = (TextView) findViewById(R.id.tv_order_price);
		m_edtSms = (EditText) findViewById(R.id.edt_sms_num);
		m_edtPhone = (EditText) findViewById(R.id.edt_phone_num);
		m_edtSms.setText(String.valueOf(info.getSmsNum()));
		m_edtPhone.setText(String.valueOf(info.getPhoneNum()));
		// Attached after the initial setText calls, so filling the fields does not trigger
		// showPrice; every later edit recomputes the total.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showPrice();
			}
		};
		m_edtSms.addTextChangedListener(watcher);
		m_edtPhone.addTextChangedListener(watcher);

		// 只有新订单和未确认订单可改数量; 已付款订单只能查看
		boolean bCanEdit = m_s32Edit == 0 || m_s32Edit == 1;
		m_edtSms.setEnabled(bCanEdit);
		m_edtPhone.setEnabled(bCanEdit);
		findViewById(R.id.btn_save_order).setVisibility(bCanEdit ? View.VISIBLE : View.GONE);
		// Confirm stays visible for every state except a paid order (3).
		findViewById(R.id.btn_sure_order).setVisibility(m_s32Edit == 3 ? View.GONE : View.VISIBLE);
		ButtonUtil.setButtonListener(this, R.id.btn_save_order, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_sure_order, m_onClickListener);

		// Registered here and again in onResume; every server reply arrives as CMD_JSON and is
		// told apart by its Cmd.
		NetManage.getSingleton().registerHandler(m_handler);
		// 数量为0的订单算不出单价, 向服务器取价格
		if (Double.isNaN(m_dSmsPrice) || Double.isInfinite(m_dSmsPrice) || Double.isNaN(m_dPhonePrice) || Double.isInfinite(m_dPhonePrice)) {
			reqGetPackageData();
		} else {
			showPrice();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * Parses the trimmed text as an int and returns -1 for empty, non-numeric or out-of-range text
	 * such as "" or "1a".
	 */
	private int getCount(EditText edt) {
		try {
			return Integer.parseInt(edt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void showPrice() {
		if (Double.isNaN(m_dSmsPrice) || Double.isNaN(m_dPhonePrice)) {
			return;
		}
		m_tvUnitPrice.setText(getString(R.string.mimetor_unit_price, m_dSmsPrice, m_dPhonePrice));
		// Invalid counts add 0: prices 0.10 and 0.50 with counts 20 and 3 give 20 × 0.10 + 3 ×
		// 0.50 = 3.50; Formatter uses the default locale, so the decimal separator may be a comma.
		double dTotal = Math.max(0, getCount(m_edtSms)) * m_dSmsPrice + Math.max(0, getCount(m_edtPhone)) * m_dPhonePrice;
		m_tvTotal.setText(getString(R.string.all_pay_money) + new Formatter().format("%.2f", dTotal).toString());
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For an unpaid order (state 2), confirm sends reqSureOrder with the stored order
			// number and skips count checks and saving.
			if (v.getId() == R.id.btn_sure_order && m_s32Edit == 2) {
				reqSureOrder();
				return;
			}
			int s32Sms = getCount(m_edtSms);
			int s32Phone = getCount(m_edtPhone);
			// Rejects non-numeric or negative text (for example "-5") and an order where both
			// counts are 0; one of the two counts may be 0.
			if (s32Sms < 0 || s32Phone < 0 || s32Sms + s32Phone == 0) {
				ToastUtil.showTips(R.string.mimetor_count_err);
				return;
			}
			m_bPayAfterSave = v.getId() == R.id.btn_sure_order;
			// Only state 0 adds an order; any other state that reaches here, which in practice is
			// an unconfirmed order, edits the stored order number.
			if (m_s32Edit == 0) {
				reqOrder(MsgDefined.JSON_SERVER_ADD_ORDER, "JSON_SERVER_ADD_ORDER", s32Sms, s32Phone);
			} else {
				reqOrder(MsgDefined.JSON_SERVER_EDIT_ORDER, "JSON_SERVER_EDIT_ORDER", s32Sms, s32Phone);
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_JSON) {
				return false;
			}
			String strJson = (String) msg.obj;
			LogUtil.d("strJson = " + strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				int s32Cmd = jsonObj.getInt("Cmd");
				int s32Ack = jsonObj.getInt("Ack");
				switch (s32Cmd) {
				case MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE:
					if (s32Ack == 0) {
						// Prices arrive in cents, so SmsPrice 15 becomes 0.15.
						m_dSmsPrice = jsonObj.getInt("SmsPrice") / 100.0;
						m_dPhonePrice = jsonObj.getInt("TelPrice") / 100.0;
						showPrice();
					}
					break;
				case MsgDefined.JSON_SERVER_ADD_ORDER: // 新增订单
				case MsgDefined.JSON_SERVER_EDIT_ORDER: // 修改订单
					if (s32Ack != 0) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						break;
					}
					// The reply's number replaces the stored one, so a new order gets its number
					// here and the following confirm can use it.
					m_strOrderIndex = String.valueOf(jsonObj.getInt("OrderIdIndex"));
					if (s32Cmd == MsgDefined.JSON_SERVER_EDIT_ORDER) {
						// 未确认订单列表据此刷新
						Intent it = new Intent();
						it.putExtra("IT_USER_INFO", m_strDevId);
						it.putExtra("IT_PAY_EDIT", 1);
						setResult(RESULT_OK, it);
					}
					if (m_bPayAfterSave) {
						reqSureOrder();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_success);
						finish();
					}
					break;
				case MsgDefined.JSON_SERVER_SURE_ORDER: // 确认订单, 去支付
					if (s32Ack != 0) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						break;
					}
					showOrder(jsonObj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A missing key or a malformed reply is only logged, and the screen stays as it
				// was.
				LogUtil.e("Exception:" + e);
			}
			return false;
		}
	});

	/**
	 * Builds a one-entry WeChat info list and a one-entry order list from the confirm reply,
	 * converting Money from cents (350 gives 3.50) and taking the counts from the fields. It
	 * passes both lists at index 0 to the payment screen and then closes this one.
	 */
	private void showOrder(JSONObject jsonObj) throws Exception {
		WeiXinInfo weiXinInfo = new WeiXinInfo();
		weiXinInfo.setOrderIdIndex(String.valueOf(jsonObj.getInt("OrderIdIndex")));
		ArrayList<WeiXinInfo> listWeiXin = new ArrayList<WeiXinInfo>();
		listWeiXin.add(weiXinInfo);
		PayInfo order = new PayInfo();
		order.setOrderIndex(weiXinInfo.getOrderIdIndex());
		order.setUserAccount(m_strDevId);
		order.setSmsNum(getCount(m_edtSms));
		order.setPhoneNum(getCount(m_edtPhone));
		order.setPrice(jsonObj.getInt("Money") / 100.0);
		ArrayList<PayInfo> listOrder = new ArrayList<PayInfo>();
		listOrder.add(order);
		Intent it = new Intent(m_context, MaOrderInfoActivity.class);
		it.putExtra("IT_WEIXIN", listWeiXin);
		it.putExtra("IT_HMDATA", listOrder);
		it.putExtra("IT_PAY_PACKAGE_ID", 0);
		it.putExtra("IT_NEXT_BACK", m_strTitle);
		startActivity(it);
		finish();
	}

	/**
	 * An add request names the target id and pay mode, while an edit request names only the order
	 * number. If m_strOrderIndex is null or not numeric, parsing it throws, the exception is
	 * caught and printed, and nothing is sent.
	 */
	private void reqOrder(int s32Cmd, String strDef, int s32Sms, int s32Phone) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", s32Cmd);
			jsonObj.put("Id", "");
			jsonObj.put("User", "");
			jsonObj.put("Def", strDef);
			jsonObj.put("Account", MaApplication.getAccount());
			if (s32Cmd == MsgDefined.JSON_SERVER_ADD_ORDER) {
				jsonObj.put("UserId", m_strDevId);
				jsonObj.put("Mode", m_s32PayMode);
			} else {
				jsonObj.put("OrderIdIndex", Integer.parseInt(m_strOrderIndex));
			}
			jsonObj.put("SmsCount", s32Sms);
			jsonObj.put("TelCount", s32Phone);
			NetManage.getSingleton().reqServerJson(jsonObj.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认订单: Type 1 微信支付
	 */
	private void reqSureOrder() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_SURE_ORDER);
			jsonObj.put("Id", "");
			jsonObj.put("User", "");
			jsonObj.put("Def", "JSON_SERVER_SURE_ORDER");
			jsonObj.put("Account", MaApplication.getAccount());
			// The same parse as in reqOrder applies: if the order has no numeric number, nothing
			// is sent.
			jsonObj.put("OrderIdIndex", Integer.parseInt(m_strOrderIndex));
			jsonObj.put("AppId", "");
			jsonObj.put("OpenId", "");
			jsonObj.put("Type", 1);
			NetManage.getSingleton().reqServerJson(jsonObj.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the same package query the pay centre sends; here its reply only updates the unit
	 * prices.
	 */
	private void reqGetPackageData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE);
			jsonObject.put("Id", 0);
			jsonObject.put("User", MaApplication.getAccount());
			jsonObject.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
			jsonObject.put("Package", 0);
			NetManage.getSingleton().reqServerJson(jsonObject.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
