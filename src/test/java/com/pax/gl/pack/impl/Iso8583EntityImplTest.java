/*
 * Exercises the ISO 8583 packer in three ways: from an XML template, from field attributes set in
 * code, and against bad formats, values and data. Each test sets field values on the entity, calls
 * pack on the same packer, and compares the bytes as hex or unpacks them back into a map keyed by
 * field name.
 */
package com.pax.gl.pack.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pax.gl.pack.IIso8583;
import com.pax.gl.pack.IIso8583.IIso8583Entity;
import com.pax.gl.pack.exception.Iso8583Exception;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class Iso8583EntityImplTest {
    private static final byte[] PIN_BLOCK = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
    private static final byte[] ICC = {(byte) 0x9F, 0x02, 0x01, 0x00};

    /**
     * Each call reloads the test template from the classpath resource before returning the packer.
     */
    private static IIso8583 loaded() throws Exception {
        IIso8583 iso = PaxGLPacker.getInstance(RuntimeEnvironment.getApplication()).getIso8583();
        iso.getEntity().loadTemplate(Iso8583EntityImplTest.class.getResourceAsStream("/iso8583_test.xml"));
        return iso;
    }

    private static String hex(byte[] b) {
        // Shows bytes as uppercase hex so whole messages can be compared as one string.
        return Convert.getInstance().bcdToStr(b);
    }

    @Test
    public void aMessagePackedFromTheTemplateUnpacksToTheSameFields() throws Exception {
        IIso8583 iso = loaded();
        IIso8583Entity entity = iso.getEntity();
        entity.setFieldValue("h", "6000010000");
        entity.setFieldValue("m", "0200");
        entity.setFieldValue("2", "476173900101001");
        entity.setFieldValue("4", "1000");
        entity.setFieldValue("52", PIN_BLOCK);
        entity.setFieldValue("55", ICC);
        entity.setFieldValue("62", "INV000123");
        entity.setFieldValue("70", "301");

        byte[] message = iso.pack();
        // The primary bitmap D000000000801204 sets bit 1 for a secondary bitmap, plus bits 2, 4,
        // 41, 52, 55 and 62, and the secondary bitmap 04... sets bit 70. Field 2's 15 digits take
        // a 15 length and a leading 0 nibble, and field 4 is zero-filled to 12 digits. Field 41
        // comes from the template, field 55 has the length 0004, field 62 is ASCII with the length
        // 009, and field 70's 3 digits pack as 0301.
        assertEquals("6000010000" + "0200"
                        + "D000000000801204" + "0400000000000000"
                        + "15" + "0476173900101001" + "000000001000"
                        + hex("TID00001".getBytes()) + hex(PIN_BLOCK) + "0004" + hex(ICC)
                        + hex("009INV000123".getBytes()) + "0301",
                hex(message));

        HashMap<String, byte[]> fields = loaded().unpack(message, true);
        // Field 41 is present although the test never set it, so the template's value travels
        // through pack and unpack.
        assertEquals(new HashSet<>(Arrays.asList("h", "m", "2", "4", "41", "52", "55", "62", "70")), fields.keySet());
        assertEquals("6000010000", new String(fields.get("h")));
        assertEquals("0200", new String(fields.get("m")));
        assertEquals("476173900101001", new String(fields.get("2")));
        // Field 4 comes back with its fill zeros, while field 2 loses its pad nibble.
        assertEquals("000000001000", new String(fields.get("4")));
        assertEquals("TID00001", new String(fields.get("41")));
        assertArrayEquals(PIN_BLOCK, fields.get("52"));
        assertArrayEquals(ICC, fields.get("55"));
        assertEquals("INV000123", new String(fields.get("62")));
        assertEquals("301", new String(fields.get("70")));
    }

    @Test
    public void asciiBitmapsAndLengthsAndRightPaddedDigitsRoundTrip() throws Exception {
        // No template is loaded here, so every field used is defined in code.
        IIso8583 iso = PaxGLPacker.getInstance(RuntimeEnvironment.getApplication()).getIso8583();
        IIso8583Entity entity = iso.getEntity();
        entity.setBitmapFormat(IIso8583Entity.EBitmapFormat.ASC);
        entity.setVarLenFormat(IIso8583Entity.EVarLenFormat.ASC);
        entity.setFieldAttrs("m", entity.createFieldAttrs().setFormat("n4"));
        entity.setFieldAttrs("2", entity.createFieldAttrs().setFormat("n..19")
                .setPaddingPosition(IIso8583Entity.IFieldAttrs.EPaddingPosition.PADDING_RIGHT).setPaddingChar("F"));
        entity.setFieldValue("m", "0800").setFieldValue("2", "123");

        byte[] message = iso.pack();
        // With ASC formats, the bitmap is 16 ASCII hex characters, 4000000000000000 for field 2
        // alone, and the length is the two ASCII digits 03. The MTI stays BCD, and 123 is padded
        // on the right with F to a whole byte, 123F.
        assertEquals("0800" + hex("4000000000000000".getBytes()) + hex("03".getBytes()) + "123F", hex(message));
        // The F pad is stripped again on unpack.
        assertEquals("123", new String(iso.unpack(message, false).get("2")));
    }

    @Test
    public void badFormatsValuesThatDoNotFitAndShortMessagesAreRefused() throws Exception {
        IIso8583 iso = loaded();
        IIso8583Entity entity = iso.getEntity();
        // The format n.6 is rejected when it is set, before any packing happens.
        assertCode(Iso8583Exception.ERR_FIELD_FORMAT, () -> entity.setFieldAttrs("3", entity.createFieldAttrs().setFormat("n.6")));

        entity.setFieldValue("m", "0200");
        // Seven digits are more than the template's field 3 accepts.
        entity.setFieldValue("3", "0000001");
        assertCode(Iso8583Exception.ERR_VALUE_TOO_LONG, iso::pack);
        // A letter in a numeric field makes the value invalid.
        entity.setFieldValue("3", "00000A");
        assertCode(Iso8583Exception.ERR_VALUE_INVALID, iso::pack);
        // Field 3 is cleared so that its error does not mask the check on field 2.
        entity.resetFieldValue("3");
        entity.setFieldValue("2", "12345678901234567890");
        // Twenty digits exceed field 2's n..19 limit.
        assertCode(Iso8583Exception.ERR_VALUE_TOO_LONG, iso::pack);

        entity.resetFieldValue("2");
        byte[] message = iso.pack();
        // Dropping the last byte of an otherwise valid message leaves the final field short.
        assertCode(Iso8583Exception.ERR_DATA_TOO_SHORT, () -> iso.unpack(Arrays.copyOf(message, message.length - 1), false));
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which the catch does not intercept, so a missing exception
     * fails the test. A wrong code reports the exception's message.
     */
    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no Iso8583Exception");
        } catch (Iso8583Exception e) {
            assertEquals(e.getMessage(), code, e.getErrCode());
        }
    }
}
