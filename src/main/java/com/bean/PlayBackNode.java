/*
 * Holds one playback file for the list and turns it into the fixed binary record built by
 * getByteArrayOutputStream. The write order in that method must match the record layout, or the
 * receiver reads shifted fields. The list-only State field is kept out of the record.
 */
package com.bean;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 一个回放文件: 列表显示和下载(交给底层 DLSetPlaybackNode 的二进制结构:
 * Mode(4) Offset(4) STime(4) ETime(4) FileSize(4) FileType(4) FileName[64]).
 * 时间为当天的秒数, State 只用于列表(0 未选, 1 选中).
 */
public class PlayBackNode implements Serializable {
	private int m_s32Mode;
	private int m_s32Offset;
	/**
	 * Seconds of the day: a start of 3600 and an end of 7200 cover 01:00:00 to 02:00:00.
	 */
	private int m_s32STime;
	private int m_s32ETime;
	private int m_s32FileSize;
	private int m_s32FileType;
	/**
	 * Starts empty, so the name write never sees null unless setFileName(null) is called.
	 */
	private String m_strFileName = "";
	private int m_s32State;

	public int getMode() {
		return m_s32Mode;
	}

	public void setMode(int s32Mode) {
		m_s32Mode = s32Mode;
	}

	public int getOffset() {
		return m_s32Offset;
	}

	public void setOffset(int s32Offset) {
		m_s32Offset = s32Offset;
	}

	public int getsTime() {
		return m_s32STime;
	}

	public void setsTime(int s32Time) {
		m_s32STime = s32Time;
	}

	public int geteTime() {
		return m_s32ETime;
	}

	public void seteTime(int s32Time) {
		m_s32ETime = s32Time;
	}

	public int getFileSize() {
		return m_s32FileSize;
	}

	public void setFileSize(int s32FileSize) {
		m_s32FileSize = s32FileSize;
	}

	public int getFileType() {
		return m_s32FileType;
	}

	public void setFileType(int s32FileType) {
		m_s32FileType = s32FileType;
	}

	public String getFileName() {
		return m_strFileName;
	}

	public void setFileName(String strFileName) {
		m_strFileName = strFileName;
	}

	public int getState() {
		return m_s32State;
	}

	public void setState(int s32State) {
		m_s32State = s32State;
	}

	/**
	 * Writes the six ints in layout order (6 × 4 = 24 bytes), then the name into its 64-byte slot,
	 * leaving State out. Returns the stream itself, so callers get the bytes with toByteArray.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ReverseDataOutput out = new ReverseDataOutput(new DataOutputStream(b));
		out.writeInt(m_s32Mode);
		out.writeInt(m_s32Offset);
		out.writeInt(m_s32STime);
		out.writeInt(m_s32ETime);
		out.writeInt(m_s32FileSize);
		out.writeInt(m_s32FileType);
		StreamUtil.writeString(out, m_strFileName, 64);
		return b;
	}
}
