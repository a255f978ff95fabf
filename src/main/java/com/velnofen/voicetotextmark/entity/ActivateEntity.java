/*
 * Read-only holder for the activation reply: an int code plus a nested data object of five strings
 * and one int flag. No code here assigns any field, so each getter returns what was filled in from
 * the reply, or the Java default (0 or null) for a key the reply left out.
 */
package com.velnofen.voicetotextmark.entity;

//激活返回的配置 {code, data:{wxid, wxst, qqid, qq, ShareUrl, libadv}}
public class ActivateEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String wxid;
        private String wxst;
        private String qqid;
        private String qq;
        private String ShareUrl;
        //1 文件库显示广告
        private int libadv;

        public String getWxid() {
            return wxid;
        }

        public String getWxst() {
            return wxst;
        }

        public String getQqid() {
            return qqid;
        }

        public String getQq() {
            return qq;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        /**
         * Returns 0 when the reply has no libadv, since the int field keeps its default.
         */
        public int getLibadv() {
            return libadv;
        }
    }
}
