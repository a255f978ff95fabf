// Stand-in for the speech recognition SDK's EventManagerFactory: create(context, "asr") gives a new
// recogniser (see EventManager).
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    /**
     * Ignores both arguments, unlike the SDK, where the name picks the engine.
     */
    public static EventManager create(Context context, String name) {
        return new EventManager();
    }
}
