/*
 * Checks what the app does on start: activation at the backend, settings from the backend stored
 * in preferences, the one-time privacy dialog and the four bottom tabs. It also covers the screen
 * reports and the version check with its update dialog and download. Backend answers are set
 * through system properties before the main screen starts, and finally blocks clear them. The
 * update tests count the backend's api/android/version reports to know when each check has been
 * answered, because the dialog can only follow that response.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnofen.voicetotextmark.activity.KFActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.StartActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.Mdialog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.UpdateDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.webviewdialog;
import com.velnofen.voicetotextmark.tools.ShareUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start (activation, settings, main screen, privacy dialog), screen reports and the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void startActivatesStoresSettingsAndOpensFourTabs() {
        // While these properties are set, the backend returns the values that the assertions below
        // read from preferences.
        System.setProperty("backend.qq", "20240601");
        System.setProperty("backend.libadv", "1");
        System.setProperty("backend.qqid", "1109");
        try {
            MainActivity main = AppHost.startMain();
            // Activation is reported with the launcher's channel id.
            AppHost.awaitReport("api/activate", "channel_id", StartActivity.mChanle);
            assertEquals("20240601", ShareUtils.getString(main, "qq", ""));
            assertEquals("1109", ShareUtils.getString(main, "qqid", ""));
            // The share URL points at the APK file on the local test server.
            assertEquals("http://127.0.0.1:" + AppHost.server.getPort() + "/files/voicetotext.apk",
                    ShareUtils.getString(main, "ShareUrl", ""));
            assertEquals(1, ShareUtils.getInt(main, "libadv", 0));
            // First start: the privacy dialog with the policy page; "同意" closes it.
            Dialog privacy = AppHost.dialog(main, webviewdialog.class);
            assertTrue(privacy.isShowing());
            assertEquals("file:///android_asset/yszc.html",
                    shadowOf((WebView) privacy.findViewById(R.id.mWebView)).getLastLoadedUrl());
            privacy.findViewById(R.id.tv_comit).performClick();
            // Agreeing removes the dialog fragment, not just the dialog.
            assertNull(AppHost.dialog(main, webviewdialog.class));
            // Four tabs, home shown; each tab shows its own page.
            int[] tabs = {R.id.LL_main_map, R.id.LL_main_fy, R.id.LL_main_friend, R.id.LL_main_my};
            int[] pages = {R.id.main_fg_map, R.id.main_fg_fy, R.id.main_fg_friend, R.id.main_fg_my};
            // visibleTexts separates the shown texts with newlines; with those removed, the four
            // tab labels read in order.
            assertEquals("首页翻译文件库我的", AppHost.visibleTexts(main.findViewById(R.id.LL_main_bottom)).replace("\n", ""));
            AppHost.newUser();
            // Tabs are clicked from last to first, so every tab, home included, is reached from
            // another tab; after each click only the page at the same index is visible.
            for (int t = tabs.length - 1; t >= 0; t--) {
                main.findViewById(tabs[t]).performClick();
                AppHost.idleUntil(() -> true);
                for (int p = 0; p < pages.length; p++) {
                    assertEquals(p == t, main.getSupportFragmentManager().findFragmentById(pages[p]).isVisible());
                }
            }
            // The next start keeps quiet about the privacy policy.
            assertNull(AppHost.dialog(AppHost.startMain(), webviewdialog.class));
        } finally {
            System.clearProperty("backend.qq");
            System.clearProperty("backend.libadv");
            System.clearProperty("backend.qqid");
        }
    }

    @Test
    public void thePrivacyAndUpdateDialogsComeBackWhenTheMainScreenIsRecreated() {
        // The launcher is built directly here, and the test waits until it has started its next
        // activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        // The main screen is built from the launcher's intent, so it gets the same extras it would
        // get on a real start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // The update dialog is shown by hand while the privacy dialog is already up from the first
        // start.
        new UpdateDialogFragment(main.get()).show(main.get().getSupportFragmentManager(), "update");
        assertTrue(AppHost.dialog(main.get(), UpdateDialogFragment.class).isShowing());
        assertTrue(AppHost.dialog(main.get(), webviewdialog.class).isShowing());
        // recreate destroys and rebuilds the activity the way a configuration change does, and
        // both dialogs must be showing again afterwards.
        main.recreate();
        assertTrue(AppHost.dialog(main.get(), UpdateDialogFragment.class).isShowing());
        assertTrue(AppHost.dialog(main.get(), webviewdialog.class).isShowing());
    }

    @Test
    public void monitorReportsEachShownScreen() {
        MainActivity main = AppHost.startMain();
        String user = AppHost.newUser();
        main.findViewById(R.id.LL_main_my).performClick();
        // Opening the Mine tab sends a monitor report carrying the tab's title.
        assertEquals("我的", AppHost.awaitReport("api/user/monitor", "user_id", user).get("text"));
        main.findViewById(R.id.ll_kf).performClick();
        AppHost.follow(main, KFActivity.class);
        // The contact screen reports its own title; the search filters on path, user and text
        // because this user already has earlier monitor reports.
        AppHost.idleUntil(() -> AppHost.server.reports().stream().anyMatch(r -> "api/user/monitor".equals(r.get("path"))
                && user.equals(r.get("user_id")) && "联系客服".equals(r.get("text"))));
    }

    @Test
    public void updateShowsVersionDialogAndDownloadsTheApk() {
        // A backend version of 1.2 is newer than the installed one, so the dialog appears.
        System.setProperty("backend.version", "1.2");
        try {
            MainActivity main = AppHost.startMain();
            // The dialog can only follow the version response, so the test waits until the latest
            // dialog is an Mdialog.
            AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Mdialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
            // Confirming starts the download, and an install intent follows once it is done.
            dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
            AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is saved in the app's downloads folder, under a name that includes the
            // version.
            File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "voicetotext-1.2.apk");
            assertEquals(apk.getPath(), install.getData().getPath());
            // The saved file must be exactly as long as this text, so the whole download reached
            // the disk.
            assertEquals("stand-in package voicetotext-1.2.apk".length(), apk.length());
        } finally {
            System.clearProperty("backend.version");
        }
    }

    @Test
    public void updateRuleNoDialogUnlessTheVersionIsNewer() {
        System.setProperty("backend.version", "1.0");
        // Reports from earlier tests stay on the shared server, so version checks are counted from
        // this baseline.
        long checks = versionChecks();
        MainActivity main = AppHost.startMain();
        AppHost.newUser();
        main.findViewById(R.id.LL_main_my).performClick();
        try {
            // The start's check at the same version, then one at an older version: no dialog.
            AppHost.idleUntil(() -> versionChecks() == checks + 1);
            // 0.9 is older and shows nothing; 1.0.1 counts as newer than 1.0 even though the two
            // share their first two parts.
            checkUpdate(main, "0.9", checks + 2);
            checkUpdate(main, "1.0.1", checks + 3);
            AppHost.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Mdialog));
            // Exactly one Mdialog was shown in all, the one from the 1.0.1 check.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Mdialog).count());
        } finally {
            System.clearProperty("backend.version");
        }
    }

    /** Asks for an update while the backend holds that version, and waits until the backend has answered. */
    private static void checkUpdate(MainActivity main, String version, long checks) {
        // The property is set before the click, so the answer to this check carries the new
        // version.
        System.setProperty("backend.version", version);
        AppHost.idleUntil(() -> true); // ButterKnife takes the next click after a main-loop turn
        // The update entry is on the Mine page, which the test opened earlier.
        main.findViewById(R.id.ll_update).performClick();
        // Waiting for the report count makes sure the backend has answered before the next version
        // is set.
        AppHost.idleUntil(() -> versionChecks() == checks);
    }

    private static long versionChecks() {
        // Counts every version request the shared server has logged, from this test and earlier
        // ones.
        return AppHost.server.reports().stream().filter(r -> "api/android/version".equals(r.get("path"))).count();
    }
}
