package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;

import java.io.File;

/**
 * description：底部导出弹窗：分享音频文件（参数 "url"），或把识别文本 "befor" 和译文 "after"
 * 写入应用文件夹下的 .txt 后分享
 */
@SuppressLint("ValidFragment")
public class BottomDCDialogFragment extends DialogFragment {
    /**
     * Used to inflate the layout and for toasts; it is set by the one-argument constructor or by
     * onAttach.
     */
    private Context mContext;

    public BottomDCDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public BottomDCDialogFragment() {
    }

    /**
     * onAttach runs before onCreateDialog, so the no-argument path also has mContext when the
     * sheet is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_dc, null);
        view.findViewById(R.id.ll_audio).setOnClickListener(v -> {
            String url = getArguments().getString("url", "");
            if (FileUtils.fileIsExists(url)) {
                ShareFile(new File(url), "audio/*");
            } else {
                ToastUtil.showTextToas(mContext, "音频文件不存在");
            }
        });
        // Each tap writes the .txt again before sharing it, so the file always holds the current
        // arguments.
        view.findViewById(R.id.ll_text).setOnClickListener(v -> ShareFile(WriteText(), "text/plain"));
        view.findViewById(R.id.tv_dismiss).setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.animate_dialog);
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Writes the text, then the translation if there is one, to a .txt named after the audio file.
     */
    private File WriteText() {
        String path = Environment.getExternalStorageDirectory() + "/voicetotext/";
        String name = new File(getArguments().getString("url", "")).getName();
        // Only the last extension is dropped: a.b.mp3 becomes a.b, and a name with no dot is kept
        // whole.
        name = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
        // An empty stem, from no url or a name like .mp3, falls back to the current milliseconds,
        // so such exports get a new file each time; otherwise recording.m4a maps to recording.txt
        // on every export.
        name = (name.equals("") ? "" + System.currentTimeMillis() : name) + ".txt";
        String content = getArguments().getString("befor", "");
        // A blank line separates the text from the translation; with no after text, the file holds
        // befor alone.
        if (!getArguments().getString("after", "").equals("")) {
            content += "\n\n" + getArguments().getString("after", "");
        }
        FileUtils.createFile(path, name);
        FileUtils.modifyFile(path + name, content, false);
        return new File(path + name);
    }

    /**
     * Both rows use this method; the sheet closes right after the chooser starts, whether or not a
     * target is picked.
     */
    private void ShareFile(File file, String type) {
        // As in CenterFragment's share, a plain VM policy lets the file:// Uri leave the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType(type);
        startActivity(Intent.createChooser(intent, "导出"));
        dismiss();
    }
}
