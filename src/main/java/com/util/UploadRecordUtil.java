/*
 * Records microphone audio as 8 kHz mono 16-bit PCM into a local file and plays back downloaded
 * recordings through a streaming AudioTrack, all through one shared singleton. startRecord opens
 * the recorder and hands it to a worker thread. That thread appends each read chunk to the file
 * until close() clears the volatile flag, then stops and releases the recorder itself. Playback
 * needs startPlay() before startPlayWithFileData(), which streams a whole file on its own thread.
 * close() ends both.
 */
package com.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.tech.util.LogUtil;

import java.io.IOException;

/**
 * 设备提示音的录制和试听: 8kHz 单声道 16位 PCM.
 * 录音写到数据目录的 voiceTemp.pcm(上传用), 试听播放从设备下载的 "<序号>voiceTemp.pcm".
 */
public class UploadRecordUtil {
	private static final int SAMPLE_RATE = 8000;
	private static final String RECORD_FILE = "voiceTemp.pcm";

	private static UploadRecordUtil m_instance;
	/**
	 * Minimum buffer sizes from the platform. A value of zero or less means init() has not run
	 * yet, or the format was refused.
	 */
	private int m_s32RecordBufSize;
	private int m_s32PlayBufSize;
	private AudioRecord m_audioRecord;
	private AudioTrack m_audioTrack;
	/**
	 * Volatile because the recording thread polls it while UI calls clear it.
	 */
	private volatile boolean m_bIsRecording;

	public static synchronized UploadRecordUtil getSingleton() {
		if (m_instance == null) {
			m_instance = new UploadRecordUtil();
		}
		return m_instance;
	}

	/**
	 * 计算录音和播放的缓冲大小
	 */
	public void init() {
		m_s32RecordBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		m_s32PlayBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
	}

	/**
	 * 开始录音, 覆盖上一次的录音
	 */
	public void startRecord() {
		if (m_bIsRecording) {
			return;
		}
		// Buffer sizes are computed lazily, so calling init() first is optional.
		if (m_s32RecordBufSize <= 0) {
			init();
		}
		try {
			m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(m_s32RecordBufSize, 1024));
			m_audioRecord.startRecording();
		} catch (RuntimeException e) {		// 没有录音权限或设备忙
			LogUtil.e("startRecord " + e.getMessage());
			m_audioRecord = null;
			return;
		}
		// The previous file is deleted only after recording really started, since each chunk is
		// then appended to it.
		FileUtil.deleteDataLocal(RECORD_FILE);
		m_bIsRecording = true;
		// The worker keeps its own reference, so it still stops and releases this recorder after
		// close() nulls the field.
		final AudioRecord audioRecord = m_audioRecord;
		new Thread(() -> {
			byte[] buf = new byte[Math.max(m_s32RecordBufSize, 1024)];
			while (m_bIsRecording) {
				int s32Len = audioRecord.read(buf, 0, buf.length);
				if (s32Len > 0) {
					byte[] data = new byte[s32Len];
					System.arraycopy(buf, 0, data, 0, s32Len);
					FileUtil.saveDataLocal(data, RECORD_FILE);
				}
			}
			audioRecord.stop();
			audioRecord.release();
		}, "UploadRecord").start();
	}

	/**
	 * 准备播放
	 */
	public void startPlay() {
		// Any previous track is released first, so repeated calls do not leak AudioTracks.
		stopPlay();
		if (m_s32PlayBufSize <= 0) {
			init();
		}
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(m_s32PlayBufSize, 1024), AudioTrack.MODE_STREAM);
		m_audioTrack.play();
	}

	/**
	 * 播放序号对应的已下载录音
	 */
	public void startPlayWithFileData(int s32Index) {
		final AudioTrack audioTrack = m_audioTrack;
		if (audioTrack == null) {
			return;
		}
		final byte[] data;
		try {
			// Downloaded files are named with the index as a prefix. For example, index 3 reads
			// "3voiceTemp.pcm".
			data = FileUtil.file2ByteArray(s32Index + RECORD_FILE);
		} catch (IOException e) {
			LogUtil.e("startPlayWithFileData " + e.getMessage());
			return;
		}
		// In stream mode write blocks until the data is queued, so it runs off the caller's
		// thread. Calling close() meanwhile stops the track under it.
		new Thread(() -> audioTrack.write(data, 0, data.length), "UploadRecordPlay").start();
	}

	/**
	 * 停止录音和播放
	 */
	public void close() {
		m_bIsRecording = false;
		// The recorder itself is stopped and released by the worker once it sees the flag cleared.
		m_audioRecord = null;
		stopPlay();
	}

	private void stopPlay() {
		if (m_audioTrack != null) {
			m_audioTrack.stop();
			m_audioTrack.release();
			m_audioTrack = null;
		}
	}
}
