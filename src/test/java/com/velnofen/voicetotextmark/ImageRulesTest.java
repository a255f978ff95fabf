/*
 * Loads one 100×80 PNG through Glide twice, first center-cropped to 60×60 and then through
 * GlideBlurTransformation, and compares their sizes. A second test calls blurBitmap directly and
 * checks Robolectric's CloseGuard error count, so every RenderScript object the blur creates must
 * be destroyed.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.velnofen.voicetotextmark.tools.GlideBlurTransformation;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileOutputStream;

/** The image rules: the blurred copy that Glide makes through GlideBlurTransformation. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onePictureCroppedPlainAndBlurredGivesTwoPictures() throws Exception {
        File png = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 100×80 ARGB bitmap is enough, because only sizes and leaks are checked.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FutureTarget<Bitmap> plain = Glide.with(AppHost.app()).asBitmap().load(png).transform(new CenterCrop()).submit(60, 60);
        AppHost.idleUntil(plain::isDone);
        // The plain crop answers the full 60 pixels asked for, the baseline for the blurred copy's
        // half size.
        assertEquals(60, plain.get().getWidth());
        FutureTarget<Bitmap> blurred = Glide.with(AppHost.app()).asBitmap().load(png)
                .transform(new GlideBlurTransformation(AppHost.app())).submit(60, 60);
        AppHost.idleUntil(blurred::isDone);
        // the blurred copy is half the size asked for
        assertEquals(30, blurred.get().getWidth());
        assertEquals(30, blurred.get().getHeight());
    }

    @Test
    public void blurDestroysTheRenderScriptObjectsItMade() {
        // Android's CloseGuard counts each script and allocation that is never destroyed
        int open = ShadowCloseGuard.getErrors().size();
        Bitmap blurred = new GlideBlurTransformation(AppHost.app())
                .blurBitmap(AppHost.app(), Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), 25f, 50, 40);
        // The result is 50 pixels wide, matching the 50 passed in.
        assertEquals(50, blurred.getWidth());
        // An unchanged CloseGuard count means the blur left no undestroyed script or allocation.
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }
}
