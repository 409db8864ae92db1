package com.pax.baselink.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.BaseStation;

/**
 * The README's example: connects BaseLinkApi over Wi-Fi TCP to the base station stand-in
 * (stubs/base) on 127.0.0.1, reads the device information, prints a bitmap, opens the cash box
 * and disconnects, printing each result (and the station a line for each command). BaseLinkApi
 * needs Android, which Robolectric gives off the terminal, so the example runs as a JUnit class,
 * only when named: {@code mvn -B -q test -Dtest=BaseLinkExample}
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkExample {

    @Test
    public void run() throws Exception {
        try (BaseStation station = new BaseStation(0).setLog(System.out).start()) {
            BaseLinkApi api = BaseLinkApi.getInstance(RuntimeEnvironment.getApplication());
            System.out.println("wifiConnect 127.0.0.1:" + station.getPort() + ": "
                    + api.wifiConnect("127.0.0.1", station.getPort()));

            BaseResp<BDeviceInfo> info = api.getDeviceInfo();
            print("getDeviceInfo", info);
            System.out.println("    " + info.respData);

            // a black frame round a white receipt-wide strip
            Bitmap bitmap = Bitmap.createBitmap(384, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            for (int y = 4; y < 60; y++) {
                for (int x = 4; x < 380; x++) {
                    bitmap.setPixel(x, y, Color.WHITE);
                }
            }
            print("PvtPrinter.printImage", BaseLinkApi.PvtPrinter.printImage(bitmap));
            print("CashBox.open", BaseLinkApi.CashBox.open());

            api.wifiDisconnect();
            print("wifiDisconnect, then CashBox.open", BaseLinkApi.CashBox.open());
        }
    }

    private static void print(String call, BaseResp<?> resp) {
        System.out.println(String.format("%s: status %04X%s", call, resp.respCode & 0xFFFF,
                resp.respMsg == null ? "" : " " + resp.respMsg));
    }
}
