package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velnofen.voicetotextmark.R;

/**
 * The update dialog handed to the version checker: a text (tv_text) and the checker's
 * cancel/commit buttons, whose clicks the checker wires itself. The content is set here, so
 * findViewById works right after construction.
 */
public class Mdialog extends Dialog {

    public Mdialog(Context context) {
        super(context, R.style.CustomDatePickerDialog);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version_layout);
    }
}
