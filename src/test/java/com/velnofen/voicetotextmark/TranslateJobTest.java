/*
 * Robolectric tests that drive the translate tab of MainActivity, TextToVioActivity,
 * TextFYZHActivity and RealTimeActivity against the backend that AppHost starts, then check both
 * the screens and what the backend has stored. Each test makes its own user, and most grant
 * recording first through user(). saved() reads that user's stored translations back over
 * api/trans/list, newest first. Screens are reached only by clicking, and every click is followed
 * by idling the main looper, so asynchronous replies are awaited with AppHost.idleUntil. settle()
 * compares live threads with a snapshot taken before each test, and the system properties the
 * backend reads per request are always cleared in finally blocks.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.RealTimeActivity;
import com.velnofen.voicetotextmark.activity.StartActivity;
import com.velnofen.voicetotextmark.activity.TextFYZHActivity;
import com.velnofen.voicetotextmark.activity.TextToVioActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFYDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.BottomFromToDialogFragment;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.TipsDialogFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Voice translation (translate tab, TextToVioActivity) and text translation (TextFYZHActivity). */
@RunWith(RobolectricTestRunner.class)
public class TranslateJobTest {
    /**
     * Threads alive when the current test began, refreshed before every test; settle() uses it so
     * that it waits only for threads this test started.
     */
    private static Set<Thread> before;

    /**
     * The backend starts once for the whole class, and each test makes a fresh user, so saved
     * translations and daily use counts are not shared between tests.
     */
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Before
    public void threads() {
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @Test
    public void aUserWhoDeniesForeverIsSentToTheSettingsAndNothingIsRecorded() {
        // Unlike user(), this test does not grant recording first.
        AppHost.newUser();
        MainActivity main = AppHost.startMain();
        Fragment tab = tab(main);
        click(tab, R.id.ll_start);
        AppHost.denyForever(main);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The start label is unchanged, so recording never began.
        assertEquals("开始录音", text(tab, R.id.tv_start));
    }

    @Test
    public void theUpgradeDialogOfTheTranslateTabComesBackWhenTheMainScreenIsRecreated() throws Exception {
        String user = user();
        // Three saves use up the backend's FREE_USES of 3 for today (usesToday 3 >= 3). The next
        // save, made by the submit below, therefore gets code 1003 and the upgrade dialog.
        for (int i = 0; i < 3; i++) {
            AppHost.post("api/trans/add", "user_id", user, "content_before", "a", "contetn_after", "b");
        }
        ActivityController<MainActivity> app = mainController();
        Fragment tab = tab(app.get());
        record(tab);
        click(tab, R.id.tv_topright_comit);
        AppHost.idleUntil(() -> AppHost.dialog(app.get(), TipsDialogFragment.class) != null);
        // Recreation rebuilds the activity. The dialog is looked up again on the new instance, so
        // the assertion proves the dialog was restored.
        app.recreate();
        Dialog tips = AppHost.dialog(app.get(), TipsDialogFragment.class);
        assertTrue(tips.isShowing());
        assertEquals("非会员每天免费使用三次，开通会员将解除录制限制。", text(tips.getWindow().getDecorView(), R.id.tv_text));
    }

    @Test
    public void speechEndedBySubmitOnTheTabIsNotSavedWithAnotherTranslationAndStaysForTheNextSubmit() throws Exception {
        String user = user();
        Fragment tab = tab(AppHost.startMain());
        click(tab, R.id.ll_start);
        // Recording is started and never stopped. The test waits for the first recognised
        // sentence, then lets 600 ms more pass, so the submit happens while recording is still on.
        AppHost.idleUntil(() -> !ReflectionHelpers.<String>getField(tab, "mText").isEmpty());
        Thread.sleep(600);
        String said = ReflectionHelpers.getField(tab, "mText");
        click(tab, R.id.tv_topright_comit);
        settle();
        // The saved source is exactly the text held at the moment of the submit.
        assertEquals(said, saved(user).getJSONObject(0).getString("content_before"));
        assertTrue(ReflectionHelpers.<String>getField(tab, "mText").startsWith("语音 "));
    }

    @Test
    public void voiceTranslationSavesListsCopiesAndDeletesAndTextTranslationJoinsTheList() throws Exception {
        String user = user();
        ActivityController<MainActivity> app = mainController();
        MainActivity main = app.get();
        Fragment tab = tab(main);
        // Looked up once; this activity is paused, stopped and restarted but never recreated, so
        // the same RecyclerView stays valid.
        RecyclerView list = root(tab).findViewById(R.id.mRecyclerView);

        click(tab, R.id.ll_start);
        // Recording has just started and nothing is recognised yet, so the submit is refused with
        // a toast.
        click(tab, R.id.tv_topright_comit);
        assertEquals("无可翻译内容", ShadowToast.getTextOfLatestToast());
        // Recording is already on here (the tag is not "1"), so record() only waits for a sentence
        // and then stops.
        String said = record(tab);
        click(tab, R.id.tv_topright_comit);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(said, text(row(list, 0), R.id.tv_from));
        // The tag comes from the backend's translate(), which prefixes each line with its language
        // pair.
        assertEquals("[zh->en] " + said, text(row(list, 0), R.id.tv_to));
        assertEquals(said, saved(user).getJSONObject(0).getString("content_before"));

        click(row(list, 0), R.id.tv_copy);
        // tv_copyzh copies the source side, which is the Chinese text in the default zh->en
        // direction.
        AppHost.dialog(main, BottomFYDialogFragment.class).findViewById(R.id.tv_copyzh).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(said, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // text translation; the tab's list shows it when the main screen comes back
        click(tab, R.id.ll_fy);
        // The click only starts the text screen's intent. Pausing and stopping the main screen by
        // hand puts it in the background, so restart().resume() below brings it back as the inline
        // comment describes.
        app.pause().stop();
        TextFYZHActivity typed = AppHost.follow(main, TextFYZHActivity.class);
        click(typed, R.id.tv_comit);
        assertEquals("请输入翻译内容", ShadowToast.getTextOfLatestToast());
        ((TextView) typed.findViewById(R.id.et_text)).setText("你好\n世界");
        click(typed, R.id.tv_comit);
        // Both lines go out as one request and are saved as one translation, making two together
        // with the voice one.
        AppHost.idleUntil(() -> saved(user).length() == 2);
        // The backend tags each line separately, and the screen joins the results with a newline.
        assertEquals("[zh->en] 你好\n[zh->en] 世界", text(typed, R.id.tv_result));
        click(typed, R.id.img_back);
        app.restart().resume();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The backend prepends each user's translations, so the newer text translation is row 0.
        assertEquals("你好\n世界", text(row(list, 0), R.id.tv_from));

        // Row 1 is the older voice translation. Deleting it leaves only the text translation, both
        // on screen and at the backend.
        click(row(list, 1), R.id.tv_sc);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, saved(user).length());
        assertEquals("你好\n世界", saved(user).getJSONObject(0).getString("content_before"));
    }

    @Test
    public void wrongSignAnswersErrorCodeAndTheAppShowsAndSavesNothing() throws Exception {
        String user = user();
        MainActivity main = AppHost.startMain();
        Fragment tab = tab(main);
        // The backend reads this key on each translate request. From here on, the signs the app
        // makes no longer match, and translate() answers 54001.
        System.setProperty("backend.translateKey", "another key");
        try {
            // live recognition: no translation appears, the dialog stays
            RealTimeActivity live = live(main, "你好");
            AppHost.dialog(live, BottomFromToDialogFragment.class).findViewById(R.id.tv_comit).performClick();
            settle();
            // The bottom result panel stays hidden and its text stays empty.
            assertEquals(View.GONE, live.findViewById(R.id.rl_bottom).getVisibility());
            assertEquals("", text(live, R.id.tv_fytext));
            assertTrue(AppHost.dialog(live, BottomFromToDialogFragment.class).isShowing());

            // text translation: a toast, no result
            TextFYZHActivity typed = typed(main, tab, "你好");
            // The failure reply arrives asynchronously, so the test waits for the toast instead of
            // checking at once.
            AppHost.idleUntil(() -> "翻译失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(typed, R.id.tv_result));

            // voice translation: nothing saved, the text stays for another try
            String said = record(tab);
            click(tab, R.id.tv_topright_comit);
            settle();
            // mText is unchanged. api/trans/add was never reached, so the backend holds nothing
            // for this user.
            assertEquals(said, ReflectionHelpers.getField(tab, "mText"));
            assertEquals(0, saved(user).length());
        } finally {
            System.clearProperty("backend.translateKey");
        }
    }

    @Test
    public void afterThreeFreeUsesTransAddAnswers1003AndTheUpgradeDialogShows() throws Exception {
        String user = user();
        for (int i = 0; i < 3; i++) {
            // The same three-use exhaustion as above, here met from TextToVioActivity and then
            // from the text screen.
            AppHost.post("api/trans/add", "user_id", user, "content_before", "a", "contetn_after", "b");
        }
        MainActivity main = startWithVoiceBanner();
        TextToVioActivity voice = voice(main);
        String said = record(voice);
        click(voice, R.id.tv_topright_comit);
        AppHost.idleUntil(() -> AppHost.dialog(voice, TipsDialogFragment.class) != null);
        assertEquals("非会员每天免费使用三次，开通会员将解除录制限制。",
                text(AppHost.dialog(voice, TipsDialogFragment.class).getWindow().getDecorView(), R.id.tv_text));
        // The refused text is kept in mText.
        assertEquals(said, ReflectionHelpers.getField(voice, "mText"));

        TextFYZHActivity typed = typed(main, tab(main), "你好");
        AppHost.idleUntil(() -> AppHost.dialog(typed, TipsDialogFragment.class) != null);
        // Only the three seeded saves exist; neither refused submit added one.
        assertEquals(3, saved(user).length());
    }

    @Test
    public void switchingDirectionTranslatesEnglishToChinese() throws Exception {
        String user = user();
        // One saved pair, with Chinese before and English after.
        AppHost.post("api/trans/add", "user_id", user, "content_before", "你好", "contetn_after", "hello");
        MainActivity main = AppHost.startMain();
        Fragment tab = tab(main);
        RecyclerView list = root(tab).findViewById(R.id.mRecyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        click(tab, R.id.ll_change);
        // After the swap, the tab's labels put English first and Chinese second.
        assertEquals("英文 中文", text(tab, R.id.tv_1) + " " + text(tab, R.id.tv_2));
        // the copy dialog keeps Chinese under "zh", so English-to-Chinese swaps the saved pair
        click(row(list, 0), R.id.tv_copy);
        Dialog copy = AppHost.dialog(main, BottomFYDialogFragment.class);
        assertEquals("hello", text(copy.getWindow().getDecorView(), R.id.tv_zh));
        copy.dismiss();

        String said = record(tab);
        click(tab, R.id.tv_topright_comit);
        // The new save is prepended, so it is index 0 and the seeded pair is index 1.
        AppHost.idleUntil(() -> saved(user).length() == 2);
        assertEquals("[en->zh] " + said, saved(user).getJSONObject(0).getString("contetn_after"));

        TextFYZHActivity typed = typed(main, tab, "hello");
        // The text screen opened after the swap starts in the same direction, so the choice
        // reaches beyond the tab.
        assertEquals("英文 中文", text(typed, R.id.tv_1) + " " + text(typed, R.id.tv_2));
        AppHost.idleUntil(() -> text(typed, R.id.tv_result).length() > 0);
        assertEquals("[en->zh] hello", text(typed, R.id.tv_result));

        RealTimeActivity live = live(main, "hello");
        Dialog pick = AppHost.dialog(live, BottomFromToDialogFragment.class);
        // This is the dialog's own swap button. Afterwards tv_from shows English, and the
        // translation is tagged en->zh.
        pick.findViewById(R.id.ll_change).performClick();
        assertEquals("英文", text(pick.getWindow().getDecorView(), R.id.tv_from));
        pick.findViewById(R.id.tv_comit).performClick();
        AppHost.idleUntil(() -> text(live, R.id.tv_fytext).length() > 0);
        assertEquals("[en->zh] hello", text(live, R.id.tv_fytext));
    }

    private static String user() {
        // Recording permission is granted before the user is created.
        AppHost.grantRecording();
        return AppHost.newUser();
    }

    /** Starts the app as AppHost.startMain does, keeping the main screen's controller. */
    private static ActivityController<MainActivity> mainController() {
        // Robolectric records started intents but does not launch them. The start screen's next
        // intent is therefore awaited and used to build MainActivity by hand, and the controller
        // is kept so tests can recreate, pause or restart it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    private static Fragment tab(MainActivity main) {
        // Switching to the translate tab first makes its fragment present in main_fg_fy.
        click(main, R.id.LL_main_fy);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fg_fy);
    }

    /** Starts the app with a home banner of type 3, the one that opens TextToVioActivity. */
    private static MainActivity startWithVoiceBanner() {
        // Entries are type|link|image. Here there is one banner of type 3 with an empty link:
        // entries() keeps the empty field, giving ["3", "", base + "files/b3.png"]. The property
        // is set only around startMain and cleared afterwards.
        System.setProperty("backend.banners", "3||{base}files/b3.png");
        try {
            return AppHost.startMain();
        } finally {
            System.clearProperty("backend.banners");
        }
    }

    /** Taps the home banner; the TextToVioActivity that it opens. */
    private static TextToVioActivity voice(MainActivity main) {
        View banner = main.findViewById(R.id.mBanner2);
        // The banner image exists only once the home data has loaded. Its parent view, not the
        // image itself, receives the click.
        AppHost.idleUntil(() -> banner.findViewById(R.id.banner_image) != null);
        ((View) banner.findViewById(R.id.banner_image).getParent()).performClick();
        return AppHost.follow(main, TextToVioActivity.class);
    }

    /** Live recognition from the home tile, with typed text, its translate dialog open. */
    private static RealTimeActivity live(MainActivity main, String text) {
        click(main, R.id.ll_ss);
        RealTimeActivity live = AppHost.follow(main, RealTimeActivity.class);
        ((TextView) live.findViewById(R.id.tv_text)).setText(text);
        click(live, R.id.ll_fy);
        return live;
    }

    /** Text translation from the translate tab, the text submitted. */
    private static TextFYZHActivity typed(MainActivity main, Fragment tab, String text) {
        click(tab, R.id.ll_fy);
        TextFYZHActivity typed = AppHost.follow(main, TextFYZHActivity.class);
        ((TextView) typed.findViewById(R.id.et_text)).setText(text);
        click(typed, R.id.tv_comit);
        return typed;
    }

    /** Records on the screen (translate tab or TextToVioActivity) until a sentence is recognised, then stops. */
    private static String record(Object screen) {
        // Tag "1" marks the idle button, as the voice-screen denial test asserts. Recording is
        // therefore started only if it is not already on.
        if (root(screen).findViewById(R.id.img_start).getTag().equals("1")) {
            click(screen, R.id.ll_start);
        }
        // Waits for the first recognised sentence. The second click stops recording, and settle()
        // lets its last results arrive.
        AppHost.idleUntil(() -> !ReflectionHelpers.<String>getField(screen, "mText").isEmpty());
        click(screen, R.id.ll_start);
        settle();
        return ReflectionHelpers.getField(screen, "mText");
    }

    /** Waits until the recognisers and translation threads this test started have ended and their answers are handled. */
    private static void settle() {
        // New threads named "asr", or with the default Thread-N name, are waited for. The wait
        // ends when none of those started during this test is still alive.
        AppHost.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t)
                && (t.getName().equals("asr") || t.getName().matches("Thread-\\d+"))));
        // One more idle pass runs whatever those threads posted to the main looper.
        AppHost.idleUntil(() -> true);
    }

    private static JSONArray saved(String user) {
        // Only page 1 is read: up to 10 translations, newest first. With an existing user the
        // backend always sends data, possibly an empty array; optJSONArray gives null when a reply
        // has no data.
        return AppHost.post("api/trans/list", "user_id", user, "page", "1").optJSONArray("data");
    }

    private static View root(Object screen) {
        // A Fragment gives its view and an Activity its decor view. Anything else must already be
        // a View and serves as its own root.
        return screen instanceof Fragment ? ((Fragment) screen).getView()
                : screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    /** Clicks the view, then lets the main looper run (the app's bound clicks ignore a second click until then). */
    private static void click(Object screen, int id) {
        root(screen).findViewById(id).performClick();
        AppHost.idleUntil(() -> true);
    }

    private static String text(Object screen, int id) {
        return ((TextView) root(screen).findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int i) {
        // RecyclerView binds only rows in view, so the row is scrolled to and its holder awaited
        // before itemView is read.
        list.scrollToPosition(i);
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void aUserWhoDeniesForeverOnTheVoiceScreenIsSentToTheSettingsAndNothingIsRecorded() {
        AppHost.newUser();
        TextToVioActivity voice = voice(startWithVoiceBanner());
        click(voice, R.id.ll_start);
        AppHost.denyForever(voice);
        assertEquals("请在-应用设置-权限-中，允许APP获取权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two seconds of main-looper time let the UI updates delayed after the denial run before
        // the idle state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The button is back to the idle tag "1" and submit is hidden, so nothing is being
        // recorded.
        assertEquals("1", voice.findViewById(R.id.img_start).getTag());
        assertEquals(View.GONE, voice.findViewById(R.id.tv_topright_comit).getVisibility());
    }

    @Test
    public void speechEndedBySubmitIsNotSavedWithAnotherTranslationAndStaysForTheNextSubmit() throws Exception {
        String user = user();
        TextToVioActivity voice = voice(startWithVoiceBanner());

        // a sentence and more speech, then submit: stopping hands on the rest while the translation runs
        click(voice, R.id.ll_start);
        AppHost.idleUntil(() -> !ReflectionHelpers.<String>getField(voice, "mText").isEmpty());
        // Recording stays on 600 ms past the first sentence, so the submit interrupts ongoing
        // speech.
        Thread.sleep(600);
        String said = ReflectionHelpers.getField(voice, "mText");
        click(voice, R.id.tv_topright_comit);
        settle();
        assertEquals(said, saved(user).getJSONObject(0).getString("content_before"));
        // The saved translation carries the default zh->en tag from the backend's translate().
        assertEquals("[zh->en] " + said, saved(user).getJSONObject(0).getString("contetn_after"));
        String rest = ReflectionHelpers.getField(voice, "mText");
        // Afterwards the field starts with that prefix. Its value doubles as the failure message.
        assertTrue(rest, rest.startsWith("语音 "));
    }
}
