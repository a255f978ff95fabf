package com.velnofen.voicetotextmark.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * Sample rate converter for PCM audio. The whole conversion runs in the constructor.
 *
 * Each output sample is a windowed-sinc interpolation of the input: a low-pass at 46% of the
 * lower of the two rates, its sinc shaped by a Kaiser window (I0Bessel) for about 90 dB of
 * stop-band. The kernel is tabulated at PHASES points per input sample and read with linear
 * interpolation.
 *
 * The input stream may start with a WAV header (the callers hand over .wav files). Then the
 * header describes the input (rate, bytes per sample, channels) and the output gets a WAV header
 * too, its sizes filled in at the end. Without a header the input is raw PCM with sfrq, bps and
 * nch, and the output is raw PCM.
 */
public class SSRC {

    /**
     * Stop-band attenuation in dB. It sets both the Kaiser beta and the filter length.
     */
    private static final double STOPBAND_DB = 90;
    /**
     * Kernel entries per input sample; more gives finer phases and a larger table.
     */
    private static final int PHASES = 256;

    private int inRate;
    private int inBytes;
    private int inChannels;
    private final int outRate;
    private final int outBytes;
    private final int outChannels;
    /**
     * Bytes of input audio still allowed, set again before each pass.
     */
    private long remaining;
    private double[] kernel;
    private double halfWidth;

    /**
     * @param in       the input, read from its current position; it is not closed
     * @param out      the output, written from its current position; it is not closed
     * @param sfrq     input rate, for raw input
     * @param dfrq     output rate
     * @param bps      input bytes per sample (1 to 4), for raw input
     * @param dbps     output bytes per sample (1 to 4); 1 is unsigned 8-bit as in WAV
     * @param nch      output channels (and input channels of raw input); more input channels
     *                 than this are averaged down to one, one input channel is copied to each
     * @param length   at most this many bytes of input audio are read
     * @param att      attenuation of the output, in dB
     * @param dither   0 for plain rounding, otherwise triangular dither of one step is added
     * @param twopass  when true a first pass measures the peak and the second pass scales the
     *                 output down if it would clip; otherwise samples past full scale are clipped
     */
    public SSRC(FileInputStream in, FileOutputStream out, int sfrq, int dfrq, int bps, int dbps, int nch,
                int length, double att, int dither, boolean twopass) throws IOException {
        inRate = sfrq;
        inBytes = bps;
        inChannels = nch;
        outRate = dfrq;
        outBytes = dbps;
        outChannels = nch;
        // Start positions are kept, because the second pass seeks the input back and the WAV
        // header is rewritten at outStart.
        long inStart = in.getChannel().position();
        long outStart = out.getChannel().position();

        InputStream src = new BufferedInputStream(in, 65536);
        long dataLen = Long.MAX_VALUE;
        int headerLen = 0;
        // The 12 bytes are peeked so that reset() can undo them when the input is not WAV.
        src.mark(12);
        byte[] riff = new byte[12];
        boolean wav = src.read(riff) == 12 && new String(riff, 0, 4, "US-ASCII").equals("RIFF")
                && new String(riff, 8, 4, "US-ASCII").equals("WAVE");
        if (wav) {
            headerLen = 12;
            byte[] chunk = new byte[8];
            while (true) {
                readFully(src, chunk);
                ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                // Chunk sizes are unsigned 32-bit little-endian.
                long size = b.getInt(4) & 0xffffffffL;
                headerLen += 8;
                String name = new String(chunk, 0, 4, "US-ASCII");
                // The data chunk ends the walk. Chunks after the audio are never read, and dataLen
                // caps how much audio is.
                if (name.equals("data")) {
                    dataLen = size;
                    break;
                }
                // Chunk bodies are padded to an even length, so an odd size skips one extra byte.
                byte[] body = new byte[(int) (size + (size & 1))];
                readFully(src, body);
                headerLen += body.length;
                if (name.equals("fmt ")) {
                    ByteBuffer f = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    // fmt body offsets: 2 channels, 4 rate, 14 bits per sample rounded up to whole
                    // bytes (24 gives 3, 12 gives 2). The output keeps nch channels.
                    inChannels = f.getShort(2) & 0xffff;
                    inRate = f.getInt(4);
                    inBytes = ((f.getShort(14) & 0xffff) + 7) / 8;
                }
            }
        } else {
            // Not WAV, so back to the start, and the first 12 bytes are read as audio.
            src.reset();
        }
        // For raw input dataLen is unbounded, so length alone limits the read.
        long limit = Math.min(dataLen, length);

        makeKernel();
        // att in dB as an amplitude factor: att 6 gives about 0.5.
        double gain = Math.pow(10, -att / 20);
        if (twopass) {
            remaining = limit;
            double peak = convert(src, null, gain, 0);
            // Scales the loudest sample to full scale and replaces att: a peak of 1.25 sets gain
            // to 0.8.
            if (peak * gain > 1) {
                gain = 1 / peak;
            }
            // A new buffer, since the old one holds bytes read past the position the channel
            // returns to.
            in.getChannel().position(inStart + headerLen);
            src = new BufferedInputStream(in, 65536);
        }
        remaining = limit;
        OutputStream sink = new BufferedOutputStream(out, 65536);
        if (wav) {
            // Placeholder for the 44-byte header, which is filled once the byte count is known.
            sink.write(new byte[44]);
        }
        long written = (long) convert(src, sink, gain, dither);
        sink.flush();
        if (wav) {
            long end = out.getChannel().position();
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // RIFF size is 36 plus the data bytes, byte rate is rate × channels × bytes, and block
            // align is channels × bytes. At 16 kHz mono 16-bit that is 32000 and 2.
            h.put("RIFF".getBytes()).putInt((int) (36 + written)).put("WAVEfmt ".getBytes()).putInt(16);
            h.putShort((short) 1).putShort((short) outChannels).putInt(outRate);
            h.putInt(outRate * outChannels * outBytes).putShort((short) (outChannels * outBytes));
            h.putShort((short) (8 * outBytes)).put("data".getBytes()).putInt((int) written);
            // Writes over the placeholder, then returns to the end so later writes append.
            out.getChannel().position(outStart);
            out.write(h.array());
            out.getChannel().position(end);
        }
    }

    /**
     * The low-pass kernel for u = 0 .. halfWidth input samples: 2fc sinc(2fc u) times a Kaiser
     * window, fc in cycles per input sample. Its sum over whole input steps is about 1 at any
     * phase, so a constant signal keeps its level.
     */
    private void makeKernel() {
        // At 48000 → 16000 the transition is 1280 Hz and fc = (8000 − 640) / 48000 ≈ 0.153, which
        // puts the edge at 46% of 16000.
        double minRate = Math.min(inRate, outRate);
        double transition = 0.08 * minRate;
        double fc = (minRate / 2 - transition / 2) / inRate;
        // Kaiser's beta for over 50 dB of stop-band: 0.1102 × 81.3 ≈ 8.96.
        double beta = 0.1102 * (STOPBAND_DB - 8.7);
        // Kaiser's estimate of the filter length for this stop-band and transition width.
        double taps = (STOPBAND_DB - 7.95) / (2.285 * 2 * Math.PI * transition / inRate) + 1;
        // At 48000 → 16000, taps ≈ 215, so each output reads about 107 input samples on each side.
        halfWidth = taps / 2;
        // The table ends in zero entries, which lets kernelAt read entry i + 1 at the table's
        // edge.
        kernel = new double[(int) Math.ceil(halfWidth * PHASES) + 2];
        double i0Beta = I0Bessel.value(beta);
        for (int i = 0; i < kernel.length; i++) {
            double u = (double) i / PHASES;
            double r = u / halfWidth;
            if (r >= 1) {
                break;
            }
            double x = 2 * Math.PI * fc * u;
            // The i == 0 case avoids 0/0, since sinc(0) is 1.
            double sinc = i == 0 ? 1 : Math.sin(x) / x;
            kernel[i] = 2 * fc * sinc * I0Bessel.value(beta * Math.sqrt(1 - r * r)) / i0Beta;
        }
    }

    /**
     * The kernel at distance d in input samples, symmetric in d and linear between phases. It is 0
     * beyond the table.
     */
    private double kernelAt(double d) {
        double p = Math.abs(d) * PHASES;
        int i = (int) p;
        if (i + 1 >= kernel.length) {
            return 0;
        }
        return kernel[i] + (kernel[i + 1] - kernel[i]) * (p - i);
    }

    /**
     * Runs the conversion over the input. With a sink the samples are scaled by gain, quantized
     * and written, and the byte count is returned; without one nothing is written and the peak
     * magnitude (1 = full scale) is returned.
     */
    private double convert(InputStream src, OutputStream sink, double gain, int dither) throws IOException {
        int reach = (int) Math.ceil(halfWidth);
        int chunk = 4096;
        // A sliding window of input frames per output channel, with frame base at index 0. It has
        // room for the reach on both sides plus two chunks.
        double[][] buf = new double[outChannels][2 * reach + 2 * chunk];
        long base = 0;
        int filled = 0;
        boolean eof = false;
        byte[] raw = new byte[chunk * inBytes * inChannels];
        double[] frame = new double[inChannels];
        byte[] outFrame = new byte[outChannels * outBytes];
        Random random = new Random(0);
        double peak = 0;
        long bytes = 0;
        for (long n = 0; ; n++) {
            // Output n sits at input position n × inRate / outRate, kept exact as ti plus frac. At
            // 48000 → 16000, n = 1 gives ti 3 and frac 0. At 16000 → 48000 it gives ti 0 and frac
            // 1/3.
            long pos = n * inRate;
            long ti = pos / outRate;
            double frac = (double) (pos % outRate) / outRate;
            // Reads until the window around ti is in the buffer, dropping the frames that no
            // later output reaches.
            while (!eof && base + filled <= ti + reach) {
                // ti never decreases, so frames before ti − reach are out of every later window.
                int drop = (int) Math.max(0, Math.min(filled, ti - reach - base));
                for (double[] c : buf) {
                    System.arraycopy(c, drop, c, 0, filled - drop);
                }
                base += drop;
                filled -= drop;
                // Bounded by a chunk, the free space and the byte limit. A zero or short read
                // marks the end of input.
                int want = (int) Math.min(Math.min(chunk, buf[0].length - filled),
                        remaining / (inBytes * inChannels));
                int got = want == 0 ? 0 : readFrames(src, raw, want);
                if (got < want || want == 0) {
                    eof = true;
                }
                for (int f = 0; f < got; f++) {
                    for (int c = 0; c < inChannels; c++) {
                        frame[c] = decode(raw, (f * inChannels + c) * inBytes);
                    }
                    mix(frame, buf, filled + f);
                }
                filled += got;
                remaining -= (long) got * inBytes * inChannels;
            }
            // The output ends once ti passes the last input frame, so its length is about input
            // frames × outRate / inRate.
            if (eof && ti >= base + filled) {
                break;
            }
            for (int c = 0; c < outChannels; c++) {
                double y;
                if (inRate == outRate) {
                    // Equal rates copy samples without filtering.
                    y = buf[c][(int) (ti - base)];
                } else {
                    y = 0;
                    // Only buffered frames within reach are summed, so frames before the start or
                    // past the end count as silence.
                    long lo = Math.max(Math.max(0, base), ti - reach + 1);
                    long hi = Math.min(base + filled - 1, ti + reach);
                    for (long k = lo; k <= hi; k++) {
                        y += buf[c][(int) (k - base)] * kernelAt(ti + frac - k);
                    }
                }
                if (sink == null) {
                    peak = Math.max(peak, Math.abs(y));
                } else {
                    // The difference of two uniform values gives triangular noise over ±1 step.
                    // The seed is fixed, so the same input gives the same bytes.
                    encode(y * gain, dither == 0 ? 0 : random.nextDouble() - random.nextDouble(), outFrame, c * outBytes);
                }
            }
            if (sink != null) {
                sink.write(outFrame);
                bytes += outFrame.length;
            }
        }
        // Bytes come back as a double, and the constructor casts them to long.
        return sink == null ? peak : bytes;
    }

    /**
     * For mono output from several input channels the channels are averaged. Otherwise output
     * channel c takes input c modulo the input count, so mono input fills every output channel.
     */
    private void mix(double[] frame, double[][] buf, int at) {
        if (outChannels == 1 && inChannels > 1) {
            double sum = 0;
            for (double v : frame) {
                sum += v;
            }
            buf[0][at] = sum / inChannels;
        } else {
            for (int c = 0; c < outChannels; c++) {
                buf[c][at] = frame[c % inChannels];
            }
        }
    }

    private int readFrames(InputStream src, byte[] raw, int frames) throws IOException {
        int need = frames * inBytes * inChannels;
        int got = 0;
        while (got < need) {
            int r = src.read(raw, got, need - got);
            if (r < 0) {
                break;
            }
            got += r;
        }
        // Whole frames only; a partial frame at the end of input is dropped.
        return got / (inBytes * inChannels);
    }

    /** A little-endian sample as a fraction of full scale; 8-bit samples are unsigned. */
    private double decode(byte[] raw, int at) {
        if (inBytes == 1) {
            return ((raw[at] & 0xff) - 128) / 128.0;
        }
        // The top byte is read signed, which sign-extends the sample. For 16-bit, bytes 0x00, 0x80
        // give −1.0; for 8-bit, 0x80 gives 0.
        long v = raw[at + inBytes - 1];
        for (int i = inBytes - 2; i >= 0; i--) {
            v = (v << 8) | (raw[at + i] & 0xff);
        }
        return v / (double) (1L << (8 * inBytes - 1));
    }

    private void encode(double y, double noise, byte[] out, int at) {
        long full = 1L << (8 * outBytes - 1);
        // Rounds to the output step and clips, so for 16-bit 1.0 becomes 32768 and clips to 32767.
        // 8-bit output is shifted to unsigned.
        long q = Math.round(y * full + noise);
        q = Math.max(-full, Math.min(full - 1, q));
        if (outBytes == 1) {
            out[at] = (byte) (q + 128);
            return;
        }
        for (int i = 0; i < outBytes; i++) {
            out[at + i] = (byte) (q >> (8 * i));
        }
    }

    /**
     * Throws EOFException when the stream ends inside the header, and the constructor passes it
     * on.
     */
    private static void readFully(InputStream src, byte[] b) throws IOException {
        int got = 0;
        while (got < b.length) {
            int r = src.read(b, got, b.length - got);
            if (r < 0) {
                throw new EOFException("WAV header ends early");
            }
            got += r;
        }
    }
}
