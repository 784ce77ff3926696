/*
 * Converts the fixed header of a voice-file transfer packet to and from bytes. The header sits
 * right after a 16-byte prefix and is little-endian. setData writes the fields into an existing
 * buffer, and getData reads them back into a new VoiceInfo. length() is the header size only,
 * without the prefix.
 */
package com.bean;

/**
 * 语音文件传输包头 (紧跟 16 字节包前缀, 小端): 文件大小(8) 偏移(4) 语音序号(4) 包类型(4, 0开始 1数据 2结束)
 * 包序号(4) 保留(4) 本包数据长度(4)
 */
public class VoiceInfo {

	private static final int PREFIX_LEN = 16;

	public long fileSize;
	public int offset;
	public int num;
	public int type;
	public int pkgCnt;
	public int temp;
	public int size;

	public static int length() {
		// 32 is 8 bytes for fileSize plus 4 bytes for each of the six int fields.
		return 32;
	}

	/**
	 * 把包头写入 data (从 16 字节前缀之后开始)
	 */
	public void setData(byte[] data) {
		// Writes bytes 16 to 47 and leaves the prefix untouched. The caller must pass at least 48
		// bytes, or the writes run past the array and throw ArrayIndexOutOfBoundsException.
		int pos = PREFIX_LEN;
		for (int i = 0; i < 8; i++) {
			// Least significant byte first: a fileSize of 0x0102 writes 0x02 to data[16] and 0x01
			// to data[17].
			data[pos++] = (byte) (fileSize >> (8 * i));
		}
		// This order has to match the reads in getData, where values[0] to values[5] are assigned
		// back in the same sequence.
		int[] values = {offset, num, type, pkgCnt, temp, size};
		for (int value : values) {
			for (int i = 0; i < 4; i++) {
				data[pos++] = (byte) (value >> (8 * i));
			}
		}
	}

	/**
	 * 从 data (16 字节前缀之后) 读出包头
	 */
	public static VoiceInfo getData(byte[] data) {
		VoiceInfo info = new VoiceInfo();
		if (data == null || data.length < PREFIX_LEN + length()) {
			// A type of -1 marks a buffer too short for prefix plus header, so callers can check
			// the type instead of catching an exception. The other fields stay 0.
			info.type = -1;
			return info;
		}
		int pos = PREFIX_LEN;
		for (int i = 0; i < 8; i++) {
			// The 0xffL mask stops sign extension: a byte of 0x80 adds 128, not -128, and the long
			// shift reaches bytes up to bit 56.
			info.fileSize |= (data[pos++] & 0xffL) << (8 * i);
		}
		int[] values = new int[6];
		for (int k = 0; k < values.length; k++) {
			for (int i = 0; i < 4; i++) {
				// The 0xff mask keeps each byte positive before shifting. A top byte of 0x80 or
				// more makes the int negative, which keeps the same 32-bit pattern that was
				// written.
				values[k] |= (data[pos++] & 0xff) << (8 * i);
			}
		}
		info.offset = values[0];
		info.num = values[1];
		info.type = values[2];
		info.pkgCnt = values[3];
		info.temp = values[4];
		info.size = values[5];
		return info;
	}
}
