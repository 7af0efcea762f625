/* Stand-in for com.hiti.usb.printer.PrintPara (see com.hiti.usb.service.ServiceConnector). */
package com.hiti.usb.printer;

import android.graphics.Bitmap;

public class PrintPara {
    public enum PaperSize {
        PAPER_SIZE_6X4_PHOTO
    }

    private final Bitmap bitmap;
    private final short copies;
    private final PaperSize paperSize;

    private PrintPara(Bitmap bitmap, short copies, PaperSize paperSize) {
        this.bitmap = bitmap;
        this.copies = copies;
        this.paperSize = paperSize;
    }

    public static PrintPara getPrintPhotoPara(Bitmap bitmap, short copies, short mode, short method, PaperSize paperSize) {
        return new PrintPara(bitmap, copies, paperSize);
    }

    @Override
    public String toString() {
        return bitmap.getWidth() + "x" + bitmap.getHeight() + " x" + copies + " on " + paperSize;
    }
}
