/*
 * Lists the temporary door-open passwords applied for on one access unit, each with its validity
 * period and a status label. onCreate reads the unit from the intent, decides whether times need
 * UTC conversion, attaches the adapter and sends one list request through AccessUtil with
 * m_handler as the reply target. The handler appends every returned record to m_listRecordInfo and
 * refreshes the adapter. getView builds each row's period text and chooses its label and colors
 * from the record's vaild and status values.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.util.AccessUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门铃临时密码申请记录
 *
 */
public class MaSmartAccessPasswordApplyRecordActivity extends MaBaseActivity {
	/**
	 * Supplied by the launching screen under "IT_DATA_KEY"; only its id is used, to scope the
	 * request.
	 */
	private AccessInfo 					m_accessInfo;
	private LoadingDialog				m_dialogWait;
	/**
	 * Filled only by the handler, which appends records in the order the server returns them.
	 */
	private List<PasswordApplyRecordInfo>   m_listRecordInfo;
	private RecordInfoAdapter			m_recordInfoAdapter;
	/**
	 * Set in onCreate before any reply can arrive, and read in getView for every row.
	 */
	private boolean						m_bIsUtcDate;
	private Handler 					m_handler 			= new Handler(new Handler.Callback() {
																	@Override
																	public boolean handleMessage(Message msg) {
																		// Dismissed for every message before the payload is
																		// checked, including empty ones.
																		m_dialogWait.dismiss();
																		String result = (String)msg.obj;
																		LogUtil.d("handleMessage result:" + result);
																		if(msg.what == MsgDefined.CMD_JSON 
																				&& !TextUtils.isEmpty(result)){
																			try {
																				JSONObject jResult   = new JSONObject(result);
																				JSONObject jResponse = jResult.getJSONObject("response");
	                                                                            // A nonzero ret leaves the list empty with no
	                                                                            // message to the user.
	                                                                            int ret = jResponse.getInt("ret");
	                                                                            if(ret == 0){
	                                                                            	// Records are read from the top-level "data" array,
	                                                                            	// not from "response".
	                                                                            	JSONArray jArray=jResult.getJSONArray("data");
	                                                                                for(int i=0;i<jArray.length();i++){
	                                                                                    JSONObject jRecord= jArray.getJSONObject(i);
	                                                                                    PasswordApplyRecordInfo recordInfo=new PasswordApplyRecordInfo();
	                                                                                    recordInfo.password 		= jRecord.getString("password");
	                                                                                    recordInfo.beginTime 		= jRecord.getString("beginTime");
	                                                                                    recordInfo.endTime 			= jRecord.getString("endTime");
	                                                                                    recordInfo.status 			= jRecord.getString("status");
	                                                                                    // The JSON key is spelled "vaild"; getInt throws if
	                                                                                    // it is missing or not a number.
	                                                                                    recordInfo.vaild 			= jRecord.getInt("vaild");
	                                                                                    m_listRecordInfo.add(recordInfo);
	                                                                                }
	                                                                                // The ListView redraws only after the whole array
	                                                                                // has been read.
	                                                                                m_recordInfoAdapter.notifyDataSetChanged();
	                                                                            }
																			
																			} catch (Exception e) {
																				// If parsing fails partway through, records already
																				// appended stay in the list but are not drawn until
																				// another refresh.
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
		setContentView(R.layout.activity_ma_smart_access_password_apply_record);
		setBackButton();
		setTitle("申请记录");
		m_dialogWait    = new LoadingDialog(this);
		m_accessInfo 	= (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
		// Server versions above 1002 return UTC times, which getView converts with
		// DateUtil.utc2Local.
		m_bIsUtcDate    = SharedPreferencesUtil.getServerVersion() > 1002;
		PullAbleLoadMoreListView lvList	= (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
		m_listRecordInfo 	= new ArrayList<PasswordApplyRecordInfo>();
		m_recordInfoAdapter 	= new RecordInfoAdapter();
		lvList.setAdapter(m_recordInfoAdapter);
		// The list is requested for the unit id with a final argument of 1; the reply arrives at
		// m_handler.
		AccessUtil.getSingleton().reqGetTemporaryPasswordList(m_handler,m_accessInfo.id, 1);
		m_dialogWait.show();
	}
	@Override
	public void onDestroy() {
		if (m_dialogWait.isShowing())
			m_dialogWait.dismiss();
		super.onDestroy();
	}
	
	//列表Adapter
	class RecordInfoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return m_listRecordInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listRecordInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if(null == convertView){
				convertView = View.inflate(MaSmartAccessPasswordApplyRecordActivity.this, R.layout.item_password_apply_record_info, null);
				holder		= new ViewHolder();
				holder.tvPassword  	= (TextView)convertView.findViewById(R.id.tv_password);
				holder.tvStatus  	= (TextView)convertView.findViewById(R.id.tv_status);
				holder.tvTime    	= (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder			   	= (ViewHolder)convertView.getTag();
			}
			
			PasswordApplyRecordInfo recordInfo  = m_listRecordInfo.get(position);				
			String startTime 	  = recordInfo.beginTime;
			String endTime        = recordInfo.endTime;
			StringBuilder bufTime = new StringBuilder();
			// Builds, for example, "有效期:<begin>至<end>", converting both ends when m_bIsUtcDate is
			// true.
			bufTime.append("有效期:")
			       .append(m_bIsUtcDate?DateUtil.utc2Local(startTime):startTime)
			       .append("至")
			       .append(m_bIsUtcDate?DateUtil.utc2Local(endTime):endTime);
			holder.tvPassword.setText(recordInfo.password);
			holder.tvTime.setText(bufTime.toString());
			
			
			//根据不同状态显示不同的内容
			if(recordInfo.vaild == 1 && "1".equals(recordInfo.status)){//vaild 当前有效标识0:无效1:有效 status:是否使用0:已使用1:未使用
				holder.tvStatus.setText("未使用");
				// Colors are set in both branches because a recycled row keeps the previous
				// record's colors otherwise.
				holder.tvStatus.setTextColor(getResources().getColor(R.color.theme));
				holder.tvPassword.setTextColor(getResources().getColor(R.color.theme));
			} else {
				holder.tvStatus.setTextColor(getResources().getColor(R.color.popu_hint));
				holder.tvPassword.setTextColor(getResources().getColor(R.color.popu_hint));
				// vaild is checked before status, so an expired password that was also used is
				// still labelled expired.
				if(recordInfo.vaild == 0){
					holder.tvStatus.setText("已过期");
				} else if("0".equals(recordInfo.status)){
					holder.tvStatus.setText("已使用");
				} else {
					holder.tvStatus.setText("未知状态");
				}
			}
			return convertView;
		}
		
	}
	//ViewHolder
	class ViewHolder{
		public TextView 	tvStatus;
		public TextView 	tvPassword;
		public TextView 	tvTime;
	}

	/**
	 * One record as parsed from the reply, with every field copied straight from its JSON key.
	 */
	class PasswordApplyRecordInfo{
		public String 		password;//密码
		public String 		beginTime;//开始时间
		public String 		endTime;//结束时间
		public String 		status;//是否使用0:已使用1:未使用
		public int 			vaild;//当前有效标识0:无效1:有效
	}

}
