/*
 * Summary of one news item and the element type of the feed and landing-page lists. Gson maps
 * prefixed keys such as eType and sSubject to plain field names, while tbGuid keeps its own name
 * as the key. The static strings repeat those keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class NewsModel {

    public static String ID = "tbGuid";
    public static String FEEDTYPE = "eType";
    public static String POSTDATE = "dtDate";
    public static String SUBJECT = "sSubject";
    public static String DESCRIPTION = "sDescription";
    public static String THUMBNAIL = "sThumbnail";
    public static String BODYTEXT = "bodyText";

    public String tbGuid;

    /**
     * An int, so a missing eType reads as 0.
     */
    @SerializedName("eType")
    public int feedType;

    @SerializedName("dtDate")
    public String postDate;

    @SerializedName("sSubject")
    public String subject;

    @SerializedName("sDescription")
    public String description;

    @SerializedName("sThumbnail")
    public String thumbnail;


    @Override
    public String toString() {
        // Multi-line labelled block; a null thumbnail prints as Thumbnail = null.
        return "[ tbGuid = " + tbGuid + "\n" +
                "FeedType = " + feedType + "\n" +
                "PostDate = " + postDate + "\n" +
                "Subject = " + subject + "\n" +
                "Description = " + description + "\n" +
                "Thumbnail = " + thumbnail + "\n]";
    }
}
