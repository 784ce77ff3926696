// Stand-in for the echosoft gcd10000 P2P camera SDK: the device manager. It talks to the in-process
// CameraModel of each DID and answers as the SDK does, with "com.echosoft.gcd10000.*" broadcasts
// (extras "DID", "result" = "ok" on success, and the values of each reply) sent after the call returns.
package com.echosoft.gcd10000.core.global;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.echosoft.gcd10000.core.DevRetCallback;
import com.echosoft.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DevicesManage {
    private static final String ACTION = "com.echosoft.gcd10000.";
    private static final String OK = "ok";
    private static final String FAIL = "fail";
    private static final DevicesManage s_instance = new DevicesManage();

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Monitor>> m_mapMonitors = new HashMap<>();   // "did#ch" -> views
    private final Map<String, Boolean> m_mapStreams = new HashMap<>();          // "did#ch" -> live or playback open
    private final Map<String, FileOutputStream> m_mapRecords = new HashMap<>();
    private final Map<String, String> m_mapRecordPath = new HashMap<>();
    private final Map<String, OnMp4ConvertOver> m_mapRecordListener = new HashMap<>();
    private final Map<String, Boolean> m_mapTalk = new HashMap<>();
    private boolean m_bInit;

    public static DevicesManage getInstance() {
        return s_instance;
    }

    public void initAll() {
        m_bInit = true;
    }

    // ------------------------------------------------------------------ state and login

    public void checkStatus(String did) {
        CameraModel camera = CameraModel.get(did);
        Intent it = reply("GET_DEVICES_STATE", did, OK);
        it.putExtra("status", camera != null && camera.m_bOnline ? 1 : 2);
        send(it);
    }

    /** 1 when the camera accepts user and password (RET_AUTH "ok" follows), 0 otherwise (RET_AUTH fails). */
    public int verification(String did, String user, String pwd) {
        CameraModel camera = CameraModel.get(did);
        boolean ok = camera != null && camera.login(user, pwd);
        sendAuth("RET_AUTH", did, ok);
        if (ok) {
            pushFrames(did);
        }
        return ok ? 1 : 0;
    }

    /** Login with the bind key of the account (role "OWN" or "GUE"); answered by RET_AUTHV2. */
    public int verificationV2(String did, String user, String pwd, String key, String role) {
        CameraModel camera = CameraModel.get(did);
        boolean ok = camera != null && ("OWN".equals(role) || "GUE".equals(role)) && camera.login(user, pwd);
        sendAuth("RET_AUTHV2", did, ok);
        return ok ? 1 : 0;
    }

    private void sendAuth(String action, String did, boolean ok) {
        Intent it = reply(action, did, ok ? OK : FAIL);
        it.putExtra("DeviceShared", "0");
        it.putExtra("AutoBind", "0");
        send(it);
    }

    public void getDeviceInfo(String did) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_DEVICEINFO", did, camera != null ? OK : FAIL);
        if (camera != null) {
            it.putExtra("channel", String.valueOf(camera.m_s32Channels));
            it.putExtra("dev_type", "IPC");
            it.putExtra("model", "P2P-IPC-PT");
            it.putExtra("version", "V2.1.0 build " + (20200101 + camera.m_s32Reboots));
            it.putExtra("serial_no", "SN" + Integer.toHexString(Math.abs(did.hashCode())).toUpperCase(Locale.US));
        }
        send(it);
    }

    /** Sends an HTTP-style request ("GET|PUT /path[\r\n\r\nbody]"); the reply comes as GET_SET_CONFIG_BY_HTTP "http". */
    public void cmd902(String did, String request, String extra) {
        CameraModel camera = loggedIn(did);
        String http = camera != null ? camera.http(request) : "HTTP/1.1 401 Unauthorized\r\n\r\n\n";
        Intent it = reply("GET_SET_CONFIG_BY_HTTP", did, camera != null ? OK : FAIL);
        it.putExtra("http", http);
        it.putExtra("deviceId", did);
        send(it);
        if (camera != null && request.startsWith("PUT /System/Reboot")) {
            closeAll(did);
        } else if (camera != null && request.matches("(?s)PUT /System/\\d+/RemoteForceIFrame.*")) {
            pushFrames(did);
        }
    }

    private CameraModel loggedIn(String did) {
        CameraModel camera = CameraModel.get(did);
        return camera != null && camera.isLoggedIn() ? camera : null;
    }

    // ------------------------------------------------------------------ live video, audio, talk

    public void regAVListener(String did, int ch, Monitor monitor) {
        List<Monitor> list = m_mapMonitors.get(key(did, ch));
        if (list == null) {
            list = new ArrayList<>();
            m_mapMonitors.put(key(did, ch), list);
        }
        if (monitor != null && !list.contains(monitor)) {
            list.add(monitor);
        }
        if (Boolean.TRUE.equals(m_mapStreams.get(key(did, ch)))) {
            pushFrames(did);
        }
    }

    public void unregAVListener(String did, int ch, Monitor monitor) {
        List<Monitor> list = m_mapMonitors.get(key(did, ch));
        if (list != null) {
            list.remove(monitor);
        }
        if (monitor != null) {
            monitor.clearFrame();
        }
    }

    /** streamType "1" main, "5" sub: the picture size follows the quality the camera keeps for the channel. */
    public void openVideoStream(String did, String ch, String streamType, String extra) {
        // like the SDK, a stream asked for before the login is kept and starts once the login is through
        CameraModel camera = CameraModel.get(did);
        int c = toInt(ch);
        boolean ok = camera != null && camera.m_bOnline && c >= 0 && c < camera.m_s32Channels;
        if (ok) {
            m_mapStreams.put(key(did, c), true);
        }
        Intent it = reply("RET_OPENSTREAM", did, ok ? OK : FAIL);
        it.putExtra("channel", ch);
        send(it);
        if (ok) {
            pushFrames(did);
        }
    }

    public void closeVideoStream(String did, String ch) {
        int c = toInt(ch);
        m_mapStreams.remove(key(did, c));
        List<Monitor> list = m_mapMonitors.get(key(did, c));
        if (list != null) {
            for (Monitor m : list) m.clearFrame();
        }
        Intent it = reply("RET_CLOSESTREAM", did, OK);
        it.putExtra("channel", ch);
        send(it);
    }

    public void openAudioStream(String did, String ch) {
    }

    public void closeAudioStream(String did, String ch) {
    }

    public void openAudioDecode(String did) {
    }

    public void closeAudioDecode(String did) {
    }

    public void startTalkByChannel(String did, int ch) {
        m_mapTalk.put(did, loggedIn(did) != null);
    }

    public void stopTalkByChannel(String did, int ch) {
        m_mapTalk.remove(did);
    }

    public void openRemoteSpeakStream(String did, int type, boolean fullDuplex) {
    }

    public void closeRemoteSpeakStream(String did, boolean fullDuplex) {
    }

    /** "start" / "stop" the microphone; only with a talk channel open. */
    public void speak(String did, String state) {
        if (!"start".equals(state)) {
            m_mapTalk.remove(did);
        }
    }

    public boolean isTalking(String did) {
        return Boolean.TRUE.equals(m_mapTalk.get(did));
    }

    public void getDeviceImageQuality(String did, String ch) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_GET_DEVICEQUALITY", did, camera != null ? OK : FAIL);
        if (camera != null) {
            it.putExtra("quality", camera.getQuality(toInt(ch)));
        }
        send(it);
    }

    /** "5" SD, "6" HD. */
    public void setDeviceImageQuality(String did, int ch, String quality) {
        CameraModel camera = loggedIn(did);
        boolean ok = camera != null && ("5".equals(quality) || "6".equals(quality));
        if (ok) {
            camera.m_mapQuality.put(ch, quality);
        }
        send(reply("RET_SET_DEVICEQUALITY", did, ok ? OK : FAIL));
        if (ok) {
            pushFrames(did);
        }
    }

    public void getMirrorMode(String did, String ch) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_GET_MIRROR_MODE", did, camera != null ? OK : FAIL);
        if (camera != null) {
            it.putExtra("mode", camera.m_strMirrorMode);
        }
        send(it);
    }

    /** mode: "up-down", "left-right", "center" (both) or "disable". */
    public void setMirrorMode(String did, String ch, String mode) {
        CameraModel camera = loggedIn(did);
        boolean ok = camera != null && ("up-down".equals(mode) || "left-right".equals(mode)
                || "center".equals(mode) || "disable".equals(mode));
        if (ok) {
            camera.m_strMirrorMode = mode;
        }
        send(reply("RET_SET_MIRROR_MODE", did, ok ? OK : FAIL));
        if (ok) {
            pushFrames(did);
        }
    }

    /** direction "up", "down", "left" or "right"; "start" moves one step per press, "stop" ends it. */
    public void ptzNormal(String did, String ch, String direction, String speed, String preset, String state) {
        CameraModel camera = loggedIn(did);
        if (camera == null) {
            return;
        }
        synchronized (camera) {
            if ("start".equals(state)) {
                int step = Math.max(1, toInt(speed));
                if ("up".equalsIgnoreCase(direction)) camera.m_s32Tilt += step;
                else if ("down".equalsIgnoreCase(direction)) camera.m_s32Tilt -= step;
                else if ("left".equalsIgnoreCase(direction)) camera.m_s32Pan -= step;
                else if ("right".equalsIgnoreCase(direction)) camera.m_s32Pan += step;
                camera.m_strPtzMove = direction;
                camera.m_bCruising = false;
            } else {
                camera.m_strPtzMove = "";
            }
        }
    }

    // ------------------------------------------------------------------ local recording

    /** Writes the frames of the channel into recordFile until stopRecord; the listener hears when it is closed. */
    public void startRecord(String did, int ch, String recordFile, boolean convert, OnMp4ConvertOver listener) {
        stopRecord(did);
        try {
            m_mapRecords.put(did, new FileOutputStream(recordFile));
            m_mapRecordPath.put(did, recordFile);
            if (listener != null) m_mapRecordListener.put(did, listener);
            pushFrames(did);
        } catch (IOException e) {
            if (listener != null) listener.onFail();
        }
    }

    public void stopRecord(String did) {
        FileOutputStream out = m_mapRecords.remove(did);
        String path = m_mapRecordPath.remove(did);
        OnMp4ConvertOver listener = m_mapRecordListener.remove(did);
        if (out == null) {
            return;
        }
        try {
            out.close();
            if (listener != null) listener.onSuccess(path);
        } catch (IOException e) {
            if (listener != null) listener.onFail();
        }
    }

    // ------------------------------------------------------------------ network

    public void getNetcfg(String did) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_GET_NETCFG", did, camera != null ? OK : FAIL);
        if (camera != null) {
            ArrayList<NetworkVO> list = new ArrayList<>();
            int h = Math.abs(did.hashCode());
            list.add(new NetworkVO("wired", "true", "192.168.1." + (100 + h % 100), "255.255.255.0", "192.168.1.1",
                    camera.m_strWiredMac, "192.168.1.1", "8.8.8.8"));
            boolean joined = !camera.m_strWifiSsid.isEmpty();
            list.add(new NetworkVO("wireless", "true", joined ? "192.168.1." + (200 + h % 50) : "", joined ? "255.255.255.0" : "",
                    joined ? "192.168.1.1" : "", camera.m_strWirelessMac, joined ? "192.168.1.1" : "", ""));
            it.putExtra("network", list);
        }
        send(it);
    }

    /** The camera's Wi-Fi and a fresh random that the next setWifiInfo must carry. */
    public void getWifiInfo(String did, String mac) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_GET_WIFI_INFO", did, camera != null ? OK : FAIL);
        if (camera != null) {
            synchronized (camera) {
                it.putExtra("mac", camera.m_strWirelessMac);
                it.putExtra("ssid", camera.m_strWifiSsid);
                it.putExtra("random", camera.nextRandom());
            }
        }
        send(it);
    }

    /** encode = Base64("random:password"), random from the last getWifiInfo. */
    public void setWifiInfo(String did, String mac, String ssid, String random, String encode) {
        send(reply("RET_SET_WIFI_INFO", did, joinWifi(did, mac, ssid, random, encode) ? OK : FAIL));
    }

    public void setWifiInfoV2(String did, String mac, String ssid, String random, String encode) {
        send(reply("RET_SET_WIFI_INFO_V2", did, joinWifi(did, mac, ssid, random, encode) ? OK : FAIL));
    }

    private boolean joinWifi(String did, String mac, String ssid, String random, String encode) {
        CameraModel camera = loggedIn(did);
        if (camera == null || ssid == null || ssid.isEmpty() || encode == null || random == null) {
            return false;
        }
        synchronized (camera) {
            if (!random.equals(camera.m_strRandom) || (mac != null && !mac.equalsIgnoreCase(camera.m_strWirelessMac))) {
                return false;
            }
            String plain;
            try {
                plain = new String(Base64.decode(encode, Base64.DEFAULT), "UTF-8");
            } catch (Exception e) {
                return false;
            }
            if (!plain.startsWith(random + ":")) {
                return false;
            }
            camera.m_strWifiSsid = ssid;
            camera.m_strWifiPwd = plain.substring(random.length() + 1);
            camera.m_strRandom = "";
            return true;
        }
    }

    // ------------------------------------------------------------------ SD card playback

    /** queryResult: one character per day of the month, '1' when the card holds recordings of that day. */
    public void getRecordinfoByMonth(String did, int ch, int chSize, String type, String year, String month) {
        CameraModel camera = loggedIn(did);
        Intent it = reply("RET_GET_RECORDINFO_BY_MONTH", did, camera != null ? OK : FAIL);
        if (camera != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(toInt(year), toInt(month) - 1, 1);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            StringBuilder sb = new StringBuilder();
            for (int d = 0; d < days; d++) {
                long from = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_MONTH, 1);
                sb.append(camera.recordings(from, c.getTimeInMillis()).isEmpty() ? '0' : '1');
            }
            it.putExtra("queryResult", sb.toString());
        }
        send(it);
    }

    public void getRecordInfoByDay(String did, int ch, int chSize, String type, String year, String month, String day,
                                   final DevRetCallback.GetRecordInfoByDayListener listener) {
        final CameraModel camera = loggedIn(did);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(toInt(year), toInt(month) - 1, toInt(day));
        final long from = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        final long to = c.getTimeInMillis();
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (camera == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(camera.recordings(from, to));
                }
            }
        });
    }

    /** Plays the card from start to end ("yyyyMMdd HH:mm:ss"); "ok" only when a recording lies in that span. */
    public void playbackStart(String did, int ch, int chSize, String type, String start, String end, String extra) {
        CameraModel camera = loggedIn(did);
        boolean ok = false;
        if (camera != null && start != null && end != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
                ok = !camera.recordings(f.parse(start).getTime(), f.parse(end).getTime() + 1000).isEmpty();
            } catch (Exception e) {
                ok = false;
            }
        }
        if (ok) {
            m_mapStreams.put(key(did, ch), true);
        }
        send(reply("RET_PLAYBACK_START", did, ok ? OK : FAIL));
        if (ok) {
            pushFrames(did);
        }
    }

    public void playbackClose(String did, int ch) {
        m_mapStreams.remove(key(did, ch));
    }

    // ------------------------------------------------------------------ helpers

    private void closeAll(String did) {
        for (String k : new ArrayList<>(m_mapStreams.keySet())) {
            if (k.startsWith(did + "#")) m_mapStreams.remove(k);
        }
        stopRecord(did);
    }

    /** Sends the test picture of each open stream of the camera to its views (and to a running recording). */
    private void pushFrames(final String did) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                CameraModel camera = loggedIn(did);
                if (camera == null) return;
                for (int ch = 0; ch < camera.m_s32Channels; ch++) {
                    if (!Boolean.TRUE.equals(m_mapStreams.get(key(did, ch)))) continue;
                    boolean hd = "6".equals(camera.getQuality(ch));
                    int w = hd ? 640 : 320, h = hd ? 360 : 180;
                    byte[] frame = TestPicture.frame(w, h, camera.m_strMirrorMode, camera.m_s32Pan, camera.m_s32Tilt);
                    List<Monitor> list = m_mapMonitors.get(key(did, ch));
                    if (list != null) {
                        for (Monitor m : list) m.onVideoFrame(frame, w, h);
                    }
                    FileOutputStream out = m_mapRecords.get(did);
                    if (out != null) {
                        try {
                            out.write(frame);
                            OnMp4ConvertOver l = m_mapRecordListener.get(did);
                            if (l != null) l.onProgress(frame.length);
                        } catch (IOException e) {
                            stopRecord(did);
                        }
                    }
                }
            }
        });
    }

    private static String key(String did, int ch) {
        return did + "#" + ch;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static Intent reply(String action, String did, String result) {
        Intent it = new Intent(ACTION + action);
        it.putExtra("DID", did);
        it.putExtra("result", result);
        return it;
    }

    private void send(final Intent intent) {
        final ReceiveSettingListener listener = DevicesOperate.getInstance().getCallBack();
        if (listener == null) {
            return;
        }
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                listener.send(intent);
            }
        });
    }
}
