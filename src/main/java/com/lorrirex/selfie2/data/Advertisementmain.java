/*
 * Holds one main advertisement record, read from the API through Gson and stored in the
 * ADVERTISEMENTMAIN table. DataApi filters stored rows by start date, end date and status, and
 * orders them by priority.
 */
package com.lorrirex.selfie2.data;

import com.google.gson.annotations.SerializedName;
import com.lorrirex.selfie2.util.DateUtil;
import com.orm.dsl.Table;

import java.util.Date;

@Table(name = "ADVERTISEMENTMAIN")
public class Advertisementmain {
    public Long id;

    public String adv_detail_id;
    public Long current_display;
    public Long max_display;

    public ContentType content_type;

    public String content;

    public Long duration;

    public Date start_date;

    public Date end_date;

    public Long priority;

    public String status;

    /**
     * Display counters start at 0, so a fresh object never carries null counts.
     */
    public Advertisementmain() {
        this.max_display = 0L;
        this.current_display = 0L;
    }

    @Override
    public String toString() {
        // Needs content_type, start_date and end_date to be set; a null in any of them throws
        // NullPointerException.
        return "adv_id:" + id + " adv_detail_id:" + adv_detail_id + " current_display:" + current_display +
                " content_type:" + content_type.toString() + " content:" + content +
                " duration:" + duration + " status:" + status +
                " Start Date:" + start_date.getTime() + "/" + DateUtil.time(start_date.getTime()) +
                " End Date:" + end_date.getTime() + "/" + DateUtil.time(end_date.getTime());
    }

    public enum ContentType {
        /**
         * Gson maps the lowercase JSON values image and video to these constants.
         */
        @SerializedName("image")
        IMAGE,
        @SerializedName("video")
        VIDEO,
    }
}
