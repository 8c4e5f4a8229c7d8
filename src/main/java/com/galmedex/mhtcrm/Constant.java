/*
 * Holds a build-type enum and a mutable, publicly shared static title.
 */
package com.galmedex.mhtcrm;

public class Constant {
    public enum Type {
        MHTCRM, SRCDS, COWAY
    }

    public static String title = "COWAY";
}
