/*
 * Tests the main screen's library tab against the backend's library list, delete and edit
 * endpoints. Records are created per user through the backend's save call, and the tab is opened
 * from the bottom bar. Its RecyclerView is then checked after rename, share, open, single and
 * multiple deletes, paging, refresh and ad placement. Pull gestures are made up from touch events
 * sent to the refresh layout, and rows are reached by scrolling until their holder is bound. One
 * test replaces the app's shared request service with a proxy that fails every call, and restores
 * it in a finally block so later tests get the real service.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnofen.voicetotextmark.activity.DetailActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.StartActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.retrofit.RequestServices;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The file library tab (CenterFragment) over api/library/list, del and api/real/edit. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobTest {
    /**
     * Runs once per class; each test works with a new user.
     */
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void libraryListsRenamesSharesOpensAndDeletesFiles() throws Exception {
        String dir = Environment.getExternalStorageDirectory() + "/voicetotext/";
        String user = AppHost.newUser();
        List<String> ids = save(user, 2);
        // Only the second record gets a file on disk, 1000 bytes long. A rename must move that
        // file to the new name and keep its length.
        new File(dir).mkdirs();
        try (RandomAccessFile wav = new RandomAccessFile(dir + "r2.wav", "rw")) {
            wav.setLength(1000);
        }
        MainActivity main = AppHost.startMain();
        View lib = library(main);
        RecyclerView list = lib.findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list runs newest first, so r2.wav is at index 0.
        assertEquals("r2.wav", title(list, 0));

        row(list, 0).findViewById(R.id.tv_rename).performClick();
        EditText name = AppHost.dialog(main, SaveDiaog.class).findViewById(R.id.et_text);
        // The rename dialog is prefilled with the name without its .wav extension, and the
        // extension is put back on save.
        assertEquals("r2", name.getText().toString());
        name.setText("会议");
        AppHost.dialog(main, SaveDiaog.class).findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> "会议.wav".equals(title(list, 0)));
        assertEquals("会议.wav", names(user).get(0));
        // The renamed record's stored text is unchanged, so renaming edits only the name.
        assertEquals("文本2", AppHost.post("api/real/info", "user_id", user, "record_id", ids.get(1))
                .getJSONObject("data").getJSONObject("info").getString("content"));
        assertNull(AppHost.dialog(main, SaveDiaog.class));
        // The file on disk followed the rename: same length, new name.
        assertEquals(1000, new File(dir + "会议.wav").length());

        row(list, 0).findViewById(R.id.tv_share).performClick();
        // The share action starts a chooser; the send intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(dir + "会议.wav")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row(list, 0).findViewById(R.id.content).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is the record saved second, so the detail screen receives ids.get(1) as an int
        // extra named id.
        assertEquals(Integer.parseInt(ids.get(1)), detail.getIntExtra("id", 0));

        // Row 1 is r1.wav; deleting it leaves only the renamed record.
        row(list, 1).findViewById(R.id.tv_del).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("会议.wav"), names(user));
    }

    @Test
    public void pagesOfTenLoadMoreStopsAtAnEmptyPageAndReloadsRestartAtPageOne() throws Exception {
        String user = AppHost.newUser();
        AppHost.makeVip(user);
        save(user, 12);
        // Main is built from the intent StartActivity starts, so it gets whatever that screen
        // passes. A controller is kept to drive main's lifecycle.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        View lib = library(main.get());
        RecyclerView list = lib.findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        for (int pull = 0; pull < 3; pull++) {
            pull(lib.findViewById(R.id.smart), list, false);
            assertEquals(12, list.getAdapter().getItemCount());
        }
        // Index 11 is the last row and holds the oldest record, r1.wav.
        assertEquals("r1.wav", title(list, 11));
        // Back from another screen (onStart) the list is page 1 again, and load-more goes on from there.
        main.pause().stop().restart().resume();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        pull(lib.findViewById(R.id.smart), list, false);
        assertEquals(12, list.getAdapter().getItemCount());
        pull(lib.findViewById(R.id.smart), list, true);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void editModeSelectsOneOrAllAndDeletesTheSelectedIds() throws Exception {
        String user = AppHost.newUser();
        AppHost.makeVip(user);
        View lib = library(AppHost.startMain());
        RecyclerView list = lib.findViewById(R.id.mRecyclerView);
        click(lib, R.id.tv_bj);
        AppHost.idleUntil(() -> "当前没有可操作项".equals(ShadowToast.getTextOfLatestToast()));
        save(user, 3);
        // The records were saved after the tab loaded, so a pull-down refresh is needed before
        // they appear.
        pull(lib.findViewById(R.id.smart), list, true);
        assertEquals(3, list.getAdapter().getItemCount());

        click(lib, R.id.tv_bj);
        assertEquals(View.VISIBLE, lib.findViewById(R.id.ll_bottom).getVisibility());
        for (int i : new int[] {0, 0, 1, 2}) {
            row(list, i).findViewById(R.id.content).performClick();
        }
        click(lib, R.id.ll_bottomdel);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("r3.wav"), names(user));
        // After the delete, the edit button shows its starting label again, which marks the end of
        // edit mode.
        assertEquals("编辑", ((TextView) lib.findViewById(R.id.tv_bj)).getText().toString());

        save(user, 1);
        pull(lib.findViewById(R.id.smart), list, true);
        click(lib, R.id.tv_bj);
        click(lib, R.id.tv_topright_comit);
        click(lib, R.id.ll_bottomdel);
        // Once nothing is left, the empty-data view becomes visible instead of the list.
        AppHost.idleUntil(() -> lib.findViewById(R.id.notdata).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), names(user));
    }

    @Test
    public void adIsABannerUnderFiveFilesElseTheFifthRow() throws Exception {
        System.setProperty("backend.libadv", "1");
        try {
            String user = AppHost.newUser();
            AppHost.makeVip(user);
            save(user, 4);
            View lib = library(AppHost.startMain());
            RecyclerView list = lib.findViewById(R.id.mRecyclerView);
            AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 4 && AppHost.visibleTexts(lib).contains("广告"));
            assertEquals(View.VISIBLE, lib.findViewById(R.id.banner_container).getVisibility());

            save(user, 1);
            pull(lib.findViewById(R.id.smart), list, true);
            assertEquals(6, list.getAdapter().getItemCount());
            assertEquals(View.GONE, lib.findViewById(R.id.banner_container).getVisibility());
            // The ad row's only visible text is the ad label, and its easy view is hidden.
            AppHost.idleUntil(() -> AppHost.visibleTexts(row(list, 4)).equals("广告\n"));
            assertEquals(View.GONE, row(list, 4).findViewById(R.id.easy).getVisibility());
        } finally {
            System.clearProperty("backend.libadv");
        }
    }

    @Test
    public void aPullOrLoadMoreThatFailsOnTheNetworkEndsAndTheNextLoadMoreGetsPageTwo() throws Exception {
        String user = AppHost.newUser();
        AppHost.makeVip(user);
        save(user, 12);
        View lib = library(AppHost.startMain());
        RecyclerView list = lib.findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // The real service is kept so that finally can put it back even if a pull fails.
        RequestServices online = APP.mRequstServices;
        // no network: every request of the app fails
        APP.mRequstServices = (RequestServices) Proxy.newProxyInstance(RequestServices.class.getClassLoader(),
                new Class<?>[] {RequestServices.class}, (proxy, method, args) -> io.reactivex.Observable.error(new IOException("offline")));
        try {
            pull(lib.findViewById(R.id.smart), list, true);
            pull(lib.findViewById(R.id.smart), list, false);
        } finally {
            APP.mRequstServices = online;
        }
        assertEquals(10, list.getAdapter().getItemCount());
        pull(lib.findViewById(R.id.smart), list, false);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNoAudioListOpens() {
        AppHost.newUser();
        MainActivity main = AppHost.startMain();
        click(library(main), R.id.tv_topright_comit);
        AppHost.denyForever(main);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // no screen of the app opens, only the system's permission request was started
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // An intent without a component is an implicit one; any component here would mean one
            // of the app's own screens was started.
            assertNull(next.getComponent());
        }
    }

    @Test
    public void theRenameDialogComesBackWhenTheScreenIsRecreatedAndStillRenames() throws Exception {
        String user = AppHost.newUser();
        save(user, 1);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        RecyclerView list = library(main.get()).findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tv_rename).performClick();
        assertTrue(AppHost.dialog(main.get(), SaveDiaog.class).isShowing());
        main.recreate();
        // The dialog is looked up again because after recreate it belongs to the new activity
        // instance.
        Dialog rename = AppHost.dialog(main.get(), SaveDiaog.class);
        assertTrue(rename.isShowing());
        EditText name = rename.findViewById(R.id.et_text);
        assertEquals("r1", name.getText().toString());
        name.setText("会议");
        rename.findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> AppHost.dialog(main.get(), SaveDiaog.class) == null);
        assertEquals(List.of("会议.wav"), names(user));
    }

    /** Saves n records for the user at the backend, r1.wav first; returns their ids. */
    private static List<String> save(String user, int n) throws Exception {
        // Numbering starts one past the count on the user's first page, so repeated calls continue
        // r1, r2 and so on. This holds only while that page holds all of the user's records.
        int first = names(user).size() + 1;
        List<String> ids = new ArrayList<>();
        for (int i = first; i < first + n; i++) {
            // Each save returns the new record's id under data.record_id, collected as a string in
            // save order.
            ids.add("" + AppHost.post("api/real/save", "user_id", user, "name", "r" + i + ".wav", "seconds", "3",
                    "type", "1", "content", "文本" + i, "path", Environment.getExternalStorageDirectory() + "/voicetotext/").getJSONObject("data").getInt("record_id"));
        }
        return ids;
    }

    /** The names of the user's records as the backend lists them (first page). */
    private static List<String> names(String user) throws Exception {
        // Reads only page one, so at most one page of names comes back.
        JSONArray data = AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static View library(MainActivity main) {
        // Taps the library tab in the bottom bar and returns the view of the fragment in
        // main_fg_friend once the looper has run.
        main.findViewById(R.id.LL_main_friend).performClick();
        AppHost.idleUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fg_friend).getView();
    }

    private static String title(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Clicks the view and lets the main looper run (ButterKnife ignores a second click in the same frame). */
    private static void click(View parent, int id) {
        // The looper run after each click lets a later click in the same test count as a new one.
        parent.findViewById(id).performClick();
        AppHost.idleUntil(() -> true);
    }

    private static View row(RecyclerView list, int i) {
        // Scrolls so the position gets bound, then waits, because the holder is null until layout
        // has run.
        list.scrollToPosition(i);
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pulls the list down at its top (refresh) or up at its end (load more), until the layout settles. */
    private static void pull(View smart, RecyclerView list, boolean down) {
        // The list is first scrolled to the edge the gesture pulls from: the top for a refresh,
        // the last item for a load-more.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        AppHost.idleUntil(() -> true);
        // Starts 5 px inside one edge of the layout and ends 5 px inside the other. For a height
        // of 800, a pull down moves through 5, 202.5, 400, 597.5 and 795 in four equal steps
        // before lifting.
        float from = down ? 5 : smart.getHeight() - 5;
        float to = down ? smart.getHeight() - 5 : 5;
        long t = SystemClock.uptimeMillis();
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 4; i++) {
            smart.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 4, 0));
        }
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 10, to, 0));
        // A nonzero translation right after the gesture shows the layout took it. Waiting for zero
        // covers the load finishing and the header or footer closing.
        assertTrue("pulled", list.getTranslationY() != 0);
        AppHost.idleUntil(() -> list.getTranslationY() == 0);
    }
}
