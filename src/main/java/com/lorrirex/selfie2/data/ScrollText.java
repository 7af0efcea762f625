/*
 * Gson model of a scrolling text entry: the annotations map the API's keys onto shorter field
 * names, and the dates stay as strings.
 */
package com.lorrirex.selfie2.data;

import com.google.gson.annotations.SerializedName;

public class ScrollText {
    public String id;
    @SerializedName("st_start_date")
    public String startDate;
    @SerializedName("st_end_date")
    public String endDate;
    @SerializedName("st_description")
    public String text;
    @SerializedName("st_status")
    public String status;
}
