/*
 * One testimonial row with eight string fields and no annotations. Gson's default naming maps keys
 * such as sBeforePhoto and dtPublishDate straight to the same-named fields.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class TestimonialModel {

    public String tbGuid;
    public String sName;
    /**
     * Age arrives as a string, such as "45", and must be parsed before any numeric comparison.
     */
    public String iAge;
    public String sBeforePhoto;
    public String sAfterPhoto;
    public String sProduct;
    public String sContent;
    public String dtPublishDate;

    @Override
    public String toString() {
        // Quotes every value, so a null photo prints as sBeforePhoto='null'.
        return "TestimonialModel{" +
                "tbGuid='" + tbGuid + '\'' +
                ", sName='" + sName + '\'' +
                ", iAge='" + iAge + '\'' +
                ", sBeforePhoto='" + sBeforePhoto + '\'' +
                ", sAfterPhoto='" + sAfterPhoto + '\'' +
                ", sProduct='" + sProduct + '\'' +
                ", sContent='" + sContent + '\'' +
                ", dtPublishDate='" + dtPublishDate + '\'' +
                '}';
    }
}
