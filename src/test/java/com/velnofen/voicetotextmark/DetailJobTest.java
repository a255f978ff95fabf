/*
 * Runs the record detail screen end to end in Robolectric against the in-process backend. Each
 * test writes a one-second 8 kHz WAV into the app folder, registers it with api/real/save, opens
 * the library tab and taps the first row to reach DetailActivity. The tests then cover play and
 * speed, transcription, rename, translation, copy and export, replaying after the end, permanently
 * denied recording, a record deleted before it is opened, and a transcription cut short when the
 * screen pauses. Two shadows fill in MediaPlayer playback params and Visualizer capture sizes that
 * the screen's player code needs.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnofen.voicetotextmark.activity.DetailActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomBSDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomDCDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFromToDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.velnofen.voicetotextmark.tools.ShareUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/** The detail screen of a record (DetailActivity), opened from the file library. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DetailJobTest.ShadowPlaybackMediaPlayer.class, DetailJobTest.ShadowSizedVisualizer.class})
public class DetailJobTest {
    /** This test's app folder (each test has its own external storage). */
    private final String DIR = Environment.getExternalStorageDirectory() + "/voicetotext/";

    /** Host part: Robolectric's Visualizer has no capture size range (null; a device answers e.g. 128..1024). */
    @Implements(Visualizer.class)
    public static class ShadowSizedVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }
    }

    /**
     * Host part: Robolectric's MediaPlayer has no playback params (getPlaybackParams() answers null,
     * where a device answers the player's current ones), so this keeps the ones last set.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so a read before any set answers normal speed instead of null.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    // Steps share one record and one screen, so their order matters: the rename relies on the
    // transcribed content, and the copy relies on the translation.
    @Test
    public void detailPlaysTranscribesRenamesTranslatesCopiesAndExports() throws Exception {
        String user = AppHost.newUser();
        AppHost.grantRecording();
        String id = record(user, "会议.wav");

        MainActivity main = AppHost.startMain();
        RecyclerView list = library(main);
        DetailActivity detail = openFirst(main, list);
        // The detail screen loads its record from the backend, so the test waits until the name is
        // shown.
        AppHost.idleUntil(() -> text(detail, R.id.tv_name).equals("会议.wav"));
        // The shown length comes from the one-second WAV written by record.
        assertEquals("00:01", text(detail, R.id.img_time));

        // play, speaker, speed, stop
        MediaPlayer player = ReflectionHelpers.getField(detail.playerManager, "mediaPlayer");
        // Tapping the speed row before anything plays only answers with a toast; no speed dialog
        // is checked here.
        click(detail, R.id.ll_bs);
        AppHost.idleUntil(() -> "音频未开始播放".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.ll_start);
        AppHost.idleUntil(player::isPlaying);
        click(detail, R.id.ll_ysq);
        assertEquals("扬声", text(detail, R.id.tv_tttext));
        assertTrue(((AudioManager) detail.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        // With the player running, the same tap now opens the speed dialog, and its fifth child
        // sets 1.5X on both the label and the player's params.
        click(detail, R.id.ll_bs);
        LinearLayout speeds = AppHost.dialog(detail, BottomBSDialogFragment.class).findViewById(R.id.ll_speed);
        speeds.getChildAt(4).performClick();
        assertEquals("1.5X", text(detail, R.id.tv_bs));
        assertEquals(1.5f, player.getPlaybackParams().getSpeed(), 0);
        // A second tap on start stops playback and puts the start label back.
        click(detail, R.id.ll_start);
        assertFalse(player.isPlaying());
        assertEquals("开始播放", text(detail, R.id.tv_start));

        // transcribe: VIPs only; decode, recognition, api/real/edit
        click(detail, R.id.tv_zwz);
        // As a non-VIP the first tap on transcribe shows the tips dialog, which is closed.
        AppHost.dialog(detail, TipsDialogFragment.class).dismiss();
        // The user is marked VIP both at the backend and in the stored "vip" value before the
        // second tap.
        AppHost.makeVip(user);
        ShareUtils.putString(detail, "vip", "1");   // as the VIP screen stores it
        click(detail, R.id.tv_zwz);
        // Waits for the backend's record to hold content, which it only gets once the
        // transcription has been saved.
        AppHost.idleUntil(() -> info(user, id).optString("content").length() > 0);
        assertEquals("语音 1.0 秒", info(user, id).getString("content"));
        assertEquals("语音 1.0 秒", text(detail, R.id.tv_text));
        // The decoded PCM is 16 kHz mono 16 bit: one second is 16000 samples × 2 bytes = 32000
        // bytes.
        assertEquals(32000, new File(DIR + "会议.pcm").length());

        // rename
        click(detail, R.id.ll_name);
        // The rename dialog offers the name without its ".wav" ending.
        TextView name = AppHost.dialog(detail, SaveDiaog.class).findViewById(R.id.et_text);
        assertEquals("会议", name.getText().toString());
        name.setText("周会");
        AppHost.dialog(detail, SaveDiaog.class).findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> text(detail, R.id.tv_name).equals("周会.wav"));
        assertEquals("周会.wav", info(user, id).getString("name"));
        // Renaming keeps the transcribed content at the backend.
        assertEquals("语音 1.0 秒", info(user, id).getString("content"));
        // The renamed file has the 44 + 16000 bytes written by record, so the audio itself is
        // unchanged.
        assertEquals(44 + 16000, new File(DIR + "周会.wav").length());

        // translate, copy, export the audio
        click(detail, R.id.ll_fy);
        // Confirms the dialog's preset languages; the host's translation marks its output with
        // "[zh->en]".
        AppHost.dialog(detail, BottomFromToDialogFragment.class).findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> text(detail, R.id.tv_fytext).length() > 0);
        assertEquals("[zh->en] 语音 1.0 秒", text(detail, R.id.tv_fytext));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom).getVisibility());
        click(detail, R.id.ll_fz);
        AppHost.dialog(detail, BottomFYDialogFragment.class).findViewById(R.id.tv_copyen).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[zh->en] 语音 1.0 秒", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail, R.id.ll_dc);
        // Exporting the audio starts a chooser whose wrapped intent carries the file Uri under the
        // name the record was created with.
        AppHost.dialog(detail, BottomDCDialogFragment.class).findViewById(R.id.ll_audio).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(DIR + "会议.wav")),
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    /** A one-second record of this name in the app folder and at the backend; its record id. */
    private String record(String user, String name) throws Exception {
        // Creates the app folder first, since each test has its own external storage.
        new File(DIR).mkdirs();
        Files.write(new File(DIR + name).toPath(), wav8kHzOneSecond());
        // The returned record id is turned into a string for later form posts.
        return "" + AppHost.post("api/real/save", "user_id", user, "name", name, "seconds", "1",
                "type", "1", "content", "", "path", DIR).getJSONObject("data").getInt("record_id");
    }

    /** The library tab, its first row shown. */
    private static RecyclerView library(MainActivity main) {
        // Switches to the library tab and waits until its list has bound its first row, because
        // the rows arrive from the backend after the tab opens.
        main.findViewById(R.id.LL_main_friend).performClick();
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.main_fg_friend).getView().findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** Taps the library's first row; the detail screen that it opens. */
    private static DetailActivity openFirst(MainActivity main, RecyclerView list) {
        // Opens the detail screen through the row's content view, the way a user's tap does.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        return AppHost.follow(main, DetailActivity.class);
    }

    /** One second of a tone, 8 kHz mono 16 bit. */
    private static byte[] wav8kHzOneSecond() {
        // Header for 8000 Hz mono 16 bit: byte rate 8000 × 1 × 2 = 16000 and block align 2. The
        // data is 8000 samples × 2 bytes = 16000 bytes, and the RIFF size is 36 + 16000.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(16000);
        for (int i = 0; i < 8000; i++) {
            // A sine with amplitude 8000, well inside the 16-bit range.
            b.putShort((short) (8000 * Math.sin(i * 0.3)));
        }
        return b.array();
    }

    private static JSONObject info(String user, String id) {
        // The record sits under data.info in the api/real/info answer.
        return AppHost.post("api/real/info", "user_id", user, "record_id", id).optJSONObject("data").optJSONObject("info");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The wait condition is already true, so this only lets the tap's queued work run before
        // the next check.
        AppHost.idleUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Plays a one-second record to its end and then again, and checks that the second start
    // releases the Visualizer made for the first.
    @Test
    public void playingARecordAgainAfterItEndedReleasesTheFirstVisualizer() throws Exception {
        String user = AppHost.newUser();
        record(user, "晨会.wav");
        MainActivity main = AppHost.startMain();
        RecyclerView list = library(main);
        DetailActivity detail = openFirst(main, list);
        AppHost.idleUntil(() -> text(detail, R.id.tv_name).equals("晨会.wav"));

        MediaPlayer player = ReflectionHelpers.getField(detail.playerManager, "mediaPlayer");
        click(detail, R.id.ll_start);
        AppHost.idleUntil(player::isPlaying);
        // Keeps the first Visualizer before playback ends, so its state can be read after the
        // replay.
        Visualizer first = ReflectionHelpers.getField(detail.playerManager, "visualizer");
        // Two seconds on the main looper carry the one-second record past its end, so the start
        // label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("开始播放", text(detail, R.id.tv_start));
        click(detail, R.id.ll_start);
        AppHost.idleUntil(player::isPlaying);
        // An uninitialized state on the first Visualizer means it was released when the second
        // play began.
        assertEquals(Visualizer.STATE_UNINITIALIZED, (int) ReflectionHelpers.getField(first, "mState"));
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNothingIsTranscribed() throws Exception {
        String user = AppHost.newUser();
        record(user, "会议.wav");
        MainActivity main = AppHost.startMain();
        RecyclerView list = library(main);
        DetailActivity detail = openFirst(main, list);
        AppHost.makeVip(user);
        ShareUtils.putString(detail, "vip", "1");
        // The VIP tap on transcribe asks for the recording permission, which is then denied for
        // good.
        click(detail, R.id.tv_zwz);
        AppHost.denyForever(detail);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two seconds on the main looper give any decode time to write its PCM; no file must
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(new File(DIR + "会议.pcm").exists());
    }

    // The record is deleted at the backend after the list shows it but before its detail screen
    // opens.
    @Test
    public void theNameRowOfARecordDeletedElsewhereOffersAnEmptyName() throws Exception {
        String user = AppHost.newUser();
        String id = record(user, "会议.wav");
        MainActivity main = AppHost.startMain();
        RecyclerView list = library(main);
        // deleted from another device while the list shows it: its details answer "记录不存在"
        AppHost.post("api/library/del", "record_id", id);
        DetailActivity detail = openFirst(main, list);
        click(detail, R.id.ll_name);
        // With no details to load, the name stays empty and the rename dialog offers an empty name
        // too.
        assertEquals("", text(detail, R.id.tv_name));
        assertEquals("", ((TextView) AppHost.dialog(detail, SaveDiaog.class).findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void aTranscriptionCancelledByLeavingTheScreenStartsAgainOnTheNextTap() throws Exception {
        String user = AppHost.newUser();
        AppHost.grantRecording();
        String id = record(user, "会议.wav");
        MainActivity main = AppHost.startMain();
        RecyclerView list = library(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The detail screen is built by hand from the started intent, so the test can drive its
        // pause and resume.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DetailActivity detail = screen.get();
        AppHost.makeVip(user);
        ShareUtils.putString(detail, "vip", "1");

        // the screen goes to the background at the recognizer's first partial result, before its final one
        detail.findViewById(R.id.tv_zwz).performClick();
        // Runs main-looper tasks one at a time and stops as soon as any text appears, which is the
        // first partial result. The short sleep lets background recognition post its next result,
        // and the 10-second limit ends a test that never gets one.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (text(detail, R.id.tv_text).isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Only half a second has been recognised at this point.
        assertEquals("语音 0.5 秒", text(detail, R.id.tv_text));
        screen.pause().resume();
        // Pausing and resuming the screen leaves the backend's content empty, so the partial
        // result was never saved.
        assertEquals("", info(user, id).getString("content"));

        // The next tap runs the whole transcription again, and the full one-second text is then
        // saved and shown.
        click(detail, R.id.tv_zwz);
        AppHost.idleUntil(() -> info(user, id).optString("content").length() > 0);
        assertEquals("语音 1.0 秒", text(detail, R.id.tv_text));
    }
}
