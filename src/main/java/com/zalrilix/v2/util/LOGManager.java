/*
 * Each log level method has an empty body, so any message passed to it is discarded.
 */
package com.zalrilix.v2.util;

public class LOGManager {

    public static final String TAG = "ZalriLixLog";

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
    }

}
