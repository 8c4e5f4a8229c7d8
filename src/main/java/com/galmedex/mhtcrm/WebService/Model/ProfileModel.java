/*
 * Profile record whose Gson annotations map prefixed keys such as sName, dtDOB and tbStateId to
 * plain field names; SSOLoginOutputModel nests it as its data. Every field is a string except
 * gender. gender is an int, which reads as 0 when iGender is absent and is always written on
 * serialization.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class ProfileModel {

    @SerializedName("sName")
    public String name;

    @SerializedName("sIDNo")
    public String iDNo;

    @SerializedName("dtDOB")
    public String dOB;

    @SerializedName("sMobilePhone")
    public String mobilePhone;

    @SerializedName("sEmail")
    public String email;

    @SerializedName("iGender")
    public int gender;

    @SerializedName("tbReligionId")
    public String religionId;

    @SerializedName("tbMaritalStatusId")
    public String maritalStatusId;


    @SerializedName("tbRaceId")
    public String raceId;

    /**
     * The login token travels inside the profile under the key tbLoginToken, not in a separate
     * envelope field.
     */
    @SerializedName("tbLoginToken")
    public String loginToken;

    @SerializedName("sPostcode")
    public String postcode;

    @SerializedName("sAddress1")
    public String address1;

    @SerializedName("sAddress2")
    public String address2;

    @SerializedName("sAddress3")
    public String address3;

    @SerializedName("sCity")
    public String city;
    @SerializedName("tbStateId")
    public String stateId;
    @SerializedName("tbCountryId")
    public String countryId;


    @Override
    public String toString() {
        // Single-line key='value' form, listed in a different order from the declarations:
        // postcode follows gender, and the lookup ids come near the end. gender is unquoted
        // because it is an int, so a missing value prints gender=0, while a null city prints
        // city='null'.
        return "ProfileUpdateInputModel{" +
                "name='" + name + '\'' +
                ", iDNo='" + iDNo + '\'' +
                ", dOB='" + dOB + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", email='" + email + '\'' +
                ", gender=" + gender +
                ", postcode='" + postcode + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", city='" + city + '\'' +
                ", stateId='" + stateId + '\'' +
                ", countryId='" + countryId + '\'' +
                ", religionId='" + religionId + '\'' +
                ", raceId='" + raceId + '\'' +
                ", maritalStatusId='" + maritalStatusId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                '}';
    }


}
