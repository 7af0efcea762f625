/*
 * Gson model of a disclaimer record: the annotations map the API's keys onto these fields, while
 * id keeps its JSON name.
 */
package com.lorrirex.selfie2.data;

import com.google.gson.annotations.SerializedName;

public class Disclaimer {
    @SerializedName("date_created")
    public String createDate;
    @SerializedName("date_modified")
    public String editDate;
    @SerializedName("status")
    public String status;
    @SerializedName("disclaimer")
    public String text;
    public String id;


}
