// Replacement of the runtime-permission library's helper activity: a transparent activity that
// shows the system permission request for the pending PermissionRequest, hands the answer back
// and closes. Declared in the manifest with a translucent theme.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class PermissionActivity extends Activity {

    static final String KEY_PERMISSIONS = "permissions";
    static PermissionRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finishWithAnswer();
        } else if (savedInstanceState == null) {
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        finishWithAnswer();
    }

    private void finishWithAnswer() {
        finish();
        PermissionRequest pending = request;
        request = null;
        if (pending != null) {
            pending.dispatch();
        }
    }
}
