/*
 * Reads and writes a device's network parameters as XML through NetManage.reqTap. onCreate sends
 * GetNetPara for m_strDevId, asking for the labels in m_arrayLabel. The CMD_XML handler parses a
 * successful reply into m_hmLabel, keyed by XML label, and builds one row for each label that has
 * a non-null value. Inline adapter edits and results from MaEditParaActivity both write into
 * m_hmLabel by the row's label. Saving sends m_hmLabel back as SetNetPara: directly when Dhcp is
 * "BOL|F", otherwise only after the user confirms a dialog saying the device needs a restart.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingNetActivity extends MaBaseActivity {
	private Button m_btnSave;						//保存按钮对象
	private ListView m_lvSetting;						//显示参数的ListView
	private AdapterXmlParam m_adapterXmlParam;   		//解析XML文件数据的适配器
	private List<StructXmlParam> m_listStructXmlParam;  //存放StructXmlParam数据的列表
	/**
	 * Stays null until the first successful GetNetPara reply, and is then replaced as a whole.
	 * Values keep their typed form, such as "BOL|F", and are sent back as they are.
	 */
	private HashMap<String, String> m_hmLabel;			//返回的XML值集合
	/**
	 * Matches m_arrayLabel by index: the handler reads m_arrayOption[i] for each m_arrayLabel[i],
	 * so this array must be at least as long.
	 */
	private String[] m_arrayOption;				//参数名称数组
	private String[] m_arrayLabel;					//XML参数标签数组
	private boolean m_bIsEdit;						//参数是否已加载、可编辑

	private TextView tv_title;
	/**
	 * Passed to the editor as the text for its back button.
	 */
	private String tv_title_text;
	private TextView textView;

	private ImageView m_ivLoading;					//加载动画对象
	private AnimationDrawable m_loadAnim;				//加载动画

	private String m_strDevId;            			    //设备DevId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		LogUtil.d( "onCreate()" );
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		tv_title = (TextView) findViewById( R.id.tv_title );
		tv_title.setText( R.string.setting_dev_network );
		tv_title_text = tv_title.getText().toString();

		textView = (TextView) findViewById( R.id.ib_left );
		// Shows the caller-supplied text on the left header view.
		textView.setText( intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();
		m_ivLoading = (ImageView) findViewById( R.id.iv_more );
		m_ivLoading.setImageResource( android.R.color.transparent );
		m_ivLoading.setBackgroundResource( R.drawable.loading_anim );
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra( "IT_DEV_ID" );

		m_btnSave = ButtonUtil.setButtonListener( this, R.id.btn_right, m_onClickListener );
		m_btnSave.setVisibility( View.VISIBLE );
		m_btnSave.setText( R.string.all_save );

		m_lvSetting = (ListView) findViewById( R.id.lv_setting_system );
		m_arrayOption = getResources().getStringArray( R.array.GetNetParaOption );
		m_arrayLabel = getResources().getStringArray( R.array.GetNetParaLabel );

		m_listStructXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam( this, m_listStructXmlParam );
		m_lvSetting.setAdapter( m_adapterXmlParam );
		m_lvSetting.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				if (m_bIsEdit && (m_listStructXmlParam.get( position ).getType() == 1)) {
					//跳转到编辑框
					Intent intent = new Intent( MaSettingNetActivity.this, MaEditParaActivity.class );
					intent.putExtra( "IT_TITLE", (m_listStructXmlParam.get( position ).getOptionName()) );
					intent.putExtra( "IT_NEXT_BACK", tv_title_text );
					intent.putExtra( "IT_PARA", (m_listStructXmlParam.get( position ).getXmlVal()) );
					startActivityForResult( intent, position );
				}
			}
		} );
		// Type 0 stores an inline edit under the row's label; other types are ignored. Rows exist
		// only after m_hmLabel has been assigned.
		m_adapterXmlParam.setCallBackListener( new CallBackListener() {

			@Override
			public void onVideoCallBack( int callType, int index, String value ) {
				switch (callType) {
					case 0:
						m_hmLabel.put( (m_listStructXmlParam.get( index )).getLabel(), value );
						break;

					default:
						break;
				}
			}
		} );

		//注册接收设备返回消息的Handler
		NetManage.getSingleton().registerHandler( m_handler );
		// The GetNetPara request carries an Offset of 0 together with the labels in m_arrayLabel
		// order.
		HashMap<String, String> label = new HashMap<>();
		label.put( "Offset", XmlDevice.setS32Value( 0 ) );
		byte[] byteXml = XmlDevice.setSimpleParaOrderly( m_strDevId, "Client", "GetNetPara", label, m_arrayLabel );
		NetManage.getSingleton().reqTap( byteXml, MsgDefined.CMD_CMS_SMART_CMD );
		changeState( 1 );
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler( m_handler );
		super.onResume();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String editPara = bundle.getString( "IT_PARA" );
			// Unlike the Wi-Fi screen, the editor's result goes unchanged into both the row and
			// the map, so any typed prefix it carries is kept for SetNetPara.
			m_listStructXmlParam.get( requestCode ).setXmlVal( editPara );
			m_hmLabel.put( m_listStructXmlParam.get( requestCode ).getLabel(), editPara );
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	//处理点击事件
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			switch (v.getId()) {
				case R.id.btn_right://保存数据
					// Save does nothing until a reply has filled m_hmLabel.
					if (m_hmLabel != null) {
						// Only the exact value "BOL|F" saves directly; a missing Dhcp entry or any
						// other value goes through the restart dialog.
						if ((m_hmLabel.get( "Dhcp" ) != null) && m_hmLabel.get( "Dhcp" ).equals( "BOL|F" )) {//DHCP关闭时直接保存
							byte[] byteXml = XmlDevice.setSimpleParaOrderly( m_strDevId, "Client", "SetNetPara", m_hmLabel, m_arrayLabel );
							NetManage.getSingleton().reqTap( byteXml, MsgDefined.CMD_CMS_SMART_CMD );
							changeState( 1 );
						} else {
							//其他情况先提示设置后需重启设备
							showDhcpTipsDialog();
						}
					}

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
			// Only CMD_XML is handled, so other messages leave the loading state as it is.
			switch (msg.what) {
				case MsgDefined.CMD_XML://IPC网络参数
					StructDocument document = (StructDocument) msg.obj;
					Document doc = document.getDocument();
					String[] label_str = document.getArrayLabels();
					// The last label of the reply names the command it answers.
					String label = label_str[label_str.length - 1];
					changeState( 2 );
					if ("GetNetPara".equals( label )) {
						// A failed GetNetPara leaves the rows and m_bIsEdit unchanged.
						if (XmlDevice.parseReqIsSuccess( doc, label_str )) {
							m_hmLabel = XmlDevice.parseThird( doc );
							m_listStructXmlParam.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								// Labels that are absent or null are skipped, so row positions can
								// differ from array indices. Each row therefore stores its own
								// label, and updates go through getLabel rather than the position.
								if ((m_hmLabel.containsKey( m_arrayLabel[i] )) && (m_hmLabel.get( m_arrayLabel[i] ) != null)) {
									StructXmlParam param = new StructXmlParam();
									param.setXmlVal( m_hmLabel.get( m_arrayLabel[i] ) );
									param.setOptionName( m_arrayOption[i] );
									param.setLabel( m_arrayLabel[i] );
									m_listStructXmlParam.add( param );
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					} else if ("SetNetPara".equals( label )) {//设置网络参数
						// The SetNetPara outcome is shown only as a toast; the rows are not
						// reloaded.
						XmlDevice.showXmlResultToastTips( doc, label_str );
					}
					break;

				default:
					break;
			}
			return false;
		}
	} );

	/**
	 * 显示设置后需重启设备的提示，确认后保存参数
	 */
	private void showDhcpTipsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( R.string.all_tips );
		builder.setMessage( getString( R.string.setting_tips_reboot_after_set ) );
		// The confirming action sits on the negative button slot and sends the same SetNetPara
		// request as the direct path.
		builder.setNegativeButton( R.string.all_sure,
			new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					dialog.cancel();
					byte[] byteXml = XmlDevice.setSimpleParaOrderly( m_strDevId, "Client", "SetNetPara", m_hmLabel, m_arrayLabel );
					NetManage.getSingleton().reqTap( byteXml, MsgDefined.CMD_CMS_SMART_CMD );
					changeState( 1 );

				}
			} );

		// The positive slot only closes the dialog, and nothing is sent.
		builder.setPositiveButton( R.string.all_cancel,
			new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					dialog.cancel();
				}
			} );
		builder.create().show();
	}

	/**
	 * 设置加载状态
	 * @param state 状态值（1：加载中，2：加载完成）
	 */
	private void changeState( int state ) {
		// Values other than 1 and 2 leave the views unchanged.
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
}
