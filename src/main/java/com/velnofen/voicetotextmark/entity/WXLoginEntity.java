/*
 * Login reply carrying only user_id, kept as a String rather than an int; it is null when data
 * lacks that key.
 */
package com.velnofen.voicetotextmark.entity;

//{code, data:{user_id}}
public class WXLoginEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
