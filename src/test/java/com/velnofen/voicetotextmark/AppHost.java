package com.velnofen.voicetotextmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part for the start and the tests: the backend replacement on this machine, the app's
 * base-URL setting pointed at it, MediaPlayer's media info read from WAV headers (Robolectric's
 * MediaPlayer reads no file), and the main looper run while the app waits for the network.
 */
public final class AppHost {
    public static BackendServer server;

    /** Call from @BeforeClass: it runs before Robolectric creates the application. */
    public static void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty("app.translateUrl", "http://127.0.0.1:" + server.getPort() + "/api/trans/vip/translate");
        }
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::wavInfo);
    }

    private static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            try (RandomAccessFile wav = new RandomAccessFile((String) field.get(source), "r")) {
                wav.seek(28);
                int byteRate = Integer.reverseBytes(wav.readInt());
                return new ShadowMediaPlayer.MediaInfo((int) ((wav.length() - 44) * 1000 / byteRate), 0);
            }
        } catch (Exception e) {
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Follows the activity that `from` started, creating and showing it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts of the shown TextViews under the view, one a line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
