package com.velnofen.voicetotextmark.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Keeps one span of a PCM WAV file. The span is read into memory before the output is written,
 * so src and dst may be the same path.
 */
public class WavCut {

    /**
     * Writes to dst the audio of src from startMs to endMs, in whole sample frames: frame
     * startMs * rate / 1000 up to, not including, frame endMs * rate / 1000. An end past the
     * audio stops at its end. The output keeps src's "fmt " chunk and gets a new "data" chunk and
     * RIFF size. Other chunks are dropped. Errors are printed and leave dst as it was.
     */
    public static void cut(String src, String dst, int startMs, int endMs) {
        byte[] fmt = null;
        byte[] audio;
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            byte[] id = new byte[4];
            long dataPos = -1;
            long dataLen = 0;
            // Chunks start after the 12-byte RIFF header; each has a 4-byte id, a little-endian
            // size and a body padded to an even length.
            long pos = 12;
            while (pos + 8 <= in.length()) {
                in.seek(pos);
                in.readFully(id);
                // The size is unsigned 32-bit, so it is masked into a long and stays positive
                // above 2 GiB.
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String name = new String(id, "US-ASCII");
                if (name.equals("fmt ")) {
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                } else if (name.equals("data")) {
                    dataPos = pos + 8;
                    // A recording still being written may hold more or fewer bytes than the
                    // header says; the bytes on disk count.
                    dataLen = in.length() - dataPos;
                    break;
                }
                // An odd-sized chunk carries one pad byte, e.g. size 5 advances pos by 14.
                pos += 8 + size + (size & 1);
            }
            if (fmt == null || dataPos < 0) {
                System.out.println("WavCut: no fmt/data chunk in " + src);
                return;
            }
            // In the fmt body the sample rate is at offset 4 and the block align (bytes per frame)
            // at offset 12.
            ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
            long rate = format.getInt(4) & 0xffffffffL;
            int blockAlign = format.getShort(12) & 0xffff;
            // Trailing bytes short of a whole frame are dropped.
            long frames = dataLen / blockAlign;
            // Example: at 16000 Hz, startMs 1500 gives frame 24000. Both bounds are clamped to [0,
            // frames] with from <= to, so an end before the start gives empty audio.
            long from = Math.min(Math.max(0, startMs * rate / 1000), frames);
            long to = Math.min(Math.max(from, endMs * rate / 1000), frames);
            audio = new byte[(int) ((to - from) * blockAlign)];
            in.seek(dataPos + from * blockAlign);
            in.readFully(audio);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // An odd data length gets one pad byte, counted in the RIFF size but not in the data size.
        int pad = audio.length & 1;
        // The header is 12 bytes of RIFF header, 8 for the fmt chunk header, the fmt body, then 8
        // for the data chunk header.
        ByteBuffer header = ByteBuffer.allocate(20 + fmt.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: "WAVE", both chunks with their
        // headers, and the pad byte.
        header.put("RIFF".getBytes()).putInt(4 + 8 + fmt.length + 8 + audio.length + pad).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(fmt.length).put(fmt);
        header.put("data".getBytes()).putInt(audio.length);
        // dst is opened only after src is closed, so the two may be the same path.
        try (FileOutputStream out = new FileOutputStream(dst)) {
            out.write(header.array());
            out.write(audio);
            if (pad == 1) {
                out.write(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
