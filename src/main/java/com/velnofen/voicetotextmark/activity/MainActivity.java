/*
 * Hosts the app's main screen. It binds views, registers for EventBus messages, starts a server
 * check for a newer APK and shows a web dialog once, while a stored flag is still empty. Two tab
 * mechanisms sit side by side: an EasyNavigationBar built from four new fragment instances and
 * icon arrays, and four layout-declared fragments that getFragment finds by id. Clicks and bus
 * messages switch among the layout fragments by hiding all four and showing one, then restyling
 * the bottom-bar labels. The shared fragmentManager and fragment fields are set in getFragment, so
 * Event and onViewClicked depend on it having run first.
 */
package com.velnofen.voicetotextmark.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.NoDataEntity;
import com.velnofen.voicetotextmark.entity.UpdateEntity;
import com.velnofen.voicetotextmark.fragmnet.CenterFragment;
import com.velnofen.voicetotextmark.fragmnet.FYFragment;
import com.velnofen.voicetotextmark.fragmnet.HomeFragment;
import com.velnofen.voicetotextmark.fragmnet.MineFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.Mdialog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.webviewdialog;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.trust.modular.TrustRetrofitCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//主页面
public class MainActivity extends BaseActivity {

    private Fragment[] fragments;
    @BindView(R.id.ll_Map)
    LinearLayout llMap;
    @BindView(R.id.LL_main_map)
    LinearLayout LLMainMap;
    @BindView(R.id.iv_main_map)
    ImageView ivMainMap;
    @BindView(R.id.ll_Chart)
    LinearLayout llChart;
    @BindView(R.id.iv_main_friend)
    ImageView ivMainFriend;
    @BindView(R.id.LL_main_friend)
    LinearLayout LLMainFriend;
    @BindView(R.id.tv_main_friend)
    TextView tvMainFriend;
    @BindView(R.id.iv_main_my)
    ImageView ivMainMy;
    @BindView(R.id.tv_main_my)
    TextView tvMainMy;
    @BindView(R.id.iv_main_fy)
    ImageView ivMainFy;
    @BindView(R.id.tv_main_fy)
    TextView tvMainFy;
    @BindView(R.id.LL_main_my)
    LinearLayout LLMainMy;
    @BindView(R.id.LL_main_bottom)
    LinearLayout LLMainBottom;
    @BindView(R.id.tv_main_map)
    TextView tvMainMap;
    @BindView(R.id.navigationBar)
    EasyNavigationBar navigationBar;
    /**
     * Created only on the launch where the stored "yszc" flag is still empty; otherwise it stays
     * null.
     */
    webviewdialog webview;


    //fragment切换
    private FragmentManager fragmentManager;
    /**
     * Every tab switch overwrites this with a fresh transaction before using it, so no hide or
     * show carries over from an earlier switch.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Layout-declared fragments looked up in getFragment, with map as the default tab. All four
     * must be non-null before clear() or any switch runs, since both call methods on each of them.
     */
    private Fragment fragmentmap;
    private Fragment fragmentfriend;
    private Fragment fragmentmy;
    private Fragment fragmentfy;
    private String[] tabText = {"录音", "文件库", "我的"};

    //未选中icon
    private int[] normalIcon = {R.mipmap.un_1,
            R.mipmap.un_2,
            R.mipmap.un_3,
            R.mipmap.un_4};
    //选中时icon
    private int[] selectIcon = {R.mipmap.in_1,
            R.mipmap.in_2,
            R.mipmap.in_3,
            R.mipmap.in_4};


    /**
     * Handed to the navigation bar in initData in the order home, FY, center, mine; index i of
     * normalIcon and selectIcon belongs to entry i here.
     */
    private List<Fragment> fragmentslist = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 makes the first press
     * always prompt, because the current time minus 0 is far above 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Assigned the current instance in initData, so each newer instance replaces the previous one
     * here.
     */
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Fills every @BindView field. initData reads navigationBar and the tab views, so it
        // depends on this binding having happened first.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Lets Event receive EventMainMessage posts; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        // The update check is asynchronous: its result arrives later through the callback, and the
        // setup below does not wait for it.
        Update();
        mainActivity=MainActivity.this;
        // These four are new instances given only to the navigation bar, separate from the layout
        // fragments that getFragment looks up.
        fragmentslist.add(new HomeFragment());
        fragmentslist.add(new FYFragment());
        fragmentslist.add(new CenterFragment());
        fragmentslist.add(new MineFragment());
        // Builds the bottom bar from the titles, icon arrays and fragment list through the support
        // fragment manager; unselected text is grey and selected text is blue.
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragmentslist)
                .fragmentManager(getSupportFragmentManager())
                .iconSize(26).tabTextTop(5).tabTextSize(10)
                .normalTextColor(Color.parseColor("#8e8e8e"))
                .selectTextColor(Color.parseColor("#2E9FFF"))//设置字体颜色
                .build();
        getFragment();
        // First-launch check. An empty stored value means the dialog has not been shown yet, and
        // "1" is written before showing it, so it appears once even if the user leaves without
        // closing it.
        if (ShareUtils.getString(this, "yszc", "").equals("")) {
            ShareUtils.putString(this, "yszc", "1");
            webview = new webviewdialog(this);
            webview.show(getSupportFragmentManager(), "webview");
        }
    }

    public void getFragment() {
        fragments = new Fragment[4];
        fragmentManager = getSupportFragmentManager();
        // findFragmentById only returns fragments the manager already holds, so these lookups rely
        // on activity_main declaring fragments with these four ids.
        fragmentmap = fragmentManager.findFragmentById(R.id.main_fg_map);
        fragmentfy = fragmentManager.findFragmentById(R.id.main_fg_fy);
        fragmentfriend = fragmentManager.findFragmentById(R.id.main_fg_friend);
        fragmentmy = fragmentManager.findFragmentById(R.id.main_fg_my);
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(fragmentmap)
                .hide(fragmentfy)
                .hide(fragmentfriend)
                .hide(fragmentmy);
        tvMainMap.setTextColor(Color.parseColor("#2E9FFF"));
        ivMainMap.setImageResource(R.mipmap.in_1);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, but the change may then be lost if that saved state is restored.
        fragmentTransaction.show(fragmentmap).commitAllowingStateLoss();
    }

    //将当前显示的页签恢复为未选中样式
    private void clear() {
        // clear() runs after a switch's transaction is built but before it is committed, so
        // isHidden still reflects the tab shown before the switch. Only that tab's icon and text
        // are set back to grey.
        if (!fragmentmap.isHidden()) {
            // The restyle only happens on API 16 or newer; on older versions this step leaves the
            // previous tab's styling unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ivMainMap.setImageResource(R.mipmap.un_1);
                tvMainMap.setTextColor(Color.parseColor("#8e8e8e"));
            }
        }
        if (!fragmentfy.isHidden()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ivMainFy.setImageResource(R.mipmap.un_2);
                tvMainFy.setTextColor(Color.parseColor("#8e8e8e"));
            }
        }
        if (!fragmentfriend.isHidden()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ivMainFriend.setImageResource(R.mipmap.un_3);
                tvMainFriend.setTextColor(Color.parseColor("#8e8e8e"));
            }
        }
        if (!fragmentmy.isHidden()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ivMainMy.setImageResource(R.mipmap.un_4);
                tvMainMy.setTextColor(Color.parseColor("#8e8e8e"));
            }
        }
    }

    /**
     * 点击两次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is intercepted; every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 间隔超过2秒则提示再按一次，否则退出
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the press, so the default back action does not also close
            // the activity on the prompting press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread whatever thread posted it, so the view and fragment changes
     * here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMainMessage mMessage) {
        // The message text picks the tab. The not-logged-in message and "un" both return to the
        // map tab, "文件库" opens the friend tab, and any other text is ignored.
        if (mMessage.getMessage().equals("未登录")) {
            // Only this branch also moves the navigation bar's own selection, to index 0.
            navigationBar.selectTab(0);
            fragmentTransaction = fragmentManager.beginTransaction()
                    .hide(fragmentmap)
                    .hide(fragmentfy)
                    .hide(fragmentfriend)
                    .hide(fragmentmy);
            clear();
            tvMainMap.setTextColor(Color.parseColor("#2E9FFF"));
            ivMainMap.setImageResource(R.mipmap.in_1);
            fragmentTransaction.show(fragmentmap).commitAllowingStateLoss();
        } else if (mMessage.getMessage().equals("文件库")) {
            fragmentTransaction = fragmentManager.beginTransaction()
                    .hide(fragmentmap)
                    .hide(fragmentfy)
                    .hide(fragmentfriend)
                    .hide(fragmentmy);
            clear();
            tvMainFriend.setTextColor(Color.parseColor("#2E9FFF"));
            ivMainFriend.setImageResource(R.mipmap.in_3);
            fragmentTransaction.show(fragmentfriend).commitAllowingStateLoss();
        } else if (mMessage.getMessage().equals("un")) {
            fragmentTransaction = fragmentManager.beginTransaction()
                    .hide(fragmentmap)
                    .hide(fragmentfy)
                    .hide(fragmentfriend)
                    .hide(fragmentmy);
            clear();
            tvMainMap.setTextColor(Color.parseColor("#2E9FFF"));
            ivMainMap.setImageResource(R.mipmap.in_1);
            fragmentTransaction.show(fragmentmap).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // The guard keeps this from unregistering an instance that was never registered, for
        // example when initData did not run.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.LL_main_map, R.id.LL_main_friend, R.id.LL_main_my,
            R.id.LL_main_fy})
    public void onViewClicked(View view) {
        // Order per click: build the hide-all transaction, reset the old tab through clear(), then
        // highlight the chosen tab and commit with only its fragment shown.
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(fragmentmap)
                .hide(fragmentfy)
                .hide(fragmentfriend)
                .hide(fragmentmy);
        clear();
        // FY uses icon 2 and friend uses icon 3, matching the order of the icon arrays.
        switch (view.getId()) {
            case R.id.LL_main_map:
                tvMainMap.setTextColor(Color.parseColor("#2E9FFF"));
                ivMainMap.setImageResource(R.mipmap.in_1);
                fragmentTransaction.show(fragmentmap).commitAllowingStateLoss();
                break;
            case R.id.LL_main_friend:
                tvMainFriend.setTextColor(Color.parseColor("#2E9FFF"));
                ivMainFriend.setImageResource(R.mipmap.in_3);
                fragmentTransaction.show(fragmentfriend).commitAllowingStateLoss();
                break;
            case R.id.LL_main_fy:
                tvMainFy.setTextColor(Color.parseColor("#2E9FFF"));
                ivMainFy.setImageResource(R.mipmap.in_2);
                fragmentTransaction.show(fragmentfy).commitAllowingStateLoss();
                break;
            //个人
            case R.id.LL_main_my:
                tvMainMy.setTextColor(Color.parseColor("#2E9FFF"));
                ivMainMy.setImageResource(R.mipmap.in_4);
                fragmentTransaction.show(fragmentmy).commitAllowingStateLoss();
                break;
        }
    }


    //更新
    public void Update() {
        Map<String, Object> map = new HashMap<>();
        // Sends the installed version name as "versions"; the url in the response decides whether
        // an update is offered.
        map.put("versions", StaticData.getAppVersionName(MainActivity.this));
        APP.mAppRetrofit.connection(APP.mRequstServices.updateandroid(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<UpdateEntity>() {
            @Override
            public void accept(UpdateEntity model) {
                // An update is offered only when code is 1 and the url is non-empty. is_save is
                // passed on as the type that chooses between the forced and optional dialog.
                if (model.getCode() == 1) {
                    if (!model.getData().getUrl().equals("")) {
                        UpdateApk(model.getData().getIs_save(), model.getData().getUrl());
                    }
                }
            }

            // Failures are ignored, so a network error simply means no update prompt.
            @Override
            public void failure(Throwable e) {
            }
        });
    }

    /**
     * A type of 1 is treated as mandatory: the custom dialog hides its cancel button, and the
     * builder enables the notification, the downloading dialog and the failure dialog. Any other
     * value leaves cancel visible and the builder's defaults unchanged.
     */
    private void UpdateApk(final int type, String url) {
        System.out.println("================" + url);
        // downloadOnly carries the url plus a default title and content; the custom dialog below
        // sets its own text instead.
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create().setDownloadUrl(url).setTitle("发现新版本").setContent("检测到新版本，是否更新？"));
        builder.executeMission(MainActivity.this);
        builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData uiData) {
                // The Mdialog layout must contain views with the library's cancel id and tv_text,
                // otherwise the lookups below return null. It is made non-cancelable for both
                // types.
                Mdialog mdialog = new Mdialog(context);
                mdialog.setCancelable(false);
                TextView tv_cancel = mdialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
                TextView textView = mdialog.findViewById(R.id.tv_text);
                if (type == 1) {
                    textView.setText("发现新版本，立即更新使用！");
                    tv_cancel.setVisibility(View.GONE);
                } else {
                    textView.setText("发现新版本，是否立即更新？");
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                return mdialog;
            }

        });
        if (type == 1) {
            builder.setDirectDownload(false);
            builder.setShowNotification(true);
            builder.setShowDownloadingDialog(true);
            builder.setShowDownloadFailDialog(true);
        }
        // The progress, success and failure callbacks are empty, so the activity does nothing of
        // its own during the download.
        builder.setApkDownloadListener(new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(File file) {
            }

            @Override
            public void onDownloadFail() {
            }
        });
    }

    /**
     * Reports a text with the stored user id (an empty string if none is saved), the source
     * constant, the device model, the value from getImei and the version name. The response and
     * any failure are ignored.
     */
    public void Monitor(String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ShareUtils.getString(MainActivity.this, "userid", ""));
        map.put("text", text);
        map.put("source", StaticData.source);
        map.put("brand", Build.MODEL);
        map.put("meid",StaticData.getImei(MainActivity.this));
        map.put("versions", StaticData.getAppVersionName(MainActivity.this));
        APP.mAppRetrofit.connection(APP.mRequstServices.monitor(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<NoDataEntity>() {
            @Override
            public void accept(NoDataEntity model) {
            }

            @Override
            public void failure(Throwable e) {
            }
        });
    }
}
