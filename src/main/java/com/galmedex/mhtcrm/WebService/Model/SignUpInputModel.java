/*
 * Sign-up request body mapped to capitalized keys. It carries a username and password, identity
 * and contact details, FacebookId and AccessToken, gender and a postcode.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class SignUpInputModel {

    @SerializedName("UserName")
    public String userName;

    @SerializedName("Name")
    public String name;

    @SerializedName("IDNo")
    public String iDNo;

    @SerializedName("Email")
    public String email;

    @SerializedName("DOB")
    public String dOB;

    @SerializedName("MobilePhone")
    public String mobilePhone;

    @SerializedName("FacebookId")
    public String facebookId;

    @SerializedName("AccessToken")
    public String accessToken;

    /**
     * An int, so Gson writes Gender as 0 when it was never set. Unset string fields are left out
     * under Gson's default null handling.
     */
    @SerializedName("Gender")
    public int gender;

    @SerializedName("Password")
    public String password;

    @SerializedName("Postcode")
    public String postcode;

}
