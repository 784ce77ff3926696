/*
 * Fetches a device's Wi-Fi settings through NetManage, lists them for editing and sends the edited
 * values back. onCreate registers m_handler and requests the parameters. The CMD_R_DEV_PART_PARA
 * reply fills m_hmLabel (plain values keyed by option name) and m_listStructXmlParam (display rows
 * with a typed prefix) from the returned StructWifiNetworkPara. Edits come back through
 * onActivityResult, which updates both the row and m_hmLabel. savePara copies m_hmLabel into that
 * same struct and sends it. changeState switches between the loading animation and the save button
 * around each request.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaSettingIpcWifiNetActivity extends MaBaseActivity {

	private LinearLayout m_llRoot;

	/**
	 * Set to true only after a parameter reply has been turned into rows; until then text rows
	 * ignore clicks.
	 */
	private boolean m_bIsEdit;				        //参数是否已加载、可编辑
	private Button m_btnSave;					    //保存按钮对象
	private ListView m_lvSetting;			        //显示参数的ListView
	private AdapterXmlParam m_adapterXmlParam;   	        //解析XML文件数据的适配器
	private List<StructXmlParam> m_listStructXmlParam;   //存放StructXmlParam数据的列表
	/**
	 * Keys are entries of m_arrayName and values carry no type prefix, for example "home" rather
	 * than "STR,32|home"; savePara reads the struct fields from here.
	 */
	private HashMap<String, String> m_hmLabel;		//返回的XML值集合
	private String[] m_arrayName;			        //参数名称数组
	private String[] m_arrayWifiEncodeType;			//Wifi加密方式的数组

	private ImageView m_ivLoading;				        //加载动画对象
	private AnimationDrawable m_loadAnim;			    //加载动画

	private TextView m_tvPrompt;					    //显示提示信息
	private StructWifiNetworkPara m_wifiNetworkPara;	//WiFi网络参数结构体对象
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d( "onCreate()" );
		setContentView( R.layout.activity_module_list_para );
		tv_title = (TextView) findViewById( R.id.tv_title );
		tv_title.setText( R.string.setting_dev_net_wifi );
		setBackButton();

		// Registered before the request is issued, so the reply reaches m_handler.
		NetManage.getSingleton().registerHandler( m_handler );

		m_ivLoading = (ImageView) findViewById( R.id.iv_more );
		m_llRoot = (LinearLayout) findViewById( R.id.ll_root );
		m_ivLoading.setImageResource( android.R.color.transparent );
		m_ivLoading.setBackgroundResource( R.drawable.loading_anim );
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener( this, R.id.btn_right, m_onClickListener );
		m_btnSave.setText( R.string.all_save );

		m_lvSetting = (ListView) findViewById( R.id.lv_setting_system );
		m_hmLabel = new HashMap<>();
		m_arrayName = getResources().getStringArray( R.array.GetIpcWifiNetOption );
		m_arrayWifiEncodeType = getResources().getStringArray( R.array.IpcWifiEncodeType );

		m_listStructXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam( this, m_listStructXmlParam );
		m_lvSetting.setAdapter( m_adapterXmlParam );
		m_lvSetting.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// Row 1 is the encryption picker and opens even before data is loaded. The request
				// code is the row position, so onActivityResult knows which row to update.
				if ((position == 1)) { //选择Wifi加密方式
					Intent itent = new Intent( MaSettingIpcWifiNetActivity.this, SettingSimpleListActivity.class );
					itent.putExtra( "IT_TITLE", (m_listStructXmlParam.get( position ).getOptionName()) );
					itent.putExtra( "STRING_LIST", m_arrayWifiEncodeType );
					itent.putExtra( "SEL_ITEM_POS", m_listStructXmlParam.get( position ).getSelPosition() );
					startActivityForResult( itent, position );
				} else {
					// Any other row opens the text editor only after data has loaded and only when
					// the row reports type 1.
					if (m_bIsEdit && (m_listStructXmlParam.get( position ).getType() == 1)) {
						//跳转到编辑框
						Intent intent = new Intent( MaSettingIpcWifiNetActivity.this, MaEditParaActivity.class );
						intent.putExtra( "IT_TITLE", (m_listStructXmlParam.get( position ).getOptionName()) );
						intent.putExtra( "IT_PARA", (m_listStructXmlParam.get( position ).getXmlVal()) );
						startActivityForResult( intent, position );
					}
				}
			}
		} );

		// The prompt view is built here but is attached to m_llRoot only when the parameters
		// arrive.
		m_tvPrompt = new TextView( this );
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		param.setMargins( 20, 0, 20, 0 );
		m_tvPrompt.setLayoutParams( param );
		m_tvPrompt.setText( R.string.setting_dev_net_wifi_prompt );
		m_tvPrompt.setTextSize( 14 );
		m_tvPrompt.setBackgroundResource( R.color.transparent );

		//获取WiFi参数
		NetManage.getSingleton().reqGetWifiNetworkPara( m_handler );

		changeState( 1 );
	}

	@Override
	protected void onResume() {
		// Registers m_handler again each time the screen returns to the foreground, in addition to
		// the registration in onCreate.
		NetManage.getSingleton().registerHandler( m_handler );
		super.onResume();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// requestCode is the list position set in the click listener, so it indexes
		// m_listStructXmlParam directly.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strInfo = bundle.getString( "IT_PARA" );
			// The picker result is wrapped again with "TYP|" so the adapter still draws row 1 as a
			// selector; text results are stored as returned.
			if (requestCode == 1) {
				m_listStructXmlParam.get( requestCode ).setXmlVal( "TYP|" + XmlDevice.getStrValue( strInfo ) );
			} else {
				m_listStructXmlParam.get( requestCode ).setXmlVal( strInfo );
			}
			// Only the plain value goes into m_hmLabel. For row 1 it must be an integer string,
			// because savePara passes it to Integer.parseInt.
			m_hmLabel.put( m_listStructXmlParam.get( requestCode ).getOptionName(), XmlDevice.getStrValue( strInfo ) );
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	//处理点击事件
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			switch (v.getId()) {
				case R.id.btn_right: //保存参数
					savePara();
					break;
				default:
					break;
			}
		}
	};

	//消息处理对象
	private Handler m_handler = new Handler( new Handler.Callback() {

		@Override
		public boolean handleMessage( Message msg ) {
			// Runs for every message, including unrelated ones, so any incoming message ends the
			// loading state.
			changeState( 2 );
			switch (msg.what) {
				case MsgDefined.CMD_R_DEV_PART_PARA://获取WiFi参数
					m_hmLabel.clear();
					m_listStructXmlParam.clear();
					m_llRoot.addView( m_tvPrompt, 1 );
					m_wifiNetworkPara = (StructWifiNetworkPara) msg.obj;
					// With a null payload the list stays cleared and m_wifiNetworkPara stays null,
					// so a later save does nothing.
					if (m_wifiNetworkPara == null) {
						return false;
					}

					m_hmLabel.put( m_arrayName[0], m_wifiNetworkPara.getSsid2G() );
					// The encryption mode is an int turned into text, for example 3 becomes "3".
					m_hmLabel.put( m_arrayName[1], (m_wifiNetworkPara.getWfecmd() + "") );
					m_hmLabel.put( m_arrayName[2], m_wifiNetworkPara.getKey2G() );

					// Index 1 becomes a selector row with the "TYP|" prefix and the encryption
					// names. Every other index becomes a text row with the "STR,32|" prefix, for
					// example SSID "home" becomes "STR,32|home".
					for (int i = 0; i < m_arrayName.length; i++) {
						StructXmlParam param = new StructXmlParam();
						if (i == 1) {
							param.setOptionName( m_arrayName[i] );
							param.setSelectorNames( m_arrayWifiEncodeType );
							param.setXmlVal( "TYP|" + m_hmLabel.get( m_arrayName[i] ) );
							m_listStructXmlParam.add( param );
						} else {
							param.setOptionName( m_arrayName[i] );
							param.setXmlVal( "STR,32|" + m_hmLabel.get( m_arrayName[i] ) );
							m_listStructXmlParam.add( param );
						}
					}

					m_adapterXmlParam.notifyDataSetChanged();
					m_bIsEdit = true;
					break;
				case MsgDefined.CMD_S_DEV_PART_PARA://设置操作结果
					// arg1 equal to 0 shows the success toast; any other value shows the failure
					// toast.
					int result = msg.arg1;
					if (result == 0) {
						ToastUtil.showTips( R.string.all_ctrl_success );
					} else {
						ToastUtil.showTips( R.string.all_ctrl_fail );
					}
					break;
				default:
					break;
			}
			return false;
		}
	} );

	/**
	 * 设置加载状态
	 * @param state 状态值（1：加载中，2：加载完成）
	 */
	private void changeState( int state ) {
		// Hiding the save button while a request is pending means no second save can start until
		// some message arrives and switches back to state 2. Values other than 1 and 2 are
		// ignored.
		switch (state) {
			case 1:
				m_ivLoading.setVisibility( View.VISIBLE );
				m_btnSave.setVisibility( View.INVISIBLE );
				m_loadAnim.start();
				break;
			case 2:
				m_loadAnim.stop();
				m_ivLoading.setVisibility( View.INVISIBLE );
				m_btnSave.setVisibility( View.VISIBLE );
				break;
			default:
				break;
		}
	}

	//保存参数
	private void savePara() {
		// Nothing is sent until a parameter reply has supplied the struct to modify.
		if (m_wifiNetworkPara == null) {
			return;
		}
		m_wifiNetworkPara.setSsid2G( m_hmLabel.get( m_arrayName[0] ) );
		// Throws NumberFormatException if the stored encryption value is not an integer string.
		m_wifiNetworkPara.setWfecmd( Integer.parseInt( m_hmLabel.get( m_arrayName[1] ) ) );
		m_wifiNetworkPara.setKey2G( m_hmLabel.get( m_arrayName[2] ) );

		int changeInfo = m_wifiNetworkPara.getChangeInfo();
		// Sets the low 8 bits of the change mask and keeps the higher bits, for example 0x0100
		// becomes 0x01FF.
		changeInfo |= (0x000000FF);
		m_wifiNetworkPara.setChangeInfo( changeInfo );
		//设置WiFi参数
		NetManage.getSingleton().reqSetWifiNetworkPara( m_handler, m_wifiNetworkPara );
		// Loading stays on until the CMD_S_DEV_PART_PARA reply, or any other message, reaches
		// m_handler.
		changeState( 1 );
	}
}
