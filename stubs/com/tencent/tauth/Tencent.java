// Stand-in for the QQ sign-in SDK's Tencent: login answers onComplete (on the main thread) with a
// JSONObject holding an openid for this app id and this device (from ANDROID_ID) and its
// access_token; request of "get_user_info" with that openid and access_token answers the profile
// ("nickname" and "figureurl_qq_2", which is empty: the stand-in has no picture), other tokens get
// ret 100016. The results of login come straight to the listener, so the activity-result hooks have
// nothing to deliver.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.open.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = md5(mAppId + ":" + androidId);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0).put("openid", openid).put("access_token", accessToken(openid));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    public JSONObject request(String url, Bundle params, String method) throws IOException, JSONException,
            HttpUtils.NetworkUnavailableException, HttpUtils.HttpStatusException {
        Uri uri = Uri.parse(url);
        if (!uri.getPath().endsWith("user/get_user_info")) {
            throw new HttpUtils.HttpStatusException("http status code error:404");
        }
        String openid = uri.getQueryParameter("openid");
        if (openid == null || !accessToken(openid).equals(uri.getQueryParameter("access_token"))) {
            return new JSONObject().put("ret", 100016).put("msg", "access token check failed");
        }
        return new JSONObject().put("ret", 0).put("nickname", "QQ用户" + openid.substring(0, 6))
                .put("figureurl_qq_2", "");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private String accessToken(String openid) {
        return md5("access_token:" + mAppId + ":" + openid);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
