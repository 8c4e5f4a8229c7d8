/*
 * Login request body with a username, password, device token and login token, each mapped to a
 * capitalized JSON key.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class LoginInputModel {

    @SerializedName("UserName")
    public String userName;

    @SerializedName("Password")
    public String password;

    @SerializedName("DeviceToken")
    public String deviceToken;

    @SerializedName("LoginToken")
    public String loginToken;

    /**
     * This is a primitive int, so Gson always writes DeviceType, as 0 when never set.
     */
    @SerializedName("DeviceType")
    public int deviceType;

}
