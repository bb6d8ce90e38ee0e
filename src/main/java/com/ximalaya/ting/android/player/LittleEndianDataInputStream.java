/*
 * Each multi-byte read goes through a DataInputStream, which decodes big-endian, and then reverses
 * the bytes to give the little-endian value. readDouble reinterprets such a reversed long as IEEE
 * bits. Reads here and in the wrapped DataInputStream consume the same underlying stream.
 */
package com.ximalaya.ting.android.player;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian numbers of the paid CDN stream (DownloadTask).
 */
public class LittleEndianDataInputStream extends FilterInputStream {

    private final DataInputStream data;

    public LittleEndianDataInputStream(InputStream in) {
        super(in);
        data = new DataInputStream(in);
    }

    public void readFully(byte[] b) throws IOException {
        data.readFully(b);
    }

    public int readInt() throws IOException {
        return Integer.reverseBytes(data.readInt());
    }

    public long readLong() throws IOException {
        return Long.reverseBytes(data.readLong());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * b1 is the least significant byte, b8 the most.
     */
    public static long LongsfromBytes(byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8) {
        byte[] bytes = {b8, b7, b6, b5, b4, b3, b2, b1};
        long value = 0;
        for (byte b : bytes) {
            // Masking with 0xFF stops a negative byte from sign-extending into the high bits; b1 =
            // 1 with the rest 0 yields 1.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
