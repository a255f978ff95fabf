/*
 * Start reply whose data carries a single int, user_seconds, which reads as 0 when absent because
 * the field keeps its default.
 */
package com.velnofen.voicetotextmark.entity;

//{code, data:{user_seconds}}
public class RealStartEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        //剩余可用秒数
        private int user_seconds;

        public int getUser_seconds() {
            return user_seconds;
        }
    }
}
