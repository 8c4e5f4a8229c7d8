/*
 * Envelope for a reply whose data holds three lists of NewsModel items, read by Gson into the
 * inner Data class. The static strings hold the same keys NewsModel maps: tbGuid, dtDate,
 * sSubject, sDescription and sThumbnail.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LandingPageModel {

    public static String ID = "tbGuid";
    public static String POSTDATE = "dtDate";
    public static String SUBJECT = "sSubject";
    public static String DESCRIPTION = "sDescription";
    public static String THUMBNAIL = "sThumbnail";

    public String status;
    public String code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        // Appends data through Data.toString, or prints the text null when the reply had no data
        // object.
        return "[status = " + status + "\n" +
                "code = " + code + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }

    /**
     * Non-static inner class. Each list stays null when its key is missing from data, and toString
     * then prints null for it; an empty list prints as [].
     */
    public class Data {
        @SerializedName("firstList")
        public List<NewsModel> firstList;
        @SerializedName("secondList")
        public List<NewsModel> secondList;
        @SerializedName("thirdList")
        public List<NewsModel> thirdList;

        @Override
        public String toString() {
            return "[firstList = " + firstList + "\n" +
                    "secondList = " + secondList + "\n" +
                    "thirdList = " + thirdList + "]";
        }
    }
}
