/*
 * Stand-in for the FFmpeg library's FFmpegUtils (native FFmpeg is not available here): builds
 * the command line that FFmpegCommand runs.
 */
package com.coder.ffmpeg.utils;

public class FFmpegUtils {

    /** Decodes input to raw 16-bit little-endian PCM at the given rate and channel count. */
    public static String[] decodeAudio(String input, String output, int sampleRate, int channel) {
        return new String[]{"ffmpeg", "-y", "-i", input, "-f", "s16le", "-ar", String.valueOf(sampleRate),
                "-ac", String.valueOf(channel), output};
    }
}
