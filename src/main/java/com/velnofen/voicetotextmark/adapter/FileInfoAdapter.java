/*
 * Fills each file-list row from a library record, showing either an ad banner or a swipe-menu
 * record row depending on whether record_id is 0. For an ad row, convert creates the ad loader and
 * requests permissions. loadExpressAd then requests one template ad sized to the screen width.
 * When the ad loads, bindAdListener puts the rendered view into that row's container, and
 * bindDownloadListener adds download callbacks only for download-type ads. The loader, the last
 * loaded ad and the render start time are adapter-wide fields, shared by every ad row and
 * overwritten by each new request.
 */
package com.velnofen.voicetotextmark.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.LibraryEntity;
import com.velnofen.voicetotextmark.tools.DPUtils;
import com.velnofen.voicetotextmark.tools.TTAdManagerHolder;

import java.util.List;

/**
 * 文件列表适配器
 */
public class FileInfoAdapter extends BaseQuickAdapter<LibraryEntity.DataBean, BaseViewHolder> {

    public FileInfoAdapter(int layoutResId, @Nullable List<LibraryEntity.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, LibraryEntity.DataBean item) {

        // Prefixing "" turns each value into a String, so a null shows as "null" and a number
        // appears as text instead of being read as a resource id.
        helper.setText(R.id.tv_time, "" + item.getCreated_at());
        helper.setText(R.id.tv_date, "" + item.getSeconds());
        helper.setText(R.id.tv_title, "" + item.getName());


        //广告布局
        FrameLayout mBannerContainer = helper.getView(R.id.banner_container);
        //填充布局
        ImageView imgSelect = helper.getView(R.id.img_select);
        EasySwipeMenuLayout easyLayout = helper.getView(R.id.easy);
        // A record_id of 0 marks an ad slot. Each branch sets the visibility of both the container
        // and the swipe layout, because recycled rows keep whatever state the previous item left.
        if (item.getRecord_id() == 0) {
            mBannerContainer.setVisibility(View.VISIBLE);
            easyLayout.setVisibility(View.GONE);
            // Assigns the shared loader that loadExpressAd uses, so it must be set before that
            // call.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
            // Requests the ad for the hard-coded code id and places it in this row's container.
            loadExpressAd("945124664", mBannerContainer);

        } else {
            mBannerContainer.setVisibility(View.GONE);
            easyLayout.setVisibility(View.VISIBLE);

            // A status of 1 hides tv_zwz and 0 shows it; any other status leaves the visibility
            // from the recycled row.
            if (item.getStatus() == 1) {
                helper.setVisible(R.id.tv_zwz, false);
            } else if (item.getStatus() == 0) {
                helper.setVisible(R.id.tv_zwz, true);

            }

            // voice_type 1, 2 and 3 label the row as recording, real-time voice or file import;
            // any other value keeps the previous label.
            if (item.getVoice_type() == 1) {
                helper.setText(R.id.tv_tips, "录音");
            } else if (item.getVoice_type() == 2) {
                helper.setText(R.id.tv_tips, "实时语音");
            } else if (item.getVoice_type() == 3) {
                helper.setText(R.id.tv_tips, "文件导入");
            }
            // discern_type 0 shows tv_not and 1 hides it.
            if (item.getDiscern_type() == 0) {
                helper.setVisible(R.id.tv_not, true);
            } else if (item.getDiscern_type() == 1) {
                helper.setVisible(R.id.tv_not, false);
            }
            // selecttype 0 hides the selector, 1 shows the unselected icon, and every other value,
            // for example 2, shows the selected icon.
            if (item.getSelecttype() == 0) {
                imgSelect.setVisibility(View.GONE);
                imgSelect.setImageResource(R.mipmap.item_unselect);
            } else if (item.getSelecttype() == 1) {
                imgSelect.setVisibility(View.VISIBLE);
                imgSelect.setImageResource(R.mipmap.item_unselect);
            } else {
                imgSelect.setVisibility(View.VISIBLE);
                imgSelect.setImageResource(R.mipmap.item_inselect);
            }

            // Registers these ids so taps on the row body and on the share, rename and delete
            // actions reach the adapter's child-click listener.
            helper.addOnClickListener(R.id.content);
            helper.addOnClickListener(R.id.tv_share);
            helper.addOnClickListener(R.id.tv_rename);
            helper.addOnClickListener(R.id.tv_del);

        }


    }


    /**
     * Requests one template ad for the given code id and shows it in the given container once it
     * has rendered.
     */
    private void loadExpressAd(String mCodeId, final FrameLayout mBannerContainer) {
        // Clears the container first so a recycled row does not keep showing an older ad while the
        // new one loads.
        mBannerContainer.removeAllViews();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // The raw width feeds the requested ad size: if px2dip returns 360, the template asks for
        // 330 wide by 120 high, in dp.
        int widths = wm.getDefaultDisplay().getWidth();
        int heights = wm.getDefaultDisplay().getHeight();

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(DPUtils.px2dip(mContext, widths) - 30, 120) //期望模板广告view的size,单位dp
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container is left empty.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // If no ad comes back, nothing is rendered and the container stays cleared from
                // the start of the request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches the request count of 1, and it replaces
                // the shared mTTAd.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, mBannerContainer);
                // Recorded just before render so the render callbacks can log how many
                // milliseconds rendering took; since the field is shared, this is measured from
                // the latest request.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }


    /**
     * Attaches render callbacks that put the finished ad view into this row's container, then adds
     * download callbacks.
     */
    private void bindAdListener(TTNativeExpressAd ad, final FrameLayout mBannerContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the elapsed render time; the container stays empty.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mBannerContainer.removeAllViews();
                // Added after clearing, so the container holds only this ad; invalidate asks for a
                // redraw.
                mBannerContainer.addView(view);
                mBannerContainer.invalidate();


            }
        });
        //可选，下载监听设置
        bindDownloadListener(ad);
    }


    private void bindDownloadListener(TTNativeExpressAd ad) {
        // Only ads whose interaction type is download get a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Turns the flag on at the first active-download callback, and it stays on from
                // then on.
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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }


    /**
     * Shared by all rows of this adapter; each ad row's bind and load overwrite them.
     */
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private long startTime = 0;

    private boolean mHasShowDownloadActive = false;


}
