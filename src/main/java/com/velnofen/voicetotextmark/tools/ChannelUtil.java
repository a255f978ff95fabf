/*
 * Reads the "CHANNEL" entry of the app's manifest meta-data, with a caller-given fallback.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The manifest meta-data "CHANNEL", or defaultChannel when it is not set.
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key, or an unknown package, gives defaultChannel; a numeric
            // value comes back as text, e.g. 5 as "5".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
