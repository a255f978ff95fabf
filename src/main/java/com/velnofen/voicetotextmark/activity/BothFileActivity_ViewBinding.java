/*
 * Connects BothFileActivity's fields to views in its layout and sends taps on the back image to
 * onViewClicked; unbind clears them again. Build it after the content view is set, because every
 * lookup is required and throws IllegalStateException when an id is missing.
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

public class BothFileActivity_ViewBinding implements Unbinder {
  private BothFileActivity target;

  private View imgBackView;

  @UiThread
  public BothFileActivity_ViewBinding(BothFileActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content layout are
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BothFileActivity_ViewBinding(final BothFileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores taps until the main thread re-enables clicks, so a quick
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BothFileActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.mRecyclerView = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
