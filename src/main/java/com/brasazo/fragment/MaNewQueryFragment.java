/*
 * Shows a query dashboard with three count tiles (areas, sub-accounts, devices), six
 * alarm-category tiles that open detail screens, and a chart of alarm counts over seven days. One
 * Handler is registered with NetManage in onAttach and again in registerHandler. registerHandler
 * then calls updateData, which sends five JSON requests over CMD_CMS_JSON. Replies come back as
 * CMD_JSON messages keyed by their "Cmd" value; each reply either replaces one top tile's entry
 * and refreshes its adapter, or passes reversed day counts to the chart. The handler writes to
 * lists, adapters and the chart created in onCreateView, so those views must exist before replies
 * arrive.
 */
package com.brasazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.activity.defense.MaAlarmFilterInfoActivity;
import com.activity.scene.ResourcesUtil;
import com.adapter.AdaptQuery;
import com.core.struct.StructServerDayAlarmRes;
import com.quarevex.MaBaseFragment;
import com.quarevex.MaQueryFragment;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewAlarmInfoActivity;
import com.brasazo.activity.StNewAreaManActivity;
import com.brasazo.activity.StNewDeviceActivity;
import com.brasazo.activity.StNewUserActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.ItemSpacingDecorationUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChartView;
import com.view.CircleAndTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewQueryFragment extends MaBaseFragment
{
	private MaNewMainActivity			m_context;
	/**
	 * Single shared instance handed out by newInstance; volatile so a thread reading it outside
	 * the lock sees a fully constructed fragment.
	 */
	private static volatile MaNewQueryFragment	m_fragment	= null;
	private RecyclerView				m_gvTop, m_gvAlarmType;
	private boolean					m_bIsFirstTime	= false;

	/**
	 * Labels for the six alarm tiles from R.array.query_item; the build loop reads indexes 0 to 5,
	 * so the array needs at least six entries.
	 */
	private String m_StringType[];

	/**
	 * Icon resource ids read in parallel with m_StringType, so index i gives tile i's icon.
	 */
	private int m_Icon[];

	private AdaptQuery m_AdapterAlarm, m_AdapterTop;
	/**
	 * m_arrayTop always holds three entries at fixed positions (0 area, 1 sub-account, 2 device),
	 * because the handler replaces them by index and the click listener maps the same positions to
	 * screens.
	 */
	private ArrayList< StructUserId > m_arrayTop, m_arrayType;

	private ChartView m_chartView;

	public static MaNewQueryFragment newInstance()
	{
		// Double-checked locking: the unlocked check skips the lock once the instance exists, and
		// the second check inside the lock keeps two racing threads from both constructing one.
		// The lock object is MaQueryFragment.class.
		if ( m_fragment == null )
		{
			synchronized ( MaQueryFragment.class )
			{
				if ( m_fragment == null )
				{
					m_fragment = new MaNewQueryFragment();
				}
			}
		}

		return m_fragment;
	}

	@Override
	public void onAttach( Context context )
	{
		super.onAttach( context );

		// The hosting activity must be a MaNewMainActivity, or this cast throws
		// ClassCastException.
		m_context = ( MaNewMainActivity ) context;
		NetManage.getSingleton().registerAreaHandler( m_handler );
		NetManage.getSingleton().registerHandler( m_handler );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		LogUtil.d( "onCreateView()" );

		View view = inflater.inflate( R.layout.fragment_query_new, container, false );

		m_StringType	= m_context.getResources().getStringArray( R.array.query_item );

		m_Icon			= ResourcesUtil.getArrayResources( m_context, R.array.QueryAlarmTypeIcon );

		m_gvTop			= view.findViewById( R.id.gv_top );

		// Placeholders with a count of 0, so the tiles show before any reply arrives; later
		// replies swap these entries out by position.
		m_arrayTop		= new ArrayList<>();
		for ( int i = 0; i < 3; i++ )
		{
			StructUserId	structDeviceInfo	= new StructUserId();
			if ( i == 0 )
			{
				// 区域数量
				structDeviceInfo.setType( getString( R.string.query_item_6 ) );
			}
			else if ( i == 1 )
			{
				// 子账户数量
				structDeviceInfo.setType( getString( R.string.query_item_7 ) );
			}
			else
			{
				// 设备数量
				structDeviceInfo.setType( getString( R.string.query_item_8 ) );
			}

			structDeviceInfo.setNum( 0 );
			m_arrayTop.add( structDeviceInfo );
		}

		m_gvAlarmType	= view.findViewById( R.id.gv_middle );
		m_arrayType		= new ArrayList<>();
		// Builds the six alarm tiles; a shorter label or icon array would throw
		// ArrayIndexOutOfBoundsException here.
		for ( int i = 0; i < 6; i++ )
		{
			StructUserId structDeviceInfo = new StructUserId();

			structDeviceInfo.setType( m_StringType[ i ] );

			structDeviceInfo.setIcon( m_Icon[ i ] );

			m_arrayType.add( structDeviceInfo );
		}

		m_chartView	= view.findViewById( R.id.alarm_num );

		m_AdapterTop		= new AdaptQuery( m_context, 0, m_arrayTop );
		m_AdapterAlarm	= new AdaptQuery( m_context, 1, m_arrayType );

		int spacingPx = getResources().getDimensionPixelSize( R.dimen.item_spacing );
		m_gvAlarmType.addItemDecoration( new ItemSpacingDecorationUtil( spacingPx ) );
		m_gvTop.addItemDecoration( new ItemSpacingDecorationUtil( spacingPx ) );
		m_gvAlarmType.setAdapter( m_AdapterAlarm );
		m_gvTop.setAdapter( m_AdapterTop );

		// Top tile positions open the area, sub-account and device screens, in the same order as
		// m_arrayTop.
		m_AdapterTop.setOnItemClickListner( new AdaptQuery.OnItemClickListener()
		{
			@Override
			public void onItemClick( int position )
			{
				switch ( position )
				{
					case 0:
					{
						Intent intent = new Intent();
						intent.setClass( m_context, StNewAreaManActivity.class );
						startActivity( intent );
						break;
					}
					case 1:
					{
						Intent intent = new Intent();
						intent.setClass( m_context, StNewUserActivity.class );
						startActivity( intent );
						break;
					}
					case 2:
					{
						Intent intent = new Intent();
						intent.setClass( m_context, StNewDeviceActivity.class );
						startActivity( intent );
						break;
					}
					default:
						break;
				}
			}
		} );

		m_AdapterAlarm.setOnItemClickListner( new AdaptQuery.OnItemClickListener()
		{

			@Override
			public void onItemClick( int position )
			{

				switch ( position )
				{
					case 0:
					{
						// Only a user of type 4 whose operator type is 2 gets the filter screen,
						// and it receives no extra; every other user gets the alarm info screen
						// with IT_TYPE 0.
						if ( ( SharedPreferencesUtil.getUserType() == 4 ) && ( SharedPreferencesUtil.getOperatorType() == 2 ) )
						{
							Intent intent = new Intent( m_context, MaAlarmFilterInfoActivity.class );
							startActivity( intent );
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass( m_context, StNewAlarmInfoActivity.class );
							intent.putExtra( "IT_TYPE", position );
							startActivity( intent );
						}
						break;
					}
					// Positions 1, 2 and 5 pass their position as an int IT_TYPE, while positions
					// 3 and 4 pass the strings "online" or "offline" to the device screen, so
					// IT_TYPE is an int for one target and a String for the other.
					case 1:
					case 2:
					{
						Intent intent = new Intent();
						intent.setClass( m_context, StNewAlarmInfoActivity.class );
						intent.putExtra( "IT_TYPE", position );
						startActivity( intent );
						break;
					}
					case 3:
					{
						Intent intent = new Intent();
						intent.putExtra( "IT_TYPE", "online" );
						intent.setClass( m_context, StNewDeviceActivity.class );
						startActivity( intent );
						break;
					}
					case 4:
					{
						Intent intent = new Intent();
						intent.putExtra( "IT_TYPE", "offline" );
						intent.setClass( m_context, StNewDeviceActivity.class );
						startActivity( intent );
						break;
					}
					case 5:
					{
						Intent intent = new Intent();
						intent.setClass( m_context, StNewAlarmInfoActivity.class );
						intent.putExtra( "IT_TYPE", position );
						startActivity( intent );
						break;
					}
					default:
						break;
				}
			}
		} );

		LinearLayout has = view.findViewById( R.id.ly_alarm );

		// Adds two legend items, the alarm title and the zone fault label, each given radii of 5dp
		// and 12dp.
		for ( int i = 0; i < 2; i++ )
		{
			CircleAndTextView item = new CircleAndTextView( m_context );
			if ( i == 0 )
			{
				item.init( m_context.getResources().getString( R.string.alarm_info_title ), 2, 2 );
			}
			else
			{
				item.init( m_context.getResources().getString( R.string.setting_zone_fault ), 3, 2 );
			}
			item.setradius( ViewUtil.dp2px( 5 ), ViewUtil.dp2px( 12 ) );
			has.addView( item );
		}

		return view;
	}

	/***
	 * 查询区域数量
	 */
	public void reqServerCountArea()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "Cmd", MsgDefined.JSON_SERVER_COUNT_AREA );
			// The account goes into both Id and Account; the reply carries Cmd
			// JSON_SERVER_COUNT_AREA and a "Count", which the handler writes to tile 0.
			jsonObject.put( "Id", MaApplication.getAccount() );
			jsonObject.put( "User", 0 );
			jsonObject.put( "Def", "JSON_SERVER_COUNT_AREA" );
			jsonObject.put( "Account", MaApplication.getAccount() );
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] pBuffer	= jsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson( pBuffer, MsgDefined.CMD_CMS_JSON );
		}
		catch ( JSONException e )
		{
			// A JSONException means nothing is sent, and the tile keeps its previous value.
			e.printStackTrace();
		}
	}

	/***
	 * 查询用户的数量
	 */
	public void reqServerCountUser()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT );
			jsonObject.put( "Id", MaApplication.getAccount() );
			jsonObject.put( "User", 0 );
			jsonObject.put( "Def", "JSON_SERVER_COUNT_ACCOUNT" );
			jsonObject.put( "Account", MaApplication.getAccount() );
			jsonObject.put( "CreateTimeE", "" );
			jsonObject.put( "CreateTimeS", "" );
			jsonObject.put( "EndDateE", "" );
			jsonObject.put( "EndDateS", "" );
			jsonObject.put( "Name", "" );
			jsonObject.put( "UserId", "" );
			jsonObject.put( "UserType", 0 );
			byte[] pBuffer	= jsonObject.toString().getBytes();
			// The reply to JSON_SERVER_COUNT_ACCOUNT updates tile 1.
			NetManage.getSingleton().reqServerJson( pBuffer, MsgDefined.CMD_CMS_JSON );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
	}

	/***
	 * 查询设备数量
	 */
	public void reqServerCountDev()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "Cmd", MsgDefined.JSON_SERVER_COUNT_DEV );
			jsonObject.put( "Id", MaApplication.getAccount() );
			jsonObject.put( "User", 0 );
			jsonObject.put( "Def", "JSON_SERVER_COUNT_DEV" );
			jsonObject.put( "Account", MaApplication.getAccount() );
			byte[] pBuffer	= jsonObject.toString().getBytes();
			// The reply to JSON_SERVER_COUNT_DEV updates tile 2.
			NetManage.getSingleton().reqServerJson( pBuffer, MsgDefined.CMD_CMS_JSON );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
	}

	/***
	 * 查询服务器端最近7天的告警数量
	 */
	private void reqServerCountAlarm( int AlarmTypeId )
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			// The literal 8487 must match the case 8487 in the handler. Both alarm requests use
			// it, so each reply calls setDataNew and the chart shows whichever reply is handled
			// last.
			jsonObject.put( "Cmd", 8487 );
			// The account goes into Id only for type 0; for example, reqServerCountAlarm(4) sends
			// Id 0.
			jsonObject.put( "Id", ( ( AlarmTypeId == 0 ) ? ( MaApplication.getAccount() ) : ( Integer.valueOf( 0 ) ) ) );
			jsonObject.put( "User", 0 );
			jsonObject.put( "Def", "JSON_SERVER_DAY_FAULT" );
			jsonObject.put( "Account", MaApplication.getAccount() );
			jsonObject.put( "AlarmState", -1 );
			jsonObject.put( "AlarmTypeId", AlarmTypeId );
			jsonObject.put( "DevId", "" );
			jsonObject.put( "DevName", "" );
			// Asks for a seven-day window (Day 7) anchored at the end of today, converted from
			// local time to UTC.
			jsonObject.put( "StartTime", DateUtil.local2UTC( DateUtil.getTodayEndTime() ) );
			jsonObject.put( "Day", 7 );
			byte[] pBuffer	= jsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson( pBuffer, MsgDefined.CMD_CMS_JSON );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler( new Handler.Callback()
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			LogUtil.d( "handleMessage()" );
			switch ( msg.what )
			{
				case MsgDefined.CMD_JSON:
				{
					// Assumes that every CMD_JSON message carries its payload as a String in obj.
					String	strJson	= ( String ) msg.obj;
					LogUtil.d( "MaQUERstrJson = " + strJson );
					try
					{
						JSONObject	jsonObject	= new JSONObject( strJson );
						// getInt throws if "Cmd" or "Ack" is missing; the catch below logs the
						// error and the message still counts as handled.
						int		iCmd		= jsonObject.getInt( "Cmd" );
						int		iAck		= jsonObject.getInt( "Ack" );
						switch ( iCmd )
						{
							case 8487:
							{
								if ( iAck == 0 )
								{
									// The same raw string is parsed a second time into a typed
									// result to get the per-day list.
									StructServerDayAlarmRes	allAlarm	= JsonUtil.stringToClass( ( String ) ( msg.obj ), StructServerDayAlarmRes.class );
									List< Integer >	dayCount	= allAlarm.getDayCount();
									// reverse flips the server's list in place before it is handed
									// to the chart.
									m_chartView.setDataNew( reverse( dayCount ) );
								}
								else
								{
									ToastUtil.showTips( DeviceUtil.getCmdResultJson( iAck ) );
								}
							}
							break;
							case MsgDefined.JSON_SERVER_COUNT_DEV:
							{
								if ( iAck == 0 )
								{
									int iCount = jsonObject.getInt( "Count" );
									StructUserId structDeviceInfo = new StructUserId();

									structDeviceInfo.setType( getString( R.string.query_item_8 ) );

									structDeviceInfo.setNum( iCount );

									// Replaces the whole entry instead of changing it, setting its
									// label again from the same string so the tile text stays
									// consistent.
									m_arrayTop.set( 2, structDeviceInfo );
									m_AdapterTop.notifyDataSetChanged();
								}
								else
								{
									ToastUtil.showTips( DeviceUtil.getCmdResultJson( iAck ) );
								}
							}
							break;
							case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
							{
								if ( iAck == 0 )
								{
									int iCount = jsonObject.getInt( "Count" );
									StructUserId structDeviceInfo = new StructUserId();

									structDeviceInfo.setType( getString( R.string.query_item_7 ) );

									structDeviceInfo.setNum( iCount );

									m_arrayTop.set( 1, structDeviceInfo );
									m_AdapterTop.notifyDataSetChanged();
									LogUtil.d( "MsgDefined.JSON_SERVER_COUNT_ACCOUNT" );
								}
								else
								{
									ToastUtil.showTips( DeviceUtil.getCmdResultJson( iAck ) );
								}
							}
							break;
							case MsgDefined.JSON_SERVER_COUNT_AREA:
							{
								if ( iAck == 0 )
								{
									int iCount = jsonObject.getInt( "Count" );
									StructUserId structDeviceInfo = new StructUserId();

									structDeviceInfo.setType( getString( R.string.query_item_6 ) );

									structDeviceInfo.setNum( iCount );

									m_arrayTop.set( 0, structDeviceInfo );
									m_AdapterTop.notifyDataSetChanged();
									LogUtil.d( "MsgDefined.JSON_SERVER_COUNT_AREA" );
								}
								else
								{
									ToastUtil.showTips( DeviceUtil.getCmdResultJson( iAck ) );
								}
							}
							break;

							default:
								break;
						}
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}

					// Returns true for every CMD_JSON message, including unknown Cmd values and
					// parse failures. Any other message returns false, so Handler falls back to
					// its own handleMessage.
					return true;
				}
				default:
					break;
			}
			return false;
		}
	} );

	/**
	 * 注册消息处理函数并刷新数据
	 */
	@Override
	public void registerHandler()
	{
		// Registers again before refreshing, so replies reach this handler even after it has been
		// reattached to a screen.
		NetManage.getSingleton().registerAreaHandler( m_handler );
		NetManage.getSingleton().registerHandler( m_handler );

		updateData();

		LogUtil.d( "registerHandler()" );
	}

	/**
	 * Sends all five requests without waiting. Replies can arrive in any order, which is why the
	 * handler dispatches on "Cmd" and not on arrival order.
	 */
	private void updateData()
	{
		reqServerCountArea();

		reqServerCountUser();

		reqServerCountDev();

		reqServerCountAlarm( 0 );

		reqServerCountAlarm( 4 );
	}

	public List< Integer > reverse( List< Integer > list )
	{
		// Swaps element i with element size-1-i for i below size/2. For [1,2,3,4,5] it swaps (0,4)
		// and (1,3), leaves the middle alone, and gives [5,4,3,2,1]. Empty and one-element lists
		// come back unchanged, and the same list object is returned.
		int size = list.size();
		for ( int i = 0; i < size / 2; i++ )
		{
			Integer temp = list.get( i );
			list.set( i, list.get( size - i - 1 ) );
			list.set( size - i - 1, temp );
		}
		return list;
	}
}
