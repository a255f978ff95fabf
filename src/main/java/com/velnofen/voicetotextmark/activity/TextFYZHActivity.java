/*
 * Translation screen. The submit button sends the typed text and the chosen language pair to the
 * translation request and shows the joined result lines. A second request then records the
 * original and translated text. The direction is zh to en by default and becomes en to zh, with
 * relabelled headers, only when the "type" extra is 2. A record reply with code 1003 opens a tips
 * dialog; other record replies and failures show nothing.
 */
package com.velnofen.voicetotextmark.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.BaiDuFYEntity;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Text translation: the int extra "type" picks the direction (1 Chinese to English, 2 English to
 * Chinese). Each result is saved with api/trans/add, so the callers' lists show it when they reload
 * in onStart.
 */
public class TextFYZHActivity extends BaseActivity {

    private EditText etText;
    private TextView tvResult;
    /**
     * Language codes passed to HttpHelper.fyMap; initData may swap them before any request is
     * sent.
     */
    private String mFrom = "zh";
    private String mTo = "en";
    TipsDialogFragment tipsDialogFragment = null;
    String ActivityName = "文本翻译";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which reads the flag before setting the layout.
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_text_fyzh;
    }

    @Override
    public void initView() {
        etText = findViewById(R.id.et_text);
        tvResult = findViewById(R.id.tv_result);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comit).setOnClickListener(v -> {
            // Input is trimmed first, so text made only of spaces counts as empty and sends
            // nothing.
            if (etText.getText().toString().trim().equals("")) {
                ToastUtil.showTextToas(TextFYZHActivity.this, "请输入翻译内容");
            } else {
                InitFY(etText.getText().toString().trim());
            }
        });
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("文本翻译");
        // Any value other than 2, including a missing extra (default 1), keeps zh to en.
        if (getIntent().getIntExtra("type", 1) == 2) {
            mFrom = "en";
            mTo = "zh";
            ((TextView) findViewById(R.id.tv_1)).setText("英文");
            ((TextView) findViewById(R.id.tv_2)).setText("中文");
        }
        MainActivity.mainActivity.Monitor(ActivityName);
    }

    private void InitFY(final String text) {
        // Both requests go through the app-wide connector; the result arrives at accept, and a
        // transport error at failure.
        APP.mAppRetrofit.connection(APP.mRequstServices.baidufy(APP.mAppRetrofit.addFormsParms(HttpHelper.map(HttpHelper.fyMap(text, mFrom, mTo)))), new TrustRetrofitCallBack<BaiDuFYEntity>() {
            @Override
            public void accept(BaiDuFYEntity entity) {
                // An error reply (error_code) has no trans_result.
                if (entity.getTrans_result() == null || entity.getTrans_result().isEmpty()) {
                    ToastUtil.showTextToas(TextFYZHActivity.this, "翻译失败");
                    return;
                }
                // One result per line of the text.
                String dst = "";
                // Entries are joined with newlines and the first gets no prefix: results "a" and
                // "b" give "a\nb", and a single result stays as it is.
                for (int i = 0; i < entity.getTrans_result().size(); i++) {
                    dst += (i == 0 ? "" : "\n") + entity.getTrans_result().get(i).getDst();
                }
                tvResult.setText(dst);
                // The record is sent only after a non-empty translation, with the trimmed input
                // and the joined output.
                TransAdd(text, dst);
            }

            @Override
            public void failure(Throwable e) {
                ToastUtil.showTextToas(TextFYZHActivity.this, "翻译失败");
            }
        });
    }

    private void TransAdd(String before, String after) {
        Map<String, Object> map = new HashMap<>();
        // A missing userid is sent as an empty string rather than left out.
        map.put("user_id", ShareUtils.getString(this, "userid", ""));
        map.put("content_before", before);
        map.put("contetn_after", after);
        map.put("source", StaticData.source);
        APP.mAppRetrofit.connection(APP.mRequstServices.transadd(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity entity) {
                // 1003: the free daily uses are spent, so the VIP tip is shown as in the other
                // translation screens.
                if (entity.getCode() == 1003) {
                    // The dialog is created once and reused for later 1003 replies.
                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(TextFYZHActivity.this);
                    }
                    // Showing a fragment that is already added throws IllegalStateException, so a
                    // fragment still attached is removed first.
                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    // A fresh bundle replaces any arguments from an earlier showing of the same
                    // dialog.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putInt("ttt", 2);
                    bundle.putString("title", "");
                    tipsDialogFragment.setArguments(bundle);
                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }
            }

            // A failed record is ignored, and the translation already on screen stays.
            @Override
            public void failure(Throwable e) {
            }
        });
    }
}
