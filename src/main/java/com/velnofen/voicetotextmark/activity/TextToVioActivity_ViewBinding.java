/*
 * Binds TextToVioActivity's views by id and routes their clicks to onViewClicked. The constructor
 * looks up each required view in the given root, casts it to the field's type and stores it in the
 * activity. The five clickable views also get a DebouncingOnClickListener and are kept here so
 * that unbind can detach them. unbind clears every field and listener, and it throws
 * IllegalStateException if called a second time.
 */
package com.velnofen.voicetotextmark.activity;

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

public class TextToVioActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a second call is detected.
     */
    private TextToVioActivity target;

    /**
     * Views that received click listeners, kept only so that unbind can remove those listeners.
     */
    private View imgBackView;
    private View llStartView;
    private View llFyView;
    private View tvToprightComitView;
    private View llChangeView;

    @UiThread
    public TextToVioActivity_ViewBinding(TextToVioActivity target) {
        // Uses the window's decor view as the root, so each id is searched for in the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TextToVioActivity_ViewBinding(final TextToVioActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // The debouncing listener filters rapid repeated taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType finds and casts in one step, for views that need no listener.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.imgStart = Utils.findRequiredViewAsType(source, R.id.img_start, "field 'imgStart'", ImageView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_start, "field 'llStart' and method 'onViewClicked'");
        target.llStart = Utils.castView(view, R.id.ll_start, "field 'llStart'", LinearLayout.class);
        llStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imgFy = Utils.findRequiredViewAsType(source, R.id.img_fy, "field 'imgFy'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_fy, "field 'llFy' and method 'onViewClicked'");
        target.llFy = Utils.castView(view, R.id.ll_fy, "field 'llFy'", LinearLayout.class);
        llFyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_topright_comit, "field 'tvToprightComit' and method 'onViewClicked'");
        target.tvToprightComit = Utils.castView(view, R.id.tv_topright_comit, "field 'tvToprightComit'", TextView.class);
        tvToprightComitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.antiAudioWaveView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'antiAudioWaveView'", AntiAudioWaveSurfaceView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        // ll_change has no field in the activity; only its click is bound, so unbind just clears
        // its listener.
        view = Utils.findRequiredView(source, R.id.ll_change, "method 'onViewClicked'");
        llChangeView = view;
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
        TextToVioActivity target = this.target;
        // A second unbind fails here instead of clearing a binding that is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field set in the constructor is cleared first, then the listeners on the
        // kept views.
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

        // Each listener is removed before its view reference is dropped, so no later click reaches
        // the activity.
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
