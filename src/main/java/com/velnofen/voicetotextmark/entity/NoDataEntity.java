/*
 * Reply with only a code and a message and no data; both fields are read-only.
 */
package com.velnofen.voicetotextmark.entity;

//{code, msg}
public class NoDataEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
