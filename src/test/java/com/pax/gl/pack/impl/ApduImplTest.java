/*
 * Checks how APDU commands are packed with optional one- or two-byte Lc, and how responses are
 * split into data and a trailing status word, including an empty response.
 */
package com.pax.gl.pack.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pax.gl.pack.IApdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApduImplTest {

    @Test
    public void commandsCarryATwoByteLcAndResponsesEndInTheStatusWord() {
        IApdu apdu = PaxGLPacker.getInstance(RuntimeEnvironment.getApplication()).getApdu();
        IApdu.IApduReq empty = apdu.createReq((byte) 0x80, (byte) 0x10);
        // With only CLA and INS given, P1 and P2 pack as 0 and no Lc appears.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x10, 0, 0}, empty.pack());
        empty.setLengthOfLcLeTo2Bytes();
        empty.setLcAlwaysPresent();
        // After both setters, a two-byte Lc of zero is written even though there is no data.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x10, 0, 0, 0, 0}, empty.pack());
        // By default Lc is one byte, here 2 for the two data bytes.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x10, 1, 2, 2, 'o', 'k'},
                apdu.createReq((byte) 0x80, (byte) 0x10, (byte) 1, (byte) 2, "ok".getBytes()).pack());

        // The last two bytes form the status word in big-endian order, 0x9000, and the rest is the
        // data.
        IApdu.IApduResp resp = apdu.unpack(new byte[]{'o', 'k', (byte) 0x90, 0x00});
        assertEquals((short) 0x9000, resp.getStatus());
        assertArrayEquals("ok".getBytes(), resp.getData());
        // An input too short to hold a status word gives status 0 rather than throwing.
        assertEquals(0, apdu.unpack(new byte[0]).getStatus());
    }
}
