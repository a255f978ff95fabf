/*
 * Drives the Mine tab of MainActivity under Robolectric against a backend that
 * AppHost.startBackend starts once for the class. It checks which activity each entry starts, what
 * the feedback, contact and share screens show or send, and where a banner click leads. Most tests
 * start the main screen, create a user with AppHost.newUser and click through views with the click
 * helper, which lets the main loop run so the next click is taken. Backend effects are read
 * through AppHost.awaitReport and the server's report list. System properties set before a start
 * shape what the backend answers, and finally blocks clear them so later tests see the defaults.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnofen.voicetotextmark.activity.KFActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.MessageSendActivity;
import com.velnofen.voicetotextmark.activity.ShareActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.activity.WebViewActivity;
import com.velnofen.voicetotextmark.fragmnet.fragmentdialog.ShareTipsPicDialogFragment;
import com.velnofen.voicetotextmark.tools.ShareUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-15: the Mine tab, feedback, contact, share (QR code) and the web page of a banner link. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    @BeforeClass
    public static void host() {
        // Every test here starts a main screen or creates a user, and both talk to this backend,
        // so it is running before the first test.
        AppHost.startBackend();
    }

    @Test
    public void mineTabShowsTheUserOpensItsEntriesAndLogsOut() {
        MainActivity main = AppHost.startMain();
        String user = AppHost.newUser();
        click(main, R.id.LL_main_my);
        TextView name = main.findViewById(R.id.tv_name);
        // The name label fills in asynchronously, so the test waits for it to carry the id that
        // newUser returned instead of reading it at once.
        AppHost.idleUntil(() -> name.getText().toString().equals("用户" + user));
        assertEquals("未开通会员", ((TextView) main.findViewById(R.id.tv_vipstate)).getText().toString());
        // clickAndNext pops the most recent started intent, so each entry is checked against only
        // what its own click started.
        assertEquals(VIPActivity.class.getName(), clickAndNext(main, R.id.ll_vip));
        assertEquals(MessageSendActivity.class.getName(), clickAndNext(main, R.id.ll_fk));
        assertEquals(KFActivity.class.getName(), clickAndNext(main, R.id.ll_kf));
        assertEquals(ShareActivity.class.getName(), clickAndNext(main, R.id.ll_share));
        // Setting the vip flag by hand lets the test check that log-out clears it as well as the
        // user id.
        ShareUtils.putString(main, "vip", "1"); // as if this user were VIP: log-out takes it away too
        click(main, R.id.tv_logout);
        assertEquals("", ShareUtils.getString(main, "userid", ""));
        assertEquals("", ShareUtils.getString(main, "vip", ""));
        assertEquals("未登录", name.getText().toString());
        // After log-out the home page is visible again and the Mine page is hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fg_map).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fg_my).isHidden());
    }

    @Test
    public void feedbackSendsContactAndContent() {
        MainActivity main = AppHost.startMain();
        String user = AppHost.newUser();
        MessageSendActivity send = openFromMine(main, R.id.ll_fk, MessageSendActivity.class);
        ((EditText) send.findViewById(R.id.et_number)).setText("qq 10001");
        // With the content field still empty, submitting only shows a toast.
        click(send, R.id.tv_comit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_text)).setText("导出的文件打不开");
        // The counter shows the typed characters against a limit of 300: the content set above has
        // 8 characters, hence 8/300.
        assertEquals("8/300", ((TextView) send.findViewById(R.id.tv_count)).getText().toString());
        click(send, R.id.tv_comit);
        // The report is looked up by path and this user's id, so both the content and the contact
        // are read from this user's feedback.
        assertEquals("导出的文件打不开", AppHost.awaitReport("api/user/back", "user_id", user).get("content"));
        assertEquals("qq 10001", AppHost.awaitReport("api/user/back", "user_id", user).get("contact"));
        // A successful send closes the feedback screen.
        AppHost.idleUntil(send::isFinishing);
    }

    @Test
    public void feedbackRuleEmptyFieldsAreNotSent() {
        String user = AppHost.newUser();
        MessageSendActivity send = openFromMine(AppHost.startMain(), R.id.ll_fk, MessageSendActivity.class);
        EditText number = send.findViewById(R.id.et_number);
        EditText text = send.findViewById(R.id.et_text);
        text.setText("内容");
        click(send, R.id.tv_comit);
        // Content without a contact gets the contact message, and nothing is sent.
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("  ");
        click(send, R.id.tv_comit);
        // A contact of only spaces is refused like an empty one, so the check trims the value
        // first.
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("13800000000");
        text.setText(" \n ");
        click(send, R.id.tv_comit);
        // Content made of spaces and a newline is refused too, and the screen stays open after all
        // three refusals.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        // Only the complete feedback reaches the backend.
        text.setText("好用");
        click(send, R.id.tv_comit);
        AppHost.awaitReport("api/user/back", "user_id", user);
        // Exactly one feedback report for this user proves that the three refused clicks sent
        // nothing.
        assertEquals(1, AppHost.server.reports().stream().filter(r -> user.equals(r.get("user_id"))
                && "api/user/back".equals(r.get("path"))).count());
    }

    @Test
    public void contactShowsTheServiceQqAndOpensItsChat() {
        // The backend hands out this QQ number while the property is set, and the finally block
        // clears it for the other tests.
        System.setProperty("backend.qq", "4008123");
        try {
            KFActivity kf = openFromMine(AppHost.startMain(), R.id.ll_kf, KFActivity.class);
            assertEquals("客服QQ：4008123", ((TextView) kf.findViewById(R.id.tv_qq)).getText().toString());
            click(kf, R.id.tv_comit);
            // The chat button starts a VIEW intent on the mqqwpa scheme, with the same number as
            // uin.
            Intent chat = shadowOf(kf).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, chat.getAction());
            assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=4008123", chat.getDataString());
        } finally {
            System.clearProperty("backend.qq");
        }
    }

    @Test
    public void shareShowsTheShareUrlAsQrCode() throws Exception {
        MainActivity main = AppHost.startMain();
        AppHost.newUser();
        ShareActivity share = openFromMine(main, R.id.ll_share, ShareActivity.class);
        // The share URL comes from preferences, where the start stores what the backend sent, and
        // it must match the text shown.
        String url = ShareUtils.getString(share, "ShareUrl", "");
        assertEquals(url, ((TextView) share.findViewById(R.id.tv_url)).getText().toString());
        // Opening the share screen brings up the QR dialog without any click.
        Dialog dialog = AppHost.dialog(share, ShareTipsPicDialogFragment.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_head)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads, so the array holds width times height ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // Decoding the shown bitmap with ZXing proves that the code holds exactly the share URL.
        assertEquals(url, new QRCodeReader().decode(image).getText());
        dialog.findViewById(R.id.img_close).performClick();
        // Dismissing a dialog fragment finishes on a later main-loop turn, so the test waits until
        // AppHost.dialog finds none.
        AppHost.idleUntil(() -> AppHost.dialog(share, ShareTipsPicDialogFragment.class) == null);
        click(share, R.id.tv_comit);
        // The submit button opens the same QR dialog again.
        assertTrue(AppHost.dialog(share, ShareTipsPicDialogFragment.class).isShowing());
    }

    @Test
    public void webPageOpensTheBannerLink() {
        // The link points at a file on the local test server, so the URL the web view loads can be
        // compared exactly.
        String link = "http://127.0.0.1:" + AppHost.server.getPort() + "/files/notice.html";
        // The property holds three fields split by "|": a leading 0, the link, and the image path
        // with a {base} placeholder.
        System.setProperty("backend.banners", "0|" + link + "|{base}files/notice.png");
        try {
            MainActivity main = AppHost.startMain();
            // The banner's pages appear only after its data has arrived, so the test waits for an
            // adapter and a first child before clicking.
            ViewPager pager = AppHost.pager(main.findViewById(R.id.mBanner2));
            AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
            pager.getChildAt(0).performClick();
            WebViewActivity web = AppHost.follow(main, WebViewActivity.class);
            // The web screen's title is the same text as the first bottom tab.
            assertEquals("首页", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            click(web, R.id.img_back);
            // The back button finishes the web activity.
            assertTrue(web.isFinishing());
        } finally {
            System.clearProperty("backend.banners");
        }
    }

    /** Clicks the view and lets the main loop run (ButterKnife takes the next click after a turn). */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idleUntil(() -> true);
    }

    private static String clickAndNext(MainActivity main, int id) {
        click(main, id);
        // getNextStartedActivity removes the intent it returns, so consecutive calls each see only
        // the entry clicked just before.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The entry views sit on the Mine page, so that tab is opened first; the started intent is
     * then followed into an activity of the requested type.
     */
    private static <T extends android.app.Activity> T openFromMine(MainActivity main, int entry, Class<T> type) {
        click(main, R.id.LL_main_my);
        click(main, entry);
        return AppHost.follow(main, type);
    }
}
