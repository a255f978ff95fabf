// Replacement of the runtime-permission library's AndPermission (2.x chain): checks runtime
// permissions and asks the user for the missing ones through PermissionActivity.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class AndPermission {

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    /**
     * True when one of the permissions is denied and the system will no longer show its request
     * ("don't ask again"), judged by shouldShowRequestPermissionRationale on the activity.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !(context instanceof Activity
                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission))) {
                return true;
            }
        }
        return false;
    }
}
