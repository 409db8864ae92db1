/*
 * Tests the TCP server that PaxGLComm creates, using real sockets on loopback. Listener callbacks
 * are posted to the main looper, which idleUntil runs. The callbacks record lifecycle names in
 * events, errors in errors, and the last accepted comm in peer, and tests wait on these fields.
 * The tests cover accepting a peer and exchanging data with it. They also cover the refusals for
 * port 0, a second start and a busy port, and a server that failed on a busy port starting once
 * the port is free.
 */
package com.pax.gl.commhelper.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.IServer.EServerError;
import com.pax.gl.commhelper.ITcpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServerImplTest {
    /**
     * Names are added in the order callbacks arrive. The first test compares the whole list as a
     * string.
     */
    private final List<String> events = new ArrayList<>();
    private final List<EServerError> errors = new ArrayList<>();
    /**
     * Set by onPeerConnected; the test reads it only after idleUntil sees it non-null.
     */
    private IComm peer;

    private final IServer.ITcpServerListener listener = new IServer.ITcpServerListener() {
        @Override
        public void onPeerConnected(IComm comm, Socket socket) {
            peer = comm;
        }

        @Override
        public void onStarted(List<String> localIps, int localPort) {
            events.add("started");
        }

        @Override
        public void onShuttingDown() {
            events.add("shuttingDown");
        }

        @Override
        public void onStopped() {
            events.add("stopped");
        }

        @Override
        public void onError(EServerError error) {
            errors.add(error);
        }
    };

    @Test
    public void acceptsAPeerAndAnswersIt() throws Exception {
        IServer server = PaxGLComm.getInstance(RuntimeEnvironment.getApplication())
                .createTcpServer(freePort(), 2, listener);
        int port = startAndWait(server);
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.setSoTimeout(5000);
            client.getOutputStream().write("PING".getBytes());
            // The client's connect can finish before the server has accepted and handed over a
            // comm, so the test waits for peer.
            idleUntil(() -> peer != null);
            // Bounds recv(4) to 5 s, so a lost PING fails the test instead of hanging it.
            peer.setRecvTimeout(5000);
            assertArrayEquals("PING".getBytes(), peer.recv(4));
            peer.send("PONG".getBytes());
            byte[] got = new byte[4];
            InputStream in = client.getInputStream();
            // A single read may return fewer than four bytes, so reading repeats until all four
            // have arrived.
            for (int n = 0; n < got.length; ) {
                n += in.read(got, n, got.length - n);
            }
            assertEquals("PONG", new String(got));
            peer.disconnect();
        }
        server.stop();
        idleUntil(() -> events.contains("stopped"));
        // Stopping a server reports shuttingDown before stopped, and each event comes exactly
        // once.
        assertEquals("[started, shuttingDown, stopped]", events.toString());
    }

    @Test
    public void badPortSecondStartAndBusyPortAreReportedAndABusyPortCanBeTriedAgain() throws Exception {
        PaxGLComm comm = PaxGLComm.getInstance(RuntimeEnvironment.getApplication());
        // Port 0 is refused with ERROR_PARAM. Errors are counted by size, so each step waits for
        // its own new error.
        comm.createTcpServer(0, 2, listener).start();
        idleUntil(() -> errors.size() == 1);
        assertEquals(EServerError.ERROR_PARAM, errors.get(0));

        IServer server = comm.createTcpServer(freePort(), 2, listener);
        int port = startAndWait(server);
        // Starting a server that is already running reports ERROR_IS_RUNNING.
        server.start();
        idleUntil(() -> errors.size() == 2);
        assertEquals(EServerError.ERROR_IS_RUNNING, errors.get(1));

        // A second server on the port the first one holds reports ERROR_LISTENING when started.
        IServer busy = comm.createTcpServer(port, 2, listener);
        busy.start();
        idleUntil(() -> errors.size() == 3);
        assertEquals(EServerError.ERROR_LISTENING, errors.get(2));
        server.stop();
        idleUntil(() -> events.contains("stopped"));

        // The same busy object is started again once the first server has stopped. The wait needs
        // a "started" later than the first "stopped".
        busy.start();
        idleUntil(() -> events.lastIndexOf("started") > events.indexOf("stopped"));
        busy.stop();
        idleUntil(() -> events.lastIndexOf("stopped") > events.lastIndexOf("started"));
    }

    @Test
    public void theOlderServerCanBeStartedAgainAfterItFoundItsPortBusy() throws Exception {
        // holder takes the port first, so the server's first start fails with ERROR_LISTENING.
        ServerSocket holder = new ServerSocket(freePort());
        ITcpServer server = PaxGLComm.getInstance(RuntimeEnvironment.getApplication())
                .createTcpServer(holder.getLocalPort(), 2, new ITcpServer.IListener() {
                    @Override
                    public void onPeerConnected(IComm comm, Socket socket) {
                    }

                    @Override
                    public void onServerStarted(List<String> localIps, int localPort) {
                        events.add("started");
                    }

                    @Override
                    public void onServerShuttingDown() {
                    }

                    @Override
                    public void onServerStopped() {
                        events.add("stopped");
                    }

                    @Override
                    public void onError(ServerError error) {
                        // Error names go into events, so the test can wait for "ERROR_LISTENING"
                        // like any other event.
                        events.add(error.name());
                    }
                });
        server.start();
        idleUntil(() -> events.contains("ERROR_LISTENING"));
        holder.close();
        server.start();
        idleUntil(() -> events.contains("started"));
        // shutdown is how this listener's server is stopped, where IServer uses stop.
        server.shutdown();
        idleUntil(() -> events.contains("stopped"));
    }

    private int startAndWait(IServer server) throws Exception {
        server.start();
        idleUntil(() -> events.contains("started"));
        // Reads the bound port from ServerImpl's socket field, so only servers built as ServerImpl
        // can be passed.
        return ((ServerImpl) server).serverSocket.getLocalPort();
    }

    /** ServerImpl refuses port 0, so a port the system just handed out is used. */
    private static int freePort() throws Exception {
        // The probe is closed before returning, so the port is free when the server binds it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }

    /**
     * Runs the callbacks posted to the main looper until done, for at most 10 s. The looper's clock
     * is moved on with real time, since the comm classes' ConditionVariable waits read it.
     */
    private void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms of real time at most. Each pass moves the looper's clock on 10 ms and
        // then sleeps 10 ms. After 10 s, assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
