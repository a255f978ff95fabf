// Replacement of the version-check library's CustomVersionDialogListener: supplies the app's own
// update dialog, which holds the versionchecklib_version_dialog_commit/_cancel buttons.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData uiData);
}
