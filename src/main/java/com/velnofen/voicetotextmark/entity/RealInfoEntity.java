/*
 * Reply for one recording's details, nested two levels deep: data holds info, which carries the
 * name, the text content and the length in seconds. Reaching content means calling
 * getData().getInfo().getContent(), so a reply without data or info makes that chain throw
 * NullPointerException.
 */
package com.velnofen.voicetotextmark.entity;

//{code, data:{info:{name, content, seconds}}}
public class RealInfoEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private String name;
            private String content;
            private int seconds;

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public int getSeconds() {
                return seconds;
            }
        }
    }
}
