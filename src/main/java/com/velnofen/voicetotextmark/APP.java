/*
 * Application subclass that fills shared static state when the process starts, for other screens
 * to reach through APP. It stores the version name in StaticData and creates a TrustRetrofit
 * connector. It also builds a RequestServices client with Retrofit, using Gson conversion and
 * RxJava 2 call adapters. It then starts the ad holder, the recorder and the audio converter
 * library with this context, so screens opened later can use them.
 */
package com.velnofen.voicetotextmark;

import android.app.Application;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.trust.modular.TrustRetrofit;
import com.velnofen.voicetotextmark.retrofit.RequestServices;
import com.velnofen.voicetotextmark.tools.TTAdManagerHolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import tech.oom.idealrecorder.IdealRecorder;

public class APP extends Application {

    public static APP app;
    public static TrustRetrofit mAppRetrofit;
    public static RequestServices mRequstServices;
    public static IWXAPI mStartIWXAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields are filled only here, so they stay null until the application's
        // onCreate has run.
        app = this;
        StaticData.mVision = StaticData.getAppVersionName(this);
        mAppRetrofit = new TrustRetrofit();
        //后台地址: 系统属性 app.baseUrl, 否则取 base_url
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.baseUrl", getString(R.string.base_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mRequstServices = retrofit.create(RequestServices.class);

        TTAdManagerHolder.init(this);
        IdealRecorder.getInstance().init(this);
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception error) {
                // A failed converter load is only printed; startup carries on without it.
                error.printStackTrace();
            }
        });
    }
}
