/*
 * Runs BaseLinkApi commands over Wi-Fi against a local BaseStation on a free port, started before
 * and stopped after each test. The tests cover an image print of several frames with device info
 * and cash box, a connection check made while another thread's command waits for its reply, and a
 * failed command's status and text followed by the unconnected status once the link is closed.
 */
package com.pax.baselink.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pax.base.api.BaseController;
import com.pax.base.mis.RespCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import base.BaseStation;

/**
 * BaseLinkApi over the Wi-Fi link to the base station stand-in (stubs/base) on 127.0.0.1, which
 * joins the framed packages, answers each command with a status word and prints an image only
 * when it arrives whole.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkApiTest {
    private BaseStation station;
    private BaseLinkApi api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the station take any free port, read back with getPort for the connect.
        station = new BaseStation(0).start();
        api = BaseLinkApi.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(api.wifiConnect("127.0.0.1", station.getPort()));
    }

    @After
    public void tearDown() {
        api.wifiDisconnect();
        station.stop();
    }

    @Test
    public void printsAnImageOfSeveralFramesReadsTheDeviceInformationAndOpensTheCashBox() {
        // 8 + 48 * 40 bytes of image: more than one frame of the station's 1024
        Bitmap bitmap = Bitmap.createBitmap(384, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // One black pixel per row, nine columns apart, so every row carries data.
        for (int i = 0; i < 40; i++) {
            bitmap.setPixel(i * 9, i, Color.BLACK);
        }
        assertEquals(RespCode.SUCCESS, BaseLinkApi.PvtPrinter.printImage(bitmap).respCode);

        BaseResp<BDeviceInfo> info = api.getDeviceInfo();
        assertEquals(RespCode.SUCCESS, info.respCode);

        assertEquals(RespCode.SUCCESS, BaseLinkApi.CashBox.open().respCode);
    }

    @Test
    public void aConnectionCheckFromAnotherThreadLeavesAWaitingCommandWaiting() throws Exception {
        // This server accepts but never answers, so the cash box command blocks waiting for its
        // reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(api.wifiConnect("127.0.0.1", silent.getLocalPort()));
            Socket peer = silent.accept();
            peer.setSoTimeout(5000);
            Thread command = new Thread(BaseLinkApi.CashBox::open);
            command.start();
            // Reading one byte makes sure the command has been sent before the check runs.
            peer.getInputStream().read();

            assertTrue(BaseController.getInstance(RuntimeEnvironment.getApplication()).isConnected());
            // After a second the command must still be waiting, so the isConnected call from this
            // thread did not end it; the disconnect below does, letting the final join return.
            command.join(1000);
            assertTrue(command.isAlive());
            api.wifiDisconnect();
            command.join();
        }
    }

    @Test
    public void anotherStatusComesBackWithItsTextTheNextCommandStillRunsAndNoLinkIsUnconnected() {
        // the station has no impact printer; the failed command leaves a reset to send first
        BaseResp<?> resp = BaseLinkApi.Fiscal.impactPrinterCorrect(3);
        assertEquals(0x6D00, resp.respCode);
        assertEquals("instruction unsupported", resp.respMsg);
        assertEquals(RespCode.SUCCESS, BaseLinkApi.CashBox.open().respCode);

        api.wifiDisconnect();
        // With no link open the command is not sent and comes back with the text unconnected.
        resp = BaseLinkApi.CashBox.open();
        assertEquals(-12283, resp.respCode);
        assertEquals("unconnected", resp.respMsg);
    }
}
