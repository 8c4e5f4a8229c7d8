/*
 * Reply envelope carrying a single TestimonialModel as data. toString nests the testimonial's own
 * single-line form.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class TestimonialFeedDetailModel {

    public String status;
    public String msg;
    public TestimonialModel data;

    @Override
    public String toString() {
        return "TestimonialFeedDetailModel{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
