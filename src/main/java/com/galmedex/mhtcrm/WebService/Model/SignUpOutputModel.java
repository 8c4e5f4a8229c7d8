/*
 * success is a boxed Boolean, so it can be null as well as true or false. errorMessage is a plain
 * string.
 */
package com.galmedex.mhtcrm.WebService.Model;

public class SignUpOutputModel {

    public Boolean success;
    public String errorMessage;



}
