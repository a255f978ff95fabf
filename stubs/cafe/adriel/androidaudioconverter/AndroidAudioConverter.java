/*
 * Stand-in for the audio converter library's AndroidAudioConverter (native FFmpeg is not
 * available here): a WAV input (PCM of 8, 16, 24 or 32 bits, or 32-bit float) is converted for
 * real to a plain 16-bit PCM WAV with the same rate and channels, written beside the input
 * under the same name with the ".wav" extension. Any other input is reported through
 * onFailure.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AndroidAudioConverter {

    private static boolean loaded = false;

    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    /** There is no native part to load, so this succeeds at once; convert() needs it first. */
    public static void load(Context context, ILoadCallback callback) {
        loaded = true;
        callback.onSuccess();
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Converts on a thread of its own; the callback follows on the main thread. */
    public void convert() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (!loaded) {
                    throw new IllegalStateException("AndroidAudioConverter.load was not called");
                }
                File converted = toWav();
                main.post(() -> callback.onSuccess(converted));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailure(e));
            }
        }, "AndroidAudioConverter").start();
    }

    private File toWav() throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.limit() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file, which is all this converter reads: " + file);
        }
        int tag = 0, channels = 0, rate = 0, bits = 0, data = -1, dataLen = 0;
        for (int pos = 12; pos + 8 <= wav.limit(); ) {
            int id = wav.getInt(pos);
            int size = wav.getInt(pos + 4);
            if (id == 0x20746d66) {          // "fmt "
                tag = wav.getShort(pos + 8) & 0xffff;
                channels = wav.getShort(pos + 10);
                rate = wav.getInt(pos + 12);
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
        if (data < 0 || channels <= 0 || !(tag == 1 && bits % 8 == 0 && bits <= 32 || tag == 3 && bits == 32)) {
            throw new IOException("unsupported WAV format in " + file);
        }
        int bytes = bits / 8;
        int samples = dataLen / (bytes * channels) * channels;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x46464952).putInt(36 + 2 * samples).putInt(0x45564157).putInt(0x20746d66).putInt(16);
        header.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2);
        header.putShort((short) (channels * 2)).putShort((short) 16).putInt(0x61746164).putInt(2 * samples);
        // The input is already in memory, so the output may replace it.
        try (OutputStream o = new BufferedOutputStream(new FileOutputStream(out))) {
            o.write(header.array());
            for (int i = 0; i < samples; i++) {
                int at = data + i * bytes;
                int s;
                if (tag == 3) {
                    s = Math.round(wav.getFloat(at) * 32768);
                } else if (bytes == 1) {
                    s = ((wav.get(at) & 0xff) - 128) << 8;
                } else {
                    s = (wav.get(at + bytes - 1) << 8) | (wav.get(at + bytes - 2) & 0xff);
                }
                s = Math.max(-32768, Math.min(32767, s));
                o.write(s);
                o.write(s >> 8);
            }
        }
        return out;
    }
}
