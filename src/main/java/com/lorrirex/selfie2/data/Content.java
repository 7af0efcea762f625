/*
 * Holds one content entry from the API, stored in the CONTENT table. content_category decides
 * which DataApi lookup returns it: 1 header, 2 frames, 3 background, 4 download background and
 * ads.
 */
package com.lorrirex.selfie2.data;

import com.google.gson.annotations.SerializedName;
import com.lorrirex.selfie2.util.DateUtil;
import com.orm.dsl.Table;

import java.util.Date;

@Table(name = "CONTENT")
public class Content {
    /**
     * Gson fills the id from the JSON field adv_detail_id.
     */
    @SerializedName("adv_detail_id")
    public Long id;

    /**
     * DataApi's query compares this count with MAXDISPLAY, and a max of 0 means no limit there.
     */
    public Long currentDisplayCount;

    public Long max_display;

    public ContentType content_type;

    public String content;

    public Long duration;

    public Date start_date;

    public Date end_date;

    public Long priority;

    public String status;

    public Content() {
        this.max_display = 0L;
        this.currentDisplayCount = 0L;
    }

    @Override
    public String toString() {
        return "di:" + id + " content_type:" + content_type.toString() + " content:" + content + " Start Date:" + start_date.getTime() + "/" + DateUtil.time(start_date.getTime()) + " End Date:" + end_date.getTime() + "/" + DateUtil.time(end_date.getTime());
    }

    public enum ContentType {
        @SerializedName("image")
        IMAGE,
        @SerializedName("video")
        VIDEO,
    }

    public String content_category;
}
