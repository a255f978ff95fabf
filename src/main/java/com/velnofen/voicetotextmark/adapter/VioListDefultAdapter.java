/*
 * Binds each FileEntity to a row showing name, time and size. It also registers the right and
 * content views for child clicks, so the listener can tell a tap on the row body from a tap on the
 * right view.
 */
package com.velnofen.voicetotextmark.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.FileEntity;

import java.util.List;

public class VioListDefultAdapter extends BaseQuickAdapter<FileEntity, BaseViewHolder> {


    public VioListDefultAdapter(int layoutResId, @Nullable List<FileEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileEntity item) {

        helper.setText(R.id.tv_name, "" + item.getName());
        helper.setText(R.id.tv_time, "" + item.getTime());
        helper.setText(R.id.tv_kb, "" + item.getKb());
        // Both ids must be registered here, or taps on them never reach the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.right);
        helper.addOnClickListener(R.id.content);

    }






}
