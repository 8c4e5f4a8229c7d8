/*
 * Reply envelope whose data is a list of NewsDetailsModel. toString prints status, msg and the
 * list, with each item rendered by its own toString.
 */
package com.galmedex.mhtcrm.WebService.Model;

import java.util.List;

public class NewsFeedDetailModel {

    public String status;
    public String msg;
    public List<NewsDetailsModel> data;
    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }
}
