/*
 * Reply envelope whose data is a list of Id and Description pairs held in the inner DataModel,
 * mapped from capitalized keys.
 */
package com.galmedex.mhtcrm.WebService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetrieveData {

    public String status;
    public String msg;
    public List<DataModel> data;
    @Override
    public String toString() {
        return "[status = " + status + "\n" +
                "msg = " + msg + "\n" +
                "data = " + data + "]";
    }

    public class DataModel{

        @SerializedName("Id")
        public String id;

        @SerializedName("Description")
        public String description;

        @Override
        public String toString() {
            // Prints one pair on a single line, for example "[ id = null, description = null ]"
            // for a row whose keys were both missing.
            return "[ id = " + id + ", description = " + description + " ]";
        }
    }



}
