/*
 * Checks TripleDesCipher against itself: a 16-byte key must encrypt exactly as the 24-byte key
 * made by appending its first 8 bytes, decrypt must undo encrypt, and a key of 8 bytes or data
 * that is not a multiple of 8 bytes must give an empty array.
 */
package cn.zalverel.odd.keyinjection.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripleDesCipherTest {
    private static final byte[] K1K2 = {
            0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF,
            (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98, 0x76, 0x54, 0x32, 0x10};
    private static final byte[] DATA = "16 bytes of key!".getBytes();

    @Test
    public void aDoubleLengthKeyIsUsedAsK1K2K1AndDecryptionUndoesIt() {
        // K1 K2 K1: bytes 0 to 15 of the key, then bytes 0 to 7 again, 24 bytes in all.
        byte[] k1k2k1 = new byte[24];
        System.arraycopy(K1K2, 0, k1k2k1, 0, 16);
        System.arraycopy(K1K2, 0, k1k2k1, 16, 8);

        byte[] cipher = TripleDesCipher.crypt(K1K2, DATA, true);

        assertArrayEquals(TripleDesCipher.crypt(k1k2k1, DATA, true), cipher);
        assertArrayEquals(DATA, TripleDesCipher.decrypt(K1K2, cipher));
    }

    @Test
    public void aSingleLengthKeyOrUnalignedDataGivesNothing() {
        assertEquals(0, TripleDesCipher.crypt(new byte[8], DATA, true).length);
        assertEquals(0, TripleDesCipher.crypt(K1K2, new byte[15], true).length);
    }
}
