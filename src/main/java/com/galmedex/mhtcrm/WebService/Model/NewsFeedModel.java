/*
 * Paged news-feed reply. data carries total, pageOffset and currentPage as strings, plus the rows
 * of NewsModel items. The static strings list JSON keys, most of which NewsModel maps with its
 * annotations.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsFeedModel {

    public static String ID = "tbGuid";
    public static String FEEDTYPE = "eType";
    public static String POSTDATE = "dtDate";
    public static String SUBJECT = "sSubject";
    public static String DESCRIPTION = "sDescription";
    public static String THUMBNAIL = "sThumbnail";
    public static String BODYTEXT = "bodyText";

    public String status;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }

    /**
     * Non-static inner class. The paging values are strings, so callers must parse them before
     * doing arithmetic, and a missing rows key leaves rows null.
     */
    public class Data {
        @SerializedName("total")
        public String total;
        @SerializedName("pageOffset")
        public String pageOffset;
        @SerializedName("currentPage")
        public String currentPage;
        @SerializedName("rows")
        public List<NewsModel> rows;

        @Override
        public String toString() {
            // Prints total, pageOffset and rows; an empty rows list shows as rows = [].
            return "[total = " + total + "\n" +
                    "pageOffset = " + pageOffset + "\n" +
                    "rows = " + rows + "]";
        }
    }
}
