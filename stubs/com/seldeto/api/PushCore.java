/*
 * Stand-in for the native push SDK com.seldeto.api.PushCore: one push connection per handle to the
 * in-process cloud (SimCloud). TPStartRun logs in with the Pat/Login XML given by TPSetTapInfo and
 * answers with the Login reply (raw XML); after a successful login the device state changes of the
 * account (arm/disarm/stay of its panels and gateways) are pushed as JSON. All callbacks run on a background thread
 * through TPCallBack(byte[]) on the object given to TPSetCallBack. A handle without a server
 * address (TPSetNetInfo) never connects.
 */
package com.seldeto.api;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PushCore {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PushCore");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(0x5000);
    private static final Map<Long, Push> HANDLES = new ConcurrentHashMap<>();

    private static final class Push implements SimCloud.PushListener {
        volatile Object m_callback;
        String m_strDomain = "";
        byte[] m_tapInfo;
        volatile String m_strAccount;

        @Override
        public void onPush(String account, byte[] data) {
            if (account.equals(m_strAccount)) {
                callBack(this, data);
            }
        }
    }

    public static long TPOpenHandle() {
        long h = NEXT_HANDLE.incrementAndGet();
        HANDLES.put(h, new Push());
        return h;
    }

    public static void TPSetCallBack(long h, Object obj) {
        Push push = HANDLES.get(h);
        if (push != null) {
            push.m_callback = obj;
        }
    }

    /** StructNetInfo: 前 64 字节为服务器地址. */
    public static void TPSetNetInfo(long h, byte[] buf, int len) {
        Push push = HANDLES.get(h);
        if (push != null && buf != null && buf.length >= 64) {
            int end = 0;
            while (end < 64 && buf[end] != 0) {
                end++;
            }
            push.m_strDomain = new String(buf, 0, end, Charset.forName("GBK"));
        }
    }

    public static void TPSetTapInfo(long h, byte[] xml, int len) {
        Push push = HANDLES.get(h);
        if (push != null && xml != null) {
            push.m_tapInfo = xml.clone();
        }
    }

    public static void TPStartRun(long h) {
        Push push = HANDLES.get(h);
        if (push == null || push.m_tapInfo == null || push.m_strDomain.isEmpty()) {
            return;
        }
        SimCloud.Session session = new SimCloud.Session();
        String reply = SimCloud.INSTANCE.handleXml(push.m_tapInfo, session);
        push.m_strAccount = session.m_strAccount;
        if (session.m_strAccount != null) {
            SimCloud.INSTANCE.addPushListener(push);
        }
        if (reply != null) {
            callBack(push, reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void TPStopRun(long h) {
        Push push = HANDLES.get(h);
        if (push != null) {
            SimCloud.INSTANCE.removePushListener(push);
            push.m_strAccount = null;
        }
    }

    public static void TPCloseHandle(long h) {
        TPStopRun(h);
        HANDLES.remove(h);
    }

    private static void callBack(Push push, final byte[] data) {
        final Object target = push.m_callback;
        if (target == null) {
            return;
        }
        WORKER.execute(() -> {
            try {
                Method m = target.getClass().getMethod("TPCallBack", byte[].class);
                m.invoke(target, (Object) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
