/*
 * Reply envelope whose data is a list of lookup rows, each with a tbGuid, an iId and an
 * sDescription. There are no annotations, so Gson's default naming ties each key to the field of
 * the same name.
 */
package com.galmedex.mhtcrm.WebService.Model;

import java.util.List;

public class MasterDataModel {

    public String status;

    public String code;

    public String msg;

    public List<MasterModelData> data;

    @Override
    public String toString() {
        // Delegates data to List.toString, which prints each row through MasterModelData.toString,
        // or prints null when data is absent.
        return "MasterDataModel{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * Non-static inner class. Its toString labels the iId field as iid.
     */
    public class MasterModelData{

        public String tbGuid;
        public String iId;
        public String sDescription;

        @Override
        public String toString() {
            return "MasterModelData{" +
                    "tbGuid='" + tbGuid + '\'' +
                    ", iid='" + iId + '\'' +
                    ", sDescription='" + sDescription + '\'' +
                    '}';
        }
    }
}
