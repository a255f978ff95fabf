// Stand-in for the QQ sign-in SDK's HttpUtils: the two exceptions Tencent.request declares.
package com.tencent.open.utils;

public class HttpUtils {

    public static class NetworkUnavailableException extends Exception {

        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {

        public HttpStatusException(String message) {
            super(message);
        }
    }
}
