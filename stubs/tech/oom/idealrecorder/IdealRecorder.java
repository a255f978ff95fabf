/*
 * Replacement of the IdealRecorder library's IdealRecorder: records from AudioRecord (16 kHz
 * mono 16-bit by default) into a raw PCM file, little-endian with no header, and hands each
 * buffer to the StatusListener on the main thread. The file is written as the buffers arrive,
 * so it can be read while recording goes on.
 */
package tech.oom.idealrecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class IdealRecorder {

    private static final String TAG = "IdealRecorder";
    private static IdealRecorder instance;

    private Context context;
    private RecordConfig config = new RecordConfig();
    private String recordFilePath;
    private long maxRecordTime = 6000L;
    private long volumeInterval = 200L;
    private StatusListener statusListener = new StatusListener();
    // The running recording's token; null when idle. A new start gets a new token, so a thread
    // that is still winding down cannot end the next recording.
    private volatile Object recording = null;

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    /** The context is used to check the RECORD_AUDIO permission before each start. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String path) {
        recordFilePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** Recording stops by itself after this many milliseconds. */
    public IdealRecorder setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    /** onVoiceVolume is called once per this many milliseconds of audio. */
    public IdealRecorder setVolumeInterval(long ms) {
        volumeInterval = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        statusListener = listener;
        return this;
    }

    /**
     * Starts recording on a thread of its own. Returns false, and records nothing, when a
     * recording is already running, the permission is missing or the microphone cannot be
     * opened.
     */
    public synchronized boolean start() {
        if (recording != null) {
            return false;
        }
        if (context == null || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "not initialised or RECORD_AUDIO not granted");
            return false;
        }
        int channels = config.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // A buffer of a tenth of a second, or the minimum the device needs if that is larger.
        int bufferBytes = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat),
                config.sampleRate / 10 * channels * 2);
        AudioRecord audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig, config.audioFormat, bufferBytes);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord could not be opened");
            audioRecord.release();
            return false;
        }
        Object token = new Object();
        recording = token;
        Handler main = new Handler(Looper.getMainLooper());
        StatusListener listener = statusListener;
        String path = recordFilePath;
        long maxSamples = maxRecordTime * config.sampleRate / 1000 * channels;
        long volumeSamples = Math.max(1, volumeInterval * config.sampleRate / 1000 * channels);
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(path)) {
                audioRecord.startRecording();
                main.post(listener::onStartRecording);
                short[] buffer = new short[bufferBytes / 2];
                byte[] bytes = new byte[bufferBytes];
                long total = 0;
                double energy = 0;
                long energySamples = 0;
                while (recording == token && total < maxSamples) {
                    int n = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, maxSamples - total));
                    if (n < 0) {
                        Log.e(TAG, "AudioRecord.read failed: " + n);
                        break;
                    }
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buffer[i];
                        bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                        energy += (double) buffer[i] * buffer[i];
                    }
                    out.write(bytes, 0, 2 * n);
                    total += n;
                    short[] data = Arrays.copyOf(buffer, n);
                    main.post(() -> listener.onRecordData(data, n));
                    energySamples += n;
                    if (energySamples >= volumeSamples) {
                        int volume = (int) Math.max(0, 10 * Math.log10(energy / energySamples));
                        main.post(() -> listener.onVoiceVolume(volume));
                        energy = 0;
                        energySamples = 0;
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "recording to " + path + " failed", e);
            } finally {
                audioRecord.release();
                synchronized (IdealRecorder.this) {
                    if (recording == token) {
                        recording = null;
                    }
                }
            }
        }, TAG).start();
        return true;
    }

    /** Ends the recording after the buffer being read; the file then holds all buffers handed over. */
    public synchronized void stop() {
        recording = null;
    }

    /** What to record: by default the microphone at 16 kHz, mono, 16-bit PCM. */
    public static class RecordConfig {
        public int audioSource = MediaRecorder.AudioSource.MIC;
        public int sampleRate = 16000;
        public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    }
}
