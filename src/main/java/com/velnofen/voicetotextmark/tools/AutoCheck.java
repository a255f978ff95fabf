package com.velnofen.voicetotextmark.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Checks the parameters of a recognition start before they are sent: the permissions it needs,
 * the "infile" source, the "outfile" folder, the "pid" and, for offline use, the decoder. When
 * done it posts what=100 with itself to the handler; obtainErrorMessage() then tells what is
 * wrong.
 */
public class AutoCheck {

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    /**
     * Collects every problem instead of stopping at the first, then reports through the handler on
     * its looper.
     */
    public void checkAsr(Map<String, Object> params) {
        // Locked so obtainErrorMessage never reads a half-built list. The message is sent after
        // the lock is released.
        synchronized (this) {
            errors.setLength(0);
            checkPermission(Manifest.permission.INTERNET);
            Object infile = params.get("infile");
            if (infile == null) {
                // Without "infile" the recogniser records from the microphone.
                checkPermission(Manifest.permission.RECORD_AUDIO);
            } else {
                checkInfile(infile.toString());
            }
            Object outfile = params.get("outfile");
            if (outfile != null) {
                File dir = new File(outfile.toString()).getAbsoluteFile().getParentFile();
                if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
                    errors.append("outfile 的目录不可写: ").append(outfile).append('\n');
                }
            }
            // Must be a boxed Integer; "123" or a Long fails.
            if (!(params.get("pid") instanceof Integer)) {
                errors.append("缺少整数参数 pid\n");
            }
            // With offline enabled, decoder must be exactly Integer 2, and missing fails too.
            if (enableOffline && !Integer.valueOf(2).equals(params.get("decoder"))) {
                errors.append("离线识别需要参数 decoder=2\n");
            }
        }
        handler.sendMessage(handler.obtainMessage(100, this));
    }

    public synchronized String obtainErrorMessage() {
        // trim drops the last newline. An empty list means every check passed.
        return errors.length() == 0 ? "识别参数检查通过" : errors.toString().trim();
    }

    private void checkPermission(String permission) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            errors.append("缺少权限 ").append(permission).append('\n');
        }
    }

    /**
     * "#pkg.Class.method()" names a public static method that returns an InputStream; anything
     * else is a file path that must be readable.
     */
    private void checkInfile(String infile) {
        // Example: "#a.b.C.m()" loads class a.b.C and looks up a public no-argument method m. A
        // name without a dot makes substring throw, which the catch reports as a missing method.
        if (infile.startsWith("#")) {
            String name = infile.substring(1).replace("()", "");
            int dot = name.lastIndexOf('.');
            try {
                Method method = Class.forName(name.substring(0, dot)).getMethod(name.substring(dot + 1));
                if (!Modifier.isStatic(method.getModifiers()) || !InputStream.class.isAssignableFrom(method.getReturnType())) {
                    errors.append("infile 的方法须为返回 InputStream 的静态方法: ").append(infile).append('\n');
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                errors.append("infile 的方法不存在: ").append(infile).append('\n');
            }
        } else if (!new File(infile).canRead()) {
            errors.append("infile 文件不可读: ").append(infile).append('\n');
        }
    }
}
