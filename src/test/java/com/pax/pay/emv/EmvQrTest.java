/*
 * Builds EMV QR payloads by hand and checks how EmvQr.decodeEmvQr reads them. tlv() writes hex
 * tag-length-value items. qr() puts an indicator under tag 85 and an application template under
 * tag 61, packs the hex into bytes and Base64-encodes them. Decoded card fields come back on the
 * EmvQr object, while the AID and app label are written into the TransData passed in.
 */
package com.pax.pay.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pax.bizlib.data.entity.TransData;
import com.pax.eemv.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmvQrTest {

    /**
     * ICC data under tag 63 made of two items, which the decoder is expected to return unchanged
     * from getIccData().
     */
    private static final String ICC = tlv("9F26", "1122334455667788") + tlv("9F36", "0012");

    /** One tag, its one-byte length and its value, all hex. */
    private static String tlv(String tag, String value) {
        // The length is half the hex digit count, e.g. 16 digits give 08, so a value needs an even
        // digit count and at most 255 bytes (510 digits) to fit one length byte.
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private static String qr(String indicator, String appTemplate) {
        return Base64.encodeToString(Tools.str2Bcd(tlv("85", indicator) + tlv("61", appTemplate)), Base64.NO_WRAP);
    }

    @Test
    public void aUnionPayCodeGivesTheCardAndItsCryptogramData() {
        TransData transData = new TransData();
        EmvQr qr = EmvQr.decodeEmvQr(transData, qr("4350563031",
                tlv("4F", "A000000333010101") + tlv("50", "554E494F4E504159")
                        + tlv("57", "6250941234567891D2812201000000000F") + tlv("5A", "6250941234567891")
                        + tlv("5F24", "281231") + tlv("5F34", "01") + tlv("63", ICC)));

        assertTrue(qr.isUpiAid());
        assertEquals("6250941234567891", qr.getPan());
        // Expiry 281231 is cut to its first four digits, 2812, and track 2 comes back without its
        // trailing F pad digit.
        assertEquals("2812", qr.getExpireDate());
        assertEquals("01", qr.getCardSeqNum());
        assertEquals("6250941234567891D2812201000000000", qr.getTrackData());
        assertEquals(ICC, qr.getIccData());
        assertEquals("A000000333010101", transData.getAid());
        assertEquals("UNIONPAY", transData.getEmvAppLabel());
    }

    @Test
    public void withoutNumberAndExpiryTagsTheyComeFromTrack2() {
        EmvQr qr = EmvQr.decodeEmvQr(new TransData(), qr("4350563031",
                tlv("4F", "A0000000031010") + tlv("57", "4761739001010119D25122011143878089")));

        assertFalse(qr.isUpiAid());
        // With no 5A or 5F24 tag, the number is taken from track 2 before the D separator and the
        // expiry from the four digits after it, 2512.
        assertEquals("4761739001010119", qr.getPan());
        assertEquals("2512", qr.getExpireDate());
    }

    @Test
    public void textThatIsNoCardPayloadGivesNull() {
        // Text that is not Base64, a different indicator and a template without a card number must
        // each give null rather than throw.
        assertNull(EmvQr.decodeEmvQr(new TransData(), "https://example.com/pay?id=1"));
        // another payload format indicator
        assertNull(EmvQr.decodeEmvQr(new TransData(), qr("4350563032", tlv("5A", "6250941234567891"))));
        // an application template with no card number
        assertNull(EmvQr.decodeEmvQr(new TransData(), qr("4350563031", tlv("4F", "A000000333010101"))));
    }
}
