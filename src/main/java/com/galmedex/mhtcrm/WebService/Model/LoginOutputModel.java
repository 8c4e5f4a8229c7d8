/*
 * Login reply read by Gson. status, code and msg sit at the top level under their own field names.
 * The profile sits under data in the static nested Data class, whose fields map to capitalized
 * keys. The outer toString embeds the inner block, so printing the reply shows every profile
 * field. A missing data object leaves data null, which prints as data = null.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class LoginOutputModel {
    public String status;
    /**
     * Held here as an int, unlike the string code in InitialRegistrationOutputModel. An absent
     * code leaves 0.
     */
    public int code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }

    /**
     * Static, so Gson and other code can create it without an outer LoginOutputModel instance. Its
     * fields match FBLoginOutputModel except that it has no errorMessage and uses a different
     * birth-date key.
     */
    public static class Data {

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
         * An int, so a reply without Gender leaves 0, and toString then prints "Gender = 0".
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

        /**
         * Reads the key DOBDate, whereas FBLoginOutputModel and SignUpInputModel use DOB for a
         * field of the same name.
         */
        @SerializedName("DOBDate")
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


        @Override
        public String toString() {
            // Prints one labelled line per field between "[ " and "\n]", with Postcode placed
            // ahead of StateId and CountryId. Null strings print as the text null.
            return "[ Id = " + id + "\n" +
                    "LoginToken = " + loginToken + "\n" +
                    "UserName = " + userName + "\n" +
                    "Name = " + name + "\n" +
                    "Email = " + email + "\n" +
                    "MobilePhone = " + mobilePhone + "\n" +
                    "IDNo = " + iDNo + "\n" +
                    "Gender = " + gender + "\n" +
                    "ReligionId = " + religionId + "\n" +
                    "MaritalStatusId = " + maritalStatusId + "\n" +
                    "RaceId = " + raceId + "\n" +
                    "Picture = " + picture + "\n" +
                    "DOB = " + dOB + "\n" +
                    "FacebookId = " + facebookId + "\n" +
                    "AccessToken = " + accessToken + "\n" +
                    "Address1 = " + address1 + "\n" +
                    "Address2 = " + address2 + "\n" +
                    "Address3 = " + address3 + "\n" +
                    "City = " + city + "\n" +
                    "Postcode = " + postcode + "\n" +
                    "StateId = " + stateId + "\n" +
                    "CountryId = " + countryId + "\n]";
        }
    }
}
