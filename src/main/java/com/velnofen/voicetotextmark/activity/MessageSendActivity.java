/*
 * Runs the feedback screen. The user enters a contact and a message; the message is capped at 300
 * characters with a live count, and submitting posts both along with the stored user id. Both
 * fields are trimmed and must be non-empty, and the contact is checked first. Only a response code
 * of 1 shows a success toast and closes the screen; other codes and failures leave it open with no
 * message.
 */
package com.velnofen.voicetotextmark.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;

import java.util.HashMap;
import java.util.Map;

public class MessageSendActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_comit)
    TextView tvComit;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_yjfk;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor("#ffffff").navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void initData() {
        tvTitle.setText("意见反馈");
        // Only the message field is watched; the contact field has no length cap here.
        EditTextListener(etText);
    }

    private void EditTextListener(final EditText edittext) {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: pasting text that gives 305 non-space characters exceeds 300, so the
                // text is cut to its first 300 characters and the cursor goes to the end. setText
                // fires this callback again with 300 characters, which takes the else branch and
                // shows "300/300".
                if (charSequence.toString().trim().length() > 300) {
                    edittext.setText(charSequence.toString().substring(0, 300));
                    edittext.setSelection(300);
                } else {
                    String text = edittext.getText().toString();
                    // The count uses the text as it stands, spaces included.
                    tvCount.setText(text.length() + "/300");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_comit:
                // Whitespace-only input counts as empty, and the contact is validated before the
                // message.
                if (etNumber.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(MessageSendActivity.this, "联系方式不能为空");
                } else if (etText.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(MessageSendActivity.this, "反馈内容不能为空");
                } else {
                    UserFK(etNumber.getText().toString().trim(), etText.getText().toString().trim());
                }
                break;
        }
    }

    private void UserFK(String number, String content) {
        Map<String, Object> map = new HashMap<>();
        // An empty string is sent as user_id when no id has been stored.
        map.put("user_id", ShareUtils.getString(MessageSendActivity.this, "userid", ""));
        map.put("contact", number);
        map.put("content", content);
        APP.mAppRetrofit.connection(APP.mRequstServices.userfk(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity model) {
                // The toast goes through runOnUiThread, and finish() is called right after it in
                // the same branch.
                if (model.getCode() == 1) {
                    MessageSendActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(MessageSendActivity.this, "反馈成功~");
                        }
                    });
                    finish();
                }
            }

            @Override
            public void failure(Throwable e) {
            }
        });
    }
}
