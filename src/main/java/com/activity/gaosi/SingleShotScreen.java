/*
 * Fetches one still frame of a channel's live video and keeps it as a bitmap, cached on disk for
 * each device and channel. The constructor opens a NetCore player with this object as its callback
 * target and starts with a default picture. setChInfo must be called before play, because it gives
 * the player its network info, builds the cache path and loads a cached image if one exists. play
 * starts live playback once; VPCallBack then grabs the frame, saves it, stops playback and signals
 * the handler, and a timer stops playback after five seconds regardless. destroy releases the
 * player.
 */
package com.activity.gaosi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.midelin.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/** 单次截屏(保留了播放功能) */
public class SingleShotScreen {
  private long m_s64Player;
  private Bitmap m_bmpImage;
  private StructChInfo m_stChInfo;
  private Handler m_handler;
  private Timer m_timer;
  private TaskStop m_taskStop;
  private String m_strCameraPicPath, m_strPath, m_strStatus;
  /**
   * True while no frame is cached or a refresh is wanted; play does nothing while it is false.
   */
  private boolean m_bIsFirst = true;

  public SingleShotScreen() {
    m_strCameraPicPath = GsUtils.getCameraPicturePath();
    m_s64Player = NetCore.VPOpenHandle(5);
    NetCore.VPSetCallBack(m_s64Player, this);
    m_bmpImage = BitmapFactory.decodeResource(MaApplication.getContext().getResources(), R.drawable.video_default_bg);
  }

  /** 需要先设置通道信息 */
  public void setChInfo(StructChInfo stChInfo) {
    this.m_stChInfo = stChInfo;

    try {
      ByteArrayOutputStream os = m_stChInfo.getNetInfo().getByteArrayOutputStream();
      NetCore.VPSetNetInfo(m_s64Player, os.toByteArray(), os.size());
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The cache path is id_channel.jpg under the camera picture folder; for example, id A1 on
    // channel 3 gives A1_3.jpg.
    m_strPath = m_strCameraPicPath + "/" + m_stChInfo.getNetInfo().getId();
    m_strPath += String.format("_%d.jpg", m_stChInfo.getNetInfo().getCh());

    // With a cached picture, play does not fetch a new frame until refresh is called.
    if (new File(m_strPath).exists() == true) {
      m_bmpImage = BitmapFactory.decodeFile(m_strPath);
      m_bIsFirst = false;
    }
  }

  public StructChInfo getChInfo() {
    return m_stChInfo;
  }

  public void setHandler(Handler handler) {
    m_handler = handler;
  }

  public void setStatus(String strStatus) {
    m_strStatus = strStatus;
  }

  public String getStatus() {
    return m_strStatus;
  }

  public Bitmap getBitmap() {
    return m_bmpImage;
  }

  public void play() {
    if (m_bIsFirst == true) {// 是第一次调用
      // Playback starts only if it is not already running, but the flag is cleared either way, so
      // a second call does nothing.
      if (NetCore.VPIsPlay(m_s64Player) == false) {// 是否没有播放
        NetCore.VPStartPlayReal(m_s64Player);
        m_taskStop = new TaskStop();
        // Uses a daemon timer, which stops playback after 5000 ms whether or not a frame has
        // arrived.
        m_timer = new Timer(true);
        m_timer.schedule(m_taskStop, 5000);
      }
      m_bIsFirst = false;
    }
  }


  public void refresh() {
    // Forces one new fetch even when a cached picture exists.
    m_bIsFirst = true;
    play();
  }

  public void VPCallBack(int what, int result) {
    // Only what 1 is handled, and result is not used.
    if (what == 1) {
      int width = NetCore.VPGetWidth(m_s64Player);
      int height = NetCore.VPGetHeight(m_s64Player);
      m_bmpImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      // Four bytes per pixel to match ARGB_8888; for example, 640 x 480 gives 1,228,800 bytes.
      int nBufferSize = width * height * 4;
      byte[] data = new byte[nBufferSize];
      NetCore.VPGetShotScreenBgr(m_s64Player, data, nBufferSize);
      ByteBuffer buffer = ByteBuffer.wrap(data);
      m_bmpImage.copyPixelsFromBuffer(buffer);
      // Playback stops once a frame is copied, so each play yields a single shot.
      NetCore.VPStopPlayReal(m_s64Player);
      saveImage(m_bmpImage);
      if (m_handler != null) {
        // The message is empty, so receivers must read the new picture through getBitmap.
        m_handler.sendMessage(new Message());
      }
    }
  }

  private class TaskStop extends TimerTask {
    public void run() {
      NetCore.VPStopPlayReal(m_s64Player);
    }
  }

  private void saveImage(Bitmap bitmap) {
    File file = new File(m_strPath);
    FileOutputStream out;
    try {
      out = new FileOutputStream(file);
      // Saved in PNG format at quality 100 to the path built in setChInfo.
      if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
        out.flush();
        out.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void destroy() {

    // With a zero handle nothing is stopped or closed.
    if (m_s64Player != 0) {
      // Cancels the pending stop so that it does not fire on a closed handle.
      if (m_taskStop != null) {
        m_taskStop.cancel();
      }

      if (NetCore.VPIsPlay(m_s64Player)) {
        NetCore.VPStopPlayReal(m_s64Player);
      }

      NetCore.VPCloseHandle(m_s64Player);
    }
  }
}
