/*
 * Binds DetailActivity's fields to views in its content layout. Taps on twelve views all go to one
 * onViewClicked(View), which receives the tapped view. The constructor looks up each view once and
 * casts it to the field's type. unbind reverses this: it nulls the activity fields and then
 * detaches every listener it installed. Create it after setContentView, and call unbind no more
 * than once.
 */
package com.velnofen.voicetotextmark.activity;

import android.view.View;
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

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind uses it to reject a second call.
   */
  private DetailActivity target;

  /**
   * Each of these fields keeps a clickable view so unbind can still remove its listener after the
   * matching activity field has been set to null.
   */
  private View imgBackView;

  private View llFzView;

  private View llBsView;

  private View llFyView;

  private View llDcView;

  private View llNameView;

  private View imgCloseView;

  private View llStartView;

  private View llKtView;

  private View llKjView;

  private View llYsqView;

  private View tvZwzView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Searching from the window's decor view means this constructor works only once the activity's
    // content view exists.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // absent. A layout change that drops this view therefore fails here, not later through a null
    // field.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    // castView throws IllegalStateException if the found view is not an ImageView, so the view
    // type in the layout must match the field type.
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Every clickable view gets its own listener, but they all pass the tapped view to the same
    // method, so that method gets the view as its only way to tell the taps apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as above: a required lookup, a cast to LinearLayout, a kept view for unbind and
    // a forwarding listener.
    view = Utils.findRequiredView(source, R.id.ll_fz, "field 'llFz' and method 'onViewClicked'");
    target.llFz = Utils.castView(view, R.id.ll_fz, "field 'llFz'", LinearLayout.class);
    llFzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in a single call and are not kept for
    // unbind, since they have no listener to remove.
    target.tvBs = Utils.findRequiredViewAsType(source, R.id.tv_bs, "field 'tvBs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_bs, "field 'llBs' and method 'onViewClicked'");
    target.llBs = Utils.castView(view, R.id.ll_bs, "field 'llBs'", LinearLayout.class);
    llBsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFytext = Utils.findRequiredViewAsType(source, R.id.tv_fytext, "field 'tvFytext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_fy, "field 'llFy' and method 'onViewClicked'");
    target.llFy = Utils.castView(view, R.id.ll_fy, "field 'llFy'", LinearLayout.class);
    llFyView = view;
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
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // tvText is bound as an EditText, so the layout must declare an EditText or a subclass under
    // tv_text.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'llName' and method 'onViewClicked'");
    target.llName = Utils.castView(view, R.id.ll_name, "field 'llName'", LinearLayout.class);
    llNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imgStart and tvStart are only displayed; the tap target for starting is the surrounding
    // llStart row bound below.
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
    view = Utils.findRequiredView(source, R.id.ll_kt, "field 'llKt' and method 'onViewClicked'");
    target.llKt = Utils.castView(view, R.id.ll_kt, "field 'llKt'", LinearLayout.class);
    llKtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kj, "field 'llKj' and method 'onViewClicked'");
    target.llKj = Utils.castView(view, R.id.ll_kj, "field 'llKj'", LinearLayout.class);
    llKjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvIng = Utils.findRequiredViewAsType(source, R.id.tv_ing, "field 'tvIng'", TextView.class);
    target.imgYsq = Utils.findRequiredViewAsType(source, R.id.img_ysq, "field 'imgYsq'", ImageView.class);
    target.tvTttext = Utils.findRequiredViewAsType(source, R.id.tv_tttext, "field 'tvTttext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_ysq, "field 'llYsq' and method 'onViewClicked'");
    target.llYsq = Utils.castView(view, R.id.ll_ysq, "field 'llYsq'", LinearLayout.class);
    llYsqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imgTime is bound as a TextView here, so any TextView subclass under img_time passes the
    // cast.
    target.imgTime = Utils.findRequiredViewAsType(source, R.id.img_time, "field 'imgTime'", TextView.class);
    // tvZwz is a TextView that also takes taps, so it goes through the clickable path, unlike the
    // other TextViews.
    view = Utils.findRequiredView(source, R.id.tv_zwz, "field 'tvZwz' and method 'onViewClicked'");
    target.tvZwz = Utils.castView(view, R.id.tv_zwz, "field 'tvZwz'", TextView.class);
    tvZwzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from the id; the layout has to provide surfaceView, and the view
    // there must be an AntiAudioWaveSurfaceView.
    target.antiAudioWaveView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'antiAudioWaveView'", AntiAudioWaveSurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // A second unbind fails fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the guard above catches any later call.
    this.target = null;

    // Nulling the fields drops the activity's references to the views, and any later use of a
    // field fails with NullPointerException instead of touching a detached view.
    target.imgBack = null;
    target.llFz = null;
    target.tvBs = null;
    target.llBs = null;
    target.tvFytext = null;
    target.llFy = null;
    target.llDc = null;
    target.rlBottom = null;
    target.tvName = null;
    target.tvText = null;
    target.llName = null;
    target.imgClose = null;
    target.imgStart = null;
    target.tvStart = null;
    target.llStart = null;
    target.llKt = null;
    target.llKj = null;
    target.tvCount = null;
    target.tvIng = null;
    target.imgYsq = null;
    target.tvTttext = null;
    target.llYsq = null;
    target.imgTime = null;
    target.tvZwz = null;
    target.antiAudioWaveView = null;

    // Each listener captures the activity, so removing it drops the view's reference to the
    // activity; the kept view is then nulled as well.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llFzView.setOnClickListener(null);
    llFzView = null;
    llBsView.setOnClickListener(null);
    llBsView = null;
    llFyView.setOnClickListener(null);
    llFyView = null;
    llDcView.setOnClickListener(null);
    llDcView = null;
    llNameView.setOnClickListener(null);
    llNameView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    llStartView.setOnClickListener(null);
    llStartView = null;
    llKtView.setOnClickListener(null);
    llKtView = null;
    llKjView.setOnClickListener(null);
    llKjView = null;
    llYsqView.setOnClickListener(null);
    llYsqView = null;
    tvZwzView.setOnClickListener(null);
    tvZwzView = null;
  }
}
