/*
 * Implements IPrinter with methods that accept every call and do nothing: no text, bitmap or
 * setting is kept, no paper is cut, and no PrinterDevException is thrown even though most methods
 * declare it. The query methods return fixed values, so a caller gets the same answers whatever it
 * configured before.
 */
package com.pax.poslib.neptune;

import android.graphics.Bitmap;

import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

class DemoPrinter implements IPrinter {

    @Override
    public void init() throws PrinterDevException {

    }

    @Override
    public void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode extCodeFontType) throws PrinterDevException {

    }

    @Override
    public void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException {

    }

    @Override
    public void step(int pixels) throws PrinterDevException {

    }

    @Override
    public void printStr(String text, String charset) throws PrinterDevException {

    }

    @Override
    public void printBitmap(Bitmap bitmap) throws PrinterDevException {

    }

    /**
     * The listener is never called, so code that waits on it for a print result gets no callback.
     */
    @Override
    public void print(Bitmap bitmap, IPinterListener listener) {

    }

    /**
     * Behaves like the two-argument print: cutMode and the listener are both ignored.
     */
    @Override
    public void print(Bitmap bitmap, int cutMode, IPinterListener listener) {

    }

    @Override
    public void setFontPath(String fontPath) throws PrinterDevException {

    }

    @Override
    public void presetCutPaper(int mode) throws PrinterDevException {

    }

    /**
     * Returns false for any size, and getPrinterSize still returns 0 afterwards because the size
     * is not stored.
     */
    @Override
    public boolean setPrinterSize(int size) throws PrinterDevException {
        return false;
    }

    @Override
    public int getPrinterSize() throws PrinterDevException {
        return 0;
    }

    /**
     * Returns false even after enableLowPowerPrint(true).
     */
    @Override
    public boolean isLowPowerPrintEnabled() throws PrinterDevException {
        return false;
    }

    @Override
    public void enableLowPowerPrint(boolean enable) throws PrinterDevException {

    }

    @Override
    public void setAlignMode(short alignMode) throws PrinterDevException {

    }

    @Override
    public void printColorBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException {

    }

    @Override
    public void printColorBitmap(Bitmap bitmap) throws PrinterDevException {

    }

    @Override
    public void setColorGray(int firstGray, int secondGray) throws PrinterDevException {

    }

    @Override
    public void printBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException {

    }

    /**
     * Returns 0 at once and prints nothing, since printStr, printBitmap and the other print
     * methods kept nothing to print.
     */
    @Override
    public int start() throws PrinterDevException {
        return 0;
    }

    /**
     * Always 0, whatever start or any earlier call did.
     */
    @Override
    public int getStatus() throws PrinterDevException {
        return 0;
    }

    @Override
    public void leftIndent(int indent) throws PrinterDevException {

    }

    @Override
    public int getDotLine() throws PrinterDevException {
        return 0;
    }

    @Override
    public void setGray(int level) throws PrinterDevException {

    }

    @Override
    public void doubleWidth(boolean asciiDouble, boolean localDouble) throws PrinterDevException {

    }

    @Override
    public void doubleHeight(boolean asciiDouble, boolean localDouble) throws PrinterDevException {

    }

    @Override
    public void invert(boolean invert) throws PrinterDevException {

    }

    @Override
    public void cutPaper(int mode) throws PrinterDevException {

    }

    /**
     * The only query here that returns -1; presetCutPaper and cutPaper do not change it.
     */
    @Override
    public int getCutMode() throws PrinterDevException {
        return -1;
    }
}
