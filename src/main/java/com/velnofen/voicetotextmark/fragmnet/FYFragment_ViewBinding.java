/*
 * Connects a view tree to an FYFragment and later disconnects it. The constructor looks up each
 * required child of source by id and stores it in the fragment's fields. Clicks on five of those
 * views are routed to the fragment's onViewClicked. The five clickable views are also kept in this
 * object's own fields, so unbind can detach their listeners, including ll_change, which the
 * fragment never stores. The constructor must run before unbind, and unbind may run only once.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;

public class FYFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private FYFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other *View fields below serve
   * the same purpose.
   */
  private View imgBackView;

  private View llStartView;

  private View llFyView;

  private View tvToprightComitView;

  private View llChangeView;

  @UiThread
  public FYFragment_ViewBinding(final FYFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the id is missing from source, so
    // the cast and setOnClickListener below never see a null view.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores a repeat click that lands before the previous one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.imgStart = Utils.findRequiredViewAsType(source, R.id.img_start, "field 'imgStart'", ImageView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_start, "field 'llStart' and method 'onViewClicked'");
    target.llStart = Utils.castView(view, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    llStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgFy = Utils.findRequiredViewAsType(source, R.id.img_fy, "field 'imgFy'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_fy, "field 'llFy' and method 'onViewClicked'");
    target.llFy = Utils.castView(view, R.id.ll_fy, "field 'llFy'", LinearLayout.class);
    llFyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
    target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
    tvToprightComitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.antiAudioWaveView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'antiAudioWaveView'", AntiAudioWaveSurfaceView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // ll_change has a click handler but no field on the target, so it is looked up and never cast.
    view = Utils.findRequiredView(source, R.id.ll_change, "method 'onViewClicked'");
    llChangeView = view;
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
    FYFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the old view tree; ll_change has no
    // fragment field, so it is not in this list.
    target.imgBack = null;
    target.mRecyclerView = null;
    target.imgStart = null;
    target.tvStart = null;
    target.llStart = null;
    target.imgFy = null;
    target.llFy = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tvToprightComit = null;
    target.antiAudioWaveView = null;
    target.tvLoading = null;
    target.llTitle = null;

    // Each anonymous listener holds the fragment and this binding, so detaching it stops the views
    // from keeping them reachable.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llStartView.setOnClickListener(null);
    llStartView = null;
    llFyView.setOnClickListener(null);
    llFyView = null;
    tvToprightComitView.setOnClickListener(null);
    tvToprightComitView = null;
    llChangeView.setOnClickListener(null);
    llChangeView = null;
  }
}
