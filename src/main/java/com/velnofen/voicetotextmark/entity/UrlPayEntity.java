/*
 * Same single-url shape as AliPayEntity, kept as its own read-only type.
 */
package com.velnofen.voicetotextmark.entity;

//支付链接 {url}
public class UrlPayEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
