/*
 * Request body of twelve string fields, including iGender, iLoginMethod and iDeviceType. None is
 * annotated, so Gson's default naming keeps each field name as its key.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class SSOLoginInputModel {

    public String sName;
    public String sEmail;
    public String sIDNo;
    public String dtDOB;
    public String sMobilePhone;
    public String iGender;
    public String iLoginMethod;
    public String sSSOID;
    public String sAccessToken;
    public String iDeviceType;
    public String sDeviceID;
    public String sDeviceToken;
}
