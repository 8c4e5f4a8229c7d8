/*
 * Three string fields with no Gson annotations, so Gson's default naming would use the field names
 * themselves as JSON keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class InitialRegistrationInputModel {

    public String iDeviceType;
    public String sDeviceToken;
    public String sDeviceID;



}
