/*
 * Profile and token data read by Gson from capitalized JSON keys such as LoginToken, Email and
 * Address1 into public fields. It covers the account id and tokens, personal details, lookup ids
 * for religion, marital status, race, state and country, and a three-line address. Reference
 * fields stay null for any key absent from the reply. toString renders everything as a labelled
 * multi-line block.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class FBLoginOutputModel {

    @SerializedName("Id")
    public String id;

    @SerializedName("LoginToken")
    public String loginToken;


    @SerializedName("UserName")
    public String userName;

    @SerializedName("Name")
    public String name;

    @SerializedName("Email")
    public String email;

    @SerializedName("MobilePhone")
    public String mobilePhone;


    @SerializedName("IDNo")
    public String iDNo;

    /**
     * This is an int, so a reply without Gender leaves it 0, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("Gender")
    public int gender;

    @SerializedName("ReligionId")
    public String religionId;

    @SerializedName("MaritalStatusId")
    public String maritalStatusId;

    @SerializedName("RaceId")
    public String raceId;


    @SerializedName("Picture")
    public String picture;


    @SerializedName("DOB")
    public String dOB;


    @SerializedName("FacebookId")
    public String facebookId;

    @SerializedName("AccessToken")
    public String accessToken;

    @SerializedName("Address1")
    public String address1;

    @SerializedName("Address2")
    public String address2;

    @SerializedName("Address3")
    public String address3;

    @SerializedName("City")
    public String city;


    @SerializedName("StateId")
    public String stateId;

    @SerializedName("CountryId")
    public String countryId;

    @SerializedName("Postcode")
    public String postcode;

    public String errorMessage;


    @Override
    public String toString() {
        // Builds one "Label = value" line per field, opened with "[ " and closed with "\n ]".
        // Postcode is printed before StateId and CountryId, which is not declaration order. Nulls
        // appear as the text null, so a missing city gives "City = null".
        return "[ Id = "+id +"\nLoginToken = "+loginToken +"\n" +
                "UserName = "+userName+"\n" +
                "Name = "+name+"\n" +
                "Email = "+email+"\n" +
                "MobilePhone = "+mobilePhone+"\n" +
                "IDNo = "+iDNo +"\n" +
                "Gender = "+gender +"\n" +
                "ReligionId = "+religionId+"\n" +
                "MaritalStatusId = "+maritalStatusId+"\n" +
                "RaceId = "+raceId +"\n" +
                "Picture = "+picture+"\n" +
                "DOB = "+dOB +"\n" +
                "FacebookId = "+facebookId+"\n" +
                "AccessToken  = "+accessToken+"\n" +
                "Address1 = "+address1+"\n" +
                "Address2 = "+address2+"\n" +
                "Address3 = "+address3 +"\n" +
                "City = "+city+"\n" +
                "Postcode = "+postcode+"\n" +
                "StateId = "+stateId+"\n" +
                "CountryId = "+countryId+"\n ]";
    }
}
