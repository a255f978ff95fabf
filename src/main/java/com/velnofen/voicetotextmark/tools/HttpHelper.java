package com.velnofen.voicetotextmark.tools;

import com.velnofen.voicetotextmark.StaticData;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
    /**
     * Adds "versions" to the caller's own map and returns that same map.
     */
    public static Map<String, Object> map(Map<String, Object> param) {
        param.put("versions", StaticData.mVision);
        return param;
    }
    /**
     * Nests param under "param" in a new map, with the key "version".
     */
    public static Map<String, Object> OnMap(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<>();
        map.put("param",param);
        map.put("version", StaticData.mVision);
        return map;
    }
}
