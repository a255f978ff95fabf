/*
 * Wires a TipsDialogFragment to the views of an inflated layout. The constructor finds each
 * required view by id, stores it in the fragment's fields and sends clicks on the confirm and
 * dismiss views to the fragment's onViewClicked. unbind() undoes this once, clearing the fields
 * and both listeners, and a second call throws.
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

public class TipsDialogFragment_ViewBinding implements Unbinder {
  private TipsDialogFragment target;

  /**
   * Kept apart from the target's fields so unbind() can still remove the click listeners after
   * those fields are nulled.
   */
  private View tvComitView;
  private View tvDismissView;

  @UiThread
  public TipsDialogFragment_ViewBinding(final TipsDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    // Looked up as a plain View first because the same view both fills tvComit and carries the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_comit, "field 'tvComit' and method 'onViewClicked'");
    target.tvComit = Utils.castView(view, R.id.tv_comit, "field 'tvComit'", TextView.class);
    tvComitView = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dismiss, "field 'tvDismiss' and method 'onViewClicked'");
    target.tvDismiss = Utils.castView(view, R.id.tv_dismiss, "field 'tvDismiss'", TextView.class);
    tvDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a repeated unbind() fail the check above
    // instead of touching views that were already cleared.
    this.target = null;

    target.tvText = null;
    target.tvComit = null;
    target.tvDismiss = null;
    target.top = null;

    tvComitView.setOnClickListener(null);
    tvComitView = null;
    tvDismissView.setOnClickListener(null);
    tvDismissView = null;
  }
}
