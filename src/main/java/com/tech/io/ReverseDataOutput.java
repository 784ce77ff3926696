/*
 * Wraps a DataOutputStream and writes multi-byte values little-endian, matching ReverseDataInput.
 * Numbers are byte-reversed before the stream writes them big-endian, so they come out low byte
 * first. Byte, raw-byte, writeBytes and UTF writes pass through unchanged.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 小端字节序的 DataOutput, 与 ReverseDataInput 成对使用.
 */
public class ReverseDataOutput implements DataOutput {
	private DataOutputStream m_dos;

	public ReverseDataOutput(DataOutputStream dos) {
		m_dos = dos;
	}

	@Override
	public void write(int b) throws IOException {
		m_dos.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		m_dos.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		m_dos.write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		m_dos.writeBoolean(v);
	}

	@Override
	public void writeByte(int v) throws IOException {
		m_dos.writeByte(v);
	}

	@Override
	public void writeShort(int v) throws IOException {
		// Only the low 16 bits are kept: 0x1234 is written as 34 12.
		m_dos.writeShort(Short.reverseBytes((short) v));
	}

	@Override
	public void writeChar(int v) throws IOException {
		m_dos.writeChar(Character.reverseBytes((char) v));
	}

	@Override
	public void writeInt(int v) throws IOException {
		m_dos.writeInt(Integer.reverseBytes(v));
	}

	@Override
	public void writeLong(long v) throws IOException {
		m_dos.writeLong(Long.reverseBytes(v));
	}

	@Override
	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeBytes(String s) throws IOException {
		m_dos.writeBytes(s);
	}

	@Override
	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// Each char goes through writeChar, so each one is written low byte first.
			writeChar(s.charAt(i));
		}
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// The length prefix stays big-endian, which matches ReverseDataInput.readUTF.
		m_dos.writeUTF(s);
	}
}
