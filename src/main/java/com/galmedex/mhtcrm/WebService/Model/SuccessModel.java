/*
 * Generic reply envelope. data is typed Object, so Gson fills it with maps, lists, strings,
 * numbers or booleans rather than a model class. toString prints status, code and msg.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class SuccessModel {

    public String status;

    public String code;

    public String msg;

    public Object data;

    @Override
    public String toString() {
        return "SuccessModel{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

}
