/*
 * Runs the membership page: it loads the user's profile and the list of VIP plans from the server,
 * lets the user pick one plan and a payment channel, and starts the payment. initData creates the
 * WeChat API, registers a receiver for WeChat payment results, builds a 3-column plan grid and
 * requests the list. Either buy button sends the selected pay_id and channel to the server, whose
 * response code picks a browser link (1), a WeChat request (2) or an Alipay order (3). Alipay
 * results return through mHandler and WeChat results through PayBroadcastReceiver, and a success
 * on either path reloads the list to refresh the VIP state. initData must run before onDestroy,
 * which unregisters the receiver.
 */
package com.velnofen.voicetotextmark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.adapter.VipInfoAdapter;
import com.velnofen.voicetotextmark.entity.AliPayEntity;
import com.velnofen.voicetotextmark.entity.BaseEntity;
import com.velnofen.voicetotextmark.entity.PayResult;
import com.velnofen.voicetotextmark.entity.UrlPayEntity;
import com.velnofen.voicetotextmark.entity.VIPEntity;
import com.velnofen.voicetotextmark.entity.WXPayEntity;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.velnofen.voicetotextmark.tools.ShareUtils;
import com.velnofen.voicetotextmark.tools.TheUtils;
import com.velnofen.voicetotextmark.tools.UIHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trust.modular.TrustRetrofitCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.tv_vipstate)
    TextView tvVipstate;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_leftname)
    TextView tvLeftname;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_comit)
    TextView tvComit;
    @BindView(R.id.tv_countcomit)
    TextView tvCountcomit;
    @BindView(R.id.rl_defult_top_bg)
    RelativeLayout rlDefultTopBg;
    private VipInfoAdapter vipAdapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_wx)
    LinearLayout llWx;
    @BindView(R.id.ll_ali)
    LinearLayout llAli;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    /**
     * Only the ll_wx and ll_ali taps change this value, and pay() sends it unchanged as pay_type.
     */
    private int mPayType = 1;//1微信支付 2 支付宝支付

    private PayBroadcastReceiver mPayBroadcastReceiver;

    @Override
    public int intiLayout() {
        return R.layout.activity_vip;
    }

    private List<VIPEntity.DataBean.VipListBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor("#ffffff").init();
        // Pads the title bar by the status bar height so its content sits below the status bar
        // instead of being drawn under it.
        llTitle.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
    }

    private IWXAPI mIWXAPI;//微信支付实例

    private int mPayID = 0;
    /**
     * Holds the pay_id of the highlighted plan, and pay() sends this value. It stays 0 until
     * GetVIPList succeeds or a plan is tapped.
     */
    private int mSelectID = 0;

    @Override
    public void initData() {
        // The WeChat API starts with the app id stored under "wxid". pay() later registers it
        // again with the appid the server returns.
        mIWXAPI = WXAPIFactory.createWXAPI(this, ShareUtils.getString(VIPActivity.this, "wxid", ""));
        mPayBroadcastReceiver = new PayBroadcastReceiver();
        // The action string must match the one used by whatever broadcasts the WeChat result.
        // Registering with RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        IntentFilter mPayFilter = new IntentFilter("com.zhibo.show");//创建IntentFilter对象
        // Default label until a plan is tapped. GetVIPList does not change it, so after a reload
        // it can differ from the plan highlighted at index 0.
        tvCountcomit.setText("开通半年会员");
        ContextCompat.registerReceiver(this, mPayBroadcastReceiver, mPayFilter, ContextCompat.RECEIVER_NOT_EXPORTED);//注册Broadcast Receiver
        vipAdapter = new VipInfoAdapter(R.layout.item_viplayout, mList);
        GridLayoutManager manager = new GridLayoutManager(VIPActivity.this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(vipAdapter);
        // Single selection: every item's type is reset to 0 and only the tapped one is set to 1.
        // Its title and price are then copied into the summary views and both buy labels.
        vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, tapping position 2 of three plans leaves their types as 0, 0, 1.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setType(0);
                }
                mPayID = mList.get(position).getPay_id();
                mList.get(position).setType(1);
                mSelectID = mList.get(position).getPay_id();
                tvLeftname.setText(mList.get(position).getTitle());
                tvPrice.setText("￥" + mList.get(position).getPrice());
                tvDetail.setText("购买" + mList.get(position).getTitle() + "套餐");
                tvCountcomit.setText(mList.get(position).getTitle() + "会员");
                // The same list is passed back and the adapter is notified, so every cell redraws
                // its highlight from the new type values.
                vipAdapter.setNewData(mList);
                vipAdapter.notifyDataSetChanged();
            }
        });
        GetVIPList();
        // Requires MainActivity.mainActivity to be non-null when this page opens.
        MainActivity.mainActivity.Monitor(ActivityName);

    }

    String ActivityName = "VIP页面";

    /**
     * tv_comit and tv_countcomit both pay for the same selected plan. Back also resets
     * RealTimeActivity's state before finishing.
     */
    @OnClick({R.id.img_back, R.id.ll_wx, R.id.ll_ali, R.id.tv_comit, R.id.tv_countcomit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // onBackPressed does the same reset, so the on-screen back button and the system
                // back key leave RealTimeActivity in the same state.
                if (RealTimeActivity.realTimeActivity != null) {
                    RealTimeActivity.realTimeActivity.mTopAnimoState = 0;
                }
                finish();
                break;
            case R.id.ll_wx:
                llWx.setBackgroundResource(R.mipmap.payselect);
                llAli.setBackgroundResource(0);
                mPayType = 1;
                break;
            case R.id.ll_ali:
                llWx.setBackgroundResource(0);
                llAli.setBackgroundResource(R.mipmap.payselect);
                mPayType = 2;
                break;
            case R.id.tv_comit:
                pay(mSelectID);
                break;
            case R.id.tv_countcomit:
                pay(mSelectID);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (RealTimeActivity.realTimeActivity != null) {
            RealTimeActivity.realTimeActivity.mTopAnimoState = 0;
        }
    }

    /**
     * Posts the user_id stored under "userid". On code 1 it fills the header, caches the VIP flag
     * and replaces the plan list, selecting the first plan. On network failure or any other code,
     * nothing on screen changes.
     */
    private void GetVIPList() {
        Map<String, Object> midmap = new HashMap<>();
        midmap.put("user_id", ShareUtils.getString(VIPActivity.this, "userid", ""));
        APP.mAppRetrofit.connection(APP.mRequstServices.viplist(APP.mAppRetrofit.addFormsParms(HttpHelper.map(midmap))), new TrustRetrofitCallBack<VIPEntity>() {
            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void accept(VIPEntity VIPEntity) {
                if (VIPEntity.getCode() == 1) {
                    TheUtils.loadCircleImageView(VIPActivity.this, VIPEntity.getData().getHead(), imgHead);
                    tvName.setText("" + VIPEntity.getData().getUsername());

                    // Stored as a string, for example is_vip 1 becomes "1".
                    ShareUtils.putString(VIPActivity.this, "vip", "" + VIPEntity.getData().getIs_vip());

                    if (VIPEntity.getData().getIs_vip() == 1) {//会员
                        imgVip.setImageResource(R.mipmap.invip);
                        tvVipstate.setText(VIPEntity.getData().getViptime());
                    } else {
                        imgVip.setImageResource(R.mipmap.unvip);
                        tvVipstate.setText("未开通会员");
                    }
                    // The click listener reads mList, so this reference and the adapter's data
                    // must be the same list. setNewData below keeps them together.
                    mList = VIPEntity.getData().getVip_list();
                    // Requires a non-empty vip_list. Index 0 becomes the default selection and is
                    // copied into the summary views.
                    mList.get(0).setType(1);
                    mSelectID = mList.get(0).getPay_id();
                    mPayID = mList.get(0).getPay_id();
                    tvLeftname.setText(mList.get(0).getTitle());
                    tvPrice.setText("￥" + mList.get(0).getPrice());
                    tvDetail.setText("购买" + mList.get(0).getTitle() + "套餐");
                    vipAdapter.setNewData(mList);
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a loading dialog, which both callbacks hide. It then posts user_id, source, pay_id and
     * pay_type. Response code 1, 2 or 3 picks the payment route, and any other code just closes
     * the dialog.
     */
    private void pay(int pay_id) {
        UIHelper.showDialogForLoading(VIPActivity.this, "请稍后...");
        Map<String, Object> midmap = new HashMap<>();
        midmap.put("user_id", ShareUtils.getString(VIPActivity.this, "userid", ""));
        midmap.put("source", StaticData.source);
        midmap.put("pay_id", pay_id);
        midmap.put("pay_type", mPayType);
        APP.mAppRetrofit.connection(APP.mRequstServices.pment(APP.mAppRetrofit.addFormsParms(HttpHelper.map(midmap))), new TrustRetrofitCallBack<BaseEntity>() {
            @Override
            public void failure(Throwable e) {
                UIHelper.hideDialogForLoading();
            }

            @Override
            public void accept(BaseEntity BaseEntity) {
                UIHelper.hideDialogForLoading();
                if (BaseEntity.getCode() == 1) {
                    // For code 1 the data is read as a link and opened with any app that handles
                    // ACTION_VIEW. A null url does nothing.
                    UrlPayEntity midenity = new Gson().fromJson(BaseEntity.getData(), UrlPayEntity.class);
                    if (midenity.getUrl() != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(midenity.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                } else if (BaseEntity.getCode() == 2) {
                    WXPayEntity midenity = new Gson().fromJson(BaseEntity.getData(), WXPayEntity.class);
                    // The appid is cached under "pwxid" and registered before sendReq, so the
                    // request goes out under the app id the server signed it for.
                    ShareUtils.putString(VIPActivity.this, "pwxid", midenity.getAppid());
                    mIWXAPI.registerApp(midenity.getAppid());
                    PayReq request = new PayReq();
                    request.appId = midenity.getAppid();
                    request.partnerId = midenity.getPartnerid();
                    request.prepayId = midenity.getPrepayid();
                    request.packageValue = midenity.getPackages();
                    request.nonceStr = midenity.getNoncestr();
                    // PayReq.timeStamp is a String, so the numeric timestamp is converted first.
                    request.timeStamp = String.valueOf(midenity.getTimestamp());
                    request.sign = midenity.getSign();
                    mIWXAPI.sendReq(request);
                    toastShort("启动微信中...");
                } else if (BaseEntity.getCode() == 3) {
                    AliPayEntity midenity = new Gson().fromJson(BaseEntity.getData(), AliPayEntity.class);
                    // For code 3 the Alipay order string arrives in the entity's url field.
                    final String orderInfo = midenity.getUrl();   // 订单信息
                    // payV2 blocks until Alipay finishes, so it runs on a new thread. Its result
                    // map is posted with what = 2 to mHandler, which was created on the main
                    // thread with the activity and therefore handles the message there.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(VIPActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    /**
     * Receives the Alipay result on the main thread so the toast and the reload can touch the UI.
     * Any what other than 2 is ignored.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VIPActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        GetVIPList();
                    } else {
                        // Any status other than "9000", including a missing one, shows the failure
                        // toast and skips the reload.
                        Toast.makeText(VIPActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        ;
    };

    class PayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a "type" extra also reads as 0 and is treated as success, so the
            // sender must set a non-zero value for failure.
            int type = intent.getIntExtra("type", 0);//获取支付结果
            if (type == 0) {
                toastShort("支付成功");
                GetVIPList();
            } else {
                toastShort("支付失败");
            }
        }
    }

    /**
     * 当activity销毁时一定要取消注册Broadcast Receiver
     */
    @Override
    protected void onDestroy() {
        // mPayBroadcastReceiver is created in initData, so this call relies on initData having
        // run.
        unregisterReceiver(mPayBroadcastReceiver);
        super.onDestroy();
    }
}
