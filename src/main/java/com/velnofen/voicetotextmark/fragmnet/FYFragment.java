/*
 * Runs a speech-to-translation screen. Tapping the start row first requests permissions and then
 * drives a speech recognition engine; its final results accumulate in mText while its audio
 * buffers feed a waveform view. Submitting sends mText in a signed form request to a translation
 * endpoint on a worker thread. A successful answer is saved through the app's request service, and
 * the user's saved translations are then reloaded into a RecyclerView, where rows can be deleted
 * or opened in a bottom dialog. The tag on imgStart ("1" idle, "2" recording) is the recording
 * state that start, stop, the permission flow and onHiddenChanged read and write.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.TextFYZHActivity;
import com.velnofen.voicetotextmark.adapter.TextToChangeAdapter;
import com.velnofen.voicetotextmark.entity.BaiDuFYEntity;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.TransListEntity;
import com.velnofen.voicetotextmark.entity.YYResultEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;
import com.velnofen.voicetotextmark.tools.AutoCheck;
import com.velnofen.voicetotextmark.tools.BytesTransUtil;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.MD5;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.TheUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers itself with the recognition engine as its EventListener, so all engine callbacks
 * arrive in onEvent.
 */
public class FYFragment extends Fragment implements EventListener {

    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    @BindView(R.id.tv_1)
    TextView tv1;

    @BindView(R.id.tv_2)
    TextView tv2;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.ll_fy)
    LinearLayout llFy;

    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;

    @BindView(R.id.tv_loading)
    TextView tvLoading;

    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.tv_start)
    TextView tvStart;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shows mList; TransList hands each new list to it, and the row click handler indexes mList by
     * adapter position, so both must refer to the same list.
     */
    private TextToChangeAdapter textToAdapter;

    /**
     * Translation direction: 1 means Chinese source to English target and 2 the reverse; the swap
     * control sets it, and start, submit and the copy dialog read it.
     */
    private int mChangeType = 1;
    /**
     * When 1, start sets a zero endpoint timeout; only when 0 does a success report in onEvent
     * reset the start control to idle.
     */
    private int mLongOrD = 1;
    private List<TransListEntity.DataBean> mList = new ArrayList<>();

    EventManager asrmanager;
    /**
     * When true, start adds decoder 2 and every teardown also unloads with asr.kws.unload; it
     * starts as false.
     */
    boolean enableOffline = false;
    /**
     * Recognised text waiting to be translated: onEvent appends final results, and TransAdd
     * removes the saved prefix after a successful save. An empty value means there is nothing to
     * submit.
     */
    private String mText = "";
    /**
     * Page number sent with each TransList request.
     */
    private int mPage = 1;
    /**
     * Created on the first 1003 response and reused for later ones.
     */
    TipsDialogFragment tipsDialogFragment = null;

    @BindView(R.id.img_fy)
    ImageView imgFy;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; ButterKnife then fills the @BindView fields,
        // which must happen before any of them is used below.
        View view = inflater.inflate(R.layout.activity_text_to_vio, null);
        unbinder = ButterKnife.bind(this, view);
        // Created for each view; the fragment registers as listener only when onHiddenChanged
        // shows it.
        asrmanager = EventManagerFactory.create(getActivity(), "asr");
        imgBack.setVisibility(View.INVISIBLE);
        imgBack.setVisibility(View.GONE);
        LinearLayoutManager mLayoutmanaget = new LinearLayoutManager(getActivity());
        mLayoutmanaget.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutmanaget);
        textToAdapter = new TextToChangeAdapter(R.layout.item_fylayout, mList);
        mRecyclerView.setAdapter(textToAdapter);
        textToAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_sc:
                        // Deletes by the row's server id; the list changes only after the server
                        // confirms and TransList reloads it.
                        TransDel(mList.get(position).getTrans_id());
                        break;
                    case R.id.tv_copy:
                        BottomFYDialogFragment bottomFYDialogFragment = new BottomFYDialogFragment(getActivity());
                        Bundle bundle = new Bundle();
                        // The dialog always gets Chinese text under zh and English under en. With
                        // mChangeType 1 the saved source is Chinese; with 2 it is the saved
                        // target.
                        if (mChangeType == 1) {
                            bundle.putString("zh", mList.get(position).getContent_before());
                            bundle.putString("en", mList.get(position).getContetn_after());
                        } else {
                            bundle.putString("zh", mList.get(position).getContetn_after());
                            bundle.putString("en", mList.get(position).getContent_before());
                        }
                        bottomFYDialogFragment.setArguments(bundle);
                        bottomFYDialogFragment.show(getFragmentManager(), "dialog");
                        break;
                }
            }
        });
        // Loads the saved list right away; onStart loads it again.
        TransList();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, styles the status and navigation bars white with dark icons, keeps the screen
        // on, and pads the title by the status-bar height so it sits below the bar. It then
        // reports ActivityName to MainActivity.mainActivity.Monitor and registers for engine
        // events.
        if (!hidden) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor("#ffffff")
                    .navigationBarColor("#ffffff")
                    .init();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            llTitle.setPadding(0, ImmersionBar.getStatusBarHeight(getActivity()), 0, 0);
            MainActivity.mainActivity.Monitor(ActivityName);
            asrmanager.registerListener(this);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    antiAudioWaveView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (null != antiAudioWaveView) {
                if (null != asrmanager) {
                    // Only an active recording (tag 2) is torn down on hide: the waveform stops
                    // and is hidden, the UI returns to idle, the session is cancelled and events
                    // stop arriving.
                    if (imgStart.getTag().equals("2")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                antiAudioWaveView.stop();
                                antiAudioWaveView.setVisibility(View.GONE);
                            }
                        });
                        stop();
                        asrmanager.send("asr.cancel", "{}", null, 0, 0);
                        if (enableOffline) {
                            unloadOfflineEngine();
                        }
                        asrmanager.unregisterListener(this);
                    }
                }
            }
        }
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the @BindView fields are null after this.
        unbinder.unbind();
    }

    @OnClick({R.id.img_back, R.id.ll_change, R.id.ll_fy, R.id.ll_start, R.id.tv_topright_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                break;
            case R.id.tv_topright_comit:
                // An empty mText means no final result has arrived since the last successful save.
                if (mText.equals("")) {
                    ToastUtil.showTextToas(getActivity(), "无可翻译内容");
                } else {
                    // Recording is stopped first; the current mText is then sent zh to en when
                    // mChangeType is 1 and en to zh when it is 2.
                    stop();
                    if (mChangeType == 1) {
                        InitFY(mText, "zh", "en");
                    } else {
                        InitFY(mText, "en", "zh");
                    }
                }
                break;
            //切换
            case R.id.ll_change:
                // The left label's text is the state check: if it reads 中文, the pair flips to
                // English first and mChangeType becomes 2; otherwise it flips back and becomes 1.
                if (tv1.getText().toString().equals("中文")) {
                    tv1.setText("英文");
                    tv2.setText("中文");
                    mChangeType = 2;
                } else {
                    tv1.setText("中文");
                    tv2.setText("英文");
                    mChangeType = 1;
                }
                break;
            case R.id.ll_fy:
                // The opened activity receives the current direction under the key type.
                Intent mIntent = new Intent(getActivity(), TextFYZHActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", mChangeType);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                break;
            case R.id.ll_start:
                // Recording is toggled only through the permission flow, which ends in
                // startLYState.
                getPermission();
                break;
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Each non-null buffer is converted from bytes to shorts for the waveform; start sets
        // accept-audio-data to true so these buffers arrive with the events.
        if (data != null) {
            antiAudioWaveView.putAudioData(BytesTransUtil.getInstance().Bytes2Shorts(data));
        }
        String logTxt = "name: " + name;

        // Partial events are sorted by which result key their JSON params contain; only
        // final_result changes state here.
        if (name.equals("asr.partial")) {
            if (params != null && !params.isEmpty()) {
                if (params.contains("\"nlu_result\"")) {
                    if (length > 0 && data.length > 0) {
                        logTxt += ", 语义解析结果：" + new String(data, offset, length);
                    }
                } else if (params.contains("\"partial_result\"")) {
                    logTxt += ", 临时识别结果：" + params;
                    System.out.println("============" + params);
                    YYResultEntity result = new Gson().fromJson(params, YYResultEntity.class);
                    int type;
                    if (mLongOrD == 0) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                    System.out.println("临时============" + params);
                } else if (params.contains("\"final_result\"")) {
                    // 一句话的最终识别结果
                    logTxt += ", 最终识别结果：" + params;
                    System.out.println("============" + params);
                    YYResultEntity result = new Gson().fromJson(params, YYResultEntity.class);
                    // Only the first candidate is kept, and it is appended with no separator; for
                    // example, finals 你好 then 世界 leave mText as 你好世界.
                    mText += result.getResults_recognition().get(0);
                } else {
                    logTxt += " ;params :" + params;
                    if (data != null) {
                        logTxt += " ;data length=" + data.length;
                    }
                }
            }
        } else {
            // For any other event, action is taken only when params contain both error and the
            // success text and mLongOrD is 0; the start control is then reset to idle on the UI
            // thread.
            if (params != null && !params.isEmpty()) {
                logTxt += " ;params :" + params;
                if (params.contains("error")) {
                    if (params.contains("Speech Recognize success")) {
                        if (mLongOrD == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imgStart.setImageResource(R.mipmap.go);
                                    tvStart.setText("开始录音");
                                    imgStart.setTag("1");
                                }
                            });
                        }
                    }
                }
            }
            if (data != null) {
                logTxt += " ;data length=" + data.length;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only the waveform on pause; the recognition session is not stopped here.
        antiAudioWaveView.stop();
    }

    private void start() {
        // Shows the submit button and the loading text for the recording; stop later hides the
        // loading text but leaves the submit button visible.
        tvToprightComit.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
        // Makes sure aa.txt exists under voicetotext in external storage before recording begins.
        FileUtils.createFile(Environment.getExternalStorageDirectory() + "/voicetotext/", "aa.txt");
        antiAudioWaveView.start();
        // LinkedHashMap keeps insertion order, so the JSON sent to the engine lists the keys in
        // the order they are put.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        if (mLongOrD == 1) {
            params.put("vad.endpoint-timeout", 0);
        }
        params.put("accept-audio-data", true);
        // The recogniser's model follows the direction: 1537 Mandarin, 1737 English.
        params.put("pid", mChangeType == 2 ? 1737 : 1537);
        // AutoCheck inspects the parameters and reports back through this handler; on what 100 the
        // error message is read while holding the AutoCheck instance's lock.
        new AutoCheck(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, enableOffline).checkAsr(params);
        String json = null;
        json = new JSONObject(params).toString();
        // The session starts after the check is launched, and results then flow into onEvent.
        asrmanager.send("asr.start", json, null, 0, 0);
    }

    private void stop() {
        // Resets the control to idle (tag 1) before asking the engine to stop, so the next tap of
        // the start row begins a new session.
        tvLoading.setVisibility(View.INVISIBLE);
        imgStart.setImageResource(R.mipmap.go);
        tvStart.setText("开始录音");
        imgStart.setTag("1");
        asrmanager.send("asr.stop", null, null, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any session, unloads the offline engine if it was enabled, then unregisters so
        // no event reaches the destroyed fragment.
        asrmanager.send("asr.cancel", "{}", null, 0, 0);
        if (enableOffline) {
            unloadOfflineEngine();
        }
        asrmanager.unregisterListener(this);
    }

    short[] datanull = new short[0];

    private void unloadOfflineEngine() {
        asrmanager.send("asr.kws.unload", null, null, 0, 0);
    }

    /**
     * 根据 imgStart 的 tag 切换录音状态："1" 开始录音，"2" 停止录音，"3" 仅恢复为录音中的界面。
     */
    private void startLYState() {
        if (imgStart.getTag().equals("1")) {
            imgStart.setImageResource(R.mipmap.ing);
            tvStart.setText("录音中");
            imgStart.setTag("2");
            // The tag is already 2 when start runs, so the state reads as recording as soon as the
            // session request is sent.
            start();
        } else if (imgStart.getTag().equals("2")) {
            stop();
        } else if (imgStart.getTag().equals("3")) {
            imgStart.setImageResource(R.mipmap.ing);
            tvStart.setText("录音中");
            imgStart.setTag("2");
        }
    }
    /**
     * Label passed to MainActivity's Monitor each time the fragment is shown.
     */
    String ActivityName = "翻译";

    private void getPermission() {
        // Runtime permission requests exist from API 23 (M); below that, permissions are granted
        // at install and recording toggles at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getActivity())
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO)
                    .rationale((context, permissions, executor) -> {
                        // The rationale step continues the request without showing anything to the
                        // user.
                        executor.execute();
                    })
                    .onGranted(permissions -> {
                        startLYState();
                    })
                    .onDenied(permissions -> {
                        // A permanently denied permission sends the user toward settings;
                        // otherwise startLYState is still called.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            showDialogTipUserGoToAppSettting();
                        } else {
                            startLYState();
                        }
                    })
                    .start();
        } else {
            startLYState();
        }
    }

    AlertDialog dialog;

    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP获取权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    // 打开本应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI for this app so the system settings screen opens on its own details
        // page.
        Uri uri = Uri.fromParts("package", TheUtils.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    public void InitFY(final String text, final String from, final String to) {
        // OkHttp's execute blocks, so the request runs on a new thread; Android does not allow
        // network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // nextInt(999) gives 0 to 998, % 990 folds 990–998 onto 0–8, and adding 10 gives a
                // salt from 10 to 999; for example, 995 becomes 5 and then 15.
                int salt = new Random().nextInt(999) % (999 - 10 + 1) + 10;
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The sign is the MD5 of the app id, the raw text, the salt and the stored key
                    // joined in that order, so the text and salt sent in the form must match the
                    // ones signed.
                    RequestBody body = new FormBody.Builder()
                            .add("q", text)
                            .add("from", from)
                            .add("to", to)
                            .add("appid", StaticData.mFYAPPID)
                            .add("salt", String.valueOf(salt))
                            .add("sign", MD5.md5(StaticData.mFYAPPID + text + salt + StaticData.mFYSign))
                            .build();
                    Request request = new Request.Builder()
                            .url(StaticData.mFYUrl)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    // The submitted text travels with the response so the saved pair matches what
                    // was sent; any exception, including a network failure, is only printed to
                    // standard output.
                    showResponse(text, responseData);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }).start();
    }

    private void showResponse(final String text, final String response) {
        // A body containing error_code is skipped; otherwise parsing and saving happen on the UI
        // thread.
        if (!response.contains("error_code")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("============" + response);
                    BaiDuFYEntity result = new Gson().fromJson(response, BaiDuFYEntity.class);
                    // Saves the text that was translated, not mText, which may have grown since the
                    // submit, with the first translated segment; it leaves mText only when the save
                    // succeeds.
                    TransAdd(text, "" + result.getTrans_result().get(0).getDst());
                }
            });
        }
    }


    private void TransList() {
        // Requests the saved translations of the user id stored under userid, or an empty string
        // if none is stored, for page mPage.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("page", mPage);
        APP.mAppRetrofit.connection(
                APP.mRequstServices.translist(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))),
                new TrustRetrofitCallBack<TransListEntity>() {
                    @Override
                    public void accept(TransListEntity entity) {
                        // Only code 1 replaces the list; any other code or a failure leaves the
                        // current rows on screen.
                        if (entity.getCode() == 1) {
                            // The adapter gets the same list object as mList, so the click
                            // handler's positions still match the rows.
                            mList = entity.getData();
                            textToAdapter.setNewData(mList);
                            textToAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(Throwable tb) {

                    }
                });
    }

    private void TransDel(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("trans_id", id);
        APP.mAppRetrofit.connection(
                APP.mRequstServices.transdel(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))),
                new TrustRetrofitCallBack<NoDataEntity>() {
                    @Override
                    public void accept(NoDataEntity entity) {
                        // On success the list is reloaded from the server rather than removing the
                        // row locally, and the toast is posted to the UI thread.
                        if (entity.getCode() == 1) {
                            TransList();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showTextToas(getActivity(), "删除成功");
                                }
                            });
                        }
                    }

                    @Override
                    public void failure(Throwable tb) {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, for example on return from TextFYZHActivity or
        // the app settings screen.
        TransList();
    }

    private void TransAdd(String zh, String en) {
        Map<String, Object> map = new HashMap<>();
        // The pair is saved under content_before and contetn_after; with mChangeType 2 the zh
        // argument holds the English source.
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("content_before", zh);
        map.put("contetn_after", en);
        map.put("source", StaticData.source);
        APP.mAppRetrofit.connection(
                APP.mRequstServices.transadd(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))),
                new TrustRetrofitCallBack<NoDataEntity>() {
                    @Override
                    public void accept(NoDataEntity entity) {
                        if (entity.getCode() == 1) {
                            // Taking the saved text off mText prevents it being translated and saved
                            // twice; a result recognised after the submit stays.
                            if (mText.startsWith(zh)) {
                                // For example, if mText was ab when submitted and is abc now, the
                                // save leaves c.
                                mText = mText.substring(zh.length());
                            }
                            // The submit button stays hidden until the next start shows it again.
                            tvToprightComit.setVisibility(View.GONE);
                            TransList();
                        } else {
                            // For code 1003 a tips dialog of type 3 is shown; an instance still
                            // attached is removed first, because showing a fragment that is
                            // already added throws.
                            if (entity.getCode() == 1003) {
                                if (tipsDialogFragment == null) {
                                    tipsDialogFragment = new TipsDialogFragment(getActivity());
                                }
                                if (tipsDialogFragment.isAdded()) {
                                    getFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 3);
                                bundle.putInt("ttt", 2);
                                bundle.putString("title", "");
                                tipsDialogFragment.setArguments(bundle);
                                tipsDialogFragment.show(getFragmentManager(), "dialog");
                            }
                        }
                    }

                    @Override
                    public void failure(Throwable tb) {

                    }
                });
    }

    /**
     * Waveform view: onEvent feeds it, start starts it, and it is stopped on pause and on a hide
     * during recording.
     */
    @BindView(R.id.surfaceView)
    AntiAudioWaveSurfaceView antiAudioWaveView;

}
