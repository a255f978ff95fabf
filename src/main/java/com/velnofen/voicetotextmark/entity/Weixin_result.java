/*
 * Maps just two keys of the WeChat OAuth2 token reply, access_token and openid, both as strings.
 */
package com.velnofen.voicetotextmark.entity;

//微信 oauth2/access_token 返回
public class Weixin_result {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
