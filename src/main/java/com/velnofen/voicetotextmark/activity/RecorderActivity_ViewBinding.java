/*
 * Binds RecorderActivity's eight view fields and sends taps on three of them (the top-right
 * submit, back and start views) to onViewClicked(View), which receives the tapped view. It must be
 * built after setContentView, because every lookup is required and throws IllegalStateException on
 * a missing id or wrong type. unbind clears the fields, removes the three listeners and throws on
 * a second call.
 */
package com.velnofen.voicetotextmark.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;

public class RecorderActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind reads it to detect a repeat call.
   */
  private RecorderActivity target;

  /**
   * The three kept views exist only so unbind can detach their listeners once the activity fields
   * are nulled.
   */
  private View tvToprightComitView;

  private View imgBackView;

  private View imgStartView;

  @UiThread
  public RecorderActivity_ViewBinding(RecorderActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecorderActivity_ViewBinding(final RecorderActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
    target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
    tvToprightComitView = view;
    // The debouncing listener ignores taps until the main thread re-enables clicks, so a double
    // tap on submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'onViewClicked'");
    target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
    imgStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imgTime is cast to Chronometer, so the layout must declare a Chronometer under img_time.
    target.imgTime = Utils.findRequiredViewAsType(source, R.id.img_time, "field 'imgTime'", Chronometer.class);
    // The id is surfaceView, and the view there must be an AntiAudioWaveSurfaceView.
    target.antiAudioWaveView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'antiAudioWaveView'", AntiAudioWaveSurfaceView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvIng = Utils.findRequiredViewAsType(source, R.id.tv_ing, "field 'tvIng'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecorderActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.tvToprightComit = null;
    target.imgBack = null;
    target.tvTitle = null;
    target.imgStart = null;
    target.imgTime = null;
    target.antiAudioWaveView = null;
    target.tvStart = null;
    target.tvIng = null;

    // Listeners are cleared through the kept views, since the activity fields are already null at
    // this point.
    tvToprightComitView.setOnClickListener(null);
    tvToprightComitView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgStartView.setOnClickListener(null);
    imgStartView = null;
  }
}
