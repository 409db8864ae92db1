package com.pax.baselink.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pax.base.mis.RespCode;
import com.pax.gl.img.ImgProcessing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Prints over the Wi-Fi link to a fake base on 127.0.0.1 that speaks the framed protocol: it
 * answers a sync with a package size of 8192 and a frame size of 512, acknowledges each frame,
 * and answers the whole command with a status word.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkApiTest {
    private ServerSocket server;
    private ExecutorService base;
    private BaseLinkApi api;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        base = Executors.newSingleThreadExecutor();
        api = BaseLinkApi.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        api.wifiDisconnect();
        base.shutdownNow();
        server.close();
    }

    @Test
    public void printImageSendsTheImageAsOneCommandInFramesAnd9000IsSuccess() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(384, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < 40; i++) {
            bitmap.setPixel(i * 9, i, Color.BLACK);
        }
        Future<byte[]> command = base.submit(() -> answerOneCommand(0x9000));
        assertTrue(api.wifiConnect("127.0.0.1", server.getLocalPort()));

        BaseResp<?> resp = BaseLinkApi.PvtPrinter.printImage(bitmap);
        assertEquals(RespCode.SUCCESS, resp.respCode);

        // CLA 0x7E, INS 0x20 (print image), P1 P2, a 2-byte Lc, then the 1-bit image
        byte[] image = ImgProcessing.getInstance(RuntimeEnvironment.getApplication()).bitmapToJbig(bitmap, null);
        byte[] apdu = command.get(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{0x7E, 0x20, 0, 0, (byte) (image.length >> 8), (byte) image.length},
                Arrays.copyOf(apdu, 6));
        assertArrayEquals(image, Arrays.copyOfRange(apdu, 6, apdu.length));
    }

    @Test
    public void anotherStatusIsReportedWithItsTextAndNoLinkIsUnconnected() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        Future<byte[]> command = base.submit(() -> answerOneCommand(0x7F02));
        assertTrue(api.wifiConnect("127.0.0.1", server.getLocalPort()));

        BaseResp<?> resp = BaseLinkApi.PvtPrinter.printImage(bitmap);
        command.get(5, TimeUnit.SECONDS);
        assertEquals(0x7F02, resp.respCode);
        assertEquals("out of paper", resp.respMsg);

        api.wifiDisconnect();
        resp = BaseLinkApi.PvtPrinter.printImage(bitmap);
        assertEquals(-12283, resp.respCode);
        assertEquals("unconnected", resp.respMsg);
    }

    /**
     * Serves one connection until one command has come whole; answers it with status.
     *
     * @return the command
     */
    private byte[] answerOneCommand(int status) throws IOException {
        try (Socket peer = server.accept()) {
            peer.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            OutputStream out = peer.getOutputStream();
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            while (true) {
                Frame frame = readFrame(in);
                if (frame.pkg < 1000) {
                    // a control frame: the client asks to sync
                    out.write(frame(1, frame.no, new byte[]{0, 0, 0x20, 0, 0, 0, 0x02, 0}));
                    continue;
                }
                command.write(frame.data);
                out.write(frame(0, frame.no, new byte[]{0x06}));
                if (frame.last) {
                    out.write(frame(frame.pkg, 1, new byte[]{(byte) (status >> 8), (byte) status}));
                    Frame confirm = readFrame(in);
                    assertEquals(0, confirm.pkg);
                    assertArrayEquals(new byte[]{0x06}, confirm.data);
                    return command.toByteArray();
                }
            }
        }
    }

    private static class Frame {
        int pkg;
        int no;
        byte[] data;
        boolean last;
    }

    /**
     * STX 0x02 0x01, package (2), frame (2), length (2), data, LRC over all before it, then ETX:
     * 0x03 on the last frame of a package, 0x17 on the others (the base sends only last frames).
     */
    private static byte[] frame(int pkg, int no, byte[] data) {
        byte[] f = new byte[data.length + 10];
        f[0] = 0x02;
        f[1] = 0x01;
        f[2] = (byte) (pkg >> 8);
        f[3] = (byte) pkg;
        f[4] = (byte) (no >> 8);
        f[5] = (byte) no;
        f[6] = (byte) (data.length >> 8);
        f[7] = (byte) data.length;
        System.arraycopy(data, 0, f, 8, data.length);
        f[8 + data.length] = lrc(f, 8 + data.length);
        f[9 + data.length] = 0x03;
        return f;
    }

    private static Frame readFrame(DataInputStream in) throws IOException {
        byte[] f = new byte[8];
        in.readFully(f);
        int len = (f[6] & 0xFF) << 8 | (f[7] & 0xFF);
        f = Arrays.copyOf(f, len + 10);
        in.readFully(f, 8, len + 2);
        assertEquals(0x02, f[0]);
        assertEquals(0x01, f[1]);
        assertEquals(lrc(f, len + 8), f[len + 8]);
        assertTrue(f[len + 9] == 0x03 || f[len + 9] == 0x17);
        Frame frame = new Frame();
        frame.pkg = (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
        frame.no = (f[4] & 0xFF) << 8 | (f[5] & 0xFF);
        frame.data = Arrays.copyOfRange(f, 8, len + 8);
        frame.last = f[len + 9] == 0x03;
        return frame;
    }

    private static byte lrc(byte[] data, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }
}
