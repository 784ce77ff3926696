/*
 * Wraps a native upload handle from NetCore. The constructor opens the handle and registers this
 * object for callbacks. Callers supply network info and alarm-video details as serialized structs,
 * then start uploading a file by path and may stop it. ULCallBack turns native event codes into
 * calls on an optional OnUpLoadListener.
 */
package com.view;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UpLoadVideoFile
{
	/**
	 * Native handle; every NetCore call after the constructor is skipped while it is 0.
	 */
	private long 					m_s64Handle;
	private OnUpLoadListener		m_onUpLoadListener;
	
	public interface OnUpLoadListener
	{
		void	startUpLoad();
		void	processUpLoad( int s32Percent );
		void	endUpLoad();
	}
	
	public UpLoadVideoFile( )
	{
		m_s64Handle = NetCore.ULOpenHandle();
		NetCore.ULSetCallBack( m_s64Handle, this);
	}
	
	public void setNetInfo( StructNetInfo netInfo )
	{
		try
		{
			ByteArrayOutputStream bytes = netInfo.getByteArrayOutputStream();
			if( m_s64Handle != 0 )
			{
				NetCore.ULSetNetInfo( m_s64Handle, bytes.toByteArray(), bytes.size() );
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Serializes the alarm-video struct and passes its bytes and length to the handle; on
	 * IOException the data is not sent.
	 */
	public void SetTransAlarmVideo( StructTransAlarmVideo transAlarmVideo )
	{
		try
		{
			ByteArrayOutputStream bytes = transAlarmVideo.getByteArrayOutputStream();
			if( m_s64Handle != 0 )
			{
				NetCore.ULSetTransAlarmVideo( m_s64Handle, bytes.toByteArray(), bytes.size() );
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
		
	}

	public void start( String filePath )
	{
		if( m_s64Handle != 0 )
		{
			NetCore.ULStart( m_s64Handle, filePath );
		}
	}
	
	public void stop( )
	{
		if( m_s64Handle != 0 )
		{
			NetCore.ULStop( m_s64Handle );
		}		
	}

	/**
	 * Events 15, 16 and 17 map to start, progress and end; s32Process is forwarded only for event
	 * 16. Events arriving while no listener is set, and any other codes, are dropped.
	 */
	public void ULCallBack( int event, int s32Process )
	{
		if( event == 15 )
		{
			LogUtil.d( "NET_CORE_CALLBACK_UP_START" );
			if( m_onUpLoadListener != null )
			{
				m_onUpLoadListener.startUpLoad();
			}
		}
		else if( event == 16 )
		{
			if( m_onUpLoadListener != null )
			{
				m_onUpLoadListener.processUpLoad(s32Process);
			}			
		}
		else if( event == 17 )
		{
			if( m_onUpLoadListener != null )
			{
				m_onUpLoadListener.endUpLoad();
			}			
		}
	}

	public void setOnUpLoadListener(OnUpLoadListener onUpLoadListener) {
		m_onUpLoadListener = onUpLoadListener;
	}
}
