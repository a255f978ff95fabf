package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast; may be called from any thread (the toast is posted to the main looper).
     */
    public static void showTextToas(Context context, final String text) {
        // The application context outlives an activity that finishes before the posted toast runs.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
