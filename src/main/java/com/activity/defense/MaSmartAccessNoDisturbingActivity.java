/*
 * Shows the rooms bound to a door-access unit and lets the user switch do-not-disturb on or off
 * for each room. onCreate asks AccessUtil for the unit's room list, passing m_handler as the reply
 * target, and shows a wait dialog. The handler tells replies apart by their "opt" field: a
 * room-list reply fills m_listRoomInfo and refreshes the adapter, and a do-not-disturb reply shows
 * a toast. Each row's switch flips its room's disturb value before the request is sent and stores
 * that room in m_pendingRoom, so a failed reply can flip it back. The list, the adapter and the
 * pending room are shared by the handler and the row listeners.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AccessUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门铃免打扰管理
 *
 */
public class MaSmartAccessNoDisturbingActivity extends MaBaseActivity {
	/**
	 * Comes from the launching intent under "IT_DATA_KEY" and must be present, since onCreate
	 * reads its name and unitId at once.
	 */
	private AccessInfo 					m_accessInfo;
	private LoadingDialog				m_dialogWait;
	/**
	 * Filled only by a room-list reply; entries are appended, never replaced.
	 */
	private List<RoomInfo>   			m_listRoomInfo;//绑定的房间号码
	private RoomInfoAdapter				m_roomInfoAdapter;
	/**
	 * Holds only the room toggled most recently, so a failure reply reverts whichever room was
	 * toggled last.
	 */
	private RoomInfo					m_pendingRoom;//最近一次设置免打扰的房间
	private Handler 					m_handler 			= new Handler(new Handler.Callback() {
																	@Override
																	public boolean handleMessage(Message msg) {
																		// Dismissed for every message, even one that is
																		// empty or not CMD_JSON, before the payload is
																		// checked.
																		m_dialogWait.dismiss();
																		String result = (String)msg.obj;
																		LogUtil.e("handleMessage result:" + result);
																		if(msg.what == MsgDefined.CMD_JSON 
																				&& !TextUtils.isEmpty(result)){
																			try {
																				JSONObject jResult = new JSONObject(result);
																				// "opt" names the request the reply belongs to; if
																				// it is missing, getString throws and the catch
																				// block only logs.
																				String opt = jResult.getString("opt");
																				
																				if("GetUserRoomInfoListCmdReq".equals(opt)){
                                                                                    JSONObject jResponse = jResult.getJSONObject("response");
                                                                                    int ret = jResponse.getInt("ret");
                                                                                    // A nonzero ret leaves the list as it was, with no
                                                                                    // message to the user.
                                                                                    if(ret == 0){
                                                                                       //获取到绑定房间列表
                                                                                        JSONArray jArray=jResult.getJSONArray("data");
                                                                                        for(int i=0;i<jArray.length();i++){
                                                                                            JSONObject jRoom= jArray.getJSONObject(i);
                                                                                            RoomInfo roomInfo=new RoomInfo();
                                                                                            roomInfo.id = jRoom.getString("roomId");
                                                                                            roomInfo.name = jRoom.getString("roomName");
                                                                                            // Kept as the string "0" or "1"; any value other
                                                                                            // than "1" draws the switch as off.
                                                                                            roomInfo.disturb = jRoom.getString("disturb");
                                                                                            m_listRoomInfo.add(roomInfo);
                                                                                        }
                                                                                        // Makes the ListView call getCount and getView
                                                                                        // again, so the new rooms appear.
                                                                                        m_roomInfoAdapter.notifyDataSetChanged();
                                                                                    }
                                                                                } else if("DonotDisturbReq".equals(opt) ){
																					JSONObject jResponse = jResult.getJSONObject("response");
	                                                                            	int ret = jResponse.getInt("ret");
	                                                                            	if(ret == 0){
	                                                                            		ToastUtil.showTips(R.string.all_ctrl_success);
	                                                                            	} else {
	                                                                            		ToastUtil.showTips(R.string.all_ctrl_fail);
	                                                                            		if(m_pendingRoom != null){
	                                                                            			// Undoes the listener's early flip: if the listener
	                                                                            			// turned "0" into "1" and sent "1", a failure sets
	                                                                            			// the value back to "0".
	                                                                            			m_pendingRoom.disturb = "1".equals(m_pendingRoom.disturb)?"0":"1";
	                                                                            		}
	                                                                            	}
	                                                                            	// Redraws every switch from its room's disturb
	                                                                            	// value, whatever ret was. The listener flipped
	                                                                            	// that value before sending; it is flipped back
	                                                                            	// above when ret is nonzero.
	                                                                            	m_roomInfoAdapter.notifyDataSetChanged();
																				}
																			} catch (Exception e) { 
																				// If parsing fails partway through the room loop,
																				// rooms already added stay in the list but the
																				// adapter is not notified.
																				e.printStackTrace();
																			}
																		}
																		// Returning false also lets the Handler's own
																		// handleMessage run.
																		return false;
																	}
																}
															 );
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_no_disturbing);
		setBackButton();
		setTitle(R.string.access_do_not_disturb);
		// The unit must be supplied under this key; a missing extra makes the name lookup below
		// throw.
		m_accessInfo 		= (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
		ListView lvList	= (ListView)findViewById(R.id.lv_list);
		m_dialogWait    	= new LoadingDialog(this);
		// The list and adapter exist before the request is sent, so a reply never finds them null.
		m_listRoomInfo 	= new ArrayList<RoomInfo>();
		m_roomInfoAdapter 	= new RoomInfoAdapter();
		lvList.setAdapter(m_roomInfoAdapter);
		TextView tvName		= (TextView)findViewById(R.id.tv_name);
		tvName.setText(m_accessInfo.name);
		// The room list is scoped by unitId; its reply arrives at m_handler, which dismisses the
		// dialog shown next.
		AccessUtil.getSingleton().reqGetUserRoomInfoList(m_handler,m_accessInfo.unitId);
		m_dialogWait.show();
	}
	
	//列表Adapter
	class RoomInfoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return m_listRoomInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listRoomInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, matching the list order.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when the ListView has no recycled view; otherwise the cached
			// holder avoids repeated findViewById calls.
			if(null == convertView){
				convertView = View.inflate(MaSmartAccessNoDisturbingActivity.this, R.layout.item_room_info, null);
				holder		= new ViewHolder();
				holder.tvName  	   = (TextView)convertView.findViewById(R.id.tv_name);
				holder.sbSwitch    = (SlipButton)convertView.findViewById(R.id.sbtn_switch);
				convertView.setTag(holder);
			} else {
				holder			   = (ViewHolder)convertView.getTag();
			}
			// Final so the switch listener below can capture the room shown in this row.
			final RoomInfo recordInfo  = m_listRoomInfo.get(position);
			holder.tvName.setText(recordInfo.name);

			//设置门铃是否免打扰开关
			holder.sbSwitch.setSelect("1".equals(recordInfo.disturb));
			// A new listener is attached on every bind, so a recycled switch acts on the room it
			// now shows, not the one it showed before.
			holder.sbSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(View view, boolean CheckState) {
					// Flips the stored string instead of reading CheckState, so the value sent is
					// always the opposite of what the row last held.
					recordInfo.disturb = "1".equals(recordInfo.disturb)?"0":"1";
					// Remembered so a failed reply can restore this room's previous value.
					m_pendingRoom = recordInfo;
					//设置免打扰模式
					AccessUtil.getSingleton().reqDonotDisturb(m_handler,recordInfo.id,recordInfo.disturb);
				}
			});

			return convertView;
		}
		
	}
	//ViewHolder
	class ViewHolder{
		public TextView 	tvName;
		public SlipButton   sbSwitch;
	}

	//房间信息
	class RoomInfo{
	//房间ID
		public String id;
	//房间名称
		public String name;
	//0:关闭  1:开启
		public String disturb;
	}

}
