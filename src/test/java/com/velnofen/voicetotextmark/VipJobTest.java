/*
 * Robolectric tests of VIPActivity against the backend that AppHost starts. The screen loads three
 * plans, lets one plan and one pay type be chosen, and submits an order; its effect is read from
 * the backend's private orders list through lastOrder(). With the backend's default plan setting,
 * rows 0, 1 and 2 have pay_id 1, 2 and 3. The backend never marks an order paid, so every order
 * checked here stays unpaid. WeChat's reply is imitated by building WXPayEntryActivity from a
 * PayResp intent.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** VIPActivity's plans (api/vip/list), plan and pay type, api/pment to Alipay or WeChat and their results. */
@RunWith(RobolectricTestRunner.class)
public class VipJobTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void vipShowsPlansAndPaysByAlipayAndWeChat() throws Exception {
        String user = AppHost.newUser();
        VIPActivity vip = openVip();
        assertEquals("未开通会员", text(vip, R.id.tv_vipstate));
        ((RecyclerView) vip.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("季度会员", text(vip, R.id.tv_leftname));
        // The bottom bar's price (the plan rows have their own tv_price).
        assertEquals("￥45", ((TextView) ((View) vip.findViewById(R.id.tv_leftname).getParent()).findViewById(R.id.tv_price)).getText().toString());

        click(vip, R.id.ll_ali);
        // With Alipay chosen, the backend answers code 3 with an order string, and the app then
        // shows the failure toast.
        click(vip, R.id.tv_comit);
        AppHost.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // pay_id 2 and pay_type 2, the Alipay value, still unpaid.
        assertEquals("2/2/unpaid", lastOrder(user));

        click(vip, R.id.ll_wx);
        // tv_countcomit also submits. With WeChat chosen, the backend answers code 2 with the pay
        // parameters, and the app shows the toast awaited below.
        click(vip, R.id.tv_countcomit);
        AppHost.idleUntil(() -> "启动微信中...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2/1/unpaid", lastOrder(user));
        // WeChat answers that the payment was cancelled; its entry screen passes that on to this screen.
        ShadowToast.reset();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(-2)).setup();
        AppHost.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void planAndPayTypeChoicesAreSingleAndDefaultToTheFirstPlanAndWeChat() throws Exception {
        String user = AppHost.newUser();
        VIPActivity vip = openVip();
        // Nothing has been chosen yet, so the order shows the defaults: the first plan and
        // pay_type 1, WeChat.
        click(vip, R.id.tv_comit);
        AppHost.idleUntil(() -> lastOrder(user) != null);
        assertEquals("1/1/unpaid", lastOrder(user));

        RecyclerView plans = vip.findViewById(R.id.mRecyclerView);
        plans.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.idleUntil(() -> true);
        for (int i = 0; i < 3; i++) {
            // Only the selected row 2 shows its price in 0xff693b24; the other two rows use
            // 0xffa67459.
            assertEquals(i == 2 ? 0xff693b24 : 0xffa67459,
                    ((TextView) plans.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_price)).getCurrentTextColor());
        }
        click(vip, R.id.ll_ali);
        click(vip, R.id.ll_wx);
        // Choosing WeChat after Alipay removes Alipay's background, so only one pay type is
        // marked.
        assertNull(vip.findViewById(R.id.ll_ali).getBackground());
        assertNotNull(vip.findViewById(R.id.ll_wx).getBackground());
        click(vip, R.id.tv_countcomit);
        AppHost.idleUntil(() -> "3/1/unpaid".equals(lastOrder(user)));
    }

    private static VIPActivity openVip() {
        MainActivity main = AppHost.startMain();
        main.findViewById(R.id.img_vip).performClick();
        VIPActivity vip = AppHost.follow(main, VIPActivity.class);
        RecyclerView plans = vip.findViewById(R.id.mRecyclerView);
        // Waits for all three plans and for row 2's holder, so later clicks on positions 0 to 2
        // find bound rows.
        AppHost.idleUntil(() -> plans.getAdapter().getItemCount() == 3 && plans.findViewHolderForAdapterPosition(2) != null);
        assertEquals("月度会员", text(vip, R.id.tv_leftname));
        return vip;
    }

    private static void click(VIPActivity vip, int id) {
        vip.findViewById(id).performClick();
        AppHost.idleUntil(() -> true);
    }

    private static String text(VIPActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    /** The user's latest order at the backend as "pay_id/pay_type/status", or null. */
    @SuppressWarnings("unchecked")
    private static String lastOrder(String user) {
        try {
            // Reads the backend's private orders field by reflection. Orders are appended, so the
            // last match in the loop is the user's latest order.
            Field field = BackendServer.class.getDeclaredField("orders");
            field.setAccessible(true);
            String last = null;
            for (Map<String, String> o : (List<Map<String, String>>) field.get(AppHost.server)) {
                if (o.get("user_id").equals(user)) {
                    last = o.get("pay_id") + "/" + o.get("pay_type") + "/" + o.get("status");
                }
            }
            return last;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return AppHost.weChatAnswer(resp, ".wxapi.WXPayEntryActivity");
    }
}
