package com.velnofen.voicetotextmark.tools;

/**
 * Turns the recogniser's and the player's raw audio bytes into 16-bit samples for the waveform
 * view.
 */
public class BytesTransUtil {

    private static final BytesTransUtil instance = new BytesTransUtil();

    public static BytesTransUtil getInstance() {
        return instance;
    }

    /**
     * Reads the bytes as 16-bit little-endian samples, low byte first. An odd last byte is
     * dropped, so {0x01, 0x80, 0x7F} gives {(short) 0x8001}.
     */
    public short[] Bytes2Shorts(byte[] buf) {
        short[] shorts = new short[buf.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The high byte keeps its sign through the shift and so makes the sample signed. The
            // low byte is masked so it adds no sign bits.
            shorts[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
        }
        return shorts;
    }
}
