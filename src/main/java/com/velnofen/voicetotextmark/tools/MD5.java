/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two characters per byte; null
 * or empty input, or no MD5 provider, gives "".
 */
package com.velnofen.voicetotextmark.tools;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * md5加密
     */
    public static String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digest1 = digest.digest(s.getBytes());
            String result = "";

            for (byte b : digest1) {
                // Masking turns a signed byte such as -1 into 255, so the hex is "ff" rather than
                // "ffffffff".
                int aByte = b & 0xff;
                String replace = Integer.toHexString(aByte);

                // Values below 16 give one digit, e.g. 10 gives "a", padded to "0a".
                if (replace.length() == 1) {
                    replace = '0' + replace;
                }

                result += replace;
            }

            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
