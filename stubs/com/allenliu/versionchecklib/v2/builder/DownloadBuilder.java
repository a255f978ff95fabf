// Replacement of the version-check library's DownloadBuilder (v2): executeMission() shows the
// update dialog (the app's custom one when a CustomVersionDialogListener is set, with its
// versionchecklib_version_dialog_commit/_cancel buttons); on commit it downloads the URL over
// HTTP into the app's download folder, reporting progress to the APKDownloadListener, the
// downloading dialog and the notification, and then opens the file for installation.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.velnofen.voicetotextmark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private static final String CHANNEL_ID = "versionchecklib";
    private static final int NOTIFICATION_ID = 1001;

    private final UIData uiData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private CustomVersionDialogListener customVersionDialogListener;
    private APKDownloadListener apkDownloadListener;
    private boolean directDownload = false;
    private boolean showNotification = true;
    private boolean showDownloadingDialog = true;
    private boolean showDownloadFailDialog = true;
    private AlertDialog downloadingDialog;
    private int lastProgress = -1;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    /** Runs on the next main-loop turn, so settings made right after this call still apply. */
    public void executeMission(Context context) {
        this.context = context;
        handler.post(this::showVersionDialog);
    }

    private void showVersionDialog() {
        if (directDownload) {
            download();
            return;
        }
        if (customVersionDialogListener == null) {
            new AlertDialog.Builder(context).setTitle(uiData.title).setMessage(uiData.content)
                    .setPositiveButton("立即更新", (d, w) -> download())
                    .setNegativeButton("取消", null).show();
            return;
        }
        final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);
        View cancel = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download();
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    private void download() {
        lastProgress = -1;
        if (showDownloadingDialog) {
            downloadingDialog = new AlertDialog.Builder(context).setTitle(uiData.title).setMessage("正在下载 0%").show();
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = Uri.parse(uiData.downloadUrl).getLastPathSegment();
        final File file = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);
        new Thread(() -> {
            try {
                save(file);
                handler.post(() -> finished(file));
            } catch (Exception e) {
                file.delete();
                handler.post(() -> finished(null));
            }
        }).start();
    }

    private void save(File file) throws IOException {
        Request request = new Request.Builder().url(uiData.downloadUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final int progress = (int) (done * 100 / total);
                        handler.post(() -> progress(progress));
                    }
                }
            }
        }
    }

    private void progress(int progress) {
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloading(progress);
        }
        if (downloadingDialog != null) {
            downloadingDialog.setMessage("正在下载 " + progress + "%");
        }
        if (showNotification) {
            notifyProgress(progress);
        }
    }

    private void notifyProgress(int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(uiData.title)
                .setContentText("正在下载 " + progress + "%").setProgress(100, progress, false).setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void finished(File file) {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
            downloadingDialog = null;
        }
        if (showNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
        if (file == null) {
            if (apkDownloadListener != null) {
                apkDownloadListener.onDownloadFail();
            }
            if (showDownloadFailDialog) {
                new AlertDialog.Builder(context).setTitle(uiData.title).setMessage("下载失败")
                        .setPositiveButton("重试", (d, w) -> download())
                        .setNegativeButton("取消", null).show();
            }
            return;
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadSuccess(file);
        }
        install(file);
    }

    private void install(File file) {
        // A file:// Uri is passed on as the app itself does elsewhere, so the VM policy that
        // forbids it is reset first.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
