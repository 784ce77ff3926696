/*
 * Hosts one live, replay or local-file video surface inside an inflated layout, with overlays for
 * a wait spinner, play button, border, channel label, time labels, seek bar and four direction
 * arrows. Every overlay change is posted as a Message to m_handler, so callers and timer threads
 * only send codes and the changes run on the handler's thread. The RealSurfaceNew that does the
 * playing is created lazily by initSurface on the first play, replay or local-file request; until
 * then most queries return false and most commands do nothing. Touches go to a GestureDetector:
 * taps and long presses report to the click listener, and flings, when PTZ is enabled, send a PTZ
 * code, show an arrow and start a one-second timer that hides it again.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RealViewNew extends VideoBaseView implements android.view.GestureDetector.OnGestureListener {
    /**
     * These codes share one message space in m_handler with the raw codes 0, 1, 3, 4, 6 and 7 it
     * also handles, so any new code must differ from all of them.
     */
    public static final int PROGRESS_BAR_VISIBLE=65;//显示等待
    public static final int PROGRESS_BAR_GONE=66;//隐藏等待
    public static final int BUTTON_PLAY_GONE=67;//隐藏播放按钮
    public static final int BUTTON_PLAY_VISIBLE=68;//显示播放按钮
    public static final int VIDEO_NO_SOURCE=69;//视频不存在
    public static final int TEXT_SHOW_CLEAR=70;//清空左上角文本
    public static final int TEXT_SHOW_CH=71;//显示左上角文本
    public static final int IMAGE_BOX_VISIBLE=72;//显示边框
    public static final int IMAGE_BOX_GONE=73;//隐藏边框
    public static final int PLAY_SUB=74;//屏幕子码流播放请求
    public static final int PLAY_MAIN=75;//屏幕主码流播放请求
    public static final int IMAGE_ALL_GONE=20;//隐藏所有方向图片
    public static final int IMAGE_LEFT_SHOW=21;//显示向左箭头
    public static final int IMAGE_RIGHT_SHOW=22;//显示向右箭头
    public static final int IMAGE_TOP_SHOW=23;//显示向上箭头
    public static final int IMAGE_BOTTOM_SHOW=24;//显示向下箭头
    public static final int MAX_PTZ_STEP=5000;//最大云台步长
    /**
     * Gates the fling-to-PTZ branch in onFling; both setPtzCtrl overloads write it.
     */
    private boolean m_bIsCanPtz;
    private StructNetInfo m_stNetInfo;
    private Context m_context;
    private ProgressBar m_progressBar;
    private LinearLayout m_layoutReal;
    private LinearLayout m_layoutTime;
    private ImageButton m_btnPlay;
    private ImageView m_ivBox;
    private PlaySeekBar m_seekBar;
    private TextView m_tvCh;
    private TextView m_tvTimeStart;
    private TextView m_tvTimeEnd;
    private ImageView m_ivLeft;
    private ImageView m_ivRight;
    private ImageView m_ivTop;
    private ImageView m_ivBottom;
    private RealSurfaceNew m_realSurface;
    /**
     * Built without an explicit Looper, so it runs messages on the thread that constructed this
     * view, normally the UI thread; that is why setView is the only way the timer and surface
     * callbacks touch the widgets.
     */
    private Handler m_handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Raw codes such as these arrive through setView(what, num) from the surface callback
			// installed in initSurface, with arg1 as the value.
			if(msg.what==0) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if(msg.what==1) {
				m_progressBar.setVisibility(View.GONE);
				m_btnPlay.setVisibility(View.GONE);
				m_realSurface.setBackgroundResource(android.R.color.transparent);
			} else if(msg.what==3) {
				// arg1 is a count of seconds, for example 3725 gives 3725/3600 = 1 hour,
				// (3725-3600)/60 = 2 minutes and 3725%60 = 5 seconds, shown as 01:02:05.
				int s32StartHour=msg.arg1/3600;
				int s32StartMin=(msg.arg1-s32StartHour*3600)/60;
				int s32StartSec=msg.arg1%60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32StartHour,s32StartMin,s32StartSec));
			} else if(msg.what==4) {
				int s32EndHour=msg.arg1/3600;
				int s32EndMin=(msg.arg1-s32EndHour*3600)/60;
				int s32EndSec=msg.arg1%60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32EndHour,s32EndMin,s32EndSec));
			} else if(msg.what==6) {
				m_seekBar.setProgress(msg.arg1);
			} else if(msg.what==7) {
			    
			} else if(msg.what==PROGRESS_BAR_GONE) {
				m_progressBar.setVisibility(View.GONE);
			} else if(msg.what==PROGRESS_BAR_VISIBLE) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if(msg.what==BUTTON_PLAY_GONE) {
				m_btnPlay.setVisibility(View.GONE);
			} else if(msg.what==BUTTON_PLAY_VISIBLE) {
				m_btnPlay.setVisibility(View.VISIBLE);
			} else if(msg.what==IMAGE_BOX_GONE) {
				m_ivBox.setVisibility(View.GONE);
			} else if(msg.what==IMAGE_BOX_VISIBLE) {
				m_ivBox.setVisibility(View.VISIBLE);
			} else if(msg.what==TEXT_SHOW_CLEAR) {
				m_tvCh.setText("");
			} else if(msg.what==TEXT_SHOW_CH) {
				if(null!=m_stNetInfo) {
					// Channels are stored 0-based and shown 1-based, so channel 0 is labelled CH1.
					m_tvCh.setText("CH"+(m_stNetInfo.getCh()+1));
				}
			} else if(msg.what==PLAY_SUB) {
				// Creating the surface here keeps the addView inside initSurface on the handler
				// thread; this branch and PLAY_MAIN read m_stNetInfo without a null check, so
				// setNetInfo must come first.
				initSurface();
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch=m_stNetInfo.getCh()+1;
				m_tvCh.setText("CH"+s32Ch);
			} else if(msg.what==PLAY_MAIN) {
				initSurface();
				m_realSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch=m_stNetInfo.getCh()+1;
				m_tvCh.setText("CH"+s32Ch);
			} else if(msg.what==IMAGE_LEFT_SHOW) {
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if(msg.what==IMAGE_RIGHT_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if(msg.what==IMAGE_TOP_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
			} else if(msg.what==IMAGE_BOTTOM_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
			} else if(msg.what==IMAGE_ALL_GONE) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			// Returning false lets Handler.handleMessage also run, which for a plain Handler does
			// nothing.
			return false;
		}
	});
    private OnVideoClickListener m_onVideoClickListener;
    /**
     * Passed back unchanged with every click report so the listener can tell which view was
     * touched.
     */
    private int m_s32VideoListenerIndex;
    private GestureDetector m_detector;
    private boolean m_bIsShowBorder;
    private Timer m_timer;
    private HiddenTask m_task;
    private ICallBack m_iCallBack;
    /**
     * Last what and num reported by the surface; m_s32Num is replayed each time setICallBack is
     * called.
     */
    private int m_s32What;
    private int m_s32Num;
    public RealViewNew(Context context) {
        super(context);
        m_context=context;
        m_detector = new GestureDetector(getContext(), this);
        // Inflated without a parent, so its own layout parameters are dropped and the addView at
        // the end of the constructor sizes it to fill this view.
        View inflate=LayoutInflater.from(m_context).inflate(R.layout.view_real, null);
        m_progressBar=(ProgressBar) inflate.findViewById(R.id.pb_wait);
        m_layoutReal=(LinearLayout) inflate.findViewById(R.id.layout_real);
        m_layoutTime=(LinearLayout) inflate.findViewById(R.id.layout_time);
        m_btnPlay=(ImageButton) inflate.findViewById(R.id.btn_play);
        m_ivBox=(ImageView) inflate.findViewById(R.id.iv_box);
        m_seekBar=(PlaySeekBar) inflate.findViewById(R.id.sb_time);
        m_tvCh=(TextView) inflate.findViewById(R.id.tv_show);
        m_tvTimeStart=(TextView) inflate.findViewById(R.id.tv_timeStart);
        m_tvTimeEnd=(TextView) inflate.findViewById(R.id.tv_timeEnd);
        m_progressBar.setVisibility(View.GONE);
        m_ivLeft=(ImageView) inflate.findViewById(R.id.iv_left);
        m_ivRight=(ImageView) inflate.findViewById(R.id.iv_right);
        m_ivTop=(ImageView) inflate.findViewById(R.id.iv_top);
        m_ivBottom=(ImageView) inflate.findViewById(R.id.iv_bottom);
        
        // A tap on the play button reports code 1 to the listener and then broadcasts a play
        // request with the flag set to true.
        m_btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_onVideoClickListener!=null) {
					m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});
        
        // Long press reports code 2 and returns true so no ordinary click follows it.
        m_btnPlay.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(m_onVideoClickListener!=null) {
					m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
				}
				return true;
			}
		});
        
        addView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOnVideoClickListener(OnVideoClickListener l, int num) {
        m_onVideoClickListener=l;
        m_s32VideoListenerIndex=num;
    }
    
    /**
     * 设置View的显示状态
     * @param s32What 操作类型
     */
    public void setView(int s32What) {
        // obtainMessage reuses a pooled Message already targeted at m_handler, so sendToTarget
        // queues it there.
        Message msg=m_handler.obtainMessage();
        msg.what=s32What;
        msg.sendToTarget();
    }
    
    /**
     * 设置View的显示状态
     * @param s32What 操作类型
     * @param s32Param1
     */
    public void setView(int s32What,int s32Param1) {
        Message msg=m_handler.obtainMessage();
        msg.what=s32What;
        msg.arg1=s32Param1;
        msg.sendToTarget();
    }
    
    /**
     * 刷新视频画面
     */
    public void refresh() {
    	if(m_realSurface!=null) {
    		m_realSurface.refresh();
    	}
    }
    
    @Override
    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo=stNetInfo;
        if(m_realSurface!=null) {
            m_realSurface.setNetInfo(m_stNetInfo);
        }
    }

    @Override
    public void setNetManage(long s64Manage) {
    	
        if(m_realSurface!=null) {
            m_realSurface.setNetManage(s64Manage);
        }
    }

    public int getCh() {
    	return m_stNetInfo.getCh();
    }

    @Override
    public void startRealPlay() {
        // Stream 1 selects the sub stream here and 0 the main stream in startRealPlayMain.
        m_s32VideoStream=1;
        // With no surface yet the whole start goes through the handler, which creates the surface;
        // otherwise the overlays are queued and playback starts at once on the caller's thread.
        if(m_realSurface==null) {
            setView(PLAY_SUB);
        } else {
        	 setView(PROGRESS_BAR_VISIBLE);
             setView(BUTTON_PLAY_GONE);
            m_realSurface.startPlayReal();
        }
    }
    
    @Override
    public void startRealPlayMain() {
    	m_s32VideoStream=0;
        if(m_realSurface==null) {
            setView(PLAY_MAIN);
        } else {
        	 setView(PROGRESS_BAR_VISIBLE);
             setView(BUTTON_PLAY_GONE);
            m_realSurface.startPlayRealMain();
        }
    }

    @Override
    public boolean isPlay() {
        if(m_realSurface==null) 
            return false;
        return m_realSurface.isPlay();
    }

    @Override
    public boolean isAudio() {
        if(m_realSurface==null) 
            return false;
        return m_realSurface.isAudio();
    }

    @Override
    public boolean openAudio() {
        if(m_realSurface==null) 
            return false;
        return m_realSurface.openAudio();
    }

    @Override
    public boolean closeAudio() {
        if(m_realSurface==null) 
            return false;
        return m_realSurface.closeAudio();
    }

    @Override
    public void stopPlayReal() {
        // Only acts while playing, then restores the idle overlays: spinner hidden, play button
        // and channel label shown.
        if(m_realSurface!=null && m_realSurface.isPlay()) {
        	m_realSurface.stopPlayReal();
        	setView(PROGRESS_BAR_GONE);
        	setView(BUTTON_PLAY_VISIBLE);
        	setView(TEXT_SHOW_CH);
        }
    }

    @Override
    public void setShowBorder(boolean bIsShow) {
        m_bIsShowBorder=bIsShow;
        if(bIsShow)
            setView(IMAGE_BOX_VISIBLE);
        else 
            setView(IMAGE_BOX_GONE);
    }
    
    public void setHidText(){
    	setView(TEXT_SHOW_CLEAR);
    }

    public void setShowPlayButton(boolean bIsShow) {
        if(bIsShow)
            setView(BUTTON_PLAY_VISIBLE);
        else 
            setView(BUTTON_PLAY_GONE);
    }
    
    public boolean isShowBorder() {
    		return m_bIsShowBorder;
    }

    @Override
    public boolean isRecord() {
        if(m_realSurface!=null) 
            return m_realSurface.isRecord();
        else 
            return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the detector, which calls back into the OnGestureListener
        // methods below.
        return m_detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, which the detector needs before it will report taps,
        // long presses and flings for the same touch.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Same code 1 as the play button click, but without the broadcast.
        if(m_onVideoClickListener!=null) {
            m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if(m_onVideoClickListener!=null) {
            m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // Flings are consumed when there is no surface or PTZ is off; with PTZ on, a fling shorter
        // than 120 pixels on both axes returns false.
        if(m_realSurface!=null) {
        	if(m_bIsCanPtz) {
        		// Horizontal movement is tested before vertical, so a diagonal fling from
        		// (500,500) to (300,300) moves 200 on both axes and is taken as left, sending PTZ
        		// code 1.
        		if (e1.getX() - e2.getX() > 120) {
        			setPtz(1);
        			setView(IMAGE_LEFT_SHOW);
        			setHiddenTime(1000);
        			return true;
        		} else if (e1.getX() - e2.getX() < -120) {
        			setPtz(4);
        			setView(IMAGE_RIGHT_SHOW);
        			setHiddenTime(1000);
        			return true;
        		} else if (e1.getY() - e2.getY() > 120) {
        			setPtz(3);
        			setView(IMAGE_TOP_SHOW);
        			setHiddenTime(1000);
        			return true;
        		} else if (e1.getY() - e2.getY() < -120) {
        			setPtz(2);
        			setView(IMAGE_BOTTOM_SHOW);
        			setHiddenTime(1000);
        			return true;
        		}
        		return false;
        	}
        	return true;
        }
        return true;
    }

    public void setPtz(int s32Ptz){
    	if(m_realSurface!=null) {
    		m_realSurface.setPtz(s32Ptz);
    	}
    }
    
    /**
     * Cancels any pending hide before scheduling a new one, so repeated flings keep the arrow
     * visible until s32Time milliseconds after the last fling.
     */
    private void setHiddenTime(int s32Time) {
    	if(m_task!=null) {
    		m_task.cancel();
    		m_task=null;
        }
        if(m_timer!=null) {
            m_timer.cancel();
            m_timer=null;
        }
        m_task=new HiddenTask();
        // A daemon Timer, so its thread does not keep the process alive.
        m_timer=new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }
    
	@Override
	public void setPtzCtrl(boolean bIsCanPtz) {
		m_bIsCanPtz=bIsCanPtz;
	}
	
	/**
	 * 
	 * @param bIsCanPtz
	 * @param s32Num 未使用
	 */
	public void setPtzCtrl(boolean bIsCanPtz,int s32Num) {
		m_bIsCanPtz=bIsCanPtz;
	}
	
	/**
	 * The boolean is stored under DATA_VIDEO_PLAY and sent with the BROADCAST_FLAG action through
	 * the context.
	 */
	private void sendBroadcast(boolean bIsPlay) {
	    Intent intent=new Intent();
	    intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
	    intent.setAction(BROADCAST_FLAG);
	    m_context.sendBroadcast(intent);
    }


    @Override
    public void destroy() {
    	if(m_realSurface!=null)
    		m_realSurface.destroy();
    }
    
	/**
	 * Creates the surface only once; later calls keep the first one, so net info set afterwards
	 * reaches it through setNetInfo instead.
	 */
	public void initSurface() {
	    if(m_realSurface==null) {
	    	m_realSurface=new RealSurfaceNew(m_context);
	    	m_realSurface.setBackgroundResource(R.color.black);
	        if(m_stNetInfo!=null){
	        	m_realSurface.setNetInfo(m_stNetInfo);
        	}
	        m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	        // Each surface report is stored, posted to m_handler with num as arg1, and then passed
	        // on by re-registering m_iCallBack, which sends code 1 with that num to the outer
	        // callback.
	        m_realSurface.setICallBack(new ICallBack() {
				@Override
				public void onVideoCallBack(int what, int num) {
				    m_s32Num=num;
				    m_s32What=what;
					setView(what,num);
					setICallBack(m_iCallBack);
				}
			});
	    }
	}
    
 
    @Override
    public void setICallBack(ICallBack iCallBack) {
        m_iCallBack=iCallBack;
        m_iCallBack.onVideoCallBack(1, m_s32Num);
    }
    
    /**
     * Runs on the Timer thread: queues hiding all arrows, sends PTZ code 0 straight to the
     * surface, then drops itself and its timer so the next fling starts from nothing.
     */
    private class HiddenTask extends TimerTask{
        @Override
        public void run() {
        	setView(IMAGE_ALL_GONE);
			setPtz(0);
        	if(m_task!=null) {
                m_task.cancel();
                m_task=null;
            }
            if(m_timer!=null) {
                m_timer.cancel();
                m_timer=null;
            }
        }
    }

	public void setShowProgressBar(boolean bIsShow) {
		if(bIsShow)
			setView(PROGRESS_BAR_VISIBLE);
		else 
			setView(PROGRESS_BAR_GONE);
	}

	@Override
	public void shotScreen() {
		if(m_realSurface!=null) {
			m_realSurface.shotScreen();
		}
	}
	
	@Override
	public void startRecord() {
		if(m_realSurface!=null) {
			m_realSurface.startRecord();
		}
	}
	
	@Override
	public void stopRecord() {
		if(m_realSurface!=null) {
			m_realSurface.stopRecord();
		}
	}
	
	@Override
	public void pausePlayback() {
		if(m_realSurface!=null) {
			m_realSurface.pausePlayback();
		}
	}
	
	@Override
	public void setWaitReplayTime(String strDevID, int s32Channel,int s32RecordType,short s16Year,byte s8Month,byte s8Day,int s32Time, int s32Index) {
		// Creates the surface if needed, then sends it a StartDevReplay XML request built from the
		// date, the start time split into parts, the record type and the index.
		initSurface();
		if(m_realSurface!=null) {
			// The start time is in seconds of the day, for example 45296 gives 12 hours, 34
			// minutes and 56 seconds, and the raw 45296 is also sent as SecLen.
			int s32Hour=s32Time/3600;
			int s32Min=(s32Time-s32Hour*3600)/60;
			int s32Sec=s32Time-s32Hour*3600-s32Min*60;
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(strDevID));
			map.put("Channel", XmlDevice.setS32Value(s32Channel));
			map.put("Year", XmlDevice.setS32Value(s16Year));
			map.put("Month", XmlDevice.setS32Value(s8Month));
			map.put("Day", XmlDevice.setS32Value(s8Day));
			map.put("Hour", XmlDevice.setS32Value(s32Hour));
			map.put("Min", XmlDevice.setS32Value(s32Min));
			map.put("Sec", XmlDevice.setS32Value(s32Sec));
			map.put("SecLen", XmlDevice.setS32Value(s32Time));
			map.put("RecordType", XmlDevice.setS32Value(s32RecordType));
			map.put("New", XmlDevice.setS32Value(s32Index));
			byte[] stXml=XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_realSurface.setWaitReplayTime(stXml);
			// Set directly rather than through the handler, so this and startAlarmVideo must be
			// called on the view's thread.
			m_btnPlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the same StartDevReplay request with only the device id and record type 1, without
	 * channel, date or time.
	 */
	public void startAlarmVideo(String id){
		initSurface();
		if(m_realSurface!=null) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(id));
			map.put("RecordType", XmlDevice.setS32Value(1));
			byte[] stXml=XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_realSurface.setWaitReplayTime(stXml);
			m_btnPlay.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void stopReplay() {
		if(m_realSurface!=null) {
			m_realSurface.stopPlayback();
		}
	}
	
	/**
	 * 播放本地文件
	 * @param strPath 文件地址
	 */
	public void startPlayLocalFile(String strPath) {
		// Clears the channel label and hides the play button before starting the file.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startPlayLocalFile(strPath);
	}
	
	public void stopPlayLocalFile() {
		if(m_realSurface!=null) {
			m_realSurface.stopPlayLocalFile();
		}
	}
	
	public void setShowPlaySeekBar() {
		// Shows the row that holds the seek bar and the start and end time labels, which the raw
		// codes 3, 4 and 6 fill in.
		m_layoutTime.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setSilent(boolean bIsSilent) {
		if(m_realSurface!=null) {
			m_realSurface.setSilent(bIsSilent);
		}
	}
	
	
}
