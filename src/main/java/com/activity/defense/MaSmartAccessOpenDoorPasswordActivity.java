/*
 * Requests a temporary door-open password for one access unit and shows it with its validity
 * period. Clicking the apply button sends reqMakeTemporaryPassword with the unit id and shows a
 * wait dialog. The handler reads "ret" from the reply: 0 fills the password and period views, and
 * -2, -1 or any other code shows a toast. The title bar's right button forwards the same
 * AccessInfo under "IT_DATA_KEY" to MaSmartAccessPasswordApplyRecordActivity. m_bIsUtcDate is set
 * once in onCreate and decides whether the returned times are converted from UTC.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AccessUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.json.JSONObject;

public class MaSmartAccessOpenDoorPasswordActivity extends MaBaseActivity {
	private AccessInfo 					m_accessInfo;
	private TextView					m_tvPassword;
	private TextView					m_tvExplain;
	private LoadingDialog				m_dialogWait;
	/**
	 * True when the stored server version is above 1002: for example, 1003 passes times through
	 * DateUtil.utc2Local, while 1002 shows them as received.
	 */
	private boolean						m_bIsUtcDate;
	private View.OnClickListener   		m_onClickListener  = new View.OnClickListener() {
																@Override
																public void onClick(View v){
																	switch (v.getId()){
																	case R.id.btn_right:
																		// Passes the same unit to the record screen under
																		// the key that screen reads.
																		Bundle bundleRight = new Bundle();
																		bundleRight.putSerializable("IT_DATA_KEY", m_accessInfo);
																		Intent intentRight = new Intent(MaSmartAccessOpenDoorPasswordActivity.this, MaSmartAccessPasswordApplyRecordActivity.class);
																		intentRight.putExtras(bundleRight);
																		MaSmartAccessOpenDoorPasswordActivity.this.startActivity(intentRight);
																		break;
																	case R.id.btn_apply_password:
																		// The request is keyed by the unit's id; the dialog
																		// shown next is dismissed by a non-empty JSON reply
																		// or by onDestroy.
																		AccessUtil.getSingleton().reqMakeTemporaryPassword(m_handler,m_accessInfo.id);
																		m_dialogWait.show();
																		break;
																	}
																}
															};
	//返回消息处理
	private Handler 					m_handler 			= new Handler(new Handler.Callback() {
																	@Override
																	public boolean handleMessage(Message msg) {
																		String result = (String)msg.obj;
																		LogUtil.d("handleMessage result:" + result);
																		if(msg.what == MsgDefined.CMD_JSON 
																				&& !TextUtils.isEmpty(result)){
																			// Dismissed only here, so an empty or non-JSON
																			// message leaves the dialog showing.
																			m_dialogWait.dismiss();
																			try {
																				JSONObject jResult   = new JSONObject(result);
																				JSONObject jResponse = jResult.getJSONObject("response");
																				int ret 			 = jResponse.getInt("ret");
																				//-2:当天申请过多;-1:没有权限;0:操作成功
																				switch(ret){
																				case 0://操作成功
																					// An empty pwd leaves the previously shown password
																					// in place, while the period text below is still
																					// replaced.
																					String pwd 		= jResponse.getString("pwd");
																					if(!TextUtils.isEmpty(pwd)){
																						m_tvPassword.setText(pwd);
																					}
																					String beginTime 	= jResponse.getString("beginTime");
																					String endTime 	  	= jResponse.getString("endTime");
																					StringBuilder bufExplain = new StringBuilder();
																					// Builds, for example, "有效期: <begin>至<end>", with
																					// each time converted first when m_bIsUtcDate is
																					// true.
																					bufExplain.append("有效期: ")
																						      .append(m_bIsUtcDate?DateUtil.utc2Local(beginTime):beginTime)
																						      .append("至")
																						      .append(m_bIsUtcDate?DateUtil.utc2Local(endTime):endTime);
																					m_tvExplain.setText(bufExplain.toString());
																					break;
																				case -2://当天申请过多
																					ToastUtil.showTips("当天申请密码过多，请使用后或者隔天再申请");
																					break;
																				case -1://没有权限
																					ToastUtil.showTips("您没有开门权限");
																					break;
																				default:
																					ToastUtil.showTips(R.string.all_ctrl_fail);
																					break;
																				}
																			} catch (Exception e) {
																				// A missing field such as "pwd" or "endTime" ends up
																				// here; the dialog is already dismissed and nothing
																				// is shown.
																				e.printStackTrace();
																			}
																		}
																		return false;
																	}
																}
															 );
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_access_open_door_password);
		setBackButton();
		setTitle(R.string.access_password_opening);
		m_dialogWait = new LoadingDialog(this);
		m_accessInfo = (AccessInfo)getIntent().getSerializableExtra("IT_DATA_KEY");
		
		ButtonUtil.setButtonListener(this, R.id.btn_apply_password, m_onClickListener);
		// setButtonListener returns the button, which is relabelled and made visible here.
		Button m_btnList   = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnList.setText("记录");
		m_btnList.setVisibility(View.VISIBLE);
		
		m_tvPassword	= (TextView)findViewById(R.id.tv_password);
		m_tvExplain		= (TextView)findViewById(R.id.tv_explain);
		
		TextView m_tvName		= (TextView)findViewById(R.id.tv_name);
		// Falls back to the unit id when the name is empty or the literal text "null".
		if(TextUtils.isEmpty(m_accessInfo.name) || "null".equals(m_accessInfo.name)){
			m_tvName.setText(m_accessInfo.id);
		} else {
			m_tvName.setText(m_accessInfo.name);
		}
		
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}
	@Override
	public void onDestroy() {
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if (m_dialogWait.isShowing())
			m_dialogWait.dismiss();
		super.onDestroy();
	}
}
