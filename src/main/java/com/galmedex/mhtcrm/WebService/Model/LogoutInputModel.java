/*
 * Logout request body pairing an ItemId with the LoginToken, both strings under capitalized JSON
 * keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class LogoutInputModel {

    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("LoginToken")
    public String loginToken;

}
