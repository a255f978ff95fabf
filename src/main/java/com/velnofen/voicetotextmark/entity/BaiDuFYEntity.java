/*
 * Keeps only trans_result from the translation reply, and each entry keeps only dst, so from, to
 * and src are never mapped.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//翻译结果 {from, to, trans_result:[{src, dst}]}
public class BaiDuFYEntity {

    private List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean {
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
