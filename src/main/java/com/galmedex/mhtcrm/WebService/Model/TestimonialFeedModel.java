/*
 * Paged testimonial reply with the same shape as NewsFeedModel. data holds total, pageOffset and
 * currentPage as strings, plus rows of TestimonialModel.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestimonialFeedModel {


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
     * Non-static inner class. The paging values are strings that need parsing before arithmetic,
     * and a missing rows key leaves rows null.
     */
    public class Data {
        @SerializedName("total")
        public String total;
        @SerializedName("pageOffset")
        public String pageOffset;
        @SerializedName("currentPage")
        public String currentPage;
        @SerializedName("rows")
        public List<TestimonialModel> rows;

        @Override
        public String toString() {
            return "[total = " + total + "\n" +
                    "pageOffset = " + pageOffset + "\n" +
                    "rows = " + rows + "]";
        }
    }
}
