/*
 * Shows the unit prices and the package list returned by one package query sent from onCreate, and
 * opens an order screen for a tapped package. The reply handler rebuilds the shared list in place
 * and notifies the adapter, so the list object handed to the order screen is the one on display.
 * Four buttons open the order and record screens, each given the same target id and pay mode.
 */
package com.mimetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.mimetor.adapter.AdapterMeal;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费中心: the SMS/call packages the server offers for a user (IT_PAY_MODE 0) or device
 * (IT_PAY_MODE 1) whose id is IT_DEV_ID, at the server's unit prices. A package opens its order
 * (MaPackageInfoActivity); the buttons open the orders by status and the transfer records.
 */
public class MaPayInfoActivity extends MaBaseActivity {
	private Context m_context;
	private String m_strDevId;
	private int m_s32PayMode;
	/**
	 * Both prices are 0.0 until the package reply arrives; a package tapped before then passes
	 * 0.0, which MaPackageInfoActivity uses as a known price instead of querying.
	 */
	private double m_dSmsPrice;
	private double m_dPhonePrice;
	/**
	 * Filled only by the package reply; each entry carries the target id and pay mode, so the
	 * order screen can read them back.
	 */
	private ArrayList<PayInfo> m_listMeal;
	private AdapterMeal m_adapterMeal;
	private TextView m_tvPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);
		setBackButton();
		setTitle(R.string.all_pay_package_order);
		m_context = MaApplication.getContext();

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// 从订单界面返回时不带参数, 默认为登录账号
		if (m_strDevId == null || m_strDevId.length() == 0) {
			m_strDevId = MaApplication.getAccount();
		}
		m_s32PayMode = intent.getIntExtra("IT_PAY_MODE", 0);
		TextView tvTarget = (TextView) findViewById(R.id.tv_pay_target);
		// Pay mode 0 labels the target as a user, and any other value as a device.
		tvTarget.setText(getString(m_s32PayMode == 0 ? R.string.all_pay_user_operator : R.string.all_pay_device) + ": " + m_strDevId);
		m_tvPrice = (TextView) findViewById(R.id.tv_unit_price);

		m_listMeal = new ArrayList<PayInfo>();
		m_adapterMeal = new AdapterMeal(m_context, m_listMeal);
		ListView lvMeal = (ListView) findViewById(R.id.lv_meal);
		lvMeal.setAdapter(m_adapterMeal);
		lvMeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(m_context, MaPackageInfoActivity.class);
				// split(":")[0] keeps the resource text before its first colon as the order
				// screen's title; a text without a colon is passed whole.
				it.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);
				// The whole list is passed along with the tapped position, and the order screen
				// picks its entry by IT_PAY_PACKAGE_ID.
				it.putExtra("IT_HMDATA", m_listMeal);
				it.putExtra("IT_NEXT_BACK", getString(R.string.all_pay_package_order));
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_PAY_MODE", m_s32PayMode);
				it.putExtra("IT_PAY_PACKAGE_ID", position);
				// IT_PAY_EDIT 0 makes the order screen create a new order.
				it.putExtra("IT_PAY_EDIT", 0);
				it.putExtra("SMS_PRICE", m_dSmsPrice);
				it.putExtra("PHONE_PRICE", m_dPhonePrice);
				startActivity(it);
			}
		});

		ButtonUtil.setButtonListener(this, R.id.btn_unsure_order, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_unpay_order, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_paid_order, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_pay_record, m_onClickListener);

		// Registered before the query is sent, and again in onResume when returning from the
		// screens opened here.
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetPackageData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			int id = v.getId();
			if (id == R.id.btn_unsure_order) {
				intent.setClass(m_context, MaUnSureOrderInfoActivity.class);
			} else if (id == R.id.btn_unpay_order) {
				intent.setClass(m_context, MaUnPayOrderInfoActivity.class);
			} else if (id == R.id.btn_paid_order) {
				intent.setClass(m_context, MaHisPayOrderInfoActivity.class);
			} else if (id == R.id.btn_pay_record) {
				intent.setClass(m_context, MaHistoryPayOrderActivity.class);
			} else {
				return;
			}
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_PAY_MODE", m_s32PayMode);
			startActivity(intent);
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
				// Only package-query replies are handled here; other commands arriving as CMD_JSON
				// are left alone.
				if (jsonObj.getInt("Cmd") != MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE) {
					return false;
				}
				if (jsonObj.getInt("Ack") != 0) {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					return false;
				}
				// 价格单位为分
				m_dSmsPrice = jsonObj.getInt("SmsPrice") / 100.0;
				m_dPhonePrice = jsonObj.getInt("TelPrice") / 100.0;
				m_tvPrice.setText(getString(R.string.mimetor_unit_price, m_dSmsPrice, m_dPhonePrice));
				// The list is cleared before refilling, so a repeated reply replaces it instead of
				// appending; SmsCount 100, TelCount 10 and Money 1200 become a package of 100
				// messages and 10 calls at 12.00.
				m_listMeal.clear();
				JSONArray array = jsonObj.getJSONArray("L");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					PayInfo info = new PayInfo();
					info.setUserAccount(m_strDevId);
					info.setReType(m_s32PayMode);
					info.setSmsNum(item.getInt("SmsCount"));
					info.setPhoneNum(item.getInt("TelCount"));
					info.setPrice(item.getInt("Money") / 100.0);
					m_listMeal.add(info);
				}
				m_adapterMeal.notifyDataSetChanged();
			} catch (Exception e) {
				// Any missing key is only logged, and notifyDataSetChanged is then skipped.
				LogUtil.e("Exception:" + e);
			}
			return false;
		}
	});

	/**
	 * 获取套餐数据
	 */
	private void reqGetPackageData() {
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends Package 0 with the account as User; the reply carries both unit prices in
			// cents and the package list L.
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
