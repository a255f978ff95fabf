/*
 * Index reply holding a list of banner entries, each with a link, an int type and an image string.
 * Everything is read-only, so a reply with no banner key makes getBanner return null and an absent
 * type reads as 0.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//{code, data:{banner:[{link, type, image}]}}
public class IndexEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public static class BannerBean {
            private String link;
            private int type;
            private String image;

            public String getLink() {
                return link;
            }

            public int getType() {
                return type;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
