/*
 * Plays one audio file at a time on a single reused MediaPlayer and feeds FFT frames from an
 * attached Visualizer, paired with the play position, to a PlayCallback. play must run before
 * stop, because it sets the callback and visualizer that stop uses. pause, seekTo,
 * changeplayerSpeed and reset all act on the same player until Release frees it.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

public class PlayerManager {

    private static PlayerManager playerManager;
    private Context context;
    private String filePath;
    private MediaPlayer mediaPlayer;
    private Visualizer visualizer;
    private PlayCallback callback;

    public PlayerManager(Context context) {
        this.context = context;
        // Created once here and reused for every file; play resets it before loading.
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Only one PlayCallback is kept; each call replaces the last, and releases the visualizer of
     * the last call before making a new one.
     */
    public void play(String audioPath, final PlayCallback callback) {
        this.filePath = audioPath;
        this.callback = callback;

        try {
            // Returns the player to idle so a new data source may be set after an earlier file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(audioPath));
            mediaPlayer.prepare();
            // Playback is started only in this listener; play itself never calls start.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    callback.onPrepared();
                    mediaPlayer.start();
                }
            });

            // A stopped player must be prepared again before it can restart, which the reset and
            // prepare in play do.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    callback.onComplete();
                    mediaPlayer.stop();
                }
            });

            // The previous visualizer is freed before another is made for this session.
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // The capture size can only be changed while the visualizer is disabled.
            visualizer.setEnabled(false);
            // getCaptureSizeRange returns {min, max}; index 1 takes the largest size.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures at half the maximum rate; the last two arguments turn waveform off and FFT
            // on, so only onFftDataCapture is called.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int i) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    callback.onV(bytes, currentPosition);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);

            visualizer.setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource or prepare is reported as onStop.
            callback.onStop();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Acts only while playing: reloads the same path and prepares it, leaving the player stopped
     * at the start; load errors are ignored.
     */
    public void reset() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
            }
        }
    }

    /**
     * time is a relative offset in ms: at 4000 ms an offset of -10000 gives -6000, so a toast is
     * shown and no seek is made.
     */
    public void seekTo(int time) {
        int timeBl = mediaPlayer.getCurrentPosition();
        timeBl += time;
        if (timeBl <= 0) {
            ToastUtil.showTextToas(context, "播放时间不足10秒");
            return;
        }
        mediaPlayer.seekTo(timeBl);
    }

    /**
     * Acts only while playing, so the callback hears onStop only for real playback; an
     * IllegalStateException is logged and swallowed.
     */
    public void stop() {
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
                callback.onStop();
                visualizer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 倍速播放
     *
     * @param speed 播放速度
     */
    public void changeplayerSpeed(float speed) {
        // PlaybackParams needs API 23; on older devices the speed stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // Setting a speed on a paused player starts it, so it is paused again straight
                // after.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
        }

    }
    /**
     * After this the player cannot be used, and no method here makes a new one.
     */
    public void Release() {
        mediaPlayer.release();
    }

    public interface PlayCallback {

        void onPrepared();

        /**
         * Receives each FFT frame together with the player position in milliseconds.
         */
        void onV(byte[] data, int playerTimeMs);

        void onComplete();

        void onStop();

    }

}
