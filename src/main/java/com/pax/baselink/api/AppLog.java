/*
 * Builds Android logcat tags and timestamped messages for the library and writes them at debug,
 * warn or error level. Each write goes through d, w or e, which join the fixed "IPP_" prefix, the
 * module name and the caller's tag into the log tag, and put a local-time stamp in the form "MM-dd
 * HH:mm:ss.SSS" ahead of the text. The gl and dal shortcuts only choose the GL or DAL module. The
 * Exception overloads take their tag from a stack frame instead of a module.
 */
package com.pax.baselink.api;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志类
 */
class AppLog {

    public static String getDebugInfo(Exception e) {
        StackTraceElement stack = e.getStackTrace()[1];
        return stack.getFileName() + "_" + stack.getMethodName() + "_" + stack.getLineNumber();
    }

    public static String buildTag(Exception e) {
        StringBuffer tag = new StringBuffer();
        tag.append("IPP_");

        tag.append(getDebugInfo(e));
        return tag.toString();
    }

    public static String buildTag(ELogModule module) {
        StringBuffer tag = new StringBuffer();
        tag.append("IPP_");
        tag.append(module.name());
        return tag.toString();
    }

    public static String buildTag(ELogModule module, String infor) {
        StringBuffer tag = new StringBuffer();
        tag.append("IPP_");
        tag.append(module.name());
        tag.append("_");
        tag.append(infor);
        return tag.toString();
    }

    public static String buildMsg(String infor) {
        StringBuffer msg = new StringBuffer();
        // A new SimpleDateFormat is built on every call, so no formatter object is shared between
        // threads; the stamp carries no year and no time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        msg.append(dateFormat.format(date));
        msg.append(" ");
        msg.append(infor);
        return msg.toString();
    }

    public static void gld(String tag, String msg) {
        d(ELogModule.GL, tag, msg);
    }

    public static void glw(String tag, String msg) {
        w(ELogModule.GL, tag, msg);
    }

    public static void gle(String tag, String msg) {
        e(ELogModule.GL, tag, msg);
    }

    public static void dald(String tag, String msg) {
        d(ELogModule.DAL, tag, msg);
    }

    public static void dalw(String tag, String msg) {
        w(ELogModule.DAL, tag, msg);
    }

    public static void dale(String tag, String msg) {
        e(ELogModule.DAL, tag, msg);
    }

    /**
     * Example: module GL, tag "Conn" and text "open" give the tag "IPP_GL_Conn" and a message made
     * of the stamp, one space, then "open".
     */
    public static void d(ELogModule module, String tag, String infor) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(infor);
        Log.d(logTag, logMsg);
    }

    public static void w(ELogModule module, String tag, String infor) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(infor);
        Log.w(logTag, logMsg);
    }

    public static void e(ELogModule module, String tag, String infor) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(infor);
        Log.e(logTag, logMsg);
    }

    /**
     * The tag is the getDebugInfo frame with no module name, and the text is the exception
     * message; StringBuffer appends a null message as the word "null".
     */
    public static void e(Exception e) {
        Log.e("IPP_" + getDebugInfo(e), buildMsg(e.getMessage()));
    }


    /**
     * Each constant's name() is copied verbatim into tags by buildTag, so renaming a constant
     * changes the tags that logs are filtered on.
     */
    public enum ELogModule {
        GL,
        DAL,
        EMV,
        IPPI,
        IPPS,
        IPPSI
    }

}
