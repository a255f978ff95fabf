package com.velnofen.voicetotextmark.tools;

import com.velnofen.voicetotextmark.StaticData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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

    /**
     * The form of a translation request (the app's baidufy endpoint): q, from, to, appid, a random
     * salt and the sign md5(appid + q + salt + key).
     */
    public static Map<String, Object> fyMap(String q, String from, String to) {
        int salt = new Random().nextInt(999) % 990 + 10;
        Map<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("from", from);
        map.put("to", to);
        map.put("appid", StaticData.mFYAPPID);
        map.put("salt", salt);
        map.put("sign", MD5.md5(StaticData.mFYAPPID + q + salt + StaticData.mFYSign));
        return map;
    }
}
