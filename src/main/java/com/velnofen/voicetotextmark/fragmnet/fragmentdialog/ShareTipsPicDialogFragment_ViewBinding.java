/*
 * Binder that ButterKnife.bind creates for ShareTipsPicDialogFragment. It fills imgHead and
 * tvShareTopText and routes close-icon clicks to onViewClicked(). unbind() clears these again.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;

public class ShareTipsPicDialogFragment_ViewBinding implements Unbinder {
  private ShareTipsPicDialogFragment target;

  private View imgCloseView;

  @UiThread
  public ShareTipsPicDialogFragment_ViewBinding(ShareTipsPicDialogFragment target, View source) {
    this.target = target;

    View view;
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvShareTopText = Utils.findRequiredViewAsType(source, R.id.tv_share_top_text, "field 'tvShareTopText'", TextView.class);
    // The close icon has no field; only its listener is kept, so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTipsPicDialogFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvShareTopText = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
