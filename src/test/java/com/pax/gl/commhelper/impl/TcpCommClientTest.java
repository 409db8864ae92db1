/*
 * Tests the TCP client that PaxGLComm creates, against a plain ServerSocket on loopback that each
 * test gets fresh. setUp creates the client without connecting it, so each test decides when to
 * connect. Failures are checked by the code their CommException carries: 1 for connect, 2 for
 * send, 3 for recv and 7 for a cancelled recv.
 */
package com.pax.gl.commhelper.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.exception.CommException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpCommClientTest {
    private ServerSocket server;
    private ICommTcpClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The client reads it back through getLocalPort.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept gives up after 5 s instead of blocking the test.
        server.setSoTimeout(5000);
        client = PaxGLComm.getInstance(RuntimeEnvironment.getApplication())
                .createTcpClient("127.0.0.1", server.getLocalPort());
        client.setConnectTimeout(5000);
        client.setRecvTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        // Called whether or not the test connected or has already disconnected.
        client.disconnect();
        server.close();
    }

    @Test
    public void connectsSendsAndReceives() throws Exception {
        client.connect();
        assertEquals(IComm.EConnectStatus.CONNECTED, client.getConnectStatus());
        // The connect completes in the one-slot backlog, so accept here picks up the connection
        // that is already made.
        try (Socket peer = server.accept()) {
            client.send("0004PING".getBytes());
            byte[] got = new byte[8];
            InputStream in = peer.getInputStream();
            // A single read may return fewer bytes than asked, so reading repeats until all 8 have
            // arrived.
            for (int n = 0; n < got.length; ) {
                n += in.read(got, n, got.length - n);
            }
            assertEquals("0004PING", new String(got));
            peer.getOutputStream().write("0004PONG".getBytes());
            // The 8 bytes arrive together, but each recv(4) returns only four. The first gives the
            // length prefix and the second the body.
            assertArrayEquals("0004".getBytes(), client.recv(4));
            assertArrayEquals("PONG".getBytes(), client.recv(4));
        }
        client.disconnect();
        assertEquals(IComm.EConnectStatus.DISCONNECTED, client.getConnectStatus());
    }

    @Test
    public void failuresCarryTheirStepsCode() throws Exception {
        // With no connection, send fails with 2 and recv with 3.
        assertCode(2, () -> client.send(new byte[]{1}));
        assertCode(3, () -> client.recv(1));

        int closedPort = server.getLocalPort();
        // Closing the server leaves nothing listening on its port, so a connect there is refused.
        server.close();
        ICommTcpClient refused = PaxGLComm.getInstance(RuntimeEnvironment.getApplication())
                .createTcpClient("127.0.0.1", closedPort);
        refused.setConnectTimeout(5000);
        long start = System.currentTimeMillis();
        // A refused connect fails with code 1.
        assertCode(1, refused::connect);
        // a refused connect fails at once, not at the end of the timeout
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(IComm.EConnectStatus.DISCONNECTED, refused.getConnectStatus());
    }

    @Test
    public void recvEndsOnTimeoutCancelOrPeerClose() throws Exception {
        client.connect();
        try (Socket peer = server.accept()) {
            // the deadline passing is no error: what has come so far is returned
            client.setRecvTimeout(200);
            // With no data, the 200 ms deadline ends recv with an empty array rather than an
            // exception.
            assertEquals(0, client.recv(4).length);

            client.setRecvTimeout(5000);
            ExecutorService pool = Executors.newSingleThreadExecutor();
            Future<byte[]> pending = pool.submit(() -> client.recv(4));
            // cancelRecv is repeated until the recv ends, since one call may land before recv has
            // started waiting.
            while (!pending.isDone()) {
                client.cancelRecv();
                Thread.sleep(20);
            }
            pool.shutdown();
            try {
                pending.get(1, TimeUnit.SECONDS);
                fail("a cancelled recv must throw");
            } catch (ExecutionException e) {
                // The Future wraps what recv threw; that cause is the CommException with code 7.
                assertEquals(7, ((CommException) e.getCause()).getErrCode());
            }

            OutputStream out = peer.getOutputStream();
            out.write(new byte[]{1, 2});
            out.flush();
            // Shutting down output ends the stream after the two bytes, so the client sees the
            // peer close.
            peer.shutdownOutput();
            // a peer that closes after sending gives the partial data, then code 3
            assertArrayEquals(new byte[]{1, 2}, client.recv(4));
            // Once the partial data has been taken, the next recv on the closed stream fails with
            // 3.
            assertCode(3, () -> client.recv(4));
        }
    }

    /**
     * Lets lambdas that throw the checked CommException be passed, which Runnable does not allow.
     */
    private interface CommCall {
        void run() throws CommException;
    }

    /**
     * Fails if the call returns normally. A CommException must carry the given code; any other
     * exception type is thrown on to the test.
     */
    private static void assertCode(int code, CommCall call) {
        try {
            call.run();
            fail("expected CommException " + code);
        } catch (CommException e) {
            assertEquals(code, e.getErrCode());
        }
    }
}
