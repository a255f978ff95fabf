/*
 * Bottom sheet that builds one TextView per speed in DetailActivity.floats and highlights the one
 * whose label equals the detail screen's tvBs text. A tap sets the player speed, writes the label
 * into tvBs and closes the sheet. It reads and writes DetailActivity.detailActivity's
 * playerManager and tvBs directly, so that static reference must point to a live detail screen
 * whenever this sheet is built or tapped.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.activity.DetailActivity;

/**
 * description：底部弹窗，选择播放倍速（DetailActivity.floats），显示在详情页的 tvBs
 */
@SuppressLint("ValidFragment")
public class BottomBSDialogFragment extends DialogFragment {
    /**
     * Used to inflate the layout and create the rows; it is set by the one-argument constructor or
     * by onAttach.
     */
    private Context mContext;

    public BottomBSDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public BottomBSDialogFragment() {
    }

    /**
     * onAttach runs before onCreateDialog, so mContext is set on the no-argument path too, and
     * from then on it holds the host context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView below, which is why it comes
        // first.
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_bs, null);
        LinearLayout llSpeed = view.findViewById(R.id.ll_speed);
        // Rows appear in the order of floats, and each click lambda captures its own speed and
        // label.
        for (final Float speed : DetailActivity.floats) {
            // 1f shows as "1X", 0.75f as "0.75X", matching the "1X" DetailActivity resets to.
            final String text = (speed % 1 == 0 ? String.valueOf(speed.intValue()) : String.valueOf(speed)) + "X";
            TextView textView = new TextView(mContext);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, 40 above and below, so the row height varies with screen
            // density.
            textView.setPadding(0, 40, 0, 40);
            // The highlight needs an exact string match, so tvBs must use the format built above:
            // for example, 1.5f gives 1.5X here and after a tap, and 2f gives 2X.
            textView.setTextColor(Color.parseColor(text.equals(DetailActivity.detailActivity.tvBs.getText().toString()) ? "#2E9FFF" : "#333333"));
            textView.setOnClickListener(v -> {
                DetailActivity.detailActivity.playerManager.changeplayerSpeed(speed);
                DetailActivity.detailActivity.tvBs.setText(text);
                dismiss();
            });
            // A width of 0 with weight 1 shares ll_speed's width equally among the speeds, which
            // works when ll_speed lays its children out horizontally.
            llSpeed.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        view.findViewById(R.id.tv_dismiss).setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        // Touching outside cancels the sheet, which has the same effect as tv_dismiss.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.animate_dialog);
        // Bottom gravity with full width and wrapped height pins the sheet to the bottom edge;
        // setAttributes then applies the edited params.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }
}
