/*
 * Declares a printer contract with two styles of output. The print overloads hand a Bitmap and an
 * IPinterListener and declare no checked exception, so their outcome arrives through onSucc or
 * onError. The remaining methods throw PrinterDevException directly and report through return
 * values. The interface states no required order among init, the setters and start.
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

public interface IPrinter {
    /**
     * Listener taken by both print overloads; onSucc has no arguments and onError receives only an
     * int code, whose meaning the interface does not define.
     */
    interface IPinterListener {
        void onSucc();

        void onError(int error);
    }

    void init() throws PrinterDevException;

    int getStatus() throws PrinterDevException;

    void print(Bitmap bitmap, IPinterListener pinterListener);

    /**
     * Adds an int gray argument to the overload above, and both take the same listener type.
     */
    void print(Bitmap bitmap, int gray, IPinterListener pinterListener);

    /**
     * start returns an int, unlike most of the setters here, which return void.
     */
    int start() throws PrinterDevException;

    void step(int pixel) throws PrinterDevException;

    void printBitmap(Bitmap bitmap) throws PrinterDevException;

    void setFontPath(String path) throws PrinterDevException;
    void setAlignMode(short align_mode) throws PrinterDevException;

    void setGray(int enableBold) throws PrinterDevException;

    void setColorGray(int m_else_color, int p_machine_color) throws PrinterDevException;

    void printStr(String text, String fontName) throws PrinterDevException;

    int getDotLine() throws PrinterDevException;

    void spaceSet(byte space, byte linespace) throws PrinterDevException;

    void enableLowPowerPrint(boolean enable) throws PrinterDevException;

    boolean isLowPowerPrintEnabled() throws PrinterDevException;

    boolean setPrinterSize(int level) throws PrinterDevException;

    int getPrinterSize() throws PrinterDevException;

    void leftIndent(int x) throws PrinterDevException;

    void cutPaper(int feedPixel) throws PrinterDevException;

    void invert(boolean enable) throws PrinterDevException;

    void fontSet(EFontTypeAscii fontEn, EFontTypeExtCode fontCn) throws PrinterDevException;

    void printBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException;

    /**
     * doubleWidth and doubleHeight share the same two-boolean signature, an enable value plus a
     * flag.
     */
    void doubleWidth(boolean enable, boolean flag) throws PrinterDevException;

    void doubleHeight(boolean enable, boolean flag) throws PrinterDevException;

    void presetCutPaper(int m_mode) throws PrinterDevException;

    int getCutMode() throws PrinterDevException;

    void printColorBitmap(Bitmap bitmap) throws PrinterDevException;

    void printColorBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException;

}
