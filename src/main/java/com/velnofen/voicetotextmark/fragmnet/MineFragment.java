/*
 * Mine tab of the main screen: onCreateView binds the header views and one click handler for seven
 * entries, and UserInfo fills the header either with a logged-out state or from the server reply.
 * Login state is the userid preference alone, which is checked on every refresh and every click.
 * Each reply rewrites the vip preference, and log-out blanks both preferences. UserInfo runs on
 * each onResume and whenever the tab is shown again. Log-out also posts an EventMainMessage on the
 * default EventBus.
 */
package com.velnofen.voicetotextmark.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.activity.KFActivity;
import com.velnofen.voicetotextmark.activity.LoginActivity;
import com.velnofen.voicetotextmark.activity.MainActivity;
import com.velnofen.voicetotextmark.activity.MessageSendActivity;
import com.velnofen.voicetotextmark.activity.ShareActivity;
import com.velnofen.voicetotextmark.activity.VIPActivity;
import com.velnofen.voicetotextmark.entity.EventMainMessage;
import com.velnofen.voicetotextmark.entity.UserInfoEntity;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.TheUtils;
import com.velnofen.voicetotextmark.tools.ToastUtil;
import com.trust.modular.TrustRetrofitCallBack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Mine tab: the user from api/user/info, and the entries to VIP, feedback, contact, share, the
 * update check and log-out.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private ImageView imgHead;
    private ImageView imgVip;
    private TextView tvName;
    private TextView tvVipstate;
    private TextView tvLogout;

    /**
     * Label passed to MainActivity.Monitor each time the tab becomes visible.
     */
    String ActivityName = "我的";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // UserInfo writes to these fields, so they must be bound before its first call, which
        // onResume makes after onCreateView.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        imgHead = view.findViewById(R.id.img_head);
        imgVip = view.findViewById(R.id.img_vip);
        tvName = view.findViewById(R.id.tv_name);
        tvVipstate = view.findViewById(R.id.tv_vipstate);
        tvLogout = view.findViewById(R.id.tv_logout);
        ((TextView) view.findViewById(R.id.tv_version)).setText("V" + StaticData.getAppVersionName(getActivity()));
        // ll_user has no case in onClick: when logged out it leads to login like the other guarded
        // entries, and when logged in a tap on it does nothing.
        int[] ids = {R.id.ll_user, R.id.ll_vip, R.id.ll_fk, R.id.ll_kf, R.id.ll_share, R.id.ll_update, R.id.tv_logout};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Fires when the host shows or hides this fragment through a transaction, rather than
     * replacing it; only the change to visible triggers a refresh and a report.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UserInfo();
            // MainActivity.mainActivity is a static field read directly, so it must be set by the
            // time this tab is shown.
            MainActivity.mainActivity.Monitor(ActivityName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes after coming back from login or a VIP payment.
        UserInfo();
    }

    @Override
    public void onClick(View view) {
        // Contact and the update check work without a user; every other entry needs one.
        if (view.getId() != R.id.ll_kf && view.getId() != R.id.ll_update
                && ShareUtils.getString(getActivity(), "userid", "").equals("")) {
            // Returning here skips the switch, so a logged-out tap on a guarded entry only opens
            // login.
            ToastUtil.showTextToas(getActivity(), "请先登录再操作~");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.ll_vip:
                startActivity(new Intent(getActivity(), VIPActivity.class));
                break;
            case R.id.ll_fk:
                startActivity(new Intent(getActivity(), MessageSendActivity.class));
                break;
            case R.id.ll_kf:
                startActivity(new Intent(getActivity(), KFActivity.class));
                break;
            case R.id.ll_share:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            // Reachable while logged out; the actual check runs in MainActivity.Update.
            case R.id.ll_update:
                ToastUtil.showTextToas(getActivity(), "正在检查更新~");
                MainActivity.mainActivity.Update();
                break;
            case R.id.tv_logout:
                // Blanking both preferences is the whole log-out, because an empty userid is what
                // every check in this class treats as no user.
                ShareUtils.putString(getActivity(), "userid", "");
                ShareUtils.putString(getActivity(), "vip", "");
                ToastUtil.showTextToas(getActivity(), "已退出登录");
                // UserInfo now takes its logged-out branch at once, resetting the header with no
                // request.
                UserInfo();
                EventBus.getDefault().post(new EventMainMessage("未登录"));
                break;
        }
    }

    /**
     * Has two paths: with no userid it resets the header synchronously to logged-out defaults;
     * otherwise it shows log-out, sends the request, and updates the header only in the callback.
     */
    private void UserInfo() {
        if (ShareUtils.getString(getActivity(), "userid", "").equals("")) {
            imgHead.setImageDrawable(null);
            imgVip.setImageResource(R.mipmap.unvip);
            tvName.setText("未登录");
            tvVipstate.setText("点击登录");
            // Hiding tv_logout keeps the log-out entry out of reach while nobody is logged in; the
            // other branch shows it again.
            tvLogout.setVisibility(View.GONE);
            return;
        }
        tvLogout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        // The form carries only user_id, taken from the same preference the check above just read.
        map.put("user_id", ShareUtils.getString(getActivity(), "userid", ""));
        APP.mAppRetrofit.connection(APP.mRequstServices.userinfo(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<UserInfoEntity>() {
            @Override
            public void accept(UserInfoEntity model) {
                // The reply may arrive after the tab has gone or the user has logged out.
                if (model.getCode() == 1 && isAdded() && !ShareUtils.getString(getActivity(), "userid", "").equals("")) {
                    TheUtils.loadCircleImageView(getActivity(), model.getData().getHead(), imgHead);
                    tvName.setText("" + model.getData().getUsername());
                    // Stores is_vip as text, so 1 is saved as "1" and any reader of the vip
                    // preference gets a string.
                    ShareUtils.putString(getActivity(), "vip", "" + model.getData().getIs_vip());
                    // Only 1 counts as VIP; 0 or any other value shows the unvip icon and 未开通会员.
                    if (model.getData().getIs_vip() == 1) {
                        imgVip.setImageResource(R.mipmap.invip);
                        tvVipstate.setText(model.getData().getViptime());
                    } else {
                        imgVip.setImageResource(R.mipmap.unvip);
                        tvVipstate.setText("未开通会员");
                    }
                }
            }

            // Errors are ignored, so the header keeps what the last successful reply or reset put
            // there, with log-out already visible.
            @Override
            public void failure(Throwable e) {
            }
        });
    }
}
