/*
 * Binds RealTimeActivity to its layout. Seven clickable views all forward to onViewClicked(View):
 * the top-right submit, the start image, the close image, the fy, fz and dc rows, and back. Nine
 * more views are bound without handlers, among them a Chronometer and the wave surface view.
 * Construction must happen after setContentView, and any missing id or mismatched type throws
 * IllegalStateException. unbind nulls every bound field, then detaches the seven listeners through
 * the kept views, and throws if called twice.
 */
package com.velnofen.voicetotextmark.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;

public class RealTimeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to reject a repeat call.
   */
  private RealTimeActivity target;

  /**
   * Each kept view exists only so unbind can detach its listener after the activity field is gone.
   */
  private View tvToprightComitView;

  private View imgStartView;

  private View imgCloseView;

  private View llFyView;

  private View llFzView;

  private View imgBackView;

  private View llDcView;

  @UiThread
  public RealTimeActivity_ViewBinding(RealTimeActivity target) {
    // The decor view is the window root, so the content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealTimeActivity_ViewBinding(final RealTimeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is independent of the others, so the order here affects only which missing view
    // is reported first.
    view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
    target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
    tvToprightComitView = view;
    // The debouncing listener ignores further taps until the main thread re-enables clicks, so a
    // double tap on submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imgStart is clickable here, unlike in DetailActivity_ViewBinding, where the llStart row
    // takes the tap.
    view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'onViewClicked'");
    target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
    imgStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imgTime must be a Chronometer in this layout; DetailActivity_ViewBinding binds the same id
    // as a plain TextView, so each binding follows its own layout.
    target.imgTime = Utils.findRequiredViewAsType(source, R.id.img_time, "field 'imgTime'", Chronometer.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvLeftcount = Utils.findRequiredViewAsType(source, R.id.tv_leftcount, "field 'tvLeftcount'", TextView.class);
    // tvText is bound as an EditText, so the layout must provide an editable view under tv_text.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", EditText.class);
    target.tvFytext = Utils.findRequiredViewAsType(source, R.id.tv_fytext, "field 'tvFytext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The layout id is surfaceView, not the field name, and the view there must be an
    // AntiAudioWaveSurfaceView.
    target.antiAudioWaveView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'antiAudioWaveView'", AntiAudioWaveSurfaceView.class);
    target.tvIng = Utils.findRequiredViewAsType(source, R.id.tv_ing, "field 'tvIng'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_fy, "field 'llFy' and method 'onViewClicked'");
    target.llFy = Utils.castView(view, R.id.ll_fy, "field 'llFy'", LinearLayout.class);
    llFyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fz, "field 'llFz' and method 'onViewClicked'");
    target.llFz = Utils.castView(view, R.id.ll_fz, "field 'llFz'", LinearLayout.class);
    llFzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back image is bound late in the sequence, but as a required view it still fails
    // construction if absent.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dc, "field 'llDc' and method 'onViewClicked'");
    target.llDc = Utils.castView(view, R.id.ll_dc, "field 'llDc'", LinearLayout.class);
    llDcView = view;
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
    RealTimeActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the guard catches any call after this one.
    this.target = null;

    // Nulling all sixteen fields lets a later access fail with NullPointerException instead of
    // touching a detached view.
    target.tvToprightComit = null;
    target.imgStart = null;
    target.imgTime = null;
    target.tvStart = null;
    target.tvLeftcount = null;
    target.tvText = null;
    target.tvFytext = null;
    target.imgClose = null;
    target.rlBottom = null;
    target.tvTitle = null;
    target.antiAudioWaveView = null;
    target.tvIng = null;
    target.llFy = null;
    target.llFz = null;
    target.imgBack = null;
    target.llDc = null;

    // Each listener holds the activity, so clearing it drops the view's reference to the activity;
    // the kept views are nulled afterward.
    tvToprightComitView.setOnClickListener(null);
    tvToprightComitView = null;
    imgStartView.setOnClickListener(null);
    imgStartView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    llFyView.setOnClickListener(null);
    llFyView = null;
    llFzView.setOnClickListener(null);
    llFzView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llDcView.setOnClickListener(null);
    llDcView = null;
  }
}
