/*
 * Shows one loading dialog at a time, built in code from a spinner and a message, and hides it
 * from any thread. The static field holds the shown dialog. Showing again replaces the earlier
 * dialog, and hiding dismisses it on the main thread and clears the field.
 */
package com.velnofen.voicetotextmark.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

//加载中对话框 (同一时间只有一个)
public class UIHelper {

    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Context context, String msg) {
        // Closes any earlier dialog first; otherwise it would stay on screen with no reference
        // left to dismiss it.
        hide();
        LinearLayout layout = new LinearLayout(context);
        // 20 dp in pixels, e.g. 40 px at density 2.0.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close it; only hideDialogForLoading does.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
    }

    /**
     * May be called from any thread.
     */
    public static void hideDialogForLoading() {
        // Dialog calls must run on the main thread, so a call from any other thread posts the hide
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hide();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }

    private static void hide() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so one closed some other way is not held.
        mLoadingDialog = null;
    }
}
