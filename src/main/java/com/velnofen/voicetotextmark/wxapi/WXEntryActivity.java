package com.velnofen.voicetotextmark.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.tools.ShareUtils;

/**
 * WeChat calls this screen with its answer to a request. An authorization answer hands its code to
 * LoginActivity (wxcode) and is kept in resp; the screen then closes, so LoginActivity's onResume
 * logs in with the code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * This is static so the last answer stays readable after the screen has closed.
     */
    public static BaseResp resp;

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app id stored as "wxid", or an empty id if none is stored.
        mIWXAPI = WXAPIFactory.createWXAPI(this, ShareUtils.getString(this, "wxid", ""), false);
        mIWXAPI.handleIntent(getIntent(), this);
        // The screen has no UI of its own and closes at once.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest answer.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // Only authorization answers set wxcode, with the code as the SDK gives it for any
            // errCode.
            LoginActivity.wxcode = ((SendAuth.Resp) baseResp).code;
        }
        resp = baseResp;
    }
}
