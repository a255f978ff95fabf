/*
 * Screen that shows the stored share link and opens a picture dialog for it. initView wires the
 * back and submit buttons. initData sets the title and link text from preferences, reports the
 * screen name to MainActivity, and opens the dialog once on entry; the submit button opens it
 * again.
 */
package com.velnofen.voicetotextmark.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.ShareTipsPicDialogFragment;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;

/**
 * Share screen: shows the app's "ShareUrl" and its QR code through ShareTipsPicDialogFragment.
 */
public class ShareActivity extends BaseActivity {

    private TextView tvUrl;
    ShareTipsPicDialogFragment shareTipsPicDialogFragment = null;
    String ActivityName = "分享";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads this flag to decide whether to go
        // full-screen.
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        tvUrl = findViewById(R.id.tv_url);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comit).setOnClickListener(v -> ShowQRCode());
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("分享");
        tvUrl.setText(ShareUtils.getString(this, "ShareUrl", ""));
        // MainActivity.mainActivity is a static field, so this needs the main screen to have been
        // created earlier in this process.
        MainActivity.mainActivity.Monitor(ActivityName);
        ShowQRCode();
    }

    private void ShowQRCode() {
        // An empty stored link only shows a toast and returns, so no dialog opens.
        if (ShareUtils.getString(this, "ShareUrl", "").equals("")) {
            ToastUtil.showTextToas(this, "暂无分享链接");
            return;
        }
        // The dialog is created once and reused on later taps.
        if (shareTipsPicDialogFragment == null) {
            shareTipsPicDialogFragment = new ShareTipsPicDialogFragment(this);
        }
        // Showing a fragment that is already added throws IllegalStateException, so a fragment
        // still attached is removed first.
        if (shareTipsPicDialogFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(shareTipsPicDialogFragment).commit();
        }
        shareTipsPicDialogFragment.show(getSupportFragmentManager(), shareTipsPicDialogFragment.getClass().getName());
    }
}
