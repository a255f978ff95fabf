/*
 * Launch screen that sends one activation request with the channel, request source, device id and
 * model. It stores settings from a successful reply in preferences, then opens MainActivity and
 * finishes. Both a reply and a failure lead to the main screen, so startup never stops here.
 */
package com.velnofen.voicetotextmark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.trust.modular.TrustRetrofitCallBack;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.ActivateEntity;
import com.velnofen.voicetotextmark.tools.ChannelUtil;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;

import java.util.HashMap;
import java.util.Map;

//启动页: 激活并取配置, 然后进入主页面
public class StartActivity extends Activity {

    //渠道 (清单 meta-data CHANNEL, 否则为默认值)
    public static String mChanle = "official";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The current value is passed as the fallback; because the field is static, later code in
        // the process reads the resolved channel.
        mChanle = ChannelUtil.getChannel(this, mChanle);
        Activate();
    }

    private void Activate() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", mChanle);
        map.put("source", StaticData.source);
        map.put("meid", StaticData.getImei(this));
        map.put("brand", Build.MODEL);
        // The reply arrives at accept and a network or parse error at failure; both paths end in
        // toMain.
        APP.mAppRetrofit.connection(APP.mRequstServices.StartActivate(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<ActivateEntity>() {
            @Override
            public void accept(ActivateEntity model) {
                // Only a reply with code 1 and non-null data writes preferences; any other reply
                // keeps the values stored by an earlier launch.
                if (model.getCode() == 1 && model.getData() != null) {
                    ShareUtils.putString(StartActivity.this, "wxid", model.getData().getWxid());
                    ShareUtils.putString(StartActivity.this, "wxst", model.getData().getWxst());
                    ShareUtils.putString(StartActivity.this, "qqid", model.getData().getQqid());
                    ShareUtils.putString(StartActivity.this, "qq", model.getData().getQq());
                    ShareUtils.putString(StartActivity.this, "ShareUrl", model.getData().getShareUrl());
                    ShareUtils.putInt(StartActivity.this, "libadv", model.getData().getLibadv());
                }
                // Reached for every reply, so a rejected activation still opens the main screen.
                toMain();
            }

            @Override
            public void failure(Throwable e) {
                toMain();
            }
        });
    }

    private void toMain() {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        // finish takes the launch screen off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
