/*
 * Library list reply: a code plus a list of recordings, each with server fields (id, name, path,
 * length in seconds, creation text, status, voice and discern types) and one local field,
 * selecttype, which is not part of the reply shape and changes only through its setter.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//{code, data:[{record_id, name, path, seconds, created_at, status, voice_type, discern_type}]}
public class LibraryEntity {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int record_id;
        private String name;
        private String path;
        /**
         * Length is whole seconds as an int, so any fraction is already gone by the time it
         * reaches this field.
         */
        private int seconds;
        private String created_at;
        private int status;
        private int voice_type;
        private int discern_type;
        //本地选择状态: 0 不可选 1 未选 2 已选
        private int selecttype;

        public int getRecord_id() {
            return record_id;
        }

        /**
         * One of only two setters, which makes record_id the one server field a caller can
         * overwrite locally.
         */
        public void setRecord_id(int record_id) {
            this.record_id = record_id;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public int getSeconds() {
            return seconds;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getStatus() {
            return status;
        }

        public int getVoice_type() {
            return voice_type;
        }

        public int getDiscern_type() {
            return discern_type;
        }

        public int getSelecttype() {
            return selecttype;
        }

        /**
         * Nothing here checks that the value is 0, 1 or 2; selecttype starts at the int default 0
         * until a caller sets it.
         */
        public void setSelecttype(int selecttype) {
            this.selecttype = selecttype;
        }
    }
}
