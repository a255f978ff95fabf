/*
 * Translation list reply: each entry pairs an int id with the text before and after translation.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//{code, data:[{trans_id, content_before, contetn_after}]}
public class TransListEntity {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int trans_id;
        private String content_before;
        /**
         * The field name matches the reply key contetn_after exactly; with no SerializedName here,
         * that name is what pairs it with the key.
         */
        private String contetn_after;

        public int getTrans_id() {
            return trans_id;
        }

        public String getContent_before() {
            return content_before;
        }

        public String getContetn_after() {
            return contetn_after;
        }
    }
}
