/*
 * Dialog that shows a QR code built from the stored "ShareUrl" preference and closes from its
 * close icon.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.velnofen.voicetotextmark.tools.QRCodeUtil;
import com.velnofen.voicetotextmark.tools.ShareUtils;

/**
 * description：分享二维码图片显示
 */
@SuppressLint("ValidFragment")
public class ShareTipsPicDialogFragment extends DialogFragment {
    /**
     * Set by the constructor or replaced in onAttach; used for inflation and for reading the
     * preference.
     */
    private Context mContext;

    @BindView(R.id.img_head)
    ImageView imgHead;
    Unbinder unbinder;
    @BindView(R.id.tv_share_top_text)
    TextView tvShareTopText;

    /**
     * The context given here is used until onAttach replaces it.
     */
    public ShareTipsPicDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public ShareTipsPicDialogFragment() {
    }

    /**
     * Gives the no-argument constructor a context before onCreateDialog runs.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tipspic_layout, null);
        unbinder = ButterKnife.bind(this, view);
        // Any exception while building the QR code is swallowed, leaving imgHead without a bitmap
        // while the dialog still shows.
        try {
            //加载二维码
            Bitmap bitmap = QRCodeUtil.createQRCode(ShareUtils.getString(mContext, "ShareUrl", ""));
            imgHead.setImageBitmap(bitmap);
        } catch (Exception e) {
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        /*设置弹窗位置*/
        // 获取window的Attributes
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.animate_dialog);
        // Only gravity is set; width and height keep the window's defaults, unlike the other
        // dialogs that fill the width.
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);
        return dialog;
    }

    @OnClick(R.id.img_close)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and the close listener; a second call throws.
        unbinder.unbind();
    }
}
