/*
 * Template for screens. onCreate can first make the window full-screen, then sets the layout from
 * intiLayout. It calls initView before initData, so subclasses find their views first and fill
 * them second.
 */
package com.velnofen.voicetotextmark.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    //是否全屏 (子类在 super.onCreate 之前设置)
    private boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this check runs before the
        // layout is set; a subclass has to call setState before super.onCreate for it to take
        // effect.
        if (isFullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(intiLayout());
        initView();
        initData();
    }

    public void setState(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    protected void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
