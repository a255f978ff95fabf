/*
 * Shows one saved recording and converts its audio to text. initData reads the record id and the
 * audio path from the intent, loads the record's name, text and length from the server, and
 * registers a listener on the speech recognizer. A tap on tv_zwz checks permissions, decodes the
 * audio to 16 kHz mono PCM with FFmpeg, and starts recognition from that file. Partial and final
 * results are written into the editable text, with final results kept in mAllText, and an
 * asr.finish event saves the text back to the server. Playback uses PlayerManager with a waveform
 * view, 10-second skips, and switching between earpiece and speaker; the playback state is kept as
 * a string tag on imgStart. Static helpers format durations and read a WAV file's sample bytes
 * after its header.
 */
package com.velnofen.voicetotextmark.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.RealInfoEntity;
import com.velnofen.voicetotextmark.entity.YYResultEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomBSDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomDCDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFromToDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.inputstream.InFileStream;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;
import com.velnofen.voicetotextmark.tools.AutoCheck;
import com.velnofen.voicetotextmark.tools.BytesTransUtil;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.PlayerManager;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;
import com.yanzhenjie.permission.AndPermission;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.Util;

import org.json.JSONObject;

/**
 * State is held in instance fields that click handlers, recognizer callbacks and network callbacks
 * all share. The layout comes from intiLayout, views are bound in initView, and initData then
 * wires everything else up.
 */
public class DetailActivity extends BaseActivity {
    /**
     * Log tag used by the static WAV header reader.
     */
    public static final String TAG = "详情";
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ll_fz)
    LinearLayout llFz;
    /**
     * Speed label; reset to "1X" each time playback completes or stops.
     */
    @BindView(R.id.tv_bs)
    public TextView tvBs;
    @BindView(R.id.ll_bs)
    LinearLayout llBs;
    /**
     * Second text panel; its content goes to the ll_fz dialog as "en" and to the export dialog as
     * "after", and img_close clears it.
     */
    @BindView(R.id.tv_fytext)
    public TextView tvFytext;
    @BindView(R.id.ll_fy)
    LinearLayout llFy;
    @BindView(R.id.ll_dc)
    LinearLayout llDc;
    /**
     * Panel that holds tvFytext; hidden for type 2 records and when img_close is tapped.
     */
    @BindView(R.id.rl_bottom)
    public RelativeLayout rlBottom;
    @BindView(R.id.tv_name)
    public TextView tvName;
    /**
     * Editable text holding the record's content; recognizer callbacks rewrite it from mAllText.
     */
    @BindView(R.id.tv_text)
    EditText tvText;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.img_close)
    ImageView imgClose;

    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.ll_kt)
    LinearLayout llKt;
    @BindView(R.id.ll_kj)
    LinearLayout llKj;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_ing)
    TextView tvIng;
    @BindView(R.id.img_ysq)
    ImageView imgYsq;
    @BindView(R.id.tv_tttext)
    TextView tvTttext;
    @BindView(R.id.ll_ysq)
    LinearLayout llYsq;
    /**
     * Shows the record's length as text formatted by formatTimeS once RealInfo succeeds.
     */
    @BindView(R.id.img_time)
    TextView imgTime;
    /**
     * Tap target that starts recognition; it is shown only for type 2 records and hidden again
     * once the first result arrives.
     */
    @BindView(R.id.tv_zwz)
    TextView tvZwz;
    /**
     * The three dialog fields are created on first use and reused afterwards, so a dialog keeps
     * its instance between taps.
     */
    BottomFYDialogFragment bottomFYDialogFragment = null;
    BottomDCDialogFragment bottomDCDialogFragment = null;
    BottomFromToDialogFragment bottomFromToDialogFragment = null;
    /**
     * Holds the instance that most recently ran initData.
     */
    public static DetailActivity detailActivity = null;
    /**
     * Toggled by ll_ysq and reset to 0 each time playback completes or stops.
     */
    private int mIsYSQ = 0;
    @BindView(R.id.surfaceView)
    AntiAudioWaveSurfaceView antiAudioWaveView;
    SaveDiaog saveFileDiaogFragment = null;
    public static Float[] floats = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    /**
     * Recognizer created in initData; every command sent to it is a name plus a JSON string (or
     * null).
     */
    EventManager asr;
    /**
     * Intent extras; "type", "id", "file" and "name" are read from them.
     */
    Bundle initbundle;
    /**
     * When true, decodeAudio adds a "decoder" entry to the start parameters and onPause unloads
     * the offline engine.
     */
    boolean enableOffline = false; // 测试离线时使用。
    private String fileName = ""; // 用户识别本地文件名
    /**
     * Path of the audio file; used for playback, sent as "url" to the export dialog, and turned
     * into a ".pcm" path for decoding.
     */
    private String mStartText = ""; // 用户播放本地MP3文件
    /**
     * Record id from the extras; sent with the edit request and with the rename dialog's
     * arguments.
     */
    private int mRId = 0;
    TipsDialogFragment tipsDialogFragment = null;
    private String name = "";
    AlertDialog dialog;
    /**
     * Passed to MainActivity.mainActivity.Monitor; set from the record type in initData.
     */
    String ActivityName = "录音详情";
    /**
     * Final results only. A partial result is shown as mAllText plus the partial text and is never
     * stored, so with mAllText "ab" a partial "c" shows "abc", and a later final "cd" makes
     * mAllText "abcd".
     */
    String mAllText = "";
    /**
     * Guard for start(). It is set to 1 when a run begins and cleared by a final result or an
     * error from the recognizer, or when onPause cancels the run.
     */
    int mZWZState= 0;//0 未开始识别 1 开始识别

    /**
     * setState(false) runs before super.onCreate. The keep-screen-on flag holds for as long as
     * this window is visible, so the screen stays on during playback and recognition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        // Fields marked @BindView stay null until this bind call, so no view may be touched before
        // initView.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)    //状态栏字体是深色，不写默认为亮色
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    /**
     * Expects "type", "id" and "file" extras, and relies on MainActivity.mainActivity already
     * being set.
     */
    @TargetApi(23)
    @Override
    public void initData() {
        detailActivity = this;
        initbundle = getIntent().getExtras();
        // Type 2 opens in transcription mode: the text, the bottom panel and two actions are
        // hidden, and only tvZwz is offered until recognition produces text.
        if (initbundle.getInt("type") == 2) {
            rlBottom.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
            tvZwz.setVisibility(View.VISIBLE);
            llFy.setVisibility(View.INVISIBLE);
            llFz.setVisibility(View.INVISIBLE);
            ActivityName = "录音详情";
            MainActivity.mainActivity.Monitor(ActivityName);
        } else {
            ActivityName = "实时详情";
            MainActivity.mainActivity.Monitor(ActivityName);
        }
        // Created before any click can arrive; the click handlers, onDestroy and onBackPressed all
        // use these two objects.
        playerManager = new PlayerManager(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asynchronous; the name, text and length fill in later, when the server replies.
        RealInfo(initbundle.getInt("id"));
        mRId = initbundle.getInt("id");
        mStartText = initbundle.getString("file");
        asr = EventManagerFactory.create(this, "asr");
        // Registered once for the activity's life. Every outcome reaches the screen through this
        // listener, not through the start call.
        asr.registerListener(new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                String logTxt = "name: " + name;

                // Partial, final and semantic results all arrive under "asr.partial"; the kind is
                // picked by a substring search for its key inside the params JSON.
                if (name.equals("asr.partial")) {
                    if (params == null || params.isEmpty()) {
                        return;
                    }
                    if (params.contains("\"nlu_result\"")) {
                        // Semantic results come in the byte array, not in params.
                        if (length > 0 && data.length > 0) {
                            logTxt += ", 语义解析结果：" + new String(data, offset, length);
                        }
                    } else if (params.contains("\"partial_result\"")) {
                        logTxt += ", 临时识别结果：" + params;
                        System.out.println("临时============" + params);
                        // View changes are posted with runOnUiThread, and params is parsed inside
                        // the Runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first candidate in results_recognition is shown.
                                YYResultEntity dataRecognition = new Gson().fromJson(params, YYResultEntity.class);
                                tvText.setText(mAllText + dataRecognition.getResults_recognition().get(0));
                                // Moves the caret to the end so the newest words stay in view.
                                tvText.setSelection(tvText.getText().length(), tvText.getText().length());
                                // The first result of either kind reveals the text and its actions
                                // and hides the start button.
                                tvText.setVisibility(View.VISIBLE);
                                tvZwz.setVisibility(View.GONE);
                                llFy.setVisibility(View.VISIBLE);
                                llFz.setVisibility(View.VISIBLE);
                            }
                        });

                    } else if (params.contains("\"final_result\"")) {
                        logTxt += ", 最终识别结果：" + params;
                        System.out.println("============" + params);
                        // Cleared before the UI update is posted, so a tap that comes in between
                        // can already start a new run.
                        mZWZState= 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YYResultEntity dataRecognition = new Gson().fromJson(params, YYResultEntity.class);
                                // Only here does recognized text become part of mAllText; later
                                // partial results build on it.
                                mAllText = mAllText + dataRecognition.getResults_recognition().get(0);
                                tvText.setText(mAllText);
                                tvText.setSelection(tvText.getText().length(), tvText.getText().length());
                                tvText.setVisibility(View.VISIBLE);
                                tvZwz.setVisibility(View.GONE);
                                llFy.setVisibility(View.VISIBLE);
                                llFz.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        logTxt += " ;params :" + params;
                        if (data != null) {
                            logTxt += " ;data length=" + data.length;
                        }
                    }
                } else {
                    // Any other event with non-empty params is checked for a finish and for an
                    // error. The two checks are independent, so a finish whose params also mention
                    // an error both saves and resets the guard.
                    if (!(params == null || params.isEmpty())) {
                        logTxt += " ;params :" + params;
                        if (name.contains("asr.finish")) {
                            // Saves whatever the name and text views show at that moment, trimmed,
                            // under the record id.
                            RealEdit(mRId, tvName.getText().toString().trim(), tvText.getText().toString().trim());
                        }
                        if (params.contains("error")) {
                            mZWZState= 0;
                            // An error resets the guard in every case; a toast is shown only when
                            // the params text contains "3001".
                            if (params.contains("3001")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showTextToas(DetailActivity.this, "识别失败，请检查音频内容");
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
        });
        // Lets both text views scroll their own content.
        tvText.setMovementMethod(new ScrollingMovementMethod());
        tvFytext.setMovementMethod(new ScrollingMovementMethod());
        // While a finger is down or moving on the second text, the parent is told not to take the
        // gesture, so the text scrolls inside a scrolling parent; lifting the finger gives control
        // back. Returning false leaves normal handling to the view itself.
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
                return false;
            }
        });
    }


    @OnClick({R.id.img_close, R.id.img_back, R.id.ll_name, R.id.ll_fy, R.id.ll_fz, R.id.ll_dc, R.id.ll_start, R.id.ll_kj, R.id.ll_kt, R.id.ll_ysq, R.id.ll_bs, R.id.tv_zwz})
    public void onViewClicked(View view) {
        // One handler for every bound button; each case uses the current view contents at tap
        // time.
        switch (view.getId()) {
            case R.id.img_close:
                tvFytext.setText("");
                rlBottom.setVisibility(View.GONE);
                break;
            case R.id.img_back:
                // Playback is stopped before finish so audio does not keep playing after the
                // screen closes.
                playerManager.stop();
                finish();
                break;
            case R.id.ll_name:
                if (saveFileDiaogFragment == null) {
                    saveFileDiaogFragment = new SaveDiaog(this);
                }
                // A fragment that is still attached is removed first, because showing an
                // already-added fragment throws IllegalStateException. The same pattern guards
                // every reused dialog below.
                if (saveFileDiaogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(saveFileDiaogFragment).commit();
                }
                Bundle bundle = new Bundle();
                // Type 1 together with the record id; the dialog receives the current name and
                // text.
                bundle.putInt("type", 1);
                bundle.putInt("id", mRId);
                // Drops the last four characters of the name, as an extension, before it is
                // offered for editing. A name shorter than four characters, such as the empty one
                // before the details load, is offered as an empty title.
                bundle.putString("title", tvName.getText().toString().trim().substring(0, Math.max(0, tvName.getText().toString().trim().length() - 4)));
                bundle.putString("text", tvText.getText().toString().trim());
                saveFileDiaogFragment.setArguments(bundle);
                saveFileDiaogFragment.show(getSupportFragmentManager(), saveFileDiaogFragment.getClass().getName());
                break;
            case R.id.ll_fz:
                //分转
                if (bottomFYDialogFragment == null) {
                    bottomFYDialogFragment = new BottomFYDialogFragment(this);
                }
                if (bottomFYDialogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(bottomFYDialogFragment).commit();
                }
                Bundle bundle2Fy = new Bundle();
                // The dialog gets both texts, the main one as "zh" and the second one as "en".
                bundle2Fy.putString("zh", tvText.getText().toString().trim());
                bundle2Fy.putString("en", tvFytext.getText().toString().trim());
                bottomFYDialogFragment.setArguments(bundle2Fy);
                bottomFYDialogFragment.show(getSupportFragmentManager(), bottomFYDialogFragment.getClass().getName());
                break;
            case R.id.ll_fy:
                //翻译
                if (bottomFromToDialogFragment == null) {
                    bottomFromToDialogFragment = new BottomFromToDialogFragment(this);
                }
                if (bottomFromToDialogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(bottomFromToDialogFragment).commit();
                }
                Bundle bundle2Fan = new Bundle();
                // Sends type 1 and the current text to the from/to dialog.
                bundle2Fan.putInt("type", 1);
                bundle2Fan.putString("text", tvText.getText().toString().trim());
                bottomFromToDialogFragment.setArguments(bundle2Fan);
                bottomFromToDialogFragment.show(getSupportFragmentManager(), bottomFromToDialogFragment.getClass().getName());
                break;
            case R.id.ll_dc:
                // Export is refused when the text is empty after trimming, so the dialog never
                // opens with nothing to export.
                if (tvText.getText().toString().trim().equals("")) {
                    ToastUtil.showTextToas(this, "无识别内容");
                    return;
                }
                if (bottomDCDialogFragment == null) {
                    bottomDCDialogFragment = new BottomDCDialogFragment(this);
                }
                if (bottomDCDialogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(bottomDCDialogFragment).commit();
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mStartText);
                bundle2.putString("befor", tvText.getText().toString().trim());
                bundle2.putString("after", tvFytext.getText().toString().trim());
                bottomDCDialogFragment.setArguments(bundle2);
                bottomDCDialogFragment.show(getSupportFragmentManager(), bottomDCDialogFragment.getClass().getName());
                break;
            case R.id.ll_start:
                // The tag on imgStart is the playback state: "1" starts playing, "2" stops, and
                // "3" resets the player. A missing file only shows a toast.
                if (FileUtils.fileIsExists(mStartText)) {
                    if (imgStart.getTag().equals("1")) {
                        imgStart.setImageResource(R.mipmap.ing);
                        tvStart.setText("播放中");
                        imgStart.setTag("2");
                        // Playback always starts in earpiece mode, which matches mIsYSQ being 0.
                        changeToReceiver();
                        playerManager.play(mStartText, new PlayerManager.PlayCallback() {
                            @Override
                            public void onPrepared() {
                            }

                            @Override
                            public void onComplete() {
                                imgStart.setImageResource(R.mipmap.play);
                                tvStart.setText("开始播放");
                                imgStart.setTag("1");
                                tvBs.setText("1X");
                                changeToReceiver();
                                imgYsq.setImageResource(R.mipmap.tt);
                                tvTttext.setText("听筒");
                                mIsYSQ = 0;
                                playerManager.stop();
                                antiAudioWaveView.stop();
                            }

                            @Override
                            public void onStop() {
                                imgStart.setImageResource(R.mipmap.play);
                                tvStart.setText("开始播放");
                                imgStart.setTag("1");
                                tvBs.setText("1X");
                                changeToReceiver();
                                imgYsq.setImageResource(R.mipmap.tt);
                                tvTttext.setText("听筒");
                                mIsYSQ = 0;
                                playerManager.stop();
                                antiAudioWaveView.stop();
                            }

                            @Override
                            public void onV(byte[] data, int position) {
                                if (imgStart.getTag().equals("2")) {
                                    antiAudioWaveView.putAudioData(BytesTransUtil.getInstance().Bytes2Shorts(data));
                                    antiAudioWaveView.start();
                                }
                                tvCount.setText("" + formatTimeS(position / 1000));
                            }

                        });
                    } else if (imgStart.getTag().equals("2")) {
                        imgStart.setImageResource(R.mipmap.play);
                        tvStart.setText("开始播放");
                        imgStart.setTag("1");
                        playerManager.stop();
                    } else if (imgStart.getTag().equals("3")) {
                        playerManager.reset();
                        imgStart.setImageResource(R.mipmap.ing);
                        tvStart.setText("继续播放");
                        imgStart.setTag("3");
                    }
                } else {
                    ToastUtil.showTextToas(this, "音频文件不存在");
                }
                break;
            case R.id.ll_kt:
                // Passes -10000 or +10000 ms to seekTo. Skips, speaker switching and the speed
                // dialog all work only while playing; otherwise they show a toast.
                if (playerManager.isPlaying()) {
                    playerManager.seekTo(-10 * 1000);
                } else {
                    ToastUtil.showTextToas(this, "音频未开始播放");
                }
                break;
            case R.id.ll_kj:
                if (playerManager.isPlaying()) {
                    playerManager.seekTo(10 * 1000);
                } else {
                    ToastUtil.showTextToas(this, "音频未开始播放");
                }
                break;
            case R.id.ll_ysq:
                if (playerManager.isPlaying()) {
                    //0 听筒 1  扬声
                    if (mIsYSQ == 0) {
                        changeToSpeaker();
                        imgYsq.setImageResource(R.mipmap.ysq);
                        tvTttext.setText("扬声");
                        mIsYSQ = 1;
                    } else {
                        changeToReceiver();
                        imgYsq.setImageResource(R.mipmap.tt);
                        tvTttext.setText("听筒");
                        mIsYSQ = 0;
                    }
                } else {
                    ToastUtil.showTextToas(this, "音频未开始播放");
                }
                break;
            case R.id.ll_bs:
                if (playerManager.isPlaying()) {
                    // A new speed dialog is created on each tap, under the tag "dialog".
                    BottomBSDialogFragment bottomBSDialogFragment = new BottomBSDialogFragment(DetailActivity.this);
                    bottomBSDialogFragment.show(getSupportFragmentManager(), "dialog");
                } else {
                    ToastUtil.showTextToas(this, "音频未开始播放");
                }

                break;
            case R.id.tv_zwz:
                // Only when the stored "vip" value is "1" does the tap go on to permissions and
                // recognition; otherwise a tips dialog opens with type 3, ttt 2 and fileName as
                // its title.
                if ((ShareUtils.getString(this, "vip", "").equals("1"))) {
                    getPermission();
                } else {
                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(this);
                    }
                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    Bundle bundleTs = new Bundle();
                    bundleTs.putInt("type", 3);
                    bundleTs.putInt("ttt", 2);
                    bundleTs.putString("title", fileName);
                    tipsDialogFragment.setArguments(bundleTs);

                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }

                break;
        }
    }

    AudioManager audioManager;

    /**
     * 切换为扬声器播放
     */
    public void changeToSpeaker() {
        // Normal mode with speakerphone on sends playback to the loudspeaker.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 修改
     */
    private void RealEdit(int id, String name, String content) {

        // Posts name, record_id and content as form fields. A code of 1 shows a toast on the UI
        // thread; other codes and failures show nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("record_id", id);
        params.put("content", content);
        APP.mAppRetrofit.connection(APP.mRequstServices.realedit(APP.mAppRetrofit.addFormsParms(HttpHelper.map(params))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity indexEntity) {
                if (indexEntity.getCode() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(DetailActivity.this, "转换成功");
                        }
                    });
                }

            }

            @Override
            public void failure(Throwable ex) {

            }
        });
    }

    /**
     * Turns the speaker off and switches to a call mode so audio comes from the earpiece.
     * MODE_IN_COMMUNICATION needs API 11 (HONEYCOMB); older versions use MODE_IN_CALL.
     */
    public void changeToReceiver() {
        audioManager.setSpeakerphoneOn(false);//关闭扬声器
//把声音设定成Earpiece（听筒）出来，设定为正在通话中
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    protected void onDestroy() {
        // Restores normal mode with the speaker on so other apps do not stay in call routing, then
        // stops playback.
        super.onDestroy();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        playerManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();


        // The waveform is stopped on every pause, whether or not audio is playing.
        antiAudioWaveView.stop();
        // Cancels any recognition in progress when the screen goes to the background. Results from
        // that run are not delivered, so the guard in start() is freed here.
        asr.send("asr.cancel", "{}", null, 0, 0);
        mZWZState = 0;
        if (enableOffline) {
            unloadOfflineEngine();
        }

        asr.unregisterListener(new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                String logTxt = "name: " + name;

                if (name.equals("asr.partial")) {
                    if (params == null || params.isEmpty()) {
                        return;
                    }
                    if (params.contains("\"nlu_result\"")) {
                        if (length > 0 && data.length > 0) {
                            logTxt += ", 语义解析结果：" + new String(data, offset, length);
                        }
                    } else if (params.contains("\"partial_result\"")) {
                        logTxt += ", 临时识别结果：" + params;
                        System.out.println("临时============" + params);

                    } else if (params.contains("\"final_result\"")) {
                        logTxt += ", 最终识别结果：" + params;
                        System.out.println("============" + params);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else {
                        logTxt += " ;params :" + params;
                        if (data != null) {
                            logTxt += " ;data length=" + data.length;
                        }
                    }
                } else {
                    if (!(params == null || params.isEmpty())) {
                        logTxt += " ;params :" + params;
                    }
                    if (data != null) {
                        logTxt += " ;data length=" + data.length;
                    }
                }
            }
        });
    }

    /**
     * Starts recognition of the record's audio file at most once at a time. mZWZState goes to 1
     * here and back to 0 only when the recognizer sends a final result or an error, or when the
     * screen pauses and cancels the run. A second tap while a run is in progress does nothing.
     */
    private void start() {
        if (mZWZState == 0) {
            mZWZState = 1;
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Decodes on a new thread. The PCM path is the audio path with its
                            // last four characters replaced, so "/x/rec.mp3" becomes "/x/rec.pcm".
                            decodeAudio(mStartText, mStartText.substring(0, mStartText.length() - 4) + ".pcm");
                        }
                    }
            ).start();
        }
    }

    /**
     * 对文件进行解码
     *
     * @param inputPath  编码文件
     * @param outputPath 解码文件
     */
    private void decodeAudio(String inputPath, String outputPath) {
        // FFmpegUtils builds the decode command for 16000 Hz mono output. Recognition is set up
        // only in onComplete, so it never starts before the PCM file has been written.
        FFmpegCommand.runAsync(FFmpegUtils.decodeAudio(inputPath, outputPath, 16000, 1), new CommonCallBack() {
            @Override
            public void onComplete() {
                System.out.println("音频解码PCM完成" + outputPath);
                // Start parameters; each entry becomes one key of the JSON sent with asr.start.
                Map<String, Object> params = new LinkedHashMap<String, Object>();

                if (enableOffline) {
                    params.put("decoder", 2);
                }
                params.put("accept-audio-volume", false);
                params.put("vad.endpoint-timeout", 0);
                // The "name" extra, when present, replaces the name field.
                if (initbundle.getString("name") != null)
                    name = initbundle.getString("name");
                // Must run before asr.start, because the infile entry names InFileStream's 16k
                // factory, and that stream reads the path set here.
                InFileStream.setContext(DetailActivity.this, mStartText.substring(0, mStartText.length() - 4) + ".pcm");
                params.put("infile", "#com.velnofen.voicetotextmark.inputstream.InFileStream.create16kStream()");
                params.put("pid", 15372);
                (new AutoCheck(getApplicationContext(), new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 100) {
                            AutoCheck autoCheck = (AutoCheck) msg.obj;
                            synchronized (autoCheck) {
                                String message = autoCheck.obtainErrorMessage();
                                Log.w("AutoCheckMessage", message);
                            }
                        }
                    }
                }, enableOffline)).checkAsr(params);
                String json = new JSONObject(params).toString();
                // Sent from the FFmpeg callback; the toast is posted to the UI thread because
                // views may not be touched from here.
                asr.send("asr.start", json, null, 0, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTextToas(DetailActivity.this, "开始识别，请稍后...");
                    }
                });

            }
        });
    }

    public PlayerManager playerManager;

    /**
     * Formats a duration given in whole seconds as "mm:ss", adding an "hh:" prefix only for values
     * from 3600 on. For example, 125 gives "02:05" and 3725 gives "01:02:05".
     */
    public static String formatTimeS(long time) {
        // Any hour count is printed as it is, and only counts below 10 get a leading zero, so
        // 36000 gives "10:00:00" and 360000 gives "100:00:00".
        StringBuffer sb = new StringBuffer();
        if (time >= 60 * 60) {

            if (time / 3600 < 10)
                sb.append("0").append(time / 3600).append(":");
            else
                sb.append("").append(time / 3600).append(":");

            // Minutes are taken from the remainder after whole hours, so both branches share the
            // same minutes-and-seconds code.
            changeSeconds(time, (int) ((time % 3600) / 60), sb);
        }

        else {
            changeSeconds(time, (int) ((time % 3600) / 60), sb);
       }
        return sb.toString();
    }

    /**
     * Appends the minutes i, zero-padded to two digits, then a colon, then the seconds (time %
     * 3600) % 60 padded the same way. For 3725, i is 2 and the seconds are 5, giving "02:05".
     */
    private static void changeSeconds(long time, int i, StringBuffer sb) {
        if (i < 10)
            sb.append("0").append(i).append(":");
        else
            sb.append("").append(i).append(":");

        if ((int) (time % 3600) % 60 < 10)
            sb.append("0").append((int) (time % 3600) % 60);
        else
            sb.append("").append((int) (time % 3600) % 60);
    }


    /**
     * Writes the bytes to fileName in the "voicetotext" folder of external storage, replacing any
     * existing file. If the folder does not exist, createNewFile throws and the exception is only
     * printed.
     */
    private void createFileWithByte(byte[] bytes, String fileName) {

        File file = new File(Environment.getExternalStorageDirectory() + "/voicetotext/", fileName);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {

            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止录音。
     */
    private void stop() {
        // Sends a stop command with no parameters.
        asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * 注销离线命令词
     */
    private void unloadOfflineEngine() {
        // Called from onPause only when enableOffline is true.
        asr.send("asr.kws.unload", null, null, 0, 0);
    }

    private void getPermission() {
        /**
         * 请求权限
         * 先判断6.0及以上
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getApplicationContext())
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .rationale((context, data, executor) -> executor.execute())
                    .onGranted(permissions -> {
                                start();
                            }
                    )
                    .onDenied(permissions -> {
                        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                            showDialogTipUserGoToAppSettting();
                        } else {
                            start();
                        }
                    }).start();
        } else {
            start();
        }
    }

    //提示用户到设置中打开权限
    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be dismissed; "cancel" finishes the activity and the other button
        // opens this app's settings page.
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用").setMessage("请在-应用设置-权限-中，允许APP获取权限").setPositiveButton("立即开启", (dialog, which) -> {
                    goToAppSetting();
                }).setNegativeButton("取消", (dialog, which) -> finish())
                .setCancelable(false).show();
    }

    //跳转到设置中开启权限
    private void goToAppSetting() {
        // Opens the system details page for this package, using request code 123.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Posts the stored user id and the record id. A code of 1 fills the name, text and length
     * views; any other reply leaves them unchanged. A null field shows as "null" because of the
     * string concatenation.
     */
    public void RealInfo(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", ShareUtils.getString(DetailActivity.this, "userid", ""));
        params.put("record_id", id);
        APP.mAppRetrofit.connection(APP.mRequstServices.realinfo(APP.mAppRetrofit.addFormsParms(HttpHelper.map(params))), new TrustRetrofitCallBack<RealInfoEntity>() {
            @Override
            public void accept(RealInfoEntity indexEntity) {
                if (indexEntity.getCode() == 1) {
                    tvName.setText(indexEntity.getData().getInfo().getName() + "");
                    tvText.setText(indexEntity.getData().getInfo().getContent() + "");
                    // Seconds are formatted with formatTimeS, so 59 shows "00:59".
                    imgTime.setText(formatTimeS(indexEntity.getData().getInfo().getSeconds()) + "");
                }

            }

            @Override
            public void failure(Throwable ex) {

            }
        });

    }


    /**
     * Posts the stored user id. A code of 1 leads to getPermission and then recognition; otherwise
     * the server's message is shown on the UI thread.
     */
    public void TurnRole() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", ShareUtils.getString(this, "userid", ""));
        APP.mAppRetrofit.connection(APP.mRequstServices.turnrole(APP.mAppRetrofit.addFormsParms(HttpHelper.map(params))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity indexEntity) {
                if (indexEntity.getCode() == 1) {
                    getPermission();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(DetailActivity.this, indexEntity.getMsg() + "");
                        }
                    });

                }

            }

            @Override
            public void failure(Throwable ex) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stops playback before the default back handling closes the screen.
        playerManager.stop();
        super.onBackPressed();
    }


    /**
     * Returns the audio bytes of a WAV file, without its header, as a new array. If an exception
     * is thrown, its message is printed and an empty array comes back, which is also the result
     * for an empty file, where the copy step fails on a null array.
     */
    public static byte[] convertAudioFiles(String path) {
        byte[] by = new byte[0];
        try {
            // 首先创建字节输入流对象
            FileInputStream fis = new FileInputStream(path);

            // Header parsing happens inside this call, so dis starts at the sample data.
            byte[] dis = InputStreamToByte(fis);

            by = Arrays.copyOfRange(dis, 0, dis.length);
            Util.closeQuietly(fis);

            return by;

        } catch (Exception e) {

            System.out.println(e.getMessage());

        }
        return by;

    }


    /**
     * The file size counts the whole file, header included. A buffer of that size is filled until
     * end of file, so for a 1044-byte file the 44 header bytes are skipped and 1000 bytes are
     * returned. A zero size returns null.
     */
    private static byte[] InputStreamToByte(FileInputStream iStrm) throws IOException {

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

        int ch;

        long size = iStrm.getChannel().size();
        // Moves the stream past the 44 header bytes; the data size it returns is not used here.
        readWavHeader(iStrm);
        Log.d("MainActivity", "  long size===" + size);
        if (size > 0) {

            byte temp[] = null;
            if (size <= Integer.MAX_VALUE) {

                temp = new byte[(int) size];

            } else {

                temp = new byte[8];

                for (int i = 0; i < 8; i++) {

                    int offset = 64 - (i + 1) * 8;

                    temp[i] = (byte) ((size >> offset) & 0xFF);

                }

            }

            // read may return fewer bytes than requested, so the loop keeps going until -1 and
            // collects every chunk.
            while ((ch = iStrm.read(temp)) != -1) {

                bytestream.write(temp, 0, ch);

            }

            byte imgdata[] = bytestream.toByteArray();

            Util.closeQuietly(bytestream);

            return imgdata;

        }

        return null;

    }

    /**
     * Reads the header fields at fixed positions: three 4-byte ids or sizes, the fmt id and size,
     * two shorts, two ints, two shorts, then the data id and size, 44 bytes in all. A file whose
     * fmt body is not 16 bytes, or that has extra chunks before data, is read at the wrong
     * positions.
     */
    private static int readWavHeader(FileInputStream dis) throws IOException {
        byte[] buffer = new byte[4];
        byte[] buffer2 = new byte[2];
        String chunkID = "";
        int chunkSize;

        String format;
        String subchunk1ID;
        int subchunk1Size;
        short audioFormat;
        short numChannels;
        int sampleRate;
        int byteRate;
        short blockAlign;
        short bitsPerSample;

        String subchunk2ID;
        int subchunk2Size;

        // Each id is built from four single-byte reads taken as characters.
        chunkID += (char) dis.read();
        chunkID += (char) dis.read();
        chunkID += (char) dis.read();
        chunkID += (char) dis.read();
        Log.d(TAG, "Read file chunkID:" + chunkID);

        dis.read(buffer);
        chunkSize = DetailActivity.byteArrayToInt(buffer);
        Log.d(TAG, "Read file chunkSize:" + chunkSize);

        format = "";
        format += (char) dis.read();
        format += (char) dis.read();
        format += (char) dis.read();
        format += (char) dis.read();
        Log.d(TAG, "Read file format:" + format);

        subchunk1ID = "";
        subchunk1ID += (char) dis.read();
        subchunk1ID += (char) dis.read();
        subchunk1ID += (char) dis.read();
        subchunk1ID += (char) dis.read();
        Log.d(TAG, "Read fmt chunkID:" + subchunk1ID);

        dis.read(buffer);
        subchunk1Size = DetailActivity.byteArrayToInt(buffer);
        Log.d(TAG, "Read fmt chunkSize:" + subchunk1Size);

        dis.read(buffer2);
        audioFormat = byteArrayToShort(buffer2);
        Log.d(TAG, "Read audioFormat:" + audioFormat);

        dis.read(buffer2);
        numChannels = DetailActivity.byteArrayToShort(buffer2);
        Log.d(TAG, "Read channel number:" + numChannels);

        dis.read(buffer);
        sampleRate = DetailActivity.byteArrayToInt(buffer);
        Log.d(TAG, "Read samplerate:" + sampleRate);


        dis.read(buffer);
        byteRate = DetailActivity.byteArrayToInt(buffer);
        Log.d(TAG, "Read byterate:" + byteRate);

        dis.read(buffer2);
        blockAlign = DetailActivity.byteArrayToShort(buffer2);
        Log.d(TAG, "Read blockalign:" + blockAlign);

        dis.read(buffer2);
        bitsPerSample = DetailActivity.byteArrayToShort(buffer2);
        Log.d(TAG, "Read bitspersample:" + bitsPerSample);

        subchunk2ID = "";
        subchunk2ID += (char) dis.read();
        subchunk2ID += (char) dis.read();
        subchunk2ID += (char) dis.read();
        subchunk2ID += (char) dis.read();
        Log.d(TAG, "Read data chunkID:" + subchunk2ID);

        dis.read(buffer);
        subchunk2Size = DetailActivity.byteArrayToInt(buffer);
        Log.d(TAG, "Read data chunkSize:" + subchunk2Size);

        Log.d(TAG, "Read wav file success !");

        // The data chunk size in bytes, as stored in the header.
        return subchunk2Size;
    }

    /**
     * WAV numbers are little-endian, so the bytes {0x10, 0x00} give 16.
     */
    private static short byteArrayToShort(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     * Little-endian as well; {0x80, 0x3E, 0x00, 0x00} gives 0x3E80, which is 16000.
     */
    private static int byteArrayToInt(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
