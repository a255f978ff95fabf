/*
 * Binds each translation record to a row showing the text before and after conversion. It also
 * registers the tv_sc and tv_copy views, so taps on them reach the adapter's child-click listener.
 */
package com.velnofen.voicetotextmark.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.TransListEntity;

import java.util.List;

public class TextToChangeAdapter extends BaseQuickAdapter<TransListEntity.DataBean, BaseViewHolder> {
    public TextToChangeAdapter(int layoutResId, @Nullable List<TransListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransListEntity.DataBean item) {
        // The "" prefix turns each value into a String, so a null shows as "null" instead of
        // failing.
        helper.setText(R.id.tv_from, "" + item.getContent_before());
        helper.setText(R.id.tv_to, "" + item.getContetn_after());
        helper.addOnClickListener(R.id.tv_sc);
        helper.addOnClickListener(R.id.tv_copy);

    }
}
