/*
 * Reply envelope whose data is a list of notification entries held in the static nested
 * NotificationModel. Each entry maps tb-, s- and e-prefixed keys to plain field names.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationOutputModel {

    public String status;
    public String code;
    public String msg;
    public List<NotificationModel> data;
    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "code = " + code + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }

    /**
     * Static nested class, so it can be built without an outer reply object. toString prints
     * status under the label eNotificationStatus.
     */
    public static class NotificationModel {
        @SerializedName("tbGuid")
        public String id;
        @SerializedName("sSubject")
        public String subject;
        @SerializedName("sImageUrl")
        public String imageUrl;
        @SerializedName("sContent")
        public String sContent;
        /**
         * This status is separate from the envelope's string status: it is the int
         * eNotificationStatus, and it is 0 when the key is absent.
         */
        @SerializedName("eNotificationStatus")
        public int status;

        @Override
        public String toString() {
            return "[ Id = " + id + "\n" +
                    "Subject = " + subject + "\n" +
                    "eNotificationStatus = " + status + "\n" +
                    "ImageUrl = " + imageUrl + "\n" +
                    "sContent = " + sContent + "\n]";
        }
    }
}
