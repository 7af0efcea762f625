/* Stand-in for com.hiti.usb.printer.PrinterJob (see com.hiti.usb.service.ServiceConnector). */
package com.hiti.usb.printer;

import com.hiti.usb.service.Action;

public class PrinterJob {
    private final int jobId;
    private final Action action;
    private PrintPara para;

    public PrinterJob(int jobId, Action action) {
        this.jobId = jobId;
        this.action = action;
    }

    public PrinterJob setJobPara(PrintPara para) {
        this.para = para;
        return this;
    }

    @Override
    public String toString() {
        return "job " + jobId + " " + action + (para == null ? "" : " " + para);
    }
}
