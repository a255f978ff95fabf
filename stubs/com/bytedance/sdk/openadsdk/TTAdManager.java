// Stand-in for the ad SDK's TTAdManager: hands out TTAdNative loaders; it needs no permissions.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Empty here; the SDK's version asks for the runtime permissions it uses.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
