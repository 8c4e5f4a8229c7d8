/*
 * Gives every endpoint the same base URL, read from resources through the application instance,
 * which must already exist.
 */
package com.galmedex.mhtcrm.WebService;

import com.galmedex.mhtcrm.AppController;
import com.galmedex.mhtcrm.app.R;

public class WebserviceLink {

    /** The API's base URL, set by the string resource web_service_url. */
    public static String getWebServiceURL() {
        return AppController.getInstance().getString(R.string.web_service_url);
    }
}
