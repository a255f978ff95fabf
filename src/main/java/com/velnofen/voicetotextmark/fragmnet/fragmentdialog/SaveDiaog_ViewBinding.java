/*
 * Binder that ButterKnife.bind creates for SaveDiaog. The constructor finds each view in the
 * inflated layout, stores it in the dialog's fields and routes clicks on the clear, commit and
 * dismiss views to onViewClicked(View). unbind() reverses all of it.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;

public class SaveDiaog_ViewBinding implements Unbinder {
  private SaveDiaog target;

  /**
   * Views that carry click listeners are kept here so unbind can detach them.
   */
  private View imgClearView;
  private View tvComitView;
  private View tvDismissView;

  @UiThread
  public SaveDiaog_ViewBinding(SaveDiaog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the message
    // names the field.
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onViewClicked'");
    target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
    imgClearView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comit, "field 'tvComit' and method 'onViewClicked'");
    target.tvComit = Utils.castView(view, R.id.tv_comit, "field 'tvComit'", TextView.class);
    tvComitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dismiss, "field 'tvDismiss' and method 'onViewClicked'");
    target.tvDismiss = Utils.castView(view, R.id.tv_dismiss, "field 'tvDismiss'", TextView.class);
    tvDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveDiaog target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTitle = null;
    target.etText = null;
    target.imgClear = null;
    target.tvComit = null;
    target.tvDismiss = null;

    imgClearView.setOnClickListener(null);
    imgClearView = null;
    tvComitView.setOnClickListener(null);
    tvComitView = null;
    tvDismissView.setOnClickListener(null);
    tvDismissView = null;
  }
}
