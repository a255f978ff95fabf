/*
 * Read-only wrapper: nothing here assigns url, so getUrl stays null until it is filled from
 * outside.
 */
package com.velnofen.voicetotextmark.entity;

//支付宝订单串 {url}
public class AliPayEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
