/*
 * Stand-in for the FFmpeg library's CommonCallBack (native FFmpeg is not available here): told
 * on the main thread when a command has finished.
 */
package com.coder.ffmpeg.call;

public abstract class CommonCallBack {

    public abstract void onComplete();
}
