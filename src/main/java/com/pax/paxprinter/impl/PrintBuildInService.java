package com.pax.paxprinter.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.paxprinter.IPrintService;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.pax.poslib.neptune.Sdk;
import com.pax.poslib.print.exception.PrinterException;

/**
 * Prints on the terminal's own printer. Text is drawn as a page first, so both forms print as a
 * bitmap. Returns 0 once the printer has finished; a printer that reports another status, or fails,
 * throws PrinterException.
 */
public class PrintBuildInService implements IPrintService {

    /**
     * The printable width in dots of the terminal's 58 mm paper.
     */
    private static final int PAPER_WIDTH = 384;

    @Override
    public int print(String content, Context context) throws PrinterException {
        PaxGLPage glPage = new PaxGLPage(context);
        IPage page = glPage.createPage();
        page.addLine().addUnit(page.createUnit().setText(content));
        return print(glPage.pageToBitmap(page, PAPER_WIDTH), context);
    }

    @Override
    public int print(Bitmap content, Context context) throws PrinterException {
        IDAL dal = Sdk.getInstance().getDal(context);
        if (dal == null) {
            throw new PrinterException("no device layer", null);
        }
        IPrinter printer = dal.getPrinter();
        try {
            printer.init();
            printer.printBitmap(content);
            int status = printer.start();
            if (status != 0) {
                throw new PrinterException("printer status " + status, null);
            }
            return status;
        } catch (PrinterDevException e) {
            throw new PrinterException(e.getMessage(), e);
        }
    }
}
