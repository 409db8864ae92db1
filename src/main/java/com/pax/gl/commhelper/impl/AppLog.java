/*
 * Package-private wrapper around android.util.Log that builds tags as IPP_ plus a module name and
 * the caller's tag, and prefixes messages with a MM-dd HH:mm:ss.SSS timestamp. The shortcuts such
 * as gld or dale fix the module and route to d, w or e, which all build tag and message the same
 * way. e(Exception) instead derives its tag from the exception's stack location.
 */
package com.pax.gl.commhelper.impl;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class AppLog {
	
	public enum ELogModule {
		GL, DAL, EMV, IPPI, IPPS, IPPSI
	}
	
	/**
	 * Reads frame 1, the caller of the method where the exception was created, formatted as
	 * file_method_line; the stack must hold at least two frames or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getDebugInfo(Exception e) {
		/* get the stack info */
		StackTraceElement stackEle = e.getStackTrace()[1];
		return stackEle.getFileName() + "_" + stackEle.getMethodName() + "_" + stackEle.getLineNumber();
	}
	
	public static String buildTag(Exception e) {
		StringBuffer tagBuff = new StringBuffer();
		tagBuff.append("IPP_");
		tagBuff.append(getDebugInfo(e));
		
		return tagBuff.toString();
	}
	
	public static String buildTag(ELogModule module) {
		StringBuffer tagBuff = new StringBuffer();
		tagBuff.append("IPP_");
		tagBuff.append(module.name());
		
		return tagBuff.toString();
	}
	
	/**
	 * For example, module DAL with tag Uart gives IPP_DAL_Uart.
	 */
	public static String buildTag(ELogModule module, String tag) {
		StringBuffer tagBuff = new StringBuffer();
		tagBuff.append("IPP_");
		tagBuff.append(module.name());
		tagBuff.append("_");
		tagBuff.append(tag);
		
		return tagBuff.toString();
	}

    public static String buildMsg(String msg) {
        StringBuffer buffer = new StringBuffer();
        // A new formatter is built on each call, so concurrent log calls share no
        // SimpleDateFormat; the time uses the default time zone.
        buffer.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        buffer.append(" ");
        buffer.append(msg);
        return buffer.toString();
    }
	
	/* Debug */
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
		String newTag = buildTag(module, tag);
        String newMsg = buildMsg(msg);
		Log.d(newTag, newMsg);
	}
	
	public static void w(ELogModule module, String tag, String msg) {
		String newTag = buildTag(module, tag);
        String newMsg = buildMsg(msg);
		Log.w(newTag, newMsg);
	}

	public static void e(ELogModule module, String tag, String msg) {
		String newTag = buildTag(module, tag);
        String newMsg = buildMsg(msg);
		Log.e(newTag, newMsg);
	}

	/**
	 * A null exception message is appended as the text null after the timestamp.
	 */
	public static void e(Exception e) {
		String tag = buildTag(e);
        String message = buildMsg(e.getMessage());
		Log.e(tag, message);
	}
}
