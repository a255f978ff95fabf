/*
 * User info reply whose data maps username, head, is_vip and viptime, but not user_id from the
 * shape above. MineFragment shows the name and head, stores is_vip as the vip preference, and
 * shows viptime only when is_vip is 1.
 */
package com.velnofen.voicetotextmark.entity;

//{code, data:{user_id, username, head, is_vip, viptime}}
public class UserInfoEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String head;
        private int is_vip;
        private String viptime;

        public String getUsername() {
            return username;
        }

        public String getHead() {
            return head;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getViptime() {
            return viptime;
        }
    }
}
