/*
 * Parses compact year-month-day strings into Date objects using US locale rules and the device's
 * default time zone, so the result is local midnight of that day.
 */
package com.galmedex.mhtcrm.WebService.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomDateTime {

    /** Reads the API's dtDate, such as "20261201"; null when it is not of that form. */
    public static Date getDateFromyyyyMMdd(String date) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
