/*
 * Holds the recognition results as plain strings; the list is null when the key is absent.
 */
package com.velnofen.voicetotextmark.entity;

import java.util.List;

//识别结果 {results_recognition:[...]}
public class YYResultEntity {

    private List<String> results_recognition;

    public List<String> getResults_recognition() {
        return results_recognition;
    }
}
