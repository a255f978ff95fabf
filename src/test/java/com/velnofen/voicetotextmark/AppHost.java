package com.velnofen.voicetotextmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.StartActivity;
import com.velnofen.voicetotextmark.tools.ShareUtils;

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
    /**
     * Started once per JVM and shared by all test classes.
     */
    public static BackendServer server;

    /** Call from @BeforeClass: it runs before Robolectric creates the application. */
    public static void startBackend() {
        // Only the first call starts a server; later calls reuse it and its URLs.
        if (server == null) {
            // Port 0 lets the system pick a free port, read back with getPort.
            server = BackendServer.start(0);
            System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
            System.setProperty("app.translateUrl", "http://127.0.0.1:" + server.getPort() + "/api/trans/vip/translate");
        }
        // This is set on every call, not just the first.
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::wavInfo);
    }

    private static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
        try {
            // The file path is read by reflection from a private field of DataSource.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            try (RandomAccessFile wav = new RandomAccessFile((String) field.get(source), "r")) {
                // The byte rate sits at offset 28 of a canonical 44-byte header such as wav()
                // writes.
                wav.seek(28);
                int byteRate = Integer.reverseBytes(wav.readInt());
                // Duration in ms is data bytes * 1000 / byte rate, e.g. 44 + 32000 bytes at 16000
                // B/s gives 2000 ms.
                return new ShadowMediaPlayer.MediaInfo((int) ((wav.length() - 44) * 1000 / byteRate), 0);
            }
        } catch (Exception e) {
            // An unreadable file or a byte rate of 0 gives duration 0 instead of failing the test.
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline is used because network answers arrive on other threads while the
        // looper idles.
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
                // The short sleep gives background threads time to work between idles.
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
        // Fails if the started activity is of another class.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, resume and makes the activity visible.
        return controller.setup().get();
    }

    /** The permissions the recording screens ask for, granted before the user reaches them. */
    public static void grantRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user answers the app's pending permission request with "deny, don't ask again". */
    public static void denyForever(Activity from) {
        com.yanzhenjie.permission.PermissionActivity ask = follow(from, com.yanzhenjie.permission.PermissionActivity.class);
        // Every permission that was asked for is denied, in request order.
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(1, asked, denied);
        // Lets the app run its callbacks for the denial.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under the view, one a line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view adds nothing, not even its visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty TextViews add no line.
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

    /** The launcher, followed to the main screen, as a user starts the app. */
    public static MainActivity startMain() {
        // again for every test: Robolectric resets the media info provider after each one
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::wavInfo);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return follow(start, MainActivity.class);
    }

    /** Signs a new user in at the backend replacement and stores its id as the app's login does. */
    public static String newUser() {
        try {
            okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("openid", "test-" + System.nanoTime()).build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("http://127.0.0.1:" + server.getPort() + "/api/qqlogin").post(form).build();
            String body = new okhttp3.OkHttpClient().newCall(request).execute().body().string();
            // user_id comes back as a JSON int and is stored as a string, as the app keeps it.
            String userId = "" + new org.json.JSONObject(body).getJSONObject("data").getInt("user_id");
            ShareUtils.putString(app(), "userid", userId);
            return userId;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts the form fields (name, value, ...) to the backend replacement and returns its JSON answer. */
    public static org.json.JSONObject post(String path, String... fields) {
        try {
            okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
            // Fields come in name/value pairs; an odd count throws and is wrapped in an
            // AssertionError.
            for (int i = 0; i < fields.length; i += 2) {
                form.addFormDataPart(fields[i], fields[i + 1]);
            }
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("http://127.0.0.1:" + server.getPort() + "/" + path).post(form.build()).build();
            return new org.json.JSONObject(new okhttp3.OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog of the shown DialogFragment of this type in the activity, or null. */
    public static android.app.Dialog dialog(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // Idling first commits pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment that is no longer added does not count.
            if (type.isInstance(f) && f.isAdded()) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /** Makes the user VIP at the backend replacement, as a paid order would (its billing never pays). */
    public static void makeVip(String userId) {
        try {
            // The flag is set by field name on the backend's user record through reflection.
            Field users = BackendServer.class.getDeclaredField("users");
            users.setAccessible(true);
            // Users are keyed by int id; an unknown id fails with a NullPointerException.
            Object user = ((java.util.Map<?, ?>) users.get(server)).get(Integer.parseInt(userId));
            Field vip = user.getClass().getDeclaredField("is_vip");
            vip.setAccessible(true);
            vip.setInt(user, 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the backend replacement holds a report of `path` whose field `key` is `value`; returns it. */
    public static java.util.Map<String, String> awaitReport(String path, String key, String value) {
        // The list lets the lambda hand the matching report back out.
        java.util.List<java.util.Map<String, String>> found = new java.util.ArrayList<>();
        idleUntil(() -> {
            for (java.util.Map<String, String> r : server.reports()) {
                if (path.equals(r.get("path")) && value.equals(r.get(key))) {
                    found.add(r);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Writes a 16-bit PCM WAV of a 440 Hz tone (the same in every channel) lasting `seconds`. */
    public static void wav(java.io.File file, int rate, int channels, double seconds) {
        // Example: 16000 Hz for 1.5 s gives 24000 frames, or 48000 data bytes in mono.
        int frames = (int) Math.round(rate * seconds);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + frames * channels * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size of 36 + data bytes equals the file length minus 8 for this 44-byte header.
        b.put("RIFF".getBytes()).putInt(36 + frames * channels * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(frames * channels * 2);
        for (int i = 0; i < frames * channels; i++) {
            // i / channels is the frame index, so every channel of a frame holds the same sample;
            // 8000 stays well inside 16-bit range.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * (i / channels) / rate)));
        }
        try {
            // Creates any missing parent directories.
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), b.array());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first ViewPager under the view (the banner's pages). */
    public static androidx.viewpager.widget.ViewPager pager(View v) {
        if (v instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) v;
        }
        // Searches depth-first, and the first pager in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            androidx.viewpager.widget.ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * The intent WeChat starts the app's entry screen with: the answer sent through the SDK's channel
     * from WeChat's package, with the token key WeChat's answers carry.
     */
    public static Intent weChatAnswer(com.tencent.mm.opensdk.modelbase.BaseResp resp, String entryClass) {
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        // The token key marks the bundle as one of WeChat's answers.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        // entryClass is appended to the package name, so it starts with a dot, e.g.
        // ".wxapi.WXEntryActivity".
        args.targetClassName = app().getPackageName() + entryClass;
        args.bundle = bundle;
        // The wrapper makes the send appear to come from WeChat's package.
        MMessageActV2.send(new android.content.ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        }, args);
        // Robolectric records the intent instead of starting the screen; callers build the entry
        // screen from it.
        return shadowOf((android.app.Application) app()).getNextStartedActivity();
    }
}
