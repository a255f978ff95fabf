/*
 * Update-check reply: data gives the download url and the int is_save. An absent is_save stays 0,
 * which is not the value 1 marked above.
 */
package com.velnofen.voicetotextmark.entity;

//{code, data:{url, is_save}}
public class UpdateEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        //1 强制更新
        private int is_save;

        public String getUrl() {
            return url;
        }

        public int getIs_save() {
            return is_save;
        }
    }
}
