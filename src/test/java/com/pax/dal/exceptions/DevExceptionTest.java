/*
 * Checks that a device exception's message joins module, error code and error text, and that the
 * text follows the default locale when the exception is built.
 */
package com.pax.dal.exceptions;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class DevExceptionTest {
    /**
     * Captured when the test instance is created, before any test changes the locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault changes the whole JVM, so the locale is restored for the tests that
        // run later.
        Locale.setDefault(saved);
    }

    @Test
    public void messageCarriesModuleCodeAndTheTextOfTheCurrentLanguage() {
        Locale.setDefault(Locale.ENGLISH);
        BaseDevException en = new BaseDevException(EBaseDevException.BASE_ERR_FILE_NO_EXIST);
        // The format is module, "#", the code, then the text in parentheses.
        assertEquals("BASE#-2(file not exist error)", en.getMessage());
        assertEquals(-2, en.getErrCode());

        Locale.setDefault(Locale.CHINESE);
        assertEquals("文件不存在", new BaseDevException(EBaseDevException.BASE_ERR_FILE_NO_EXIST).getErrMsg());
    }
}
