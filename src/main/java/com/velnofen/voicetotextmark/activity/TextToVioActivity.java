/*
 * Records speech with the Baidu speech EventManager, gathers final recognition results into one
 * text, and on submit sends that text to a translation endpoint and saves the source and
 * translation pair to the app's server, with saved pairs listed below. initView binds the views
 * and initData then creates the recognizer, wires the list adapter and loads the list, so binding
 * has to come first. The tag on the record button holds the recording state: start() and stop()
 * drive the recognizer, and onEvent feeds the waveform and appends text to mText. Translation runs
 * on a worker thread, then showResponse moves to the UI thread and TransAdd saves the pair and
 * reloads the list.
 */
package com.velnofen.voicetotextmark.activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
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
 * 描述 语音转文字
 */

public class TextToVioActivity extends BaseActivity implements EventListener {
    @BindView(R.id.surfaceView)
    AntiAudioWaveSurfaceView antiAudioWaveView;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.img_fy)
    ImageView imgFy;
    @BindView(R.id.ll_fy)
    LinearLayout llFy;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    /**
     * Set to 1 for Chinese to English and 2 for English to Chinese; ll_change flips it, and the
     * copy dialog also uses it to decide which stored field is the zh text and which is the en
     * text.
     */
    private int mChangeType = 1;                //选择的是中-英 还是  英-中
    /**
     * When this is 1, start() turns on long speech by setting the endpoint timeout to 0; the UI
     * reset after a finished recognition in onEvent only runs when this is 0. Nothing here changes
     * it from 1.
     */
    private int mLongOrD = 1;
    private TextToChangeAdapter textToAdapter;
    /**
     * The same list object is handed to the adapter, so item click positions index into it;
     * TransList replaces this list and passes the new one to the adapter together.
     */
    private List<TransListEntity.DataBean> mList = new ArrayList<>();
    /**
     * When true, start() adds decoder 2 and onDestroy unloads the offline engine.
     */
    boolean enableOffline = false; // 测试离线命令词，需要改成true
    /**
     * Final recognition results are appended here across sentences. The saved text is taken off
     * only after the server confirms a save, so a failed save keeps the text for another submit.
     */
    private String mText = "";
    /**
     * Holds the permission settings dialog built by showDialogTipUserGoToAppSettting.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_text_to_vio;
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
        // The submit button stays hidden until start() shows it, and it is hidden again after a
        // successful save.
        tvToprightComit.setVisibility(View.GONE);
        // The recognizer is created and this activity registered as its listener once, here;
        // onDestroy cancels it and unregisters.
        asrmanager = EventManagerFactory.create(this, "asr");
        asrmanager.registerListener(this); //  EventListener 中 onEvent方法
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        textToAdapter = new TextToChangeAdapter(R.layout.item_fylayout,mList);
        mRecyclerView.setAdapter(textToAdapter);
        // Item children handle copy, which opens a bottom dialog with the zh and en text, and
        // delete, which removes the entry on the server by its id.
        textToAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_copy:
                        BottomFYDialogFragment bottomFYDialogFragment = new BottomFYDialogFragment(TextToVioActivity.this);
                        Bundle bundle = new Bundle();
                        // With direction 1 the source text was Chinese, so content_before is the
                        // zh text; otherwise the two fields swap, so the dialog always receives
                        // its zh and en keys in the same way.
                        if (mChangeType == 1){
                            bundle.putString("zh",mList.get(position).getContent_before());
                            bundle.putString("en",mList.get(position).getContetn_after());
                        }else{
                            bundle.putString("zh",mList.get(position).getContetn_after());
                            bundle.putString("en",mList.get(position).getContent_before());
                        }
                        bottomFYDialogFragment.setArguments(bundle);
                        bottomFYDialogFragment.show(getSupportFragmentManager(),"dialog");
                        break;
                    case R.id.tv_sc:
                        TransDel(mList.get(position).getTrans_id());
                        break;
                }
            }
        });
        // The list is loaded here and again on each onStart.
        TransList();
        // Reports this screen's name, held in ActivityName, to the main activity through its
        // static reference.
        MainActivity.mainActivity.Monitor(ActivityName);
    }

    String ActivityName = "翻译";
    @OnClick({R.id.img_back, R.id.ll_fy, R.id.ll_start,R.id.ll_change,R.id.tv_topright_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_start:    //开始录音

                // Recording starts or stops only after the permission check; getPermission then
                // calls startLYState.
                getPermission();
                break;
            case R.id.ll_fy:       //进入输入翻译页面
                Intent intent = new Intent(TextToVioActivity.this,TextFYZHActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type",mChangeType);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_change:    //切换类型
                // The direction is read from the label text rather than from mChangeType, so the
                // labels and the flag must be changed together here.
                if (tv1.getText().toString().equals("中文")){
                    tv1.setText("英文");
                    tv2.setText("中文");
                    mChangeType = 2;
                }else{
                    tv1.setText("中文");
                    tv2.setText("英文");
                    mChangeType = 1;
                }
                break;
            case R.id.tv_topright_comit:       //提交 翻译  和保存
                // Empty when nothing has been recognised yet or when everything recognised has
                // already been saved.
                if (mText.equals("")){
                    ToastUtil.showTextToas(TextToVioActivity.this,"无可翻译内容");
                    return;
                }
                // Recording stops before translation; the rest of the audio may still arrive as a
                // final result while the request runs, and it stays in mText for the next submit.
                stop();
                if (mChangeType == 1){
                    InitFY(mText,"zh","en");

                }else{
                    InitFY(mText,"en","zh");

                }

                break;


        }
    }
    /**
     * Baidu recognizer created in initData and used by start, stop and onDestroy.
     */
    EventManager asrmanager;

    /**
     * Page number sent with the list request; it stays 1 here.
     */
    private int mPage = 1;

    //百度官方回调数据方法
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Audio bytes that come with an event are turned into 16-bit samples and drawn on the
        // waveform; start() asks for them with accept-audio-data.
        if (data != null) {
            final short[] shorts = BytesTransUtil.getInstance().Bytes2Shorts(data);
            antiAudioWaveView.putAudioData(shorts);
        }
        String logTxt = "name: " + name;
        if (name.equals("asr.partial")) {//回调临时识别结果(最终识别结果前不会回调)
            if (params != null && !params.isEmpty()) {
                if (params.contains("\"nlu_result\"")) {//一句话的语义解析结果。
                    if (length > 0 && data.length > 0) {//一句话的语义解析结果。
                        logTxt += ", 语义解析结果：" + new String(data, offset, length);
                    }
                } else if (params.contains("\"partial_result\"")) {//一句话的临时识别结果。
                    logTxt += ", 临时识别结果：" + params;
                    System.out.println("============"+params);
                    // Partial results are parsed but not kept; only final results change mText.
                    YYResultEntity yyResultEntity = new Gson().fromJson(params,YYResultEntity.class);
                    System.out.println("临时============"+params);
                } else if (params.contains("\"final_result\"")) {//一句话的最终识别结果
                    logTxt += ", 最终识别结果：" + params;
                    System.out.println("============"+params);
                    YYResultEntity yyResultEntity = new Gson().fromJson(params,YYResultEntity.class);
                    // Only the first candidate of a final result is appended, with no separator:
                    // mText "你好" plus a final "世界" gives "你好世界".
                    mText = mText + yyResultEntity.getResults_recognition().get(0);
                } else {
                    logTxt += " ;params :" + params;
                    if (data != null) {
                        logTxt += " ;data length=" + data.length;
                    }
                }
            }
        }  else {
            if (params != null && !params.isEmpty()) {
                logTxt += " ;params :" + params;
                // An event whose params contain both "error" and "Speech Recognize success" counts
                // as a normal end; in long speech mode (mLongOrD 1) the button is left alone,
                // because stop() resets it.
                if (params.contains("error") && params.contains("Speech Recognize success")){//正常识别结束
                    if (mLongOrD == 0){
                        // View changes are posted with runOnUiThread, so they run on the UI thread
                        // whatever thread delivers the event.
                        runOnUiThread(new Runnable() {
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
            if (data != null) {
                logTxt += " ;data length=" + data.length;
            }
        }
    }



    // 发送开始事件
    private void start() {
        // Showing the submit button here is what makes submitting possible once recording has
        // begun.
        tvToprightComit.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
        // Creates aa.txt under voicetotext on external storage, which relies on the write
        // permission requested in getPermission.
        FileUtils.createFile(Environment.getExternalStorageDirectory() + "/voicetotext/","aa.txt");
        antiAudioWaveView.start();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        // Volume events are turned off while raw audio data is turned on, so the waveform is fed
        // only from the data bytes in onEvent.
        params.put("accept-audio-volume", false);
        // An endpoint timeout of 0 keeps recognition running through pauses until asr.stop is
        // sent.
        if (mLongOrD == 1) {
            // 长语音
            params.put("vad.endpoint-timeout", 0);
        }
        params.put("accept-audio-data",true);
        params.put("pid", 1537);
        // AutoCheck checks the same params before they are sent; its handler, on message 100,
        // reads the error text while holding the AutoCheck's lock.
        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, enableOffline).checkAsr(params);

        // The whole params map goes to the recognizer as one JSON string with asr.start.
        String json = new JSONObject(params).toString();
        asrmanager.send("asr.start", json, null, 0, 0);


    }

    // 发送停止事件
    private void stop() {
        // Puts the button back to tag "1" so the next tap starts a new recording; the submit path
        // relies on this reset as well.
        tvLoading.setVisibility(View.INVISIBLE);

        imgStart.setImageResource(R.mipmap.go);
        tvStart.setText("开始录音");
        imgStart.setTag("1");
        // asr.stop ends recording but still lets the pending audio be recognised, unlike
        // asr.cancel in onDestroy.
        asrmanager.send("asr.stop", null, null, 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel is sent first, then the optional offline unload, and unregistering the listener
        // comes last.
        asrmanager.send("asr.cancel", "{}", null, 0, 0);
        if (enableOffline) {
            unloadOfflineEngine();
        }
        //必须与registerListener成对出现
        asrmanager.unregisterListener(this);
    }

    /*
     * 卸载离线命令词引擎，在 onDestroy 中调用
     */
    private void unloadOfflineEngine() {
        asrmanager.send("asr.kws.unload", null, null, 0, 0);
    }

    /**
     * The tag on imgStart is the state. With "1" (idle) a tap starts recording and sets "2". With
     * "2" (recording) a tap stops. With "3" a tap only switches the look to recording and sets
     * "2", without calling start(). Any other tag does nothing.
     */
    private void startLYState(){
        if (imgStart.getTag().equals("1")){    //录音状态
            imgStart.setImageResource(R.mipmap.ing);
            tvStart.setText("录音中");
            imgStart.setTag("2");
            start();  //开始百度录音
        }else if (imgStart.getTag().equals("2")){
            stop();       //停止百度录音
        }else if (imgStart.getTag().equals("3")){
            imgStart.setImageResource(R.mipmap.ing);
            tvStart.setText("录音中");
            imgStart.setTag("2");
        }
    }



    private void getPermission() {
        // Runtime permission requests apply only from Android 6 (API 23); below that, permissions
        // are granted at install and recording starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getApplicationContext())
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .rationale((context, permissions, executor) -> executor.execute()).onGranted(permissions -> {
                startLYState();
            }).onDenied(permissions -> {
                // When permissions were permanently denied, the settings dialog is shown.
                // Otherwise recording is still attempted.
                if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    startLYState();
                }
            }).start();
        } else {
            startLYState();
        }
    }

    /**
     * Description: 弹框
     */
    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be dismissed by back or by an outside tap; cancelling closes this
        // screen, and the other button opens the app settings.
        dialog = new AlertDialog.Builder(this).setTitle("权限不可用").setMessage("请在-应用设置-权限-中，允许APP获取权限").setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI built from the
     * package name; 123 is the request code.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    TipsDialogFragment tipsDialogFragment = null;

    //中文英文翻译
    public void InitFY(String text, String from, String to){
        // The blocking OkHttp call runs on a new thread, because network I/O cannot run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Salt: nextInt(999) gives 0 to 998, % 990 folds 990 to 998 into 0 to 8, and +10
                // gives 10 to 999. For 995 this is 995 % 990 = 5, then 5 + 10 = 15.
                int initsum = new Random().nextInt(999);
                initsum = initsum % 990;
                initsum = initsum + 10;
                // The signature input is the app id, query text, salt and secret key joined with
                // no separator, and it is MD5-hashed below; the same salt value must also go in
                // the salt field.
                String sign = StaticData.mFYAPPID + text + initsum + StaticData.mFYSign;
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("q", text)
                            .add("from", from)
                            .add("to", to)
                            .add("appid", StaticData.mFYAPPID)
                            .add("salt", String.valueOf(initsum))
                            .add("sign", MD5.md5(sign))
                            .build();
                    Request request = new Request.Builder()
                            .url(StaticData.mFYUrl)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body is read in full and passed on with the original text, so the save
                    // uses exactly the text that was sent.
                    String responseData = response.body().string();
                    showResponse(text, responseData);
                } catch (Exception e) {
                    // Failures are only printed; mText keeps its text, so the user can submit
                    // again.
                    System.out.println(e.getMessage());

                }
            }
        }).start();

    }
    private void showResponse(final String text, final String response) {
        // This runs on the worker thread; a response containing error_code is dropped, so nothing
        // is saved and mText is kept.
        if (response.contains("error_code")) {       //返回错误码时不保存
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("============" + response);
                // Parsing and saving are posted to the UI thread.
                BaiDuFYEntity baiDuFYEntity = new Gson().fromJson(response, BaiDuFYEntity.class);

                // The text that was translated is saved, not mText, which may have grown since the
                // submit. Only the first translation segment is stored.
                TransAdd(text,"" + baiDuFYEntity.getTrans_result().get(0).getDst());
            }
        });
    }

    private void TransList() {
        Map<String, Object> map = new HashMap<>();
        // Entries are loaded for the user id stored in shared preferences, which defaults to an
        // empty string.
        map.put("user_id", ShareUtils.getString(this, "userid", ""));
        map.put("page", mPage);
        APP.mAppRetrofit.connection(APP.mRequstServices.translist(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<TransListEntity>() {
            @Override
            public void accept(TransListEntity entity) {
                // Code 1 means success; any other code leaves the shown list unchanged.
                if (entity.getCode() == 1) {
                    // The data replaces the list rather than adding to it, so each reload shows
                    // page mPage only, and mList stays the adapter's list so click positions still
                    // match.
                    mList = entity.getData();
                    textToAdapter.setNewData(mList);
                    textToAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(Throwable t) {
            }
        });
    }


    /**
     * Deletes one saved pair by its trans_id, then reloads the whole list from the server instead
     * of removing the row locally.
     */
    private void TransDel(int mcontent_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("trans_id", mcontent_id);
        APP.mAppRetrofit.connection(APP.mRequstServices.transdel(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity entity) {
                if (entity.getCode() == 1) {
                    TransList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(TextToVioActivity.this, "删除成功");
                        }
                    });

                }
            }

            @Override
            public void failure(Throwable t) {

            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, for example after returning from
        // TextFYZHActivity opened through ll_fy.
        TransList();
    }
    /**
     * The key is spelled contetn_after, matching getContetn_after, which reads the list back.
     */
    private void TransAdd(String ContentThis,String Translate) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(this, "userid", ""));
        map.put("content_before", ContentThis);
        map.put("contetn_after", Translate);
        map.put("source", StaticData.source);
        APP.mAppRetrofit.connection(APP.mRequstServices.transadd(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity entity) {
                if (entity.getCode() == 1) {
                    // Only the saved text is taken off; a result recognised after the submit stays.
                    if (mText.startsWith(ContentThis)) {
                        mText = mText.substring(ContentThis.length());
                    }
                    // Stays hidden until start() shows it again.
                    tvToprightComit.setVisibility(View.GONE);
                    TransList();
                }else if (entity.getCode() == 1003){//去付款
                    // One dialog fragment is kept and reused; if it is already added, it is
                    // removed before its new arguments are set and it is shown again.
                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(TextToVioActivity.this);
                    }

                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    Bundle bundles = new Bundle();
                    bundles.putInt("type",3);
                    bundles.putInt("ttt",2);                //跳转
                    bundles.putString("title", "");
                    tipsDialogFragment.setArguments(bundles);
                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }
            }

            @Override
            public void failure(Throwable t) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the waveform drawing when the screen is paused.
        antiAudioWaveView.stop();
    }
}
