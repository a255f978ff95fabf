/*
 * Checks sign-in from the Mine tab. Without a stored user, the user row opens the login screen. A
 * successful sign-in stores userid in preferences, opens the main screen and finishes login, and
 * close returns to the home tab. For WeChat, the SDK's auth response is built into an intent for
 * the app's entry activity while login is paused, then login is resumed. Activities the app starts
 * are built from Robolectric's recorded intents, not launched by the system.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velnofen.voicetotextmark.activity.KFActivity;
import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by QQ (stand-in) and WeChat (its answer delivered as WeChat does), close, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void qqLoginStoresTheUserAndOpensMain() {
        LoginActivity login = openLogin(AppHost.startMain()).get();
        login.findViewById(R.id.img_qq).performClick();
        AppHost.idleUntil(() -> !ShareUtils.getString(login, "userid", "").equals(""));
        MainActivity main = AppHost.follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        main.findViewById(R.id.LL_main_my).performClick();
        TextView name = main.findViewById(R.id.tv_name);
        AppHost.idleUntil(() -> name.getText().toString().startsWith("QQ用户"));
    }

    @Test
    public void weChatNotInstalledThenItsAnswerLogsIn() {
        ActivityController<LoginActivity> controller = openLogin(AppHost.startMain());
        LoginActivity login = controller.get();
        login.findViewById(R.id.img_wx).performClick();
        AppHost.idleUntil(() -> "您手机尚未安装微信，请安装后再登录".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat answers the sign-in request: its entry screen gets the code, then the login screen resumes.
        controller.pause();
        // The nano-time suffix makes each run send a code the backend has not seen.
        String code = "code-" + System.nanoTime();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(code)).setup();
        controller.resume();
        AppHost.idleUntil(() -> !ShareUtils.getString(login, "userid", "").equals(""));
        MainActivity main = AppHost.follow(login, MainActivity.class);
        // A code of 1 from user info confirms the backend knows the stored user.
        assertEquals(1, AppHost.post("api/user/info", "user_id", ShareUtils.getString(login, "userid", "")).optInt("code"));
        // Logged out, the login screen waits for a new sign-in: WeChat's used code does not sign in again.
        main.findViewById(R.id.LL_main_my).performClick();
        AppHost.idleUntil(() -> true);
        main.findViewById(R.id.tv_logout).performClick();
        LoginActivity again = openLogin(main).get();
        again.findViewById(R.id.img_qq).performClick();
        AppHost.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        String user = ShareUtils.getString(again, "userid", "");
        assertTrue(AppHost.post("api/user/info", "user_id", user).toString().contains("QQ用户"));
        // Consumes the main-screen intent from the QQ sign-in. A second started intent would mean
        // the old WeChat answer had signed in as well.
        shadowOf(again).getNextStartedActivity();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void closeGoesBackToTheHomeTab() {
        MainActivity main = AppHost.startMain();
        LoginActivity login = openLogin(main).get();
        login.findViewById(R.id.img_close).performClick();
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fg_map).isVisible());
        assertTrue(login.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fg_my).isHidden());
    }

    @Test
    public void loginGateSendsEveryEntryWithoutUserToLogin() {
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.LL_main_my).performClick();
        AppHost.idleUntil(() -> true);
        for (int entry : new int[]{R.id.ll_user, R.id.ll_vip, R.id.ll_fk, R.id.ll_share}) {
            main.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        main.findViewById(R.id.ll_kf).performClick();
        assertEquals(KFActivity.class.getName(), next(main));
        main.findViewById(R.id.LL_main_friend).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    private static String next(MainActivity main) {
        // Waits for the next started activity and consumes it, so the following call sees the one
        // after.
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The Mine tab's user row, without a user: the login screen, shown. */
    private static ActivityController<LoginActivity> openLogin(MainActivity main) {
        // The Mine tab is shown first so the user row is reachable, and the login screen is built
        // and set up from the intent main starts.
        main.findViewById(R.id.LL_main_my).performClick();
        AppHost.idleUntil(() -> true);
        main.findViewById(R.id.ll_user).performClick();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static Intent weChatAnswer(String code) {
        // The response carries the given code and a fixed state string. AppHost.weChatAnswer wraps
        // it in an intent aimed at the app's .wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_xb_live_state";
        return AppHost.weChatAnswer(resp, ".wxapi.WXEntryActivity");
    }
}
