/*
 * Runs a live speech-recognition screen: it records the microphone, shows recognized text as it
 * arrives, and keeps the captured audio as a PCM file that is turned into a WAV when recording
 * stops. A tap on the record button goes through a server quota check (RealStart), then runtime
 * permissions (getPermission), then the tag-driven state machine in startLYState, which calls
 * start() or stop(). The speech SDK reports back through onEvent, which feeds the waveform view,
 * writes partial or final text into tvText, and sets the static mIsFile flag once recognition
 * succeeds. The recognized text can be sent for translation over HTTP (InitFY/showResponse) or
 * handed to bottom-sheet dialogs for copy, translate, export and save. The fields fileName,
 * mStart, mRealTime and the image tag on imgStart form the shared state that these paths read and
 * update.
 */
package com.velnofen.voicetotextmark.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.BaiDuFYEntity;
import com.velnofen.voicetotextmark.entity.RealStartEntity;
import com.velnofen.voicetotextmark.entity.YYResultEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomDCDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFromToDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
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

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RealTimeActivity extends BaseActivity implements EventListener {
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;
    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.img_time)
    public Chronometer imgTime;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_leftcount)
    TextView tvLeftcount;
    @BindView(R.id.tv_text)
    EditText tvText;
    @BindView(R.id.tv_fytext)
    TextView tvFytext;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.surfaceView)
    AntiAudioWaveSurfaceView antiAudioWaveView;
    @BindView(R.id.tv_ing)
    TextView tvIng;
    @BindView(R.id.ll_fy)
    LinearLayout llFy;
    @BindView(R.id.ll_fz)
    LinearLayout llFz;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ll_dc)
    LinearLayout llDc;
    EventManager asr;
    /**
     * Stays false here, so the offline decoder parameter in start() and the offline unload in
     * onDestroy are both skipped.
     */
    boolean enableOffline = false;
    SaveDiaog saveFileDiaogFragment = null;
    BottomFYDialogFragment bottomFYDialogFragment = null;
    BottomDCDialogFragment bottomDCDialogFragment = null;
    BottomFromToDialogFragment bottomFromToDialogFragment = null;
    private int mLongOrD = 1;//0短按 1长按
    /**
     * Set in start() from the current date and minute, then reused as the base name of the .pcm
     * and .wav files and as the title passed to the save and tips dialogs; it is empty until the
     * first recording starts.
     */
    private String fileName = "";
    TipsDialogFragment tipsDialogFragment = null;
    /**
     * Holds the live instance once initView runs, so it can be reached through this static field.
     */
    public static RealTimeActivity realTimeActivity = null;
    AlertDialog dialog;
    /**
     * Static, so the value is shared across instances; initData resets it to 0 and onEvent sets it
     * to 1, which makes back navigation show a confirmation dialog instead of finishing.
     */
    public static int mIsFile = 0;//0 未操作  1录制完成
    /**
     * Set to 1 by stop() and reset to 0 in initData.
     */
    public static int mSaveState = 0;
    /**
     * Filled from the server's user_seconds in RealStart; non-VIP users cannot start when it is 0,
     * and onEvent compares elapsed recording time against it in milliseconds.
     */
    public int mRealTime = 0;//可用录制时长（秒）
    public int mTopAnimoState = 0;//返回状态 0正常 1返回操作
    /**
     * Incremented after the over-time dialog is shown, so that dialog appears at most once per
     * screen instance.
     */
    public int mShow = 0;//是否显示升级弹出框 0未显示
    /**
     * Read by the export branch of onViewClicked, which only opens when this is 0, because the WAV
     * file exists only after stop().
     */
    public int mStart = 1;//0已停止 1录制中

    String ActivityName = "语音识别";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the screen is open so a long recording is not interrupted
        // by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_real_time;
    }

    @Override
    public void initView() {
        realTimeActivity = this;
        // Binds every @BindView field; it must run before any view field is touched in initData or
        // later.
        ButterKnife.bind(this);
        ImmersionBar.with(RealTimeActivity.this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onPause always stops the waveform and sets this flag, so the animation restarts here on
        // each return to the screen.
        if (mTopAnimoState == 1) {
            antiAudioWaveView.start();
            mTopAnimoState = 0;
        }

    }

    @Override
    public void initData() {
        //缓存标识符
        mSaveState = 0;
        //缓存标识符
        mIsFile = 0;
        tvTitle.setText("实时语音识别");
        tvToprightComit.setText("保存");
        tvToprightComit.setVisibility(View.VISIBLE);
        tvToprightComit.setTextColor(getResources().getColor(R.color.fontcolor));
        tvText.setMovementMethod(new ScrollingMovementMethod());
        tvFytext.setMovementMethod(new ScrollingMovementMethod());

        // Creates the recognition event manager; every later asr.send call (start, stop, cancel,
        // unload) goes through this instance, and its callbacks arrive in onEvent.
        asr = EventManagerFactory.create(this, "asr");
        //注册自己的输出事件类
        asr.registerListener(this); //  EventListener 中 onEvent方法

        // While a finger is down or moving on the translation text, the parent is told not to
        // intercept touches, so the TextView scrolls its own content instead of the enclosing
        // layout; lifting the finger gives interception back.
        tvFytext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed so the TextView still handles
                // scrolling itself.
                return false;
            }
        });

        MainActivity.mainActivity.Monitor(ActivityName);

    }

    /**
     * @param name   回调名称
     * @param params json数据或者为空
     * @param data   数据 语音音频等
     * @param offset 偏移量 一般为0 根据data的实际长度
     * @param length 长度
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

        // Only non-VIP users are checked; elapsed time is measured from the chronometer base set
        // in start(). Example: mRealTime = 60 means the dialog appears on the first event after
        // 60000 ms of recording, and mShow then blocks it from appearing again.
        if (!ShareUtils.getString(this, "vip", "").equals("1")) {
            //非会员超出可用时长时提示
            if (SystemClock.elapsedRealtime() - imgTime.getBase() > (mRealTime * 1000) && mShow == 0) {
                TipsDialogFragment tipsDialogFragment = new TipsDialogFragment(this);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                tipsDialogFragment.setArguments(bundle);
                tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                mShow++;

            }
        }

        if (data != null) {
            // Raw audio bytes are converted to 16-bit samples for the waveform view; events
            // without audio pass null and skip this.
            antiAudioWaveView.putAudioData(BytesTransUtil.getInstance().Bytes2Shorts(data));
        }
        String logTxt = "name: " + name;

        if (name.equals("asr.partial")) {
            // 识别相关的结果都在这里
            if (params == null || params.isEmpty()) {
                return;
            }
            // The SDK's JSON params are matched by substring to tell the result kinds apart; only
            // partial_result and final_result change the on-screen text.
            if (params.contains("\"nlu_result\"")) {
                // 一句话的语义解析结果
                if (length > 0 && data.length > 0) {
                    logTxt += ", 语义解析结果：" + new String(data, offset, length);
                }
            } else if (params.contains("\"partial_result\"")) {
                // 一句话的临时识别结果
                logTxt += ", 临时识别结果：" + params;
                System.out.println("============" + params);
                YYResultEntity endEntity = new Gson().fromJson(params, YYResultEntity.class);
                // In short-press mode (0) the partial hypothesis replaces the whole text box; in
                // long mode partial results are ignored and only final results are added.
                if (mLongOrD == 0) {
                    tvText.setText(endEntity.getResults_recognition().get(0));
                    tvLeftcount.setText(tvText.getText().length() + "字");
                    // Moves the cursor to the end so the newest words stay visible while the text
                    // grows.
                    tvText.setSelection(tvText.getText().length(), tvText.getText().length());
                }

                System.out.println("临时============" + params);
            } else if (params.contains("\"final_result\"")) {


                // 一句话的最终识别结果
                logTxt += ", 最终识别结果：" + params;
                System.out.println("============" + params);


                // The final result is parsed and applied on the UI thread because it edits views;
                // params is captured by the Runnable.
                RealTimeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        YYResultEntity endEntity = new Gson().fromJson(params, YYResultEntity.class);
                        // Short mode replaces the text with the final sentence; long mode appends
                        // it to the trimmed existing text. Example: existing "你好 " plus final "世界"
                        // gives "你好世界", and the count shows "4字".
                        if (mLongOrD == 0) {
                            tvText.setText(endEntity.getResults_recognition().get(0));
                            tvLeftcount.setText(tvText.getText().length() + "字");
                            tvText.setSelection(tvText.getText().length(), tvText.getText().length());
                        } else {
                            tvText.setText(tvText.getText().toString().trim() + endEntity.getResults_recognition().get(0));
                            tvLeftcount.setText(tvText.getText().length() + "字");
                            tvText.setSelection(tvText.getText().length(), tvText.getText().length());
                        }

                    }
                });


            } else {
                logTxt += " ;params :" + params;
                if (data != null) {
                    logTxt += " ;data length=" + data.length;
                }
            }
        } else {
            if (params != null && !params.isEmpty()) {
                logTxt += " ;params :" + params;
                // An event is treated as a successful end only when its params contain both
                // "error" and the "Speech Recognize success" text.
                if (params.contains("error")) {

                    if (params.contains("Speech Recognize success")) {
                        // In short mode the recognizer ends by itself, so the timer and button are
                        // reset to the idle state here; in long mode that reset happens in
                        // startLYState when the user taps stop.
                        if (mLongOrD == 0) {
                            imgTime.stop();
                            imgStart.setImageResource(R.mipmap.go);
                            tvStart.setText("开始录音");
                            imgStart.setTag("1");
                            tvIng.setVisibility(View.GONE);
                        }
                        // Marks that a recording exists so back navigation now asks through
                        // TipsDialogFragment instead of leaving at once.
                        mIsFile = 1;
                    }

                }
            }
            if (data != null) {
                logTxt += " ;data length=" + data.length;
            }
        }
    }

    //识别开始
    private void start() {
        // Flags recording as active; the export button refuses to open until stop() sets this back
        // to 0.
        mStart = 1;
        tvToprightComit.setTextColor(Color.parseColor("#353535"));

        //创建文件
        FileUtils.createFile(Environment.getExternalStorageDirectory() + "/voicetotext/", "aa.txt");

        // Clears the text of the previous session, so each recording starts with an empty
        // transcript and a "0字" count.
        tvText.setText("");
        tvFytext.setText("");
        tvLeftcount.setText("0字");

        imgTime.stop();
        // Resets the chronometer base to now; onEvent's time limit and startLYState's one-second
        // minimum both measure from this base.
        imgTime.setBase(SystemClock.elapsedRealtime());
        //计算时
        int hour = (int) ((SystemClock.elapsedRealtime() - imgTime.getBase()) / 1000 / 60);

        imgTime.setFormat("0" + String.valueOf(hour) + ":%s");
        imgTime.start();


        // LinkedHashMap keeps insertion order, so the JSON built from it lists the parameters in
        // the order they are put.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // 设置识别参数
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);


        if (mLongOrD == 1) {
            // An endpoint timeout of 0 is set only for long mode (mLongOrD == 1); short mode
            // leaves the SDK's default endpointing in place, which is why onEvent resets the UI
            // for short mode when recognition ends.
            params.put("vad.endpoint-timeout", 0); // 长语音
        }
        // The name has minute resolution, so two recordings started in the same minute get the
        // same .pcm and .wav paths.
        fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
        params.put("accept-audio-data", true);
        // The SDK writes the captured audio to this .pcm path; stop() reads the same path to build
        // the .wav.
        params.put("outfile", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".pcm");

        params.put("pid", 1537);

        // Runs the parameter check; the handler reads the error message for result code 100 but
        // does not use it, so the start request below is sent regardless.
        new AutoCheck(getApplicationContext(), new Handler() {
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

        // 发送开始事件
        String json = null;
        json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    //识别结束
    public void stop() {
        mStart = 0;
        mSaveState = 1;
        // Converts the PCM written by the SDK into a WAV at the same path with a .wav extension,
        // declaring 16000 Hz, mono, 16-bit; the export dialog later opens that exact path.
        convertPcmToWav(Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".pcm", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", 16000, 1, 16);
        asr.send("asr.stop", null, null, 0, 0); // 发送停止事件
    }


    @OnClick({R.id.img_start, R.id.img_close, R.id.tv_topright_comit, R.id.ll_fz, R.id.ll_fy, R.id.img_back, R.id.ll_dc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_start:
                // Starting is not immediate: RealStart first asks the server for the remaining
                // quota, and only a success code leads on to permissions and startLYState.
                RealStart();

                break;
            case R.id.img_close:
                tvFytext.setText("");
                rlBottom.setVisibility(View.GONE);
                break;
            case R.id.tv_topright_comit:
                // Each dialog fragment is created once and reused; if it is still attached it is
                // removed first, because showing a fragment that is already added throws an
                // IllegalStateException.
                if (saveFileDiaogFragment == null) {
                    saveFileDiaogFragment = new SaveDiaog(this);
                }
                if (saveFileDiaogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(saveFileDiaogFragment).commit();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putInt("s1", 2);
                bundle.putString("title", fileName);
                // The save dialog receives the trimmed transcript and fileName as its default
                // title.
                bundle.putString("text", tvText.getText().toString().trim());
                saveFileDiaogFragment.setArguments(bundle);
                saveFileDiaogFragment.show(getSupportFragmentManager(), saveFileDiaogFragment.getClass().getName());
                break;
            case R.id.ll_fz:
                // The copy, translate and export buttons all refuse to open when the transcript is
                // empty or only whitespace.
                if (tvText.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(this, "无识别内容");
                } else {

                    if (bottomFYDialogFragment == null) {
                        bottomFYDialogFragment = new BottomFYDialogFragment(this);
                    }
                    if (bottomFYDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(bottomFYDialogFragment).commit();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("zh", tvText.getText().toString().trim());
                    bundle1.putString("en", tvFytext.getText().toString().trim());
                    bottomFYDialogFragment.setArguments(bundle1);
                    bottomFYDialogFragment.show(getSupportFragmentManager(), bottomFYDialogFragment.getClass().getName());
                }

                break;
            case R.id.ll_fy:
                if (tvText.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(this, "无识别内容");
                } else {
                    if (bottomFromToDialogFragment == null) {
                        bottomFromToDialogFragment = new BottomFromToDialogFragment(this);
                    }
                    if (bottomFromToDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(bottomFromToDialogFragment).commit();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("text", tvText.getText().toString().trim());
                    bottomFromToDialogFragment.setArguments(bundle2);
                    bottomFromToDialogFragment.show(getSupportFragmentManager(), bottomFromToDialogFragment.getClass().getName());

                }


                break;
            case R.id.img_back:
                // Same rule as onBackPressed: with no finished recording the screen closes
                // directly, otherwise a tips dialog (type 1) asks first.
                if (mIsFile == 0) {
                    finish();
                } else {
                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(RealTimeActivity.this);
                    }
                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 1);
                    bundle2.putInt("ttt", 2);
                    bundle2.putString("title", fileName);
                    tipsDialogFragment.setArguments(bundle2);
                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }
                break;
            case R.id.ll_dc:
                if (tvText.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(this, "无识别内容");
                } else {
                    // Export needs the WAV file, which only exists after stop(), so it is offered
                    // only while mStart is 0.
                    if (mStart == 0) {
                        if (bottomDCDialogFragment == null) {
                            bottomDCDialogFragment = new BottomDCDialogFragment(this);
                        }
                        if (bottomDCDialogFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(bottomDCDialogFragment).commit();
                        }

                        Bundle bundle3 = new Bundle();
                        bundle3.putString("url", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav");
                        bundle3.putString("befor", tvText.getText().toString().trim());
                        bundle3.putString("after", tvFytext.getText().toString().trim());
                        bottomDCDialogFragment.setArguments(bundle3);
                        bottomDCDialogFragment.show(getSupportFragmentManager(), bottomDCDialogFragment.getClass().getName());
                    } else {
                        ToastUtil.showTextToas(this, "文件还未保存");

                    }

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any recognition still running before the listener is removed, so no further
        // events reach this destroyed activity.
        asr.send("asr.cancel", "{}", null, 0, 0);

        // 退出时卸载离线资源
        if (enableOffline) {
            unloadOfflineEngine();
        }

        // Unregistering comes last so the cancel above is still delivered to this listener.
        asr.unregisterListener(this);
    }

    /**
     * 离线命令词卸载回调， 请在onDestory中调用
     */
    private void unloadOfflineEngine() {
        // 卸载离线资源
        asr.send("asr.kws.unload", null, null, 0, 0);
    }

    /**
     * Drives the record button with its tag: "1" is idle and starts recording, "2" is recording
     * and stops it, and "3" only switches the button to the recording look without calling
     * start().
     */
    private void startLYState() {

        if (imgStart.getTag().equals("1")) {

            //点击时 记录开始时间
            if (!ShareUtils.getString(this, "vip", "").equals("1")) {
                // A non-VIP user with 0 or fewer seconds left gets a toast and nothing starts; VIP
                // users skip this check.
                if (mRealTime > 0) {
                    imgStart.setImageResource(R.mipmap.ing);
                    tvStart.setText("录音中");
                    imgStart.setTag("2");
                    tvIng.setVisibility(View.VISIBLE);


                    antiAudioWaveView.start();

                    start();
                } else {
                    //时长不足
                    ToastUtil.showTextToas(this, "录制时长不足");
                }


            } else {
                imgStart.setImageResource(R.mipmap.ing);
                tvStart.setText("录音中");
                imgStart.setTag("2");
                tvIng.setVisibility(View.VISIBLE);


                antiAudioWaveView.start();


                start();
            }


        } else if (imgStart.getTag().equals("2")) {
            //录制至少1秒后才能结束
            if (SystemClock.elapsedRealtime() - imgTime.getBase() >= 1000) {
                imgStart.setImageResource(R.mipmap.go);
                tvStart.setText("开始录音");
                imgStart.setTag("1");
                tvIng.setVisibility(View.GONE);

                imgTime.stop();


                stop();
            }

        } else if (imgStart.getTag().equals("3")) {
            //点击时 记录开始时间
            imgStart.setImageResource(R.mipmap.ing);
            tvStart.setText("录音中");
            imgStart.setTag("2");
        }
    }


    /**
     * From API 23 runtime permissions are requested; on older versions they are granted at
     * install, so recording starts directly.
     */
    private void getPermission() {
        //动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getApplicationContext())
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .rationale((context, permissions, executor) -> executor.execute())
                    .onGranted(permissions -> {
                        startLYState();
                    })
                    .onDenied(permissions -> {
                        // 进行回调
                        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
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

    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be dismissed by tapping outside or pressing back; choosing cancel
        // closes the whole screen.
        dialog = new AlertDialog.Builder(this)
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
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens this app's system details page; the result for request code 123 is not handled in
        // this class.
        startActivityForResult(intent, 123);
    }


    /**
     * Sends the text to the translation endpoint on a new thread because OkHttp's execute()
     * blocks; results go through showResponse, and any exception is only printed.
     */
    public void InitFY(final String fyText, final String from, final String to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // nextInt(999) gives 0 to 998, % 990 maps that to 0 to 989, and +10 shifts it to
                // 10 to 999. Example: 995 % 990 = 5, so salt = 15.
                int salt = random.nextInt(999) % 990 + 10;
                try {
                    OkHttpClient client = new OkHttpClient();
                    //并带上参数
                    RequestBody body = new FormBody.Builder()
                            .add("q", fyText)
                            .add("from", from)
                            .add("to", to)
                            .add("appid", StaticData.mFYAPPID)
                            .add("salt", String.valueOf(salt))
                            .add("sign", MD5.md5(StaticData.mFYAPPID + fyText + salt + StaticData.mFYSign))
                            .build();

                    Request request = new Request.Builder()
                            .url(StaticData.mFYUrl)
                            .post(body)
                            .build();


                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();

                    showResponse(responseData);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }).start();

    }

    private void showResponse(final String response) {
        // Any response containing "error_code" is dropped without feedback; otherwise the first
        // translation segment is shown on the UI thread.
        if (!response.contains("error_code")) {
            //翻译成功
            RealTimeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    System.out.println("============" + response);
                    BaiDuFYEntity baiDuFYEntity = new Gson().fromJson(response, BaiDuFYEntity.class);
                    rlBottom.setVisibility(View.VISIBLE);
                    // Only the first element of trans_result is displayed, and the bottom panel is
                    // made visible to hold it.
                    tvFytext.setText(baiDuFYEntity.getTrans_result().get(0).getDst() + "");


                    // Closes the language picker once the translation has arrived.
                    if (bottomFromToDialogFragment != null) {
                        bottomFromToDialogFragment.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Copies raw PCM into a WAV file: first a 44-byte header built from the PCM length, then the
     * PCM bytes unchanged in 1024-byte chunks; any I/O error is printed and both streams are still
     * closed.
     */
    public static void convertPcmToWav(String inPcmFilePath, String outWavFilePath, int sampleRate, int channels, int bitNum) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // 一次仅编码 1024字节
        byte[] buffer = new byte[1024];
        // Bits per second before division by 8. Example: 16000 × 1 × 16 = 256000, so byteRate =
        // 32000 bytes per second.
        int bytes = sampleRate * channels * bitNum;
        try {
            in = new FileInputStream(inPcmFilePath);
            out = new FileOutputStream(outWavFilePath);
            // PCM数据的长度
            long totalAudioLen = in.getChannel().size();
            // RIFF块长度：PCM数据长度加上头部除去"RIFF"标记和长度字段后的36字节
            long totalDataLen = totalAudioLen + 44 - 8;
            long byteRate = bytes / 8;
            writeWaveFileHeader(out, totalAudioLen, totalDataLen, sampleRate, channels, byteRate);
            // The variable bytes is reused here as the read count once byteRate has been computed
            // from it.
            while ((bytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fills the standard 44-byte RIFF/WAVE header for uncompressed PCM and writes it at the
     * current stream position, which must be the start of the file.
     */
    private static void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, int longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R';  // RIFF
        // 标记符，表示WAVE文件的开始，需要填写"RIFF"这四个字符
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
//        文件长度:除了“RIFF”标记符和本身以外的文件长度 这个扣除8个字节
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

//        文件格式:"WAVE"
        header[8] = 'W';  //  WAVE文件的标识
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // fmt chunk
//        标识格式块的开始,最后一位空格是必须的
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 为PCM
        header[21] = 0;
        header[22] = (byte) channels;
        // 通道数 1为单声道，2为立体声
        header[23] = 0;
        // 采样率
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 每秒的字节数
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // 块对齐：每个采样帧的字节数
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        // 每个采样点的数据位数
        header[34] = 16;
        header[35] = 0;

//        数据标识符
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // 音频数据的大小，就是总长度减去44。
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }


    @Override
    public void onBackPressed() {
        // With no finished recording the screen closes normally; otherwise the tips dialog (type
        // 1, carrying fileName) is shown instead.
        if (mIsFile == 0) {
            super.onBackPressed();
        } else {
            if (tipsDialogFragment == null) {
                tipsDialogFragment = new TipsDialogFragment(RealTimeActivity.this);
            }
            if (tipsDialogFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("ttt", 2);
            bundle.putString("title", fileName);
            tipsDialogFragment.setArguments(bundle);
            tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the waveform animation while the screen is hidden and sets the flag that onStart
        // checks to restart it.
        antiAudioWaveView.stop();
        mTopAnimoState = 1;
    }

    /**
     * Posts the user id and source to the realstart endpoint; code 1 stores the remaining seconds
     * and continues to the permission flow, code 1003 shows the tips dialog with type 3, and any
     * other code or a network failure does nothing.
     */
    private void RealStart() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(this, "userid", ""));
        map.put("source", StaticData.source);

        APP.mAppRetrofit.connection(APP.mRequstServices.realstart(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<RealStartEntity>() {
            @Override
            public void accept(RealStartEntity realStartEntity) {
                if (realStartEntity.getCode() == 1) {

                    //录制时长
                    mRealTime = realStartEntity.getData().getUser_seconds();
                    // mRealTime must be stored before this call, because startLYState checks it
                    // right after permissions are granted.
                    getPermission();
                } else if (realStartEntity.getCode() == 1003) {

                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(RealTimeActivity.this);
                    }
                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 3);
                    bundle2.putInt("ttt", 2);
                    bundle2.putString("title", fileName);
                    tipsDialogFragment.setArguments(bundle2);
                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }

            }

            @Override
            public void failure(Throwable fail) {

            }
        });
    }
}
