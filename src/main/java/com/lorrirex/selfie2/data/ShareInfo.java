/*
 * Mutable form state for one share, in which every string except via starts empty.
 */
package com.lorrirex.selfie2.data;

public class ShareInfo {
    public String senderName = "";
    public String senderEmail = "";
    public String recepientEmail = "";
    public String message = "";
    public String via;
    public String terminal_id ="";
    public String deviceId ="";


    /**
     * terminal_id and deviceId are left untouched, so they carry over to the next share.
     */
    public void clear() {
        this.senderName = "";
        this.senderEmail = "";
        this.recepientEmail = "";
        this.message = "";
        this.via = "";
    }
}
