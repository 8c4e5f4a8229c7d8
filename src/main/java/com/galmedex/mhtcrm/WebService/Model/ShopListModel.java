/*
 * Reply envelope whose data is a list of shop rows in the inner Data class. Each row has a tbGuid,
 * company name, phone and mobile numbers, sPIC, an address, and coordinates. All fields are
 * unannotated, so Gson's default naming uses the field names as keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

import java.util.List;

public class ShopListModel {

    public String status;

    public String msg;

    public List<Data> data;

    @Override
    public String toString() {
        return "ShopListModel{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Non-static inner class. All eight fields are strings and stay null when their keys are
     * absent.
     */
    public class Data{

        public String tbGuid;
        public String sCompanyName;
        public String sPhoneNo;
        public String sMobileNo;
        public String sPIC;
        /**
         * Latitude and longitude arrive as strings and need parsing before any numeric or map use.
         */
        public String sLatitude;
        public String sLongitude;
        public String sAddress;

        @Override
        public String toString() {
            return "ShopListModel{" +
                    "tbGuid='" + tbGuid + '\'' +
                    ", sCompanyName='" + sCompanyName + '\'' +
                    ", sPhoneNo='" + sPhoneNo + '\'' +
                    ", sMobileNo='" + sMobileNo + '\'' +
                    ", sPIC='" + sPIC + '\'' +
                    ", sLatitude='" + sLatitude + '\'' +
                    ", sLongitude='" + sLongitude + '\'' +
                    ", sAddress='" + sAddress + '\'' +
                    '}';
        }
    }
}
