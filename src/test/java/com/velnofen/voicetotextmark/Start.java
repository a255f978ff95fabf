package com.velnofen.voicetotextmark;

import com.velnofen.voicetotextmark.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend replacement on this machine, then the launcher activity under
 * Robolectric, followed to the main screen, whose shown texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void start() {
        MainActivity main = AppHost.startMain();
        // One main-loop turn lets the main screen load before its texts are printed.
        AppHost.idleUntil(() -> true);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        // Prints the texts shown across the whole window.
        System.out.print(AppHost.visibleTexts(main.getWindow().getDecorView()));
    }
}
