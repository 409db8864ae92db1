/*
 * Gates Android logging behind five static flags, one per level, and prefixes each message with a
 * local timestamp before handing it to Log. All flags start false, so nothing is written until
 * debug(true) runs or a flag is set directly.
 */
package com.pax.base.mis;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseDebug {
    public static       boolean DEBUG_V     = false;
    public static       boolean DEBUG_D     = false;
    public static       boolean DEBUG_I     = false;
    public static       boolean DEBUG_W     = false;
    public static       boolean DEBUG_E     = false;

    public static void debug(boolean flag){
        DEBUG_V = flag;
        DEBUG_D = flag;
        DEBUG_I = flag;
        DEBUG_W = flag;
        DEBUG_E = flag;
    }

    public static void v(String tag,String msg){
        if(DEBUG_V) Log.v(tag, buildMsg(msg));
    }

    public static void d(String tag,String msg){
        if(DEBUG_D) Log.d(tag, buildMsg(msg));
    }

    public static void i(String tag,String msg){
        if(DEBUG_I) Log.i(tag, buildMsg(msg));
    }

    public static void w(String tag,String msg){
        if(DEBUG_W) Log.w(tag, buildMsg(msg));
    }

    public static void e(String tag,String msg){
        if(DEBUG_E) Log.e(tag, buildMsg(msg));
    }

    private static String buildMsg(String msg) {
        // Produces the time as MM-dd HH:mm:ss.SSS, then a space, then the message. A new
        // SimpleDateFormat per call means no formatter instance is shared between threads, which
        // that class does not support.
        StringBuffer sb = new StringBuffer();
        sb.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        sb.append(" ");
        sb.append(msg);
        return sb.toString();
    }
}
