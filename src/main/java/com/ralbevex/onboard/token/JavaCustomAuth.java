/*
 * Builds a time-stamped authentication header: the key and the current date-time, joined by "~"
 * and encrypted through JavaEncryption. getJCA_HEADER_KEY gives the header name, and
 * getJCA_HEADER_VALUE or JCA_HEADER.get gives the value. Every timestamp is formatted in one fixed
 * time zone, not the device's zone.
 */
package com.ralbevex.onboard.token;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class JavaCustomAuth
{
    private static String key = "YOUR_JCA_SECRET_KEY";
    private static String timeZone = "Africa/Dar_es_Salaam";

    public static String getJCA_HEADER_KEY()
    {
        return "JCA-HEADER";
    }

    public enum Time
    {
        /**
         * Each constant's text is computed once, when the enum class is first initialised, so
         * later reads keep returning that same moment.
         */
        Time(time()),
        Date(date()),
        DateTime(dateTime());

        private String text;
        Time(String text){
            this.text = text;
        }
        @Override
        public String toString() {
            return this.text;
        }
    }

    public enum JCA_HEADER
    {
        get;

        // Read afresh on each call, as the value holds the time.
        @Override
        public String toString() {
            return getJCA_HEADER_VALUE();
        }
    }

    private static String date()
    {
        Date utilDate = new Date();
        // Like the other two formatters, it uses the configured zone, so the result does not
        // depend on the phone's own time zone setting.
        DateFormat dateFormat = new SimpleDateFormat("EEE, yyyy-MM-dd");
        TimeZone time_zone = TimeZone.getTimeZone(timeZone);
        dateFormat.setTimeZone(time_zone);
        return dateFormat.format(utilDate);
    }

    private static String time()
    {
        Date utilDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        TimeZone time_zone = TimeZone.getTimeZone(timeZone);
        dateFormat.setTimeZone(time_zone);
        return dateFormat.format(utilDate);
    }

    private static String dateTime()
    {
        Date utilDate = new Date();
        // Day-first with a 24-hour clock; this is the timestamp embedded in every header value.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        TimeZone time_zone = TimeZone.getTimeZone(timeZone);
        dateFormat.setTimeZone(time_zone);
        return dateFormat.format(utilDate);
    }

    public static String getJCA_HEADER_VALUE()
    {
        // Base64.DEFAULT breaks long output into lines, so removing "\n" keeps the header value on
        // a single line.
        return JavaEncryption.encrypt(key + "~" + dateTime()).replace("\n", "");
    }

}
