package com.velnofen.voicetotextmark.tools;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the format of a WAV file from its header: the "fmt " chunk gives the sample rate and
 * the bits per sample. The file counts as read only when it is a RIFF/WAVE file holding both a
 * "fmt " and a "data" chunk.
 */
public class WaveFileReader {

    /**
     * Until a file is read, success stays false and the format fields stay 0.
     */
    private boolean success = false;
    private int bitPerSample = 0;
    private long sampleRate = 0;

    public WaveFileReader(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] id = new byte[4];
            file.readFully(id);
            if (!new String(id, "US-ASCII").equals("RIFF")) {
                return;
            }
            file.skipBytes(4);
            file.readFully(id);
            if (!new String(id, "US-ASCII").equals("WAVE")) {
                return;
            }
            boolean fmt = false;
            // Chunks follow one another as a 4-byte id, a little-endian size and the body,
            // padded to an even length.
            long pos = 12;
            while (pos + 8 <= file.length()) {
                file.seek(pos);
                file.readFully(id);
                long size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                String name = new String(id, "US-ASCII");
                if (name.equals("fmt ")) {
                    // Skips the audio format and channel count (2 + 2 bytes) to reach the sample
                    // rate at offset 4.
                    file.skipBytes(4);
                    sampleRate = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                    // Skips the byte rate and block align (4 + 2 bytes) to reach bits per sample
                    // at offset 14.
                    file.skipBytes(6);
                    bitPerSample = Short.reverseBytes(file.readShort()) & 0xffff;
                    fmt = true;
                } else if (name.equals("data")) {
                    // A data chunk that comes before any fmt chunk counts as failure.
                    success = fmt;
                    return;
                }
                // Each pass seeks to pos, so how much of the fmt body was read does not matter.
                pos += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            // I/O errors, including a file shorter than its header, leave success false.
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public long getSampleRate() {
        return sampleRate;
    }
}
