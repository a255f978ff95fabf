/*
 * Copies the compressed samples of a media file's first audio track, from a start time to just
 * past an end time, into a new file without decoding them. clipMp3 finds the track through
 * getAudioTrack, seeks to the sync sample at or before the start, and writes each sample's raw
 * bytes until the time limit or the end of the stream. It then releases the extractor and closes
 * the stream in its finally block.
 */
package com.velnofen.voicetotextmark.tools;

import android.annotation.SuppressLint;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MusicUtil {

    /**
     * Used both as the output stream's buffer size and as the capacity of each sample buffer.
     */
    private static final int SAMPLE_SIZE = 200 * 1024;//200KB

    @SuppressLint("InlinedApi")
    public static boolean clipMp3(String src, String dstPath, int startMs, int endMs) {
        MediaExtractor extractor = null;
        BufferedOutputStream dstOutputStream = null;

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(src);

            int audioTrackIndex = getAudioTrack(extractor);

            if (audioTrackIndex < 0) {
                return false;
            }

            extractor.selectTrack(audioTrackIndex);
            dstOutputStream = new BufferedOutputStream(new FileOutputStream(dstPath), SAMPLE_SIZE);//构造一个缓冲输出流
            // Milliseconds become microseconds, the unit of getSampleTime; endMs 5000 gives
            // 5,000,000.
            long endUs = endMs * 1000L;
            // The nearest earlier sync sample is used, so the clip can start a little before
            // startMs.
            extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);//调整至startMs

            while (true) {
                // A fresh buffer for each sample, which readSampleData fills from offset 0.
                ByteBuffer byteBuffer = ByteBuffer.allocate(SAMPLE_SIZE);
                int bufferSize = extractor.readSampleData(byteBuffer, 0);//读取当前的sampleData
                long sampleTime = extractor.getSampleTime();

                // The test amounts to sampleTime < endUs + 1,000,000: with endUs 5,000,000 a
                // sample at 5,800,000 is still written but one at 6,000,000 ends the loop. At end
                // of stream readSampleData returns a negative size, which also ends it.
                if ((sampleTime <= endUs || sampleTime - endUs < 1000000) && bufferSize > 0) {
                    byte[] array = new byte[bufferSize];
                    byteBuffer.get(array, 0, bufferSize);
                    dstOutputStream.write(array);//将读取的sampleData其中写入到输出流中
                    // Moves to the next sample; without it the same sample would be written
                    // forever.
                    extractor.advance();
                } else {
                    break;
                }
            }
            dstOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }

            if (dstOutputStream != null) {
                try {
                    dstOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the clip was written in full; an IOException or a missing audio track
        // returns false.
        return true;
    }

    @SuppressLint("InlinedApi")
    private static int getAudioTrack(MediaExtractor extractor) {
        // Returns the index of the first track whose MIME type starts with "audio", or -1, which
        // clipMp3 treats as failure.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }

}
