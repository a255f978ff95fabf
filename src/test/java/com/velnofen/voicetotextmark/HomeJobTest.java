package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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

/** Job 3: the home tab's banner (from api/index) and tiles, each behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void tilesAndBannerOpenTheirScreensAfterLogin() {
        System.setProperty("backend.banners", "1||{base}files/a.png;0|http://127.0.0.1/page|{base}files/b.png;5||{base}files/c.png");
        try {
            MainActivity main = AppHost.startMain();
            shadowOf((android.app.Application) AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            // Nobody signed in: a tile leads to the login screen.
            assertEquals(LoginActivity.class.getName(), clickAndNext(main, main.findViewById(R.id.ll_lyj)));
            AppHost.newUser();
            assertEquals(RecorderActivity.class.getName(), clickAndNext(main, main.findViewById(R.id.ll_lyj)));
            assertEquals(RealTimeActivity.class.getName(), clickAndNext(main, main.findViewById(R.id.ll_ss)));
            assertEquals(VioListActivity.class.getName(), clickAndNext(main, main.findViewById(R.id.ll_dr)));
            assertEquals(VIPActivity.class.getName(), clickAndNext(main, main.findViewById(R.id.img_vip)));
            // The banner pages: type 1, a link, type 5.
            ViewPager pager = findPager(main.findViewById(R.id.mBanner2));
            AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
            assertEquals(RecorderActivity.class.getName(), clickAndNext(main, page(pager, 0)));
            Intent web = clickPage(main, pager, 1);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));
            assertEquals(VIPActivity.class.getName(), clickAndNext(main, page(pager, 2)));
        } finally {
            System.clearProperty("backend.banners");
        }
    }

    private static String clickAndNext(MainActivity main, View view) {
        view.performClick();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent clickPage(MainActivity main, ViewPager pager, int i) {
        page(pager, i).performClick();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static View page(ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        AppHost.idleUntil(() -> true);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        return null;
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
