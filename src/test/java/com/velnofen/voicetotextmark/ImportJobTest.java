/*
 * Runs the import flow end to end under Robolectric against the backend. Each test creates its own
 * user and WAV data under external storage, then starts the main screen with storage and audio
 * permissions granted. It opens the import list from the main screen and either taps rows, uses
 * the all-files screen, or answers the system picker with a file URI. Results are read back from
 * the user's first library page, from files on disk, and from toasts, dialogs and started
 * activities. Every tap drains the main looper so click handlers, adapter updates and dialogs have
 * run before the next lookup.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnofen.voicetotextmark.activity.BothFileActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.activity.VioListActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.ShareUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** Import audio from the app folder (VioListActivity) and from all storage (BothFileActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImportJobTest {
    /**
     * Runs once for the whole class; tests keep their data apart by each creating a new user
     * rather than resetting the backend.
     */
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    /**
     * Marks storage as mounted before every test, so code that checks the external storage state
     * finds it available.
     */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The app folder, voicetotext under the storage root; files written here appear in the import
     * list, and imports from elsewhere are expected to land here.
     */
    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "voicetotext");
    }

    @Test
    public void listDeleteAndImportFromTheAppFolder() throws Exception {
        String user = AppHost.newUser();
        AppHost.wav(new File(dir(), "旧.wav"), 8000, 1, 1);
        AppHost.wav(new File(dir(), "短.wav"), 8000, 1, 2);
        MainActivity main = start();
        VioListActivity list = openImport(main);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);

        // Once the deleted row is gone from the adapter, row() finds no holder with that name and
        // returns null.
        tap(row(rows, "旧.wav").findViewById(R.id.right));
        assertFalse(new File(dir(), "旧.wav").exists());
        assertNull(row(rows, "旧.wav"));

        tap(row(rows, "短.wav").findViewById(R.id.content));
        // The upload is asynchronous, and the list screen finishes after it, so records are read
        // only once that has happened.
        AppHost.idleUntil(list::isFinishing);
        JSONObject record = records(user).getJSONObject(0);
        assertEquals("短.wav", record.getString("name"));
        assertEquals(2, record.getInt("seconds"));
        // The record stores the folder with a trailing slash and the file name separately.
        assertEquals(dir() + "/", record.getString("path"));
    }

    @Test
    public void onANewDeviceImportAFileFoundInStorageIntoTheAppFolder() throws Exception {
        // Puts WAV data at 44.1 kHz stereo, 3 seconds long, under Music with an .m4a name, outside
        // the app folder.
        String user = AppHost.newUser();
        // found by the storage scan; the converter stand-in reads WAV data only, so it carries WAV data
        AppHost.wav(new File(Environment.getExternalStorageDirectory(), "Music/采访.m4a"), 44100, 2, 3);
        MainActivity main = start();
        // On a fresh device the app folder does not exist yet when import starts.
        assertFalse(dir().exists());
        VioListActivity list = openImport(main);
        BothFileActivity all = pickFromAllFiles(list, "采访.m4a");
        AppHost.idleUntil(all::isFinishing);
        // Picking from all files finishes both the all-files screen and the import list that
        // opened it.
        assertTrue(list.isFinishing());
        JSONObject record = records(user).getJSONObject(0);
        // 44 header bytes plus 3 s × 44100 frames × 2 channels × 2 bytes per 16-bit sample =
        // 529244. The saved copy therefore keeps the source rate, channels and length.
        assertEquals(44 + 3 * 44100 * 4, new File(record.getString("path"), record.getString("name")).length());
        // The extension is replaced by .wav while the base name is kept.
        assertEquals("采访.wav", record.getString("name"));
        assertEquals(3, record.getInt("seconds"));
    }

    @Test
    public void nonVipImportsAtMostSixtySecondsVipImportsLonger() throws Exception {
        String user = AppHost.newUser();
        AppHost.wav(new File(dir(), "一分钟.wav"), 8000, 1, 60.9);
        AppHost.wav(new File(dir(), "长.wav"), 8000, 1, 61);
        MainActivity main = start();
        VioListActivity list = openImport(main);
        tap(row(list.findViewById(R.id.mRecyclerView), "长.wav").findViewById(R.id.content));
        assertEquals("非会员只可上传1分钟且小于2M的音频", ShadowToast.getTextOfLatestToast());
        // The refusal also starts VIPActivity, taken from the list's recorded started intents.
        assertEquals(VIPActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, records(user).length());

        tap(row(list.findViewById(R.id.mRecyclerView), "一分钟.wav").findViewById(R.id.content));
        AppHost.idleUntil(list::isFinishing);
        assertEquals(60, records(user).getJSONObject(0).getInt("seconds"));

        // a VIP (the flag VIPActivity stores from is_vip) imports the longer file
        AppHost.makeVip(user);
        ShareUtils.putString(main, "vip", "1");
        // The first list finished after its import, so a fresh one is opened from main.
        VioListActivity vip = openImport(main);
        tap(row(vip.findViewById(R.id.mRecyclerView), "长.wav").findViewById(R.id.content));
        AppHost.idleUntil(vip::isFinishing);
        // The list now holds two records with the newest first, so index 0 is the 61-second
        // import.
        assertEquals(61, records(user).getJSONObject(0).getInt("seconds"));
    }

    private static MainActivity start() {
        // Permissions are granted before the main screen starts, so permission checks in the
        // import paths pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return AppHost.startMain();
    }

    private static VioListActivity openImport(MainActivity main) {
        // Taps the import entry on main and returns the VioListActivity that AppHost.follow builds
        // from the intent main started.
        tap(main.findViewById(R.id.ll_dr));
        return AppHost.follow(main, VioListActivity.class);
    }

    private static JSONArray records(String user) throws Exception {
        // The user's first library page from the backend, taken as the JSON array under data.
        return AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data");
    }

    private static void tap(View view) {
        // Drains the main looper after the click so posted work has run before the caller inspects
        // the screen.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row whose name is `name`, or null; scrolls through the list to find it. */
    private static View row(RecyclerView rows, String name) {
        // The RecyclerView binds holders only near the visible area, so each position is scrolled
        // to and laid out before its holder is looked up. An unbound position gives a null holder
        // and is skipped.
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(p);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void aFileFoundInStorageThatThePlayerCannotOpenIsNotConverted() throws Exception {
        String user = AppHost.newUser();
        File wma = new File(Environment.getExternalStorageDirectory(), "Music/讲座.wma");
        AppHost.wav(wma, 8000, 1, 1);   // WAV data, which the converter stand-in reads
        ShadowMediaPlayer.addException(DataSource.toDataSource(wma.getPath()), new IOException("unsupported format"));
        MainActivity main = start();
        VioListActivity list = openImport(main);
        pickFromAllFiles(list, "讲座.wma");
        // Waits until no showing dialog carries that loading text; a stuck loader would make this
        // wait fail.
        AppHost.idleUntil(() -> !loading("加载中..."));
        assertFalse(new File(wma.getParentFile(), "讲座.wav").exists());
        assertEquals(0, records(user).length());
    }

    @Test
    public void aPickedWavThatTheBackendRefusesLeavesTheScreenUsable() throws Exception {
        String user = AppHost.newUser();
        for (int i = 0; i < 3; i++) {   // the day's free uses are spent elsewhere
            AppHost.post("api/real/save", "user_id", user, "name", "其他" + i + ".wav", "seconds", "1", "type", "1", "content", "", "path", "/");
        }
        File picked = new File(Environment.getExternalStorageDirectory(), "Music/访谈.wav");
        AppHost.wav(picked, 8000, 1, 1);
        MainActivity main = start();
        VioListActivity list = openImport(main);
        // Starts the system picker and answers its intent with RESULT_OK and the file URI, as a
        // picker would.
        list.performFileSearch();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.idleUntil(() -> AppHost.dialog(list, TipsDialogFragment.class) != null);
        AppHost.idleUntil(() -> !loading("请稍后..."));
        assertEquals(3, records(user).length());
    }

    @Test
    public void aPickedAacKeepsItsRateAndChannelsAndLength() throws Exception {
        String user = AppHost.newUser();
        File picked = new File(Environment.getExternalStorageDirectory(), "Music/歌.aac");
        AppHost.wav(picked, 44100, 1, 2);   // WAV data, from whose header the player reads the duration
        // The PCM payload is everything after the 44-byte WAV header: 2 s × 44100 × 2 bytes =
        // 176400 bytes.
        byte[] pcm = Arrays.copyOfRange(Files.readAllBytes(picked.toPath()), 44, (int) picked.length());
        // the decoder (Robolectric's passes its input through) gets this 44.1 kHz mono track
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(picked.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), pcm);
        MainActivity main = start();
        VioListActivity list = openImport(main);
        list.performFileSearch();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.idleUntil(list::isFinishing);
        JSONObject record = records(user).getJSONObject(0);
        assertEquals(2, record.getInt("seconds"));
        // A standard WAV header stores the channel count as a 16-bit value at offset 22 and the
        // sample rate as a 32-bit value at offset 24, both little-endian.
        ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(new File(record.getString("path"), record.getString("name")).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, saved.getShort(22));
        assertEquals(44100, saved.getInt(24));
        // 44 + 176400 = 176444 bytes. The 16 kHz copy, found by replacing the aac.wav suffix with
        // 1.wav, is 44 + 2 × 16000 × 2 = 64044 bytes.
        assertEquals(44 + pcm.length, saved.limit());
        // the 16 kHz copy lasts the same two seconds
        assertEquals(44 + 2 * 16000 * 2, new File(dir(), record.getString("name").replace("aac.wav", "1.wav")).length());
    }

    /** All files, opened from the import screen: taps the row of this file once the scan lists it. */
    private static BothFileActivity pickFromAllFiles(VioListActivity list, String name) {
        // The import list's top-right action opens the all-files screen. Its storage scan fills
        // the list asynchronously, so the wait repeats row() until the file is listed.
        tap(list.findViewById(R.id.tv_topright_comit));
        BothFileActivity all = AppHost.follow(list, BothFileActivity.class);
        RecyclerView found = all.findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> row(found, name) != null);
        tap(row(found, name));
        return all;
    }

    /** Whether a loading dialog with this text is showing. */
    private static boolean loading(String text) {
        // The shown-dialog list can still hold dialogs that were later dismissed, so only those
        // still showing are checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
