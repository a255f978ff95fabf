// Stand-in for the ad SDK's TTNativeExpressAd: one placeholder ad. render() builds a plain TextView
// "广告" of the AdSlot's accepted size (dp) and reports it, on the main thread, through
// onRenderSuccess and then onAdShow; a tap on it reports onAdClicked. It is not a download ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {

    private final Context mContext;
    private final AdSlot mAdSlot;
    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Always browser, so the download listener is never called; in the SDK each ad reports its own
     * type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) {
                return;
            }
            final TextView view = new TextView(mContext);
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.GRAY);
            float density = mContext.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (mAdSlot.mExpressHeight * density)));
            view.setOnClickListener(v -> mListener.onAdClicked(view, getInteractionType()));
            mListener.onRenderSuccess(view, mAdSlot.mExpressWidth, mAdSlot.mExpressHeight);
            mListener.onAdShow(view, getInteractionType());
        });
    }

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
