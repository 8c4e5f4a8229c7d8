/*
 * Reply envelope with an int code and a ProfileModel as data. toString embeds the profile's own
 * single-line form.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class SSOLoginOutputModel {

    public String status;
    public int code;
    public String msg;
    public ProfileModel data;

    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }
}
