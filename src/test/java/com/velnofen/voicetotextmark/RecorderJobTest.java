/*
 * Tests the plain recorder under Robolectric with a synthetic microphone fed through
 * ShadowAudioRecord. It covers the free one-minute limit, recording past it as a VIP, permission
 * refusal, discarding on leave, and the daily free-use limit that comes back as the upgrade tip.
 * The microphone helper installs the audio source before the recorder is built. openRecorder
 * builds the started RecorderActivity by hand, so a test holds its lifecycle controller. Progress
 * is measured on disk: raw PCM files in the voicetotext folder grow by 32000 bytes a second, and a
 * save leaves a WAV there with a 44-byte header, which is what the size assertions count on.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;

/** The recorder, with the free allowance of api/real/start and its cut. */
@RunWith(RobolectricTestRunner.class)
public class RecorderJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    private static File dir() {
        // Both the PCM files in progress and the saved WAV files are looked up in this folder.
        return new File(Environment.getExternalStorageDirectory(), "voicetotext");
    }

    /** A 440 Hz tone at 16 kHz: the first `burst` samples as fast as they are read, then at real-time pace. */
    private static void microphone(long burst) {
        // The source replaces the shadow's audio input, so it must be installed before the
        // recorder starts reading.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts the samples handed out so far; it carries over from read to read, so the sine
            // stays continuous and the burst is measured over the whole recording.
            long given;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, given++) {
                    // Sample n is 8000·sin(2π·440·n/16000), which stays well inside the 16-bit
                    // range of ±32767.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * given / 16000));
                }
                // Until the burst is spent, reads return at once, so long recordings arrive in
                // test time; a burst of 61*16000 delivers 61 s of samples with no sleep.
                if (given > burst) {
                    try {
                        // Past the burst, sleeping size/16 ms paces the reads at 16 samples per
                        // millisecond, which is 16000 a second; a 1600-sample read waits 100 ms.
                        Thread.sleep(size / 16);
                    } catch (InterruptedException e) {
                        // An interrupted read reports 0 samples.
                        return 0;
                    }
                }
                return size;
            }
        });
    }

    private static MainActivity start() {
        // Granting the permission first lets the recorder start without going through the
        // permission screen.
        AppHost.grantRecording();
        return AppHost.startMain();
    }

    /** A tap, then the main looper runs (the click debouncer lets the next tap through). */
    private static void tap(android.view.View view) {
        view.performClick();
        // Draining the main looper lets posted work and the click debouncer settle before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long pcmLength() {
        File[] pcm = dir().listFiles((d, n) -> n.endsWith(".pcm"));
        // Returns 0 when the folder is missing or holds no PCM file; otherwise it returns the size
        // of the first match only.
        return pcm == null || pcm.length == 0 ? 0 : pcm[0].length();
    }

    @Test
    public void recordOverTheFreeMinuteThenSaveCutToSixtySecondsUnderANewName() throws Exception {
        String user = AppHost.newUser();
        MainActivity main = AppHost.startMain();
        // 61 seconds of samples arrive without pacing, one second more than the free minute.
        microphone(61 * 16000);
        RecorderActivity rec = openRecorder(main).get();

        // the first tap asks for the permissions; the user grants them
        tap(rec.findViewById(R.id.img_start));
        PermissionActivity ask = AppHost.follow(rec, PermissionActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Nothing was granted before this run, so the tap opened the permission library's screen;
        // the test grants what it asked for and passes an all-zero result array, which means
        // PERMISSION_GRANTED for each entry.
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(ask.isFinishing());

        // api/real/start grants 60 s; 61 s of audio arrive and the minute passes: the over-limit tip
        AppHost.idleUntil(() -> pcmLength() >= 61 * 32000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.idleUntil(() -> AppHost.dialog(rec, TipsDialogFragment.class) != null);
        Dialog tip = AppHost.dialog(rec, TipsDialogFragment.class);
        // The tip a non-member gets on passing the minute.
        assertEquals("非会员最多录制一分钟，开通会员将解除录制限制。", ((TextView) tip.findViewById(R.id.tv_text)).getText().toString());
        tap(tip.findViewById(R.id.tv_dismiss));

        // save while recording, under a new name
        tap(rec.findViewById(R.id.tv_topright_comit));
        Dialog save = AppHost.dialog(rec, SaveDiaog.class);
        ((TextView) save.findViewById(R.id.et_text)).setText("会议记录");
        tap(save.findViewById(R.id.tv_comit));
        AppHost.idleUntil(rec::isFinishing);

        File wav = new File(dir(), "会议记录.wav");
        // The WAV keeps only the allowed minute, though 61 s were captured: 44 header bytes plus
        // 60 × 32000 gives 1,920,044 bytes.
        assertEquals(44 + 60 * 32000, wav.length());
        JSONObject record = AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("会议记录.wav", record.getString("name"));
        // The seconds stored at the backend agree with the cut.
        assertEquals(60, record.getInt("seconds"));
        // After the save, the main screen shows the page of the third bottom tab.
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fg_friend).isVisible());
    }

    @Test
    public void aVipAtTheBackendRecordsPastTheMinuteOnceTheMineTabHasShownIt() throws Exception {
        String user = AppHost.newUser();
        // makeVip marks the user at the backend only, so the test opens the Mine tab and waits for
        // the profile name before recording; the test's name ties the VIP recording to that tab
        // having shown the user.
        AppHost.makeVip(user);
        MainActivity main = start();
        tap(main.findViewById(R.id.LL_main_my));
        TextView name = main.findViewById(R.id.tv_name);
        AppHost.idleUntil(() -> name.getText().toString().equals("用户" + user));
        // Back to the home tab, where the recorder tile is.
        tap(main.findViewById(R.id.LL_main_map));
        microphone(61 * 16000);
        RecorderActivity rec = openRecorder(main).get();
        tap(rec.findViewById(R.id.img_start));
        AppHost.idleUntil(() -> pcmLength() >= 61 * 32000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(rec.findViewById(R.id.tv_topright_comit));
        Dialog save = AppHost.dialog(rec, SaveDiaog.class);
        ((TextView) save.findViewById(R.id.et_text)).setText("长会议");
        tap(save.findViewById(R.id.tv_comit));
        AppHost.idleUntil(rec::isFinishing);
        // A VIP recording is not cut: at least 61 s of audio reach the WAV.
        assertTrue(new File(dir(), "长会议.wav").length() >= 44 + 61 * 32000);
        assertEquals(61, AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data").getJSONObject(0).getInt("seconds"));
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNothingIsRecorded() {
        AppHost.newUser();
        MainActivity main = AppHost.startMain();
        // One second of fast samples is enough here, because the permission is denied before
        // recording could start.
        microphone(16000);
        RecorderActivity rec = openRecorder(main).get();
        tap(rec.findViewById(R.id.img_start));
        AppHost.denyForever(rec);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the permission refused, no PCM file was written.
        assertEquals(0, pcmLength());
    }

    @Test
    public void leavingAsksThenDiscardsAndFreesTheMicrophone() {
        AppHost.newUser();
        MainActivity main = start();
        // A burst of 0 paces the samples from the first one, so the test only waits until mData is
        // set.
        microphone(0);
        ActivityController<RecorderActivity> first = openRecorder(main);
        RecorderActivity rec = first.get();
        tap(rec.findViewById(R.id.img_start));
        // The test treats a non-null mData as the sign that recording is under way.
        AppHost.idleUntil(() -> rec.mData != null);
        tap(rec.findViewById(R.id.img_back));
        Dialog ask = AppHost.dialog(rec, TipsDialogFragment.class);
        // Leaving with unsaved audio asks before discarding it.
        assertEquals("文件尚未保存，是否继续退出？", ((TextView) ask.findViewById(R.id.tv_text)).getText().toString());
        tap(ask.findViewById(R.id.tv_comit));
        assertTrue(rec.isFinishing());
        // The first recorder is taken through pause, stop and destroy before a second one opens;
        // the second one receiving data shows the microphone is free again.
        first.pause().stop().destroy();
        // the next recording gets the microphone
        ActivityController<RecorderActivity> second = openRecorder(main);
        tap(second.get().findViewById(R.id.img_start));
        AppHost.idleUntil(() -> second.get().mData != null);
        // The second recorder is destroyed too, so later tests start with no recorder holding the
        // audio source.
        second.pause().stop().destroy();
    }

    @Test
    public void spentFreeUsesAnswer1003WithTheUpgradeTipOnSaveAndOnStart() throws Exception {
        String user = AppHost.newUser();
        MainActivity main = start();
        microphone(0);
        // Two saves made elsewhere spend two of the three free daily uses, so api/real/start still
        // allows this recording.
        use(user, 2);
        RecorderActivity rec = openRecorder(main).get();
        tap(rec.findViewById(R.id.img_start));
        AppHost.idleUntil(() -> rec.mData != null);
        // A third use during the recording leaves none for this save.
        use(user, 1);
        // the save is refused: the tip, and nothing new at the backend
        tap(rec.findViewById(R.id.tv_topright_comit));
        tap(AppHost.dialog(rec, SaveDiaog.class).findViewById(R.id.tv_comit));
        AppHost.idleUntil(() -> AppHost.dialog(rec, TipsDialogFragment.class) != null);
        Dialog tip = AppHost.dialog(rec, TipsDialogFragment.class);
        assertEquals(UPGRADE, ((TextView) tip.findViewById(R.id.tv_text)).getText().toString());
        // Only the three saves made through use are in the library, so the refused save added
        // nothing.
        assertEquals(3, AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data").length());
        tap(tip.findViewById(R.id.tv_dismiss));
        tap(AppHost.dialog(rec, SaveDiaog.class).findViewById(R.id.tv_dismiss));
        // a new recording is refused at api/real/start; the tip leads to the VIP screen
        tap(rec.findViewById(R.id.img_start));
        AppHost.idleUntil(() -> AppHost.dialog(rec, TipsDialogFragment.class) != null);
        tip = AppHost.dialog(rec, TipsDialogFragment.class);
        assertEquals(UPGRADE, ((TextView) tip.findViewById(R.id.tv_text)).getText().toString());
        // The refused start leaves the button tag at "1".
        assertEquals("1", rec.findViewById(R.id.img_start).getTag());
        // Confirming the tip opens the VIP screen.
        tap(tip.findViewById(R.id.tv_comit));
        assertEquals(VIPActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The tip for a spent daily allowance, expected after both the refused save and the refused
     * start.
     */
    private static final String UPGRADE = "非会员每天免费使用三次，开通会员将解除录制限制。";

    /** Spends free uses of the day at the backend, as saves from elsewhere do. */
    private static void use(String user, int times) {
        for (int i = 0; i < times; i++) {
            // Each post is a one-second save under a distinct name with empty content, so the
            // backend counts one more use of the day.
            AppHost.post("api/real/save", "user_id", user, "name", "其他" + i + ".wav", "seconds", "1", "type", "1", "content", "", "path", "/");
        }
    }

    /** Taps the home tile and builds the recorder it starts, keeping its lifecycle in hand. */
    private static ActivityController<RecorderActivity> openRecorder(MainActivity main) {
        // The tap only queues the intent; setup on the built activity runs create, start and
        // resume, and the controller is returned so a test can pause, stop and destroy it later.
        tap(main.findViewById(R.id.ll_lyj));
        return Robolectric.buildActivity(RecorderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }
}
