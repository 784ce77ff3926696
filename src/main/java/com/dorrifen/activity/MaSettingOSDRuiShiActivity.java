/*
 * Lets the user edit a camera channel's on-screen display: the channel name, whether the name and
 * the time are shown, and where both sit on the picture. onCreate starts the channel's live video
 * and then sends a GET for the OSD settings. The reply comes back as a broadcast. Its handler
 * scales the positions from the device's 703 by 575 grid onto the video view, places the two
 * draggable labels and fills a three-row option list. Drags, list switches and the name dialog all
 * edit the shared m_osdInfo, and saving sends it back in a PUT; a success status closes the
 * screen.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.OsdInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MaSettingOSDRuiShiActivity extends MaBaseActivity
{
	private Context m_context;
	// 视频控件
	private Monitor m_RuiVideo;
	private FrameLayout m_lyVideo;
	private LinearLayout m_lyTitle;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strDevId;
	private int m_s32DevCh;
	/**
	 * Holds the device id and the control channel, which addresses the OSD requests; the video
	 * uses m_s32DevCh from the intent, so the two channels can differ.
	 */
	private P2pDevice m_RuishiDev;
	/**
	 * Rows in m_arrayOption order: 0 is the name, 1 the name switch, 2 the time switch; rows are
	 * replaced by these indices.
	 */
	private ArrayList<StructXmlParam> m_listStructXmlParam;
	/**
	 * Null until the OSD reply arrives; while the screen is open its positions are in view pixels,
	 * not device units.
	 */
	private OsdInfo m_osdInfo;
	private TextView m_tvChName, m_tvTime;
	private String m_ReqGetCmd;
	/**
	 * Size of the video area in pixels, read when the OSD reply is handled and used for scaling
	 * and for bounding drags.
	 */
	private int m_s32Width, m_s32Height;

	private static final String REQ_GET_OSD = "OSD";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ruishi_osd);
		setBackButton();

		m_context = this;
		setTitle(R.string.setting_ruishi_osd);

		m_RuiVideo = (Monitor) findViewById(R.id.ruishi_video);
		m_lyVideo = (FrameLayout) findViewById(R.id.layout_video);
		m_lyTitle = (LinearLayout) findViewById(R.id.title_bar);
		ViewUtil.setViewListener(this, R.id.tv_save, m_onClickListener);
		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvChName = (TextView) findViewById(R.id.tv_ch_name);
		m_tvTime.setOnTouchListener(m_onTouchlistener);
		m_tvChName.setOnTouchListener(m_onTouchlistener);

		m_RuiVideo.setTouchAble(false);// 屏蔽控件点击事件

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32DevCh = it.getIntExtra("IT_DEV_CH", 0);

		// 初始化P2p设备信息
		m_RuishiDev = new P2pDevice();
		m_RuishiDev.did = m_strDevId;
		m_RuishiDev.channel = MaApplication.getCtrlChannelId();

		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		lv.setOnItemClickListener(m_onItemClickListener);
		m_listStructXmlParam = new ArrayList<>();
		// Assigned here, before any list row or dialog reads it.
		m_arrayOption = m_context.getResources().getStringArray(R.array.RuishiOsdInfo);

		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{

			@Override
			public void onVideoCallBack(int arg0, int num, String arg2)
			{
				String xmlVal;
				// num is the index of the changed switch row: 1 toggles the name display, any
				// other value the time display; the row is rebuilt from the value stored back in
				// m_osdInfo.
				if (num == 1)
				{
					m_osdInfo.setChEnble(XmlDevice.getBolValue(arg2));
					xmlVal = XmlDevice.setBolValue(m_osdInfo.isChEnble());
				} else
				{
					m_osdInfo.setTimeEnble(XmlDevice.getBolValue(arg2));
					xmlVal = XmlDevice.setBolValue(m_osdInfo.isTimeEnble());
				}
				StructXmlParam xmlParam = new StructXmlParam();
				xmlParam.setXmlVal(xmlVal);
				xmlParam.setOptionName(m_arrayOption[num]);
				m_listStructXmlParam.set(num, xmlParam);
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});
		onMeasure();
		
		setPlayVideo();

		// Registered before the GET is sent, so its reply has a listener.
		registerBroadcastReceiver();
		reqGetOSDIfno();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The listener and audio decoding from setPlayVideo are released here. The stream stays
		// open: the live screen under this one plays the same channel and shows it on return.
		DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_s32DevCh, m_RuiVideo);
		DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
		if (m_broadcastReceiver != null)
		{
			this.unregisterReceiver(m_broadcastReceiver);
		}
	}

	private void onMeasure()
	{
		DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		// Keeps a 13:9 box as wide as the screen; a 1080-pixel width gives 1080 * 9 / 13 = 747
		// after integer division.
		int height = width * 9 / 13;
		LayoutParams lp = new LayoutParams(width, height);
		m_lyVideo.setLayoutParams(lp);
	}

	// 开启视屏
	private void setPlayVideo()
	{

		m_RuiVideo.setDID(m_RuishiDev.did);
		m_RuiVideo.setMchannel(m_s32DevCh);
		// 注册监听

		DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_s32DevCh, m_RuiVideo);
		// 打开音频
		DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
		// 打开视频
		DevicesManage.getInstance().openVideoStream(m_RuishiDev.did, String.valueOf(m_s32DevCh), "1", "");
	}

	// 获取OSD信息
	private void reqGetOSDIfno()
	{
		// Channels are numbered from 1 in the URL, so control channel 0 gives GET /Pictures/1/OSD.
		m_ReqGetCmd = "GET /Pictures/" + (m_RuishiDev.channel + 1) + "/" + REQ_GET_OSD;
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
	}

	// 设置OSD信息
	private void reqSetOSDIfno()
	{
		if (m_osdInfo == null)
		{
			return;
		}
		float f;
		// Requires the OSD reply to have been handled first, since that reply sets m_osdInfo,
		// m_s32Width and m_s32Height. This converts view pixels to the device's 703 by 575 grid
		// for the request, then restores the view pixels in m_osdInfo.
		float chX = m_osdInfo.getChPox();
		float chY = m_osdInfo.getChPoY();
		float timeX = m_osdInfo.getTimePox();
		float timeY = m_osdInfo.getTimePoY();
		// X is only scaled: 200 pixels in a 1406-pixel-wide view becomes 200 * 703 / 1406 = 100.
		m_osdInfo.setChPox(m_osdInfo.getChPox() * 703 / m_s32Width);
		// A label reaching past the bottom is sent with its top moved up to fit: height 1150, a
		// 50-pixel label at Y 1120 gives (1150 - 50) * 575 / 1150 = 550.
		if (m_osdInfo.getChPoY() + m_tvChName.getHeight() > m_s32Height)
		{
			f = (m_s32Height - m_tvChName.getHeight()) * 575 / m_s32Height;
			m_osdInfo.setChPoY(f);

		} else
		{
			f = m_osdInfo.getChPoY() * 575 / m_s32Height;
			m_osdInfo.setChPoY(f);
		}

		m_osdInfo.setTimePox(m_osdInfo.getTimePox() * 703 / m_s32Width);
		if (m_osdInfo.getTimePoY() + m_tvTime.getHeight() > m_s32Height)
		{
			f = (m_s32Height - m_tvTime.getHeight()) * 575 / m_s32Height;
			m_osdInfo.setTimePoY(f);

		} else
		{
			f = m_osdInfo.getTimePoY() * 575 / m_s32Height;
			m_osdInfo.setTimePoY(f);
		}
		byte[] body;
		String T;
		T = XmlDevice.RuishiOSD(m_osdInfo);
		body = XmlDevice.setRuiShiPara(REQ_GET_OSD, T, "1.0", new HashMap<>(), m_osdInfo.getOther());
		// Restoring pixel values lets the user keep dragging and save again without scaling twice.
		m_osdInfo.setChPox(chX);
		m_osdInfo.setChPoY(chY);
		m_osdInfo.setTimePox(timeX);
		m_osdInfo.setTimePoY(timeY);
		// A blank line separates the request line from the XML body, as in HTTP.
		String req = "PUT /Pictures/" + (m_RuishiDev.channel + 1) + "/" + REQ_GET_OSD + "\r\n" + "\r\n" + new String(body);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, req, "");
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String intentAction = intent.getAction();
			String did = intent.getStringExtra("DID");

			// Broadcasts naming another device are dropped; one with no DID is still handled.
			if (m_RuishiDev != null && m_RuishiDev.did.length() > 0 && did != null && did.length() > 0 && !did.equals(m_RuishiDev.did))
			{
				return;
			}

			switch (intentAction)
			{
			case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
				String httpResult = intent.getStringExtra("http");
				String httpString = HttpUtils.getResponseXML(httpResult);
				String strXml = HttpUtils.getHttpXmlInfo(httpString);
				if (TextUtils.isEmpty(strXml))
				{
					return;
				} else if (strXml.equalsIgnoreCase(REQ_GET_OSD))
				{
					// Reading the size on each reply ties the scale to the video area's current
					// size.
					m_s32Width = m_lyVideo.getWidth();
					m_s32Height = m_lyVideo.getHeight();
					m_osdInfo = HttpDataUtils.GetOsdInfo(httpString);
					// Device units to pixels: a time X of 100 on a 1406-pixel-wide view gives 100
					// * 1406 / 703 = 200.
					float m_X = m_osdInfo.getTimePox() * m_s32Width / 703;
					float m_Y = m_osdInfo.getTimePoY() * m_s32Height / 575;
					float m_chX = m_osdInfo.getChPox() * m_s32Width / 703;
					float m_chY = m_osdInfo.getChPoY() * m_s32Height / 575;

					m_osdInfo.setTimePox(m_X);
					m_osdInfo.setTimePoY(m_Y);

					m_osdInfo.setChPox(m_chX);
					m_osdInfo.setChPoY(m_chY);

					float f = m_tvTime.getWidth();
					float g = m_tvTime.getHeight();

					float h = m_tvChName.getWidth();
					float i = m_tvChName.getHeight();

					// 时间
					if ((m_X + f) > m_s32Width)
					{

						m_tvTime.setX(m_s32Width - f);
					} else
					{
						m_tvTime.setX(m_X);
					}
					if ((m_Y + g) > m_s32Height)
					{
						m_tvTime.setY(m_s32Height - g);
					} else
					{

						m_tvTime.setY(m_Y);
					}
					// 名字
					if ((m_chX + h) > m_s32Width)
					{

						m_tvChName.setX(m_s32Width - h);
					} else
					{
						m_tvChName.setX(m_chX);
					}
					if ((m_chY + i) > m_s32Height)
					{
						m_tvChName.setY(m_s32Height - i);
					} else
					{

						m_tvChName.setY(m_chY);
					}
					m_tvChName.setText(m_osdInfo.getChName());
					// 设置视频选项
					for (int optionIndex = 0; optionIndex < 3; optionIndex++)
					{
						String xmlVal;
						if (optionIndex == 0)
						{
							xmlVal = XmlDevice.setStrValue(m_osdInfo.getChName());
						} else if (optionIndex == 1)
						{
							xmlVal = XmlDevice.setBolValue(m_osdInfo.isChEnble());
						} else
						{
							xmlVal = XmlDevice.setBolValue(m_osdInfo.isTimeEnble());
						}
						StructXmlParam xmlParam = new StructXmlParam();
						xmlParam.setXmlVal(xmlVal);
						xmlParam.setOptionName(m_arrayOption[optionIndex]);
						m_listStructXmlParam.add(xmlParam);

					}
					m_adapterXmlParam.notifyDataSetChanged();

				} else if (strXml.equalsIgnoreCase("ResponseStatus"))
				{
					ResponseStatus rs = HttpUtils.parseResponse(httpString);
					if (rs.requestURL.contains(REQ_GET_OSD))
					{
						// Status "0" closes the screen; any other code shows a failure tip.
						if ("0".equals(rs.statusCode))
						{
							finish();
						} else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}

				}
				break;
			}
		}
	};
	private String[] m_arrayOption;

	private void registerBroadcastReceiver()
	{
		String[] filterActions = new String[] { "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, filterActions, m_broadcastReceiver);
	}

	private OnTouchListener m_onTouchlistener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The positions are kept in the OSD reply's data, so the labels stay put until it arrives.
			if (m_osdInfo == null)
			{
				return true;
			}
			if (v.getId() == R.id.tv_time)
			{
				// The finger marks the label's right edge: X is rawX minus the label width, held
				// between 0 and the video width minus that width.
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					float rawX = event.getRawX();
					float rawY = event.getRawY();

					// Vertical moves are accepted only inside the video band under the title bar;
					// with a 150-pixel title, 973-pixel video and 60-pixel label, rawY must lie
					// between 150 and 1063.
					if ((rawY < (m_s32Height + m_lyTitle.getHeight() - m_tvTime.getHeight())) && rawY > m_lyTitle.getHeight())
					{
						if ((rawX - m_tvTime.getWidth()) < 0)
						{
							m_tvTime.setX(0);
						} else if ((rawX + m_tvTime.getWidth()) > m_s32Width)
						{
							m_tvTime.setX(m_s32Width - m_tvTime.getWidth());
						} else
						{
							m_tvTime.setX(rawX - m_tvTime.getWidth());
						}

						m_tvTime.setY(rawY - m_lyTitle.getHeight());
					}
					m_osdInfo.setTimePox(m_tvTime.getX());
					// The stored Y follows the finger even when the label stayed put;
					// reqSetOSDIfno caps it at the bottom edge on save.
					m_osdInfo.setTimePoY(rawY - m_lyTitle.getHeight());
				}
			} else
			{
				if (v.getId() == R.id.tv_ch_name)
				{
					// Same rules as for the time label, applied to the name label.
					if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						float rawX = event.getRawX();
						float rawY = event.getRawY();
						if ((rawY < (m_s32Height + m_lyTitle.getHeight() - m_tvChName.getHeight())) && rawY > m_lyTitle.getHeight())
						{
							if ((rawX - m_tvChName.getWidth()) < 0)
							{
								m_tvChName.setX(0);
							} else if ((rawX + m_tvChName.getWidth()) > m_s32Width)
							{
								m_tvChName.setX(m_s32Width - m_tvChName.getWidth());
							} else
							{
								m_tvChName.setX(rawX - m_tvChName.getWidth());
							}

							m_tvChName.setY(rawY - m_lyTitle.getHeight());
						}
						m_osdInfo.setChPox(m_tvChName.getX());
						m_osdInfo.setChPoY(rawY - m_lyTitle.getHeight());
					}
				}

			}
			return true;
		}
	};
	private OnItemClickListener m_onItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the name row opens a dialog; the switch rows report through the adapter
			// callback.
			if (position == 0)
			{
				showEditNameDialog();
			}

		}
	};
	private EditText m_EditName;
	private Dialog m_dialogEditName;
	private OnClickListener m_onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String xmlVal;
			StructXmlParam xmlParam;
			int Id = v.getId();
			if (Id == R.id.tv_sure)
			{
				// Row 0 exists only after the OSD reply filled the list, so m_osdInfo is set when
				// this runs.
				m_tvChName.setText(m_EditName.getText().toString());
				m_osdInfo.setChName(m_tvChName.getText().toString());
				xmlVal = XmlDevice.setStrValue(m_osdInfo.getChName());
				xmlParam = new StructXmlParam();
				xmlParam.setXmlVal(xmlVal);
				xmlParam.setOptionName(m_arrayOption[0]);
				m_listStructXmlParam.set(0, xmlParam);
				m_adapterXmlParam.notifyDataSetChanged();
				m_dialogEditName.dismiss();

			} else if (Id == R.id.tv_cancel_edit_name)
			{
				m_dialogEditName.dismiss();
			} else if (Id == R.id.tv_save)
			{
				// Does nothing until the OSD reply has arrived.
				reqSetOSDIfno();
			}

		}
	};

	protected void showEditNameDialog()
	{
		// A new dialog is built on each click; the confirm and cancel handlers act on the latest
		// one through these fields.
		m_dialogEditName = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View view = View.inflate(m_context, R.layout.dialog_edit_name, null);
		ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
		m_EditName = (EditText) view.findViewById(R.id.et_edit_name);
		TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
		String name = m_arrayOption[0];
		mTitle.setText(name);
		ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
		new DailogUtil().setDailog(m_dialogEditName, view);

		m_dialogEditName.show();
	}

}
