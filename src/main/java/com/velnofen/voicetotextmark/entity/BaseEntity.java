package com.velnofen.voicetotextmark.entity;

import com.google.gson.JsonElement;

//{code, data}: data 按 code 再解析 (pment)
public class BaseEntity {

    private int code;
    /**
     * Depending on the reply, this may be an object, an array, a primitive or null.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
