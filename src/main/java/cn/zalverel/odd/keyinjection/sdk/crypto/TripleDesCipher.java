/*
 * Encrypts or decrypts raw byte arrays with Triple-DES in ECB mode without padding, and decrypt
 * simply calls crypt. Failures return an empty array instead of throwing.
 */
package cn.zalverel.odd.keyinjection.sdk.crypto;

import cn.zalverel.odd.keyinjection.sdk.utils.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

    public static byte[] decrypt(byte[] key, byte[] data) {
        return crypt(key, data, false);
    }

    // 3DES ECB encryption (enc = true) or decryption; a 16-byte key is extended to 24 bytes
    public static byte[] crypt(byte[] key, byte[] data, boolean enc) {
        // A key of any other length gives an empty result, so callers should check the output
        // length.
        if (key.length != 16 && key.length != 24) {
            return new byte[0];
        }

        try {
            if (key.length == 16) {
                byte[] bytes = new byte[24];
                System.arraycopy(key, 0, bytes, 0, 16);
                // The first 8 bytes are copied again into bytes 16 to 23, so a key K1 followed by
                // K2 becomes K1, K2, K1.
                System.arraycopy(key, 0, bytes, 16, 8);
                key = bytes;
            }

            SecretKeySpec desKey = new SecretKeySpec(key, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            if (enc) {
                cipher.init(Cipher.ENCRYPT_MODE, desKey);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, desKey);
            }
            // With NoPadding, the data length must be a multiple of 8; otherwise this throws and
            // an empty array is returned.
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.d(e);
        }
        return new byte[0];
    }
}
