/*
 * Mutable record of a local audio file (name, size text, time text, path) whose natural order is a
 * plain string comparison of time.
 */
package com.velnofen.voicetotextmark.entity;

//本地音频文件, 按时间 (yyyy-MM-dd HH:mm:ss) 排序
public class FileEntity implements Comparable<FileEntity> {

    private String name;
    private String kb;
    private String time;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKb() {
        return kb;
    }

    public void setKb(String kb) {
        this.kb = kb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(FileEntity o) {
        // A lexical compare gives time order only because the zero-padded pattern puts the largest
        // unit first; a null time on either side throws NullPointerException.
        return time.compareTo(o.time);
    }
}
