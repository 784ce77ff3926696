/*
 * Wraps a DataInputStream and turns its big-endian multi-byte reads into little-endian ones.
 * Short, char, int and long reads have their bytes reversed, and float and double go through
 * those. Single-byte, raw-byte, line and UTF reads pass straight to the stream.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 小端字节序的 DataInput: 设备与服务器的结构体都按小端传输.
 * 不做缓冲, 读多少字节就从底层流取多少字节, 调用者可以接着从同一底层流读后续数据.
 */
public class ReverseDataInput implements DataInput {
	private DataInputStream m_dis;

	public ReverseDataInput(DataInputStream dis) {
		m_dis = dis;
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		m_dis.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		m_dis.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return m_dis.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return m_dis.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return m_dis.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return m_dis.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException {
		return Short.reverseBytes(m_dis.readShort());
	}

	@Override
	public int readUnsignedShort() throws IOException {
		// Masks to 16 bits after the reversal. For example, bytes FF 00 read as 0xFF00, reverse to
		// 0x00FF, and give 255.
		return readShort() & 0xffff;
	}

	@Override
	public char readChar() throws IOException {
		return Character.reverseBytes(m_dis.readChar());
	}

	@Override
	public int readInt() throws IOException {
		return Integer.reverseBytes(m_dis.readInt());
	}

	@Override
	public long readLong() throws IOException {
		return Long.reverseBytes(m_dis.readLong());
	}

	@Override
	public float readFloat() throws IOException {
		// Reuses readInt, so the four bytes are reversed before they become float bits.
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Deprecated
	@Override
	public String readLine() throws IOException {
		return m_dis.readLine();
	}

	@Override
	public String readUTF() throws IOException {
		// Not reversed: the two-byte length prefix is read big-endian, as DataInputStream does.
		return m_dis.readUTF();
	}
}
