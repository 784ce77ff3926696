/*
 * Shows the order summary for one pay package and then tracks the payment result, which arrives as
 * an "IT_PAY" broadcast. On a zero error code it shows the loading panel, starts a one-shot 5000
 * ms timer and sends an order-status query through the NetManage singleton. m_handler receives
 * either the timer's CMD_TIME_OUT message or the server's JSON reply, hides the loading panel, and
 * lets showPayInfo choose the success or fail panel. The query reads back the order id that was
 * saved when the pay button was tapped.
 */
package com.mimetor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MaOrderInfoActivity extends MaBaseActivity{
	private Context m_context = null;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Timer m_timer;
	private TimeoutTask m_timeoutTask;
	private RelativeLayout m_lyPlan;
	private LinearLayout m_lyFail;
	private LinearLayout m_lySuccess;
	private LinearLayout m_lyPay;
	/**
	 * Holds the trade status text from the last accepted reply. It starts as a single space, so
	 * showPayInfo shows the fail panel until a reply matches the success string.
	 */
	private String m_Paytatus = " ";
	private Button m_btnfail;
	private Button m_btnsuccess;
	private TextView m_btnleft;
	/**
	 * Used as a list index into IT_HMDATA rather than as a lookup key, and defaults to 0 when the
	 * extra is absent.
	 */
	private int m_packageId;
	/**
	 * Only the first element's order id is read, when the pay button is tapped.
	 */
	private ArrayList<WeiXinInfo> m_weixinInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		m_context = MaApplication.getContext();
		// The handler is also registered again in onResume.
		NetManage.getSingleton().registerHandler(m_handler);
		
		setTitle(getString(R.string.all_pay_package_order));
		m_lyPlan = (RelativeLayout)findViewById(R.id.ly_plan);
		m_ivLoading = (ImageView)findViewById(R.id.iv_plan);
		// Clears the image so the loading animation, set as the background, is what shows.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_lyPay = (LinearLayout)findViewById(R.id.ly_pay);
		m_lyFail = (LinearLayout)findViewById(R.id.ly_fail);
		m_lySuccess = (LinearLayout)findViewById(R.id.ly_success);
		
		m_btnfail = (Button)findViewById(R.id.btn_fail_sure);
		m_btnfail.setOnClickListener(m_onClickListener);
		
		m_btnsuccess = (Button)findViewById(R.id.btn_success_sure);
		m_btnsuccess.setOnClickListener(m_onClickListener);
		
		Intent intent=getIntent();
		m_weixinInfo = (ArrayList<WeiXinInfo>) intent.getSerializableExtra("IT_WEIXIN");
		m_btnleft = (TextView)findViewById(R.id.ib_left);
		m_btnleft.setOnClickListener(m_onClickListener);
		m_packageId = intent.getIntExtra("IT_PAY_PACKAGE_ID", 0);
		m_btnleft.setText(intent.getStringExtra("IT_NEXT_BACK"));
		TextView tv_price = (TextView)findViewById(R.id.tv_order_price);
		TextView tv_num = (TextView)findViewById(R.id.tv_order_sms_phone_num);
		ArrayList<PayInfo> hm = (ArrayList<PayInfo>) intent.getSerializableExtra("IT_HMDATA");
		// For example, an IT_PAY_PACKAGE_ID of 2 reads price and counts from the third PayInfo in
		// the list.
		tv_price.setText(getString(R.string.all_pay_money)+hm.get(m_packageId).getPrice());
		tv_num.setText(getString(R.string.all_pay_sms_num)+":"+hm.get(m_packageId).getSmsNum()+getString(R.string.all_pay_num)
				+"   "+getString(R.string.all_pay_phone_num)+":"+hm.get(m_packageId).getPhoneNum()+getString(R.string.all_pay_num));
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showTips(R.string.all_pay_install_weixin);
				// The tap only shows a tip and stores the order id, which reqcheckOrder later
				// sends to the server.
				SharedPreferencesUtil.savaPayOrderId(m_weixinInfo.get(0).getOrderIdIndex());
			}
		};
		
		ButtonUtil.setButtonListener(this, R.id.btn_pay_now, listener);
		registerBroadcastReceiver();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super runs first. If a result or loading panel is visible, the left button only loses
		// focus; otherwise MaPayInfoActivity is opened.
		if(m_lySuccess.getVisibility() == View.VISIBLE
			|| m_lyFail.getVisibility() == View.VISIBLE
			|| m_lyPlan.getVisibility() == View.VISIBLE)
		{
			m_btnleft.setFocusable(false);
			
		}else{
			startActivity(new Intent(m_context, MaPayInfoActivity.class));
			
		}
		
	}
	
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_success_sure:
				startActivity(new Intent(m_context, MaPayInfoActivity.class));
				break;
				
			case R.id.btn_fail_sure:
				startActivity(new Intent(m_context, MaPayInfoActivity.class));
				break;

			case R.id.ib_left:
				// Applies the same visibility test as onBackPressed, so the left button leaves
				// only from the order view.
				if(m_lySuccess.getVisibility() == View.VISIBLE
					|| m_lyFail.getVisibility() == View.VISIBLE
					|| m_lyPlan.getVisibility() == View.VISIBLE)
				{
					m_btnleft.setFocusable(false);
					
				}else{
					startActivity(new Intent(m_context, MaPayInfoActivity.class));
					
				}
				break;
			}
			
		}
	};
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("m_broadcastReceiver " + action);
			// Defaults to -2 when the extra is missing, which sends the broadcast down the fail
			// path.
			int errcode = intent.getIntExtra("IT_PAY_SUCCESS", -2);
			if ("IT_PAY".equals(action)) {
				//微信被回调 errcode=0 支付成功
				LogUtil.e("errcode:" + errcode);
				// Converting to a string and comparing with "0" matches exactly when errcode is
				// zero.
				if (String.valueOf(errcode).equals("0")) {
					changeState(1);
					m_timer = new Timer();
					m_timeoutTask = new TimeoutTask();
					// The timer fires once whether or not a reply has come, posting CMD_TIME_OUT.
					// That message hides the loading panel and reruns showPayInfo with whatever
					// status is stored.
					m_timer.schedule(m_timeoutTask, 5000);
					reqcheckOrder();
				} else {
					showPayInfo();
				}
			}
		}
	};
	private Handler m_handler = new Handler (new Handler.Callback () {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_TIME_OUT) {
				changeState(2);
				showPayInfo();
			}
			if (msg.what == MsgDefined.CMD_JSON){
				String strJson = (String)msg.obj;
				LogUtil.d("strJson = " +  strJson);
				try {
					// Hiding the loading panel before parsing means it is hidden even when the
					// JSON fails to parse or carries another command.
					changeState(2);
					JSONObject jsonObject = new JSONObject(strJson);
					int cmd = jsonObject.getInt("Cmd");
					int ack = jsonObject.getInt("Ack");
					// Only order-status replies change the panels; any other Cmd is ignored after
					// the loading panel is hidden.
					if (cmd == MsgDefined.JSON_SERVER_QUERY_STATUS_ORDER) {
						if (ack == 0) {
							String tradeStatusDesc = jsonObject.getString("TradeStateDesc");
							m_Paytatus = tradeStatusDesc;
							showPayInfo();
						} else {
							// A non-zero Ack leaves m_Paytatus and the panels unchanged and only
							// shows a tip.
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
				} catch (Exception e) {
					LogUtil.e("Exception:" + e);
				}
			}
			return false;
		}
	});

	
	private void registerBroadcastReceiver() {
		String[] actions = { "IT_PAY" };
		// The receiver is registered on the application context, the same one onDestroy
		// unregisters it from.
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	/**
	 * Walks every installed package and returns true on the first exact name match. It returns
	 * false when the list is null or nothing matches.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		m_context.unregisterReceiver(m_broadcastReceiver);
		super.onDestroy();
	}
	
	//发送查询命令
	public void reqcheckOrder () {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_STATUS_ORDER);
			// Id and User are sent empty. Account comes from the application and OrderIdIndex from
			// the id stored at the pay tap.
			jsonObject.put("Id", "");
			jsonObject.put("User", "");
			jsonObject.put("Def", "JSON_SERVER_QUERY_STATUS_ORDER");
			String account = MaApplication.getAccount();
			jsonObject.put("Account", account);
			String orderIdIndex = SharedPreferencesUtil.getPayOrderId();
			jsonObject.put("OrderIdIndex", orderIdIndex);
			String tmpStr = jsonObject.toString();
			// String.getBytes without an argument encodes with the platform default charset.
			byte[] json = tmpStr.getBytes();
			int cmd = MsgDefined.CMD_CMS_JSON;
			NetManage.getSingleton().reqServerJson(json, cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's own thread, so it posts a message to m_handler instead of touching views
	 * itself.
	 */
	class TimeoutTask extends TimerTask{
		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}
	
	public void showPayInfo () {
		// Compares against the localized success string, so any other text, including the initial
		// single space, shows the fail panel.
		if (m_Paytatus.equals(getString(R.string.all_pay_success))) {
			m_lySuccess.setVisibility(View.VISIBLE);
			m_lyPay.setVisibility(View.GONE);
			m_lyFail.setVisibility(View.GONE);
		} else {
			m_lySuccess.setVisibility(View.GONE);
			m_lyPay.setVisibility(View.GONE);
			m_lyFail.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * State 1 shows the loading panel and starts its animation. State 2 stops the animation and
	 * makes the panel INVISIBLE, and any other value does nothing.
	 */
	private void changeState (int state) {
		switch (state) {
		case 1:
			m_lyPlan.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;

		case 2:
			m_loadAnim.stop();
			// INVISIBLE still keeps the panel's layout space, yet counts as not VISIBLE in the
			// back-key checks.
			m_lyPlan.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(m_lySuccess.getVisibility() == View.VISIBLE
				|| m_lyFail.getVisibility() == View.VISIBLE
				|| m_lyPlan.getVisibility() == View.VISIBLE)
		{
			// Consumes the back key only while a result or loading panel is shown; all other keys,
			// and back on the order view, go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
