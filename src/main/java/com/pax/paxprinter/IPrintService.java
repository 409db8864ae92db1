/*
 * Printing contract: text and bitmap overloads, each taking a Context, returning an int and able
 * to throw PrinterException.
 */
package com.pax.paxprinter;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.poslib.print.exception.PrinterException;

public interface IPrintService {
    int print(String content, Context context
     ) throws PrinterException;
        int print(Bitmap content, Context context
       ) throws PrinterException;
}
