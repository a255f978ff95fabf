/*
 * Binds MessageSendActivity's title, counter and two input fields. Taps on the back image and the
 * submit text go to onViewClicked(View), which receives the tapped view. Lookups are required, so
 * a missing id or wrong view type throws IllegalStateException during construction. unbind nulls
 * the six fields, detaches both listeners and may run only once.
 */
package com.velnofen.voicetotextmark.activity;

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

public class MessageSendActivity_ViewBinding implements Unbinder {
  private MessageSendActivity target;

  private View imgBackView;

  private View tvComitView;

  @UiThread
  public MessageSendActivity_ViewBinding(MessageSendActivity target) {
    // Searching from the decor view means this works only after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSendActivity_ViewBinding(final MessageSendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    // Kept so unbind can detach the listener after target.imgBack is nulled.
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_comit, "field 'tvComit' and method 'onViewClicked'");
    target.tvComit = Utils.castView(view, R.id.tv_comit, "field 'tvComit'", TextView.class);
    tvComitView = view;
    // Both listeners call the same method, so back and submit reach it with only the passed view
    // to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // etNumber and etText are cast to EditText; the layout must use EditText or a subclass under
    // these ids.
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSendActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tvComit = null;
    target.etNumber = null;
    target.etText = null;
    target.tvCount = null;

    // Listeners are removed through the kept views, because the activity fields were already
    // nulled just above.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvComitView.setOnClickListener(null);
    tvComitView = null;
  }
}
