/*
 * Connects a CenterFragment to its inflated layout. The constructor looks up each required view in
 * source by id and stores it in the fragment's fields. It also sends clicks on four views to the
 * fragment's single onViewClicked handler through debouncing listeners. unbind reverses this by
 * clearing the fragment's fields and those listeners, and it may run only once per binding.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CenterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, then becomes null; that null is how a repeated unbind is
   * detected.
   */
  private CenterFragment target;

  /**
   * These clickable views are kept here, not only on the target, so unbind can remove their
   * listeners; the share and delete rows are held only here and never stored on the fragment.
   */
  private View topRightComitView;
  private View bjView;
  private View bottomShareView;
  private View bottomDelView;

  @UiThread
  public CenterFragment_ViewBinding(final CenterFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // The description string becomes the message of the exception thrown when the id is missing
    // from source, so a layout without this view fails at bind time rather than later through a
    // null field.
    view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
    target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
    topRightComitView = view;
    // Every clickable view sends its clicks to the same onViewClicked, which must tell them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.notdata = Utils.findRequiredViewAsType(source, R.id.notdata, "field 'notdata'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_bj, "field 'tvBj' and method 'onViewClicked'");
    target.tvBj = Utils.castView(view, R.id.tv_bj, "field 'tvBj'", TextView.class);
    bjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_bottomshare, "method 'onViewClicked'");
    bottomShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottomdel, "method 'onViewClicked'");
    bottomDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterFragment target = this.target;
    // The first call nulls target, so a second unbind throws here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvToprightComit = null;
    target.notdata = null;
    target.mRecyclerView = null;
    target.llTitle = null;
    target.smart = null;
    target.tvBj = null;
    target.llBottom = null;
    target.mBannerContainer = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment, so after
    // unbind the views no longer hold it.
    topRightComitView.setOnClickListener(null);
    topRightComitView = null;
    bjView.setOnClickListener(null);
    bjView = null;
    bottomShareView.setOnClickListener(null);
    bottomShareView = null;
    bottomDelView.setOnClickListener(null);
    bottomDelView = null;
  }
}
