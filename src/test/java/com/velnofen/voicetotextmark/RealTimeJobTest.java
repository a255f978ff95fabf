/*
 * Runs the live-recognition screen end to end. With the microphone granted, it records until a
 * sentence is recognised, then translates, copies and exports the text, saves the record and reads
 * it back from the backend. A second test denies the permission for good and checks that nothing
 * is recorded. Where a step finishes asynchronously, the test waits on its visible result with
 * AppHost.idleUntil. Dialogs opened by a click are found by their fragment class through
 * AppHost.dialog.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomDCDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFromToDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.SaveDiaog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RealTimeJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void liveRecognitionTranslatesCopiesExportsAndSaves() throws Exception {
        String user = AppHost.newUser();
        AppHost.grantRecording();
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.ll_ss).performClick();
        RealTimeActivity live = AppHost.follow(main, RealTimeActivity.class);
        TextView text = live.findViewById(R.id.tv_text);
        TextView translation = live.findViewById(R.id.tv_fytext);

        live.findViewById(R.id.ll_fy).performClick();
        // Asking for a translation before anything has been recognised only shows a toast.
        AppHost.idleUntil(() -> "无识别内容".equals(ShadowToast.getTextOfLatestToast()));

        // record: api/real/start, then the recogniser on the microphone until the first sentence
        live.findViewById(R.id.img_start).performClick();
        // After the first recognised text appears, the looper is advanced two seconds so the
        // recording has length before the second click stops it.
        AppHost.idleUntil(() -> text.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        live.findViewById(R.id.img_start).performClick();
        // After the stop click the test waits for the static mIsFile to reach 1 before it reads
        // the text.
        AppHost.idleUntil(() -> RealTimeActivity.mIsFile == 1);
        String said = text.getText().toString();
        // The recognised text starts with a label and the two-second length; the assertion message
        // prints the whole text if this fails.
        assertTrue(said, said.startsWith("语音 2.0 秒"));

        // translate
        live.findViewById(R.id.ll_fy).performClick();
        // Confirming the language dialog with its defaults gives a zh-to-en translation, which
        // comes back as the source text with a [zh->en] prefix.
        AppHost.dialog(live, BottomFromToDialogFragment.class).findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> translation.length() > 0);
        assertEquals("[zh->en] " + said, translation.getText().toString());

        // copy
        live.findViewById(R.id.ll_fz).performClick();
        AppHost.dialog(live, BottomFYDialogFragment.class).findViewById(R.id.tv_copyen).performClick();
        ClipboardManager clip = (ClipboardManager) live.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy dialog's English button puts the translation, not the source text, on the
        // clipboard.
        assertEquals("[zh->en] " + said, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // export the text
        live.findViewById(R.id.ll_dc).performClick();
        AppHost.dialog(live, BottomDCDialogFragment.class).findViewById(R.id.ll_text).performClick();
        Intent chooser = shadowOf(live).getNextStartedActivity();
        // The export starts a chooser whose wrapped intent carries the file as EXTRA_STREAM; the
        // file holds the text, a blank line and then the translation.
        Uri txt = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(said + "\n\n[zh->en] " + said, new String(Files.readAllBytes(new File(txt.getPath()).toPath()), "UTF-8"));

        // save: the record with its text and the WAV length reach the backend
        live.findViewById(R.id.tv_topright_comit).performClick();
        Dialog save = AppHost.dialog(live, SaveDiaog.class);
        // The save dialog opens with a name already filled in, and that name plus .wav becomes the
        // record's file name.
        String name = ((TextView) save.findViewById(R.id.et_text)).getText().toString();
        save.findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(live::isFinishing);
        JSONObject record = AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals(name + ".wav", record.getString("name"));
        File wav = new File(record.getString("path") + record.getString("name"));
        // The backend derives seconds from the WAV size: a 44-byte header, then 16-bit mono at 16
        // kHz, which is 32000 bytes a second, with integer division; 44 + 80000 bytes gives 2.
        assertEquals((wav.length() - 44) / 32000, record.getInt("seconds"));
        // More than one second of audio must be on disk.
        assertTrue(wav.length() > 44 + 32000);
        JSONObject info = AppHost.post("api/real/info", "user_id", user, "record_id", record.getString("record_id"));
        // The record's info keeps the recognised text, not the translation.
        assertEquals(said, info.getJSONObject("data").getJSONObject("info").getString("content"));
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNothingIsRecorded() {
        AppHost.newUser();
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.ll_ss).performClick();
        RealTimeActivity live = AppHost.follow(main, RealTimeActivity.class);
        live.findViewById(R.id.img_start).performClick();
        // Denying for good shows an alert that points the user to the app settings.
        AppHost.denyForever(live);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The start button keeps tag "1", the same tag RecorderJobTest expects after a refused
        // start, and no text appears.
        assertEquals("1", live.findViewById(R.id.img_start).getTag());
        assertEquals("", ((TextView) live.findViewById(R.id.tv_text)).getText().toString());
    }
}
