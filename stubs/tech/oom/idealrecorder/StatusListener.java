/*
 * Replacement of the IdealRecorder library's StatusListener: the callbacks of IdealRecorder,
 * each doing nothing unless overridden. They run on the main thread.
 */
package tech.oom.idealrecorder;

public class StatusListener {

    /** Recording has begun. */
    public void onStartRecording() {
    }

    /** One buffer of 16-bit samples was recorded; length is the number of samples in data. */
    public void onRecordData(short[] data, int length) {
    }

    /** The volume in dB (0 to about 90) over the last volume interval. */
    public void onVoiceVolume(int volume) {
    }
}
