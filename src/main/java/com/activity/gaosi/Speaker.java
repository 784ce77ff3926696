/*
 * Wraps a NetCore audio handle for a device's sound output, opened in the constructor with this
 * object as its callback target. setNetInfo passes the device's network info to the handle. play,
 * stop and setSilent reopen the handle first if it is zero, and destroy closes it.
 */
package com.activity.gaosi;

import android.content.Context;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 用于打开设备的音频输出数据 */
public class Speaker {
  private long m_s64Handle;
  public Speaker(Context context) {
    init();
  }

  private void init() {
    m_s64Handle = NetCore.SKOpenHandle(5);
    NetCore.SKSetCallBack(m_s64Handle, this);
  }

  public void setNetInfo(StructNetInfo stNetInfo) {
    try {
      ByteArrayOutputStream os = stNetInfo.getByteArrayOutputStream();
      NetCore.SKSetNetInfo(m_s64Handle, os.toByteArray(), os.size());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void play() {
    if (m_s64Handle == 0) {
      init();
    }
    NetCore.SKStartPlay(m_s64Handle);
  }

  public void stop() {
    if (m_s64Handle == 0) {
      init();
    }
    NetCore.SKStopPlay(m_s64Handle);
  }

  public void setSilent(boolean silent) {
    if (m_s64Handle == 0) {
      init();
    }
    NetCore.SKSetSilent(m_s64Handle, silent);
  }

  /**
   * Callback target given to NetCore; every event it receives is ignored.
   */
  public void SKCallBack(int what, int result) {}

  public void destroy() {
    NetCore.SKCloseHandle(m_s64Handle);
  }
}
