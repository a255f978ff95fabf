/*
 * Dialog that asks for a recording name and then either saves a new recording to the server or
 * renames an existing record. The "type" argument picks the path. With 0, the .wav under
 * voicetotext on external storage is renamed locally and its length is read through MediaPlayer.
 * RealSave then posts it, and any other type goes to RealEdit with the record id. For new files,
 * "s1" separates a recorder save (1) from a real-time transcription save; these reach into the
 * static RecorderActivity and RealTimeActivity instances. A successful save finishes that activity
 * and posts an EventMainMessage, while a successful edit refreshes the detail screen and library
 * list.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.activity.DetailActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.fragmnet.CenterFragment;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.UIHelper;
import com.velnofen.voicetotextmark.tools.WavCut;
import com.trust.modular.TrustRetrofitCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description：保存或重命名录音文件的弹窗
 */
@SuppressLint("ValidFragment")
public class SaveDiaog extends DialogFragment {
    /**
     * Kept from the constructor, or from onAttach when the system re-creates the dialog through
     * the no-argument constructor, and used for inflation, prefs and toasts.
     */
    private Context mContext;
    private int mType;

    /**
     * View fields filled by ButterKnife.bind in onCreateDialog and set back to null when
     * onDestroyView unbinds them, so they may only be touched while the dialog's view exists.
     */
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.tv_comit)
    TextView tvComit;
    @BindView(R.id.tv_dismiss)
    TextView tvDismiss;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.img_clear)
    ImageView imgClear;

    /**
     * Binder returned by ButterKnife.bind in onCreateDialog; onDestroyView calls unbind once,
     * which clears the view fields and their click listeners.
     */
    Unbinder unbinder;
    private short[] mData = null;

    /**
     * The context given here serves only until onAttach replaces it with the context the fragment
     * attaches to.
     */
    public SaveDiaog(Context mContext) {
        this.mContext = mContext;
    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public SaveDiaog() {
    }

    /**
     * Overwrites mContext with the attaching context, so either constructor leaves a usable
     * context before onCreateDialog runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built on the host activity with a custom style, and the layout is inflated
        // with no parent; size and position come from the window attributes set below.
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_savefile_layout, null);
        // Binding has to come before the next lines, which write to etText and imgTitle.
        unbinder = ButterKnife.bind(this, view);

        // Arguments are required: without a Bundle, getArguments() returns null and this line
        // throws a NullPointerException.
        mType = getArguments().getInt("type");
        //根据文件动态加载不同的头部图片
        //s1为1是录音的保存操作，为2为转写的保存操作
        mData = getArguments().getShortArray("st");
        // Prefills the current name without ".wav"; the commit handler compares the trimmed text
        // against this same "title" argument to decide whether to rename.
        etText.setText(getArguments().getString("title"));

        // Type 1 gets one header image and every other type gets the other.
        if (getArguments().getInt("type") == 1) {
            imgTitle.setImageResource(R.mipmap.updatetext);
        } else {
            imgTitle.setImageResource(R.mipmap.filetext);
        }
        dialog.setContentView(view);
        // Cancelling by an outside tap only closes the dialog, unlike the dismiss button, which
        // may also delete an unsaved real-time file.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        /*设置弹窗位置*/
        // 获取window的Attributes
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.animate_dialog);
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度，铺满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度，自动包裹内容
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super; a second unbind would throw IllegalStateException from the binder.
        unbinder.unbind();
    }


    /**
     * Dispatches the clear, commit and dismiss buttons by view id.
     */
    @OnClick({R.id.img_clear, R.id.tv_comit, R.id.tv_dismiss})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_clear:
                etText.setText("");
                break;
            case R.id.tv_comit:
                //文件重命名
                if (getArguments().getInt("type") == 0) {
                    // Renames only when the trimmed entry differs from the title, e.g. title
                    // "rec1" and entry " rec2 " move voicetotext/rec1.wav to voicetotext/rec2.wav;
                    // an unchanged name skips the rename.
                    if (!(getArguments().getString("title")).equals(etText.getText().toString().trim())) {
                        FileUtils.renameFile(mContext, Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav",
                                Environment.getExternalStorageDirectory() + "/voicetotext/" + etText.getText().toString().trim() + ".wav");
                    }
                    //保存文件
                    //保存录音的文件判断
                    if (getArguments().getInt("s1") == 1) {
                        try {
                            // Needs RecorderActivity.recorderActivity to be non-null; its buffered
                            // data is dropped before the save.
                            RecorderActivity.recorderActivity.mData =null;
                            // MediaPlayer is used only to read the length: prepare() loads the
                            // file synchronously, and getDuration() in milliseconds divided by
                            // 1000 truncates, so 61500 ms is sent as "61".
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            //单位为毫秒
                            mediaPlayer.setDataSource(Environment.getExternalStorageDirectory() + "/voicetotext/" + etText.getText().toString().trim() + ".wav");
                            mediaPlayer.prepare();
                            // Recorder saves use server type "1" with empty content; RealSave only
                            // starts the request, so release() runs right after, before the reply.
                            RealSave(etText.getText().toString().trim() + ".wav", (mediaPlayer.getDuration() / 1000) + "", "1", "", Environment.getExternalStorageDirectory() + "/voicetotext/");
                            mediaPlayer.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //保存实时转写的文件
                        if (RealTimeActivity.mSaveState == 0) {
                            // A real-time session still marked unsaved (mSaveState 0) is stopped
                            // before its file is measured or cut.
                            RealTimeActivity.realTimeActivity.stop();
                        }
                        if (RealTimeActivity.mIsFile == 0) {
                            // Elapsed time is milliseconds since imgTime's base. Non-VIP audio is
                            // cut only after 20 s and beyond mRealTime seconds; e.g. mRealTime 60
                            // and 75000 ms elapsed cuts the title's file to its first 60000 ms,
                            // using the same path as source and destination.
                            if ((SystemClock.elapsedRealtime() - RealTimeActivity.realTimeActivity.imgTime.getBase()) > 20000) {
                                if ((SystemClock.elapsedRealtime() - RealTimeActivity.realTimeActivity.imgTime.getBase()) > RealTimeActivity.realTimeActivity.mRealTime * 1000) {
                                    if (!(ShareUtils.getString(mContext, "vip", "").equals("1"))) {
                                        System.out.println("===================" + Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav");
                                        if ((SystemClock.elapsedRealtime() - RealTimeActivity.realTimeActivity.imgTime.getBase()) > RealTimeActivity.realTimeActivity.mRealTime * 1000) {
                                            WavCut.cut(Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav",
                                                    Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav", 0, RealTimeActivity.realTimeActivity.mRealTime * 1000);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Same limit check as the branch above but without the 20-second
                            // threshold.
                            if ((SystemClock.elapsedRealtime() - RealTimeActivity.realTimeActivity.imgTime.getBase()) > RealTimeActivity.realTimeActivity.mRealTime * 1000) {
                                if (!(ShareUtils.getString(mContext, "vip", "").equals("1"))) {
                                    System.out.println("===================" + Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav");
                                    if ((SystemClock.elapsedRealtime() - RealTimeActivity.realTimeActivity.imgTime.getBase()) > RealTimeActivity.realTimeActivity.mRealTime * 1000) {
                                        WavCut.cut(Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav",
                                                Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav", 0, RealTimeActivity.realTimeActivity.mRealTime * 1000);
                                    }
                                }
                            }
                        }
                        //修改标志位
                        if (RealTimeActivity.realTimeActivity != null) {
                            // Both flags go back to 0 only when the real-time activity instance
                            // still exists.
                            RealTimeActivity.mIsFile = 0;
                            RealTimeActivity.mSaveState = 0;
                        }

                        try {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            //单位为毫秒
                            mediaPlayer.setDataSource(Environment.getExternalStorageDirectory() + "/voicetotext/" + etText.getText().toString().trim() + ".wav");
                            mediaPlayer.prepare();
                            // Transcription saves use server type "2" and send the "text" argument
                            // as content.
                            RealSave(etText.getText().toString().trim() + ".wav", (mediaPlayer.getDuration() / 1000) + "", "2", getArguments().getString("text"), Environment.getExternalStorageDirectory() + "/voicetotext/");
                            mediaPlayer.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any type other than 0 edits an existing record by its "id", sending the
                    // trimmed name plus ".wav" and the unchanged "text".
                    RealEdit(getArguments().getInt("id"), etText.getText().toString().trim() + ".wav", getArguments().getString("text"));

                }
                break;
            case R.id.tv_dismiss:
                // Only a new real-time file (type 0, s1 2) is deleted on dismiss and its flags
                // reset; every other case just closes the dialog.
                if ((getArguments().getInt("type") == 0) && (getArguments().getInt("s1") == 2)) {
                    FileUtils.deleteFiles(Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav");
                    //修改标志位
                    RealTimeActivity.mIsFile = 0;
                    RealTimeActivity.mSaveState = 0;
                }
                dismiss();
                break;
        }
    }

    //保存信息
    private void RealSave(String name, String seconds, String type, String content, String path) {
        // Shows a loading dialog and then posts the form map through the app's Retrofit wrapper.
        // The user id comes from the "userid" preference.
        UIHelper.showDialogForLoading(mContext, "请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(mContext, "userid", ""));
        map.put("name", name);
        map.put("seconds", seconds);
        map.put("type", type);
        map.put("content", content);
        map.put("path", path);
        APP.mAppRetrofit.connection(APP.mRequstServices.realsave(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<RealSaveEntity>() {
            @Override
            public void accept(RealSaveEntity entity) {
                // Code 1 means saved: the dialog is dismissed, the activity chosen by s1 is
                // finished and the main screen is told to switch to the file library.
                if (entity.getCode() == 1) {
                    ToastUtil.showTextToas(mContext, "保存成功");
                    if (getArguments().getInt("s1") == 1) {
                        dismiss();
                        RecorderActivity.recorderActivity.finish();
                        EventBus.getDefault().post(new EventMainMessage("文件库"));
                    } else {
                        dismiss();
                        RealTimeActivity.realTimeActivity.finish();
                        EventBus.getDefault().post(new EventMainMessage("文件库"));
                    }

                } else if (entity.getCode() == 1003) {
                    // Code 1003 opens TipsDialogFragment with type 3, which lands in that dialog's
                    // last branch; this dialog stays open underneath.
                    TipsDialogFragment dialog = new TipsDialogFragment(mContext);
                    Bundle args = new Bundle();// 往该fragment传参
                    args.putInt("type", 3);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "dialog");
                }
                // The loading dialog is hidden for every response code, and also in failure().
                UIHelper.hideDialogForLoading();

            }

            @Override
            public void failure(Throwable e) {
                UIHelper.hideDialogForLoading();
            }
        });

    }


    //重命名实时转写文件
    private void RealEdit(int id, String name, String content) {
        // Sends the edit without a loading dialog; failure() does nothing, so on error this dialog
        // stays open.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("record_id", id);
        map.put("content", content);
        APP.mAppRetrofit.connection(APP.mRequstServices.realedit(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity entity) {
                if (entity.getCode() == 1) {

                    // Type 1 copies the old file to the new name instead of renaming it, then
                    // updates the detail screen's name and reloads the library list when those
                    // static instances exist.
                    if (getArguments().getInt("type") == 1) {
                        FileUtils.CopySdcardFile(Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav", Environment.getExternalStorageDirectory() + "/voicetotext/" + etText.getText().toString().trim() + ".wav");
                        if (DetailActivity.detailActivity != null) {
                            DetailActivity.detailActivity.tvName.setText(name + "");
                        }
                        if (CenterFragment.centerFragment != null) {
                            CenterFragment.centerFragment.InitLibraryList(null);
                        }
                    } else {
                        if (!(getArguments().getString("title")).equals(etText.getText().toString().trim())) {
                            FileUtils.renameFile(mContext, Environment.getExternalStorageDirectory() + "/voicetotext/" + getArguments().getString("title") + ".wav",
                                    Environment.getExternalStorageDirectory() + "/voicetotext/" + etText.getText().toString().trim() + ".wav");
                        }
                    }
                    // After any successful edit, the detail screen reloads the record by id before
                    // this dialog closes.
                    if (DetailActivity.detailActivity != null) {
                        DetailActivity.detailActivity.RealInfo(getArguments().getInt("id"));
                    }
                    dismiss();
                }

            }

            @Override
            public void failure(Throwable e) {

            }
        });

    }
}
