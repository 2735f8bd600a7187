/*
 * Verbose logging under one fixed tag; null prints as the text null.
 */
package com.dordario.doutu.Tool;

import android.util.Log;

/***
 * 日志工具
 */

public class MyLog {
    public static void log(String s) {
        Log.v("kw_doutu", "" + s);
    }

}
