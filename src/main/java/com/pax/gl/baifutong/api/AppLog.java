/*
 * Routes log output through android.util.Log with a uniform tag and a timestamped message. The
 * module shortcuts call d, w or e, which build the tag as IPP_ plus the module name and caller
 * tag, and prefix the message with the time before logging. The exception overload instead builds
 * its tag from a stack frame of the exception. The module enum fixes which names can appear in
 * tags.
 */
package com.pax.gl.baifutong.api;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class AppLog {
    public static enum ELogModule {GL, DAL, EMV, IPPI,IPPS,IPPSI};

    public static String getDebugInfo(Exception e) {
        // Frame index 1 names the caller one level above the frame where the exception was
        // created. An exception with fewer than two frames throws ArrayIndexOutOfBoundsException.
        // A result looks like Foo.java_run_42.
        StackTraceElement ste = e.getStackTrace()[1];
        return new StringBuilder().append(ste.getFileName()).append("_")
                .append( ste.getMethodName()).append("_").append(ste.getLineNumber())
                .toString();
    }

    public static String buildTag( Exception e) {
        StringBuffer tag = new StringBuffer();

        tag.append("IPP_");
        tag.append(getDebugInfo(e));

        return tag.toString();
    }

    public static String buildTag( ELogModule module) {
        StringBuffer tag = new StringBuffer();

        tag.append("IPP_");
        tag.append(module.name());

        return tag.toString();
    }

    /**
     * For module EMV and tag Card the result is IPP_EMV_Card.
     */
    public static String buildTag( ELogModule module, String tag) {
        StringBuffer builder = new StringBuffer();

        builder.append("IPP_");
        builder.append(module.name());
        builder.append("_");
        builder.append(tag);

        return builder.toString();
    }

    public static String buildMsg( String msg) {
        StringBuffer builder = new StringBuffer();

        // A fresh SimpleDateFormat per call avoids sharing that class, which is not thread-safe,
        // across threads. The stamp has month, day and time to the millisecond but no year.
        builder.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        builder.append(" ");
        builder.append(msg);

        return builder.toString();
    }

    public static void gld( String tag, String msg) {
        d(ELogModule.GL, tag, msg);
    }

    public static void glw( String tag, String msg) {
        w(ELogModule.GL, tag, msg);
    }

    public static void gle( String tag, String msg) {
        e(ELogModule.GL, tag, msg);
    }

    public static void dald( String tag, String msg) {
        d(ELogModule.DAL, tag, msg);
    }

    public static void dalw( String tag, String msg) {
        w(ELogModule.DAL, tag, msg);
    }

    public static void dale( String tag, String msg) {
        e(ELogModule.DAL, tag, msg);
    }

    /**
     * d, w and e differ only in the Log level they call; all three build the tag and message the
     * same way.
     */
    public static void d( ELogModule module,  String tag,  String msg) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(msg);

        Log.d(logTag, logMsg);
    }

    public static void w( ELogModule module,  String tag,  String msg) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(msg);

        Log.w(logTag, logMsg);
    }

    public static void e( ELogModule module, String tag, String msg) {
        String logTag = buildTag(module, tag);
        String logMsg = buildMsg(msg);

        Log.e(logTag, logMsg);
    }

    public static void e(  Exception e) {
        String tag = buildTag(e);
        // getMessage can return null, which StringBuffer.append writes as the text null after the
        // timestamp.
        String msg = buildMsg(e.getMessage());

        Log.e(tag, msg);
    }
}
