/*
 * Reply envelope of status, code, msg and a plain string data, all of them strings. toString
 * quotes each value, so a null shows as status='null'.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class InitialRegistrationOutputModel {

    public String status;
    public String code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "InitialRegistrationOutputModel{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
