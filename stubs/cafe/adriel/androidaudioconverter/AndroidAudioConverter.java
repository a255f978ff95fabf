/*
 * Stand-in for the audio converter library's AndroidAudioConverter, which runs FFmpeg (native
 * FFmpeg is not available here): the conversion goes to the FFmpeg stand-in, so a WAV input (PCM
 * of 8, 16, 24 or 32 bits, or 32-bit float) is converted for real to a plain 16-bit PCM WAV with
 * the same rate and channels, written beside the input under the same name with the ".wav"
 * extension. Any other input is reported through onFailure.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import com.coder.ffmpeg.jni.FFmpegCommand;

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
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        // FFmpeg reads the input whole before it writes, so the output may replace it.
        FFmpegCommand.run(new String[]{"ffmpeg", "-i", file.getPath(), "-f", "wav", out.getPath()});
        return out;
    }
}
