/*
 * Opens the main screen and checks, through the intents it starts, which screen each home tile and
 * banner page leads to. Before sign-in a tile leads to the login screen; after AppHost.newUser it
 * opens its own screen. The banner pages come from the backend's api/index answer, set through a
 * system property. A second test answers the audio-list tile's permission request with a permanent
 * denial and checks that only system intents were started.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.activity.VioListActivity;
import com.velnofen.voicetotextmark.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab's banner (from api/index) and tiles, each behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void tilesAndBannerPagesOpenTheirScreensOnceSignedIn() {
        // Three banner entries for the backend's api/index answer, set before the main screen asks
        // for them. The property is cleared in finally so later tests see the backend's default
        // banners.
        System.setProperty("backend.banners", "1||{base}files/a.png;0|http://127.0.0.1/page|{base}files/b.png;5||{base}files/c.png");
        try {
            MainActivity main = AppHost.startMain();
            // Granting storage and recording up front makes each tile open its screen instead of
            // first asking for permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            // nobody signed in: the tile leads to the login screen
            assertOpens(LoginActivity.class, tap(main, main.findViewById(R.id.ll_lyj)));
            // From here on a user is signed in, so the same tile opens the recorder instead of the
            // login screen.
            AppHost.newUser();
            assertOpens(RecorderActivity.class, tap(main, main.findViewById(R.id.ll_lyj)));
            assertOpens(RealTimeActivity.class, tap(main, main.findViewById(R.id.ll_ss)));
            assertOpens(VioListActivity.class, tap(main, main.findViewById(R.id.ll_dr)));
            assertOpens(VIPActivity.class, tap(main, main.findViewById(R.id.img_vip)));
            // the banner pages from api/index: type 1, a link, type 5
            ViewPager pager = AppHost.pager(main.findViewById(R.id.mBanner2));
            // The pager is filled once the api/index answer arrives, so the test waits for all
            // three pages.
            AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
            assertOpens(RecorderActivity.class, tap(main, page(pager, 0)));
            Intent web = tap(main, page(pager, 1));
            assertOpens(WebViewActivity.class, web);
            // The link page hands its link to WebViewActivity as the "url" extra.
            assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));
            assertOpens(VIPActivity.class, tap(main, page(pager, 2)));
        } finally {
            System.clearProperty("backend.banners");
        }
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNoAudioListOpens() {
        AppHost.newUser();
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.ll_dr).performClick();
        AppHost.denyForever(main);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // no screen of the app opens, only the system's permission request was started
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // A null component marks a system intent, such as the permission request, rather than
            // one of the app's screens.
            assertNull(next.getComponent());
        }
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the view and returns what the main screen started. */
    private static Intent tap(MainActivity main, View view) {
        view.performClick();
        // Waits until the tap has started something, then takes that intent off the queue so the
        // next tap starts from an empty queue.
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Turns the banner to page i and returns the shown page. */
    private static View page(ViewPager pager, int i) {
        // Jumps to the page without smooth scrolling, so the scroll offset is final once the
        // queued work has run.
        pager.setCurrentItem(i, false);
        AppHost.idleUntil(() -> true);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; if no
            // child matches, null is returned.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        return null;
    }
}
