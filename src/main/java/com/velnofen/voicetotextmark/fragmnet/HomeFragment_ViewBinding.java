/*
 * ButterKnife binding for HomeFragment: the constructor writes the banner and title views into the
 * fragment's fields and wires four clickable views to its single onViewClicked(View), and unbind
 * undoes all of it. Each click goes through DebouncingOnClickListener, which drops rapid repeat
 * taps. Unbind may run only once after the constructor, because the first call clears target and a
 * second one throws.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.zhouwei.mzbanner.MZBannerView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners; unlike mBanner2
   * and llTitle, they are never written into the fragment.
   */
  private View imgVipView;

  private View llLyjView;

  private View llSsView;

  private View llDrView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if R.id.mBanner2 is missing from source or is not an
    // MZBannerView, and the quoted text names the field in that error.
    target.mBanner2 = Utils.findRequiredViewAsType(source, R.id.mBanner2, "field 'mBanner2'", MZBannerView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // All four views call the same target.onViewClicked with the tapped view, so that method has
    // to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.img_vip, "method 'onViewClicked'");
    imgVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lyj, "method 'onViewClicked'");
    llLyjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ss, "method 'onViewClicked'");
    llSsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dr, "method 'onViewClicked'");
    llDrView = view;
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
    // Copying target into a local before nulling the field lets the fragment's fields be cleared
    // after the binding already counts as unbound.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner2 = null;
    target.llTitle = null;

    // Removing each listener drops the anonymous class's hold on target, so these views no longer
    // keep the fragment reachable.
    imgVipView.setOnClickListener(null);
    imgVipView = null;
    llLyjView.setOnClickListener(null);
    llLyjView = null;
    llSsView.setOnClickListener(null);
    llSsView = null;
    llDrView.setOnClickListener(null);
    llDrView = null;
  }
}
