/*
 * Stand-in for the HiTi photo printer's USB SDK (com.hiti.usb), a device that cannot be had here.
 * It prints nothing: it logs each job it is handed, so a run shows what would have been printed.
 */
package com.hiti.usb.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hiti.usb.printer.PrinterJob;

public class ServiceConnector {
    private static final String TAG = "HiTiPrinter";

    private ServiceConnector() {
    }

    public static ServiceConnector register(Context context, Handler handler) {
        return new ServiceConnector();
    }

    public void StartService() {
        Log.i(TAG, "service started");
    }

    public void doService(PrinterJob job) {
        Log.i(TAG, job.toString());
    }
}
