/*
 * The tests run the client against Peer. Anything placed in Peer's input before a test runs is
 * what the client reads first. Each time the client sends, Peer records the bytes and appends the
 * next queued answer to its input. frame builds a data frame and confirm builds a one-byte ACK or
 * NAK frame under package 0. Each test checks the exact bytes the client sent, in order.
 */
package com.pax.gl.baifutong.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pax.gl.baifutong.exception.GLBaiFuTongException;
import com.pax.gl.baifutong.proto.inf.IProtoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The framed link's rules, against a peer that answers each thing the client sends with the
 * bytes a test gives for it; a reset drops what the peer sent and the client has not read.
 */
@RunWith(RobolectricTestRunner.class)
public class GLBaiFuTongClientTest {
    /**
     * ACK and NAK travel as the single data byte of a confirm frame.
     */
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;

    @Test
    public void recvJoinsAPackageSplitIntoFramesAndRefusesAFrameWithABadCheckByte() throws Exception {
        Peer peer = new Peer();
        byte[] bad = frame(1000, 1, "abc", false);
        // Flipping the lowest bit of the check byte, the second to last, breaks the XOR. The
        // client answers it with a NAK for frame 1, and the peer then supplies a good copy.
        bad[bad.length - 2] ^= 0x01;
        peer.input = bad;
        peer.answers.add(frame(1000, 1, "abc", false));
        peer.answers.add(frame(1000, 2, "de", true));

        byte[] pkg = new GLBaiFuTongClient(peer).recv();

        assertEquals("abcde", new String(pkg, StandardCharsets.US_ASCII));
        // Three sends: a NAK for the bad frame, then an ACK for each good frame. Their data "abc"
        // and "de" join into one package.
        assertEquals(3, peer.sent.size());
        assertArrayEquals(confirm(1, NAK), peer.sent.get(0));
        assertArrayEquals(confirm(1, ACK), peer.sent.get(1));
        assertArrayEquals(confirm(2, ACK), peer.sent.get(2));
    }

    @Test
    public void sendSyncsThenSplitsByThePeersFrameSizeAndSendsANakedFrameAgain() throws Exception {
        Peer peer = new Peer();
        // package size 100, frame size 2
        peer.answers.add(frame(1, 1, new byte[]{0, 0, 0, 100, 0, 0, 0, 2}, true));
        // The peer NAKs the first data frame, so the client sends "ab" a second time before moving
        // on to frame 2.
        peer.answers.add(confirm(1, NAK));
        peer.answers.add(confirm(1, ACK));
        peer.answers.add(confirm(2, ACK));
        peer.answers.add(confirm(3, ACK));

        new GLBaiFuTongClient(peer).send("abcde".getBytes(StandardCharsets.US_ASCII));

        assertEquals(5, peer.sent.size());
        // The sync request is package 0x0101, frame 1, with no data.
        assertArrayEquals(frame(0x0101, 1, new byte[0], true), peer.sent.get(0));
        // Data frames of the package the client sends go under package number 1000.
        assertArrayEquals(frame(1000, 1, "ab", false), peer.sent.get(1));
        assertArrayEquals(frame(1000, 1, "ab", false), peer.sent.get(2));
        assertArrayEquals(frame(1000, 2, "cd", false), peer.sent.get(3));
        assertArrayEquals(frame(1000, 3, "e", true), peer.sent.get(4));
    }

    @Test
    public void recvSyncsAndFailsOnAFrameOfAnotherPackage() throws Exception {
        Peer peer = new Peer();
        // The preset input holds a frame of package 1001. The sync answer is appended only after
        // the client sends.
        peer.input = frame(1001, 1, "xyz", true);
        peer.answers.add(frame(1, 1, new byte[]{0, 0, 0, 100, 0, 0, 0, 2}, true));

        try {
            new GLBaiFuTongClient(peer).recv();
            fail("a frame of another package was taken");
        } catch (GLBaiFuTongException e) {
            assertEquals(-102, e.getExceptionCode());
        }
        // The client sent only the sync frame. It did not ACK or NAK the foreign frame.
        assertEquals(1, peer.sent.size());
        assertArrayEquals(frame(0x0101, 1, new byte[0], true), peer.sent.get(0));
    }

    private static class Peer implements IProtoListener {
        /** what the peer sends on each of the client's sends, in turn */
        final Deque<byte[]> answers = new ArrayDeque<>();
        /**
         * Every send is kept in order, so tests can compare them one by one.
         */
        final List<byte[]> sent = new ArrayList<>();
        /**
         * Holds the bytes the client has not read yet.
         */
        byte[] input = new byte[0];

        @Override
        public void onSend(byte[] data) {
            sent.add(data);
            byte[] answer = answers.isEmpty() ? new byte[0] : answers.poll();
            byte[] joined = Arrays.copyOf(input, input.length + answer.length);
            System.arraycopy(answer, 0, joined, input.length, answer.length);
            input = joined;
        }

        @Override
        public byte[] onRecv(int length) {
            // Returns up to length bytes: fewer if fewer are waiting, and an empty array if none
            // are. The rest stays in input.
            byte[] got = Arrays.copyOf(input, Math.min(length, input.length));
            input = Arrays.copyOfRange(input, got.length, input.length);
            return got;
        }

        @Override
        public void onReset() {
            input = new byte[0];
        }

        @Override
        public boolean isConnected() {
            return true;
        }
    }

    private static byte[] confirm(int no, byte code) {
        // A confirm is a last frame of package 0, carrying the frame number it answers and one
        // code byte.
        return frame(0, no, new byte[]{code}, true);
    }

    private static byte[] frame(int pkg, int no, String data, boolean last) {
        return frame(pkg, no, data.getBytes(StandardCharsets.US_ASCII), last);
    }

    /**
     * STX 0x02 0x01, package (2), frame (2), length (2), data, XOR of all before it, then ETX: 0x03
     * on the last frame of a package, 0x17 on the others.
     */
    private static byte[] frame(int pkg, int no, byte[] data, boolean last) {
        // Ten bytes wrap the data: eight of header, one check byte and one ETX. For "ab" the frame
        // is 12 bytes.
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
        // The check slot starts at 0, so XOR-ing every byte before it into it leaves their XOR
        // there.
        for (int i = 0; i < data.length + 8; i++) {
            f[8 + data.length] ^= f[i];
        }
        f[9 + data.length] = last ? (byte) 0x03 : 0x17;
        return f;
    }
}
