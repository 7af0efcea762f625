/*
 * Static time helpers that use the device's default time zone: they format now or a given
 * epoch-millisecond value as yyyy-MM-dd HH:mm:ss, parse that pattern back, convert hours to
 * milliseconds and find today's local midnight. Each method creates its own SimpleDateFormat.
 */
package com.lorrirex.selfie2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String YYYYMMddHHmmss() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String stime = sdf.format(date);
        return stime;
    }

    public static long getTimeAndMilis() {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }


    public static String time() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String stime = sdf.format(date);
        return stime;
    }

    public static String time(long milis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(milis);
        String stime = sdf.format(date);
        return stime;
    }


    public static Long hourToMilis(int hour) {
        // The long literal makes the product 64-bit, so 1000 hours gives 3600000000 without
        // wrapping past the int limit.
        return hour * (60 * 60 * 1000l);
    }

    public static Long getTodayStartMilis() {
        Calendar todayStartDate = Calendar.getInstance();
        // Zeroing every field below the day leaves 00:00:00.000 of the current local date.
        todayStartDate.set(Calendar.MILLISECOND, 0);
        todayStartDate.set(Calendar.SECOND, 0);
        todayStartDate.set(Calendar.MINUTE, 0);
        todayStartDate.set(Calendar.HOUR_OF_DAY, 0);
        return todayStartDate.getTimeInMillis();
    }

    public static long getMilis(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Stays 0 when the text does not match the pattern, and the parse error is only printed.
        long millisFormatDate = 0;
        try {
            Date date = formatter.parse(dateStr);
            millisFormatDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisFormatDate;
    }
}
