/*
 * Holds an error reply parsed by Gson: the JSON keys ErrorCode and Message fill the two string
 * fields.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

public class ErrorMessageModel {

    @SerializedName("ErrorCode")
    public String errorCode;

    @SerializedName("Message")
    public String message;


}
