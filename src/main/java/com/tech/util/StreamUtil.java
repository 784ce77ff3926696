/*
 * Reads and writes fixed-width string fields for binary structures. Reads support GBK, ISO-8859-1
 * and UTF-8, while writes support GBK and ISO-8859-1 only.
 */
package com.tech.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 定长字符串字段的读写: 读取时在第一个 0 字节处截断, 写入时不足部分补 0, 超出部分截掉.
 */
public class StreamUtil {
	private static final Charset GBK = Charset.forName("GBK");
	private static final Charset ISO8859 = Charset.forName("ISO-8859-1");
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static String readString(DataInput in, int len, Charset charset) throws IOException {
		if (len <= 0) {
			// A zero or negative length reads nothing from the stream.
			return "";
		}
		byte[] buf = new byte[len];
		in.readFully(buf);
		int s32End = 0;
		// Stops at the first zero byte. The bytes a, b, c, 0, x decode to "abc", and without any
		// zero the whole buffer is decoded.
		while (s32End < len && buf[s32End] != 0) {
			s32End++;
		}
		return new String(buf, 0, s32End, charset);
	}

	private static void writeString(DataOutput out, String str, int len, Charset charset) throws IOException {
		// Always writes exactly len bytes so that following fields keep their offsets. A null
		// string writes only zeros, and a negative len throws NegativeArraySizeException.
		byte[] buf = new byte[len];
		if (str != null) {
			byte[] data = str.getBytes(charset);
			// Longer input is cut at len bytes, which can split a multi-byte character. A value
			// exactly len bytes long gets no terminating zero.
			System.arraycopy(data, 0, buf, 0, Math.min(data.length, len));
		}
		out.write(buf);
	}

	public static String readStringGbk(DataInput in, int len) throws IOException {
		return readString(in, len, GBK);
	}

	public static String readString8859(DataInput in, int len) throws IOException {
		return readString(in, len, ISO8859);
	}

	public static String readStringUtf8(DataInput in, int len) throws IOException {
		return readString(in, len, UTF8);
	}

	public static void writeString(DataOutput out, String str, int len) throws IOException {
		writeString(out, str, len, GBK);
	}

	public static void writeString8859(DataOutput out, String str, int len) throws IOException {
		writeString(out, str, len, ISO8859);
	}
}
