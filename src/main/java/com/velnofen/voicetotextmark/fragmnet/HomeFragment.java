/*
 * Runs the home screen. On view creation it asks the server for index data using the app's source
 * value, fills a banner carousel from the returned banners, and paints the status and navigation
 * bars white with dark icons. Banner pages and four buttons open feature screens. Each of these
 * opens only after a login check that reads the stored userid and sends the user to LoginActivity
 * when it is empty. performFileSearch opens the system audio picker, and onActivityResult handles
 * a picked track: it measures the track's duration, registers the track through the realsave
 * request, and copies the file into the app folder once the server accepts it.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.activity.ShareActivity;
import com.velnofen.voicetotextmark.activity.TextToVioActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.activity.VioListActivity;
import com.velnofen.voicetotextmark.activity.WebViewActivity;
import com.velnofen.voicetotextmark.entity.IndexEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.TheUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.Uri2PathUtil;
import com.trust.modular.TrustRetrofitCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFragment extends Fragment {

    /**
     * Starts empty and is replaced by the server's banner list in InitIndex. InitBanner2 and the
     * page click handler index into it by banner position, so it must hold the server list before
     * the banner is filled.
     */
    private List<IndexEntity.DataBean.BannerBean> mBannerList = new ArrayList<>();
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.mBanner2)
    MZBannerView mBanner2;

    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    /**
     * Holds the permission dialog built in showDialogTipUserGoToAppSettting.
     */
    AlertDialog dialog;

    /**
     * Timestamp base name for an imported track, set in onActivityResult; ".wav" is appended when
     * saving.
     */
    private String fileName = "";

    /**
     * Page name passed to MainActivity's Monitor each time this fragment is shown again.
     */
    String ActivityName = "首页";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onefragment_layout, null);
        // Binding must happen before InitIndex, whose success callback uses mBanner2.
        unbinder = ButterKnife.bind(this, view);
        // The same bar styling is reapplied in onHiddenChanged and setUserVisibleHint, so the bars
        // look this way every time the page is shown again.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
        // The response arrives asynchronously, so the banner stays empty and unconfigured until
        // the index call succeeds.
        InitIndex();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when becoming visible. It reads the static MainActivity.mainActivity, which
        // must already be set.
        if (!hidden) {
            ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();

            MainActivity.mainActivity.Monitor(ActivityName);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view exists, which keeps llTitle from being used before
        // onCreateView has bound it. The top padding equals the status bar height, so the title
        // sits just below the bar.
        if (isVisibleToUser && isVisible()) {
            ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
            llTitle.setPadding(0, ImmersionBar.getStatusBarHeight(getActivity()), 0, 0);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void InitBanner2() {
        mBanner2.setDelayedTime(3500);  //banner轮播间隔时间
        mBanner2.setIndicatorVisible(true);//设置指示器可见
        mBanner2.setIndicatorRes(R.drawable.banner_long, R.drawable.banner_round);
        mBanner2.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

        });
        mBanner2.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // An empty link means the banner opens an in-app feature chosen by its type; any
                // other link opens that URL in WebViewActivity. Example: link "" with type 2
                // starts RealTimeActivity for a logged-in user.
                if (mBannerList.get(position).getLink().equals("")) {
                    // Types 1 to 6 all repeat the same login check; any other type matches no
                    // case, and the click does nothing.
                    switch (mBannerList.get(position).getType()) {
                        case 1://录音机
                            // A missing or empty stored userid counts as logged out: the user gets
                            // a toast and is sent to LoginActivity instead of the feature.
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                Intent intent = new Intent(getActivity(), RecorderActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case 2://实时语音
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                Intent intent = new Intent(getActivity(), RealTimeActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case 3://语音合成
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                Intent intent = new Intent(getActivity(), TextToVioActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case 4://导入音频
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                // Import goes through the permission request, which then opens the
                                // audio list screen.
                                getPermission();
                            }

                            break;
                        case 5://VIP
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                Intent intent = new Intent(getActivity(), VIPActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case 6://分享
                            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            } else {
                                Intent intent = new Intent(getActivity(), ShareActivity.class);
                                startActivity(intent);
                            }

                            break;
                    }
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title", "首页");
                    b.putString("url", mBannerList.get(position).getLink());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
        // The creator is asked for a new BannerViewHolder2 whenever the banner needs a page view.
        mBanner2.setPages(mBannerList, new MZHolderCreator<BannerViewHolder2>() {
            @Override
            public BannerViewHolder2 createViewHolder() {
                return new BannerViewHolder2();
            }
        });


        // Starts auto-scrolling at the 3500 ms interval set above; onResume and onPause also start
        // and pause it.
        mBanner2.start();
    }

    /**
     * All four buttons share the login check. Only ll_dr goes through getPermission; the others
     * start their activity directly.
     */
    @OnClick({R.id.img_vip, R.id.ll_lyj, R.id.ll_ss, R.id.ll_dr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_dr:
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    getPermission();
                }

                break;
            case R.id.ll_ss:
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), RealTimeActivity.class));
                }

                break;
            case R.id.ll_lyj:
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), RecorderActivity.class));
                }
                break;
            case R.id.img_vip:
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), VIPActivity.class));
                }
                break;
        }
    }

    public void performFileSearch() {
        // Picks from external audio media; the result comes back to onActivityResult under request
        // code 1001.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1001);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick under 1001 is handled; other codes, including 123 from the
        // settings screen, fall through untouched.
        if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                if (data != null) {
                    // The content URI is turned into a file path by Uri2PathUtil, both for the
                    // player and for the later copy.
                    uri = data.getData();

                    // Name made of year, month and day, then hour-minute, in the China locale, so
                    // names have minute precision.
                    fileName = "" + DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA));

                    try {
                        // The player is prepared only to read the duration and is then released.
                        // If prepare() throws IOException, the catch skips the save entirely.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(Uri2PathUtil.getRealPathFromUri(getActivity(), uri));
                        mediaPlayer.prepare();
                        int Duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        // getDuration is in milliseconds, so integer division gives whole seconds:
                        // 65400 ms becomes "65". Type "3" and empty content are sent. The target
                        // path is the voicetotext folder on external storage plus the timestamp
                        // name and .wav, whatever the source format.
                        RealSave(fileName + ".wav", Duration / 1000 + "", "3", "", Environment.getExternalStorageDirectory() + "/voicetotext/",
                                Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav",
                                Uri2PathUtil.getRealPathFromUri(getActivity(), uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

    /**
     * Posts the track's metadata as form fields to the realsave request; the file itself is not
     * sent here. SavePath and OldPath are captured by the callback and used only after the server
     * answers.
     */
    private void RealSave(String realName, String Duration, String type, String content, String path, String SavePath, String OldPath) {
        Map<String, Object> map = new HashMap<>();
        // Sends an empty string when no userid is stored.
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("name", realName);
        map.put("seconds", Duration);
        map.put("type", type);
        map.put("content", content);
        map.put("path", path);
        APP.mAppRetrofit.connection(APP.mRequstServices.realsave((APP.mAppRetrofit.addFormsParms(HttpHelper.map(map)))), new TrustRetrofitCallBack<RealSaveEntity>() {
            @Override
            public void accept(RealSaveEntity RealSaveEntity) {
                // Code 1 means the save was accepted, and only then is the picked file copied from
                // OldPath to SavePath with a success toast. Code 1003 shows the tips dialog with
                // type 3 in its arguments. Any other code, and any request failure, does nothing
                // visible.
                if (RealSaveEntity.getCode() == 1) {
                    // The copy and the toast run on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.CopySdcardFile(OldPath, SavePath);
                            ToastUtil.showTextToas(getActivity(), "导入成功");
                        }
                    });
                } else if (RealSaveEntity.getCode() == 1003) {//弹窗提示
                    TipsDialogFragment tipsDialogFragment = new TipsDialogFragment(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    tipsDialogFragment.setArguments(bundle);
                    tipsDialogFragment.show(getFragmentManager(), "dialog");
                }
            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }


    //轮播图实现类
    public static class BannerViewHolder2 implements MZViewHolder<IndexEntity.DataBean.BannerBean> {
        /**
         * Set in createView and used in onBind, so each holder instance serves the single page
         * view it created.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item2, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, IndexEntity.DataBean.BannerBean data) {
            // 数据绑定
            TheUtils.loadRound_CenterCrop_Image(context, data.getImage(), mImageView, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner2.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBanner2.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; mBanner2 and llTitle are null after this until the view is
        // created again.
        unbinder.unbind();
    }

    private void getPermission() {
        // Below Android 6.0, permissions are granted at install time, so the list screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests storage read and write plus audio recording together, and the rationale
            // step carries on with the request at once. A grant opens VioListActivity, and so does
            // a plain denial.
            AndPermission.with(getActivity())
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO)
                    .rationale((context, permissions, executor) -> executor.execute())
                    .onGranted(permissions -> {
                        startActivity(new Intent(getActivity(), VioListActivity.class));
                    })
                    .onDenied(permissions -> {
                        // Only permissions denied with "don't ask again" stop the flow and show
                        // the settings prompt.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            showDialogTipUserGoToAppSettting();
                        } else {
                            startActivity(new Intent(getActivity(), VioListActivity.class));
                        }
                    })
                    .start();
        } else {
            startActivity(new Intent(getActivity(), VioListActivity.class));
        }
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap: the user must either open app
     * settings or close the host activity.
     */
    private void showDialogTipUserGoToAppSettting() {

        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP获取权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel finishes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .show();
    }


    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        // Opens the system detail page for this app's package. The result returns under request
        // code 123, which onActivityResult does not act on.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", TheUtils.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Sends the source value as a form field to the index request. On code 1 the banner list is
     * replaced and the carousel is set up and started; other codes and failures leave the banner
     * empty and unconfigured.
     */
    private void InitIndex() {
        Map<String, Object> map = new HashMap<>();
        map.put("source", StaticData.source);
        APP.mAppRetrofit.connection(APP.mRequstServices.index((APP.mAppRetrofit.addFormsParms(HttpHelper.map(map)))), new TrustRetrofitCallBack<IndexEntity>() {
            @Override
            public void accept(IndexEntity IndexEntity) {
                if (IndexEntity.getCode() == 1) {
                    // Replaces the list rather than appending to it, so the field now refers to
                    // the server's list object.
                    mBannerList = IndexEntity.getData().getBanner();


                    // Runs only after the data is in place, because setPages and the click handler
                    // read mBannerList.
                    InitBanner2();
                }
            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }

}
