// Stand-in for the speech recognition SDK's EventListener: receives the recogniser's events
// (name, JSON params or null, data bytes or null, offset and length of the data).
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
