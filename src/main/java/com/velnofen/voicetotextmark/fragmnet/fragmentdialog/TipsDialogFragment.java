/*
 * Prompt dialog whose "type" argument picks the text and which button is highlighted. Type 1 asks
 * whether to quit without saving. Confirming finishes the recorder or real-time activity chosen by
 * "ttt" and deletes the title's .wav. Types 2 and every other value are membership prompts whose
 * confirm opens VIPActivity. Dismiss only closes the dialog.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.tools.FileUtils;

/**
 * description：提示弹窗
 */
@SuppressLint("ValidFragment")
public class TipsDialogFragment extends DialogFragment {
    private Context mContext;
    /**
     * Read from "type" to style the dialog; the click handler reads the argument again rather than
     * this field.
     */
    private int mType;

    @BindView(R.id.top)
    ImageView top;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_comit)
    TextView tvComit;
    @BindView(R.id.tv_dismiss)
    TextView tvDismiss;
    Unbinder unbinder;

    /**
     * The context given here is used until onAttach replaces it.
     */
    public TipsDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public TipsDialogFragment() {
    }

    /**
     * Replaces mContext with the attaching context, which is the only context the no-argument
     * constructor gets.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips_layout, null);
        unbinder = ButterKnife.bind(this, view);
        // A missing arguments Bundle makes this throw a NullPointerException.
        mType = getArguments().getInt("type");
        // For the quit prompt, dismiss is the highlighted button and confirm is greyed, the
        // reverse of the other modes.
        if (mType == 1) {
            tvText.setText("文件尚未保存，是否继续退出？");
            tvComit.setBackgroundResource(0);
            tvComit.setTextColor(Color.parseColor("#989898"));
            tvDismiss.setTextColor(Color.parseColor("#ffffff"));
            tvDismiss.setBackgroundResource(R.drawable.kf_roundbg);
        } else if (mType == 2) {
            tvText.setText("非会员最多录制一分钟，开通会员将解除录制限制。");
            tvComit.setBackgroundResource(R.drawable.kf_roundbg);
            tvComit.setTextColor(Color.parseColor("#ffffff"));
            tvDismiss.setTextColor(Color.parseColor("#989898"));
            tvDismiss.setBackgroundResource(0);
        } else {
            tvText.setText("非会员每天免费使用三次，开通会员将解除录制限制。");
            tvComit.setBackgroundResource(R.drawable.kf_roundbg);
            tvComit.setTextColor(Color.parseColor("#ffffff"));
            tvDismiss.setTextColor(Color.parseColor("#989898"));
            tvDismiss.setBackgroundResource(0);
        }


        dialog.setContentView(view);
        // An outside tap closes the dialog without running either button's action.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        /*设置弹窗位置*/
        // 获取window的Attributes
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.animate_dialog);
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度，铺满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度，自动包裹内容
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.tv_comit, R.id.tv_dismiss})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_comit:
                // Only type 1 finishes an activity and deletes a file; the static activity picked
                // by "ttt" must be non-null.
                if (getArguments().getInt("type") == 1) {
                    // "ttt" 1 selects the recorder, and any other value selects the real-time
                    // activity.
                    if (getArguments().getInt("ttt") == 1) {
                        RecorderActivity.recorderActivity.finish();
                    } else {
                        RealTimeActivity.realTimeActivity.finish();
                    }

                    // The deleted path is voicetotext/ plus the "title" argument plus ".wav" on
                    // external storage.
                    FileUtils.deleteFiles(Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav");
                } else if (getArguments().getInt("type") == 2) {
                    startActivity(new Intent(mContext, VIPActivity.class));

                }else{
                    startActivity(new Intent(mContext, VIPActivity.class));

                }
                // Every confirm path closes the dialog afterwards.
                dismiss();
                break;
            case R.id.tv_dismiss:
                dismiss();
                break;
        }
    }
}
