/*
 * Sends Wi-Fi credentials to a camera as a sequence of tones. onCreate prefills the SSID from the
 * current Wi-Fi connection. The confirm button rejects an empty SSID, encode turns SSID and
 * password into a list of frequencies, and play synthesizes a sine wave for each one and plays the
 * clip through a static AudioTrack, releasing any earlier track first; onDestroy releases the
 * track.
 */
package com.activity.defense;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;

import java.nio.charset.StandardCharsets;

/**
 * 声波配网: 把 Wi-Fi 名称和密码编成声音播放给摄像机.
 * 编码: 起始音 3000Hz, 然后每字节拆成高低两个半字节, 半字节 n 播 1000 + 100 * n Hz, 最后结束音 3100Hz
 */
public class MaIpcAcousticCommunicationExActivity extends MaBaseActivity {
    /**
     * 16 kHz mono; a 60 ms tone is therefore 960 samples.
     */
    static final int SAMPLE_RATE = 16000;
    static final int TONE_MS = 60;
    /**
     * Half-byte values 0 to 15 map to 1000 to 2500 Hz, below the 3000 Hz start and 3100 Hz end
     * markers.
     */
    static final int FREQ_START = 3000, FREQ_END = 3100, FREQ_BASE = 1000, FREQ_STEP = 100;

    private EditText m_etSsid, m_etPassword;
    private AudioTrack m_audioTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_acoustic_config);
        setBackButton();
        setTitle(R.string.frag_acoustic_config);
        m_etSsid = findViewById(R.id.et_ssid);
        m_etPassword = findViewById(R.id.et_password);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            String strSsid = wifiManager.getConnectionInfo().getSSID();
            // Names in angle brackets, such as Android's "<unknown ssid>", are not real networks;
            // quotes are stripped, so "\"Home\"" becomes Home.
            if (strSsid != null && !strSsid.startsWith("<")) {
                m_etSsid.setText(strSsid.replace("\"", ""));
            }
        }
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSsid = m_etSsid.getText().toString();
                if (TextUtils.isEmpty(strSsid)) {
                    ToastUtil.showTips(R.string.frag_ssid_empty);
                    return;
                }
                play(encode(strSsid, m_etPassword.getText().toString()));
                ToastUtil.showTips(R.string.frag_acoustic_playing);
            }
        });
    }

    /** 每个音的频率: 起始, 各半字节, 结束 */
    static int[] encode(String strSsid, String strPassword) {
        // SSID and password are joined with a newline and encoded as UTF-8; "ab" and "c" give 4
        // bytes, so 10 tones.
        byte[] data = (strSsid + "\n" + strPassword).getBytes(StandardCharsets.UTF_8);
        // Two tones per byte plus the start and end markers.
        int[] s32ArrayFreq = new int[data.length * 2 + 2];
        s32ArrayFreq[0] = FREQ_START;
        for (int i = 0; i < data.length; i++) {
            // The high half-byte comes first, and the 0x0f mask removes sign extension of negative
            // bytes; 'a' (0x61) gives 1600 Hz, then 1100 Hz.
            s32ArrayFreq[1 + i * 2] = FREQ_BASE + FREQ_STEP * ((data[i] >> 4) & 0x0f);
            s32ArrayFreq[2 + i * 2] = FREQ_BASE + FREQ_STEP * (data[i] & 0x0f);
        }
        s32ArrayFreq[s32ArrayFreq.length - 1] = FREQ_END;
        return s32ArrayFreq;
    }

    private void play(int[] s32ArrayFreq) {
        // 16000 * 60 / 1000 = 960 samples per tone; j restarts at 0 for each tone, so the phase
        // restarts too.
        int s32ToneSamples = SAMPLE_RATE * TONE_MS / 1000;
        short[] pcm = new short[s32ArrayFreq.length * s32ToneSamples];
        for (int i = 0; i < s32ArrayFreq.length; i++) {
            for (int j = 0; j < s32ToneSamples; j++) {
                // Amplitude is 80% of the 16-bit maximum.
                pcm[i * s32ToneSamples + j] = (short) (Short.MAX_VALUE * 0.8
                        * Math.sin(2 * Math.PI * s32ArrayFreq[i] * j / SAMPLE_RATE));
            }
        }
        // Any track still playing is released first, so repeated taps do not overlap.
        stop();
        // The buffer size is in bytes, two per 16-bit sample; static mode needs the whole clip
        // written before play.
        m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STATIC);
        m_audioTrack.write(pcm, 0, pcm.length);
        m_audioTrack.play();
    }

    private void stop() {
        if (m_audioTrack != null) {
            m_audioTrack.release();
            m_audioTrack = null;
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}
