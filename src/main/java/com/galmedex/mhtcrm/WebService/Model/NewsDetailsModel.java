/*
 * One news item with its full body text, mapped from prefixed JSON keys such as dtDate and
 * sBodyText to readable field names. tbGuid has no annotation, so its key is the field name
 * itself.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class NewsDetailsModel {

    public String tbGuid;
    /**
     * An int, so an absent eType reads as 0.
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
    public String sThumbnail;
    @SerializedName("sBodyText")
    public String sBodyText;

    @Override
    public String toString() {
        // Multi-line labelled block that prints tbGuid under the label Id; a null body prints as
        // BodyText = null.
        return "[ Id = " + tbGuid + "\n" +
                "FeedType = " + feedType + "\n" +
                "PostDate = " + postDate + "\n" +
                "Subject = " + subject + "\n" +
                "Description = " + description + "\n" +
                "Thumbnail = " + sThumbnail + "\n" +
                "BodyText = " + sBodyText + "\n]";
    }
}
