/*
 * Four strings sent under the keys Gender, Religion, MaritalStatus and Race. Gender is a string
 * here, unlike the int gender in the login models.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class OtherDetailsInputModel{

    @SerializedName("Gender")
    public String gender;

    @SerializedName("Religion")
    public String religion;

    @SerializedName("MaritalStatus")
    public String maritalstatus;

    @SerializedName("Race")
    public String race;
}
