/*
 * Streams this process's own logcat output into a text view on screen. A LogDumper thread runs a
 * shell logcat command and reads it line by line. It posts each line to the UI thread as a
 * SetTextRunnable, which batches lines and appends them to the view. The lifecycle drives the
 * thread: onCreate starts it already paused, onResume resumes it, onPause pauses it and onDestroy
 * stops it. m_s32DumperState, guarded by m_objectLock, records PAUSE or RUNNING so that pause and
 * resume are issued only from the opposite state.
 */
package com.activity.defense;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class LogcatActivity extends MaBaseActivity {
    /**
     * Held weakly so the runnables posted by the reader thread do not keep the view alive; every
     * use calls get() again and skips the work when it returns null.
     */
    private WeakReference<TextView> m_tvShow;
    private LogDumper m_logDumper;
    private Button m_tvOther;
    private final int PAUSE = 1;
    private final int RUNNING = 2;
    private final int STOP = 3;
    /**
     * Starts at 0, which matches none of PAUSE, RUNNING or STOP, until onCreate sets it.
     */
    private int m_s32DumperState = 0;
    private Object m_objectLock = new Object();

    /**
     * Lines waiting to be appended; only SetTextRunnable touches it, on the UI thread, and it is
     * null when nothing is buffered.
     */
    private StringBuilder m_stringBuilder = null;
    /**
     * Time of the last flush to the view; because it starts at 0, the first line is appended at
     * once.
     */
    private long m_s64LastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_logcat);
        setBackButton();


        m_tvOther = (Button) findViewById(R.id.btn_right);
        m_tvOther.setTextColor(Color.RED);
        m_tvOther.setText("停止滚动");
        m_tvOther.setVisibility(View.VISIBLE);
        m_tvOther.setOnClickListener(new View.OnClickListener() {
            // Toggle state owned by this listener: false is the bottom-gravity mode set in
            // onCreate, true lets the user scroll the text.
            boolean bIsScrollable = false;
            public void onClick(View v) {
                if (m_tvShow.get() == null) {
                    return;
                }
                if (bIsScrollable) {
                    // Leaving scroll mode restores the setup from onCreate: no movement method,
                    // bottom gravity and not focusable.
                    m_tvShow.get().setMovementMethod(null);
                    m_tvShow.get().setGravity(Gravity.BOTTOM);
                    m_tvShow.get().setFocusable(false);
                    bIsScrollable = false;
                    m_tvOther.setText("停止滚动");
                    m_tvOther.setTextColor(Color.RED);
                } else {
                    // Entering scroll mode attaches a ScrollingMovementMethod so the user can drag
                    // through the text, and turns the button green with the other label.
                    m_tvShow.get().setMovementMethod(ScrollingMovementMethod.getInstance());
                    m_tvShow.get().setGravity(Gravity.TOP);
                    bIsScrollable = true;
                    m_tvOther.setText("继续滚动");
                    m_tvOther.setTextColor(Color.GREEN);
                }
            }
        });


        LinearLayout layout_show = (LinearLayout) findViewById(R.id.layout_show);
        // The text view is built in code rather than taken from the layout, and it fills
        // layout_show.
        TextView tvShow = new TextView(this);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        tvShow.setLayoutParams(param);
        tvShow.setFocusable(false);

        tvShow.setTextColor(Color.RED);
        tvShow.setText("start Logcat\n");
        tvShow.setGravity(Gravity.BOTTOM);
        m_tvShow = new WeakReference<TextView>(tvShow);
        layout_show.addView(tvShow);

        if (m_logDumper == null) {
            m_logDumper = new LogDumper(null);
        }

        // The thread is paused right after it starts, but it still reads and posts one line before
        // its loop checks the pause flag and waits; onResume then lets it go on.
        m_logDumper.start();
        // pauseLogs takes m_objectLock again inside this block, which works because Java monitors
        // are reentrant.
        synchronized (m_objectLock) {
            m_s32DumperState = RUNNING;
            m_logDumper.pauseLogs();
            m_s32DumperState = PAUSE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        continueLogcatToScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseLogcatToScreen();
    }

    /**
     * 打开logcat信息显示
     */
    public void continueLogcatToScreen() {
        // The state is read without the lock; continueLogs then sets it to RUNNING itself.
        if (m_logDumper != null && m_s32DumperState == PAUSE) {
            m_logDumper.continueLogs();
        }
    }

    /**
     * 关闭logcat信息显示
     */
    public void pauseLogcatToScreen() {
        synchronized (m_objectLock) {
            if (m_logDumper != null && m_s32DumperState == RUNNING) {
                m_logDumper.pauseLogs();
                m_s32DumperState = PAUSE;
            }
        }
    }

    /**
     * 关闭logcat信息显示
     */
    public void destroyLogcatToScreen() {
        // Called from onDestroy, and it expects onCreate to have already created m_logDumper.
        m_logDumper.stopLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLogcatToScreen();
    }

    /**
     * 线程类
     */
    private class LogDumper extends Thread {
        private Process s_process;
        private BufferedReader s_bufferedReader = null;
        /**
         * Written by stopLogs on the UI thread and read by the loop in run.
         */
        private boolean s_bIsRunning = true;
        private String s_strCmds; //获取指定内容的信息
        /**
         * The loop checks this after each posted line; while it is true the thread waits on its
         * own monitor until continueLogs or stopLogs notifies it.
         */
        private boolean s_bIsPause = false;

        /**
         *
         * @param strCmds 命令
         */
        public LogDumper(String strCmds) {
            String strPid = Integer.toString(android.os.Process.myPid());
            if (strCmds == null) {
                // The pid sits between escaped parentheses, so the shell hands grep a pattern such
                // as (1234) for pid 1234, and only lines containing that text are kept.
                s_strCmds = "logcat | grep \\("+strPid+"\\)";
            } else {
                s_strCmds = strCmds;
            }
        }

        public void stopLogs() {
            synchronized (this) {
                s_bIsRunning = false;
                // 唤醒处于暂停等待中的线程，使其能够退出
                this.notify();
            }
        }

        public void pauseLogs() {
            // This only sets the flag, so the caller never blocks; the thread notices it after the
            // next line it reads.
            synchronized (m_objectLock) {
                s_bIsPause = true;
                m_s32DumperState = PAUSE;
            }
        }

        public void continueLogs() {
            // The flag is cleared and notify is called under the same monitor the thread waits on,
            // so the wake-up cannot fall between the thread's check and its wait.
            synchronized (this) {
                s_bIsPause = false;
                //通知就会一个状态已经结束
                this.notify();
            }
            synchronized (m_objectLock) {
                m_s32DumperState = RUNNING;
            }
        }

        @Override
        public void run() {
            try
            {
                //执行命令行,输出信息
                s_process = Runtime.getRuntime().exec(new String[]{"sh", "-c", s_strCmds});
                s_bufferedReader = new BufferedReader(new InputStreamReader(s_process.getInputStream()),1024);
                String strLine = null;
                // readLine blocks until logcat prints a line, so clearing s_bIsRunning takes
                // effect only when the next line arrives or a waiting thread is woken.
                while (s_bIsRunning && (strLine = s_bufferedReader.readLine()) != null) {
                    if (!s_bIsRunning) {
                        break;
                    }
                    if (strLine.length() == 0) {
                        continue;
                    }

                    if (m_tvShow.get() != null) {
                        // Each line goes into its own runnable, posted to the view's UI thread
                        // because the view may only be changed there.
                        m_tvShow.get().post(new SetTextRunnable(strLine));
                    }
                    //判断是否需要继续显示
                    synchronized (this) {
                        if(s_bIsPause) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.e("A", "LogDumper2 InterruptedException");
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An IOException, for example when the shell cannot be started, ends the thread
                // and marks the state STOP.
                m_s32DumperState = STOP;
            }
            finally
            {
                // The logcat process is destroyed whether the loop ended normally or through an
                // exception, and the reader is closed after it.
                if (s_process != null) {
                    s_process.destroy();
                    s_process = null;
                }
                if (s_bufferedReader != null) {
                    try {
                        s_bufferedReader.close();
                        s_bufferedReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread and batches lines through m_stringBuilder into the view.
     */
    private class SetTextRunnable implements Runnable {
        private String m_strLine;

        public SetTextRunnable(String strLine) {
            m_strLine = strLine;

        }

        @Override
        public void run() {
            if (m_tvShow.get() != null) {
                long lCurTime = System.currentTimeMillis();
                // 200毫秒内到达的日志先缓存，之后一次性追加
                if (lCurTime - m_s64LastTime < 200) {
                    if (m_stringBuilder == null) {
                        m_stringBuilder = new StringBuilder();
                    }
                    // Each line gets the ~~ prefix and a trailing newline, the same format used
                    // for direct appends.
                    m_stringBuilder.append("~~" + m_strLine + "\n");
                } else {
                    // Example: with the last flush at 1000 ms, lines arriving at 1050 and 1150 are
                    // buffered, and a line at 1300 appends all three at once and moves the flush
                    // time to 1300; buffered lines wait until such a later line arrives.
                    m_s64LastTime = lCurTime;
                    if (m_stringBuilder != null) {
                        m_stringBuilder.append("~~" + m_strLine + "\n");
                        m_tvShow.get().append(m_stringBuilder.toString());
                        m_stringBuilder = null;
                    } else {
                        m_tvShow.get().append("~~" + m_strLine + "\n");
                    }
                }

                // Once the view holds more than 1,048,576 characters, all of its text is replaced
                // by a single notice line.
                if (m_tvShow.get().getText().length() > 1024*1024) {
                    m_tvShow.get().setText("-------------too mang logcat,Screen clear----------------------\n");
                }
            }
        }
    }


}
