/*
 * Replacement of the RecorderLib library's RecordManager: only the shared instance, which the
 * app fetches but never uses (its recordings go through IdealRecorder).
 */
package com.zlw.main.recorderlib;

public class RecordManager {

    private static final RecordManager instance = new RecordManager();

    public static RecordManager getInstance() {
        return instance;
    }
}
