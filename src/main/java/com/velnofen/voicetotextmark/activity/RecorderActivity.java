/*
 * Records microphone audio to a PCM file while showing a live waveform and a running timer, then
 * wraps the PCM in a WAV header so it can be saved. A press on the start image first asks the
 * server how many seconds the user may record, then requests permissions, and only then drives a
 * small state machine held in the start image's tag, where "1" means idle and "2" means recording.
 * While recording, the IdealRecorder callback keeps the newest PCM buffer in mData and feeds the
 * waveform view. The back and save paths treat a non-null mData as proof that something was
 * recorded. Users whose "vip" preference is not "1" get the WAV cut down to their allowed seconds
 * when saving.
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
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.RealStartEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.AntiAudioWaveSurfaceView;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.WavCut;
import com.trust.modular.TrustRetrofitCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.zlw.main.recorderlib.RecordManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class RecorderActivity extends BaseActivity {
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;

    /**
     * Static handle to the latest instance, set in initView so other classes can reach this
     * activity; it is overwritten each time a new instance initializes.
     */
    public static RecorderActivity recorderActivity;


    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.img_start)
    ImageView imgStart;

    @BindView(R.id.img_time)
    Chronometer imgTime;

    @BindView(R.id.surfaceView)
    AntiAudioWaveSurfaceView antiAudioWaveView;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_ing)
    TextView tvIng;
    SaveDiaog saveFileDiaogFragment = null;
    TipsDialogFragment tipsDialogFragment = null;

    /**
     * Holds only the most recent buffer from onRecordData, not the whole recording, because each
     * callback replaces it. It stays null until the recorder delivers its first buffer, which is
     * what back and save check.
     */
    public short[] mData = null;

    //录制类
    IdealRecorder idealRecorder;
    /**
     * Set to a date stamp to the minute when recording starts, and used as the base name of both
     * the .pcm and the .wav files in the voicetotext folder.
     */
    private String fileName = "";
    //实时时长
    private int mRealTime = 0;
    /**
     * Counts how often the over-limit dialog was shown, so onRecordData shows it only once per
     * activity instance.
     */
    public int mShow = 0;
    /**
     * Set to 1 when onPause stops the waveform, so onStart knows to restart it.
     */
    private int mTopAnimoState = 0;
    RecordManager recordManager = RecordManager.getInstance();
    String ActivityName = "录音机";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity so the display does not sleep during a long
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initView() {
        recorderActivity = this;
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_recorder;
    }

    @Override
    public void initData() {

        tvTitle.setText("录音机");
        tvToprightComit.setText("保存");
        tvToprightComit.setVisibility(View.VISIBLE);
        tvToprightComit.setTextColor(getResources().getColor(R.color.fontcolor));
        // Relies on MainActivity.mainActivity already being set, since it is called through that
        // static field.
        MainActivity.mainActivity.Monitor(ActivityName);
    }


    /**
     * Back, start and save all route here; start goes through the server check before anything is
     * recorded.
     */
    @OnClick({R.id.img_back, R.id.img_start, R.id.tv_topright_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // With no recorded data the screen can simply close; every stop call is
                // null-guarded because the recorder and view may never have been started.
                if (mData == null) {

                    if (idealRecorder != null) {
                        idealRecorder.stop();
                    }
                    if (antiAudioWaveView != null) {
                        antiAudioWaveView.stop();
                    }
                    imgTime.stop();
                    imgStart.setImageResource(R.mipmap.go);
                    tvStart.setText("开始录音");
                    imgStart.setTag("1");
                    tvIng.setVisibility(View.GONE);
                    finish();
                } else {
                    if (tipsDialogFragment == null) {
                        tipsDialogFragment = new TipsDialogFragment(RecorderActivity.this);
                    }
                    // The same dialog fragment instance is reused, and showing a fragment that is
                    // still added throws an IllegalStateException, so it is removed first.
                    if (tipsDialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                    }
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("type", 1);
                    bundle5.putInt("ttt", 1);
                    bundle5.putString("title", fileName);
                    tipsDialogFragment.setArguments(bundle5);
                    tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                }


                break;
            // Recording is never started directly; RealStart fetches the allowed seconds and then
            // goes through permissions to startLYState.
            case R.id.img_start:

                RealStart();

                break;
            case R.id.tv_topright_comit:
                if (mData == null) {
                    ToastUtil.showTextToas(RecorderActivity.this, "暂无文件可进行保存");
                } else {
                    // Tag "2" means recording is still running, so the WAV is built from the
                    // current PCM before the cut below and before the recorder stops. If recording
                    // was already stopped, the WAV from the stop button is reused.
                    if (imgStart.getTag().equals("2")) {
                        convertPcmToWav(Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".pcm", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", 16000, 1, 16);

                    }
                    // Elapsed time is wall time since the chronometer base set in
                    // onStartRecording. Example: with mRealTime 60 and 75 s elapsed, 75000 >
                    // 60000, so the WAV is cut in place to its first 60000 ms.
                    if (SystemClock.elapsedRealtime() - imgTime.getBase() > mRealTime * 1000 && !ShareUtils.getString(RecorderActivity.this, "vip", "").equals("1")) {

                        System.out.println("===================" + Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav");
                        if (SystemClock.elapsedRealtime() - imgTime.getBase() > mRealTime * 1000) {
                            WavCut.cut(Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", 0, mRealTime * 1000);
                        }


                    }
                    if (saveFileDiaogFragment == null) {
                        saveFileDiaogFragment = new SaveDiaog(RecorderActivity.this);
                    }
                    if (saveFileDiaogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(saveFileDiaogFragment).commit();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("type", 0);
                    bundle1.putInt("s1", 1);
                    bundle1.putString("title", fileName);
                    // Passes only the last PCM buffer to the save dialog, together with the file
                    // name used for the .pcm and .wav paths.
                    bundle1.putShortArray("st", mData);
                    saveFileDiaogFragment.setArguments(bundle1);
                    // Not null-checked here because mData is only ever set from the recorder's own
                    // callback, so a non-null mData means the recorder exists.
                    idealRecorder.stop();
                    imgTime.stop();
                    imgStart.setImageResource(R.mipmap.go);
                    tvStart.setText("开始录音");
                    imgStart.setTag("1");
                    tvIng.setVisibility(View.GONE);
                    // The tag is reset to "1" before the dialog appears, so the next start press
                    // begins a new recording with a new file name.
                    saveFileDiaogFragment.show(getSupportFragmentManager(), saveFileDiaogFragment.getClass().getName());
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back image, this path also stops the recorder before showing the confirmation
        // dialog when there is data.
        if (mData == null) {
            if (idealRecorder != null) {
                idealRecorder.stop();
            }
            if (antiAudioWaveView != null) {
                antiAudioWaveView.stop();
            }
            imgTime.stop();
            imgStart.setImageResource(R.mipmap.go);
            tvStart.setText("开始录音");
            imgStart.setTag("1");
            tvIng.setVisibility(View.GONE);
            super.onBackPressed();
        } else {
            if (tipsDialogFragment == null) {
                tipsDialogFragment = new TipsDialogFragment(RecorderActivity.this);
            }
            if (tipsDialogFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
            }
            Bundle bundle5 = new Bundle();
            bundle5.putInt("type", 1);
            bundle5.putInt("ttt", 1);
            bundle5.putString("title", fileName);
            tipsDialogFragment.setArguments(bundle5);
            idealRecorder.stop();
            imgTime.stop();
            imgStart.setImageResource(R.mipmap.go);
            tvStart.setText("开始录音");
            imgStart.setTag("1");
            tvIng.setVisibility(View.GONE);
            tipsDialogFragment.show(RecorderActivity.this.getSupportFragmentManager(), "dialog");
        }
    }

    //申请权限
    private void getPermission() {

        // Runtime permissions exist only from Android M on; older versions get the manifest
        // permissions at install, so recording starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getApplicationContext())
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    )
                    .rationale((context, permissions, executor) -> executor.execute())
                    .onGranted(permissions -> startLYState())
                    .onDenied(permissions -> {
                        // When a permission was permanently denied, the user is sent to a dialog
                        // that leads to settings. Otherwise recording is still attempted.
                        if (AndPermission.hasAlwaysDeniedPermission(RecorderActivity.this, permissions)) {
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
     * Acts on the start image's tag, so each call either starts, stops or resumes depending on the
     * current state. Any exception inside is logged and swallowed, leaving the UI in whatever
     * state it reached.
     */
    public void startLYState() {
        try {
            if (imgStart.getTag().equals("1")) {
                //开始录音
                tvToprightComit.setTextColor(Color.parseColor("#353535"));
                // Creates aa.txt in the same voicetotext folder that the .pcm and .wav files below
                // use.
                FileUtils.createFile(Environment.getExternalStorageDirectory() + "/voicetotext/", "aa.txt");
                antiAudioWaveView.start();
                // Non-vip users with zero or negative allowed seconds are refused with a toast
                // instead of starting.
                if (ShareUtils.getString(RecorderActivity.this, "vip", "").equals("1") || mRealTime > 0
                ) {
                    imgStart.setTag("2");
                    // Because the name only goes down to the minute, two recordings started in the
                    // same minute use the same .pcm and .wav paths.
                    fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
                    // The recorder is configured and started on a new thread rather than on the
                    // click thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            IdealRecorder.RecordConfig recordConfig = new IdealRecorder.RecordConfig();
                            idealRecorder = IdealRecorder.getInstance();
                            idealRecorder.setRecordFilePath(Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".pcm");
                            // Caps a recording at 3600000 ms, one hour, and asks for volume
                            // updates every 1000 ms.
                            idealRecorder.setRecordConfig(recordConfig).setMaxRecordTime(3600000L).setVolumeInterval(1000L);
                            idealRecorder.setStatusListener(new StatusListener() {
                                @Override
                                public void onStartRecording() {
                                    super.onStartRecording();
                                    imgStart.setImageResource(R.mipmap.ing);
                                    tvStart.setText("录音中");
                                    tvIng.setVisibility(View.VISIBLE);
                                    imgTime.stop();
                                    // Resetting the base here makes every later elapsed-time check
                                    // measure from the moment recording really began.
                                    imgTime.setBase(SystemClock.elapsedRealtime());
                                    // Computed just after setBase, so the difference is about zero
                                    // and the value is 0; the format becomes "00:%s", and since
                                    // the chronometer fills %s with MM:SS the display reads like
                                    // 00:MM:SS.
                                    int hour = (int) ((SystemClock.elapsedRealtime() - imgTime.getBase()) / 1000 / 60);
                                    imgTime.setFormat("0" + String.valueOf(hour) + ":%s");
                                    imgTime.start();

                                }

                                @Override
                                public void onRecordData(short[] data, int length) {
                                    super.onRecordData(data, length);
                                    //缓冲区数据返回
                                    if (!ShareUtils.getString(RecorderActivity.this, "vip", "").equals("1")) {
                                        // Example: with mRealTime 30, the first buffer after 30000
                                        // ms shows the limit dialog once; recording itself goes on
                                        // and mData keeps updating.
                                        if (SystemClock.elapsedRealtime() - imgTime.getBase() > mRealTime * 1000) {
                                            if (mShow == 0) {
                                                TipsDialogFragment tipsDialogFragment = new TipsDialogFragment(RecorderActivity.this);
                                                Bundle bundle3 = new Bundle();
                                                bundle3.putInt("type", 2);
                                                tipsDialogFragment.setArguments(bundle3);
                                                tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                                                mShow++;

                                            }
                                        }
                                    }

                                    // Must run for every buffer, since non-null mData is the only
                                    // signal back and save use to know data exists.
                                    mData = data;
                                    antiAudioWaveView.putAudioData(data);

                                }
                            });
                            idealRecorder.start();
                        }
                    }).start();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(RecorderActivity.this, "录制时长不足");
                        }
                    });

                }
            } else if (imgStart.getTag().equals("2")) {
                //结束录音

                if (SystemClock.elapsedRealtime() - imgTime.getBase() >= 1000) {
                    // A press under 1000 ms after start is ignored, so very short recordings keep
                    // running. The WAV is written from the PCM on disk before the recorder is
                    // stopped.
                    convertPcmToWav(Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".pcm", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", 16000, 1, 16);

                    imgTime.stop();
                    if (idealRecorder != null) {
                        idealRecorder.stop();
                    }
                    imgStart.setImageResource(R.mipmap.go);
                    tvStart.setText("开始录音");
                    imgStart.setTag("1");
                    tvIng.setVisibility(View.GONE);

                }

            } else if (imgStart.getTag().equals("3")) {
                // Tag "3" only switches the UI back to the recording look and tag "2"; it does not
                // start the recorder.
                imgStart.setImageResource(R.mipmap.ing);
                tvStart.setText("录音中");
                imgStart.setTag("2");
            }

        } catch (Exception E) {
            Log.e("录音按钮出错", E.getMessage());
        }
    }


    /**
     * Wraps a raw PCM file in a WAV header and writes the result to outFileName. Errors
     * are printed, not thrown, so callers cannot tell whether the WAV file was written.
     */
    public static void convertPcmToWav(String inFileName, String outFileName, int sampleRate, int channels, int bitNum) {
        byte[] data = new byte[1024];
        // Example: 16000 Hz, 1 channel, 16 bits gives 256000 bits per second, so bytesPerSecond is
        // 32000.
        int bitrate = sampleRate * channels * bitNum;

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            long totalSize;
            long totalDataLen;
            long bytesPerSecond = bitrate / 8;
            in = new FileInputStream(inFileName);
            out = new FileOutputStream(outFileName);
            totalSize = in.getChannel().size();
            // The RIFF size field counts everything after its own 8 bytes: the 36 remaining header
            // bytes plus the audio.
            totalDataLen = totalSize + 36;
            // The header must be written before the audio bytes, because the WAV layout puts the
            // 44-byte header at offset 0.
            writeWaveFileHeader(out, totalSize, totalDataLen, sampleRate, channels, bytesPerSecond);
            // Copies the PCM in chunks of up to 1024 bytes until read returns end of stream.
            while (true) {
                int read = in.read(data);
                if (read <= 0) {
                    break;
                }
                out.write(data, 0, read);
            }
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
        } catch (Exception ex) {
            ex.printStackTrace();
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
        } catch (Throwable th) {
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
            throw th;
        }
    }

    /**
     * Builds the standard 44-byte PCM WAV header with every number stored little-endian, low byte
     * first. Only the low 32 bits of each size are written, so sizes past 4 GiB wrap.
     */
    private static void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, int longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 255);
        header[5] = (byte) ((totalDataLen >> 8) & 255);
        header[6] = (byte) ((totalDataLen >> 16) & 255);
        header[7] = (byte) ((totalDataLen >> 24) & 255);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // The fmt chunk is 16 bytes long, and the format code 1 at byte 20 marks uncompressed PCM.
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        // Example: 16000 is 0x3E80, so bytes 24 to 27 become 0x80, 0x3E, 0x00, 0x00.
        header[24] = (byte) (longSampleRate & 255);
        header[25] = (byte) ((longSampleRate >> 8) & 255);
        header[26] = (byte) ((longSampleRate >> 16) & 255);
        header[27] = (byte) ((longSampleRate >> 24) & 255);
        header[28] = (byte) (byteRate & 255);
        header[29] = (byte) ((byteRate >> 8) & 255);
        header[30] = (byte) ((byteRate >> 16) & 255);
        header[31] = (byte) ((byteRate >> 24) & 255);
        // Block align assumes 16-bit samples, matching the fixed 16 in the bits-per-sample field
        // below; mono gives 2, stereo gives 4.
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk size is the raw PCM length, without the header.
        header[40] = (byte) (totalAudioLen & 255);
        header[41] = (byte) ((totalAudioLen >> 8) & 255);
        header[42] = (byte) ((totalAudioLen >> 16) & 255);
        header[43] = (byte) ((totalAudioLen >> 24) & 255);
        out.write(header, 0, 44);
    }

    private AlertDialog dialog;

    /**
     * Shown only when a permission was denied for good; it cannot be dismissed by tapping outside,
     * so the user must open settings or leave.
     */
    private void showDialogTipUserGoToAppSettting() {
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
                        // Cancelling closes the recorder screen, since it cannot record without
                        // the permissions.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the system open this app's own details page rather than a general
        // settings list.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for a result with request code 123.
        startActivityForResult(intent, 123);
    }


    @Override
    protected void onDestroy() {
        // Not null-guarded like onPause, so it assumes the bound waveform view exists; the
        // recorder is stopped so it does not keep writing after the screen is gone.
        antiAudioWaveView.stop();
        if (idealRecorder != null) {
            idealRecorder.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the waveform drawing while hidden and records that it did so.
        if (antiAudioWaveView != null) {
            antiAudioWaveView.stop();
            mTopAnimoState = 1;
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the waveform whenever onPause stopped it, whether or not a recording is still
        // running.
        if (mTopAnimoState == 1) {
            antiAudioWaveView.start();
            mTopAnimoState = 0;
        }
    }

    //接口请求
    private void RealStart() {
        Map<String, Object> mRequestParmsMao = new HashMap<>();
        // The user id comes from stored preferences and defaults to an empty string when none is
        // saved.
        mRequestParmsMao.put("user_id", ShareUtils.getString(RecorderActivity.this, "userid", ""));
        mRequestParmsMao.put("source", StaticData.source);
        APP.mAppRetrofit.connection(APP.mRequstServices
                        .realstart(APP.mAppRetrofit.addFormsParms(HttpHelper.map(mRequestParmsMao))),
                new TrustRetrofitCallBack<RealStartEntity>() {

                    @Override
                    public void accept(RealStartEntity mRecordRealStartEntity) {
                        // Code 1 carries the allowed seconds and moves on to permissions. Code
                        // 1003 shows a dialog instead, and any other code does nothing.
                        if(mRecordRealStartEntity.getCode()==1){
                            mRealTime = mRecordRealStartEntity.getData().getUser_seconds();
                            getPermission();
                        }else if(mRecordRealStartEntity.getCode()==1003){
                            if (tipsDialogFragment == null) {
                                tipsDialogFragment = new TipsDialogFragment(RecorderActivity.this);
                            }
                            if (tipsDialogFragment.isAdded()) {
                                getSupportFragmentManager().beginTransaction().remove(tipsDialogFragment).commit();
                            }
                            Bundle bundle5 = new Bundle();
                            bundle5.putInt("type", 3);
                            bundle5.putInt("ttt", 2);
                            bundle5.putString("title", fileName);
                            tipsDialogFragment.setArguments(bundle5);
                            tipsDialogFragment.show(getSupportFragmentManager(), "dialog");
                        }

                    }

                    // Network failures are ignored, so the start press then has no visible effect.
                    @Override
                    public void failure(Throwable e) {
                    }
                });
    }

}
