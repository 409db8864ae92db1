/*
 * Launches a payment request in another app and turns the result it returns into a typed response.
 * startTrans() checks the request and builds an implicit intent with the request's category and
 * package as intent categories. It refuses to launch when no activity resolves, and otherwise
 * starts it for result with request code 100 and the request's bundle, SDK version and caller
 * package as extras. onResult() accepts only that request code and picks the response class from
 * the "command_type" extra. parseResponse() does the same mapping without the request-code check.
 */
package com.pax.unifiedsdk.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.pax.unifiedsdk.message.BarCodeMsg;
import com.pax.unifiedsdk.message.BaseRequest;
import com.pax.unifiedsdk.message.BaseResponse;
import com.pax.unifiedsdk.message.CommConnectMsg;
import com.pax.unifiedsdk.message.CommDisconnectMsg;
import com.pax.unifiedsdk.message.FileDownloadMsg;
import com.pax.unifiedsdk.message.OfflineMsg;
import com.pax.unifiedsdk.message.OnlineQueryMsg;
import com.pax.unifiedsdk.message.PreAuthMsg;
import com.pax.unifiedsdk.message.PrintBitmapMsg;
import com.pax.unifiedsdk.message.RefundMsg;
import com.pax.unifiedsdk.message.ReprintTotalMsg;
import com.pax.unifiedsdk.message.ReprintTransMsg;
import com.pax.unifiedsdk.message.SaleMsg;
import com.pax.unifiedsdk.message.ScanQRCodeMsg;
import com.pax.unifiedsdk.message.SettingMsg;
import com.pax.unifiedsdk.message.SettleMsg;
import com.pax.unifiedsdk.message.ShowPageMsg;
import com.pax.unifiedsdk.message.VoidMsg;

final class TransApiImpl implements ITransAPI {
	@Override
	public final boolean startTrans(Context context, BaseRequest request) {
		// An invalid request is logged and rejected before any intent is built.
		if (!request.checkArgs()) {
			Log.e("Unified Open API", "checkArgs fail");
			return false;
		}

		String packageName = request.getPackageName();

		Intent intent = new Intent("android.pax.payment.entry");
		String category = request.getCategory();
		// Android matches an intent only to filters that declare all of its categories. So when
		// both the category and the package name are set, the target must declare both.
		if (category != null && !category.isEmpty()) {
			intent.addCategory(request.getCategory());
		}

		if (packageName != null && !packageName.isEmpty()) {
			intent.addCategory(packageName);
		}

		PackageManager pm = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits matches to activities whose filters include the default
		// category; with no match, nothing is started and false is returned.
		ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if(null == resolveInfo){
			return false;
		}
		Bundle bundle = new Bundle();

		// The bundle returned by toBundle is the one used, not necessarily the empty one passed
		// in.
		bundle = request.toBundle(bundle);

		intent.putExtras(bundle);

		// Version 1 and the caller's own package name go along as extras beside the request
		// fields.
		int version = 1;
		intent.putExtra("sdk_version", version);
		intent.putExtra("app_package", context.getPackageName());
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		// Request code 100 is the value onResult looks for to recognise this reply.
		activity.startActivityForResult(intent, 100);

		return true;
	}

	@Override
	public final BaseResponse onResult(int requestCode, int resultCode, Intent data) {
		// A different request code or a null data intent gives null.
		if (requestCode == 100 && data != null) {
			// A missing command_type reads as 0 and falls to the default null; for example, a
			// command_type of 2 gives a SaleMsg.Response built from the reply extras.
			switch (data.getIntExtra("command_type", 0)) {
				case 1:
					return new PreAuthMsg.Response(data.getExtras());
				case 2:
					return new SaleMsg.Response(data.getExtras());
				case 3:
					return new VoidMsg.Response(data.getExtras());
				case 4:
					return new RefundMsg.Response(data.getExtras());
				case 5:
					return new SettleMsg.Response(data.getExtras());
				case 6:
					return new ReprintTransMsg.Response(data.getExtras());
				case 7:
					return new ReprintTotalMsg.Response(data.getExtras());
				case 8:
					return new OfflineMsg.Response(data.getExtras());
				case 9:
					return new CommConnectMsg.Response(data.getExtras());
				case 10:
					return new CommDisconnectMsg.Response(data.getExtras());
				case 11:
					return new SettingMsg.Response(data.getExtras());
				case 12:
					return new PrintBitmapMsg.Response(data.getExtras());
				case 13:
					return new FileDownloadMsg.Response(data.getExtras());
				case 14:
					return new ShowPageMsg.Response(data.getExtras());
				case 15:
					return new ScanQRCodeMsg.Response(data.getExtras());
				case 16:
					return new BarCodeMsg.Response(data.getExtras());
				case 17:
					return new OnlineQueryMsg.Response(data.getExtras());
				default:
					return null;
			}
		}

		return null;
	}

	/**
	 * Same command_type to response mapping as onResult, but the caller must pass non-null data,
	 * since there is no null or request-code check here.
	 */
	private static BaseResponse parseResponse(Intent data) {
		switch (data.getIntExtra("command_type", 0)) {
			case 1:
				return new PreAuthMsg.Response(data.getExtras());
			case 2:
				return new SaleMsg.Response(data.getExtras());
			case 3:
				return new VoidMsg.Response(data.getExtras());
			case 4:
				return new RefundMsg.Response(data.getExtras());
			case 5:
				return new SettleMsg.Response(data.getExtras());
			case 6:
				return new ReprintTransMsg.Response(data.getExtras());
			case 7:
				return new ReprintTotalMsg.Response(data.getExtras());
			case 8:
				return new OfflineMsg.Response(data.getExtras());
			case 9:
				return new CommConnectMsg.Response(data.getExtras());
			case 10:
				return new CommDisconnectMsg.Response(data.getExtras());
			case 11:
				return new SettingMsg.Response(data.getExtras());
			case 12:
				return new PrintBitmapMsg.Response(data.getExtras());
			case 13:
				return new FileDownloadMsg.Response(data.getExtras());
			case 14:
				return new ShowPageMsg.Response(data.getExtras());
			case 15:
				return new ScanQRCodeMsg.Response(data.getExtras());
			case 16:
				return new BarCodeMsg.Response(data.getExtras());
			case 17:
				return new OnlineQueryMsg.Response(data.getExtras());
			default:
				return null;
		}
	}
}
