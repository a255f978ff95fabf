/*
 * VIP page reply: the user's head, name, vip flag and expiry text, plus the list of plans on
 * offer. Each plan has an int pay_id and string title, price, desc and discount. All of that is
 * read-only except each plan's local type flag.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//{code, data:{head, username, is_vip, viptime, vip_list:[{pay_id, title, price, desc, discount}]}}
public class VIPEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head;
        private String username;
        private int is_vip;
        private String viptime;
        /**
         * Null when the reply has no vip_list; nothing here turns it into an empty list.
         */
        private List<VipListBean> vip_list;

        public String getHead() {
            return head;
        }

        public String getUsername() {
            return username;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getViptime() {
            return viptime;
        }

        public List<VipListBean> getVip_list() {
            return vip_list;
        }

        /**
         * One plan entry; every field except type comes from the reply.
         */
        public static class VipListBean {
            private int pay_id;
            private String title;
            /**
             * Price and discount are strings, so any arithmetic or comparison on them needs
             * parsing first.
             */
            private String price;
            private String desc;
            private String discount;
            //本地选中状态: 1 选中
            private int type;

            public int getPay_id() {
                return pay_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getDesc() {
                return desc;
            }

            public String getDiscount() {
                return discount;
            }

            public int getType() {
                return type;
            }

            /**
             * This is the only mutable field and is not in the reply shape, so it starts at 0
             * until a caller sets 1 to mark the chosen plan. Nothing clears the other entries, so
             * keeping a single plan selected is up to the caller.
             */
            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
