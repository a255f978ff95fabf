/*
 * Shows a bottom dialog with the Chinese and English texts passed as arguments "zh" and "en", with
 * a copy button for each and a close button. onCreateDialog builds the view and places the window
 * at the bottom of the screen. Copy either warns that there is nothing to copy or puts the text on
 * the clipboard and closes the dialog.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.ToastUtil;

/**
 * description：底部弹窗，显示中英文（参数 "zh"、"en"），可分别复制到剪贴板
 */
@SuppressLint("ValidFragment")
public class BottomFYDialogFragment extends DialogFragment {
    /**
     * Set by the constructor and replaced in onAttach by the host context, which runs before
     * onCreateDialog, so inflating and toasts use the attached context.
     */
    private Context mContext;

    public BottomFYDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public BottomFYDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_fy, null);
        // A missing key falls back to the empty string, which Copy treats as nothing to copy; the
        // arguments bundle has to be set before showing, as it is read without a null check.
        final String zh = getArguments().getString("zh", "");
        final String en = getArguments().getString("en", "");
        ((TextView) view.findViewById(R.id.tv_zh)).setText(zh);
        ((TextView) view.findViewById(R.id.tv_en)).setText(en);
        // The listeners capture the strings read once here, so each button copies exactly what is
        // displayed.
        view.findViewById(R.id.tv_copyzh).setOnClickListener(v -> Copy(zh));
        view.findViewById(R.id.tv_copyen).setOnClickListener(v -> Copy(en));
        view.findViewById(R.id.tv_dismiss).setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        // A tap outside the window cancels the dialog like the close button.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.animate_dialog);
        // Bottom, full width and as tall as the content; the changed attributes apply only once
        // handed back through setAttributes.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    private void Copy(String text) {
        // An empty text only toasts and leaves the dialog open; otherwise the primary clip is
        // replaced under the label "text", a toast confirms and the dialog closes.
        if (text.equals("")) {
            ToastUtil.showTextToas(mContext, "无可复制内容");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.showTextToas(mContext, "复制成功");
        dismiss();
    }
}
