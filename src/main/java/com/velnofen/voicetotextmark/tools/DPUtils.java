/*
 * Converts pixels to density-independent pixels, rounding to nearest: 301 px at density 2 gives
 * 151.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;

public class DPUtils {

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
