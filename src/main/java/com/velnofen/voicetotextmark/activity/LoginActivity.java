/*
 * Sign-in screen offering WeChat and QQ login, each ending in a backend call that stores the
 * returned user id and opens MainActivity. For WeChat, a click sends a SendAuth request; when the
 * activity resumes with an auth response in WXEntryActivity.resp and a non-empty static wxcode,
 * loginwx posts that code. For QQ, a click starts Tencent login, BaseUiListener receives the
 * openid and token, getUserInfoInThread fetches the nickname and avatar off the main thread, and
 * loginqq posts them. Both backend requests carry a channel id, taken from the clipboard when it
 * starts with "U" and otherwise from ChannelUtil, plus device details.
 */
package com.velnofen.voicetotextmark.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.WXLoginEntity;
import com.velnofen.voicetotextmark.entity.Weixin_result;
import com.velnofen.voicetotextmark.entity.Weixin_userinfo;
import com.velnofen.voicetotextmark.tools.ChannelUtil;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.HttpUtils;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trust.modular.TrustRetrofitCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.img_wx)
    ImageView imgWx;

    @BindView(R.id.img_qq)
    ImageView imgQq;

    @BindView(R.id.img_close)
    ImageView imgClose;

    @BindView(R.id.tv_wx)
    TextView tvWx;

    /**
     * Static WeChat API handle created in initData with the "wxid" app id; both WeChat buttons use
     * it, so they work only after initData has run.
     */
    public static IWXAPI mIWXAPI;

    private BaseUiListener baseUiListener;

    public static IWXAPI mPayIWXAPI;
    Tencent mTencent;

    /**
     * QQ openid, set by BaseUiListener.onComplete and read when getUserInfoInThread calls loginqq;
     * get_Userinfo also overwrites it.
     */
    public String openid = "";
    /**
     * Static authorization code; onResume starts loginwx only when it is non-empty. This class
     * only reads it.
     */
    public static String wxcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void initData() {
        // A further WeChat handle, created with no app id and stored on APP rather than here.
        APP.mStartIWXAPI = WXAPIFactory.createWXAPI(this, null);
        baseUiListener = new BaseUiListener();

        // Both handles use the application context, so these static fields do not keep this
        // activity alive.
        mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), ShareUtils.getString(this, "wxid", ""));
        mPayIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), ShareUtils.getString(this, "wxid", ""));
    }


    @OnClick({R.id.img_wx, R.id.img_qq, R.id.img_close, R.id.tv_wx})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_close:
                // Posts EventMainMessage("un") to EventBus subscribers before finishing, so
                // listeners learn that the screen was closed.
                EventBus.getDefault().post(new EventMainMessage("un"));
                finish();
                break;
            case R.id.img_qq:
                // 创建Tencent实例并发起QQ登录
                mTencent = Tencent.createInstance(ShareUtils.getString(this, "qqid", ""), getApplicationContext());
                // The outcome reaches baseUiListener only after onActivityResult forwards it to
                // the SDK.
                mTencent.login(LoginActivity.this, "all", baseUiListener);
                break;
            case R.id.img_wx:
                // 判断是否安装微信
                if (!mIWXAPI.isWXAppInstalled()) {
                    Toast.makeText(this, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                mIWXAPI.registerApp(ShareUtils.getString(this, "wxid", ""));
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access; WeChat returns the state string
                // unchanged with the code, so the response can be matched to this request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_xb_live_state";
                mIWXAPI.sendReq(req);
                break;
            // Same flow as img_wx, so both views start an identical WeChat request.
            case R.id.tv_wx:
                // 判断是否安装微信
                if (!mIWXAPI.isWXAppInstalled()) {
                    Toast.makeText(this, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                mIWXAPI.registerApp(ShareUtils.getString(this, "wxid", ""));
                SendAuth.Req req1 = new SendAuth.Req();
                req1.scope = "snsapi_userinfo";
                req1.state = "wechat_sdk_xb_live_state";
                mIWXAPI.sendReq(req1);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ggg", "进入onResume");
        // The WeChat response is held in WXEntryActivity's static field rather than in this
        // activity, and the user comes back here through onResume, so the check is made at this
        // point.
        if (WXEntryActivity.resp != null) {
            Log.e("ggg", "销毁");
            // 1 为微信登录授权的返回类型
            if (WXEntryActivity.resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                // Both a null and an empty code skip login, leaving the user on this screen.
                if (wxcode != null) {
                    if (!String.valueOf(wxcode).equals("")) {
                        loginwx(wxcode);
                    }

                }
            }
        }

    }

    /**
     * Exchanges wxcode for an access token and openid, using the "wxid" app id and the "wxst"
     * value, then hands both to get_Userinfo.
     */
    private void WXGetAccessToken() {
        final String Url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ShareUtils.getString(LoginActivity.this, "wxid", "") + "&secret=" + ShareUtils.getString(LoginActivity.this, "wxst", "") + "&code=" + wxcode + "&grant_type=authorization_code";
        new HttpUtils().get(Url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Weixin_result userWxLogin = gson.fromJson(result, Weixin_result.class);
                get_Userinfo(userWxLogin.getAccess_token(), userWxLogin.getOpenid());

            }
        });
    }

    private void get_Userinfo(String access_token, String openid) {
        final String Url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        new HttpUtils().get(Url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Weixin_userinfo userWxLogin = gson.fromJson(result, Weixin_userinfo.class);
                // Only the openid is kept from the profile; the other fields of Weixin_userinfo
                // are not read.
                LoginActivity.this.openid = userWxLogin.getOpenid();
                Log.e("ggg", "用户信息openid=====" + LoginActivity.this.openid);
            }
        });
    }

    // 定义第三方QQ登录时所需要调用的方法
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            try {
                // The SDK passes a JSONObject; a failed cast or a missing openid or access_token
                // key is caught below and only printed, so login stops silently.
                openid = ((JSONObject) o).getString("openid");
                // The user-info URL needs the access token, the "qqid" app id as
                // oauth_consumer_key, and the openid just stored.
                final String url = "https://graph.qq.com/user/get_user_info?access_token=" + ((JSONObject) o).getString("access_token") + "&oauth_consumer_key=" + ShareUtils.getString(LoginActivity.this, "qqid", "") + "&openid=" + openid;
                // mTencent.request blocks on the network, which Android forbids on the main
                // thread, hence the worker thread.
                getUserInfoInThread(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Errors and cancellation are only logged; the user stays on the login screen with no
            // message.
            Log.e("ggg", "onError  code===" + uiError.errorCode + "msg====" + uiError.errorMessage + "detail:=====" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.e("ggg", "onCancel");
        }

    }

    // 调用回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the QQ login result to the SDK, which then calls baseUiListener's onComplete,
        // onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        if (requestCode == 10100 && requestCode == 11101)
        {
            Tencent.handleResultData(data, baseUiListener);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void getUserInfoInThread(final String url) {
        new Thread() {
            JSONObject response = null;

            @Override
            public void run() {
                try {
                    // Blocking GET on this worker thread; each caught exception below is printed,
                    // and loginqq is then not called.
                    response = mTencent.request(url, null, "GET");
                    Log.e("ggg", response.getString("nickname"));
                    Log.e("ggg", response.getString("figureurl_qq_2"));
                    // nickname and figureurl_qq_2 become the username and head fields of the
                    // backend request.
                    loginqq(openid, response.getString("nickname"), response.getString("figureurl_qq_2"));

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.tencent.open.utils.HttpUtils.NetworkUnavailableException e) {
                    e.printStackTrace();
                } catch (com.tencent.open.utils.HttpUtils.HttpStatusException e) {
                    e.printStackTrace();
                }
                // response stays null here if request threw.
                System.out.println(response);
            }

        }.start();
    }

    /**
     * Posts the WeChat code to the backend's wxlogin endpoint together with channel and device
     * fields.
     */
    private void loginwx(String wxcode) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("code", wxcode);
        String clip = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboard.getPrimaryClip();
            if (data != null) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null) {
                    if (item.getText() != null) {
                        // Only text whose first character is "U" is used: "U123" gives channel_id
                        // "U123", while "abc" leaves clip empty and ChannelUtil supplies the
                        // channel. Empty text makes substring throw, and the catch also turns that
                        // into an empty clip.
                        if (item.getText().toString().substring(0, 1).equals("U")) {
                            clip = item.getText().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            clip = "";
        }
        if (clip.equals("")) {
            parms.put("channel_id", ChannelUtil.getChannel(LoginActivity.this, StartActivity.mChanle));
        } else {
            parms.put("channel_id", clip);
        }
        // brand carries Build.MODEL, the device model name, and meid comes from
        // StaticData.getImei.
        parms.put("source", StaticData.source);
        parms.put("meid", StaticData.getImei(LoginActivity.this));
        parms.put("brand", Build.MODEL);
        // The map goes through HttpHelper.map and addFormsParms before the wxlogin request; the
        // callback treats code 1 as success.
        APP.mAppRetrofit.connection(APP.mRequstServices.wxlogin(
                APP.mAppRetrofit.addFormsParms(HttpHelper.map(parms))), new TrustRetrofitCallBack<WXLoginEntity>() {
            @Override
            public void accept(WXLoginEntity mBaseEntity) {
                // Success stores the user id as a string under "userid", opens MainActivity and
                // closes this screen; any other code, and a failure, leave the screen open with no
                // message.
                if (mBaseEntity.getCode() == 1) {
                    ShareUtils.putString(LoginActivity.this, "userid", "" + mBaseEntity.getData().getUser_id());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void failure(Throwable mThrowable) {

            }

        });
    }

    /**
     * Runs the QQ backend login on its own thread with a Looper: Looper.prepare gives the thread a
     * message queue, and Looper.loop at the end keeps it alive until the callback quits that
     * looper.
     */
    private void loginqq(final String openid, final String username, final String head) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> parms = new HashMap<String, Object>();
                parms.put("openid", openid);
                String clip = "";
                try {
                    Looper.prepare();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                        // String.valueOf turns a null text into "null", which fails the "U" test
                        // and is cleared; an empty text makes substring throw, and the catch
                        // clears it.
                        clip = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                        System.out.println("==================" + clip);
                        if (!clip.substring(0, 1).equals("U")) {
                            clip = "";
                        }
                    }
                } catch (Exception e) {
                    System.out.println("==================" + e.getMessage());
                    clip = "";
                }
                if (clip.equals("")) {
                    parms.put("channel_id", ChannelUtil.getChannel(LoginActivity.this, StartActivity.mChanle));
                } else {
                    parms.put("channel_id", clip);
                }
                System.out.println("==================" + clip);
                parms.put("source", StaticData.source);
                parms.put("meid", StaticData.getImei(LoginActivity.this));
                parms.put("brand", Build.MODEL);
                parms.put("username", username);
                parms.put("head", head);
                // Captured so the callback can stop this thread's loop; Looper.myLooper() returns
                // the looper prepared above.
                final Looper looper = Looper.myLooper();
                APP.mAppRetrofit.connection(APP.mRequstServices.qqlogin(
                        APP.mAppRetrofit.addFormsParms(HttpHelper.map(parms))), new TrustRetrofitCallBack<WXLoginEntity>() {
                    @Override
                    public void accept(WXLoginEntity mBaseEntity) {
                        // Quitting first ends Looper.loop whatever the result, letting the thread
                        // finish.
                        looper.quit();
                        if (mBaseEntity.getCode() == 1) {
                            ShareUtils.putString(LoginActivity.this, "userid", "" + mBaseEntity.getData().getUser_id());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void failure(Throwable mThrowable) {
                        // Without this quit, a failed request would leave the thread blocked in
                        // Looper.loop.
                        looper.quit();
                    }

                });
                // Blocks here, processing messages, until accept or failure calls quit.
                Looper.loop();
            }
        }).start();

    }
}
