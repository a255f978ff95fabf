/*
 * Feeds compressed samples from the extractor into the decoder's input buffers and writes each
 * decoded output buffer, in order, to the PCM file. Input and output are served in one loop with
 * each wait bounded by TIMEOUT_US. Once the extractor runs dry an empty end-of-stream buffer is
 * queued, and the loop ends when the decoder returns that flag on an output buffer. Callers read
 * sampleRate and channelCount after decode() returns.
 */
package com.velnofen.voicetotextmark.tools;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a file (AAC for its caller) to raw PCM with Android's
 * MediaExtractor and MediaCodec. The PCM keeps the decoder's rate and channel count, which
 * decode() leaves in sampleRate and channelCount.
 */
public class AACToPCM {

    /**
     * Microseconds, so each dequeue waits at most 10 ms; on a timeout it returns a negative index
     * and the loop simply tries again.
     */
    private static final long TIMEOUT_US = 10000;

    private final String aacPath;
    private final String pcmPath;
    /** As the decoder reports its output format; 48 kHz stereo until it does. */
    public int sampleRate = 48000;
    public int channelCount = 2;

    public AACToPCM(String aacPath, String pcmPath) {
        this.aacPath = aacPath;
        this.pcmPath = pcmPath;
    }

    /** Runs the whole decode on the calling thread. Errors are printed, not thrown. */
    public void decode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        // Opened before the source is read and closed by try-with-resources; an existing file is
        // truncated.
        try (FileOutputStream out = new FileOutputStream(pcmPath)) {
            extractor.setDataSource(aacPath);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected, and its
            // format configures the decoder.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                if (track.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = track;
                    break;
                }
            }
            // With no audio track nothing is decoded and the created output file stays empty.
            if (format == null) {
                System.out.println("AACToPCM: no audio track in " + aacPath);
                return;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        // A negative size means no samples are left: an empty buffer carries the
                        // end-of-stream flag and input is not fed again.
                        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The presentation time travels with the sample, and the extractor
                            // advances only after the sample was queued.
                            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // Here the decoder's actual rate and channel count replace the 48 kHz stereo
                // defaults.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    // Copies exactly info.size bytes from info.offset; each buffer is released
                    // after the write so the decoder can reuse it.
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    out.write(chunk);
                    codec.releaseOutputBuffer(index, false);
                    // The end flag can arrive on a buffer that holds data, which has already been
                    // written when the loop stops.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // codec stays null when no track was found or creation threw, so only a created
            // decoder is released.
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }
}
