/*
 * Maps only openid from the WeChat userinfo reply.
 */
package com.velnofen.voicetotextmark.entity;

//微信 sns/userinfo 返回
public class Weixin_userinfo {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
