/*
 * A Glide bitmap transformation that center-crops an image to the requested size, then halves it
 * and blurs it with the RenderScript blur intrinsic. transform passes the CenterCrop result on to
 * blurBitmap. Every instance compares equal and writes the same fixed cache key, so Glide treats
 * them all as one transformation.
 */
package com.velnofen.voicetotextmark.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {
    private static final String ID = "com.velnofen.voicetotextmark.tools.GlideBlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private Context context;

    public GlideBlurTransformation(Context context){
        this.context = context;
    }
    /**
     * @param pool
     * @param bitmap 这里得到的bitamp,是被CenterCrop变换过得
     * @param width  变换后的宽度
     * @param height 变换后的高度
     * @return
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,@NonNull Bitmap bitmap, int width, int height) {

        Bitmap centerCropBitmap = super.transform(pool,bitmap,width,height);
        //此处有另外两个参数决定最终bitmap的宽，高大小

        return blurBitmap(context,centerCropBitmap,25f,(int)(width * 0.5),(int)(height * 0.5));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public  Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int reWidth, int reHeight) {
        /**
         * 比例压缩
         */
        bitmap = Bitmap.createScaledBitmap(bitmap, reWidth, reHeight, false);

        // A copy of the scaled bitmap serves as the output buffer, because the blur reads from one
        // allocation and writes into another.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);

        RenderScript outRS = RenderScript.create(context);
        ScriptIntrinsicBlur overlayScript = ScriptIntrinsicBlur.create(outRS, Element.U8_4(outRS));

        Allocation overlayInAlloc = Allocation.createFromBitmap(outRS, bitmap);
        Allocation overlayOutAlloc = Allocation.createFromBitmap(outRS, outBitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            overlayScript.setRadius(radius);
        }
        overlayScript.setInput(overlayInAlloc);

        overlayScript.forEach(overlayOutAlloc);
        // The result stays in the output allocation until copyTo moves it into outBitmap; the
        // allocations, script and RenderScript context are then destroyed to release their native
        // resources.
        overlayOutAlloc.copyTo(outBitmap);

        overlayInAlloc.destroy();
        overlayOutAlloc.destroy();
        overlayScript.destroy();
        outRS.destroy();
        return outBitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores the context, which matches hashCode and the disk cache key, both of
        // which depend only on ID.
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
