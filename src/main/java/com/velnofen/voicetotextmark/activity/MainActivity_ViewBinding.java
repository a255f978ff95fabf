/*
 * Wires MainActivity's annotated fields and click handler to the views in its window. The
 * constructor looks up each view by id under the given root, stores it in the activity's field
 * after a type-checked cast, and gives the four bottom-bar containers click listeners that all
 * forward to onViewClicked. The container views are also kept in fields of this class so unbind
 * can detach their listeners. unbind then nulls every bound field and the target, and a second
 * call throws.
 */
package com.velnofen.voicetotextmark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnofen.voicetotextmark.R;
import com.next.easynavigation.view.EasyNavigationBar;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private MainActivity target;

  /**
   * This field and the three below exist so unbind can remove the click listener from each
   * bottom-bar container.
   */
  private View viewMap;

  private View viewFriend;

  private View viewMy;

  private View viewFy;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is of another type, this fails at bind time with an
    // exception naming the field, not later when the field is used.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", EasyNavigationBar.class);
    target.ivMainMap = Utils.findRequiredViewAsType(source, R.id.iv_main_map, "field 'ivMainMap'", ImageView.class);
    target.tvMainMap = Utils.findRequiredViewAsType(source, R.id.tv_main_map, "field 'tvMainMap'", TextView.class);
    target.llMap = Utils.findRequiredViewAsType(source, R.id.ll_Map, "field 'llMap'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.LL_main_map, "field 'LLMainMap' and method 'onViewClicked'");
    target.LLMainMap = Utils.castView(view, R.id.LL_main_map, "field 'LLMainMap'", LinearLayout.class);
    viewMap = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run two tab switches back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMainFriend = Utils.findRequiredViewAsType(source, R.id.iv_main_friend, "field 'ivMainFriend'", ImageView.class);
    target.tvMainFriend = Utils.findRequiredViewAsType(source, R.id.tv_main_friend, "field 'tvMainFriend'", TextView.class);
    target.llChart = Utils.findRequiredViewAsType(source, R.id.ll_Chart, "field 'llChart'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.LL_main_friend, "field 'LLMainFriend' and method 'onViewClicked'");
    target.LLMainFriend = Utils.castView(view, R.id.LL_main_friend, "field 'LLMainFriend'", LinearLayout.class);
    viewFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMainMy = Utils.findRequiredViewAsType(source, R.id.iv_main_my, "field 'ivMainMy'", ImageView.class);
    target.tvMainMy = Utils.findRequiredViewAsType(source, R.id.tv_main_my, "field 'tvMainMy'", TextView.class);
    target.ivMainFy = Utils.findRequiredViewAsType(source, R.id.iv_main_fy, "field 'ivMainFy'", ImageView.class);
    target.tvMainFy = Utils.findRequiredViewAsType(source, R.id.tv_main_fy, "field 'tvMainFy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.LL_main_my, "field 'LLMainMy' and method 'onViewClicked'");
    target.LLMainMy = Utils.castView(view, R.id.LL_main_my, "field 'LLMainMy'", LinearLayout.class);
    viewMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LLMainBottom = Utils.findRequiredViewAsType(source, R.id.LL_main_bottom, "field 'LLMainBottom'", LinearLayout.class);
    // LL_main_fy has no field in the activity, so it is looked up only to attach its listener and
    // is kept in viewFy.
    view = Utils.findRequiredView(source, R.id.LL_main_fy, "method 'onViewClicked'");
    viewFy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivMainMap = null;
    target.tvMainMap = null;
    target.llMap = null;
    target.LLMainMap = null;
    target.ivMainFriend = null;
    target.tvMainFriend = null;
    target.llChart = null;
    target.LLMainFriend = null;
    target.ivMainMy = null;
    target.tvMainMy = null;
    target.ivMainFy = null;
    target.tvMainFy = null;
    target.LLMainMy = null;
    target.LLMainBottom = null;

    // The listeners are removed before the references are dropped, so the containers no longer
    // hold callbacks into the activity.
    viewMap.setOnClickListener(null);
    viewMap = null;
    viewFriend.setOnClickListener(null);
    viewFriend = null;
    viewMy.setOnClickListener(null);
    viewMy = null;
    viewFy.setOnClickListener(null);
    viewFy = null;
  }
}
