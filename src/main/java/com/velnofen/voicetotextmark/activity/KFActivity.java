/*
 * Contact-us screen: shows a title and a QQ number taken from ShareUtils under key "qq", and its
 * commit text opens a QQ chat with that same number through an mqqwpa URI. The back icon finishes
 * the activity; views are bound in initView and filled in initData.
 */
package com.velnofen.voicetotextmark.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;

public class KFActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_comit)
    TextView tvComit;

    /**
     * Label passed to MainActivity.mainActivity.Monitor when the screen's data is set up.
     */
    String ActivityName = "联系客服";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, ahead of any work the base class does there.
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_kf;
    }

    @Override
    public void initView() {
        // initData writes to tvTitle and tvQq, so the binding here must happen before initData
        // runs.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void initData() {
        tvTitle.setText("联系我们");
        tvQq.setText("客服QQ：" + ShareUtils.getString(this, "qq", "123456789"));
        MainActivity.mainActivity.Monitor(ActivityName);
    }

    @OnClick({R.id.img_back, R.id.tv_comit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_comit:
                joinQQ();
                break;
        }

    }

    public void joinQQ() {
        try {
            // If no installed app handles the mqqwpa scheme, startActivity throws
            // ActivityNotFoundException, and the catch turns that into a toast asking the user to
            // check that QQ is installed.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ShareUtils.getString(this, "qq", "123456789");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showTextToas(this, "请检查是否安装QQ");
        }
    }

}
