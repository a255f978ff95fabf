/*
 * Immutable event carrying one string; MineFragment posts it with 未登录 right after logging the user
 * out.
 */
package com.velnofen.voicetotextmark.entity;

//主页面 EventBus 消息
public class EventMainMessage {

    private String message;

    public EventMainMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
