/*
 * Builds Android log tags and timestamped messages, then writes them at debug, warning or error
 * level. Every tag starts with "IPP_". It is followed either by a module name and the caller's
 * tag, or by the file, method and line taken from an exception's stack trace. The GL and DAL
 * shortcuts forward to d, w and e, which build the tag and message and then call android.util.Log.
 */
package com.pax.gl.utils.impl;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class AppLog {

	public enum ELogModule {
		GL, DAL, EMV, IPPI, IPPS, IPPSI
	}

	/**
	 * Joins the file name, method name and line number of the exception's second stack frame with
	 * underscores, e.g. "Foo.java_run_42". A null file name becomes "null" through String.valueOf.
	 */
	public static String getDebugInfo(Exception e) {
		StackTraceElement element = e.getStackTrace()[1];
		return new StringBuilder(String.valueOf(element.getFileName())).append("_")
				.append(element.getMethodName()).append("_")
				.append(element.getLineNumber()).toString();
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

	/**
	 * With module DAL and tag "Comm", this gives "IPP_DAL_Comm".
	 */
	public static String buildTag(ELogModule module, String tag) {
		StringBuffer _tag = new StringBuffer();
		_tag.append("IPP_");
		_tag.append(module.name());
		_tag.append("_");
		_tag.append(tag);
		return _tag.toString();
	}

	/**
	 * A new formatter is created on each call, so no format state is shared between threads. The
	 * timestamp uses the device's default time zone.
	 */
	public static String buildMsg(String msg) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS")
				.format(new Date()));
		buffer.append(" ");
		buffer.append(msg);
		return buffer.toString();
	}

	/**
	 * The GL and DAL shortcuts differ only in the module they pass to d, w or e.
	 */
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

	public static void d(ELogModule module, String tag, String msg) {
		tag = buildTag(module, tag);
		msg = buildMsg(msg);
		Log.d(tag, msg);
	}

	public static void w(ELogModule module, String tag, String msg) {
		tag = buildTag(module, tag);
		msg = buildMsg(msg);
		Log.w(tag, msg);
	}

	public static void e(ELogModule module, String tag, String msg) {
		tag = buildTag(module, tag);
		msg = buildMsg(msg);
		Log.e(tag, msg);
	}

	/**
	 * The tag comes from the exception's stack trace rather than from a module. A null exception
	 * message is logged as "null".
	 */
	public static void e(Exception e) {
		String tag = buildTag(e);
		String msg = buildMsg(e.getMessage());
		Log.e(tag, msg);
	}
}
