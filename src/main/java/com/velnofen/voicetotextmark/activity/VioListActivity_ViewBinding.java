/*
 * Connects VioListActivity's back button, title, list and top-right button fields to its layout,
 * the same way as the other bindings. Clicks on img_back and tv_topright_comit go through
 * debouncing listeners to onViewClicked. unbind nulls all four fields and removes both listeners,
 * and it throws if called a second time.
 */
package com.velnofen.voicetotextmark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;

public class VioListActivity_ViewBinding implements Unbinder {
  private VioListActivity target;

  private View imgBackView;

  private View tvToprightComitView;

  @UiThread
  public VioListActivity_ViewBinding(VioListActivity target) {
    // Defaults the search root to the window's decor view, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VioListActivity_ViewBinding(final VioListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The second clickable view is kept in tvToprightComitView, separate from the field, so unbind
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
    target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
    tvToprightComitView = view;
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
    VioListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.tvToprightComit = null;

    // Detaching the listeners drops their captured reference to the activity, so the views no
    // longer keep it alive.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvToprightComitView.setOnClickListener(null);
    tvToprightComitView = null;
  }
}
