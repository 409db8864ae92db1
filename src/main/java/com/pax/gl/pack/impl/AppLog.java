/*
 * Builds Android log tags and timestamped messages, then writes them through android.util.Log.
 * Every tag starts with "IPP_", followed either by a module name and caller tag or by the file,
 * method and line taken from an exception's stack trace. The gl and dal shortcuts fix the module
 * and forward to d, w or e, which join buildTag and buildMsg. No state is shared between calls.
 */
package com.pax.gl.pack.impl;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class AppLog {
    public static String getDebugInfo(Exception e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        // Index 1 is the frame that called the method where the exception was created. A trace
        // with fewer than two frames throws ArrayIndexOutOfBoundsException.
        StackTraceElement s = stackTraceElements[1];
        return s.getFileName() + "_" + s.getMethodName() + "_" + s.getLineNumber();
    }

    public static String buildTag(Exception e) {
        StringBuffer logBuff = new StringBuffer();
        logBuff.append("IPP_");
        logBuff.append(AppLog.getDebugInfo(e));
        return logBuff.toString();
    }

    public static String buildTag(ELogModule module) {
        StringBuffer logBuff = new StringBuffer();
        logBuff.append("IPP_");
        logBuff.append(module.name());
        return logBuff.toString();
    }

    /**
     * For example, (GL, "Pack") yields "IPP_GL_Pack".
     */
    public static String buildTag(ELogModule module, String tag) {
        StringBuffer logBuff = new StringBuffer();
        logBuff.append("IPP_");
        logBuff.append(module.name());
        logBuff.append("_");
        logBuff.append(tag);
        return logBuff.toString();
    }

    public static String buildMsg(String msg) {
        StringBuffer buf = new StringBuffer();
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        buf.append(format.format(new Date())).append(" ");
        buf.append(msg);
        return buf.toString();
    }

    public static void gld(String tag, String msg) {
        AppLog.d(ELogModule.GL, tag, msg);
    }

    public static void glw(String tag, String msg) {
        AppLog.w(ELogModule.GL, tag, msg);
    }

    public static void gle(String tag, String msg) {
        AppLog.e(ELogModule.GL, tag, msg);
    }

    public static void dald(String tag, String msg) {
        AppLog.d(ELogModule.DAL, tag, msg);
    }

    public static void dalw(String tag, String msg) {
        AppLog.w(ELogModule.DAL, tag, msg);
    }

    public static void dale(String tag, String msg) {
        AppLog.e(ELogModule.DAL, tag, msg);
    }

    public static void d(ELogModule module, String tag, String msg) {
        String _tag = AppLog.buildTag(module, tag);
        Log.d(_tag, AppLog.buildMsg(msg));
    }

    public static void w(ELogModule module, String tag, String msg) {
        String _tag = AppLog.buildTag(module, tag);
        Log.w(_tag, AppLog.buildMsg(msg));
    }

    public static void e(ELogModule module, String tag, String msg) {
        String _tag = AppLog.buildTag(module, tag);
        Log.e(_tag, AppLog.buildMsg(msg));
    }

    public static void e(Exception e) {
        // A null exception message is appended as the text "null" after the timestamp.
        Log.e("IPP_" + AppLog.getDebugInfo(e), AppLog.buildMsg(e.getMessage()));
    }

    /*
     * Module
     */
    public enum ELogModule {
        GL, DAL, EMV, IPPI, IPPS, IPPSI
    }

}
