// Stand-in for the speech recognition SDK's EventManager: it follows the recogniser's event sequence
// but recognises no words. "asr.start" (JSON params) starts a session on a background thread that
// reads 16 kHz mono 16-bit PCM from the microphone (AudioRecord, at real-time pace), or from the
// InputStream returned by the static method that an "infile" of the form "#package.Class.method()"
// names; it writes that PCM to "outfile" when given, and hands each chunk to the listeners as an
// "asr.audio" event (data = the bytes) when "accept-audio-data" is true. Its results are computed
// from the audio it read: every 0.5 s of audio gives a partial result and every 2 s (a "sentence")
// or what is left at the end a final result, both "asr.partial" events with params
// {"result_type":"partial_result"|"final_result","results_recognition":["语音 N.N 秒"]}, N.N being
// the sentence's length. Without "vad.endpoint-timeout":0 (long speech) the session ends after the
// first sentence. Sequence: asr.ready, asr.begin, (asr.audio, partial and final results)..., asr.end,
// asr.finish ({"error":0,...,"desc":"Speech Recognize success."}, or error 3 / sub_error 3001 when
// no audio could be read), asr.exit. "asr.stop" ends the input and delivers the rest; "asr.cancel"
// drops the session: only asr.exit follows. Events are delivered on the main thread.
package com.baidu.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

    private static final int BYTES_PER_SECOND = 32000;       // 16 kHz, mono, 16 bit
    private static final int CHUNK_BYTES = 3200;             // 100 ms
    private static final int PARTIAL_BYTES = 16000;          // a partial result every 0.5 s
    private static final int SENTENCE_BYTES = 64000;         // a final result every 2 s

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private Session mSession;

    EventManager() {
    }

    public void registerListener(EventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            if (mSession != null) {
                mSession.cancelled = true;
            }
            mSession = new Session(params);
            new Thread(mSession, "asr").start();
        } else if ("asr.stop".equals(name) && mSession != null) {
            mSession.stopped = true;
        } else if ("asr.cancel".equals(name) && mSession != null) {
            mSession.cancelled = true;
        }
    }

    private class Session implements Runnable {

        private JSONObject mParams;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(String params) {
            try {
                mParams = new JSONObject(params == null ? "{}" : params);
            } catch (JSONException e) {
                mParams = new JSONObject();
            }
        }

        @Override
        public void run() {
            boolean longSpeech = mParams.optInt("vad.endpoint-timeout", -1) == 0;
            boolean acceptAudio = mParams.optBoolean("accept-audio-data", false);
            String infile = mParams.optString("infile", "");
            String outfile = mParams.optString("outfile", "");
            post("asr.ready", null, null);
            InputStream in = null;
            AudioRecord record = null;
            OutputStream out = null;
            Exception failure = null;
            long total = 0;
            int sentence = 0;
            try {
                if (infile.startsWith("#")) {
                    in = openInfile(infile);
                } else {
                    int size = Math.max(CHUNK_BYTES * 2, AudioRecord.getMinBufferSize(16000,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                    if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                        throw new IOException("AudioRecord not initialized");
                    }
                    record.startRecording();
                }
                if (!outfile.isEmpty()) {
                    out = new FileOutputStream(outfile);
                }
                byte[] buffer = new byte[CHUNK_BYTES];
                long startNanos = System.nanoTime();
                while (!stopped && !cancelled) {
                    int n = in != null ? in.read(buffer) : record.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        break;
                    }
                    if (total == 0) {
                        post("asr.begin", null, null);
                    }
                    if (out != null) {
                        out.write(buffer, 0, n);
                    }
                    if (acceptAudio) {
                        post("asr.audio", null, Arrays.copyOf(buffer, n));
                    }
                    total += n;
                    sentence += n;
                    if (sentence >= SENTENCE_BYTES) {
                        post("asr.partial", result("final_result", sentence), null);
                        sentence = 0;
                        if (!longSpeech) {
                            break;
                        }
                    } else if (sentence % PARTIAL_BYTES < n) {
                        post("asr.partial", result("partial_result", sentence), null);
                    }
                    if (record != null) {
                        // the microphone gives audio in real time
                        long ahead = total * 1000 / BYTES_PER_SECOND - (System.nanoTime() - startNanos) / 1000000;
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                }
            } catch (Exception e) {
                failure = e;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (record != null) {
                    record.release();
                }
            }
            if (!cancelled) {
                if (total > 0) {
                    post("asr.end", null, null);
                    if (sentence > 0) {
                        post("asr.partial", result("final_result", sentence), null);
                    }
                }
                if (failure != null || total == 0) {
                    post("asr.finish", finish(3, 3001, "Audio input error: "
                            + (failure != null ? failure : "no audio")), null);
                } else {
                    post("asr.finish", finish(0, 0, "Speech Recognize success."), null);
                }
            }
            post("asr.exit", null, null);
        }

        private void post(final String name, final String params, final byte[] data) {
            mMainHandler.post(() -> {
                if (cancelled && !"asr.exit".equals(name)) {
                    return;
                }
                for (EventListener listener : mListeners) {
                    listener.onEvent(name, params, data, 0, data == null ? 0 : data.length);
                }
            });
        }
    }

    private static InputStream openInfile(String infile) throws Exception {
        String call = infile.substring(1, infile.lastIndexOf('('));
        int dot = call.lastIndexOf('.');
        return (InputStream) Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1)).invoke(null);
    }

    /**
     * The text only gives the audio's length (for example, 64000 bytes give "语音 2.0 秒"), whereas
     * the real SDK puts the recognised words in results_recognition.
     */
    private static String result(String type, int bytes) {
        String text = String.format(Locale.US, "语音 %.1f 秒", bytes / (float) BYTES_PER_SECOND);
        try {
            return new JSONObject().put("result_type", type)
                    .put("results_recognition", new JSONArray().put(text)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String finish(int error, int subError, String desc) {
        try {
            return new JSONObject().put("error", error).put("sub_error", subError).put("desc", desc).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
