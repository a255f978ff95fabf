package com.velnofen.voicetotextmark.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnofen.voicetotextmark.tools.ShareUtils;

/**
 * WeChat calls this screen with the result of a payment. The result code (0 = paid) goes to
 * VIPActivity's receiver as the int extra "type" of the in-app broadcast "com.zhibo.show"; the
 * screen then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the payment was requested with the app id VIPActivity stored as "pwxid"
        mIWXAPI = WXAPIFactory.createWXAPI(this, ShareUtils.getString(this, "pwxid", ""), false);
        mIWXAPI.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A later answer delivered to the same instance is handled like the first.
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only payment answers are forwarded; other answers are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.zhibo.show");
            // Any non-zero code is passed through unchanged for the receiver to judge.
            intent.putExtra("type", baseResp.errCode);
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
