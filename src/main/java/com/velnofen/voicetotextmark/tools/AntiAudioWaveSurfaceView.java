package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the waveform of the latest audio samples handed to it. Between start() and stop() each
 * putAudioData draws its samples as one line across the view's width; stop() leaves a flat line.
 * Drawing happens on the caller's thread, straight onto the surface, and is skipped while the
 * surface does not exist.
 */
public class AntiAudioWaveSurfaceView extends SurfaceView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * volatile, so a start or stop on one thread is seen by the thread calling putAudioData.
     */
    private volatile boolean running = false;

    public AntiAudioWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3E7BFA"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // A transparent surface above the window, so the layout's background shows around the line.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        // An empty buffer draws only the centre line, so the last waveform does not stay on
        // screen.
        draw(new short[0]);
    }

    public void putAudioData(short[] data) {
        if (running) {
            draw(data);
        }
    }

    /**
     * synchronized so that stop()'s flat line and a putAudioData from another thread never hold
     * the canvas at once.
     */
    private synchronized void draw(short[] data) {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int width = getWidth();
        float middle = getHeight() / 2f;
        Path path = new Path();
        path.moveTo(0, middle);
        // One point per pixel column, each taking the sample at that fraction of the buffer.
        for (int x = 0; x < width && data.length > 0; x++) {
            // Positive samples go up, and -32768 reaches the bottom edge. The long product keeps x
            // * length from overflowing. Example: 1000 samples over 500 px take every second
            // sample.
            path.lineTo(x, middle - data[(int) ((long) x * data.length / width)] * middle / 32768f);
        }
        path.lineTo(width, middle);
        canvas.drawPath(path, paint);
        holder.unlockCanvasAndPost(canvas);
    }
}
