/*
 * Offers a bottom dialog choosing the source and target language, Chinese or English, for
 * translating the "text" argument. The pair starts as zh to en and the swap button exchanges it.
 * On commit, type 1 runs InitFY here, which requests the translation and writes the result into
 * DetailActivity. Any other type hands the text and pair to RealTimeActivity.InitFY.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.activity.DetailActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.entity.BaiDuFYEntity;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;


/**
 * description：底部弹窗，选择翻译的源语言和目标语言后翻译参数 "text"。
 * "type" 0 交给 RealTimeActivity.InitFY（翻译显示后由它关闭弹窗），1 自行翻译并填入 DetailActivity。
 */
@SuppressLint("ValidFragment")
public class BottomFromToDialogFragment extends DialogFragment {
    private Context mContext;
    /**
     * Language codes sent with the request; ShowLanguage labels any code other than "zh" as
     * English.
     */
    private String mFrom = "zh";
    private String mTo = "en";
    private TextView tvFrom;
    private TextView tvTo;

    public BottomFromToDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public BottomFromToDialogFragment() {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_fromto, null);
        // Kept in fields because the swap listener redraws them through ShowLanguage after the
        // dialog has been built.
        tvFrom = view.findViewById(R.id.tv_from);
        tvTo = view.findViewById(R.id.tv_to);
        ShowLanguage();
        view.findViewById(R.id.ll_change).setOnClickListener(v -> {
            // Swaps through a temporary, so zh to en becomes en to zh, then refreshes both labels.
            String from = mFrom;
            mFrom = mTo;
            mTo = from;
            ShowLanguage();
        });
        view.findViewById(R.id.tv_comit).setOnClickListener(v -> {
            // Text and type are read at the click; a missing type reads as 0 and goes to the
            // real-time screen.
            String text = getArguments().getString("text", "");
            if (getArguments().getInt("type") == 1) {
                InitFY(text);
            } else {
                RealTimeActivity.realTimeActivity.InitFY(text, mFrom, mTo);
            }
        });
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

    private void ShowLanguage() {
        // After one swap mFrom is "en", so tvFrom shows 英文 and tvTo shows 中文.
        tvFrom.setText(mFrom.equals("zh") ? "中文" : "英文");
        tvTo.setText(mTo.equals("zh") ? "中文" : "英文");
    }

    private void InitFY(final String text) {
        // The form parameters are built by HttpHelper.fyMap from this text and the current pair,
        // so a swap made before commit is honoured.
        APP.mAppRetrofit.connection(APP.mRequstServices.baidufy(APP.mAppRetrofit.addFormsParms(HttpHelper.map(HttpHelper.fyMap(text, mFrom, mTo)))), new TrustRetrofitCallBack<BaiDuFYEntity>() {
            @Override
            public void accept(BaiDuFYEntity entity) {
                // An error reply (error_code) has no trans_result.
                if (entity.getTrans_result() == null || entity.getTrans_result().isEmpty()) {
                    ToastUtil.showTextToas(mContext, "翻译失败");
                    return;
                }
                // Several result entries are joined with newlines, e.g. entries "Hello" and
                // "World" give "Hello\nWorld"; the joined text fills DetailActivity's tvFytext,
                // its rlBottom is made visible and the dialog closes.
                String dst = "";
                for (int i = 0; i < entity.getTrans_result().size(); i++) {
                    dst += (i == 0 ? "" : "\n") + entity.getTrans_result().get(i).getDst();
                }
                DetailActivity.detailActivity.tvFytext.setText(dst);
                DetailActivity.detailActivity.rlBottom.setVisibility(View.VISIBLE);
                dismiss();
            }

            @Override
            public void failure(Throwable e) {
                // A failed request only toasts; the dialog stays open with the same choices.
                ToastUtil.showTextToas(mContext, "翻译失败");
            }
        });
    }
}
