/*
 * Looks up the device's own phone number and IPv4 address and stores them in shared preferences
 * for later reads. makeUSSDCall first changes the preferred network type and waits ten seconds. It
 * then tries TelephonyManager.getLine1Number. If that yields nothing, it sends the current GPRS
 * operator's dialing code as a USSD request and parses a number from the reply. Each branch of the
 * lookup calls revertNetworkType, dismisses the caller's dialog and shows a success or failure
 * message on the top activity. getIPAddress scans network interfaces for a non-loopback IPv4
 * address and stores it under TEMP_SIM_IP.
 */
package com.pax.pay.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.IPhoneManager;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimUtils {

    /**
     * The calling thread blocks for ten seconds in Thread.sleep. On the USSD branch the dialog is
     * dismissed later, on the main thread, after this method has already returned.
     */
    public static void makeUSSDCall(CustomAlertDialog dialog) {
        GprsConfig selectedOperator = FinancialApplication.getAcqManager().getCurGprsConfig();
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        IPhoneManager iPhoneManager = FinancialApplication.getDal().getPhoneManager();
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());

        // Preferred network type restored after the lookup
        int originalNetworkType = 6;
        boolean networkChangeStatus = false;
        try {
            // The boolean result gates the rest of the lookup. If the call returns false or
            // throws, networkChangeStatus stays false and control goes straight to the final
            // failure branch.
            networkChangeStatus = iPhoneManager.setPreferredNetworkType(1);
            if (!networkChangeStatus) {
                LogUtils.d("msisdn", "Failed to change network type to 4G/3G/2G");
            }
        } catch (Exception e) {
            LogUtils.d("msisdn", "Error changing network type: " + e.getMessage());
        }
        try {
            // Pauses ten seconds (1000 ms × 10) between the network switch and any attempt to read
            // the number. An interruption is only logged, and the lookup then goes on at once.
            Thread.sleep(1000*10);
        } catch (InterruptedException e) {
           LogUtils.d(e);
        }
        if (telephonyManager != null && networkChangeStatus) {
            // Attempt to get MSISDN via getLine1Number (requires READ_PHONE_STATE)
            if (ActivityCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String msisdn = telephonyManager.getLine1Number();
                if (msisdn != null && !msisdn.isEmpty()) {
                    // A number from getLine1Number is stored as is and ends the method without
                    // trying USSD. A null or empty string counts as missing.
                    sp.putString("TEMP_MSISDN_HOLDER", msisdn);
                    LogUtils.d("msisdn", "MSISDN retrieved: " + msisdn);
                    // Revert network type before returning
                    revertNetworkType(iPhoneManager, originalNetworkType);
                    dialog.dismiss();
                    DialogUtils.showSuccMessage(ActivityStack.getInstance().top(), null, "DATA FETCHING SUCCESSFUL", null, 3);
                    return;
                }
                LogUtils.d("msisdn", "MSISDN not available via getLine1Number");
            } else {
                LogUtils.d("msisdn", "READ_PHONE_STATE permission not granted");
            }

            // Fallback to USSD if getLine1Number fails
            if (ActivityCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // sendUssdRequest is asynchronous. The callbacks below run on the main looper
                // through the Handler, so the revert, dismiss and message all happen after
                // makeUSSDCall returns. The request string is the dialing code of the acquirer
                // manager's current GprsConfig.
                telephonyManager.sendUssdRequest(selectedOperator.getDialingCode(), new TelephonyManager.UssdResponseCallback() {
                    private String extractNumber(String inputString) {
                        // Takes the first standalone run of 10 to 13 digits. For example, "Your
                        // number is 0123456789." gives "0123456789". A run of 9 or 14 digits has
                        // no match, and then "No MSISDN" is returned.
                        Pattern pattern = Pattern.compile("\\b\\d{10,13}\\b");
                        Matcher matcher = pattern.matcher(inputString);
                        return matcher.find() ? matcher.group() : "No MSISDN";
                    }

                    @Override
                    public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                        // A null response is treated as empty text, so it stores "No MSISDN"
                        // instead of throwing. Whatever extractNumber returns is stored, so a
                        // reply without a matching number still shows the success message.
                        String extractedMsisdn = extractNumber(response != null ? response.toString() : "");
                        sp.putString("TEMP_MSISDN_HOLDER", extractedMsisdn);
                        LogUtils.d("msisdn", "USSD response MSISDN: " + extractedMsisdn);
                       // Revert network type
                        revertNetworkType(iPhoneManager, originalNetworkType);
                        dialog.dismiss();
                        DialogUtils.showSuccMessage(ActivityStack.getInstance().top(), null, "DATA FETCHING SUCCESSFUL", null, 3);
                    }

                    @Override
                    public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                        // Stores the marker "UNKNOWN", the same value the permission/SDK failure
                        // branch writes.
                        sp.putString("TEMP_MSISDN_HOLDER", "UNKNOWN");
                        LogUtils.d("msisdn", "USSD response failed with code: " + failureCode);
                        revertNetworkType(iPhoneManager, originalNetworkType);
                        dialog.dismiss();
                        DialogUtils.showErrMessage(ActivityStack.getInstance().top(), "DATA FETCHING FAILED", "",null, Constants.FAILED_DIALOG_SHOW_TIME);
                    }
                }, new Handler(Looper.getMainLooper()));
            } else {
                // Reached when CALL_PHONE is not granted or the SDK is below Android O (API 26),
                // where sendUssdRequest is unavailable.
                LogUtils.d("msisdn", "CALL_PHONE permission not granted or unsupported Android version");
                sp.putString("TEMP_MSISDN_HOLDER", "UNKNOWN");
                revertNetworkType(iPhoneManager, originalNetworkType);
                dialog.dismiss();
                DialogUtils.showErrMessage(ActivityStack.getInstance().top(), "DATA FETCHING FAILED", "",null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        } else {
            // Unlike the other failure branches, this one writes nothing to TEMP_MSISDN_HOLDER, so
            // any value stored earlier stays in place.
            LogUtils.d("msisdn", "TelephonyManager is null or network change failed");
            revertNetworkType(iPhoneManager, originalNetworkType);
            dialog.dismiss();
            DialogUtils.showErrMessage(ActivityStack.getInstance().top(), "DATA FETCHING FAILED", "",null, Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }

    /**
     * Exceptions and a false result are only logged, so a failed revert never stops the caller
     * from dismissing its dialog.
     */
    private static void revertNetworkType(IPhoneManager iPhoneManager, int originalNetworkType) {
        try {
            boolean reverted = iPhoneManager.setPreferredNetworkType(originalNetworkType);
            if (reverted) {
                LogUtils.d("msisdn", "Network type reverted to original: " + originalNetworkType);
            } else {
                LogUtils.d("msisdn", "Failed to revert network type");
            }
        } catch (Exception e) {
            LogUtils.d("msisdn", "Error reverting network type: " + e.getMessage());
        }
    }

    /**
     * Writes its result to shared preferences instead of returning it; readers use the key
     * TEMP_SIM_IP.
     */
    public static void getIPAddress()
    {
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        String ip = "UNKNOWN";
        try
        {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();

            while(enumNetworkInterfaces.hasMoreElements()){
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                if(networkInterface.isLoopback() || !networkInterface.isUp())
                    continue;
                Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    // Keeps only IPv4 addresses; IPv6 and loopback addresses are skipped.
                    if(inetAddress.isLoopbackAddress() ||  (!(inetAddress instanceof Inet4Address)))
                        continue;

                    LogUtils.d("SIM IP", "IP Address: " + inetAddress.getHostAddress());
                    // ip is overwritten on each match, so with several active interfaces the last
                    // IPv4 address enumerated wins. With no match, "UNKNOWN" remains.
                    ip = inetAddress.getHostAddress();
                }
            }
        }
        catch (Exception e)
        {
            // On any exception the scan stops and ip keeps the last address found so far, or
            // "UNKNOWN". The value is still stored below.
            e.printStackTrace();
        }
        LogUtils.d("SIM IP", "IP Address: " + ip);
        sp.putString("TEMP_SIM_IP", ip);
    }
}
