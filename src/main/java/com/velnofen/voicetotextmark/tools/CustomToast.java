/*
 * Shows a toast for a chosen number of milliseconds rather than the two fixed lengths.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToast {

    /**
     * Shows a toast and cancels it after duration milliseconds.
     */
    public static void showToast(Context context, String text, int duration) {
        // Made LENGTH_LONG and cut short by a cancel posted to the main thread, so 1000 hides it
        // after one second; a longer duration cannot extend it.
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
