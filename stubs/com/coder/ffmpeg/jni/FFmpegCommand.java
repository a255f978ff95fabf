/*
 * Stand-in for the FFmpeg library's FFmpegCommand (native FFmpeg is not available here): runs
 * only audio decodes (the one FFmpegUtils.decodeAudio builds, and the audio converter's to WAV),
 * and only for WAV input (PCM of 8, 16, 24 or 32 bits, or 32-bit float). The input is read whole,
 * its channels averaged to one or copied to the number asked for, resampled to the rate asked for
 * with a windowed-sinc filter, and written as 16-bit little-endian PCM: raw for "-f s16le", with a
 * WAV header for "-f wav". Any other input fails: runAsync logs it and does not call back.
 */
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class FFmpegCommand {

    private static final String TAG = "FFmpegCommand";

    /** Runs the command on a thread of its own; onComplete follows on the main thread. */
    public static void runAsync(String[] cmd, CommonCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                run(cmd);
                main.post(callBack::onComplete);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "failed: " + String.join(" ", cmd), e);
            }
        }, TAG).start();
    }

    /** Runs the command on this thread. */
    public static void run(String[] cmd) throws IOException {
        String input = null;
        String format = null;
        int rate = 0;
        int channels = 0;
        for (int i = 1; i < cmd.length - 1; i++) {
            switch (cmd[i]) {
                case "-i": input = cmd[++i]; break;
                case "-f": format = cmd[++i]; break;
                case "-ar": rate = Integer.parseInt(cmd[++i]); break;
                case "-ac": channels = Integer.parseInt(cmd[++i]); break;
                // Any other option, such as -y or -ss, is ignored where ffmpeg would apply it; the
                // output is always overwritten, as with -y.
                default: break;
            }
        }
        if (input == null || !"s16le".equals(format) && !"wav".equals(format)) {
            throw new IOException("only audio decodes to s16le or wav are supported");
        }
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(input).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.limit() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file: " + input);
        }
        int tag = 0, inChannels = 0, inRate = 0, bits = 0, data = -1, dataLen = 0;
        for (int pos = 12; pos + 8 <= wav.limit(); ) {
            int id = wav.getInt(pos);
            int size = wav.getInt(pos + 4);
            if (id == 0x20746d66) {          // "fmt "
                tag = wav.getShort(pos + 8) & 0xffff;
                inChannels = wav.getShort(pos + 10);
                inRate = wav.getInt(pos + 12);
                bits = wav.getShort(pos + 22);
                if (tag == 0xfffe) {         // extensible: the real tag opens the sub-format
                    tag = wav.getShort(pos + 32) & 0xffff;
                }
            } else if (id == 0x61746164) {   // "data"
                data = pos + 8;
                dataLen = Math.min(size < 0 ? Integer.MAX_VALUE : size, wav.limit() - data);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (data < 0 || inChannels <= 0 || !(tag == 1 && bits % 8 == 0 && bits <= 32 || tag == 3 && bits == 32)) {
            throw new IOException("unsupported WAV format in " + input);
        }
        rate = rate > 0 ? rate : inRate;
        channels = channels > 0 ? channels : inChannels;
        int bytes = bits / 8;
        int frames = dataLen / (bytes * inChannels);
        float[][] x = new float[channels][frames];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < inChannels; c++) {
                int at = data + (f * inChannels + c) * bytes;
                float v;
                if (tag == 3) {
                    v = wav.getFloat(at);
                } else if (bytes == 1) {
                    v = ((wav.get(at) & 0xff) - 128) / 128f;
                } else {
                    long s = wav.get(at + bytes - 1);
                    for (int b = bytes - 2; b >= 0; b--) {
                        s = (s << 8) | (wav.get(at + b) & 0xff);
                    }
                    v = (float) (s / (double) (1L << (bits - 1)));
                }
                if (channels == 1) {
                    x[0][f] += v / inChannels;
                } else if (c < channels) {
                    x[c][f] = v;
                }
            }
            for (int c = inChannels; c < channels; c++) {
                x[c][f] = x[c % inChannels][f];
            }
        }
        float[][] y = new float[channels][];
        for (int c = 0; c < channels; c++) {
            y[c] = resample(x[c], inRate, rate);
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(cmd[cmd.length - 1]))) {
            if ("wav".equals(format)) {
                int size = 2 * channels * y[0].length;
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                header.putInt(0x46464952).putInt(36 + size).putInt(0x45564157).putInt(0x20746d66).putInt(16);
                header.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2);
                header.putShort((short) (channels * 2)).putShort((short) 16).putInt(0x61746164).putInt(size);
                out.write(header.array());
            }
            for (int f = 0; f < y[0].length; f++) {
                for (int c = 0; c < channels; c++) {
                    int s = Math.max(-32768, Math.min(32767, Math.round(y[c][f] * 32768)));
                    out.write(s);
                    out.write(s >> 8);
                }
            }
        }
    }

    /**
     * Each output sample sums the input around its position weighted by a low-pass sinc (cut-off
     * at 45% of the lower rate) under a Hann window twelve zero crossings wide on each side,
     * read from a table with linear interpolation.
     */
    private static float[] resample(float[] x, int from, int to) {
        if (from == to) {
            return x;
        }
        double fc = 0.45 * Math.min(from, to) / from;
        int half = (int) Math.ceil(6 / fc);
        int steps = 64;
        double[] table = new double[half * steps + 2];
        for (int i = 0; i <= half * steps; i++) {
            double u = (double) i / steps;
            double a = 2 * Math.PI * fc * u;
            table[i] = 2 * fc * (i == 0 ? 1 : Math.sin(a) / a) * (0.5 + 0.5 * Math.cos(Math.PI * u / half));
        }
        float[] y = new float[(int) (((long) x.length * to + from - 1) / from)];
        for (int j = 0; j < y.length; j++) {
            long p = (long) j * from;
            long t = p / to;
            double frac = (double) (p % to) / to;
            double s = 0;
            for (long k = Math.max(0, t - half + 1); k <= Math.min(x.length - 1, t + half); k++) {
                double d = Math.abs(t + frac - k) * steps;
                int i = (int) d;
                s += x[(int) k] * (table[i] + (table[i + 1] - table[i]) * (d - i));
            }
            y[j] = (float) s;
        }
        return y;
    }
}
