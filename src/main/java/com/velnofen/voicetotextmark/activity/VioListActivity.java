/*
 * Lists the `.wav` recordings kept under `/voicetotext/` on external storage, and imports either a
 * listed file or one picked from the media library as a server record. Every import ends in
 * `RealSave`, which posts the record's metadata; only when the server answers code 1 are the audio
 * files copied into `/voicetotext/`, the screen finished and an `EventMainMessage` posted. Picked
 * files are handled on worker threads: AAC is decoded to PCM and wrapped in WAV headers, WAV is
 * uploaded as is, and anything else goes through `AndroidAudioConverter`. AAC and converted files
 * also get a copy resampled to 16 kHz. The static helpers below write a 44-byte PCM WAV header and
 * read one back field by field.
 */
package com.velnofen.voicetotextmark.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.adapter.VioListDefultAdapter;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.FileEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.AACToPCM;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.SSRC;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.UIHelper;
import com.velnofen.voicetotextmark.tools.Uri2PathUtil;
import com.velnofen.voicetotextmark.tools.WaveFileReader;
import com.trust.modular.TrustRetrofitCallBack;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.internal.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state is shared between the list callbacks, the picker result and the upload callback;
 * `fileName` in particular is written on one worker thread and read again in the converter
 * callback.
 */
public class VioListActivity extends BaseActivity {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Log tag used by the WAV header reader below.
     */
    public static final String TAG = "详情";
    /**
     * Static handle to the live instance, assigned in `initData`.
     */
    public static VioListActivity vioListActivity;
    /**
     * Backing list for the adapter, which receives this same list object; `InitFileList` only
     * appends to it, so callers must clear it before rescanning.
     */
    private List<FileEntity> fileEntities = new ArrayList<>();
    VioListDefultAdapter vioListAdapter;
    /**
     * Timestamp base for imported file names, set per pick in `onActivityResult` and read again
     * when the converter finishes.
     */
    private String fileName = "";
    AudioManager audioManager;
    /**
     * Screen name reported to `MainActivity.Monitor` when data is initialised.
     */
    String ActivityName = "导入文件";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate` so the flag is already in place while the base class's
        // creation code runs.
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        // Binding has to happen before `initData` touches `tvTitle`, `tvToprightComit` or
        // `mRecyclerView`, otherwise those fields are still null.
        ButterKnife.bind(this);
        ImmersionBar.with(VioListActivity.this)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
        // Any failure here is swallowed and leaves `audioManager` null.
        try {
            audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        } catch (Exception e) {
        }

    }

    @Override
    public void initData() {
        // Published here so other code can reach this screen once its views are ready.
        vioListActivity = this;
        tvTitle.setText("导入文件");
        tvToprightComit.setText("全部文件");
        tvToprightComit.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter and the activity share `fileEntities`, so mutating the list changes what the
        // adapter shows after a notify.
        vioListAdapter = new VioListDefultAdapter(R.layout.item_filelistdefult_layout, fileEntities);
        mRecyclerView.setAdapter(vioListAdapter);
        // Tapping a row imports that file again. The `MediaPlayer` is prepared only to read the
        // duration in milliseconds; integer division truncates, so 60999 ms becomes 60 s and
        // passes, while 61000 ms becomes 61 s and is refused for non-members. Because the file
        // already sits in `/voicetotext/`, `readpath` equals `copypath` and no copy happens on
        // success. The empty PCM paths skip the second copy.
        vioListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    MediaPlayer temp = new MediaPlayer();
                    temp.setDataSource(fileEntities.get(position).getPath());
                    temp.prepare();
                    // A stored `"vip"` value of `"1"` bypasses the 60-second limit entirely; any
                    // other value, including the empty default, applies it.
                    if (ShareUtils.getString(VioListActivity.this, "vip", "").equals("1")) {
                        RealSave(fileEntities.get(position).getName(), "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileEntities.get(position).getName(), fileEntities.get(position).getPath(), "", "");
                    } else {
                        if ((temp.getDuration() / 1000) > 60) {
                            ToastUtil.showTextToas(VioListActivity.this, "非会员只可上传1分钟且小于2M的音频");
                            // Refused files send the user to `VIPActivity` instead of importing.
                            startActivity(new Intent(VioListActivity.this, VIPActivity.class));
                        } else {
                            RealSave(fileEntities.get(position).getName(), "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileEntities.get(position).getName(), fileEntities.get(position).getPath(), "", "");
                        }
                    }
                    temp.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The swipe-style row children: `content` behaves exactly like a row tap, `right` deletes
        // the file and rebuilds the list from disk.
        vioListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.content:
                        try {
                            MediaPlayer temp = new MediaPlayer();
                            temp.setDataSource(fileEntities.get(position).getPath());
                            temp.prepare();
                            if (ShareUtils.getString(VioListActivity.this, "vip", "").equals("1")) {
                                RealSave(fileEntities.get(position).getName(), "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileEntities.get(position).getName(), fileEntities.get(position).getPath(), "", "");
                            } else {
                                if ((temp.getDuration() / 1000) > 60) {
                                    ToastUtil.showTextToas(VioListActivity.this, "非会员只可上传1分钟且小于2M的音频");
                                    startActivity(new Intent(VioListActivity.this, VIPActivity.class));
                                } else {
                                    RealSave(fileEntities.get(position).getName(), "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileEntities.get(position).getName(), fileEntities.get(position).getPath(), "", "");
                                }
                            }
                            temp.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.right:
                        FileUtils.deleteFiles(fileEntities.get(position).getPath());
                        // Cleared first because `InitFileList` appends; without this every deleted
                        // file's siblings would appear twice.
                        fileEntities.clear();
                        InitFileList();
                        break;
                }
            }
        });
        // Initial scan; the list is still empty at this point, so no clear is needed.
        InitFileList();
        // Relies on `MainActivity.mainActivity` already being assigned; a null there throws out of
        // `initData`.
        MainActivity.mainActivity.Monitor(ActivityName);
    }

    /**
     * Rebuilds the list from `/voicetotext/`: each path whose last three characters are `"wav"`
     * becomes a `FileEntity` with its name, formatted size, last-modified time and full path. The
     * test is case-sensitive, so `"a.WAV"` is skipped. Any exception is swallowed, leaving
     * whatever entries were added before it.
     */
    private void InitFileList() {
        try {

            List<File> files = FileUtils.getFile(new File(Environment.getExternalStorageDirectory() + "/voicetotext/"));
            // When the directory yields no files the adapter is not touched at all, so it keeps
            // showing the previous contents of the shared list.
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).getPath().substring(files.get(i).getPath().length() - 3, files.get(i).getPath().length()).equals("wav")) {
                        File file = new File(files.get(i).getPath());
                        if (file.exists()) {
                            // The modification time, for example 1700000000000 ms, is shown in
                            // local time as year-month-day hours:minutes:seconds.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String time = sdf.format(new Date(file.lastModified()));
                            System.out.println("文件文件创建时间" + time);

                            System.out.println("文件大小:" + ShowLongFileSzie(file.length()));
                            System.out.println("文件名称：" + file.getName());
                            FileEntity fileEntity = new FileEntity();
                            fileEntity.setName(file.getName());
                            fileEntity.setKb(ShowLongFileSzie(file.length()));
                            fileEntity.setTime(time);
                            fileEntity.setPath(files.get(i).getPath());
                            fileEntities.add(fileEntity);
                        }
                    }
                }

                if (fileEntities != null) {
                    // Ordering comes from `FileEntity`'s own comparison, and the reverse flips it,
                    // so the list shows that ordering from last to first.
                    Collections.sort(fileEntities);  //排序
                    Collections.reverse(fileEntities); //倒序
                    // The adapter is handed the same list instance it already holds; the explicit
                    // notify redraws it.
                    vioListAdapter.setNewData(fileEntities);
                    vioListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sizes are truncated by integer division, not rounded: 1572864 bytes gives "1MB", 1536 gives
     * "1KB" and 500 gives "500B". The three branches together cover every value of a non-null
     * argument.
     */
    public String ShowLongFileSzie(Long longfilesize) {
        if (longfilesize >= (1024 * 1024)) {
            return longfilesize / (1024 * 1024) + "MB";
        } else if (longfilesize >= 1024) {
            return longfilesize / (1024) + "KB";
        } else if (longfilesize < 1024) {
            return longfilesize + "B";
        }
        return "0KB";
    }

    /**
     * Posts `user_id`, `name`, `seconds`, `type`, `content` and the destination directory `path`
     * as form fields. The copy paths are used only locally, after the reply. Code 1 copies
     * `readpath` to `copypath`, and `readpathpcm` to `copypathpcm` when given, then finishes. Code
     * 1003 opens a type-3 tips dialog; any other code or a request failure shows a toast with the
     * server message or error text.
     */
    private void RealSave(String name, String seconds, String type, String content, String path, String copypath, String readpath, String copypathpcm, String readpathpcm) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(this, "userid", ""));
        map.put("name", name);
        map.put("seconds", seconds);
        map.put("type", type);
        map.put("content", content);
        // `path` is the `/voicetotext/` directory, not the file; the file name travels separately
        // in `name`.
        map.put("path", path);
        //请求服务端并返回数据
        APP.mAppRetrofit.connection(APP.mRequstServices.realsave(
                APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<RealSaveEntity>() {

            @Override
            public void accept(final RealSaveEntity indexEntity) {
                if (indexEntity.getCode() == 1) {
                    VioListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when importing a file that already lives at its destination,
                            // as list taps do, so a file is never copied onto itself.
                            if (!readpath.equals(copypath)) {
                                FileUtils.CopySdcardFile(readpath, copypath);
                            }
                            // An empty `readpathpcm` means the import has no resampled 16 kHz
                            // copy, as for plain WAV picks and list taps.
                            if (!readpathpcm.equals("")) {
                                if (!readpathpcm.equals(copypathpcm)) {
                                    FileUtils.CopySdcardFile(readpathpcm, copypathpcm);
                                }
                            }
                            ToastUtil.showTextToas(VioListActivity.this, "导入成功");
                            // The screen finishes before the event is posted, so whatever handles
                            // `"文件库"` runs with this screen already closing.
                            VioListActivity.this.finish();
                            EventBus.getDefault().post(new EventMainMessage("文件库"));
                        }
                    });

                } else if (indexEntity.getCode() == 1003) {
                    // Unlike the other branches, the dialog is shown directly in the callback
                    // without `runOnUiThread`.
                    TipsDialogFragment dialogFragment = new TipsDialogFragment(VioListActivity.this);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("type", 3);
                    dialogFragment.setArguments(bundle1);
                    dialogFragment.show(VioListActivity.this.getSupportFragmentManager(), "dialog");
                } else {
                    VioListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(VioListActivity.this, "" + indexEntity.getMsg());
                        }
                    });

                }
            }

            @Override
            public void failure(final Throwable error) {
                //处理在请求过程中出现的异常
                VioListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTextToas(VioListActivity.this, "" + error.getMessage());
                    }
                });

            }

        });

    }

    @OnClick({R.id.img_back, R.id.tv_topright_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back arrow just closes the screen; nothing is saved.
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_topright_comit:
                // The top-right "全部文件" label opens the full file browser.
                startActivity(new Intent(this, BothFileActivity.class));
                break;
        }
    }


    /**
     * 打开媒体库选择音频文件
     */
    public void performFileSearch() {

        // Opens the system picker limited to external audio; request code 1001 is the one
        // `onActivityResult` handles below.
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 只显示外部存储中的音频
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, 1001);
    }

    /**
     * Only request 1001 is handled. The loading dialog is shown for every result, including a
     * cancel, which is why the final else hides it again. The chosen `Uri` is resolved to a file
     * path, and its last three characters pick one of three import routes on a background thread,
     * since decoding, resampling and conversion all block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1001) {
            UIHelper.showDialogForLoading(this, "请稍后...");
            if (resultCode == Activity.RESULT_OK && resultData != null) {
                // The result data contains a URI for the document or directory that
                // the user selected.
                if (resultData != null) {
                    Uri uri = null;
                    if (resultData != null) {
                        uri = resultData.getData();
                    }
                    final Uri finalUri = uri;
                    // The file work runs off the UI thread; each route hides the loading dialog
                    // itself once its request is queued or it gives up.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The path is resolved three times here; e.g.
                            // `"/sdcard/Music/rec.aac"` ends in `"aac"` and takes the decode
                            // route.
                            if (Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().substring(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().length() - 3, Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().length()).equals("aac")) {
                                String aacpath = Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri);
                                // Dropping the last four characters replaces the extension, so
                                // `/sdcard/Music/rec.aac` decodes to `/sdcard/Music/rec.pcm`. The
                                // steps below read that file, so they rely on `decode()` having
                                // written it by the time it returns.
                                AACToPCM aacToPCM = new AACToPCM(aacpath, aacpath.substring(0, aacpath.length() - 4) + ".pcm");
                                aacToPCM.decode();
                                // Names have minute resolution, so two imports in the same minute
                                // produce the same destination names in `/voicetotext/`.
                                fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
                                try {
                                    // The player serves only to read the duration sent as
                                    // `seconds`; it never plays.
                                    MediaPlayer temp = new MediaPlayer();
                                    temp.setDataSource(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri));
                                    temp.prepare();

                                    // The same PCM is written to two WAV files. "aac.wav" is the
                                    // copy that gets uploaded, and ".wav" is the input for
                                    // resampling down to 16 kHz as "1.wav". Both headers carry the
                                    // rate and channel count the decoder produced.
                                    VioListActivity.convertPcmToWav(aacpath.substring(0, aacpath.length() - 4) + ".pcm", aacpath.substring(0, aacpath.length() - 4) + "aac.wav", aacToPCM.sampleRate, aacToPCM.channelCount, 16);
                                    VioListActivity.convertPcmToWav(aacpath.substring(0, aacpath.length() - 4) + ".pcm", aacpath.substring(0, aacpath.length() - 4) + ".wav", aacToPCM.sampleRate, aacToPCM.channelCount, 16);
                                    // Resamples from the decoder's rate to 16000 Hz with 2 bytes
                                    // per sample, matching the 16-bit headers just written.
                                    reSampleRate(aacpath.substring(0, aacpath.length() - 4) + ".wav", aacpath.substring(0, aacpath.length() - 4) + "1.wav", aacToPCM.sampleRate, 16000, 2);
                                    // readpath is "aac.wav" at the decoder's rate and readpathpcm
                                    // is the 16 kHz "1.wav". Both are copied into /voicetotext/
                                    // only after the server accepts the record.
                                    RealSave(fileName + "aac.wav", "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + "aac.wav", aacpath.substring(0, aacpath.length() - 4) + "aac.wav", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + "1.wav", aacpath.substring(0, aacpath.length() - 4) + "1.wav");
                                    temp.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // As after a conversion, the loading dialog goes once the request
                                // is queued, and also when the player could not open the file.
                                UIHelper.hideDialogForLoading();
                            } else if (Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().substring(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().length() - 3, Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri).toString().length()).equals("wav")) {
                                // A picked WAV is uploaded unchanged: `readpath` is the original
                                // file, copied to `/voicetotext/<fileName>.wav` on success, and no
                                // 16 kHz copy is made.
                                fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
                                try {
                                    MediaPlayer temp = new MediaPlayer();
                                    temp.setDataSource(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri));
                                    temp.prepare();
                                    RealSave(fileName + ".wav", "" + temp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav", Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri), "", "");
                                    temp.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                UIHelper.hideDialogForLoading();
                            } else {
                                // Every other extension goes through `AndroidAudioConverter` to
                                // WAV before import; the duration is still read from the original
                                // file.
                                fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
                                // If setDataSource or prepare fails, the import stops here: the
                                // duration sent after the conversion is read from temp.
                                MediaPlayer temp = null;
                                try {
                                    temp = new MediaPlayer();
                                    temp.setDataSource(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri));
                                    temp.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    UIHelper.hideDialogForLoading();
                                    return;
                                }
                                File file = new File(Uri2PathUtil.getRealPathFromUri(VioListActivity.this, finalUri));
                                // Copied into an effectively final local so the anonymous callback
                                // can release it after the conversion.
                                MediaPlayer finalTemp = temp;
                                IConvertCallback callback = new IConvertCallback() {
                                    @Override
                                    public void onSuccess(File convertedFile) {
                                        // The success callback starts yet another thread, so the
                                        // header read, PCM extraction and resampling do not run on
                                        // the converter's callback thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //获取转换后wav的文件头信息
                                                WaveFileReader wavFileHead = new WaveFileReader(convertedFile.getPath());
                                                // `convertAudioFiles` returns the converted file's
                                                // bytes after its first 44 header bytes. They are
                                                // written out under `/voicetotext/` using the
                                                // converted path with a `.pcm` extension.
                                                createFileWithByte(convertAudioFiles(convertedFile.getPath()), convertedFile.getPath().substring(0, convertedFile.getPath().length() - 4) + ".pcm");  //获得pcm音频；
                                                System.out.println("============" + wavFileHead.isSuccess() + "----------" + wavFileHead.getBitPerSample() + "============" + wavFileHead.getSampleRate());
                                                // The input is the converted file itself when its
                                                // path ends in `".wav"`. Bytes per sample are 1 for
                                                // 8-bit audio and 2 otherwise, so a 44100 Hz 16-bit
                                                // file is resampled with 2 bytes per sample down to
                                                // 16000 Hz.
                                                reSampleRate(convertedFile.getPath().substring(0, convertedFile.getPath().length() - 4) + ".wav", convertedFile.getPath().substring(0, convertedFile.getPath().length() - 4) + "1.wav", (int) wavFileHead.getSampleRate(), 16000, wavFileHead.getBitPerSample() == 8 ? 1 : 2);
                                                // `readpath` is the converted WAV and `readpathpcm`
                                                // its 16 kHz `1.wav`, copied on success to
                                                // `<fileName>aac.wav` and `<fileName>1.wav`.
                                                RealSave(fileName + "aac.wav", "" + finalTemp.getDuration() / 1000, "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/", Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + "aac.wav", convertedFile.getPath(), Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + "1.wav", convertedFile.getPath().substring(0, convertedFile.getPath().length() - 4) + "1.wav");
                                                finalTemp.release();
                                                // The loading dialog is hidden from this worker
                                                // thread, as the aac and wav branches hide it once
                                                // their request is queued.
                                                UIHelper.hideDialogForLoading();
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                        // On failure nothing is uploaded and the player prepared
                                        // earlier is not released here.
                                        ToastUtil.showTextToas(VioListActivity.this, "转换失败");
                                        System.out.println("==============" + "onFailure");
                                        UIHelper.hideDialogForLoading();
                                    }
                                };
                                // Starts the conversion of the picked file; the result arrives
                                // through `callback`.
                                AndroidAudioConverter.with(VioListActivity.this)
                                        .setFile(file)
                                        .setFormat(AudioFormat.WAV)
                                        .setCallback(callback)
                                        .convert();
                            }
                        }
                    }).start();
                }
            } else {
                // Cancelled or empty picks still close the dialog opened above.
                UIHelper.hideDialogForLoading();
            }
        }
    }


    //将四个字节解析为int类型的数值
    public static int toInt(byte[] buf) {
        // Little-endian: byte 0 is least significant, e.g. `{0x44, 0xAC, 0x00, 0x00}` gives 0xAC44
        // = 44100. The array must hold at least four bytes.
        int result = ((buf[0] & 0xff) << 0)
                | ((buf[1] & 0xff) << 8)
                | ((buf[2] & 0xff) << 16)
                | ((buf[3] & 0xff) << 24);
        return result;
    }

    //将两个字节解析为short类型的数值
    public static short toShort(byte[] buf) {
        // Little-endian 16-bit value, e.g. `{0x10, 0x00}` gives 16; a set high bit in byte 1
        // yields a negative short.
        short result = (short) (((buf[0] & 0xff) << 0)
                | ((buf[1] & 0xff) << 8));
        return result;
    }

    //在文件中读取一定大小的字节
    public static byte[] read(RandomAccessFile raf, int offset, int size) throws IOException {
        // Reads from an absolute offset, one byte at a time; `readByte` throws `EOFException` if
        // the file ends before `size` bytes.
        raf.seek(offset);
        byte[] buf = new byte[size];
        for (int i = 0; i < size; i++) {
            buf[i] = raf.readByte();
        }
        return buf;
    }

    /**
     * @param inputRate    原wav的采样率
     * @param outputRate   需要生成的wav的采样率
     * @param bytesPerSample 比特深度/8
     */
    public void reSampleRate(String inPath, String outPath, int inputRate, int outputRate, int bytesPerSample) {
        // The `SSRC` constructor call is the whole conversion: nothing else is called on the
        // object before both streams are closed. Errors are printed and leave a partial or empty
        // output file; the streams are not closed on that path.
        File in = new File(inPath);
        File out = new File(outPath);
        try {
            FileInputStream fi = new FileInputStream(in);
            FileOutputStream fo = new FileOutputStream(out);
            // Arguments after the rates are bytes per sample, then 2 and 1 for the channel counts
            // passed to SSRC, as their positions show. SSRC leaves the streams open.
            new SSRC(fi, fo, inputRate, outputRate, bytesPerSample, 2, 1, Integer.MAX_VALUE, 0, 0, true);
            fi.close();
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces any existing file with the given bytes. The target is built with `/voicetotext/` as
     * the parent and `aacpath` as the child name. An empty array produces an empty file.
     */
    private void createFileWithByte(byte[] bytes, String aacpath) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = new File(Environment.getExternalStorageDirectory() + "/voicetotext/", aacpath);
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
            // `bos` was already flushed in the try, so closing the underlying `fos` first loses
            // nothing on the success path.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a 44-byte header, then copies the PCM in 1024-byte chunks. The byte rate is rate ×
     * channels × bits / 8, e.g. 16000 × 1 × 16 / 8 = 32000, or 44100 × 2 × 16 / 8 = 176400.
     * `bitsPerSample` is used only for that rate; the header writer fixes block align and bit
     * depth at 16 bits.
     */
    public static void convertPcmToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample) {
        int bitsPerSecond = sampleRate * channels * bitsPerSample;
        FileInputStream pcmInputStream = null;
        FileOutputStream wavOutputStream = null;
        byte[] pcmBytes = new byte[1024];
        int length = 0;
        int byteRate = bitsPerSecond / 8;
        try {
            pcmInputStream = new FileInputStream(pcmPath);
            wavOutputStream = new FileOutputStream(wavPath);

            // The PCM size is taken from the channel before any reading, so the header's length
            // fields describe the whole input file.
            long totalAudioLen = pcmInputStream.getChannel().size();
            // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
            // plus the audio.
            long totalDataLen = totalAudioLen + 36;

            // Write the wav file header
            writeWaveFileHeader(wavOutputStream, totalAudioLen, totalDataLen,
                    sampleRate, channels, byteRate);

            // Write audio data to the wav file
            while ((length = pcmInputStream.read(pcmBytes)) > 0) {
                wavOutputStream.write(pcmBytes, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pcmInputStream != null) {
                try {
                    pcmInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (wavOutputStream != null) {
                try {
                    wavOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the canonical 44-byte PCM header: RIFF, WAVE, a 16-byte `fmt ` chunk, then the `data`
     * chunk header. Every multi-byte field is written low byte first.
     */
    private static void writeWaveFileHeader(FileOutputStream wavOutputStream,
                                            long totalAudioLen, long totalDataLen, int sampleRate, int channels,
                                            long byteRate) throws IOException {
        // Refer to the WAV file header structure and construct the buffer accordingly
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // RIFF chunk size, e.g. 32000 bytes of audio gives 32036.
        header[4] = (byte)(totalDataLen & 0xff);
        header[5] = (byte)((totalDataLen >> 8) & 0xff);
        header[6] = (byte)((totalDataLen >> 16) & 0xff);
        header[7] = (byte)((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1
        header[21] = 0;
        // The channel count occupies one byte, with the next byte zero.
        header[22] = (byte)channels;
        header[23] = 0;
        header[24] = (byte)(sampleRate & 0xff);
        header[25] = (byte)((sampleRate >> 8) & 0xff);
        header[26] = (byte)((sampleRate >> 16) & 0xff);
        header[27] = (byte)((sampleRate >> 24) & 0xff);
        header[28] = (byte)(byteRate & 0xff);
        header[29] = (byte)((byteRate >> 8) & 0xff);
        header[30] = (byte)((byteRate >> 16) & 0xff);
        header[31] = (byte)((byteRate >> 24) & 0xff);
        // Block align is channels × 2 bytes, e.g. 2 for mono and 4 for stereo.
        header[32] = (byte)(channels * 16 / 8); // block align
        header[33] = 0;
        header[34] = 16; // bits per sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Size of the audio payload that follows the header.
        header[40] = (byte)(totalAudioLen & 0xff);
        header[41] = (byte)((totalAudioLen >> 8) & 0xff);
        header[42] = (byte)((totalAudioLen >> 16) & 0xff);
        header[43] = (byte)((totalAudioLen >> 24) & 0xff);

        // Write the header to the output stream
        wavOutputStream.write(header, 0, header.length);
    }


    /**
     * Returns the file's contents after its first 44 bytes, which the header reader consumes. If
     * the file cannot be opened or is empty, the exception is printed and an empty array is
     * returned; a zero-length file makes `InputStreamToByte` return null, which `copyOfRange`
     * rejects.
     */
    public static byte[] convertAudioFiles(String aacpath) {
        byte[] buffer = new byte[0];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(aacpath);
            byte[] bytes = InputStreamToByte(inputStream);
            buffer = Arrays.copyOfRange(bytes, 0, bytes.length);
            Util.closeQuietly(inputStream);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return buffer;
    }

    /**
     * The header reader runs first and consumes the first 44 bytes, so only the remainder is
     * collected. The buffer is sized to the whole file, so a typical file needs one or two reads.
     * A zero-size file returns null.
     */
    private static byte[] InputStreamToByte(FileInputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        long size = is.getChannel().size();
        conutlenget(is);
        Log.d("MainActivity", "  long size===" + size);
        if (size > 0) {
            byte[] buffer;
            if (size <= Integer.MAX_VALUE) {
                buffer = new byte[(int) size];
            } else {
                // For files over `Integer.MAX_VALUE` bytes the eight bytes written here are
                // overwritten by the first read, so this only leaves an 8-byte read buffer.
                buffer = new byte[8];
                for (int ix = 0; ix < 8; ++ix) {
                    int offset = 64 - (ix + 1) * 8;
                    buffer[ix] = (byte) ((size >> offset) & 0xff);
                }
            }
            while ((ch = is.read(buffer)) != -1) {
                bytestream.write(buffer, 0, ch);
            }
            buffer = bytestream.toByteArray();
            Util.closeQuietly(bytestream);
            return buffer;
        }
        return null;
    }

    /**
     * 读取wav文件头并打印各字段
     *
     * @param is
     * @return data块的长度
     * @throws IOException
     */
    private static int conutlenget(FileInputStream is) throws IOException {
        String chunkId = "";
        String format = "";
        String subChunk1ID = "";
        String subChunk2ID = "";
        int subChunk2Size = 0;

        byte[] tempInt = new byte[4];
        byte[] tempShort = new byte[2];

        char temp = (char) is.read();    //转换成char，按字符拼接
        chunkId += temp;
        temp = (char) is.read();
        chunkId += temp;
        temp = (char) is.read();
        chunkId += temp;
        temp = (char) is.read();
        chunkId += temp;
        Log.d(TAG, "Read file chunkID:" + chunkId);

        is.read(tempInt);
        int intValue = byteArrayToInt(tempInt);
        Log.d(TAG, "Read file chunkSize:" + intValue);

        temp = (char) is.read();
        format += temp;
        temp = (char) is.read();
        format += temp;
        temp = (char) is.read();
        format += temp;
        temp = (char) is.read();
        format += temp;
        Log.d(TAG, "Read file format:" + format);

        // Read fmt Chunk
        temp = (char) is.read();
        subChunk1ID += temp;
        temp = (char) is.read();
        subChunk1ID += temp;
        temp = (char) is.read();
        subChunk1ID += temp;
        temp = (char) is.read();
        subChunk1ID += temp;
        Log.d(TAG, "Read fmt chunkID:" + subChunk1ID);

        is.read(tempInt);
        intValue = byteArrayToInt(tempInt);
        Log.d(TAG, "Read fmt chunkSize:" + intValue);

        is.read(tempShort);
        short s = byteArrayToShort(tempShort);
        Log.d(TAG, "Read audioFormat:" + s);

        is.read(tempShort);
        s = byteArrayToShort(tempShort);
        Log.d(TAG, "Read channel number:" + s);

        is.read(tempInt);
        intValue = byteArrayToInt(tempInt);
        Log.d(TAG, "Read samplerate:" + intValue);

        is.read(tempInt);
        intValue = byteArrayToInt(tempInt);
        Log.d(TAG, "Read byterate:" + intValue);

        is.read(tempShort);
        s = byteArrayToShort(tempShort);
        Log.d(TAG, "Read blockalign:" + s);

        is.read(tempShort);
        s = byteArrayToShort(tempShort);
        Log.d(TAG, "Read bitspersample:" + s);

        // Read Data Chunk
        temp = (char) is.read();
        subChunk2ID += temp;
        temp = (char) is.read();
        subChunk2ID += temp;
        temp = (char) is.read();
        subChunk2ID += temp;
        temp = (char) is.read();
        subChunk2ID += temp;
        Log.d(TAG, "Read data chunkID:" + subChunk2ID);

        is.read(tempInt);
        // Little-endian like every other field; for a header from `convertPcmToWav` this equals
        // the PCM length.
        intValue = byteArrayToInt(tempInt);
        subChunk2Size = intValue;
        Log.d(TAG, "Read data chunkSize:" + intValue);
        Log.d(TAG, "Read wav file success !");
        return subChunk2Size;
    }

    private static short byteArrayToShort(byte[] b) {
        // Same little-endian reading as `toShort`; `getShort` needs at least two bytes in the
        // array.
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    private static int byteArrayToInt(byte[] b) {
        // Same little-endian reading as `toInt`; `getInt` needs at least four bytes.
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_vio_list;
    }
}
