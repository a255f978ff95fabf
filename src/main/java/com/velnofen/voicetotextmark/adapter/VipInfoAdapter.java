/*
 * Binds VIP plan rows. Each row shows the price and title, a description split over two lines, and
 * an optional discount badge. The background and text colours depend on whether the plan's type
 * marks it as selected.
 */
package com.velnofen.voicetotextmark.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.VIPEntity;

import java.util.List;

public class VipInfoAdapter extends BaseQuickAdapter<VIPEntity.DataBean.VipListBean, BaseViewHolder> {

    public VipInfoAdapter(int layoutResId, @Nullable List<VIPEntity.DataBean.VipListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPEntity.DataBean.VipListBean item) {

        helper.setText(R.id.tv_price, "" + item.getPrice());
        // Splits at the first full-width comma "，" (not the ASCII comma) and drops it. For
        // example, "A，B，C" becomes "A" on one line and "B，C" on the next.
        if (item.getDesc().contains("，")) {
            helper.setText(R.id.tv_text, "" + item.getDesc().substring(0, item.getDesc().indexOf("，"))+"\n"+item.getDesc().substring(item.getDesc().indexOf("，")+1, item.getDesc().length()));

        } else {
            helper.setText(R.id.tv_text, "" + item.getDesc());

        }
        helper.setText(R.id.tv_title, "" + item.getTitle());
        // A discount of "0" hides the badge, and any other string is shown inside it; for example,
        // "8" becomes "限时8折".
        if (item.getDiscount().equals("0")) {
            helper.setVisible(R.id.rl_top, false);
        } else {
            helper.setVisible(R.id.rl_top, true);
            helper.setText(R.id.tv_top, "限时" + item.getDiscount() + "折");

        }
        // A type of 1 marks the selected plan, which gets the selected background and darker brown
        // price text. Every other type gets the plain background and a lighter brown.
        if (item.getType() == 1) {
            helper.setImageResource(R.id.img_bg, R.mipmap.vip_select);
            helper.setTextColor(R.id.tv_price, Color.parseColor("#693B24"));
            helper.setTextColor(R.id.tv_y,Color.parseColor("#693B24"));

        } else {
            helper.setImageResource(R.id.img_bg, R.mipmap.vip_unselect);
            helper.setTextColor(R.id.tv_price, Color.parseColor("#A67459"));
            helper.setTextColor(R.id.tv_y,Color.parseColor("#A67459"));

        }

    }
}
