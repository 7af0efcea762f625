/*
 * Holds the parsed API response and answers lookups from it. Gson fills the lists from the named
 * JSON fields. Most getters return a list or its first element, and several walk contents, picking
 * entries by content_category. Two methods instead query the local database through Sugar ORM for
 * adverts active today, returning SparseArrays keyed by record id.
 */
package com.lorrirex.selfie2.data;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.lorrirex.selfie2.util.DateUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataApi {
    @SerializedName("menus")
    private List<String> menus;

    @SerializedName("scrollingtext")
    private List<ScrollText> scrollTexts;
    @SerializedName("disclaimer")
    private List<Disclaimer> disclaimers;
    @SerializedName("hashtag")
    private List<HashTag> hashTags;
    @SerializedName("watermark")
    private List<WaterMark> watermarks;
    @SerializedName("settings")
    private List<AppSetting> appSettings;
    private AppSetting setting;
    @SerializedName("shuttercountdowns")
    private List<String> shuttercountdowns;
    @SerializedName("advertisementmain")
    private List<Advertisementmain> advertisementmain;
    @SerializedName("share")
    private List<Share> shares;

    /**
     * These two fields have no SerializedName, so Gson matches them by field name.
     */
    private List<Content> contents;

    private List<PhotoFrame> photoFrames;


    /**
     * Assumes at least one share entry; an empty or null list throws.
     */
    public Share getShare() {
        return shares.get(0);
    }

    public List<ScrollText> getScrollTexts() { return scrollTexts; }

    public List<Disclaimer> getDisclaimers() { return disclaimers; }

    public String getHashTags() {
      // Builds, for example, "#summer #beach" from the tags summer and beach. trim drops the
      // trailing space, and with no tags the result is empty.
      StringBuilder tags = new StringBuilder("");
      if(hashTags != null && hashTags.size() > 0) {
        for (HashTag t : hashTags) {
          tags.append("#" + t.hashtag + " ");
        }
      }
      return tags.toString().trim();
    }

    public String getWatermark() {
      if(watermarks != null && watermarks.size() > 0) {
        return watermarks.get(0).watermark;
      }
      return null;
    }

  public String getAppSetting() {
    if(appSettings != null && appSettings.size() > 0) {
      return appSettings.get(0).rotation;
    }
    return null;
  }

    /**
     * Returns the first entry in category 3. A null contents list, or a null category reached
     * before a match, throws inside the try; the exception is printed and the method returns null.
     */
    public String getBackground() {
        try {
            for (Content c : contents) {
                if (c.content_category.equals("3")) {
                    return c.content;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same first-match lookup as getBackground, for category 4.
     */
    public String getDownloadBackground() {
        try {
            for (Content c : contents) {
                if (c.content_category.equals("4")) {
                    return c.content;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public List<String> getMenu() { return menus; }

    public List<String> getShuttercountdowns() { return shuttercountdowns; }

    /**
     * Same first-match lookup as getBackground, for category 1.
     */
    public String getHeader() {
        try {
            for (Content c : contents) {
                if (c.content_category.equals("1")) {
                    return c.content;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Collects every category 2 entry in list order; if the loop throws, the entries gathered so
     * far are returned.
     */
    public List<Content> getFrames() {
        List<Content> frames = new ArrayList<Content>();

        try {
            for (Content c : contents) {
                if (c.content_category.equals("2")) {
                    frames.add(c);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return frames;
    }

    /**
     * Picks category 4 entries that have a content type and defaults a missing max_display to 0.
     * The key is the id parsed as an int; an id outside int range throws and ends the loop with
     * what was collected so far. A duplicate id overwrites the earlier entry.
     */
    public SparseArray<Content> getAdvertisementFromApi() {
        SparseArray<Content> ads = new SparseArray<Content>();

        try {
            for (Content c : contents) {
                if (c.content_category.equals("4") && c.content_type != null) {
                    if(c.max_display == null){
                      c.max_display = 0L;
                    }
                    ads.put(Integer.valueOf(c.id.toString()), c);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ads;
    }

  /**
   * Keys each entry that has a content type by its id. A null advertisementmain list throws inside
   * the try and leaves the result empty.
   */
  public SparseArray<Advertisementmain> getAdvertisementMainFromApi() {
    SparseArray<Advertisementmain> ads_main_api = new SparseArray<>();

    try {

      for (Advertisementmain a : advertisementmain) {
        if (a.content_type != null) {
          ads_main_api.put(Integer.valueOf(a.id.toString()), a);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    Log.d("LOG", "Ads API Main count = " + ads_main_api.size());

    return ads_main_api;
  }

    public SparseArray<Content> getAdvertisement() {
        SparseArray<Content> ads = new SparseArray<Content>();

        // The window runs for 24 hours from today's start; for example, a start S gives an end of
        // S + 86,400,000 ms.
        Long start_date = DateUtil.getTodayStartMilis();
        Long end_date = start_date + DateUtil.hourToMilis(24);
        Log.d("Ads", "Range Start: " + start_date + " End: " + end_date);
        Log.d("Ads", "Range Start: " + DateUtil.time(start_date) + " End: " + DateUtil.time(end_date));

        // Selects rows whose date range overlaps that window and whose status is 1. Each row must
        // also have a display count not past its max (a count equal to the max still passes) or a
        // max of 0. The query returns rows by ascending priority, but SparseArray keeps its keys
        // sorted, so index order follows id.
        Iterator<Content> i = SugarRecord.findAsIterator(Content.class,
                " ( STARTDATE <= ? AND ENDDATE >= ? )  AND ((MAXDISPLAY >= CURRENT_DISPLAY_COUNT) OR (MAXDISPLAY=0))  AND STATUS=?",
                new String[]{end_date.toString(), start_date.toString(), "1"}, null, "PRIORITY ASC", null);
        while (i.hasNext()) {
            Content ad = i.next();

            ads.put(Integer.valueOf(ad.id.toString()), ad);
        }

        Log.d("LOG", "Ads count = " + ads.size());

        return ads;
    }


  public SparseArray<Advertisementmain> getAdvertisementMain() {
    SparseArray<Advertisementmain> ads_main = new SparseArray<>();

    Long start_date = DateUtil.getTodayStartMilis();
    Long end_date = start_date + DateUtil.hourToMilis(24);
    Log.d("Ads Main", "Range Start: " + start_date + " End: " + end_date);
    Log.d("Ads Main", "Range Start: " + DateUtil.time(start_date) + " End: " + DateUtil.time(end_date));

    // Uses the same window and status filter as getAdvertisement, but with no display-count limit.
    Iterator<Advertisementmain> i = SugarRecord.findAsIterator(Advertisementmain.class,
        " ( STARTDATE <= ? AND ENDDATE >= ? )  AND STATUS=?",
        new String[]{end_date.toString(), start_date.toString(), "1"}, null, "PRIORITY ASC", null);
    while (i.hasNext()) {
      Advertisementmain ad = i.next();

      ads_main.put(Integer.valueOf(ad.id.toString()), ad);
    }

    Log.d("LOG", "Ads Main count = " + ads_main.size());

    return ads_main;
  }
}
