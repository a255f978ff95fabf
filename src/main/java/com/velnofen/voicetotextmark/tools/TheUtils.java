/*
 * Glide helpers that load an image URL into an ImageView, either cut to a circle or center-cropped
 * with rounded corners. The class also returns the package name of the app object held in APP.app.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velnofen.voicetotextmark.APP;

public class TheUtils {

    //圆形图片
    public static void loadCircleImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    //圆角 + 居中裁剪
    public static void loadRound_CenterCrop_Image(Context context, String url, ImageView imageView, int radius) {
        // The order matters: the image is first cropped to fill the view, then corners of radius
        // pixels are rounded off the cropped result.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public static String getPackageName() {
        // Throws NullPointerException if APP.app is still null.
        return APP.app.getPackageName();
    }
}
