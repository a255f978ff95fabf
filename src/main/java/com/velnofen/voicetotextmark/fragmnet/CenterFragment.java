/*
 * Shows the signed-in user's recorded audio files as a paged list that supports refresh,
 * load-more, sharing, renaming, deleting and importing. InitLibraryList fetches a page into mList
 * and rebinds fileAdapter; the delete and import callbacks reload it afterwards. An edit mode is
 * held in the texts of tvBj and tvToprightComit, and each item's selecttype moves between 0
 * (normal), 1 (editable, unselected) and 2 (selected). When the "libadv" setting is 1, a banner ad
 * is loaded into mBannerContainer for short lists, and a placeholder entry is inserted into long
 * ones.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.activity.DetailActivity;
import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.VioListActivity;
import com.velnofen.voicetotextmark.adapter.FileInfoAdapter;
import com.velnofen.voicetotextmark.entity.LibraryEntity;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.RealSaveEntity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.FileUtils;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.TTAdManagerHolder;
import com.velnofen.voicetotextmark.tools.TheUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.velnofen.voicetotextmark.tools.Uri2PathUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trust.modular.TrustRetrofitCallBack;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fields bound with BindView are only valid between ButterKnife.bind in onCreateView and
 * unbinder.unbind in onDestroyView, so the network callbacks that touch them assume the view still
 * exists.
 */
public class CenterFragment extends Fragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_topright_comit)
    TextView tvToprightComit;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_bj)
    TextView tvBj;
    @BindView(R.id.notdata)
    LinearLayout notdata;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; it is what clears the bound view
     * references.
     */
    Unbinder unbinder;
    private FileInfoAdapter fileAdapter;
    /**
     * Backs the adapter. It is replaced wholesale by each page-1 response and grown by each
     * load-more response, so any position used in a click handler indexes this list as last passed
     * to setNewData.
     */
    private List<LibraryEntity.DataBean> mList = new ArrayList<>();
    /**
     * Declared with a new list but not read or written elsewhere in the fragment.
     */
    private List<LibraryEntity.DataBean> mAdvList = new ArrayList<>();
    /**
     * 1-based page requested from the server. Refresh and every reload without a RefreshLayout
     * reset it to 1, load-more raises it, and an empty or failed load-more lowers it again.
     */
    private int mPage = 1;

    /**
     * Set to the instance whose view was created most recently, so this static field outlives the
     * view and is not cleared here.
     */
    public static CenterFragment centerFragment = null;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.twofragment_layout, null);
        unbinder = ButterKnife.bind(this, view);
        tvToprightComit.setVisibility(View.VISIBLE);
        // The "导入文件" (import file) label doubles as the normal-mode flag: the item click handler,
        // the delete callback and onViewClicked compare against this exact text to tell normal
        // mode from edit mode.
        tvToprightComit.setText("导入文件");
        tvToprightComit.setTextColor(Color.parseColor("#353535"));
        tvTitle.setText("文件库");
        centerFragment = this;
        // The ad loader must exist before InitLibraryList runs, because that callback may call
        // loadExpressAd, which uses mTTAdNative.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        // The adapter starts with the empty mList. Later responses reassign mList, so every
        // refresh calls setNewData to point the adapter at the current list object.
        fileAdapter = new FileInfoAdapter(R.layout.item_filelayout, mList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_del:
                        // Deletes a single record immediately with no confirmation; the server id
                        // is sent as a one-element string.
                        InitLibraryDel(String.valueOf(mList.get(position).getRecord_id()));
                        break;
                    case R.id.tv_share:
                        // The shared path is built by concatenation, so getPath is expected to end
                        // with a separator, for example "/x/voicetotext/" plus "rec.wav".
                        openFileThirdApp(getActivity(), mList.get(position).getPath() + mList.get(position).getName());
                        break;
                    case R.id.tv_rename:
                        // One SaveDiaog instance is reused across rename taps. If it is still
                        // attached, it is removed first so show does not add the same fragment
                        // twice.
                        if (saveFileDiaogFragment == null) {
                            saveFileDiaogFragment = new SaveDiaog(getActivity());
                        }
                        if (saveFileDiaogFragment.isAdded()) {
                            getFragmentManager().beginTransaction().remove(saveFileDiaogFragment).commit();
                        }
                        Bundle bundle=new Bundle();
                        bundle.putInt("type",1);
                        bundle.putInt("id",mList.get(position).getRecord_id());
                        // Strips the last four characters of the trimmed name to get an editable
                        // title, for example "会议.wav" becomes "会议". Type 1 and the record id tell
                        // the dialog that this is a rename.
                        bundle.putString("title",mList.get(position).getName().trim().substring(0,mList.get(position).getName().trim().length()-4));
                        bundle.putString("text","");
                        saveFileDiaogFragment.setArguments(bundle);
                        saveFileDiaogFragment.show(getFragmentManager(), saveFileDiaogFragment.getClass().getName());
                        break;
                    case R.id.content:
                        // In normal mode a row tap opens the detail screen. In edit mode it
                        // toggles that row between 1 and 2, which are the only values edit mode
                        // assigns.
                        if (tvToprightComit.getText().equals("导入文件")) {
                            Bundle bundle1 = new Bundle();
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            bundle1.putInt("id", mList.get(position).getRecord_id());
                            bundle1.putString("file", mList.get(position).getPath() + mList.get(position).getName());
                            bundle1.putString("name", mList.get(position).getName());
                            // Status 0 opens the detail screen with type 2, and any other status
                            // opens it with type 1.
                            if (mList.get(position).getStatus() == 0) {
                                bundle1.putInt("type", 2);
                                intent.putExtras(bundle1);
                                startActivity(intent);
                            } else {
                                bundle1.putInt("type", 1);
                                intent.putExtras(bundle1);
                                startActivity(intent);
                            }
                        } else {
                            // Toggling the selection rebinds the whole list instead of one row,
                            // because the adapter reads selecttype when it draws each item.
                            if (mList.get(position).getSelecttype() == 1) {
                                mList.get(position).setSelecttype(2);
                            } else {
                                mList.get(position).setSelecttype(1);
                            }
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.right:
                        // The "right" child deletes the record the same way tv_del does.
                        InitLibraryDel(String.valueOf(mList.get(position).getRecord_id()));
                        break;
                }
            }
        });
        // The first load happens here, and onStart loads page 1 again. Both pass null, so both
        // reset mPage to 1.
        InitLibraryList(null);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 and passes the layout so the accept
                // callback can stop the spinner.
                mPage = 1;
                InitLibraryList(refreshLayout);
            }
        });
        smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. The callback undoes this if the page
                // comes back empty, so a later load-more retries the same number.
                mPage += 1;
                InitLibraryList(refreshLayout);
            }
        });

        return view;
    }

    public void openFileThirdApp(Context context, String fileName) {
        // An empty path shows a toast and shares nothing.
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.showTextToas(getActivity(), "文件不存在，请重新选择");
            return;
        }
        File file = null;
        file = new File(fileName);
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    private void checkFileUriExposure() {
        // Applies only from API 18 upward. It installs a VmPolicy built from a fresh builder
        // before sharing the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Created lazily by the rename handler and kept for reuse.
     */
    SaveDiaog saveFileDiaogFragment = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment is shown again within its host. It restyles the status bar
        // to white with dark icons and pads the title bar by the status bar height so the title
        // sits below it.
        if (!hidden) {
            ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
            llTitle.setPadding(0, ImmersionBar.getStatusBarHeight(getActivity()), 0, 0);
            // An empty stored "userid" means no login. The user is sent to LoginActivity, but the
            // rest of this block still runs.
            if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            // Reports this screen's display name, held in ActivityName, to the host activity
            // through its static instance.
            MainActivity.mainActivity.Monitor(ActivityName);
        }
    }

    String ActivityName="文件库";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 each time the fragment starts, for example when returning from
        // DetailActivity or the import screen, so the list reflects their changes.
        InitLibraryList(null);
    }

    public void InitLibraryList(RefreshLayout refreshLayout) {
        // A reload without the refresh layout (onStart, import, rename) is page 1 again, so it does
        // not append the page last loaded a second time.
        if (refreshLayout == null) {
            mPage = 1;
        }
        Map<String, Object> map = new HashMap<>();
        // Requests are keyed by the stored user id. An empty id is sent as-is rather than skipped.
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("page", mPage);
        APP.mAppRetrofit.connection(APP.mRequstServices.librarylist(APP.mAppRetrofit.
                addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<LibraryEntity>() {
            @Override
            public void accept(LibraryEntity entity) {
                // Only code 1 is handled. Any other code changes nothing, and a refresh spinner
                // that was started is left running.
                if (entity.getCode() == 1) {
                    if (mPage == 1) {
                        if (entity.getData() != null && entity.getData().size() != 0) {
                            notdata.setVisibility(View.GONE);
                            mList = entity.getData();
                            // When a refresh arrives while edit mode is on (label "全选", select
                            // all), the new rows are marked 1 so they show as editable but
                            // unselected, and earlier selections are dropped.
                            if (tvToprightComit.getText().equals("全选")) {
                                for (int i = 0; i < mList.size(); i++) {
                                    mList.get(i).setSelecttype(1);
                                }
                            }
                            // With five or more rows, the banner is hidden. If "libadv" is 1, a
                            // blank entry with record id 0 is inserted at index 4, so a 7-row page
                            // becomes 8 rows and the entry sits fifth.
                            if (mList.size() >= 5) {
                                mBannerContainer.setVisibility(View.GONE);
                                if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                                    LibraryEntity.DataBean dataBean = new LibraryEntity.DataBean();
                                    dataBean.setRecord_id(0);
                                    mList.add(4, dataBean);
                                }
                            } else {
                                // With one to four rows, the banner container is used instead of
                                // an in-list entry, and the ad is requested only when "libadv" is
                                // 1.
                                if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                                    mBannerContainer.setVisibility(View.VISIBLE);
                                    loadExpressAd("945124664");
                                }
                            }
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                        } else {
                            // An empty first page clears mList in place and shows the no-data
                            // view. The banner ad is still requested when "libadv" is 1.
                            mList.clear();
                            if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                                loadExpressAd("945124664");
                                mBannerContainer.setVisibility(View.VISIBLE);
                            }
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            notdata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A load-more result is appended, not merged. If the server returns rows
                        // that are already present, they appear twice.
                        if (entity.getData() != null && entity.getData().size() != 0) {
                            if (tvToprightComit.getText().equals("全选")) {
                                for (int i = 0; i < entity.getData().size(); i++) {
                                    entity.getData().get(i).setSelecttype(1);
                                }
                            }
                            // Appended rows never get the index-4 placeholder; only page 1 inserts
                            // it.
                            mList.addAll(entity.getData());
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            // An empty load-more page undoes the increment made in onLoadMore. For
                            // example, asking for page 4 and getting nothing leaves mPage at 3.
                            mPage -= 1;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            }

            @Override
            public void failure(Throwable throwable) {
                // A failed pull ends its spinner; a failed load-more steps mPage back like an
                // empty page, so the next one asks for the same page again.
                if (refreshLayout != null) {
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        mPage -= 1;
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Takes one id or a comma-joined list of ids and posts it as record_id.
     */
    private void InitLibraryDel(String recordid) {
        Map<String, Object> map = new HashMap<>();
        map.put("record_id", recordid);
        APP.mAppRetrofit.connection(APP.mRequstServices.librarydel(APP.mAppRetrofit.
                addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity entity) {
                if (entity.getCode() == 1) {
                    // After a delete the list is reloaded from page 1, so rows loaded through
                    // load-more disappear until the user scrolls again.
                    mPage = 1;
                    // A delete made in edit mode ("取消" shown, cancel) leaves edit mode first: the
                    // labels are restored, the bottom bar is hidden and every row goes back to
                    // selecttype 0.
                    if (tvBj.getText().equals("取消")) {
                        tvBj.setText("编辑");
                        tvToprightComit.setText("导入文件");
                        llBottom.setVisibility(View.GONE);
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSelecttype(0);
                        }
                        fileAdapter.setNewData(mList);
                        fileAdapter.notifyDataSetChanged();
                    }
                    InitLibraryList1(null);
                    // The toast is posted to the UI thread. If the fragment is detached when the
                    // response arrives, getActivity returns null and this call throws.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextToas(getActivity(), "删除成功");
                        }
                    });
                }
            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }

    /**
     * Repeats the page-1 branch of InitLibraryList, including the placeholder and banner rules,
     * but without resetting mPage or re-marking rows for edit mode. Its only caller sets mPage to
     * 1 just before calling it.
     */
    private void InitLibraryList1(RefreshLayout refreshLayout) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("page", mPage);
        APP.mAppRetrofit.connection(APP.mRequstServices.librarylist(APP.mAppRetrofit.
                addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<LibraryEntity>() {
            @Override
            public void accept(LibraryEntity entity) {
                // As in InitLibraryList, a non-1 code or a failure leaves the list as it was.
                if (entity.getCode() == 1) {
                    if (entity.getData() != null && entity.getData().size() != 0) {
                        notdata.setVisibility(View.GONE);
                        mList = entity.getData();
                        if (mList.size() >= 5) {
                            mBannerContainer.setVisibility(View.GONE);
                            if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                                LibraryEntity.DataBean dataBean = new LibraryEntity.DataBean();
                                dataBean.setRecord_id(0);
                                mList.add(4, dataBean);
                            }
                        } else {
                            if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                                loadExpressAd("945124664");
                                mBannerContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        fileAdapter.setNewData(mList);
                        fileAdapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    } else {
                        mList.clear();
                        if (ShareUtils.getInt(getActivity(), "libadv", 0) == 1) {
                            loadExpressAd("945124664");
                            mBannerContainer.setVisibility(View.VISIBLE);
                        }
                        fileAdapter.setNewData(mList);
                        fileAdapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        notdata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }

    /**
     * Opens the system audio picker. The chosen item comes back to onActivityResult under request
     * code 1001.
     */
    public void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1001);
    }

    /**
     * Holds the last permission-settings dialog created, so the builder result stays reachable
     * after show.
     */
    AlertDialog dialog;

    private void getPermission() {
        // From API 23 the four permissions are requested at runtime. Below that they are granted
        // at install, so the import screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getActivity())
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .rationale((context, data, executor) -> executor.execute())
                    .onGranted(data -> {
                        startActivity(new Intent(getActivity(), VioListActivity.class));
                    })
                    .onDenied(data -> {
                        // Only a permanent denial blocks the import screen and leads to the
                        // settings dialog. An ordinary denial still opens VioListActivity.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), data)) {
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

    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose either
        // settings or cancel.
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
                        // Cancel finishes the hosting activity, not just the dialog.
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI for this app's package opens its own details page in system settings.
        Uri uri = Uri.fromParts("package", TheUtils.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 has no branch in onActivityResult, so returning from settings does not
        // re-check permissions.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every BindView field is cleared, so callbacks that arrive later and touch
        // those views need a new view to be bound first.
        unbinder.unbind();
    }

    private String fileName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick from performFileSearch is handled; other request codes and
        // cancellations are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The stored name is the pick time at minute precision, for example
                    // "2024年03月05日14-07" with ".wav" appended. Two imports in the same minute
                    // therefore produce the same target path.
                    fileName = DateFormat.format("yyyy年MM月dd日HH-mm", Calendar.getInstance(Locale.CHINA)) + "";
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        // The content URI is turned into a file path because
                        // MediaPlayer.setDataSource(String) needs a path, and the duration can be
                        // read only after prepare.
                        mediaPlayer.setDataSource(Uri2PathUtil.getRealPathFromUri(getActivity(), uri));
                        mediaPlayer.prepare();
                        // The duration is sent in whole seconds by integer division, so 75 300 ms
                        // becomes "75". Type "3" marks an import, the content is empty, and the
                        // target is voicetotext/ under external storage.
                        RealSave(fileName + ".wav",
                                mediaPlayer.getDuration() / 1000 + "",
                                "3",
                                "",
                                Environment.getExternalStorageDirectory() + "/voicetotext/",
                                Environment.getExternalStorageDirectory() + "/voicetotext/" + fileName + ".wav",
                                Uri2PathUtil.getRealPathFromUri(getActivity(), uri)
                        );
                        // release runs only when prepare and the save call succeed. An IOException
                        // skips it and only prints the stack trace.
                        mediaPlayer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * thisaudio and nativeaudio are never sent to the server. They are kept for the local copy,
     * which runs only after the server accepts the record.
     */
    private void RealSave(String name, String seconds, String type, String content, String path, String thisaudio, String nativeaudio) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        map.put("name", name);
        map.put("seconds", seconds);
        map.put("type", type);
        map.put("content", content);
        map.put("path", path);
        APP.mAppRetrofit.connection(APP.mRequstServices.realsave(APP.mAppRetrofit.
                addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<RealSaveEntity>() {
            @Override
            public void accept(RealSaveEntity realSaveEntity) {
                if (realSaveEntity.getCode() == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The picked file is copied to the target path only on code 1, so a
                            // rejected save leaves no local copy. The reload then shows the new
                            // record.
                            FileUtils.CopySdcardFile(nativeaudio, thisaudio);
                            ToastUtil.showTextToas(getActivity(), "导入成功");
                            InitLibraryList(null);
                        }
                    });
                } else if (realSaveEntity.getCode() == 1003) {
                    TipsDialogFragment dialogFragment = new TipsDialogFragment(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getFragmentManager(), "dialog");
                }
            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }

    @OnClick({R.id.tv_bj, R.id.tv_topright_comit, R.id.ll_bottomdel, R.id.ll_resave})
    public void onViewClicked(View view) {
        // ll_resave is bound to this handler but has no case, so taps on it do nothing.
        switch (view.getId()) {
            case R.id.tv_bj:
                // Edit mode needs a logged-in user and at least one row. Otherwise a toast
                // explains why nothing changed.
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (mList != null && mList.size() > 0) {
                        // Entering edit mode relabels the right button to select all, shows the
                        // bottom bar and marks every row 1. Leaving it restores the labels and
                        // marks every row 0.
                        if (tvBj.getText().equals("编辑")) {
                            tvBj.setText("取消");
                            tvToprightComit.setText("全选");
                            llBottom.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelecttype(1);
                            }
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            tvBj.setText("编辑");
                            tvToprightComit.setText("导入文件");
                            llBottom.setVisibility(View.GONE);
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelecttype(0);
                            }
                            fileAdapter.setNewData(mList);
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showTextToas(getActivity(), "当前没有可操作项");
                    }
                }
                break;
            case R.id.tv_topright_comit:
                if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // With the import label this opens the permission check and then the import
                    // screen. In edit mode the same button marks every row 2 (selected) and does
                    // not toggle back.
                    if (tvToprightComit.getText().equals("导入文件")) {
                        getPermission();
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSelecttype(2);
                        }
                        fileAdapter.setNewData(mList);
                        fileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.ll_bottomdel:
                String recordid = "";
                // Collects the ids of rows with selecttype 2 into one string. Two selected rows,
                // 12 and 15, give "12,15," and the trailing comma is cut to "12,15".
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getSelecttype() == 2) {
                        recordid += mList.get(i).getRecord_id() + ",";
                    }
                }
                // With nothing selected no request is sent and no message is shown.
                if (recordid.length() > 0) {
                    InitLibraryDel(recordid.substring(0, recordid.length() - 1));
                }
                break;
        }
    }


    /**
     * 原生广告
     */
    private TTAdNative mTTAdNative;

    /**
     * Shown only when the list has fewer than five rows or is empty and "libadv" is 1. Otherwise
     * the ad, if any, goes into the list at index 4.
     */
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;

    /**
     * The ad most recently returned by a load. A new load replaces it without destroying the
     * previous one.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Becomes true on the first download-progress callback and stays true for the rest of this
     * fragment's life.
     */
    private boolean mHasShowDownloadActive = false;


    /**
     * Set just before render so the render callbacks can log the elapsed milliseconds.
     */
    private long startTime = 0;

    /**
     * 加载Banner广告
     */
    private void loadExpressAd(String couterpai) {
        // Any earlier banner is cleared before the request, so a failed load leaves the container
        // empty instead of showing an old ad.
        mBannerContainer.removeAllViews();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Only the width is used, as the accepted ad width. The template height is fixed at 120,
        // and windowsHeight is read but not used.
        int windowsWidth = display.getWidth();  //手机屏幕的宽
        int windowsHeight = display.getHeight(); //手机屏幕的高

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(couterpai) //广告位ID
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(windowsWidth, 120) //期望模板广告view的size
                .build();
        //请求广告，加载到广告后进行渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves the container as cleared at the start of the
                // load.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // Rendering is asynchronous, and the view is added only in onRenderSuccess.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // Clears the container before adding so a second successful render replaces the
                // banner instead of stacking it.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        //如果是下载类型的广告，给DownloadListener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

}
