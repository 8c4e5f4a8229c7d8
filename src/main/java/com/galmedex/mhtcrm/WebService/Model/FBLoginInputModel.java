/*
 * Login request body carrying device details, an ItemId, a username and the FacebookID and
 * FBAccessToken values, each mapped by Gson to a capitalized JSON key.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class FBLoginInputModel {

    @SerializedName("DeviceToken")
    public String deviceToken;

    /**
     * This is a primitive int, so Gson always writes DeviceType, as 0 when it was never set.
     */
    @SerializedName("DeviceType")
    public int deviceType;

    @SerializedName("ItemId")
    public String itemid;

    @SerializedName("FacebookID")
    public String facebookID;

    @SerializedName("UserName")
    public String userName;

    @SerializedName("FBAccessToken")
    public String fBAccessToken;

}
