/*
 * Wraps a native talk-back handle from NetCore. A constructor opens the handle for the given inout
 * value, enables Nsx and Vad, registers this object as the callback target and attaches a network
 * manager. Callers then pass address data through setNetInfo, switch playback with play and stop,
 * and release the handle with destroy. State changes and native events 10 and 11 are posted to
 * m_handler as messages whose arg1 values run from 1 to 4.
 */
package com.view;

import android.os.Handler;
import android.os.Message;

import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TalkBack
{
	private Handler m_handler;
	/**
	 * Native handle; 0 means it is closed, and every public method except setFullDuplex checks for
	 * 0 before calling into NetCore.
	 */
	private long m_s64Handle;

	public TalkBack(int inout)
	{
		// The Handler is created on the constructing thread's Looper, and its callback returns
		// false for every message.
		m_handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg)
			{
				return false;
			}			
		});
		m_s64Handle = NetCore.TBOpenHandle( inout );
		NetCore.TBSetNsx(m_s64Handle, true);
		NetCore.TBSetVad(m_s64Handle, true);
		NetCore.TBSetCallBack(m_s64Handle, this);
		NetCore.TBSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());
	}

	public TalkBack(int inout, long s64Key)
	{
		m_handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg)
			{
				return false;
			}			
		});
		// The s64Key argument is not used. This constructor differs from the first only in
		// attaching the NetManageDorvoBex manager through TBSetNetManageAll.
		m_s64Handle = NetCore.TBOpenHandle( inout );
		NetCore.TBSetNsx(m_s64Handle, true);
		NetCore.TBSetVad(m_s64Handle, true);
		NetCore.TBSetCallBack(m_s64Handle, this);
		NetCore.TBSetNetManageAll(m_s64Handle, NetManageDorvoBex.getSingleton().getManage());
	}
	
	public void setFullDuplex(boolean on_off )	
	{
		NetCore.TBSetFullDuplex(m_s64Handle, on_off);
	}
	
	/**
	 * The struct is serialized to bytes, and the array and its length go to the native side; if
	 * serialization throws IOException, nothing is sent.
	 */
	public void setNetInfo( StructNetInfo netInfo )
	{
		try
		{
			ByteArrayOutputStream bytes = netInfo.getByteArrayOutputStream();	
			if(m_s64Handle != 0)
			{
				NetCore.TBSetNetInfo(m_s64Handle, bytes.toByteArray(), bytes.size());
			}else{
				LogUtil.i("setNetInfo m_s64Handle == 0, " + " = " + this);
			}			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
	}
	
	public void setSilent( boolean on_off )
	{
		if(m_s64Handle != 0)
		{
			NetCore.TBSetSilent(m_s64Handle, on_off);
		}else{
			LogUtil.i("setSilent m_s64Handle == 0, " + " = " + this);
		}
	}
	/**
	 * Maps native event 10 to a message with arg1 3 and event 11 to one with arg1 4; the user
	 * value and all other event codes are ignored.
	 */
	public void TBCallBack( int event, int user )
	{
		if( event == 10 )
		{
			Message msg = new Message();
			msg.arg1 = 3;
			m_handler.sendMessage(msg);
		}
		if( event == 11 )
		{
			Message msg = new Message();
			msg.arg1 = 4;
			m_handler.sendMessage(msg);
		}
	}
	
	public boolean isPlay()
	{
		if(m_s64Handle != 0)
		{
			return NetCore.TBIsPlay(m_s64Handle);
		}else{
			LogUtil.i("isPlay m_s64Handle == 0, " + " = " + this);
		}
		return false;
	}

	/**
	 * Returns true only when isPlay reported false. With a zero handle, isPlay is false, so this
	 * path only logs, still posts message 1 and returns true.
	 */
	public boolean play()
	{
		if( isPlay() == false )
		{
			if(m_s64Handle != 0)
			{
				NetCore.TBStartPlay(m_s64Handle);
			}else{
				LogUtil.d("play m_s64Handle == 0, " + " = " + this);
			}
			Message msg = new Message();
			msg.arg1 = 1;
			m_handler.sendMessage(msg);
			return true;
		}
		else
		{
			LogUtil.d( "play " + " = isplay true" );
			return false;
		}
	}
	
	/**
	 * With a zero handle isPlay returns false, so stop takes the else branch and returns false.
	 */
	public boolean stop()
	{
		if( isPlay() == true )
		{
			if(m_s64Handle != 0)
			{
				NetCore.TBStopPlay(m_s64Handle);
			}else{
				LogUtil.i("stop m_s64Handle == 0, " + " = " + this);
			}			
			Message msg = new Message();
			msg.arg1 = 2;
			m_handler.sendMessage(msg);
			return true;
		}
		else 
		{
			LogUtil.i( "stop " + " = isplay false" );
			return false;
		}
		
	}

	public void destroy()
	{
		if(m_s64Handle != 0)
		{
			NetCore.TBCloseHandle(m_s64Handle);
			// Zeroing the handle makes later calls take the zero-handle branches, so a second
			// destroy only logs.
			m_s64Handle = 0;
		}else{
			LogUtil.i("destroy m_s64Handle == 0, " + " = " + this);
		}	
	}
}
