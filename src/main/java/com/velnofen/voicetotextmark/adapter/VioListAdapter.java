/*
 * Binds each FileEntity to a row showing its name, time and size as text. Unlike
 * VioListDefultAdapter it registers no child views, so only whole-row clicks can be handled.
 */
package com.velnofen.voicetotextmark.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.entity.FileEntity;

import java.util.List;

public class VioListAdapter extends BaseQuickAdapter<FileEntity, BaseViewHolder> {


    public VioListAdapter(int layoutResId, @Nullable List<FileEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileEntity item) {

        // The "" prefix turns each value into a String, so numbers appear as text and a null shows
        // as "null".
        helper.setText(R.id.tv_name, "" + item.getName());
        helper.setText(R.id.tv_time, "" + item.getTime());
        helper.setText(R.id.tv_kb, "" + item.getKb());

    }






}
