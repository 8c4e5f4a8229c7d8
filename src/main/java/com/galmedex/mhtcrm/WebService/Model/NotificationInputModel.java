/*
 * Request body of two strings, tbUserId and tbItemId. They are unannotated, so Gson's default
 * naming keeps the field names as keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class NotificationInputModel {


    public String tbUserId;
    public String tbItemId;



}
