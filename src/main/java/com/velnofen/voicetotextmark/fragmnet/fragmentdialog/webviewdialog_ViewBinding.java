/*
 * Connects a webviewdialog to its inflated layout. It fills the WebView, refresh-layout and
 * confirm-text fields from required view ids and sends clicks on the confirm and dismiss views to
 * onViewClicked. unbind() clears those fields and both listeners once, and it throws if called
 * again.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class webviewdialog_ViewBinding implements Unbinder {
  private webviewdialog target;

  /**
   * These views are kept here only so unbind() can detach their click listeners.
   */
  private View tvComitView;
  private View tvDismissView;

  @UiThread
  public webviewdialog_ViewBinding(final webviewdialog target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_comit, "field 'tvComit' and method 'onViewClicked'");
    target.tvComit = Utils.castView(view, R.id.tv_comit, "field 'tvComit'", TextView.class);
    tvComitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The dismiss view has no field in webviewdialog, so it is looked up only to attach the
    // listener. If the id is missing, the lookup fails here with an error naming the method.
    view = Utils.findRequiredView(source, R.id.tv_dismiss, "method 'onViewClicked'");
    tvDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    webviewdialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind() fail the check above before it reaches the
    // listener views that were already cleared.
    this.target = null;

    target.mWebView = null;
    target.smart = null;
    target.tvComit = null;

    tvComitView.setOnClickListener(null);
    tvComitView = null;
    tvDismissView.setOnClickListener(null);
    tvDismissView = null;
  }
}
