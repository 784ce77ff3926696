/*
 * Stand-in for the native recorder com.seldeto.api.RecordCore: instead of encoding, RMStartRun
 * opens the file given by RMSetFileInfo and the queued PCM and YUV buffers are appended to it as
 * they arrive; RMStopRun closes it.
 */
package com.seldeto.api;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RecordCore {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(0x7000);
    private static final Map<Long, Recorder> HANDLES = new ConcurrentHashMap<>();

    private static final class Recorder {
        String m_strPath;
        int m_s32Width;
        int m_s32Height;
        FileOutputStream m_out;
    }

    public static long RMOpenHandle() {
        long h = NEXT_HANDLE.incrementAndGet();
        HANDLES.put(h, new Recorder());
        return h;
    }

    public static void RMSetFileInfo(long h, String path, int width, int height) {
        Recorder recorder = HANDLES.get(h);
        if (recorder != null) {
            recorder.m_strPath = path;
            recorder.m_s32Width = width;
            recorder.m_s32Height = height;
        }
    }

    public static synchronized void RMStartRun(long h) {
        Recorder recorder = HANDLES.get(h);
        if (recorder == null || recorder.m_strPath == null || recorder.m_out != null) {
            return;
        }
        try {
            recorder.m_out = new FileOutputStream(recorder.m_strPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static synchronized void enqueue(long h, byte[] data, int len) {
        Recorder recorder = HANDLES.get(h);
        if (recorder == null || recorder.m_out == null || data == null) {
            return;
        }
        try {
            recorder.m_out.write(data, 0, Math.max(0, Math.min(len, data.length)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void RMEnqueuePcm(long h, byte[] data, int len) {
        enqueue(h, data, len);
    }

    public static void RMEnqueueYuv(long h, byte[] data, int len) {
        enqueue(h, data, len);
    }

    public static synchronized void RMStopRun(long h) {
        Recorder recorder = HANDLES.get(h);
        if (recorder == null || recorder.m_out == null) {
            return;
        }
        try {
            recorder.m_out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder.m_out = null;
    }

    public static void RMCloseHandle(long h) {
        RMStopRun(h);
        HANDLES.remove(h);
    }
}
