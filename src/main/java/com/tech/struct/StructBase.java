/*
 * Gives binary structures a helper that wraps a byte array for little-endian field reads.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

/**
 * 二进制结构体基类: 按小端读取字节数组.
 */
public class StructBase {

    /**
     * Each call starts a fresh stream at offset 0 of buf.
     */
    protected DataInput getDataInput(byte[] buf) {
        return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(buf)));
    }
}
